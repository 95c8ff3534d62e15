/*
 * Reads a run of points from one of two XML forms into three float arrays and hands them to a
 * CoordinateSetter. The first form is a series of coord elements, each with an X child and
 * optional Y and Z children. The second is one coordinates element whose text holds tuples split
 * by configurable component, tuple and decimal separators. The arrays grow in steps of 50 as
 * values arrive, and grow trims them to the exact counts read before setCoordinates is called.
 * Because Y and Z are optional for each point, the three arrays can end up with different lengths.
 */
package app.kml.geometry.handler;

import app.kml.geometry.CoordinateSetter;

import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;

import java.util.StringTokenizer;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CoordCollectionHandler extends CoordinateHandler {
    /**
     * When -1, the x and y buffers start null and are created on the first value. Any other value
     * presizes x and y, but not z, to that length, and the final grow call trims them back to the
     * count actually read.
     */
    public int dimensions = -1;

    /**
     * Only type is passed on to CoordinateHandler; name and version are not stored, and dimensions
     * stays -1.
     */
    public CoordCollectionHandler(String name, int version, String type) {
        super(type);
    }

    /**
     * Same as the three-argument form, but presizes the x and y buffers. A negative value other
     * than -1 makes unmarshal throw NegativeArraySizeException when it allocates them.
     */
    public CoordCollectionHandler(String name, int version, String type, int dimensions) {
        super(type);
        this.dimensions = dimensions;
    }

    // Returns an array of exactly newSize elements, keeping the existing values
    public static final float[] grow(
            float[] input,
            int newSize) {

        // Reuses the input only when its length already equals newSize. Otherwise it copies
        // min(length, newSize) values into a fresh zero-filled array, so grow([1,2,3], 2) gives
        // [1,2], grow([1], 3) gives [1,0,0] and grow(null, 0) gives an empty array.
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
    public Object unmarshal(
            Object obj,
            IUnmarshallingContext parser) throws JiBXException {

        // Rejects a target that cannot receive coordinates, and any context other than the
        // concrete UnmarshallingContext whose parsing methods are called below; both cases throw
        // JiBXException.
        if (!(obj instanceof CoordinateSetter)) {
            throw new JiBXException("Invalid object type for CoordCollectionHandler.unmarshal");
        } else if (!(parser instanceof UnmarshallingContext)) {
            throw new JiBXException("Invalid marshaller type for CoordCollectionHandler.unmarshal");
        } else {
            UnmarshallingContext marshaller = (UnmarshallingContext) parser;
            // z is never presized, so it stays null until the first Z value; if no Z value is
            // read, the final grow turns it into an empty array rather than passing null.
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
            // In the element form, each coord must hold X; Y is read only if present, and Z only
            // if Y was present. The loop continues while the next element is another coord.
            if (marshaller.isAt("", "coord")) {
                do {
                    marshaller.parsePastStartTag("", "coord");
                    value = marshaller.parseElementFloat("", "X");
                    // A missing or full buffer is extended to index + 50; for example, a full
                    // 50-entry buffer at index 50 becomes 100 entries.
                    if (x == null || xIndex >= x.length) {
                        x = grow(x, xIndex + 50);
                    }

                    x[xIndex++] = value;
                    if (marshaller.isAt("", "Y")) {
                        value = marshaller.parseElementFloat("", "Y");
                        if (y == null || yIndex >= y.length) {
                            y = grow(y, yIndex + 50);
                        }

                        y[yIndex++] = value;
                        if (marshaller.isAt("", "Z")) {
                            value = marshaller.parseElementFloat("", "Z");
                            if (z == null || zIndex >= z.length) {
                                z = grow(z, zIndex + 50);
                            }

                            z[zIndex++] = value;
                        }
                    }

                    marshaller.parsePastCurrentEndTag("", "coord");
                } while (marshaller.isAt("", "coord"));
            } else if (marshaller.isAt("", "coordinates")) {
                // The decimal attribute defaults to a dot, and that default is turned into null
                // before it is handed to replaceDecimal.
                decimal = marshaller.attributeText("", "decimal", ".");
                decimal = decimal.equals(".") ? null : decimal;

                cs = marshaller.attributeText("", "cs", ",");
                ts = marshaller.attributeText("", "ts", " ");
                token = marshaller.parseElementText("", "coordinates");
                if (token != null) {
                    // Each character of cs and ts becomes a delimiter, and returnDelims is true,
                    // so the separators come back as tokens for the loop to inspect.
                    StringTokenizer stk = new StringTokenizer(token, cs + ts, true);

                    while (stk.hasMoreElements()) {
                        token = stk.nextToken();
                        // A lone tuple-separator character between tuples is skipped, which also
                        // absorbs runs of repeated separators.
                        if (token.length() == 1 && ts.indexOf(token) != -1) {
                            continue;
                        }
                        token = CoordinateHandler.replaceDecimal(token, decimal);
                        // Tokens without a dot are parsed as integers and widened to float; the
                        // rest go through Float.valueOf.
                        if (token.indexOf('.') == -1) {
                            value = Utility.parseInt(token);
                        } else {
                            value = (Float.valueOf(token)).floatValue();
                        }

                        if (x == null || xIndex >= x.length) {
                            x = grow(x, xIndex + 50);
                        }

                        x[xIndex++] = value;
                        // The token after X is consumed here, and only a cs token leads on to a Y
                        // value; anything else, such as the tuple separator after a one-value
                        // tuple, is dropped. For example, "1.5,2,3 4,5" yields x=[1.5,4], y=[2,5]
                        // and z=[3].
                        if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                            token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                            if (token.indexOf('.') == -1) {
                                value = Utility.parseInt(token);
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
                                    value = Utility.parseInt(token);
                                } else {
                                    value = (Float.valueOf(token)).floatValue();
                                }

                                if (z == null || zIndex >= z.length) {
                                    z = grow(z, zIndex + 50);
                                }

                                z[zIndex++] = value;
                                // After Z, the next token (normally the tuple separator) is
                                // consumed so the outer loop starts on the next tuple's X.
                                if (stk.hasMoreElements()) {
                                    stk.nextToken();
                                }
                            }
                        }
                    }
                }
            } else {
                // Neither accepted element is at the current position, so a start-tag name error
                // is raised.
                marshaller.throwStartTagNameError("", "neither coord nor coordinates");
            }

            ((CoordinateSetter) obj).setCoordinates(grow(x, xIndex), grow(y, yIndex), grow(z, zIndex));
            // Returns the same object it received, now filled through setCoordinates with arrays
            // trimmed to the counts read.
            return obj;
        }
    }
}
