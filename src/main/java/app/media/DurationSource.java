/*
 * Contract for getting an integer duration for a URI string.
 */
package app.media;

public interface DurationSource {

    public int getDuration(String uri);
}
