/*
 * Looks up an integer value for a glyph id and reports a format code.
 */
package app.font2;

public interface Coverage {
	public int getFormat();
	public int lookupValue(int glyphId);
}
