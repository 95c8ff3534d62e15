package com.briravio.android.bigImages;

import android.content.Intent;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.HashMap;

import processing.core.PApplet;

public class BigImages extends PApplet implements f.d.a_2.a_3, f.d.b_2.e_2 {

	//########################################################//
	// Variables globales
	//########################################################//

	// Etat de l'initialisation
	public boolean introShowing = true;
	public boolean initialized = false;
	public boolean ready = false;
	public boolean introDone = false;
	public int setupStep = 0;

	public String lfDir;
	public String ncDir;
	public String baseDir;

	public f.b.b_2 parameterJson;

	public String currentIndication = "PASSE";
	public String backgroundIndication = "PRESENT";
	public String[] foregroundIndications;
	public int foregroundCount = 0;

	public String[] foregroundImages;
	public f.d.b_2 camera;

	public f.a.e_2 foregroundImage;
	public f.a.e_2 backgroundImage;

	public Button2 backButton, augmentedButton, virtualButton, infoButton;
	public Button2 cameraButton, compassButton;
	public Button2 zoomButton, unzoomButton;
	public RadioButtons radioButtons;
	public CircularSlider transparencySlider;

	public boolean virtualOnly = false;
	public int pressStartTime;

	public boolean running = false;
	public boolean calibrating = false;
	public boolean cameraMode = false;

	/**
	 * This is how long the augmented button must be held before calibration is accepted, compared
	 * against w0() differences; "calibration delay" can override it.
	 */
	public int calibrationDelay = 4999;

	public final float defaultMargin = 0.5F;

	// Offscreen buffer

	public f.a.c_2 offscreenBuffer;
	public boolean needsRedraw = false;

	// Text rendering
	public String lineBreakPattern = "(?i)<br\\p{javaSpaceChar}*(?:/>|>)";
	public String lineBreakReplacement = "\n";
	public HashMap<String, String> translations;

	// Digit-only character set for large-size fonts
	public char[] digits = {'0','1','2','3','4','5','6','6','7','8','9'};

	// Spinner
	public long startTime;
	public long frameTime;

	// Image size and position
	public int[] imageSize;
	public int[] imagePosition;

	// Capteurs d'orientation
	public f.d.a_2 sensors;

	// Camera
	public float aspectRatio = 1.7777778F;
	public float maskScale;				// Echelle d'affichage du cache
	public float uiScale;			// Facteur de correction d'echelle absolue

	// Images d'informations
	public ImageSprite maskImage;
	public ImageSprite introImage;
	public ImageSprite[] infoImages;
	public TextLabel[] infoLabels;
	public TextLabel introLabel;

	// Boutons et etiquettes associees
	public boolean infoVisible = false;
	public TextLabel backLabel;
	public TextLabel augmentedLabel;
	public TextLabel virtualLabel;

	// Taille des features en WYSIWYG, communes a tous les objets de l'interface
	public int buttonSize;		// Taille de base pour tous les boutons
	public int countdownStroke, countdownRadius;

	// Polices
	public f.a.b_2 infoFont;			// police dediee a la fenetre d'information
	public f.a.b_2 buttonFont;		// police dediee aux etiquettes
	public f.a.b_2 diskFont;

	// Couleurs
	public int infoTextColor;		// couleur du texte des fenetres d'information
	public int buttonTextColor; 	// couleur du texte des etiquettes

	// Compte a rebours
	public boolean countdownActive = false;
	public int[] diskPosition;
	public int diskRadius;
	public int diskFrontColor;
	public int diskBackColor;
	public int[] screenCenter;

	// Gestion des images d'information
	public int infoCount = 0;
	public int infoIndex = 0;
	public final int infoDuration = 8000;	// Duree d'affichage d'un ecran d'information
	public int infoStartTime;

	//Increment variable
	public int spinnerSpeed = 2;

	// Referentiel en mode camera
	public float horizontalFov = 60.0F;
	public float referenceFov = 60.0F;
	public float referenceScale = 1.0F;
	public float cameraScale = 1.0F;

	public float angleScale;
	public float pivotX, pivotY;

	// Orientation de l'ecran
	public boolean portrait = false;

	// Orientation de la camera
	public float roll, pitch, azimuth;
	public float smoothedAzimuth;
	public float smoothedPitch;
	public float smoothedRoll;

	// Offset entre orientation initiale et position du cache
	public float maskBearing = 0.0F;
	public float maskPitch = 0.0F;

	//############################//
	// Configuration

	// Facteur de changement d'echelle
	public final float zoomInFactor = 1.05F;
	/**
	 * 0.952 is close to 1 / 1.05, so one zoom in then one out gives 0.9996.
	 */
	public final float zoomOutFactor = 0.952F;
	public final int fullAlpha = 255;

	// Echelle du dessin multiresolution
	public float scale = 1.0F;

	// Limites du facteur d'echelle
	public float minScale;
	public float maxScale = 2.0F;

	//############################//
	// Feature Interaction Handling

	// Drapeaux des boutons touches
	public boolean buttonTouched = false;
	public boolean backTouched = false;
	public boolean infoTouched = false;
	public boolean sliderTouched = false;
	public boolean radioTouched = false;
	public boolean cameraTouched = false;
	public boolean zoomTouched = false;
	public boolean unzoomTouched = false;
	public boolean virtualTouched = false;
	public boolean augmentedTouched = false;

	/**
	 * activePointerId returns to this value on ACTION_UP and ACTION_CANCEL.
	 */
	public final int invalidPointer = -1;
	public int activePointerId = -1;

	public int lastAlpha;
	public int currentAlpha;
	public float lastTouchX, lastTouchY;

	//############################//
	// Gesture Recognition

	public ScaleGestureDetector scaleDetector;


	//########################################################//
	// **Methodes restantes**
	//########################################################//

	//=============//
	// Constructeurs
	//=============//

	// Methode d'initialisation de bas niveau

	@Override
	public void j1()
	{
		PApplet.a1("BigImages : Ecran : (" + k + ", " + l + ")");

		// Lecture des parametres d'initialisation de l'activite
		Intent intent = getIntent();

		// Repertoire d'installation
		if (intent != null && intent.hasExtra("baseDir"))
		{
			baseDir = intent.getExtras().getString("baseDir");
		}

		if (intent != null && intent.hasExtra("ncDir"))
		{
			ncDir = intent.getExtras().getString("ncDir");
		}

		if (intent != null && intent.hasExtra("lfDir"))
		{
			lfDir = intent.getExtras().getString("lfDir");
		}

		// Lecture de la description de l'illustration
		String configurationString = null;

		if (intent != null && intent.hasExtra("json"))
		{
			configurationString = intent.getExtras().getString("json");
		}

		// Without the illustration description the activity finishes with result 2005, the same
		// code used by every exit path in this class.
		if (configurationString == null)
		{
			setResult(2005);
			finish();
			return;
		}

		// Lecture des parametres d'initialisation pour les composants d'interface
		//
		String parametersString = null;

		if (intent != null && intent.hasExtra("BigImagesParameters.json"))
		{
			parametersString = intent.getExtras().getString("BigImagesParameters.json");
		}

		if (parametersString == null)
		{
			setResult(2005);
			finish();
			return;
		}

		// Lecture du dictionnaire des traductions
		//
		translations = (HashMap<String, String>) intent.getExtras().getSerializable("keys");

		// Lecture des parametres de l'illustration et definition des elements interactifs
		loadConfig(f.b.b_2.o(configurationString));

		// Lecture des parametres d'affichage
		parameterJson = f.b.b_2.o(parametersString);

		//
		// Initialisation

		pivotX = 0.5F;
		pivotY = 0.5F;

		lastAlpha = -1;
		currentAlpha = 255;

		scaleDetector = null;

		SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors = new f.d.a_2(this, sm);

		PApplet.a1("Création de sensors");
		smoothedAzimuth = 0f;
		smoothedPitch = 0f;
		smoothedRoll = 0f;
		azimuth = 0f;
		pitch = 0f;
		roll = 0f;

		// Objet camera
		camera = new f.d.b_2(this, 1280, 720, 15);

		j0(3);

		imagePosition = new int[2];
		imageSize = new int[2];

		// Initialisation de l'affichage

		introShowing = true;
		initialized = false;
		introDone = false;
		ready = false;
		startTime = w0();
		// This is a sixty-fourth of the smaller of k and l, for example 1080 >> 6 = 16. It sets
		// the intro spinner's stroke, and shifted left by 3 (128 here) its size.
		buttonSize = (k >= l ? l : k) >> 6;
		N(3);

		frameTime = 0L;
		p(0);
	}

	// Methodes d'initialisation de PApplet
	@Override
	public void C0(){}
	@Override
	public void K0(){}

	//==========================//
	// Methode d'initialisation //
	//==========================//

	public void loadConfig(f.b.b_2 json)
	{
		// Image de masque
		maskScale = 1f;
		if( json.j("mask image") )
		{
			// Chargement non centre (mode 0)
			this.maskImage = new ImageSprite( json.i("mask image"), 0f, 0f, "CENTER", 0);
			// The mask's scale sizes the countdown ring, the disk and its font, and the intro
			// image.
			maskScale = maskImage.getScale();

			PApplet.a1("Echelle liée au masque : " + maskScale);
		}
		else
		{
			PApplet.a1("Image de masque absente");
			setResult(2005);
			finish();
		}

		// Image d'arrière-plan
		if( json.j("background image") )
		{
			PApplet.a1("BigImages : background image : " + ncDir + json.i("background image"));
			backgroundImage = requestImageNC(json.i("background image"));
		}
		else
		{
			// No file
			PApplet.a1("BigImages : Image de fond absente");
			setResult(2005);
			finish();
		}

		// Indication pour la bascule fond/forme
		if( json.j("background indication") )
		{
			backgroundIndication = json.i("background indication");
		}

		// Image principale
		foregroundCount = 0;
		if( json.j("foreground") )
		{
			f.b.a_2 images = json.g("foreground");
			foregroundCount = images.j();
			foregroundImages = new String[foregroundCount];
			foregroundIndications = new String[foregroundCount];

			for (int currentForegroundIndex = 0; currentForegroundIndex < foregroundCount; currentForegroundIndex++)
			{
				f.b.b_2 foreground = images.g(currentForegroundIndex);
				foregroundImages[currentForegroundIndex] = foreground.i("image");
				foregroundIndications[currentForegroundIndex] = foreground.i("indication");
			}

			foregroundImage = requestImageNC(foregroundImages[0]);
			currentIndication = foregroundIndications[0];
		}

		// No file
		if(foregroundCount == 0)
		{
			PApplet.a1("BigImages : Images reconstituées absentes");
			setResult(2005);
			finish();
		}

		// Champ angulaire horizontal
		if( json.j("horizontal field of view") )
		{
			horizontalFov = json.e("horizontal field of view");
		}

		// Azimut de référence du masque dans l'image d'arrière-plan
		if( json.j("mask relative bearing in image") )
		{
			maskBearing = json.e("mask relative bearing in image");
		}

		// Inclinaison du masque par rapport au sol
		if( json.j("mask pitch") )
		{
			maskPitch = json.e("mask pitch");
		}

		// Facteur d'échelle de rotation initial
		angleScale = -S0(k) / referenceFov;

		// Drapeau du mode de RA temporel virtuel seul
		virtualOnly = false;
		if( json.j("virtual only") )
		{
			virtualOnly = json.c("virtual only");
		}

	}


