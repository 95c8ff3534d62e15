package carto.config;

import e.a.a.f_2;
import e.a.a.h.b_2;

public class TileFormat {

  public String mimeType;
  public String extension;
  public String namingScheme;
  public boolean mustRead;
  public String relativeRepository;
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

  public static TileFormat create( b_2 u) {
    return new TileFormat();
  }

  public final void readFileInfo( b_2 u)
    throws f_2 {
    u.N(this);
    mimeType = u.n(null, "mimeType");
    extension = u.n(null, "extension");
    namingScheme = u.n(null, "namingScheme");
    mustRead = u.h(null, "mustRead");
    u.M();
  }

  public final void readExtent( b_2 u)
    throws f_2 {
    u.N(this);
    relativeRepository = u.F(null, "relativeRepository");
    // the scale range is optional
    if (u.d(null, "range")) {
      u.K(null, "range");
      u.L(null, "minScaleValue");
      minScalePixels = u.l(null, "nbPixels");
      minScaleUnits = u.j(null, "nbSrsUnit");
      u.K(null, "minScaleValue");
      u.J(null, "minScaleValue");
      u.L(null, "maxScaleValue");
      maxScalePixels = u.l(null, "nbPixels");
      maxScaleUnits = u.j(null, "nbSrsUnit");
      u.K(null, "maxScaleValue");
      u.J(null, "maxScaleValue");
      u.J(null, "range");
    }
    u.L(null, "srsExtent");
    xMin = u.j(null, "xMin");
    yMin = u.j(null, "yMin");
    srsTileWidth = u.j(null, "srsTileWidth");
    srsTileHeight = u.j(null, "srsTileHeight");
    nbTilesX = u.l(null, "nbTilesX");
    nbTilesY = u.l(null, "nbTilesY");
    u.K(null, "srsExtent");
    u.J(null, "srsExtent");
    u.L(null, "pixelExtent");
    pixelTileWidth = u.l(null, "pixelTileWidth");
    pixelTileHeight = u.l(null, "pixelTileHeight");
    width = u.m(null, "width", 0);
    height = u.m(null, "height", 0);
    u.K(null, "pixelExtent");
    u.J(null, "pixelExtent");
    u.M();
  }
}
