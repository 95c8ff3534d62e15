/*
 * Declares camera operations for a map view: zooming, panning, reset, viewport and position setup,
 * animation and layer selection.
 */
package app.map.camera;

public interface MapCameraControl {
	public void zoomIn2();

	public void panBy(float ddx, float ddy);

	public void reset();

	public void setViewport(float planeWidth, float planeHeight, float seaLevelDistance, float viewAngle);

	public void setCameraPosition(float x, float y, float z);

	public void animate();

	public void setLayer(int i);
}