	////////////////////////////////



	public void setupParameterStep(f.b.b_2 json, int step)
	{
		PApplet.a1("BigImages : setupParameterJSON() : progression " + step);

		switch(step)
		{

			case(0):
			{
				// Taille de base pour le dimensionnement automatique
				int referenceBufferSize = 1280;

				// Taille de base
				if(json.j("reference size"))
				{
					referenceBufferSize = json.f("reference size");
				}

				// Delai de validation de la reference
				//
				if( json.j("calibration delay") )
				{
					calibrationDelay = json.f("calibration delay");
				}

				// Champ angulaire de la camera
				if( json.j("reference field of view") )
				{
					referenceFov = json.e("reference field of view");
					// Echelle de reference
					referenceScale = horizontalFov / referenceFov;
					// Facteur d'échelle de rotation
					angleScale = -S0(k) / referenceFov;

					PApplet.a1("BigImages : Echelle de référence : " + referenceScale);
				}

				// Facteur d'ajustement de dimension absolue
				uiScale = S0(k <= l ? l : k) / S0(referenceBufferSize);

				// Bouton d'information
				if(json.j("info button"))
				{
					infoButton = createButton(json.h("info button"));
				}

				// Bouton back
				if(json.j("back button"))
				{
					f.b.b_2 backButtonJSON = json.h("back button");
					this.backButton = createButton(backButtonJSON);
					this.backLabel = new TextLabel(backButtonJSON, portrait, uiScale);
				}

				// Couleur du texte des fenêtres d'information
				if (json.j("info text color"))
				{
					f.b.a_2 color = json.g("info text color");
					infoTextColor = t(color.f(0), color.f(1), color.f(2), color.f(3) );
				}
				else
				{
					infoTextColor = t(255, 255, 255, 255);
				}

				// Couleur du texte des étiquettes
				if (json.j("button text color"))
				{
					f.b.a_2 color = json.g("button text color");
					buttonTextColor = t(color.f(0), color.f(1), color.f(2), color.f(3) );
				}
				else
				{
					buttonTextColor = t(255, 255, 255, 255);
				}

				// Création de la police pour texte d'information
				if (json.j("info font"))
				{
					String fontName = json.i("info font");
					float fontSize = json.e("info font size");
					// The info font size is a fraction of the smaller of k and l (0.03 of 1080
					// gives 32.4). The button font size is in reference units times uiScale.
					this.infoFont = loadConfigFont(fontName, U0(fontSize * ((k >= l ? l : k))));
				}

				if (json.j("button font"))
				{
					String fontName = json.i("button font");
					float fontSize = json.e("button font size");
					this.buttonFont = loadConfigFont(fontName, U0(uiScale * fontSize));
				}

				break;
			}

			case(1):
			{

				// Image de présentation
				if( json.j("intro info") )
				{
					f.b.b_2 sprite = json.h("intro info");
					this.introImage = new ImageSprite(sprite, portrait, maskScale);
					this.introLabel = new TextLabel(sprite, portrait, uiScale);
				}

				// Bouton de mode virtuel
				if(json.j("virtual button"))
				{
					f.b.b_2 sprite = json.h("virtual button");
					this.virtualButton = createButton(sprite);
					this.virtualLabel = new TextLabel(sprite, portrait, uiScale);
				}

				// Bouton de mode augmenté
				if( json.j("augmented button") )
				{
					f.b.b_2 sprite = json.h("augmented button");
					this.augmentedButton = createButton(sprite);
					this.augmentedLabel = new TextLabel(sprite, portrait, uiScale);
				}

				// Bouton mode photo
				if(json.j("camera button"))
				{
					this.cameraButton = createButton(json.h("camera button"));
				}

				// Bouton de zoom
				if(json.j("zoom button"))
				{
					this.zoomButton = createButton(json.h("zoom button"));
				}

				// Bouton dezoom
				if(json.j("unzoom button"))
				{
					this.unzoomButton = createButton(json.h("unzoom button"));
				}

				// Bouton boussole
				if(json.j("compass button"))
				{
					this.compassButton = createButton(json.h("compass button"));
				}


				// Compte a rebours de calibration
				//

				if(json.j("countdown"))
				{
					f.b.b_2 countdown = json.h("countdown");
					this.countdownRadius = U0(countdown.e("countdown radius") * maskScale);
					this.countdownStroke = U0(countdown.e("countdown stroke weight") * maskScale);

					f.b.b_2 disk = countdown.h("countdown disk");

					f.b.a_2 colorJSON = disk.g("background color");
					diskBackColor = t(colorJSON.f(0), colorJSON.f(1), colorJSON.f(2), colorJSON.f(3));
					colorJSON = disk.g("front color");
					diskFrontColor = t(colorJSON.f(0), colorJSON.f(1), colorJSON.f(2), colorJSON.f(3));
					f.b.a_2 position = disk.g("position");
					diskPosition = new int[2];
					screenCenter = new int[2];
					// Disk offsets are measured from (k >> 1, l >> 1) in mask-scale units, like
					// the ring radius.
					diskPosition[0] = U0(position.f(0) * maskScale) + (k>>1);
					diskPosition[1] = U0(position.f(1) * maskScale) + (l>>1);
					screenCenter[0] = (k>>1);
					screenCenter[1] = (l>>1);
					diskRadius = U0(disk.e("radius") * maskScale);

					diskFont = loadFontWithCharset( disk.i("font"), U0(maskScale * disk.e("font size")), false, digits);
					PApplet.a1("BigImages : Disque : position (" + diskPosition[0] + ", " + diskPosition[1] + ")" + "   rayon : " + diskRadius + "   taille de la police : " + U0(maskScale * disk.e("font size")));
				}

				break;
			}

			case(2):
			{

				// Creation du slider circulaire
				//
				if( json.j("transparency slider") )
				{
					f.b.b_2 slider = json.h("transparency slider");
					boolean isCircular = false;
					// Mode de presentation
					if( slider.j("circular") )
					{
						isCircular = slider.c("circular");
					}

					// Presence effective d'une glissière de transparence
					if( isCircular )
					{
						// Création de l'objet

						f.b.a_2 backgroundPosition = slider.g(portrait ? "background position portrait" : "background position landscape");

						this.transparencySlider = new CircularSlider(slider.i("background"), slider.i("button"), backgroundPosition.e(0), backgroundPosition.e(1), slider.i("background position align"), uiScale );

						// Creation du chemin circulaire

						f.b.b_2 pathCenter = slider.h("path center");
						f.b.a_2 pathCenterPosition;
						if(portrait == true)
						{
							pathCenterPosition = pathCenter.g("position portrait");
						}
						else
						{
							pathCenterPosition = pathCenter.g("position landscape");
						}

						f.b.a_2 colorBase = slider.g("path background color");
						int pathBaseColor = t(colorBase.f(0), colorBase.f(1), colorBase.f(2), colorBase.f(3));
						f.b.a_2 colorFront = slider.g ("path front color");
						int pathFrontColor = t(colorFront.f(0), colorFront.f(1), colorFront.f(2), colorFront.f(3));

						// Configuration du slider
						this.transparencySlider.setPath(pathCenterPosition.e(0), pathCenterPosition.e(1), slider.e("path radius"), pathCenter.i("align"), pathBaseColor, pathFrontColor, slider.e("path thickness"), slider.e("path start angle"), slider.e("path stop angle") );

						// Creer la police
						PApplet.a1("BigImages : police : " + slider.i("font") + "   taille : " + U0(uiScale * slider.e("font size")));

						f.a.b_2 indicationFont = loadFontWithCharset( slider.i("font"), U0(uiScale * slider.e("font size")), false, digits);
						transparencySlider.setFont(indicationFont);

						f.b.b_2 indications = slider.h("indications");

						// Texte des indications
						f.b.a_2 startPositionJSON = indications.g(portrait ? "start position portrait" : "start position landscape");
						f.b.a_2 stopPositionJSON = indications.g(portrait ? "stop position portrait" : "stop position landscape");

						transparencySlider.setIndicationPositions(startPositionJSON.e(0), startPositionJSON.e(1), stopPositionJSON.e(0), stopPositionJSON.e(1), indications.i("align"));
						transparencySlider.setIndications(currentIndication, backgroundIndication);

						// Déplacement du slider au départ
						transparencySlider.setValue(0);
					}
				}

				break;
			}

			case (3):
			{
				if( json.j("info") )
				{
					// Array d'informations
					f.b.a_2 info = json.g("info");

					infoCount = info.j();

					infoImages = new ImageSprite[infoCount];
					infoLabels = new TextLabel[infoCount];

					for(int i = 0; i < infoCount ; i++)
					{
						infoImages[i] = new ImageSprite( info.g(i), portrait, uiScale );
						infoLabels[i] = new TextLabel( info.g(i), portrait, uiScale);
					}
				}

				break;
			}

			default:
			{
				// Every step from 4 on lands here, but the radio row is built only at exactly step
				// 4. The scale and ready lines run for any step of 4 or more, and once ready is
				// set L() stops calling this method.
				if ( step == 4 && json.j("radio buttons") )
				{
					PApplet.a1("BigImages : Creation des boutons radio");

					// Lecture des parametres de ligne des boutons
					f.b.b_2 line = json.h("radio buttons");

					f.b.a_2 position;
					if ( this.portrait == true )
					{
						position = line.g("position portrait");
					}
					else
					{
						position = line.g("position landscape");
					}

					f.b.a_2 colorONC = line.g("color on");
					int colorON = t(colorONC.f(0), colorONC.f(1), colorONC.f(2), colorONC.f(3) );
					f.b.a_2 colorOFFC = line.g("color off");
					int colorOFF = t(colorOFFC.f(0), colorOFFC.f(1), colorOFFC.f(2), colorOFFC.f(3) );

					f.b.a_2 spacing = line.g("spacing");

					radioButtons = new RadioButtons( foregroundCount, line.i("image"), line.e("radius"), colorON, colorOFF, position.e(0), position.e(1), line.i("align"), spacing.e(0), spacing.e(1), uiScale );

					// Couleurs des indications

					f.b.a_2 indicationColorONC = line.g("indication on color");
					int indicationColorON = t(indicationColorONC.f(0), indicationColorONC.f(1), indicationColorONC.f(2), indicationColorONC.f(3) );

					f.b.a_2 indicationColorOFFC = line.g("indication off color");
					int indicationColorOFF = t(indicationColorOFFC.f(0), indicationColorOFFC.f(1), indicationColorOFFC.f(2), indicationColorOFFC.f(3) );

					// Police
					f.a.b_2 indicationFont = loadFontWithCharset( line.i("font"), U0(uiScale * line.e("font size") ), false, digits);

					// Position
					f.b.a_2 indicationPosition = line.g(portrait ? "indication position portrait" : "indication position landscape");

					radioButtons.setIndications(foregroundIndications, indicationColorON, indicationColorOFF, indicationFont, indicationPosition.e(0), indicationPosition.e(1), line.i("align"), spacing.e(0), spacing.e(1));

					// select(0) turns off the current selection first, so the row needs at least
					// one button; a foregroundCount of 0 fails here.
					radioButtons.select(0);

				}

				//
				// Mise a l'echelle de l'image d'arriere-plan pour le mode camera
				//
				cameraScale = referenceScale * S0(k) / backgroundImage.k;
				// maxScale is raised so that zoomBy and the pinch listener never clamp camera
				// mode's scale downward. minScale is not lowered, so the clamp on leaving camera
				// mode can still raise a cameraScale that is below minScale.
				maxScale = Math.max(maxScale, cameraScale);

				// Indication de mode ready
				ready = true;

				break;
			}
		}

	}

