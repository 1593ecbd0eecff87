/*
 * Shared store that keeps, per database name, a DBHelper and the SQLiteDatabase it opened, and
 * turns SQL reads into lists of HashMaps from column name to value. init must register a helper
 * for a name before open or getDatabase can give a database; without one getDatabase returns null.
 * Each newly obtained database is cached and has foreign keys switched on. Reads come back typed
 * by readValue, while insert and updateRow write each value as its string form. openCount rises in
 * getDatabase and falls in close, and only appears in logs.
 */
package com.belmerel.tools.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Cursor.getType and its FIELD_TYPE constants need API 11; readValue reaches them only behind an
 * SDK_INT check, hence the newer-API lint warning is suppressed.
 */
@SuppressLint("NewApi")
public class DBAdapter {
  
  /**
   * Raised each time getDatabase finds no open cached database and lowered by close; it never
   * limits opening or closing.
   */
  private int openCount = 0;
  
  /**
   * Returns the new row id, or -1 when SQLite rejects the row; with no null-column hack an empty
   * ContentValues also gives -1.
   */
  private long insertRow( SQLiteDatabase db, String tableName, ContentValues values )
  {
    return db.insert( tableName, null, values );
  }
  
  /**
   * Database name to DBHelper, filled by init through addHelper.
   */
  private HashMap helpers;
  /**
   * Database name to the SQLiteDatabase last taken from that name's helper; open reuses an entry
   * while it is still open.
   */
  private HashMap databases;
  
  private static DBAdapter instance;
  public static DBAdapter getInstance()
  {
    if( instance == null )
    {
      instance = new DBAdapter();
    }

    return instance;
  }
  
  /**
   * On API 11 and later the Java type follows the cell's storage class: INTEGER gives Long, FLOAT
   * gives Float, TEXT gives String, NULL gives null, and columnName is ignored. For example a REAL
   * cell holding 2.5 gives Float 2.5 whatever the column is called. Older devices guess the type
   * from the name prefix.
   */
  private Object readValue( Cursor cursor, int index, String columnName )
  {
    Object value = null;
    
    if( Build.VERSION.SDK_INT >= 11 )
    {
      switch ( cursor.getType( index ) )
      {
      case Cursor.FIELD_TYPE_INTEGER:
        
        value = cursor.getLong( index );
        break;
        
      case Cursor.FIELD_TYPE_FLOAT:
        
        value = cursor.getFloat( index );
        break;

      case Cursor.FIELD_TYPE_STRING:
        
        value = cursor.getString( index );
        break;
        
      case Cursor.FIELD_TYPE_NULL:
        
        // getString on a NULL cell returns null, so SQL NULL reaches the row map as a null value.
        value = cursor.getString( index );
        break;
      
      // BLOB cells land here and leave the value null.
      default:
        break;
      }
    }
    else
    {
      // Columns prefixed NU_, ID_ or FK_ are read as long.
      if( columnName.startsWith( "NU_" ) || 
          columnName.startsWith( "ID_" ) || 
          columnName.startsWith( "FK_" ) )
      {
        value = cursor.getLong( index );
      }
      else
      {
        // This prefix has no underscore, so any name starting with TX is read as text; the NU_,
        // ID_ and FK_ checks above win first.
        if( columnName.startsWith( "TX" ) )
        {
          value = cursor.getString( index );
        }
        else if( columnName.startsWith( "FL" ) )
        {
          value = cursor.getFloat( index );
        }
        else
        {
          // Any other name is read as text; if the cursor refuses, the trace is printed and null
          // returned.
          try
          {
            value = cursor.getString( index );
          }
          catch ( Exception e )
          {
            e.printStackTrace();
          }
        }
      }
    }
    
    return value;
  }
  
  /**
   * Reads every row into a list of maps, one per row, and closes the cursor, so callers must not
   * use it afterwards.
   */
  private List readRows( Cursor cursor )
  {
    List result = new LinkedList();
    // Going to the first row and one step back leaves the cursor before row 0 whatever its earlier
    // position, so the loop starts at the first row; an empty cursor gives an empty list.
    cursor.moveToFirst();
    cursor.moveToPrevious();

    while( cursor.moveToNext() )
    {
      HashMap datum = new HashMap();
      int columnCount = cursor.getColumnCount();

      for (int i = 0; i < columnCount; i++)
      {
        String key = cursor.getColumnName( i );
        // Keys are column names, so two result columns with the same name collapse into one entry
        // holding the later column's value.
        datum.put( key, readValue( cursor, i, key ) );
      }

      result.add( datum );
    }
    
    cursor.close();
    return result;
  }
  
  
  /**
   * Placeholders in rawValues are bound first, in order, and idValue last for the WHERE clause:
   * rawValues "TXNAME = ?,NU_AGE = ?", valueArgs [ana, 3] and idValue 7 bind ana, 3, 7. Table and
   * column names are concatenated, not bound.
   */
  private static void executeUpdate( SQLiteDatabase db, String tableName, String idName, Object idValue, String rawValues, List valueArgs )
  {
    final String sql = "UPDATE " + tableName + " SET " + rawValues + " WHERE " + idName + " = ?";
    final List bindArgs = new ArrayList( valueArgs );
    bindArgs.add( idValue );
    execSafely( db, sql, bindArgs.toArray() );
  }
  
