package f.d;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import processing.core.PApplet;

/**
 * Stand-in for the sketches' orientation sensor (a Ketai-like KetaiSensor, shipped ProGuard-named as f.d.a_2):
 * reads the rotation vector from the SensorManager and gives the sketch, when it implements a_3, its azimuth,
 * pitch and roll in degrees.
 */
public class a_2 implements SensorEventListener {

	/** the sketch's orientation callback (onOrientationEvent) */
	public interface a_3 {
		void g(float azimuth, float pitch, float roll, long timestamp, int accuracy);
	}

	private final PApplet parent;
	private SensorManager sensorManager;
	private final float[] rotation = new float[9];
	private final float[] orientation = new float[3];

	public a_2(PApplet parent, SensorManager sensorManager) {
		this.parent = parent;
		this.sensorManager = sensorManager;
	}

	/** start */
	public void c() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/** stop */
	public void d() {
		sensorManager.unregisterListener(this);
	}

	/** release */
	public void a() {
		sensorManager = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!(parent instanceof a_3)) return;
		SensorManager.getRotationMatrixFromVector(rotation, event.values);
		SensorManager.getOrientation(rotation, orientation);
		((a_3) parent).g((float) Math.toDegrees(orientation[0]), (float) Math.toDegrees(orientation[1]),
				(float) Math.toDegrees(orientation[2]), event.timestamp, event.accuracy);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
