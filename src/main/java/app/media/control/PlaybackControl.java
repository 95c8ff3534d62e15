/*
 * Declares playback state queries (prepared, running, muted, live), start and stop, a mode setter,
 * and position, duration and volume setters addressed by player index.
 */
package app.media.control;

public interface PlaybackControl {
	public abstract boolean isPrepared();

	public abstract boolean isRunning();

	public abstract void start3();

	public abstract void stop();

	public abstract boolean isMuted();

	public abstract boolean isLive();

	public abstract void setPosition(int playerIndex, long t);

	public abstract void setDuration(int playerIndex, long d);

	public abstract void setMode(int mode);

	public abstract void setVolume(int playerIndex);
}