  /**
   * SQLite starts each new connection with foreign key enforcement off, so this runs on every
   * database newly taken from a helper.
   */
  private void setForeignKeys( SQLiteDatabase db, boolean onOff )
  {
    if( onOff )
      db.execSQL( "PRAGMA foreign_keys = ON" );
    else
      db.execSQL( "PRAGMA foreign_keys = OFF" );
  }
  
  /**
   * Replaces any helper under dbName, but a database already cached under that name stays; open
   * asks the new helper only once it is missing or closed.
   */
  private void addHelper( String dbName, DBHelper helper )
  {
    if( helpers == null )
      helpers = new HashMap();
    
    Log.d( "tag", "addDBHelper " + dbName + " --> " + helper );
    getHelpers().put( dbName, helper );
  }
  
  private HashMap getDatabases()
  {
    if( databases == null )
      databases = new HashMap();
    
    return databases;
  }
  
  /**
   * Any exception is logged and swallowed, so callers such as updateRow get no sign that the
   * statement failed.
   */
  private static void execSafely( SQLiteDatabase db, String sql, Object[] bindArgs )
  {
    try
    {
      db.execSQL( sql, bindArgs );
    }
    catch ( Exception e )
    {
      Log.e(sql, "La operaci\u00f3n SQL: " + sql + " No se pudo ralizar");
      Log.e( sql, "No se pudo ralizar. " + e.toString() );
      e.printStackTrace();      
    }
  }
  
  private Cursor rawSelectAll( SQLiteDatabase db, String tableName )
  {
  	final String sql = "SELECT * " + " FROM " + tableName;
  	final Cursor cursor = db.rawQuery( sql, null );
    // getCount fuerza la ejecución de la consulta
    cursor.getCount();
    return cursor;
  }
  
  /**
   * Null values are skipped, so their columns take defaults; every other value is stored as its
   * toString text and left to the column's type affinity. For {NU_AGE=3, TXNAME=null} only NU_AGE
   * is written, as '3'.
   */
  public long insert( SQLiteDatabase db, String tableName, HashMap values )
  {
    final ContentValues columsValues = new ContentValues();

    final Set keys = values.keySet();
    final Iterator i = keys.iterator();
    String columsName = "";

    while( i.hasNext() )
    {
      columsName = ( String ) i.next();
      final Object value = values.get( columsName );

      if ( value != null )
      {
        columsValues.put( columsName, value.toString() );
      }
    }

    final long insert = insertRow( db, tableName, columsValues );
    return insert;
  }
  
  /**
   * Does nothing when no helper is registered for dbName. Otherwise keeps a cached database that
   * is still open, or takes a writable one from the helper, caches it and switches on foreign
   * keys; a NullPointerException on the way is only printed.
   */
  public DBAdapter open( String dbName )
  {
    final DBHelper dbHelper = ( DBHelper ) getHelpers().get( dbName );
    
    if( dbHelper != null )
    {
      try
      {
        final HashMap dbs = getDatabases();
        SQLiteDatabase db = ( SQLiteDatabase ) dbs.get( dbName );
        
        if( db == null )
        {
          db = dbHelper.getWritableDatabase();
          dbs.put( dbName, db );

          // activar foreign keys
          setForeignKeys( db, true );
        }
        else
        {
          Log.w( getClass().getCanonicalName(), openCount + " La SQLiteDatabase ya estaba creada" );
          
          if ( !db.isOpen() )
          {
            Log.w( getClass().getCanonicalName(), openCount + " La SQLiteDatabase no estaba abierta" );
            
            db = dbHelper.getWritableDatabase();
            dbs.put( dbName, db );
            setForeignKeys( db, true );
          }
          else
          {
            Log.w( getClass().getCanonicalName(), openCount + " La SQLiteDatabase ya estaba abierta" );
          }
        }
      }
      catch ( NullPointerException e )
      {
        e.printStackTrace();
      }
    }
    
    return this;
  }
  
  /**
   * Devuelve el valor de columnName de la fila cuyo idName coincide con idValue,
   * o null si no hay exactamente una fila que coincida
   */
  public synchronized Object selectValue( SQLiteDatabase db, String tableName, String idName, Object idValue, String columnName  )
  {
  	return selectValueWhere( db, tableName, idName, idValue, columnName, null );
  }
  
