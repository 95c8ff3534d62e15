/*
 * Maps a three-coordinate point to a transformed coordinate array.
 */
package com.briravio.portal.geotransform;

public interface IGeoTransformer {
    double[] transform(double x, double y, double z);
}
