package cache;

import app.session.SessionListener;
import app.web.engine.ConfigurationException;
import app.web.engine.Server;

import c.a.t.log.Logger;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Starts the in-process server and probes that the player is there to use it.
 * check(settings, plugins) makes the server (createServer), starts it and keeps the console streams
 * as they were before; a subclass's check() then probes the player and, on success, tells the controller,
 * which tells the server it is ready. A failed probe is tried again a few times until it is cancelled.
 */
public abstract class BaseProbe
{
  /** Tries of a failing probe before it gives up. */
  public static final int maxTries = 50;

  /** Pause between two tries, in ms. */
  public static final long retryDelay = 200;

  /** The started server, or null. */
  protected Server server;

  /** Receives the success of a probe. */
  protected final Controller controller = new Controller();

  /** The console streams from before the server started, restored by the probe. */
  protected PrintStream savedOut;
  protected PrintStream savedErr;

  private volatile boolean cancelled = false;
  private int tries = 0;


  /**
   * @return whether this probe may run.
   */
  public abstract boolean isEnabled();


  /**
   * Probe once.
   * @return whether the probe succeeded (or was given up).
   */
  public abstract boolean check();


  /**
   * Make the server for these settings and start-up plugins; the player says which (this probe knows none).
   */
  public Server createServer(RequestParams settings, SessionListener[] plugins) throws ConfigurationException
  {
    throw new ConfigurationException("no server for " + settings.service);
  }


  /**
   * Make the server and start it.
   * @return whether it started.
   */
  public boolean check(RequestParams settings, SessionListener[] plugins)
  {
    if (!isEnabled())
    {
      return false;
    }

    this.savedOut = System.out;
    this.savedErr = System.err;
    try
    {
      this.server = createServer(settings, plugins);
      this.server.start();
      return true;
    }
    catch (ConfigurationException e)
    {
      if (Logger.getInstance() != null)
      {
        Logger.getInstance().log("server not started: " + e.getMessage(), 1);
      }
      return false;
    }
  }


  /**
   * A probe failed: wait and probe again, unless cancelled or tried too often.
   * @return the result of the next probe, false once given up.
   */
  public boolean checkError(IOException e)
  {
    if (this.cancelled || ++this.tries >= maxTries)
    {
      return false;
    }
    try
    {
      Thread.sleep(retryDelay);
    }
    catch (InterruptedException ie)
    {
      return false;
    }
    return !this.cancelled && check();
  }


  /**
   * Stop probing.
   */
  public void cancel()
  {
    this.cancelled = true;
  }


  /**
   * Tells the started server that it is ready once a probe succeeded.
   */
  public final class Controller
  {
    public void probe()
    {
      if (server != null)
      {
        server.onReady();
      }
    }
  }
}