	/**
	 * where is appended after AND without parentheses, so a condition containing OR combines with
	 * the id test by SQL precedence. A null idValue skips the query and gives null.
	 */
	public Object selectValueWhere( SQLiteDatabase db, String tableName, String idName, Object idValue, String columnName, String where )
  {
    Object result = null;
  
    if( idValue != null )
    {
    	String whereStr = "";
    	
      if( where != null ) whereStr = " AND " + where;
    	
      final String sql = "SELECT * " +
      " FROM " + tableName + " MT" +
      " WHERE MT." + idName + " = ?" + 
      whereStr;

      Cursor cursor = null;

      try
      {
        cursor = db.rawQuery( sql, new String[] { idValue.toString() } );
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
      }

      // No matching row, more than one, or a failed query all give null.
      if( cursor != null && cursor.getCount() == 1 )
      {
        Integer index = cursor.getColumnIndex( columnName );
        cursor.moveToFirst();
        result = readValue( cursor, index, columnName );
      }

      if( cursor != null )
      {
        cursor.close();
      }
    }

    return result;
  }
  
  /**
   * Lists every table name in sqlite_master, including tables SQLite or Android create themselves;
   * each row map holds one name value.
   */
  public List listTableNames( SQLiteDatabase db, String tableName )
  {
    List tableRows = readRows( db.rawQuery( "select name from sqlite_master where type = 'table'", null ) );
    List tables = new ArrayList();
    
    if( tableRows != null )
    {
      Iterator i = tableRows.iterator();
      
      while( i.hasNext() )
      {
        HashMap t_hm = ( HashMap ) i.next();
        Iterator j = t_hm.values().iterator();
        
        while( j.hasNext() )
        {
          Object value = j.next();
          tables.add( value );
        }
      }
    }
    
    return tables;
  }
  
  /**
   * Runs raw SQL without bind arguments, or returns null when getDatabase cannot supply a
   * database.
   */
  public List fetchRows( String dbName, String sql )
  {
    final SQLiteDatabase db = getDatabase( dbName );
    return db != null ? queryRows( db, sql ) : null;
  }
  
  /**
   * Reads all rows, then calls close(dbName), which only lowers openCount and leaves the cached
   * database open. Returns null when there is no database or no cursor.
   */
  public List query(
      String dbName, 
      String table, 
      String[] columnNames, 
      String selection, 
      String groupBy, 
      String having, 
      String orderBy)
  {
    final SQLiteDatabase db = getDatabase( dbName );
    Cursor cursor = null;
    
    if ( db != null )
    {
        cursor = db.query( table, columnNames, selection, null, groupBy, having, orderBy );
    }
    else
    {
      Log.e( "tag", " fetchConcrete db null dbName " + dbName);
    }
 
    List result = null;
    if ( cursor != null )
    {
      result = readRows(cursor);
    }
    
    close( dbName );
    
    if ( cursor != null )
    {
      cursor.close();
    }
    else
    {
      Log.e( "tag", "cursor es null tabla " + 
      table + ", columnNames " + columnNames + 
      ", selection " + selection + ", groupBy" + groupBy);
    }

    return result;
  }
  
  /**
   * Keeps an existing helper of the same version, ignoring the new context, table and listener.
   * Must run before open, getDatabase or any query for that name.
   */
  public void init( Context context, String dbName, int dbVersion, DBTable table, DBListener listener )
  {
    final DBHelper helper = ( DBHelper ) getHelpers().get( dbName );
    
    Log.w( "tag", "0- init dbHelper " + helper );

    if( helper == null || helper.getVersion() != dbVersion )
    {
      Log.w( "tag", "1- init dbHelper " + helper );
      addHelper( dbName, new DBHelper( context, dbName, dbVersion, table, listener ) );
    }
  }
  
  /**
   * Sets only the table's columns that have a non-null value in the map, each as its toString
   * text; keys that are not columns are ignored. For columns [_id, TXNAME, NU_AGE] and values
   * {TXNAME=ana} the loop builds "TXNAME = ?,".
   */
  public void updateRow(
      final SQLiteDatabase db, 
      final String tableName, 
      final String idName, 
      final Object idValue, 
      final HashMap values )
  {
    // The names come from the table, so this is null only when idValue is null.
    final String[] columnNames = getColumnNames( db, tableName, idName, idValue );
    
    if( columnNames != null )
    {
      String valuesStr = "";
      final List valueArgs = new ArrayList();
      int length = columnNames.length;

      for ( int i = 0; i < length; i++ )
      {
        Object columnValue = values.get( columnNames[ i ] );

        if ( columnValue != null )
        {
          valuesStr += columnNames[ i ] + " = ?";
          valueArgs.add( columnValue.toString() );
          
          // A comma follows each set column except the last table column, so when later columns
          // are skipped a trailing comma remains and is cut below.
          if ( i < length - 1 )
          {
            valuesStr += ",";
          }
        }
      }
      
      if ( valuesStr.endsWith( "," ) )
      {
        valuesStr = valuesStr.substring( 0, valuesStr.length() - 1 );
      }
      
      // With no values the SET clause is empty; the statement then fails and execSafely only logs
      // it.
      executeUpdate( db, tableName, idName, idValue, valuesStr, valueArgs );
    }
    else
    {
      Log.w(getClass().getCanonicalName(), "el " + tableName + " ya existe " + idValue);
    }
  }
  
