/*
 * Declares a transformer for GPSPosition objects; transform returns void, so any result must come
 * through side effects.
 */
package com.briravio.portal.userlocator.gps;

public interface IGPSPositionGeoTransformer {
    public void transform(GPSPosition p);
    
    public String to();
}