	public f.a.e_2 requestImageNC(String imageName){ return g1(ncDir != null ? ncDir + imageName : imageName); }
	public f.a.e_2 loadImageNC(String imageName){ return r0(ncDir != null ? ncDir + imageName : imageName); }
	public f.a.e_2 loadImageLF(String imageName){ return r0(lfDir != null ? lfDir + imageName : imageName); }

	// Mode 0 : repertoire ncDir, mode 1 : repertoire lfDir
	public f.a.e_2 loadImageByMode(String imageName, int loadingMode){
		switch (loadingMode)
		{
			case( 0 ):
				PApplet.a1("BigImages : loadImageNC : " + (ncDir == null ? imageName : ncDir + imageName));
				return r0(ncDir != null ? ncDir + imageName : imageName);
			case( 1 ):
				PApplet.a1("BigImages : loadImageLF : " + (lfDir == null ? imageName : lfDir + imageName));
				return r0(lfDir != null ? lfDir + imageName : imageName);
			default:
				return null;
		}
	}
	public f.a.b_2 loadConfigFont(String fontName, float size){ return z(lfDir != null ? lfDir + fontName : fontName, size);}
	public f.a.b_2 loadFontWithCharset(String fontName, float size, boolean antiAlias, char[] charset){ return A(lfDir != null ? lfDir + fontName : fontName, size, antiAlias, charset);}

	public Button2 createButton( f.b.b_2 buttonParametersJSON ){
		Button2 button;

		// Position de bouton
		f.b.a_2 position;

		if (portrait == true)
		{
			position = buttonParametersJSON.g("position portrait");
		}
		else // landscape
		{
			position = buttonParametersJSON.g("position landscape");
		}

		f.b.a_2 colorONC = buttonParametersJSON.g("color on");
		int colorON = t(colorONC.f(0), colorONC.f(1), colorONC.f(2), colorONC.f(3) );
		f.b.a_2 colorOFFC = buttonParametersJSON.g("color off");
		int colorOFF = t(colorOFFC.f(0), colorOFFC.f(1), colorOFFC.f(2), colorOFFC.f(3) );

		button  = new Button2( buttonParametersJSON.i("image"), buttonParametersJSON.e("radius"), colorON, colorOFF, position.e(0), position.e(1), buttonParametersJSON.i("position align"), uiScale );

		return button;
	}

	//========================//
	// Gestion du dessin      //
	//========================//

	@Override
	public void L()
	{
		int nextStep = 0;

		// Arrière plan transparent
		p(0);

		if(introShowing)
		{
			// Dessin du spinner d'initialisation
			drawIntroSpinner();

			// Image loading is polled. Until both images exist and report a nonzero k, every frame
			// draws the spinner and returns, and setupStep stays 0.
			if( !initialized )
			{
				// Attendre le chargement des images

				if (backgroundImage == null || backgroundImage.k == 0) return;
				if (foregroundImage == null || foregroundImage.k == 0) return;

				//==============================//
				// Image de fond et de premier plan : calcul dimensionnel
				//

				PApplet.a1("BigImages : Dimension : " + backgroundImage.k + ", " + backgroundImage.l);

				// The buffer takes the background's own k and l, and both composite images are
				// stretched to it. Foreground images must share the background's proportions to
				// line up.
				offscreenBuffer = C(backgroundImage.k, backgroundImage.l, "processing.core.PGraphicsAndroid2D");

				// Facteur d'echelle minimal

				float backAspect = S0(backgroundImage.k) / backgroundImage.l;

				// minScale makes the image cover the screen on both axes. For a 4000 by 2000 image
				// with k = 1920 and l = 1080, backAspect 2 exceeds 1.78, so minScale = 1080 / 2000
				// = 0.54 and the scaled image is 2160 by 1080.
				if(backAspect > S0(k) / l){
					// The image is wider than the screen: fill Y
					minScale = S0(l) / backgroundImage.l;
				}else{
					// The image is taller than the screen: fill X
					minScale = S0(k) / backgroundImage.k;
				}

				PApplet.a1("BigImages : facteur d'échelle min : " + minScale);

				//================================//
				// Fin d'initialisation dimensionnelle de l'image
				//

				// Mise a l'echelle de l'image
				initialized = true;
				scale = minScale;

				// Centrage de l'image
				imagePosition[0] = (k>>1);
				imagePosition[1] = (l>>1);

				imageSize[0] = U0(scale * backgroundImage.k);
				imageSize[1] = U0(scale * backgroundImage.l);

				clampImagePosition();
			}
			else
			{
				if (ready)
				{
					// The first frame after ready only clears the buffer and sets needsRedraw, so
					// the first overlay frame composes the images. It returns without drawing
					// anything else.
					if (!introDone)
					{
						//
						// Image de fond
						currentAlpha = 255 - this.transparencySlider.alphaValue();

						offscreenBuffer.c0();
						offscreenBuffer.n0();
						offscreenBuffer.Z(0, 0f);
						offscreenBuffer.K0();

						lastAlpha = currentAlpha;

						introDone = true;
						needsRedraw = true;

						PApplet.a1("BigImages : Fin d'initialisation de l'image");
						return;
					}

					// Attente avant la fin de la presentation
					if(w0() - startTime > 1500L)
					{
						introShowing = false;

						infoStartTime = w0();

						// Bouton d'information actif
						infoButton.activate();
						infoVisible = infoButton.isActive();

						// This makes the same state change as releasing on the virtual button,
						// done automatically for a virtual-only illustration.
						if (this.virtualOnly)
						{
							this.running = true;
							this.calibrating = false;

							this.virtualButton.disable();
							this.augmentedButton.disable();
							this.transparencySlider.enable();
							this.radioButtons.enable();
							this.infoButton.deactivate();
							infoVisible = infoButton.isActive();

							this.maskImage.release();
							this.virtualButton.release();
							this.augmentedButton.release();

							needsRedraw = true;
							return;
						}
					}

					return;
				}

				//============================//
				// Initialisation progressive des composants

				setupParameterStep(parameterJson, setupStep);

				// This is follow-up work for the step just run: the camera starts after step 2 and
				// the sensors after step 3. Step 4 needs the radio row, slider, camera and compass
				// buttons to exist, and hides them until a mode is chosen.
				switch (setupStep)
				{
					case(2):

						this.camera.t0();

						// The 16:9 default is used until this point.
						aspectRatio = S0(camera.k) / S0(camera.l);

						PApplet.a1("BigImages : Démarrage de la caméra : facteur de forme = " + aspectRatio);

						break;

					case(3):

						sensors.c();

						PApplet.a1("BigImages : Démarrage des capteurs");

						break;

					case(4):

						this.radioButtons.disable();

						this.transparencySlider.disable();

						// Desactiver les boutons de camera et de boussole
						this.cameraButton.disable();
						this.compassButton.disable();

						D1(3, 3);
						break;

					default:

						break;
				}

				nextStep = setupStep + 1;
			}

			// In the loading branch nextStep stays 0, so setupStep advances only once initialized
			// is set.
			setupStep = nextStep;
		}
		else if (running == false)
		{
			// Mode de simple presentation

			drawBackgroundOnly();
		}
		else if(calibrating == false)
		{
			// Virtual mode (running but not calibrating) shows the panned and zoomed composite.
			if (infoVisible == true)
			{
				drawInfoOverlay();
			}
			else
			{
				drawCameraOverlay();
			}
		}
		else if(infoVisible == true)
		{
			drawAugmentedInfoOverlay();
		}
		else
		{
			if(cameraMode)
			{
				drawAugmentedView();
			}
			else
			{
				drawCameraOverlay();
			}

			// The camera button is drawn after the view in both branches of calibrated mode.
			cameraButton.draw();
		}
	}


	/*
	 *
	 * Fonctions de dessin
	 *
	 */

	/*
	 * Réalité augmentée : image orientee par les capteurs
	 */

	public void drawAugmentedView()
	{

		currentAlpha = 255 - this.transparencySlider.alphaValue();

		// In this mode the buffer holds the foreground alone, since the camera layer takes the
		// place of the background image. drawComposite would bake the background in.
		if (needsRedraw)
		{
			drawForegroundOnly();

			needsRedraw = false;
		}

		// Ecart d'azimut ramene dans l'intervalle negatif
		float bearing = azimuth - smoothedAzimuth - maskBearing;
		// Any bearing at or above zero is shifted down by 360. For bearings in [-360, 360) the
		// offset always lands in [-360, 0): 30 becomes -330 and -20 stays -20. Because angleScale
		// is negative, a more negative offset moves the image toward larger x.
		float bearingOffset = !(bearing < 0.0F) ? bearing - 360.0F : bearing;

		// Horizontal position follows the azimuth relative to the reference kept at calibration
		// (smoothedAzimuth) and the mask's own bearing. angleScale turns degrees into the same
		// units as k: with S0(k) = 1920 and referenceFov = 60 it is -32, so a 10-degree offset
		// moves the image by 320.
		this.imagePosition[0] = (k>>1) + U0(angleScale * bearingOffset);

		// Point supplémentaire nécessaire pour tout couvrir
		int farImagePosition = this.imagePosition[0] + U0(angleScale * 360.0F);

		// Decalage vertical du masque en fonction de l'inclinaison du smartphone
		this.imagePosition[1] = (l>>1) - U0(angleScale * (pitch - smoothedPitch - maskPitch));


		// Calque de fond de la camera
		I1(fullAlpha, fullAlpha);
		// The camera layer's height follows its aspect: with k = 1920 and aspectRatio 16/9 the
		// last argument is 1080.
		i0(camera, k>>1, l>>1, k, U0(k / aspectRatio));

		// Dessin de l'image de fond
		I1(fullAlpha, currentAlpha);

		// Seconde image
		if (imagePosition[0] + (imageSize[0]>>1) > 0)
		{
			i0(offscreenBuffer, imagePosition[0], imagePosition[1], imageSize[0], imageSize[1]);
		}

		// Troisième image
		if (farImagePosition - (imageSize[0]>>1) < k)
		{
			i0(offscreenBuffer, farImagePosition, imagePosition[1], imageSize[0], imageSize[1]);
		}

		I1(fullAlpha, fullAlpha);

		// Dessin des boutons
		if(infoButton != null)
			infoButton.draw();

		E1(buttonFont);

		if(this.backButton != null)
		{
			this.backButton.draw();
			this.V(buttonTextColor);
			backLabel.draw();
		}

		if(this.transparencySlider != null)
		{
			this.transparencySlider.draw();
		}

		// The radio row only appears when there is more than one foreground to choose from.
		if(this.radioButtons != null && this.foregroundCount > 1)
		{
			this.radioButtons.draw();
		}
	}


