package com.briravio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.font.FontInitTask;
import app.font.FontSizeController;
import app.startup.HistoryInitializer;
import app.map.render.Translator;
import app.map.camera.MapCameraControl;
import app.camera.AbstractGpsTracker;
import app.camera.AppConfig;
import app.camera.AudioVibrationPlayer;
import app.camera.LocalPortChecker;
import app.camera.LocationSource;
import app.camera.ListenerBinder;
import app.camera.ProgressHolder;
import app.camera.SocketBridge;
import app.camera.SwipeTouchListener;
import c.a.a.playback.PlaybackControl;
import app.gl.view.GlesFrameLayout;
import app.gl.view.GlesSurfaceView;
import app.gl.view.PrefixedViewProvider;
import app.gl.view.SvgDocument;
import app.gl.view.SvgElement;
import portal.config.GeoTransformerContext;
import portal.config.ParamKeys;
import portal.config.PathConfig;
import portal.config.PortalConfig;
import portal.history.UrlHistory;
import portal.history.UrlHistoryUtils;
import portal.ids.IdGenerator;
import portal.init.PortalInitializer;
import portal.init.PortalKeys;
import app.location.gps.GpsLocationTracker;
import app.location.gps.LocationProvider;
import app.geometry.shape.BoundingBox;
import app.feed.model.IfoisReader;
import app.render.data.LayerType;
import app.resource.file.RootPair;
import app.resource.file.SimpleRootPair;
import app.editor.base.AbstractSearchController;
import cache.RequestParams;
import cache.probe.CacheLogger;
import c.a.t.log.ConsoleLogger;
import c.a.t.log.Logger;
import c.a.t.server.RequestHandler;
import app.session.SessionListener;
import app.session.SessionEvent;
import app.session.Registrar;

