/*
 * Places a stored picture over the live camera view, at the compass heading and tilt given in its
 * JSON parameters. j1 runs once: it reads both JSON strings and the directories from the launching
 * Intent, then creates the camera and orientation sensor objects. loadConfig must run before
 * loadPictureParameters, because the latter reads augmentedMode. Sensor values arrive through the
 * synchronized g and are read back by getHeading. L waits through a startup sequence, then calls
 * drawAugmentedView on each frame. K0 sets button states, M0 acts on them, and every exit path
 * calls finish with a result code.
 */
package com.briravio.android.augmentedphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import f.a.c_2;
import f.a.e_2;
import f.d.b_2.ImageSize;
import f.b.b_2;
import f.b.a_2;

import processing.core.PApplet;

public class AugmentedPicture extends PApplet implements
		f.d.b_2.f_2, f.d.b_2.e_2,
		f.d.a_2.a_3 {

	public String baseDir;
	/**
	 * Both are prepended to file names exactly as given, with no separator added; when one is null
	 * the file name is used unchanged.
	 */
	public String ncDir;
	public String lfDir;

	/**
	 * Reference layout size taken from the config's "screen-size" entry; hotspots and icon sizes
	 * are scaled from it by screenScale.
	 */
	public int screenWidth = 1280;
	public int screenHeight = 800;

	/**
	 * Starts at 50 and is replaced by camera.getFieldOfView() at the startup frame and after each
	 * zoom; many sizes divide by it, so it must not become zero.
	 */
	public float cameraFieldOfView = 50.0f;
	public float screenScale = 1.0f;
	public float overlayScale = 1.0f;
	public int cameraWidth;
	public int cameraHeight;
	public float aspectRatio;
	/**
	 * Equals cameraFieldOfView / cameraSize.width; with 50 degrees over 1920 pixels, a 10 degree
	 * heading offset moves the overlay 10 / (50/1920) = 384 pixels.
	 */
	public float degreesPerPixel;
	public int pictureWidth;
	public int pictureHeight;

	public e_2 picture;
	public String linkUrl;

	/**
	 * Filled from the picture JSON keys "azimuth", "site" and "field of view", in degrees.
	 */
	public float azimuth;
	public float elevation;
	public float fieldOfView;

	/**
	 * compassHeading is written only by the synchronized g and read through getHeading.
	 */
	public float compassHeading;
	public float tilt;
	public float roll;

	public ImageSize cameraSize;
	public ImageSize previewSize;

	public c_2 offscreenBuffer;

	/**
	 * Both arrays are set to -500 in loadPictureParameters; drawAugmentedView writes
	 * previousArrowPosition only when the vertical position changes.
	 */
	public int[] compassArrowPosition = new int[2];
	public int[] previousArrowPosition = new int[2];

	public int overlayWidth;
	public int overlayHeight;

	public int[] leftArrowPosition = new int[2];
	public int[] rightArrowPosition = new int[2];
	public int[] upArrowPosition = new int[2];
	public int[] downArrowPosition = new int[2];
	public int[] leftArrowSize = new int[2];
	public int[] rightArrowSize = new int[2];
	public int[] upArrowSize = new int[2];
	public int[] downArrowSize = new int[2];

	public e_2 leftArrow;
	public e_2 rightArrow;
	public e_2 upArrow;
	public e_2 downArrow;

	/**
	 * L holds off drawing for startupFrameCount frames and configures the camera halfway through,
	 * at frame startupFrameCount >> 1.
	 */
	public int startupFrameCount = 10;
	public int startupFrame = 0;
	public boolean startingUp = true;

	public f.d.b_2 camera;

	public e_2[] cameraButtonImages = new e_2[2];
	public e_2[] zoomButtonImages = new e_2[3];
	public e_2[] pictogramImages = new e_2[2];

	public int[] cameraButtonPosition = new int[2];
	public int[][] cameraButtonSizes = new int[2][2];
	public int[] zoomButtonPosition = new int[3];
	public int[][] zoomButtonSizes = new int[3][2];
	public int[] pictogramButtonPosition = new int[2];
	public int[][] pictogramButtonSizes = new int[2][2];

	public boolean zoomEnabled = false;
	public boolean augmentedMode = false;

	public AugmentedPicture() {

	}

	/**
	 * pictogramState is 0 or 1; when nonzero, L uses the fixed heading azimuth + angleOffset
	 * instead of the compass.
	 */
	public int pictogramState = 0;
	public float angleOffset = 0.0f;

	/**
	 * Used as indexes into the matching image and size arrays: camera state 0 or 1, zoom state 0
	 * (none), 1 (in) or 2 (out).
	 */
	public int cameraButtonState = 0;
	public int zoomState = 0;

	public int backButtonState = 0;
	public e_2[] backButtonImages = new e_2[2];
	public int[] backButtonPosition = new int[2];
	public int[][] backButtonSizes = new int[2][2];

	public boolean rollEnabled = false;
	public float smoothedHeading = 0.0f;
	public boolean lookingDown = false;
	public float angleThreshold = 7.0f;

	/**
	 * Returns true when h(phi) is 5 or more, so a value of exactly 5 counts as beyond.
	 */
	public static boolean isBeyondFive(float phi) {
		float k = 5.0f;
		if (h(phi) < k)
			return false;
		return true;
	}

	public static boolean isBeyondThree(float phi) {
		float k = 3.0f;
		if (h(phi) < k)
			return false;
		return true;
	}

	/**
	 * Each hotspot test measures (s, t) against a button position. For the circular back button,
	 * the radius is half of the OFF image's k: with k = 100 the radius is 50, so a point 30 and 40
	 * away gives 900 + 1600 = 2500, which is not below 2500 and misses.
	 */
	@Override
	public void K0() {
		// back button: circular hotspot
		int backRadius = backButtonImages[0].k >> 1;
		int backDx = s - backButtonPosition[0];
		int backDy = t - backButtonPosition[1];
		backButtonState = (backDx * backDx + backDy * backDy < backRadius
				* backRadius) ? 1 : 0;

		// While lookingDown is set, only the back button is tested, and the other states keep
		// their earlier values.
		if (!lookingDown) {
			if (augmentedMode) {
				int pictogramRadius = pictogramImages[0].k >> 1;
				int pictogramDx = s - pictogramButtonPosition[0];
				int pictogramDy = t - pictogramButtonPosition[1];
				// Each hit flips the state between 0 and 1, so two hits in a row restore the
				// earlier mode.
				if (pictogramDx * pictogramDx + pictogramDy * pictogramDy < pictogramRadius
						* pictogramRadius)
					pictogramState = (pictogramState + 1) & 1;
			}

			int cameraDx = s - cameraButtonPosition[0];
			int cameraDy = t - cameraButtonPosition[1];
			// The box test uses the size for the current state index, so the hit area follows
			// whichever image is showing.
			cameraButtonState = (PApplet.i(cameraDx) < cameraButtonSizes[cameraButtonState][0] && PApplet
					.i(cameraDy) < cameraButtonSizes[cameraButtonState][1]) ? 1
					: 0;

			// zoom button: upper half zooms in, lower half zooms out
			int zoomDx = s - zoomButtonPosition[0];
			// The zoom-in area is centred a quarter of the zoom image's height above
			// zoomButtonPosition[1], and the vertical test accepts half that height; the zoom-out
			// area mirrors it below.
			int zoomInDy = t
					- (zoomButtonPosition[1] - U0(zoomButtonSizes[zoomState][1] * 0.25f));
			e_2 overlayImage;
			if (PApplet.i(zoomDx) < zoomButtonSizes[zoomState][0]
					&& PApplet.i(zoomInDy) < zoomButtonSizes[zoomState][1] * 0.5) {
				// After zooming, the picture and overlay sizes are recomputed from the new field
				// of view. For example, a preview width of 1280, a fieldOfView of 30 and a
				// cameraFieldOfView of 60 give U0(640.0).
				zoomState = 1;
				camera.zoomIn(3);
				cameraFieldOfView = (float) camera.getFieldOfView();
				pictureWidth = U0(cameraSize.width * fieldOfView
						/ cameraFieldOfView);
				pictureHeight = U0(pictureWidth * picture.l
						/ picture.k);
				aspectRatio = camera.getAspectRatio();
				degreesPerPixel = cameraFieldOfView
						/ (cameraSize.width + 0.0f);
				overlayWidth = U0(previewSize.width * fieldOfView
						/ cameraFieldOfView);
				overlayHeight = U0(overlayWidth * picture.l
						/ picture.k);
				overlayImage = new e_2(overlayWidth, overlayHeight, 2);
			} else {
				int zoomOutDy = t
						- (zoomButtonPosition[1] + U0(zoomButtonSizes[zoomState][1] * 0.25f));
				// A touch outside both halves resets zoomState to 0 and returns, leaving the
				// camera overlay untouched.
				if (PApplet.i(zoomDx) >= zoomButtonSizes[zoomState][0]
						|| !(PApplet.i(zoomOutDy) < zoomButtonSizes[zoomState][1] * 0.5)) {
					zoomState = 0;
					return;
				}
				zoomState = 2;
				camera.zoomOut(3);
				cameraFieldOfView = (float) camera.getFieldOfView();
				pictureWidth = U0(cameraSize.width * fieldOfView
						/ cameraFieldOfView);
				pictureHeight = U0(pictureWidth * picture.l
						/ picture.k);
				aspectRatio = camera.getAspectRatio();
				degreesPerPixel = cameraFieldOfView
						/ (cameraSize.width + 0.0f);
				// When aspectRatio times l exceeds k, the sizes are driven by width; otherwise by
				// height. Both branches keep the picture's k:l proportion.
				if (aspectRatio * l > k) {
					cameraWidth = U0(camera.k * fieldOfView
							/ cameraFieldOfView);
					cameraHeight = U0(cameraWidth * picture.l
							/ picture.k);
					overlayWidth = U0(previewSize.width * fieldOfView
							/ cameraFieldOfView);
					overlayHeight = U0(overlayWidth * picture.l
							/ picture.k);
				} else {
					cameraHeight = U0(camera.l * fieldOfView
							/ cameraFieldOfView);
					cameraWidth = U0(cameraHeight * picture.k
							/ picture.l);
					overlayHeight = U0(previewSize.height * fieldOfView
							/ cameraFieldOfView);
					overlayWidth = U0(overlayHeight * picture.k
							/ picture.l);
				}
				overlayImage = new e_2(overlayWidth, overlayHeight, 2);
			}
			// The picture is copied, scaled, into a fresh overlay image, which replaces the
			// camera's overlay.
			overlayImage.q(picture, 0, 0, picture.k, picture.l,
					0, 0, overlayWidth, overlayHeight);
			camera.setOverlay(overlayImage);
		}
	}

	@Override
	public void L() {

		// With the pictogram off, the heading is smoothed: a jump that isBeyondFive accepts is
		// taken at once. Otherwise h is the midpoint, and since h - heading equals half of
		// (smoothedHeading - heading), the midpoint is adopted only when half the gap passes
		// isBeyondThree; if not, the previous smoothed value is held.
		float heading;
		if (pictogramState != 0) {
			heading = azimuth + angleOffset;
		} else {
			heading = getHeading();

			if (isBeyondFive(heading - smoothedHeading))
				smoothedHeading = heading;
			else {
				float h = heading * 0.5f + smoothedHeading * 0.5f;
				if (isBeyondThree(h - heading))
					heading = smoothedHeading = h;
				else
					heading = smoothedHeading;
			}
		}

		// The first ten calls only run p(0); drawing starts on the call after startupFrame reaches
		// 10. The setup at frame 5 therefore creates offscreenBuffer, cameraSize and previewSize
		// before drawAugmentedView first uses them.
		if (startingUp) {
			if (startupFrame < startupFrameCount) {
				p(0);
			} else
				startingUp = false;
			if (startupFrame == (startupFrameCount >> 1)) {
				camera.t0();
				aspectRatio = camera.k / (float) camera.l;
				cameraSize = camera.getCameraSize();
				offscreenBuffer = B(U0(cameraSize.width),
						U0(cameraSize.height));
				previewSize = camera.getPreviewSize();
				aspectRatio = camera.getAspectRatio();
				cameraFieldOfView = (float) camera.getFieldOfView();

				pictureWidth = U0(cameraSize.width * fieldOfView
						/ cameraFieldOfView);
				pictureHeight = U0(pictureWidth * picture.l
						/ picture.k);
				overlayWidth = U0(previewSize.width * fieldOfView
						/ cameraFieldOfView);
				overlayHeight = U0(overlayWidth * picture.l
						/ picture.k);
				// Converts offsets in offscreen-buffer pixels into preview pixels; a preview width
				// of 1280 against an offscreenBuffer.k of 1920 gives about 0.667.
				overlayScale = previewSize.width / (float) offscreenBuffer.k;
				degreesPerPixel = cameraFieldOfView
						/ (float) (cameraSize.width);
				e_2 overlayImage = new e_2(overlayWidth, overlayHeight,
						2);
				overlayImage.q(picture, 0, 0, picture.k, picture.l,
						0, 0, overlayWidth, overlayHeight);
				camera.setOverlay(overlayImage);
			}
			startupFrame++;
		} else {
			// A tilt below -45 degrees switches the view to the picture alone and makes K0 ignore
			// every button except back.
			if (tilt < -45.0f)
				lookingDown = true;
			else
				lookingDown = false;

			p(0);

			drawAugmentedView(heading);

		}
	}

	/**
	 * Compares the current heading and tilt with the picture's azimuth and elevation. It draws
	 * either the camera image or the picture into offscreenBuffer, shows the result, and then adds
	 * arrows and buttons.
	 */
	public void drawAugmentedView(float heading) {

		// How far Compass/Accelerometer is pointing from picture orientation ?
		float offsetU = heading - azimuth;
		float offsetV = tilt - elevation;

		float hFOV = cameraFieldOfView * .5f; // horizontal FOV
		// Half the camera field of view, scaled by the picture's l/k proportion.
		float vFOV = hFOV * picture.l / (float) picture.k; // vertical
																	// FOV

		if (offsetU > 180)
			offsetU -= 360;
		else if (offsetU < -180)
			offsetU += 360;

		p(0);

		// Every drawing call on offscreenBuffer happens between this c0 and the K0 call after the
		// branch.
		offscreenBuffer.c0();
		offscreenBuffer.reset();
		offscreenBuffer.Y(0);

		offscreenBuffer.X0(3);

		if (lookingDown)
			offscreenBuffer.U0(picture, offscreenBuffer.k >> 1,
					offscreenBuffer.l >> 1, pictureWidth, pictureHeight);
		else {
			offscreenBuffer.U0(camera, offscreenBuffer.k >> 1,
					offscreenBuffer.l >> 1, offscreenBuffer.k,
					U0(offscreenBuffer.k / aspectRatio));

			// The picture is drawn into the buffer only in augmented mode and while h(offsetU) is
			// below the sum of both fields of view.
			if (((h(offsetU) < fieldOfView + cameraFieldOfView) && (augmentedMode))) {
				// The horizontal position is the buffer centre shifted by offsetU converted to
				// pixels: 10 degrees at 50/1920 degrees per pixel lands 384 pixels left of k >> 1.
				compassArrowPosition[0] = U0((offscreenBuffer.k >> 1)
						- offsetU / degreesPerPixel);

				int pitchPos = U0((offscreenBuffer.l >> 1) + (tilt -
						elevation)
						/ degreesPerPixel);
				// The stored vertical position changes only when i of the difference exceeds 2;
				// otherwise the previous value is reused.
				if (PApplet.i(pitchPos - compassArrowPosition[1]) > 2) {
					previousArrowPosition[1] = compassArrowPosition[1];
					compassArrowPosition[1] = pitchPos;
				}
				offscreenBuffer.e1();

				offscreenBuffer.translate(compassArrowPosition[0],
						compassArrowPosition[1]);

				if (rollEnabled) {
					// Converts h(roll) from degrees to radians for the rotation.
					offscreenBuffer.rotate(h(roll) * 3.1415927f / 180.0f);
				}

				offscreenBuffer.U0(picture, 0.0f, 0.0f, pictureWidth,
						pictureHeight);
				offscreenBuffer.i1();

				// The overlay is placed in preview coordinates. The horizontal offset is
				// subtracted and the vertical one added, mirroring the arrow placement above.
				camera.setOverlayPosition(previewSize.width * 0.5 - overlayScale * offsetU
						/ degreesPerPixel, previewSize.height * 0.5
						+ overlayScale * offsetV / degreesPerPixel);

			}

		}

		offscreenBuffer.K0();

		// The buffer is drawn centred, with its height set by dividing k by aspectRatio.
		i0(offscreenBuffer, k >> 1, l >> 1, k, U0(k / aspectRatio));

		// A positive offsetU beyond half the field of view shows the left arrow, a negative one
		// the right arrow. With hFOV 25, an offset of 30 selects left.
		if (augmentedMode) {
			// display ARROWS
			if (offsetU > hFOV)
				i0(leftArrow, leftArrowPosition[0], leftArrowPosition[1],
						leftArrowSize[0], leftArrowSize[1]);
			else if (offsetU < -hFOV)
				i0(rightArrow, rightArrowPosition[0], rightArrowPosition[1],
						rightArrowSize[0], rightArrowSize[1]);
			// At most one vertical arrow is drawn: down when offsetV exceeds vFOV, up when it is
			// below -vFOV.
			if (offsetV > vFOV)
				i0(downArrow, downArrowPosition[0], downArrowPosition[1],
						downArrowSize[0], downArrowSize[1]);
			else if (offsetV < -vFOV)
				i0(upArrow, upArrowPosition[0], upArrowPosition[1],
						upArrowSize[0], upArrowSize[1]);
		}

		if (!lookingDown) {
			if (augmentedMode)
				i0(pictogramImages[pictogramState], pictogramButtonPosition[0],
						pictogramButtonPosition[1],
						pictogramButtonSizes[pictogramState][0],
						pictogramButtonSizes[pictogramState][1]);

			i0(cameraButtonImages[cameraButtonState], cameraButtonPosition[0],
					cameraButtonPosition[1],
					cameraButtonSizes[cameraButtonState][0],
					cameraButtonSizes[cameraButtonState][1]);

			// The OFF zoom image is always drawn; the pressed image is layered on top while
			// zoomState is nonzero.
			i0(zoomButtonImages[0], zoomButtonPosition[0],
					zoomButtonPosition[1], zoomButtonSizes[0][0],
					zoomButtonSizes[0][1]);
			if (zoomState != 0)
				i0(zoomButtonImages[zoomState], zoomButtonPosition[0],
						zoomButtonPosition[1], zoomButtonSizes[zoomState][0],
						zoomButtonSizes[zoomState][1]);
		}
		i0(backButtonImages[backButtonState], backButtonPosition[0],
				backButtonPosition[1], backButtonSizes[backButtonState][0],
				backButtonSizes[backButtonState][1]);

	}

	/**
	 * Acts on the states K0 left. Back ends the activity with 2005, but execution still reaches
	 * the camera check. Both states are then reset, so each press triggers only once.
	 */
	@Override
	public void M0() {
		if (backButtonState == 1) {
			backButtonState = 0;
			setResult(2005);
			finish();
		}

		if (cameraButtonState == 1)
			camera.takePicture();

		cameraButtonState = 0;
		zoomState = 0;
	}

	/**
	 * Classifies the display by comparing its width and height; equal sides count as square.
	 */
	public int getScreenOrientation(Display display) {

		int orientation;

		int width = display.getWidth();
		int height = display.getHeight();

		if (width == height) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (width < height) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	public boolean portrait = false;

	public f.d.a_2 orientationSensor;

	/**
	 * Shares the instance lock with g, so it returns a value that g has finished writing.
	 */
	public final synchronized float getHeading() {
		return compassHeading;
	}

	public e_2 loadLfImage(String name) {
		String filename = name;
		if (lfDir != null)
			filename = lfDir + name;
		return r0(filename);
	}

	public e_2 loadNcImage(String name) {
		String filename = name;
		if (ncDir != null)
			filename = ncDir + name;
		return r0(filename);
	}

	/**
	 * Requires loadConfig to have run, because augmentedMode overrides the "roll" flag. The
	 * picture must load before its k and l are used. The width set here uses the default
	 * cameraFieldOfView: with k = 1280 and a fieldOfView of 30 it gives U0(768.0), and it is
	 * recomputed at the startup frame.
	 */
	public void loadPictureParameters(b_2 config) {

		rollEnabled = config.c("roll");
		if (augmentedMode)
			rollEnabled = false;

		picture = loadNcImage(config.i("picture"));

		azimuth = (float) config.d("azimuth");
		a1("Azimut de l'image : " + azimuth);

		elevation = (float) config.d("site");

		fieldOfView = (float) config.d("field of view");
		pictureWidth = U0(k * fieldOfView / cameraFieldOfView);
		pictureHeight = U0(pictureWidth * picture.l / picture.k);

		compassArrowPosition[0] = previousArrowPosition[0] = -500;
		compassArrowPosition[1] = previousArrowPosition[1] = -500;

		linkUrl = config.i("link");

		degreesPerPixel = cameraFieldOfView / (float) k;

	}

	/**
	 * Reads the mode flags, then the arrow images, then the icon groups. When "no compass at
	 * start" is present the view starts with the fixed heading, and screenScale combines q /
	 * screenWidth and r / screenHeight through x0.
	 */
	public void loadConfig(b_2 config) {

		zoomEnabled = config.c("zoom");

		augmentedMode = config.c("augmented");

		if (config.j("no compass at start"))
			pictogramState = 1;
		if (config.j("angle offset when fixed"))
			angleOffset = config.e("angle offset when fixed");

		a_2 array;

		array = config.g("screen-size");
		screenWidth = array.f(0);
		screenHeight = array.f(1);

		screenScale = x0(q / S0(screenWidth), r / S0(screenHeight));

		leftArrow = loadLfImage(config.i("left arrow"));
		rightArrow = loadLfImage(config.i("right arrow"));
		upArrow = loadLfImage(config.i("up arrow"));
		downArrow = loadLfImage(config.i("down arrow"));

		b_2 iconsConfig = config.h("icons");

		// LOAD ICONS
		b_2 buttonConfig;

		buttonConfig = iconsConfig.h("camera");

		cameraButtonImages[1] = loadLfImage(buttonConfig.i("ON"));
		cameraButtonImages[0] = loadLfImage(buttonConfig.i("OFF"));

		array = buttonConfig.g("hotspot");
		// The camera hotspot's x is measured from the right edge: hotspot x 1200 on a screenWidth
		// of 1280 gives q + U0(-80 * screenScale). The other hotspots are measured from the left.
		cameraButtonPosition[0] = q + U0((array.f(0) - screenWidth) * screenScale);
		cameraButtonPosition[1] = U0(array.f(1) * screenScale);

		cameraButtonSizes[0][0] = U0(cameraButtonImages[0].k
				* screenScale);
		cameraButtonSizes[0][1] = U0(cameraButtonImages[0].l
				* screenScale);
		cameraButtonSizes[1][0] = U0(cameraButtonImages[1].k
				* screenScale);
		cameraButtonSizes[1][1] = U0(cameraButtonImages[1].l
				* screenScale);

		buttonConfig = iconsConfig.h("pictogram");

		pictogramImages[1] = loadLfImage(buttonConfig.i("ON"));
		pictogramImages[0] = loadLfImage(buttonConfig.i("OFF"));

		array = buttonConfig.g("hotspot");
		pictogramButtonPosition[0] = U0(array.f(0) * screenScale);
		pictogramButtonPosition[1] = U0(array.f(1) * screenScale);

		pictogramButtonSizes[0][0] = U0(pictogramImages[0].k
				* screenScale);
		pictogramButtonSizes[0][1] = U0(pictogramImages[0].l
				* screenScale);
		pictogramButtonSizes[1][0] = U0(pictogramImages[1].k
				* screenScale);
		pictogramButtonSizes[1][1] = U0(pictogramImages[1].l
				* screenScale);

		buttonConfig = iconsConfig.h("back");

		backButtonImages[1] = loadLfImage(buttonConfig.i("ON"));
		backButtonImages[0] = loadLfImage(buttonConfig.i("OFF"));

		array = buttonConfig.g("hotspot");
		backButtonPosition[0] = U0(array.f(0) * screenScale);
		backButtonPosition[1] = U0(array.f(1) * screenScale);

		backButtonSizes[0][0] = U0(backButtonImages[0].k * screenScale);
		backButtonSizes[0][1] = U0(backButtonImages[0].l
				* screenScale);
		backButtonSizes[1][0] = U0(backButtonImages[1].k * screenScale);
		backButtonSizes[1][1] = U0(backButtonImages[1].l
				* screenScale);

		buttonConfig = iconsConfig.h("zoom");

		// Slots follow zoomState: 0 is OFF, 1 is zoom in and 2 is zoom out.
		zoomButtonImages[2] = loadLfImage(buttonConfig.i("OutON"));
		zoomButtonImages[1] = loadLfImage(buttonConfig.i("InON"));
		zoomButtonImages[0] = loadLfImage(buttonConfig.i("OFF"));

		array = buttonConfig.g("hotspot");
		zoomButtonPosition[0] = U0(array.f(0) * screenScale);
		zoomButtonPosition[1] = U0(array.f(1) * screenScale);

		zoomButtonSizes[0][0] = U0(zoomButtonImages[0].k
				* screenScale);
		zoomButtonSizes[0][1] = U0(zoomButtonImages[0].l
				* screenScale);
		zoomButtonSizes[1][0] = U0(zoomButtonImages[1].k
				* screenScale);
		zoomButtonSizes[1][1] = U0(zoomButtonImages[1].l
				* screenScale);
		zoomButtonSizes[2][0] = U0(zoomButtonImages[2].k
				* screenScale);
		zoomButtonSizes[2][1] = U0(zoomButtonImages[2].l
				* screenScale);

	}

	/**
	 * The portrait flag is true for landscape at rotation 0 or 180, and for portrait at rotation
	 * 90 or 270. If either JSON extra is missing, the activity finishes with 2005 before any
	 * config, picture or sensor is loaded.
	 */
	@Override
	public void j1() {

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		int screenOrientation = getScreenOrientation(display);
		int screenRotation = display.getRotation();

		portrait = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && screenRotation == Surface.ROTATION_0)
				|| (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && screenRotation == Surface.ROTATION_180)
				|| (screenOrientation == Configuration.ORIENTATION_PORTRAIT && screenRotation == Surface.ROTATION_90)
				|| (screenOrientation == Configuration.ORIENTATION_PORTRAIT && screenRotation == Surface.ROTATION_270);

		// The camera is created before the extras are read, so "photoPrefix" can be passed to it.
		camera = new f.d.b_2(this, 1920, 1080, 10);

		Intent intent = getIntent();

		if ((intent != null) && (intent.hasExtra("baseDir")))
			baseDir = intent.getExtras().getString("baseDir");

		if ((intent != null) && (intent.hasExtra("ncDir")))
			ncDir = intent.getExtras().getString("ncDir");

		if ((intent != null) && (intent.hasExtra("lfDir")))
			lfDir = intent.getExtras().getString("lfDir");

		if ((intent != null) && (intent.hasExtra("photoPrefix")))
			camera.s0(intent.getExtras().getString("photoPrefix"));

		String pictureParametersJSON = null;
		if ((intent != null) && (intent.hasExtra("json")))
			pictureParametersJSON = intent.getExtras().getString("json");
		if (pictureParametersJSON == null) {
			setResult(2005);
			finish();
			return;
		}

		String configJSON = null;
		if ((intent != null)
				&& (intent.hasExtra("AugmentedPictureParameters.json")))
			configJSON = intent.getExtras().getString(
					"AugmentedPictureParameters.json");
		if (configJSON == null) {
			setResult(2005);
			finish();
			return;
		}

		loadConfig(b_2.o(configJSON));

		p(0);

		j0(3);

		loadPictureParameters(b_2.o(pictureParametersJSON));

		// The left and right arrows sit at q/4 from each side and the vertical arrows at q/2, all
		// from the scaled layout.
		leftArrowPosition[0] = q >> 2;
		leftArrowPosition[1] = r >> 1;
		rightArrowPosition[0] = q - (q >> 2);
		rightArrowPosition[1] = r >> 1;
		upArrowPosition[0] = q >> 1;
		upArrowPosition[1] = upArrow.l;
		downArrowPosition[0] = q >> 1;
		downArrowPosition[1] = r - upArrow.l;

		leftArrowSize[0] = U0(leftArrow.k * screenScale);
		leftArrowSize[1] = U0(leftArrow.l * screenScale);
		rightArrowSize[0] = U0(rightArrow.k * screenScale);
		rightArrowSize[1] = U0(rightArrow.l * screenScale);
		upArrowSize[0] = U0(upArrow.k * screenScale);
		upArrowSize[1] = U0(upArrow.l * screenScale);
		downArrowSize[0] = U0(downArrow.k * screenScale);
		downArrowSize[1] = U0(downArrow.l * screenScale);

		v1(8.0f);
		t1(0.0f, 137.0f, 72.0f);
		U(0.0f, 137.0f, 72.0f);

		// This instance is passed to the sensor object, and c() is called last, after every field
		// that the frame code reads has been set.
		orientationSensor = new f.d.a_2(this,
				(SensorManager) getApplicationContext().getSystemService(
						Context.SENSOR_SERVICE));
		orientationSensor.c();

	}

	@Override
	public void a() {
		camera.k0();
	}

	/**
	 * The azimuth is negated into compassHeading, pitch becomes tilt and roll is kept as is; the
	 * timestamp and accuracy are ignored.
	 */
	@Override
	public synchronized void g(float azimuth, float pitch, float roll,
			long tiltMeasurementTimeMillis, int accuracy) {
		compassHeading = -azimuth;
		this.roll = roll;
		tilt = pitch;
	}

	/**
	 * Runs super.V0 first, then releases the camera, sensor and images, nulling each reference.
	 * The sensor is checked for null because j1 can return before creating it.
	 */
	@Override
	public void V0() {
		super.V0();

		camera.u0();
		j.u1(camera);
		camera.r();
		camera = null;

		if (orientationSensor != null) {
			orientationSensor.d();
			orientationSensor.a();
		}

		orientationSensor = null;
		if (picture != null)
			j.u1(picture);

		picture = null;
		cameraButtonImages[0] = cameraButtonImages[1] = null;
		zoomButtonImages[0] = zoomButtonImages[1] = null;
		pictogramImages[0] = pictogramImages[1] = null;
		backButtonImages[0] = backButtonImages[1] = null;
		leftArrow = rightArrow = upArrow = downArrow = null;

		J();

		setResult(2005);
		finish();
	}

	/**
	 * Asks the media scanner to index the saved file. A non-empty linkUrl returns RESULT_OK with
	 * "targetIFOI" set to the link plus "&photo=" and the file name; otherwise the result is 2005.
	 */
	@Override
	public void e(String name) {

		MediaScannerConnection.scanFile(this, new String[] { name },
				null, null);

		if ((linkUrl != null) && (linkUrl.length() != 0)) {

			Intent data = new Intent();
			data.putExtra("targetIFOI", linkUrl + "&photo=" + name);

			setResult(Activity.RESULT_OK, data);
		} else
			setResult(2005);
		finish();
	}

	/**
	 * Back is consumed and ends the activity with 2005. Home, menu and search go to the
	 * superclass, and every other key returns false.
	 */
	@Override
	public boolean w1(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(2005);
			finish();
			return true;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			return super.w1(keyCode, event);
		}
		return false;
	}

}
