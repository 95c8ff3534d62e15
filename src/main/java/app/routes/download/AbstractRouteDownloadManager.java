/*
 * Runs route downloads and deletions on their own threads and reports results to the UI.
 * startDownload creates a DownloadNotification and a CRC-based updater, then runs a DownloadTask
 * on a new thread; deleteRoute does the same with a DeleteTask. Worker threads post dialogs,
 * toasts and WebView JavaScript navigation through the Handler. Download state lives in static
 * concurrent collections shared by every instance and thread. startDownload2 must run first,
 * because it sets the directories, server settings, context, WebView and handler that the tasks
 * read.
 */
package app.routes.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import app.map.render.Translator;
import app.thumb.compute.ThumbnailWorkerApi;
import app.update.Updater;
import app.update.manifest.FileEntry;
import app.update.manifest.ManifestParser;
import portal.history.UrlHistory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRouteDownloadManager implements
		RoutesDownloader {
	/**
	 * Removes a route on a worker thread while a progress dialog is shown, then sends the WebView
	 * back to the subclass's page.
	 */
	public final class DeleteTask implements Runnable {

		public final RoutesCleaner routeStore;
		public String routeId;
		public String destinationId;

		public DeleteTask(RoutesCleaner routeStore, String routeId,
				String destinationId) {
			this.routeStore = routeStore;
			this.routeId = routeId;
			this.destinationId = destinationId;
		}

		@Override
		public void run() {
			// The dialog is posted to the handler, so removeRoute below may start before the
			// dialog appears.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					progressDialog = ProgressDialog.show(
							context,
							Translator
							.translate("DeletingDialog.title"), Translator
							.translate("DeletingDialog.message"),
							true);
					
				}
			});
			routeStore.removeRoute(this.routeId);
			downloadedRoutes.remove(this.routeId);
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Both runnables go to the same handler in order, so the one that assigns
					// progressDialog has run by the time this one runs.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					String url = getJsUrl();
					if (url != null) {
						if (destinationId != null && destinationId.length() != 0) {
							// Uses '&' when the URL already has a query, otherwise '?':
							// "page.html" becomes "page.html?destinationId=…", and "page.html?a=1"
							// becomes "page.html?a=1&destinationId=…".
							url = ((url.indexOf('?') != -1) ? url + '&'
									: url + '?');
							url += "destinationId=" + jsStringChars(destinationId);
						}
						// destinationId has already gone through jsStringChars, so its characters
						// stay inside the single-quoted JavaScript literal.
						webView.loadUrl("javascript:jsGo.go('" + url + "')");
						
					}
				}
			});
		}
	}

	/**
	 * Runs one Updater on its own thread and records the outcome in the shared sets, a toast and
	 * the route's notification.
	 */
	public final class DownloadTask implements Runnable {
		public final Updater job;

		public String routeId;
		public String routeName;

		public DownloadTask(Updater job, String routeId, String routeName) {
			this.job = job;
			this.routeId = routeId;
			this.routeName =routeName;
		}

		// results 0 and 3 mean a successful update
		public final String buildStatusMessage(int result, String name) {
			// Builds, for example, "Paris : " followed by the translated success or failure text.
			final String message = name
					+ " : "
					+ (((result == 0) || (result == 3)) ? Translator
							.translate("download.downloadOk") : Translator
							.translate("download.downloadKo"));
			return message;
		}

		public final void notifyResult(int result, final DownloadNotification downloadNotification) {
			// Needs at least two history entries. The newest URL, minus the base path and the one
			// character after it, must contain the route prefix plus this routeId. Only then is
			// the WebView sent back to the route page.
			if (listener != null
					&& listener.size() > 1
					&& listener
							.getUrl(listener.size() - 1)
							.substring(listener.getBasePath().length() + 1)
							.contains(AbstractRouteDownloadManager.this.getRouteUrlPrefix() + this.routeId)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:jsGo.go('"
								+ getRouteUrlPrefix() + jsStringChars(DownloadTask.this.routeId)
								+ "')");
					}
				});
			}
			// A success shows iconId; any other result shows the platform's error icon.
			downloadNotification.showFinished(
					(((result == 0)
							|| (result == 3)) ? iconId
									: android.R.drawable.stat_notify_error), this.buildStatusMessage(
											result, routeName));
		}

		@Override
		public void run() {
			// The id stays in downloadingRoutes only while performUpdate runs, and isDownloading
			// reads exactly that window.
			downloadingRoutes.add(this.routeId);
			final int result = this.job.performUpdate();
			
			downloadingRoutes.remove(this.routeId);
			pendingTasks.remove(this.routeId);
			final String message = buildStatusMessage(result, routeName);
			if ((result == 0) || (result == 3)) {
				markDownloaded(this.routeId,this.routeName);
			}

			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, message,
							Toast.LENGTH_LONG).show();
				}
			});

			// The routeDownloads entry is left in place, so the progress getters keep returning
			// its last values after the download ends.
			notifyResult(result,routeDownloads.get(routeId));


			if (progressCallback != null)
				progressCallback.start2();
		}
	}

	public Handler handler;
	public ThumbnailWorkerApi progressCallback;
	
	public WebView webView;
	public UrlHistory listener;
	public int iconId;

	/**
	 * Static and backed by a ConcurrentHashMap, so download threads and every manager instance
	 * share one thread-safe set.
	 */
	public static Set<String> downloadingRoutes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public static Set<String> downloadedRoutes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	public static String downloadDir;
	public static String basePath;

	public String serverUrl;
	public String routesDir;
	public String storageUrl;
	public String cacheDir;
	public String appKey;

	/**
	 * Holds one notification per route id; startDownload replaces any earlier entry for the same
	 * id.
	 */
	public static Map<String,DownloadNotification> routeDownloads = new ConcurrentHashMap<String, DownloadNotification>();
	public static Map<String,Runnable> pendingTasks = new ConcurrentHashMap<String, Runnable>();
	public String profileId;

	public Context context;


	public ProgressDialog progressDialog;

	@Override
	public void cancelAll() {
		// Only cancels each notification; no thread is stopped and no map entry is removed.
		for (Map.Entry<String, DownloadNotification> task : routeDownloads.entrySet()) {
			task.getValue().cancelNotification();
		}
	}

	@Override
	public void startDownload2(String basePath2, String downloadDir,
			String serverUrl, String routesDir, String storageUrl,
			String cacheDir, String appKey, Context context, String profileId,
			WebView webView, UrlHistory listener, int iconId, Handler handler,ThumbnailWorkerApi progressCallback) {
		AbstractRouteDownloadManager.basePath = basePath2;
		AbstractRouteDownloadManager.downloadDir = downloadDir;

		File downloadPathFile = new File(AbstractRouteDownloadManager.downloadDir);
		if (downloadPathFile.exists()) {
			String[] downloadedFiles = downloadPathFile.list();
			if (downloadedFiles != null) {
				// Each file name minus its last seven characters becomes a route id, so
				// "route42abcdefg" gives "route42". A name shorter than seven characters makes
				// substring throw.
				for (String downloadedFileName : downloadedFiles) {
					AbstractRouteDownloadManager.downloadedRoutes
							.add(downloadedFileName.substring(0,downloadedFileName.length()-7));
				}
			}
		} else {
			// A newly created directory registers no routes.
			downloadPathFile.mkdirs();
		}

		this.serverUrl = serverUrl;
		this.routesDir = routesDir;
		this.storageUrl = storageUrl;
		this.cacheDir = cacheDir;
		this.appKey = appKey;
		this.profileId = profileId;

		this.context = context;
		this.webView = webView;
		this.listener = listener;
		this.iconId = iconId;
		this.handler = handler;
		this.progressCallback=progressCallback;
	}

	@Override
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public String[] listRoutes() {
		return AbstractRouteDownloadManager.downloadedRoutes
				.toArray(new String[AbstractRouteDownloadManager.downloadedRoutes
				    .size()]);
	}
	
	@Override
	public String getDownloadStatus(String routeId) {
		final long routeSize = getMissingBytes(routeId);
		// getMissingBytes returns -1 when the CRC file can't be read, which shows here as "?".
		return (routeSize == -1) ? "?" : formatSize(routeSize, true);
	}

	@Override
	public boolean isDownloading(String routeId) {
		return downloadingRoutes.contains(routeId);
	}

	@Override
	public String getDownloadProgressMega(String routeId) {
		DownloadNotification notification = routeDownloads.get(routeId);
		return (notification == null) ? "?" : formatSize(notification
				.getDoneBytes(), false);
	}

	@Override
	public String getDownloadProgressPercent(String routeId) {
		DownloadNotification notification = routeDownloads.get(routeId);
		// The percentage is floored, so 42.9 gives "42".
		return (notification == null) ? "?" : Integer.toString((int) Math
				.floor(notification.getPercent()));
	}

	@Override
	public void setListener(UrlHistory listener) {
		this.listener = listener;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;

	}

	@Override
	public boolean isRouteDownloaded(String routeId) {
		return downloadedRoutes.contains(routeId);
	}

	@Override
	public void deleteRoute(String routeId, String destinationId) {
		// The cleaner is given a snapshot of the ids downloaded at this moment.
		RoutesCleaner route = new RoutesCleaner(routesDir,appKey,listRoutes());
		DeleteTask deleter = new DeleteTask(route, routeId, destinationId);
		Thread delete = new Thread(deleter, routeId + " remover");
		delete.start();
		
	}

	@Override
	public void startDownload(String routeId,String routeName) {
		DownloadNotification notification = new DownloadNotification(routeId,routeName,
				profileId, cacheDir, this.context);
		AbstractRouteDownloadManager.routeDownloads.put(routeId, notification);

		RoutesCrcDownloader routeCrcDownloader = new RoutesCrcDownloader(
				this.serverUrl, this.routesDir, this.storageUrl, this.appKey,
				notification, downloadDir, routeId, Translator.getLocale()
						.getLanguage());
		DownloadTask downloadTask = new DownloadTask(routeCrcDownloader,
				routeId,routeName);

		Thread downloadThread = new Thread(downloadTask, routeId
				+ " downloader");
		downloadThread.start();

		// The task is registered after its thread starts.
		pendingTasks.put(routeId, downloadTask);
	}

	/**
	 * Split a byte size into its 1024-based parts and give back the
	 * megabyte part
	 *
	 * @param bytes
	 *            The amount of bytes
	 * @param translate append the unit or not
	 * @return The megabyte part, followed by its unit if asked
	 */
	public final String formatSize(long bytes, boolean translate) {
		// Worked example for 5,000,000 bytes: parts[0]=576 and 4882 remain; the loop continues,
		// giving parts[1]=786 with 4 remaining; parts[2]=4, so the result is "4 Mo". Below
		// 1,048,576 bytes the loop stops after one pass and parts[2] stays 0, giving "0".
		String[] units = { "o", "Ko", "Mo", "Go", "To" };
		long[] parts = new long[units.length];
		int unitIdx = 0;
		long remaining = bytes;
		do {
			parts[unitIdx] = remaining % 1024;
			remaining /= 1024;
			unitIdx++;
		} while (remaining >= 1024 && unitIdx < units.length);
		parts[unitIdx] = remaining;
		return Long.toString(parts[2]) + (translate ? " " + units[2] : "");
	}

	public abstract String getRouteUrlPrefix();

	/**
	 * Evaluate the number of bytes missing to download a route
	 */
	public long getMissingBytes(String routeName) {
		// Reads, for example, basePath + "route7-FR.CRC", using the upper-cased locale language.
		final File uptodateFile = new File(basePath + routeName + '-'
				+ Translator.getLocale().getLanguage().toUpperCase() + ".CRC");
		try {
			Map<String, FileEntry> serverFileEntries = new ManifestParser()
					.parseEntries(null, new FileInputStream(uptodateFile), true);
			// Counting the local files
			long missingBytes = 0;
			for (String name : serverFileEntries.keySet()) {
				final FileEntry serverFileEntry = serverFileEntries
						.get(name);
				final File localFile = new File(routesDir, name);
				// A listed file counts as missing when it is absent or when its length differs
				// from the entry's timestamp field. That field's value is then added as bytes.
				if (!localFile.exists()
						|| (localFile.length() != serverFileEntry.timestamp)) {
					missingBytes += serverFileEntry.timestamp;
				}
			}
			return missingBytes;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public abstract String getJsUrl( );

	private static String jsStringChars(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}

	/**
	 * Adds only the id to the shared set that listRoutes and isRouteDownloaded read.
	 */
	public void markDownloaded(String routeId, String routeName) {
		downloadedRoutes.add(routeId);
	}
}
