/*
 * Samples up to eight device sensors for about one second, then starts SubmitDeviceInfoTask to
 * upload the collected data. registerSensors does three things for each sensor the device has: it
 * clears that sensor's shared CollectorState sample list, registers this object as the listener
 * and, after all sensors, starts a one-second timer. onSensorChanged fills those lists as events
 * arrive. The timer's onFinish unregisters every listener and starts the upload if any list holds
 * a sample. The Sensor fields are written in registerSensors and read by both callbacks, so
 * registerSensors must run before either callback can do useful work.
 */
package com.lorrevik.risk.df.android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;

public class SensorCollector implements SensorEventListener {
    /**
     * Kept only so the timer can hand it to SubmitDeviceInfoTask when the upload starts.
     */
    private Context context;
    /**
     * Stays null when the system returns no sensor service; registerSensors then returns early, so
     * no listener, timer or upload is started.
     */
    private SensorManager sensorManager = null;
    /**
     * Each Sensor field is null when the device has no default sensor of that type; the null
     * checks in registerSensors and onFinish skip it, and no events arrive for it.
     */
    private Sensor gyroscope;
    private Sensor accelerometer;
    private Sensor gravity;
    private Sensor magneticField;
    private Sensor light;
    private Sensor proximity;
    private Sensor orientation;
    private Sensor pressure;

