package map.feature;

import app.broker.Provider;
import app.broker.core.BrokerException;
import app.broker.core.RoutableBroker;
import app.kml.feature.FeatureIterator;
import app.kml.feature.KmlDocument;

import java.util.LinkedList;
import java.util.List;

public class FeatureList implements Provider {

  /**
   * A test to apply to each element of a feature list
   */
  public static interface Filter {

    public boolean accept(KmlDocument doc, RoutableBroker broker);

  }

  public List features;

  public String name;

  /**
   * Build a feature list resolving id based on the kml feature list ids using
   * the broker
   * 
   * @param list
   *          kml feature list
   * @param broker
   *          a broker to query for kml documents
   */
  public FeatureList(String name, app.kml.feature.FeatureList list,
      RoutableBroker broker) {

    this(name, list, broker, null);

  }

  /**
   * Build a feature list resolving id based on the kml feature list ids using
   * the broker
   * 
   * @param list
   *          kml feature list
   * @param broker
   *          a broker to query for kml documents
   */
  public FeatureList(String name, app.kml.feature.FeatureList list,
      RoutableBroker broker, Filter filter) {

    this.name = name;

    populate(list, broker, filter);

  }

  /**
   * Populate the list based on the kml document list and a broker to query for
   * kml docs
   * 
   * @param list
   *          kml list
   * @param broker
   *          broker for querying kml docs
   * @param filter
   *          filter to apply, null accepts all
   */
  public void populate(app.kml.feature.FeatureList list,
      RoutableBroker broker, Filter filter) {

    features = new LinkedList();

    if (list == null) {
      return;
    }

    for (FeatureIterator iterator = list.iterator(); iterator.hasNext();) {

      String featureId = (String) iterator.next();

      try {

        KmlDocument doc = broker.query(featureId);

        if (filter == null || filter.accept(doc, broker)) {
          features.add(doc);
        }

      } catch (BrokerException e) {

        e.printStackTrace();

      }

    }

  }

  /**
   * Get feature at index i
   * 
   * @param i
   *          index
   * @return found feature
   */
  public Object getFeature(int i) {
    return (KmlDocument) features.get(i);
  }

  /**
   * @see app.broker.Provider#getName()
   */
  public String getName() {

    return name;

  }

  /**
   * Get number of features based on list size
   * 
   * @return list size
   */
  public int getFeatureCount() {

    return features.size();

  }

}
