/*
 * Holds the registry key, generated once, under which player results are stored.
 */
package app.player.result;

import portal.ids.IdGenerator;

public interface ResultKeys {
	final static String resultKey = IdGenerator.nextIdString();
}
