package app.broker.core;

import java.io.PrintStream;

public class BrokerException extends Exception {

	public int code = 0; 
	public Throwable thrown = null;
	
	/**
	 * @param code - The error code
	 */
	public BrokerException(int code) {
		super();
		this.code = code;
	}
	
	/**
	 * @param code - The error code
	 * @param thrown - The {@link Throwable} cause of the Exception
	 */
	public BrokerException(int code, Throwable thrown) {
		super();
		this.thrown = thrown;
		this.code = code;
	}
	
	/**
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		this.printStackTrace(System.err);
	} 

	/**
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
	 */
	public void printStackTrace(PrintStream ps) { 	   
		synchronized(ps) {
			ps.println(this); 	
			super.printStackTrace(ps);
	        if (thrown != null) {		
	        	ps.println("Caused by");
	   		 	thrown.printStackTrace(ps);
	        }		   
		}
	} 

}
