/*
 * Connects an Android GLSurfaceView to a native SVG renderer reached through JNI, using
 * _cppPointer as the handle for every native call. Calls made off the GL thread, such as setSvg,
 * setAttribute, setContentText, addInterfaceMode or setInterfaceMode, resolve a glThread method by
 * reflection and push it onto a bounded CommandQueue. onDrawFrame, on the GL thread, creates the
 * native object lazily once a usable size is known and then runs at most one queued command per
 * frame before rendering. onCppDestroy tears the native object down when the GL context is marked
 * lost, saving view state in static fields so a recreated object can restore its interface mode.
 * Native notifications come back through Handlers created in init, which forward clicks, messages
 * and init completion to the registered listeners.
 */
package com.briravio.android.gles;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.gl.view.SvgDocument;
import app.gl.view.SvgElement;
import app.gl.view.StringListener;
import app.gl.view.ViewProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AGlesRenderer implements GLSurfaceView.Renderer, SvgDocument
{
    /**
     * FIFO of reflective calls filled by caller threads and drained one entry per frame by
     * onDrawFrame; the add and dequeue methods are synchronized on the queue instance.
     */
    @SuppressWarnings("unchecked")
    public static class CommandQueue
    {
    	public LinkedList<Command> commands = new LinkedList<Command>();

    	public synchronized void addCommand(final Method method, final Object... args)
    	{
    		addFlaggedCommand(false, method, args);
    	}
    	
    	/**
    	 * Appends, or with priority prepends, a call. For glThreadUpdateLocation and
    	 * glThreadUpdateCompass, the first pending entry with the same name is removed first, so
    	 * the newest location or compass update replaces an older one instead of piling up behind
    	 * it.
    	 */
    	public synchronized void addFlaggedCommand(boolean priority, final Method method, final Object... args)
    	{
    		if(method.getName().compareTo("glThreadUpdateLocation") == 0)
    		{
    			int length = commands.size();
    			int j = -1;
    			for(int i = 0; i < length; i++)
    			{
    				Command c = commands.get(i);
    				if(c.getMethodName().compareTo("glThreadUpdateLocation") == 0)
    				{
    					j = i;
    					break;
    				}
    			}
    			if(j != -1)
    			{
    				commands.remove(j);
    			}
    		}
    		if(method.getName().compareTo("glThreadUpdateCompass") == 0)
    		{
    			int length = commands.size();
    			int j = -1;
    			for(int i = 0; i < length; i++)
    			{
    				Command c = commands.get(i);
    				if(c.getMethodName().compareTo("glThreadUpdateCompass") == 0)
    				{
    					j = i;
    					break;
    				}
    			}
    			if(j != -1)
    			{
    				commands.remove(j);
    			}
    		}
    		// The bound is checked after the coalescing removal: at 128 entries one more is still
    		// accepted, and at 129 every new command, priority included, is silently discarded.
    		if(commands.size() > 128)
    		{
    			// drop this command!
    			return;
    		}
    		Command cmd = new Command();
    		cmd.method = method;
    		cmd.args = args;
    		// A priority command goes to the head, so it runs on the very next frame ahead of
    		// everything already waiting.
    		if(priority)
    		{
    			commands.add(0, cmd);
    		}
    		else
    		{
    			commands.add(cmd);
    		}
    	}

    	/**
    	 * Returns null on an empty queue, which onDrawFrame treats as nothing to run this frame.
    	 */
    	public synchronized Command dequeue()
    	{
    		if(commands.size() == 0)
    		{
    			return null;
    		}
    		return commands.remove(0);
    	}

    }

    /**
     * One deferred call, invoked reflectively on the renderer itself, so method must be an
     * instance method of AGlesRenderer and args must match its parameter types in order.
     */
    public static class Command
    {
    	public Method method;
    	public Object[] args;
    	
    	public String getMethodName()
    	{
    		return method.getName();
    	}
    }

    /**
     * Receives the renderer from the surface-destroyed handler after gLSurfaceIsDestroyed has run.
     */
    public interface RendererCloser
    {
        void close(AGlesRenderer renderer);
    }

    public static final String GLES_TAG = "camGLES";

    /**
     * Written by onSurfaceChanged; the GL thread compares them with glthreadWidth and
     * glthreadHeight to detect a resize.
     */
    public int _width = 0; // width of screen where gl is shown
    public int _height = 0; // height of screen where gl is shown

    public RendererCloser _icloser;

    /**
     * Remembers a show request made before the native object exists; onDrawFrame delivers it right
     * after creation and clears it.
     */
    public boolean _showPending = false;
    public boolean _isShown = false;

    public boolean _libraryLoaded = false;

    public CommandQueue _glThreadCommandList = new CommandQueue();

    /**
     * Zero after construction or onHideWindow; the gate in onDrawFrame sets it to 1, and native
     * creation requires it to be positive, so at least one frame is skipped before the native
     * object is made.
     */
    public int _drawnOnce = 0;

    /**
     * Stays false until the init-done handler has run, which holds back command processing and
     * rendering.
     */
    public boolean _initsDone = false;

    /**
     * Zero means no native object; every native wrapper below checks this before calling in.
     */
    public long _cppPointer = 0L; // native pointer used to call C++

    public int gltxtid;

    /**
     * Size last passed to nativeResize, used to resize only when the surface size actually
     * changed.
     */
    public int glthreadWidth = 0;
    public int glthreadHeight = 0;
    /**
     * Set through setContextAvailable; false makes the next frame destroy the native object and
     * skip drawing.
     */
    public boolean _glcontextOk = true; // not lost by default

    /**
     * These handlers are created by init and stay null until it runs.
     */
    public Handler _onclickNotifyHandler;
    public Handler _onMessageNotifyHandler; // message sent to application

    public Handler _viewSurfaceDestroyedHandler;

    // for onInitDone
    public Handler _initDoneHandler;

    /**
     * Callbacks are delivered by the Handlers, on the looper of the thread that called init.
     */
    public interface RendererListener
    {
        void onPoiClick(String typeClic, String coordsOrIdPoi, int pi);

        void onMessage(String message);
    }

    /**
     * Vector synchronizes each call; the handlers iterate by index over these lists.
     */
    public Vector<RendererListener> listeners = new Vector<RendererListener>();

    public Vector<InitDoneListener> initDoneListeners = new Vector<InitDoneListener>();
    
    /**
     * Bit values 1, 2 and 4, meant to be OR-ed together, e.g. 1 | 4 gives 5.
     */
    public static final int f_AttachToMapCoord = 1 << 0;
    public static final int f_AttachToInterfaceCoord = 1 << 1;
    public static final int f_OnlyCloseOnTimer = 1 << 2;
    
    // store the last open TOOLTIP on android to toggle
    // same TOOLTIP title if clicking on 2 times the same POI
    public String _lastOpenTooltipPoiId = null;

    // interface mode
    public Map<String, InterfaceDocument> _interfaceDocuments = new HashMap<String, InterfaceDocument>();

    /**
     * Wrapper around one native element, pairing the view pointer with the element pointer. Reads
     * of content text and SVG go to native code directly, while attribute and text writes are
     * queued for the GL thread. The class is an inner class so that it can reach the renderer's
     * command queue.
     */
    public class SVGElementJNIImpl implements SvgElement
    {
        public native void nativeSynchronizeSvgElement(long cppViewPointer,
                long cppEltPointer);

        /**
         * The native synchronize call runs on every construction, including the fresh wrappers
         * made by getFirstChild and getNextSibling.
         */
        public SVGElementJNIImpl(long cppViewPointer, long cppEltPointer)
        {
            this._cppViewPointer = cppViewPointer;
            this._cppEltPointer = cppEltPointer;
            nativeSynchronizeSvgElement(cppViewPointer, cppEltPointer);
        }

        public long _cppViewPointer; // native view pointer

        public long _cppEltPointer; // native element pointer

        public long _cppFirstChildPointer; // native pointer of the first child

        public long _cppNextSiblingPointer; // native pointer of the next sibling

        public String _id;
        public String _catId;
        public String _text;

        public String _tagName;

        public float[] _matrix;

        /**
         * The matrix is copied into a new 16-entry array, so later changes to the caller's array
         * are not seen; it must have at most 16 entries, and a null matrix leaves the previous
         * _matrix unchanged.
         */
        public void setAttribValues(String id, String catId, String text,
                String tagName, float[] matrix, long cppFirstChildPointer,
                long cppNextSiblingPointer)
        {
            this._id = id;
            this._catId = catId;
            this._text = text;
            this._tagName = tagName;
            if (matrix != null)
            {
                this._matrix = new float[16];
                for (int i = 0; i < matrix.length; i++)
                {
                    this._matrix[i] = matrix[i];
                }
            }
            this._cppFirstChildPointer = cppFirstChildPointer;
            this._cppNextSiblingPointer = cppNextSiblingPointer;
        }
        
        public String getId()
        {
            return this._id;
        }

        public String getCategory()
        {
            return this._catId;
        }

        public String getTagName()
        {
            return this._tagName;
        }

        /**
         * Asks native code each time instead of returning the _text field set by setAttribValues.
         */
        public String getContentText()
        {
            String txt = AGlesRenderer.nativeGetContentText(this._cppEltPointer);
            return txt;
        }

        /**
         * Returns null when the stored child pointer is 0. Otherwise it builds a new wrapper on
         * every call, so two calls give distinct objects for the same element.
         */
        public SvgElement getFirstChild()
        {
            if (_cppFirstChildPointer == 0)
            {
                return null;
            }
            SVGElementJNIImpl childElt = new SVGElementJNIImpl(
                    this._cppViewPointer, this._cppFirstChildPointer);
            return childElt;
        }

        /**
         * Same contract as getFirstChild, using the next-sibling pointer.
         */
        public SvgElement getNextSibling()
        {
            if (_cppNextSiblingPointer == 0)
            {
                return null;
            }
            SVGElementJNIImpl sibling = new SVGElementJNIImpl(
                    this._cppViewPointer, this._cppNextSiblingPointer);
            return sibling;
        }

        public float[] getMatrix()
        {
            return this._matrix;
        }

        /**
         * getX, getY and getZ read entries 12, 13 and 14 of the copied matrix and throw
         * NullPointerException if no matrix was ever set.
         */
        @Override
        public float getX()
        {
            return this._matrix[12];
        }

        @Override
        public float getY()
        {
            return this._matrix[13];
        }

        @Override
        public float getZ()
        {
            return this._matrix[14];
        }

        /**
         * Looks up glThreadSetAttribute once and caches it in a static field shared by all
         * instances. If the lookup fails, the call is silently dropped. Otherwise the change
         * reaches native code only when a later frame dequeues it, so it is not applied when this
         * method returns.
         */
        @Override
        public void setAttribute(String attr, String val)
        {
        	Method m = getSetAttributeMethod();
        	if(m == null)
        	{
                try
                {
					setSetAttributeMethod(AGlesRenderer.class.getDeclaredMethod("glThreadSetAttribute", SVGElementJNIImpl.class, String.class, String.class));
				}
                catch (SecurityException e)
				{
				}
                catch (NoSuchMethodException e)
				{
				}
                m = getSetAttributeMethod();
        	}
            if (m == null)
            {
                return;
            }
            _glThreadCommandList.addCommand(m, this, attr, val);
        }

        /**
         * Same deferred pattern as setAttribute, routed to glThreadSetTextContent.
         */
        public void setContentText(String t)
        {
        	Method m = getSetContentTextMethod();
        	if(m == null)
        	{
                try
                {
					setSetContentTextMethod(AGlesRenderer.class.getDeclaredMethod("glThreadSetTextContent", SVGElementJNIImpl.class, String.class));
				}
                catch (SecurityException e)
				{
				}
                catch (NoSuchMethodException e)
				{
				}
                m = getSetContentTextMethod();
        	}
            if (m == null)
            {
                return;
            }
            _glThreadCommandList.addCommand(m, this, t);
        }

        public String getSVGFromElement()
        {
            String r = AGlesRenderer.nativeGetSVGFromElement(this._cppEltPointer);
            return r;
        }
    }

    /**
     * Named interface-mode document. cppDocPointer stays 0 until the queued add command has run on
     * the GL thread and native code returned a nonzero handle, and while it is 0 getElementById
     * returns null.
     */
    public class InterfaceDocument implements SvgDocument
    {
        public void setCppDocPointer(long ptr)
        {
            this.cppDocPointer = ptr;
        }

        public long cppDocPointer = 0;

        public String name;

        public InterfaceDocument(String name)
        {
            this.name = name;
        }

        @Override
        public SvgElement getElementById(String tagId)
        {
            if (this.cppDocPointer == 0)
            {
                return null;
            }
            long res = nativeGetElementById(_cppPointer, this.cppDocPointer, tagId);
            if (res == 0)
            {
                return null;
            }
            SVGElementJNIImpl ret = new SVGElementJNIImpl(_cppPointer, res);
            return ret;
        }
    }

    public static native String nativeGetContentText(long cppEltPointer);

    public GlesCppToJavaBridge _javaBridge = null;

    /**
     * Factory that subclasses can override to supply their own bridge; onDrawFrame calls it once
     * per native object creation.
     */
    public GlesCppToJavaBridge getNewCppToJavaBridge()
    {
        return new GlesCppToJavaBridge();
    }

    // Native methods
    // -----------------------------------------
    private static native void nativeSetViewMode(long cppViewPointer,
            String mode);

    private native static long nativeAddInterfaceMode(long cppViewPointer, String name, String header, String svg);

    private native static long nativeAddInterfaceModeWithFilePath(long cppViewPointer, String name, String header, String svgFilePath);

    private native static boolean nativeSetInterfaceMode(long cppViewPointer, String name);

    public native static long nativeGetInterfaceDocument(long cppViewPointer, String name);

    public static native long nativeGetElementById(long cppViewPointer, long cppDocPointer, String eltId);

    public native static String nativeGetSVGFromElement(long cppEltPointer);
    
    private static native void nativeSetTextContent(long cppEltPointer, String text);

    public static native void nativeSetAttribute(long cppEltPointer, String attr,  String val);

    private static native void nativeSetSvg(long cppViewPointer, long cppDocPointer, String svgData);

    private static native void nativeRender(long cppViewPointer);

    private static native void nativeResize(long cppViewPointer, int width, int height);

    public static native void nativeOpenToolTip(long cppViewPointer, int width, int height, float x, float y, String title, String toolTipText);

    private native static void touchDown(long cppViewPointer, float x, float y); 

    private native static void touchDownDouble(long cppViewPointer, float x, float y);
    
    private native static void touchMove(long cppViewPointer, float x, float y, boolean forZoom, float zoomRatio, float rot);

    private native static void touchUp(long cppViewPointer);

    private static native void onHideWindow(long cppViewPointer);

    private static native void onShowWindow(long cppViewPointer);

    private static native void nativeDestroy(long cppViewPointer);

    // END ---- Native methods

    public AGlesRenderer()
    {
        if (!_libraryLoaded)
        {
            initGLLibrary();
        }
    }

    /**
     * Any Throwable from System.loadLibrary is swallowed and the flag is still set, so a missing
     * library first shows up as an UnsatisfiedLinkError at the first native call.
     */
    public void initGLLibrary()
    {
        if (_libraryLoaded)
        {
            return;
        }

    	try
    	{
        	System.loadLibrary(getLibraryName());
    	}
    	catch(Throwable e)
    	{
    		// load failures are ignored
    	}
        _libraryLoaded = true;
    }

    public String getLibraryName()
    {
    	return "glesmap";
    }

    /**
     * Called on the GL thread from onDrawFrame after _javaBridge is set; returning 0 leaves
     * _cppPointer at 0, so creation is tried again on the next frame.
     */
    public abstract long initCppObject();

    /**
     * Setting this flag is what lets onDrawFrame start dequeuing commands and rendering.
     */
    public void endInitDone()
    {
        _initsDone = true;
    }

    /**
     * Creates the handlers that forward native notifications to the UI thread.
     *
     * @param iclose notified once the view surface is destroyed, may be null
     */
    public void init(final RendererCloser iclose)
    {
        // Each Handler built here binds to the Looper of the calling thread, so init must run on a
        // looper thread such as the UI thread, and before the frame that creates the native
        // object, which posts to _initDoneHandler.
        _icloser = iclose;

        if (iclose != null)
        {
            // Posted by onCppDestroy; runs the gLSurfaceIsDestroyed hook first and then hands the
            // renderer to the closer.
            _viewSurfaceDestroyedHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // renderer is destroyed when view surface is destroyed
                    gLSurfaceIsDestroyed();
                    _icloser.close(AGlesRenderer.this);
                }
            };
        }

        _onclickNotifyHandler = new Handler()
        {
            @Override
            public void handleMessage(Message notify)
            {
                Bundle notifyData = notify.getData();

                String url = notifyData.getString("Url");
                String param = notifyData.getString("Param");
                String piStr = notifyData.getString("pi");

                // notifyPOIClick always stores pi as Integer.toString output, so this parse
                // succeeds for messages it built.
                int piInt = Integer.parseInt(piStr);

                for (int i = 0; i < listeners.size(); i++)
                {
                    listeners.elementAt(i).onPoiClick(url, param, piInt);
                }
            }

        };

        _onMessageNotifyHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                String data = message.getData().getString("msg");

                for (int i = 0; i < listeners.size(); i++)
                {
                    listeners.elementAt(i).onMessage(data);
                }
            }
        };

        // Resetting here means a renewed init blocks rendering until the next init-done message
        // has been handled.
        _initsDone = false;

        // Order matters: initDone, then every listener, then endInitDone. Commands queued by
        // listeners, such as setSvg, are therefore already waiting when the first rendered frame
        // starts dequeuing.
        _initDoneHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {

                initDone();

                for (int i = 0; i < initDoneListeners.size(); i++)
                {
                    initDoneListeners.elementAt(i).onInitDone();
                }

                endInitDone();
            }
        };
    }

    public void initDone()
    {
        // callback
    }

    public void gLSurfaceIsDestroyed()
    {
        // callback
    }

    public boolean doesRender()
    {
        return _isShown;
    }

    public int getWidth()
    {
        return _width;
    }

    public int getHeight()
    {
        return _height;
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // With the context lost, the native object is destroyed once and later frames just return.
        // Once setContextAvailable(true) is called, _cppPointer is 0 and the creation path below
        // runs again.
        if(_glcontextOk == false)
        {
        	if(_cppPointer != 0)
        	{
        		onCppDestroy();
        	}
        	return;
        }
    	if(_cppPointer == 0)
    	{
	        // Requires a width above 15 and a height above 4, e.g. 16x5 passes but 15x800 does
	        // not, plus one earlier frame that set _drawnOnce.
	        if(_width > 15 && _height > 4 && this._drawnOnce > 0)
	        {
	            // only init when a size is found
	
	            _javaBridge = getNewCppToJavaBridge();
	
	            // The bridge gets the GL handle and this renderer before initCppObject runs.
	            _javaBridge.gl = gl;
	            _javaBridge.renderer = this;
	
	            _cppPointer = initCppObject();
	            if(_cppPointer != 0 && _showPending)
	            {
	                onShowWindow(_cppPointer);
	                _showPending = false;
	            }
	
	            // Init-done is posted asynchronously, so _initsDone stays false and the frames in
	            // between stop at the gate below.
	            _initDoneHandler.sendEmptyMessage(0);
	
	            nativeResize(_cppPointer, _width, _height);
	            
	            // Recording the size just sent keeps the resize check below from repeating it on
	            // the same frame.
	            glthreadWidth = _width;
	            glthreadHeight = _height;
	        }
    	}

        // Trace after onShowWindow with _drawnOnce 0: frame 1 sets it to 1 and returns; frame 2
        // creates the native object and returns here because _initsDone is false; once the
        // init-done handler runs, later frames render.
        if (!_isShown || _cppPointer == 0 || this._drawnOnce <= 0 || !_initsDone)
        {
            this._drawnOnce = 1;
            return;
        }

    	// Only one command runs per frame, so a backlog of 100 commands takes 100 frames. A
    	// reflection failure is printed and that command is discarded.
    	Command cmd = _glThreadCommandList.dequeue();
        if(cmd != null)
        {
            try{
            	cmd.method.invoke(this, cmd.args);
            }
            catch(IllegalArgumentException iae)
            {
            	iae.printStackTrace();
            }
            catch(IllegalAccessException iae)
            {
            	iae.printStackTrace();
            }
            catch(InvocationTargetException ite)
            {
            	ite.printStackTrace();
            }
        }

        // After onCppDestroy, the interface mode last chosen through setInterfaceMode is reapplied
        // to the new native object. These are static fields, shared by every renderer instance.
        if(_interfaceModeHasToBeResetAfterOnStop && _setInterfaceModeId != null)
        {
    		nativeSetInterfaceMode(_cppPointer, _setInterfaceModeId);
    		_interfaceModeHasToBeResetAfterOnStop = false;
        }
        
        // onSurfaceChanged only records the size; the native resize happens here on the GL thread.
        if(glthreadWidth != _width || glthreadHeight != _height)
        {
            nativeResize(_cppPointer, _width, _height);
            glthreadWidth = _width;
            glthreadHeight = _height;
        }

        nativeRender(_cppPointer);
    }

    /**
     * Synchronized on the renderer, like the touch methods, so a touch call cannot use the pointer
     * while it is being destroyed. The view position is read before nativeDestroy, because the
     * lookup needs the live native object.
     */
    public synchronized void onCppDestroy()
    {
        if (_cppPointer == 0)
        {
            return;
        }
        _previousOnPauseView = new float[3];
        // getViewProjectionXYZ fills three floats from the viewproj element; the stopped flag is
        // set only when that element exists.
        if(getViewProjectionXYZ(_previousOnPauseView))
        {
        	_hasBeenPreviouslyStoppedByOnStop = true;
        }
        _interfaceModeHasToBeResetAfterOnStop = true;

    	nativeDestroy(_cppPointer);
        _cppPointer = 0;

        // Only set when init received a non-null closer.
        if (_viewSurfaceDestroyedHandler != null)
        {
            // send empty message
            _viewSurfaceDestroyedHandler.sendEmptyMessage(0);
        }
    }
    
    public void onStop()
    {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        // to get view size before drawing on onDrawFrame
        _width = w;
        _height = h;
    }

    /**
     * The context argument is not used. Before native creation the show is deferred through
     * _showPending; otherwise it goes straight to native code.
     */
    public void onShowWindow(Context context)
    {
        this._isShown = true;

        if(_cppPointer == 0)
        {
            this._showPending = true;
        }
        else
        {
            onShowWindow(_cppPointer);
        }
    }

    /**
     * Only resets the Java flags and does not call native hide; after the next show, one frame is
     * skipped again before drawing resumes.
     */
    public void onHideWindow(Context context)
    {
        if (!_isShown)
        {
            return;
        }

        this._isShown = false;
        this._drawnOnce = 0;
    }

    /**
     * Touch input is ignored while no native object exists; synchronized with onCppDestroy.
     */
    public synchronized void touchDown(float x, float y)
    {
        if (_cppPointer == 0)
        {
            return;
        }
        touchDown(_cppPointer, x, y);
    }
    
    public synchronized void touchDownDouble(float x, float y)
    {
        if (_cppPointer == 0)
        {
            return;
        }
        touchDownDouble(_cppPointer, x, y);
    }

    public synchronized void touchUp()
    {
        if (_cppPointer == 0)
        {
            return;
        }
        touchUp(_cppPointer);
    }

    public synchronized void touchMove(float x, float y, boolean forZoom, float zoomRatio, float rot)
    {
        if (_cppPointer == 0)
        {
            return;
        }
        touchMove(_cppPointer, x, y, forZoom, zoomRatio, rot);
    }

    public void addListener(final RendererListener l)
    {
        listeners.add(l);
    }

    public void removeListener(RendererListener l)
    {
        listeners.remove(l);
    }

    public void addInitDoneListener(final InitDoneListener l)
    {
        initDoneListeners.add(l);
    }

    public void removeInitDoneListener(InitDoneListener l)
    {
        initDoneListeners.remove(l);
    }

    /**
     * Extracts the value after id= up to the next &, or to the end, e.g. text "a?id=42&nb=1" gives
     * "42", and records it as the open tooltip so a second tap can toggle. text must be non-null,
     * because StringBuffer rejects null.
     */
    public void openToolTip(boolean withTail, int flags, float x, float y, String title, String text)
    {
        if (_cppPointer == 0)
        {
            return;
        }

        String id = null;
        StringBuffer tmp = new StringBuffer(text);
        int i = tmp.indexOf("id=");

        if (i != -1)
        {
            int indexEndId = tmp.indexOf("&", i);
            i+=3;
            if(indexEndId != -1)
            {
                id = tmp.substring(i, indexEndId);
            }
            else
            {
                id = tmp.substring(i);
            }
        }

        if(id != null)
        {
            setLastOpenTooltipPoiId(id);
        }

        nativeOpenToolTip(_cppPointer, withTail ? 1 : 0, flags, x, y, title, text);
    }

    /**
     * Overridable; e.g. id "21" gives "getInfoFoi?id=21".
     */
    public String getTootltipOnClickUrl(String id)
    {
        //getInfoFoi?id=21
        return "getInfoFoi?id=" + id;
    }

    public void openToolTipAskIfoi(String id_and_idLigne)
    {
        if (_cppPointer == 0)
        {
            return;
        }

        int i = id_and_idLigne.indexOf(":");
        int indexOfLigne = 0;
        String poiId = null;
        if (i != -1)
        {
            poiId =  id_and_idLigne.substring(0, i);
            String sLine = id_and_idLigne.substring(i + 1);
            try { indexOfLigne = Integer.parseInt(sLine); } catch (Throwable e) {}
        }
        else
        {
            poiId = id_and_idLigne;
        }

        String scannedPoiId = getLastOpenTooltipPoiId();

        // A second request for the POI whose tooltip is open is treated as a click on it: the
        // click URL is sent and the record cleared, so a third tap opens the tooltip again.
        if(scannedPoiId != null && scannedPoiId.equals(poiId))
        {

            String url = getTootltipOnClickUrl(poiId);

            notifyPOIClick(url, null, 0);
            resetLastOpenTooltipPoiId();
            return;
        }

        setLastOpenTooltipPoiId(poiId);

        String tooltipRequest = "tt.txt?id=" + poiId + "&nb=" + indexOfLigne;

        final String tooltipOnClickUrl = getTootltipOnClickUrl(poiId);

        StringListener tooltipResult = new StringListener()
        {
            @Override
            public void accept(String body)
            {
                int idx = 1 + body.indexOf('\u00A4');
                int idx2 = body.indexOf('\u00A4', idx);
                String title = (idx2 != -1) ? body.substring(idx, idx2) : null;
                int idx3 = body.indexOf('\u00A4', 1 + idx2);
                float ix = 0.0f;
                float iy = 0.0f;
                // Coordinates that are missing or unparsable leave the position at 0, 0, and the
                // tooltip still opens.
                if(idx3 != -1)
                {
                    try
                    {
                        String sx = body.substring(1 + idx2, idx3);
                        String sy = body.substring(1 + idx3);
    
                        ix = Float.parseFloat(sx);
                        iy = Float.parseFloat(sy);
                    }
                    catch (Throwable t)
                    {
                    }
                }

                // Differs from the route variant only in the request and this third argument, 1
                // here and 2 there.
                nativeOpenToolTip(_cppPointer, 1, 5000, ix, iy, title, tooltipOnClickUrl);
            }
        };
        
        ViewProvider.getInstance().subscribe(tooltipRequest, tooltipResult);
    }

    /**
     * Same flow as openToolTipAskIfoi, with interfaceCoords appended to the tooltip request.
     */
    public void openToolTipAskIfoiRoute(String id_and_idLigne, String interfaceCoords)
    {
        if (_cppPointer == 0)
        {
            return;
        }

        int i = id_and_idLigne.indexOf(":");
        int indexOfLigne = 0;
        String id = null;
        if (i != -1)
        {
            id =  id_and_idLigne.substring(0, i);
            String sLine = id_and_idLigne.substring(i + 1);
            try { indexOfLigne = Integer.parseInt(sLine); } catch (Throwable e) {}
        }
        else
        {
            id = id_and_idLigne;
        }

        String scannedPoiId = getLastOpenTooltipPoiId();

        if(scannedPoiId != null && scannedPoiId.equals(id))
        {
            String url = getTootltipOnClickUrl(id);

            notifyPOIClick(url, null, 0);
            resetLastOpenTooltipPoiId();
            return;
        }

        setLastOpenTooltipPoiId(id);

        String tooltipRequest = "tt.txt?id=" + id + "&nb=" + indexOfLigne + "&interfaceCoords=" + interfaceCoords;

        final String tooltipOnClickUrl = getTootltipOnClickUrl(id);

        StringListener tooltipResult = new StringListener()
        {
            @Override
            public void accept(String body)
            {
                int idx = 1 + body.indexOf('\u00A4');
                int idx2 = body.indexOf('\u00A4', idx);
                String title = (idx2 != -1) ? body.substring(idx, idx2) : null;
                int idx3 = body.indexOf('\u00A4', 1 + idx2);
                float ix = 0.0f;
                float iy = 0.0f;
                if(idx3 != -1)
                {
                    try
                    {
                        String sx = body.substring(1 + idx2, idx3);
                        String sy = body.substring(1 + idx3);
    
                        ix = Float.parseFloat(sx);
                        iy = Float.parseFloat(sy);
                    }
                    catch (Throwable t)
                    {
                    }
                }

                nativeOpenToolTip(_cppPointer, 2, 5000, ix, iy, title, tooltipOnClickUrl);
            }
        };
        
        ViewProvider.getInstance().subscribe(tooltipRequest, tooltipResult);
    }

    public interface InitDoneListener
    {
        void onInitDone();
    }

    /**
     * Posts the click to the init-created handler and then blocks the calling thread for 10 ms per
     * click.
     */
    public void notifyPOIClick(String url, String idPoi, int categoryOrLineNum)
    {
        Message message = Message.obtain();

        Bundle notifyDatas = message.getData();

        notifyDatas.putString("Url", url);
        notifyDatas.putString("Param", idPoi);
        notifyDatas.putString("pi", Integer.toString(categoryOrLineNum));

        _onclickNotifyHandler.sendMessage(message);

        // wait for signal processing before continue
        try
        {
            Thread.sleep(10);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Asynchronous, with no wait, unlike notifyPOIClick.
     */
    public void notifyMessage(String message)
    {
        Message mMsg = Message.obtain();
        mMsg.getData().putString("msg", message);
        _onMessageNotifyHandler.sendMessage(mMsg);
    }

    /**
     * No-op when the state is unchanged. Otherwise it flips the flag and blocks the caller for 250
     * ms; with false, the next onDrawFrame destroys the native object.
     */
    public void setContextAvailable(final boolean available)
    {
    	if(available == _glcontextOk)
    	{
    		return;
    	}
    	_glcontextOk = available;
        try
        {
            Thread.sleep(250);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Static fields, so they outlive a destroyed native object and are shared by all renderer
     * instances; onCppDestroy writes the first, second and fourth.
     */
    public static boolean _hasBeenPreviouslyStoppedByOnStop = false;
    public static boolean _interfaceModeHasToBeResetAfterOnStop = false;
    public static String _setInterfaceModeId = null;
    public static float[] _previousOnPauseView = null;
    
    /**
     * Queues glThreadSetSvg, resolved once by reflection, and drops the call if the lookup fails.
     */
    public void setSvg(String svgData)
    {
    	if(setSvgMethod == null)
    	{
            try
            {
				setSvgMethod = AGlesRenderer.class.getDeclaredMethod("glThreadSetSvg", String.class);
			}
            catch (SecurityException e)
			{
			}
            catch (NoSuchMethodException e)
			{
			}
    	}
    	Method m = setSvgMethod;
        if (m == null)
        {
            return;
        }
        _glThreadCommandList.addCommand(m, svgData);

        return;
    }

    /**
     * Passes 0 as the document pointer, the same value getElementById uses for the renderer's own
     * document.
     */
    public void glThreadSetSvg(String svgData)
    {
        nativeSetSvg(_cppPointer, 0, svgData);
    }

    /**
     * Uses the document's pointer as it is when the GL thread runs this call.
     */
    public void glThreadSetSvgDocImpl(InterfaceDocument docId, String svgData)
    {
        nativeSetSvg(_cppPointer, docId.cppDocPointer, svgData);
    }

    // InterfaceMode
    public SvgDocument addInterfaceMode(String name, String header, String svg)
    {
    	// Looks up the method named g with its four parameter types, once for all instances.
    	if(addInterfaceModeMethod == null)
    	{
            try
            {
				addInterfaceModeMethod = AGlesRenderer.class.getDeclaredMethod("g", String.class, String.class, String.class, InterfaceDocument.class);
			}
            catch (SecurityException e)
			{
			}
            catch (NoSuchMethodException e)
			{
			}
    	}
        if (addInterfaceModeMethod == null)
        {
            return null;
        }

        // The document is returned at once and registered under its name, replacing any earlier
        // one with that name. Its pointer stays 0 until a frame runs the queued call.
        InterfaceDocument retdoc = new InterfaceDocument(name);
        this._interfaceDocuments.put(name, retdoc);
        this._glThreadCommandList.addCommand(addInterfaceModeMethod, name, header, svg, retdoc);

        return retdoc;
    }

    public SvgDocument addInterfaceModeWithFilePath(String name, String header, String svgFilePath)
    {
    	if(addInterfaceModeWithFilePathMethod == null)
    	{
            try
            {
				addInterfaceModeWithFilePathMethod = AGlesRenderer.class.getDeclaredMethod("glThreadAddInterfaceModeWithFilePath", String.class, String.class, String.class, InterfaceDocument.class);
			}
            catch (SecurityException e)
			{
			}
            catch (NoSuchMethodException e)
			{
			}
    	}
        if (addInterfaceModeWithFilePathMethod == null)
        {
            return null;
        }

        InterfaceDocument retdoc = new InterfaceDocument(name);
        this._interfaceDocuments.put(name, retdoc);
        this._glThreadCommandList.addCommand(addInterfaceModeWithFilePathMethod, name, header, svgFilePath, retdoc);

        return retdoc;
    }

    // invoked on the GL thread through reflection by its name "g"
    public final void g(String name, String header, String svg, InterfaceDocument retdoc)
    {
        // A 0 result leaves retdoc unattached, with cppDocPointer still 0.
        long retval = nativeAddInterfaceMode(this._cppPointer, name, header, svg);

        if (retval != 0)
        {
            retdoc.setCppDocPointer(retval);
        }
    }

    public void glThreadAddInterfaceModeWithFilePath(String name, String header, String svgFilePath, InterfaceDocument retdoc)
    {
        // Same as g but hands native code a file path instead of SVG text.
        long retval = nativeAddInterfaceModeWithFilePath(this._cppPointer, name, header, svgFilePath);

        if (retval != 0)
        {
            retdoc.setCppDocPointer(retval);
        }
    }

    public void setInterfaceMode(String name)
    {
    	if(setInterfaceModeMethod == null)
    	{
            try
            {
				setInterfaceModeMethod = AGlesRenderer.class.getDeclaredMethod("glThreadSetInterfaceMode", String.class);
			}
            catch (SecurityException e)
			{
			}
            catch (NoSuchMethodException e)
			{
			}
    	}
    	Method m = setInterfaceModeMethod;
        if (m == null)
        {
            return;
        }
        this._glThreadCommandList.addCommand(m, name);
        
        // Recorded only after the command was queued, so that onDrawFrame can reapply it after the
        // native object is recreated.
        _setInterfaceModeId = name;
    }

    public void glThreadSetInterfaceMode(String name)
    {
		nativeSetInterfaceMode(this._cppPointer, name);
    }

    /**
     * Method handles resolved lazily by the methods above and shared by every instance; a null
     * value means not yet resolved or not found.
     */
    public static Method addInterfaceModeWithFilePathMethod;
    public static Method addInterfaceModeMethod;
    public static Method setInterfaceModeMethod;
    public static Method setSvgMethod;
    public static Method setAttributeMethod;
    public static Method setContentTextMethod;

	public static Method getSetAttributeMethod()
	{
		return setAttributeMethod;
	}

	public static Method setSetAttributeMethod(Method m)
	{
		AGlesRenderer.setAttributeMethod = m;
		return m;
	}

	public static Method getSetContentTextMethod()
	{
		return setContentTextMethod;
	}

	public static Method setSetContentTextMethod(Method m)
	{
		AGlesRenderer.setContentTextMethod = m;
		return m;
	}

	/**
	 * Run on the GL thread by onDrawFrame, with the element wrapper captured when the command was
	 * queued.
	 */
	public void glThreadSetAttribute(SVGElementJNIImpl e, String attrName, String v)
    {
        nativeSetAttribute(e._cppEltPointer, attrName, v);
    }

    public void glThreadSetTextContent(SVGElementJNIImpl e, String v)
    {
        nativeSetTextContent(e._cppEltPointer, v);
    }

    public SvgDocument getInterfaceDocument(String name)
    {
        // Returns null whenever no native object exists, even if a document is cached.
        if (this._cppPointer == 0) {
            return (SvgDocument)null;
        }

        // Test if an interface document with same name was already return by
        // this view
        SvgDocument id = this._interfaceDocuments.get(name);
        // The cached document is returned first, so one made by addInterfaceMode comes back even
        // while its pointer is still 0.
        if (id != null){
            return id;
        }
        
        // test if there is in native
        long res = nativeGetInterfaceDocument(_cppPointer, name);
        // Otherwise native code is asked, and a found document is cached so later lookups return
        // the same object.
        if (res != 0)
        {
            InterfaceDocument retdoc = new InterfaceDocument(name);
            retdoc.setCppDocPointer(res);
            this._interfaceDocuments.put(name, retdoc);
            return retdoc;
        }
        return (SvgDocument)null;
    }

    /**
     * Calls native hide only when a native object exists; onHideWindow(Context) does not call it.
     */
    public void glThreadOnHideWindow()
    {
        if (_cppPointer == 0)
        {
            return;
        }
        onHideWindow(_cppPointer);
    }
    
    /**
     * Synchronized on the renderer, the same monitor used by the touch methods and onCppDestroy.
     */
    public synchronized String getLastOpenTooltipPoiId()
    {
        return _lastOpenTooltipPoiId;
    }

    public synchronized void setLastOpenTooltipPoiId(String poiId)
    {
        _lastOpenTooltipPoiId = poiId;
    }

    public void resetLastOpenTooltipPoiId()
    {
        setLastOpenTooltipPoiId(null);
    }
    
    /**
     * Uses document pointer 0, and returns a new wrapper per call or null when native code finds
     * nothing.
     */
    @Override
    public SvgElement getElementById(final String tagId)
    {
        long res = nativeGetElementById(_cppPointer, 0, tagId);
        if (res == 0)
        {
            return null;
        }
        SVGElementJNIImpl ret = new SVGElementJNIImpl(_cppPointer, res);
        return ret;
    }

	/**
	 * xyz needs at least three entries. It is left untouched and false is returned when the
	 * viewproj element is absent; otherwise it receives that element's matrix entries 12 to 14.
	 */
	public boolean getViewProjectionXYZ(final float[] xyz)
    {
        // get view projection coordinates
		SvgElement svgproj = getElementById("viewproj");
        if(svgproj == null)
        {
        	return false;
        }
        xyz[0] = svgproj.getX();
        xyz[1] = svgproj.getY();
        xyz[2] = svgproj.getZ();
        return true;
    }
}
