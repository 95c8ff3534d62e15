package app.gl.view;

import android.widget.FrameLayout;

import app.camera.LocationSource;

import com.briravio.android.gles.AGlesRenderer;

abstract public class GlesFrameLayout extends FrameLayout implements LocationSource.LocationListener2 {
	public abstract void    startRendering();
	public abstract void    stopRendering();
	public abstract AGlesRenderer getRenderer();
	@Override
	public abstract void           setSubscriptionCanceler(SubscriptionCanceler resource);
    public abstract void           setSvgLayer(String resource);

    protected GlesFrameLayout() {
        super(null);
    }
}
