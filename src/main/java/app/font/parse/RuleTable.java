/*
 * Holds every parsed Rule of a font, keyed by rule id. Rules without child categories go in
 * rootRules and rules with them go in chainedRules; the top-level categories are also kept in
 * document order. setVersion must run once parsing is done, because it caches the getTablesFor
 * result for that version and getSettings wraps that cache.
 */
package app.font.parse;

import filter.FilterSet;
import filter.impl.DefaultFilterSet;
import app.font2.LookupFilter;
import app.font2.Table;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import util.IntSparseMap;

import java.util.Enumeration;
import java.util.Vector;
import app.grammar.IndexedContext;

public class RuleTable extends LookupFilter {
	
	public IntSparseMap rootRules;
	public IntSparseMap chainedRules;
	public Vector categories;
	public int fontVersion;
	public Table[] tablesForVersion;
	
	public static RuleTable create(UnmarshallingContext p) {
		RuleTable baseType = new RuleTable();
		return baseType;
	}

	public RuleTable() {
		rootRules = new IntSparseMap();
		chainedRules = new IntSparseMap();
	}
	
	@Override
	public FilterSet getSettings() {
		return new DefaultFilterSet(tablesForVersion);
	}

	@Override
	public int getFontId() {
		return fontVersion;
	}

	@Override
	public int[] getGlyphIds(int glyphId) {
		// Looks the id up in rootRules and then in chainedRules, and returns that rule's ancestor
		// ids, outermost first, or null when no rule has that id.
		Rule r = findRule(glyphId);
		if(r == null)
			return null;
		return r.getAncestorIds();
	}
	
	@Override
	public Table[] getTables(int glyph) {
		// Collects the rootRules entries whose target ids include glyph and trims the array to the
		// match count. Returns null, not an empty array, when nothing matches.
		Table[] matches = new Table[rootRules.size()];
		int matchCount = 0;
		for(Enumeration en = rootRules.elements(); en.hasMoreElements(); ) {
			Rule r = (Rule) en.nextElement();
			if(contains(r.getTargetIds(), glyph))
				matches[matchCount++] = r;
		}
		if(matchCount == 0)
			return null;
		if(matchCount < matches.length) {
			Table[] temp = new Table[matchCount];
			System.arraycopy(matches, 0, temp, 0, matchCount);
			matches = temp;
		}
		return matches;
	}
	
	@Override
	public Table getTable(int idx) {
		return (Table) rootRules.get(idx);
	}

	@Override
	public Table[] getTablesFor(int font) {
		Table[] tables = new Table[rootRules.size()];
		int tabCount = 0;
		// An id equal to this table's own font id selects every rule in rootRules; any other id
		// selects the rules that have that id among their ancestors.
		boolean all = font == getFontId();
		for(Enumeration en = rootRules.elements(); en.hasMoreElements(); ) {
			Rule r = (Rule) en.nextElement();
			if( all || r.hasAncestor(font) )
				tables[tabCount++] = r;
		}
		if(tabCount < tables.length) {
			Table[] temp = new Table[tabCount];
			System.arraycopy(tables, 0, temp, 0, tabCount);
			tables = temp;
		}
		return tables;
	}
	
	public static boolean contains(int[] ids, int id) {
		if( (ids == null) || (ids.length == 0) )
			return false;
		for(int i=0; i<ids.length; i++)
			if(ids[i] == id)
				return true;
		return false;
	}
	public final void readCategories(UnmarshallingContext p) throws JiBXException {
		p.pushTrackedObject(this);
		if(p.isAt(null, "categories")) {
			p.parsePastStartTag(null, "categories");
			// categories stays null when there is no categories element or when it holds no
			// category.
			categories = IndexedContext.getUnmarshaller(p, 0).isPresent(p) ? 
					ListReader.newList(p) : null;
			if(categories != null)
				ListReader.readCategories(categories, p);
			p.parsePastCurrentEndTag(null, "categories");
		}
		p.popObject();
	}
	
	public void register(Rule r) {
		IntSparseMap registry = (r.getContextCount() == 0) ? 
				rootRules : chainedRules;
		registry.put(r.getTableId(), r);
	}
	
	public final Rule findRule(int glyphId) {
		Rule r = (Rule) rootRules.get(glyphId);
		return (r != null) ? r : (Rule) chainedRules.get(glyphId);
	}

	public void setVersion(int v) {
		fontVersion = v;
		tablesForVersion = getTablesFor(v);
	}
}
