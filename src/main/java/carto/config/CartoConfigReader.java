/*
 * Loads a tile layer from an XML configuration file. It parses the document with JiBX into
 * CartoConfig, Layer and TileFormat objects, then converts each layer into a TileSet of Tile
 * objects. Each tile gets a scale range, taken from the file when one is given and otherwise
 * derived from its resolution. CartoBinding supplies the handler tables that drive the parse.
 */
package carto.config;

import app.geometry.MutablePoint;
import app.render.style.tile.Tile;
import app.render.style.tile.TileLayer;
import app.render.style.tile.TileSet;
import app.render.style.tile.TileStore;
import app.base.RegistryElement.ClassLoadException;
import app.util.IoUtils;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import app.grammar.IndexedContext;
import org.jibx.runtime.JiBXException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import app.grammar.ParserFactory;

public class CartoConfigReader
  extends TileStore {

  /**
   * These three are set together by initBinding, and parseConfig relies on unmarshaller being set.
   */
  public ParserFactory binding = null;
  public IUnmarshallingContext unmarshaller = null;
  public IMarshallingContext mapping = null;

  public CartoConfigReader() {
    super(null, true);
    initBinding(true);
  }

  @Override
  public TileLayer loadLayer(
    String root,
    String path) throws ClassLoadException, FileNotFoundException {
    // The reader is closed in finally whether parsing succeeds or throws.
    FileReader fr = null;
    try {
      fr = new FileReader(new File(path));
      return parseConfig(root, fr);
    } finally {
      IoUtils.close(fr);
    }
  }

  /**
   * On a JiBXException the stack trace is printed, and then either every store is released or only
   * this store is evicted by name, depending on the release flag.
   */
  public final void initBinding(boolean release) {
    try {
      this.binding = new CartoBinding();
      this.unmarshaller = this.binding.getGrammar();
      this.mapping = this.binding.getEnvironment();
    } catch (JiBXException t) {
      t.printStackTrace();
      if (release) {
        TileStore.release();
      } else {
        evict(getName());
      }
    }
  }

  public TileLayer parseConfig(
    String rootLayer,
    Reader reader) throws ClassLoadException {
    try {
      // The cast assumes the document root is cartoConf.
      CartoConfig c = (CartoConfig)this.unmarshaller.unmarshalDocument(reader);

      String srs = c.srs;
      // One TileSet is built per layer, in document order.
      TileSet[] sets = new TileSet[c.layers.size()];
      for (int i = 0; i < c.layers.size(); ++i) {
        Layer l = (Layer)c.layers.get(i);
        String root = l.rootRepository;
        // relative repositories are resolved against the given root
        if (!new File(root).isAbsolute()) {
          // No separator is inserted, so rootLayer must end with one: "/data/" plus "tiles" gives
          // "/data/tiles".
          root = rootLayer + root;
        }

        String setName = l.name;
        Tile[] tiles = new Tile[l.formats.size()];
        for (int j = 0; j < l.formats.size(); ++j) {
          TileFormat t = (TileFormat)l.formats.get(j);
          double srsTileWidth = t.srsTileWidth;
          // The unit counts are per pixel: a tile 512 units wide over 256 pixels gives 2.0. The
          // int pixel width is promoted to double, so a zero width yields Infinity or NaN rather
          // than an exception.
          double widthPerPixel = srsTileWidth / t.pixelTileWidth;
          double srsTileHeight = t.srsTileHeight;
          double heightPerPixel = srsTileHeight / t.pixelTileHeight;

          // without an explicit range, the bounds are taken just around the tile resolution
          double mins;
          double mint;

          // A zero nbPixels means the range element was absent. In that case the scale comes from
          // the file, for example 1000 units over 500 pixels gives 2.0, and the same value is used
          // on both axes.
          if (t.minScalePixels != 0) {
            mins = t.minScaleUnits / t.minScalePixels;
            mint = mins;
          } else {
            // With 2.0 units per pixel, the range is 1.998 to 2.002, so the tile matches only its
            // native resolution.
            mins = widthPerPixel * 0.999;
            mint = heightPerPixel * 0.999;
          }
          double maxs;
          double maxt;
          if (t.maxScalePixels != 0) {
            maxs = t.maxScaleUnits / t.maxScalePixels;
            maxt = maxs;
          } else {
            maxs = widthPerPixel * 1.001;
            maxt = heightPerPixel * 1.001;
          }
          // The Tile receives both the resolved root and the raw, unresolved rootRepository.
          tiles[j] =
            new Tile(
              setName,
              srs,
              root,
              l.rootRepository,
              t.relativeRepository,
              t.mimeType,
              t.extension,
              t.namingScheme,
              t.mustRead,
              t.xMin,
              t.yMin,
              srsTileWidth,
              srsTileHeight,
              new MutablePoint(mins, mint),
              new MutablePoint(maxs, maxt),
              t.nbTilesX,
              t.nbTilesY,
              t.pixelTileWidth,
              t.pixelTileHeight,
              t.width,
              t.height);
        }
        sets[i] = new TileSet(tiles, setName, l.rootRepository);
      }
      return new TileLayer(srs, sets);
    } catch (JiBXException t) {
      // Parse errors are wrapped so callers see a single checked exception type.
      throw new ClassLoadException(t);
    }
  }

  /**
   * Supplies the tables of the read-only binding; the arrays line up by index.
   */
  public static class CartoBinding
    implements ParserFactory {

    @Override
    public IMarshallingContext getEnvironment() {
      return null; // the guide is only read: no marshalling
    }

    @Override
    public IUnmarshallingContext getGrammar() {
      // A new IndexedContext is built from the tables on each call.
      return new IndexedContext(3, this.handlers, this.defaultValues, this.elementNames, this.fallbackValues);
    }
    public Class[] classes = {
      CartoConfigHandler.class,
      LayerHandler.class,
      ScaleHandler.class
    };

    /**
     * LayerHandler sits at position 1, which is the index ListCodecs.readElements requests.
     */
    public IUnmarshaller[] handlers = {
      new CartoConfigHandler(),
      new LayerHandler(),
      new ScaleHandler()
    };

    public String[] namespaces = {
      "",
      "http://www.w3.org/XML/1998/namespace"
    };

    public String[] elementNames = {
      "cartoConf",
      "layer",
      "scale"
    };

    public String[] defaultValues = {
      null,
      null,
      null
    };

    public String[] fallbackValues = null;
  }
}
