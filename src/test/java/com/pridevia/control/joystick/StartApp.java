package com.pridevia.control.joystick;

import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: starts the launcher activity as a phone does and prints what the
 * screen shows. Not part of the default test run.
 */
public class StartApp extends MainScreen {

  @Test
  public void start() {
    launch();
    System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_left_text)).getText()
        + " | " + ((TextView) main.findViewById(R.id.title_right_text)).getText());
    System.out.println("Screen: " + LeftJoyStick.perfil);
  }
}