	/*
	 * Réalité augmentée : écran d'information
	 */

	public void drawAugmentedInfoOverlay()
	{
		// Position and alpha are not recomputed here, so the scene stays where it was when the
		// info screen opened.
		I1(fullAlpha, fullAlpha);

		i0(camera, k>>1, l>>1, k, U0(k / aspectRatio));

		// Dessin de l'image de fond

		I1(fullAlpha, currentAlpha);

		int farImagePosition = imagePosition[0] + U0(angleScale * 360.0F);

		// Seconde image
		if (imagePosition[0] + (imageSize[0]>>1) > 0)
		{
			i0(offscreenBuffer, imagePosition[0], imagePosition[1], imageSize[0], imageSize[1]);
		}

		// Troisième image
		if (farImagePosition - (imageSize[0]>>1) < k)
		{
			i0(offscreenBuffer, farImagePosition, imagePosition[1], imageSize[0], imageSize[1]);
		}

		E1(buttonFont);

		if(backButton != null)
		{
			backButton.draw();
			V(buttonTextColor);
			backLabel.draw();
		}

		if(transparencySlider != null)
		{
			transparencySlider.draw();
		}

		if(radioButtons != null && foregroundCount > 1)
		{
			radioButtons.draw();
		}

		if (this.zoomButton != null)
		{
			this.zoomButton.draw();
		}

		if (this.unzoomButton != null)
		{
			this.unzoomButton.draw();
		}

		this.cameraButton.draw();


		// Ecran d'information

		// Fond semi-transparent
		W(0, 150.0F);
		R0();
		e1(0, 0, k, l);

		// Image et texte

		I1(fullAlpha, fullAlpha);
		V(infoTextColor);
		E1(infoFont);

		// Affichage de la page d'information courante
		if(radioButtons != null && foregroundCount > 1)
		{
			// Page 0 is drawn under the same condition as the radio row.
			infoImages[0].draw();
			infoLabels[0].draw();
		}

		for (int i = 1; i < infoCount; i++)
		{
			if (i != infoCount - 3)
			{
				infoImages[i].draw();
				infoLabels[i].draw();
			}
		}

		// Bouton d'information
		infoButton.draw();
	}

	/*
	 * Simple arrière plan
	 */

	public void drawBackgroundOnly()
	{
		// Fond du calque global
		p(0);

		// Couche de fond cachée
		j0(0);
		c1();

		// Calque de fond de la camera
		j0(3);
		i0(camera, k>>1, l>>1, k, U0(k / aspectRatio));

		X0();
		maskImage.draw();

		// Boutons
		//

		// Bouton "Retour"
		E1(buttonFont);
		if(backButton != null)
		{
			this.backButton.draw();
			this.V(buttonTextColor);
			backLabel.draw();
		}

		// Dessin du bouton "Avec réalité virtuelle"
		if(virtualButton != null)
		{
			this.virtualButton.draw();
			this.V(buttonTextColor);
			virtualLabel.draw();
		}

		// Bouton d'information
		this.infoButton.draw();

		// The augmented button stays lit while the countdown runs. A touch-down on it starts the
		// countdown, and only an early release stops it.
		if (this.countdownActive){

			this.augmentedButton.activate();

			// Dessin du disque
			V(diskBackColor);
			R0();

			M(this.diskPosition[0], this.diskPosition[1], diskRadius<<1, diskRadius<<1);

			// Calcul de l'angle
			int countdownTimer = this.calibrationDelay - w0() + this.pressStartTime;
			// This is the share of a full circle still to go. countdownTimer equals
			// calibrationDelay at the press and 0 when the delay has run out, so the arc shrinks
			// from 2π to 0 and goes negative if the press is held longer.
			float angle = S0(countdownTimer) * 6.2831855F / S0(calibrationDelay);

			// Adding 600 before the cast makes the digit change when 400 remain in the current
			// unit: 4999 left shows 5, 1400 shows 2 and 300 shows 0. The cast truncates toward
			// zero, so values down to -1599 still give 0; the check below catches anything lower.
			int seconds = (int) (S0(countdownTimer + 600) / 1000f);

			if (seconds < 0) seconds = 0;

			// Dessin du numero
			V( this.diskFrontColor );
			E1(diskFont);

			C1("" + seconds, diskPosition[0], diskPosition[1]);

			Q0();

			u1(diskFrontColor);
			v1(countdownStroke);

			// Spinner englobant
			l(k>>1, l>>1, countdownRadius<<1, countdownRadius<<1, -1.5707964F, angle + -1.5707964F);

			// Mise à jour de l'orientation filtree

			smoothedAzimuth = azimuth * 0.5f + smoothedAzimuth * 0.5f;
			smoothedPitch = pitch * 0.5f + smoothedPitch * 0.5f;
			smoothedRoll = roll * 0.5f + smoothedRoll * 0.5f;

		}else{
			// Desactivation du bouton
			this.augmentedButton.deactivate();
		}

		if(augmentedButton != null)
		{
			this.augmentedButton.draw();

			E1(buttonFont);
			V(buttonTextColor);
			this.augmentedLabel.draw();
		}

		// Ecran d'information
		if(infoVisible)
		{
			// Affichage du premier element d'information (explicatif)

			if(w0() - infoStartTime < infoDuration)
			{
				introImage.draw();
				V(infoTextColor);
				E1(infoFont);
				introLabel.draw();
			}
			else
			{
				// Desactivation du bouton
				infoButton.deactivate();

				// Mise a jour de l'indicateur de visibilite
				infoVisible = infoButton.isActive();
			}
		}
	}


	public void drawIntroSpinner()
	{
		// Spinner du mode presentation
		V(50);
		u1(180);
		v1(buttonSize);

		// Both ends advance at fixed rates of 0.36 and 0.72 per unit of w0() - startTime, so the
		// arc grows as it turns. At 1000 it runs from 270 to 630, at 500 from 90 to 270. The -90
		// offset matches the start of the countdown arc.
		float fromAngle = (w0() - startTime) * 0.36F - 90f;
		float toAngle = (w0() - startTime) * 0.72F - 90f;

		l(k>>1, l>>1, buttonSize<<3, buttonSize<<3, PApplet.d1(fromAngle), PApplet.d1(toAngle));
	}


	public void drawCameraOverlay()
	{
		// Composition runs only when the slider alpha changed or a redraw was requested. lastAlpha
		// starts at -1, which no alpha from 0 to 255 can equal.
		if ((currentAlpha = 255 - this.transparencySlider.alphaValue()) != lastAlpha || needsRedraw)
		{
			PApplet.a1("BigImages : Transparence : " + currentAlpha + " (" + lastAlpha + ")");
			// Recomposition des deux images
			this.drawComposite();
			lastAlpha = currentAlpha;
			needsRedraw = false;
		}

		// Dessin de l'image composee
		i0(offscreenBuffer, imagePosition[0], imagePosition[1], imageSize[0], imageSize[1]);

		// Dessin du bouton "Information"
		if(infoButton != null)
		{
			this.infoButton.draw();
		}

		// Dessin du bouton "Retour"
		E1(buttonFont);
		if(backButton != null)
		{
			this.backButton.draw();
			this.V(buttonTextColor);
			backLabel.draw();
		}

		// Dessin des boutons de zoom/dezoom

		if (this.zoomButton != null)
		{
			this.zoomButton.draw();

			// Zoom continu tant que le bouton reste appuye
			if (this.zoomTouched && this.zoomButton.contains(s, t))
			{
				zoomBy(this.zoomInFactor);
			}
		}


		if (this.unzoomButton != null)
		{
			this.unzoomButton.draw();

			// Dezoom continu tant que le bouton reste appuye
			if (this.unzoomTouched && this.unzoomButton.contains(s, t))
			{
				zoomBy(this.zoomOutFactor);
			}
		}

		// Slider
		if (this.transparencySlider != null)
		{
			this.transparencySlider.draw();
		}

		// Radio buttons

		if(radioButtons != null && foregroundCount > 1)
		{
			radioButtons.draw();
		}
	}


	public final void zoomBy(float factor) {
		this.scale *= factor;
		this.scale = Math.max(this.minScale, Math.min(this.scale, this.maxScale));
		PApplet.a1("BigImages : Facteur d'échelle : " + this.scale);
		this.imageSize[0] = U0(this.scale * backgroundImage.k);
		this.imageSize[1] = U0(this.scale * backgroundImage.l);

		// Ajustement de la position de l'image autour du centre de l'ecran
		this.imagePosition[0] = U0(this.imagePosition[0]*factor + ((k>>1) * (1f-factor)));
		this.imagePosition[1] = U0(factor*this.imagePosition[1] + ((1f-factor) * (l>>1)));

		clampImagePosition();
	}

	public void drawInfoOverlay()
	{
		i0(offscreenBuffer, imagePosition[0], imagePosition[1], imageSize[0], imageSize[1]);

		// Boutons

		// Bouton "Retour"
		E1(buttonFont);
		if(backButton != null)
		{
			this.backButton.draw();
			this.V(buttonTextColor);
			backLabel.draw();
		}

		if (this.zoomButton != null)
		{
			this.zoomButton.draw();
		}

		if (this.unzoomButton != null)
		{
			this.unzoomButton.draw();
		}

		// Slider
		if (this.transparencySlider != null)
		{
			this.transparencySlider.draw();
		}

		// Radio buttons

		if(radioButtons != null && foregroundCount > 1)
		{
			radioButtons.draw();
		}

		// Fond semi-transparent
		W(0, 150.0F);
		R0();
		e1(0, 0, k, l);

		// Image et texte

		I1(fullAlpha, fullAlpha);
		V(infoTextColor);
		E1(infoFont);

		// Affichage de la page d'information courante
		if(radioButtons != null && foregroundCount > 1)
		{
			infoImages[0].draw();
			infoLabels[0].draw();
		}

		for (int i = 1; i < infoCount - 2; i++)
		{
			infoImages[i].draw();
			infoLabels[i].draw();
		}

		// Bouton d'information
		infoButton.draw();
	}


	@Override
	public void g(
		float azimuth, float pitch, float roll, long lastUpdate, int status )
	{
		// Mise a jour de l'orientation
		this.azimuth = -azimuth;
		this.pitch = pitch;
		this.roll = roll;

	}


	@Override
	public void a()
	{
		camera.k0();
	}


