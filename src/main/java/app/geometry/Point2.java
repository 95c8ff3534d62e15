/*
 * Declares a comparable 2D point with coordinate getters, copy and set, bounds and nearness tests,
 * and a midpoint.
 */
package app.geometry;

public interface Point2 extends Comparable
{    
    
    public void set(Point2 pt);
    public Point2 copy();
    public double getX(); 
    public boolean isWithin(Point2 min, Point2 max);
    public boolean isNear(Point2 pt);
    public Point2 midpoint(Point2 pt);
    public double getY();     
}
