/*
 * Empty interface; DBHelper only stores an instance of it.
 */
package com.belmerel.tools.database;

public interface DBListener
{
}
