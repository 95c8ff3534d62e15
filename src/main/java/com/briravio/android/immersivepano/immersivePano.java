package com.briravio.android.immersivepano;

import android.content.Intent;

import processing.core.PApplet;

public class immersivePano extends PApplet {
	
	public boolean ready = false;
	
	public String baseDir;      // directory for images loaded by loadBaseImage
	public String ncDir;        // directory for images loaded by loadNcImage
	public String lfDir;        // directory for images loaded by loadLfImage
	
	public f.a.c_2 g3d;
	
	public f.a.e_2[] cubeFaceImages = new f.a.e_2[6];		// cube map to display the panorama in openGL
	
	public float pitch = 0;      			// pitch angle of view vector
	public float yaw = 90;					// yaw angle of view vector
	public float referenceImageAzimuth;	// azimuth of the capture direction of the panorama	
	public float referenceAzimuth;			// referenceAzimuth - referenceImageAzimuth = shift of image after rotation
	public float pitchVelocity = 0, yawVelocity = 0;

	public boolean projectionSet = false;

	public float fieldOfView;		// field of view angle
	public float aspectRatio;		// screen aspect ratio
	
	public float tanHalfFov;
	public float tanHalfAspect;
	
	public float viewHalfWidth;
	public float viewHalfHeight;
	
	public float scaleFactor;			// scale factor for all sizes (button, icons and PoI) - based on a height of 750 pixels
	public int scaledWidth;			// scaled width, only set in landscape orientation

	public f.a.e_2 backButtonImage;			// back button image
	public int[] backButtonPosition = new int[2];	
	public int[] backButtonSize = new int[2];
	
	// image and position for the next button
	public boolean hasNextButton = false;
	public f.a.e_2 nextButtonImage;
	public int[] nextButtonPosition = new int[2];
	public int[] nextButtonSize = new int[2];
	public String targetId;
	
	// PoI icons
	public int[][] tagIconHotspots;
	public f.a.e_2[] tagIconImages;

	// points of interest
	public PointOfInterest[] pointsOfInterest;
	public int pointOfInterestCount;
	
	public class PointOfInterest {
		public String id;
		public float azimuth;			// azimuth of point of interest
		public float altitude;			// inclination of point of interest relative to horizontal plane
		public float[] direction;		// direction vector to PoI
		public int tagIndex;			// indicates the symbol for the point of interest
		
		public f.a.e_2 titleIcon;		// image for title banner 
		public int iconOffsetX, iconOffsetY;
		
		public boolean hovered;
		public int hotspotX, hotspotY, hotspotWidth, hotspotHeight;
		
		public float angleThreshold = 20;		// area around a PoI's center that is sensitive to events in degrees
		public float hoverRadius = 12;			// half-width of hover hot spot
		public boolean clickable = true;
		
		public int centerX, centerY;
		public int offsetX, offsetY;
		
		public PointOfInterest(String id, double azimuth, double altitude, int tagIndex, String noImageTitle, int titleIconHotspotX, int titleIconHotspotY, boolean clickable) {
			this.direction = new float[3];
			this.hotspotX = 0;
			this.hotspotY = 0;
			this.hotspotWidth = 0;
			this.hotspotHeight = 0;
			this.clickable = true;
			this.id = id;
			this.azimuth = (float)azimuth;
			this.altitude = (float)altitude;
			this.tagIndex = tagIndex;
			this.titleIcon = immersivePano.this.loadNcImage(noImageTitle);
			this.hovered = false;
			this.iconOffsetX = titleIconHotspotX;
			this.iconOffsetY = titleIconHotspotY;
			this.clickable = clickable;
			
			// determine direction of point of interest
			float z = PApplet.A1(PApplet.PI * this.altitude / 180);
			// faces of the view cube
			float A  = PApplet.u(PApplet.PI * this.azimuth / 180);
			float B  = PApplet.k1(PApplet.PI * this.azimuth / 180);
			if((PApplet.h(z)<=PApplet.h(A) || PApplet.h(z)<=PApplet.h(B))) {
				// which side face
				if(PApplet.h(this.azimuth) <= 45) { // PoI is in +X face
					this.direction[0] =  1;
					this.direction[1] = -1*PApplet.A1(PApplet.PI * this.azimuth / 180);
					this.direction[2] = z/A;
				}
				if(PApplet.h(this.azimuth + 180) <= 45 || PApplet.h(this.azimuth - 180) <= 45) { 
					// PoI is in -X face
					this.direction[0] = -1;
					this.direction[1] =  PApplet.A1(PApplet.PI * this.azimuth / 180);
					this.direction[2] = -z/A;
				}
				if(PApplet.h(this.azimuth - 90) < 45) {			// pointing left
					this.direction[0] = PApplet.A1(PApplet.PI * (this.azimuth - 90) / 180);
					this.direction[1] = -1;
					this.direction[2] = z/B;
				}
				if(PApplet.h(this.azimuth + 90) < 45) {			// pointing right
					this.direction[0] = -1*PApplet.A1(PApplet.PI * (this.azimuth + 90) / 180);
					this.direction[1] = 1;
					this.direction[2] = -z/B;
				}
			} else {
				// PoI lies on the top or bottom face
				if(z > 0) {
					this.direction[0] = A/z;
					this.direction[1] = -B/z;
					this.direction[2] = 1;
				}
				if(z < 0) {
					this.direction[0] = -A/z;
					this.direction[1] = B/z;
					this.direction[2] = 1;
				}
			}
		}
		
