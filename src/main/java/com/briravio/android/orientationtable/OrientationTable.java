/*
 * Shows a wrapping strip of sector images and point-of-interest markers that scrolls with the
 * azimuth stored by g or with rotationOffset, over an optional b_2 camera image and under a
 * heading rose. j1 reads intent extras and a config JSON, runs applyConfig for scale,
 * compassRadius and icon layout, then builds the CompassLayer, which loads sectors, tag icons and
 * markers into per-sector buckets. L first runs a timed four-dot intro that starts the camera
 * partway, then picks full or half mode from pitch and draws camera, layer, rose and controls. K0
 * tests (s, t) against controls and markers and finishes with a result, and V0 releases
 * everything.
 */
package com.briravio.android.orientationtable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import f.a.e_2;
import f.d.a_2;
import f.d.b_2;
import processing.core.PApplet;
import ui.layout.constraints.WidgetConstraints;

/**
 * The inner classes read scale, compassRadius, touchIdle, rotationOffset, useCompass and
 * compassIndex straight from this outer instance, so applyConfig has to run before any of them is
 * built.
 */
public class OrientationTable extends PApplet implements b_2.e_2, a_2.a_3 {
	public CompassLayer compass;
	public RoseDial rose;

	public a_2 orientationSensor;

	public b_2 camera;

	public String baseDir;
	public String ncDir;
	public String lfDir;

	public f.a.b_2 font;

	/**
	 * Index 1 holds the ON image and index 0 the OFF image, so freezeIndex and compassIndex select
	 * them directly; both stay null unless applyConfig finds the matching compassInfo entry.
	 */
	public e_2[]	freezeIcons = new e_2[2];
	public e_2[]	compassIcons = new e_2[2];
	public e_2        backIcon;
	public e_2        mapIcon;
	public float         azimuth;
	public float         pitch;
	public float         roll;
	public int		  compassRadius;
	/**
	 * These are defaults only: applyConfig overwrites all four from the vertical resolutions node,
	 * and halfSize and fullSize then set the half-layer offset in CompassLayer.
	 */
	public int		  halfRes = 350;
	public int		  fullRes = 750;
	public float		  halfSize = 350;
	public float		  fullSize = 750;
	/**
	 * L divides k by this to get the camera image height; it is replaced by the camera's k/l ratio
	 * when the camera is created.
	 */
	public float		  aspectRatio = 1.7777778f;
	public String		locateMeUrl = null;
	public float		  scale;
	/**
	 * Each pair is handed to WidgetConstraints in applyConfig; K0 and drawControls compare index 0
	 * with s and index 1 with t, and the freeze and compass tables are indexed by icon state
	 * first.
	 */
	public int[][]	  freezePositions	= new int[2][2];
	public int[][]	  freezeSizes	= new int[2][2];
	public int[][]	  compassPositions	= new int[2][2];
	public int[][]	  compassSizes	= new int[2][2];
	public int[]		  backPosition	= new int[2];
	public int[]		  backSize	= new int[2];
	public int[]		  mapPosition	= new int[2];
	public int[]		  mapSize	= new int[2];
	public int               margin		= 5;
	/**
	 * 0 selects the OFF image and 1 the ON image; L and K0 change it in step with the camera and
	 * the frozen flag.
	 */
	public int 		  freezeIndex;
	public int 		  compassIndex;
	public int 		  state		= 0;
	/**
	 * Picks the row drawControls draws: 0 at r-50, 1 at the half-layer bottom offset, 2 at the
	 * top; j1 starts at 2.
	 */
	public int 		  phase;
	public boolean 	  frozen 	= false;
	public float 		  offset 	= 0.0f;
	public boolean           touchIdle = false;
	/**
	 * Set from s - u while touchIdle holds, then added to scrollX on each update when the compass
	 * toggle is off.
	 */
	public int               rotationOffset = 0;
	public int               index     = 0;
	public boolean		  useCompass= true;
	public boolean		  onsite    = false;
	public boolean           landscape = false;
	public boolean           lookingDown = false;

	/**
	 * Intro flags reset by j1: introDone marks the first early return, cameraStarted the single
	 * camera creation, introFinished the end of the intro branch in L.
	 */
	public boolean introDone;
	public boolean introFinished;
	public boolean cameraStarted;
	public int startMillis;
	/**
	 * Raised first in V0 so that L returns at once and never touches released objects.
	 */
	public boolean destroyed;

	public static float getHalfSize(OrientationTable aActivity) {
		return aActivity.halfSize;
	}

	public static float getFullSize(OrientationTable aActivity) {
		return aActivity.fullSize;
	}

