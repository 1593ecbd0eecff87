/*
 * Holds one row as a map from column name to value, as DBAdapter produces, with lookups that
 * tolerate a null map.
 */
package com.belmerel.tools.database;

import java.util.HashMap;

public class Record
{
  protected HashMap values = new HashMap();
  
  public Record()
  {
  }

  public Record(HashMap values)
  {
    this.values = values;
  }
  
  public Object get(String key)
  {
    return values != null ? values.get(key) : null;
  }

  public HashMap getMap()
  {
    return values;
  }

  public void put(String name, Object value)
  {
    if (values != null && name != null)
    {
      values.put(name, value);
    }
  }
  
  /**
   * A non-String value, such as the Long DBAdapter reads for integer columns, fails the cast; the
   * trace is printed and null returned.
   */
  public String getString( String name )
  {
    Object value = get( name );
    String result = null;
    if ( value != null )
    {
      try
      {
        result = ( String ) value;
        
      }
      catch ( Exception e )
      {
        e.printStackTrace();
      }
    }
    
    return result;
  }
  
  /**
   * Long values are narrowed with intValue and Strings parsed; other types such as Float give
   * null.
   */
  public Integer getInteger( String name )
  {
    Object value = get( name );
    Integer result = null;
    if ( value != null )
    {
      if ( value instanceof Integer )
      {
        result = ( Integer ) value;
      }
      else if ( value instanceof String )
      {
        result = Integer.parseInt( value.toString() );
      }
      else if ( value instanceof Long )
      {
        result = ( ( Long ) value ).intValue();
      }
    }
    return result;
  }
  
}
