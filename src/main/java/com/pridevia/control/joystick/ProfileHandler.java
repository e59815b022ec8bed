package com.pridevia.control.joystick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store for Profile rows, kept in database "profiles", table "profiles". The row with id 1
 * is the current profile.
 */
public class ProfileHandler extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION=1;
  private static final String DATABASE_NAME="profiles";
  private static final String TABLE_PROFILES="profiles";
  private static final String KEY_ID="id";
  private static final String KEY_NAME="name";
  private static final String KEY_MAXFWD="maxFwd";
  private static final String KEY_MINFWD="minFwd";
  private static final String KEY_STOP="stopValue";
  private static final String KEY_MAXBAK="maxBak";
  private static final String KEY_MINBAK="minBak";
  private static final String KEY_LFTWHEEL="maxLftWheel";
  private static final String KEY_CENTRWHEEL="centrWheel";
  private static final String KEY_RGTWHEEL="maxRgtWheel";
  private static final String KEY_LFTHEAD="maxLftHead";
  private static final String KEY_CENTRHEADLR="centrHeadLR";
  private static final String KEY_RGTHEAD="maxRgtHead";
  private static final String KEY_UPHEAD="maxUpHead";
  private static final String KEY_CENTRHEADUD="centrHeadUD";
  private static final String KEY_DWNHEAD="maxDwnHead";

  /**
   * This order fixes the cursor indexes 0..15 read in readProfile, and it is Profile's order.
   */
  String[] colums={KEY_ID,KEY_NAME,KEY_MAXFWD,KEY_MINFWD,KEY_STOP,KEY_MAXBAK,KEY_MINBAK,KEY_LFTWHEEL,KEY_CENTRWHEEL,KEY_RGTWHEEL,KEY_LFTHEAD,KEY_CENTRHEADLR,KEY_RGTHEAD,KEY_UPHEAD,KEY_CENTRHEADUD,KEY_DWNHEAD};

  public ProfileHandler(Context context) {
    super(context,DATABASE_NAME,null,DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // id aliases the rowid, so the first row inserted into an empty table gets 1.
    StringBuilder create_Table=new StringBuilder("CREATE TABLE "+TABLE_PROFILES+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_NAME+" TEXT");
    for(int i=2;i<colums.length;i++){
      create_Table.append(",").append(colums[i]).append(" INTEGER");
    }
    db.execSQL(create_Table.append(")").toString());
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS "+TABLE_PROFILES);
    onCreate(db);
  }

  /**
   * Every column except id, from the profile's fields.
   */
  private ContentValues toValues(Profile p){
    ContentValues values=new ContentValues();
    values.put(KEY_NAME, p.getName());
    values.put(KEY_MAXFWD, p.getMaximumFwd());
    values.put(KEY_MINFWD, p.getMinimumFwd());
    values.put(KEY_STOP, p.getStopValue());
    values.put(KEY_MAXBAK, p.getMaximumBak());
    values.put(KEY_MINBAK, p.getMinimumBak());
    values.put(KEY_LFTWHEEL, p.getMaxLftWheelAngle());
    values.put(KEY_CENTRWHEEL, p.getCentrWheelAngle());
    values.put(KEY_RGTWHEEL, p.getMaxRgtWheelAngle());
    values.put(KEY_LFTHEAD, p.getMaxLftHeadAngle());
    values.put(KEY_CENTRHEADLR, p.getCentrHeadLRAngle());
    values.put(KEY_RGTHEAD, p.getMaxRgtHeadAngle());
    values.put(KEY_UPHEAD, p.getMaxUpHeadAngle());
    values.put(KEY_CENTRHEADUD, p.getCentrHeadUDAngle());
    values.put(KEY_DWNHEAD, p.getMaxDwnHeadAngle());
    return values;
  }

  /**
   * Builds a Profile from the cursor's current row, columns in the order of colums.
   */
  private Profile readProfile(Cursor c){
    return new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
        c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12),
        c.getInt(13), c.getInt(14), c.getInt(15));
  }

  /**
   * Inserts a new row without the profile's id, so the database assigns it.
   */
  void addProfile(Profile p){
    SQLiteDatabase db=this.getWritableDatabase();
    db.insert(TABLE_PROFILES, null, toValues(p));
    db.close();
  }

  /**
   * Every stored profile, ids included, in id order.
   */
  public List<Profile> getAllProfiles(){
    List<Profile> profiles=new ArrayList<Profile>();
    SQLiteDatabase db=this.getReadableDatabase();
    Cursor cursor=db.query(TABLE_PROFILES, colums, null, null, null, null, KEY_ID);
    while(cursor.moveToNext()){
      profiles.add(readProfile(cursor));
    }
    cursor.close();
    db.close();
    return profiles;
  }

  /**
   * The first row whose column key holds value, or null when none does.
   */
  private Profile getProfileWhere(String key, String value){
    SQLiteDatabase db=this.getReadableDatabase();
    Cursor cursor=db.query(TABLE_PROFILES, colums, key+" = ?", new String[] {value}, null, null, KEY_ID);
    Profile p=cursor.moveToFirst() ? readProfile(cursor) : null;
    cursor.close();
    db.close();
    return p;
  }

  public Profile getProfileById(int id){
    return getProfileWhere(KEY_ID, String.valueOf(id));
  }

  public Profile getProfileByName(String name){
    return getProfileWhere(KEY_NAME, name);
  }

  /**
   * Overwrites the name and the 14 values of the row with the given id; the id stays.
   */
  public void updateProfileById(Profile p, int id){
    SQLiteDatabase db=this.getWritableDatabase();
    db.update(TABLE_PROFILES, toValues(p), KEY_ID+" = ?", new String[] {String.valueOf(id)});
    db.close();
  }

  /**
   * Deletes by name, so a profile built without an id still removes its stored entry.
   */
  public void deleteProfile(Profile p){
    SQLiteDatabase db=this.getWritableDatabase();
    db.delete(TABLE_PROFILES, KEY_NAME+" = ?", new String[] {p.getName()});
    db.close();
  }
}