	/**
	 * Compares the two display dimensions: equal gives SQUARE, a smaller width PORTRAIT, otherwise
	 * LANDSCAPE; e.g. 1080 by 1920 yields PORTRAIT.
	 */
	public static int getDisplayShape(Display aDisplay) {
		if(aDisplay.getWidth()==aDisplay.getHeight()) {
			return Configuration.ORIENTATION_SQUARE;
		} 
		else if(aDisplay.getWidth()<aDisplay.getHeight()) {
			return Configuration.ORIENTATION_PORTRAIT;
		} 
		else {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
	}

	@Override
	public void K0() {
		// Controls are tested first, then back and map, then markers; each hit returns, so one
		// call triggers at most one action.
		if(useCompass) {
			// Circle test against the first freeze image: centre is position plus half the size,
			// radius half the width. E.g. position (600,10) and size 80 give centre (640,50) and
			// radius 40; a point 10 off on each axis gives 100+100=200 < 1600, a hit. Only checked
			// in half mode.
			if((((s-(freezePositions[0][0]+(freezeSizes[0][0]>>1)))*(s-(freezePositions[0][0]+(freezeSizes[0][0]>>1))))+((t-(freezePositions[0][1]+(freezeSizes[0][1]>>1)))*(t-(freezePositions[0][1]+(freezeSizes[0][1]>>1)))) < (freezeSizes[0][0]>>1)*(freezeSizes[0][0]>>1)) && compass.isHalfMode()) {
				// Toggles the camera by its h0() state and keeps freezeIndex and frozen in step;
				// while frozen, L does not move half mode to full.
				if(camera.h0()) {
					camera.u0();
					freezeIndex = 1;
					frozen = true;
				} 
				else {
					camera.t0();
					freezeIndex = 0;
					frozen = false;
				}                        
				return;
			}
			if((compass.hasHalfScreen()) || (compass.hasFullScreen())) {
				if((useCompass) && (((s-(compassPositions[0][0]+(compassSizes[0][0]>>1)))*(s-(compassPositions[0][0]+(compassSizes[0][0]>>1))))+((t-(compassPositions[0][1]+(compassSizes[0][1]>>1)))*(t-(compassPositions[0][1]+(compassSizes[0][1]>>1)))) < (compassSizes[0][0]>>1)*(compassSizes[0][0]>>1))) {
					// Alternates between 0 and 1; at 1, update drives scrollX from azimuth and L
					// draws the rose, at 0 rotationOffset scrolls instead.
					compassIndex = (compassIndex+1) % 2;
					return;
				}
			}
		}

		// Inclusive rectangle test; a hit leaves with result code 2005 and no data.
		if((backPosition[0] <= s) && (s <= backPosition[0]+backSize[0]) && (backPosition[1] <= t) && (t <= backPosition[1]+backSize[1])) {
			setResult(2005);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			return;
		}

		if(mapIcon != null) {
			if((mapPosition[0] <= s) && (s <= mapPosition[0]+mapSize[0]) && (mapPosition[1] <= t) && (t <= mapPosition[1]+mapSize[1])) {
				// Returns locateMeUrl under the targetIFOI extra; it is still null when no
				// locateMeURL extra was given.
				Intent anIntent = new Intent();
				anIntent.putExtra("targetIFOI", locateMeUrl);
				setResult(Activity.RESULT_OK, anIntent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
				return;
			}
		}

		// updateSelection sets selectedIndex on a hit, which getSelectedId then reads.
		if(compass.updateSelection()) {
			Intent anIntent = new Intent();
			anIntent.putExtra("targetIFOI", compass.getSelectedId());
			setResult(Activity.RESULT_OK, anIntent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
			return;
		}

		// Nothing was hit, so L samples rotationOffset from s - u until M0 clears the flag.
		touchIdle = true;
	}

	@Override
	public void L() {
		try {
			if (destroyed) {
				return;
			}
			if (!introFinished) {
				// Intro layout from q and r: four squares of side q>>5, spaced q>>3 apart from q/2
				// - 3*(q>>4). E.g. q=1280 gives side 40, spacing 160 and positions 400, 560, 720,
				// 880.
				int anIntroOffset = (q>>1) - ((q>>4)*3);
				int anIntroPadding = q >> 3;
				int anIntroLift = r >> 1;
				int anIntroDotSize = q >> 5;
				o(0, 0, 0);
				u1(220);
				// V(100) comes first and V(220) after each passed threshold, and later M calls
				// keep 220. At 800 elapsed only the square at anIntroOffset gets 220, at 1600 the
				// two lowest, past 2625 all four.
				V(100);
				if (w0() - startMillis > 2625) {
					V(220);
				}
				M(anIntroOffset + (anIntroPadding * 3), anIntroLift, anIntroDotSize, anIntroDotSize);
				if (w0() - startMillis > 2250) {
					V(220);
				}
				M(anIntroOffset + (anIntroPadding * 2), anIntroLift, anIntroDotSize, anIntroDotSize);
				if (w0() - startMillis > 1500) {
					V(220);
				}
				M(anIntroOffset + (anIntroPadding * 1), anIntroLift, anIntroDotSize, anIntroDotSize);
				if (w0() - startMillis > 750) {
					V(220);
				}
				M(anIntroOffset, anIntroLift, anIntroDotSize, anIntroDotSize);
				// The first call before 1500 only paints the dots and returns; later calls go on
				// to update the compass layer so it follows azimuth during the intro.
				if (w0() - startMillis < 1500 && !introDone) {
					introDone = true;
					return;
				}

				compass.update(azimuth);

				// The camera is created at most once, only inside the window between 1500 and
				// 3000, and only when isHalfOnly is false.
				if (w0() - startMillis > 1500 && w0() - startMillis < 3000 && !cameraStarted && !compass.isHalfOnly()) {
					camera = new b_2(this, 1280, 720, 15);
					camera.t0();
					aspectRatio = (float)camera.k / (float)camera.l;
					cameraStarted = true;
					return;
				}

				// Past 3000 the intro ends, and the next call takes the main path.
				if (w0() - startMillis > 3000) {
					introFinished = true;
				}
				return;
			}

			// Unless lookingDown is set with pitch at or above -45, a layer with full data moves
			// from half to full mode (skipped while frozen) after u0 is called on a camera whose
			// h0() is true; otherwise, when onsite with half data, full mode drops to half and t0
			// is called on a camera whose h0() is false.
			if (!lookingDown || pitch < -45.0f) {
				if (compass.hasFullScreen()) {
					if (camera != null && camera.h0()) {
						camera.u0();
					}
					if (compass.isHalfMode()) {
						if(!frozen) {
							compass.setFullMode();
							o(0, 0, 0);
							freezeIndex = 1;
							phase = 2;
						}
					}
				}
			} else {
				if (onsite && compass.hasHalfScreen()) {
					if (compass.isFullMode()) {
						compass.setHalfMode();
						o(0, 0, 0);
						freezeIndex = 0;
						phase = 1;
					}
					if (camera != null && !camera.h0()) {
						camera.t0();
					}	
				}
			}

			// Without full data there is no mode that leaves the camera off, so t0 is reissued
			// whenever h0() reports false.
			if (!compass.hasFullScreen()) {
				if(camera != null && !camera.h0()) {
					camera.t0();
				}                
			}

			if (touchIdle) {
				// The difference s - u becomes the per-call scroll step used in update.
				rotationOffset = s - u;			
			}

			if ((camera != null) && (camera.h0()) && !destroyed) {
				// Height is k divided by aspectRatio, e.g. k=1280 with the default ratio gives
				// 720.
				i0(camera, 0, 0, k, U0(k/aspectRatio));
			}

			// Fixed order: layer, then rose only while the compass toggle is at 1, then controls.
			if (!destroyed) {
				compass.draw(azimuth);
				if(useCompass && compassIndex == 1) {
					rose.draw(azimuth);
				}
				drawControls();
			}
		}
		catch (Throwable anException) {
			anException.printStackTrace();
		}
	}

	@Override
	public void M0() {
		touchIdle = false;
	} 

	@Override
	public void O() {
	}

	/**
	 * Freeze draws only in half mode and the compass toggle only when some layer data exists, both
	 * only with useCompass; back always draws and map only when configured. v1(5) and t1(0, 137,
	 * 72) repeat the values j1 sets before the phase row.
	 */
	public void drawControls() {
		if(compass.isHalfMode()) {
			if(useCompass) {
				i0(freezeIcons[freezeIndex], freezePositions[freezeIndex][0], freezePositions[freezeIndex][1], freezeSizes[freezeIndex][0], freezeSizes[freezeIndex][1]);
			}
		}
		if((compass.hasHalfScreen()) || (compass.hasFullScreen())) {
			if(useCompass) {
				i0(compassIcons[compassIndex], compassPositions[compassIndex][0], compassPositions[compassIndex][1], compassSizes[compassIndex][0], compassSizes[compassIndex][1]);
			}
		}

		i0(backIcon, backPosition[0], backPosition[1], backSize[0], backSize[1]);
		if(mapIcon != null) {
			i0(mapIcon, mapPosition[0], mapPosition[1], mapSize[0], mapSize[1]);
		}

		v1(5);
		t1(0, 137, 72);

		// Phases 1 and 2 draw nothing when the matching layer data is missing.
		switch (phase) {
		case 0:
			p0(0, r-50, q, r-50);
			break;
		case 1:
			if (compass.hasHalfScreen()) {
				p0(0, compass.getBottomOffset(), q, compass.getBottomOffset());
			}
			break;
		case 2:
			if (compass.hasFullScreen()) {
				p0(0, 0, q, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void V0() {
		// destroyed is raised before anything is released so that L, which checks it, stops using
		// the camera and layer.
		destroyed = true;
		super.V0();
		// Calls u0, then j.u1, then r on the camera, in that order, before dropping the reference.
		if(camera != null) {
			camera.u0();
			j.u1(camera);
			camera.r();
		}
		camera = null;
		if (orientationSensor != null) {
			orientationSensor.d();
			orientationSensor.a();
		}
		orientationSensor = null;
		if(compass != null) {
			compass.release();
		}
		compass = null;
		if(rose != null) {
			rose.release();
		}
		rose = null;
		freezeIcons[0] = null;
		freezeIcons[1] = null;
		compassIcons[0] = null;
		compassIcons[1] = null;
		backIcon = null;
		mapIcon = null;
		font = null;
		// Ends with result code 2005, the same code used by back and closeWithResult.
		J();
		setResult(2005);
		finish();
	}

	@Override
	public void g(float aPan, float aPitch, float aRoll, long aSensorMillis, int anAccuracyDelta) {
		// The first angle is negated into azimuth; pitch steers the layer mode in L, and azimuth
		// scrolls the layer and the rose.
		azimuth = -aPan;
		pitch = aPitch;
		roll = aRoll;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void j1() {
		// Reset here so each call to j1 replays the intro and may create a new camera.
		introDone = false;
		cameraStarted = false;
		introFinished = false;

		WindowManager aWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display aDisplay = aWindowManager.getDefaultDisplay() ;
		int aShape = getDisplayShape(aDisplay);
		int aRotation = aDisplay.getRotation() ;
		// True for a landscape-shaped display at rotation 0 or 180, or a portrait-shaped one at 90
		// or 270; e.g. PORTRAIT at ROTATION_90 gives true.
		landscape = ((aShape == Configuration.ORIENTATION_LANDSCAPE) && ((aRotation == Surface.ROTATION_0) || (aRotation == Surface.ROTATION_180)))
				|| ((aShape == Configuration.ORIENTATION_LANDSCAPE) && ((aRotation == Surface.ROTATION_180) || (aRotation == 2)))
				|| ((aShape == Configuration.ORIENTATION_PORTRAIT) && ((aRotation == Surface.ROTATION_90) || (aRotation == Surface.ROTATION_270)))
				|| ((aShape == Configuration.ORIENTATION_PORTRAIT) && ((aRotation == Surface.ROTATION_270) || (aRotation == 3 )));

		camera = null;

		o(0, 0, 0);

		String aJsonString = null;
		String aCompassConfig = null;

		Intent anIntent = getIntent();
		// Optional directories: baseDir prefixes tag icons via loadIcon, lfDir fonts and theme
		// icons, ncDir sector images and title icons.
		if ((anIntent != null) && anIntent.hasExtra("baseDir")) {
			baseDir = anIntent.getExtras().getString("baseDir");
		}
		if ((anIntent != null) && anIntent.hasExtra("ncDir")) {
			ncDir = anIntent.getExtras().getString("ncDir");
		}
		if ((anIntent != null) && anIntent.hasExtra("lfDir")) {
			lfDir = anIntent.getExtras().getString("lfDir");
		}
		if ((anIntent != null) && anIntent.hasExtra("json")) {
			aJsonString = anIntent.getExtras().getString("json");
		}
		if ((anIntent != null) && anIntent.hasExtra("onsite")) {
			// Both flags are true only for the exact string "1".
			onsite = anIntent.getExtras().getString("onsite").equals("1");
		}
		if ((anIntent != null) && anIntent.hasExtra("useCompass")) {
			useCompass = anIntent.getExtras().getString("useCompass").equals("1");
		}
		// Without the json extra there is nothing to show, so the activity finishes with 2005
		// before any layer or sensor exists.
		if (aJsonString == null) {
			closeWithResult();
			return;
		}
		if ((anIntent != null) && anIntent.hasExtra("OrientationTable.json")) {
			aCompassConfig = anIntent.getExtras().getString("OrientationTable.json");
		}
		// Built-in defaults when no OrientationTable.json extra is given: resolutions 350 and 750,
		// compass and freeze icons, a rose image, a text font and size, and a back icon.
		if (aCompassConfig == null) {
			aCompassConfig = "{\"vertical resolutions\":{\"half\":350,\"full\":750},\"compassInfo\":{\"icons\":{\"compass\":{\"ON\":\"CompassON.png\",\"OFF\":\"CompassOFF.png\",\"right\":10,\"bottom\":60},\"freeze\":{\"OFF\":\"FreezeOFF.png\",\"ON\":\"FreezeON.png\",\"right\":10,\"top\":10}},\"fondrose\":\"FondRose.png\",\"text\":{\"font\":\"Roboto-Regular-48.vlw\",\"size\":48}},\"icons\":{\"back\":{\"ON\":\"Back.png\",\"hotspot\":[20,91]}}}";
		}
		if ((anIntent != null) && anIntent.hasExtra("locateMeURL")) {
			locateMeUrl = anIntent.getExtras().getString("locateMeURL");
		}
		// applyConfig runs before CompassLayer is built because markers read compassRadius and the
		// layer's offsets read halfSize and fullSize.
		applyConfig(f.b.b_2.o(aCompassConfig));
		f.b.b_2 aJSonInput = f.b.b_2.o(aJsonString);
		compass = new CompassLayer(aJSonInput);
		// Both toggles start at 1 and phase 2 puts the control row at the top; with the compass
		// off compassIndex is 0, so update scrolls by rotationOffset.
		freezeIndex = 1;
		compassIndex = 1;
		if(!useCompass) {
			compassIndex = 0;
		}
		phase = 2;
		v1(5);
		t1(0, 137, 72);
		// startMillis anchors every intro threshold in L.
		startMillis = w0();
		if(useCompass) {
			// The a_2 object is created and c() called only with the compass on; rose comes from
			// applyConfig and gets getFovScale as its azimuth field, which sets the span of the
			// tick strip.
			orientationSensor = new a_2(this, (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
			orientationSensor.c();
			rose.setAzimuth(compass.getFovScale());
		}
	}

	@Override
	public int l1() {
		return l;
	}

	@Override
	public int o1() {
		return k;
	}

	@Override
	public void resume() {
		// Camera calls are skipped until the camera exists, since L creates it only partway
		// through the intro.
		if(camera != null) {
			camera.l0();
		}
	}

	@Override
	public void a() {
		if(camera != null) {
			camera.k0();
		}
	}

	@Override
	public boolean w1(int keyCode, KeyEvent anEvent) {
		switch( keyCode ){
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			return super.w1(keyCode,  anEvent);
		case KeyEvent.KEYCODE_BACK:
			setResult(2005);
			finish();
			return true;
		}
		return false;
	}

	public f.a.b_2 loadFontFile(String aFilename) {
		// Gives the name exactly one leading slash, e.g. Back.png under lfDir /x becomes
		// /x/Back.png, or /Back.png when lfDir is null.
		if (!aFilename.startsWith("/")) {
			aFilename = "/" + aFilename;
		}
		return super.q0((lfDir != null) ? lfDir + aFilename : aFilename);
	}

	/**
	 * Same normalisation as loadFontFile but prefixed with baseDir; used for tag icons.
	 */
	public e_2 loadIcon(String aFilename) {
		if (!aFilename.startsWith("/")) {
			aFilename = "/" + aFilename;
		}
		return super.r0((baseDir != null) ? baseDir + aFilename : aFilename);
	}

	/**
	 * Uses lfDir like loadFontFile; used for the back, map, freeze, compass and rose images.
	 */
	public e_2 loadThemeIcon(String aFilename) {
		if (!aFilename.startsWith("/")) {
			aFilename = "/" + aFilename;
		}
		return super.r0((lfDir != null)	? lfDir + aFilename	: aFilename);
	}

	public void applyConfig(f.b.b_2 aJSONObject) {
		f.b.b_2 aSize = aJSONObject.h("vertical resolutions");
		halfRes = aSize.f("half");
		fullRes = aSize.f("full");
		fullSize = fullRes;
		halfSize = halfRes;

		// scale maps the configured full resolution onto S0(r), and compassRadius is q in unscaled
		// units; e.g. S0(r)=1500 and fullSize 750 give scale 2, and q=1080 then gives 540.
		scale = S0(r) / fullSize;
		compassRadius = U0(q / scale);

		f.b.b_2 anIcons = aJSONObject.h("icons");
		f.b.b_2 aBackObject = anIcons.h("back");
		// The back entry is required; a map entry is optional and otherwise leaves mapIcon null,
		// which K0 and drawControls check.
		backIcon = loadThemeIcon(aBackObject.i("ON"));
		new WidgetConstraints(aBackObject).layoutWidget(backIcon, backSize, backPosition, fullRes, scale, compassRadius);
		if (anIcons.j("map")) {
			f.b.b_2 aMapObject = anIcons.h("map");
			mapIcon = loadThemeIcon(aMapObject.i("ON"));
			new WidgetConstraints(aMapObject).layoutWidget(mapIcon, mapSize, mapPosition, fullRes, scale, compassRadius);
		}
		// Font, rose and the two toggle icon pairs load only with the compass on, and rose is
		// created only in this block.
		if(useCompass && aJSONObject.j("compassInfo")) {
			f.b.b_2 aJsonRose = aJSONObject.h("compassInfo");

			f.b.b_2 aTextJSON = aJsonRose.h("text");
			font = loadFontFile(aTextJSON.i("font"));
			int aFontSize = aTextJSON.f("size");
			// F1 gets the configured size times scale, while RoseDial gets the raw size and scales
			// it itself.
			F1(font, U0(aFontSize * scale));
			rose = new RoseDial(aJsonRose.i("fondrose"), aFontSize, true, true);

			f.b.b_2 anIconDescription = aJsonRose.h("icons");
			if(anIconDescription.j("freeze")) {
				f.b.b_2 aFreezeObject = anIconDescription.h("freeze");
				// ON goes to index 1 and OFF to index 0 to match freezeIndex and compassIndex.
				freezeIcons[1] = loadThemeIcon(aFreezeObject.i("ON"));
				freezeIcons[0] = loadThemeIcon(aFreezeObject.i("OFF"));
				new WidgetConstraints(aFreezeObject).layoutPair(freezeIcons, freezeSizes, freezePositions, fullRes, scale, compassRadius);
			}
			if(anIconDescription.j("compass")) {
				f.b.b_2 aCompassObject = anIconDescription.h("compass");
				compassIcons[1] = loadThemeIcon(aCompassObject.i("ON"));
				compassIcons[0] = loadThemeIcon(aCompassObject.i("OFF"));
				new WidgetConstraints(aCompassObject).layoutPair(compassIcons, compassSizes, compassPositions, fullRes, scale, compassRadius);
			}
		}

	}

	/**
	 * Holds the wrapping strip of sector images for the full (column 0) and half (column 1)
	 * layers: three images are kept loaded around the view, centerIcon caches the sector before
	 * them, and markers are bucketed by sector.
	 */
	public class CompassLayer {
		public float angleOfView;
		public int   mode;
		public boolean hasFull;
		public boolean  hasHalf;
		public int      totalWidth;
		public int      sectorWidth;
		/**
		 * Replaced by the full-screen array length, then by the half-screen one when that exists.
		 */
		public int sectorCount = 6;
		public int		  		originX;
		public float	     pixelsPerDegree;
		/**
		 * Sector numbers whose images sit in backIcons[0], [1] and [2]; update rewrites all three
		 * on each call.
		 */
		public int              	activeIndex = 0;
		public int              	leftIndex = 1;
		public int              	rightIndex = 2;
		public e_2   		centerIcon;
		public e_2[]         backIcons = new e_2[3];
		public String		in;
		/**
		 * labels[sector][layer] holds the prefixed image path for layer 0 (full) and 1 (half);
		 * empty entries stay null.
		 */
		public String[][]       labels;
		public float            referenceAzimuth;
		public int              referenceAbscissa;
		public int              lastMode;
		public int              poiCount;
		/**
		 * poiBuckets[sector] lists marker indexes in ascending x, and poiBucketSize gives how many
		 * slots are used.
		 */
		public int[][]          poiBuckets;
		public int[]		  poiBucketSize;
		/**
		 * Vertical offset per layer: 0 for full, and for half what remains of r after scaling by
		 * halfSize/fullSize.
		 */
		public int[]            offsets = new int[2];
		public PointOfInterest[] pois;

		public int    tagIconCount;
		public int[][] tagHotspots;
		public e_2[] tagIcons;
		public int      scrollX;
		public boolean    hasSelection;
		public int      selectedIndex;

		public CompassLayer(f.b.b_2 aJSONObject) {
			in = aJSONObject.i("id");
			//Get when the information are available
			hasFull = true;
			// Empty entries are skipped but keep their slot, so a sector number always matches its
			// array position; a leading slash is stripped before the ncDir prefix.
			boolean aFullScreen = aJSONObject.j("full-screen");
			if (aFullScreen) {
				f.b.a_2 aFullScreenArray = aJSONObject.g("full-screen");
				sectorCount = aFullScreenArray.j();
				labels = new String[sectorCount][2];
				int aValidCount = 0;
				String aPrefix = (ncDir != null) ? ncDir : "";
				for (int index = 0; index < sectorCount; index++) {
					String anItem = aFullScreenArray.h(index);
					if ((anItem == null) || (anItem.length() == 0)) {
						continue;
					}
					if (anItem.startsWith("/")) {
						anItem = anItem.substring(1);
					}
					labels[index][0] = aPrefix + anItem;
					aValidCount++;
				}
				// hasFull ends false when the array is absent or every entry is empty; the half
				// block below follows the same rule.
				if (aValidCount == 0) {
					hasFull = false;
				}
			} else {
				hasFull = false;
			}

			//Get when the information are available
			hasHalf = true;
			boolean aHalfNodeAvailable = aJSONObject.j("half-screen");
			if (aHalfNodeAvailable) {
				f.b.a_2 aHalfscreenArray = aJSONObject.g("half-screen");
				sectorCount = aHalfscreenArray.j();
				if (labels == null) {
					labels = new String[sectorCount][2];
				}
				int aValidCount = 0;
				for (int index = 0; index < sectorCount; index++) {
					String anItem = aHalfscreenArray.h(index);
					if ((anItem == null) || (anItem.length() == 0)) {
						continue;
					}
					// Half paths take the ncDir prefix as given, with no slash stripping.
					labels[index][1] = ((ncDir != null) ? ncDir : "") + aHalfscreenArray.h(index);
					aValidCount++;
				}
				if (aValidCount == 0) {
					hasHalf = false;
				}
			} else {
				hasHalf = false;
			}

			//Load reference data or use default one
			angleOfView = 360;
			referenceAbscissa = 0;
			// reference azimuth is read unconditionally, while angle of view (default 360) and
			// reference abscissa (default 0) are optional.
			referenceAzimuth = (float) aJSONObject.d("reference azimuth");
			originX = 0;
			totalWidth = 1000; //Default width until a sector image is loaded

			if (aJSONObject.j("angle of view")) {
				angleOfView = (float) aJSONObject.d("angle of view");
			}
			if (aJSONObject.j("reference abscissa")) {
				referenceAbscissa = aJSONObject.f("reference abscissa");
			}
			//Designate the current layout
			int aCurrentLayer;
			// Full data wins over half; with neither, aCurrentLayer is -1, so no images load here
			// and lastMode -1 keeps update from loading any.
			if (hasFull) {
				aCurrentLayer = 0;
				mode = 0;
			} else if (hasHalf) {
				aCurrentLayer = 1;
				mode = 1;
			} else {
				aCurrentLayer = -1;
				mode = 0;
			}

			//Load icons and compute information if a layer is available
			if (aCurrentLayer != -1) {
				// Initial images follow activeIndex 0, leftIndex 1 and rightIndex 2, with
				// centerIcon as the last sector; totalWidth takes the k field of the first image.
				backIcons[0] = r0(labels[activeIndex][aCurrentLayer]);
				totalWidth = backIcons[0].k;
				backIcons[1] = g1(labels[leftIndex][aCurrentLayer]);
				backIcons[2] = g1(labels[rightIndex][aCurrentLayer]);
				loadCenterIcon(activeIndex, aCurrentLayer);
			}

			lastMode = aCurrentLayer;

			//Compute the offset that will be used to place Points Of Interest
			originX = U0(referenceAbscissa + 0 - (sectorCount*totalWidth*referenceAzimuth)/angleOfView);                
			sectorWidth = sectorCount*totalWidth;
			pixelsPerDegree = S0(sectorWidth)/angleOfView;

			//Load tag icons
			f.b.a_2 aTagIcons = aJSONObject.g("tag icon");
			tagIconCount = aTagIcons.j();
			tagHotspots = new int[tagIconCount][2];
			tagIcons = new e_2[tagIconCount];
			for (int index = 0; index < tagIconCount; index++) {
				f.b.b_2 aTagIcon = aTagIcons.g(index);
				f.b.a_2 aTagIconHotspot = aTagIcon.g("tag icon hotspot");
				tagHotspots[index][0] = aTagIconHotspot.f(0);
				tagHotspots[index][1] = aTagIconHotspot.f(1);
				tagIcons[index] = loadIcon(aTagIcon.i("tag icon"));
			}

			//Load icons, prepare hotspots, offsets and position for POIs
			f.b.a_2 aPointOfInterests = aJSONObject.g("PoI");
			pois = new PointOfInterest[aPointOfInterests.j()];
			poiCount = aPointOfInterests.j();
			poiBuckets = new int[sectorCount][poiCount];
			poiBucketSize = new int[sectorCount];
			for (int index = 0; index < sectorCount; index++) {
				poiBucketSize[index] = 0;
			}
			for (int index = 0; index < aPointOfInterests.j(); index++) {
				f.b.b_2 anItem = aPointOfInterests.g(index);
				f.b.a_2 aMarkerHotspot = anItem.g("title icon hotspot");
				// A marker's y comes from the half value whenever half data exists, else from the
				// full value; the full value is passed as well.
				int aYUnscaled = anItem
						.f((hasHalf) ? "y half-screen" : "y full-screen");
				String aMarkerPath = anItem.i("title icon");
				if (ncDir != null) {
					// Avoids a doubled slash when ncDir ends with one and the path starts with
					// one.
					String aPrefix = (ncDir.endsWith("/") && aMarkerPath
							.startsWith("/")) ? ncDir
									+ aMarkerPath.substring(1)
									: ncDir + aMarkerPath;
							aMarkerPath = aPrefix;
				}
				boolean isClickable = !anItem.j("clickable");
				// sectorWidth is passed as the collision width that draw adds to wrap the marker
				// one full strip.
				pois[index] = new PointOfInterest(anItem.i("id"),
						anItem.f("x"), anItem.f("y full-screen"),
						aYUnscaled, anItem.f("tag icon index"),
						aMarkerPath, aMarkerHotspot.f(0),
						aMarkerHotspot.f(1), sectorWidth, isClickable);
				// Markers are bucketed as they are read, so each bucket stays sorted without a
				// later pass.
				addToBucket(index);
			}

			offsets[0] = 0;
			offsets[1] = 0;
			if (hasHalf) {
				// E.g. r=1500, halfSize 350 and fullSize 750 give 1500 - 700 = 800.
				offsets[1] = r
						- U0(OrientationTable.getHalfSize(OrientationTable.this)*r/OrientationTable.getFullSize(OrientationTable.this));
			}
		}

		public void addToBucket(int aPointOfInterestIndex) {
			@SuppressWarnings("unused")
			boolean aModified;
			// The bucket is U0 of x over totalWidth, so each sector image spans one bucket; x has
			// to stay inside the strip for the index to stay below sectorCount.
			int aBucketIndex = U0(S0(pois[aPointOfInterestIndex].getX()) / S0(totalWidth));
			if (poiBucketSize[aBucketIndex] == 0) {
				poiBuckets[aBucketIndex][0] = aPointOfInterestIndex;
				poiBucketSize[aBucketIndex] = 1;
				aModified = true;
				return;
			} else {
				// Appends at the end, then swaps backward past any larger x. E.g. [100, 400] plus
				// 250 becomes [100, 400, 250], and one swap gives [100, 250, 400]. An equal x
				// stops the walk, so ties keep arrival order.
				poiBuckets[aBucketIndex][poiBucketSize[aBucketIndex]] = aPointOfInterestIndex;
				aModified = true;
			}
			int index = poiBucketSize[aBucketIndex] -1;
			while ((index >= 0) && aModified) {
				if (pois[poiBuckets[aBucketIndex][index]].getX() > (pois[poiBuckets[aBucketIndex][index + 1]].getX())) {
					int aSwapIndex = poiBuckets[aBucketIndex][index];
					poiBuckets[aBucketIndex][index] = poiBuckets[aBucketIndex][index + 1];
					poiBuckets[aBucketIndex][index + 1] = aSwapIndex;
				} else {
					aModified = false;
				}
				index--;
			}
			// The size grows only after the sort so the loop sees the old count; the first marker
			// in a bucket returned early above.
			poiBucketSize[aBucketIndex]++;
		}

		/**
		 * Passes the three sector images, centerIcon, markers and tag icons to j.u1 and nulls
		 * each; the loops expect pois and tagIcons to exist.
		 */
		public void release() {
			for (int index = 0; index < 3; index++) {
				if(backIcons[index] != null) {
					j.u1(backIcons[index]);
				}
				backIcons[index] = null;
			}
			if(centerIcon != null) {
				j.u1(centerIcon);
			}
			centerIcon = null;
			for (int index = 0; index < poiCount; index++) {
				pois[index].releaseIcon();
				pois[index] = null;
			}
			pois = null;
			for (int index = 0; index < tagIconCount; index++) {
				if(tagIcons[index] != null) {
					j.u1(tagIcons[index]);
				}
				tagIcons[index] = null;
			}
			tagIcons = null;
		}

		/**
		 * update runs first so the indexes and images match the azimuth before positions are
		 * computed.
		 */
		public void draw(float aCompassAzimuth) {

			update(aCompassAzimuth);

			// Each position is sector index times totalWidth plus scrollX; the left one adds a
			// full strip when it is sector 0, and the right one when it is sector 0 or would fall
			// before the left, keeping the three side by side across the seam.
			int aLeftIndex = scrollX + (leftIndex * totalWidth);
			if (leftIndex == 0) {
				aLeftIndex += sectorWidth;
			}
			int aCandidateIndex = scrollX + (activeIndex * totalWidth);
			int aRightIndex = scrollX + (rightIndex * totalWidth);
			if ((rightIndex == 0) || (aRightIndex < aLeftIndex)) {
				aRightIndex += sectorWidth;
			}
			// Sector images draw only when the current mode has data, at the offset of lastMode,
			// the layer they were loaded for; an image whose k is 0 or less is skipped.
			if ((hasFull && isFullMode()) || (hasHalf && isHalfMode())) {
				if (backIcons[0].k > 0) {
					i0(backIcons[0], U0(aCandidateIndex*scale), U0(offsets[lastMode]),
							U0(backIcons[0].k*scale), U0(backIcons[0].l*scale));
				}
				if (backIcons[1].k > 0) {
					i0(backIcons[1], U0(aLeftIndex*scale), U0(offsets[lastMode]),
							U0(backIcons[1].k*scale), U0(backIcons[1].l*scale));
				}
				if (backIcons[2].k > 0) {
					i0(backIcons[2], U0(aRightIndex*scale), U0(offsets[lastMode]),
							U0(backIcons[2].k*scale), U0(backIcons[2].l*scale));
				}
			}
			// Markers get the same centre value that hitTest receives from updateSelection, so
			// drawn and tested positions agree; only the three loaded sectors' buckets are walked.
			int visibilityCorrection = (compassRadius >> 1) - scrollX;
			for (int index = 0; index < poiBucketSize[activeIndex]; index++) {
				PointOfInterest aPointOfInterest = pois[poiBuckets[activeIndex][index]];
				aPointOfInterest.draw(visibilityCorrection, mode, offsets[mode]);
			}
			for (int index = 0; index < poiBucketSize[leftIndex]; index++) {
				PointOfInterest aPointOfInterest = pois[poiBuckets[leftIndex][index]];
				aPointOfInterest.draw(visibilityCorrection, mode, offsets[mode]);
			}
			for (int index = 0; index < poiBucketSize[rightIndex]; index++) {
				PointOfInterest aPointOfInterest = pois[poiBuckets[rightIndex][index]];
				aPointOfInterest.draw(visibilityCorrection, mode, offsets[mode]);
			}
		}

		public e_2 getTagIcon(int tagIndex) {
			return tagIcons[tagIndex];
		}

		public int getTagHotspotX(int tagIndex) {
			return tagHotspots[tagIndex][0];
		}

		public int getTagHotspotY(int tagIndex) {
			return tagHotspots[tagIndex][1];
		}

		public int getBottomOffset() {
			return offsets[1];
		}

		/**
		 * The degrees covered by q screen units: e.g. 360 * 1080 / (6000 * 2) = 32.4, which
		 * RoseDial uses as its span.
		 */
		public float getFovScale() {
			return (angleOfView*q)/(sectorWidth*scale);
		}

		public String getSelectedId() {
			return pois[selectedIndex].getId();
		}

		public boolean hasFullScreen() {
			return hasFull;
		}

		/**
		 * True only when full data exists without half data; L then skips creating the camera.
		 */
		public boolean isHalfOnly() {
			return (hasFull && !hasHalf);
		}

		public boolean hasHalfScreen() {
			return hasHalf;
		}

		public boolean isFullMode() {
			return mode == 0;
		}

		public boolean isHalfMode() {
			return mode == 1;
		}

		/**
		 * Walks each bucket from its largest x down, testing the marker at the current centre and
		 * one strip earlier for the seam; the first hit wins and sets selectedIndex.
		 */
		public boolean updateSelection() {
			//Look at markers and extended hotspot to determine target selection
			hasSelection = false;
			int index = poiBucketSize[activeIndex]-1;
			while ((index >= 0) && !hasSelection) {
				if (pois[poiBuckets[activeIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX, mode, offsets[mode])
						|| pois[poiBuckets[activeIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX-sectorWidth, mode, offsets[mode])) {
					selectedIndex = poiBuckets[activeIndex][index];
					hasSelection = true;
				}
				index--;
			}
			index = poiBucketSize[leftIndex]-1;
			while ((index >= 0) && !hasSelection) {
				if (pois[poiBuckets[leftIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX, mode, offsets[mode])
						|| pois[poiBuckets[leftIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX-sectorWidth, mode, offsets[mode])) {
					selectedIndex = poiBuckets[leftIndex][index];
					hasSelection = true;
				}
				index--;
			}
			index = poiBucketSize[rightIndex]-1;
			while ((index >= 0) && !hasSelection) {
				if (pois[poiBuckets[rightIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX, mode, offsets[mode])
						|| pois[poiBuckets[rightIndex][index]].hitTest(s, t, (compassRadius >> 1)-scrollX-sectorWidth, mode, offsets[mode])) {
					selectedIndex = poiBuckets[rightIndex][index];
					hasSelection = true;
				}
				index--;
			}
			return hasSelection;
		}

		/**
		 * centerIcon is the sector before aPreviousIndex, with 0 wrapping to sectorCount - 1; e.g.
		 * 0 among six sectors gives 5.
		 */
		public final void loadCenterIcon(int aPreviousIndex, int aLayerIndex) {
			if (aPreviousIndex == 0) {
				centerIcon = g1(labels[sectorCount - 1][aLayerIndex]);
			} else {
				centerIcon = g1(labels[aPreviousIndex - 1][aLayerIndex]);
			}
		}

		public void setFullMode() {
			mode = 0;
		}

		public void setHalfMode() {
			mode = 1;
		}

		/**
		 * With the compass toggle on, scrollX follows azimuth; otherwise it moves by
		 * rotationOffset, which shrinks to 80% each call once touchIdle is false, e.g. 50, 40, 32,
		 * 25, until truncation reaches 0.
		 */
		public void update(float aCompassAzimuth) {
			if(useCompass && compassIndex == 1) {
				// E.g. originX -1400, 16.67 per degree, azimuth 30 and compassRadius 540 give 1400
				// - 500 + 270 = 1170 before wrapping.
				scrollX = U0(-originX - (pixelsPerDegree * aCompassAzimuth) + (compassRadius >> 1));
			} else {
				if(!touchIdle) {
					rotationOffset = (int) (rotationOffset * 0.8);
				}
				scrollX += rotationOffset;
			}


			// Moves scrollX by whole multiples of sectorWidth when it leaves the strip on either
			// side.
			if (scrollX < -sectorWidth) {
				int aDirectOffset = U0((0 + scrollX)/((float)sectorWidth+0.0f));
				scrollX -= (aDirectOffset*sectorWidth);
			} else {
				if (scrollX > 0) {
					int aReverseOffset = U0((0 + scrollX)/(float)sectorWidth+1.0f);
					scrollX -= (aReverseOffset*sectorWidth);
				}
			}
			// E.g. with six 1000-wide sectors, scrollX -2000 gives 3000/1000 = 3 with neighbours 2
			// and 4; -5000 gives 0 with neighbours 5 and 1; -4000 gives 5 with neighbours 4 and 0.
			int aTriggerOffset = U0(((totalWidth - scrollX) % sectorWidth + 0.0f) / (totalWidth+0.0f));
			int aLeftIndex;
			int aRightIndex;

			if (aTriggerOffset == 0) {
				aLeftIndex = sectorCount - 1;
				aRightIndex = 1;
			} else if (aTriggerOffset == sectorCount - 1) {
				aLeftIndex = sectorCount - 2;
				aRightIndex = 0;
			} else {
				// A negative result is lifted by sectorCount, and its right neighbour is taken as
				// 0.
				if (aTriggerOffset >= 0) {
					aLeftIndex = aTriggerOffset - 1;
					aRightIndex = aTriggerOffset + 1;
				} else {
					aTriggerOffset = aTriggerOffset + sectorCount;
					aLeftIndex = aTriggerOffset - 1;
					aRightIndex = 0;
				}
			}
			if (lastMode != -1) {
				// A mode change reloads all three images from the new layer, but only when that
				// layer has data.
				if (lastMode != mode) {
					if ((hasFull && isFullMode())
							|| (hasHalf && isHalfMode())) {
						lastMode = mode;
						backIcons[0] = r0(labels[aLeftIndex][lastMode]);
						backIcons[1] = r0(labels[aTriggerOffset][lastMode]);
						backIcons[2] = r0(labels[aRightIndex][lastMode]);
						loadCenterIcon(aLeftIndex, lastMode);
					}
				} else {
					// The same sector keeps its images. One step forward shifts them down, turns
					// the old first image into centerIcon and loads only the new right one. One
					// step back shifts them up, reuses centerIcon and loads a new one. Any other
					// jump reloads all three.
					if (aTriggerOffset == leftIndex) {
					} else {
						if (aLeftIndex == leftIndex) {
							centerIcon = backIcons[0];
							backIcons[0] = backIcons[1];
							backIcons[1] = backIcons[2];
							backIcons[2] = g1(labels[aRightIndex][lastMode]);
						} else {
							if (aRightIndex == leftIndex) {
								backIcons[2] = backIcons[1];
								backIcons[1] = backIcons[0];
								backIcons[0] = centerIcon;
								loadCenterIcon(aLeftIndex, lastMode);
							} else {
								backIcons[0] = r0(labels[aLeftIndex][lastMode]);
								backIcons[1] = r0(labels[aTriggerOffset][lastMode]);
								backIcons[2] = r0(labels[aRightIndex][lastMode]);
								loadCenterIcon(aLeftIndex, lastMode);
							}
						}
					}
				}
			}
			// Indexes are stored only after the image shuffle because the comparisons above need
			// the previous leftIndex.
			activeIndex = aLeftIndex;
			leftIndex = aTriggerOffset;
			rightIndex = aRightIndex;
		}
	}

	/**
	 * One marker: a tag image from the layer's tag table, a title image shown near the centre, a
	 * per-layer y in tagOffset, and yBase holding the strip width used for wrapping.
	 */
	public class PointOfInterest {
		public String id;
		public int      x;
		public int[]    tagOffset;
		public int      tagIndex;
		public e_2  icon;
		public int      yBase;
		public boolean  clickable;
		public int      titleOffset[];
		public int      tolerance;

		public PointOfInterest(String aWhat, int anInitialX,
				int aYFullscreen, int anHalfscreenY, int aTagIndex,
				String anIconPath, int aXOffset, int aYOffset,
				int aCollisionWidth, boolean aClickable) {
			id = aWhat;
			x = anInitialX;
			tagOffset = new int[2];
			tagOffset[0] = aYFullscreen;
			tagOffset[1] = anHalfscreenY;
			// Title images show only within compassRadius >> 3 of the centre, e.g. 67 for 540.
			tolerance = compassRadius >> 3;
			tagIndex = aTagIndex;
			icon = r0(anIconPath);
			titleOffset = new int[2];
			titleOffset[0] = aXOffset;
			titleOffset[1] = aYOffset;
			yBase = aCollisionWidth;
			clickable = aClickable;
		}

		public void releaseIcon() {
			if(icon != null) {
				j.u1(icon);
			}
			icon = null;
		}

		public void draw(int aCenter, int aModeIndex, int aVerticalOffset) {
			// aCenter is compassRadius/2 - scrollX, so aScreenX below reduces to x + scrollX, the
			// same value hitTest builds.
			int xPos = x - aCenter;
			int aVisibleEdge = (compassRadius >> 1) + aCenter;
			//Shift by one full turn when the marker lies a whole panorama before the view
			if ((aVisibleEdge > yBase) && (x + yBase < aVisibleEdge)) {
				xPos = xPos + yBase;
			}
			// The tag draws while i(xPos) is under 0.7 of compassRadius, e.g. 378 for 540, and the
			// title only under tolerance; both are placed by their hotspot, scaled, then shifted
			// by aVerticalOffset.
			if (i(xPos) < U0(compassRadius*0.7f)) {
				int aScreenX = (compassRadius >> 1) + xPos;
				i0(compass.getTagIcon(tagIndex), U0((aScreenX - compass.getTagHotspotX(tagIndex))*scale), U0((tagOffset[aModeIndex] - compass.getTagHotspotY(tagIndex))*scale) + aVerticalOffset, U0(compass.getTagIcon(tagIndex).k*scale), U0(compass.getTagIcon(tagIndex).l*scale));
				if (i(xPos) < tolerance) {
					i0(icon, U0((aScreenX - titleOffset[0])*scale), aVerticalOffset + U0((tagOffset[aModeIndex] - titleOffset[1])*scale), U0(icon.k*scale), U0(icon.l*scale));
				}
			}
		}

		public int getX() {
			return x;
		}

		public String getId() {
			return id;
		}

		/**
		 * Rejects non-clickable markers, then within 1.2 of compassRadius tests the title box near
		 * the centre and the tag box otherwise, with inclusive edges and boxes built as in draw.
		 */
		public boolean hitTest(int anX, int anY, int aSelectedX, int aModeIndex, int aVerticalOffset) {
			if(!clickable) {
				return false;
			}
			int xPos = (compassRadius >> 1) + x - aSelectedX;

			if(i(aSelectedX - x) < U0((compassRadius*1.2f))) {
				int aTagX;
				int aTagY;
				int aTagWidth;
				int aTagHeight;
				if (i(aSelectedX - x) < tolerance) {
					aTagX = U0((xPos - titleOffset[0])*scale);
					aTagY = aVerticalOffset + U0((tagOffset[aModeIndex] - titleOffset[1])*scale);
					aTagWidth = U0(icon.k*scale);
					aTagHeight = U0(icon.l*scale);
					return ((aTagX <= anX) && (anX <= (aTagX + aTagWidth)) && (aTagY <= anY) && (anY <= (aTagY + aTagHeight)));
				} else {
					aTagX = U0((xPos - compass.getTagHotspotX(tagIndex))*scale);
					aTagY = U0((tagOffset[aModeIndex] - compass.getTagHotspotY(tagIndex))*scale) + aVerticalOffset;
					aTagWidth = U0(compass.getTagIcon(tagIndex).k*scale);
					aTagHeight = U0(compass.getTagIcon(tagIndex).l*scale);
					return ((aTagX <= anX) && (anX <= (aTagX + aTagWidth)) && (aTagY <= anY) && (anY <= (aTagY + aTagHeight)));
				}
			}
			return false;
		}

	}

	/**
	 * Heading strip: the rose image across q, a tick every ten degrees with labels, and a box with
	 * the rounded heading; its azimuth field holds the degrees spanned by q.
	 */
	public class RoseDial {
		public int 	 imageSize;
		public float         azimuth;
		public boolean		  showHeading;
		public boolean		  showTicks;
		public e_2        image;
		public int		  labelRadius;

		public RoseDial(String aRoseFileName, int aTextSize, boolean shouldShowHeading, boolean shouldShowTicks) {
			showHeading = shouldShowHeading;
			showTicks = shouldShowTicks;
			// labelRadius is half the G1 value of a wide sample label plus one, and it sizes the
			// heading box.
			float aBigStringMetric = G1(""+"399"+"\u00B0");
			labelRadius = U0(aBigStringMetric*0.5f)+1;
			image = loadThemeIcon(aRoseFileName);
			imageSize = U0(aTextSize * scale);
		}

		public void release() {
			if(image != null) {
				j.u1(image);
			}
			image = null;
		}

		public void draw(float headingValue) {
			// Brings the heading into 0..360 by whole turns, e.g. -30 becomes 330.
			while (headingValue < 0) {
				headingValue += 360.0f;
			}
			while (headingValue > 360) {
				headingValue -= 360.0f;
			}

			float screenSegi = 0.5f;
			float azi = 0.1f;
			// yaw is the first tick, a multiple of ten about half a span below the heading, and x
			// is its position. E.g. q=1080, span 32.4, heading 96.2: (96.2 - 16.2)*0.1 is about 8,
			// so yaw 80, spacing 33.3 and x = 540 - 540 = 0.
			float bodyi = screenSegi * azimuth;
			float lineSegi = q / azimuth;

			int yaw = U0((headingValue - bodyi)*azi)*10;
			int x = (q >> 1) - U0((headingValue - S0(yaw))*lineSegi);

			int pane = q >> 1;
			int swingRadius = U0(labelRadius + scale*10.0f);

			//Set text parameters
			D1(3, 101);

			//Draw scrollable rose
			i0(image, 0, 0, q, U0(image.l*scale));
			if (showTicks) {
				int aTickCount = 0;
				// Each pass is ten degrees further, at x plus aTickCount times ten spacings, until
				// past q + 100.
				for (int i = x; i < q + 100; i = U0(lineSegi * 10.0f * aTickCount) + x) {
					// Multiples of 90 get the long marked tick, with a letter only for 0, 90, 180,
					// 270 and 360; other multiples of 30 get a number wrapped into 0..360, e.g.
					// -60 labels as 300; the rest get a short tick.
					if (yaw % 90 == 0) {
						U(255f, 0f, 0f);
						v1(7);
						t1(255f, 0f, 0f);
						p0(i, U0(5 * scale), i, U0(30 * scale));
						switch(yaw) {
						case 0:
							C1("N" , i, U0(35*scale));
							break;
						case 90:
							C1("E" , i, U0(35*scale));
							break;
						case 180:
							C1("S" , i, U0(35*scale));
							break;
						case 270:
							C1("W" , i, U0(35*scale));
							break;
						case 360:
							C1("N" , i, U0(35*scale));
							break;
						default:
							break;
						}
					} else {
						V(0);
						u1(0);
						if (yaw % 30 == 0) {
							v1(5);
							p0(i, U0(5 * scale), i, U0(30 * scale));
							if (yaw < 0) {
								yaw += 360;
							}
							if (yaw > 360) {
								yaw -= 360;
							}
							C1(yaw + "\u00B0" , i, U0(35*scale));
						} else {
							v1(2);
							p0(i, U0(5 * scale), i, U0(30 * scale));
						}
					}
					aTickCount++;
					yaw += 10;
				}
			}

			// The box is twice swingRadius wide so the rounded heading fits, centred at q/2 under
			// the triangle.
			if(showHeading) {
				//Draw the box behind the heading value
				V(40);
				u1(20);
				v1(0);
				f1(pane - swingRadius, U0(25*scale), (swingRadius << 1),
						imageSize + U0(10*scale), 5.0f, 5.0f, 5.0f, 5.0f);

				//Draw the triangle
				K1(pane, U0(5*scale), pane - U0(20*scale), U0(25*scale),
						pane + U0(20*scale), U0(25*scale));

				V(255);
				C1(U0(headingValue) + "\u00B0",(q >> 1), U0(35*scale));
			}
		}

		public void setAzimuth(float anAngle) {
			azimuth = anAngle;
		}
	}

	/**
	 * Shared exit with result code 2005, used when the json extra is missing.
	 */
	public void closeWithResult() {
		setResult(2005);
		finish();
	}

}
