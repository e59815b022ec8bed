/*
 * Opens GuiSettings under Robolectric and checks three things: the stored settings fill its text
 * boxes and radio buttons, saving shortens labels that are too long, and saved values reach
 * LeftJoyStick's static labels and sensor strings and change how touches are sent. openSettings
 * relies on open, so launch runs before it; the one test without launch builds the activity with
 * no intent.
 */
package com.pridevia.control.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends MainScreen {

  Intent request;
  GuiSettings settings;

  void openSettings() {
    request = open("Settings");
    settings = Robolectric.buildActivity(GuiSettings.class, request).setup().get();
  }

  String text(int id) {
    return ((EditText) settings.findViewById(id)).getText().toString();
  }

  void type(int id, String s) {
    ((EditText) settings.findViewById(id)).setText(s);
  }

  boolean checked(int id) {
    return ((RadioButton) settings.findViewById(id)).isChecked();
  }

  /**
   * Presses save and returns the latest dialog's message, calling toString on it with no null
   * check.
   */
  String save() {
    settings.findViewById(R.id.bTsaveSettgs).performClick();
    return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
  }

  @Test
  public void opensWithTheStoredSettings() {
    launch();
    openSettings();
    assertEquals("A0", text(R.id.eTa0Start));
    assertEquals("mV", text(R.id.eTa5End));
    assertTrue(checked(R.id.radio3A0));
    assertTrue(checked(R.id.radio3A1));
    assertTrue(checked(R.id.radioContinous));
  }

  @Test
  public void firstOpenWithNoStoredRowShowsWhatItStores() {
    // Built with no intent and no launch, so the row read back at id 1 is the one this activity
    // stores; the screen must match it, with sign 3 selecting the radio3 buttons.
    settings = Robolectric.buildActivity(GuiSettings.class).setup().get();
    GuiSettObjct stored = new GuiSettObjctHandler(settings).getSettingsById(1);
    assertEquals(3, stored.getSignA0());
    assertTrue(checked(R.id.radio3A0));
    assertTrue(checked(R.id.radio3A1));
    assertEquals(stored.getEndA0(), text(R.id.eTa0End));
    assertEquals(stored.getEndA5(), text(R.id.eTa5End));
  }

  @Test
  public void savedLabelsDecimalsAndOnChangeStreamApplyOnTheMainScreen() {
    launch();
    openSettings();
    type(R.id.eTa0Start, "Volt");
    type(R.id.eTa1End, "A");
    settings.findViewById(R.id.radio1A0).performClick();
    settings.findViewById(R.id.radio5A1).performClick();
    // radio1A0 and radio5A1 set one and five decimals, which shows below as "1.5" for sensor0 and
    // "2.25000" for sensor1.
    settings.findViewById(R.id.radioOnChange).performClick();
    assertEquals("Settings successfully saved.", save());
    back(request, settings);
    assertEquals("Volt", LeftJoyStick.labelStart[0]);
    assertEquals("A", LeftJoyStick.labelEnd[1]);

    connect();
    carSends(0xEE, 0x00, 0x00, 0xC0, 0x3F, 0x00, 0x00, 0x10, 0x40, 1, 2, 3, 4, 0xCC);
    // sensor0 is polled until it holds the expected value, and only then is sensor1 checked.
    waitFor(() -> "1.5".equals(LeftJoyStick.sensor0));
    assertEquals("2.25000", LeftJoyStick.sensor1);

    // On change: a frame goes out at once when it changes, and nothing else is streamed
    touch(MotionEvent.ACTION_DOWN, 0.1f, 0);
    assertEquals(frame(new int[] {0xF1, 255, 88, 0}), frame(lastFrame()));
    touch(MotionEvent.ACTION_MOVE, 0.1f, 0);
    tick();
    // No frame goes out after a move to the same spot plus a tick, because on-change sends only
    // when the frame changes.
    assertEquals(0, sent().length);
    touch(MotionEvent.ACTION_UP, 0.1f, 0);
    assertEquals(frame(new int[] {0xF3, 0, 88, 0}), frame(lastFrame()));
  }

  @Test
  public void tooLongLabelsAreShortenedAndMarkedGreen() {
    launch();
    openSettings();
    type(R.id.eTa2Start, "Pressure12");
    type(R.id.eTa2End, "mbar");
    assertEquals("The labels in green were shortened before being saved.", save());
    assertEquals("Pressure", text(R.id.eTa2Start));
    assertEquals("mba", text(R.id.eTa2End));
    int green = settings.getResources().getColor(R.color.Green);
    assertEquals(green, ((ColorDrawable) settings.findViewById(R.id.eTa2Start).getBackground()).getColor());
    assertEquals(green, ((ColorDrawable) settings.findViewById(R.id.eTa2End).getBackground()).getColor());
    back(request, settings);
    assertEquals("Pressure", LeftJoyStick.labelStart[2]);
    assertEquals("mba", LeftJoyStick.labelEnd[2]);
  }
}
