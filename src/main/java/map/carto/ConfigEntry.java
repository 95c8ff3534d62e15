/*
 * Key and value pair exposed as a Provider; its Provider name comes from alias, not from key.
 */
package map.carto;

import app.broker.Provider;

public class ConfigEntry implements Provider {
  
  public String value = null;
  
  public String alias = null;
  
  public String key;
  
  public ConfigEntry(String key, String value) {
    super();
    this.key = key;
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
  

  public String getKey() {
    return key;
  }

  /**
   * @see app.broker.Provider#getName()
   */
  public String getName() {
    // Stays null until alias is assigned directly.
    return alias;
  }


}
