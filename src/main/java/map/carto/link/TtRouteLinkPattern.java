package map.carto.link;

import app.svg.SvgTagWriter;

/**
 * Pattern producing onclick links to ttroute: calls
 */
public class TtRouteLinkPattern extends SvgTagWriter {
  
  /**
   * Construct instance
   */
  public TtRouteLinkPattern() {
    super("onclick='ttroute:", "'");
  }

}
