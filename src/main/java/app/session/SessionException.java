/*
 * Checked session exception with only the default constructor: no message or cause.
 */
package app.session;

public class SessionException
extends Exception
{

}