		public void releaseImage() {
			immersivePano.this.j.u1(titleIcon);
			titleIcon.r();
			titleIcon = null;
		}
		
		// determine whether the PoI does fall into the visible field of view and draw the PoI if it does
		public void drawIcon(float viewDirZ, float viewDirY) {
			float viewCenterAngle = viewDirY - azimuth - immersivePano.this.U0((viewDirY - azimuth)/360) * 360;
			if(viewCenterAngle > 180) viewCenterAngle-=360;
			else if(viewCenterAngle < -180) viewCenterAngle+=360; 
				// set view center to the center of the screen
			centerX = immersivePano.this.q >> 1;
			centerY = immersivePano.this.r >> 1;
			// project the point of interest relative to the view center
			project(viewDirZ, viewCenterAngle);
			centerX += offsetX;
			centerY += offsetY;
			// determine icon's hot spot
			hotspotX = centerX - immersivePano.this.U0(tagIconHotspots[tagIndex][0] * scaleFactor); 
			hotspotY = centerY - immersivePano.this.U0(tagIconHotspots[tagIndex][1] * scaleFactor);
			hotspotWidth = immersivePano.this.U0(tagIconImages[tagIndex].k * scaleFactor);
			hotspotHeight = immersivePano.this.U0(tagIconImages[tagIndex].l * scaleFactor);
			
			// draw the icon only if it does not lie too far outside the field of view
			if(PApplet.h(PApplet.d1(viewCenterAngle)) < fieldOfView * 1.2f) i0(tagIconImages[tagIndex], hotspotX, hotspotY, hotspotWidth, hotspotHeight);

			// determine whether the PoI is near the view center, then draw its title banner if yes
			if(PApplet.h(viewCenterAngle) < angleThreshold && PApplet.h(altitude - viewDirZ) < angleThreshold) {
				hovered = true;
				hotspotX = centerX - immersivePano.this.U0(iconOffsetX * scaleFactor);
				hotspotY = centerY - immersivePano.this.U0(iconOffsetY * scaleFactor);
				hotspotWidth = immersivePano.this.U0(titleIcon.k * scaleFactor);
				hotspotHeight = immersivePano.this.U0(titleIcon.l * scaleFactor);
				i0(titleIcon, hotspotX, hotspotY, hotspotWidth, hotspotHeight);
			} else hovered = false;
		}
		
		// return the point of interest's ID
		public String getId() {
			return id;
		}
		
		// Hit test for the PoI. 
		// 	Return true in case this button had been hit by a mouse click. Return false otherwise.
		public boolean hitTest(int mouseX, int mouseY) {
			if(!clickable) return false;
			return (hotspotX <= mouseX && mouseX <= hotspotX + hotspotWidth) && (hotspotY <= mouseY && mouseY <= hotspotY + hotspotHeight);  
		}
		
		// project a point of interest onto the screen for a given shift of the view center (in degree)
		// 		store the projected screen offsets in offsetX and offsetY
		public void project(float centerAltitude, float centerAzimuth) {
			float h = -PApplet.d1(centerAzimuth);
			float v = -PApplet.d1(this.altitude - centerAltitude);
			
			float x = immersivePano.this.r * PApplet.k1(h) / (2 * PApplet.k1(fieldOfView/2));
			float y = immersivePano.this.r * PApplet.k1(v) / (2 * PApplet.k1(fieldOfView/2));

			offsetX = U0(x);
			offsetY = U0(y);
		}
	}
	
