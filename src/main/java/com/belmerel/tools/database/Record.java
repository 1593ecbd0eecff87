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
  
  public String getString( String name )
  {
    Object tmp = get( name );
    String result = null;
    if ( tmp != null )
    {
      try
      {
        // A value that is not a String fails the cast; the error is printed and null returned.
        result = ( String ) tmp;
        
      }
      catch ( Exception e )
      {
        e.printStackTrace();
      }
    }
    
    return result;
  }
  
  /**
   * Accepts Integer, numeric String or Long; a Long is narrowed to int and any other type gives
   * null. A non-numeric String throws.
   */
  public Integer getInteger( String name )
  {
    Object tmp = get( name );
    Integer result = null;
    if ( tmp != null )
    {
      if ( tmp instanceof Integer )
      {
        result = ( Integer ) tmp;
      }
      else if ( tmp instanceof String )
      {
        result = Integer.parseInt( tmp.toString() );
      }
      else if ( tmp instanceof Long )
      {
        Long tmp2 = ( Long ) tmp;
        result = tmp2.intValue();
      }
    }
    return result;
  }
  
}
