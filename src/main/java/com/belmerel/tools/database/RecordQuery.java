/*
 * Singleton that layers record-level finds and saves on DBAdapter, turning its row maps into
 * Record objects. Reads go through fetchRows or query by database name; saves take the database
 * from getDatabase, update the matching row or insert a new one, then call close, which leaves the
 * database open. findMax and findBy return null when DBAdapter has no database for the name.
 */
package com.belmerel.tools.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RecordQuery
{
  private static RecordQuery instance;
  public static RecordQuery getInstance()
  {
    if ( instance == null )
    {
      instance = new RecordQuery();
    }
    
    return instance;
  }
  
  public static String maxOf( String column)
  {
    return "MAX (" + column + ")";
  }
  
  /**
   * The single result row is keyed by SQLite's name for the expression, its text as written here,
   * such as MAX (NU_ID); on an empty table the record exists with a null value.
   */
  public Record findMax( String dbName, String tableName, String columnName )
  {
  	String selectMax = " SELECT MAX (" + columnName + ") FROM " + tableName + ";";

    List list = DBAdapter.getInstance().fetchRows( dbName, selectMax );
    list = wrapRecords( list );
    
    Record rec = null;
    if ( list != null && list.size() > 0 )
    {
      rec = ( Record ) list.get( 0 );
    }
  	
    return rec;
  }
  
  public Record findBy( String bdName, String table, String column, String value )
  {
    // The value is escaped and quoted as a string literal; String.valueOf turns null into the text
    // null, which matches 'null' rather than SQL NULL. Only the first matching row is returned.
    List list = DBAdapter.getInstance().query( bdName, table, null, column + " = " + DatabaseUtils.sqlEscapeString( String.valueOf( value ) ), null, null, null );
    list = wrapRecords( list );
    
    Record rec = null;
    if ( list != null && list.size() > 0 )
    {
      rec = ( Record ) list.get( 0 );
    }
    
    return rec;
  }
  
  /**
   * Normalises the found or new id to Long and writes it back under _id whatever valueName is. A
   * String id is parsed, with 0 mapped to -1; an inserted row gives its id, or -1 on failure.
   */
  public Long saveRecord( String dbName, String table, String idName, String valueName, Record record )
  {
    final SQLiteDatabase db = DBAdapter.getInstance().getDatabase( dbName );
    final Object _id = saveValue( db, table, idName, valueName, record );
    DBAdapter.getInstance().close( dbName );
    
    Long l = null;
    if( _id != null )
    {
      if( _id instanceof String )
      {
        l = Long.parseLong( ( String ) _id );
        
        if( l == 0 )
        {
          l = -1L;
        }
      }
      else if( _id instanceof Integer )
      {
        l = ( ( Integer ) _id ).longValue();
      }
      else
      {
        l = ( Long ) _id;
      }
      
      record.put( "_id", l );
    }
    return l;
  }
  
  public Object saveValue( 
      SQLiteDatabase db, String tableName, String idName, String valueName, Record record )
  {
    return saveValueFlagged( db, tableName, idName, valueName, record, true );
  }
  
  /**
   * Updates the row when one row matches idName, otherwise inserts. With update set, the found
   * value or the new row id is written back to the record under valueName.
   */
  public Object saveValueFlagged(
      SQLiteDatabase db, String tableName, String idName, String valueName, Record record, boolean update )
  {
    Object value = DBAdapter.getInstance().selectValue( 
    		db, tableName, idName, record.get( idName ), valueName );
    HashMap values = new HashMap( record.getMap() );

    // A match whose valueName column holds NULL also gives null, so that row is not updated and a
    // new row is inserted instead.
    if ( value != null )
    {
      DBAdapter.getInstance().updateRow( 
      		db, tableName, idName, record.get( idName ), values );
    }
    else
    {
      value = DBAdapter.getInstance().insert( db, tableName, values );
    }
    
    if( update )
    {
      record.put( valueName, value );
    }
    
    return value;
  }
  
  public Collection fetchRecords( String dbName, String tableName )
  {
    final Collection records = new ArrayList();

    final List listDatos = DBAdapter.getInstance().query( 
        dbName, 
        tableName, 
        null, 
        null, 
        null, 
        null, 
        null );

    if ( listDatos != null )
    {
      Record tmp;
      for ( Iterator i = listDatos.iterator(); i.hasNext(); )
      {
        HashMap hm = (HashMap) i.next();
        tmp = new Record( hm );
        records.add( tmp );
      }
    }
    else
    {
      Log.e( "tag", "fetchWidgets widgetsHashMap " + listDatos );
    }
    
    return records;
  }
  
  /**
   * A null list passes through as null; each map is wrapped as it is, not copied.
   */
  public List wrapRecords( List list )
  {
    if ( list != null )
    {
      List tmpList = new ArrayList();
      Record rec = null;
      for ( Iterator i = list.iterator(); i.hasNext(); )
      {
        HashMap map = (HashMap) i.next();
        rec = new Record( map );
        tmpList.add( rec );
      }
      list = tmpList;
    }
    
    return list;
  }
}