	public void refreshOffscreen()
	{
		// In camera mode the buffer is rebuilt and holds only the foreground, because the camera
		// layer stands in for the background image. Otherwise both images are composed.
		if (cameraButton.isActive())
		{
			offscreenBuffer = null;
			offscreenBuffer = C(backgroundImage.k, backgroundImage.l, "processing.core.PGraphicsAndroid2D");

			drawForegroundOnly();
		}
		else
		{
			drawComposite();
		}
	}

	public void drawComposite()
	{
		offscreenBuffer.c0();
		offscreenBuffer.n0();
		// The background is drawn opaque, then the foreground with currentAlpha over it. At 255
		// only the foreground shows, at 0 only the background.
		offscreenBuffer.Y(0);

		// First image
		offscreenBuffer.X0(0);
		offscreenBuffer.w2(255, 255f);
		offscreenBuffer.U0(backgroundImage, 0, 0, offscreenBuffer.k, offscreenBuffer.l);

		// Second image
		offscreenBuffer.w2(255, currentAlpha);
		offscreenBuffer.U0(foregroundImage, 0, 0, offscreenBuffer.k, offscreenBuffer.l);

		offscreenBuffer.K0();
	}

	public void drawForegroundOnly()
	{
		offscreenBuffer.c0();
		offscreenBuffer.n0();

		offscreenBuffer.X0(0);
		offscreenBuffer.w2(255, 255f);
		offscreenBuffer.U0(foregroundImage, 0, 0, offscreenBuffer.k, offscreenBuffer.l);

		offscreenBuffer.K0();
	}

	// Liberation des ressources a la fermeture
	@Override
	public void V0()
	{
		// Each released field is set to null, so a repeated call skips it. The activity then
		// finishes with the same result code as every other exit.
		super.V0();

		if (camera != null)
		{
			camera.u0();
			j.u1(camera);
			camera.r();
			camera = null;
		}

		if (backgroundImage != null)
		{
			backgroundImage.r();
			j.u1(backgroundImage);
			backgroundImage = null;
		}

		if (foregroundImage != null)
		{
			foregroundImage.r();
			j.u1(foregroundImage);
			foregroundImage = null;
		}

		if (offscreenBuffer != null)
		{
			offscreenBuffer.r();
			j.u1(offscreenBuffer);
			offscreenBuffer = null;
		}

		if (maskImage != null)
		{
			maskImage.release();
			maskImage = null;
		}

		if (introImage != null)
		{
			introImage.release();
			introImage = null;
		}

		if (infoImages != null)
		{
			// Images are released from the last index down; infoCount must match the array length
			// set in step 3.
			for (int i = infoCount - 1; i >= 0; i--)
			{
				infoImages[i].release();
			}
			infoImages = null;
		}

		if (backButton != null)
		{
			backButton.release();
			backButton = null;
		}

		if (zoomButton != null)
		{
			zoomButton.release();
			zoomButton = null;
		}

		if (unzoomButton != null)
		{
			unzoomButton.release();
			unzoomButton = null;
		}

		if (infoButton != null)
		{
			infoButton.release();
			infoButton = null;
		}

		if (virtualButton != null)
		{
			virtualButton.release();
			virtualButton = null;
		}

		if (augmentedButton != null)
		{
			augmentedButton.release();
			augmentedButton = null;
		}

		if (transparencySlider != null)
		{
			transparencySlider.release();
			transparencySlider = null;
		}

		if (radioButtons != null)
		{
			radioButtons.release();
			radioButtons = null;
		}

		setResult(2005);
		finish();
	}

	//=============//
	// Gestion du recentrage de l'image
	//=============//

	public final void clampImagePosition()
	{
		//x position correction
		int diff;
		// imagePosition is the image centre. The first correction keeps the left edge at or left
		// of 0, the second keeps the right edge at or right of k. When the image is narrower than
		// k the second wins and the left edge falls inside the screen. The same applies to y with
		// l.
		diff = imagePosition[0] - (imageSize[0]>>1);
		if (diff > 0)
			imagePosition[0] -= diff;

		diff = k - (imagePosition[0] + (imageSize[0]>>1));
		if (diff > 0)
			imagePosition[0] += diff;

		//y position correction
		diff = imagePosition[1] - (imageSize[1]>>1);
		if (diff > 0)
			imagePosition[1] -= diff;

		diff = l - (imagePosition[1] + (imageSize[1]>>1));
		if (diff > 0)
			imagePosition[1] += diff;

	}


	//=============//
	// Gestion des interactions //
	//=============//

	@Override
	public boolean y1(MotionEvent event)
	{
		if(scaleDetector == null){
			// The detector is created on the first touch and fed every event before the switch, so
			// pinch gestures are seen whatever the single-pointer handling does.
			scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		}

		scaleDetector.onTouchEvent(event);

		final int action = event.getActionMasked();

		switch(action)
		{
			case MotionEvent.ACTION_DOWN:{

				final int pointerIndex = event.getActionIndex();
				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				// Besoin de sauvegarder les coordonnees en cas de deplacement
				lastTouchX = x;
				lastTouchY = y;

				// Memoriser l'identifiant du pointer pour le deplacement de l'image
				activePointerId = event.getPointerId(0);

				if(introShowing == false)
				{
					// Bouton "Retour", sauf pendant l'information en mode actif
					if( (infoVisible == false || running == false) && backButton.contains(x, y) == true)
					{
						buttonTouched = true;
						backTouched = true;
						backButton.activate();
					}
					else if(infoButton.contains(x, y) == false)
					{
						if( infoVisible == false && transparencySlider.contains(x, y) == true )
						{
							// Deplacement du slider de transparence
							buttonTouched = true;
							sliderTouched = true;
						}
						else if( infoVisible == false && radioButtons.indexAt(x, y) >= 0 )
						{
							// Choix de l'image reconstituee
							buttonTouched = true;
							radioTouched = true;
						}
						else if(running == false && virtualButton.contains(x, y) == true)
						{
							// Bouton virtuel
							buttonTouched = true;
							virtualTouched = true;
							virtualButton.activate();
						}
						else if(running == false && augmentedButton.contains(x, y) == true)
						{
							PApplet.a1("BigImages : Bouton RA appuyé !");
							buttonTouched = true;
							augmentedTouched = true;

							pressStartTime = w0();

							// Activer le compte à rebours
							countdownActive = true;
							PApplet.a1("BigImages : Demarrage du compte à rebours");
						}
						else if(infoVisible == false && running == true && calibrating == true && cameraButton.contains(x, y) == true)
						{
							// Clic sur le bouton de mode photo
							buttonTouched = true;
							cameraTouched = true;
							cameraButton.toggle();
						}
						else if(infoVisible == false && running == true && (cameraMode == false || calibrating == false ) && zoomButton.contains(x, y) == true)
						{
							// Clic sur le bouton de zoom
							buttonTouched = true;
							zoomTouched = true;
							zoomButton.activate();

							zoomBy(this.zoomInFactor);
						}
						else if(infoVisible == false && running == true && (cameraMode == false || calibrating == false) && unzoomButton.contains(x, y) == true)
						{
							// Clic sur le bouton de dezoom
							buttonTouched = true;
							unzoomTouched = true;
							unzoomButton.activate();

							zoomBy(this.zoomOutFactor);
						}
					}
					else
					{
						// Clic sur le bouton d'information
						buttonTouched = true;
						infoTouched = true;
						infoButton.toggle();
					}
				}

			}
			break;
			case MotionEvent.ACTION_POINTER_UP:{

				// Quand un pointer se leve, on veut sauver les donnees de l'autre

				final int pointerIndex = event.getActionIndex();
				final int pointerId = event.getPointerId(pointerIndex);

				if (pointerId == activePointerId)
				{
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastTouchX = event.getX(newPointerIndex);
					lastTouchY = event.getY(newPointerIndex);
					activePointerId = event.getPointerId(newPointerIndex);
				}

			}
			break;
			case MotionEvent.ACTION_CANCEL: {

				activePointerId = invalidPointer;
			}
			break;
			case MotionEvent.ACTION_UP: {

				activePointerId = invalidPointer;

				// Rapport d'action associe au geste
				if (introShowing == false)
				{

					// lastTouchX and lastTouchY hold the last ACTION_MOVE position, so a button
					// acts only if the finger is still on it at release.
					if ( buttonTouched == true && backTouched == true && backButton.contains(lastTouchX, lastTouchY) == true)
					{
						// Retour a la mise en page
						backButton.deactivate();

						PApplet.a1("BigImages : Back !");
						setResult(2005);
						finish();
					}
					else if ( buttonTouched == true && infoTouched == true && infoButton.contains(lastTouchX, lastTouchY) == true)
					{
						PApplet.a1("BigImages : Info !");
						// Affichage de l'information

						infoVisible = infoButton.isActive();

						// Mise a jour du moment d'affichage de l'information lorsqu'on n'est pas en mode Réalité Augmentée
						if (running == false && infoVisible == true)
						{
							infoStartTime = w0();
						}

					}
					else if ( buttonTouched == true && cameraTouched == true && cameraButton.contains(lastTouchX, lastTouchY) == true)
					{
						// Clic sur le bouton de mode photo
						PApplet.a1("BigImages : Camera !");
						cameraMode = cameraButton.isActive();

						needsRedraw = true;

						// Entering camera mode snaps to cameraScale. Leaving it keeps the current
						// scale clamped to the zoom range and re-clamps the position, which camera
						// mode never clamps.
						scale = cameraMode ? this.cameraScale : Math.max(this.minScale, Math.min(this.scale, this.maxScale));
						this.imageSize[0] = U0(scale * backgroundImage.k);
						this.imageSize[1] = U0(scale * backgroundImage.l);


						if (cameraMode == false) clampImagePosition();

						refreshOffscreen();

						needsRedraw = true;

					}
					else if ( buttonTouched == true && radioTouched == true)
					{
						int rv = radioButtons.indexAt(lastTouchX, lastTouchY);

						if(rv >= 0)
						{
							PApplet.a1("BigImages : Radio " + rv + " !");
							// Remplacer l'image reconstituee
							foregroundImage.r();
							j.u1(foregroundImage);
							foregroundImage = loadImageNC(foregroundImages[rv]);
							currentIndication = foregroundIndications[rv];

							transparencySlider.setIndications(currentIndication, backgroundIndication);

							radioButtons.select(rv);

							needsRedraw = true;
						}
					}
					else if ( buttonTouched == true && virtualTouched == true)
					{
						// Clic sur le bouton de mode virtuel
						if ( virtualButton.contains(lastTouchX, lastTouchY) == true)
						{
							running = true;
							this.calibrating = false;

							this.virtualButton.disable();
							this.augmentedButton.disable();
							this.transparencySlider.enable();
							this.radioButtons.enable();

							this.infoButton.deactivate();
							this.infoVisible = infoButton.isActive();

							// Supprimer l'image de présentation
							this.maskImage.release();
							this.virtualButton.release();
							this.augmentedButton.release();

							needsRedraw = true;

						}
						else
						{
							virtualButton.deactivate();
						}
					}
					else if ( buttonTouched == true && augmentedTouched == true)
					{
						// A release before calibrationDelay cancels calibration. The countdown
						// stops and the partly averaged orientation is discarded, so the next
						// press averages from 0.
						if( (w0() - pressStartTime) < calibrationDelay)
						{
							// Appui trop court : annulation de la calibration
							countdownActive = false;
							pressStartTime = 0;

							smoothedAzimuth = 0;
							smoothedPitch = 0;
							smoothedRoll = 0;
						}
						else
						{
							// Passage en mode Réalité Augmentée calibre

							running = true;
							this.calibrating = true;

							this.virtualButton.disable();
							this.augmentedButton.disable();
							this.transparencySlider.enable();
							this.radioButtons.enable();

							this.infoButton.deactivate();
							this.infoVisible = infoButton.isActive();

							this.cameraButton.enable();

							this.cameraButton.activate();
							this.cameraMode = this.cameraButton.isActive();

							// Calibrated mode starts in camera mode at cameraScale. The smoothed
							// orientation is kept as the reference that drawAugmentedView
							// subtracts.
							scale = cameraScale;
							this.imageSize[0] = U0(scale * backgroundImage.k);
							this.imageSize[1] = U0(scale * backgroundImage.l);

							// Supprimer l'image de présentation
							this.maskImage.release();
							this.virtualButton.release();
							this.augmentedButton.release();

							PApplet.a1("BigImages : Calibration : azimut = " + smoothedAzimuth + "   pitch = " + smoothedPitch + "   roll = " + smoothedRoll);

							// Demande de rafraichissement
							needsRedraw = true;
						}
					}
					else if (buttonTouched == true && zoomTouched == true)
					{
						// Fin de geste de zoom via un simple bouton
						zoomButton.deactivate();
					}
					else if (buttonTouched == true && unzoomTouched == true)
					{
						unzoomButton.deactivate();
					}
				}

				// Fin de geste general

				backTouched = false;
				infoTouched = false;
				sliderTouched = false;
				radioTouched = false;
				buttonTouched = false;
				cameraTouched = false;
				augmentedTouched = false;
				virtualTouched = false;
				zoomTouched = false;
				unzoomTouched = false;
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				// Find the index of the active pointer and fetch its
				// position
				final int pointerIndex = event.findPointerIndex(activePointerId);

				final float x = event.getX(pointerIndex);
				final float y = event.getY(pointerIndex);

				// Calculate the distance moved
				final float dx = x - lastTouchX;
				final float dy = y - lastTouchY;

				// Mise a jour de la position initiale
				lastTouchX = x;
				lastTouchY = y;

				if ( sliderTouched == true)
				{
					// Changement de la transparence du slider circulaire
					transparencySlider.move((dx - dy) / S0(l));
				}
				else if (backTouched == true)
				{
					// Désactivation du bouton en cas de sortie de zone d'action
					if(backButton.contains(x, y) == true)
					{
						backButton.activate();
					}
					else
					{
						backButton.deactivate();
					}

				}
				else if (augmentedTouched)
				{
					// Désactivation du bouton en cas de sortie de zone d'action
					if(augmentedButton.contains(x, y) == true)
					{
						augmentedButton.activate();
					}
					else
					{
						augmentedButton.deactivate();
					}

				}
				else if (infoTouched)
				{
					// Désactivation du bouton en cas de sortie de zone d'action
					if(infoButton.contains(x, y) == false)
					{
						infoButton.toggle();
					}
				}
				else if (cameraTouched)
				{
					// Désactivation du bouton en cas de sortie de zone d'action
					if(cameraButton.contains(x, y) == false)
					{
						cameraButton.toggle();
					}
				}
				else if( buttonTouched == false && infoVisible == false && introShowing == false && this.cameraMode == false )
				{
					// Deplacement de l'image
					this.imagePosition[0] += dx;
					this.imagePosition[1] += dy;

					clampImagePosition();
				}
				else if(zoomTouched)
				{
					if(zoomButton.contains(x, y) == true)
					{
						zoomButton.activate();
					}
					else
					{
						zoomButton.deactivate();
					}
				}
				else if(unzoomTouched)
				{
					if(unzoomButton.contains(x, y) == true)
					{
						unzoomButton.activate();
					}
					else
					{
						unzoomButton.deactivate();
					}
				}
			}
			break;
		}


		// The event is also passed to the superclass y1 after the local handling, and this method
		// always returns true.
		super.y1(event);

		// Return
		return true;

	}




