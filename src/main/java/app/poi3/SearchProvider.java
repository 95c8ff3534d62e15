package app.poi3;

import app.broker.core.RoutableBroker;
import portal.config.PortalConfig;

/**
 * Contract for anything that can execute a search on points of interest. The
 * provider keeps the current request, the filtered result, and any push
 * results.
 * 
 */
public interface SearchProvider
{
  /**
   * Returns the result of the last load.
   * 
   * @return the found features. Null if a search has not been issued or nothing
   *         was found.
   */
  public RoutableBroker getResult();

  /**
   * Resets the provider. Whatever information may have been extracted by a
   * previous load() will be reset to empty.
   */
  public void reset();

  /**
   * Looks up the search criteria with the given id, then locates the matching
   * features. The matching features will replace whatever information was
   * present before a load. The push controller is updated and started, if
   * needed.
   * 
   * @param source
   *          global parameters for this round of processing.
   * @param id
   *          the id of the search criteria
   */
  public void load(PortalConfig source, String id);

  /**
   * @return the currently loaded id, or <code> null </code> if none.
   */
  public String getCurrentId();
}
