/*
 * Holds one tile's names, file locations, grid geometry and projection range as public fields set
 * by the constructor. The constructor builds per-tile root and directory paths from tileId.
 * getCorners turns the origin and steps into a bounding box, and intersects tests a projected
 * point against the stored min and max projections.
 */
package app.render.style.tile;

import app.geometry.Point2;

import java.io.File;
import java.io.IOException;

/**
 * Class Tile describes one tile: its names, paths and format, its origin and step sizes, its projection range and
 * its grid dimensions.
 *
 */
public class Tile {

    public boolean pending = false;
    public String name;
    public String id;
    public String tileId;
    public String format;
    public String pattern;
    public String rootPath;
    public String dirPath;
    public String suffix;
    public boolean inverted;
    public double originX, originY, stepX, stepY;
    public int column, row;
    public int tileWidth, tileHeight, gridColumns, gridRows;
    public Point2 minProjection, maxProjection;

    /**
     * Constructor for objects of class Tile
     */
    public Tile(String name, String id, String dirPath, String rootPath, String tileId, String format,
            String pattern, String suffix, boolean inverted, double originX, double originY, double stepX, double stepY,
            Point2 minProjection, Point2 maxProjection, int column, int row, int tileWidth, int tileHeight, int gridColumns,
            int gridRows)
    {
        this.name = name;
        this.id = id;
        this.tileId = tileId;
        // Both paths get tileId as a final segment with a trailing slash; for example, rootPath
        // "data" and tileId "t7" give "data/t7/".
        this.rootPath = rootPath + "/"+ tileId + "/";
        this.dirPath = dirPath + "/"+ tileId + "/";
        // canonical path with backslash separators
        try {
            // getCanonicalPath drops the trailing separator, so a backslash is appended again. If
            // it throws, the stack trace is printed and dirPath keeps its forward-slash form from
            // above.
            File fp = new File(this.dirPath);
            this.dirPath = fp.getCanonicalPath()+"\\";
            this.dirPath = this.dirPath.replace('/', '\\');
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        this.format = format;
        this.pattern = pattern;
        this.suffix = suffix;
        this.inverted = inverted;
        this.originX = originX;
        this.originY = originY;
        this.stepX = stepX;
        this.stepY = stepY;
        this.minProjection = minProjection;
        this.maxProjection = maxProjection;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.column = column;
        this.row = row;
        this.gridColumns = gridColumns;
        this.gridRows = gridRows;
    }


    public double[] getCorners()
    {
        // The order is x0, y0+row*stepY, x0+column*stepX, y0, so column and row act as cell
        // counts. For example, origin (10, 20), steps (2, -3), column 4 and row 5 give {10, 5, 18,
        // 20}.
        double[] result = new double[4];
        result[0] = this.originX;
        result[1] = this.originY + this.row*this.stepY;
        result[2] = this.originX + this.column*this.stepX;
        result[3] = this.originY;
        return result;
    }

    public Point2 getMaxProjection()
    {
        return maxProjection;
    }

    public Point2 getMinProjection()
    {
        return minProjection;
    }
    
    public boolean intersects(Point2 projection)
    {
        return projection.isWithin(this.minProjection, this.maxProjection);
    }
}