    public SensorCollector(Context context) {
        super();
        this.context = context;
        // Looked up once here; every later registration and unregistration reuses this manager.
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Each block below follows the same order: look up the default sensor, clear its sample list
     * only if the sensor exists, then register at SENSOR_DELAY_UI. Clearing before registering
     * means readings left from an earlier call cannot count toward this run, while a missing
     * sensor's list is left untouched.
     */
    public void registerSensors() {
        // Returning here skips the timer too, so on a device without a sensor service nothing is
        // submitted from this class.
        if (sensorManager == null) {
            LogUtil.debug("SensorInfoUtils sensorManager null");
            return;
        } else {
            LogUtil.debug("SensorInfoUtils sensorManager not null");
        }

        {
            gyroscope = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                // Cleared before the listener is registered so the first event for this sensor
                // lands in an empty list.
                CollectorState.gyroscopeSamples
                        .clear();
                sensorManager.registerListener(this, gyroscope,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            accelerometer = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                CollectorState.accelerometerSamples.clear();
                sensorManager.registerListener(this, accelerometer,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (gravity != null) {
                CollectorState.gravitySamples
                        .clear();
                sensorManager.registerListener(this, gravity,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            magneticField = sensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticField != null) {
                CollectorState.magneticFieldSamples.clear();
                sensorManager.registerListener(this, magneticField,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (light != null) {
                CollectorState.lightSamples.clear();
                sensorManager.registerListener(this, light,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            proximity = sensorManager
                    .getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximity != null) {
                CollectorState.proximitySamples.clear();
                sensorManager.registerListener(this, proximity,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            // TYPE_ORIENTATION is deprecated in the Android SDK but is requested here the same way
            // as the other types.
            orientation = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (orientation != null) {
                CollectorState.orientationSamples
                        .clear();
                sensorManager.registerListener(this, orientation,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        {
            pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (pressure != null) {
                CollectorState.pressureSamples.clear();
                sensorManager.registerListener(this, pressure,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }

        // 延时依然未收集完整的传感器信息，停止继续收集，并且提交设备信息
        new CountDownTimer(1000L, 4000L) {

            // With a 1000 ms total, this runs about one second after start(), whether or not any
            // sensor reported; collection time is therefore bounded even if a sensor never fires.
            @Override
            public void onFinish() {
                // Each unregister sits in its own try so a failure on one sensor neither leaves
                // the others registered nor stops the upload check below.
                try {
                    if (gyroscope != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                gyroscope);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (accelerometer != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                accelerometer);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (gravity != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                gravity);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (magneticField != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                magneticField);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (light != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                light);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (proximity != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                proximity);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (orientation != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                orientation);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                try {
                    if (pressure != null) {
                        sensorManager.unregisterListener(SensorCollector.this,
                                pressure);
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }

                // The upload starts if at least one list is non-empty; with all eight lists empty,
                // for example on a device whose sensors sent nothing in that second, no submission
                // is made from here.
                if (CollectorState.pressureSamples.size() != 0
                        || CollectorState.gravitySamples.size() != 0
                        || CollectorState.magneticFieldSamples.size() != 0
                        || CollectorState.orientationSamples.size() != 0
                        || CollectorState.lightSamples.size() != 0
                        || CollectorState.proximitySamples.size() != 0
                        || CollectorState.accelerometerSamples.size() != 0
                        || CollectorState.gyroscopeSamples.size() != 0) {
                    LogUtil.debug("SensorInfoUtils传感器信息提交采集完成，开始提交设备信息");
                    // Passes false for notifyListeners, so this upload updates the CollectorState
                    // flags but calls no ResultCallback.
                    SubmitDeviceInfoTask task = new SubmitDeviceInfoTask(
                            context, false);
                    task.start();
                }
            }

            // Left empty; only the finish of the countdown matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    /**
     * Accuracy changes are ignored; only readings are recorded.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Builds one SensorSample per event and adds it to the CollectorState list that matches the
     * event's sensor type, together with that sensor's minimum delay, resolution and maximum
     * range.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            SensorSample sample = new SensorSample();
            int type = event.sensor.getType();
            sample.setTimestamp(event.timestamp);
            // Sensors report one to three values depending on type; components the event lacks
            // stay at 0, e.g. a light event with one value sets only X.
            if (event.values != null && event.values.length > 0) {
                sample.setValueX(event.values[0]);
                if (event.values.length > 1) {
                    sample.setValueY(event.values[1]);
                }
                if (event.values.length > 2) {
                    sample.setValueZ(event.values[2]);
                }
            }

            // The two size checks together admit a sample only while the list holds 0 or 1 entries
            // (0/2 and 1/2 are 0, 2/2 and 3/2 are 1), so each list keeps at most its first two
            // readings and later events are dropped.
            if (type == Sensor.TYPE_GYROSCOPE) {
                if (CollectorState.gyroscopeSamples
                        .size() < 4) {
                    if (CollectorState.gyroscopeSamples
                            .size() / 2 == 0) {
                        // Static properties come from the field set in registerSensors; events
                        // only arrive for sensors that were non-null and registered there, so the
                        // field is set by now.
                        sample.setMinDelay(gyroscope.getMinDelay());
                        sample.setResolution(gyroscope.getResolution());
                        sample.setMaxRange(gyroscope.getMaximumRange());
                        CollectorState.gyroscopeSamples
                                .add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_ACCELEROMETER) {
                if (CollectorState.accelerometerSamples.size() < 4) {
                    if (CollectorState.accelerometerSamples.size() / 2 == 0) {
                        sample.setMinDelay(accelerometer.getMinDelay());
                        sample.setResolution(accelerometer.getResolution());
                        sample.setMaxRange(accelerometer.getMaximumRange());
                        CollectorState.accelerometerSamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_GRAVITY) {
                if (CollectorState.gravitySamples.size() < 4) {
                    if (CollectorState.gravitySamples.size() / 2 == 0) {
                        sample.setMinDelay(gravity.getMinDelay());
                        sample.setResolution(gravity.getResolution());
                        sample.setMaxRange(gravity.getMaximumRange());
                        CollectorState.gravitySamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                if (CollectorState.magneticFieldSamples.size() < 4) {
                    if (CollectorState.magneticFieldSamples.size() / 2 == 0) {
                        sample.setMinDelay(magneticField.getMinDelay());
                        sample.setResolution(magneticField.getResolution());
                        sample.setMaxRange(magneticField.getMaximumRange());
                        CollectorState.magneticFieldSamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_LIGHT) {
                if (CollectorState.lightSamples.size() < 4) {
                    if (CollectorState.lightSamples.size() / 2 == 0) {
                        sample.setMinDelay(light.getMinDelay());
                        sample.setResolution(light.getResolution());
                        sample.setMaxRange(light.getMaximumRange());
                        CollectorState.lightSamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_PROXIMITY) {
                if (CollectorState.proximitySamples.size() < 4) {
                    if (CollectorState.proximitySamples.size() / 2 == 0) {
                        sample.setMinDelay(proximity.getMinDelay());
                        sample.setResolution(proximity.getResolution());
                        sample.setMaxRange(proximity.getMaximumRange());
                        CollectorState.proximitySamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_ORIENTATION) {
                if (CollectorState.orientationSamples.size() < 4) {
                    if (CollectorState.orientationSamples.size() / 2 == 0) {
                        sample.setMinDelay(orientation.getMinDelay());
                        sample.setResolution(orientation.getResolution());
                        sample.setMaxRange(orientation.getMaximumRange());
                        CollectorState.orientationSamples.add(sample);
                    }
                }
            } else if (type == Sensor.TYPE_PRESSURE) {
                if (CollectorState.pressureSamples.size() < 4) {
                    if (CollectorState.pressureSamples.size() / 2 == 0) {
                        sample.setMinDelay(pressure.getMinDelay());
                        sample.setResolution(pressure.getResolution());
                        sample.setMaxRange(pressure.getMaximumRange());
                        CollectorState.pressureSamples.add(sample);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from one event is logged and swallowed so that later events are still
            // recorded.
            LogUtil.logException(e);
        }
    }
}
