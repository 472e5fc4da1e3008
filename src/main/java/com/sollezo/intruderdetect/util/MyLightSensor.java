package com.sollezo.intruderdetect.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Starts the light sensor on a background thread and hands one reading back to a caller's Handler.
 * Call startLightSensor before any other method, because stopListners needs the SensorManager it
 * sets.
 */
public class MyLightSensor {
    public static final String TAG = "MyLightSensor";
    private static final int LIGHT_VALUE = 5;
    private Handler uiHandler;
    private HandlerThread sensorThread;
    private Handler handler;
    private SensorManager sensorManager;
    private Context context;
    private LightListener lightListener = new LightListener();
    /**
     * -2 means no reading yet. The wait loop in getLightValue spins until this changes or
     * waitTimeExpired is set; both are volatile, so the waiting thread sees the other thread's
     * write.
     */
    private volatile int lightValue = -2;
    private volatile boolean waitTimeExpired = false;

    /**
     * Blocks the calling thread. uiHandler and the waitTimer runnable run on the looper of the
     * thread that created them, so call this from a different thread, or the flags can never
     * change. On timeout the reply carries -2.
     */
    public void getLightValue(Handler showResultHandler) {
        //Waiting for any of the listeners to get the value
        while (lightValue == -2 && !waitTimeExpired) {
        }
        stopListners();
        showResultHandler.sendMessage(Message.obtain(showResultHandler, LIGHT_VALUE, lightValue));
    }

    public boolean startLightSensor(Context context) {

        this.context = context.getApplicationContext();
        // Bound to the calling thread's looper. Readings are copied into lightValue on that
        // thread, not on the sensor thread.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == LIGHT_VALUE) {
                    float[] values = (float[]) msg.obj;
                    // values[0] is lux, cut to an int, e.g. 12.7 becomes 12.
                    lightValue = (int) values[0];
                    return true;
                }
                return false;
            }
        });

        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);

        // create a thread that will receive sensor data
        sensorThread = new HandlerThread("SensorThread");
        sensorThread.start();
        // create a handler for the new thread that will receive sensor data
        handler = new Handler(sensorThread.getLooper());

        // A period of 0 asks for the fastest rate. The result reports whether registration
        // succeeded.
        return sensorManager.registerListener(lightListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                0, handler);

    }

    public void stopListners() {
        sensorManager.unregisterListener(lightListener);
        // Each startLightSensor makes its own sensor thread; it ends here with the listening.
        sensorThread.quitSafely();
    }
    public void waitTimer(int time) {
        // new Handler() takes the current thread's looper, so call this on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTimeExpired = true;
            }
        }, time);
    }

    public class LightListener implements SensorEventListener {

        private LightListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                uiHandler.sendMessage(Message.obtain(uiHandler, LIGHT_VALUE, event.values));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
