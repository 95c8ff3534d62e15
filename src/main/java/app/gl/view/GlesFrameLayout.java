/*
 * Abstract frame layout for a GLES view that also listens to LocationSource updates. Subclasses
 * provide the show and hide hooks, the renderer, an SVG layer and the subscription canceler, while
 * the constructor only forwards context and attributes as used by XML inflation.
 */
package app.gl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.camera.LocationSource;

import com.briravio.android.gles.AGlesRenderer;

abstract public class GlesFrameLayout extends FrameLayout implements LocationSource.LocationListener2 {
	public abstract void    onShow();
	public abstract void    onHide();
	public abstract AGlesRenderer getRenderer();
	@Override
	public abstract void           setSubscriptionCanceler(SubscriptionCanceler resource);
    public abstract void           setSvgLayer(String resource);

    protected GlesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
