package map.center;

/**
 * Interface that a center of map shall implement in order to
 * work on the system.
 */
public interface Center{

  /**
   * Returns the x center
   * @return x center
   */
  public double getX();
  
  /**
   * Returns the y center
   * @return y center
   */
  public double getY();
}
