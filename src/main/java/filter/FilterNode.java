/*
 * Declares a filter that tests Geometry3D values and reports a count.
 */
package filter;

import app.kml.geometry.Geometry3D;

public interface FilterNode {

    public boolean accepts(Geometry3D g);

    public boolean rejects(Geometry3D g);

    public int count();

    public boolean isSatisfied(Geometry3D g);
}