  /**
   * Column names come from the query's result shape, so they are returned even when no row
   * matches.
   */
  public synchronized String[] getColumnNames( SQLiteDatabase db, String tableName, String idName, Object idValue )
  {
    String [] columnNames = null;

    if ( idValue != null )
    {
      final String sql = "SELECT * " +
      " FROM " + tableName + " MT" +
      " WHERE MT." + idName + " = ?";

      final Cursor cursor = db.rawQuery( sql, new String[] { idValue.toString() } );
      columnNames = cursor.getColumnNames();
      cursor.close();
    }
    else
    {
      Log.e( "tag", "GET COLUM NAME IDVALUE NULL " + idName );
    }
    
    return columnNames;
  }
  
  public HashMap getHelpers()
  {
    if( helpers == null )
      helpers = new HashMap();
    
    return helpers;
  }
  
  public List queryRows( SQLiteDatabase db, String sql )
  {
    final Cursor cursor = db.rawQuery( sql, null );
    return readRows( cursor );
  }
  
  /**
   * Returns true when a helper exists for dbName; the cached SQLiteDatabase is not closed, so
   * later calls reuse it.
   */
  public boolean close( String dbName )
  {
    boolean result = false;

    final DBHelper dbHelper = ( DBHelper ) getHelpers().get( dbName );
    if ( dbHelper != null )
    {
      Log.w( "DBAdapter", openCount + " DB closing " + dbName );

      try
      {
        result = true;
        
        openCount--;
      }
      catch ( Exception e )
      {
        Log.w( "DBAdapter", "¡¡DB ya estaba cerrada!! " + dbName );
        e.printStackTrace();
      }
    }
    
    return result;
  }
  
  /**
   * When the cache holds no open database, tries open and reads the cache again; openCount rises
   * even when no helper exists and the result is null.
   */
  public SQLiteDatabase getDatabase( String dbName )
  {
    SQLiteDatabase db =  ( SQLiteDatabase ) getDatabases().get( dbName );
    
    if( db == null || !db.isOpen() )
    {
      DBAdapter dbA = open( dbName );
      db =  ( SQLiteDatabase ) getDatabases().get( dbName );
      Log.w("DBAdapter", openCount + "DB opened " + dbName + " dbAdapter = " + dbA + " db = " + db );
      openCount++;
    }

    return db;
  }
  
  public List fetchAll( SQLiteDatabase db, String tableName )
  {
    final Cursor cursor = rawSelectAll( db, tableName );
    List list = readRows( cursor );
    cursor.close();
    
    return list;
  }
  
  /**
   * For each registered database appends its name, helper version and every row of every table;
   * reaching it through getDatabase may open it and raise openCount.
   */
  @Override
  public String toString()
  {
    final StringBuffer buffer = new StringBuffer( "***********************************" );
    final HashMap helpers = getHelpers();
    final Set helCol = helpers.keySet();
    final Iterator helIt = helCol.iterator();
    String dbName;
    
    while ( helIt.hasNext() )
    {
      dbName = ( String ) helIt.next();
      
      buffer.append( "\n" );
      buffer.append( "\n");
      buffer.append( dbName );
      
      DBHelper dbHelper = ( DBHelper ) helpers.get( dbName );
      String version = " Version --> " + dbHelper.getVersion();
      buffer.append( version );
      
      SQLiteDatabase db = getDatabase( dbName );
      
      List tableNames = listTableNames( db, dbName );
      
      String tableName;
      Iterator tableIt = tableNames.iterator();
      
      while ( tableIt.hasNext() )
      {
        tableName = ( String ) tableIt.next();
        buffer.append( "\n\n" + "___" + tableName + "___" );
        buffer.append( "\n" );
        
        List list = fetchAll( db, tableName );
        
        buffer.append( list.toString() );
      }
    }
    
    buffer.append( "\n" );
    buffer.append( "\n" );
    buffer.append( "\n" );
    buffer.append( "***_-_-_-_-_-_-_-_-_-_-***" );
     
    return buffer.toString();
  }
}
