/*
 * Turns accelerometer readings into a shake count. Between start and stop it takes a sample at
 * most once per 500 ms and compares it with the previous sample. When the rate of change exceeds
 * 200, it increments the count, reports it to the ShakeLsn and vibrates for 400 ms.
 */
package cn.dornerix.android.e3544062.discount.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeListener implements SensorEventListener{
	
		private Vibrator mVibrator = null;
		private Context mContext = null;
		private SensorManager sm = null;
		private Sensor mSensor = null;
		private final static int update_time = 500;
		private final static int update_speed = 200;
		private final static int shakeTimes = 4;
		private float x,y,z;
		private long lastUpdateTime;
		private ShakeLsn lsn;
		private int shakeCount = 0;
		public interface ShakeLsn{
			public void shaking(int cnt);
		}
		public ShakeListener(Context mContext) {
			this.mContext = mContext;
			sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		}
		/**
		 * Resets the count so each session reports 1, 2, 3 and so on; nothing is registered when
		 * the device has no accelerometer.
		 */
		public void start() {
			shakeCount = 0;
			if (sm== null) {
				System.out.println("SensorManager is null");
			}else{
				mSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (mSensor != null) {
					sm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
				}
			}
		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * lsn must be set before the first shake is detected.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float newX = values[0];
			float newY = values[1];
			float newZ = values[2];
			long currentUpdateTime = System.currentTimeMillis();
			long timeInterval = currentUpdateTime - lastUpdateTime;
			if (timeInterval >= update_time) {
				lastUpdateTime = currentUpdateTime;
				// Speed is the size of the change divided by the interval in milliseconds, times
				// 10000. A change of 12 over 500 ms gives 240, which counts; a change of 8 gives
				// 160, which does not. On the first event the stored values and lastUpdateTime are
				// 0, so the interval is the whole clock value, the speed is near zero, and that
				// event only seeds the sample.
				float deltaX = x - newX, deltaY = y - newY, deltaZ = z - newZ;
				x = newX;
				y = newY;
				z = newZ;
				double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
						+ deltaZ * deltaZ)
						/ timeInterval * 10000;
				System.out.println(speed);
				if (speed > update_speed) {
					shakeCount++;
					lsn.shaking(shakeCount);
					mVibrator.vibrate(400);
				}
			}
		}
		
		/**
		 * Unregisters this listener from all sensors; the count and last sample are kept until the
		 * next start resets the count.
		 */
		public void stop() {
			if (sm != null) {
				sm.unregisterListener(this);;
			}
		}
		public ShakeLsn getLsn() {
			return lsn;
		}
		public void setLsn(ShakeLsn lsn) {
			this.lsn = lsn;
		}
		
	}
