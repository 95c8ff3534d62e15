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
import framework.camera.CameraPreview;
import framework.data.ParamArray;
import framework.data.Params;
import framework.graphics.Graphics;
import framework.graphics.Image;
import processing.core.PApplet;

public class SilhouettePicture extends PApplet
                implements CameraPreview.FrameListener, CameraPreview.PictureListener {
	
	public String baseDir;
	public String ncDir;
	public String lfDir;
	
	// Capture system.
	public CameraPreview camera;
	
	public static class Overlay {
		public Image picture;
		public Image scaledPicture;
		
		public int hotspotX;
		public int hotspotY;
		
		public int positionX;
		public int positionY;
		
		public int scaledWidth;
		public int scaledHeight;
	}
	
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
	
	public float pictureScale;
	public Image pictureImage;
	public int pictureWidth;
	public int pictureHeight;

	public float cameraScale;
	// Scale that fits the camera frame into the screen.
	public float fitScale;
	
	public boolean hotspotsSet = false;
	public boolean scalePicture = true; 
	
	public boolean portrait = false;
	
	public boolean hasOverlays = false;
	public boolean hasInstructions = false;
	public Image instructionsImage;
	public int overlayCount = 0;
	public int[] instructionsSize = new int[2];

	public int startMillis;
	public int instructionsDelay = 8000;	// 8 seconds til it goes away.

	public List<Overlay> overlays = new ArrayList<Overlay>();
	
	// Screen size.
	public int screenWidth;
	public int screenHeight;
	public float screenScale;
	
	// Data.
	public float previewZoom;
	
	public int[] overlayWidths;
	public int[] overlayHeights;
	public int[][] overlayPositions;

	// Dimensions of frame in camera data.
	public int frameWidth;
	public int frameHeight;
	
	public int initFrames = 10;
	public int frameCount = 0;
	public boolean initializing = true;
	
	// UI elements.
	public Image[] cameraIcons = new Image[2];
	public Image[] zoomIcons = new Image[3];
	public int[] cameraIconPos = new int[2];
	public int[][] cameraIconSize = new int[2][2];
	public int[] zoomIconPos = new int[3];
	public int[][] zoomIconSize = new int[3][2];
	public Graphics canvas;
	
	public int cameraIconState = 0;
	public int zoomState = 0;
	
	public int backState = 0;
	public Image[] backIcons = new Image[2];
	public int[] backIconPos = new int[2];
	public int[][] backIconSize = new int[2][2];
	
	public boolean isLandscape = false;
	
	// Pressed: hit-test the back, camera and zoom buttons.
	@Override
	public void K0() {
		int deltaX;
		int deltaY;
		
		deltaX = s - backIconPos[0];
		deltaY = t - backIconPos[1];
		backState = 
				((deltaX * deltaX + deltaY * deltaY) < ((backIcons[0].width >> 1) * (backIcons[0].width >> 1))) ? 1: 0;
		deltaX = s - cameraIconPos[0];
		deltaY = t - cameraIconPos[1];
		cameraIconState =
				((PApplet.i(deltaX) < cameraIconSize[cameraIconState][0])
				&&
				(PApplet.i(deltaY) < cameraIconSize[cameraIconState][1]))
				? 1 : 0;
		deltaX = s - zoomIconPos[0];
		deltaY = t - (zoomIconPos[1] - PApplet.U0(zoomIconSize[zoomState][1] * 0.25f));
		if ((PApplet.i(deltaX) < zoomIconSize[zoomState][0])
				&&
				(PApplet.i(deltaY) < (zoomIconSize[zoomState][1] * 0.5))) {
			zoomState = 1;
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
		cameraIconState = 0;
		zoomState = 0;
	}
	
	public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			if (camera == null) return;

			Bitmap cam = BitmapFactory.decodeByteArray(data, 0, data.length);
        
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
	                .format(new Date());
			
			// Save one file per overlay.
			List<String> localFilenames = new ArrayList<String>();
			String targetIFOI;

			for (Overlay o : overlays) {
			    Bitmap overlayPicture = Bitmap.createBitmap(
			    		o.picture.width, o.picture.height, Bitmap.Config.ARGB_8888);
	
			    o.picture.loadPixels();
	        
			    overlayPicture.setPixels(
	        		o.picture.pixels, 0, o.picture.width, 0, 0, o.picture.width, o.picture.height);
				
				FileOutputStream fos = null;
				try {
		            
		            Bitmap overlaid_cam_bitmap = Bitmap.createBitmap(
		            		cam.getWidth(), cam.getHeight(), cam.getConfig());
		            Canvas canvas = new Canvas(overlaid_cam_bitmap);
		            canvas.drawBitmap(cam, 0, 0, null);
		            int deltaX;
		            int deltaY;
	
		            deltaX = o.hotspotX;
		            deltaY = o.hotspotY;
	            	
		        	int currentX = U0(
		        			screenHotspot[0] +
		        				(pictureScale * S0(
		        						(o.picture.width >> 1) - deltaX)));
		        	int currentY = U0(
		        			screenHotspot[1] +
		        				(pictureScale * S0(
		        						(o.picture.height >> 1) - deltaY)));
	
	            	currentX = U0((SilhouettePicture.this.camera.width >> 1) +
	            			(cameraScale * (currentX - (screenWidth >> 1))));
	            	currentY = U0((SilhouettePicture.this.camera.height >> 1) +
	            			(cameraScale * (currentY - (screenHeight >> 1))));
	
		            canvas.drawBitmap(
		            		overlayPicture,
		            		currentX - (overlayPicture.getWidth() >> 1),
		            		currentY - (overlayPicture.getHeight() >> 1),
		            		null);
		            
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
					
					matrix.reset();
					if (portrait) {
						matrix.postRotate(90);
					}
					Bitmap.createBitmap(
							overlaid_cam_bitmap, 0, 0,
							overlaid_cam_bitmap.getWidth(), overlaid_cam_bitmap.getHeight(),
							matrix, true).compress(Bitmap.CompressFormat.JPEG, 90, fos);
		            fos.close();

		            localFilenames.add(filename);
		            
		            MediaScannerConnection.scanFile(
		            		SilhouettePicture.this,
		            		new String[] { filename }, null, null);
		            
				} catch (Exception e) {
		        	
				} finally {
		            IoUtils.closeQuietly(fos);
				}
			}
			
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
		        	targetIFOI = targetIFOI + "&photo" + index + "=" + localFilename;
		        	
		            index++;
		        }
		        
	            intentTargetIFOI.putExtra("targetIFOI", targetIFOI);
			    setResult(Activity.RESULT_OK, intentTargetIFOI);
	            finish();
			}
		}
	};
	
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
        
        isLandscape =
        		(((currentOrientation == Configuration.ORIENTATION_LANDSCAPE) && (mRotation == 0)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE) && (mRotation == 2)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mRotation == 1)) ||
        		    ((currentOrientation == Configuration.ORIENTATION_PORTRAIT) && (mRotation == 3)));
        boolean landscape = (currentOrientation == Configuration.ORIENTATION_LANDSCAPE);
        
        if (landscape) {
        	camera = new CameraPreview(
        			this, 1280, 720, 15);
        	
        } else {
        	camera = new CameraPreview(
        			this, 720, 1280, 15);
        	
        }

		
		// Base directory.
		Intent intent = getIntent();
		if ((intent != null) && intent.hasExtra("baseDir"))
			baseDir = intent.getExtras().getString("baseDir");

		// NC / LF directories.
        if ((intent != null) && intent.hasExtra("ncDir"))
			ncDir = intent.getExtras().getString("ncDir");
        if ((intent != null) && intent.hasExtra("lfDir"))
			lfDir = intent.getExtras().getString("lfDir");

        // Get photoPrefix from intent.
 		if ((intent != null) && intent.hasExtra("photoPrefix"))
 			camera.setPhotoPrefix(intent.getExtras().getString("photoPrefix"));
        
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

		loadGuiParameters(Params.parse(guiParameters), landscape);
		
		p(0);
		
		// Set drawing parameters: always centered in screen.
    	j0(3);

		applyParameters(Params.parse(jsonParameters));

		v1(8.0f);
		t1(0.0f, 137.0f, 72.0f);
		U(0.0f, 137.0f, 72.0f);
	}
	
	public void loadGuiParameters(Params guiParams, boolean landscape) {
		ParamArray screenSizeParams = guiParams.getArray("screen-size");
		screenWidth = screenSizeParams.getInt(0);
		screenHeight = screenSizeParams.getInt(1);
		if (landscape) {
			screenScale = S0(r) / S0(screenHeight);
		} else {
			screenScale = S0(q) / S0(screenWidth);
		}
		

        // Load UI elements, calculate to screen space.
		Params iconParameters = guiParams.getParams("icons");
		Params cameraIconParameters = iconParameters.getParams("camera");
		cameraIcons[1] = loadLfImage(cameraIconParameters.getString("ON"));
		cameraIcons[0] = loadLfImage(cameraIconParameters.getString("OFF"));
		ParamArray cameraIconHotspotParameters = cameraIconParameters.getArray("hotspot");
		if (landscape) {
			cameraIconPos[0] = q + U0((cameraIconHotspotParameters.getInt(0) - screenWidth) * screenScale);
			cameraIconPos[1] = U0(cameraIconHotspotParameters.getInt(1) * screenScale);
		} else {
			cameraIconPos[0] = U0(cameraIconHotspotParameters.getInt(0) * screenScale);
			cameraIconPos[1] = r + U0((cameraIconHotspotParameters.getInt(1) - screenHeight) * screenScale);
		}
		cameraIconSize[0][0] = U0(cameraIcons[0].width * screenScale);
		cameraIconSize[0][1] = U0(cameraIcons[0].height * screenScale);
		cameraIconSize[1][0] = U0(cameraIcons[1].width * screenScale);
		cameraIconSize[1][1] = U0(cameraIcons[1].height * screenScale);

		Params backIconParameters = iconParameters.getParams("back");
		backIcons[1] = loadLfImage(backIconParameters.getString("ON"));
		backIcons[0] = loadLfImage(backIconParameters.getString("OFF"));
		ParamArray backIconHotspotParameters = backIconParameters.getArray("hotspot");
		backIconPos[0] = U0(backIconHotspotParameters.getInt(0) * screenScale);
		backIconPos[1] = U0(backIconHotspotParameters.getInt(1) * screenScale);
			backIconSize[0][0] = U0(backIcons[0].width * screenScale);
			backIconSize[0][1] = U0(backIcons[0].height * screenScale);
			backIconSize[1][0] = U0(backIcons[1].width * screenScale);
			backIconSize[1][1] = U0(backIcons[1].height * screenScale);

        Params zoomIconParameters = iconParameters.getParams("zoom");
        zoomIcons[2] = loadLfImage(zoomIconParameters.getString("OutON"));
        zoomIcons[1] = loadLfImage(zoomIconParameters.getString("InON"));
        zoomIcons[0] = loadLfImage(zoomIconParameters.getString("OFF"));
        ParamArray zoomIconHotspotParameters = zoomIconParameters.getArray("hotspot");
		zoomIconPos[0] = U0(zoomIconHotspotParameters.getInt(0) * screenScale);
		zoomIconPos[1] = U0(zoomIconHotspotParameters.getInt(1) * screenScale);
		zoomIconSize[0][0] = U0(zoomIcons[0].width * screenScale);
		zoomIconSize[0][1] = U0(zoomIcons[0].height * screenScale);
		zoomIconSize[1][0] = U0(zoomIcons[1].width * screenScale);
		zoomIconSize[1][1] = U0(zoomIcons[1].height * screenScale);
		zoomIconSize[2][0] = U0(zoomIcons[2].width * screenScale);
		zoomIconSize[2][1] = U0(zoomIcons[2].height * screenScale);
		
		if (guiParams.hasKey("instructions delay")) {
			instructionsDelay = U0(guiParams.getInt("instructions delay"));
		}
	}
	
	// Release images and return to the invoking activity.
	@Override
	public void V0() {
		super.V0();
		if (camera != null) {
			camera.stop();
			j.removeCache(camera);
			camera.dispose();
		    camera = null;
		}
		if (pictureImage != null) {
			j.removeCache(pictureImage);
			pictureImage = null;
		}

		j.removeCache(cameraIcons[1]);
		cameraIcons[1].dispose();
		j.removeCache(cameraIcons[0]);
		cameraIcons[0].dispose();
		cameraIcons = null;
		
		j.removeCache(backIcons[1]);
		backIcons[1].dispose();
		j.removeCache(backIcons[0]);
		backIcons[0].dispose();
		backIcons = null;
		
		j.removeCache(zoomIcons[2]);
		zoomIcons[2].dispose();
		j.removeCache(zoomIcons[1]);
		zoomIcons[1].dispose();
		j.removeCache(zoomIcons[0]);
		zoomIcons[0].dispose();
		zoomIcons = null;
        
		// Back to invoking activity.
		setResult(2005);
		finish();
	}

	@Override
	public void L() {
		if (initializing) {
			// Clear the screen for the first frames.
			if (frameCount < initFrames) {
				p(0);
			} else {
				initializing = false;
			}
			
			if (frameCount == (initFrames >> 1)) {
				// Set current image.
				camera.setCurrentImage();
				
				// Create canvas for post-processing.
				canvas = B(
						camera.width, camera.height);
				
				cameraScale = S0(camera.height) / S0(screenHeight);
				
				fitScale = x0(S0(k) / S0(camera.width), S0(l) / S0(camera.height));
				
				pictureOrigin[0] = U0((camera.width >> 1) + ((float) cameraScale * (pictureCenter[0] - (screenWidth >> 1))));
				pictureOrigin[1] = U0((camera.height >> 1) + ((float) cameraScale * (pictureCenter[1] - (screenHeight >> 1))));
				
				frameWidth = U0((float) pictureWidth * (float) cameraScale);
				frameHeight = U0((float) pictureHeight * (float) cameraScale);

				previewZoom = camera.getZoom();
				
				// Rescale to modified dimensions.
    			Image scaledPicture = new Image(frameWidth, frameHeight, 2);
    			scaledPicture.copy(
    					pictureImage,
        	    			0, 0, pictureImage.width, pictureImage.height,
    	    			0, 0, frameWidth, frameHeight);
				camera.setPicture(
						scaledPicture);
				
				camera.setPictureOrigin(
						pictureOrigin[0], pictureOrigin[1]);
				
				if (hasOverlays) {
					int overlayLayer = 0;
					overlayWidths = new int[overlayCount];
					overlayHeights = new int[overlayCount];
					overlayPositions = new int[overlayCount][2];
					for (Overlay o : overlays) {
						overlayPositions[overlayLayer][0] = U0((camera.width >> 1) + ((float) cameraScale * (o.positionX - (screenWidth >> 1))));
						overlayPositions[overlayLayer][1] = U0((camera.height >> 1) + ((float) cameraScale * (o.positionY - (screenHeight >> 1))));
						overlayWidths[overlayLayer] = U0((float) o.scaledWidth * (float) cameraScale);
						overlayHeights[overlayLayer] = U0((float) o.scaledHeight * (float) cameraScale);
						o.scaledPicture = new Image(
								overlayWidths[overlayLayer], overlayHeights[overlayLayer],
	        				2);
	        			o.scaledPicture.copy(o.picture,
		        	    			0, 0, o.picture.width, o.picture.height,
		    	    			0, 0, overlayWidths[overlayLayer], overlayHeights[overlayLayer]);
						overlayLayer++;
					}
				}
			}
			frameCount++;
		} else {
			canvas.beginDraw();
			canvas.clear();
			
			// Centered image mode.
        	canvas.imageMode(3);
        	canvas.tint(100);
        	
			// Display captured or overlaid image.
			canvas.image(
					camera,
					camera.width >> 1, camera.height >> 1, camera.width, camera.height);
			
			canvas.image(
					pictureImage,
					pictureOrigin[0], pictureOrigin[1], frameWidth, frameHeight);

            canvas.endDraw();

			int newKHeight = k / l;
			int oldKHeight = canvas.width / canvas.height;
			if (newKHeight < oldKHeight) {
				// Scale to fit width.
				i0(canvas, k >> 1, l >> 1, k, (canvas.height * k) / canvas.width);
			} else {
				// Scale to fit height.
				i0(canvas, k >> 1, l >> 1, (canvas.width * l) / canvas.height, l);				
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
    
    public Image loadLfImage(String s) {
    	Image image = super.r0(lfDir != null ? lfDir + s : s);
    	return image;
      }

    public Image loadNcImage(String s) {
    	Image image = super.r0(ncDir != null ? ncDir + s : s);
    	return image;
	}
    
	public void applyParameters(Params params) {
    	// Hotspots.
		pictureImage = loadNcImage(params.getString("picture"));
    	ParamArray array = params.getArray("screen hotspot");
    	screenHotspot[0] = U0(array.getInt(0));
    	screenHotspot[1] = U0(array.getInt(1));

    	array = params.getArray("picture hotspot");
    	pictureHotspot[0] = U0(array.getInt(0));
    	pictureHotspot[1] = U0(array.getInt(1));
    	
    	hotspotsSet = true;
    	
    	// Calculate dimensions.
    	// Scale the picture so that the link hotspot will be mapped on the screen link hotspot.
    	pictureScale = S0(screenHeight - screenHotspot[1]) / (float) S0(pictureImage.height - pictureHotspot[1]);
    	pictureWidth = U0(S0(pictureImage.width) * pictureScale);
    	pictureHeight = U0(S0(pictureImage.height) * pictureScale);

    	// Origin is easier from picture center.
    	pictureCenter[0] = U0((float) screenHotspot[0] + (pictureScale * (float) S0((pictureImage.width >> 1) - pictureHotspot[0])));
    	pictureCenter[1] = U0((float) screenHotspot[1] + (pictureScale * (float) S0((pictureImage.height >> 1) - pictureHotspot[1])));
    	
    	// Link.
    	linkUrl = params.getString("link");
    	
    	hotspotsSet = true;
    	
    	if (params.hasKey("instructions")) {
    		hasInstructions = true;
    		instructionsImage = loadNcImage(params.getString("instructions"));
    		float scale = S0(instructionsImage.height * k) / (float) S0(instructionsImage.width);
    		if (scale < l) {
    			instructionsSize[0] = k;
    			instructionsSize[1] = U0(scale);
    		} else {
    			instructionsSize[0] = U0((float) S0(instructionsImage.width * l) / (float) S0(instructionsImage.height));
    			instructionsSize[1] = l;
    		}
    	}

    	if (params.hasKey("portrait")) {
    		portrait = params.getBoolean("portrait");
    	}
    	if (params.hasKey("no scale picture")) {
    		scalePicture = !params.getBoolean("no scale picture");
    	}

    	if (params.hasKey("overlays")) {
    		hasOverlays = true;
        	ParamArray overlaysParam = params.getArray("overlays");
        	overlayCount = overlaysParam.size();

        	for (int i = 0; i < overlayCount; i++) {
        		Overlay overlay = new Overlay();
        		Params overlayParam = overlaysParam.getParams(i);
        		overlay.picture = loadNcImage(overlayParam.getString("picture"));

        		ParamArray hotspotParam = overlayParam.getArray("picture hotspot");
            	overlay.hotspotX = U0(hotspotParam.getInt(0));
            	overlay.hotspotY = U0(hotspotParam.getInt(1));
            	
            	overlays.add(overlay);
        	}	// End for(overlaysParam)
    	}	// End if(overlays)
    	
    	// Scale to fit.
    		float scale;
    		
    		if (scalePicture) {
    			if (portrait) {
    				float scaleX;
    				if (!hotspotsSet) {
    					scaleX = (float) S0(screenHotspot[0]) / (float) S0(pictureHotspot[0]);
    				} else {
    					scaleX = (float) S0(screenWidth - screenHotspot[0]) / (float) S0(pictureImage.width - pictureHotspot[0]);
    				}
    				scale = scaleX;
    			} else {
    				float scaleY;
    				if (!hotspotsSet) {
    					scaleY = (float) S0(screenHotspot[1]) / (float) S0(pictureHotspot[1]);
    				} else {
    					scaleY = (float) S0(screenHeight - screenHotspot[1]) / (float) S0(pictureImage.height - pictureHotspot[1]);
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
    				o.scaledWidth = U0(S0(o.picture.width) * pictureScale);
    				o.scaledHeight = U0(S0(o.picture.height) * pictureScale);

    				o.positionX = U0((float) screenHotspot[0] + (pictureScale * (float) S0((o.picture.width >> 1) - o.hotspotX)));
    				o.positionY = U0((float) screenHotspot[1] + (pictureScale * (float) S0((o.picture.height >> 1) - o.hotspotY)));
    			}
    		}
    }	// End applyParameters()

	@Override
	public void onFrameAvailable() {
		camera.read();
	}
    
	@Override
	public void onPictureSaved(String filename) {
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
