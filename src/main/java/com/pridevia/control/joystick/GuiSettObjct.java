/*
 * Holds one row of GUI settings as a plain mutable value: a row id, two integer selections, six
 * start strings and six end strings (indexes 0 to 5), and a data-stream flag. GuiSettObjctHandler
 * copies these fields to and from its settings table column by column, and GuiSettings fills them
 * from its radio groups and text fields and writes them back into those views.
 */
package com.pridevia.control.joystick;

public class GuiSettObjct {
  /**
   * Row key. The constructor without an id leaves it at 0, and addSettings does not store it, so
   * SQLite assigns the key.
   */
  int _id;
  /**
   * GuiSettings stores 1 to 5 for the checked radio button in its group, or 0 when none is
   * checked, and subtracts 1 to index its button array when loading.
   */
  int _signA0;
  int _signA1;
  /**
   * Start text for index 0. GuiSettings shortens these to at most 8 characters before saving and
   * defaults them to A0 to A5.
   */
  String _startA0;
  String _startA1;
  String _startA2;
  String _startA3;
  String _startA4;
  String _startA5;
  /**
   * End text for index 0. GuiSettings shortens these to at most 3 characters before saving and
   * defaults them to mV.
   */
  String _endA0;
  String _endA1;
  String _endA2;
  String _endA3;
  String _endA4;
  String _endA5;
  /**
   * Set to 0 when the on-change radio button is checked and 1 otherwise. GuiSettings uses it
   * directly as an index into its two-element data-frequency button array.
   */
  int _dataStream;
  
  /**
   * Empty instance to be filled through the setters, as getSettingsById does.
   */
  public GuiSettObjct() {
  }
  public GuiSettObjct(int id,int signA0,int signA1,String startA0,String startA1,String startA2,String startA3,String startA4,String startA5,String endA0,String endA1,String endA2,String endA3,String endA4,String endA5,int dataStream) {
    this._id=id;
    this._signA0=signA0;
    this._signA1=signA1;
    this._startA0=startA0;
    this._startA1=startA1;
    this._startA2=startA2;
    this._startA3=startA3;
    this._startA4=startA4;
    this._startA5=startA5;
    this._endA0=endA0;
    this._endA1=endA1;
    this._endA2=endA2;
    this._endA3=endA3;
    this._endA4=endA4;
    this._endA5=endA5;
    this._dataStream=dataStream;    
  }
  /**
   * Same fields as the full constructor but without an id, which stays 0. GuiSettings builds its
   * save value this way and passes the row id to updateSettingsById separately.
   */
  public GuiSettObjct(int signA0,int signA1,String startA0,String startA1,String startA2,String startA3,String startA4,String startA5,String endA0,String endA1,String endA2,String endA3,String endA4,String endA5,int dataStream) {
    this._signA0=signA0;
    this._signA1=signA1;
    this._startA0=startA0;
    this._startA1=startA1;
    this._startA2=startA2;
    this._startA3=startA3;
    this._startA4=startA4;
    this._startA5=startA5;
    this._endA0=endA0;
    this._endA1=endA1;
    this._endA2=endA2;
    this._endA3=endA3;
    this._endA4=endA4;
    this._endA5=endA5;
    this._dataStream=dataStream;    
  }
  public void setID(int id) {
    this._id=id;
  }
  public int getID() {
    return this._id;
  }
  public void setSignA0(int signA0) {
    this._signA0=signA0;
  }
  public int getSignA0() {
    return this._signA0;
  }
  public void setSignA1(int signA1) {
    this._signA1=signA1;
  }
  public int getSignA1() {
    return this._signA1;
  }
  public void setStartA0(String startA0) {
    this._startA0=startA0;
  }
  public String getStartA0() {
    return this._startA0;
  }
  public void setStartA1(String startA1) {
    this._startA1=startA1;
  }
  public String getStartA1() {
    return this._startA1;
  }
  public void setStartA2(String startA2) {
    this._startA2=startA2;
  }
  public String getStartA2() {
    return this._startA2;
  }
  public void setStartA3(String startA3) {
    this._startA3=startA3;
  }
  public String getStartA3() {
    return this._startA3;
  }
  public void setStartA4(String startA4) {
    this._startA4=startA4;
  }
  public String getStartA4() {
    return this._startA4;
  }
  public void setStartA5(String startA5) {
    this._startA5=startA5;
  }
  public String getStartA5() {
    return this._startA5;
  }
  public void setEndA0(String endA0) {
    this._endA0=endA0;
  }
  public String getEndA0() {
    return this._endA0;
  }
  public void setEndA1(String endA1) {
    this._endA1=endA1;
  }
  public String getEndA1() {
    return this._endA1;
  }
  public void setEndA2(String endA2) {
    this._endA2=endA2;
  }
  public String getEndA2() {
    return this._endA2;
  }
  public void setEndA3(String endA3) {
    this._endA3=endA3;
  }
  public String getEndA3() {
    return this._endA3;
  }
  public void setEndA4(String endA4) {
    this._endA4=endA4;
  }
  public String getEndA4() {
    return this._endA4;
  }
  public void setEndA5(String endA5) {
    this._endA5=endA5;
  }
  public String getEndA5() {
    return this._endA5;
  }
  public void setDataStream(int dataStream) {
    this._dataStream=dataStream;
  }
  public int getDataStream() {
    return this._dataStream;
  }
}
