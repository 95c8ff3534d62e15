package app.render.markup;

import app.render.data.LayerType;
import app.render.style.AbstractStyler;
import app.render.style.RuleSet;
import app.render.style.StyleResult;
import app.render.style.Styler;
import app.render.style.Transform;
import app.render.style.Viewport;
import app.svg.SvgResult;
import app.ui.resource.ObjectCollection;

import java.util.List;
import java.util.Vector;

public class CompositeRenderer extends AbstractStyler {
    /** The children renderer objects. */
    public Vector children = new Vector();
    /** Indicates whether the header tag shall be rendered. */
    public boolean hasHeader = false;
    /** The top-level tag if it shall be rendered. */
    public StringBuffer headerTag;
    /** The filter if any. */
    public Transform filter = null;
    /** The stop marker appended after the children. */
    public static StringBuffer STOP_TAG = new StringBuffer("<g id='stop' display='inline'/>");
    /** The group id passed on when merging, if any. */
    public String groupId = null;
    /** The visibility flag passed on when merging. */
    public boolean isVisibleGroup = true;
    /** Whether the stop marker is appended. Defaults to true. */
    public boolean hasFooter = true;

    /**
     * @param id Group id passed on when merging the results.
     */
    public CompositeRenderer(boolean visibleGroup, String id, boolean hasFooter) {
        super(null);

        this.groupId = id;
        this.isVisibleGroup = visibleGroup;
        this.hasFooter = hasFooter;
    }

    /**
     * Adds a new child to this compositions.
     */
    public void addChild(Styler child) {
        children.add(child);
    }

    public List getChildren() {
        return children;
    }

    @Override
    public StyleResult resolve(RuleSet rs, Viewport vp, ObjectCollection o) {
        Transform filter = this.filter;
        if (filter != null) vp = filter.transform(vp);
        // OK, pick up an entry.
        LayerType[] entries = rs.getEntries();
        int entryCount = entries.length + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
        SvgResult[] refs = new SvgResult[entryCount];
        int headerIndex = (hasHeader ? 1 : 0);
        for (int i = 0; i < entries.length; i++) {
            Styler renderer;
            if (entries[i] == null || (renderer = findChild(entries[i], vp, o)) == null) {
                refs[headerIndex++] = null;
            }
            else {
                RuleSet newRs = new RuleSet(entries[i]);
                refs[headerIndex++] = (SvgResult)renderer.resolve(newRs, vp, o);
            }
        }
        if (hasHeader) {
            refs[0] = new SvgResult(rs, vp, headerTag);
        }
        if (hasFooter) {
            refs[entryCount - 1] = new SvgResult(rs, vp, STOP_TAG);
        }
        return SvgResult.merge(refs, rs, vp, groupId, isVisibleGroup);
    }

    /**
     * Returns the first child that matches the entry, or null.
     */
    public final Styler findChild(LayerType lt, Viewport vp, ObjectCollection o) {
        for (int i = 0; i < children.size(); i++) {
            Styler cand = (Styler)children.get(i);
            if (cand.matches(lt, vp, o)) {
                return cand;
            }
        }
        return null;
    }
}