	//================================================= //
	//== Classes auxiliaires                          == //
	//================================================= //

	// Rangee de boutons radio

	public class RadioButtons
	{
		public f.a.b_2 font;				// Police des indications
		public TextLabel[] labels;			// Indications des boutons
		public int onColor;					// Couleur de l'indication selectionnee
		public int offColor;				// Couleur des autres indications
		public int count;					// Nombre de boutons
		public Button2[] buttons;
		public int[][] labelPositions;		// Positions des indications
		public int selected;				// Indice du bouton selectionne
		public boolean enabled;

		public RadioButtons(int buttonCount, String imageName, float radius, int activeColor, int idleColor, float posX, float posY, String alignName, float spacingX, float spacingY, float scaleFactor)
		{
			count = buttonCount;
			buttons = new Button2[buttonCount];
			labelPositions = new int[buttonCount][2];

			for (int i = 0; i < count; i++)
			{
				// Repartition des boutons autour de la position centrale
				float buttonX = posX + (S0(i) - (S0(count) - 1.0F) * 0.5F) * spacingX;
				float buttonY = posY + (S0(i) - (S0(count) - 1.0F) * 0.5F) * spacingY;
				buttons[i] = new Button2(imageName, radius, activeColor, idleColor, buttonX, buttonY, alignName, scaleFactor);
			}

			selected = 0;
			enabled = true;
		}

		public void release()
		{
			if (buttons != null)
			{
				for (int i = count - 1; i >= 0; i--)
				{
					buttons[i].release();
				}
				buttons = null;
			}
		}

		public void draw()
		{
			if (enabled)
			{
				for (int i = 0; i < count; i++)
				{
					buttons[i].draw();
					// setIndications must have run before draw, because labels and font are set
					// only there.
					E1(font);
					D1(3, 3);

					if (i == selected)
					{
						V(onColor);
						labels[i].drawWithColor(onColor);
					}
					else
					{
						V(offColor);
						labels[i].drawWithColor(offColor);
					}
				}
			}
		}

		/**
		 * @return l'indice du bouton contenant le point, ou -1
		 */
		public int indexAt(float x, float y)
		{
			int index = -1;

			// A disabled row reports -1 for every point, so touches fall through to the next
			// control.
			if (enabled)
			{
				for (int i = 0; i < count; i++)
				{
					if (buttons[i].contains(x, y))
					{
						index = i;
						break;
					}
				}
			}

			return index;
		}

		public void select(int index)
		{
			// index must lie in 0 to count - 1. The previously selected button is turned off
			// before the new one is turned on.
			buttons[selected].deactivate();
			selected = index;
			buttons[index].activate();
		}

		public void enable()
		{
			enabled = true;
		}

		public void disable()
		{
			enabled = false;
		}

		public void setIndications(String[] texts, int indicationOnColor, int indicationOffColor, f.a.b_2 indicationFont, float posX, float posY, String alignName, float spacingX, float spacingY)
		{
			labels = new TextLabel[count];
			onColor = indicationOnColor;
			offColor = indicationOffColor;
			font = indicationFont;

			for (int i = 0; i < count; i++)
			{
				float labelX = (S0(i) - (S0(count) - 1.0F) * 0.5F) * spacingX + posX;
				float labelY = (S0(i) - (S0(count) - 1.0F) * 0.5F) * spacingY + posY;

				// CENTER offsets are measured from the middle in units of the smaller of k and l;
				// the corner modes take fractions of k and l from that corner. An unknown name
				// leaves the position at 0, 0.
				if( alignName.equals("CENTER") )
				{
					int minBoundary = (k<l ? k : l);

					labelPositions[i][0] = U0( k*0.5f + labelX * minBoundary );
					labelPositions[i][1] = U0( l*0.5f + labelY * minBoundary );
				}
				else if( alignName.equals("TOP_LEFT") )
				{
					labelPositions[i][0] = U0(labelX * k);
					labelPositions[i][1] = U0(labelY * l);
				}
				else if( alignName.equals("TOP_RIGHT") )
				{
					labelPositions[i][0] = U0((1f-labelX) * k);
					labelPositions[i][1] = U0(labelY * l);
				}
				else if( alignName.equals("BOTTOM_LEFT") )
				{
					labelPositions[i][0] = U0(labelX * k);
					labelPositions[i][1] = U0((1f-labelY) * l);
				}
				else if( alignName.equals("BOTTOM_RIGHT") )
				{
					labelPositions[i][0] = U0((1f-labelX) * k);
					labelPositions[i][1] = U0((1f-labelY) * l);
				}
				else if( alignName.equals("BOTTOM_CENTER") )
				{
					labelPositions[i][0] = U0((labelX + 0.5f) * k);
					labelPositions[i][1] = U0((1f-labelY) * l);
				}

				labels[i] = new TextLabel(labelPositions[i][0], labelPositions[i][1], texts[i]);
			}

			enabled = true;
		}
	}

	// Classe des glissieres circulaires

	public class CircularSlider
	{
		public String trackImageName, handleImageName;

		// Images du fond et de la poignee

		public f.a.e_2 trackImage, handleImage;

		public int[] position = new int[2];
		public float[] anchor = new float[2];
		public float sliderScale = 1; // echelle du slider

		// Position du centre du slider et des indications

		public int[] center = new int[2];
		public int[] startTextPosition = new int[2];
		public int[] stopTextPosition = new int[2];

		public boolean loaded, enabled, indicationsVisible = false;

		// Indications

		public TextLabel startLabel, stopLabel;

		// Parametres du chemin
		public float startAngle, stopAngle, angle;	// Bornes du cercle (valeur mini et valeur maxi) et angle de la poignee (valeur courante)
		public int radius;			// Rayon du slider
		public int thickness;			// Epaisseur de ligne du slider
		public int backgroundColor, frontColor;		// Couleurs du slider : couleur de fond, couleur de premier plan

		public f.a.b_2 font;			// Police des indications

		/**
		 * Constructeur
		 */

		public CircularSlider( String backgroundName, String handleName, float posX, float posY, String alignName, float scaleFactor)
		{
			this.trackImageName = backgroundName;
			this.handleImageName = handleName;

			this.loaded = false;

			// Lecture de la position

			if( alignName.equals("CENTER") )
			{
				position[0] = U0( k*0.5f + posX * (k<l ? k : l) );
				position[1] = U0( l*0.5f + posY * (k<l ? k : l) );

				anchor[0] = 0;
				anchor[1] = 0;
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				position[0] = U0( (posX * k) );
				position[1] = U0( (posY * l) );

				anchor[0] = 0.5f;
				anchor[1] = 0.5f;
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				position[0] = U0( ((1f-posX) * k) );
				position[1] = U0( (posY * l) );

				anchor[0] = -0.5f;
				anchor[1] = 0.5f;
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				position[0] = U0(posX * k);
				position[1] = U0((1f-posY) * l);

				anchor[0] = 0.5f;
				anchor[1] = -0.5f;
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				position[0] = U0((1f-posX) * k);
				position[1] = U0((1f-posY) * l);

				anchor[0] = -0.5f;
				anchor[1] = -0.5f;
			}

			sliderScale = scaleFactor;

			enabled = true;

			PApplet.a1("BigImages : slider : (" + position[0] + ", " + position[1] + ")");
		}

