package app.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import app.push.Callback;
import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A player for playing back audio as well as vibration on a device.
 */
public class AudioVibrationPlayer implements Callback
{
  /**
   * Holds the last constructed player; playStatic needs one to have been constructed.
   */
  private static Callback instance;
  
  
  private String currentPath;
  private MediaPlayer mediaPlayer;
  private Vibrator vibrator;
  protected int vibrateDuration;


  /**
   * Create an instance.
   * @param context
   * @param vibrateDuration
   */
  public AudioVibrationPlayer(Context context, int vibrateDuration)
  {
    // No media player yet; the first accept opens one.
    this.vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
    this.vibrateDuration = vibrateDuration;
    
    instance = this;
  }

  
  /**
   * Create an instance.
   * @param audioPath
   */
  public AudioVibrationPlayer(String audioPath)
  {
    // A failed open is ignored; currentPath stays null so the next accept tries again.
    if (audioPath != null)
    {
      try
      {
        open( audioPath );
      }
      catch( IllegalStateException e )
      {
      }
      catch( IOException e )
      {
      }
    }
    
    instance = this;
  }
  
  
  /*
   * Play the accepted URL.
   * @param url The URL to play.
   */
  public static synchronized void playStatic(String url)
  {
    instance.accept( url );
  }
  
  
  /*
   * Play the accepted URL.
   * @param url The URL to play.
   */
  @Override
  public synchronized void accept(String url)
  {
    // Playing the same path again restarts the prepared player without reopening it.
    if( this.getCurrentPath() == null || ! this.getCurrentPath().equals( url ) )
    {
      try
      {
        open( url );
      }
      catch( IllegalStateException e )
      {
        return;
      }
      catch( IOException e )
      {
        return;
      }
    }

    this.play();
    
    this.afterPlay();
  }
  

  /**
   * Called right after starting playback.
   */
  protected void afterPlay()
  {
    // can be overridden.
  }


  /**
   * Answer the current path of the media player.
   * @return
   */
  private String getCurrentPath()
  {
    return this.currentPath;
  }


  /**
   * Playback the stored URL.
   */
  private void play()
  {
    this.mediaPlayer.start();

    if( this.vibrator != null )
    {
      this.vibrate( this.vibrator );
    }
  }


  /**
   * Store the URL and create the media player.
   * @param url
   * @throws IOException 
   * @throws IllegalStateException 
   */
  private void open( String url )
      throws IOException
  {
    // Cleared first so that a failed open forces a reopen next time.
    this.currentPath = null;

    if( this.mediaPlayer != null )
    {
      this.mediaPlayer.release();
    }
    this.mediaPlayer = new MediaPlayer();
    File audiFile = new File( url );
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream( audiFile );
      // MediaPlayer may have its file descriptor closed once setDataSource returns, so closing the
      // stream is fine.
      this.mediaPlayer.setDataSource( fis.getFD() );
      this.mediaPlayer.prepare();
      this.currentPath = url;
    }
    finally
    {
      IoUtils.closeQuietly(fis);
    }
  }


  /**
   * Vibrate.
   * Can be overridden.
   * @param vibrator
   */
  protected void vibrate(Vibrator vibrator)
  {
    // Vibrator.vibrate(long) takes milliseconds.
    vibrator.vibrate( vibrateDuration );
  }
}
