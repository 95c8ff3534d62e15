/*
 * Base for JiBX unmarshallers of coordinate elements, recognising both coord and coordinates tags
 * in the empty namespace.
 */
package app.kml.geometry.handler;

import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.IAliasable;
import org.jibx.runtime.IUnmarshaller;

public abstract class CoordinateHandler implements IAliasable, IUnmarshaller {
    public boolean isCoordinates = false;

    public CoordinateHandler(String pName) {
        // True only for the exact name "coordinates"; a null name throws.
        this.isCoordinates = pName.equals("coordinates");
    }

    // Replaces a custom decimal separator with '.'
    public static final String replaceDecimal(
            String token,
            String decimal) {

        // Only the separator's first character is replaced, so "12,5" with "," becomes "12.5"; a
        // null separator leaves the token unchanged.
        if (decimal == null) {
            return token;
        } else {
            return token.replace(decimal.charAt(0), '.');
        }
    }

    @Override
    public boolean isPresent(IUnmarshallingContext parser) throws JiBXException {
        return parser.isAt("", "coord") || parser.isAt("", "coordinates");
    }

}