		/**
		 * Destructeur / liberateur de ressources
		 */

		public void release()
		{
			if (trackImage != null){
				j.u1(trackImage);
				trackImage.r();
				trackImage = null;
			}

			if (handleImage != null){
				j.u1(handleImage);
				handleImage.r();
				handleImage = null;
			}
		}

		/**
		 * Fonction d'affichage du slider
		 */

		public void draw()
		{
			if ( enabled )
			{
				j0(3);

				// Chargement paresseux
				load();

				// Fond du slider
				if ( trackImage != null )
				{
					// anchor moves the draw point by half the scaled image size. TOP_LEFT's 0.5,
					// 0.5 shifts it right and down; CENTER's 0, 0 leaves it at position.
					i0(trackImage, position[0] + anchor[0] * sliderScale * trackImage.k, anchor[1] * sliderScale * trackImage.l + position[1], sliderScale * trackImage.k, sliderScale * trackImage.l);
				}

				// Anneau du curseur
				Q0();

				u1(backgroundColor);
				v1(thickness);

				l(this.center[0], this.center[1], radius<<1, radius<<1, PApplet.d1(startAngle), PApplet.d1(stopAngle));
				u1(frontColor);
				v1(thickness*0.8f);

				l(this.center[0], this.center[1], radius<<1, radius<<1, PApplet.d1(startAngle), PApplet.d1(angle));

				// Poignee
				if (handleImage != null)
				{
					i0(handleImage, radius * PApplet.u( PApplet.d1(angle) ) + this.center[0], radius * PApplet.k1( PApplet.d1(angle) ) + this.center[1], handleImage.k * sliderScale, sliderScale * handleImage.l);
				}

				// Texte de l'indication de debut et de fin
				if (indicationsVisible)
				{
					V(backgroundColor);
					E1(font);
					D1(3, 3);
					startLabel.drawWithColor(backgroundColor);
					stopLabel.drawWithColor(backgroundColor);
				}

			}
		}

		/**
		 * Function for measuring the value of the slider.
		 *
		 * @return an int value from 0 to 255.
		 */
		public int alphaValue()
		{
			return U0(value() * 255f);
		}

		/**
		 * Function for measuring the value of the slider.
		 *
		 * @return a float value from 0.0 to 1.0.
		 */
		public float value()
		{
			// This is the share of the arc covered: 0 at startAngle, 1 at stopAngle, so the two
			// angles must differ. With 0 and 180 and the handle at 45, value is 0.25 and
			// alphaValue gets 63.75 before U0.
			return (angle - startAngle) / (stopAngle - startAngle);
		}

		/**
		 * Routine qui determine selon les coordonnees du point en argument si
		 * l'evenement tactile a interagi avec la zone dediee au slider
		 *
		 * @param x : absisse du point
		 * @param y : ordonnee du point
		 * @return vrai si le point appartient à la surface du slider
		 */
		public boolean contains(float x, float y)
		{
			// The hit test compares squared distance with (radius + thickness) squared, giving a
			// disc around the path centre. A disabled slider never contains a point.
			if (enabled && ((center[0]-x)*(center[0]-x) + (center[1]-y)*(center[1]-y)) < (radius+thickness)*(radius+thickness))
				return true;

			return false;
		}

		/**
		 * Function which loads resources if they aren't explicitely available
		 */
		public void load()
		{
			// Images are loaded on the first draw and never retried, even when loadImageLF gives
			// null.
			if (!loaded)
			{
				trackImage = loadImageLF(trackImageName);
				handleImage = loadImageLF(handleImageName);

				loaded = true;
			}
		}

		/**
		 * Activation du slider
		 */

		public void enable()
		{
			enabled = true;
		}

		/**
		 * Stopping Slider
		 */

		public void disable() {
			enabled = false;
		}

		/**
		 * Deplacement de la poignee a partir de sa position actuelle
		 * @param movement : deplacement relatif a la hauteur de l'ecran
		 */

		public void move(float movement)
		{
			// The move is a fraction of the whole arc and the result is clamped to it, so drags
			// past either end stay at that end.
			angle = angle + movement * (stopAngle - startAngle);
			if (angle < startAngle)
				angle = startAngle;
			else if (angle > stopAngle)
				angle = stopAngle;
		}

		/**
		 * Changement de police
		 *
		 * @param fontIndication : police des indications
		 */

		public void setFont(f.a.b_2 fontIndication)
		{
			font = fontIndication;
		}

		/**
		 * Routine de placement des indications
		 * @param posStartX : absisse du texte de l'indication de demarrage (portee de 0 à 1, à multiplier par la dimension pertinente de l'ecran)
		 * @param posStartY : ordonnee du texte de l'indication de demarrage (portee de 0 à 1, à multiplier par la dimension pertinente de l'ecran)
		 * @param posStopX : absisse du texte de l'indication d'arrêt (portee de 0 à 1, à multiplier par la dimension pertinente de l'ecran)
		 * @param posStopY : ordonnee du texte de l'indication d'arrêt (portee de 0 à 1, à multiplier par la dimension pertinente de l'ecran)
		 * @param alignName : mode d'alignement des coordonnees
		 */

