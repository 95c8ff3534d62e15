/*
 * Stores tiles in an array kept in non-increasing order of each tile's key, which is the midpoint
 * of its projection range. The constructor either copies an already ordered array or inserts each
 * tile through add, which rebuilds the array on every insert. findTiles scans linearly for tiles
 * whose range contains a point. getDistinctProjections reports the keys in reverse order with
 * near-duplicates removed.
 */
package app.render.style.tile;

import app.geometry.Point2;
import app.render.data.LayerType;
import portal.ids.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Class TileSet keeps its tiles ordered by the midpoint of their projection range.
 *
 */
public class TileSet implements LayerType {

    /**
     * Generated once when the class loads, so getTypeName returns the same name for every TileSet.
     */
    public static final String DEFAULT_NAME = IdGenerator.nextIdString();

    public Tile[] tiles;
    public String label;
    public String path;


    public TileSet(Tile[] tiles, String label, String path)
    {
        // if not presorted, add one by one
        if (!isSorted(tiles)) {
            this.tiles = new Tile[0];
            for (int count = 0; count < tiles.length; count++) {
                add(tiles[count]);
            }
        }
        else {
            // A null tiles array counts as sorted, so it ends up as an empty array rather than
            // null.
            int length = tiles == null ? 0 : tiles.length;
            this.tiles = new Tile[length];
            if (tiles != null && tiles.length != 0)
               System.arraycopy(tiles, 0, this.tiles, 0, tiles.length);
        }
        this.label = label;
        this.path = path;
    }

    public void add(Tile tile)
    {
        if (tiles == null || tiles.length == 0) {
           tiles = new Tile[1];
           tiles[0] = tile;
           return;
        }
        Point2 key = keyOf(tile);
        for (int index = 0; index < tiles.length; index++) {
            // The new tile goes before the first stored key that is not greater than its own, so
            // on a tie it comes ahead of equal keys. For example, keys 5, 3, 1 plus a new key 4
            // stop at index 1 and give 5, 4, 3, 1.
            if (key.compareTo(keyOf(tiles[index])) >= 0) {
               Tile[] merged = new Tile[tiles.length + 1];
               if (index > 0)
                   System.arraycopy(tiles, 0, merged, 0, index);
               if (index < tiles.length)
                   System.arraycopy(tiles, index, merged, index + 1, tiles.length - index);
               merged[index] = tile;
               tiles = merged;
               return;
            }
        }
        // Reached only when the new key is smaller than every stored key, so the new tile goes
        // last.
        Tile[] alt = new Tile[tiles.length + 1];
        System.arraycopy(tiles, 0, alt, 0, tiles.length);
        alt[tiles.length] = tile;
        tiles = alt;
    }

    public final boolean isSorted(Tile[] tiles)
    {
        if (tiles == null || tiles.length <= 1)
            return true;
        Point2 last = keyOf(tiles[0]);
        for (int i = 1; i < tiles.length; i++) {
            Point2 key = keyOf(tiles[i]);
            if (key.compareTo(last) > 0) {
                return false;
            } else
                last = key;
        }
        return true;
    }

    @Override
    public String getTypeName()
    {
        return DEFAULT_NAME;
    }

    public Tile[] findTiles(Point2 projection)
    {
        List hits = new ArrayList();
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i].intersects(projection)) {
                hits.add(tiles[i]);
            }
        }
        // Callers get null, not an empty array, when no tile contains the point.
        if (hits.size() == 0) {
            return null;
        }
        Tile[] result = new Tile[hits.size()];
        for (int i = 0; i < hits.size(); i++) {
            result[i] = (Tile)hits.get(i);
        }
        return result;
    }


    public final Point2 keyOf(Tile tile)
    {
        return tile.getMinProjection().midpoint(tile.getMaxProjection());
    }

    public String getLabel()
    {
        return this.label;
    }
    
    /**
     * Method getDistinctProjections returns the tiles' keys in reverse of the stored order, skipping a key that is
     * near the previously kept one
     */
    public Point2[] getDistinctProjections()
    {
        Point2[] projs = new Point2[tiles.length];
        int fill = 0;
        for (int i = 0; i < tiles.length; i++) {
            Point2 key = keyOf(tiles[tiles.length-1-i]);
            // Each key is compared only with the last kept one, so a chain of keys that are each
            // near their predecessor collapses to its first member even when its two ends are far
            // apart.
            if (fill == 0 || (fill > 0 && !key.isNear(projs[fill-1]))) {
                projs[fill++] = key;
            }
        }
        if (fill == projs.length) {
            return projs;
        }
        else {
            Point2[] trimmed = new Point2[fill];
            System.arraycopy(projs, 0, trimmed, 0, fill);
            return trimmed;
        }
    }
}
