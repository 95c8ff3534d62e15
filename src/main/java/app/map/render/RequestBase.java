/*
 * Abstract StyleSource base with a nested Options holder for a Provider's name, enabled flag,
 * label and index.
 */
package app.map.render;

import app.broker.Provider;
import app.ui.resource.StyleSource;

public abstract class RequestBase
    implements StyleSource
{
  public static class Options
      implements Provider
  {
    public boolean enabled = false;
    public String name = null;
    public String label = null;
    /**
     * An index of -1 means no position is set; the constructor fills only name and enabled.
     */
    public int index = -1;
    public Options(String name, boolean enabled)
    {
      this.name = name;
      this.enabled = enabled;
    }
  }
}
