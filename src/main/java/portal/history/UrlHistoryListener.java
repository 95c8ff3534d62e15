/*
 * Callback that receives the raw URL each time a history entry is recorded.
 */
package portal.history;

public interface UrlHistoryListener {
	public void onUrlPushed(String url);
}
