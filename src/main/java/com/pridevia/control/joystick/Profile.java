/*
 * Holds one named set of integer limits: forward and backward minimums and maximums, a stop value,
 * and left/centre/right angles for a wheel, a head left-right axis and a head up-down axis, plus
 * an id. Values go in through a constructor or the setters and come out through matching getters;
 * nothing is computed or checked.
 */
package com.pridevia.control.joystick;

public class Profile {
    /**
     * Stays 0 unless set by the full constructor or setID, as Java defaults int fields to 0.
     */
    int _id;
    String _name;
    int _maximumFwd;
    int _minimumFwd;
    int _stopValue;
    int _maximumBak;
    int _minimumBak;
    int _maxLftWheelAngle;
    int _centrWheelAngle;
    int _maxRgtWheelAngle;
    int _maxLftHeadAngle;
    int _centrHeadLRAngle;
    int _maxRgtHeadAngle;
    int _maxUpHeadAngle;
    int _centrHeadUDAngle;
    int _maxDwnHeadAngle;

    /**
     * Leaves every int at 0 and the name null, so callers fill the fields through the setters
     * afterwards.
     */
    public Profile(){

    }

    /**
     * Parameter order must match the field order exactly, because every argument is an int after
     * name and a swapped pair still compiles.
     */
    public Profile(int id, String name, int _maxFwd, int _minFwd, int _stop, int _maxBak, int _minBak, int _maxLftWheel,
                   int _centrWheel, int _maxRgtWheel, int _maxLftHead, int _centrHeadLR, int _maxRgtHead, int _maxUpHead,
                   int _centrHeadUD, int _maxDwnHead){
        this._id = id;
        this._name = name;
        this._maximumFwd = _maxFwd;
        this._minimumFwd = _minFwd;
        this._stopValue = _stop;
        this._maximumBak = _maxBak;
        this._minimumBak = _minBak;
        this._maxLftWheelAngle = _maxLftWheel;
        this._centrWheelAngle = _centrWheel;
        this._maxRgtWheelAngle = _maxRgtWheel;
        this._maxLftHeadAngle = _maxLftHead;
        this._centrHeadLRAngle = _centrHeadLR;
        this._maxRgtHeadAngle = _maxRgtHead;
        this._maxUpHeadAngle = _maxUpHead;
        this._centrHeadUDAngle = _centrHeadUD;
        this._maxDwnHeadAngle = _maxDwnHead;
    }

    /**
     * Same as the full constructor but without an id, so _id stays 0 until setID is called.
     */
    public Profile(String name, int _maxFwd, int _minFwd, int _stop, int _maxBak, int _minBak, int _maxLftWheel,
                   int _centrWheel, int _maxRgtWheel, int _maxLftHead, int _centrHeadLR, int _maxRgtHead, int _maxUpHead,
                   int _centrHeadUD, int _maxDwnHead){

        this._name = name;
        this._maximumFwd = _maxFwd;
        this._minimumFwd = _minFwd;
        this._stopValue = _stop;
        this._maximumBak = _maxBak;
        this._minimumBak = _minBak;
        this._maxLftWheelAngle = _maxLftWheel;
        this._centrWheelAngle = _centrWheel;
        this._maxRgtWheelAngle = _maxRgtWheel;
        this._maxLftHeadAngle = _maxLftHead;
        this._centrHeadLRAngle = _centrHeadLR;
        this._maxRgtHeadAngle = _maxRgtHead;
        this._maxUpHeadAngle = _maxUpHead;
        this._centrHeadUDAngle = _centrHeadUD;
        this._maxDwnHeadAngle = _maxDwnHead;
    }

    /**
     * No check is made against other profiles, so duplicate or negative ids are stored as given.
     */
    public void setID(int id){
        this._id = id;
    }
    public int getID(){
        return this._id;
    }

    public void setName(String name){
        this._name = name;
    }
    public String getName(){
        return this._name;
    }

    /**
     * Accepts any int, and no setter compares a minimum with its maximum, so an inverted range is
     * stored unchanged.
     */
    public void setMaximumFwd(int fwd){
        this._maximumFwd = fwd;
    }
    public int getMaximumFwd(){
        return this._maximumFwd;
    }

    public void setMinimumFwd(int minFwd){
        this._minimumFwd = minFwd;
    }
    public int getMinimumFwd(){
        return this._minimumFwd;
    }

    /**
     * Stored apart from the forward and backward ranges; nothing here ties it to lie between them.
     */
    public void setStopValue(int stop0){
        this._stopValue = stop0;
    }
    public int getStopValue(){
        return this._stopValue;
    }

    public void setMaximumBak(int maxBak){
        this._maximumBak = maxBak;
    }
    public int getMaximumBak(){
        return this._maximumBak;
    }

    public void setMinimumBak(int minBak){
        this._minimumBak = minBak;
    }
    public int getMinimumBak(){
        return this._minimumBak;
    }

    /**
     * The three wheel angle fields are independent, and setting one never adjusts the centre or
     * the opposite limit.
     */
    public void setMaxLftWheelAngle(int angle){
        this._maxLftWheelAngle = angle;
    }
    public int getMaxLftWheelAngle(){
        return this._maxLftWheelAngle;
    }

    public void setCentrWheelAngle(int angle){
        this._centrWheelAngle = angle;
    }
    public int getCentrWheelAngle(){
        return this._centrWheelAngle;
    }

    public void setMaxRgtWheelAngle(int angle){
        this._maxRgtWheelAngle = angle;
    }
    public int getMaxRgtWheelAngle(){
        return this._maxRgtWheelAngle;
    }

    public void setMaxLftHeadAngle(int angle){
        this._maxLftHeadAngle = angle;
    }
    public int getMaxLftHeadAngle(){
        return this._maxLftHeadAngle;
    }

    public void setCentrHeadLRAngle(int angle){
        this._centrHeadLRAngle = angle;
    }
    public int getCentrHeadLRAngle(){
        return this._centrHeadLRAngle;
    }

    public void setMaxRgtHeadAngle(int angle){
        this._maxRgtHeadAngle = angle;
    }
    public int getMaxRgtHeadAngle(){
        return this._maxRgtHeadAngle;
    }

    public void setMaxUpHeadAngle(int angle){
        this._maxUpHeadAngle = angle;
    }
    public int getMaxUpHeadAngle(){
        return this._maxUpHeadAngle;
    }

    public void setCentrHeadUDAngle(int angle){
        this._centrHeadUDAngle = angle;
    }
    public int getCentrHeadUDAngle(){
        return this._centrHeadUDAngle;
    }

    /**
     * Like every other setter here, it overwrites the field without validation, and the matching
     * getter returns the value unchanged.
     */
    public void setMaxDwnHeadAngle(int angle){
        this._maxDwnHeadAngle = angle;
    }
    public int getMaxDwnHeadAngle(){
        return this._maxDwnHeadAngle;
    }
}
