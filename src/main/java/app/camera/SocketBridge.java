package app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.gl.view.StringListener;
import app.gl.view.ViewProvider;
import app.render.data.LayerType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class implements the Bridge mode protocol.
 * 
 */
public class SocketBridge extends ListenerBinder implements LocationSource.ReadyCallback
{
  /**
   * Created in rebind, so they use the Looper of the thread that calls rebind; commands arriving
   * before rebind are dropped.
   */
  private LookupHandler lookupHandler;
  private ErrorHandler errorHandler;
  private RequestHandler requestHandler;
  private ResultHandler resultHandler;
  
  private boolean connected = false;

  private ServerController controller;
  
  /**
   * Create an instance.
   */
  public SocketBridge()
  {
    this.controller = new ServerController();
  }
  
  
  /* (non-Javadoc)
   * @see app.camera.LocationSource.ReadyCallback#onReady()
   */
  @Override
  public void onReady()
  {
    // One of two triggers for probe(); the other is the acceptor thread. Probing starts only on
    // the second call, whichever comes first.
    this.controller.probe();
  }

  
  /* (non-Javadoc)
   * @see app.camera.ListenerBinder#rebind(app.camera.PlayerListener, android.content.Context)
   */
  @Override
  public void rebind(PlayerListener listener, Context context)
  {
    super.rebind(listener, context);
    
    this.lookupHandler = new LookupHandler();
    this.errorHandler = new ErrorHandler();
    this.requestHandler = new RequestHandler();
    this.resultHandler = new ResultHandler();
  }

  /**
   * Answer whether the socket is connected.
   * @return
   */
  public boolean isConnected()
  {
    return this.connected;
  }


  /**
   * Convenience-method for reading a configuration property.
   * @return
   */
  public String getProperty(String key)
  {
    return this.listener.getConfig().getProperty( key );
  }


  /**
   * Convenience-method for resolving URLs.
   * @see PlayerListener#resolveUrl(String,String,boolean)
   * @param type
   * @param relPath
   * @param removeKey
   */
  public void loadUrl( String type, String relPath, boolean removeKey )
  {
    this.listener.resolveUrl(type, relPath, removeKey);
  }

  
  /**
   * Subclasses may override the method to be notified just after connection has been established.
   */
  protected void onAccepted()
  {
  }

  
  /**
   * This class has a controller for waiting for the server.
   */
  private class ServerController
  {
    private ServerAcceptor acceptor;
    private ProbeRunner probeRunner;
    private LocalPortChecker portChecker;
    private boolean probed = false;


    /**
     * Start the thread preparing the port checker.
     */
    public void startAcceptor()
    {
      this.acceptor = new ServerAcceptor();
      this.acceptor.start();
    }


    /**
     * Start probing for a local port; the first call only marks readiness.
     */
    public void probe()
    {
      if (! this.probed)
      {
        // The first call only records that one side is ready.
        this.probed = true;
        return;
      }
      
      this.probeRunner = new ProbeRunner();
      this.probeRunner.start();
    }


    /**
     * Cancel the running probing thread.
     */
    public void cancelProbe()
    {
      if (this.probeRunner != null) this.probeRunner.cancel();
    }


    /**
     * Thread fetching the port checker.
     */
    private final class ServerAcceptor extends Thread
    {
      /**
       * Fetch the port checker from the listener and request a probe.
       */
      @Override
      public void run()
      {
        Looper.prepare();
        portChecker = listener.getState();
        // The acceptor thread's own call to probe(), made once the port checker is set.
        controller.probe();
      }
    }


    /**
     * A runnable for running the probe.
     */
    private final class ProbeRunner extends Thread
    {

      /**
       * Cancel running probe.
       */
      public void cancel()
      {
        if (portChecker != null)
        {
          portChecker.cancel();
        }
      }


      /**
       * Run the probe.
       * @see java.lang.Runnable#run()
       */
      @Override
      public void run()
      {
        if (portChecker != null)
        {
          portChecker.check();
        }
      }
    }
  }
  


