/*
 * Abstract base for shapes built from vertices held in three parallel arrays of x, y and z values.
 * How many arrays are present, and whether their lengths match xs, decides the dimension. Index
 * getters return NaN for a missing or empty array, and setCoordinates stores the caller's arrays
 * directly.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateAccess;
import app.kml.geometry.CoordinateSetter;
import app.kml.geometry.Geometry3D;

public abstract class VertexShape
    extends AbstractGeometry
    implements CoordinateAccess, CoordinateSetter {
  public float[] xs, ys, zs;

  //Geometry----------------------------------------------------

  @Override
  public int getDimension() {
    // With xs and ys of length 3 and zs null this gives 2. zs without a matching ys still gives
    // only 2 or 1.
    int dim = 0;
    if (hasZ() && hasY()) {
      dim = 3;
    } else if (hasY()) {
      dim = 2;
    } else if (hasX()) {
      dim = 1;
    }
    return dim;
  }

  public boolean hasZ() {
    // Expects xs to be non-null whenever zs is set, because the length check reads xs.length.
    return ((zs != null) && (zs.length == xs.length));
  }

  public boolean hasY() {
    return ((ys != null) && (ys.length == xs.length));
  }

  public boolean hasX() {
    return ((xs != null) && (xs.length != 0));
  }

  //------------------------------------------------------------------

  @Override
  public Geometry3D getBounds() {
    return new BoundingBox(this);
  }

  //CoordinateAccess------------------------------------------------------

  @Override
  public float getXAt(int index) {
    if ((xs == null) || (xs.length <= 0)) {
      return Float.NaN;
    }
    // Indexes are not range-checked; an index outside the array throws
    // ArrayIndexOutOfBoundsException.
    return xs[index];
  }

  @Override
  public float getYAt(int index) {
    if ((ys == null) || (ys.length <= 0)) {
      return Float.NaN;
    }
    return ys[index];
  }

  @Override
  public float getZAt(int index) {
    if ((zs == null) || (zs.length <= 0)) {
      return Float.NaN;
    }
    return zs[index];
  }

  @Override
  public int getPointCount() {
    // The count comes from xs alone, even if ys or zs have other lengths.
    return xs != null ? xs.length : 0;
  }

  //CoordinateSetter-------------------------------------------------

  @Override
  public void setCoordinates(float[] xs, float[] ys, float[] zs) {
    // Stores the given array references, so later changes the caller makes to those arrays show up
    // in this shape.
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
  }

  //---------------------------------------------------------------------

  public VertexShape() {
  }

  public VertexShape(String id, String srsName) {
    super(srsName, id);
    xs = null;
    ys = null;
    zs = null;
  }

}
