/*
 * Builds a RuleTable that keeps only the rules of another table that an IntMatcher accepts,
 * reusing the source's Rule objects instead of parsing again. Rules in rootRules are kept by their
 * own id, top-level categories are kept by their rootRules descendants, and chained rules are kept
 * through their outermost ancestor.
 */
package app.font.parse;

import app.font2.IntMatcher;
import app.font2.Table;

import java.util.Enumeration;
import java.util.Vector;

public class FilteredTable extends RuleTable {
	public RuleTable source;
	
	public FilteredTable(RuleTable ct, IntMatcher m, int fontVersion) {
		this.fontVersion = fontVersion;
		source = ct;
		this.categories = new Vector();
		// The id passed equals the source's own font id, so getTablesFor returns every rule in
		// source.rootRules.
		Table[] byRoot = source.getTablesFor(source.getFontId());
		for(int i=0; i<byRoot.length; i++) {
			if(m.matches(byRoot[i].getTableId()))
				rootRules.put(byRoot[i].getTableId(), byRoot[i]);
		}
		tablesForVersion = new Table[rootRules.size()];
		for(int i=0, j=0; i<byRoot.length; i++) {
			if(m.matches(byRoot[i].getTableId()))
				tablesForVersion[j++] = byRoot[i];
		}
		for(int i=0; i<source.categories.size(); i++) {
			Rule r = (Rule) source.categories.get(i);
			Table[] matches = source.getTablesFor(r.getTableId());
			boolean nomatches = matches.length == 0;
			// A category with no descendants in rootRules is kept when its own id matches;
			// otherwise it is kept when any descendant matches.
			if( (nomatches && m.matches(r.getTableId())) ||
					matchesAny(m, matches) )
				categories.add(r);
		}
		for(Enumeration en = source.chainedRules.elements(); en.hasMoreElements(); ) {
			Rule r = (Rule) en.nextElement();
			int[] ggs = r.getAncestorIds();
			if(ggs.length == 0) {
				if(!categories.contains(r))
					continue;
			} else if( !categories.contains(source.chainedRules.get(ggs[0])) || !matchesAny(m, source.getTablesFor(r.getTableId())) )
				continue;
			chainedRules.put(r.getTableId(), r);
		}
	}
	public final boolean matchesAny(IntMatcher m, Table[] tables) {
		for(int i=0; i<tables.length; i++)
			if(m.matches(tables[i].getTableId()))
				return true;
		return false;
	}

}
