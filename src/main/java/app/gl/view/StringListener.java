/*
 * Callback that receives fetched text; SvgTextUpdater calls it only with a non-empty SVG response.
 */
package app.gl.view;

public interface StringListener {
    void accept(String content);
}
