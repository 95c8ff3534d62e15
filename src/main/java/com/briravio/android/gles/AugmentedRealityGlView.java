/*
 * Turns accelerometer and magnetic-field readings into a device orientation matrix. Each sensor's
 * samples go into a 14-slot ring buffer, and the buffered values are summed and scaled to a unit
 * vector. The two smoothed vectors are then passed to SensorManager.getRotationMatrix. The view
 * also receives a location subscription canceler, which onShow hands back once. Static native
 * methods are declared for setting up and feeding a native augmented-reality view.
 */
package com.briravio.android.gles;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.camera.LocationSource;
import app.gl.view.GlesFrameLayout;
import app.gl.view.GlesSurfaceView;

public class AugmentedRealityGlView extends GlesFrameLayout implements SensorEventListener, Camera.AutoFocusCallback, LocationSource.LocationListener2  {

	public static native long nativeARViewInit(String themePoiIconPackDir,String svgLayer, Object poiStore, float mapViewPortWidth, int inverseDPIFactor_3600,int notifyGlWithEvents);
	public static native void updateLocation(long nativePtr, float latitude_deg, float longitude_deg, float altitude_m,float accuracy_m, float bearing_deg, int realLocation);
	public static native void nativeSetMapAsVisible(long nativePtr, boolean hidden);
	public static native void nativeUpdateCameraParameters(long nativePtr, float focalInPixel, float halfScreenHeight, float halfScreenWidth, float latitude, 
										float longitude, float smoothZ0, float smoothZ1, float smoothZ2, float smoothZ3, float smoothZ4);
	
	public class GlSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		protected GlSurfaceView() {
			super(null);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}


	public class MapRenderer extends GlesMapRenderer {
	}
	
	/**
	 * Set through setSubscriptionCanceler and used at most once: onShow calls onSubscribed(this)
	 * on it, then clears the field.
	 */
	public LocationSource.LocationListener2.SubscriptionCanceler subscriptionCanceler;
	public GlesSurfaceView mapView;
	public AugmentedRealityGlView.GlSurfaceView glSurface;
	public AugmentedRealityGlView.MapRenderer mapRenderer;
	/**
	 * Holds the latest smoothed, unit-length accelerometer direction; it stays at zero until the
	 * first accelerometer event.
	 */
	public float[] gravity;
	/**
	 * Holds the latest smoothed, unit-length magnetic direction; it stays at zero until the first
	 * magnetic-field event.
	 */
	public float[] geomagnetic;
	/**
	 * Has 16 entries, so getRotationMatrix fills it as a 4x4 matrix rather than a 3x3 one.
	 */
	public float []rotationMatrix;	
	/**
	 * Row is the axis (x, y, z) and column is one of 14 ring slots; magneticHistory uses the same
	 * layout.
	 */
	public float[][] accelerometerHistory;
	public float[][] magneticHistory;
	/**
	 * Counts the samples received from each sensor; the slot written is the count modulo 14.
	 */
	public int accelIndex,magIndex;
	public boolean mapVisible;
	public boolean wasVisible;
	public boolean mainAppIsLandscape;
	
	public AugmentedRealityGlView(Context context,
			AttributeSet attrs) {
		super(context,attrs);
		try {
			gravity=new float[3];
			geomagnetic=new float[3];
			accelerometerHistory=new float[3][14];
			magneticHistory=new float[3][14];
			rotationMatrix=new float[16];
			accelIndex=0;
			magIndex=0;
			mapVisible=true;
		} catch (Throwable t) {
			System.gc();
			t.printStackTrace();
		}
	}
	
    // implements LocationListener2
    @Override
    public void setSubscriptionCanceler(LocationSource.LocationListener2.SubscriptionCanceler subscriptionCanceler) {
    	this.subscriptionCanceler=subscriptionCanceler;
    }

    // implements LocationListener2
    @Override
    public void updateLocation(float latitude_deg,float longitude_deg,float altitude_m,float accuracy_m,float bearing_deg,int realLocation) {
		throw null;
    }


	// implements SensorEventListener
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	

