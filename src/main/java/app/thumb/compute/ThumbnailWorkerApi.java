/*
 * Operations that drive a thumbnail computer: start it, read its directory, and prepare it for a
 * source.
 */
package app.thumb.compute;

import portal.config.PortalConfig;

import java.io.File;

public interface ThumbnailWorkerApi {

    public abstract void start2();

    public String getDir();
    public void computeFor(PortalConfig sections, File root);

}
