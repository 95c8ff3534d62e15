/*
 * Keeps an axis-aligned box in the inherited xs, ys and zs arrays, each with two entries: index 0
 * is the minimum and index 1 the maximum, so the box reads as two corner vertices. A box can start
 * empty, from one point, or from a scan of any CoordinateAccess. setPoint and extendBy then grow
 * it through extendX, extendY and extendZ, which create an axis on its first value. Its dimension
 * comes from VertexShape.getDimension, and growing accepts only input of that dimension, or of any
 * dimension while the box is still empty. The write methods read it from a Box element.
 */
package app.geometry.shape;

import app.kml.geometry.CoordinateAccess;
import app.kml.geometry.Geometry3D;
import app.kml.geometry.MutableGeometry;
import app.kml.geometry.Point3D;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;
import java.io.Serializable;
import app.grammar.IndexedContext;

public class BoundingBox
    extends VertexShape
    implements Geometry3D,
               MutableGeometry,
               Serializable {

  //CoordinateSetter----------------------------------------

  @Override
  public void setCoordinates(float[] xs, float[] ys, float[] zs) {
    //a box only takes a min and a max per axis
    if (xs.length != 2) {
      return;
    }
    super.setCoordinates(xs, ys, zs);
  }

  //MutableGeometry-----------------------------------------

  @Override
  public MutableGeometry getGeometryEditor() {
    return this;
  }

  /**
   * Grows the box to include one point. An empty box (dimension 0) takes the point's dimension;
   * otherwise a null point or one of another dimension is ignored. Example: an empty box and the
   * 2D point (3,4) give xs [3,3] and ys [4,4]; adding (1,6) then gives xs [1,3] and ys [4,6].
   */
  @Override
  public void setPoint(Point3D point) {

    int dim = getDimension();
    if (dim == 0 && point != null) {
      dim = point.getDimension();
    }
    if (point == null || dim != point.getDimension()) {
      return;
    }

    extendX(point.getX());
    if (dim > 1) {
      extendY(point.getY());
      if (dim > 2) {
        extendZ(point.getZ());
      }
    }
  }

  /**
   * Applies the same growth as setPoint to every vertex of the given coordinates; null input, zero
   * points or a dimension mismatch leave the box unchanged.
   */
  @Override
  public void extendBy(CoordinateAccess coordinates) {

    if (coordinates == null) {
      return;
    }

    int selfDim = getDimension();

    if (selfDim == 0) {
      selfDim = coordinates.getDimension();
    }

    if (coordinates.getPointCount() > 0 && selfDim == coordinates.getDimension()) {
      for (int i = 0, n = coordinates.getPointCount(); i < n; i++) {
        extendX(coordinates.getXAt(i));
        if (selfDim > 1) {
          extendY(coordinates.getYAt(i));
          if (selfDim > 2) {
            extendZ(coordinates.getZAt(i));
          }
        }
      }
    }
  }

  //Shape------------------------------------------------

  @Override
  public int getType() {
    // Type code 4; each shape in this package returns a different code (1, 2, 4, 9, 10, 13).
    return 4;
  }

  //Parsing---------------------------------------

  public final void writeBody(UnmarshallingContext handler)
      throws JiBXException {
    // Reads only the identifiers while this box is the tracked object; push and pop must stay
    // paired.
    handler.pushTrackedObject(this);
    this.readIdentifiers(handler);
    handler.popObject();
  }

  public final void writeElement(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    IndexedContext.getUnmarshaller(handler, 47).unmarshal(this, handler);
    handler.popObject();
  }

  /**
   * The identifiers are read while the parser sits on the Box start tag, before it moves past it;
   * unmarshaller 47 then reads the content, and the end tag is consumed last.
   */
  public final void writeTagged(UnmarshallingContext handler)
      throws JiBXException {
    handler.pushTrackedObject(this);
    handler.parseToStartTag(null, "Box");
    this.readIdentifiers(handler);
    handler.parsePastStartTag(null, "Box");
    IndexedContext.getUnmarshaller(handler, 47).unmarshal(this, handler);
    handler.parsePastCurrentEndTag(null, "Box");
    handler.popObject();
  }

  // Bounds------------------------------------

  @Override
  public float getMinX() {
    // Returns NaN for an axis with no array or an empty one; otherwise index 0 is the minimum and
    // index 1 the maximum.
    return (xs == null || xs.length <= 0) ? Float.NaN : xs[0];
  }

  @Override
  public float getMinY() {
    return (ys == null || ys.length <= 0) ? Float.NaN : ys[0];
  }

  @Override
  public float getMinZ() {
    return (zs == null || zs.length <= 0) ? Float.NaN : zs[0];
  }

  @Override
  public float getMaxX() {
    return (xs == null || xs.length <= 0) ? Float.NaN : xs[1];
  }

  @Override
  public float getMaxY() {
    return (ys == null || ys.length <= 0) ? Float.NaN : ys[1];
  }

  @Override
  public float getMaxZ() {
    return (zs == null || zs.length <= 0) ? Float.NaN : zs[1];
  }

  //Helfer-Methoden----------------------------------------------------------

  public final void extendX(float x) {
    // The first value on an axis creates the zero-width range [x, x]. After that, min never
    // exceeds max, so no value can be both below and above and the else-if is enough; NaN compares
    // false both ways and leaves an existing range unchanged.
    if (xs == null) {
      xs = new float[2];
      xs[0] = x;
      xs[1] = x;
      return;
    }
    if (x < xs[0]) {
      xs[0] = x;
    } else if (x > xs[1]) {
      xs[1] = x;
    }
  }

  public final void extendY(float y) {
    if (ys == null) {
      ys = new float[2];
      ys[0] = y;
      ys[1] = y;
      return;
    }
    if (y < ys[0]) {
      ys[0] = y;
    } else if (y > ys[1]) {
      ys[1] = y;
    }
  }

  public final void extendZ(float z) {

    if (zs == null) {
      zs = new float[2];
      zs[0] = z;
      zs[1] = z;
      return;
    }
    if (z < zs[0]) {
      zs[0] = z;
    } else if (z > zs[1]) {
      zs[1] = z;
    }
  }

  //--------------------------------------------------

  public BoundingBox() {
  }

  /**
   * Builds a zero-size box at the point: each axis up to the point's dimension gets [v, v], and
   * higher axes stay null, so getDimension reports the same dimension.
   */
  public BoundingBox(Point3D point) {

    int dim = point.getDimension();

    float[] xs = new float[2];
    float[] ys = dim > 1 ? new float[2] : null;
    float[] zs = dim > 2 ? new float[2] : null;

    xs[0] = point.getX();
    xs[1] = point.getX();
    if (dim > 1) {
      ys[0] = point.getY();
      ys[1] = point.getY();
      if (dim > 2) {
        zs[0] = point.getZ();
        zs[1] = point.getZ();

      }
    }
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;
  }

  public BoundingBox(CoordinateAccess world) {

    // Null or empty input leaves all three arrays null, giving an empty box of dimension 0.
    if (world == null || world.getPointCount() == 0) {
      return;
    }
    //lokale Variablen --------------------------------

    float newMinX = Float.NaN;
    float newMinY = Float.NaN;
    float newMinZ = Float.NaN;
    float newMaxX = Float.NaN;
    float newMaxY = Float.NaN;
    float newMaxZ = Float.NaN;

    float f0;
    int dim = world.getDimension();
    int vertexCount = world.getPointCount();

    //erste Arrays-Positionen setzen ------------

    f0 = world.getXAt(0);
    // Seeding min and max with the first vertex lets the loop start at index 1 with a real range.
    // Example: x values 5, 2, 9 seed [5,5], then 2 lowers the min and 9 raises the max, giving
    // [2,9].
    newMinX = f0;
    newMaxX = f0;

    if (dim > 1) {
      f0 = world.getYAt(0);
      newMinY = f0;
      newMaxY = f0;

      if (dim > 2) {
        f0 = world.getZAt(0);
        newMinZ = f0;
        newMaxZ = f0;
      }
    }

    //loop durch alle Vertices -------------------------------------

    for (int i = 1; i < vertexCount; i++) {

      f0 = world.getXAt(i);
      if (f0 < newMinX) {
        newMinX = f0;
      } else if (f0 > newMaxX) {
        newMaxX = f0;
      }

      if (dim > 1) {

        f0 = world.getYAt(i);
        if (f0 < newMinY) {
          newMinY = f0;
        } else if (f0 > newMaxY) {
          newMaxY = f0;
        }

        if (dim > 2) {

          f0 = world.getZAt(i);
          if (f0 < newMinZ) {
            newMinZ = f0;
          } else if (f0 > newMaxZ) {
            newMaxZ = f0;
          }
        }
      }
    }

    //endgltige Dimensionsgrssen abspeichern -----------------------

    float[] xs = new float[2];
    float[] ys = (dim > 1) ? new float[2] : null;
    float[] zs = (dim > 2) ? new float[2] : null;

    // Axes above the input dimension get null arrays, and their NaN locals are never stored. The
    // arrays are attached before they are filled, and the fields refer to those same arrays, so
    // the fields see the values.
    this.xs = xs;
    this.ys = ys;
    this.zs = zs;

    xs[0] = newMinX;
    xs[1] = newMaxX;

    if (dim > 1) {
      ys[0] = newMinY;
      ys[1] = newMaxY;

      if (dim > 2) {
        zs[0] = newMinZ;
        zs[1] = newMaxZ;
      }
    }
  }

  public BoundingBox(String id, String srsName) {
    super(id, srsName);
  }

  /**
   * Factory for the unmarshalling code; it ignores the context and returns an empty box.
   */
  public static BoundingBox create(UnmarshallingContext context) {
    return new BoundingBox();
  }

}
