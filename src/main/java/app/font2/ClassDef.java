/*
 * Maps a glyph id to a class value and reports a format code.
 */
package app.font2;

public interface ClassDef {
	public int getFormat();
	public int getClassOf(int glyphId);
}