	// set GL matrices for a given projection
	@Override
	public void L() {
		if(Q) return;
		p(0);		if(!ready) j1(); if(!ready) return;
		try {
			g3d.c0();
			if(!projectionSet) {
				float depth = (float)r / 2 / PApplet.A1(fieldOfView / 2);
				g3d.u2(1);
				g3d.O0(0);
				g3d.W1(s(44,48,32));
				
				g3d.h1(fieldOfView, S0(q) / S0(r), depth / 10, depth * 10);
				projectionSet = true;
			}
		} catch(Throwable t) {
			t.printStackTrace();
		}
		
		g3d.Y(0);
		g3d.l0(q / 2, r / 2, 0, q / 2, r / 2, -100, 0.0f, 1.0f, 0.0f);
		g3d.e1();
		g3d.k1();
		// draw cube map
		g3d.z2(q / 2.0f, r / 2.0f, -100);
		
		// set up the view rotation matrix
		if(pitch < -90) pitch = -90;
		if(pitch > 90) pitch = 90;
		g3d.y1(PApplet.d1(pitch));
		g3d.z1(PApplet.d1(yaw + 270 + referenceImageAzimuth - referenceAzimuth));
		pitch += pitchVelocity;
		yaw += yawVelocity;
		// slow down 
		pitchVelocity *= 0.95f;
		yawVelocity *= 0.95f;
		// change speed according to mouse position
		if(A) {
			pitchVelocity += (t - v) * 0.01f; 
			yawVelocity -= (s - u) * 0.01f;
		}
		g3d.A1(90);
		
		// render cube
		if(!Q) drawCube();
		
		g3d.i1(); g3d.K0();
		// draw 2D elements on 2D surface, starting with background image
		if(!Q) i0(g3d, 0, 0, this.q, this.r);
	
		// draw points of interest as hot spots, can be just the icon or the icon with title
		//	take care of wrapping point diplay such that PoIs at -180 and PoIs at 180 appear at the same location
		for(int i=0;i<pointOfInterestCount && !Q;i++) pointsOfInterest[i].drawIcon(pitch, yaw + 270);
	
		// draw back button first and the next button last, just in case both are very close together
		if(!Q) i0(backButtonImage, backButtonPosition[0], backButtonPosition[1], backButtonSize[0], backButtonSize[1]);
		
		if(hasNextButton && !Q) i0(nextButtonImage, nextButtonPosition[0], nextButtonPosition[1], nextButtonSize[0], nextButtonSize[1]);
	}

