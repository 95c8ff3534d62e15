package app.poi.scroll;

import java.util.HashMap;

/**
 * Holds the last scroll request issued for each dialog in the application.
 * 
 */
public class ScrollPositionCache
{
  /**
   * Scroll positions for each dialog
   */
  public HashMap<String, ScrollPosition> scrollPositions = new HashMap<>();

  /**
   * Bean class for storing quickly a scroll position
   * 
   */
  public class ScrollPosition
  {
    public final String parentId;
    public final float scrollTo;

    public ScrollPosition(String parent, float position)
    {
      super();
      parentId = parent;
      scrollTo = position;
    }
  }

  /**
   * Locates the position for a particular dialog
   * 
   * @param dialog
   * @return a number, or <code> -1 </code> if none has been stored yet.
   */
  public float getScrollTo(String dialog)
  {
    ScrollPosition entry = getEntry(dialog);
    return entry == null ? -1 : entry.scrollTo;
  }

  /**
   * @param dialog
   * @return the stored entry for the dialog, or <code> null </code> if none.
   */
  public ScrollPosition getEntry(String dialog)
  {
    return scrollPositions.get(dialog);
  }

  /**
   * Updates the position for the supplied dialog
   * 
   * @param dialog
   * @param parent
   * @param newPosition
   */
  public void setScrollToForParent(
      String dialog, String parent, float newPosition)
  {
    scrollPositions.put(dialog, new ScrollPosition(parent, newPosition));
  }
}
