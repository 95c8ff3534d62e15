/*
 * Declares lookups of Table objects by glyph, index or font id, plus coverage and settings
 * queries.
 */
package app.font2;

import filter.FilterSet;

public interface Font {
	public Table[] getTables(int glyph);
	public Table getTable(int idx);
	public Table[] getTablesFor(int font);
	public FilterSet getSettings();
	/**
	 * Reports whether the given font and glyph pair is covered.
	 */
	public boolean covers(int font, int glyph);
	public int getFontId();
	public int[] getGlyphIds(int glyphId);
}
