package com.belmerel.tools.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes the schema a DBHelper creates and drops.
 */
public abstract class DBTable
{
  public abstract void createTables( SQLiteDatabase db );
  public abstract String[] getTableNames();
  
  /**
   * columns[i][0] = column name
   * columns[i][1] = type , "integer" , etc
   * @param db base de datos
   * @param tableName nombre de la tabla
   * @param columns columnas de la tabla
   * @param constraints restricciones añadidas tras las columnas, o null
   */
  protected void createTable( SQLiteDatabase db, 
      String tableName, String[][] columns, String constraints )
  {
    final String tableCreate = "create table if not exists ";
    final String cSt = " ";
    final String endSt = ");";
    final String parSt = "(";

    StringBuilder sql = new StringBuilder( tableCreate );

    sql.append( tableName );
    sql.append( cSt );
    sql.append( parSt );

    int length = columns.length;
    String colSt = ",";

    for (int i = 0; i < length; i++)
    {
      sql.append( columns[i][0] );
      sql.append( cSt );
      sql.append( columns[i][1] );

      if ( i < length - 1 )
      {
        sql.append( colSt );
      }
    }

    // Constraints follow a comma after the last column, as in a table-level foreign key.
    if ( constraints != null )
    {
      sql.append( colSt );
      sql.append( constraints );
    }

    sql.append( endSt );

    db.execSQL( sql.toString() );
  }

  /**
   * Drops every table named by getTableNames, one statement each; missing tables are skipped.
   */
  protected void dropTables( SQLiteDatabase db )
  {
    String[] tableNames = getTableNames();

    StringBuilder sqlBuilder = new StringBuilder();
    final String cSt = " ";
    for ( int i = 0; i < tableNames.length; i++ )
    {
      sqlBuilder.setLength( 0 );
      sqlBuilder.append( "DROP TABLE IF EXISTS" );
      sqlBuilder.append( cSt );
      sqlBuilder.append( tableNames[i] );
      String sql = sqlBuilder.toString();
      db.execSQL( sql );
    }
  }
}