		public void setIndicationPositions(float posStartX, float posStartY, float posStopX, float posStopY, String alignName)
		{
			int minBoundary = (k<l ? k : l);

			if( alignName.equals("CENTER") )
			{
				// Texte d'indication de debut

				startTextPosition[0] = U0( k*0.5f + posStartX * minBoundary );
				startTextPosition[1] = U0( l*0.5f + posStartY * minBoundary );

				// Texte d'indication de fin

				stopTextPosition[0] = U0( k*0.5f + posStopX * minBoundary );
				stopTextPosition[1] = U0( l*0.5f + posStopY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				startTextPosition[0] = U0(posStartX * k);
				startTextPosition[1] = U0(posStartY * l);

				stopTextPosition[0] = U0(posStopX * k);
				stopTextPosition[1] = U0(posStopY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				startTextPosition[0] = U0((1f-posStartX) * k);
				startTextPosition[1] = U0(posStartY * l);

				stopTextPosition[0] = U0((1f-posStopX) * k);
				stopTextPosition[1] = U0(posStopY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				startTextPosition[0] = U0(posStartX * k);
				startTextPosition[1] = U0((1f-posStartY) * l);

				stopTextPosition[0] = U0(posStopX * k);
				stopTextPosition[1] = U0((1f-posStopY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				startTextPosition[0] = U0((1f-posStartX) * k);
				startTextPosition[1] = U0((1f-posStartY) * l);

				stopTextPosition[0] = U0((1f-posStopX) * k);
				stopTextPosition[1] = U0((1f-posStopY) * l);
			}

			PApplet.a1("BigImages : positions indications :    min : (" + startTextPosition[0] + ", " + startTextPosition[1] + ")    max : (" + stopTextPosition[0] + ", " + stopTextPosition[1] + ")"  );

			indicationsVisible = true;
		}

		/**
		 * Creation des indications
		 *
		 * @param startText : texte de l'indication de demarrage
		 * @param stopText : texte de l'indication d'arret
		 */
		public void setIndications(String startText, String stopText)
		{
			startLabel = new TextLabel(startTextPosition[0], startTextPosition[1], startText);
			stopLabel = new TextLabel(stopTextPosition[0], stopTextPosition[1], stopText);
		}

		/**
		 * Routine d'initialisation de la glissiere
		 *
		 * @param posX : Position horizontale du centre
		 * @param posY : Position verticale du centre
		 * @param sliderRadius : Rayon du slider (portee de 0 à 1, à multiplier par la plus petite dimension de l'ecran)
		 * @param alignName : Parametre de la position
		 * @param pathBackgroundColor : Couleur de fond du chemin
		 * @param pathFrontColor : Couleur de premier plan du chemin
		 * @param pathThickness : Epaisseur du slider (portee de 0 à 1, à multiplier par la plus petite dimension de l'ecran)
		 * @param pathStartAngle : Angle de départ du slider (en degres)
		 * @param pathStopAngle : Angle d'arrivee du slider (en degres)
		 */
		public void setPath(float posX, float posY, float sliderRadius, String alignName, int pathBackgroundColor, int pathFrontColor, float pathThickness, float pathStartAngle, float pathStopAngle)
		{
			this.startAngle = pathStartAngle;
			this.stopAngle = pathStopAngle;

			this.angle = pathStartAngle;

			int minBoundary = (k<l ? k : l);

			// Position du centre du slider

			if( alignName.equals("CENTER") )
			{
				center[0] = U0( k*0.5f + posX * minBoundary );
				center[1] = U0( l*0.5f + posY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				center[0] = U0(posX * k);
				center[1] = U0(posY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				center[0] = U0((1f-posX) * k);
				center[1] = U0(posY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				center[0] = U0(posX * k);
				center[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				center[0] = U0((1f-posX) * k);
				center[1] = U0((1f-posY) * l);
			}

			// Dimension du slider

			radius = U0(sliderRadius * minBoundary);

			// Epaisseur de ligne

			thickness = U0(pathThickness * minBoundary);

			// Couleurs

			backgroundColor = pathBackgroundColor;
			frontColor = pathFrontColor;

			PApplet.a1("BigImages : centre : (" + center[0] + ", " + center[1] + ")   rayon : " + radius + "   angles : (" + startAngle + "°, " + stopAngle + "°)");
		}

		/**
		 * Placement du slider
		 *
		 * @param valueRatio : valeur strictement comprise entre 0 et 1
		 */
		public void setValue(float valueRatio)
		{
			// 0 and 1 are ignored and leave angle unchanged. setValue(0) after setPath relies on
			// setPath having already put angle at startAngle.
			if(valueRatio > 0f && valueRatio < 1f)
				angle = startAngle + valueRatio * (stopAngle - startAngle);
		}
	}


	// Etiquette de texte

	public class TextLabel
	{
		public int[] position = new int[2];

		public float labelScale = 1.0F;

		public String text;

		/**
		 * Constructeur
		 *
		 * @param posX : Abscisse du label en pixels
		 * @param posY : Ordonnee du label en pixels
		 * @param labelText : Texte du label
		 */

		public TextLabel(float posX, float posY, String labelText)
		{
			// Case-insensitive <br>, <br/> and <br />, with any spaces before the closing, become
			// newlines.
			text = labelText.replaceAll(lineBreakPattern, lineBreakReplacement);

			position[0] = U0(posX);
			position[1] = U0(posY);
		}

		public TextLabel(f.b.b_2 textJson, boolean portrait, float scale)
		{
			f.b.a_2 offset = null;
			String textOffsetName;

			f.b.a_2 labelPosition;

			if (portrait == true)
			{
				labelPosition = textJson.g("position portrait");

				textOffsetName = "text offset portrait";
				if (textJson.j("text offset portrait") )
				{
					offset = textJson.g(textOffsetName);
				}
			}
			else
			{
				labelPosition = textJson.g("position landscape");

				textOffsetName = "text offset landscape";
				if (textJson.j("text offset landscape") )
				{
					offset = textJson.g(textOffsetName);
				}
			}

			// Etiquette
			float buttonX = labelPosition.e(0);
			float buttonY = labelPosition.e(1);

			if (offset != null)
			{
				buttonX += offset.e(0);
				buttonY += offset.e(1);
			}

			// Texte, traduit si possible
			text = textJson.i("text").replaceAll(lineBreakPattern, lineBreakReplacement);
			// Translations are looked up with the text after line-break replacement, so keys must
			// contain newlines rather than <br>. translations must not be null, so the "keys"
			// extra is required.
			if (translations.containsKey(text))
			{
				text = translations.get(text).replaceAll(lineBreakPattern, lineBreakReplacement);
			}


			// Alignement
			String alignName = textJson.i("position align");

			if( alignName.equals("CENTER") )
			{
				int minBoundary = (k<l ? k : l);

				// Lecture de la position
				position[0] = U0( k*0.5f + buttonX * minBoundary );
				position[1] = U0( l*0.5f + buttonY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				position[0] = U0(buttonX * k);
				position[1] = U0(buttonY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				position[0] = U0((1f-buttonX) * k);
				position[1] = U0(buttonY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				position[0] = U0(buttonX * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				position[0] = U0((1f-buttonX) * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("BOTTOM_CENTER") )
			{
				position[0] = U0((buttonX+0.5f) * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("TOP_CENTER") )
			{
				position[0] = U0((buttonX+0.5f) * k);
				position[1] = U0(buttonY * l);
			}

			labelScale = scale;
		}

		public void draw()
		{
			D1(3, 3);
			H1(255);
			C1(text, position[0], position[1]);
		}

		public void drawWithColor(int color)
		{
			D1(3, 3);
			H1(255);
			V(color);
			C1(text, position[0], position[1]);
		}
	}

	// Sprite image

	public class ImageSprite
	{
		public f.a.e_2 image;						// Source de l'image

		public int[] position = new int[2];		// Position (selon les coordonnees ecran)

		public float imageScale = 1f;				// Facteur d'echelle

		public int loadingMode = 1;				// Mode de chargement (0 : ncDir, 1 : lfDir)

		public String imageName;					// Nom du fichier source

		public boolean loaded;						// Statut de chargement

		/**
		 * Constructeur
		 * @param spriteJSON : Description JSON de l'image
		 * @param portrait : Indicateur d'orientation de l'ecran
		 * @param scale : Facteur d'echelle de l'image
		 */
		public ImageSprite( f.b.b_2 spriteJSON, boolean portrait, float scale)
		{
			// Position de l'image
			f.b.a_2 spritePosition = spriteJSON.g(portrait ? "position portrait" : "position landscape");

			float buttonX = spritePosition.e(0);
			float buttonY = spritePosition.e(1);

			this.imageName = spriteJSON.i("image");
			this.loaded = false;

			// Alignement
			String alignName = spriteJSON.i("position align");

			if( alignName.equals("CENTER") )
			{
				int minBoundary = (k<l ? k : l);

				// Lecture de la position
				position[0] = U0( k*0.5f + buttonX * minBoundary );
				position[1] = U0( l*0.5f + buttonY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				position[0] = U0(buttonX * k);
				position[1] = U0(buttonY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				position[0] = U0((1f-buttonX) * k);
				position[1] = U0(buttonY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				position[0] = U0(buttonX * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				position[0] = U0((1f-buttonX) * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("BOTTOM_CENTER") )
			{
				position[0] = U0((buttonX+0.5f) * k);
				position[1] = U0((1f-buttonY) * l);
			}
			else if( alignName.equals("TOP_CENTER") )
			{
				position[0] = U0((buttonX+0.5f) * k);
				position[1] = U0(buttonY * l);
			}

			// Echelle
			this.imageScale = scale;
		}

		/**
		 * Constructeur
		 *
		 * @param name : Nom du fichier d'image
		 * @param posX : Absisse du centre de l'image
		 * @param posY : Ordonnee du centre de l'image
		 * @param alignName : Mode d'alignement de l'image
		 * @param mode : Mode de chargement de l'image
		 */

		public ImageSprite(String name, float posX, float posY, String alignName, int mode)
		{
			imageName = name;

			setLoadingMode(mode);

			load();

			// Echelle adaptee a la largeur de l'ecran
			imageScale = S0(k) / S0(this.image.k);

			if( alignName.equals("CENTER") )
			{
				int minBoundary = (k<l ? k : l);

				// Lecture de la position
				position[0] = U0( k*0.5f + posX * minBoundary );
				position[1] = U0( l*0.5f + posY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				position[0] = U0(posX * k);
				position[1] = U0(posY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				position[0] = U0((1f-posX) * k);
				position[1] = U0(posY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				position[0] = U0(posX * k);
				position[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				position[0] = U0((1f-posX) * k);
				position[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("BOTTOM_CENTER") )
			{
				position[0] = U0((posX+0.5f) * k);
				position[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("TOP_CENTER") )
			{
				position[0] = U0((posX+0.5f) * k);
				position[1] = U0(posY * l);
			}
		}

		/**
		 * Destructeur et liberateur de ressources
		 */
		public void release()
		{
			if (image != null){
				j.u1(image);
				image.r();
				image = null;
			}
		}

		/**
		 * Fonction d'affichage de l'image
		 */
		public void draw()
		{
			j0(3);

			// Chargement paresseux
			load();

			if ( image != null )
			{
				// Dessin de l'image
				i0(image, position[0], position[1], imageScale * image.k, imageScale * image.l);
			}
		}

		/**
		 * @return le facteur d'echelle de l'image
		 */
		public float getScale()
		{
			return imageScale;
		}

		/**
		 * Function which loads resources if they aren't explicitely available
		 */
		public void load()
		{
			if (!loaded)
			{
				image = loadImageByMode(imageName, loadingMode);
				loaded = true;
			}
		}

		/**
		 * Modification du mode de chargement
		 */

		public void setLoadingMode(int mode)
		{
			loadingMode = mode;
		}
	}

	// Boutons

	public class Button2
	{
		public f.a.e_2 image;			// Instance d'image

		public int[] position = new int[2];// Position de l'image

		public boolean active = false; // Etat du bouton (Actif/Inactif)

		public boolean enabled = true; // Disponibilite du bouton

		public float scaleFactor = 1;				// Facteur d'echelle

		public String imageName;			// Nom du fichier d'image

		public boolean loaded;					// Statut de chargement

		public float diameter;				// Diametre exterieur

		public int activeColor;					// Couleur d'activation (avec alpha)
		public int idleColor;					// Couleur de desactivation (avec alpha)

		public Button2(String name, float radius, int onColor, int offColor, float posX, float posY, String alignName, float scale)
		{
			this.imageName = name;
			this.loaded = false;

			if( alignName.equals("CENTER") )
			{
				int minBoundary = (k<l ? k : l);

				// Lecture de la position
				position[0] = U0( k*0.5f + posX * minBoundary );
				position[1] = U0( l*0.5f + posY * minBoundary );
			}
			else if( alignName.equals("TOP_LEFT") )
			{
				position[0] = U0(posX * k);
				position[1] = U0(posY * l);
			}
			else if( alignName.equals("TOP_RIGHT") )
			{
				position[0] = U0((1f-posX) * k);
				position[1] = U0(posY * l);
			}
			else if( alignName.equals("BOTTOM_LEFT") )
			{
				position[0] = U0(posX * k);
				position[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("BOTTOM_RIGHT") )
			{
				position[0] = U0((1f-posX) * k);
				position[1] = U0((1f-posY) * l);
			}
			else if( alignName.equals("BOTTOM_CENTER") )
			{
				position[0] = U0((posX+0.5f) * k);
				position[1] = U0((1f-posY) * l);
			}

			active = false;

			scaleFactor = scale;
			// radius comes from the layout and is multiplied by the scale factor: radius 40 at
			// scale 1.5 gives a disc 120 across.
			diameter = radius * 2f * scaleFactor;
			activeColor = onColor;
			idleColor = offColor;

			enabled = true;
		}

		public void release()
		{
			if (image != null){
				j.u1(image);
				image.r();
				image = null;
			}
		}

		public void draw()
		{
			// Affichage du bouton
			if ( enabled )
			{
				j0(3);

				// Chargement paresseux
				load();

				R0();

				V( ( active ? activeColor : idleColor) );
				M(position[0], position[1], diameter, diameter);

				if ( image != null ){
					i0(image, position[0], position[1], scaleFactor * image.k, scaleFactor * image.l);
				}
			}
		}

		public boolean isActive()
		{
			return active;
		}

		/**
		 * Indique si le point est dans la zone du bouton
		 *
		 * @param x : abscisse du point intrant
		 * @param y : ordonnee du point intrant
		 */
		public boolean contains(float x, float y)
		{
			// The hit disc uses the full diameter as its radius, twice the radius of the disc
			// drawn. Disabled buttons never contain a point.
			if (enabled && (((position[0]-x)*(position[0]-x) + (position[1]-y)*(position[1]-y)) < diameter*diameter))
				return true;

			return false;
		}

		public void load()
		{
			if (!loaded)
			{
				// A null or empty name gives a button with only the coloured disc. loaded is set
				// either way, so loading is tried once.
				if ( imageName != null && imageName.length() > 0 )
					b(imageName);

				loaded = true;
			}
		}

		private void b(String name)
		{
			image = loadImageLF(name);
		}

		public void enable()
		{
			enabled = true;
		}

		public void disable()
		{
			enabled = false;
		}

		public void deactivate()
		{
			active = false;
		}

		public void activate()
		{
			active = true;
		}

		public void toggle()
		{
			active = !active;
		}
	}


	//=========================================================//
	// Gestion du zoom a deux doigts
	//==========================================================//

	public class ScaleListener
	extends
	ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Pas de zoom pendant l'information, la presentation ou le mode camera
			if (!infoVisible && !introShowing && !cameraMode)
			{
				float scaleFactor = detector.getScaleFactor();
				scale *= scaleFactor;

				scale = Math.max(minScale, Math.min(scale, maxScale));
				PApplet.a1("BigImages : Facteur d'échelle : " + scale);

				imageSize[0] = U0(scale * backgroundImage.k);
				imageSize[1] = U0(scale * backgroundImage.l);


				// Ajustement de la position de l'image autour du point focal
				imagePosition[0] = U0(imagePosition[0]*scaleFactor + (detector.getFocusX() * (1f-scaleFactor)));
				imagePosition[1] = U0(scaleFactor*imagePosition[1] + ((1f-scaleFactor) * detector.getFocusY()));

				clampImagePosition();
			}

			// Returning true makes the detector measure the next factor from this event, which is
			// why scale is multiplied by each factor in turn.
			return true;
		}
	}

}