  /**
   * Await a connection and finish handshake with server.
   */
  public void handshake()
  {
    // Started before accept() blocks, so the port checker is fetched while waiting.
    this.controller.startAcceptor();

    String info = null;
    try
    {
      int port = this.listener.getConfig().getDefaultPort();
      // Accepts one client, reads only its first line, then closes both sockets; an IOException
      // leaves connected false.
      ServerSocket serverSocket = new ServerSocket( port );
      try
      {
        Socket clientSocket = serverSocket.accept();
        try
        {
          BufferedReader reader = new BufferedReader( new InputStreamReader( clientSocket.getInputStream() ) );
          info = reader.readLine();
        }
        finally
        {
          clientSocket.close();
        }
      }
      finally
      {
        serverSocket.close();
      }
    }
    catch( IOException e )
    {
    }
    
    // Compared case-insensitively; onAccepted runs before connected is set, so isConnected() is
    // still false inside it.
    if( info != null && info.equalsIgnoreCase( "OK" ) )
    {
      onAccepted();
      this.connected = true;
    }
  }


  /**
   * Request item selected in a list-view.
   * @param dsdocid The document ID.
   */
  public void onArCommand( String dsdocid )
  {
    if( this.requestHandler == null )
    {
      return;
    }

    Message message = Message.obtain();
    // Every handler reads its payload from key "p".
    message.getData().putString( "p", dsdocid );
    this.requestHandler.sendMessage( message );
  }


  /**
   * Look up  item selected within a view.
   * @param dsdocid The document ID.
   */
  public void onMapCommand( String dsdocid )
  {
    if( this.lookupHandler == null )
    {
      return;
    }

    Message message = Message.obtain();
    message.getData().putString( "p", dsdocid );
    this.lookupHandler.sendMessage( message );
  }


  /**
   * Call for stopping the socket server.
   */
  public void stop()
  {
    if( this.controller != null )
    {
      this.controller.cancelProbe();
      // After this, a second stop does nothing.
      this.controller = null;
    }
  }
  



  /**
   * The handler class passing lookups to the view provider.
   */
  @SuppressLint("HandlerLeak")
  private class LookupHandler extends Handler
  {
    @Override
    public void handleMessage( Message msg )
    {
      String dsdocid = msg.getData().getString( "p" );

      // Keeps the text after the first "xx": "abcxxq=1" gives "q=1". Without "xx", indexOf gives
      // -1 and only the first character is dropped.
      String params = dsdocid.substring( ( dsdocid.indexOf( "xx" ) + 2 ) );

      StringListener observer = new StringListener() 
        {
          @Override
          public void accept(String data)
          {
            // pass the result over to the error-handler
            Message message = Message.obtain();
            message.getData().putString( "p", data );
            errorHandler.sendMessage( message );
          }
        };
      // The answer goes to the error handler and is shown with setSvg.
      ViewProvider.getInstance().subscribe( params, observer );
    }
  }


  /**
   * The handler class showing a warning.
   */
  @SuppressLint("HandlerLeak")
  private class ErrorHandler extends Handler
  {
    @Override
    public void handleMessage( Message msg )
    {
      String error = msg.getData().getString( "p" );
      SocketBridge.this.listener.setSvg( error );
    }
  }

  
  /**
   * The handler class showing a result message.
   */
  @SuppressLint("HandlerLeak")
  private class ResultHandler extends Handler
  {
    @Override
    public void handleMessage( Message msg )
    {
      String errorOrData = msg.getData().getString( "p" );
      // onComplete is called before the layer is set.
      SocketBridge.this.listener.onComplete();
      SocketBridge.this.listener.setSvgLayer( errorOrData );
    }
  }


  /**
   * The handler class passing requests to the view provider.
   */
  @SuppressLint("HandlerLeak")
  private class RequestHandler extends Handler
  {
    /**
     * Parse incoming data.
     */
    @Override
    public void handleMessage( Message msg )
    {
      String docId = msg.getData().getString( "p" );

      // Same split on "xx" as in LookupHandler.
      String params = docId.substring( docId.indexOf( "xx" ) + 2 );
      params += "&" + LayerType.LAYER_TYPE_THIRD + "=" + LayerType.LAYER_TYPE_SECOND;

      StringListener observer = new StringListener() 
        {
          @Override
          public void accept(String data)
          {
            // pass the result over to the result-render
            Message message = Message.obtain();
            message.getData().putString( "p", data );
            resultHandler.sendMessage( message );
          }
        };

        ViewProvider.getInstance().subscribe( params, observer );
    }
  }
  

}
