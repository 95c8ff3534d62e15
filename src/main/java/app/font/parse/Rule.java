/*
 * Represents one category element as a table node in a tree of nested categories. readRule takes
 * the id and id lists from the start tag's attributes. readBody then reads the child lists and,
 * once its own stack entry is popped, linkParent finds the enclosing Rule and the owning RuleTable
 * on the unmarshalling stack and registers this rule there.
 */
package app.font.parse;

import app.font2.BaseTable;
import app.font2.ClassDef;
import app.font2.Coverage;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Rule extends BaseTable implements Serializable {
	public int tableId;
	public int[] targetIds;
	public int[] featureIndexes;
	public Vector inputCoverages;
	public Vector lookaheadCoverages;
	public Vector outputCoverages;
	public Vector contexts;
	public Rule parent;
	public int depth;
	
	public static Rule create(UnmarshallingContext p) {
		return new Rule();
	}

	@Override
	public int getTableId() {
		return tableId;
	}

	@Override
	public Coverage getCoverage(int idx) {
		return (Coverage) inputCoverages.get(idx);
	}

	@Override
	public ClassDef getClassDef(int idx) {
		return (ClassDef) outputCoverages.get(idx);
	}

	@Override
	public int getCoverageCount() {
		return inputCoverages == null ? 0 : inputCoverages.size();
	}

	@Override
	public int getClassDefCount() {
		return outputCoverages == null ? 0 : outputCoverages.size();
	}
	
	public final int getContextCount() {
		return contexts == null ? 0 : contexts.size(); 
	}
	
	public final Rule getParent() {
		return parent;
	}
	/**
	 * Walks up the parent chain and fills the array from the end, so out[0] is the outermost
	 * ancestor: a rule nested under A and then B gives {A's id, B's id}. This depends on depth
	 * matching the length of the chain.
	 */
	public final int[] getAncestorIds() {
		int[] out = new int[depth];
		Rule p = parent;
		for(int i=depth-1; i>=0; i--) {
			out[i] = p.getTableId();
			p = p.getParent();
		}
		return out;
	}

	@Override
	public int[] getTargetIds() {
		return targetIds;
	}

	@Override
	public int[] getFeatureIndexes() {
		return featureIndexes;
	}
	
	/**
	 * Checks ancestors only, never the rule's own id.
	 */
	public final boolean hasAncestor(int id) {
		Rule p = getParent();
		while(p != null) {
			if(p.getTableId() == id)
				return true;
			p = p.getParent();
		}
		return false;
	}
	
	public final void readRule(UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(this);
		tableId = p.attributeInt(null, "id");
		parseTargetIds(p.attributeText(null, "tids", null));
		parseFeatureIndexes(p.attributeText(null, "fts", null));
		p.popObject();
	}
	
	public final void readBody(UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(this);
		if(p.isAt(null, "name"))
			p.parsePastElement(null, "name");
		inputCoverages = ListReader.newList(p);
		ListReader.readInputs(inputCoverages, p);
		lookaheadCoverages = ListReader.newList(p);
		ListReader.readLookaheads(lookaheadCoverages, p);
		outputCoverages = ListReader.newList(p);
		ListReader.readOutputs(outputCoverages, p);
		contexts = ListReader.newList(p);
		ListReader.readCategories(contexts, p);
		p.popObject();
		// Registration waits until the child categories are read, because register picks the map
		// from the context count.
		linkParent(p);
	}

	public final void linkParent(IUnmarshallingContext p) {
		// Each nesting level puts the enclosing Rule and its contexts Vector on top of the
		// RuleTable and its categories Vector. A top-level rule sees depth 2, which gives no
		// parent. A rule inside it sees 4, so entry 1 below the top is the outer Rule, and depth
		// is 4/2-1 = 1.
		if(p.getStackDepth() >= 4) {
			parent = (Rule) p.getStackObject(1);
			depth = (p.getStackDepth() / 2) - 1;
		} else {
			parent = null;
			depth = 0;
		}
		// The deepest stack entry is the RuleTable that started the parse.
		RuleTable rt = (RuleTable) p.getStackObject(p.getStackDepth() - 1);
		rt.register(this);
	}

	public void parseTargetIds(String tids) {
		// Null or empty input leaves targetIds as it was, which is null by default; "5" gives {5}
		// and "5,9" gives {5,9}.
		if( (tids == null) || (tids.length() == 0) )
			return;
		// single id, otherwise a comma-separated list
		if(tids.indexOf(',') == -1) {
			targetIds = new int[] { Integer.valueOf(tids) };
		} else {
			StringTokenizer st = new StringTokenizer(tids, ",");
			targetIds = new int[st.countTokens()];
			int j = 0;
			while(st.hasMoreTokens()) {
				targetIds[j++] = Integer.valueOf( st.nextToken() );
			}
		}
	}

	/**
	 * Parses a comma-separated list; an empty string gives an empty array.
	 */
	public void parseFeatureIndexes(String fts) {
		if(fts == null)
			return;
		if(fts.length() == 0)
			featureIndexes = new int[0];
		else if(fts.indexOf(',') == -1) {
			featureIndexes = new int[] { Integer.valueOf(fts) };
		} else {
			StringTokenizer st = new StringTokenizer(fts, ",");
			featureIndexes = new int[st.countTokens()];
			int j = 0;
			while(st.hasMoreTokens()) {
				featureIndexes[j++] = Integer.valueOf(st.nextToken());
			}
		}
	}

	
}
