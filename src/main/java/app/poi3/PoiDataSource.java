package app.poi3;

import app.broker.core.Broker;
import app.broker.core.BrokerException;
import app.broker.filter.FilterPolicy;
import app.broker.filter.FilteredBroker;
import app.kml.feature.FeatureList;
import app.kml.feature.KmlDocument;
import app.kml.feature.Metadata;
import app.kml.feature.TextProvider;
import util.IntSparseMap;

import java.util.HashMap;
import java.util.Map;

/**
 * A broker that exposes a semantic filter over a broker.
 * 
 */
public class PoiDataSource
    extends FilteredBroker
{
  public PoiDataSource(KmlDocument request, Broker source)
  {
    super(source, new PoiFilter(request, source));
  }

  /**
   * Policy for an exact match search.
   * 
   */
  public static final class PoiFilter
      implements FilterPolicy
  {
    /**
     * Features to accept on output
     */
    public Map idSet = new HashMap();

    /**
     * Feature types found in the criteria
     */
    public IntSparseMap bitmask = new IntSparseMap();

    public PoiFilter(KmlDocument source, Broker index)
    {
      super();
      idSet.put(source.getName2(), "");
      bitmask.put(source.getType(), "");
      for (int i = 0, c = source.getFeatureCount(); i < c; ++i)
      {
        FeatureList list = source.getFeatureList(i);
        for (int j = 0, cc = list.size(); j < cc; ++j)
        {
          TextProvider provider = list.getItem(j);
          String id = provider.getLabel();
          try
          {
            Metadata feature = index.lookup(id);
            idSet.put(id, "");
            bitmask.put(feature.getType(), "");
          }
          catch (BrokerException e)
          {
            // ids that cannot be looked up are skipped
          }
        }
      }
    }

    @Override
    public boolean accepts(String itemId)
    {
      return idSet.containsKey(itemId);
    }

    @Override
    public boolean acceptsId(int typeCode)
    {
      return bitmask.contains(typeCode);
    }
  }
}
