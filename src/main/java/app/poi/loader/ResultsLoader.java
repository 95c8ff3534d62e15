/*
 * Looks up the document stored under an id in the provider's current result broker and rebuilds
 * the map bundle's layers from it. Slot 5 of the layer array gets a text layer for that id when
 * only fixed layers are wanted and the predicate accepts the document type. Slot 6 gets a header
 * layer of the other matching items. The array then replaces the bundle's layers. If the id is not
 * found, nothing changes, and a broker failure is printed and leaves the layers as they were.
 */
package app.poi.loader;

import app.broker.core.BrokerException;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.nodes.ItemIterator;
import app.nodes.ListNodeCollection;
import app.nodes.NodeCollection;
import app.poi3.SearchProvider;
import app.render.data.HeadersLayerData;
import app.render.data.LayerType;
import app.render.data.TextLayerData;
import filter.FilterContext;
import filter.FilterSet;
import map.carto.MapBundle;
import portal.config.PortalConfig;

/**
 * Given a configuration and a query, find the matching POI results in the
 * configured source and load them into a map bundle
 * 
 */
public class ResultsLoader
{

  /**
   * Runs one load on a new loader; the loader keeps no fields, so a fresh instance behaves the
   * same as a reused one.
   */
  public static void loadPoiOnce(
      PortalConfig config, MapBundle mapBundle, String id,
      SearchProvider context, boolean fixedOnly, FilterContext.IndexPredicate predicate)
  {
    new ResultsLoader().loadPoi(config, mapBundle, id, context, fixedOnly,
        predicate);
  }

  public void loadPoi(
      PortalConfig config, MapBundle mapBundle, String id,
      SearchProvider context, boolean fixedOnly, FilterContext.IndexPredicate poiFilter)
  {
    try
    {
      KmlDocument criteria =
          context.getResult().query(
              id);
      if (criteria != null)
      {
        // Slots 5 and 6 are written below, so the layer array must hold at least seven entries.
        LayerType layers[] =
            mapBundle.getLayers().getEntries();
        // When fixedOnly is false, slot 5 keeps whatever layer the bundle already had there.
        if (fixedOnly)
        {
          if (poiFilter != null && poiFilter.test(criteria.getType()))
          {
            layers[5] = new TextLayerData(id);
          }
          else
          {
            layers[5] =
                null;
          }
        }
        FilterSet filter = context.getResult().getRegistry()
            .getSettings();
        filter.asContext().populate(
            poiFilter == null ? FilterContext.EMPTY : poiFilter, true);
        NodeCollection foundItems =
            context.getResult().execute(filter);
        if (foundItems != null)
        {
          ListNodeCollection withoutItem = new ListNodeCollection();
          for (ItemIterator iter = foundItems.iterator(); iter.hasNext();)
          {
            Metadata next = iter.nextItem();
            // Leaves the queried item out of its own header layer. For example, if the results are
            // A and B and the id is "B", only A is kept. The id must not be null.
            if (!id.equals(next.getName()))
            {
              withoutItem.addItem(next);
            }
          }
          layers[6] = new HeadersLayerData(withoutItem);
        }
        else
        {
          layers[6] = null;
        }
        // Clearing first keeps the array from being added after the old entries.
        mapBundle.getLayers().clear();
        mapBundle.getLayers().addAll(layers);
      }
    }
    catch (BrokerException e)
    {
      e.printStackTrace();
    }
  }
}
