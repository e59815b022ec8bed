/*
 * Drives the range editor (InfoActivity) under Robolectric and checks both the alert messages it
 * shows and the profiles that ProfileHandler has stored. Each test first calls openRanges, then
 * edits boxes and presses buttons through box, click, choose and saveAs, and reads the result from
 * the latest alert dialog. names() reports the stored profiles in id order, so the list assertions
 * also check which profile sits at id 1. Tests that go back to the main screen then check
 * LeftJoyStick.perfil, and one also checks the frame sent after a touch.
 */
package com.pridevia.control.joystick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RangesTest extends MainScreen {

  Intent request;
  InfoActivity info;
  ProfileHandler profiles;

  /**
   * launch must run first: ProfileHandler wraps main, and open builds the request that starts
   * InfoActivity. Each call replaces info and profiles.
   */
  void openRanges() {
    launch();
    profiles = new ProfileHandler(main);
    request = open("Change ranges");
    info = Robolectric.buildActivity(InfoActivity.class, request).setup().get();
  }

  EditText box(int id) {
    return (EditText) info.findViewById(id);
  }

  /**
   * Returns the message of the latest alert dialog, so the clicked button must be the one that
   * shows a dialog.
   */
  String click(int id) {
    info.findViewById(id).performClick();
    return message();
  }

  /**
   * Gives null when the latest dialog has no message text, as with a list dialog.
   */
  static String message() {
    CharSequence m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    return m == null ? null : m.toString();
  }

  /** Picks a name in the list dialog that the button opens. */
  String choose(int button, String name) {
    info.findViewById(button).performClick();
    AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
    Adapter names = shadowOf(list).getAdapter();
    // Every item is compared with equals and each match is clicked; a name not in the list clicks
    // nothing, so the returned message is whatever dialog was shown last.
    for (int i = 0; i < names.getCount(); i++) {
      if (name.equals(names.getItem(i))) shadowOf(list).clickOnItem(i);
    }
    return message();
  }

  /**
   * Types the name into the dialog opened by the save button and confirms it; idle() runs between
   * the confirm click and reading the message.
   */
  String saveAs(String name) {
    info.findViewById(R.id.btnSaveProfile).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) dialog.findViewById(R.id.profileName)).setText(name);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    return message();
  }

  /** Stored names in id order, id 1 first. */
  List<String> names() {
    List<String> names = new ArrayList<String>();
    // The List.of assertions rely on this order, so they also check which profile sits at id 1.
    for (Profile p : profiles.getAllProfiles()) names.add(p.getName());
    return names;
  }

  String current() {
    return ((TextView) info.findViewById(R.id.tVprofile)).getText().toString();
  }

  @Test
  public void updateCurrentDrivesWithTheNewRangeOnTheMainScreen() {
    openRanges();
    assertEquals("Current Profile: Default", current());
    assertEquals("255", box(R.id.eTmaxForward).getText().toString());
    box(R.id.eTmaxForward).setText("200");
    assertEquals("Profile Default successfully updated", click(R.id.btnUpdateProfile));
    // Update rewrites Default where it is: there is still only one stored profile, at id 1.
    assertEquals(List.of("Default"), names());
    assertEquals(200, profiles.getProfileById(1).getMaximumFwd());

    back(request, info);
    assertEquals("Profile: Default", LeftJoyStick.perfil);
    connect();
    touch(MotionEvent.ACTION_DOWN, 0.1f, 0);
    tick();
    // The second byte follows the stored maximum forward value: 200 after this update, where the
    // same touch gives 255 under the unchanged Default.
    assertEquals(frame(new int[] {0xF1, 200, 88, 0}), frame(lastFrame()));
  }

  @Test
  public void saveTemporaryKeepsOneTemporaryAtIdOne() {
    openRanges();
    box(R.id.eTmaxBack).setText("100");
    assertEquals("Profile successfully saved as Temporary.", click(R.id.btnSaveTemp));
    // Saving a temporary profile puts Temporary at id 1 and moves Default behind it.
    assertEquals(List.of("Temporary", "Default"), names());
    assertEquals(100, profiles.getProfileById(1).getMaximumBak());
    assertEquals(255, profiles.getProfileByName("Default").getMaximumBak());
    // Temporary is current: it is overwritten in place
    box(R.id.eTmaxBack).setText("90");
    click(R.id.btnSaveTemp);
    assertEquals(List.of("Temporary", "Default"), names());
    assertEquals(90, profiles.getProfileById(1).getMaximumBak());
    // Temporary stored but not current: the stored one goes, the current one is kept
    choose(R.id.btnLoadProfile, "Default");
    box(R.id.eTmaxBack).setText("80");
    click(R.id.btnSaveTemp);
    assertEquals(List.of("Temporary", "Default"), names());
    // The new Temporary again lands at id 1 with 80, and the list still holds only two names.
    assertEquals(80, profiles.getProfileById(1).getMaximumBak());

    back(request, info);
    assertEquals("Profile: Temporary", LeftJoyStick.perfil);
  }

  @Test
  public void saveProfileTakesOnlyNewNames() {
    openRanges();
    box(R.id.eTminForward).setText("5");
    assertEquals("Profile successfully saved as Slow", saveAs("Slow"));
    assertEquals(List.of("Slow", "Default"), names());
    assertEquals(5, profiles.getProfileById(1).getMinimumFwd());
    // An empty name, an existing one and the name just saved all get the same refusal.
    for (String refused : new String[] {"", "Default", "Slow"}) {
      assertEquals("Please input a valid, non repeated name", saveAs(refused));
    }
    assertEquals(List.of("Slow", "Default"), names());

    back(request, info);
    assertEquals("Profile: Slow", LeftJoyStick.perfil);
  }

  @Test
  public void loadMovesTheChosenProfileToIdOne() {
    openRanges();
    box(R.id.eTmaxForward).setText("100");
    saveAs("Slow");
    // Loading swaps Default back to id 1, fills the boxes from it (255) and leaves Slow's stored
    // 100 untouched.
    assertEquals("Profile Default successfully loaded.", choose(R.id.btnLoadProfile, "Default"));
    assertEquals(List.of("Default", "Slow"), names());
    assertEquals("255", box(R.id.eTmaxForward).getText().toString());
    assertEquals("Current Profile: Default", current());
    assertEquals(100, profiles.getProfileByName("Slow").getMaximumFwd());
  }

  @Test
  public void deleteRefusesDefaultTemporaryAndCurrent() {
    openRanges();
    click(R.id.btnSaveTemp);
    saveAs("Slow");
    saveAs("Fast");
    // Each save puts the new profile at id 1 and moves the one it displaces to the end:
    // [Temporary, Default], then [Slow, Default, Temporary], then [Fast, Default, Temporary,
    // Slow].
    assertEquals(List.of("Fast", "Default", "Temporary", "Slow"), names());
    assertEquals("Profile Slow successfully deleted.", choose(R.id.btnDeleteProfile, "Slow"));
    assertEquals(List.of("Fast", "Default", "Temporary"), names());
    // Fast is refused because it is the current profile at id 1.
    for (String refused : new String[] {"Default", "Temporary", "Fast"}) {
      assertEquals("Can't delete Default, Temporary, or Current profile", choose(R.id.btnDeleteProfile, refused));
    }
    assertEquals(List.of("Fast", "Default", "Temporary"), names());
  }

  @Test
  public void emptyAndOutOfRangeBoxesAreMarkedAndNothingIsStored() {
    openRanges();
    int green = info.getResources().getColor(R.color.Green);
    int red = info.getResources().getColor(R.color.Red);
    // Both "" and "-" count as empty and turn the box green.
    box(R.id.eTminBack).setText("");
    box(R.id.eTstopValue).setText("-");
    assertEquals("The fields in green are empty", click(R.id.btnUpdateProfile));
    assertEquals(green, ((ColorDrawable) box(R.id.eTminBack).getBackground()).getColor());
    assertEquals(green, ((ColorDrawable) box(R.id.eTstopValue).getBackground()).getColor());

    box(R.id.eTminBack).setText("1");
    // 256, 181, -1 and an eleven-digit value (beyond the int range) are all marked red, while the
    // 1 in eTminBack passes.
    box(R.id.eTstopValue).setText("256");
    box(R.id.eTwheelsCenter).setText("181");
    box(R.id.eTheadUpUD).setText("-1");
    box(R.id.eTmaxForward).setText("99999999999");
    assertEquals("The values in red are out of bound", click(R.id.btnSaveTemp));
    for (int id : new int[] {R.id.eTstopValue, R.id.eTwheelsCenter, R.id.eTheadUpUD, R.id.eTmaxForward}) {
      assertEquals(red, ((ColorDrawable) box(id).getBackground()).getColor());
    }
    // Save profile refuses the same boxes. Nothing new is stored, and the stop value of Default
    // stays 0.
    assertEquals("The values in red are out of bound", click(R.id.btnSaveProfile));
    assertEquals(List.of("Default"), names());
    assertEquals(0, profiles.getProfileById(1).getStopValue());
  }
}
