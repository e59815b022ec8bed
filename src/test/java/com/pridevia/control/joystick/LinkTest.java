package com.pridevia.control.joystick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LinkTest extends MainScreen {

  String title() {
    return ((TextView) main.findViewById(R.id.title_right_text)).getText().toString();
  }

  boolean ledBlinks() {
    return ((ImageView) main.findViewById(R.id.imgConnectionLED)).getBackground() instanceof AnimationDrawable;
  }

  @Test
  public void enablesBluetoothThenConnectsToTheCarPickedFromTheList() throws Exception {
    shadowOf(adapter).setEnabled(false);
    launch();
    Intent enable = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
    menu("Connect to car");
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    shadowOf(adapter).setEnabled(true);
    shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null);

    Intent request = open("Connect to car");
    DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
    assertTrue(adapter.isDiscovering());
    BluetoothDevice other = adapter.getRemoteDevice("66:77:88:99:AA:BB");
    shadowOf(other).setName("Other");
    list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
    idle();
    ListView devices = (ListView) list.findViewById(R.id.devices);
    assertEquals("Car\n" + CAR, devices.getItemAtPosition(0));
    assertEquals("Other\n66:77:88:99:AA:BB", devices.getItemAtPosition(1));
    shadowOf(devices).performItemClick(0);
    assertTrue(list.isFinishing());
    assertEquals(CAR, shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
    back(request, list);

    waitFor(() -> ControlJoystick.connected);
    assertEquals("Connected to Car", ShadowToast.getTextOfLatestToast());
    assertEquals("connected to Car", title());
    assertFalse(ledBlinks());
    assertEquals(R.drawable.connected, shadowOf(((ImageView) main.findViewById(R.id.imgConnectionLED)).getBackground()).getCreatedFromResId());
  }

  @Test
  public void lostAndFailedLinksShowNotConnected() throws Exception {
    launch();
    connect();
    // The car goes away
    carSocket().getInputStreamFeeder().close();
    waitFor(() -> ShadowToast.shownToastCount() == 2);
    assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
    assertFalse(ControlJoystick.connected);
    assertEquals("not connected", title());
    assertTrue(ledBlinks());

    // The stopped link closed the socket, so the car does not answer again
    pickCar();
    waitFor(() -> ShadowToast.shownToastCount() == 3);
    assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
    assertFalse(ControlJoystick.connected);
    assertEquals("not connected", title());
    assertTrue(ledBlinks());
  }

  @Test
  public void disconnectSendsStopAllWithOutputsOff() {
    launch();
    connect();
    main.findViewById(R.id.frontLights).performClick();
    menu("Disconnect from car");
    assertEquals(frame(new int[] {0xF5, 0, 88, 0}), frame(lastFrame()));
    assertFalse(ControlJoystick.connected);
    assertEquals("not connected", title());
  }

  @Test
  public void closeEndsTheScreenAfterStopAll() {
    launch();
    connect();
    main.findViewById(R.id.toggleExtra1).performClick();
    menu("Close app");
    assertTrue(main.isFinishing());
    controller.pause().stop().destroy();
    assertEquals(frame(new int[] {0xF5, 0, 88, 0}), frame(lastFrame()));
    assertFalse(ControlJoystick.connected);
  }

  @Test
  public void sensorFramesShowOnTheJoystickView() {
    launch();
    connect();
    // 0xEE, A0 = 1.5f and A1 = 2.25f little-endian, A2..A5, 0xCC, in two chunks
    carSends(0xEE, 0x00, 0x00, 0xC0, 0x3F, 0x00, 0x00);
    waitFor(() -> ControlJoystick.sensorReadings.size() == 7);
    carSends(0x10, 0x40, 10, 20, 30, 200, 0xCC);
    waitFor(() -> "1.500".equals(LeftJoyStick.sensor0));
    assertEquals("2.250", LeftJoyStick.sensor1);
    assertArrayEquals(new float[] {10, 20, 30, 200},
        new float[] {LeftJoyStick.sensor2, LeftJoyStick.sensor3, LeftJoyStick.sensor4, LeftJoyStick.sensor5}, 0);

    // Out of step: not starting with 0xEE, dropped
    carSends(0x00, 0x00, 0x00, 0x40, 0x40, 0x00, 0x00, 0x40, 0x40, 1, 2, 3, 4, 0xCC);
    sleep(200);
    idle();
    assertEquals("1.500", LeftJoyStick.sensor0);
    assertTrue(ControlJoystick.sensorReadings.isEmpty());
  }
}
