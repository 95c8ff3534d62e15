/*
 * Keeps a stack of visited URLs with configured query parameters removed, and reads marker
 * parameters in each incoming URL to clear, skip or prune that stack. processUrl is the entry
 * point: it checks the marker strings built from UrlHistory's constants, strips each name in
 * paramNames, pushes the result if shouldRecord allows, tells the listener with the raw URL, then
 * may drop one older entry through removeMatching. removeUrl and removeMatching are synchronized
 * on the instance; processUrl is not, though removeUrl calls it.
 */
package portal.history;

import java.util.Stack;

public class UrlHistoryStack implements UrlHistory {
	/**
	 * Holds cleaned URL strings; index size() - 1 is the most recent entry.
	 */
	public Stack history = null;
	public String basePath;
	/**
	 * Must not be null, because stripParams iterates it on every processUrl call.
	 */
	public String[] paramNames = null;
	public static final String ampHParam = '&' + UrlHistory.hNoParam;
	public static final String qmarkHParam = '?' + UrlHistory.hNoParam;
	public static final String ampFpParam = '&' + UrlHistory.fpParam;
	public static final String qmarkFpParam = '?' + UrlHistory.fpParam;
	public static final String ampFplmParam = '&' + UrlHistory.fplmParam;
	public static final String qmarkFplmParam = '?' + UrlHistory.fplmParam;
	public static final String ampHFParam = '&' + UrlHistory.hFParam;
	public static final String qmarkHFParam = '?' + UrlHistory.hFParam;
	public UrlHistoryListener listener = null;

	public UrlHistoryStack(String basePath, String[] paramNames) {
		history = new Stack();
		this.basePath = basePath;
		this.paramNames = paramNames;
	}

	@Override
	public String processUrl(String rawUrl) {
		// The hF marker clears the history, and shouldRecord then returns true for it, so this URL
		// becomes the only entry.
		if(hasHistoryParam(rawUrl)) {
			history.clear();
		}
		String cleanUrl = stripParams(rawUrl);
		// Markers are checked on rawUrl, because stripping could remove them from cleanUrl.
		if(shouldRecord(rawUrl)) {
			history.push(cleanUrl);
			// Reads the field once, so a reassignment between the null check and the call cannot
			// cause a NullPointerException.
			UrlHistoryListener theListener = listener;

			if(theListener != null) {
				theListener.onUrlPushed(rawUrl);
			}
		}
		if(isRemoveTrigger(rawUrl)) {
			removeMatching(rawUrl);
		}
		return cleanUrl;
	}

	@Override
	public String getBasePath() {
		return basePath;
	}

	@Override
	public synchronized void removeUrl(String url, int maxItems) {
		// With basePath "/Cam", both "list" and "/list" become "/Cam/list".
		if(url != null && !url.startsWith(basePath + "/")) {
			url = basePath + (url.startsWith("/") ? "" : "/") + url;
		}
		int itemsDeleted = 0;

		// A null url keeps only the newest entry: it is popped, the stack is cleared, and it goes
		// back through processUrl. Stack.pop throws EmptyStackException if the history is empty.
		if(url == null) {
			String lastUrl = popUrl();

			clear();
			processUrl(lastUrl);
		} else {
			// If maxItems is 0 or negative, ++itemsDeleted never equals it, so every matching
			// entry is removed.
			for(int i = size() - 1; i >= 0; i--) {
				String currUrl = getUrl(i);
				int currIdx = currUrl.indexOf(url);

				// Together these tests mean that currUrl starts with url.
				if((currIdx == 0)
					&& (url.length() <= currUrl.length())
					&& url.equals(currUrl.substring(0, url.length()))) {
					removeAt(i);
					if(maxItems == ++itemsDeleted) {
						return;
					}
				}
			}
		}
	}

	@Override
	public void clear() {
		history.removeAllElements();
	}

	@Override
	public int size() {
		return history.size();
	}

	@Override
	public String peekUrl() {
		return (String)history.peek();
	}

	@Override
	public String popUrl() {
		return (String)history.pop();
	}

