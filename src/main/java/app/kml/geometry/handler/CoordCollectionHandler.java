package app.kml.geometry.handler;

import app.kml.geometry.CoordinateSetter;

import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.g_2;

import java.util.StringTokenizer;

public class CoordCollectionHandler extends CoordinateHandler {
    public int dimensions = -1;

    public CoordCollectionHandler(String name, int version, String type) {
        super(type);
    }

    public CoordCollectionHandler(String name, int version, String type, int dimensions) {
        super(type);
        this.dimensions = dimensions;
    }

    // Returns an array of exactly newSize elements, keeping the existing values
    public static final float[] grow(
            float[] input,
            int newSize) {

        if (input == null || input.length != newSize) {
            float[] result = new float[newSize];
            if (input != null) {
                System.arraycopy(
                        input,
                        0,
                        result,
                        0,
                        Math.min(input.length, newSize));
            }
            return result;
        } else {
            return input;
        }
    }

    @Override
    public Object a(
            Object obj,
            e_2 parser) throws f_2 {

        if (!(obj instanceof CoordinateSetter)) {
            throw new f_2("Invalid object type for CoordCollectionHandler.unmarshal");
        } else if (!(parser instanceof e.a.a.h.b_2)) {
            throw new f_2("Invalid marshaller type for CoordCollectionHandler.unmarshal");
        } else {
            e.a.a.h.b_2 marshaller = (e.a.a.h.b_2) parser;
            float[] x = this.dimensions == -1 ? null : new float[this.dimensions];
            float[] y = this.dimensions == -1 ? null : new float[this.dimensions];
            float[] z = null;
            int xIndex = 0;
            int yIndex = 0;
            int zIndex = 0;
            String decimal;
            String cs;
            String ts;
            float value;
            String token;
            if (marshaller.d("", "coord")) {
                do {
                    marshaller.K("", "coord");
                    value = marshaller.E("", "X");
                    if (x == null || xIndex >= x.length) {
                        x = grow(x, xIndex + 50);
                    }

                    x[xIndex++] = value;
                    if (marshaller.d("", "Y")) {
                        value = marshaller.E("", "Y");
                        if (y == null || yIndex >= y.length) {
                            y = grow(y, yIndex + 50);
                        }

                        y[yIndex++] = value;
                        if (marshaller.d("", "Z")) {
                            value = marshaller.E("", "Z");
                            if (z == null || zIndex >= z.length) {
                                z = grow(z, zIndex + 50);
                            }

                            z[zIndex++] = value;
                        }
                    }

                    marshaller.J("", "coord");
                } while (marshaller.d("", "coord"));
            } else if (marshaller.d("", "coordinates")) {
                decimal = marshaller.o("", "decimal", ".");
                decimal = decimal.equals(".") ? null : decimal;

                cs = marshaller.o("", "cs", ",");
                ts = marshaller.o("", "ts", " ");
                token = marshaller.F("", "coordinates");
                if (token != null) {
                    StringTokenizer stk = new StringTokenizer(token, cs + ts, true);

                    while (stk.hasMoreElements()) {
                        token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                        if (token.indexOf('.') == -1) {
                            value = g_2.h(token);
                        } else {
                            value = (Float.valueOf(token)).floatValue();
                        }

                        if (x == null || xIndex >= x.length) {
                            x = grow(x, xIndex + 50);
                        }

                        x[xIndex++] = value;
                        if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                            token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                            if (token.indexOf('.') == -1) {
                                value = g_2.h(token);
                            } else {
                                value = (Float.valueOf(token)).floatValue();
                            }

                            if (y == null || yIndex >= y.length) {
                                y = grow(y, yIndex + 50);
                            }

                            y[yIndex++] = value;
                            if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                                token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                                if (token.indexOf('.') == -1) {
                                    value = g_2.h(token);
                                } else {
                                    value = (Float.valueOf(token)).floatValue();
                                }

                                if (z == null || zIndex >= z.length) {
                                    z = grow(z, zIndex + 50);
                                }

                                z[zIndex++] = value;
                                if (stk.hasMoreElements()) {
                                    stk.nextToken();
                                }
                            }
                        }
                    }
                }
            } else {
                marshaller.S("", "neither coord nor coordinates");
            }

            ((CoordinateSetter) obj).setCoordinates(grow(x, xIndex), grow(y, yIndex), grow(z, zIndex));
            return obj;
        }
    }
}
