/*
 * Named registry entry that creates Styled geometry from a type code, style key and path; the last
 * instance built with activate set becomes active.
 */
package app.kml.geometry;

import app.base.RegistryElement;

public abstract class GeometryFactory extends RegistryElement {
    public static GeometryFactory active = null;

    public GeometryFactory(String name, boolean activate) {
        super(name);
        if (activate) {
            GeometryFactory.active = this;
        }
    }

    public static GeometryFactory getActive() {
        return active;
    }

    public abstract Styled createGeometry(int type, String styleKey, String path);
}
