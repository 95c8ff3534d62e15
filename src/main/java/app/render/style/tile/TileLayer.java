package app.render.style.tile;

/**
 * Class TileLayer is a named group of tile sets that can be looked up by label.
 *
 */
public class TileLayer {

    public TileSet[] tileSets;
    public String name;

    public TileLayer(String name, TileSet[] sets)
    {
        this.tileSets = sets;
        this.name = name;
    }

    public TileSet findTileSet(String id)
    {
        for (int i = 0; i < tileSets.length; i++) {
            if (tileSets[i].getLabel().equals(id)) {
                return tileSets[i];
            }
        }
        return null;
    }

    public TileSet[] getTileSets()
    {
        return this.tileSets;
    }
}
