/*
 * Looks up an SvgElement by the value of an attribute that identifies one element.
 */
package app.gl.view;

public interface SvgDocument {
    SvgElement getElementById(String uniqueAttribute);
}
