/*
 * Keeps marked ids and visited content paths in memory for the life of the instance; marked ids
 * are map keys with empty-string values, and lookups normalise content URIs before checking
 * visited paths.
 */
package app.visited.memory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.visited.VisitedStore;

public class InMemoryVisitedStore implements VisitedStore {

    public Map markedKeys = new HashMap();
    public Set<String> visitedContents = new HashSet<String>();
    public Map pendingMap = new HashMap();

    @Override
    public boolean isMarked(final String id) {
        return this.markedKeys.containsKey(id);
    }

    public void addContentVisited(final String contentFile) {
		this.visitedContents.add(contentFile);
    }

    @Override
    public void mark(final String id) {
        this.markedKeys.put(id, "");
    }

    @Override
    public boolean isContentVisited(String contentFile) {
        // content URIs are reduced to the path that follows their "NC" folder
        if (contentFile.startsWith("content://cam")) {
            int index = contentFile.indexOf("/NC/");
            if (index != -1) {
                index += 3;
                contentFile = contentFile.substring(index);
            }
        }
        return this.visitedContents.contains(contentFile);
    }

}
