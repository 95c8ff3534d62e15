/*
 * Reads a single point from either a coord element (X with optional Y and Z children) or a
 * coordinates element whose text uses configurable component, tuple and decimal separators. The
 * point is stored on a CoordinateWriter through setPosition. Components the input does not supply
 * stay NaN. Separator handling and number parsing follow the same steps as in
 * CoordCollectionHandler, including integer parsing for tokens without a dot.
 */
package app.kml.geometry.handler;

import app.kml.geometry.CoordinateWriter;

import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.Utility;

import java.util.StringTokenizer;
import org.jibx.runtime.impl.UnmarshallingContext;

public class CoordSingletonHandler extends CoordinateHandler {
    /**
     * Only type is passed on to CoordinateHandler; name and version are not kept.
     */
    public CoordSingletonHandler(String name, int version, String type) {
        super(type);
    }

    /**
     * Requires a CoordinateWriter target and the concrete UnmarshallingContext, and throws
     * JiBXException otherwise.
     */
    @Override
    public Object unmarshal(Object obj, IUnmarshallingContext parser) throws JiBXException {
        if (!(obj instanceof CoordinateWriter)) {
            throw new JiBXException("Invalid object type for CoordSingletonHandler.unmarshal");
        } else if (!(parser instanceof UnmarshallingContext)) {
            throw new JiBXException("Invalid marshaller type for CoordSingletonHandler.unmarshal");
        } else {
            UnmarshallingContext marshaller = (UnmarshallingContext) parser;
            // NaN marks a component the input did not supply; for example, a coord with only X
            // yields (x, NaN, NaN).
            float x = Float.NaN;
            float y = Float.NaN;
            float z = Float.NaN;
            String decimal;
            String cs;
            String ts;
            String token;
            // Reads exactly one coord element; any following coord sibling is left for the caller.
            if (marshaller.isAt("", "coord")) {
                marshaller.parsePastStartTag("", "coord");
                x = marshaller.parseElementFloat("", "X");
                if (marshaller.isAt("", "Y")) {
                    y = marshaller.parseElementFloat("", "Y");
                    if (marshaller.isAt("", "Z")) {
                        z = marshaller.parseElementFloat("", "Z");
                    }
                }

                marshaller.parsePastCurrentEndTag("", "coord");
            } else if (marshaller.isAt("", "coordinates")) {
                decimal = marshaller.attributeText("", "decimal", ".");
                // A dot decimal attribute becomes null before replaceDecimal sees it; cs defaults
                // to a comma and ts to a space.
                decimal = decimal.equals(".") ? null : decimal;
                cs = marshaller.attributeText("", "cs", ",");
                ts = marshaller.attributeText("", "ts", " ");
                token = marshaller.parseElementText("", "coordinates");
                if (token != null) {
                    StringTokenizer stk = new StringTokenizer(token, cs + ts, true);

                    // Every tuple in the text is parsed, and each overwrites only the components
                    // it carries, so later tuples win piece by piece: "1,2,3 4" ends as x=4, y=2,
                    // z=3.
                    while (stk.hasMoreElements()) {
                        token = stk.nextToken();
                        if (token.length() == 1 && ts.indexOf(token) != -1) {
                            continue;
                        }
                        token = CoordinateHandler.replaceDecimal(token, decimal);
                        if (token.indexOf('.') == -1) {
                            x = Utility.parseInt(token);
                        } else {
                            x = Float.valueOf(token);
                        }

                        if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                            token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                            if (token.indexOf('.') == -1) {
                                y = Utility.parseInt(token);
                            } else {
                                y = Float.valueOf(token);
                            }

                            // No token is consumed after Z here; the tuple separator that follows
                            // is skipped by the check at the top of the loop.
                            if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                                token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                                if (token.indexOf('.') == -1) {
                                    z = Utility.parseInt(token);
                                } else {
                                    z = Float.valueOf(token);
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

            ((CoordinateWriter) obj).setPosition(x, y, z);
            // Returns the same object after setPosition has stored the three components.
            return obj;
        }
    }
}
