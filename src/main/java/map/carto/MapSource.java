package map.carto;

/**
 * A source of map definition parameters.
 */
public interface MapSource {
  
}
