/*
 * Contract for a location provider tied to a PlayerListener. Callers bind or rebind it, register
 * ready and location listeners, read its geo transformers, and can stop it. LocationListener2
 * receives position updates and is handed a SubscriptionCanceler through its own setter.
 */
package app.camera;

import android.content.Context;

import app.geometry.shape.BoundingBox;
import app.location.gps.LocationProvider;
import com.briravio.portal.geotransform.IGeoTransformer;
import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

public interface LocationSource
{
  /**
   * Groups both transformer types so getTransformers can hand them out together, alongside the
   * single-transformer getter.
   */
  public static class Transformers {
    public IGeoTransformer geoTransformer;
    public IGPSPositionGeoTransformer positionTransformer; 
  }
  
    public static interface ReadyCallback {
        void onReady();
    }
    
  public static interface LocationListener2
  {
    /**
     * Delivered through setSubscriptionCanceler; onSubscribed takes the listener itself as its
     * argument.
     */
    static interface SubscriptionCanceler {
      void onSubscribed(LocationListener2 l);
    }
    
    /**
     * Receives three float coordinates plus course and speed as floats, with an int timestamp.
     */
    void updateLocation(float x, float y, float z, float course, float speed, int ts);
    void setSubscriptionCanceler(SubscriptionCanceler canceler);
  }
  
  LocationProvider getLocationFeed();

  public void bind(ListenerBinder.PlayerListener listener, Context context);
  
  public void rebind(ListenerBinder.PlayerListener listener, Context context);
  public void stop();
  public void setPositionCallback(BoundingBox boundingBox);
  public void setReadyCallback(ReadyCallback readyCallback);
  public Transformers getTransformers();
  
  public IGeoTransformer getGeoTransformer();
  void setLocationListener(LocationListener2 locationListener2);
}
