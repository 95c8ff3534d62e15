/*
 * Describes one lookup table: its id, its target and feature index lists, and indexed or searched
 * access to its coverages and class definitions.
 */
package app.font2;

import app.broker.Provider;

public interface Table extends Provider {
	public Coverage findCoverage(int glyphId, int lookupFlags);
	public ClassDef findClassDef(int glyphId, int classEnd);
	public Coverage getCoverage(int idx);
	public ClassDef getClassDef(int idx);
	public int[] getTargetIds();
	public int[] getFeatureIndexes();
	public int getTableId();
	public int getCoverageCount();
	public int getClassDefCount();
}
