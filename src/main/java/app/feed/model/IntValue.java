package app.feed.model;

import app.kml.feature.IntFeature;
import e.a.a.f_2;
import e.a.a.h.b_2;

import java.io.Serializable;

/**
 *
 * Topic portant une valeur de type int
 */
public class IntValue extends AbstractTopic implements IntFeature, Serializable {

    public int value;

    public static IntValue create(final b_2 reader) {
        return new IntValue();
    }

    @Override
    public String getValueText() {
        return Integer.toString(value);
    }

    @Override
    public int getValue() {
        return value;
    }

    public final void readBody(final b_2 reader) throws f_2 {
        reader.N(this);
        readAttributes(reader);
        value = reader.l(null, "value");
        reader.M();
    }

    public final void readValue(final b_2 reader) throws f_2 {
        reader.N(this);
        readChildren(reader);
        reader.M();
    }
}
