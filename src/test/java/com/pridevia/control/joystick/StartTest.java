/*
 * Checks the first launch: the title, the Default profile label, the sensor 0 line, the running
 * connection LED animation, and exactly one stored settings row and one stored profile. The test
 * then edits the stored settings row directly, leaves and launches again.
 */
package com.pridevia.control.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends MainScreen {

  @Test
  public void firstStartStoresDefaultsAndLaterStartsReadThem() {
    launch();
    assertEquals("Car Joystick", ((TextView) main.findViewById(R.id.title_left_text)).getText().toString());
    assertEquals("Profile: Default", LeftJoyStick.perfil);
    assertEquals("A0 0.0 mV", LeftJoyStick.labelStart[0] + " " + LeftJoyStick.sensor0 + " " + LeftJoyStick.labelEnd[0]);
    AnimationDrawable led = (AnimationDrawable) ((ImageView) main.findViewById(R.id.imgConnectionLED)).getBackground();
    assertTrue(led.isRunning());
    GuiSettObjctHandler settings = new GuiSettObjctHandler(main);
    assertEquals(1, settings.getSettingsCount());
    assertEquals(1, new ProfileHandler(main).getAllProfiles().size());
    GuiSettObjct stored = settings.getSettingsById(1);
    stored.setStartA0("Volt");
    settings.updateSettingsById(stored, 1);

    // After the relaunch the edited label shows and both counts stay at one, so a later start
    // reads the stored rows instead of adding new ones.
    leave();
    launch();
    assertEquals("Volt", LeftJoyStick.labelStart[0]);
    assertEquals("Profile: Default", LeftJoyStick.perfil);
    assertEquals(1, settings.getSettingsCount());
    assertEquals(1, new ProfileHandler(main).getAllProfiles().size());
  }
}
