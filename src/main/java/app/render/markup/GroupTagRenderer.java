/*
 * Produces SVG group tags as style results: an opening group tag for GroupMarker entries and the
 * shared closing tag for anything else. matches accepts only GroupMarker or IdMarker entries,
 * optionally restricted to those whose type name equals elementId. style unpacks its marker
 * argument into a Viewport and an optional ObjectCollection, then delegates to resolve. resolve
 * inspects only the first entry of the RuleSet. extraAttributes, when set, is appended verbatim
 * inside each opening tag.
 */
package app.render.markup;

import app.broker.Provider;
import app.render.data.LayerType;
import app.render.style.RuleSet;
import app.render.style.StyleResult;
import app.render.style.Styler;
import app.render.style.Viewport;
import app.svg.SvgResult;
import app.ui.resource.ObjectCollection;
import app.ui.resource.ResourceException;
import app.ui.resource.StyleSource;
import app.ui.resource.StyleToken;

/**
 * Emits an opening &lt;g&gt; tag for entries identified as a GroupMarker and a
 * closing &lt;/g&gt; tag for all others.
 */
public class GroupTagRenderer implements Styler {
    /**
     * Every non-GroupMarker entry gets a result built on this same buffer instance.
     */
    public static final StringBuffer CLOSE_TAG = new StringBuffer("</g>");

    /**
     * When null, matches accepts any GroupMarker or IdMarker; otherwise it accepts only entries
     * whose type name equals this value.
     */
    public String elementId = null;
    public String extraAttributes = null;

    /** Indicates a marker for an opening &lt;g&gt; tag. */
    public static class GroupMarker implements LayerType {
        public final String markerValue;
        public GroupMarker(final String markerValue) {
            this.markerValue = markerValue;
        }
        @Override
        public String getTypeName() {
            return markerValue;
        }
    }

    /** Marker entry for which a closing &lt;/g&gt; tag is produced. */
    public static class IdMarker implements LayerType {
        public final String markerValue;
        public IdMarker(final String markerValue) {
            this.markerValue = markerValue;
        }
        @Override
        public String getTypeName() {
            return markerValue;
        }
    }

    public GroupTagRenderer() {
        super();
    }

    public GroupTagRenderer(String elementId) {
        this.elementId = elementId;
    }

    @Override
    public StyleResult resolve(RuleSet rs, Viewport vp, ObjectCollection o) {
        // Only the first entry decides which tag is produced, so the RuleSet must hold at least
        // one entry.
        LayerType entry = rs.getEntries()[0];
        if (entry instanceof GroupMarker) {
            StringBuffer ret = new StringBuffer();
            // For example, a GroupMarker with value a and extraAttributes class=x yields an
            // opening tag whose id is a, followed by class=x and the closing bracket.
            ret.append("<g id=\"").append(entry.getTypeName()).append("\"");
            if (extraAttributes != null) {
                ret.append(" ").append(extraAttributes);
            }
            ret.append(">");
            return new SvgResult(rs, vp, ret);
        }
        else {
            // IdMarker entries and any other entry type both reach this branch.
            return new SvgResult(rs, vp, CLOSE_TAG);
        }
    }

    @Override
    public boolean matches(LayerType entry, Viewport vp, ObjectCollection o) {
        return (entry instanceof GroupMarker || entry instanceof IdMarker) && (elementId == null ||
            elementId.equals(entry.getTypeName())); 
    }

    @Override
    public StyleToken style(Provider source, StyleSource.ResourceMarker vp) throws ResourceException {
        if (vp instanceof Viewport) {
            // A bare Viewport carries no collection, so resolve receives null for it.
            return resolve((RuleSet)source, (Viewport)vp, null);
        }
        else if (vp instanceof ObjectCollection) {
            ObjectCollection ocl = (ObjectCollection)vp;
            // For a collection, its first element must be the Viewport, or the cast throws
            // ClassCastException.
            return resolve((RuleSet)source, (Viewport)ocl.getFirst(), ocl);
        }
        else {
            throw new ResourceException(4);
        }
    }
}
