package app.camera;

import android.content.Context;

import com.briravio.portal.geotransform.IGeoTransformer;
import com.briravio.portal.userlocator.gps.GPSPosition;
import com.briravio.portal.userlocator.gps.IGPSPositionGeoTransformer;

import app.geometry.shape.BoundingBox;
import app.location.gps.GpsLocationTracker;
import app.location.gps.LocationProvider;
import app.location.gps.PositionListener;
import app.position.PositionList;
import app.position.PositionSource;
import portal.config.Notifier;

import java.util.ArrayList;

/**
 * Location source that, after a delayed start on its own thread, runs a provider and polls it once
 * a second, passing each position with heading, speed and zone to every subscriber.
 */
public abstract class AbstractGpsTracker extends ListenerBinder implements LocationSource
{
  private IGeoTransformer geoTransformer;
  private IGPSPositionGeoTransformer positionTransformer;
  private LocationProvider provider;
  private PositionPoller poller = null;
  private float yMax = Float.NaN;
  private float yMin = Float.NaN;
  private float xMax = Float.NaN;
  private float xMin = Float.NaN;

  private PositionListener positionListener;
  private float centerX;
  private float centerY;
  private boolean ready = false;
  private ArrayList<LocationSource.ReadyCallback> listeners = new ArrayList<LocationSource.ReadyCallback>();
  /**
   * Every subscriber is given this canceler; when it reports a subscriber, that subscriber is
   * removed from the list.
   */
  private LocationListener2.SubscriptionCanceler cancelCallback = new LocationListener2.SubscriptionCanceler()
  {

    @Override
    public void onSubscribed(LocationListener2 subscriber)
    {
      removeSubscriber(subscriber);  
    }
  };
  /**
   * Guarded by its own monitor; the poller copies it under that monitor before calling out.
   */
  private ArrayList<LocationListener2> subscribers = new ArrayList<LocationSource.LocationListener2>();

  /**
   * {@inheritDoc}
   */
  @Override
  public LocationProvider getLocationFeed()
  {
    return this.provider;
  }
  

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLocationListener(LocationListener2 listener)
  {
    synchronized( this.subscribers )
    {
      // A listener already subscribed is ignored, so it is never notified twice per poll.
      if( this.subscribers.contains( listener ) ) return;

      this.subscribers.add( listener );
    }
    listener.setSubscriptionCanceler( this.cancelCallback );
  }

