/*
 * Plays a frame animation over a camera picture and moves it across the screen as the device
 * turns, once the user has held a button long enough to calibrate the viewing direction. j1 reads
 * the intent extras and finishes with result 2005 when either JSON string is missing. It then
 * parses both strings: applyParams builds the mask and the FrameAnimation from the first, and
 * applyStep works through the second one stage per call. L runs every frame as a state machine
 * with three phases: loading (ring, layout, staged setup, first frame), intro (mask, buttons,
 * countdown) and augmented playback, which ends by setting a result and finishing. The sensor
 * callback g fills the orientation histories, and y1 turns touches into the button flags that
 * drawIntro and L read.
 */
package com.briravio.augmentedvideo;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import f.a.j;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import processing.core.PApplet;

/**
 * Display an animation of large images over the camera image, shifted by the device orientation.
 */
public class AnimatedBigImages extends PApplet implements f.d.b_2.e_2, f.d.a_2.a_3 {
    /**
     * Camera.
     * 	@invisible
     */
    public f.d.b_2 arView;

        //File and directory locations
    public String baseDir;
    /**
     * Each directory string is used as a plain prefix: the loaders join it directly to the file
     * name, so a value needs its own trailing separator, and a null directory means the name is
     * used as given. applyParams later appends the animation path to cacheDir.
     */
    public String cacheDir;
    public String lfDir;
    public String ncDir;

        //Sensor system
    public f.d.a_2 orientationSensor;

        //Sensor values
    public float azimuth;
    /**
     * Together with azimuth above, these hold the latest raw angles written by g; azimuth holds
     * the negated sensor value. drawIntro blends them into the smooth fields below while the
     * calibration button is held.
     */
    public float pitch;
    public float roll;
    /**
     * Calibration reference. Each intro frame during a hold blends it halfway toward the raw
     * angles, and an early release zeroes it. drawAugmented subtracts smoothYaw and smoothPitch
     * from the averaged angles, so whatever direction was held during calibration becomes the zero
     * point.
     */
    public float smoothYaw;
    public float smoothPitch;
    public float smoothRoll;

        //Screen setup
    public boolean portrait = false;
    /**
     * baseSize is l in portrait and k otherwise. scaledSize is baseSize divided by the camera
     * aspect ratio; it is computed at setup step 2, before drawBase is first called at step 8.
     */
    public int baseSize;
    public int scaledSize;

        //Animation
    public int frameCount = 0;
    /**
     * Replaced at setup step 2 by S0(arView.k) / S0(arView.l); the default is only a starting
     * value.
     */
    public float aspectRatio = 1.7777778f;

        //Parameters and layers
    public FrameAnimation frameAnimation;
    public f.b.b_2 parameters;
    /**
     * Length of the fading phase after an early release: drawIntro keeps fading while fadeStart +
     * fadeDelay is still ahead of w0().
     */
    public int fadeDelay = 999;
    public int fadeStart;
    /**
     * Empty unless it is set from the targetIFOI extra or, later and with priority, from the 'next
     * poi id' parameter. A non-empty value makes the end of playback report RESULT_OK with the POI
     * extras instead of 2005.
     */
    public String targetIfoi;
    /**
     * Reference point for the sweep in drawRing and for the 1500 wait in L before loading ends; j1
     * sets it.
     */
    public long animationStart;
    public boolean animationDone = false;
    public boolean fading = false;
    /**
     * L advances it by one per playback frame and the replay button resets it to 0. With loop off,
     * reaching count ends the activity.
     */
    public int frameIndex = 0;
    public boolean isAnimated = false;
    /**
     * Read from the parameters and subtracted in drawAugmented. The animation is therefore centred
     * when the device points maskBearing and maskPitch away from the calibrated direction, not at
     * the calibrated direction itself.
     */
    public float maskBearing = 0.0f;
    public float maskPitch = 0.0f;
    /**
     * Copied in applyParams from the mask image's width-fitting scale. It then sizes the intro
     * image and the countdown radius, stroke, position and font, so these follow the mask's fit to
     * k.
     */
    public float maskScale;
    public boolean loop = false;
    public boolean customMaskColor = false;

        //Timing
    public long startMillis = 0L;
    public long lastFrameTime;
    /**
     * How long the augmented button must be held; 'calibration delay' can override it. The
     * countdown arithmetic and the early-release test in y1 both compare against this value.
     */
    public int calibrationDelay = 4999;
    public int infoDelay = 7000;
    /**
     * w0() at the press of the augmented button. The remaining countdown is calibrationDelay -
     * w0() + touchStartTime.
     */
    public int touchStartTime;
    /**
     * Set when loading ends and again when the info button reopens the intro. drawIntro hides the
     * intro info once infoDelay has passed since this value.
     */
    public int stateTime;

        //Loading
    public int setupStep = 0;
    /**
     * Lets L render frame 0 exactly once before starting the 1500 wait.
     */
    public boolean firstFrameShown = false;
    /**
     * imageOffset is the centre of the drawn animation in screen coordinates and imageSize is its
     * drawn width and height. j1 allocates both; L, drawIntro, y1 and drawAugmented rewrite them.
     */
    public float[] imageOffset;
    public int[] imageSize;
    public boolean loading = true;

        //Rendering constants
    public final float halfRatio = 0.5f;

        //Image scaling and display
    public float baseScale;
    public float referenceScale;
    public float fitScale = 1.0f;
    public float fovScale = 1.0f;
    public float currentScale = 1.0f;
    public float maxFitScale = 2.0f;
    public boolean needsRedraw = true;
    public boolean layoutReady = false;
    /**
     * fovScale = horizontalFov / referenceFov is recomputed only when 'reference field of view' is
     * present. For example, 90 over 60 gives 1.5, which enlarges fitScale by that factor.
     */
    public float horizontalFov = 60.0f;
    public float referenceFov = 60.0f;
    /**
     * Screen shift per degree, computed as -S0(k) divided by a field of view. applyParams,
     * applyStep step 0 and setup step 4 in L each set it, and the value from the last of these
     * wins.
     */
    public float pixelsPerDegree;

        //Buttons
    public Button2 infoButton;
    public Button2 backButton;
    public Button2 nextButton;
    public Button2 replayButton;
    public Button2 augmentedButton;

        //Labels
    public TextOverlay infoLabel;
    public TextOverlay infoLabelPressed;
    public TextOverlay backLabel;
    public TextOverlay nextLabel;
    public TextOverlay replayLabel;
    public TextOverlay augmentedLabel;
    public TextOverlay augmentedLabelPressed;
    public TextOverlay introLabel;

        //Fonts
    public f.a.b_2 infoFont;
    public f.a.b_2 buttonFont;
    public f.a.b_2 countdownFont;
    public int infoColor;
    public int buttonTextColor;

        //Images
    public ImageOverlay maskImage;
    public ImageOverlay introImage;

        //Countdown
    public f.a.e_2 countdownImage;
    public int[] countdownPos;
    public int[] countdownOrigin;
    public int countdownStroke;
    public int countdownRadius;
    public int countdownColor;

        //POI IDs
    public String callingIfoi;
    public String points;

        //Intro state
    public boolean introVisible = true;
    public boolean augmentedTouched = false;
    public boolean augmentedHeld = false;
    public boolean touchOnWidget = false;
    public boolean backTouched = false;
    public boolean infoTouched = false;
    public boolean nextTouched = false;
    public boolean replayTouched = false;

        //Text substitution
    public HashMap<String,String> textSubstitutions;
    /**
     * Character set passed to loadFontChars for the countdown font, which only ever draws whole
     * seconds.
     */
    public char[] digits = new char[]{'0', '1', '2', '3', '4', '5', '6', '6', '7', '8', '9'};
    /**
     * Matches a case-insensitive '<br' with optional whitespace, closed by '>' or '/>'. After
     * replacement with lineBreak, 'A<BR />B' becomes 'A' and 'B' on two lines.
     */
    public String htmlBreakPattern = "(?i)<br\\p{javaSpaceChar}*(?:/>|>)";
    public String lineBreak = "\n";

        //Ring drawing
    public int ringBase;

        //Sensor history for averaging
    public float[] azimuthHistory = new float[10];
    /**
     * Sliding windows, together with azimuthHistory, of the last ten samples from g, newest at the
     * end; drawAugmented averages them to damp sensor noise. They start filled with zeros, so
     * early averages are pulled toward zero: a single sample of 50 averages to 5.
     */
    public float[] pitchHistory = new float[10];

        //Touch tracking
    public float touchX;
    public float touchY;
    /**
     * Sentinel for no tracked pointer. activePointer holds the id of the pointer whose coordinates
     * are copied into touchX and touchY.
     */
    public final int noPointer = -1;
    public int activePointer = -1;

        /**
         * Frame animation drawn into an offscreen buffer, with the next frames preloaded.
         */
        public class FrameAnimation {
            /**
             * Number of frames kept in memory.
             */
            public final int bufferSize = 5;

