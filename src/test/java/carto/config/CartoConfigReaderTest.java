package carto.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.render.style.tile.Tile;
import app.render.style.tile.TileLayer;
import app.render.style.tile.TileSet;
import app.render.style.tile.TileStore;
import org.junit.Test;

public class CartoConfigReaderTest {

    @Test
    public void readsTheTileLayerAndItsScales() throws Exception {
        new CartoConfigReader();

        TileLayer layer = TileStore.getInstance().loadLayer("/data/", "stubs/content/conf/cartoConf.xml");

        assertEquals("EPSG:2154", layer.name);
        TileSet set = layer.findTileSet("ortho");
        assertEquals(2, set.tiles.length);
        Tile z15 = set.tiles[0].tileId.equals("z15/") ? set.tiles[0] : set.tiles[1];
        Tile z16 = set.tiles[0] == z15 ? set.tiles[1] : set.tiles[0];
        // an explicit range gives the scale bounds in units per pixel
        assertEquals(1000.0 / 256, z15.getMinProjection().getX(), 1e-9);
        assertEquals(4000.0 / 256, z15.getMaxProjection().getX(), 1e-9);
        assertTrue(z15.inverted);
        // without a range, the bounds are taken just around the tile resolution
        assertEquals(500.0 / 256 * 0.999, z16.getMinProjection().getX(), 1e-9);
        assertEquals(500.0 / 256 * 1.001, z16.getMaxProjection().getY(), 1e-9);
        assertEquals(8, z16.column);
    }
}
