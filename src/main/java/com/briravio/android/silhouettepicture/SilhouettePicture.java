/*
 * Runs a camera screen that lays a scaled silhouette picture over the live camera image, takes
 * photos and hands the saved file paths back to the invoking activity. j1 reads orientation,
 * directories and two JSON extras from the Intent; loadGuiParameters and then applyParameters
 * compute icon and picture positions in screen pixels. L clears the screen for the first calls,
 * maps those screen values once into camera-frame pixels, and afterwards composites camera image,
 * silhouette and icons. K0 hit-tests the icons and sets the shared state fields that M0 then acts
 * on. Results go back through setResult, either with code 2005 or RESULT_OK with a "targetIFOI"
 * extra.
 */
package com.briravio.android.silhouettepicture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.IoUtils;
import f.a.c_2;
import f.a.e_2;
import f.b.a_2;
import f.b.b_2;
import processing.core.PApplet;

public class SilhouettePicture extends PApplet
                implements f.d.b_2.e_2, f.d.b_2.f_2 {
	
	public String baseDir;
	/**
	 * ncDir is prepended to the silhouette, instructions and overlay image names, lfDir to icon
	 * image names; when null, the name is used as given.
	 */
	public String ncDir;
	public String lfDir;
	
	// Capture system.
	public f.d.b_2 camera;
	
	/**
	 * One extra image composited into saved photos. hotspotX/Y is the point in picture aligned
	 * with the screen hotspot, positionX/Y and scaledWidth/Height are its center and size in
	 * screen pixels set at the end of applyParameters, and scaledPicture is a resized copy built
	 * during initialization in L.
	 */
	public static class Overlay {
		public e_2 picture;
		public e_2 scaledPicture;
		
		public int hotspotX;
		public int hotspotY;
		
		public int positionX;
		public int positionY;
		
		public int scaledWidth;
		public int scaledHeight;
	}
	
	/**
	 * Center of the scaled silhouette in screen pixels, placed so that the picture hotspot lands
	 * on screenHotspot; L maps it into pictureOrigin.
	 */
	public int[] pictureCenter = new int[2];
	// Position of picture within camera data.
	public int[] pictureOrigin = new int[2];
	
	/// Parameters.
	// Link.
	public String linkUrl;
	// Hotspot in screen.
	public int[] screenHotspot = new int[2];
	// Hotspot in camera-overlay picture.
	public int[] pictureHotspot = new int[2];
	
	/**
	 * Factor from picture pixels to screen pixels; it is also used to place overlays when
	 * composing saved photos.
	 */
	public float pictureScale;
	public e_2 pictureImage;
	public int pictureWidth;
	public int pictureHeight;

	/**
	 * Factor from screen pixels to camera-frame pixels, camera.l over screenHeight, set once in L;
	 * for example 720 over 1280 gives 0.5625.
	 */
	public float cameraScale;
	// Scale that fits the camera frame into the screen.
	public float fitScale;
	
	public boolean hotspotsSet = false;
	/**
	 * Cleared when the JSON has a true "no scale picture" entry, which fixes pictureScale at 1.
	 */
	public boolean scalePicture = true; 
	
	/**
	 * From the JSON "portrait" entry; it rotates saved photos by 90 degrees and makes the fit
	 * scale use horizontal distances.
	 */
	public boolean portrait = false;
	
	public boolean hasOverlays = false;
	public boolean hasInstructions = false;
	public e_2 instructionsImage;
	public int overlayCount = 0;
	public int[] instructionsSize = new int[2];

	/**
	 * Reference time for the instructions image, which is drawn while w0() minus this value is
	 * below instructionsDelay.
	 */
	public int startMillis;
	/**
	 * The GUI parameter "instructions delay" can replace this default.
	 */
	public int instructionsDelay = 8000;	// 8 seconds til it goes away.

	public List<Overlay> overlays = new ArrayList<Overlay>();
	
	// Screen size.
	public int screenWidth;
	public int screenHeight;
	public float screenScale;
	
	// Data.
	public float previewZoom;
	
	/**
	 * Per-overlay size and center in camera-frame pixels, indexed in the order of overlays and
	 * allocated with overlayCount entries during initialization in L.
	 */
	public int[] overlayWidths;
	public int[] overlayHeights;
	public int[][] overlayPositions;

	// Dimensions of frame in camera data.
	public int frameWidth;
	public int frameHeight;
	
	/**
	 * L clears the screen while frameCount is below initFrames and does its one-time camera-space
	 * setup when frameCount equals initFrames >> 1, which is 5 for 10.
	 */
	public int initFrames = 10;
	public int frameCount = 0;
	public boolean initializing = true;
	
	// UI elements.
	public e_2[] cameraIcons = new e_2[2];
	public e_2[] zoomIcons = new e_2[3];
	/**
	 * Icon centers in device pixels and per-state sizes scaled by screenScale; K0 hit-tests
	 * against them and L draws with them.
	 */
	public int[] cameraIconPos = new int[2];
	public int[][] cameraIconSize = new int[2][2];
	public int[] zoomIconPos = new int[3];
	public int[][] zoomIconSize = new int[3][2];
	public c_2 canvas;
	
	public int cameraIconState = 0;
	public int zoomState = 0;
	
	/**
	 * 0 or 1, indexing backIcons; K0 sets it and M0 clears it before finishing.
	 */
	public int backState = 0;
	public e_2[] backIcons = new e_2[2];
	public int[] backIconPos = new int[2];
	public int[][] backIconSize = new int[2][2];
	
	public boolean isLandscape = false;
	
	// Pressed: hit-test the back, camera and zoom buttons.
	@Override
	public void K0() {
		int deltaX;
		int deltaY;
		
		// The back hit test is circular: the squared offset from backIconPos must be below the
		// square of half of backIcons[0].k. With k 100 the radius is 50, so an offset of (30, 40),
		// squared 2500, is not below 2500 and misses.
		deltaX = s - backIconPos[0];
		deltaY = t - backIconPos[1];
		backState = 
				((deltaX * deltaX + deltaY * deltaY) < ((backIcons[0].k >> 1) * (backIcons[0].k >> 1))) ? 1: 0;
		// Box test: each offset, passed through PApplet.i, is compared with the width and height
		// stored for the current cameraIconState.
		deltaX = s - cameraIconPos[0];
		deltaY = t - cameraIconPos[1];
		cameraIconState =
				((PApplet.i(deltaX) < cameraIconSize[cameraIconState][0])
				&&
				(PApplet.i(deltaY) < cameraIconSize[cameraIconState][1]))
				? 1 : 0;
		// The zoom icon is split at its vertical middle: offsets are taken from a point a quarter
		// of the height above zoomIconPos for zoom-in and a quarter below for zoom-out, each
		// within half the height. Height 200 at y 1000 tests around 950 and 1050 with limit 100.
		deltaX = s - zoomIconPos[0];
		deltaY = t - (zoomIconPos[1] - PApplet.U0(zoomIconSize[zoomState][1] * 0.25f));
		if ((PApplet.i(deltaX) < zoomIconSize[zoomState][0])
				&&
				(PApplet.i(deltaY) < (zoomIconSize[zoomState][1] * 0.5))) {
			zoomState = 1;
			// Zoom is applied at once on this call, passing 3; M0 only resets zoomState.
			camera.zoomIn(3);
		} else {
			deltaY = t - (zoomIconPos[1] + PApplet.U0(zoomIconSize[zoomState][1] * 0.25f));
			if ((PApplet.i(deltaX) < zoomIconSize[zoomState][0])
					&&
					(PApplet.i(deltaY) < (zoomIconSize[zoomState][1] * 0.5))) {
				zoomState = 2;
				camera.zoomOut(3);
			} else {
				zoomState = 0;
			}
		}
    }
    
    // Released: act on the pressed button.
    @Override
    public void M0() {
    	// A pending back press ends the activity with code 2005 before the camera button is
    	// checked, and cameraIconState and zoomState are left as they were.
    	if (backState == 1) {
    		// Trigger a 'back' to invoking activity.
    		backState = 0;
    		setResult(2005);
    		finish();
    		return;
    	}
    	if (cameraIconState == 1) {
    		// Take a picture.
			if (hasOverlays) {
				// With overlays, the raw JPEG data goes to pictureCallback for compositing;
				// otherwise camera.capture() is called.
				camera.takePicture(
						camera.getShutterCallback(),
						null,
						null,
						pictureCallback);
				} else {
					// Take a plain picture.
					camera.capture();
				}
    	}
		// Both states return to 0, so the OFF icons are drawn until the next hit.
		cameraIconState = 0;
		zoomState = 0;
	}
	
	/**
	 * Composites each overlay onto the captured JPEG and saves one file per overlay, then either
	 * restarts the preview or returns the list of paths appended to linkUrl.
	 */
	public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// Inside this callback, camera is the android.hardware.Camera parameter, which hides
			// the field; the field is reached as SilhouettePicture.this.camera.
			if (camera == null) return;

			Bitmap cam = BitmapFactory.decodeByteArray(data, 0, data.length);
        
			// One timestamp serves the whole capture; files differ by the number already saved, so
			// names end in -0, -1 and so on.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
	                .format(new Date());
			
			// Save one file per overlay.
			List<String> localFilenames = new ArrayList<String>();
			String targetIFOI;

			// With an empty overlays list no file is saved, and given a link, the result carries
			// linkUrl unchanged.
			for (Overlay o : overlays) {
			    Bitmap overlayPicture = Bitmap.createBitmap(
			    		o.picture.k, o.picture.l, Bitmap.Config.ARGB_8888);
	
			    // loadPixels fills o.picture.pixels, which setPixels then copies row by row with
			    // stride o.picture.k.
			    o.picture.loadPixels();
	        
			    overlayPicture.setPixels(
	        		o.picture.pixels, 0, o.picture.k, 0, 0, o.picture.k, o.picture.l);
				
				FileOutputStream fos = null;
				try {
		            
		            // A fresh copy of the camera bitmap is made for each overlay, so each saved
		            // file holds exactly one overlay.
		            Bitmap overlaid_cam_bitmap = Bitmap.createBitmap(
		            		cam.getWidth(), cam.getHeight(), cam.getConfig());
		            Canvas canvas = new Canvas(overlaid_cam_bitmap);
		            canvas.drawBitmap(cam, 0, 0, null);
		            int deltaX;
		            int deltaY;
	
		            deltaX = o.hotspotX;
		            deltaY = o.hotspotY;
	            	
		        	// Overlay center in screen pixels, the same formula as positionX/Y in
		        	// applyParameters. Hotspot (100, 50) in a picture with k 300 and l 200,
		        	// pictureScale 2 and screenHotspot (360, 900) gives (460, 1000).
		        	int currentX = U0(
		        			screenHotspot[0] +
		        				(pictureScale * S0(
		        						(o.picture.k >> 1) - deltaX)));
		        	int currentY = U0(
		        			screenHotspot[1] +
		        				(pictureScale * S0(
		        						(o.picture.l >> 1) - deltaY)));
	
	            	// The screen-to-camera mapping used in L as well: camera center plus
	            	// cameraScale times the offset from the screen center.
	            	currentX = U0((SilhouettePicture.this.camera.k >> 1) +
	            			(cameraScale * (currentX - (screenWidth >> 1))));
	            	currentY = U0((SilhouettePicture.this.camera.l >> 1) +
	            			(cameraScale * (currentY - (screenHeight >> 1))));
	
		            // The top-left corner is the center minus half the bitmap size.
		            canvas.drawBitmap(
		            		overlayPicture,
		            		currentX - (overlayPicture.getWidth() >> 1),
		            		currentY - (overlayPicture.getHeight() >> 1),
		            		null);
		            
					// Saved under a fixed subfolder of the public Pictures directory, created when
					// absent.
					File folder = new File(
							Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES), "Calaisis");

					if (!folder.exists()) folder.mkdirs();

					String filename =
						folder.getAbsolutePath() + File.separator +
						"CAM" + "-" + timeStamp + "-" + localFilenames.size() + ".jpg";

					fos = new FileOutputStream(filename);

					// We may need to rotate while saving, only.
					Matrix matrix = new Matrix();
					
					// JPEG quality is 90; with portrait false the identity matrix leaves the image
					// as it is.
					matrix.reset();
					if (portrait) {
						matrix.postRotate(90);
					}
					Bitmap.createBitmap(
							overlaid_cam_bitmap, 0, 0,
							overlaid_cam_bitmap.getWidth(), overlaid_cam_bitmap.getHeight(),
							matrix, true).compress(Bitmap.CompressFormat.JPEG, 90, fos);
		            fos.close();

		            // A path is recorded only after its file is written and closed.
		            localFilenames.add(filename);
		            
		            MediaScannerConnection.scanFile(
		            		SilhouettePicture.this,
		            		new String[] { filename }, null, null);
		            
				} catch (Exception e) {
		        	// Not saved: start preview again, so the photo can be taken again.
		        	camera.startPreview();
		        	// Returning here skips the link step for all overlays, including files already
		        	// saved.
		        	return;
				} finally {
		            IoUtils.closeQuietly(fos);
				}
			}
			
			// A null or empty linkUrl keeps the activity open for further shots.
			if ((linkUrl == null) || (linkUrl.length() == 0)) {
				// If no link, start preview again.
				camera.startPreview();
				
			} else {
				// Post back to the invoking activity with intent.
				Intent intentTargetIFOI = new Intent();
				
				targetIFOI = linkUrl;
				
				int index = 1;
				
				// Append every saved file to the link.
		        for(String localFilename : localFilenames) {
		        	// Paths are numbered from photo1; linkUrl "x?a=1" with two files gives
		        	// "x?a=1&photo1=<first>&photo2=<second>".
		        	targetIFOI = targetIFOI + "&photo" + index + "=" + localFilename;
		        	
		            index++;
		        }
		        
	            intentTargetIFOI.putExtra("targetIFOI", targetIFOI);
			    setResult(Activity.RESULT_OK, intentTargetIFOI);
	            finish();
			}
		}
	};
	
	/**
	 * Classifies by comparing display width and height, not by rotation; equal sides give
	 * ORIENTATION_SQUARE.
	 */
	public int getOrientation(Display display) {
		if (display.getWidth() == display.getHeight()) {
		     return Configuration.ORIENTATION_SQUARE;
		} else if (display.getWidth() < display.getHeight()) {
		     return Configuration.ORIENTATION_PORTRAIT;
		} else{
		       return Configuration.ORIENTATION_LANDSCAPE;
		}
	}
	
	@Override
	public void j1() {
		// Determine device orientation.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        int currentOrientation = getOrientation(display);
		
        int mRotation = display.getRotation();
        
        // True when the display shape disagrees with its rotation: a landscape shape at 0 or 180
        // degrees, or a portrait shape at 90 or 270.
        isLandscape =
        		(((currentOrientation == Configuration.ORIENTATION_LANDSCAPE) && (mRotation == 0)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE) && (mRotation == 2)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mRotation == 1)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mRotation == 3)));
        boolean landscape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
        
        // The camera size follows the display shape: 1280 by 720 arguments for landscape, 720 by
        // 1280 otherwise, square included.
        if (landscape) {
        	camera = new f.d.b_2(
        			this, 1280, 720, 15);
        	
        } else {
        	camera = new f.d.b_2(
        			this, 720, 1280, 15);
        	
        }

		
		// Base directory.
		Intent intent = getIntent();
		// Each directory extra is optional; a missing one leaves the field null, and the image
		// loaders then use names as given.
		if ((intent != null) && intent.hasExtra("baseDir"))
			baseDir = intent.getExtras().getString("baseDir");

		// NC / LF directories.
        if ((intent != null) && intent.hasExtra("ncDir"))
			ncDir = intent.getExtras().getString("ncDir");
        if ((intent != null) && intent.hasExtra("lfDir"))
			lfDir = intent.getExtras().getString("lfDir");

        // Get photoPrefix from intent.
 		if ((intent != null) && intent.hasExtra("photoPrefix"))
 			camera.s0(intent.getExtras().getString("photoPrefix"));
        
		String jsonParameters = null;
		if ((intent != null) && intent.hasExtra("json")) {
			Bundle extras = intent.getExtras();
			jsonParameters = extras.getString("json");
		}
		// If no parameters: back to invoking activity.
		if (jsonParameters == null) {
    		setResult(2005);
    		finish();
    		return;
		}

		String guiParameters = null;
		if ((intent != null) && intent.hasExtra("SilhouettePictureParameters.json")) {
			Bundle extras = intent.getExtras();
			guiParameters = extras.getString("SilhouettePictureParameters.json");
		}
		// If no guiParameters: back to invoking activity.
		if (guiParameters == null) {
    		setResult(2005);
    		finish();
    		return;
		}

		// Must precede applyParameters, which reads the screenWidth and screenHeight set here.
		loadGuiParameters(b_2.o(guiParameters), landscape);
		
		p(0);
		
		// Set drawing parameters: always centered in screen.
    	j0(3);

		applyParameters(b_2.o(jsonParameters));

		v1(8.0f);
		t1(0.0f, 137.0f, 72.0f);
		U(0.0f, 137.0f, 72.0f);
	}
	
	/**
	 * Reads screen-size, icon images and hotspots from the GUI JSON and maps icon positions into
	 * device pixels with screenScale, which is r over screenHeight in landscape and q over
	 * screenWidth otherwise; q 1080 over screenWidth 720 gives 1.5.
	 */
	public void loadGuiParameters(b_2 guiParams, boolean landscape) {
		a_2 screenSizeParams = guiParams.g("screen-size");
		screenWidth = screenSizeParams.f(0);
		screenHeight = screenSizeParams.f(1);
		if (landscape) {
			screenScale = S0(r) / S0(screenHeight);
		} else {
			screenScale = S0(q) / S0(screenWidth);
		}
		

        // Load UI elements, calculate to screen space.
		b_2 iconParameters = guiParams.h("icons");
		b_2 cameraIconParameters = iconParameters.h("camera");
		cameraIcons[1] = loadLfImage(cameraIconParameters.i("ON"));
		cameraIcons[0] = loadLfImage(cameraIconParameters.i("OFF"));
		a_2 cameraIconHotspotParameters = cameraIconParameters.g("hotspot");
		// The camera icon is anchored to the far edge: its x is measured back from q in landscape,
		// otherwise its y from r. Hotspot y 1200 with screenHeight 1280, screenScale 1.5 and r
		// 1920 gives 1920 - 120 = 1800.
		if (landscape) {
			cameraIconPos[0] = q + U0((cameraIconHotspotParameters.f(0) - screenWidth) * screenScale);
			cameraIconPos[1] = U0(cameraIconHotspotParameters.f(1) * screenScale);
		} else {
			cameraIconPos[0] = U0(cameraIconHotspotParameters.f(0) * screenScale);
			cameraIconPos[1] = r + U0((cameraIconHotspotParameters.f(1) - screenHeight) * screenScale);
		}
		cameraIconSize[0][0] = U0(cameraIcons[0].k * screenScale);
		cameraIconSize[0][1] = U0(cameraIcons[0].l * screenScale);
		cameraIconSize[1][0] = U0(cameraIcons[1].k * screenScale);
		cameraIconSize[1][1] = U0(cameraIcons[1].l * screenScale);

		b_2 backIconParameters = iconParameters.h("back");
		backIcons[1] = loadLfImage(backIconParameters.i("ON"));
		backIcons[0] = loadLfImage(backIconParameters.i("OFF"));
		a_2 backIconHotspotParameters = backIconParameters.g("hotspot");
		// Back and zoom icons use plainly scaled coordinates from the origin in both orientations.
		backIconPos[0] = U0(backIconHotspotParameters.f(0) * screenScale);
		backIconPos[1] = U0(backIconHotspotParameters.f(1) * screenScale);
			backIconSize[0][0] = U0(backIcons[0].k * screenScale);
			backIconSize[0][1] = U0(backIcons[0].l * screenScale);
			backIconSize[1][0] = U0(backIcons[1].k * screenScale);
			backIconSize[1][1] = U0(backIcons[1].l * screenScale);

        b_2 zoomIconParameters = iconParameters.h("zoom");
        zoomIcons[2] = loadLfImage(zoomIconParameters.i("OutON"));
        zoomIcons[1] = loadLfImage(zoomIconParameters.i("InON"));
        zoomIcons[0] = loadLfImage(zoomIconParameters.i("OFF"));
        a_2 zoomIconHotspotParameters = zoomIconParameters.g("hotspot");
		zoomIconPos[0] = U0(zoomIconHotspotParameters.f(0) * screenScale);
		zoomIconPos[1] = U0(zoomIconHotspotParameters.f(1) * screenScale);
		zoomIconSize[0][0] = U0(zoomIcons[0].k * screenScale);
		zoomIconSize[0][1] = U0(zoomIcons[0].l * screenScale);
		zoomIconSize[1][0] = U0(zoomIcons[1].k * screenScale);
		zoomIconSize[1][1] = U0(zoomIcons[1].l * screenScale);
		zoomIconSize[2][0] = U0(zoomIcons[2].k * screenScale);
		zoomIconSize[2][1] = U0(zoomIcons[2].l * screenScale);
		
		// The entry is optional; otherwise instructionsDelay keeps its default.
		if (guiParams.j("instructions delay")) {
			instructionsDelay = U0(guiParams.f("instructions delay"));
		}
	}
	
	// Release images and return to the invoking activity.
	@Override
	public void V0() {
		// Releases the camera only if present, then every icon image, and finishes with code 2005.
		super.V0();
		if (camera != null) {
			camera.u0();
			j.u1(camera);
			camera.r();
		    camera = null;
		}
		if (pictureImage != null) {
			j.u1(pictureImage);
			pictureImage = null;
		}

		j.u1(cameraIcons[1]);
		cameraIcons[1].r();
		j.u1(cameraIcons[0]);
		cameraIcons[0].r();
		cameraIcons = null;
		
		j.u1(backIcons[1]);
		backIcons[1].r();
		j.u1(backIcons[0]);
		backIcons[0].r();
		backIcons = null;
		
		j.u1(zoomIcons[2]);
		zoomIcons[2].r();
		j.u1(zoomIcons[1]);
		zoomIcons[1].r();
		j.u1(zoomIcons[0]);
		zoomIcons[0].r();
		zoomIcons = null;
        
		// Back to invoking activity.
		setResult(2005);
		finish();
	}

	@Override
	public void L() {
		// The screen is cleared while frameCount runs from 0 to initFrames - 1; the call with
		// frameCount equal to initFrames only clears initializing, and composing starts on the
		// call after it.
		if (initializing) {
			// Clear the screen for the first frames.
			if (frameCount < initFrames) {
				p(0);
			} else {
				initializing = false;
			}
			
			// One-time step that maps everything computed in screen pixels into camera-frame
			// pixels, so camera.k and camera.l must be valid by this call.
			if (frameCount == (initFrames >> 1)) {
				// Set current image.
				camera.setCurrentImage();
				
				// Create canvas for post-processing.
				canvas = B(
						camera.k, camera.l);
				
				cameraScale = S0(camera.l) / S0(screenHeight);
				
				fitScale = x0(S0(k) / S0(camera.k), S0(l) / S0(camera.l));
				
				// pictureCenter x 460 with camera.k 1280, screenWidth 720 and cameraScale 0.5625
				// gives 640 + 0.5625 * 100 = 696.25 before U0.
				pictureOrigin[0] = U0((camera.k >> 1) + (cameraScale * (pictureCenter[0] - (screenWidth >> 1))));
				pictureOrigin[1] = U0((camera.l >> 1) + (cameraScale * (pictureCenter[1] - (screenHeight >> 1))));
				
				frameWidth = U0((float) pictureWidth * cameraScale);
				frameHeight = U0((float) pictureHeight * cameraScale);

				previewZoom = camera.getZoom();
				
				// Rescale to modified dimensions.
    			e_2 scaledPicture = new e_2(frameWidth, frameHeight, 2);
    			scaledPicture.q(
    					pictureImage,
        	    			0, 0, pictureImage.k, pictureImage.l,
    	    			0, 0, frameWidth, frameHeight);
				camera.setPicture(
						scaledPicture);
				
				camera.setPictureOrigin(
						pictureOrigin[0], pictureOrigin[1]);
				
				// The arrays are sized by overlayCount, which equals the number of entries
				// applyParameters added to overlays.
				if (hasOverlays) {
					int overlayLayer = 0;
					overlayWidths = new int[overlayCount];
					overlayHeights = new int[overlayCount];
					overlayPositions = new int[overlayCount][2];
					for (Overlay o : overlays) {
						overlayPositions[overlayLayer][0] = U0((camera.k >> 1) + (cameraScale * (o.positionX - (screenWidth >> 1))));
						overlayPositions[overlayLayer][1] = U0((camera.l >> 1) + (cameraScale * (o.positionY - (screenHeight >> 1))));
						overlayWidths[overlayLayer] = U0((float) o.scaledWidth * cameraScale);
						overlayHeights[overlayLayer] = U0((float) o.scaledHeight * cameraScale);
						o.scaledPicture = new e_2(
								overlayWidths[overlayLayer], overlayHeights[overlayLayer],
	        				2);
	        			o.scaledPicture.q(o.picture,
		        	    			0, 0, o.picture.k, o.picture.l,
		    	    			0, 0, overlayWidths[overlayLayer], overlayHeights[overlayLayer]);
						overlayLayer++;
					}
				}
			}
			frameCount++;
		} else {
			// The camera image is drawn centered in canvas, then the silhouette at pictureOrigin
			// with frameWidth by frameHeight, both with tint 100.
			canvas.c0();
			canvas.n0();
			
			// Centered image mode.
        	canvas.X0(3);
        	canvas.tint(100);
        	
			// Display captured or overlaid image.
			canvas.U0(
					camera,
					camera.k >> 1, camera.l >> 1, camera.k, camera.l);
			
			canvas.U0(
					pictureImage,
					pictureOrigin[0], pictureOrigin[1], frameWidth, frameHeight);

            canvas.K0();

			// Integer ratios k / l and canvas.k / canvas.l choose which side to fit, and the other
			// side keeps the canvas aspect; canvas 1280 by 720 fitted to width 720 gives height
			// 720 * 720 / 1280 = 405.
			int newKHeight = k / l;
			int oldKHeight = canvas.k / canvas.l;
			if (newKHeight < oldKHeight) {
				// Scale to fit width.
				i0(canvas, k >> 1, l >> 1, k, (canvas.l * k) / canvas.k);
			} else {
				// Scale to fit height.
				i0(canvas, k >> 1, l >> 1, (canvas.k * l) / canvas.l, l);				
			}
			
			// Display instructions, if this is a newly 'opened' camera.
			if (hasInstructions && (w0() - startMillis < instructionsDelay)) {
				i0(instructionsImage, k >> 1, l >> 1, instructionsSize[0], instructionsSize[1]);
			}
			
			// Display controls while getting them right on top of image.
			i0(
					cameraIcons[cameraIconState],
					cameraIconPos[0], cameraIconPos[1],
					cameraIconSize[cameraIconState][0], cameraIconSize[cameraIconState][1]);
			
			// The OFF zoom image is always drawn, and the pressed half is drawn over it while
			// zoomState is 1 or 2.
			i0(
					zoomIcons[0],
					zoomIconPos[0], zoomIconPos[1],
					zoomIconSize[0][0], zoomIconSize[0][1]);
			if (zoomState != 0) {
				i0(
						zoomIcons[zoomState],
						zoomIconPos[0], zoomIconPos[1],
						zoomIconSize[zoomState][0], zoomIconSize[zoomState][1]);
			}
			
			i0(
					backIcons[backState],
					backIconPos[0], backIconPos[1],
					backIconSize[backState][0], backIconSize[backState][1]);

		}
	}
    
    /**
     * Prepends lfDir when set; both loaders return the result of r0 unchanged.
     */
    public e_2 loadLfImage(String s) {
    	e_2 image = super.r0(lfDir != null ? lfDir + s : s);
    	return image;
      }

    public e_2 loadNcImage(String s) {
    	e_2 image = super.r0(ncDir != null ? ncDir + s : s);
    	return image;
	}
    
	/**
	 * Reads the silhouette, hotspots, link, optional instructions, flags and overlays from the
	 * parameter JSON and computes screen-pixel scale and positions. It must run after
	 * loadGuiParameters.
	 */
	public void applyParameters(b_2 params) {
    	// Hotspots.
		pictureImage = loadNcImage(params.i("picture"));
    	a_2 array = params.g("screen hotspot");
    	screenHotspot[0] = U0(array.f(0));
    	screenHotspot[1] = U0(array.f(1));

    	array = params.g("picture hotspot");
    	pictureHotspot[0] = U0(array.f(0));
    	pictureHotspot[1] = U0(array.f(1));
    	
    	hotspotsSet = true;
    	
    	// Calculate dimensions.
    	// Scale the picture so that the link hotspot will be mapped on the screen link hotspot.
    	pictureScale = S0(screenHeight - screenHotspot[1]) / S0(pictureImage.l - pictureHotspot[1]);
    	pictureWidth = U0(S0(pictureImage.k) * pictureScale);
    	pictureHeight = U0(S0(pictureImage.l) * pictureScale);

    	// Origin is easier from picture center.
    	pictureCenter[0] = U0((float) screenHotspot[0] + (pictureScale * S0((pictureImage.k >> 1) - pictureHotspot[0])));
    	pictureCenter[1] = U0((float) screenHotspot[1] + (pictureScale * S0((pictureImage.l >> 1) - pictureHotspot[1])));
    	
    	// Link.
    	linkUrl = params.i("link");
    	
    	hotspotsSet = true;
    	
    	if (params.j("instructions")) {
    		hasInstructions = true;
    		instructionsImage = loadNcImage(params.i("instructions"));
    		// Fits the instructions image keeping its aspect: scale is the l-size at full k. An
    		// image 1000 by 2000 on 1080 by 1920 gives 2160, not below 1920, so the size is 960 by
    		// 1920.
    		float scale = S0(instructionsImage.l * k) / S0(instructionsImage.k);
    		if (scale < l) {
    			instructionsSize[0] = k;
    			instructionsSize[1] = U0(scale);
    		} else {
    			instructionsSize[0] = U0(S0(instructionsImage.k * l) / S0(instructionsImage.l));
    			instructionsSize[1] = l;
    		}
    	}

    	if (params.j("portrait")) {
    		portrait = params.c("portrait");
    	}
    	if (params.j("no scale picture")) {
    		scalePicture = !params.c("no scale picture");
    	}

    	if (params.j("overlays")) {
    		hasOverlays = true;
        	a_2 overlaysParam = params.g("overlays");
        	// Each element of the array becomes one Overlay, added in order.
        	overlayCount = overlaysParam.j();

        	for (int i = 0; i < overlayCount; i++) {
        		Overlay overlay = new Overlay();
        		b_2 overlayParam = overlaysParam.g(i);
        		overlay.picture = loadNcImage(overlayParam.i("picture"));

        		a_2 hotspotParam = overlayParam.g("picture hotspot");
            	overlay.hotspotX = U0(hotspotParam.f(0));
            	overlay.hotspotY = U0(hotspotParam.f(1));
            	
            	overlays.add(overlay);
        	}	// End for(overlaysParam)
    	}	// End if(overlays)
    	
    	// Scale to fit.
    		float scale;
    		
    		// hotspotsSet is already true here, so each branch takes its second formula: portrait
    		// maps the hotspot-to-k-edge distance onto screenWidth minus the hotspot x; otherwise
    		// the vertical formula used above is repeated.
    		if (scalePicture) {
    			if (portrait) {
    				float scaleX;
    				if (!hotspotsSet) {
    					scaleX = S0(screenHotspot[0]) / S0(pictureHotspot[0]);
    				} else {
    					scaleX = S0(screenWidth - screenHotspot[0]) / S0(pictureImage.k - pictureHotspot[0]);
    				}
    				scale = scaleX;
    			} else {
    				float scaleY;
    				if (!hotspotsSet) {
    					scaleY = S0(screenHotspot[1]) / S0(pictureHotspot[1]);
    				} else {
    					scaleY = S0(screenHeight - screenHotspot[1]) / S0(pictureImage.l - pictureHotspot[1]);
    				}
    				scale = scaleY;
    			}
    			
    		} else {
    			scale = 1.f;
    		}
    		
    		// Adjust location according to scaled.
    		pictureScale = scale;
    		if (hasOverlays) {
    			for (Overlay o : overlays) {
    				// Overlay size and center use the same scale-and-offset rule as pictureCenter.
    				o.scaledWidth = U0(S0(o.picture.k) * pictureScale);
    				o.scaledHeight = U0(S0(o.picture.l) * pictureScale);

    				o.positionX = U0((float) screenHotspot[0] + (pictureScale * S0((o.picture.k >> 1) - o.hotspotX)));
    				o.positionY = U0((float) screenHotspot[1] + (pictureScale * S0((o.picture.l >> 1) - o.hotspotY)));
    			}
    		}
    }	// End applyParameters()

	@Override
	public void a() {
		camera.k0();
	}
    
	/**
	 * Registers the saved file with the media scanner, then finishes with code 2005 without a
	 * link, or with RESULT_OK, the path appended to linkUrl as photo and also given as its own
	 * "photo" extra.
	 */
	@Override
	public void e(String filename) {
		// Scan file; post link intent.
		
		String path = filename;
        MediaScannerConnection.scanFile(
        		this, new String[] { path }, null, null);
		// Link-back.
		if ((linkUrl == null) || (linkUrl.length() == 0)) {
    		setResult(2005);
		} else {
	        // Post the link back to the invoking activity.
			Intent intentTargetIFOI = new Intent();
            intentTargetIFOI.putExtra("targetIFOI", linkUrl + "&photo=" + path);
            intentTargetIFOI.putExtra("photo", path);
            setResult(Activity.RESULT_OK, intentTargetIFOI);
        }
		// Close us.
		finish();
	}
}
