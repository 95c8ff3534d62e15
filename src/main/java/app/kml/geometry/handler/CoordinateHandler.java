package app.kml.geometry.handler;

import e.a.a.e_2;
import e.a.a.f_2;

public abstract class CoordinateHandler implements e.a.a.b_2, e.a.a.d_2 {
    public boolean isCoordinates = false;

    public CoordinateHandler(String pName) {
        this.isCoordinates = pName.equals("coordinates");
    }

    // Replaces a custom decimal separator with '.'
    public static final String replaceDecimal(
            String token,
            String decimal) {

        if (decimal == null) {
            return token;
        } else {
            return token.replace(decimal.charAt(0), '.');
        }
    }

    @Override
    public boolean b(e_2 parser) throws f_2 {
        return parser.d("", "coord") || parser.d("", "coordinates");
    }

}
