/*
 * Stores GuiSettObjct values in a single SQLite table of the same shape, one column per field,
 * through Android's SQLiteOpenHelper. onCreate builds the table when the database is first
 * created, and onUpgrade drops and rebuilds it, which discards stored rows. Each data method opens
 * the database, runs one insert, query, update or delete, and closes it again, so no connection
 * stays open between calls. The order of colums fixes the cursor indexes that getSettingsById
 * reads.
 */
package com.pridevia.control.joystick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GuiSettObjctHandler extends SQLiteOpenHelper {
  
  /**
   * Raising this makes onUpgrade run on the next open, which drops all saved settings.
   */
  private static final int DATABASE_VERSION=1;
  private static final String DATABASE_NAME="guiSettings";
  private static final String TABLE_SETTINGS="settings";
  private static final String KEY_ID="id";
  private static final String KEY_SIGNA0="signA0";
  private static final String KEY_SIGNA1="signA1";
  private static final String KEY_STARTA0="startA0";
  private static final String KEY_STARTA1="startA1";
  private static final String KEY_STARTA2="startA2";
  private static final String KEY_STARTA3="startA3";
  private static final String KEY_STARTA4="startA4";
  private static final String KEY_STARTA5="startA5";
  private static final String KEY_ENDA0="endA0";
  private static final String KEY_ENDA1="endA1";
  private static final String KEY_ENDA2="endA2";
  private static final String KEY_ENDA3="endA3";
  private static final String KEY_ENDA4="endA4";
  private static final String KEY_ENDA5="endA5";
  private static final String KEY_DATASTREAM="dataStream";
  
  /**
   * Projection used by getSettingsById. Its order sets the cursor indexes 0 to 15 read there, so a
   * column added here must also be read at the matching index.
   */
  String[] colums={KEY_ID,KEY_SIGNA0,KEY_SIGNA1,KEY_STARTA0,KEY_STARTA1,KEY_STARTA2,KEY_STARTA3,KEY_STARTA4,KEY_STARTA5,KEY_ENDA0,KEY_ENDA1,KEY_ENDA2,KEY_ENDA3,KEY_ENDA4,KEY_ENDA5,KEY_DATASTREAM};
  public GuiSettObjctHandler(Context context) {
    super(context,DATABASE_NAME,null,DATABASE_VERSION);
  }
  @Override
  public void onCreate(SQLiteDatabase db) {
    // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. The first row
    // inserted into an empty table gets 1, which is the id GuiSettings reads and updates.
    String create_Table="CREATE TABLE "+TABLE_SETTINGS+"("
                +KEY_ID+" INTEGER PRIMARY KEY,"+KEY_SIGNA0+" INTEGER,"+KEY_SIGNA1+" INTEGER,"
                +KEY_STARTA0+" TEXT,"+KEY_STARTA1+" TEXT,"+KEY_STARTA2+" TEXT,"
                +KEY_STARTA3+" TEXT,"+KEY_STARTA4+" TEXT,"+KEY_STARTA5+" TEXT,"+KEY_ENDA0+" TEXT,"
                +KEY_ENDA1+" TEXT,"+KEY_ENDA2+" TEXT,"+KEY_ENDA3+" TEXT,"+KEY_ENDA4+" TEXT,"
                +KEY_ENDA5+" TEXT,"+KEY_DATASTREAM+" INTEGER"+")";
    db.execSQL(create_Table);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS "+TABLE_SETTINGS);
    onCreate(db);
    
  }
  
  /**
   * Inserts a new row from every field except the id, so the key comes from SQLite.
   */
  void addSettings(GuiSettObjct gSO){
    SQLiteDatabase db=this.getWritableDatabase();
    ContentValues values=new ContentValues();
    values.put(KEY_SIGNA0, gSO.getSignA0());
    values.put(KEY_SIGNA1, gSO.getSignA1());
    values.put(KEY_STARTA0, gSO.getStartA0());
    values.put(KEY_STARTA1, gSO.getStartA1());
    values.put(KEY_STARTA2, gSO.getStartA2());
    values.put(KEY_STARTA3, gSO.getStartA3());
    values.put(KEY_STARTA4, gSO.getStartA4());
    values.put(KEY_STARTA5, gSO.getStartA5());
    values.put(KEY_ENDA0, gSO.getEndA0());
    values.put(KEY_ENDA1, gSO.getEndA1());
    values.put(KEY_ENDA2, gSO.getEndA2());
    values.put(KEY_ENDA3, gSO.getEndA3());
    values.put(KEY_ENDA4, gSO.getEndA4());
    values.put(KEY_ENDA5, gSO.getEndA5());
    values.put(KEY_DATASTREAM, gSO.getDataStream());
    
    // values always holds fifteen entries, so no null-column hack is passed.
    db.insert(TABLE_SETTINGS, null, values);
    db.close();   
  }
  
  /**
   * Builds a GuiSettObjct from the row with the given id. Columns are read by their position in
   * colums.
   */
  public GuiSettObjct getSettingsById(int id) {
    SQLiteDatabase db=this.getReadableDatabase();
    // The id is bound as a string argument to the placeholder instead of being concatenated into
    // the SQL.
    Cursor cursor=db.query(TABLE_SETTINGS, colums,KEY_ID+" = ?",new String[] {String.valueOf(id)},null,null,null,null);
    if(cursor!=null){
      // Moves to the matching row. The reads below assume that a row with this id exists.
      cursor.moveToFirst();
    }
    GuiSettObjct gsO=new GuiSettObjct();
    // Integer columns are read as strings and parsed, e.g. a stored 3 comes back as "3" and parses
    // to 3.
    gsO.setID(Integer.parseInt(cursor.getString(0)));
    gsO.setSignA0(Integer.parseInt(cursor.getString(1)));
    gsO.setSignA1(Integer.parseInt(cursor.getString(2)));
    gsO.setStartA0(cursor.getString(3));
    gsO.setStartA1(cursor.getString(4));
    gsO.setStartA2(cursor.getString(5));
    gsO.setStartA3(cursor.getString(6));
    gsO.setStartA4(cursor.getString(7));
    gsO.setStartA5(cursor.getString(8));
    gsO.setEndA0(cursor.getString(9));
    gsO.setEndA1(cursor.getString(10));
    gsO.setEndA2(cursor.getString(11));
    gsO.setEndA3(cursor.getString(12));
    gsO.setEndA4(cursor.getString(13));
    gsO.setEndA5(cursor.getString(14));
    gsO.setDataStream(Integer.parseInt(cursor.getString(15)));

    // Cursor and database are closed before returning, so the returned object holds plain copies
    // of the values.
    cursor.close();
    db.close();
    return gsO;
    
  }

  /**
   * Counts rows by selecting the whole table and taking the cursor's row count. GuiSettings treats
   * a count below 1 as the signal to write defaults.
   */
  public int getSettingsCount(){
    SQLiteDatabase db=this.getReadableDatabase();
    String countQuery="SELECT * FROM "+TABLE_SETTINGS;
    Cursor cursor=db.rawQuery(countQuery, null);
    int count=cursor.getCount();
    cursor.close();
    db.close();
    return count;
  }

  /**
   * Overwrites every column except the key in the row whose id matches. If no row matches, the
   * table is left unchanged.
   */
  public void updateSettingsById(GuiSettObjct gSOupdate,int id){
    SQLiteDatabase db=this.getWritableDatabase();
    ContentValues values=new ContentValues();
    values.put(KEY_SIGNA0, gSOupdate.getSignA0());
    values.put(KEY_SIGNA1, gSOupdate.getSignA1());
    values.put(KEY_STARTA0, gSOupdate.getStartA0());
    values.put(KEY_STARTA1, gSOupdate.getStartA1());
    values.put(KEY_STARTA2, gSOupdate.getStartA2());
    values.put(KEY_STARTA3, gSOupdate.getStartA3());
    values.put(KEY_STARTA4, gSOupdate.getStartA4());
    values.put(KEY_STARTA5, gSOupdate.getStartA5());
    values.put(KEY_ENDA0, gSOupdate.getEndA0());
    values.put(KEY_ENDA1, gSOupdate.getEndA1());
    values.put(KEY_ENDA2, gSOupdate.getEndA2());
    values.put(KEY_ENDA3, gSOupdate.getEndA3());
    values.put(KEY_ENDA4, gSOupdate.getEndA4());
    values.put(KEY_ENDA5, gSOupdate.getEndA5());
    values.put(KEY_DATASTREAM, gSOupdate.getDataStream());   
    
    db.update(TABLE_SETTINGS, values,KEY_ID+" = ?", new String[] {String.valueOf(id)});
    db.close();
  }
 
  /**
   * Deletes by the id held in the object, so an object built without an id targets id 0.
   */
  public void deleteSettings(GuiSettObjct c){
    SQLiteDatabase db=this.getWritableDatabase();
    db.delete(TABLE_SETTINGS, KEY_ID+" = ?", new String[] {String.valueOf(c.getID())});
    db.close();
  }

}
