/*
 * Factory contract for StyleSource instances, with one key drawn from IdGenerator at interface
 * initialization.
 */
package app.map.render;

import app.ui.resource.StyleSource;
import portal.ids.IdGenerator;

public interface ProviderFactory
{
  static final String defaultKey = IdGenerator.nextIdString();
  public StyleSource create(boolean upToDate);
}
