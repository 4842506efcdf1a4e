/*
 * Takes one-shot accelerometer readings and keeps a short text history of them. readSample
 * registers this listener, polls until onSensorChanged sets sampleReady or about one second
 * passes, formats the three axis values to one decimal place, then unregisters and clears the
 * flag. recordSample stores that string in records, and joinRecords joins the newest ten with "|".
 * register and unregister share a reference count, so the platform listener is added for the first
 * user and removed when the count returns to zero. One shared instance comes from getInstance.
 */
package com.prirato.strategy.base.device3;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class AccelerometerSampler implements SensorEventListener {
    public SensorManager sensorManager = null;
    public int listenerCount;
    public int sampleReady = 0;
    /**
     * Starts as three zeros, so a read before any sensor event formats as "0.0,0.0,0.0".
     */
    public float[] lastValues = new float[3];
    public List<String> records = new ArrayList();
    public static AccelerometerSampler instance;

    public AccelerometerSampler(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            try {
                // Stays null if the lookup throws, and register and unregister then do nothing.
                this.sensorManager = (SensorManager) applicationContext.getSystemService("sensor");
            } catch (Throwable th) {
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Double-checked lazy creation; only the context from the first call is used.
     */
    public static AccelerometerSampler getInstance(Context context) {
        if (instance == null) {
            synchronized (AccelerometerSampler.class) {
                if (instance == null) {
                    instance = new AccelerometerSampler(context);
                }
            }
        }
        return instance;
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Keeps the event's own values array rather than a copy made here.
        this.lastValues = sensorEvent.values;
        this.sampleReady = 1;
    }

    public String readSample() {
        String str = null;
        try {
            register();
            synchronized (this) {
                int i = 0;
                // Waits in 100 ms steps, at most ten of them, so the worst case is about one
                // second before whatever values are present get formatted.
                while (this.sampleReady == 0 && i < 10) {
                    wait(100);
                    i++;
                }
            }
        } catch (Throwable th) {
            // fall through and format the last known values
        }
        try {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // Example: values 0.04, 9.81 and -0.26 format as "0.0,9.8,-0.3".
            str = decimalFormat.format((double) this.lastValues[0]) + "," + decimalFormat.format((double) this.lastValues[1]) + "," + decimalFormat.format((double) this.lastValues[2]);
        } catch (Throwable th) {
        }
        unregister();
        // Clearing the flag makes the next readSample wait for a fresh event instead of reusing
        // this one.
        this.sampleReady = 0;
        return str;
    }

    public final synchronized void register() {
        try {
            if (this.sensorManager != null) {
                // Sensor type 1 is the accelerometer and delay 3 is the normal rate; if the first
                // registration fails, the count is not raised.
                if (this.listenerCount == 0 && !this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), 3)) {
                    return;
                }
                this.listenerCount++;
            }
        } catch (Exception unused) {
        }
    }

    public final synchronized void unregister() {
        try {
            if (this.sensorManager != null) {
                this.listenerCount--;
                if (this.listenerCount == 0) {
                    this.sensorManager.unregisterListener(this);
                }
            }
        } catch (Exception unused) {
        }
    }

    public void recordSample() {
        String readSample = readSample();
        if (readSample != null) {
            this.records.add(readSample);
            try {
                int size = this.records.size();
                // Once the list passes 20 entries it is cut to the newest 10; for example, with 21
                // entries the ones at indices 11 to 20 are kept.
                if (size > 20) {
                    ArrayList arrayList = new ArrayList(this.records.subList(size - 10, size));
                    this.records.clear();
                    this.records = arrayList;
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Example: records "a", "b", "c" give "a|b|c"; with 15 records, only the last ten are joined.
     */
    public synchronized String joinRecords() {
        String str;
        str = "";
        int size = this.records.size();
        if (size <= 0) {
            return str;
        } else if (size == 1) {
            return this.records.get(0);
        } else {
            try {
                int i = size - 10;
                List<String> recent = this.records.subList(i <= 0 ? 0 : i, size);
                for (int i2 = 0; i2 < recent.size(); i2++) {
                    str = str + recent.get(i2) + "|";
                }
                // Removes the trailing separator left by the loop.
                str = str.substring(0, str.length() - 1);
            } catch (Throwable th) {
            }
        }
        return str;
    }
}
