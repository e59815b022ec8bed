/*
 * Shows a six-tab settings screen in which each tab, A0 to A5, has a start and an end text field,
 * alongside two five-button radio groups and a two-button data-frequency group. onCreate collects
 * these views into arrays indexed like the tabs. It then either writes a default row through
 * GuiSettObjctHandler or loads row 1 into the views. The save button reads the checked buttons and
 * texts, shortens over-long texts, stores them back into row 1 and sets an OK result. A tab
 * listener keeps the current tab's indicator red and the others grey.
 */
package com.pridevia.control.joystick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class GuiSettings extends Activity {
  private static final String TAG = "GuiSettings";
  private static final boolean D = true;

  /**
   * Static, so every instance of this activity shares it. It is set to 1 only when defaults are
   * written; the save handler computes its own flag.
   */
  static int dataStream=1;
  Button saveSettngs;
  /**
   * Six entries per tab, five per significance group and two for the data-frequency group; the
   * loops below rely on these sizes.
   */
  TabHost.TabSpec[] arraySpec=new TabHost.TabSpec[6];
  TextView[] arraytVs=new TextView[6];
  RadioGroup significantSelA0;
  RadioGroup significantSelA1;
  RadioGroup dataFrequency;
  int[] tVsIDs=new int[6];
  /**
   * Index of the tab whose indicator is currently red, so the tab listener knows which indicator
   * to turn grey.
   */
  int prevTab=0;
  RadioButton[] sigArrayA0  = new RadioButton[5];
  RadioButton[] sigArrayA1  = new RadioButton[5];
  RadioButton[] dataFreArray=new RadioButton[2];
  EditText[] startText=new EditText[6];
  EditText[] endText=new EditText[6];
  int[] IdstartTexts=new int[6];
  int[] IdendTexts=new int[6];
  int[] IdSigA0=new int[5];
  int[] IdSigA1=new int[5];
  int[] IdDataFreq=new int[2];
  GuiSettObjctHandler sh=new GuiSettObjctHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if(D){
      Log.e(TAG, "+++ ON CREATE +++");
    }
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, or they find nothing.
    setContentView(R.layout.gui_settings);
    
    //Initialize buttons
    saveSettngs=(Button)findViewById(R.id.bTsaveSettgs);
    significantSelA0=(RadioGroup)findViewById(R.id.rGsignificantA0);
    significantSelA1=(RadioGroup)findViewById(R.id.rGsignificantA1);
    dataFrequency=(RadioGroup)findViewById(R.id.rGdataStream);
   
    //Initialize tabs
    final TabHost tabhost=(TabHost)findViewById(R.id.tabhost);
    // A TabHost found by id rather than hosted by a TabActivity needs setup before tabs are added.
    tabhost.setup();
    
    //Initialize view ID's
    IdstartTexts[0]=R.id.eTa0Start;IdstartTexts[1]=R.id.eTa1Start;IdstartTexts[2]=R.id.eTa2Start;IdstartTexts[3]=R.id.eTa3Start;IdstartTexts[4]=R.id.eTa4Start;IdstartTexts[5]=R.id.eTa5Start;
    IdendTexts[0]=R.id.eTa0End;IdendTexts[1]=R.id.eTa1End;IdendTexts[2]=R.id.eTa2End;IdendTexts[3]=R.id.eTa3End;IdendTexts[4]=R.id.eTa4End;IdendTexts[5]=R.id.eTa5End;
    tVsIDs[0]=R.id.tab0;tVsIDs[1]=R.id.tab1;tVsIDs[2]=R.id.tab2;tVsIDs[3]=R.id.tab3;tVsIDs[4]=R.id.tab4;tVsIDs[5]=R.id.tab5;
    IdSigA0[0]=R.id.radio1A0;IdSigA0[1]=R.id.radio2A0;IdSigA0[2]=R.id.radio3A0;IdSigA0[3]=R.id.radio4A0;IdSigA0[4]=R.id.radio5A0;
    IdSigA1[0]=R.id.radio1A1;IdSigA1[1]=R.id.radio2A1;IdSigA1[2]=R.id.radio3A1;IdSigA1[3]=R.id.radio4A1;IdSigA1[4]=R.id.radio5A1;
    IdDataFreq[0]=R.id.radioOnChange;IdDataFreq[1]=R.id.radioContinous;
    
    //Initialize tabhost components loop entry 6/5 different parameters
    for(int i=0;i<6;i++){
      startText[i]=(EditText)findViewById(IdstartTexts[i]);
      endText[i]=(EditText)findViewById(IdendTexts[i]);
      // The loop runs to 6 for the per-tab arrays, so these guards keep indexes within the five
      // significance buttons and the two frequency buttons.
      if(i<5){
        sigArrayA0[i]=(RadioButton)findViewById(IdSigA0[i]);
        sigArrayA1[i]=(RadioButton)findViewById(IdSigA1[i]);
      }
      if(i<2){
        dataFreArray[i]=(RadioButton)findViewById(IdDataFreq[i]);
      }
      arraytVs[i]=new TextView(this);
      arraytVs[i].setGravity(Gravity.CENTER);
      // Tab 0 is shown first, so only its indicator starts red, which matches the starting prevTab
      // of 0.
      if(i!=0){
        arraytVs[i].setBackgroundColor(getResources().getColor(R.color.Grey));
      }else{
        arraytVs[i].setBackgroundColor(getResources().getColor(R.color.Red));
      }
      // setHeight takes pixels, so the indicator height does not scale with screen density.
      arraytVs[i].setHeight(55);
      arraytVs[i].setText("A"+i);
      arraySpec[i]=tabhost.newTabSpec("A"+i);
      arraySpec[i].setContent(tVsIDs[i]);
      arraySpec[i].setIndicator(arraytVs[i]);
      tabhost.addTab(arraySpec[i]);
    }
    
    
    // An empty table means no settings yet: defaults are shown and inserted. Otherwise row 1 is
    // loaded into the views.
    if(sh.getSettingsCount()<1){
      //No settings yet
      Log.e("GuiSettings", "No settings");
      dataStream=1;
      for(int k=0;k<6;k++){
        //select default names
        startText[k].setText("A"+k);
        endText[k].setText("mV");
        
        // Only indexes 0 to 4 are used because the significance arrays hold five buttons. Index 2
        // (the third button) is checked, matching the 3 stored for both selections below.
        if(k!=5){
          if(k==2){
            sigArrayA0[k].setChecked(true);
            sigArrayA1[k].setChecked(true);
          }else{
            sigArrayA0[k].setChecked(false);
            sigArrayA1[k].setChecked(false);
          }
        }
        
      }
      // Default row: selections 3, labels A0 to A5, units mV and dataStream 1. addSettings does
      // not store the leading 1, so SQLite assigns the id, which is 1 in an empty table.
      GuiSettObjct gsO=new GuiSettObjct(1,3,3,"A0","A1","A2","A3","A4","A5","mV","mV","mV","mV","mV","mV",dataStream);
      sh.addSettings(gsO);
    }else{
      //Settings were found
      Log.e("GuiSettings", "Settings found");
      // Always reads row 1, the row the defaults branch inserts and the save button updates.
      GuiSettObjct gsO=sh.getSettingsById(1);
      // Stored values map back to array indexes: dataStream 0 or 1 is used as is, and selections 1
      // to 5 become 0 to 4, e.g. a stored 3 checks the third button.
      dataFreArray[gsO.getDataStream()].setChecked(true);
      sigArrayA0[gsO.getSignA0()-1].setChecked(true);
      sigArrayA1[gsO.getSignA1()-1].setChecked(true);
      startText[0].setText(gsO.getStartA0());
      startText[1].setText(gsO.getStartA1());
      startText[2].setText(gsO.getStartA2());
      startText[3].setText(gsO.getStartA3());
      startText[4].setText(gsO.getStartA4());
      startText[5].setText(gsO.getStartA5());
      endText[0].setText(gsO.getEndA0());
      endText[1].setText(gsO.getEndA1());
      endText[2].setText(gsO.getEndA2());
      endText[3].setText(gsO.getEndA3());
      endText[4].setText(gsO.getEndA4());
      endText[5].setText(gsO.getEndA5());
      
    }
    
    //saveSettngs button listener event
    saveSettngs.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        int dFreq=0;
        // Any checked id other than the on-change button gives 1, including -1 when nothing is
        // checked.
        int dFrqId=dataFrequency.getCheckedRadioButtonId();
        if(dFrqId==R.id.radioOnChange){
          dFreq=0;
        }else{
          dFreq=1;
        }
        int selSigA0=0;
        int selSigA1=0;
        int sigIdA0=significantSelA0.getCheckedRadioButtonId();
        int sigIdA1=significantSelA1.getCheckedRadioButtonId();
        // Maps the checked button to 1 to 5 in layout order, or 0 when none is checked; the next
        // switch does the same for the second group.
        switch (sigIdA0) {
        case R.id.radio1A0:
          selSigA0=1;
          break;
        case R.id.radio2A0:
          selSigA0=2;
          break;
        case R.id.radio3A0:
          selSigA0=3;
          break;
        case R.id.radio4A0:
          selSigA0=4;
          break;
        case R.id.radio5A0:
          selSigA0=5;
          break;
        default:
          selSigA0=0;
          break;
        }
        switch (sigIdA1) {
        case R.id.radio1A1:
          selSigA1=1;
          break;
        case R.id.radio2A1:
          selSigA1=2;
          break;
        case R.id.radio3A1:
          selSigA1=3;
          break;
        case R.id.radio4A1:
          selSigA1=4;
          break;
        case R.id.radio5A1:
          selSigA1=5;
          break;
        default:
          selSigA1=0;
          break;
        }
        
        // checkForLength shortens the fields in place before they are read below, so the saved
        // values are the shortened ones.
        if(checkForLength()){
          showAlertDialog("Attention:", "The labels in green were shortened before being saved.");
        }else{
          showAlertDialog("Attention:", "Settings successfully saved.");
        }
        
        // Built without an id; the update below targets row 1 explicitly.
        GuiSettObjct gsO=new GuiSettObjct(selSigA0,selSigA1,startText[0].getText().toString(),
                                        startText[1].getText().toString(),
                                        startText[2].getText().toString(),
                                        startText[3].getText().toString(),
                                        startText[4].getText().toString(),
                                        startText[5].getText().toString(),
                                        endText[0].getText().toString(),
                                        endText[1].getText().toString(),
                                        endText[2].getText().toString(),
                                        endText[3].getText().toString(),
                                        endText[4].getText().toString(),
                                        endText[5].getText().toString(),dFreq); 
          
       sh.updateSettingsById(gsO, 1);
       try{
        Intent i=new Intent();
        // The result carries no extras; it only reports to the calling activity that a save took
        // place.
        setResult(Activity.RESULT_OK, i);
       }catch(NumberFormatException e){
         Log.e(TAG, "Parsing Error", e);
       }
            
      }
    });
    
    tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      
      @Override
      public void onTabChanged(String arg0) {
        // Turns the previous indicator grey and the new one red, then records the new index for
        // the next change.
        arraytVs[prevTab].setBackgroundColor(getResources().getColor(R.color.Grey));
        arraytVs[tabhost.getCurrentTab()].setBackgroundColor(getResources().getColor(R.color.Red));
        prevTab=tabhost.getCurrentTab();
      }
    });
   
  }
  
  /**
   * Single-button dialog whose Ok button just cancels it.
   */
  void showAlertDialog(String title,String content){
    AlertDialog.Builder builder=new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(content).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
         dialog.cancel();
      }
   });            
    builder.create().show();
  }
  /**
   * Shortens start texts longer than 8 characters and end texts longer than 3, colours each
   * shortened field green, and reports whether any field was changed. For example, "Temperature"
   * becomes "Temperat" and "Volt" becomes "Vol".
   */
  boolean checkForLength(){
  boolean wrong=false;
  for(int i=0;i<6;i++){
    String s1=startText[i].getText().toString();
    if(s1.length()>8){
      startText[i].setBackgroundColor(getResources().getColor(R.color.Green));
      // subSequence on a String returns a String, so this cast succeeds.
      String nS1=(String) s1.subSequence(0, 8);
      startText[i].setText(nS1);
      wrong=true;
    }
    String s2=endText[i].getText().toString();
    if(s2.length()>3){
      endText[i].setBackgroundColor(getResources().getColor(R.color.Green));
      String nS2=(String) s2.subSequence(0, 3);
      endText[i].setText(nS2);
      wrong=true;
    }
  }
 return wrong;
 }
}