  /* (non-Javadoc)
   * @see app.camera.ListenerBinder#rebind(app.camera.PlayerListener, android.content.Context)
   */
  @Override
  public void rebind(PlayerListener listener, Context context)
  {
    super.rebind(listener, context);
    String delayS = listener.getConfig().getProperty( "delayToDecideNoFix" );
    // Recreates the provider and clears the center before InitTask runs, so InitTask finds a
    // provider unless stop() clears it first.
    this.resetLocation( delayS );
    // InitTask sleeps for 5 s, so it runs off the calling thread.
    Thread t = new Thread( new InitTask() );
    t.start();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public IGeoTransformer getGeoTransformer()
  {
    return geoTransformer;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setPositionCallback( BoundingBox box)
  {
    // All four bounds are set together; until this is called yMax is NaN and getZone treats every
    // position as inside.
    this.yMax = box.getMaxY();
    this.yMin = box.getMinY();
    this.xMax = box.getMaxX();
    this.xMin = box.getMinX();
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setReadyCallback(ReadyCallback callback)
  {
    this.listeners.add( callback );
    // A callback added after readiness fires at once; one added earlier fires from notifyReady.
    if( this.ready ) callback.onReady();
  }


  /**
   * Create a new location provider.
   * Never directly call this method of an active provider. Use resetLocation().
   * @param positionTranformer
   * @param delayToDecideNoFix
   * @return the new provider.
   */
  public LocationProvider createProvider(IGPSPositionGeoTransformer positionTranformer, String delayToDecideNoFix)
  {
    return new GpsLocationTracker(positionTranformer, delayToDecideNoFix, null);
  }


  /**
   * Reset the location, ensure that centerX and centerY will be re-read.
   * @param delayToDecideNoFix
   */
  public void resetLocation(String delayToDecideNoFix)
  {
    this.positionListener = null;

    this.centerX = Float.NaN;
    this.centerY = Float.NaN;
    // The provider is built with whatever transformer InitTask last assigned.
    this.provider = createProvider(positionTransformer, delayToDecideNoFix);
  }
  


  /**
   * Wire up the tracking.
   */
  protected boolean startTracking()
  {
    // center location.

    if (Float.isNaN(this.centerX))
    {
      // "uinitialCenterX" wins; a missing or empty value falls back to "initialCenterX". An
      // unparsable value leaves the center NaN.
      String initialCenterX = this.listener.getConfig().getProperty( "uinitialCenterX" );
      if (initialCenterX == null || initialCenterX.length() == 0)
      {
        initialCenterX = this.listener.getConfig().getProperty( "initialCenterX" );
      }
      if (initialCenterX != null)
      {
        try
        {
          this.centerX = Float.valueOf(initialCenterX);
        }
        catch( NumberFormatException e) {}
      }
    }

    if (Float.isNaN(this.centerY))
    {
      String initialCenterY = this.listener.getConfig().getProperty( "uinitialCenterY" );
      if (initialCenterY == null || initialCenterY.length() == 0)
      {
        initialCenterY = this.listener.getConfig().getProperty( "initialCenterY" );
      }
      if (initialCenterY != null)
      {
        try
        {
          this.centerY = Float.valueOf(initialCenterY);
        }
        catch( NumberFormatException e) {}
      }
    }

    // polling interval
    String pollIntervalS = this.listener.getConfig().getProperty("positionPollingIntervalInMs");
    // A missing or empty property gives 1000 ms.
    int pollingIntervalMs = (pollIntervalS != null && pollIntervalS.length() > 0)
      ? Integer.valueOf(pollIntervalS)
      : 1000;

    // logging interval
    String saveIntervalS = this.listener.getConfig().getProperty("positionLoggingIntervalInMs");
    int logIntervalMs = (saveIntervalS != null && saveIntervalS.length() > 0)
      ? Integer.valueOf(saveIntervalS)
      : 15000;

    // gps source refresh interval
    String refreshIntervalS = this.listener.getConfig().getProperty("positionSourceRefreshIntervalInMs");
    int refreshIntervalMs = (refreshIntervalS != null && refreshIntervalS.length() > 0)
      ? Integer.valueOf( refreshIntervalS )
      : 30000;

    // positionPollingIntervalInMs must not be 0, or this division throws. With defaults, 15000 /
    // 1000 = 15 samples; 5000 / 1000 = 5 is raised to the minimum of 10.
    int sampleSize = logIntervalMs / pollingIntervalMs;
    if (sampleSize < 10)
    {
      sampleSize = 10;
    }

    // start the gps tracker
    provider.start(this.positionTransformer, this.centerX, this.centerY, sampleSize, 
      this.positionListener, refreshIntervalMs);

    return true;
  }


  /**
   * Notify all, that this tracker is ready.
   */
  protected void notifyReady()
  {
    // Called before ready is set, inside the same monitor as the rest of the start-up.
    for( ReadyCallback cb : this.listeners )
    {
      cb.onReady();
    }
  }


  /**
   * Remove a subscriber if it canceled subscription.
   * @param subscriber the subscriber to remove.
   */
  public void removeSubscriber(LocationListener2 subscriber)
  {
    synchronized( this.subscribers )
    {
      this.subscribers.remove( subscriber );
    }
  }

  
  /**
   * Switch on the position poller, forwarding to the location listeners.
   */
  private void startPoller()
  {
    // The poller always runs every 1000 ms, whatever positionPollingIntervalInMs says.
    this.poller = new PositionPoller( 1000 );
    this.poller.start();
  }


  /**
   * Drop all subscribers, stop the poller and the provider.
   */
  @Override
  public synchronized void stop()
  {
    // Synchronized on the same monitor as InitTask's start-up block, so stop either runs first and
    // makes InitTask return early, or runs after the poller exists and stops it.
    synchronized( this.subscribers )
    {
      this.subscribers.clear();
    }

    PositionPoller poller = this.poller;
    if( poller != null )
    {
      // Only sets a flag; the poller thread ends after its current sleep, up to a second later.
      poller.requestStop();
      this.poller = null;
    }

    PositionSource source = this.provider;
    if( source != null )
    {
      source.stop();
      this.provider = null;
    }
  }


  /**
   * Delayed initialisation of the tracking.
   */
  private final class InitTask implements Runnable
  {

    @Override
    public void run()
    {
      try
      {
        // wait before initialising
        Thread.sleep( 5000 );
      }
      catch (InterruptedException e1)
      {
      }

      Transformers transformers = getTransformers();

      positionTransformer = transformers.positionTransformer;
      geoTransformer = transformers.geoTransformer;

      synchronized( AbstractGpsTracker.this )
      {
        // stop() ran during the wait, so tracking is not started.
        if( provider == null ) return;
        startTracking();
        notifyReady();
        ready = true;
        startPoller();
      }
    }
  }
  
  
  /**
   * Helper class for polling the position on a fixed interval and distributing
   * it to the subscribers (LocationListener2 instances)
   */
  protected class PositionPoller extends Thread implements Notifier.Listener
  {
    private long intervalMs;
    private boolean stopped = false;

    private float previousSpeed = 0;
    
    public PositionPoller(long pollingIntervalMs) 
    {
      this.intervalMs = pollingIntervalMs;
    }

    /**
     * Get the zone of the current position.
     * Returns 5 if inside the bounds or if no bounds are set, else -5.
     * @param mLonPoint
     * @param mLatPoint
     * @return
     */
    private int getZone(float mLonPoint,float mLatPoint) 
    {
      // Only yMax is tested, since setPositionCallback sets all four bounds together.
      if (Float.isNaN(yMax))
      {
        return 5;
      }
      
      if(mLonPoint >= xMin && mLonPoint <= xMax && mLatPoint >= yMin && mLatPoint <= yMax)
      {
        return 5;
      }

      return -5;
    }
    
    
    /**
     * Fetch the current position and send it to the subscribers.
     */
    @Override
    public void run()
    {
      while( !stopped )
      {
        // Read again each loop; it becomes null after stop().
        LocationProvider provider = AbstractGpsTracker.this.provider;
        if( provider != null )
        {
          PositionList list = provider.getPositionList( 3 );
          if( list != null )
          {
            boolean speedSuppressed = false;
            GPSPosition last = (GPSPosition)list.getFirst(); 

            // heading
            int N = list.size();
            float currentHeading = -1;
            float currentMotion = -1;
            // With fewer than three positions, heading and motion stay at -1.
            if( N > 2 )
            {
              GPSPosition prev2 = (GPSPosition)list.getAt( list.size() - 3 );

              double dx = last.getCenterX() - prev2.getCenterX();
              double dy = last.getCenterY() - prev2.getCenterY();

              // A move of 2 units or less on both axes leaves heading and motion at -1.
              if( Math.abs( dx ) > 2 || Math.abs( dy ) > 2 )
              {
                double rad = Math.atan2( dy, dx );

                // Turns the math angle into a compass bearing clockwise from +y: dx 0, dy 1 gives
                // 0; dx 1, dy 0 gives 90; dx 0, dy -1 gives 180; dx -1, dy 0 gives -90, wrapped to
                // 270.
                currentHeading = 90.0f + ( (float)( rad * (-180.0d) / Math.PI ) );
                if( currentHeading < 0.0f )
                {
                  currentHeading += 360.0f;
                }
                
                // speed
                float noGoLimit = 180; // motion limit; larger jumps give a speed of 0
                
                // Compared squared to avoid a square root; a move of 180 units or more gives a
                // motion of 0.
                double sqMotion = dx * dx + dy * dy; // squared motion
                if (sqMotion < noGoLimit * noGoLimit)
                {
                  // only get speed if below limit.
                  String lastTimestamp = last.getRawTimeStamp();
                  String prevTimestamp = prev2.getRawTimeStamp();

                  // Timestamps start with HHMMSS digits; "123045" gives 12*3600 + 30*60 + 45 =
                  // 45045 seconds. Across midnight the duration is negative and the motion 0.
                  long secondsStart = (this.parseHours(prevTimestamp) * 3600) + 
                                       (this.parseMinutes(prevTimestamp) * 60) + 
                                         (this.parseSeconds(prevTimestamp));
                  long secondsEnd = (this.parseHours(lastTimestamp) * 3600) + 
                                       (this.parseMinutes(lastTimestamp) * 60) + 
                                         (this.parseSeconds(lastTimestamp));

                  long secondsDuration = (secondsEnd - secondsStart);
                  if (secondsDuration > 1)
                  {
                    // Squared distance is compared with seconds: dx 3, dy 4 over 10 s gives 25 >
                    // 10, so speed is 5 / 10 = 0.5 units per second.
                    if (sqMotion > secondsDuration)
                    {
                      double speedMms = Math.sqrt( sqMotion ) / secondsDuration;
                      currentMotion = (float)speedMms;
                    }
                    else
                    {
                      // too little motion for the elapsed time.
                      currentMotion = 0;
                    }
                  }
                  else
                  {
                    // elapsed time too short.
                    currentMotion = 0;
                  }
                }
                else
                {
                  currentMotion = 0;
                }
              }
            }
            
            // Measurement suppression logic
            // We suppress spikes by first comparing the current speed
            // to last speed. If we got a sudden increase by a factor more than 2.5 we 
            // consider it a measurement error, use the last speed plus 10% and
            // skip notifying the subscribers.
            if (this.previousSpeed > 0 && currentMotion > 0)
            {
              // With previous speed 1.0 and current 3.0 the factor is 3, so 1.1 is kept and
              // nothing is sent; the next check compares with 1.1.
              float changeFactor = currentMotion / this.previousSpeed;
              if (changeFactor > 2.5)
              {
                currentMotion = this.previousSpeed * 1.1f;
                speedSuppressed = true;
              }
            }
            // Also stores 0 or -1, which disables the spike check on the next poll.
            this.previousSpeed = currentMotion;

            // notify the subscribers
            if( !speedSuppressed )
            { 
              float x = last.getCenterX();
              float y = last.getCenterY();
              ArrayList<LocationListener2> snapshot;
              synchronized( subscribers )
              {
                // Listeners are called outside the lock, so a listener may cancel its subscription
                // during the callback.
                snapshot = new ArrayList<LocationListener2>( subscribers );
              }
              for( int i = 0; i < snapshot.size(); ++i )
              {
                // Zone is 0 without a fix, otherwise 5 inside the bounds and -5 outside.
                snapshot.get( i ).updateLocation( x, y, last.getZ(), currentHeading, currentMotion, (provider.isFixed() ? this.getZone( x, y ) : 0) );
              }
            }
          }
        }
  
        try
        {
          Thread.sleep( this.intervalMs );
        }
        catch (InterruptedException e)
        {
        }
      }
    }
    
    /**
     * Force a stopping of this thread.
     */
    public void requestStop()
    {
      this.stopped = true;
    }

    /**
     * Convenience-function. Parses a timestamp to the minutes.
     * @param timeStamp
     * @return
     */
    private int parseMinutes(String timeStamp)
    {
      // Reads two digit characters without checking them; the timestamp must hold at least six
      // characters.
      return ( ( timeStamp.charAt( 3 ) - '0' ) 
          + ( ( timeStamp.charAt( 2 ) - '0' ) * 10 ) );
    }


    /**
     * Convenience-function. Parses a timestamp to the hours.
     * @param timeStamp
     * @return
     */
    private int parseHours(String timeStamp)
    {
      return ( ( timeStamp.charAt( 1 ) - '0' ) 
          + ( ( timeStamp.charAt( 0 ) - '0' ) * 10 ) );
    }


    /**
     * Convenience-function. Parses a timestamp to the seconds.
     * @param timeStamp
     * @return
     */
    private int parseSeconds(String timeStamp)
    {
      return ( ( timeStamp.charAt( 5 ) - '0' ) 
          + ( ( timeStamp.charAt( 4 ) - '0' ) * 10 ) );
    }
  }
}
