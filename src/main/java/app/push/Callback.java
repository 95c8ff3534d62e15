/*
 * Single-method callback that receives one string argument.
 */
package app.push;

public interface Callback {

	public void accept(String arg);

}
