package map.center;

/**
 * This class represents a center of a map by its x,y coordinates
 */
public class ExplicitCenter implements Center {
  
  //the x coordinate  
  public double centerX;
  
  //the y coordinate  
  public double centerY;
  
  /**
   * Creates a center with its x and y coordinates 
   * @param x the x coordinate of the center
   * @param y the y coordinate of the center
   */
  public ExplicitCenter(double x, double y){
    this.centerX = x;
    this.centerY = y;
  }
  
  /**
   * Creates a center from an array of coordinates
   * @param coordinates array of coordinates which contains the x and y coordinates
   */
  public ExplicitCenter(double coordinates[]){
    this.centerX = coordinates[0];
    this.centerY = coordinates[1];
  }
  
  /**
   * Returns the type of the center
   * @return the type of the center
   */
  public String getType(){
    return "EXPLICIT_CENTER_TYPE";
  }
  
  /**
   * Returns true if this center is identical to the specified one
   * @param obj the specified center
   * @return true if this center is identical to the specified one
   */
  @Override
  public boolean equals(Object obj){
    if(!obj.getClass().getName().equals(ExplicitCenter.class.getName()))
      return false;
    
    ExplicitCenter s = (ExplicitCenter)obj;
    
    if (s.getType().equals(this.getType()) && 
        s.getX() == this.getX() &&
        s.getY() == this.getY())
      return true;
    
    return false;
  }

  @Override
  public double getX() {
    return centerX;
  }

  @Override
  public double getY() {
    return centerY;
  }

}