import com.briravio.android.gles.AGlesRenderer;
import com.briravio.android.gles.GlesMapRenderer;
import com.briravio.android.noConnexion.NoConnexionDialog;
import com.briravio.font.FontManager;
import com.briravio.portal.geotransform.IGeoTransformer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class APlayer extends Activity implements ListenerBinder.PlayerListener, AGlesRenderer.RendererCloser, ProgressHolder, MapCameraControl, LocationSource.LocationListener2
{
	public static LocationSource.LocationListener2.SubscriptionCanceler subscriptionCanceler;

	public static AppConfig settings;

	public static SocketBridge mapLoader;

	public static LocationSource mapSession;

	public static RootPair assetResolver;

	public static PlaybackControl backgroundSuspender;

	public static PlaybackSuspender playbackTracker;

	public static UrlHistory history;

	public static boolean homePageLoaded;

	public static boolean initDone;

	public static Handler urlHandler;

	public static JSPageChanger pageChanger;

	public static GLMapViewSync glSync;

	public static String currentMapType;

	public static RequestHandler requestQueue;

	public static final PortalConfig.Key pageChangerKey = new PortalConfig.Key();

	public static PageChangerProvider pageChangerProvider = new PageChangerProvider()
		{
			@Override
			public JSPageChanger getPageChanger()
			{
				return APlayer.pageChanger;
			}
		};

	public static int pendingActivityRequest = -1;

	public static boolean resumeEnabled = true;

	public static long lastPushedTimestamp = -1L;

	public static boolean urlLoadingEnabled = true;

	public static final int videoRequestCode = IdGenerator.nextId();

	public static final int alternateRequestCode = IdGenerator.nextId();

	public static boolean compassEnabled = false;

	public static boolean focusEnabled = false;

	// Number of alerts played during the last seconds; the back key is ignored while it is not zero
	public static int activeAlertCount = 0;

	public static SubscriptionHolder subscriptionHolder = new SubscriptionHolder();

	public FrameLayout rootLayout;

	public View loadingView;

	public RelativeLayout mapContainer;

	public WebView webView;

	public JsSoundPlayer soundPlayer;

	public JsVideoPlayer videoPlayer;

	public View mapView;

	public GlesMapRenderer mapRenderer;

	public Handler initHandler;

	public ProgressBar progressBar;

	public Handler uiHandler;

	public long lastNavigationTime;

	public PowerManager.WakeLock pushWakeLock;

	public PowerManager.WakeLock cpuWakeLock;

	public PowerManager.WakeLock mediaWakeLock;

	public Animation backAnimation;

	public Animation navigationAnimation;

	public SwipeTouchListener gestureListener;

	public GlesFrameLayout overlayView = null;

	public boolean arOrientationActive = false;

	public boolean noFixShown = false;

	public boolean noGpsShown = false;

	public boolean notInAreaShown = false;

	public boolean windowShown = false;

	public boolean overlayShown = false;

	public NoConnexionDialog noConnexionDialog = null;

	public boolean layoutInitialized = false;

	public ArrayList<UrlListener> urlListeners = null;

	public boolean resumeRequested = false;

	public FontSizeController fontSizeController = null;

	public final AtomicBoolean mapReady = new AtomicBoolean(false);

	public MapManagerJS mapManager = null;

	public boolean stopRequested = false;

	public boolean destroyRequested = false;



	public static void hideLoadingView(final APlayer player)
	{
		player.hideLoadingView();
	}



	public static Handler getInitHandler(final APlayer player)
	{
		return player.initHandler;
	}



	public static GlesFrameLayout getOverlayView(final APlayer player)
	{
		return player.overlayView;
	}



	public static long setLastNavigationTime(final APlayer player, final long lastNavigationTime)
	{
		player.lastNavigationTime = lastNavigationTime;
		return lastNavigationTime;
	}



	public static Handler getUrlHandler()
	{
		return urlHandler;
	}



	public static boolean canCall(final APlayer player)
	{
		return player.hasTelephonyFeature();
	}



	public static Intent buildEmailIntent(final Context context, final String to, final String subject, final String body, final String cc)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);

		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });

		intent.putExtra(Intent.EXTRA_TEXT, body);

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		intent.putExtra(Intent.EXTRA_CC, cc);

		intent.setType("message/rfc822");

		return intent;
	}



	public static View getMapView(final APlayer player)
	{
		return player.mapView;
	}



	public static ProgressBar getProgressBar(final APlayer player)
	{
		return player.progressBar;
	}



	/**
	 * This method return the resourceId of the exit dialog layout
	 */
	public int getExitDialogLayoutId()
	{
		return -1;
	}



	public void onGestureMove()
	{
	}



	public abstract Class<?> getVideoActivityClass();



	public void onGestureEnd()
	{
	}



	public abstract int getMainLayoutId();



	public void onGestureStart()
	{
	}



	public LocationSource createMapSession(final ListenerBinder.PlayerListener listener)
	{
		return new AbstractGpsTracker()
			{
				@Override
				public LocationSource.Transformers getTransformers()
				{
					return APlayer.this.createSessionCallback();
				}
			};
	}



	public void onGestureCancel()
	{
	}



	public float getMapDpiRatio()
	{
		final String sScreenRatio = settings.getProperty("MapDPIRatio");
		float DpiRatio = 1.0f;

		if (sScreenRatio != null && sScreenRatio.length() != 0)
		{
			try
			{
				DpiRatio = Float.parseFloat(sScreenRatio);
			}
			catch (final NumberFormatException e)
			{
			}
		}
		return DpiRatio;
	}



	public void onPageUnload()
	{
	}



	public boolean isMapReady()
	{
		return mapReady.get();
	}



	public void pauseSound()
	{
		if (soundPlayer != null)
		{
			soundPlayer.pause();
		}
	}



	public PowerManager.WakeLock createScreenWakeLock(final PowerManager powerManager)
	{
		PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getPackageName());
		wl.setReferenceCounted(false);
		wl.acquire(120000);
		return wl;
	}



	public abstract GlesFrameLayout createOverlayView();



	public void exitApp()
	{
		if (mapSession != null)
		{
			mapSession.stop();
			mapSession = null;
		}
		if (mapLoader != null)
		{
			mapLoader.stop();
			mapLoader = null;
		}
		finish();
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}



	public PowerManager.WakeLock createCpuWakeLock(final PowerManager powerManager)
	{
		PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getPackageName() + "CPU");
		wl.setReferenceCounted(false);
		wl.acquire();
		return wl;
	}



	public GlesMapRenderer createMapRenderer()
	{
		return new GlesMapRenderer();
	}



	public void stopAndReleaseSound()
	{
		if (soundPlayer != null)
		{
			soundPlayer.stop();
			soundPlayer.release();
		}
	}



	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void putInitParams(final Map table)
	{
		table.put("ifoiFactoryClassName", getIfoiFactoryClassName());
		table.put("packageName", getPackageName());
	}



	public abstract int getLocationMessageId();



	public final void hideLoadingView()
	{
		if (loadingView != null && rootLayout.indexOfChild(loadingView) >= 0)
		{
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(200);
			loadingView.startAnimation(animation);
			rootLayout.removeView(loadingView);
			loadingView = null;
		}
	}



	public void registerJsInterfaces()
	{
		videoPlayer = createVideoPlayer();
		if (videoPlayer != null)
		{
			webView.addJavascriptInterface(videoPlayer, "videoPlayer");
		}

		soundPlayer = createSoundPlayer();
		if (soundPlayer != null)
		{
			webView.addJavascriptInterface(soundPlayer, "jsSoundPlayer");
		}

		pageChanger = createPageChanger();
		if (pageChanger != null)
		{
			webView.addJavascriptInterface(pageChanger, "jsGo");
		}

		glSync = createGlSync();
		if (glSync != null)
		{
			webView.addJavascriptInterface(glSync, "glesSync");
		}

		noConnexionDialog = createNoConnexionDialog();
		if (noConnexionDialog != null)
		{
			webView.addJavascriptInterface(noConnexionDialog, "noConnexionDialog");
		}

		mapManager = createMapManager();
		if (mapManager != null)
		{
			webView.addJavascriptInterface(mapManager, "mapManager");
		}

		final FontManager fontManager = createFontManager();
		fontSizeController = fontManager;
		if (fontManager != null)
		{
			webView.addJavascriptInterface(fontManager, "fontManager");
		}
		if (isJsLoggerEnabled())
		{
			webView.addJavascriptInterface(createJsLogger(), "jsLogger");
		}

		playbackTracker = new PlaybackSuspender();
	}



	public int getOptionsMenuId()
	{
		return -1;
	}



	public void resumeCurrentPage()
	{
		boolean resume = resumeRequested;
		resumeRequested = false;
		String url = getTargetIfoiFromIntent();
		if (url == null)
		{
			url = getLastPageUrl();
		}
		else
		{
			resume = true;
		}
		if (url != null)
		{
			String params = null;
			if (url.indexOf("onresume=1") == -1)
			{
				params = "onresume=1&" + UrlHistory.hNoParam;
			}
			if (resumeEnabled)
			{
				// A pushed page opened less than two seconds ago is not reloaded
				if (lastPushedTimestamp != -1L && System.currentTimeMillis() - lastPushedTimestamp < 2000L)
				{
					return;
				}
				if (isMapUrl(url) || resume)
				{
					notifyUrlListeners(resolveUrl(url, params, false));
				}
			}
			else
			{
				resumeEnabled = true;
			}
		}
	}



	public void addMapViewToContainer()
	{
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(2, 2);
		mapContainer.addView(mapView, params);
	}



	public int getDefaultOrientation()
	{
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}



	public void onSettingsLoaded(AppConfig settings)
	{
	}



	public void showWebView()
	{
		if (rootLayout.indexOfChild(webView) == -1)
		{
			rootLayout.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			setContentView(rootLayout);
		}
	}



	public SessionListener[] createPlugins()
	{
		final SessionListener coreComponents = new SessionListener()
			{
				@Override
				public void handle(SessionEvent ctx)
				{
					final Registrar sess = ctx.getStore();

					final GeoTransformerContext transformerSession = new GeoTransformerContext(getCurrentMapInfo(), new GeoTransformerContext.Marker()
						{
						}, new GeoTransformerContext.GeoTransformerProvider()
						{
							@Override
							public IGeoTransformer getGeoTransformer()
							{
								return APlayer.this.getGeoTransformer();
							}
						})
						{
							@SuppressWarnings({ "rawtypes", "unchecked" })
							@Override
							public void load(Map params, String host, InputStream artworkStream, String viewportFormat, String sessionId) throws PortalConfig.ConfigException
							{
								final Map initParams = params == null ? new HashMap() : params;
								putInitParams(initParams);
								super.load(initParams, host, artworkStream, viewportFormat, sessionId);
								onSessionCreated(this);
							}
						};
					sess.setAttribute(PortalConfig.defaultValue, transformerSession);
				}
			};
		final SessionListener historyPlugin = createHistoryPlugin();
		final FontInitTask fontPlugin = new FontInitTask()
			{
				@Override
				public FontSizeController createFontSizeController(Registrar sess)
				{
					return fontSizeController;
				}
			};
		return new SessionListener[] { coreComponents, historyPlugin, createSessionPlugin(), fontPlugin };
	}



	public void setPendingActivityRequest(final int pendingRequest)
	{
		pendingActivityRequest = pendingRequest;
	}



	public void onSessionCreated(PortalConfig portalSession)
	{
	}



	public String getPreviousPage()
	{
		final UrlHistory current = history;
		if (current != null && current.size() != 1)
		{
			return history.getUrl(history.size() - 2).substring(history.getBasePath().length() + 1);
		}
		return null;
	}



	public void setMapReady(boolean readyValue)
	{
		mapReady.set(readyValue);
	}



	public final void showLocationSettingsDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getLocationMessageId()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int id)
				{
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1238755);
				}
			});
		builder.create().show();
	}



	public abstract int getProgressBarId();



	public boolean initMapSession(final LocalPortChecker lpc)
	{
		final RequestParams sess = getConfig().createRequest();
		assetResolver = new SimpleRootPair();
		configureServer(sess);
		if (sess.layout == null)
		{
			return false;
		}

		final SessionListener[] componentRegistrar = createPlugins();
		CacheLogger.setInstance(new CacheLogger.NoOpCacheLogger(), null);

		return lpc.check(sess, componentRegistrar);
	}



	public final void notifyUrlListeners(final String canonicalUrl)
	{
		final ArrayList<UrlListener> listeners = urlListeners;
		if (listeners != null && listeners.size() != 0)
		{
			for (UrlListener listener : urlListeners)
			{
				listener.onUrlChanged(canonicalUrl);
			}
		}
	}



	public abstract int getSplashLayoutId();



	public void showMapView()
	{
		mapView.setVisibility(View.VISIBLE);
	}



	public void centerOnUserPositionWhenReady()
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					// Waits until the renderer has finished its initialisation
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.centerOnUserPosition();
				}
			};

		new Thread(runnable).start();
	}



	public IGeoTransformer getGeoTransformer()
	{
		final LocationSource session2 = mapSession;
		if (session2 != null)
		{
			return session2.getGeoTransformer();
		}
		return null;
	}



	public void releaseSoundPlayer()
	{
		if (soundPlayer != null)
		{
			soundPlayer.stop();
			soundPlayer.release();
		}
	}



	public void hideOverlay()
	{
		final GlesFrameLayout overlay = overlayView;
		if (overlay != null)
		{
			overlay.onHide();
			rootLayout.removeView(overlayView);
			overlayView = null;
			overlayShown = false;
		}
	}



	public SessionListener createSessionPlugin()
	{
		return new MapSessionPlugin();
	}



	public boolean shouldPromptGps()
	{
		return false;
	}



	public synchronized void removeMapView()
	{
		final View view = mapView;
		if (view != null)
		{
			final GlesMapRenderer r = mapRenderer;
			mapView = null;
			setMapReady(false);
			mapRenderer = null;
			if (r != null)
			{
				r.onHideWindow(APlayer.this);
				r.onStop();
			}
			if (view instanceof GlesSurfaceView)
			{
				((GlesSurfaceView) view).onPause();
			}
			mapContainer.removeView(view);
			rootLayout.removeView(mapContainer);
			mapContainer = null;
			windowShown = false;
		}
	}



	public float getSvgNoZoomRatio()
	{
		final String sNoZoom = settings.getProperty("SVGNoZoomRatio");
		float noZoom = 2.0f;

		if (sNoZoom != null && sNoZoom.length() != 0)
		{
			try
			{
				noZoom = Float.parseFloat(sNoZoom);
			}
			catch (final NumberFormatException e)
			{
			}
		}
		return noZoom;
	}



	public void updateLocationStatus(final int gpsHealth)
	{
		final AGlesRenderer renderer = mapRenderer;
		if (renderer != null)
		{
			final SvgDocument doc = renderer.getInterfaceDocument(currentMapType);
			if (doc != null)
			{
				if (gpsHealth == 0)
				{
					boolean isGpsProviderAvailable = true;
					final LocationProvider locationProvider = getCurrentMapInfo();
					if (locationProvider instanceof GpsLocationTracker ? !((GpsLocationTracker) locationProvider).isGpsEnabled() : locationProvider == null)
					{
						isGpsProviderAvailable = false;
					}

					if (isGpsProviderAvailable == noGpsShown)
					{
						noGpsShown = setElementVisible(doc, "no_gps_available", !isGpsProviderAvailable);
					}

					if (isGpsProviderAvailable != noFixShown)
					{
						noFixShown = setElementVisible(doc, "no_fix", isGpsProviderAvailable);
					}

					if (notInAreaShown)
					{
						notInAreaShown = setElementVisible(doc, "not_in_area", false);
					}
				}
				else
				{
					if (noFixShown)
					{
						noFixShown = setElementVisible(doc, "no_fix", false);
					}

					if (noGpsShown)
					{
						noGpsShown = setElementVisible(doc, "no_gps_available", false);
					}

					final boolean isNotInArea = gpsHealth == -5;
					if (isNotInArea != notInAreaShown)
					{
						notInAreaShown = setElementVisible(doc, "not_in_area", isNotInArea);
					}
				}
			}
		}
	}



	public SessionListener createHistoryPlugin()
	{
		return new HistoryInitializer()
			{
				@Override
				public void activate(PortalConfig portalSession)
				{
					super.activate(portalSession);
					history = UrlHistoryUtils.getHistory((Registrar) portalSession.getAttribute(ParamKeys.historyKey));
				}
			};
	}



	public int getGestureStartId()
	{
		return -1;
	}



	public Logger createLogger()
	{
		return new ConsoleLogger(false);
	}



	public int getGestureEndId()
	{
		return -1;
	}



	public final void initMapLoader()
	{
		mapLoader = new SocketBridge()
			{
				@Override
				public void onAccepted()
				{
					final Registrar sess = requestQueue.getConnection();
					final PortalConfig portalSession = (PortalConfig) sess.getAttribute(ParamKeys.defaultKey);
					final PathConfig paths = (PathConfig) portalSession.getAttribute(ParamKeys.pathsKey);
					PortalInitializer.setLocale(sess, new Locale(getLocaleLanguage()), paths.getConfDir());
					portalSession.start();
					super.onAccepted();
				}
			};
	}



	public final String extractTimestamp(String url)
	{
		int index = url.indexOf("&TS=");
		if (index == -1)
		{
			index = url.indexOf("?TS=");
		}
		if (index != -1)
		{
			final int start = index + 4;
			final int end = url.indexOf("&", start);
			return url.substring(start, end == -1 ? url.length() : end);
		}
		return null;
	}



	public View createMapView()
	{
		return new GlesSurfaceView(APlayer.this);
	}



	public String getTargetIfoiFromIntent()
	{
		final Intent intent = getIntent();
		if (intent.hasExtra("targetIFOI"))
		{
			String url = resolveTargetUrl(intent.getExtras().getString("targetIFOI"));
			intent.removeExtra("targetIFOI");
			return url;
		}
		return null;
	}



	public AGlesRenderer.RendererListener createRendererListener(final String paramValue)
	{
		return new MapUrlListener(paramValue);
	}



	public String getAppVersionName()
	{
		PackageManager pm = getPackageManager();
		String versionName = "";
		if (pm != null)
		{
			try
			{
				versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}
		return versionName;
	}



	public WebViewClient createWebViewClient()
	{
		return new PageWebViewClient();
	}



	public int getVersionTextViewId()
	{
		return -1;
	}



	public final boolean setElementVisible(final SvgDocument doc, final String elementId, final boolean visible)
	{
		final SvgElement element = doc.getElementById(elementId);
		if (element != null)
		{
			element.setAttribute("display", visible ? "inline" : "none");
		}
		return visible;
	}



	public synchronized String loadPageWithParams(final String url, final String params)
	{
		return resolveUrl(url, params, false);
	}



	public void showExitConfirmation()
	{
		if (getExitCodeInputId() == -1)
		{
			displayExitDialog();
			return;
		}
		final View layout = LayoutInflater.from(APlayer.this).inflate(getExitDialogLayoutId(), null);
		String title = Translator.translate("ExitDialog.title");
		if (title.equals("ExitDialog.title"))
		{
			title = "Exit";
		}
		String ok = Translator.translate("ExitDialog.ok");
		if (ok.equals("ExitDialog.ok"))
		{
			ok = "Ok";
		}
		String cancel = Translator.translate("ExitDialog.cancel");
		if (cancel.equals("ExitDialog.cancel"))
		{
			cancel = "Cancel";
		}
		new AlertDialog.Builder(APlayer.this).setView(layout).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setPositiveButton(ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					String secret = mapLoader.getProperty("ac");
					if (secret == null)
					{
						secret = "";
					}
					EditText text = (EditText) layout.findViewById(getExitCodeInputId());
					if (text.getText().toString().compareTo(secret) == 0)
					{
						exitApp();
					}
				}
			}).setNegativeButton(cancel, null).show();
	}



	public boolean isRangeCheckDisabled()
	{
		return false;
	}



	@Override
	public void setCameraPosition(final float x, final float y, final float degree)
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.forceViewOnPoint(x, y, degree);
				}
			};

		new Thread(runnable).start();
	}



	public void disableUserCentering()
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.doNotCenterOnUserPosition();
				}
			};

		new Thread(runnable).start();
	}



	public boolean canShowExitOnBack()
	{
		return true;
	}



	@Override
	public void setSvgLayer(final String layer)
	{
		final GlesFrameLayout overlay = overlayView;
		if (overlay == null)
		{
			return;
		}
		overlay.setSvgLayer(layer);
	}



	public boolean shouldReleaseSoundOnPause()
	{
		return true;
	}



	public boolean usesJsFontChange()
	{
		return false;
	}



	@Override
	public AppConfig getConfig()
	{
		return settings;
	}



	public void finishPendingActivity()
	{
		if (getPendingActivityRequest() != -1)
		{
			finishActivity(getPendingActivityRequest());
			setPendingActivityRequest(-1);
		}
	}



	public boolean isJsLoggerEnabled()
	{
		return false;
	}



	@Override
	public int getProgress()
	{
		return getRequestedOrientation();
	}



	public void initLayout()
	{
		if (layoutInitialized)
		{
			return;
		}
		rootLayout = new FrameLayout(APlayer.this);
		if (hasLoadingView())
		{
			loadingView = getLayoutInflater().inflate(getMainLayoutId(), null);
			rootLayout.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		webView.setBackgroundColor(Color.TRANSPARENT);

		layoutInitialized = true;
	}



	public boolean hasLoadingView()
	{
		return true;
	}



	public void displayExitDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(APlayer.this);
		String ok = Translator.translate("ExitDialog.ok");
		if (ok.equals("ExitDialog.ok"))
		{
			ok = "Ok";
		}
		String cancel = Translator.translate("ExitDialog.cancel");
		if (cancel.equals("ExitDialog.cancel"))
		{
			cancel = "Cancel";
		}
		String message = Translator.translate("ExitDialog.message");
		if (message.equals("ExitDialog.message"))
		{
			message = "Are you sure you want to quit the application ?";
		}
		builder.setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					exitApp();
				}
			}).setNegativeButton(cancel, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int id)
				{
				}
			});
		builder.create().show();
	}



	@Override
	public void setSvg(final String svg)
	{
		initMapView();
		final AGlesRenderer renderer = mapRenderer;
		if (renderer != null)
		{
			renderer.setSvg(svg);
		}
	}



	public Animation getNavigationAnimation(String url)
	{
		return navigationAnimation;
	}



	public boolean usesSwipeGestures()
	{
		return false;
	}



	public final String getConfigName()
	{
		return getConfig().getAppName();
	}



	public void setMapViewHidden()
	{
		mapView.setVisibility(View.GONE);
	}



	@Override
	public void reset()
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.zoomIn();
				}
			};

		new Thread(runnable).start();
	}



	/**
	 * This method return the displayed exit code input (EditText) Id inside the exit dialog (-1 if no code is required to exit app)
	 */
	public int getExitCodeInputId()
	{
		return -1;
	}



	public abstract LocationSource.Transformers createSessionCallback();



	public String getFirstPoiUrl()
	{
		final String firstPoi = mapLoader.getProperty("firstPOIId");
		String baseUrl = null;
		if (firstPoi != null && firstPoi.length() != 0)
		{
			baseUrl = resolveTargetUrl(firstPoi);
			if (baseUrl != null)
			{
				if (baseUrl.indexOf("&") != -1)
				{
					baseUrl += "&first=1";
				}
				else if (baseUrl.indexOf("?") == -1)
				{
					baseUrl += "?first=1";
				}
				else
				{
					baseUrl += "&first=1";
				}
			}
		}
		return baseUrl != null ? baseUrl : "index";
	}



	public synchronized void initMapView()
	{
		if (mapView != null)
		{
			return;
		}
		hideOverlay();
		mapView = createMapView();
		if (mapRenderer == null)
		{
			mapRenderer = createMapRenderer();
		}
		final float dpiRatio = getResources().getDisplayMetrics().density;
		final BoundingBox area = (BoundingBox) requestQueue.getConnection().getAttribute(PortalKeys.sessionId);

		mapRenderer.init(APlayer.this, settings, dpiRatio * getMapDpiRatio(), dpiRatio * getSvgNoZoomRatio(), area);
		final AGlesRenderer.RendererListener urlLoader = createRendererListener(LayerType.LAYER_TYPE_FIRST);
		if (urlLoader != null)
		{
			mapRenderer.addListener(urlLoader);
		}

		if (mapView instanceof GlesSurfaceView)
		{
			((GlesSurfaceView) mapView).setRenderer(mapRenderer);
		}
		mapSession.setPositionCallback(area);
		mapSession.setLocationListener(mapRenderer);
		mapContainer = new RelativeLayout(APlayer.this);
		mapContainer.setBackgroundColor(Color.parseColor("#00000000"));
		addMapViewToContainer();
		setMapViewHidden();
		rootLayout.addView(mapContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mapRenderer.addInitDoneListener(new AGlesRenderer.InitDoneListener()
			{
				@Override
				public void onInitDone()
				{
					mapRenderer.initMapCenter(settings);
					setMapReady(true);
				}
			});

		mapSession.setLocationListener(APlayer.this);
	}



	public LocationProvider getCurrentMapInfo()
	{
		final LocationSource session2 = mapSession;
		if (session2 != null)
		{
			return session2.getLocationFeed();
		}
		return null;
	}



	public void setWebViewScreenSize(final WebView webviewTmp)
	{
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final Point screenSize = new Point();
		display.getSize(screenSize);
		webviewTmp.setMinimumHeight(screenSize.y);
		webviewTmp.setMinimumWidth(screenSize.x);
	}



	@Override
	public void onComplete()
	{
		releaseSoundPlayer();
		removeMapView();
		overlayShown = true;
		if (overlayView == null)
		{
			overlayView = createOverlayView();
			rootLayout.addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			overlayView.getRenderer().addListener(createRendererListener(LayerType.LAYER_TYPE_SECOND));
			mapSession.setLocationListener(overlayView);
		}
		arOrientationActive = true;
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		overlayView.onShow();
		overlayView.setVisibility(View.VISIBLE);
	}



	public String resolveTargetUrl(final String targetIfoi)
	{
		return null;
	}



	public void configureWebView(final WebView view)
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());
		// Remove scrollbars
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setPadding(0, 0, 0, 0);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setBuiltInZoomControls(false);
		setWebViewScreenSize(webView);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setUseWideViewPort(false);
		final int version = Build.VERSION.SDK_INT;
		if (version >= 21)
		{
			webView.clearCache(false);
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (version >= 17)
		{
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		registerJsInterfaces();

		// Shows, moves or hides the map view as requested by the page
		uiHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					final Bundle data = msg.getData();
					final boolean isValid = Boolean.parseBoolean(data.getString("isValid"));
					final int width = Integer.parseInt(data.getString("width")), height = Integer.parseInt(data.getString("height"));
					if (isValid && width > 0 && height > 0)
					{
						final String type = data.getString("type");
						final int left = Integer.parseInt(data.getString("left")), top = Integer.parseInt(data.getString("top"));

						initMapView();
						if (getMapView(APlayer.this) != null)
						{
							mapRenderer.onShowWindow(APlayer.this);
							final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
							params.setMargins(left, top, 0, 0);
							getMapView(APlayer.this).setLayoutParams(params);

							showMapView();
							rootLayout.invalidate();

							mapRenderer.setInterfaceMode(type);
							if (shouldSyncCompass())
							{
								setLayer(compassEnabled ? 1 : 0);
							}
							if (AGlesRenderer._hasBeenPreviouslyStoppedByOnStop)
							{
								final float[] previousView = AGlesRenderer._previousOnPauseView;
								setCameraPosition(previousView[0], previousView[1], previousView[2]);
								if (shouldCenterOnShow())
								{
									if (focusEnabled)
									{
										uiHandler.postDelayed(new Runnable()
											{
												@Override
												public void run()
												{
													centerOnUserPositionWhenReady();
												}
											}, 1000);
									}
									else
									{
										disableUserCentering();
									}
								}
							}
							AGlesRenderer._hasBeenPreviouslyStoppedByOnStop = false;
						}
					}
					else if (getMapView(APlayer.this) != null)
					{
						postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (!windowShown)
									{
										if (getMapView(APlayer.this) != null)
										{
											setMapViewHidden();
										}
										final GlesMapRenderer renderer = mapRenderer;
										if (renderer != null)
										{
											renderer.onHideWindow(APlayer.this);
										}
									}
								}
							}, 400);
					}
				}
			};
		// Désactive le cache du webView de Android
		try
		{
			final Method disableMethod = Class.forName("android.webkit.CacheManager").getDeclaredMethod("setCacheDisabled", boolean.class);
			disableMethod.setAccessible(true);
			disableMethod.invoke(null, Boolean.TRUE);
		}
		catch (final Throwable t)
		{
		}

		webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public boolean onConsoleMessage(ConsoleMessage consoleMessage)
				{
					return true;
				}



				@Override
				public boolean onJsAlert(WebView alertView, String url, String message, final JsResult fResult)
				{
					new AlertDialog.Builder(APlayer.this).setTitle("alert").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								fResult.confirm();
							}
						}).setCancelable(false).create().show();

					return true;
				}
			});
		if (usesSwipeGestures())
		{
			gestureListener = new SwipeTouchListener(getGestureStartId(), getGestureEndId())
				{
					@Override
					public void onSwipeRight()
					{
						APlayer.this.onGestureMove();
					}



					@Override
					public void onSwipeLeft()
					{
						APlayer.this.onGestureEnd();
					}



					@Override
					public void onSwipeDown()
					{
						APlayer.this.onGestureStart();
					}



					@Override
					public void onSwipeUp()
					{
						APlayer.this.onGestureCancel();
					}
				};
			webView.setOnTouchListener(gestureListener);
		}
		if (usesDomStorage())
		{
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setDatabaseEnabled(true);
		}
		if (Build.VERSION.SDK_INT >= 16)
		{
			try
			{
				final Method setAllowUniversalAccessFromFileURLs = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (setAllowUniversalAccessFromFileURLs != null)
				{
					setAllowUniversalAccessFromFileURLs.invoke(webView.getSettings(), Boolean.TRUE);
				}
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
		}
	}



	@Override
	public void panBy(final float dx, final float dy)
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.setViewOnUserPosAndCoord(dx, dy);
				}
			};

		new Thread(runnable).start();
	}



	public String getInfoUrlPrefix()
	{
		return "getInfoFoi?id=";
	}



	public boolean isNetworkConnected()
	{
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null)
		{
			return false;
		}
		return activeNetwork.isConnected();
	}



	public int getDecreaseFontMenuId()
	{
		return -1;
	}



	public boolean hasNoTitleBar()
	{
		return true;
	}



	@Override
	public synchronized String resolveUrl(String url, final String params, final boolean animate)
	{
		if (url.indexOf("&pushed=true") != -1 && getPendingActivityRequest() != -1)
		{
			finishPendingActivity();
		}

		if (url.startsWith("getGpsParamaters"))
		{
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			return null;
		}
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
		{
			if (webView == null)
			{
				return null;
			}
			if (animate)
			{
				Animation anim = getNavigationAnimation(url);
				if (anim != null)
				{
					webView.startAnimation(anim);
				}
			}
			// add params if any
			if (params != null && params.length() != 0)
			{
				url = url + (url.indexOf("?") == -1 ? "?" : "&") + params;
			}

			if (requestQueue == null || settings == null || webView == null)
			{
				finish();
				return null;
			}
			requestQueue.serveHtml(settings.getDefaultPath() + url, new HtmlLoadCallback(url, webView));

			if (url.indexOf("pushed") != -1 && url.indexOf("onresume=1") == -1)
			{
				final String timestamp = extractTimestamp(url);
				if (timestamp != null)
				{
					try
					{
						lastPushedTimestamp = Long.parseLong(timestamp);
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}
				}
			}
			if (url.indexOf("pushed") != -1)
			{
				pushWakeLock.acquire(30000);
			}

			return url;
		}
		if (isNetworkConnected())
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return null;
		}
		NoConnexionDialog.showAlertDialog(APlayer.this);
		return null;
	}



	public int getIncreaseFontMenuId()
	{
		return -1;
	}



	public boolean isWithinZoomRange(int width, int height, String type)
	{
		boolean ok = true;
		int orientationMode = getDefaultOrientation();
		if (orientationMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientationMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
		{
			if (width > height)
			{
				ok = false;
			}
		}
		else if (orientationMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientationMode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
		{
			if (width < height)
			{
				ok = false;
			}
		}
		return ok;
	}



	@Override
	public void setViewport(final float xMin, final float yMin, final float xMax, final float yMax)
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.forceViewOnTwoPointsWithBestDetails(xMin, yMin, xMax, yMax);
				}
			};

		new Thread(runnable).start();
	}



	public int getExitMenuId()
	{
		return -1;
	}



	public boolean isHomePageUrl(final String url)
	{
		return url != null && url.contains("getHomePage");
	}



	@Override
	public void zoomIn2()
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.refocus();
				}
			};

		new Thread(runnable).start();
	}



	public FontManager createFontManager()
	{
		return new FontManager();
	}



	public boolean isMapUrl(final String url)
	{
		return url.contains("getMap");
	}



	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		setPendingActivityRequest(-1);
		if (requestCode == videoRequestCode)
		{
			final PowerManager.WakeLock wl = mediaWakeLock;
			if (wl != null)
			{
				wl.release();
				mediaWakeLock = null;
			}

			playbackTracker.removePlayingClass(JsVideoPlayer.class);
		}
	}



	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		if (Logger.getInstance() == null)
		{
			Logger.setInstance(createLogger());
		}
		super.onCreate(savedInstanceState);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		if (hasNoTitleBar())
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(getMainLayoutId());

		urlHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					final String url = msg.getData().getString("url");
					resolveUrl(url, null, true);
				}
			};

		final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		pushWakeLock = createScreenWakeLock(powerManager);
		cpuWakeLock = createCpuWakeLock(powerManager);

		if (settings == null)
		{
			settings = new AppConfig();
		}

		settings.loadSettings(getIntent().getExtras());
		onSettingsLoaded(settings);

		final LocationSource session = mapSession;
		if (session == null)
		{
			if (shouldPromptGps())
			{
				final String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if (provider == null || !provider.contains("gps"))
				{
					final Intent poke = new Intent();
					poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
					poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
					poke.setData(Uri.parse("3"));
					sendBroadcast(poke);
				}
			}

			if (requiresGpsProvider() && !((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				showLocationSettingsDialog();
			}

			mapSession = createMapSession(APlayer.this);
			mapSession.rebind(APlayer.this, APlayer.this);
		}
		else
		{
			session.bind(APlayer.this, APlayer.this);
		}
		if (webView == null)
		{
			if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			{
				WebView.setWebContentsDebuggingEnabled(true);
			}
			webView = new WebView(APlayer.this);
			configureWebView(webView);
		}

		final SocketBridge loader = mapLoader;
		if (loader == null)
		{
			setContentView(getSplashLayoutId());
			if (getVersionTextViewId() != -1)
			{
				final TextView versionTextView = (TextView) findViewById(getVersionTextViewId());
				if (versionTextView != null)
				{
					versionTextView.setText(getAppVersionName());
				}
			}
			initMapLoader();
			mapSession.setReadyCallback(mapLoader);
			mapLoader.rebind(APlayer.this, APlayer.this);
			progressBar = (ProgressBar) findViewById(getProgressBarId());

			initHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if (getProgressBar(APlayer.this) != null)
						{
							getProgressBar(APlayer.this).incrementProgressBy(5);
						}
						final boolean isInitEnd = msg.getData().getBoolean("initend");
						if (!initDone && isInitEnd)
						{
							if (getProgressBar(APlayer.this) != null)
							{
								getProgressBar(APlayer.this).setProgress(500);
							}

							initLayout();
							resolveUrl(getFirstPoiUrl(), null, false);
							initDone = true;

							initMapView();
						}
					}
				};
			new Thread()
				{
					@Override
					public void run()
					{
						mapLoader.handshake();
					}
				}.start();
			new Thread()
				{
					@Override
					public void run()
					{
						while (!mapLoader.isConnected())
						{
							final Message msg = Message.obtain();
							msg.getData().putBoolean("initend", false);
							getInitHandler(APlayer.this).sendMessage(msg);
							try
							{
								Thread.sleep(100);
							}
							catch (final InterruptedException e)
							{
								return;
							}
						}
						final Message msg = Message.obtain();
						msg.getData().putBoolean("initend", true);
						getInitHandler(APlayer.this).sendMessage(msg);
					}
				}.start();
		}
		else
		{
			loader.bind(APlayer.this, APlayer.this);
			initLayout();
		}

		mapLoader.bind(APlayer.this, APlayer.this);

		if (getOptionsMenuId() != -1)
		{
			registerForContextMenu(webView);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		final int optionMenuID = getOptionsMenuId();
		if (optionMenuID != -1)
		{
			getMenuInflater().inflate(optionMenuID, menu);
			return true;
		}
		return false;
	}



	@Override
	public void onDestroy()
	{
		if (pushWakeLock != null && pushWakeLock.isHeld())
		{
			pushWakeLock.release();
		}
		if (cpuWakeLock != null && cpuWakeLock.isHeld())
		{
			cpuWakeLock.release();
		}

		final LocationSource.LocationListener2.SubscriptionCanceler canceler = subscriptionCanceler;
		if (canceler != null)
		{
			canceler.onSubscribed(APlayer.this);
		}
		super.onDestroy();
	}



	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_HOME:
				return handleHomeKey(APlayer.this);
			case KeyEvent.KEYCODE_BACK:
				return handleBackKey(APlayer.this);
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyDown(keyCode, event);
			case KeyEvent.KEYCODE_SEARCH:
				return handleSearchKey(APlayer.this);
		}
		return false;
	}



	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == getExitMenuId())
		{
			showExitConfirmation();
			return true;
		}
		if (item.getItemId() == getDecreaseFontMenuId())
		{
			if (fontSizeController != null)
			{
				fontSizeController.descreaseFontSize();
				if (usesJsFontChange())
				{
					webView.loadUrl("javascript:changeBodyClass('" + fontSizeController.getBodyClass() + "')");
				}
				else
				{
					resumeCurrentPage();
				}
			}
			return true;
		}
		if (item.getItemId() == getIncreaseFontMenuId())
		{
			if (fontSizeController != null)
			{
				fontSizeController.increaseFontSize();
				if (usesJsFontChange())
				{
					webView.loadUrl("javascript:changeBodyClass('" + fontSizeController.getBodyClass() + "')");
				}
				else
				{
					resumeCurrentPage();
				}
			}
			return true;
		}
		return false;
	}



	@Override
	public void onPause()
	{
		if (mapView != null)
		{
			if (mapView instanceof GlesSurfaceView)
			{
				((GlesSurfaceView) mapView).onPause();
			}
			removeMapView();
		}
		if (overlayView != null)
		{
			hideOverlay();
		}

		if (shouldReleaseSoundOnPause())
		{
			releaseSoundPlayer();
		}

		super.onPause();
	}



	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		if (getDecreaseFontMenuId() != -1 && fontSizeController != null)
		{
			menu.findItem(getDecreaseFontMenuId()).setEnabled(fontSizeController.canDescrease());
		}
		if (getIncreaseFontMenuId() != -1 && fontSizeController != null)
		{
			menu.findItem(getIncreaseFontMenuId()).setEnabled(fontSizeController.canIncrease());
		}
		return true;
	}



	@Override
	public void onResume()
	{
		super.onResume();
		if (getOptionsMenuId() != -1)
		{
			registerForContextMenu(webView);
		}
		noFixShown = false;
		noGpsShown = false;
		notInAreaShown = false;
		resumeCurrentPage();
	}



	@Override
	public void onStart()
	{
		super.onStart();
	}



	@Override
	public void onStop()
	{
		super.onStop();
	}



	@Override
	public void close(final AGlesRenderer source)
	{
		if (source == mapRenderer)
		{
			removeMapView();
		}
		final GlesFrameLayout overlay = overlayView;
		if (overlay != null && source == overlay.getRenderer())
		{
			hideOverlay();
		}
	}



	public GLMapViewSync createGlSync()
	{
		return new GLMapViewSync();
	}



	public final boolean hasTelephonyFeature()
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}



	public JSLogger createJsLogger()
	{
		return new JSLogger();
	}



	public boolean shouldSyncCompass()
	{
		return true;
	}



	public MapManagerJS createMapManager()
	{
		return new MapManagerJS(APlayer.this);
	}



	public boolean shouldCenterOnShow()
	{
		return true;
	}



	public NoConnexionDialog createNoConnexionDialog()
	{
		return new NoConnexionDialog(APlayer.this);
	}



	public boolean usesDomStorage()
	{
		return false;
	}



	@Override
	public void setSubscriptionCanceler(final LocationSource.LocationListener2.SubscriptionCanceler canceler)
	{
		subscriptionCanceler = canceler;
	}



	public JSPageChanger createPageChanger()
	{
		return new JSPageChanger();
	}



	public abstract void configureServer(RequestParams sess);



	@Override
	public void animate()
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.zoomOut();
				}
			};

		new Thread(runnable).start();
	}



	public String getIfoiFactoryClassName()
	{
		return IfoisReader.class.getName();
	}



	public boolean shouldHideKeyboard()
	{
		return false;
	}



	@Override
	public void updateLocation(final float longitude, final float latitude, final float declinaison, final float speed, final float accuracy, final int gpsHealth)
	{
		updateLocationStatus(gpsHealth);
	}



	@Override
	public void setProgress2(final int orientation)
	{
		setRequestedOrientation(orientation);
	}



	public abstract JsSoundPlayer createSoundPlayer();



	public boolean requiresGpsProvider()
	{
		return false;
	}



	public abstract JsVideoPlayer createVideoPlayer();



	@Override
	public void setLayer(final int orientation)
	{
		Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					while (!isMapReady())
					{
						try
						{
							Thread.sleep(500);
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					mapRenderer.setCompassMode(orientation);
				}
			};

		new Thread(runnable).start();
	}



	public abstract String getLocaleLanguage();



	public boolean handleBackKey(final Context context)
	{
		if (activeAlertCount == 0 && homePageLoaded)
		{
			final String lastPage = getLastPageUrl();
			if (lastPage != null && canShowExitOnBack() && (getPreviousPage() == null || isHomePageUrl(lastPage)))
			{
				displayExitDialog();
				return true;
			}
			final Animation animation = backAnimation;
			if (animation != null)
			{
				webView.startAnimation(animation);
			}
			pageChanger.goBack();
		}
		return true;
	}



	public String getLastPageUrl()
	{
		final UrlHistory current = history;
		if (current != null && current.size() >= 1)
		{
			return history.getUrl(history.size() - 1).substring(history.getBasePath().length() + 1);
		}
		return null;
	}



	public boolean handleHomeKey(final Context context)
	{
		return true;
	}



	public int getPendingActivityRequest()
	{
		return pendingActivityRequest;
	}



	public boolean handleSearchKey(final Context context)
	{
		return true;
	}



	public abstract class BaseSessionHandler extends AbstractSearchController
	{
		public BaseSessionHandler(final RootPair roots)
		{
			super(roots);
		}



		@Override
		public final void setupView()
		{
			new PrefixedViewProvider(requestQueue, settings.getDefaultPath());
		}



		@Override
		public final void onUpdate(final String url)
		{
			pageChanger.go(url);
		}



		@Override
		public final void setupActions(final PortalConfig session)
		{
			session.setAttribute(pageChangerKey, pageChangerProvider);
		}
	}



	public class MapManagerJS
	{
		public int orientationMode = 0;

		public MapCameraControl callbacks;



		public MapManagerJS(MapCameraControl callbacks)
		{
			this.callbacks = callbacks;
		}



		public void changeOrientation()
		{
			orientationMode = orientationMode == 0 ? 1 : 0;
			setOrientationMode(orientationMode);
		}



		public void forceViewOnPoint(float x, float y, float angle)
		{
			callbacks.setCameraPosition(x, y, angle);
		}



		public void forceViewOnTwoPointsWithBestDetails(float x1, float y1, float x2, float y2)
		{
			callbacks.setViewport(x1, y1, x2, y2);
		}



		public void refocus()
		{
			callbacks.zoomIn2();
		}



		public void setOrientationMode(int mode)
		{
			callbacks.setLayer(mode);
		}



		public void setViewOnUserPosAndCoord(float deltaX, float deltaY)
		{
			callbacks.panBy(deltaX, deltaY);
		}



		public void zoomIn()
		{
			callbacks.reset();
		}



		public void zoomOut()
		{
			callbacks.animate();
		}
	}



	public static class SubscriptionHolder implements SubscriptionProvider
	{
		public ProgressHolder subscription;



		@Override
		public ProgressHolder getSubscription()
		{
			return subscription;
		}



		public void setSubscription(ProgressHolder subscription)
		{
			this.subscription = subscription;
		}
	}



	public interface SubscriptionProvider
	{
		ProgressHolder getSubscription();
	}



	public static class JSLogger
	{
		public void log(String msg)
		{
			Logger.getInstance().log(msg, 1);
		}
	}



	public class MapUrlListener implements AGlesRenderer.RendererListener
	{
		public String paramValue;



		public MapUrlListener(final String param)
		{
			paramValue = param;
		}



		@Override
		public void onMessage(final String msg)
		{
			if (msg.startsWith("compass:"))
			{
				compassEnabled = msg.endsWith("1");
			}
			else if (msg.startsWith("focus:"))
			{
				focusEnabled = msg.endsWith("1");
			}
		}



		@Override
		public void onPoiClick(String url, String activeType, int available)
		{
			url += (url.indexOf("?") != -1 ? "&" : "?") + LayerType.LAYER_TYPE_THIRD + "=" + paramValue;
			pageChanger.go(url);
		}
	}



	public final class HtmlLoadCallback implements RequestHandler.ResponseCallback
	{
		public final String url;

		public WebView webView;



		public HtmlLoadCallback(String url, WebView webView)
		{
			this.url = url;
			this.webView = webView;
		}



		@Override
		public void onResponse(final String html)
		{
			if (html != null && html.length() > 1)
			{
				// Waits up to ten times for the web view to be attached
				if (webView.getHandler() == null)
				{
					int retries = 0;
					while (webView.getHandler() == null && retries < 10)
					{
						try
						{
							Thread.sleep(100);
							retries++;
						}
						catch (final InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}

				uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							showWebView();

							webView.loadDataWithBaseURL("content://cam" + getPackageName().hashCode() + "/" + url, html, null, "UTF-8", null);
						}
					});
			}
		}
	}



	public class JsSoundPlayer2 extends JsSoundPlayer
	{
		public JsSoundPlayer2()
		{
			super(false);
		}
	}



	public class JsSoundPlayer implements MediaController.MediaPlayerControl, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
	{
		public MediaPlayer mediaPlayer = null;

		public MediaController mediaController = null;

		public String currentSound = null;

		public boolean isRemote = false;

		public boolean notifyJs = true;

		public Equalizer equalizer = null;

		public boolean equalizerEnabled = false;

		public int[] bandFrequencies = new int[] { 20, 30, 40, 50, 60, 80, 100, 150, 200, 300, 400, 500, 800, 1000, 1500, 2000, 3000, 4000, 5000, 6000, 8000, 10000, 15000, 20000 };

		public short[] bandLevels = new short[] { -2000, 0, 580, 1100, 1100, 1100, 1150, 1200, 1200, 550, 280, 170, 70, 0, 0, 140, 550, 900, 500, 0, -800, -1360, -1800, -2000 };



		public JsSoundPlayer()
		{
		}



		public JsSoundPlayer(boolean callback)
		{
			notifyJs = callback;
		}



		public final short computeBandLevel(int[] freqs)
		{
			float percent = 0.316f;
			int freq = Math.round((freqs[1] - freqs[0]) * percent + freqs[0]);
			if (freq < bandFrequencies[0])
			{
				return bandLevels[0];
			}
			else if (freq > bandFrequencies[bandFrequencies.length - 1])
			{
				return bandLevels[bandLevels.length - 1];
			}
			else
			{
				boolean found = false;
				short gain = 0;
				for (int i = 0; i < bandFrequencies.length - 1 && !found; i++)
				{
					if (freq > bandFrequencies[i] && freq < bandFrequencies[i + 1])
					{
						found = true;
						gain = (short) (int) ((float) ((freq - bandFrequencies[i]) * bandLevels[i] + (bandFrequencies[i + 1] - freq) * bandLevels[i + 1]) / (bandFrequencies[i + 1] - bandFrequencies[i]));
					}
				}
				return gain;
			}
		}



		public String getJsCallback()
		{
			return "javascript:ps();";
		}



		public final void prepareMedia(Uri uri, boolean vibrate, boolean loop)
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(APlayer.this, uri);
			if (mediaPlayer != null)
			{
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setLooping(loop);
				applyEqualizer();
				if (vibrate)
				{
					mediaController = new MediaController(APlayer.this, false)
						{
							@Override
							public void hide()
							{
								try
								{
									final MediaPlayer player = JsSoundPlayer.this.mediaPlayer;
									if (player == null || !player.isPlaying())
									{
										super.hide();
									}
								}
								catch (IllegalStateException e)
								{
								}
							}
						};
					mediaController.setMediaPlayer(this);
					mediaController.setAnchorView(APlayer.this.webView);
				}
				else
				{
					mediaPlayer.setOnPreparedListener(this);
				}
			}
			isRemote = uri.getScheme().equalsIgnoreCase("http");
		}



		@Override
		public boolean canPause()
		{
			return true;
		}



		@Override
		public boolean canSeekBackward()
		{
			return true;
		}



		@Override
		public boolean canSeekForward()
		{
			return true;
		}



		public final void applyEqualizer()
		{
			equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
			short numberOfBands = equalizer.getNumberOfBands();
			for (short i = 0; i < numberOfBands; i++)
			{
				if (equalizerEnabled)
				{
					int[] freqs = equalizer.getBandFreqRange(i);
					equalizer.setBandLevel(i, computeBandLevel(freqs));
				}
				else
				{
					equalizer.setBandLevel(i, (short) 0);
				}
			}
		}



		@Override
		public int getAudioSessionId()
		{
			try
			{
				return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
			}
			catch (final IllegalStateException e)
			{
				Logger.getInstance().log("JsSoundPlayer : getAudioSessionId" + e.getMessage(), 1);
				return 0;
			}
		}



		@Override
		public int getBufferPercentage()
		{
			return 0;
		}



		@Override
		public int getCurrentPosition()
		{
			try
			{
				return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
			}
			catch (final IllegalStateException e)
			{
				Logger.getInstance().log("JsSoundPlayer : getCurrentPosition" + e.getMessage(), 1);
				return 0;
			}
		}



		@Override
		public int getDuration()
		{
			try
			{
				return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
			}
			catch (final IllegalStateException e)
			{
				Logger.getInstance().log("JsSoundPlayer : getDuration" + e.getMessage(), 1);
				return 0;
			}
		}



		@Override
		public boolean isPlaying()
		{
			try
			{
				return currentSound != null && mediaPlayer != null ? mediaPlayer.isPlaying() : false;
			}
			catch (final IllegalStateException e)
			{
				return false;
			}
		}



		@Override
		public void onCompletion(MediaPlayer player)
		{
			final PowerManager.WakeLock wl = mediaWakeLock;
			if (wl != null)
			{
				wl.release();
				mediaWakeLock = null;
			}
			if (notifyJs)
			{
				uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							webView.loadUrl(getJsCallback());
						}
					});
				currentSound = null;
			}
		}



		@Override
		public void onPrepared(MediaPlayer player)
		{
			try
			{
				if (player != null && !player.isPlaying())
				{
					player.start();
					player.pause();
				}
			}
			catch (final IllegalStateException e)
			{
				e.printStackTrace();
			}
		}



		@Override
		public void pause()
		{
			try
			{
				if (mediaPlayer != null)
				{
					mediaPlayer.pause();
				}
			}
			catch (final IllegalStateException e)
			{
			}
			final PowerManager.WakeLock wl = mediaWakeLock;
			if (wl != null)
			{
				wl.release();
				mediaWakeLock = null;
			}
			if (notifyJs)
			{
				uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							webView.loadUrl(getJsCallback());
						}
					});
			}
		}



		public void pauseNcSoundWithoutMC(final String path)
		{
			if (currentSound != null && currentSound.equals(path))
			{
				final PowerManager.WakeLock wl = mediaWakeLock;
				if (wl != null)
				{
					wl.release();
					mediaWakeLock = null;
				}

				try
				{
					if (mediaPlayer != null)
					{
						mediaPlayer.pause();
					}
				}
				catch (final IllegalStateException e)
				{
					Logger.getInstance().log("JsSoundPlayer : pauseNcSoundWithoutMC " + e.getMessage(), 1);
				}
			}
		}



		public void play()
		{
			start();
		}



		public void playLfSound(final String path, final boolean mustPlay)
		{
			playLfSound(path, mustPlay, false);
		}



		public void playLfSound(final String sound, final boolean mustPlay, boolean loop)
		{
			if (currentSound == null || !currentSound.equals(sound))
			{
				prepareMedia(assetResolver.getFallback() != null ? Uri.parse(assetResolver.getFallback().resolve(sound, true)) : Uri.fromFile(new File(settings.getLocalFolder() + (sound.startsWith("/") || sound.startsWith("\\") ? sound : File.separator + sound))), true, loop);
				currentSound = sound;
			}
			if (mustPlay)
			{
				start();
			}
			else
			{
				stop();
			}
		}



		public void playLfSoundWithoutMC(final String path, final boolean mustPlay)
		{
			playLfSoundWithoutMC(path, mustPlay, false);
		}



		public void playLfSoundWithoutMC(final String sound, final boolean mustPlay, boolean loop)
		{
			if (currentSound == null || !currentSound.equals(sound))
			{
				prepareMedia(assetResolver.getFallback() != null ? Uri.parse(assetResolver.getFallback().resolve(sound, true)) : Uri.fromFile(new File(settings.getLocalFolder() + (sound.startsWith("/") || sound.startsWith("\\") ? sound : File.separator + sound))), false, loop);
				currentSound = sound;
			}
			if (mustPlay)
			{
				start();
			}
			else
			{
				stop();
			}
		}



		public void playNcSound(final String path, final boolean mustPlay)
		{
			playNcSound(path, mustPlay, false);
		}



		public void playNcSound(final String sound, final boolean mustPlay, boolean loop)
		{
			if (currentSound == null || !currentSound.equals(sound))
			{
				Uri uri;
				if (assetResolver.getPrimary() != null)
				{
					if (assetResolver.getPrimary().resolve(sound, true) == null)
					{
						return;
					}
					uri = Uri.parse(assetResolver.getPrimary().resolve(sound, true));
				}
				else
				{
					uri = Uri.fromFile(new File(settings.getAppData() + "/NC" + (sound.startsWith("/") || sound.startsWith("\\") ? sound : File.separator + sound)));
				}
				prepareMedia(uri, true, loop);
				currentSound = sound;
			}
			if (mustPlay)
			{
				start();
			}
			else
			{
				stop();
			}
		}



		public void playNcSoundWithoutMC(final String path, final boolean mustPlay)
		{
			playNcSoundWithoutMC(path, mustPlay, false);
		}



		public void playNcSoundWithoutMC(final String sound, final boolean mustPlay, boolean loop)
		{
			if (currentSound == null || !currentSound.equals(sound))
			{
				Uri uri;
				if (assetResolver.getPrimary() != null)
				{
					if (assetResolver.getPrimary().resolve(sound, true) == null)
					{
						return;
					}
					uri = Uri.parse(assetResolver.getPrimary().resolve(sound, true));
				}
				else
				{
					uri = Uri.fromFile(new File(settings.getAppData() + "/NC" + (sound.startsWith("/") || sound.startsWith("\\") ? sound : File.separator + sound)));
				}
				prepareMedia(uri, false, loop);
				currentSound = sound;
			}
			if (mustPlay)
			{
				start();
			}
			else
			{
				stop();
			}
		}



		public void release()
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			mediaController = null;
			mediaPlayer = null;
			currentSound = null;
		}



		@Override
		public void seekTo(int pos)
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.seekTo(pos);
			}
		}



		@Override
		public void start()
		{
			if (mediaPlayer != null)
			{
				if (mediaWakeLock != null && mediaWakeLock.isHeld())
				{
					mediaWakeLock.release();
				}
				final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				mediaWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "mediaWl");
				mediaWakeLock.acquire();
				try
				{
					if (isRemote)
					{
						playbackTracker.addPlayingClass(JsSoundPlayer.class);
					}
					mediaPlayer.start();
					if (mediaController != null)
					{
						mediaController.show(0);
					}
				}
				catch (final IllegalStateException e)
				{
					Logger.getInstance().log("JsSoundPlayer : start " + e.getMessage(), 1);
				}
			}
		}



		public void stop()
		{
			if (mediaPlayer != null)
			{
				try
				{
					if (mediaPlayer.isPlaying())
					{
						mediaPlayer.pause();
						mediaPlayer.seekTo(0);
						playbackTracker.removePlayingClass(JsSoundPlayer.class);
					}
				}
				catch (IllegalStateException e)
				{
				}
			}
			if (mediaController != null)
			{
				mediaController.hide();
			}
			final PowerManager.WakeLock wl = mediaWakeLock;
			if (wl != null)
			{
				wl.release();
				mediaWakeLock = null;
			}
		}
	}



	public class JsVideoPlayer
	{
		public void playVideo(final String path)
		{
			final String videoFile;
			if (assetResolver.getPrimary() != null)
			{
				if (assetResolver.getPrimary().resolve(path, true) == null)
				{
					return;
				}
				videoFile = assetResolver.getPrimary().resolve(path, true);
			}
			else
			{
				final String fileUri = settings.getAppData() + "/NC" + (!path.startsWith("/") && !path.startsWith("\\") ? File.separator + path : path);
				videoFile = Uri.fromFile(new File(fileUri)).toString();
			}

			final Intent intent = new Intent(getApplicationContext(), getVideoActivityClass());
			intent.putExtra("video", videoFile);
			if (videoFile.startsWith("http://"))
			{
				playbackTracker.addPlayingClass(JsVideoPlayer.class);
			}
			final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			mediaWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "mediaWl");
			mediaWakeLock.acquire();
			pauseSound();
			APlayer.this.startActivityForResult(intent, videoRequestCode);
			setPendingActivityRequest(videoRequestCode);
		}



		public void playVideoNoResume(final String path)
		{
			resumeEnabled = false;
			playVideo(path);
		}
	}



	/**
	 * Suspends the background playback while at least one player is playing.
	 */
	public class PlaybackSuspender
	{
		public Set<Class<?>> playingClasses = Collections.synchronizedSet(new HashSet<Class<?>>());



		public void addPlayingClass(final Class<?> classPlaying)
		{
			synchronized (playingClasses)
			{
				playingClasses.add(classPlaying);
				final PlaybackControl suspender = backgroundSuspender;
				if (suspender != null)
				{
					suspender.suspend();
				}
			}
		}



		public void removePlayingClass(final Class<?> classPlaying)
		{
			synchronized (playingClasses)
			{
				playingClasses.remove(classPlaying);
				if (playingClasses.isEmpty())
				{
					final PlaybackControl suspender = backgroundSuspender;
					if (suspender != null)
					{
						suspender.resume();
					}
				}
			}
		}
	}



	public class PageWebViewClient extends WebViewClient
	{
		public long pageStartTime;



		@Override
		public void onPageFinished(final WebView view, final String url)
		{
			view.clearAnimation();
			super.onPageFinished(view, url);
			if (loadingView != null)
			{
				uiHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							APlayer.hideLoadingView(APlayer.this);
						}
					}, 10);
			}
		}



		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
		{
			pageStartTime = System.currentTimeMillis();
			super.onPageStarted(view, url, favicon);
			if (!homePageLoaded && isHomePageUrl(url))
			{
				homePageLoaded = true;
			}
			if (url.indexOf("noks=1") == -1)
			{
				stopAndReleaseSound();
			}
		}



		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			if (url == null)
			{
				return false;
			}
			if (url.startsWith("content://cam") && url.endsWith("undefined"))
			{
				return true;
			}
			if (url.toLowerCase().startsWith("campoi:"))
			{
				final String id = url.substring(7);
				final String poiUrl = APlayer.this.getInfoUrlPrefix() + id;
				loadPageWithParams(poiUrl, null);
				return true;
			}
			if (!urlLoadingEnabled)
			{
				return true;
			}
			if (url.indexOf("tel:") > -1)
			{
				if (canCall(APlayer.this))
				{
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				}
				return true;
			}
			if (url.startsWith("mailto:"))
			{
				if (isNetworkConnected())
				{
					final MailTo mt = MailTo.parse(url);
					startActivity(buildEmailIntent(APlayer.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc()));
				}
				else
				{
					NoConnexionDialog.showAlertDialog(APlayer.this);
				}
				return true;
			}
			if (url.startsWith("http://") && !url.startsWith("http://localhost:"))
			{
				if (isNetworkConnected())
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				else
				{
					NoConnexionDialog.showAlertDialog(APlayer.this);
				}
				return true;
			}
			if (url.startsWith("https://"))
			{
				if (isNetworkConnected())
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				else
				{
					NoConnexionDialog.showAlertDialog(APlayer.this);
				}
				return true;
			}
			if (url.startsWith("market://"))
			{
				if (isNetworkConnected())
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				else
				{
					NoConnexionDialog.showAlertDialog(APlayer.this);
				}
				return true;
			}
			if (url.toLowerCase().startsWith("nav:"))
			{
				if (isNetworkConnected())
				{
					final Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + url.substring(4)));
					startActivity(mapIntent);
				}
				else
				{
					NoConnexionDialog.showAlertDialog(APlayer.this);
				}
				return true;
			}
			return false;
		}
	}



	public class JSPageChanger
	{
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public final Map parseParams(final String url)
		{
			if (url != null && url.length() != 0)
			{
				final int index = url.indexOf("?");
				if (index != -1 && index != url.length() - 1)
				{
					final String[] nameVals = url.substring(index + 1).split("&");
					final Map newParams = new HashMap();
					for (final String nameVal : nameVals)
					{
						final String[] vals = nameVal.split("=");
						if (vals != null && vals.length >= 2)
						{
							newParams.put(vals[0], vals[1]);
						}
					}
					if (newParams.size() > 0)
					{
						return newParams;
					}
				}
			}
			return null;
		}



		public final void navigate(String url)
		{
			setLastNavigationTime(APlayer.this, System.currentTimeMillis());

			if (url.startsWith("./"))
			{
				url = url.substring(2);
			}
			final int TSIndex = url.indexOf("&TS=");

			final int TSIndex2 = TSIndex == -1 ? url.indexOf("?TS=") : TSIndex;
			if (TSIndex2 != -1)
			{
				final String remaining = url.substring(TSIndex2 + 1);
				final int otherParamIndex = remaining.indexOf("&");
				final String otherParam = otherParamIndex == -1 ? "" : remaining.substring(otherParamIndex);

				final int index = TSIndex2 + 4;
				url = url.substring(0, index) + System.currentTimeMillis() + otherParam;
			}
			else
			{
				url += (url.indexOf('?') == -1 ? "?" : "&") + "TS" + "=" + System.currentTimeMillis();
			}
			final Message msg = Message.obtain();
			msg.getData().putString("url", url);
			getUrlHandler().sendMessage(msg);
		}



		public String getSVG(final String url)
		{
			final SvgCallback cb = new SvgCallback();
			requestQueue.serveSvg(settings.getDefaultPath() + url, cb);
			return cb.svg;
		}



		public void go(String url)
		{
			uiHandler.post(new PageNavigationTask(url));
		}



		public void goBack()
		{
			goBack(null);
		}



		@SuppressWarnings("rawtypes")
		public void goBack(final String params)
		{
			final Map newParams = parseParams(params);
			final UrlHistory current = history;
			if (current != null)
			{
				go(UrlHistoryUtils.buildUrl(current, newParams));
			}
		}



		public void goDelayed(String url, int delay)
		{
			uiHandler.postDelayed(new PageNavigationTask(url), delay);
		}



		public void unload()
		{
			onPageUnload();
		}



		public final class SvgCallback implements RequestHandler.ResponseCallback
		{
			public String svg;



			@Override
			public void onResponse(final String svg)
			{
				this.svg = svg;
			}
		}



		public final class PageNavigationTask implements Runnable
		{
			public final String url;



			public PageNavigationTask(final String url)
			{
				this.url = url;
			}



			@Override
			public void run()
			{
				if (url.indexOf("getMapAR") != -1)
				{
					arOrientationActive = true;
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				else
				{
					if (arOrientationActive)
					{
						final int defOrientation = getDefaultOrientation();
						if (getRequestedOrientation() != defOrientation)
						{
							setRequestedOrientation(defOrientation);
						}
						arOrientationActive = false;
					}
					if (getOverlayView(APlayer.this) != null)
					{
						hideOverlay();
					}
				}
				if (shouldHideKeyboard())
				{
					final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					View focusedView = getCurrentFocus();
					if (focusedView != null)
					{
						imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

				if (url.startsWith("goBack"))
				{
					goBack(url);
				}
				else
				{
					navigate(url);
				}
			}
		}
	}



	public interface UrlListener
	{
		void onUrlChanged(String url);
	}



	public class MapSessionPlugin implements SessionListener, PortalConfig.Lifecycle
	{
		@Override
		public void activate(PortalConfig config)
		{
			final NavigationMarker marker = new NavigationMarker(null);
			config.setAttribute(PortalConfig.keyHolder, marker);
		}



		@Override
		public void handle(SessionEvent pc)
		{
			((PortalConfig) pc.getStore().getAttribute(ParamKeys.defaultKey)).addLifecycle(this);
		}
	}



	public class NavigationMarker extends AudioVibrationPlayer
	{
		public NavigationMarker(Context context, int soundRes)
		{
			super(context, soundRes);
		}



		public NavigationMarker(String soundRes)
		{
			super(soundRes);
		}



		@Override
		public void afterPlay()
		{
			activeAlertCount++;
			uiHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						activeAlertCount--;
					}
				}, 5000);
		}
	}



	public class GLMapViewSync
	{
		public HashMap<String, Integer[]> valuesByType = new HashMap<String, Integer[]>();



		public boolean hide()
		{
			return setValues(false, null, 0, 0, 0, 0, 0);
		}



		public void print(String string)
		{
		}



		public boolean setValues(boolean isValid, String type, int width, int height, int left, int top)
		{
			return setValues(isValid, type, width, height, left, top, -1);
		}



		/**
		 * Defines the position of the map; ref is the reference screen width the values were computed for.
		 */
		public boolean setValues(boolean isValid, String type, int width, int height, int left, int top, int ref)
		{
			final boolean isEmpty = width == 0 && height == 0;
			if (!isEmpty && windowShown)
			{
				return true;
			}
			if (overlayShown)
			{
				return false;
			}
			if (!isEmpty && valuesByType.get(type) == null)
			{
				if (!isRangeCheckDisabled() && !isWithinZoomRange(width, height, type))
				{
					return false;
				}
				valuesByType.put(type, new Integer[] { new Integer(width), new Integer(height), new Integer(left), new Integer(top) });
			}
			windowShown = !isEmpty;
			if (isEmpty && getMapView(APlayer.this) == null)
			{
				return false;
			}
			final AGlesRenderer renderer = mapRenderer;
			if (renderer != null)
			{
				renderer.resetLastOpenTooltipPoiId();
			}
			float scale = 1.0f;
			if (ref > 0)
			{
				final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				final Point screenSize = new Point();
				display.getSize(screenSize);
				scale = (float) screenSize.x / ref;
			}
			currentMapType = type;
			String widthStr = "0", heightStr = "0", leftStr = "0", topStr = "0";
			if (!isEmpty)
			{
				final Integer[] values = valuesByType.get(type);
				widthStr = Integer.toString((int) (values[0].intValue() * scale));
				heightStr = Integer.toString((int) (values[1].intValue() * scale));
				leftStr = Integer.toString((int) (values[2].intValue() * scale));
				topStr = Integer.toString((int) (values[3].intValue() * scale));
			}
			final Message msg = Message.obtain();
			final Bundle data = msg.getData();
			data.putString("isValid", Boolean.toString(isValid));
			data.putString("type", type);
			data.putString("width", widthStr);
			data.putString("height", heightStr);
			data.putString("left", leftStr);
			data.putString("top", topStr);
			uiHandler.sendMessageDelayed(msg, 20);
			return !isEmpty;
		}
	}



	public interface PageChangerProvider
	{
		JSPageChanger getPageChanger();
	}
}
