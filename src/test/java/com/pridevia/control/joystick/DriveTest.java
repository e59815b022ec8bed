package com.pridevia.control.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class DriveTest extends MainScreen {

  static final int FORWARD = 0xF1, BACK = 0xF2, STOP = 0xF3, TILT_PAN = 0xF4;

  /** The frame the sender streams after the screen has handled what came before. */
  String streamed() {
    sent();
    tick();
    return frame(lastFrame());
  }

  /** Two fingers: the first holds the left zone's top, the second lands at the right edge. */
  void twoFingers() {
    View stick = joystickView();
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
    float[][] at = {{0.1f * stick.getWidth(), 0}, {0.99f * stick.getWidth(), 0.5f * stick.getHeight()}};
    for (int i = 0; i < 2; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = at[i][0];
      coords[i].y = at[i][1];
    }
    touch(MotionEvent.ACTION_DOWN, 0.1f, 0);
    MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
        2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    main.findViewById(R.id.layJoysticks).dispatchTouchEvent(e);
  }

  @Test
  public void touchZonesDriveAndTheFrameStreamsEveryTick() {
    launch();
    connect();
    touch(MotionEvent.ACTION_DOWN, 0.1f, 0);
    assertEquals(frame(new int[] {FORWARD, 255, 88, 0}), streamed());
    assertEquals(255f, LeftJoyStick.forwardBackVa, 0);
    // Streaming sends the unchanged frame again on every tick
    sleep(300);
    idle();
    assertTrue(sent().length >= 12);
    touch(MotionEvent.ACTION_MOVE, 0.1f, 1);
    assertEquals(frame(new int[] {BACK, 255, 88, 0}), streamed());
    touch(MotionEvent.ACTION_UP, 0.1f, 1);
    touch(MotionEvent.ACTION_DOWN, 0.99f, 0.5f);
    assertEquals(frame(new int[] {STOP, 0, 110, 0}), streamed());
    assertEquals(110f, LeftJoyStick.leftRightVal, 0);
    touch(MotionEvent.ACTION_MOVE, 0.61f, 0.5f);
    assertEquals(frame(new int[] {STOP, 0, 65, 0}), streamed());
    touch(MotionEvent.ACTION_UP, 0.61f, 0.5f);
    assertEquals(frame(new int[] {STOP, 0, 88, 0}), streamed());
    twoFingers();
    assertEquals(frame(new int[] {FORWARD, 255, 110, 0}), streamed());
  }

  @Test
  public void tiltDrivesInAccelerometerControl() {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    launch();
    connect();
    menu("Accelerometer control");
    assertTrue(shadowOf(sensors).hasListener(main));
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {-20, 20, 0}).build());
    assertEquals(frame(new int[] {FORWARD, 255, 110, 0}), streamed());
    // Touches do nothing in this mode
    touch(MotionEvent.ACTION_DOWN, 0.1f, 1);
    assertEquals(frame(new int[] {FORWARD, 255, 110, 0}), streamed());

    menu("Gesture control");
    assertFalse(shadowOf(sensors).hasListener(main));
    assertEquals(frame(new int[] {STOP, 0, 88, 0}), streamed());
    touch(MotionEvent.ACTION_DOWN, 0.1f, 1);
    assertEquals(frame(new int[] {BACK, 255, 88, 0}), streamed());
  }

  @Test
  public void headModeSendsTiltPanAngles() {
    launch();
    connect();
    main.findViewById(R.id.togglecarHeadSelect).performClick();
    touch(MotionEvent.ACTION_DOWN, 0.1f, 0);
    assertEquals(frame(new int[] {TILT_PAN, 25, 93, 0}), streamed());
    touch(MotionEvent.ACTION_UP, 0.1f, 0);
    touch(MotionEvent.ACTION_DOWN, 0.99f, 0.5f);
    assertEquals(frame(new int[] {TILT_PAN, 77, 40, 0}), streamed());
    touch(MotionEvent.ACTION_UP, 0.99f, 0.5f);
    assertEquals(frame(new int[] {TILT_PAN, 77, 93, 0}), streamed());
  }

  @Test
  public void outputTogglesAndHornSetTheirBits() {
    launch();
    connect();
    int[] toggles = {R.id.frontLights, R.id.backLights, R.id.toggleExtra1, R.id.toggleExtra2, R.id.toggleExtra3};
    int[] bits = {0x80, 0x40, 0x10, 0x08, 0x04};
    int outputs = 0;
    for (int i = 0; i < toggles.length; i++) {
      main.findViewById(toggles[i]).performClick();
      outputs |= bits[i];
      assertEquals(frame(new int[] {STOP, 0, 88, outputs}), streamed());
    }
    View horn = main.findViewById(R.id.btnHorn);
    horn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertEquals(frame(new int[] {STOP, 0, 88, outputs | 0x20}), streamed());
    horn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    assertEquals(frame(new int[] {STOP, 0, 88, outputs}), streamed());
    main.findViewById(R.id.frontLights).performClick();
    assertEquals(frame(new int[] {STOP, 0, 88, outputs & ~0x80}), streamed());
  }
}
