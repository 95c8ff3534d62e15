package app.ui.resource;

/** A token contains settings to apply on a graphical object.
 */
public interface StyleToken
{
}
