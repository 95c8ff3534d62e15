/*
 * Represents a 2D point whose public coordinates can be changed in place, and implements Point2
 * with copying, box containment, midpoints and a near-equality test within 1.0E-5 per axis, which
 * compareTo also uses.
 */
package app.geometry;

public class MutablePoint implements Point2
{
    public double y;
    public double x;
    
    public MutablePoint(double pt)
    {
        x = y = pt;
    }
    
    public MutablePoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }
    
    public void set(Point2 pt)
    {
        x = pt.getX();
        y = pt.getY();
    } 
    
    public Point2 copy()
    {
        return new MutablePoint(x, y);
    }
    
    /**
     * Near points compare equal; otherwise dominance on both axes decides, then the coordinate
     * sum, e.g. (1,5) against (2,3) gives a sum difference of 1 and returns 1; the per-axis checks
     * run only when the sums tie. A non-Point2 obj throws ClassCastException.
     */
    public int compareTo(Object obj)
    {
        Point2 pt = (Point2)obj;
        if (isNear(pt))
            return 0;
        
        if ((x < pt.getX()) && (y < pt.getY()))
            return -1;
        
        if ((x > pt.getX()) && (y > pt.getY()))
            return 1;
        
        double diff = x - pt.getX();
        diff += y - pt.getY();
        if (diff < 0.)
            return -1;
        else if (diff > 0.)
            return 1;
        
        diff = pt.getX() - x;
        if (diff < 0.)
            return -1;
        else if (diff > 0.)
            return 1;        

        diff = pt.getY() - y;
        if (diff < 0.)
            return -1;
        else if (diff > 0.)
            return 1;
        
        return 0;
    }   

    public double getX()
    {
        return x;
    } 
    
    /**
     * Bounds are inclusive; if min exceeds max on an axis, the result is false.
     */
    public boolean isWithin(Point2 min, Point2 max)
    {
        return ((min.getX() <= x) && (x <= max.getX()) &&
                (min.getY() <= y) && (y <= max.getY()));
    }
    
    public boolean isNear(Point2 pt)
    {
        return ((Math.abs(pt.getX()-x)<1.0E-5) &&
                (Math.abs(pt.getY()-y)<1.0E-5));        
    }
    
    public Point2 midpoint(Point2 p2)
    {
        double nx = (x+p2.getX())/2.0;
        double ny = (y+p2.getY())/2.0;
        return new MutablePoint(nx,ny);
    }

    public double getY()
    {
        return y;
    }    
}
