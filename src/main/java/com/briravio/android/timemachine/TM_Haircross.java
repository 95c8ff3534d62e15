package com.briravio.android.timemachine;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.Arrays;

import processing.core.PApplet;
import ui.layout.constraints.WidgetConstraints;

public class TM_Haircross extends PApplet implements f.d.b_2.e_2,
		f.d.b_2.f_2, f.d.a_2.a_3{
	
	
	/**
	 * Heading strip across the screen width covering fieldOfView degrees, with a tick every 10°.
	 */
	public class CompassRose
	{
		public int radius;
		public boolean showMarker;
		public boolean showTicks;
		public f.a.e_2 roseImage;
		public int textSize;
		public float fieldOfView;  // degrees
		
		public CompassRose(String imageFilename, int textSize, float fieldOfView, boolean showMarker, boolean showTicks)
		{
			this.fieldOfView = fieldOfView;
			this.showMarker = showMarker;
			this.showTicks = showTicks;
			// the radius of the central marker is half the width
			// of the widest heading text
			radius = 1 + PApplet.U0(G1("399°")*.5f);
			
			this.roseImage = loadIcon(imageFilename);
			this.textSize = textSize;
		}
		
		
		/**
		 * drawRose reads roseImage without a check, so it must not run after release.
		 */
		public void release(){
			if (roseImage != null){
				j.u1(roseImage);
			}
			roseImage = null;
		}
		
	
		/**
		 * Brings heading into 0..360. Exactly 360 stays 360, which the case 360 label covers.
		 */
		public void drawRose(float heading)
		{
			while(heading < 0) heading += 360;
			while(heading > 360) heading -= 360;
			
			// Heading at the left edge. For example, heading 10 with a 50° field gives -15.
			float displayedHeading = heading - .5f*fieldOfView;
	
	
			// For example, 1280 / 50 = 25.6 px per degree, so 10° ticks are 256 px apart.
			float pixelsPerDegree = screenWidth/fieldOfView;
			int degree = 10 * PApplet.U0(.1f*displayedHeading);
			// offsetX indicates the x position of the first tick, near the left edge of the display
			int offsetX = (screenWidth >> 1) - PApplet.U0((heading - PApplet.S0(degree)) * pixelsPerDegree);
			
			final int markerHalfWidth = PApplet.U0(radius + 10f);
			final int centerX = screenWidth >> 1;
	
			// text centered horizontally, aligned on its top
			D1(3, 101);
			
			// compass status bar
			j0(0);
			i0(roseImage, 0f, 0f, screenWidth, roseImage.l);
			j0(3);
			
			// compass ticks
	
			if (showTicks)
			{
				// Stops 100 px past the right edge, so ticks beyond it are still visited.
				for(int x=offsetX, index=0; x<screenWidth+100; degree += 10, x = offsetX + PApplet.U0(pixelsPerDegree*10*(++index))) 
				{
					// Multiples of 90 get a cardinal letter, other multiples of 30 a degree label,
					// and the rest an unlabelled tick.
					if (0 == degree % 90) {
						U(0xFF,0,0);
						v1(7);t1(0xFF,0,0);
						p0(x, 5, x, 30);
						switch(degree)
						{
							case 0:		     
								C1("N", x, 35);
								break;
							case 90:     
								C1("E", x, 35);
								break;
							case 180:    
								C1("S", x, 35);
								break;
							case 270:    
								C1("W", x, 35);
								break;
							case 360:    
								C1("N", x, 35); 
								break;
						}
	
					}
					else {
						V(0);
						u1(0);
						if (0 == degree % 30){
							v1(5);
							p0(x, 5, x, 30);
							C1(degree+"°", x, 35);
						}
						else {
							v1(2);
							p0(x, 5, x, 30);
						}
					}					
				}		
	
			}
			
	
			// central marker
			if (showMarker)
			{
				V(0x28);
				u1(0x14);
				v1(0);
				f1(centerX - markerHalfWidth, 25, markerHalfWidth<<1, textSize+10, 5, 5, 5, 5); 	
				K1(centerX, 5, centerX-20, 25, centerX+20, 25);
				
				V(0xFF);
				// central numerical value
				C1(PApplet.U0(heading)+"°", screenWidth>>1, 35);
			}
		}
	
	}

	// *************************************************************************
	// VARIABLES
	// *************************************************************************

	// gestion des images
	public String	pictureId;
	public f.a.e_2 horizontalPicture;		// image affichee quand l'appareil pointe vers le bas
	public int horizontalPictureWidth;
	public int horizontalPictureHeight;
	public f.a.e_2 pictureImage;			// image a superposer a l'image de camera live
	public int	pictureWidth;				// largeur de l'image a superposer
	public int pictureHeight;
	
	public float pixelsPerDegree;

	public float baseFov = 50;  // the fov in degrees along the screen width
	public float fieldOfView; // is set from the JSON config

	public int screenWidth, screenHeight;
	
	public boolean hasHorizontalPicture = false;

	// orientation
	public float heading;
	public float pitch;
	public float roll;


	public SensorManager sensorManager=null;
	public int lastOrientation = 0;
	public int timeoutMs = 3000;
	
	// orientation dans laquelle la photo a ete prise
	public float azimuth;
	public float siteAngle;
	
	public boolean landscape = false;
	public boolean pointingDown = false;


	// gestion de l'aspect ainsi que de la vue en rotation
	public boolean rollEnabled = false;
	public boolean crosshairEnabled = false;
	public boolean showImageWhenH = true;
	public int[] crosshairPosition = new int[2];

	public String linkUrl;

	// teleguidage sur le point
	public String locateMeUrl = null;

	/** contient le panorama live, refraichi au maximum de la frequence de la camera */
	public f.d.b_2 panoramaView;

	public CompassRose compassRose;
	public f.b.d_2 animationFiles;
	public f.a.e_2[] animationFrames;				// images a superposer a l'image de camera live
	
	// chemins des icons
	public String baseDir;		// images et config de base
	public String cacheDir;	// contient images du serveur
	public String ncDir;		// contient images par defaut
	public String lfDir;		// contient les polices de charactere
	
	// elements graphiques
	public f.a.b_2 compassFont;
	public f.a.e_2	mapIcon;
	public f.a.e_2	backIcon;
	public f.a.e_2	rightArrow;
	public f.a.e_2	leftArrow;
	public f.a.e_2	downArrow;
	public f.a.e_2	upArrow;
	
	
	/**
	 * The frame slots are indexed with a literal 2 in drawCompass, and advanceAnimationFrame
	 * guards with size()-2. viewMode also cycles modulo this value. Changing it breaks both the
	 * animation buffer and the two view modes.
	 */
	public final int stepCount = 2;  // use 2 images in an animation for storage limited devices
	public final int frameDelayMs = 1000;  // one second between images

	
	public f.d.a_2 sensorListener;
	
		// gestion globale
	public boolean	snapshotTaken = false;	// image fixe prise
	public f.a.e_2	snapshotImage;

//  chemin vers le fichier ou la photo est sauvegardee
	public java.lang.String	photoPath = null;

	/**
	 * This is 1280 / 720, the size passed when panoramaView is built in j1.
	 */
	public float aspectRatio = 1.7777778f;  // the aspect ratio of panoramaView

	
	public int viewMode;  // 0 is horizontal, 1 is placement/orientation
	public boolean isAnimation = false;
	public String animationDir;

	
	// Animation stuff
	public int animationIndex = 0;
	public boolean animating = false;
	public int freezeStartTime;
	public boolean wasCentered = false;  // the image was centered at least once
	public boolean animationDone = false;
	
	
	// constinue la geometrie des fleches qui indiquent ou pointer l'appareil
	
	// position de chaque fleche
	public int leftArrowStart[] = new int[2];
	public int rightArrowStart[] = new int[2];
	public int upArrowStart[] = new int[2];
	public int downArrowStart[] = new int[2];
	// taille de chaque fleche
	public int leftArrowEnd[] = new int[2];
	public int rightArrowEnd[] = new int[2];
	public int upArrowEnd[] = new int[2];
	public int downArrowEnd[] = new int[2];

	// fondu en entree
	public int fadeFrames = 10;
	public int fadeCounter = 0;
	public boolean fading = true;  // set false after fade finishes
	
	public int freezeIndex;

	// constinue la geometrie des boutons ON a OFF
	public f.a.e_2 freezeImages[] = new f.a.e_2[2];
	public f.a.e_2 compassImages[] = new f.a.e_2[2];
	// point associé à chaque image
	public int freezeOffsets[][] = new int[2][2];
	// [0] == width, [1] == height, de l'image
	public int freezeSizes[][] = new int[2][2];
	// point associé à chaque image
	public int compassOffsets[][] = new int[2][2];
	// [0] == width, [1] == height, de l'image
	public int compassSizes[][] = new int[2][2];
	
	// constinue la geometrie du bouton back
	public int centerPosition[] = new int[2];
	public int centerSize[] = new int[2];

	
	// les positions du map ne sont definies que si l'icone est presente dans la configuration
	public int mapPosition[] = new int[2];
	public int mapSize[] = new int[2];


	@Override
	public void K0()
	{
		
		// check freeze on/off
		if (crosshairEnabled)
		{
			int badA = (freezeImages[0].k>>1);
			int badrA = badA * badA;
			// Compares squared distance with squared radius, so no square root is needed. The
			// radius is half of freezeImages[0].k, and slot 0's geometry serves both states.
			// Whenever crosshairEnabled is set, both the freeze and compass pairs must have been
			// loaded.
			int a = s - freezeOffsets[0][0];
			int	b = t - freezeOffsets[0][1];
			int range = a * a + b*b;
			if (range < badrA)
			{
				if (panoramaView.h0()){
					snapshotImage =	D(panoramaView.k, panoramaView.l, 1);
					snapshotImage.q(panoramaView, 0, 0, panoramaView.k, panoramaView.l, 0,
							0, panoramaView.k, panoramaView.l);
					snapshotTaken = true;
					panoramaView.n0();
					freezeIndex = 1;
				}
				else {
					panoramaView.t0();
					freezeIndex = 0;
				}
				
			}
			else
			{
				badA = (compassImages[0].k>>1);
				badrA = badA * badA;
				a = s - compassOffsets[0][0];
				b = t - compassOffsets[0][1];
				range = a * a + b*b;
				if (range < badrA)
				{
					// With stepCount 2 this toggles between 0 and 1.
					viewMode = (viewMode+1)%stepCount;
				}
			}
		}
		
		
		// check back button
		if (PApplet.i(s - centerPosition[0]) < centerSize[0] && PApplet.i(t - centerPosition[1]) < centerSize[1])
		{
			// 2005 is returned on every exit without a target. RESULT_OK always comes with a
			// "targetIFOI" extra.
			setResult(2005);
			finish();
		}
		// teleguidage
		if(mapIcon != null)
		{
			if(PApplet.i(s - mapPosition[0]) < mapSize[0] && PApplet.i(t- mapPosition[1]) < mapSize[1])
			{
				Intent intent = new Intent();
				intent.putExtra("targetIFOI", locateMeUrl);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// Check the crosshair
		if (PApplet.i(s - crosshairPosition[0]) < (pictureWidth>>1) && PApplet.i(t - crosshairPosition[1]) < (pictureHeight>>1))
		{
			if(linkUrl != null && linkUrl.length() != 0)
			{
				Intent intent = new Intent();
				intent.putExtra("targetIFOI", linkUrl);
				setResult(RESULT_OK, intent);
			} else {
				setResult(2005);
			}
			finish();
		}
	}


	/**
	 * la surchage permet de modifier les methodes d'affichage du PApplet
	 */
	@Override
	public void L()
	{
		// **** rendu de l'image
		
		if(fading)
		{
			if(fadeCounter < fadeFrames)
			{
				p(0);
			}
			else
			{
				fading = false;
			}
			
			// after fade-in, the image will be in the buffer,
			// so we can inspect its size
			if (fadeCounter == fadeFrames>>1 && panoramaView != null)
			{
				// Returning here skips fadeCounter++. The fade then stays on its middle frame and
				// retries every frame until t0() succeeds.
				if (!panoramaView.t0())  // couldn't get the image
					return;
	
				// The +0f forces float division. If this line is never reached, aspectRatio keeps
				// its default.
				aspectRatio = panoramaView.k/(panoramaView.l+0f);
	
			}
				
			fadeCounter++;
		}
		else if (snapshotTaken)
		{
			h0(snapshotImage, screenWidth>>1, screenHeight>>1);
			i0(backIcon, (float)centerPosition[0], (float)centerPosition[1], centerSize[0], centerSize[1]);
			// display teleguide
			if(mapIcon != null)
			{
				i0(mapIcon, (float)mapPosition[0], (float)mapPosition[1], mapSize[0], mapSize[1]);
			}
	
		}
		else
		{
			// A pitch below -45° counts as pointing down. When showImageWhenH is set, this
			// replaces the camera view with the horizontal picture.
			if (pitch < -45)
				pointingDown = true;
			else
				pointingDown = false;
		
			p(0);
	
			drawCompass();

			
		}
	}
	
	@Override
	public void M0()
	{
		// nothing to do
	}
	
	public float dragThreshold = 5;
	

	
	
	/**
	 * Draws one live frame. It shows the camera or the horizontal picture, then the overlay placed
	 * by heading and pitch difference, then the guidance arrows and buttons.
	 */
	public void drawCompass()
	{
		// **** rendu de l'image
		
		float headingDifference = heading-azimuth;
		float pitchDifference = pitch-siteAngle;

		float fov = baseFov;
		float halfFov = .5f*fov;
		
		// For example, a 640x360 picture with halfFov 25 gives about 14.1°.
		float verticalFov = (pictureHeight+0f) * halfFov/(pictureWidth+0f);
		
		// compute difference between desired orientation and actual current orientation
		if (headingDifference > 180)
			headingDifference -= 360;
		else if (headingDifference < -180)
			headingDifference += 360;
		
		
		if (pointingDown && showImageWhenH)
		{
			f.a.e_2 img = horizontalPicture != null ? horizontalPicture : pictureImage;
			i0(img, (screenWidth >> 1), (screenHeight >> 1), screenWidth, screenHeight);
		}
		else // panoramaView +  arrows
		{
			i0(panoramaView, (screenWidth >> 1), (screenHeight >> 1), screenWidth, PApplet.U0(screenWidth/aspectRatio));
			
			if (viewMode == 1)
			{
				// superpose une image fixe qui indique l'endroit d'ou la photo a ete prise
				if (h(headingDifference) < baseFov+fieldOfView)
				{
					
					// Only updated while the overlay is in range, so K0 tests against the last
					// position drawn.
					crosshairPosition[0] = PApplet.U0((screenWidth>>1) - headingDifference/pixelsPerDegree);
					crosshairPosition[1] = PApplet.U0((screenHeight>>1) + pitchDifference/pixelsPerDegree);
						
					b1();
					J1(crosshairPosition[0], crosshairPosition[1]);
					
					if (rollEnabled)
					{
						// Converts degrees to radians, so 90 becomes about 1.5708.
						h1(3.1415927f * roll/180);
					}				
					if (isAnimation)
					{
						if (animationDone)
						{
							// don't draw anything
						}
						else
						if (animating)
						{
							// display the current frame, 
							// then load the next
							
							if (animationFrames[animationIndex%2] != null) i0(animationFrames[animationIndex%2], 0, 0, pictureWidth, pictureHeight);
							// Advancing runs right after slot animationIndex%2 was drawn. That
							// slot is refilled with the frame two ahead, while the other slot
							// already holds the next frame.
							advanceAnimationFrame();
							animationIndex++;
							// Once every listed file has been shown, nothing more is drawn for
							// this animation.
							if (animationIndex >= animationFiles.size()) animationDone = true;
						}
						else
						{
							i0(animationFrames[0], 0, 0, pictureWidth, pictureHeight);
							// Only frame 0 is shown until the heading test against half of baseFov
							// first passes. After frameDelayMs more, frames advance one per draw.
							if (!wasCentered)
							{
								if (h(headingDifference) < .5f*baseFov)
								{
									freezeStartTime = w0();
									wasCentered = true;
									animating = false;
								}
							}
							else {
								int timeNow = w0();
								if (timeNow - freezeStartTime > frameDelayMs)
								{
									animating = true;
								}
							}
						}
						
					}
					else {
						i0(pictureImage, 0, 0, pictureWidth, pictureHeight);
					}
					
					W0();	// Elle doit etre utilisee apres toutes les fonctions de positionnement de PMatrix!
				}
			}
			else {
				if (isAnimation)
				{
					i0(animationFrames[0], 0, 0, pictureWidth, pictureHeight);
				}
				else if (pictureImage != null)
					i0(pictureImage, k>>1, l>>1, pictureWidth, pictureHeight);
			}
		
			if (crosshairEnabled)
			{
				// Draw the photo rectangle
				v1(8);
				t1(0, 137, 72);
				U(0, 137, 72);	
				p0((screenWidth-pictureWidth) >> 1, (screenHeight-pictureHeight) >> 1, (screenWidth+pictureWidth) >> 1, (screenHeight-pictureHeight) >> 1);
				p0((screenWidth+pictureWidth) >> 1, (screenHeight-pictureHeight) >> 1, (screenWidth+pictureWidth) >> 1, (screenHeight+pictureHeight) >> 1);
				p0((screenWidth-pictureWidth) >> 1, (screenHeight-pictureHeight) >> 1, (screenWidth-pictureWidth) >> 1, (screenHeight+pictureHeight) >> 1);
				p0((screenWidth-pictureWidth) >> 1, (screenHeight+pictureHeight) >> 1, (screenWidth+pictureWidth) >> 1, (screenHeight+pictureHeight) >> 1);
				
				// crosshair lines		
				p0(screenWidth >> 1, 0, screenWidth >> 1, (screenHeight-pictureHeight) >> 1);
				p0(screenWidth >> 1, screenHeight, screenWidth >> 1, (screenHeight+pictureHeight) >> 1);
				p0(0, screenHeight >> 1, (screenWidth-pictureWidth) >> 1, screenHeight >> 1);
				p0((screenWidth) , (screenHeight >> 1), (screenWidth+pictureWidth) >> 1, screenHeight >> 1);
			}
		}
		
		if (viewMode == 1)
		{
			// display arrows
			if (headingDifference > halfFov)
			{
				i0(leftArrow, leftArrowStart[0], leftArrowStart[1], leftArrowEnd[0], leftArrowEnd[1]);
			}
			else if (headingDifference < -halfFov)
			{
				i0(rightArrow, rightArrowStart[0], rightArrowStart[1], rightArrowEnd[0], rightArrowEnd[1]);
			}
		}
		
		// Vertical arrows are checked in both view modes, unlike the horizontal ones.
		if (pitchDifference > verticalFov)
		{
			i0(downArrow, downArrowStart[0], downArrowStart[1], downArrowEnd[0], downArrowEnd[1]);
		}
		else if (pitchDifference < -verticalFov)
		{
			i0(upArrow, upArrowStart[0], upArrowStart[1], upArrowEnd[0], upArrowEnd[1]);
		}
			
		// display freeze icon and compass icon if necessary
		if (crosshairEnabled)
		{
			if (!pointingDown)
				i0(freezeImages[freezeIndex], (float)freezeOffsets[freezeIndex][0], (float)freezeOffsets[freezeIndex][1], freezeSizes[freezeIndex][0], freezeSizes[freezeIndex][1]);
			i0(compassImages[viewMode], (float)compassOffsets[viewMode][0], (float)compassOffsets[viewMode][1], compassSizes[viewMode][0], compassSizes[viewMode][1]);
		}
		
		// draw back icon
		i0(backIcon, (float)centerPosition[0], (float)centerPosition[1], centerSize[0], centerSize[1]);
			
		// display teleguide
		if(mapIcon != null)
		{
			i0(mapIcon, (float)mapPosition[0], (float)mapPosition[1], mapSize[0], mapSize[1]);
		}
		
		
		// compassRose exists only when the icon config has "compassInfo". Since j1 starts in
		// viewMode 1, that entry is required.
		if (viewMode == 1)
			compassRose.drawRose(heading);
		
	}

	
	public int getOrientationType(Display display) {
		// Equal sides report ORIENTATION_SQUARE.
		if(display.getWidth() == display.getHeight())
			return Configuration.ORIENTATION_SQUARE;
		else if(display.getWidth() < display.getHeight())
			return Configuration.ORIENTATION_PORTRAIT;
		else
			return Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * The two animationFrames slots form a ring. Frame i always lives in slot i % stepCount.
	 */
	public void advanceAnimationFrame()
	{
		// replace the frame just displayed by the one
		// that comes stepCount frames later
		if (animationIndex<animationFiles.size()-2)
		{
			// Be sure to clear the last recycled image
			if (animationFrames[animationIndex % stepCount] != null)
			{
				j.u1(animationFrames[animationIndex % stepCount]);
				animationFrames[animationIndex % stepCount] = null;
			}
			animationFrames[animationIndex % stepCount] = loadImage(animationFiles.b(animationIndex+stepCount));
		}
	}
	
	
	public void loadAnimationFrames()
	{
		for(int i=0; i<stepCount; i++){
			animationFrames[i] = loadImage(animationFiles.b(i));
		}
		// Keeps the first frame's ratio at the configured width. For example, 640 wide with an
		// 800x600 frame gives 480.
		pictureHeight = PApplet.U0(pictureWidth * animationFrames[0].l / animationFrames[0].k);
	}
	
	public f.a.b_2 loadFont(java.lang.String name)
	{
		java.lang.String path = name;
		if (lfDir != null)
		{
			// The name is appended directly, so lfDir must end with a separator. The same holds
			// for cacheDir and ncDir below.
			path = lfDir + name;
		}
		return super.q0(path);
	}

	public f.a.e_2 loadImage(java.lang.String name)
	{
		java.lang.String path = name;
		if (cacheDir != null)
		{
			path = cacheDir + name;
		}
		return super.r0(path);
	}
	
	public f.a.e_2 loadIcon(java.lang.String name)
	{
		java.lang.String path = name;
		if (lfDir != null)
		{
			path = lfDir + name;
		}
		return super.r0(path);
	}
	
	public f.a.e_2 loadPictureIcon(java.lang.String name)
	{
		java.lang.String path = name;
		if (ncDir != null)
		{
			path = ncDir + name;
		}
		return super.r0(path);
	}

	
	public boolean crosshairPicture = false;

	/**
	 * recoit le fichier de configuration sous forme d'un objet JSON 
	 * json	objet JSON decrivant l'image a superposer et son orientation  
	 */
	public void applyConfig(f.b.b_2 json)
	{
		if (json.j("roll"))
				this.rollEnabled = json.c("roll");
		if (json.j("haircross"))
			this.crosshairEnabled = json.c("haircross");
		if (json.j("showImageWhenH"))
		{
			this.showImageWhenH = json.c("showImageWhenH");
		}

		pictureId = json.i("id");
		azimuth = (float)json.d("azimuth");
		siteAngle = (float)json.d("site");
		fieldOfView = (float)json.d("field of view");
		
		// The picture spans the same angle on screen as it does in the camera view. For example,
		// 25° on a 1280 px screen with baseFov 50 gives 640 px. This must run before the picture
		// and animation heights, which derive from it.
		pictureWidth = PApplet.U0(fieldOfView * screenWidth / baseFov);
				
		// si l'image n'est pas indiquee, on ne dessine simplement rien
		// cela n'empeche pas la presentation de la camera en direct
		if (json.j("picture"))
		{
			pictureImage = loadPictureIcon(json.i("picture"));
			pictureHeight = PApplet.U0(pictureWidth * pictureImage.l / pictureImage.k);
		}
		// Starts off-screen so the crosshair hit test in K0 cannot match before drawCompass first
		// places the overlay.
		crosshairPosition[0]  = -500;
		crosshairPosition[1]  = -500;
		
		linkUrl = json.i("link");
		
		if (json.j("horizontal picture"))
		{
			horizontalPicture = loadPictureIcon(json.i("horizontal picture"));
			hasHorizontalPicture = true;

			// Set the width and height of the picture
			// in order to maintain its aspect ratio and
			// fill the screen height or width
			if ((horizontalPicture.k*l) > (horizontalPicture.l*k))
			{
				horizontalPictureWidth = k;
				horizontalPictureHeight = PApplet.U0(horizontalPictureWidth*horizontalPicture.l/S0(horizontalPicture.k));
			}
			else {
				horizontalPictureHeight = l;
				horizontalPictureWidth = PApplet.U0(horizontalPictureHeight*horizontalPicture.k/S0(horizontalPicture.l));
			}
			
		}
		if (json.j("animation"))
		{
			animationDir = json.i("animation");
			animationFiles = new f.b.d_2();

			// Returning here leaves isAnimation false, so the still picture path is used.
			File[] files = new File(cacheDir+animationDir).listFiles();
			if (files == null)
				return;
			  // If this pathname does not denote a directory, then listFiles() returns null. 
			  Arrays.sort(files); 
			  for (int i = 0; i < files.length; i++) { 
			    if (files[i].isFile()) { 
			      if (files[i].getName().endsWith(".png"))
			      	animationFiles.a(animationDir +"/"+files[i].getName());
			    } 
			  }
			
			isAnimation = true;
			animationFrames = new f.a.e_2[stepCount];
			animationIndex = 0;
			animating = false;
			wasCentered = false;
			animationDone = false;

			loadAnimationFrames();
			float frameRate = 10f;
			Z(frameRate);
		}
	}


	
	
	/**
	 * recoit la configuration de base 
	 * json	objet JSON specifiant les positions des differents icones 
	 */
	public void applyIcons(f.b.b_2 json)
	{
		
		f.b.b_2	jsonIcons;	// matrice des items JSON
		
		// effectue les calculs de pixel density ratio
		f.b.b_2	refDims = json.h("reference screen");
		float refWidth = refDims.e("width");
		float refHeight = refDims.e("height");					
		float scale = PApplet.x0(screenWidth/refWidth , screenHeight/refHeight);
		
		int denseRefWidth = PApplet.U0(PApplet.S0(screenWidth)/scale);
		// For example, with scale 1.5 on a 1920x1080 screen this gives 1280x720.
		int denseRefHeight = PApplet.U0(PApplet.S0(screenHeight)/scale);
		
		jsonIcons = json.h("icons");
		
		// on commence par le bouton back
		f.b.b_2 backIconItem = jsonIcons.h("back");
		backIcon = loadIcon(backIconItem.i("ON"));
		WidgetConstraints backIconConstraint = new WidgetConstraints(backIconItem, 3);
		backIconConstraint.layoutWidget(backIcon, centerSize, centerPosition, denseRefHeight, scale, denseRefWidth);
		
		//		 les elements optionels

		if (jsonIcons.j("map"))
		{
			f.b.b_2 mapIconItem = jsonIcons.h("map");
			mapIcon = loadIcon(mapIconItem.i("ON"));
			WidgetConstraints mapIconItemConstraint = new WidgetConstraints(mapIconItem, 3);
			mapIconItemConstraint.layoutWidget(mapIcon, mapSize, mapPosition, denseRefHeight, scale, denseRefWidth);
		}
		
		
		// get the compass config info
		////////////////////////////////////////////
		if (json.j("compassInfo"))
		{
			f.b.b_2 compassConfig = json.h("compassInfo");
			f.b.b_2 compassText = compassConfig.h("text");
			compassFont = loadFont(compassText.i("font"));
			int compassTextSize = compassText.f("size");
			
			F1(compassFont, compassTextSize);
			
			D1(3,3);
		
			// The rose spans baseFov degrees across the screen, the same as the camera view.
			compassRose = new CompassRose(compassConfig.i("fondrose"), compassTextSize, baseFov, true, true);
			
			f.b.b_2 compassIcons = compassConfig.h("icons");
			
			if (compassIcons.j("freeze"))
			{
				f.b.b_2 freezeItem = compassIcons.h("freeze");
				// Index 1 is ON, matching freezeIndex 1 after a snapshot. compassImages are
				// indexed by viewMode the same way.
				freezeImages[1] = loadIcon(freezeItem.i("ON"));
				freezeImages[0] = loadIcon(freezeItem.i("OFF"));
				
				WidgetConstraints freezeConstraint = new WidgetConstraints(freezeItem, 3);
				freezeConstraint.layoutPair(freezeImages, freezeSizes, freezeOffsets, denseRefHeight, scale, denseRefWidth);
			}
			if (compassIcons.j("compass"))
			{
				f.b.b_2 compassIcon = compassIcons.h("compass");
				compassImages[1] = loadIcon(compassIcon.i("ON"));
				compassImages[0] = loadIcon(compassIcon.i("OFF"));
				WidgetConstraints compassIconConstraint = new WidgetConstraints(compassIcon, 3);
				compassIconConstraint.layoutPair(compassImages, compassSizes, compassOffsets, denseRefHeight, scale, denseRefWidth);
			}
			if (compassIcons.j("fleche-gauche")) {
				f.b.b_2 icon = compassIcons.h("fleche-gauche");
				leftArrow = loadIcon(icon.i("ON"));
				WidgetConstraints iconConstraint = new WidgetConstraints(icon, 3);
				iconConstraint.layoutWidget(leftArrow, leftArrowEnd, leftArrowStart, denseRefHeight, scale, denseRefWidth);
			}
			if (compassIcons.j("fleche-droite")) {
				f.b.b_2 icon = compassIcons.h("fleche-droite");
				rightArrow = loadIcon(icon.i("ON"));
				WidgetConstraints iconConstraint = new WidgetConstraints(icon, 3);
				iconConstraint.layoutWidget(rightArrow, rightArrowEnd, rightArrowStart, denseRefHeight, scale, denseRefWidth);
			}

			if (compassIcons.j("fleche-haut")) {
				f.b.b_2 icon = compassIcons.h("fleche-haut");
				upArrow = loadIcon(icon.i("ON"));
				WidgetConstraints iconConstraint = new WidgetConstraints(icon, 3);
				iconConstraint.layoutWidget(upArrow, upArrowEnd, upArrowStart, denseRefHeight, scale, denseRefWidth);
			}
			if (compassIcons.j("fleche-bas")) {
				f.b.b_2 icon = compassIcons.h("fleche-bas");
				downArrow = loadIcon(icon.i("ON"));
				WidgetConstraints iconConstraint = new WidgetConstraints(icon, 3);
				iconConstraint.layoutWidget(downArrow, downArrowEnd, downArrowStart, denseRefHeight, scale, denseRefWidth);
			}
		}
	}


	/**
	Libere les ressources et termine l'activite
	 */
	@Override
	public void V0()
	{
		super.V0();
		
		if (panoramaView != null)
		{
			panoramaView.u0();
			j.u1(panoramaView);
			panoramaView.r();
			panoramaView = null;
		}
		if (sensorListener != null)
		{
			sensorListener.d();
			sensorListener.a();
		}
		sensorListener = null;
		if (pictureImage != null)
		{
			j.u1(pictureImage);
		}
		// Each resource is nulled after release, so the null checks here skip it on a second call.
		pictureImage = null;
		if (horizontalPicture != null)
		{
			j.u1(horizontalPicture);
		}
		horizontalPicture = null;
		freezeImages[1] = freezeImages[0]  = null;
		compassImages[1] = compassImages[0] = null;
		backIcon = null;
		mapIcon = null;
		rightArrow = leftArrow = null;
		upArrow = downArrow = null;
		
		if (compassRose != null)
			compassRose.release();
		compassRose = null;
		if (animationFrames != null && animationFrames.length != 0)
		{
			for (int i=0; i<animationFrames.length; i++)
			{
				if (animationFrames[i] != null)
					j.u1(animationFrames[i]);
				animationFrames[i] = null;
			}
			animationFrames = null;
		}
		if (snapshotImage != null)
		{
			j.u1(snapshotImage);
		}
		snapshotImage = null;
		
		J();

		// return control to calling activity
		setResult(2005);
		finish();
		
	}



	
	// =====================================================================
	// f.d.b_2.e_2, f.d.b_2.f_2 implementations

	@Override
	public void a()
	{
		// camera event: forwarded to the preview
		panoramaView.k0();
	}

	@Override
	public synchronized void e(java.lang.String filename) 
	{
		// conserve son chemin
		photoPath = filename;
		if (linkUrl != null && linkUrl.length() != 0)
		{
			Intent intent = new Intent();
			// en incluant le chemin de la photo
			String url =  linkUrl + "&photo=" + filename;
			intent.putExtra("targetIFOI", url);
			setResult(RESULT_OK, intent);
			// Only the linked case registers the new file with the media scanner.
			MediaScannerConnection.scanFile(this, new String[] {filename}, null, null);

		}
		else
		{
			setResult(2005);
		}
		finish();
	}

	// =====================================================================
	// f.d.a_2.a_3 methods
	@Override
	public void g(float azimuth, float pitch, float roll,  long timestamp, int accuracy) 
	{
		// Stored negated. Both the rose and headingDifference work on this negated value.
		this.heading = -azimuth;
		this.pitch = pitch;
		this.roll = roll;
		
	}






	// *************************************************************************
	// INITIALISATION & OVERRIDE
	// *************************************************************************




	@Override
	public void j1()
	{	
	    Display android_display = ((WindowManager)getSystemService(
                this.WINDOW_SERVICE)).getDefaultDisplay();

	    int screen_type;
	    screen_type = getOrientationType(android_display);
	
	    int android_rotation = android_display.getRotation();
	
	    // True when the display's natural orientation is landscape. That is a landscape shape at
	    // rotation 0 or 180, or a portrait shape at 90 or 270.
	    landscape = (screen_type == Configuration.ORIENTATION_LANDSCAPE && 
	        android_rotation == Surface.ROTATION_0) || 
	        (screen_type == Configuration.ORIENTATION_LANDSCAPE && 
	        android_rotation == Surface.ROTATION_180) ||
	        (screen_type == Configuration.ORIENTATION_PORTRAIT &&
	        android_rotation == Surface.ROTATION_90) ||
	        (screen_type == Configuration.ORIENTATION_PORTRAIT && 
	        android_rotation == Surface.ROTATION_270);

		
		panoramaView = new f.d.b_2(this, 1280, 720, 15);

		
		screenWidth = q;
		screenHeight = r;
		// Makes width the larger side, so 720 x 1280 becomes 1280 x 720.
		if (screenHeight > screenWidth)
		{
			screenHeight = screenWidth;
			screenWidth = r;
		}
		
		p(0);	// fond noir
		j0(3);
		
		Intent data = this.getIntent();
		
		if (data != null && data.hasExtra("baseDir"))
		{
			baseDir =  data.getExtras().getString("baseDir");
		}
		if (data != null && data.hasExtra("cacheDir"))
		{
			cacheDir =  data.getExtras().getString("cacheDir");
		}
		if (data != null && data.hasExtra("ncDir"))
		{
			ncDir =  data.getExtras().getString("ncDir");
		}
		if (data != null && data.hasExtra("lfDir"))
		{
			lfDir =  data.getExtras().getString("lfDir");
		}
		if (data != null && data.hasExtra("photoPrefix"))
		{
			panoramaView.s0(data.getExtras().getString("photoPrefix"));
		}

		String config = null;
		if (data != null && data.hasExtra("json"))
		{
			config  = data.getExtras().getString("json");
		}
		// Without the picture config, the activity ends with 2005 before icons or sensors are set
		// up.
		if (config == null)
		{
			setResult(2005);
			finish();
			return;
		}
		
		String iconsConfig = null;
		if (data != null && data.hasExtra("TimeMachine.json"))
		{
			iconsConfig  = data.getExtras().getString("TimeMachine.json");
		}
		if (iconsConfig == null)
		{
			iconsConfig = 	"{\"reference screen\":{\"width\":1280,\"height\":750},"  +
			"\"compassInfo\":{"+
				"\"icons\":{"+
						"\"compass\":{\"ON\":\"CompassON.png\",\"OFF\":\"CompassOFF.png\",\"right\":10,\"bottom\":10},"+
						"\"freeze\":{\"ON\":\"FreezeON.png\",\"OFF\":\"FreezeOFF.png\",\"right\":10,\"top\":10},"+
						"\"fleche-gauche\":{\"ON\":\"fleche-gauche.png\",\"left\":50,\"centerV\":0},"+
						"\"fleche-droite\":{\"ON\":\"fleche-droite.png\",\"right\":50,\"centerV\":0},"+
						"\"fleche-haut\":{\"ON\":\"fleche-haut.png\",\"top\":50,\"centerH\":0},"+
						"\"fleche-bas\":{\"ON\":\"fleche-bas.png\",\"bottom\":50,\"centerH\":0}"+
				"},"+
				"\"fondrose\":\"FondRose.png\","+
				"\"text\":{\"font\":\"Roboto-Regular-48.vlw\",\"size\":48}"+
			"},"+
			"\"icons\":{"+
				"\"back\":{\"ON\":\"Back.png\",\"left\":20,\"top\":30}"+
			"}"+
		"}";
		}
		if (data != null && data.hasExtra("locateMeURL"))
		{
			locateMeUrl  = data.getExtras().getString("locateMeURL");
		}
		
		// execute le traitement de la configuration de base
		applyIcons(f.b.b_2.o(iconsConfig));
		// execute le traitement de la configuration de l'image
		applyConfig(f.b.b_2.o(config));

		// Despite its name this holds degrees per pixel. For example, 50 / 1280 = 0.039. Dividing
		// a degree difference by it gives pixels, so 10° becomes 256 px. CompassRose keeps its own
		// inverse value.
		pixelsPerDegree = baseFov/(screenWidth + 0.0f);
		
		freezeIndex = 0; // live camera
		viewMode = 1;  // show arrows and compass icons
		

		// CAMERA GRAPHICS STUFF
		/////////////////////////////////
		v1(8);
		t1(0, 137, 72);
		U(0, 137, 72);	

		
		// Compass LIstener 
		sensorListener = new f.d.a_2(this, (SensorManager)getApplicationContext().getSystemService(SENSOR_SERVICE));
		sensorListener.c();
		
		
	}

	
	@Override
	public int l1() {
		return l;
	}

	@Override
	public int o1() {
		return k;
	}

	// capture les events du clavier
	@Override
	public boolean w1(int keyCode, KeyEvent event) {
		// Home, menu and search go to the superclass. Back ends with 2005. Every other key is
		// reported unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			return super.w1(keyCode, event);
		case KeyEvent.KEYCODE_MENU:
			return super.w1(keyCode, event);
		case KeyEvent.KEYCODE_SEARCH:
			return super.w1(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			setResult(2005);
			finish();
			return true;
		default:
			return false;
		}
		
	}
	
}
