/*
 * Linear searches return the first coverage or class definition whose value for a glyph equals the
 * requested value, or null when none matches.
 */
package app.font2;

public abstract class BaseTable implements Table {

	@Override
	public Coverage findCoverage(int glyphId, int lookupFlags) {
		// Index order decides ties: an earlier matching entry wins.
		for(int i=0; i<getCoverageCount(); i++) {
			Coverage c = getCoverage(i);
			if(c.lookupValue(glyphId) == lookupFlags)
				return c;
		}
		return null;
	}
	
	@Override
	public ClassDef findClassDef(int glyphId, int classEnd) {
		for(int i=0; i<getClassDefCount(); i++) {
			ClassDef cd = getClassDef(i);
			if(cd.getClassOf(glyphId) == classEnd)
				return cd;
		}
		return null;
	}

}
