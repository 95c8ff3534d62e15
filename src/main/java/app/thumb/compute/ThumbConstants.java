/*
 * Shared keys: rootName stores the computer in the registrar, and lockedCache stores it in
 * PortalConfig.
 */
package app.thumb.compute;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

public interface ThumbConstants {
    public static final String rootName = IdGenerator.nextIdString();
    public static final PortalConfig.Key lockedCache = new PortalConfig.Key();
}
