/*
 * Two shared constants: a name prefix drawn from the id generator when the interface is
 * initialised, and a fresh portal configuration key.
 */
package app.media;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

public interface MediaConstants {

    public final static String namePrefix = IdGenerator.nextIdString();
    public final static PortalConfig.Key holder = new PortalConfig.Key();
}
