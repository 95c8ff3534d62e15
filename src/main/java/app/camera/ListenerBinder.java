/*
 * Base class that keeps the current PlayerListener in a public field. Both bind and rebind
 * overwrite that field, so the most recent call wins. The nested interface gives holders access to
 * config, state, completion, SVG layers and URL resolution.
 */
package app.camera;

import android.content.Context;

public abstract class ListenerBinder
{

  public static interface PlayerListener
  {
    AppConfig getConfig();

    LocalPortChecker getState();

    void onComplete();

    void setSvgLayer(String message);

    void setSvg(String warning);

    String resolveUrl(String base, String relative, boolean allowAbsolute);
  }

  public PlayerListener listener;

  public void bind(PlayerListener listener, Context context)
  {
    this.listener = listener;
  }

  public void rebind(PlayerListener listener, Context context)
  {
    this.listener = listener;
  }
}
