/*
 * Contract for adding role attributes to tag strings and for escaping attribute values.
 */
package app.svg;

public interface TagWriter
{
    public String appendIndexed(String role, int index, String query);
    public String appendOpenTag(String role, String query);
    public String escape(String value);
}
