/*
 * Declares the history contract on top of Diaporama, plus marker parameter strings whose numeric
 * suffixes come from IdGenerator's shared counter when this interface is initialized.
 */
package portal.history;

import com.app.cache.Diaporama;
import portal.ids.IdGenerator;

public interface UrlHistory extends Diaporama {
	public static final String fpParam = "h=fp" + IdGenerator.nextId();
	public static final String noParam = "no" + IdGenerator.nextId();
	public static final String hNoParam = "h=" + noParam;
	public static final String fplmParam = "h=fplm" + IdGenerator.nextId();
	public static final String fParam = "f" + IdGenerator.nextId();
	public static final String hFParam = "h=" + fParam;

	public String getBasePath();
	/**
	 * UrlHistoryStack removes matching entries from newest to oldest and stops after this many
	 * removals.
	 */
	public void removeUrl(String url, int number);
	public boolean hasHistoryParam(String url);
}
