/*
 * Lets the user edit fourteen integer settings and keep them as named profiles through
 * ProfileHandler, treating the profile stored at id 1 as the current one. onCreate loads that
 * profile into the shared values array and the edit boxes, or stores a seeded Default profile when
 * none exist. Each button routes through onClick, where the update, temporary and named save paths
 * first run checkForEmpty and then checkOutBound, which parses the boxes via getDataFromBoxes.
 * Every successful path rewrites id 1, moving any earlier current profile to a new record with
 * addProfile. It then puts all fourteen values and the profile name into the activity result.
 */
package com.pridevia.control.joystick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class InfoActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    ProfileHandler profileHandler;
    /**
     * Filled only by linkActivityBoxesToXmlBoxes, so it stays all nulls until onCreate has set the
     * layout and called that method.
     */
    EditText[] boxes = new EditText[14];
    int[] boxesID = new int[14];
    /**
     * Fixed at 14, the length of boxesID; every loop over the boxes uses it, while checkForEmpty
     * sizes its own array with a literal 14.
     */
    int numberOfBoxes = boxesID.length;
    Button updateProfile;
    Button tempProfile;
    Button saveProfile;
    Button loadProfile;
    Button deleteProfile;
    TextView currentProfile;
    /**
     * Shared buffer: filled from a profile in onCreate and on load, or from the boxes by
     * getDataFromBoxes, and read by every result Intent.
     */
    int[] values = new int[14];
    int defaultValues[] = new int[14];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before linkActivityBoxesToXmlBoxes and the findViewById calls
        // below, which look views up in it.
        setContentView(R.layout.info);
        profileHandler = new ProfileHandler(this);
        //Entry point to the boxes
        linkActivityBoxesToXmlBoxes();
        currentProfile = (TextView) findViewById(R.id.tVprofile);
        // Zero stored profiles means first use, so a Default profile is seeded; otherwise the
        // record at id 1 supplies the values.
        int size = profileHandler.getAllProfiles().size();
        if (size == 0) {
            // The same fourteen numbers are used again when the load dialog finds no profiles, so
            // a change to one set should be copied to the other.
            values[0] = 255;
            values[1] = 1;
            values[2] = 0;
            values[3] = 255;
            values[4] = 1;
            values[5] = 65;
            values[6] = 88;
            values[7] = 110;
            values[8] = 140;
            values[9] = 93;
            values[10] = 40;
            values[11] = 25;
            values[12] = 77;
            values[13] = 100;
            // Constructor arguments follow values index order, which matches the getter order in
            // the else branch and the boxesID order.
            Profile profile = new Profile("Default", values[0], values[1], values[2],
                    values[3], values[4], values[5], values[6], values[7], values[8],
                    values[9], values[10], values[11], values[12], values[13]);
            profileHandler.addProfile(profile);
            String name = profile.getName();
            currentProfile.setText("Current Profile: " + name);
        } else {
            // The profile with id 1 is the current one
            Profile profile = profileHandler.getProfileById(1);
            // Index i of values is the same field as boxes[i], so this mapping must follow the
            // order set in linkActivityBoxesToXmlBoxes.
            values[0] = profile.getMaximumFwd();
            values[1] = profile.getMinimumFwd();
            values[2] = profile.getStopValue();
            values[3] = profile.getMaximumBak();
            values[4] = profile.getMinimumBak();
            values[5] = profile.getMaxLftWheelAngle();
            values[6] = profile.getCentrWheelAngle();
            values[7] = profile.getMaxRgtWheelAngle();
            values[8] = profile.getMaxLftHeadAngle();
            values[9] = profile.getCentrHeadLRAngle();
            values[10] = profile.getMaxRgtHeadAngle();
            values[11] = profile.getMaxUpHeadAngle();
            values[12] = profile.getCentrHeadUDAngle();
            values[13] = profile.getMaxDwnHeadAngle();
            currentProfile.setText("Current Profile: " + profile.getName());
        }
        //Populate boxes with latest profile
        for (int i = 0; i < numberOfBoxes; i++) {
            // Each box shows its value as plain decimal text, for example 255 becomes "255".
            boxes[i].setText(String.valueOf(values[i]));
        }
        populateBoxes();

        // All five buttons share this activity as listener, and onClick tells them apart by view
        // id.
        updateProfile = (Button) findViewById(R.id.btnUpdateProfile);
        updateProfile.setOnClickListener(this);
        tempProfile = (Button) findViewById(R.id.btnSaveTemp);
        tempProfile.setOnClickListener(this);
        saveProfile = (Button) findViewById(R.id.btnSaveProfile);
        saveProfile.setOnClickListener(this);
        loadProfile = (Button) findViewById(R.id.btnLoadProfile);
        loadProfile.setOnClickListener(this);
        deleteProfile = (Button) findViewById(R.id.btnDeleteProfile);
        deleteProfile.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The update, temporary and named save branches each validate the boxes in the same order,
        // empty check first and range check second; load and delete read no boxes.
        switch (v.getId()) {
            //Update button: overwrites the current profile with the values in the boxes
            case R.id.btnUpdateProfile:
                // Runs before checkOutBound because an unparseable box would become -1 there and
                // be marked red rather than green; it also resets the background of every filled
                // box, which clears red marks from an earlier press.
                if (checkForEmpty()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Attention!");
                    alert.setMessage("The fields in green are empty");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.create().show();

                } else {
                    // Passes only when every box parses to an int in its range, which is why the
                    // Integer.parseInt calls below can't throw.
                    if (checkOutBound() == true) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Attention!");
                        alert.setMessage("The values in red are out of bound");
                        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.create().show();
                    } else {
                        // Refreshes values from the boxes, so the extras below carry what the user
                        // typed.
                        getDataFromBoxes();
                        // The current profile keeps its name; only its fourteen numbers are
                        // replaced.
                        Profile profile = profileHandler.getProfileById(1);
                        String name = profile.getName();
                        Profile updatedProfile = new Profile(name, Integer.parseInt(boxes[0].getText().toString()) //mF
                                , Integer.parseInt(boxes[1].getText().toString()) //mnF
                                , Integer.parseInt(boxes[2].getText().toString()) //sT
                                , Integer.parseInt(boxes[3].getText().toString()) //mB
                                , Integer.parseInt(boxes[4].getText().toString()) //mnB
                                , Integer.parseInt(boxes[5].getText().toString()) //mWL
                                , Integer.parseInt(boxes[6].getText().toString()) //cW
                                , Integer.parseInt(boxes[7].getText().toString()) //mWR
                                , Integer.parseInt(boxes[8].getText().toString()) //mHL
                                , Integer.parseInt(boxes[9].getText().toString()) //cH
                                , Integer.parseInt(boxes[10].getText().toString()) //mHR
                                , Integer.parseInt(boxes[11].getText().toString()) //mHU
                                , Integer.parseInt(boxes[12].getText().toString()) //mHC
                                , Integer.parseInt(boxes[13].getText().toString())); //mHD
                        // Overwrites the record at id 1 in place, so no new profile is added and
                        // the profile count stays the same.
                        profileHandler.updateProfileById(updatedProfile, 1);
                        try {
                            Intent resultData = new Intent();
                            // Each success path sends these same fourteen keys, filled from values
                            // in index order, plus PROFILE_NAME.
                            resultData.putExtra("MAX_FORWARD", values[0]);
                            resultData.putExtra("MIN_FORWARD", values[1]);
                            resultData.putExtra("STOP_VALUE", values[2]);
                            resultData.putExtra("MAX_BACK", values[3]);
                            resultData.putExtra("MIN_BACK", values[4]);
                            resultData.putExtra("LEFT_WHEELS", values[5]);
                            resultData.putExtra("CENTER_WHEELS", values[6]);
                            resultData.putExtra("RIGHT_WHEELS", values[7]);
                            resultData.putExtra("LEFT_HEAD", values[8]);
                            resultData.putExtra("CENTER_HEAD_LR", values[9]);
                            resultData.putExtra("RIGHT_HEAD", values[10]);
                            resultData.putExtra("UP_HEAD", values[11]);
                            resultData.putExtra("CENTER_HEAD_UD", values[12]);
                            resultData.putExtra("DOWN_HEAD", values[13]);
                            resultData.putExtra("PROFILE_NAME", name);
                            // setResult only records the result; the caller gets it when this
                            // activity finishes, and a later successful press replaces it.
                            setResult(RESULT_OK, resultData);
                            // showAlertDialog does not block, so the label below is updated while
                            // the dialog is still open.
                            showAlertDialog("Attention", "Profile " + name + " successfully updated");
                            currentProfile.setText("Current Profile: " + name);
                        } catch (NumberFormatException nfe) {
                            Log.e(TAG, "Parsing Error", nfe);
                        }
                    }
                }
                break;

            // Saves the boxes as the profile named "Temporary" and makes it current, creating it
            // if needed.
            case R.id.btnSaveTemp:
                if (checkForEmpty())

                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Attention!");
                    alert.setMessage("The fields in green are empty");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.create().show();

                } else

                {
                    if (checkOutBound() == true) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Attention!");
                        alert.setMessage("The values in red are out of bound");
                        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alert.create().show();
                    } else {
                        getDataFromBoxes();
                        // Exact, case-sensitive name match: a profile named "temporary" doesn't
                        // count as the temporary one.
                        boolean status = false;
                        List<Profile> temp = profileHandler.getAllProfiles();
                        for (Profile prof : temp) {
                            if (prof.getName().equals("Temporary")) {
                                status = true;
                                break;
                            }
                        }
                        if (status == true)

                        {
                            Profile updatedProfile = new Profile("Temporary", Integer.parseInt(boxes[0].getText().toString()) //mF
                                    , Integer.parseInt(boxes[1].getText().toString()) //mnF
                                    , Integer.parseInt(boxes[2].getText().toString()) //sT
                                    , Integer.parseInt(boxes[3].getText().toString()) //mB
                                    , Integer.parseInt(boxes[4].getText().toString()) //mnB
                                    , Integer.parseInt(boxes[5].getText().toString()) //mWL
                                    , Integer.parseInt(boxes[6].getText().toString()) //cW
                                    , Integer.parseInt(boxes[7].getText().toString()) //mWR
                                    , Integer.parseInt(boxes[8].getText().toString()) //mHL
                                    , Integer.parseInt(boxes[9].getText().toString()) //cH
                                    , Integer.parseInt(boxes[10].getText().toString()) //mHR
                                    , Integer.parseInt(boxes[11].getText().toString()) //mHU
                                    , Integer.parseInt(boxes[12].getText().toString()) //mHC
                                    , Integer.parseInt(boxes[13].getText().toString())// mHD
                            );
                            // The profile at id 1, that is the current profile, before anything is
                            // changed.
                            Profile update = profileHandler.getProfileById(1);
                            // The temporary profile is already current, so the only change needed
                            // is to overwrite id 1.
                            if (update.getName().equals("Temporary"))
                                profileHandler.updateProfileById(updatedProfile, 1);
                            else {
                                // Here "Temporary" exists at an id other than 1; the freshly built
                                // Temporary object is passed to deleteProfile, the new values take
                                // id 1, and the old current profile is stored again as a new
                                // record.
                                profileHandler.deleteProfile(updatedProfile);
                                profileHandler.updateProfileById(updatedProfile, 1);
                                profileHandler.addProfile(update);
                            }
                        } else

                        {
                            // No "Temporary" exists yet, so it is built from the boxes and takes
                            // id 1.
                            Profile temporary = new Profile("Temporary", Integer.parseInt(boxes[0].getText().toString()) //mF
                                    , Integer.parseInt(boxes[1].getText().toString()) //mnF
                                    , Integer.parseInt(boxes[2].getText().toString()) //sT
                                    , Integer.parseInt(boxes[3].getText().toString()) //mB
                                    , Integer.parseInt(boxes[4].getText().toString()) //mnB
                                    , Integer.parseInt(boxes[5].getText().toString()) //mWL
                                    , Integer.parseInt(boxes[6].getText().toString()) //cW
                                    , Integer.parseInt(boxes[7].getText().toString()) //mWR
                                    , Integer.parseInt(boxes[8].getText().toString()) //mHL
                                    , Integer.parseInt(boxes[9].getText().toString()) //cH
                                    , Integer.parseInt(boxes[10].getText().toString()) //mHR
                                    , Integer.parseInt(boxes[11].getText().toString()) //mHU
                                    , Integer.parseInt(boxes[12].getText().toString()) //mHC
                                    , Integer.parseInt(boxes[13].getText().toString())
                            );
                            // Read before the overwrite, so the profile that was current survives
                            // as a new record through addProfile.
                            Profile replace = profileHandler.getProfileById(1);
                            profileHandler.updateProfileById(temporary, 1);
                            profileHandler.addProfile(replace);
                        }
                        try

                        {
                            Intent resultData = new Intent();
                            resultData.putExtra("MAX_FORWARD", values[0]);
                            resultData.putExtra("MIN_FORWARD", values[1]);
                            resultData.putExtra("STOP_VALUE", values[2]);
                            resultData.putExtra("MAX_BACK", values[3]);
                            resultData.putExtra("MIN_BACK", values[4]);
                            resultData.putExtra("LEFT_WHEELS", values[5]);
                            resultData.putExtra("CENTER_WHEELS", values[6]);
                            resultData.putExtra("RIGHT_WHEELS", values[7]);
                            resultData.putExtra("LEFT_HEAD", values[8]);
                            resultData.putExtra("CENTER_HEAD_LR", values[9]);
                            resultData.putExtra("RIGHT_HEAD", values[10]);
                            resultData.putExtra("UP_HEAD", values[11]);
                            resultData.putExtra("CENTER_HEAD_UD", values[12]);
                            resultData.putExtra("DOWN_HEAD", values[13]);
                            // The name is fixed here, whatever the name the current profile had
                            // before.
                            resultData.putExtra("PROFILE_NAME", "Temporary");
                            setResult(RESULT_OK, resultData);
                            showAlertDialog("Attention", "Profile successfully saved as Temporary.");
                            currentProfile.setText("Current Profile: Temporary");
                        } catch (NumberFormatException nfe)

                        {
                            Log.e(TAG, "Parsing Error", nfe);
                        }
                    }
                }
                break;

            // Asks for a new profile name and saves the boxes under it as the new current profile.
            case R.id.btnSaveProfile:
                if (checkForEmpty())

                {
                    showAlertDialog("Error", "The fields in green are empty");

                } else

                {
                    if (checkOutBound() == true) {
                        showAlertDialog("Error", "The values in red are out of bound");
                    } else {
                        // The dialog content comes from the alert_dialog layout, which holds the
                        // profileName text field read when Save is pressed.
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        LayoutInflater inflater = getLayoutInflater();
                        // Final so the anonymous Save listener can find the name field in this
                        // inflated view.
                        final View alert_dialog = inflater.inflate(R.layout.alert_dialog, null);
                        alert.setView(alert_dialog);
                        alert.setTitle(R.string.profName);
                        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Parses the boxes again when Save is pressed, so values matches
                                // the numbers being stored.
                                getDataFromBoxes();
                                EditText getName = (EditText) alert_dialog.findViewById(R.id.profileName);
                                String profileName = getName.getText().toString();
                                boolean existingName = false;
                                // Names are compared case-sensitively against every stored
                                // profile.
                                List<Profile> checkList = profileHandler.getAllProfiles();
                                for (Profile p : checkList) {
                                    if (p.getName().equals(profileName)) {
                                        existingName = true;
                                        break;
                                    }
                                }
                                // Rejects an empty name, the exact name "Default" and any name
                                // already stored. For example "Temporary" is refused only while a
                                // Temporary profile exists. The name dialog has already closed
                                // here, so after this error the user must press Save again.
                                if (profileName.length() == 0 || profileName.equals("Default") || existingName == true) {
                                    showAlertDialog("Error", "Please input a valid, non repeated name");
                                } else {
                                    Profile newProfile = new Profile(profileName
                                            , Integer.parseInt(boxes[0].getText().toString()) //mF
                                            , Integer.parseInt(boxes[1].getText().toString()) //mnF
                                            , Integer.parseInt(boxes[2].getText().toString()) //sT
                                            , Integer.parseInt(boxes[3].getText().toString()) //mB
                                            , Integer.parseInt(boxes[4].getText().toString()) //mnB
                                            , Integer.parseInt(boxes[5].getText().toString()) //mWL
                                            , Integer.parseInt(boxes[6].getText().toString()) //cW
                                            , Integer.parseInt(boxes[7].getText().toString()) //mWR
                                            , Integer.parseInt(boxes[8].getText().toString()) //mHL
                                            , Integer.parseInt(boxes[9].getText().toString()) //cH
                                            , Integer.parseInt(boxes[10].getText().toString()) //mHR
                                            , Integer.parseInt(boxes[11].getText().toString()) //mHU
                                            , Integer.parseInt(boxes[12].getText().toString()) //mHC
                                            , Integer.parseInt(boxes[13].getText().toString())
                                    );
                                    // The new profile takes id 1; the previous current profile is stored again
                                    Profile previousProfile = profileHandler.getProfileById(1);
                                    profileHandler.updateProfileById(newProfile, 1);
                                    profileHandler.addProfile(previousProfile);
                                    try {
                                        Intent resultData = new Intent();
                                        resultData.putExtra("MAX_FORWARD", values[0]);
                                        resultData.putExtra("MIN_FORWARD", values[1]);
                                        resultData.putExtra("STOP_VALUE", values[2]);
                                        resultData.putExtra("MAX_BACK", values[3]);
                                        resultData.putExtra("MIN_BACK", values[4]);
                                        resultData.putExtra("LEFT_WHEELS", values[5]);
                                        resultData.putExtra("CENTER_WHEELS", values[6]);
                                        resultData.putExtra("RIGHT_WHEELS", values[7]);
                                        resultData.putExtra("LEFT_HEAD", values[8]);
                                        resultData.putExtra("CENTER_HEAD_LR", values[9]);
                                        resultData.putExtra("RIGHT_HEAD", values[10]);
                                        resultData.putExtra("UP_HEAD", values[11]);
                                        resultData.putExtra("CENTER_HEAD_UD", values[12]);
                                        resultData.putExtra("DOWN_HEAD", values[13]);
                                        resultData.putExtra("PROFILE_NAME", profileName);
                                        setResult(RESULT_OK, resultData);
                                        showAlertDialog("Attention", "Profile successfully saved as " + profileName);
                                        currentProfile.setText("Current Profile: " + profileName);
                                    } catch (NumberFormatException nfe)

                                    {
                                        Log.e(TAG, "Parsing Error", nfe);
                                    }
                                }
                            }

                        });

                        // Cancel only closes the name dialog; nothing is stored and the result is
                        // left as it was.
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        });

                        alert.create().show();
                    }
                }
                break;

            case R.id.btnLoadProfile:
                // Builds a chooser listing every stored profile by name; picking one fills the
                // boxes and makes it current.
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Select Profile:");
                // Rows are plain names in the order getAllProfiles returns, so the clicked
                // position maps back to a name.
                final ArrayAdapter loadAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
                // A snapshot taken when the dialog is built; the size test in the click listener
                // reads this list, not the store.
                final List list = profileHandler.getAllProfiles();
                // With nothing stored, a Default profile with the same numbers as in onCreate is
                // saved and offered as the only entry.
                if (list.size() == 0) {
                    Profile profile = new Profile("Default", 255, 1, 0, 255,
                            1, 65, 88, 110, 140, 93, 40, 25, 77, 100);
                    profileHandler.addProfile(profile);
                    loadAdapter.add("Default");
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        String name = ((Profile) list.get(i)).getName();
                        loadAdapter.add(name);
                    }
                }
                alert.setAdapter(loadAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked row position, used to get the name that was added
                        // at that position.
                        String profileName = (String) loadAdapter.getItem(which);
                        Profile prof = profileHandler.getProfileByName(profileName);
                        // The picked profile replaces the shared values, so the boxes and the
                        // result extras below both show it.
                        values[0] = prof.getMaximumFwd();
                        values[1] = prof.getMinimumFwd();
                        values[2] = prof.getStopValue();
                        values[3] = prof.getMaximumBak();
                        values[4] = prof.getMinimumBak();
                        values[5] = prof.getMaxLftWheelAngle();
                        values[6] = prof.getCentrWheelAngle();
                        values[7] = prof.getMaxRgtWheelAngle();
                        values[8] = prof.getMaxLftHeadAngle();
                        values[9] = prof.getCentrHeadLRAngle();
                        values[10] = prof.getMaxRgtHeadAngle();
                        values[11] = prof.getMaxUpHeadAngle();
                        values[12] = prof.getCentrHeadUDAngle();
                        values[13] = prof.getMaxDwnHeadAngle();
                        // Overwrites anything typed in the boxes, including edits that were never
                        // saved.
                        for (int i = 0; i < numberOfBoxes; i++) {
                            boxes[i].setText(String.valueOf(values[i]));
                        }
                        // With only one profile in the snapshot, no reordering is done.
                        if (list.size() != 1) {
                            // This local shadows the TextView field of the same name only inside
                            // this block; the setText call further down is outside it and uses the
                            // field.
                            Profile currentProfile = profileHandler.getProfileById(1);
                            String currentProfileName = currentProfile.getName();
                            // Move the loaded profile to id 1 and store the previous current profile again
                            if (!prof.getName().equals(currentProfileName)) {
                                // Runs only when the picked profile isn't already current; picking
                                // the current one leaves the store unchanged.
                                profileHandler.deleteProfile(prof);
                                profileHandler.updateProfileById(prof, 1);
                                profileHandler.addProfile(currentProfile);
                            }
                        }
                        try {
                            Intent resultData = new Intent();
                            resultData.putExtra("MAX_FORWARD", values[0]);
                            resultData.putExtra("MIN_FORWARD", values[1]);
                            resultData.putExtra("STOP_VALUE", values[2]);
                            resultData.putExtra("MAX_BACK", values[3]);
                            resultData.putExtra("MIN_BACK", values[4]);
                            resultData.putExtra("LEFT_WHEELS", values[5]);
                            resultData.putExtra("CENTER_WHEELS", values[6]);
                            resultData.putExtra("RIGHT_WHEELS", values[7]);
                            resultData.putExtra("LEFT_HEAD", values[8]);
                            resultData.putExtra("CENTER_HEAD_LR", values[9]);
                            resultData.putExtra("RIGHT_HEAD", values[10]);
                            resultData.putExtra("UP_HEAD", values[11]);
                            resultData.putExtra("CENTER_HEAD_UD", values[12]);
                            resultData.putExtra("DOWN_HEAD", values[13]);

                            // The name comes from the stored profile, which matches the name
                            // picked in the list.
                            resultData.putExtra("PROFILE_NAME", prof.getName());
                            setResult(RESULT_OK, resultData);
                            showAlertDialog("Attention", "Profile " + prof.getName() + " successfully loaded.");
                            currentProfile.setText("Current Profile: " + prof.getName());
                        } catch (NumberFormatException nfe) {
                            Log.e(TAG, "Parsing Error", nfe);
                        }
                    }
                });
                alert.create().show();
                break;

            case R.id.btnDeleteProfile:
                // Lists stored profiles for deletion; the boxes, values and the result are left as
                // they are.
                final AlertDialog.Builder delList = new AlertDialog.Builder(this);
                final ArrayAdapter delAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
                final List delprofiles = profileHandler.getAllProfiles();
                delList.setTitle("Select profile to be deleted:");
                // The error dialog replaces the list, so the chooser is never shown when nothing
                // is stored.
                if (delprofiles.size() == 0) {
                    showAlertDialog("Error", "No profiles to be deleted");
                } else {
                    for (int i = 0; i < delprofiles.size(); i++) {
                        Profile temp = (Profile) delprofiles.get(i);
                        delAdapter.add(temp.getName());
                    }
                    delList.setAdapter(delAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Profile prof = profileHandler.getProfileByName((String) delAdapter.getItem(which));
                            // Local name shadowing the TextView field; here it only supplies the
                            // current name for the check below.
                            Profile currentProfile = profileHandler.getProfileById(1);
                            String currentName = currentProfile.getName();
                            // Three names are protected: the exact strings "Default" and
                            // "Temporary" and whatever profile is current. For example a current
                            // profile named "Race" can be deleted only after another profile has
                            // been loaded.
                            if (prof.getName().equals("Default") || prof.getName().equals("Temporary") || prof.getName().equals(currentName)) {
                                showAlertDialog("Error", "Can't delete Default, Temporary, or Current profile");
                            } else {
                                // Only the stored record goes; the boxes keep their numbers.
                                profileHandler.deleteProfile(prof);
                                showAlertDialog("Attention", "Profile " + prof.getName() + " successfully deleted.");
                            }
                        }

                    });
                    delList.create().show();
                }
                break;

            default:
                break;
        }
    }

    //Check if any of the boxes are empty
    boolean checkForEmpty() {
        // A local String array that hides the int field values, so this check never changes the
        // parsed numbers.
        String[] values = new String[14];

        for (int i = 0; i < numberOfBoxes; ++i) {
            values[i] = boxes[i].getText().toString();
        }

        boolean error = false;
        for (int k = 0; k < values.length; ++k) {
            // Treats as empty any text that holds no digit: "", ".", "-" and "-.". A value such as
            // "-5" passes here, is parsed as -5 and is then marked red by checkOutBound.
            if (values[k].length() == 0 || values[k].equals(".") || values[k].equals("-") || values[k].equals("-.")) {
                // Sets a plain colour on the box; the branch below restores the default background
                // once the box is filled.
                boxes[k].setBackgroundColor(getResources().getColor(R.color.Green)); //Making the background color green.
                error = true;
            } else {
                boxes[k].setBackgroundResource(android.R.drawable.edit_text); //Clears an earlier mark.
            }
        }
        // True if at least one box was marked; the loop still visits every box so all empty ones
        // turn green at once.
        return error;
    }

    //Checks for numbers out of bound
    boolean checkOutBound()

    {
        // Parses first, so a box that can't be read becomes -1 and fails the range test.
        getDataFromBoxes();
        boolean error = false;
        // Marks are only added here, never cleared; checkForEmpty, which runs first, resets the
        // background of each filled box.
        for (int j = 0; j < numberOfBoxes; j++) {
            // Indices 0 to 4 allow 0 to 255, and indices 5 to 13 allow 0 to 180, both inclusive.
            // For example 200 passes at index 3 but is marked red at index 7.
            if (j < 5) {
                if (values[j] > 255 || values[j] < 0) {
                    boxes[j].setBackgroundColor(getResources().getColor(R.color.Red));
                    error = true;
                }
            } else {
                if (values[j] > 180 || values[j] < 0) {
                    boxes[j].setBackgroundColor(getResources().getColor(R.color.Red));
                    error = true;
                }
            }
        }
        // True if any box is out of range; every box is checked so all bad ones are marked
        // together.
        return error;
    }

    /**
     * Parses every box into the int values array, so all fields must be checked non-empty first:
     * a box that Integer.parseInt can't read ("", ".", "-", "-." or more digits than an int holds)
     * gets -1, out of every range. Index i of values, boxes and boxesID always refer to the same
     * field.
     */
    void getDataFromBoxes() {
        for (int i = 0; i < numberOfBoxes; ++i) {
            try {
                values[i] = Integer.parseInt(boxes[i].getText().toString());
            } catch (NumberFormatException nfe) {
                values[i] = -1;
            }
        }
    }

    //Populate boxes with updated values.
    void populateBoxes() {
        // Writes the shared values back as decimal text, replacing whatever the boxes showed.
        for (int i = 0; i < numberOfBoxes; i++) {
            boxes[i].setText(String.valueOf(values[i]));
        }
    }

    //Get reference to boxes
    void linkActivityBoxesToXmlBoxes() {
        // The order here fixes what each index means in boxes, values, the Profile constructor
        // calls and the result extras.
        boxesID[0] = R.id.eTmaxForward;
        boxesID[1] = R.id.eTminForward;
        boxesID[2] = R.id.eTstopValue;
        boxesID[3] = R.id.eTmaxBack;
        boxesID[4] = R.id.eTminBack;
        boxesID[5] = R.id.eTwheelsLeft;
        boxesID[6] = R.id.eTwheelsCenter;
        boxesID[7] = R.id.eTwheelsRight;
        boxesID[8] = R.id.eTheadLeftLR;
        boxesID[9] = R.id.eTheadCenterLR;
        boxesID[10] = R.id.eTheadRightLR;
        boxesID[11] = R.id.eTheadUpUD;
        boxesID[12] = R.id.eTheadCenterUD;
        boxesID[13] = R.id.eTheadDownUD;
        for (int i = 0; i < numberOfBoxes; i++) {
            // findViewById needs the content view set in onCreate, so this method must run after
            // setContentView.
            boxes[i] = (EditText) findViewById(boxesID[i]);
        }
    }

    /**
     * Shows a dialog with one button that only closes it. show returns at once, so any code after
     * a call keeps running while the dialog is open.
     */
    void showAlertDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this); //Setting up the alert dialog
        alert.setTitle(title);
        alert.setMessage(message) //Setting the message of the dialog
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel(); //Cancels the dialog.
                    }
                });
        alert.create().show(); //Creates the alert dialog and shows it.
    }
}
