package app.render.style;

/**
 * Interface Transform maps a viewport to another viewport.
 *
 */
public interface Transform {

    Viewport transform(Viewport model);
}