	@Override
	public String getUrl(int i) {
		return (String)history.elementAt(i);
	}

	@Override
	public boolean hasHistoryParam(String url) {
		return url.indexOf(ampHFParam) != -1 || url.indexOf(qmarkHFParam) != -1;
	}

	public final String stripParams(String url) {
		String cleanUrl = url;
		String[] localParamNames = paramNames;

		for(String paramName : localParamNames) {
			cleanUrl = stripParam(cleanUrl, paramName);
		}
		return cleanUrl;
	}

	public boolean shouldRecord(String url) {
		// shouldRecord has a side effect: the fp marker clears the history and the URL is not
		// recorded.
		if (hasHistoryParam(url)) {
			return true;
		}
		if (isClearTrigger(url)) {
			history.clear();
			return false;
		}
		return url.indexOf(".svg") == -1
			&& url.indexOf("goBack") == -1
			&& url.indexOf("bh?") == -1
			&& url.indexOf("bb?") == -1
			&& url.indexOf(".xml") == -1
			&& url.indexOf(ampHParam) == -1
			&& url.indexOf(qmarkHParam) == -1
			&& !url.startsWith("/Cam/NC/")
			&& !url.startsWith("/Cam/lf/");
	}

	public final boolean isClearTrigger(String url) {
		return url.indexOf(ampFpParam) != -1 || url.indexOf(qmarkFpParam) != -1;
	}

	public final boolean isRemoveTrigger(String url) {
		return url.indexOf(ampFplmParam) != -1 || url.indexOf(qmarkFplmParam) != -1;
	}

	public void removeAt(int i) {
		history.removeElementAt(i);
	}

	/**
	 * Removes only the first param=value pair, trying the '&' form before the '?' form. Stripping
	 * p from "a?p=2&y=3" gives "a&y=3", and the step below turns that into "a?y=3".
	 */
	public final String stripParam(String url, String param) {
		String wipedUrl = url;
		String paramStr = param + "=";
		String qParam = '?' + paramStr;
		int pos = wipedUrl.indexOf('&' + paramStr);

		if(pos == -1) {
			pos = wipedUrl.indexOf(qParam);
		}
		if(pos != -1) {
			// The search starts past "p=" plus the leading '&' or '?', so it finds the separator
			// after the value.
			int nextParam = wipedUrl.indexOf("&", pos + paramStr.length() + 1);

			if(nextParam == -1) {
				wipedUrl = wipedUrl.substring(0, pos);
			} else {
				wipedUrl = wipedUrl.substring(0, pos) + wipedUrl.substring(nextParam, wipedUrl.length());
			}
			pos = wipedUrl.indexOf("&");
			if((wipedUrl.indexOf("?") == -1) && (pos != -1)) {// if no '?' is found
				String preQMark = wipedUrl.substring(0, pos);
				String postQMark = wipedUrl.substring(pos + 1);

				wipedUrl = preQMark + '?' + postQMark;// then add a - removed - '?'
			}
		}
		return wipedUrl;
	}

	/**
	 * Drops the newest older entry that starts with baseUrl. For a URL already under basePath,
	 * only its path before '?' is matched.
	 */
	public synchronized void removeMatching(String baseUrl) {
		if(baseUrl == null || baseUrl.length() == 0) {
			return;
		}
		String fullUrl;

		if(baseUrl.startsWith(basePath)) {
			fullUrl = baseUrl;
		} else {
			fullUrl = basePath + "/" + baseUrl;
		}
		if(baseUrl.startsWith(basePath)) {
			int paramIdx = fullUrl.indexOf("?");

			if(paramIdx != -1) {
				fullUrl = fullUrl.substring(0, paramIdx);
			}
		}
		// Starts at size() - 2 to skip the newest entry, which processUrl may just have pushed.
		// The loop breaks after the first removal.
		for(int i = size() - 2; i >= 0; i--) {
			String historyUrl = getUrl(i);
			int foundIdx = historyUrl.indexOf(fullUrl);

			if(foundIdx == 0) {
				removeAt(i);
				break;
			}
		}
	}
}
