package app.render.style;

import app.kml.geometry.Geometry3D;
import app.ui.resource.StyleSource;
import map.center.Center;
import map.center.ExplicitCenter;
import app.geometry.Point2;

/**
 * Class Viewport is a grid of tiles of a given size around a center, with its extents and a matrix that converts
 * projection coordinates to tile coordinates.
 *
 */

public final class Viewport implements StyleSource.ResourceMarker {

    public Center source;
    public Point2 projection;
    public int rows, columns;
    public boolean enabled = true;
    public double minX, maxX;
    public double minY, maxY;
    public double[] matrix = new double[4];

    public Viewport(Center model, Point2 tileProjection, int numOfColumns, int numOfRows, boolean enabled)
    {
        this.source = model;
        this.projection = tileProjection.copy();
        this.rows = numOfRows;
        this.columns = numOfColumns;
        this.enabled = enabled;
        recompute();
    }


    public int getRows()
    {
        return rows;
    }

    /**
     * Returns the tile dimensions.
     */
    public Point2 getProjection()
    {
        return projection;
    }

    public int getColumns()
    {
        return columns;
    }


    /**
     * Tests whether the geometry's x and y extents overlap this viewport's; a zero row or column count skips
     * that axis.
     */
    public boolean overlaps(Geometry3D geom)
    {
        boolean singleCol = columns == 0;
        boolean singleRow = rows == 0;
        if (singleRow && singleCol) {
            return true;
        }
        double minX = geom.getMinX();
        double minY = geom.getMinY();
        double maxX = geom.getMaxX();
        double maxY = geom.getMaxY();
        return (singleRow || ((minY <= this.maxY && this.maxY <= maxY) || (minY <= this.minY && this.minY <= maxY) || (this.minY <= maxY && maxY <= this.maxY) || (this.minY <= minY && minY <= this.maxY))) &&
                      (singleCol || ((minX <= this.minX && this.minX <= maxX) || (minX <= this.maxX && this.maxX <= maxX) || (this.minX <= minX && minX <= this.maxX) || (this.minX <= maxX && maxX <= this.maxX)));
    }

    /**
     * Returns true iff both the row and the column count are zero
     */
    public boolean isSingleTile()
    {
        return rows == 0 && columns == 0;
    }

    /**
     * Returns true if the row or column count is zero or the point lies within the extents.
     */
    public boolean contains(double x, double y)
    {
        return (columns == 0 || rows == 0) || (x <= maxX && x >= minX && y <= maxY && y >= minY);
    }
    
    /**
     * Method getEnabled returns the enabled flag
     */
    public boolean getEnabled()
    {
        return enabled;
    }

    public final void recompute()
    {
        double sigX = this.projection.getX()/2.0;
        double sigY = this.projection.getY()/2.0;
        double x = this.source.getX();
        double y = this.source.getY();
        this.minX = x - columns * sigX;
        this.maxX = x + columns * sigX;
        this.maxY = y + rows * sigY;
        this.minY = y - rows * sigY;
        this.matrix[0] = 1.0/this.projection.getX();
        this.matrix[1] = columns/2.0 - x/this.projection.getX();
        this.matrix[2] = -1.0/this.projection.getY();
        this.matrix[3] = rows/2.0 + y/this.projection.getY();
    }

    /**
     * Method setSource changes the center of the tile set
     */
    public void setSource(Center source)
    {
        this.source = source;
        recompute();
    }

    /**
     * converts a projection coordinate to tile coordinates of this viewport
     */
    public double[] toTileCoords(double x, double y)
    {
        double[] result = new double[2];
        result[0] = x*this.matrix[0] + this.matrix[1];
        result[1] = y*this.matrix[2] + this.matrix[3];
        return result;
    }

    /**
     * Sets the tile dimensions and recomputes the extremes and transformation matrix
     */
    public void setProjection(Point2 tileDims, boolean save)
    {
        if (save) {
            recompute();
        }
        this.projection.set(tileDims);
        recompute();
    }

    /**
     * Re-centres the viewport on the given point.
     */
    public void moveTo(Point2 center, boolean save)
    {
        setSource(new ExplicitCenter(center.getX(), center.getY()));
    }
}
