/*
 * Stand-in for Borland JDataStore's driver com.borland.datastore.jdbc.DataStoreDriver (served by no
 * registry): jdbc:borland:dslocal:path/DB and jdbc:borland:dsremote://host/DB go to an H2 in-memory
 * database named DB.
 */
package com.borland.datastore.jdbc;

public class DataStoreDriver extends standin.H2Delegate
{
  public DataStoreDriver()
  {
    super("jdbc:borland:ds", null);
  }
}
