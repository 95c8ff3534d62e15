package briravio.player.params;

public interface SizeParameter extends Parameter {
    
    
    /**
     * Returns the app's width.
     * 
     * @return the width
     */
    public int getWidth();

    /**
     * Returns the app's height.
     * 
     * @return the height
     */
    public int getHeight();
    

}
