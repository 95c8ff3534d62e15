package app.routes.download;

import portal.config.PortalConfig;
import portal.ids.IdGenerator;

/**
 * Interface de référencement des constantes relatives aux téléchargements
 */
public interface DownloadConstants {
    static public final String basePath = IdGenerator.nextIdString();
    static public final PortalConfig.Key helper = new PortalConfig.Key();
}
