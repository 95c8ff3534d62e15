/*
 * OutputStream type returned by Response.getOutputStream; it adds no members.
 */
package app.session;

import java.io.OutputStream;

public abstract class ResponseStream
extends OutputStream
{
}