	// implements SensorEventListener
	@Override
	public void onSensorChanged(SensorEvent se) {
		try {
			int i;
	    	if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Writes the newest sample into slot accelIndex % 14; from the 15th sample on,
				// this overwrites the oldest one.
				accelerometerHistory[0][accelIndex % 14] = se.values[0];
				accelerometerHistory[1][accelIndex % 14] = se.values[1];
				accelerometerHistory[2][accelIndex % 14] = se.values[2];
				// Counts how many slots are in use, capped at 14. After the 3rd sample, accelIndex
				// is 2, so count is 3; after the 20th, count is 14.
				int count=accelIndex+1;
				if (count > 14) {
					count=14;
				}
				accelIndex+=1;   		    		

				/* average the recent samples and normalize */
				gravity[0]=gravity[1]=gravity[2]=0f;
				for (i=0;i<count;i++) {
					// Sums count slots, starting at the newest one and wrapping around the ring.
					// Once 14 samples exist, this covers the whole buffer.
					gravity[0]+=accelerometerHistory[0][(accelIndex-1+i) % 14];
					gravity[1]+=accelerometerHistory[1][(accelIndex-1+i) % 14];
					gravity[2]+=accelerometerHistory[2][(accelIndex-1+i) % 14];
				}
				// Divides by the length, which keeps only the direction of the sum. For example, a
				// sum of (0, 0, 19.6) becomes (0, 0, 1).
				float anorm=1f/(float) Math.sqrt(gravity[0]*gravity[0]+gravity[1]*gravity[1]+gravity[2]*gravity[2]);
				gravity[0]*=anorm;
				gravity[1]*=anorm;
				gravity[2]*=anorm;
    	     } else if (se.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				// Uses the same ring-buffer averaging as the accelerometer branch, with its own
				// index.
				magneticHistory[0][magIndex % 14] = se.values[0];
				magneticHistory[1][magIndex % 14] = se.values[1];
				magneticHistory[2][magIndex % 14] = se.values[2];
				int count=magIndex+1;
				if (count > 14) {
					count=14;
				}
				magIndex+=1;
				geomagnetic[0]=geomagnetic[1]=geomagnetic[2]=0f;
				
				for (i=0;i<count;i++) {
					geomagnetic[0]+=magneticHistory[0][(magIndex-1+i)%14];
					geomagnetic[1]+=magneticHistory[1][(magIndex-1+i)%14];
					geomagnetic[2]+=magneticHistory[2][(magIndex-1+i)%14];
				}
				float anorm=1f/(float) Math.sqrt(geomagnetic[0]*geomagnetic[0]+geomagnetic[1]*geomagnetic[1]+geomagnetic[2]*geomagnetic[2]);
				geomagnetic[0]*=anorm;
				geomagnetic[1]*=anorm;
				geomagnetic[2]*=anorm;
	    	} 

		    /* compute rotation matrix from sensor values */
	    	 SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);

	    	 if (null != mapRenderer) {
	    		 if (mapVisible == true) {
	    			 throw null;
	    		 }
	    		 throw null;
        	}
		} catch (Exception e) {
			// Prints any exception from the sensor callback and does not rethrow it.
			e.printStackTrace();
		}
	}

	@Override
	public void onShow() {
		if (null != subscriptionCanceler) {
			subscriptionCanceler.onSubscribed(this);
			subscriptionCanceler=null;
		}
    	// Unregisters this listener from every sensor it was registered for.
    	SensorManager sm = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		if (null != sm) {
			sm.unregisterListener(this);      
		}
        // Records whether the view was visible at the time of this call.
        wasVisible=(getVisibility()==View.VISIBLE);
		if (null != glSurface) {
			throw null;
		}
		if (null != mapRenderer) {
			throw null;
		}

    	if (null != mapView) {
			mapView.onPause();
		}
	}

	@Override
	public void onHide() {
		if (null != mapRenderer) {
			throw null;
		}
		if (null != glSurface) {
			throw null;
		}

	}

	/**
	* @brief returns the GlesRenderer
	*/
	@Override
	public AGlesRenderer getRenderer() {
		// Returns the map renderer, which is null until one is assigned.
		return mapRenderer;
	}
	
	@Override
	public void setSvgLayer(String svgLayer) {
		throw null;
	}
	
   /* interface implementation */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

	/**
	 * Only stores the orientation flag.
	 */
	public void setMainAppIsLandscape(boolean mainAppIsLandscape) {
		this.mainAppIsLandscape=mainAppIsLandscape;
	}
	
	public void setMapAsVisible(boolean visible) {
		throw null;
	}

}
