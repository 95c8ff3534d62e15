/*
 * Exposes a style's color as an int, plus a URL and a text string.
 */
package app.kml.feature;

public interface Style {
    int getColor();

    String getUrl();

    String getText();
}
