package map.carto.link;

import app.svg.SvgTagWriter;

/**
 * Pattern producing onclick links to tt: calls
 */
public class TtLinkPattern extends SvgTagWriter {
  
  /**
   * Construct instance
   */
  public TtLinkPattern() {
    super("onclick='tt:", "'");
  }

}
