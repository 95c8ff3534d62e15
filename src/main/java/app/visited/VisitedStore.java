/*
 * Declares marking and checking of ids, and checking visited content files.
 */
package app.visited;

public interface VisitedStore {
    public boolean isMarked(String id);

    public void mark(String id);

    public boolean isContentVisited(String contentFile);
}
