package app.poi.scroll;

import portal.ids.IdGenerator;

public interface ScrollTags
{
  /**
   * A generated identifier string.
   */
  public static final String tag = IdGenerator.nextIdString();
}