            /**
             * Relative path of the images of the animation.
             */
            public ArrayList<String> imagePaths;

            /**
             * Pixel shifts of the images of the animation.
             */
            public ArrayList<j> shifts;

            /**
             * Images of the animation. Look up by (frame number % buffer size). The animation is
             * indexed by frame number.
             */
            public f.a.e_2[] frames;

            /**
             * Number of images in the animation.
             */
            public int count;

            /**
             * Size of the graphics buffer that is the animation frame visible to the user.
             */
            public j size;

            /**
             * Frame numbers for which the animation has preloaded the images.
             */
            public int[] frameIndices;

            /**
             * Graphics buffer with the animation frame visible to the user.
             */
            public f.a.c_2 buffer;

            /**
             * Frame animation with relevant images preloaded.
             */
            public FrameAnimation(f.b.b_2 params) {
                // The model needs a 'size' pair and an 'images' array whose entries give 'image',
                // 'shift x' and 'shift y'. The order of the entries is the frame order.
                imagePaths = new ArrayList<String>();
                shifts = new ArrayList<j>();

                    //Create drawing buffer.
                f.b.a_2 sizeParam = params.g("size");
                size = new j(sizeParam.f(0), sizeParam.f(1));
                // showFrame recreates buffer at this size on every call, so the frame canvas stays
                // the same whatever the sizes of the individual images.
                buffer = C(U0(size.h), U0(size.i), "processing.core.PGraphicsAndroid2D");

                    //Create list of animation images with shift parameters.
                f.b.a_2 imageParam = params.g("images");
                count = imageParam.j();
                for (int i = 0; i < count; i++) {
                    f.b.b_2 imageShiftParam = imageParam.g(i);
                    imagePaths.add(imageShiftParam.i("image"));
                    shifts.add(new j(imageShiftParam.f("shift x"), imageShiftParam.f("shift y")));
                }

                    //Creates up to bufferSize frame buffers (can be more images in the animation).
                frames = new f.a.e_2[bufferSize];
                frameIndices = new int[bufferSize];
                frameIndices[0] = 0;
                frames[0] = loadCacheImage(imagePaths.get(0));

                // Frame 0 goes through loadCacheImage, while frames 1 to 4 go through
                // requestCacheImage. With fewer than five images, the remaining slots stay null
                // with index 0; only frame 0 maps to slot 0, so those slots are reloaded if ever
                // used.
                for (int i = 1; i < bufferSize && i < count; i++) {
                    frameIndices[i] = i;
                    frames[i] = requestCacheImage(imagePaths.get(i));
                }
            }

            /**
             * Draw a given frame of the animation into a new buffer.
             *
             * The image of the frame is drawn with its shift into the cleared buffer. If looping is
             * set, the frame index wraps around at the end of the animation.
             */
            public void showFrame(int index){
                    //Create new animation frame graphics buffer.
                buffer = null;
                // Because buffer is replaced here, readers such as drawAugmented must fetch
                // frameAnimation.buffer after this call, not before it.
                buffer = C(U0(size.h), U0(size.i), "processing.core.PGraphicsAndroid2D");

                // With loop on, index 12 in a 5-frame animation shows frame 2. With loop off the
                // index is used as it is and can pass the end.
                int frame = loop ? index % count : index;
                // Past the end, prepareFrames loads nothing because frame is not below count, and
                // the drawing below is skipped, leaving only a cleared buffer.
                prepareFrames(frame);

                    //Clear buffer and draw image.
                buffer.c0();
                buffer.Z(0, 0.0f);
                if(!isFinished(index)){
                    buffer.X0(3);
                    // The image is placed at the buffer centre plus its shift: a shift of (10, -5)
                    // in a 400 by 300 buffer gives (210, 145).
                    buffer.T0(frames[frame % bufferSize], shifts.get(frame).h + 0.5f * size.h, shifts.get(frame).i + 0.5f * size.i);
                }
                buffer.K0();
            }

            /**
             * Whether the animation has reached its end.
             */
            public boolean isFinished(int index){
                // Always false while loop is set, so a looping animation never finishes by itself.
                return !loop && index >= count;
            }

            /**
             * Prepare the current frame and anticipate next frames.
             */
            public void prepareFrames(int frame) {
                    //Load current frame if necessary.
                int bufferNumber = frame % bufferSize;
                // The frame < count guard keeps an index past the end from reading imagePaths.
                if (frameIndices[bufferNumber] != frame && frame < count) {
                    frameIndices[bufferNumber] = frame;
                    frames[bufferNumber] = loadCacheImage(imagePaths.get(frame));
                }

                    //Preload next images.
                for (int i = frame + 1; i < frame + bufferSize && i < count; i++) {
                    // For frame 7 with five slots, frames 8 to 11 are requested into slots 3, 4, 0
                    // and 1, while slot 2 holds frame 7 itself. Near the end, the i < count bound
                    // shortens the run.
                    int bufferNumb = i % bufferSize;
                    if (frameIndices[bufferNumb] != i) {
                        frameIndices[bufferNumb] = i;
                        frames[bufferNumb] = requestCacheImage(imagePaths.get(i));
                    }
                }
            }

            /**
             * Return the width of the animation.
             */
            public float getWidth(){
                return size.h;
            }

            /**
             * Return the height of the animation.
             */
            public float getHeight(){
                return size.i;
            }

        }

