/*
 * covers returns false for a glyph id that has no rule; otherwise it is true when font is this
 * font's id, one of the rule's ancestor ids, or the glyph id itself.
 */
package app.font2;

public abstract class LookupFilter implements Font {
	
	@Override
	public boolean covers(int font, int glyph) {
		int[] ancestors = getGlyphIds(glyph);
		if(ancestors == null)
			return false;
		if(font == getFontId())
			return true;
		for(int i=0; i<ancestors.length; i++)
			if(ancestors[i] == font)
				return true;
		return font == glyph;
	}

}
