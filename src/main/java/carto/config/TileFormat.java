/*
 * Holds one tile format as it is parsed from a scale element. readFileInfo reads the start tag
 * attributes, and readExtent reads the child elements in a fixed order: relativeRepository, an
 * optional range, srsExtent, then pixelExtent.
 */
package carto.config;

import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class TileFormat {

  public String mimeType;
  public String extension;
  public String namingScheme;
  public boolean mustRead;
  public String relativeRepository;
  /**
   * These four fields are set only when a range is present. On a new object they otherwise stay 0,
   * and CartoConfigReader treats that as the signal to fall back.
   */
  public int minScalePixels;
  public double minScaleUnits;
  public int maxScalePixels;
  public double maxScaleUnits;
  public double xMin;
  public double yMin;
  public double srsTileWidth;
  public double srsTileHeight;
  public int nbTilesX;
  public int nbTilesY;
  public int pixelTileWidth;
  public int pixelTileHeight;
  public int width;
  public int height;

  public static TileFormat create( UnmarshallingContext u) {
    return new TileFormat();
  }

  public final void readFileInfo( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    mimeType = u.attributeText(null, "mimeType");
    extension = u.attributeText(null, "extension");
    namingScheme = u.attributeText(null, "namingScheme");
    // These attributes take no default, so each must be present.
    mustRead = u.attributeBoolean(null, "mustRead");
    u.popObject();
  }

  public final void readExtent( UnmarshallingContext u)
    throws JiBXException {
    u.pushTrackedObject(this);
    relativeRepository = u.parseElementText(null, "relativeRepository");
    // the scale range is optional
    if (u.isAt(null, "range")) {
      u.parsePastStartTag(null, "range");
      u.parseToStartTag(null, "minScaleValue");
      minScalePixels = u.attributeInt(null, "nbPixels");
      minScaleUnits = u.attributeDouble(null, "nbSrsUnit");
      // Each value element is entered and then closed immediately, because all of its data lives
      // in attributes.
      u.parsePastStartTag(null, "minScaleValue");
      u.parsePastCurrentEndTag(null, "minScaleValue");
      u.parseToStartTag(null, "maxScaleValue");
      maxScalePixels = u.attributeInt(null, "nbPixels");
      maxScaleUnits = u.attributeDouble(null, "nbSrsUnit");
      u.parsePastStartTag(null, "maxScaleValue");
      u.parsePastCurrentEndTag(null, "maxScaleValue");
      u.parsePastCurrentEndTag(null, "range");
    }
    // srsExtent is required and must come after any range.
    u.parseToStartTag(null, "srsExtent");
    xMin = u.attributeDouble(null, "xMin");
    yMin = u.attributeDouble(null, "yMin");
    srsTileWidth = u.attributeDouble(null, "srsTileWidth");
    srsTileHeight = u.attributeDouble(null, "srsTileHeight");
    nbTilesX = u.attributeInt(null, "nbTilesX");
    nbTilesY = u.attributeInt(null, "nbTilesY");
    u.parsePastStartTag(null, "srsExtent");
    u.parsePastCurrentEndTag(null, "srsExtent");
    u.parseToStartTag(null, "pixelExtent");
    pixelTileWidth = u.attributeInt(null, "pixelTileWidth");
    pixelTileHeight = u.attributeInt(null, "pixelTileHeight");
    // Only width and height have a default, so when they are missing they become 0 instead of
    // failing the parse.
    width = u.attributeInt(null, "width", 0);
    height = u.attributeInt(null, "height", 0);
    // pixelExtent is the last element read, and its end tag leaves the parser positioned at the
    // end of the scale element.
    u.parsePastStartTag(null, "pixelExtent");
    u.parsePastCurrentEndTag(null, "pixelExtent");
    u.popObject();
  }
}
