/*
 * Static helpers for the UrlHistory kept in the session attribute URL_HISTORY: they fetch, store,
 * clear and trim it, and buildUrl pops recent entries to produce a relative URL. buildUrl strips
 * pushed=, refreshes the TS timestamp, ensures gb=1 and merges caller parameters, using encodeUrl
 * on the popped part.
 */
package portal.history;

import com.app.cache.Diaporama;
import app.session.Registrar;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * just some static methods to work with history
 *
 */
public final class UrlHistoryUtils {
	public static String homePagePath = "/getHomePage";
	public static String gbQuery = "?gb=1";
	public static String gbParam = "&gb=1";
	public static String[] stripParamNames = new String[] { "h", "gb", "TS" };

	/**
	 * Publishes a copy one slot longer rather than growing the array in place, so holders of the
	 * old array keep the old contents; duplicates are not checked.
	 */
	public static void addStripParam(String paramName) {
		String[] arr = stripParamNames;
		int nLen = arr.length;

		arr = Arrays.copyOf(arr, nLen + 1);
		stripParamNames = arr;
		arr[arr.length - 1] = paramName;
	}

	public static void clearHistory(Registrar registrar) {
		UrlHistory history = getHistory(registrar);

		history.clear();
	}

	public static void removeUrl(Registrar registrar, String url) {
		removeUrlCount(registrar, url, 1);
	}

	public static void removeUrlCount(Registrar registrar, String url, int count) {
		UrlHistory history = getHistory(registrar);

		history.removeUrl(url, count);
	}

	public static UrlHistory getHistory(Registrar registrar) {
		return (UrlHistory)registrar.getAttribute("URL_HISTORY");
	}

	public static String buildUrl(UrlHistory history, Map queryParams) {
		String builtUrl;

		// Entries are popped only inside this lock on the history, so concurrent builds cannot
		// take the same entries.
		synchronized(history) {
			if(history.size() > 0) {
				String url = history.popUrl();

				// An entry failing hasHistoryParam is dropped and the next one popped; with none
				// left, the home page with a fresh TS is used.
				if(!history.hasHistoryParam(url)) {
					if(history.size() >= 1) {
						url = history.popUrl();
					} else if(history.size() == 1) {
						url = history.peekUrl();
					} else {
						url = history.getBasePath() + homePagePath + "?TS="
								+ System.currentTimeMillis();
					}
				}
				// Makes the entry relative to the base path, e.g. base /ctx and /ctx/page?x=1 give
				// ./page?x=1.
				String relevantPortionOfUrl = url.substring(history.getBasePath().length());

				relevantPortionOfUrl = "." + relevantPortionOfUrl;
				// Cuts pushed= up to the next '&' or the end, then drops a trailing '?', so
				// ./p?pushed=1 becomes ./p.
				int idx = relevantPortionOfUrl.indexOf("pushed=");

				if(idx != -1) {
					String after = relevantPortionOfUrl.substring(idx + 1);
					int next = after.indexOf("&");// end of pushed=s
					String rest;

					if(next != -1) {
						rest = after.substring(next);
					} else {
						rest = "";
					}
					relevantPortionOfUrl = relevantPortionOfUrl.substring(0, idx) + rest;
					if(relevantPortionOfUrl.endsWith("?")) {
						relevantPortionOfUrl =
							relevantPortionOfUrl.substring(0, relevantPortionOfUrl.length() - 1);
					}
				}
				long current = System.currentTimeMillis();
				int timestampIdx = relevantPortionOfUrl.indexOf("&TS=");

				if(timestampIdx == -1) {
					timestampIdx = relevantPortionOfUrl.indexOf("?TS=");
				}
				if(timestampIdx != -1) {
					String after = relevantPortionOfUrl.substring(timestampIdx + 1);
					int next = after.indexOf("&");
					String rest;

					if(next != -1) {
						rest = after.substring(next);
					} else {
						rest = "";
					}
					// Keeping four characters from the separator retains &TS= or ?TS=, so
					// ./p?a=1&TS=100&b=2 becomes ./p?a=1&TS=<now>&b=2.
					relevantPortionOfUrl = relevantPortionOfUrl
							.substring(0, timestampIdx + 4 /* TS  */) + current
							+ rest;
				} else {
					relevantPortionOfUrl = relevantPortionOfUrl + ((relevantPortionOfUrl.indexOf('?')
							!= -1)
									? '&'
									: '?')
							+ "TS=" + current;
				}
				builtUrl = encodeUrl(relevantPortionOfUrl);
			} else {
				builtUrl = history.getBasePath() + homePagePath + "?TS=" + System.currentTimeMillis();
			}
		}
		String result = builtUrl;

		// Appended with '&' when absent, even to the home-page URL built for an empty history.
		if((result.indexOf(gbQuery) == -1) && (result.indexOf(gbParam) == -1)) {
			result += gbParam;
		}
		if(queryParams != null && queryParams.size() != 0) {
			Iterator params = queryParams.keySet().iterator();

			while(params.hasNext()) {
				String paramToAdd = (String)params.next();
				String value = (String)queryParams.get(paramToAdd);

				if(("h".equals(paramToAdd)) && UrlHistory.noParam.equals(value)) {
					continue;// always refuse h=no
				}
				int fpIdx = result.indexOf("&" + paramToAdd + "=");

				if(fpIdx == -1) {
					fpIdx = result.indexOf("?" + paramToAdd + "=");
				}
				// fpIdx moves past the separator to the name; the prefix through '=' gets the new
				// value and the text from the next '&' is kept, e.g. ./p?a=1&b=2 with a=9 gives
				// ./p?a=9&b=2. Only the first occurrence changes.
				if(fpIdx != -1) {// replace existing parameters
					fpIdx++;
					String after = result.substring(fpIdx + 1);
					int next = after.indexOf("&");
					String rest = "";
					String param = result.substring(0, fpIdx + paramToAdd.length() + 1) + value;

					if(next != -1) {
						rest = after.substring(next);
					}
					result = param + rest;
				} else {// or add new one
					result += ((result.indexOf('?') != -1) ? '&' : '?') + paramToAdd + '=' + value;
				}
			}
		}
		return result;
	}

	public static String getLastUrl(Registrar registrar) {
		Diaporama history = getHistory(registrar);

		if(history.size() < 1) {
			return null;
		}
		return history.getUrl(history.size() - 1);
	}

	/**
	 * URL-encode '+' and '#' characters (and only them)
	 */
	public static String encodeUrl(String url) {
		StringBuffer result = new StringBuffer(url.length());

		result.append(url);
		int idx = 0;

		// Each pass rescans from the start; the loops end because the replacements contain no '+'
		// or '#'.
		while((idx = result.indexOf("+")) != -1) {
			result.replace(idx, idx + 1, "%2B");
		}
		idx = 0;
		while((idx = result.indexOf("#")) != -1) {
			result.replace(idx, idx + 1, "%23");
		}
		return result.toString();
	}

	public static void setHistory(Registrar registrar, UrlHistory history) {
		registrar.setAttribute("URL_HISTORY", history);
	}
}
