/*
 * Contract for objects whose playback can be resumed and suspended.
 */
package c.a.a.playback;

public interface PlaybackControl {
	
	void resume ();
	void suspend ();

}
