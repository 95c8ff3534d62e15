/*
 * A Feature that also exposes one Date through getDate.
 */
package app.kml.feature;

import java.util.Date;

public interface TimeSpanFeature
        extends Feature {
    Date getDate();
}
