package app.kml.geometry.handler;

import app.kml.geometry.CoordinateWriter;

import e.a.a.e_2;
import e.a.a.f_2;
import e.a.a.g_2;

import java.util.StringTokenizer;

public class CoordSingletonHandler extends CoordinateHandler {
    public CoordSingletonHandler(String name, int version, String type) {
        super(type);
    }

    @Override
    public Object a(Object obj, e_2 parser) throws f_2 {
        if (!(obj instanceof CoordinateWriter)) {
            throw new f_2("Invalid object type for CoordSingletonHandler.unmarshal");
        } else if (!(parser instanceof e.a.a.h.b_2)) {
            throw new f_2("Invalid marshaller type for CoordSingletonHandler.unmarshal");
        } else {
            e.a.a.h.b_2 marshaller = (e.a.a.h.b_2) parser;
            float x = Float.NaN;
            float y = Float.NaN;
            float z = Float.NaN;
            String decimal;
            String cs;
            String ts;
            String token;
            if (marshaller.d("", "coord")) {
                marshaller.K("", "coord");
                x = marshaller.E("", "X");
                if (marshaller.d("", "Y")) {
                    y = marshaller.E("", "Y");
                    if (marshaller.d("", "Z")) {
                        z = marshaller.E("", "Z");
                    }
                }

                marshaller.J("", "coord");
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
                            x = g_2.h(token);
                        } else {
                            x = Float.valueOf(token);
                        }

                        if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                            token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                            if (token.indexOf('.') == -1) {
                                y = g_2.h(token);
                            } else {
                                y = Float.valueOf(token);
                            }

                            if (stk.hasMoreElements() && stk.nextToken().equals(cs)) {
                                token = CoordinateHandler.replaceDecimal(stk.nextToken(), decimal);
                                if (token.indexOf('.') == -1) {
                                    z = g_2.h(token);
                                } else {
                                    z = Float.valueOf(token);
                                }
                            }
                        }
                    }
                }
            } else {
                marshaller.S("", "neither coord nor coordinates");
            }

            ((CoordinateWriter) obj).setPosition(x, y, z);
            return obj;
        }
    }
}
