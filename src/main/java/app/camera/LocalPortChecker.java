package app.camera;

import cache.BaseProbe;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * A class checking whether a specific port is used for sending/receiving 
 * data to/from a local application.
 */
public class LocalPortChecker extends BaseProbe
{
  private int port;
  

  /**
   * Create an instance.
   * @param port
   */
  public LocalPortChecker(int port)
  {
    super();
    this.port = port;
  }

  
  @Override
  public boolean isEnabled()
  {
    return true;
  }


  /**
   * Connect to the configured  port.
   */
  public boolean check()
  {
    try
    {
      Socket socket = new Socket( "localhost", this.port );

      // Send "OK" as flag of signaling that connection has been established.
      PrintWriter out = new PrintWriter( socket.getOutputStream(), true );
      String okMessage = "OK";
      out.println( okMessage );
      out.close();
      socket.close();
      
      // success.
      this.controller.probe();
    }
    catch( IOException e )
    {
      return checkError(e);
    }
    finally
    {
      // restore the saved output streams
      if (this.savedOut != null)
      {
        System.setOut(this.savedOut);
        this.savedOut = null;
      }

      if (this.savedErr != null)
      {
        System.setErr(this.savedErr);
        this.savedErr = null;
      }
    }
    
    return true;
  }
}
