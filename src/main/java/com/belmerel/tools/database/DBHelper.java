/*
 * Opens and upgrades a database through SQLiteOpenHelper, handing table creation and removal to
 * the given DBTable and remembering the version it was built with.
 */
package com.belmerel.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
  private DBTable table;
  private DBListener listener;
  private int version;
  
  DBHelper( Context context, String name, int version, DBTable table, DBListener listener ) 
  {
    super( context, name, null, version );
    this.table = table;
    this.listener = listener;
    this.version = version;
  }
  
  public int getVersion()
  {
    return version;
  }
  
  public void createTables( SQLiteDatabase db )
  {
    table.createTables( db );
  }
  
  public void dropTables( SQLiteDatabase db )
  {
    table.dropTables( db );
  }
  
  @Override
  public void onCreate( SQLiteDatabase db ) 
  {
	createTables( db );
  }

  /**
   * Any version increase drops every table DBTable names and recreates them empty, so stored rows
   * are lost.
   */
  @Override
  public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) 
  {
    dropTables( db );
    onCreate( db );
  }

}
