package app.web.engine;

/**
 * The context object a layout may carry (Layout.context); nothing in the player sets one.
 */
public interface Context {
}
