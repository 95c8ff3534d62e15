package app.schedule;

import app.kml.geometry.Styled;

import java.util.List;

/**
 * Interface Item is a push condition: the page it names is pushed when the visitor is inside its geometry, while one
 * of its recurrences is open, once its tags (names of pages already pushed) are verified, and at most
 * {@link #getPriority()} times.
 */
public interface Item
{
    /** The page name, "prefix-id". */
    public String getTitle();

    /** The maximal push count; 0 or less for no limit. */
    public int getPriority();

    /** The names of the pages that must have been pushed before; null or empty for none. */
    public String[] getTags();

    /** The zone of the push; null for anywhere. */
    public Styled getGeometry();

    /** The {@link Recurrence}s of the push; null or empty for any time. */
    public List getRecurrences();
}