	// Handle mouse events
	//  On mouse release, determine whether mouse was released over a clickable object and handle the object accordingly.
	@Override
	public void K0() {
		Intent intent;
		
		//  open the next target in case the next button had been hit
		if(hasNextButton) {
			if(nextButtonPosition[0] <= s && s <= nextButtonPosition[0] + nextButtonSize[0] 
			&& t >= nextButtonPosition[1] && t <= nextButtonPosition[1] + nextButtonSize[1]){
				intent = new Intent();
				intent.putExtra("targetIFOI", targetId);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		
		//  back to previous page in case the back button had been hit
		if(backButtonPosition[0] <= s && s <= backButtonPosition[0] + backButtonSize[0] 
		&& t >= backButtonPosition[1] && t <= backButtonPosition[1] + backButtonSize[1]){
			setResult(2005);
			finish();
			return;
		}

		// open the PoI's target in case a PoI had been hit
		for(int i=0; i < pointOfInterestCount; i++) 
			if(pointsOfInterest[i].hitTest(s, t)) {
				intent = new Intent();
				intent.putExtra("targetIFOI", pointsOfInterest[i].getId());
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
	}
	
	// load an image relative to baseDir
	public f.a.e_2 loadBaseImage(String fileName) {
		return super.r0(baseDir != null ? baseDir + fileName : fileName);
	}

	// load an image relative to lfDir
	public f.a.e_2 loadLfImage(String fileName) {
		return super.r0(lfDir != null ? lfDir + fileName : fileName);
	}

	// load an image relative to ncDir
	public f.a.e_2 loadNcImage(String fileName) {
		return super.r0(ncDir != null ? ncDir + fileName : fileName);
	}

	//	Parse the JSON string provided as intent extra "json".
	//	In case of missing properties while parsing the JSON resource, we just ignore the feature.
	public void parseConfig(f.b.b_2 json) {
		cubeFaceImages[0] = loadNcImage(json.i("back"));
		cubeFaceImages[1] = loadNcImage(json.i("left"));
		cubeFaceImages[2] = loadNcImage(json.i("front"));
		cubeFaceImages[3] = loadNcImage(json.i("right"));
		cubeFaceImages[4] = loadNcImage(json.i("up"));
		cubeFaceImages[5] = loadNcImage(json.i("down"));
		
		referenceImageAzimuth = (float)json.d("reference image azimuth");
		referenceAzimuth = (float)json.d("reference azimuth");
		
		if(json.j("next id")) { 
			targetId = json.i("next id");
			hasNextButton = true;
		}

		if(json.j("tag icon")) {
			f.b.a_2 titleIcons = json.g("tag icon");
			int tagCount = titleIcons.j();
			this.tagIconHotspots = new int[tagCount][2];
			this.tagIconImages = new f.a.e_2[tagCount];
			for(int i=0;i<tagCount;i++) {
				f.b.b_2 tag = titleIcons.g(i);
				f.b.a_2 hotspot = tag.g("tag icon hotspot");
				this.tagIconHotspots[i][0] = hotspot.f(0);
				this.tagIconHotspots[i][1] = hotspot.f(1);
				this.tagIconImages[i] = loadBaseImage(tag.i("tag icon"));
			}
		}
		
		// parse PoIs
		this.pointOfInterestCount = 0;
		if(json.j("PoI")) {
			f.b.a_2 JSONPoIs = json.g("PoI");
			
			pointsOfInterest = new PointOfInterest[JSONPoIs.j()];
			this.pointOfInterestCount = JSONPoIs.j();
			for(int i=0; i<JSONPoIs.j(); i++) {
				
				f.b.b_2 JSONPoi = JSONPoIs.g(i);
				f.b.a_2 JSONTitleIconOffset = JSONPoi.g("title icon hotspot");
				
				pointsOfInterest[i] = new PointOfInterest(
					JSONPoi.i("id"), JSONPoi.d("azimuth"), JSONPoi.d("site"), JSONPoi.f("tag icon index"), 
					JSONPoi.i("title icon"), JSONTitleIconOffset.f(0), JSONTitleIconOffset.f(1), !JSONPoi.j("clickable")
				);
			}
		}
	}
	
	// render the cube map using the six face textures
	public void drawCube() {
		g3d.e0(PApplet.QUADS);

		// back face
		if(!Q) g3d.t2(cubeFaceImages[0]);
		g3d.E2( 20, -20, 20, 0, 0);
		g3d.E2( 20,  20, 20, 0, 1);
		g3d.E2(-20,  20, 20, 1, 1);
		g3d.E2(-20, -20, 20, 1, 0);
		g3d.L0();

		// front face
		g3d.e0(PApplet.QUADS);
		if(!Q) g3d.t2(cubeFaceImages[2]);
		g3d.E2(-20, -20, -20, 0, 0);
		g3d.E2(-20,  20, -20, 0, 1);
		g3d.E2( 20,  20, -20, 1, 1);
		g3d.E2( 20, -20, -20, 1, 0);
		g3d.L0();

		// down face
		g3d.e0(PApplet.QUADS);
		if(!Q) g3d.t2(cubeFaceImages[5]);
		g3d.E2(-20,  20, -20, 0, 0);
		g3d.E2(-20,  20,  20, 0, 1);
		g3d.E2( 20,  20,  20, 1, 1);
		g3d.E2( 20,  20, -20, 1, 0);
		g3d.L0();

		// up face
		g3d.e0(PApplet.QUADS);
		if(!Q) g3d.t2(cubeFaceImages[4]);
		g3d.E2( 20, -20, 20, 1, 0);
		g3d.E2(-20, -20, 20, 0, 0);
		g3d.E2(-20, -20, -20, 0, 1);
		g3d.E2( 20, -20, -20, 1, 1);
		g3d.L0();

		// right face
		g3d.e0(PApplet.QUADS);
		if(!Q) g3d.t2(cubeFaceImages[3]);
		g3d.E2(20, -20, -20, 0, 0);
		g3d.E2(20,  20, -20, 0, 1);
		g3d.E2(20,  20,  20, 1, 1);
		g3d.E2(20, -20,  20, 1, 0);
		g3d.L0();

		// left face
		g3d.e0(PApplet.QUADS);
		if(!Q) g3d.t2(cubeFaceImages[1]);
		g3d.E2(-20, -20,  20, 0, 0);
		g3d.E2(-20,  20,  20, 0, 1);
		g3d.E2(-20,  20, -20, 1, 1);
		g3d.E2(-20, -20, -20, 1, 0);
		g3d.L0();
	}
	
	@Override
	public void j1() {
		p(0);
		// since we show the image in landscape mode, portrait format activities do nothing
		if(q < r) return;

		// switch renderer to OpenGL
		g3d = C(q, r, "processing.opengl.PGraphics3D");
		scaleFactor = S0(r) / 750;
		scaledWidth = U0((float)q / scaleFactor);
		
		Intent intent = getIntent();
		// baseDir, ncDir and lfDir are the directories the images are loaded from
		if(intent != null && intent.hasExtra("baseDir")) 
			baseDir = intent.getExtras().getString("baseDir");
		if(intent != null && intent.hasExtra("ncDir"))
			ncDir = intent.getExtras().getString("ncDir");
		if(intent != null && intent.hasExtra("lfDir"))
			lfDir = intent.getExtras().getString("lfDir");

		String json = null;
		if(intent != null && intent.hasExtra("json")) 
			json = intent.getExtras().getString("json");

		if(json==null) {
			setResult(2005);
			finish();
			return;
		} 
		
		// load configuration
		parseConfig(f.b.b_2.o(json));
		
		try {
			// perspective
			fieldOfView = 1.0471976f;		// 60 degrees
			aspectRatio = S0(q) / S0(r);
			
			tanHalfFov = PApplet.A1(fieldOfView);
			tanHalfAspect = PApplet.A1(aspectRatio);
			
			viewHalfWidth = S0(q >> 2) * tanHalfFov;
			viewHalfHeight = S0(r >> 2) * tanHalfAspect;
			
			// load button images and adjust buttons' positions
			backButtonImage = loadLfImage("Back.png");
			backButtonPosition[0] = immersivePano.this.U0(10 + (backButtonImage.k >> 1) * scaleFactor);
			backButtonPosition[1] = immersivePano.this.U0(10 + (backButtonImage.l >> 1) * scaleFactor);
			backButtonSize[0] = immersivePano.this.U0(backButtonImage.k * scaleFactor);
			backButtonSize[1] = immersivePano.this.U0(backButtonImage.l * scaleFactor);
			if(hasNextButton) {
				nextButtonImage = loadLfImage("Next.png");
				nextButtonPosition[0] = q - 10 - immersivePano.this.U0(nextButtonImage.k * 1.5f * scaleFactor);
				nextButtonPosition[1] = immersivePano.this.U0(10 + (nextButtonImage.l >> 1) * scaleFactor);
				nextButtonSize[0] = immersivePano.this.U0(nextButtonImage.k * scaleFactor);
				nextButtonSize[1] = immersivePano.this.U0(nextButtonImage.l * scaleFactor);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}		
		// set flag to read ready state in L()
		ready = true;
	}
	
	@Override
	public int o1() {
		return k;
	}
	
	@Override
	public String n1() {
		return "processing.opengl.PGraphics3D";
	}

	@Override
	public int l1() {
		return l;
	}

	@Override
	public void V0() {
		int i;
		
		super.V0();
		
		if(cubeFaceImages != null) {
			for(i=0;i < cubeFaceImages.length;i++) {
				if(cubeFaceImages[i] != null) {
					j.u1(cubeFaceImages[i]);
					cubeFaceImages[i].r();
				}
			}
			cubeFaceImages = null;
		}

		if(backButtonImage != null) {
			j.u1(backButtonImage);
			backButtonImage.r();
			backButtonImage = null;
		}

		if(nextButtonImage != null) {
			j.u1(nextButtonImage);
			nextButtonImage.r();
			nextButtonImage = null;
		}
		
		if(tagIconImages != null) {
			for(i=0;i<tagIconImages.length;i++) {
				j.u1(tagIconImages[i]);
				tagIconImages[i].r();
				tagIconImages[i] = null;
			}
			tagIconImages = null;
		}
		
		if(pointsOfInterest != null) {
			for(i=0;i<pointsOfInterest.length;i++)
				pointsOfInterest[i].releaseImage();
			pointsOfInterest = null;
		}
		
		if(g3d!=null) g3d.r();
		g3d = null;
		
		final boolean alreadyExited = P;
		P = true;
		J();

		if(!alreadyExited) {
			setResult(2005);
			finish();
		}
	}
	
}
