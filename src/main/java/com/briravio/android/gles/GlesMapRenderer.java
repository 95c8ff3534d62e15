/*
 * Bridges an Android map view to a native map engine. init turns AppConfig properties into a bit
 * field and stores the initial bounds, and initCppObject passes these to nativeMapInit to create
 * the native map object. Public view commands such as zoom, centering, fitting points, and
 * location or compass updates are not run directly. Each one looks up its matching glThread method
 * by reflection while the cached static Method is null, then queues it with its arguments on
 * _glThreadCommandList. The glThread methods call the static natives with _cppPointer. Location
 * and orientation callbacks are mirrored in instance fields, and these decide on each fix whether
 * the GPS heading or the magnetic compass drives map rotation.
 */
package com.briravio.android.gles;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import app.camera.AppConfig;
import app.camera.LocationSource;
import app.geometry.shape.BoundingBox;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlesMapRenderer extends AGlesRenderer implements LocationSource.LocationListener2, SensorEventListener{
	
	/**
	 * Created with the renderer. init calls attach only after mapConfig is set, because the SVG
	 * path getters read it.
	 */
	public JsMapIhmLoader	_jsMap = new JsMapIhmLoader();

	public static class JsMapIhmLoader {
		public GlesMapRenderer	renderer;

		/**
		 * Registers one interface mode per id from getMapIHMIds and skips any id whose SVG path or
		 * base folder is null. A null or empty id list registers nothing.
		 */
		public void attach(GlesMapRenderer glr) {
			renderer = glr;
			List<String> arl = renderer.getMapIHMIds();
			if ((arl == null) || arl.isEmpty())
				return;
			for (final String ihmId : arl) {
				final String path = renderer.getMapSvgPathForIHMId(ihmId);
				final String base = renderer.getMapSvgBasePathForIHMId(ihmId);
				if ((path != null) && (base != null))
					renderer.addInterfaceModeWithFilePath(ihmId, path, base);
			}
		}

	}

	/**
	 * Returns null here, so attach registers no interface modes unless a subclass supplies ids.
	 */
	public List<String> getMapIHMIds() {
		return null;
	}
	
	public JsMapIhmLoader getJsMap()
	{
		return _jsMap;
	}
	/**
	 * Builds the SVG path in the conf folder under the app data folder: for id "main" and data
	 * folder D the result is D/conf/main.svg, using the platform separator. Valid only after init
	 * has set mapConfig.
	 */
	public String getMapSvgPathForIHMId(String id) {
		return mapConfig.getAppData()+File.separator+"conf"+File.separator+id+".svg";
	}
	/**
	 * Every id shares the same base, the conf folder that also holds its SVG.
	 */
	public String getMapSvgBasePathForIHMId(String id) {
		return mapConfig.getAppData()+File.separator+"conf";
	}
	
	/**
	 * Bit flags for setCompassMode, meant to be OR-ed together.
	 */
	public static final int compassPrefs_ForceCompassMode = 0x0001;
	public static final int compassPrefs_AlsoUseXAxisAngle = 0x0002;
	

	/**
	 * Bits of _mapBitPrefs, which init builds and initCppObject hands to nativeMapInit.
	 */
	public static final int pb_firstMapViewWithBigScale = 0x0001;
	public static final int  pb_enableRefocusButton = 0x0002;
	public static final int pb_doLog = 0x0004;
	public static final int pb_doZoomAccordingToSpeed = 0x0008;
	public static final int pb_DoNotUseBadGPSFix = 0x0010; 
	public static final int pb_DoNotDoubleLowMapLevel = 0x0020;
	public static final int pb_DoNotDrawHighlightLine = 0x0040;
	public static final int pb_RecenterToHihlightAndUserPos = 0x0080;
	public static final int pb_DisableRefocusAtStart = 0x0100;
	public static final int pb_DisableRotationAtStart = 0x0200;
	public static final int pb_EnforceMapLimits = 0x0400;

	/**
	 * Map bounds captured in init; initMapCenter fits this whole area on screen.
	 */
	public float	initialMinX;
	public float	initialMinY;
	public float	initialMaxX;
	public float	initialMaxY;

	// Reflected GL-thread entry points, resolved lazily and queued for execution on the GL thread
	public static Method	centerOnUserPositionMethod;
	/**
	 * These fields are static, so all renderer instances share the lookups. While a field is null,
	 * its public call retries the lookup and returns without queuing if the lookup fails again.
	 */
	public static Method	setViewOnUserPosAndCoordMethod;

	public static Method	forceViewOnPointMethod;
	public static Method	forceViewOnPointWithBestDetailsMethod;
	public static Method	forceViewOnPointWithBestDetailsIfRefocusMethod;

	public static Method	forceViewOnTwoPointsWithBestDetailsMethod;
	public static Method	doNotCenterOnUserPositionMethod;
	public static Method	refocusMethod;
	public static Method	zoomInMethod;
	public static Method	zoomOutMethod;
	public static Method	updateCompassMethod;
	public static Method	updateLocationMethod;
	public static Method	setScreenSizesMethod;
	public static Method	setCompassModeMethod;
	
	
	public Handler	messageHandler;
	/**
	 * Set when any fix with fixState above zero arrives; nothing here resets it.
	 */
	public boolean	_gpsReceivedOnce;
	/**
	 * Told through messageHandler when the native object is destroyed.
	 */
	public SubscriptionCanceler _GpsSubscriptionCanceler;
	public float compassAngle = 0;
	
	/**
	 * Last values given to updateLocation. The GL thread reads them to choose the heading source,
	 * and onSurfaceCreated re-sends them to a new native object. A _userHeading of -1 means no
	 * usable heading.
	 */
	public float _userPositionX = 0;
	public float _userPositionY = 0;
	public float _userHeading = -1;
	public float _speedMs = 0;
	public int	_fixState=0;
	
	public String _dataPath = null;
	public String _appName = null;
	public int _mapBitPrefs = 0;
	/**
	 * Display scale factors, forwarded unchanged to nativeMapInit.
	 */
	public float _mapDpiRatio = 1.0f;
	public float _svgDpiRatio =2.0f;
	public AppConfig mapConfig;
	

	public GlesMapRenderer() 
	{

	}
	
	

	/**
	 * Must run before initCppObject, which reads the fields set here. Each property is compared
	 * case-insensitively with TRUE. Some bits are set when the property is TRUE; the refocus
	 * button, refocus-at-start and rotation-at-start bits are set when the property is absent or
	 * not TRUE. With no properties at all the result is 0x0002 | 0x0100 | 0x0200 = 0x0302.
	 */
	public void init(RendererCloser canceler,
			AppConfig appConfig,
			 float mapDpiRatio, 
			 float svgDpiRatio,
			 BoundingBox bounds) 
	{
		super.init(canceler);
		 _dataPath = appConfig.getAppData();
		 _appName = appConfig.getAppName();
		 _mapDpiRatio = mapDpiRatio;
		 _svgDpiRatio = svgDpiRatio;
		 this.mapConfig = appConfig;
		 
		 // Reset so that a repeated init keeps no bits from an earlier config.
		 _mapBitPrefs = 0;
		final String firstMapViewWithBigZoom = appConfig.getProperty("firstMapViewWithBigScale");
		if ((firstMapViewWithBigZoom != null) && (firstMapViewWithBigZoom.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_firstMapViewWithBigScale;
		final String enableRegenerateButton = appConfig.getProperty("disableRefocusButton");
		if ((enableRegenerateButton == null) || (!enableRegenerateButton.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_enableRefocusButton;
		final String doAutoZoomWithSpeed = appConfig.getProperty("zoomAccordingToSpeed");
		if ((doAutoZoomWithSpeed != null) && (doAutoZoomWithSpeed.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_doZoomAccordingToSpeed;
		final String doubleMapLowMapLevel = appConfig.getProperty("doNotDoubleLowMapLevel");
		if ((doubleMapLowMapLevel != null) && (doubleMapLowMapLevel.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_DoNotDoubleLowMapLevel;
		final String enableAutoFocusAtStart = appConfig.getProperty("enableReFocusAtStart");
		if ((enableAutoFocusAtStart == null) || (!enableAutoFocusAtStart.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_DisableRefocusAtStart;
		final String enableAutoRotationAtStart = appConfig.getProperty("enableRotationAtStart");
		if ((enableAutoRotationAtStart == null) || (!enableAutoRotationAtStart.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_DisableRotationAtStart;
		final String enforceMapLimits= appConfig.getProperty("enforceMapLimits");
		if ((enforceMapLimits != null) && (enforceMapLimits.equalsIgnoreCase("TRUE")))
			_mapBitPrefs |= pb_EnforceMapLimits;
		
		initialMinX = bounds.getMinX();
		initialMinY = bounds.getMinY();
		initialMaxX = bounds.getMaxX();
		initialMaxY = bounds.getMaxY();

		// Forwards the destroy signal from onCppDestroy to the subscription canceler on the
		// handler's thread; the message content is ignored.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (_GpsSubscriptionCanceler != null)
					_GpsSubscriptionCanceler.onSubscribed(GlesMapRenderer.this);
			}
		};
		_jsMap.attach(this);
	}
		
	/**
	 * Queues a fit of the initial bounds at the current _width and _height with bothDirection set
	 * to true. The four-argument overload passes false instead.
	 */
	public void initMapCenter(AppConfig appConfig) 
	{		
		forceViewOnTwoPointsWithBestDetails(initialMinX, initialMinY,
				initialMaxX, initialMaxY,
				_width, _height,true);

		
	}
	
	
	@Override
	public long initCppObject() 
	{
		return nativeMapInit(_dataPath, _appName, _javaBridge, _mapDpiRatio, _svgDpiRatio, _mapBitPrefs);
	}

	
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
	
	
	

	@Override
	public void onCppDestroy() {
		// The canceler is notified through the handler rather than inside this call. The signal is
		// sent before the parent tears down.
		messageHandler.sendEmptyMessage(0);
		
		super.onCppDestroy();
	}


	@Override
	public void onHideWindow(Context context) {
		super.onHideWindow(context);
		// Runs only if onShowWindow registered a sensor. unregisterListener(this) removes this
		// listener from every sensor, and clearing compassSensor lets the next onShowWindow
		// register again.
		if (compassSensor!= null)
		{
		    SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		    sensorManager.unregisterListener(this);
		    compassSensor = null;
		}
		
	}

	/**
	 * Controls whether orientation-sensor readings reach the native compass.
	 * glThreadUpdateLocation turns it off while a moving GPS fix supplies a heading.
	 */
	public boolean _magneticCompassGivesAngle = true;
	
	
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION )
		{
			// values[0] of the orientation sensor is the azimuth in degrees. It is negated and
			// converted to radians, so 90 becomes about -1.5708.
			final float angle = sensorEvent.values[0];
			updateCompass((float) Math.toRadians(-angle), 0, 0, 1);
		}
	}
	
	
	
	@Override
	public void onShowWindow(Context context) 
	{
		final SensorManager sensorManager;
		//here detect compasses
		if ((context != null) && (compassSensor == null)) {
			// Skipped when a sensor is already registered, so repeated show calls add no duplicate
			// registration. The first orientation sensor found is used and is delivered at UI
			// rate.
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (sensorManager != null) 
				{
					List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
					if ((sensors != null) && (sensors.size() != 0)) 
					{
						compassSensor = sensors.get(0);
						if (compassSensor != null)
							sensorManager.registerListener(this,
								compassSensor,
								SensorManager.SENSOR_DELAY_UI);
					}
			}
		}
		super.onShowWindow(context);
	}
	
	public Sensor compassSensor;
	
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{		
		super.onSurfaceCreated(gl, config);

		// A new native object starts with no position, so the last known one is pushed directly;
		// this callback already runs on the GL thread. Skipped while _cppPointer is 0.
		if (_cppPointer != 0)
			updateLocation(_cppPointer, _userPositionX, _userPositionY, _userHeading, _speedMs, _fixState);
	}
	
	
	/**
	 * Each public view command follows the same steps: resolve the glThread method by name and
	 * parameter types if it is not cached, ignore lookup exceptions, return if it is still
	 * unresolved, and otherwise queue it with the boxed arguments.
	 */
	public void centerOnUserPosition() {
		if (centerOnUserPositionMethod == null)
			try {
				centerOnUserPositionMethod = GlesMapRenderer.class.getDeclaredMethod("glThreadCenterOnUserPosition");
			}
			catch (SecurityException e) {
			}
			catch (NoSuchMethodException e) {
			}
		if (centerOnUserPositionMethod == null)
			return;
		_glThreadCommandList.addCommand(centerOnUserPositionMethod, null);
	}

	public void setViewOnUserPosAndCoord(float x, float y) 
	{
		if (setViewOnUserPosAndCoordMethod == null)
			try {
				setViewOnUserPosAndCoordMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadSetViewOnUserPosAndCoord",
					new Class[] { Float.TYPE, Float.TYPE });

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (setViewOnUserPosAndCoordMethod == null)
			return;
		_glThreadCommandList.addCommand(setViewOnUserPosAndCoordMethod, x, y);
	}

	public void forceViewOnPoint(float x, float y, float radius) 
	{
		if (forceViewOnPointMethod == null)
			try {
				forceViewOnPointMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadForceViewOnPoint",
					new Class[] { Float.TYPE, Float.TYPE, Float.TYPE });

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (forceViewOnPointMethod == null)
			return;

		_glThreadCommandList.addCommand(forceViewOnPointMethod, x, y, radius);
	}

	public void forceViewOnPointWithBestDetails(float x, float y) 
	{
		if (forceViewOnPointWithBestDetailsMethod == null)
			try {
				forceViewOnPointWithBestDetailsMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadForceViewOnPointWithBestDetails",
					new Class[] { Float.TYPE, Float.TYPE });

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (forceViewOnPointWithBestDetailsMethod == null)
			return;
		_glThreadCommandList.addCommand(forceViewOnPointWithBestDetailsMethod, x, y);
	}

	/**
	 * Fits a rectangle at the current surface size with bothDirection set to false.
	 */
	public void forceViewOnTwoPointsWithBestDetails(float minX, float minY, float maxX, float maxY) 
	{
		forceViewOnTwoPointsWithBestDetails(minX, minY, maxX, maxY, _width, _height,false);
	}

	public void forceViewOnPointWithBestDetailsIfRefocus(float x, float y) 
	{
		if (forceViewOnPointWithBestDetailsIfRefocusMethod == null)
			try {
				forceViewOnPointWithBestDetailsIfRefocusMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadForceViewOnPointWithBestDetailsIfRefocus",
					new Class[] {Float.TYPE, Float.TYPE });

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (forceViewOnPointWithBestDetailsIfRefocusMethod == null)
			return;
		_glThreadCommandList.addCommand(forceViewOnPointWithBestDetailsIfRefocusMethod, x, y);
	}
	
	/**
	 * Only this command goes through addFlaggedCommand. The bothDirection flag travels with the
	 * queued command rather than as an argument, since glThreadForceViewOnTwoPointsWithBestDetails
	 * takes only the six values.
	 */
	public void forceViewOnTwoPointsWithBestDetails(float minX, float minY, float maxX, float maxY, int w, int h,boolean bothDirection) 
	{
		if (forceViewOnTwoPointsWithBestDetailsMethod == null)
			try {
				forceViewOnTwoPointsWithBestDetailsMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadForceViewOnTwoPointsWithBestDetails",
					new Class[] { Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE });
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (forceViewOnTwoPointsWithBestDetailsMethod == null)
			return;
		_glThreadCommandList.addFlaggedCommand(bothDirection,forceViewOnTwoPointsWithBestDetailsMethod, minX, minY, maxX, maxY, w, h);
	}

	public void doNotCenterOnUserPosition() {
		if (doNotCenterOnUserPositionMethod == null)
			try {
				doNotCenterOnUserPositionMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadDoNoCenterOnUserPosition");
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (doNotCenterOnUserPositionMethod == null)
			return;
		_glThreadCommandList.addCommand(doNotCenterOnUserPositionMethod, null);
	}

	public void refocus() {
		if (refocusMethod == null)
			try {

				refocusMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadRefocus");

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (refocusMethod == null)
			return;
		_glThreadCommandList.addCommand(refocusMethod, null);
	}

	public void zoomIn() {
		if (zoomInMethod == null)
			try {
				zoomInMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadZoomIn");
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (zoomInMethod == null)
			return;
		_glThreadCommandList.addCommand(zoomInMethod, null);
	}

	public void zoomOut() {
		if (zoomOutMethod == null)
			try {
				zoomOutMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadZoomOut");
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (zoomOutMethod == null)
			return;
		_glThreadCommandList.addCommand(zoomOutMethod, null);
	}

	public void updateCompass(float arg0, float arg1, float arg2, int arg3) {
		// The angle is stored before the lookup, so compassAngle holds the latest reading even
		// when nothing is queued.
		compassAngle = arg0;
		if (updateCompassMethod == null)
			try {
				updateCompassMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadUpdateCompass",
					float.class, float.class, float.class, int.class);
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (updateCompassMethod == null)
			return;
		_glThreadCommandList.addCommand(updateCompassMethod, arg0, arg1, arg2, arg3);
	}

	@Override
	public void updateLocation(float x, float y, float z, float bearing, float speed, int fixState) 
	{
		
		// These fields are written on the caller's thread before the command is queued.
		// glThreadUpdateLocation reads them, so it sees the most recent write, not necessarily the
		// values of its own queued call.
		_userPositionX = x;
		_userPositionY = y;
		_userHeading = bearing;
		_speedMs = speed;
		_fixState  = fixState;

		// Any fixState above zero counts as a received GPS fix.
		if (fixState > 0)
			_gpsReceivedOnce = true;
		if (updateLocationMethod == null)
			try {
				updateLocationMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadUpdateLocation", new Class[] {
							Float.TYPE,
							Float.TYPE,
							Float.TYPE,
							Float.TYPE,
							Float.TYPE,
							Integer.TYPE });
			}
			catch (final SecurityException e) {
			}
			catch (final NoSuchMethodException e) {
			}
		if (updateLocationMethod == null)
			return;

		_glThreadCommandList.addCommand(updateLocationMethod, x, y, z, bearing, speed, fixState);
	}

	public void setScreenSizes(int width, int height) {
		if (setScreenSizesMethod == null)
			try {
				setScreenSizesMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadSetScreenSizes",
					new Class[] { int.class, int.class });

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (setScreenSizesMethod == null)
			return;
		_glThreadCommandList.addCommand(setScreenSizesMethod, width, height);

	}
	
	public void setCompassMode(int prefs) {
		if (setCompassModeMethod == null)
			try {
				setCompassModeMethod =
					GlesMapRenderer.class.getDeclaredMethod("glThreadSetCompassMode",
					new Class[] { int.class});

			}
			catch (final SecurityException e) {

			}
			catch (final NoSuchMethodException e) {

			}
		if (setCompassModeMethod == null)
			return;
		_glThreadCommandList.addCommand(setCompassModeMethod, prefs);

	}

	public boolean mustOpenMapOnGps() {
		return true;
	}

	/**
	 * The glThread methods run from the command queue and pass the current native pointer. Apart
	 * from compass and location, they add no logic.
	 */
	public void glThreadSetCompassMode(int prefs) {
		nativesetCompassMode(_cppPointer, prefs);
	}
	public void glThreadSetScreenSizes(int width, int height) {
		setScreenSizes(_cppPointer, width, height);
	}

	public void glThreadSetViewOnUserPosAndCoord(float x, float y) {
		setViewOnUserPosAndCoord(_cppPointer, x, y);
	}

	public void glThreadCenterOnUserPosition() {
		nativeCenterOnUser(_cppPointer);
	}

	public void glThreadForceViewOnPoint(float x, float y, float radius) {
		forceViewOnPoint(_cppPointer, x, y, radius);
	}
	public void glThreadForceViewOnPointWithBestDetails(float x, float y) {
		forceViewOnPointWithBestDetails(_cppPointer, x, y);
	}
	public void glThreadForceViewOnPointWithBestDetailsIfRefocus(float x, float y) {
		forceViewOnPointWithBestDetailsIfRefocus(_cppPointer, x, y);
	}
	public void glThreadForceViewOnTwoPointsWithBestDetails(float minX, float minY, float maxX, float maxY,int w, int h) {
		forceViewOnTwoPointsWithBestDetails(_cppPointer, minX, minY, maxX, maxY,w,h);
	}

	public void glThreadDoNoCenterOnUserPosition() {
		nativeDoNotCenterOnUser(_cppPointer);
	}

	public void glThreadZoomIn() {
		nativezoomIn(_cppPointer);

	}

	public void glThreadZoomOut() {
		nativezoomOut(_cppPointer);
	}

	public void glThreadUpdateCompass(float arg0, float arg1, float arg2, int arg3) 
	{
		// Dropped while a GPS heading is driving rotation. Only the angle is forwarded; the two
		// middle values are replaced with 0.
		if (_magneticCompassGivesAngle)
			updateCompass(_cppPointer, arg0, 0f, 0f, arg3);
	}

	public void glThreadUpdateLocation(float x, float y, float z, float bearing, float speed, int fixState)
	{
		// The GPS heading is used only when fixState is 5, a heading is present and speed is above
		// 1 m/s. These are the stored fields, not the parameters. For example, state 5, heading 90
		// and speed 2 give about -1.5708 rad and mute the magnetic compass. At speed 0.5 the
		// compass takes over again.
		boolean headingInfo = ((_fixState==5) &&
				(_userHeading != - 1) &&
				(_speedMs>1));
		if (headingInfo) 
		{
			_magneticCompassGivesAngle = false;
			 //inverse direction for OpenGl map
			 float headingRad = (float) Math.toRadians(-_userHeading);
			 if (_cppPointer != 0)
					updateCompass(_cppPointer, headingRad, 0f, 0f, 1);
		}
		else
		{
			_magneticCompassGivesAngle = true;
			// Clearing heading and speed makes the next test fail until updateLocation supplies
			// fresh values.
			_userHeading = -1;
			_speedMs = 0;
		}
		// The native update receives the bearing but not z.
		updateLocation(_cppPointer, x, y, bearing, speed,fixState);
	}
	
	public void glThreadRefocus() {
		nativerefocus(_cppPointer);
	}


	@Override
	public void setSubscriptionCanceler(SubscriptionCanceler canceler) {
		_GpsSubscriptionCanceler = canceler;
	}

	@Override
	public void notifyPOIClick(String shapeId,
			String routeId, 
			int cppClickRequestPointer) {
		
		// Ids are routed by prefix. "tt:abc" opens the tooltip for "abc", and "ttroute:r1" opens a
		// route tooltip for "r1" with routeId. "close" clears the last opened tooltip, and any
		// other id goes to the parent. "ttroute:" does not match the "tt:" test, because its third
		// character is r.
		if (shapeId.startsWith("tt:"))
			openToolTipAskIfoi(shapeId.substring(3));
		else
			if (shapeId.startsWith("ttroute:"))
				openToolTipAskIfoiRoute(shapeId.substring(8),routeId);
			else
			if (shapeId.equals("close"))
					{
				resetLastOpenTooltipPoiId();
					}
			else
			super.notifyPOIClick(shapeId,routeId,cppClickRequestPointer);
	}
	
	/**
	 * Creates the native map object and returns a handle. The other natives take a handle as their
	 * first argument, which the glThread methods pass from _cppPointer.
	 */
	public static native long nativeMapInit(String datapath, 
			String 	localeAppName,
					Object javaBridge, 
					float mapDpiRatio,
					float svgDpiRatio,
					int prefsInt);
	
	public static native void nativeCenterOnUser(long pointer);

	
	public static native void setViewOnUserPosAndCoord(long pointer, float x, float y);

	
	
	public static native void forceViewOnPoint(long pointer, float x, float y, float radius);
	public static native void forceViewOnPointWithBestDetails(long pointer, float x, float y);
	public static native void forceViewOnTwoPointsWithBestDetails(long pointer, float minX, float minY, float maxX, float maxY, int w, int h);
	public static native void forceViewOnPointWithBestDetailsIfRefocus(long pointer, float x, float y);
	
	public static native void nativeDoNotCenterOnUser(long pointer);
	public static native void nativezoomIn(long pointer);
	public static native void nativezoomOut(long pointer);
	public static native void updateLocation(long pointer, float x, float y,float angle,float speed,int fixState);
	/**
	 * compassType is 1 for GPS-derived headings. From the orientation sensor it is the arg3 passed
	 * to updateCompass, which onSensorChanged sets to 1.
	 */
	public static native void updateCompass(long pointer, float x, float y,float angle, int compassType);
	public static native void setScreenSizes(long pointer, int w, int h);
	public static native void nativesetCompassMode(long pointer, int bitField);
	public static native void nativeSetViewMode(long pointer, int nativeViewMode);
	public static native void nativerefocus(long pointer);
}