        //Listener that consumes pinch events.
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            /**
             * Returning true reports each scale step as handled; the scale factor itself is not
             * stored.
             */
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return true;
            }
        }

        /**
         * Created at setup step 4 and given every touch by y1, which checks it for null until
         * then.
         */
        public ScaleGestureDetector scaleDetector;

        /**
         * Image button with an optional image for the pressed state.
         */
        public class Button2 {
            public String imagePath;
            public int[] position;
            public boolean loaded;
            public f.a.e_2 image;
            public f.a.e_2 imageOn;
            public boolean pressed;
            public boolean enabled;
            public float scale;
            /**
             * Radius of the circular hit test, and the size passed for the disc drawn behind
             * buttons that have no pressed image.
             */
            public float hitRadius;
            /**
             * True only when 'image on' is present and non-empty. In that case draw swaps images
             * by pressed state instead of drawing the colour disc.
             */
            public boolean hasImageOn;
            public String imageOnPath;
            public int color;
            public int pressedColor;

            /**
             * params is the portrait or landscape block chosen by createButton, holding 'position'
             * and 'image'. alignment chooses how the relative x and y become pixels, and scale
             * multiplies the image size for both drawing and hit testing.
             */
            public Button2(f.b.b_2 params, String alignment, float scale) {
                position = new int[2];
                pressed = false;
                enabled = true;
                this.scale = 1f;

                    //Load position of the button.
                f.b.a_2 pos = params.g("position");
                float x = pos.e(0);
                float y = pos.e(1);

                    //Load paths to button images.
                imagePath = params.i("image");
                hasImageOn = false;
                if (params.j("image on")) {
                    imageOnPath = params.i("image on");
                    hasImageOn = imageOnPath != null && imageOnPath.length() > 0;
                }

                loaded = false;

                    //Get button position.
                if (alignment.equals("CENTER")) {
                    // CENTER measures x and y from the middle in units of the smaller of k and l.
                    // With k 1000, l 600 and x 0.1, the x position is 500 + 60 = 560 before U0.
                    int size = k < l ? k : l;
                    position[0] = U0(0.5f * k + x * size);
                    position[1] = U0(0.5f * l + y * size);
                } else if (alignment.equals("TOP_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0(y * l);
                } else if (alignment.equals("TOP_RIGHT")) {
                    // Right-anchored cases measure x inward from the right edge, so x 0.1 with k
                    // 1000 gives 900.
                    position[0] = U0((1f - x) * k);
                    position[1] = U0(y * l);
                } else if (alignment.equals("BOTTOM_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0((1.0f - y) * l);
                } else if (alignment.equals("BOTTOM_RIGHT")) {
                    position[0] = U0((1f - x) * k);
                    position[1] = U0((1f - y) * l);
                } else if (alignment.equals("BOTTOM_CENTER")) {
                    // The centred-edge cases offset by a fraction of k rather than of the smaller
                    // side, so x 0.1 with k 1000 gives 600. An alignment that matches none of
                    // these strings leaves position at 0, 0.
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0((1f - y) * l);
                } else if (alignment.equals("TOP_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0(y * l);
                }

                // The flags are set again after positioning, and scale takes the argument only
                // here.
                pressed = false;
                this.scale = scale;
                enabled = true;
            }

            /**
             * Remove the button image from the renderer cache.
             */
            public void dispose() {
                // Passes the main image to j.u1 and clears the reference, so a second call does
                // nothing.
                if (image != null) {
                    j.u1(image);
                    image = null;
                }
            }

            /**
             * Draw the button loading the images if necessary.
             */
            public void draw(){
                // A disabled button draws nothing, and hitTest reports no hit for it either, so
                // disable both hides and deactivates the button.
                if (enabled) {
                    j0(3);
                    loadImages();
                    R0();
                    // Without a pressed image, the pressed state shows only through the disc
                    // colour (pressedColor or color), drawn beneath the image.
                    if (!hasImageOn) {
                        V(pressed ? pressedColor : color);
                        M(position[0], position[1], hitRadius, hitRadius);
                        if (image != null) {
                            i0(image, position[0], position[1], image.k * scale, image.l * scale);
                        }
                    } else {
                        if (!pressed && image != null) {
                            i0(image, position[0], position[1], image.k * scale, image.l * scale);
                        }
                        // The pressed image is drawn with the width and height of image, so both
                        // states appear the same size on screen.
                        if (pressed && imageOn != null) {
                            i0(imageOn, position[0], position[1], image.k * scale, image.l * scale);
                        }
                    }
                }
            }

            /**
             * Dynamic loading of the button images. Called to draw the button.
             */
            public void loadImages() {
                // loaded is set even when a path is empty or a load returns null, so a failed load
                // is not retried on later frames.
                if (!loaded) {
                    if (imagePath != null && imagePath.length() > 0) {
                        image = loadLfImage(imagePath);
                    }
                    if (hasImageOn) {
                        if (imageOnPath != null && imageOnPath.length() > 0) {
                            imageOn = loadLfImage(imageOnPath);
                        }
                    }
                    loaded = true;
                }
            }

            /**
             * Enabling the button such that it is pressable and visible.
             */
            public void enable() {
                enabled = true;
            }

            /**
             * Disabling the button such that it is not pressable and not visible.
             */
            public void disable() {
                enabled = false;
            }

            /**
             * Returns whether the button is enabled.
             */
            public boolean isEnabled() {
                return enabled;
            }

            /**
             * Show the button as not pressed.
             */
            public void release() {
                pressed = false;
            }

            /**
             * Show the button as pressed.
             */
            public void press(){
                pressed = true;
            }

            public void setPressed(boolean pressed) {
                this.pressed = pressed;
            }

            /**
             * Returns whether the button is pressed.
             */
            public boolean isPressed() {
                return pressed;
            }

            /**
             * Flip pressed flag.
             */
            public void toggle() {
                pressed = !pressed;
            }

            /**
             * Width of the button.
             */
            public float getWidth() {
                if (image != null) {
                    return image.k * scale;
                } else {
                    return 0;
                }
            }

            /**
             * Height of the button.
             */
            public float getHeight() {
                if (image != null) {
                    return image.l * scale;
                } else {
                    return 0;
                }
            }


            /**
             * Checks if a point hits the button
             */
            public boolean hitTest(float x, float y) {
                // A hit is the union of a circle of hitRadius around position and the scaled image
                // rectangle centred on it. A disabled button, or one with no image and a zero
                // radius, reports no hit.
                boolean rect = false;
                boolean circ = false;

                    //Try circular hit test.
                if (enabled) {
                    // Squared distances are compared, so no square root is needed: a touch 3 and 4
                    // pixels away gives 25, which is inside a radius of 6 (36).
                    float dist = (position[0] - x) * (position[0] - x) + (position[1] - y) * (position[1] - y);
                    circ = dist < hitRadius * hitRadius;

                    float w = 0.5f * getWidth();
                    float h = 0.5f * getHeight();

                    // The strict comparisons exclude points lying exactly on an edge. An image of
                    // width 0 gives an empty rectangle.
                    rect = x > position[0] - w && x < position[0] + w && y > position[1] - h && y < position[1] + h;
                }

                return circ || rect;
            }
        }

        /**
         * Image positioned by relative coordinates.
         * 	@invisible
         */
        public class ImageOverlay {
            public int [] position;
            public float scale;
            public f.a.e_2 image;
            public String imagePath;
            public boolean loaded;
            /**
             * Chooses the directory in loadImageForKind: 0 is ncDir, 1 is lfDir, 2 is cacheDir.
             * Any other value yields a null image, which draw skips.
             */
            public int layer;

            /**
             * Load an image overlay from the parameters object.
             */
            public ImageOverlay(f.b.b_2 params, boolean portrait, float mscale) {
                position = new int[2];
                scale = 1;
                layer = 1;

                    //Get image position.
                f.b.b_2 imageName = params.h(portrait ? "portrait" : "landscape");
                // params holds a 'portrait' or 'landscape' block with 'position' and 'image', plus
                // 'position align' at the top level. Alignment follows the same rules as in
                // Button2.
                f.b.a_2 pos = imageName.g("position");
                float x =  pos.e(0);
                float y =  pos.e(1);

                    //Load the image path
                imagePath = imageName.i("image");
                this.loaded = false;

                String align = params.i("position align");
                if(align.equals("CENTER")) {
                    int size = k < l ? k : l;
                    position[0] = U0(0.5f * k + x * size);
                    position[1] = U0(0.5f * l + y * size);
                } else if(align.equals("TOP_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0(y * l);
                } else if(align.equals("TOP_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0(y * l);
                } else if(align.equals("BOTTOM_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("TOP_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0(y * l);
                }

                // mscale is taken as given. The image is loaded lazily, by ensureLoaded or on the
                // first draw.
                scale = mscale;
            }

            /**
             * Image overlay from an image path, a position and an alignment, scaled to the screen width.
             */
            public ImageOverlay(String imagePath, float x, float y, String align, int layer) {
                position = new int[2];
                scale = 1;
                // setLayer has to run before ensureLoaded because the layer chooses the directory,
                // and the image has to be loaded before the scale line, which divides S0(k) by its
                // width.
                this.layer = 1;

                this.imagePath = imagePath;
                setLayer(layer);
                ensureLoaded();

                //mask fits the screen width
                scale = S0(k) / S0(image.k);

                // With 'CENTER' and x, y of 0, as applyParams uses for the mask, the position is
                // (k / 2, l / 2) before U0.
                if(align.equals("CENTER")) {
                    int size = k < l ? k : l;
                    position[0] = U0(0.5f * k + x * size);
                    position[1] = U0(0.5f * l + y * size);
                } else if(align.equals("TOP_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0(y * l);
                } else if(align.equals("TOP_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0(y * l);
                } else if(align.equals("BOTTOM_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("TOP_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0(y * l);
                }
            }

            public float getScale() {
                return scale;
            }

            /**
             * Load the image if is has not yet been loaded.
             */
            public void ensureLoaded() {
                // The image is loaded only once. A null result is remembered as well, so a missing
                // file is not read again on every draw.
                if (!loaded) {
                    image = loadImageForKind(imagePath, layer);
                    loaded = true;
                }
            }

            public void setLayer(int layer) {
                this.layer = layer;
            }

            public void draw(){
                j0(3);

                // Loading on draw covers overlays built from parameters without an explicit
                // ensureLoaded call.
                ensureLoaded();
                if (image != null) {
                    i0(image, position[0], position[1], scale * image.k, scale * image.l);
                }
            }
        }

        /**
         * Static text positioned by relative coordinates.
         * 	@invisible
         */
        public class TextOverlay {
            public String text;
            public int[] position;
            public float scale = 1.0f;

            /**
             * Load a text overlay from the parameters object.
             */
            public TextOverlay(f.b.b_2 params, boolean portrait, float mscale) {
                this(params, portrait, mscale, false);
            }

            public TextOverlay(f.b.b_2 params, boolean portrait, float mscale, boolean pressed) {
                position = new int[2];

                    //Get text position.
                f.b.b_2 textParam = params.h(portrait ? "portrait" : "landscape");
                f.b.a_2 pos = textParam.g("position");
                // 'text offset' is optional. It is added to the position before alignment, in the
                // same relative units.
                f.b.a_2 textOffset = textParam.g("text offset");

                    //Get text position.
                float x =  pos.e(0);
                float y =  pos.e(1);

                if(textOffset != null) {
                    x += textOffset.e(0);
                    y += textOffset.e(1);
                }

                    //Get text to write.
                String textName = "text";
                // The pressed variant reads 'text on' and falls back to 'text' when that key is
                // absent or null; the unpressed variant reads only 'text'. A label with neither
                // key becomes an empty string.
                if (pressed) {
                    textName += " on";
                }

                if (params.j(textName)) {
                    text = params.i(textName);
                }

                if (text == null) {
                    if(pressed){
                        if (params.j("text")) {
                            text = params.i("text");
                        }
                    }
                }

                if (text == null) {
                    text = "";
                }

                // Breaks are converted before the lookup, so the substitution map is keyed by the
                // converted text, and the replacement value is converted as well.
                text = text.replaceAll(htmlBreakPattern, lineBreak);

                // Requires textSubstitutions to be set. j1 assigns it from the 'keys' extra before
                // any label is built.
                if (textSubstitutions.containsKey(text)) {
                    text = textSubstitutions.get(text).replaceAll(htmlBreakPattern, lineBreak);
                }

                    //Calculate corner position.
                String align = params.i("position align");
                if(align.equals("CENTER")) {
                    int size = k < l ? k : l;
                    position[0] = U0(0.5f * k + x * size);
                    position[1] = U0(0.5f * l + y * size);
                } else if(align.equals("TOP_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0(y * l);
                } else if(align.equals("TOP_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0(y * l);
                } else if(align.equals("BOTTOM_LEFT")) {
                    position[0] = U0(x * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_RIGHT")) {
                    position[0] = U0((1 - x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("BOTTOM_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0((1 - y) * l);
                } else if(align.equals("TOP_CENTER")) {
                    position[0] = U0((0.5f + x) * k);
                    position[1] = U0(y * l);
                }

                scale = mscale;
            }

            /**
             * Draws using the state left by the caller, so drawIntro and drawAugmented call V with
             * a colour and E1 with a font before each label.
             */
            public void draw() {
                D1(3, 3);
                H1(255);
                C1(text, position[0], position[1]);
            }
        }

        /**
         * Called when the orientation sensor values have been updated.
         * 	@invisible
         */
        @Override
        public void g(float azimuth, float pitch, float roll, long timestamp, int type){
                //Store the orientation angles.
            this.azimuth = - azimuth;
            this.pitch = pitch;
            this.roll = roll;

            // Runs on every orientation update and only records values; drawing happens in L.
            // frameCount counts these updates, and drawAugmented sets it back to 0.
            frameCount++;

            //History for the moving average of the azimuth
            if(azimuthHistory.length > 1) {
                // Shifting the window left by one drops the oldest sample, and the newest is
                // written into the last slot.
                System.arraycopy(azimuthHistory, 1, azimuthHistory, 0, azimuthHistory.length - 1);
            }
            azimuthHistory[azimuthHistory.length - 1] = this.azimuth;

            //History for the moving average of the pitch
            if(pitchHistory.length > 1) {
                System.arraycopy(pitchHistory, 1, pitchHistory, 0, pitchHistory.length - 1);
            }
            pitchHistory[pitchHistory.length - 1] = this.pitch;
        }


        /**
         * Camera callback.
         * 	@invisible
         */
        @Override
        public void a(){
            arView.k0();
        }

        /**
         * Called once at the beginning of program execution.
         *
         * Reads the intent extras and the parameters and creates the sensor and camera. This method
         * closes this activity immediately if the parameters cannot be loaded.
         * 	@invisible
         */
        @Override
        public void j1(){
            // The setup order matters. Directory extras are read first because applyParams loads
            // the mask and the animation model through them; textSubstitutions is set next because
            // labels use it; the parsed parameters come last.
            startMillis = w0();

                //Set the frame rate.
            Z(12.0f);

                //Check whether screen is in portrait or landscape mode.
            portrait = isPortrait();
            // baseSize is the width passed when drawBase draws the camera picture: l in portrait,
            // where a quarter-turn rotation is applied, and k otherwise.
            baseSize = portrait ? l : k;


                //Setup file and directory locations
            Intent i = getIntent();
            // Each extra is read only when present, so a missing one leaves the field null and the
            // loaders then use names without a prefix.
            if(i != null && i.hasExtra("baseDir")) {
                baseDir = getIntent().getExtras().getString("baseDir");
            }

            if(i != null && i.hasExtra("cacheDir")) {
                cacheDir = getIntent().getExtras().getString("cacheDir");
            }
            if(i != null && i.hasExtra("ncDir")) {
                ncDir = getIntent().getExtras().getString("ncDir");
            }
            if(i != null && i.hasExtra("lfDir")) {
                lfDir = getIntent().getExtras().getString("lfDir");
            }

            // The POI ids default to empty strings, so the length checks in L work without a null
            // check on the intent path.
            callingIfoi = "";
            if(i != null && i.hasExtra("callingIFOI")) {
                callingIfoi = getIntent().getExtras().getString("callingIFOI");
            }
            targetIfoi = "";
            if(i != null && i.hasExtra("targetIFOI")) {
                targetIfoi = getIntent().getExtras().getString("targetIFOI");
            }

            // points defaults to '0' and is passed unchanged into the result intent.
            points = "0";
            if(i != null && i.hasExtra("points")) {
                points = getIntent().getExtras().getString("points");
            }

                //No parameters means no image, close the activity.
            String params = null;
            if(i != null && i.hasExtra("json")) {
                params = getIntent().getExtras().getString("json");
            }

            // The 'json' and 'AnimatedBigImagesParameters.json' extras are both JSON text. If
            // either is missing, the activity ends with result 2005 before the sensor or the
            // camera is created.
            if(params == null) {
                setResult(2005);
                finish();
                return;
            }

                //Load parameters from given parameter file.
            String paramFile = null;
            if(i != null && i.hasExtra("AnimatedBigImagesParameters.json")) {
                paramFile = getIntent().getExtras().getString("AnimatedBigImagesParameters.json");
            }

                //Parameters must exist to compute something.
            if(paramFile == null) {
                setResult(2005);
                finish();
                return;
            }

                //Load the parameter key-value pairs
            textSubstitutions = (HashMap<String,String>)getIntent().getExtras().getSerializable("keys");
            // The 'json' parameters are applied at once (mask, animation, fields of view, loop,
            // colours, next POI). The second object is kept in parameters and consumed stage by
            // stage by applyStep from L.
            applyParams(f.b.b_2.o(params));
            parameters = f.b.b_2.o(paramFile);

                //Create orientation sensor class
            SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // The sensor object is created here, but orientationSensor.c() is only called at setup
            // step 3.
            orientationSensor = new f.d.a_2(this,sensorManager);

            smoothYaw = 0;
            smoothPitch = 0;
            smoothRoll = 0;

            // The camera object is created with 1280, 720 and 15. Its t0 call comes at setup step
            // 2, after which its k and l give aspectRatio.
            arView = new f.d.b_2(this, 1280, 720, 15);

            j0(3);

            imageOffset = new float[2];
            imageSize = new int[2];

            // These flags start the loading state machine in L: layout first, then setupStep from
            // 0 onward, then the first frame.
            loading = true;
            layoutReady = false;
            firstFrameShown = false;
            isAnimated = false;
            animationStart = w0();

                    //Calculate sizes for the ring drawing.
            int size = k < l ?  k : l;
            // ringBase is the smaller of k and l shifted right by 6, that is, divided by 64, so
            // 720 gives 11. drawRing passes it to v1 and, shifted left by 3 (88 in that case), as
            // both sizes to l.
            ringBase = size >> 6;

            N(3);

            lastFrameTime = 0;
            p(0);
        }

        /**
         * Called at every loop execution.
         *
         * This method implements a state machine: loading, intro and augmented animation.
         * 	@invisible
         */
        @Override
        public void L(){
                //Draw a black background
            p(0);

            // While loading, each call advances at most one stage, so the setup is spread over
            // several frames and the ring keeps moving.
            if(loading) {
                    //Draw the loading ring.
                drawRing();

                    //Ensure image placement and size are done immediately after image loading.
                if(!layoutReady) {
                    // Only the ring is drawn while frameAnimation is null.
                    if(frameAnimation == null) {
                            //Wait if there is no animation.
                        return ;
                    }
                        //Animation will fill the screen.
                    float aspect = frameAnimation.getWidth() / frameAnimation.getHeight();
                    float screenAspect = S0(k) / l;
                    // baseScale uses the side that makes the animation cover the ratio of k to l:
                    // an animation of aspect 2 against a ratio of 1.5 is scaled by S0(l) over its
                    // height rather than by width.
                    baseScale = aspect > screenAspect ? S0(l) / frameAnimation.getHeight() : S0(k) / frameAnimation.getWidth();
                    layoutReady = true;
                    currentScale = baseScale;

                    // The initial offset centres the image; k >> 1 halves k.
                    imageOffset[0] = k >> 1;
                    imageOffset[1] = l >> 1;

                    imageSize[0] = U0(baseScale * frameAnimation.getWidth());
                    imageSize[1] = U0(baseScale * frameAnimation.getHeight());

                    // clampImageOffset needs imageSize, which is why the size is computed just
                    // above. setupStep restarts at 0 for the staged setup that follows.
                    clampImageOffset();
                    setupStep = 0;
                } else {

                    // isAnimated becomes true in the default case of applyStep, which is reached
                    // on the call after step 8.
                    if (isAnimated) {
                            //Show the first frame of the animation.
                        if (!firstFrameShown) {
                            // The first frame is rendered into the buffer once here; drawAugmented
                            // renders the later frames.
                            frameAnimation.showFrame(0);
                            firstFrameShown = true;
                            needsRedraw = true;
                        } else {
                            //Keep showing the ring for 1.5 seconds after the start.
                            if(w0() - animationStart > 1500) {
                                // Loading ends 1500 after animationStart, so even a fast setup
                                // shows the ring that long. stateTime then starts the intro info
                                // timer.
                                loading = false;
                                stateTime = w0();
                            } else {
                                p(0);
                                drawBase();
                                drawRing();
                            }
                        }
                    } else {

                        // applyStep runs before the local switch with the same step number. Each
                        // font is therefore loaded before the step that first uses it: buttonFont
                        // at 2 for step 5, infoFont at 3 for step 6 and countdownFont at 4 for
                        // step 7.
                        applyStep(parameters, setupStep);

                        switch (setupStep) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                arView.t0();
                                aspectRatio = S0(arView.k) / S0(arView.l);
                                // scaledSize is baseSize divided by aspectRatio: with aspectRatio
                                // 1.7777778 and S0(baseSize) 1280 it is U0 of 720.
                                scaledSize = U0(S0(baseSize) / aspectRatio);
                                break;
                            case 3:
                                orientationSensor.c();
                                break;
                            case 4:
                                D1(3, 3);
                                Looper.prepare();
                                // The detector is built after Looper.prepare; y1 skips it until
                                // this step has run.
                                scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
                                    //Convert pixels to degree for the standard rotation vector based camera.
                                pixelsPerDegree = - S0(k) / arView.d0();
                                // This replaces the value from applyParams or applyStep with
                                // -S0(k) divided by arView.d0().
                                break;
                            case 5:
                                E1(buttonFont);
                                // Steps 5 to 7 each draw a single space with one of the loaded
                                // fonts, one font per step, before the font is first needed on
                                // screen.
                                C1(" ", 0, 0);
                                break;
                            case 6:
                                E1(infoFont);
                                C1(" ", 0, 0);
                                drawRing();
                                break;
                            case 7:
                                E1(countdownFont);
                                C1(" ", 0, 0);
                                drawRing();
                                break;
                            case 8:
                                p(0);
                                drawBase();
                                drawRing();
                                break;
                        }

                        // After step 8, the next call reaches the default case of applyStep, which
                        // sets isAnimated and ends this branch.
                        setupStep++;
                    }
                }
            } else {
                // After loading, animationDone separates the intro (drawIntro, until calibration
                // completes) from playback.
                if(!animationDone) {
                    drawIntro();
                } else {
                    // isFinished is checked both before and after drawing for the same frameIndex,
                    // so with loop off, an index equal to count ends the activity without drawing
                    // again.
                    if(!frameAnimation.isFinished(frameIndex)) {
                        drawAugmented();
                    }
                    if(frameAnimation.isFinished(frameIndex)) {
                        // A non-empty targetIfoi returns RESULT_OK with points, targetIFOI and
                        // callingIFOI. Otherwise the result is 2005, the same code used for back,
                        // next and missing parameters.
                        if (targetIfoi != null && targetIfoi.length() > 0) {
                            Intent result = new Intent();
                            result.putExtra("points", points);
                            result.putExtra("targetIFOI", targetIfoi);
                            result.putExtra("callingIFOI", callingIfoi);

                            setResult(RESULT_OK, result);
                        } else {
                            setResult(2005);
                        }
                        finish();
                    } else {
                        // frameIndex advances once per call of L, so one animation image is shown
                        // per frame.
                        frameIndex++;
                    }
                }
            }
        }

        /**
         * Draw the current animation frame over the camera image.
         *
         * The frame is shifted proportionally to the rotation and pitch of the phone relative to the
         * calibrated direction.
         * 	@invisible
         */
        public void drawAugmented(){
            // The local variable roll holds the horizontal difference: averaged azimuth minus the
            // calibrated yaw and the mask bearing.
            float roll = average(azimuthHistory) - smoothYaw - maskBearing;
            // Differences at or above 180 are moved down by a full turn, so 190 becomes -170.
            // Values below -180 are left unchanged.
            roll = roll >= 180 ? roll - 360 : roll;
            float pitch = average(pitchHistory) - smoothPitch - maskPitch;
            pitch = pitch >= 180 ? pitch - 360 : pitch;

                //Previous and new screen offset
            float oldImageOffsetX = imageOffset[0];
            float oldImageOffsetY = imageOffset[1];

            // Each degree moves the image by pixelsPerDegree from the centre. If S0(k) is 1200 and
            // the field of view is 60, pixelsPerDegree is -20, so a difference of 10 gives k / 2 -
            // 200.
            imageOffset[0] = (k >> 1) + roll * pixelsPerDegree;
            // With pixelsPerDegree at -20, the full-turn copy sits 7200 pixels to the left of the
            // first one.
            float newImageOffset = imageOffset[0] + 360 * pixelsPerDegree;

            // Pitch is subtracted, so with a negative pixelsPerDegree a positive difference
            // increases the y offset.
            imageOffset[1] = (l >> 1) - pitch * pixelsPerDegree;

                //Draw the camera image.
            frameCount = 0;
            I1(255, 255.0f);
            drawBase();

                //Draw the frame, a second time shifted by a full turn.
            frameAnimation.showFrame(frameIndex);

            // The first copy is skipped once its right edge (offset plus half the width) is at or
            // left of 0. The second copy is drawn only while its left edge is left of k.
            if(imageOffset[0] + (imageSize[0] >> 1) > 0) {
                i0(frameAnimation.buffer, imageOffset[0], imageOffset[1], imageSize[0], imageSize[1]);
            }

            if(newImageOffset  - (imageSize[0] >> 1) <  k) {
                i0(frameAnimation.buffer, newImageOffset, imageOffset[1], imageSize[0], imageSize[1]);
            }

                //Draw the buttons.
            I1(255, 255.0f);
            E1(buttonFont);

            // Each label is drawn only while its button is enabled, using buttonTextColor.
            if(replayButton != null) {
                if (replayButton.isEnabled()) {
                    replayButton.draw();
                    V(buttonTextColor);
                    replayLabel.draw();
                }
            }

            if(nextButton != null) {
                if (nextButton.isEnabled()) {
                    nextButton.draw();
                    V(buttonTextColor);
                    nextLabel.draw();
                }
            }

        }

        /**
         * Draw the intro state with the buttons and the calibration countdown.
         * 	@invisible
         */
        public void drawIntro() {
                //Draw a fill screen background and image.
            p(0);

            j0(0);
                //Draw preview.
            drawBase();

            // The mask from applyParams is drawn in every intro frame. It is required, so it is
            // not null-checked.
            maskImage.draw();

                //Draw back button.
            E1(buttonFont);

            if(backButton != null) {
                backButton.draw();
                V(buttonTextColor);
                backLabel.draw();
            }

            // y1 sets augmentedHeld when the augmented button is pressed and clears it on an early
            // release or a replay.
            if(augmentedHeld) {
                augmentedButton.press();
                R0();

                // timeLeft counts down from calibrationDelay since the press: with 4999 and 1000
                // elapsed it is 3999, and it goes negative once the delay has passed.
                int timeLeft = calibrationDelay - w0() + touchStartTime;
                // progress is 2π times the remaining fraction and is passed to l as the span added
                // to -π/2. Halfway through the hold it is π.
                float progress = 6.2831855f * S0(timeLeft) / S0(calibrationDelay);
                // Adding 600 before dividing and truncating moves each digit change earlier: 3999
                // shows (3999 + 600) / 1000, which is 4, and 1 is shown until timeLeft drops below
                // 400.
                int seconds = (int)(S0(timeLeft + 600) / 1000f);
                if(seconds < 0) {
                    seconds = 0;
                }

                    //Draw the countdown image.
                if(countdownImage != null) {
                    i0(countdownImage, countdownPos[0], countdownPos[1], maskScale * S0(countdownImage.k), maskScale * S0(countdownImage.l));
                }

                    //Draw the number
                V(countdownColor);
                E1(countdownFont);
                C1("" + seconds, countdownPos[0], countdownPos[1]);

                    //Draw the ring
                Q0();

                u1(countdownColor);
                v1(countdownStroke);
                l(countdownPos[0], countdownPos[1], 2 * countdownRadius, 2 * countdownRadius, -1.5707964f, -1.5707964f + progress);

                // Each frame moves the reference halfway to the current angles: from 0 toward an
                // azimuth of 40 it goes 20, 30, 35, settling within a few frames.
                smoothYaw = 0.5f * smoothYaw + 0.5f * azimuth;
                smoothPitch = 0.5f * smoothPitch + 0.5f * pitch;
                smoothRoll = 0.5f * smoothRoll + 0.5f * roll;

                    //When the calibration time is reached, go to augmented mode.
                if(timeLeft < 0) {
                    // The end of the hold switches to playback; y1 runs the same steps when the
                    // button is released after the delay. Buttons are disabled so that hitTest
                    // ignores them, and fitScale sets the drawn size.
                    animationDone = true;

                    augmentedButton.disable();
                    if(backButton != null) {
                        backButton.disable();
                    }
                    if(nextButton != null) {
                        nextButton.disable();
                    }
                    if(replayButton != null) {
                        replayButton.disable();
                    }

                    currentScale = fitScale;

                    imageSize[0] = U0(currentScale * frameAnimation.getWidth());
                    imageSize[1] = U0(currentScale * frameAnimation.getHeight());

                    needsRedraw = true;
                }

                    //Hide the info layer.
                infoButton.release();
                // release clears the pressed flag just above, so introVisible becomes false and
                // the intro info is hidden during the hold.
                introVisible = infoButton.isPressed();
            } else {

                // fading follows an early release: the countdown keeps counting from the same
                // touchStartTime until fadeDelay has passed since fadeStart.
                if(fading) {
                        //Countdown while the calibration fades out.
                    R0();

                    int timeLeft = calibrationDelay - w0() + touchStartTime;
                    float progress = 6.2831855f * S0(timeLeft) / S0(calibrationDelay);
                    int seconds = (int)(S0(timeLeft + 600) / 1000f);
                    if(seconds < 0) {
                        seconds = 0;
                    }

                        //Draw the countdown image.
                    if(countdownImage != null) {
                        i0(countdownImage, countdownPos[0], countdownPos[1], maskScale * S0(countdownImage.k), maskScale * S0(countdownImage.l));
                    }

                        //Draw the number
                    V(countdownColor);
                    E1(countdownFont);
                    C1("" + seconds, countdownPos[0], countdownPos[1]);

                        //Draw the ring
                    Q0();

                    u1(countdownColor);
                    v1(countdownStroke);
                    l(countdownPos[0], countdownPos[1], 2 * countdownRadius, 2 * countdownRadius, -1.5707964f, -1.5707964f + progress);

                    // fading is recomputed every frame and turns false once fadeStart + fadeDelay
                    // is no longer ahead of w0().
                    fading = fadeStart + fadeDelay - w0() > 0;
                }

                    //Release the augmented button while fading.
                if(fading) {
                    // Forces the unpressed look for the whole fade.
                    augmentedButton.release();
                }
            }

                //Draw the augmented start button.
            if(augmentedButton != null) {
                augmentedButton.draw();
                E1(buttonFont);
                V(buttonTextColor);
                // The pressed label is shown while the button is touched and through the fade.
                if(augmentedTouched || fading) {
                    augmentedLabelPressed.draw();
                } else {
                    augmentedLabel.draw();
                }
            }

                //Draw the intro info for a limited time.
            if(introVisible) {
                // The intro info stays for infoDelay (default 7000) after stateTime. After that
                // the info button is released and introVisible follows its flag.
                if(w0() - stateTime < infoDelay) {
                    introImage.draw();

                    V(infoColor);
                    E1(infoFont);
                    introLabel.draw();
                } else {
                        //Hide the intro info after the info delay.
                    infoButton.release();
                    introVisible = infoButton.isPressed();
                }
            }

                //Draw the button and info text.
            if(infoButton != null) {
                // The info label follows the button's pressed flag, which y1 toggles on touch.
                infoButton.draw();
                E1(buttonFont);
                V(buttonTextColor);
                if(infoButton.isPressed()) {
                    infoLabelPressed.draw();
                } else {
                    infoLabel.draw();
                }
            }
        }

        /**
         * Draw the camera image.
         * 	@invisible
         */
        public void drawBase() {
                //Draw the camera image over the screen.
            b1();
            // The calls receive the centre (k >> 1, l >> 1), a quarter turn (π/2) in portrait
            // only, and then baseSize by scaledSize at 0, 0 for the camera object.
            c1();
            j0(3);
            J1(k >> 1, l >> 1);

                //Rotate the camera image in portrait mode only.
            if(portrait) {
                h1(1.5707964f);
            }

            i0(arView, 0, 0, baseSize, scaledSize);
            X0();
            W0();
        }

        /**
         * Draw a growing arc in the screen center while loading.
         * 	@invisible
         */
        public void drawRing() {
            V(50);
            u1(180);
            v1(ringBase);

            // start grows at 0.36 and end at 0.72 per unit of w0() elapsed, both from -90, so the
            // span between them widens: after 500, start is 90 and end is 270. Both pass through
            // d1 before reaching l.
            float start = (w0() - animationStart) * 0.36f - 90f;
            float end = (w0() - animationStart) * 0.72f - 90f;

            l(k >> 1, l >> 1, ringBase << 3, ringBase << 3, d1(start), d1(end));
        }

        public boolean isPortrait() {
            // Only k < l counts as portrait. A square (k == l) and k > l both count as landscape.
            return (k == l ? 3 : k < l ? 1 : 2) == 1;
        }

        /**
         * Clear allocated memory for images.
         */
        @Override
        public void V0(){
            // The superclass runs first. The camera object is then handled with u0, j.u1 and r and
            // dropped. Only the augmented and info buttons go through dispose; the other
            // references are just set to null.
            super.V0();

            if(arView != null){
                arView.u0();
                j.u1(arView);
                arView.r();
                arView = null;
            }

            if(maskImage != null) {
                maskImage = null;
            }

            if(introImage != null) {
                introImage = null;
            }

            if(backButton != null) {
                backButton = null;
            }

            if(augmentedButton != null) {
                augmentedButton.dispose();
                augmentedButton = null;
            }

            if(infoButton != null) {
                infoButton.dispose();
                infoButton = null;
            }
        }

        ////////////////////////////////////////////////////////////////////
        //Helper functions
        ////////////////////////////////////////////////////////////////////

        public final void clampImageOffset() {
                //Do not let the image be lifted off of the screen.
            float dx = imageOffset[0] - (imageSize[0] >> 1);
            // The four corrections run in order: left, right, top, bottom. With k 1000, imageSize
            // 800 and offset 500, the left edge is at 100, so the offset becomes 400; the right
            // edge is then at 800, so it moves to 600. For an image narrower than k the right rule
            // wins, while a wider image ends up covering 0 to k.
            if(dx > 0) {
                imageOffset[0] -= dx;
            }

            dx = k - (imageOffset[0] + (imageSize[0] >> 1));
            if(dx > 0) {
                imageOffset[0] += dx;
            }

            // Same rule vertically against l: the top check runs first, then the bottom check can
            // push the image down.
            float dy = imageOffset[1] - (imageSize[1] >> 1);
            if(dy > 0) {
                imageOffset[1] -= dy;
            }

            dy = l - (imageOffset[1] + (imageSize[1] >> 1));
            if(dy > 0) {
                imageOffset[1] += dy;
            }
        }

        public Button2 createButton(f.b.b_2 params) {
            // params is a button block with 'portrait' and 'landscape' sub-blocks and a 'position
            // align' string. referenceScale must already be set, which applyStep does before its
            // first createButton call.
            f.b.b_2 posParam = params.h(portrait? "portrait" : "landscape");

            Button2 button = new Button2(posParam, params.i("position align"), referenceScale);

                return button;
        }

        /**
         * Set and apply all parameters read from the parameter file.
         * 	@invisible
         */
        public void applyParams(f.b.b_2 params) {
                //Load optional parameters
            maskScale = 1f;

            if(params.j("orientation")) {
                params.i("orientation").equals("portrait");
            }

                //The mask image is required.
            if(!params.j("mask image")) {
                setResult(2005);
                finish();
                return;
            }

            // The mask is the only required entry; without it the activity finishes with 2005. It
            // is loaded from ncDir (layer 0), centred and scaled to fit k, and that scale becomes
            // maskScale.
            maskImage = new ImageOverlay(params.i("mask image"), 0, 0, "CENTER", 0);
            maskScale = maskImage.getScale();

                //Prepare animation.
            if (params.j("animation")) {
                String path = params.i("animation");
                // Appending the path turns cacheDir into the animation folder. With cacheDir 'c/'
                // and path 'walk', the model is read from 'c/walk/walk.json', and frame image
                // names are then appended directly to 'c/walk'.
                cacheDir += path;
                f.b.b_2 frameAnimationModel = f.b.b_2.o(k0(t0(cacheDir + "/" + path + ".json"), " "));

                // FrameAnimation loads frame 0 in its constructor, so the model and the first
                // image must be readable at this point.
                frameAnimation = new FrameAnimation(frameAnimationModel);

                if(params.j("horizontal field of view")) {
                    horizontalFov = params.e("horizontal field of view");
                }

                if(params.j("mask relative bearing in image")) {
                    maskBearing = params.e("mask relative bearing in image");
                }

                if(params.j("mask pitch")) {
                    maskPitch = params.e("mask pitch");
                }

                // Computed from referenceFov, which still holds its default of 60 here; applyStep
                // step 0 and setup step 4 in L can replace it.
                pixelsPerDegree = - S0(k) / referenceFov;

                    //Loop the animation.
                loop = false;
                // loop defaults to false. With loop on, frames wrap and isFinished stays false.
                if(params.j("loop")) {
                    loop = params.c("loop");
                }

                    //Setup camera countdown coloring.
                customMaskColor = false;
                // A 'mask color' sets customMaskColor, so step 4 of applyStep keeps this colour
                // instead of the countdown's own 'color'. Colours have four components, passed to
                // t in order.
                if(params.j("mask color")) {
                        f.b.a_2 color = params.g("mask color");
                        countdownColor = t(color.f(0), color.f(1), color.f(2), color.f(3));
                        customMaskColor = true;
                }

                    //Next POI id.
                if(params.j("next poi id")) {
                    // This runs after j1 has copied the targetIFOI extra, so this value takes
                    // precedence.
                    targetIfoi = params.i("next poi id");
                }
            } else {
                setResult(2005);
                finish();
                return;
            }
        }

        /**
         * Apply one setup step of the parameters.
         * 	@invisible
         */
        public void applyStep(f.b.b_2 params, int setupStep) {
            // L calls this once per frame with an increasing step, each case reading from
            // parameters. Cases 5 to 8 are empty, and every step above 8 reaches the default case.
            switch (setupStep) {
                case 0:
                    {
                        // 'reference width' (default 1280) converts layout pixels into screen
                        // pixels through referenceScale = S0(k) / S0(reference): 1280 with S0(k)
                        // of 1920 gives 1.5.
                        int reference = 1280;
                        if(params.j("reference width")) {
                            reference = params.f("reference width");
                        }

                            //Calibration duration.
                        if(params.j("calibration delay")) {
                            calibrationDelay = params.f("calibration delay");
                        }

                            //Duration of the intro info.
                        if(params.j("info delay")) {
                            infoDelay = params.f("info delay");
                        }

                            //Field of view scaling of the animation.
                        if(params.j("reference field of view")) {
                            referenceFov = params.e("reference field of view");
                            // horizontalFov was already set by applyParams, so fovScale is
                            // complete here.
                            fovScale = horizontalFov / referenceFov;
                            pixelsPerDegree = - S0(k) / referenceFov;
                        }

                            //Reference value for the scaling of reference pixels to phone pixels.
                        referenceScale = S0(k) / S0(reference);

                            //Button for information layer with click callback.
                        if(params.j("info button")) {
                            // referenceScale is computed just above because createButton passes it
                            // to each button and every label is built with it.
                            f.b.b_2 infoParam = params.h("info button");
                            infoButton = createButton(infoParam);
                            infoButton.loadImages();

                            infoLabel = new TextOverlay(infoParam, portrait, referenceScale);
                            infoLabelPressed = new TextOverlay(infoParam, portrait, referenceScale, true);
                            // The info button starts pressed when introVisible holds its initial
                            // true, so the pressed info label is the one shown first.
                            infoButton.setPressed(introVisible);
                        }

                            //Back button
                        if(params.j("back button")) {
                            f.b.b_2 backParam = params.h("back button");
                            backButton = createButton(backParam);
                            backButton.loadImages();

                            backLabel = new TextOverlay(backParam, portrait, referenceScale);
                        }
                    }
                    break;
                case 1:
                    if(params.j("intro info")) {
                        f.b.b_2 infoParam = params.h("intro info");
                        // The intro image is scaled by maskScale and loaded now, through lfDir
                        // (layer 1), rather than on its first draw.
                        introImage = new ImageOverlay(infoParam, portrait, maskScale);
                        introImage.ensureLoaded();

                        introLabel = new TextOverlay(infoParam, portrait, referenceScale);
                    }

                    // Every augmented label pair is built here, in step 1, before the intro can
                    // draw them.
                    if(params.j("augmented button")) {
                        f.b.b_2 augmentedParam = params.h("augmented button");
                        augmentedButton = createButton(augmentedParam);
                        augmentedButton.loadImages();

                        augmentedLabel = new TextOverlay(augmentedParam, portrait, referenceScale);
                        augmentedLabelPressed = new TextOverlay(augmentedParam, portrait, referenceScale, true);
                    }
                    break;
                case 2:
                    if(params.j("button text color")) {
                        f.b.a_2 color = params.g("button text color");
                        buttonTextColor = t(color.f(0), color.f(1), color.f(2), color.f(3));
                    } else {
                        buttonTextColor = t(255, 255, 255, 255);
                    }

                    if(params.j("button font")) {
                        // Font sizes are given per orientation and multiplied by referenceScale;
                        // 'button font size' is required whenever 'button font' is set.
                        float size = portrait ? params.h("button font size").e("portrait") : params.h("button font size").e("landscape") ;
                        buttonFont = loadFont(params.i("button font"), U0(size * referenceScale));
                    }
                    break;
                case 3:
                    {
                            //Info layer.
                        if(params.j("info font")) {
                            float size = portrait ? params.h("info font size").e("portrait") : params.h("info font size").e("landscape") ;
                            // Unlike the button font, the info font size is a fraction of the
                            // smaller of k and l: 0.05 with 720 gives 36 before U0.
                            infoFont = loadFont(params.i("info font"), U0(size * (k < l ? k : l)));
                        }

                        if(params.j("replay button")) {
                            f.b.b_2 replayParam = params.h("replay button");
                            replayButton = createButton(replayParam);
                            replayButton.loadImages();

                            replayLabel = new TextOverlay(replayParam, portrait, referenceScale);
                            // Replay and next start disabled, so they are neither drawn nor hit
                            // until y1 or other code enables them.
                            replayButton.disable();
                        }

                        if(params.j("next button")) {
                            f.b.b_2 nextParam = params.h("next button");
                            nextButton = createButton(nextParam);
                            nextButton.loadImages();

                            nextLabel = new TextOverlay(nextParam, portrait, referenceScale);
                            nextButton.disable();
                        }
                    }
                    break;
                case 4:
                    {
                        if(params.j("countdown")) {
                            f.b.b_2 countDown = params.h("countdown");

                            // Countdown sizes are layout values multiplied by maskScale, so the
                            // ring scales with the mask.
                            countdownRadius = U0(countDown.e("radius") * maskScale);
                            countdownStroke = U0(countDown.e("stroke weight") * maskScale);
                            if(!customMaskColor) {
                                    f.b.a_2 color = countDown.g("color");
                                countdownColor = t(color.f(0), color.f(1), color.f(2), color.f(3));
                            }

                                //Position of the countdown relative to the screen center.
                            f.b.a_2 pos = countDown.g("position");

                            if(countDown.j("image")) {
                                countdownImage = loadLfImage(countDown.i("image"));
                            }

                            countdownPos = new int[2];
                            countdownOrigin = new int[2];

                            // The countdown is placed relative to the screen centre: a position of
                            // (0, -100) with maskScale 0.5 lands 50 above (k >> 1, l >> 1).
                            countdownPos[0] = U0(pos.f(0) * maskScale) + (k >> 1);
                            countdownPos[1] = U0(pos.f(1) * maskScale) + (l >> 1);

                            //Save icon centered position.
                            countdownOrigin[0] = countdownPos[0];
                            countdownOrigin[1] = countdownPos[1];

                            countdownImage = loadLfImage(countDown.i("image"));

                            // The countdown font is built only for the digits array, which matches
                            // the whole seconds drawn by drawIntro.
                            countdownFont = loadFontChars(countDown.i("font"), U0(maskScale * countDown.e("font size")), false, digits);
                        }
                    }
                    break;
                case 5:

                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                // fitScale sets the animation width to S0(k) times fovScale: width 1000, S0(k)
                // 2000 and fovScale 1.5 give 3. maxFitScale keeps the larger of that and its
                // current value. Setting isAnimated ends the staged setup in L.
                default:
                    {
                        //Scale of the animation in the augmented view.
                        fitScale = fovScale * S0(k) / frameAnimation.getWidth();
                        maxFitScale = Math.max(maxFitScale, fitScale);
                        isAnimated = true;
                    }
                    break;
            }
        }

    /**
     * Calculate the average value of an array.
     */
    public static float average(float[] data) {
        // Plain arithmetic mean over every slot, including zeros that have not yet been
        // overwritten. An empty array gives 0 / 0, which is NaN for floats.
        float sum = 0;
        for(int i = 0; i < data.length; i++) {
            sum += data[i];
        }

        return sum / data.length;
    }

    @Override
    public void C0(){
    }

    @Override
    public void K0(){
    }

    /**
     * Load a font from the lf directory, from a file if it exists there.
     */
    public f.a.b_2 loadFont(String filename, float size) {
        // lfDir is prefixed when it is set. z is used when the resulting path exists as a file and
        // x otherwise, both with the same name and size.
        if(lfDir != null) {
            filename = lfDir + filename;
        }

        File tf = new File(filename);

        return tf.exists() ? z(filename, size) : x(filename, size);
    }

    /**
     * Load a font with a character set from the lf directory, from a file if it exists there.
     */
    public f.a.b_2 loadFontChars(String filename, float size, boolean smooth, char[] chars){
        if(lfDir != null) {
            filename = lfDir + filename;
        }

        File tf = new File(filename);

        // Same choice as loadFont, between A and y, passing the smooth flag and the character set
        // through.
        return tf.exists() ? A(filename, size, smooth, chars) : y(filename, size, smooth, chars);
    }

    /**
     * Load an image from the cache directory.
     * 	@invisible
     */
    public f.a.e_2 loadCacheImage(String imageName){
        // The loaders differ only in the directory used as prefix. requestCacheImage builds the
        // same cacheDir path but calls g1 instead of r0.
        return r0( cacheDir != null ?  cacheDir +  imageName :  imageName);
    }

    public f.a.e_2 loadLfImage(String imageName){
        return r0( lfDir != null ?  lfDir +  imageName :  imageName);
    }

    /**
     * @invisible
     */
    public f.a.e_2 loadImageForKind(String imageName, int i){
        // Layer numbers map to directories as described for ImageOverlay.layer.
        switch(i){
            case 0:
                return r0( ncDir != null ?  ncDir +  imageName :  imageName);
            case 1:
                return r0( lfDir != null ?  lfDir +  imageName :  imageName);
            case 2:
                return r0( cacheDir != null ?  cacheDir +  imageName :  imageName);
        }

        // Any layer other than 0, 1 or 2 gives null without loading anything.
        return null;
    }


    /**
     * @invisible
     */
    public f.a.e_2 requestCacheImage(String imageName) {
        return g1(cacheDir != null ? cacheDir + imageName : imageName);
    }

        /**
         * Renderer class name.
         */
        @Override
        public String n1() {
            // Returns the OpenGL 2D class name, while FrameAnimation passes the Android 2D class
            // name to C for its buffer.
            return "processing.opengl.PGraphics2D";
        }


        /**
         * Touch events
         */
        @Override
        public boolean y1(MotionEvent event) {
        // Every event goes to scaleDetector first, once setup step 4 has created it.
        if(scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }

        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP: {
                // On release, the button whose flag was set at ACTION_DOWN acts only if the last
                // tracked point still hits it. All flags are cleared at the end of this case.
                activePointer = noPointer;
                if(!loading) {
                    if(touchOnWidget) {
                        if(backTouched) {
                            // Back finishes with 2005 and returns early after passing the event
                            // on, skipping the flag reset below.
                            if(backButton.hitTest(touchX, touchY)) {
                                backButton.release();

                                setResult(2005);
                                finish();
                                super.y1(event);
                                return true;
                            }
                        }
                        if(infoTouched) {
                            // The info button was already toggled on down; a release on it copies
                            // the new state into introVisible and, during the intro, restarts the
                            // info timer when the info is shown.
                            if(infoButton.hitTest(touchX, touchY)) {
                                introVisible = infoButton.isPressed();
                                if(!animationDone) {
                                    if (introVisible) {
                                        stateTime = w0();
                                    }
                                }
                            }
                        }
                        if(replayTouched) {
                            if(replayButton.hitTest(touchX, touchY)) {
                                // Replay returns to the intro: frameIndex goes back to 0, back and
                                // augmented are enabled, next and replay are released and
                                // disabled, and the hold is cleared.
                                animationDone = false;
                                frameIndex = 0;

                                if(backButton != null) {
                                    backButton.enable();

                                    backButton.release();
                                }

                                if(augmentedButton != null) {
                                    augmentedButton.enable();
                                    augmentedButton.release();
                                }

                                if(nextButton != null) {
                                    nextButton.release();
                                    nextButton.disable();
                                }

                                replayButton.release();
                                replayButton.disable();

                                augmentedHeld = false;
                            }
                        }
                        // Next ends the activity with 2005 in the same way as back.
                        if(nextTouched) {
                            if(nextButton.hitTest(touchX, touchY)) {
                                nextButton.release();

                                setResult(2005);
                                finish();
                                super.y1(event);
                                return true;
                            }
                        }
                        if(augmentedTouched) {
                            // A release before calibrationDelay has elapsed starts the fade and
                            // zeroes the calibration reference. A release after it starts playback
                            // with the same steps drawIntro uses when the time runs out.
                            if(w0() - touchStartTime < calibrationDelay) {
                                fading = true;
                                fadeStart = w0();
                                augmentedHeld = false;
                                smoothYaw = 0;
                                smoothPitch = 0;
                                smoothRoll = 0;
                            } else {
                                animationDone = true;

                                augmentedButton.disable();
                                if(backButton != null) {
                                    backButton.disable();
                                }
                                if(nextButton != null) {
                                    nextButton.disable();
                                }
                                if(replayButton != null) {
                                    replayButton.disable();
                                }

                                currentScale = fitScale;

                                imageSize[0] = U0(currentScale * frameAnimation.getWidth());
                                imageSize[1] = U0(currentScale * frameAnimation.getHeight());

                                needsRedraw = true;
                            }
                        }
                    }
                }

                // Clearing every flag makes the next ACTION_DOWN choose a fresh target.
                backTouched = false;
                infoTouched = false;
                touchOnWidget = false;
                augmentedTouched = false;
                replayTouched = false;
                nextTouched = false;
            }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked pointer lifts, tracking moves to another pointer: if index 0
                // lifts, index 1 takes over; any other index hands over to index 0.
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);

                if (pointerId == activePointer) {
                // This was our active pointer going up. Choose a new
                // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    touchX = event.getX(newPointerIndex);
                    touchY = event.getY(newPointerIndex);
                    activePointer = event.getPointerId(newPointerIndex);
                }
            }
                break;
            case MotionEvent.ACTION_DOWN: {
                // Only the first matching button is claimed, in the order back, info, next,
                // replay, then augmented; the augmented button is tested only before playback.
                int pointerIndex = event.getActionIndex();

                    //Remember touch point in window coordinates.
                touchX =  event.getX(pointerIndex);
                touchY =  event.getY(pointerIndex);

                    //Remember first touch pointer.
                activePointer = event.getPointerId(0);

                // Touches during loading update the tracked point but claim no button.
                if(!loading) {
                    if(backButton != null && backButton.hitTest(touchX, touchY)) {
                        touchOnWidget = true;
                        backTouched = true;
                        backButton.press();
                    } else if(infoButton != null && infoButton.hitTest(touchX, touchY)) {
                        touchOnWidget = true;
                        infoTouched = true;
                        infoButton.toggle();
                    } else if(nextButton != null && nextButton.hitTest(touchX, touchY)) {
                        touchOnWidget = true;
                        nextTouched = true;
                        nextButton.toggle();
                    } else if(replayButton != null && replayButton.hitTest(touchX, touchY)) {
                        touchOnWidget = true;
                        replayTouched = true;
                        replayButton.toggle();
                    } else if(!animationDone) {
                        // Pressing the augmented button starts the hold: touchStartTime anchors
                        // both the countdown and the early-release test.
                        if(augmentedButton != null && augmentedButton.hitTest(touchX, touchY)) {
                            touchOnWidget = true;
                            augmentedTouched = true;
                            touchStartTime = w0();
                            augmentedHeld = true;
                        }
                    }
                }
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and the its position
                int pointerIndex = event.findPointerIndex(activePointer);

                // Coordinates come from the tracked pointer, whichever pointer actually moved.
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                touchX =  x;
                touchY =  y;

                // Moving off a claimed button releases its pressed look and moving back presses it
                // again. Info instead toggles on each move event that lands outside it.
                if(backTouched) {
                    if(backButton.hitTest(x, y)) {
                        backButton.press();
                    } else {
                        backButton.release();
                    }
                } else if(infoTouched) {
                    if(!infoButton.hitTest(x, y)) {
                        infoButton.toggle();
                    }
                } else if(augmentedTouched) {
                    if(augmentedButton.hitTest(x, y)) {
                        augmentedButton.press();
                    } else {
                        augmentedButton.release();
                    }
                } else if(nextTouched) {
                    if(nextButton.hitTest(x, y)) {
                        nextButton.press();
                    } else {
                        nextButton.release();
                    }
                } else if(replayTouched) {
                    if(replayButton.hitTest(x, y)) {
                        replayButton.press();
                    } else {
                        replayButton.release();
                    }
                }
            }
                break;
            case MotionEvent.ACTION_CANCEL: {
                // Cancel drops the tracked pointer but leaves the button flags as they were.
                activePointer = noPointer;
            }
                break;
        }

        // Every case except the early exits for back and next reaches this call and then reports
        // the event as handled.
        super.y1(event);

        return true;
    }
}
