/*
 * Holds an id, an optional flag and a table of integer key-value pairs that is parsed from a
 * string and searched by key.
 */
package app.font.parse;

import java.util.StringTokenizer;

public abstract class IndexedEntry {
	public int entryId;
	public boolean optional;
	public int[][] mappings;

	public int getFormat() { return entryId; }
	/**
	 * Null or empty input leaves mappings untouched. "3.7" becomes {{3,7}} and "1.2,3.4" becomes
	 * {{1,2},{3,4}}. A token with no dot makes substring throw.
	 */
	public void parseMappings(String val) {
		if( (val != null) && (val.length() > 0) ) {
			// single "key.value" pair, otherwise a comma-separated list of them
			if(val.indexOf(',') == -1) {
				int dot = val.indexOf('.');
				mappings = new int[][] { { Integer.valueOf(val.substring(0, dot)),
					Integer.valueOf(val.substring(dot+1)) } };
			} else {
				StringTokenizer st = new StringTokenizer(val, ",");
				mappings = new int[st.countTokens()][];
				int j = 0;
				while(st.hasMoreTokens()) {
					String tok = st.nextToken();
					int dot = tok.indexOf('.');
					mappings[j++] = new int[] { Integer.valueOf(tok.substring(0, dot)),
						Integer.valueOf(tok.substring(dot+1)) };
				}
			}
		}
	}
	/**
	 * Returns the value of the first pair whose key equals inVal, or -1 when no key matches or
	 * nothing was parsed.
	 */
	public int lookupMapping(int inVal) {
		if( (mappings == null) || (mappings.length == 0) )
			return -1;
		if(mappings.length == 1)
			return (mappings[0][0] == inVal) ? mappings[0][1] : -1;
		for(int i=0; i<mappings.length; i++) {
			if(mappings[i][0] == inVal)
				return mappings[i][1];
		}
		return -1;
	}
}
