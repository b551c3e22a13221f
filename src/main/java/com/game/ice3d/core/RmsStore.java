/*
 * Key/value persistence over an MIDP RecordStore, with each record stored as the text
 * "storeName:key:value" and all values mirrored in a static Hashtable. open loads every record
 * into that cache. put either rewrites the matching record or appends a new one, and get reads
 * only the cache, so it sees data only after open. close clears the cache, and because the cache
 * is static and each constructor replaces it, all instances share the most recently created one.
 */
package com.game.ice3d.core;

import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RmsStore {
  private boolean opened = false;
  private String storeName;
  private RecordStore recordStore;
  /**
   * Static, so all instances share it; each new RmsStore replaces it, dropping entries loaded
   * earlier.
   */
  private static Hashtable cache;

  public RmsStore() {
    this.cache = new Hashtable();
  }

  /**
   * A second call while open returns at once, even with a different name; the store is created if
   * it does not exist.
   */
  public final void open (String name) throws RecordStoreFullException, RecordStoreNotFoundException, RecordStoreException {
    if (opened)
        return;

    storeName = name;
    recordStore = RecordStore.openRecordStore(name, true);
    opened = true;
    RecordEnumeration recordEnumeration
      = recordStore.enumerateRecords(null, null, true);
    while (recordEnumeration.hasNextElement())
      loadRecord(new String(recordStore.getRecord(recordEnumeration.nextRecordId())));
    recordEnumeration.destroy();
  }

  // records are stored as "storeName:key:value"
  private String loadRecord (String record) throws RecordStoreNotFoundException {
    // The key lies between the first and second colons, and the value is everything after the
    // second, so values may contain colons but keys may not: "s:lvl:3:2" gives key "lvl" and value
    // "3:2". The prefix must be non-empty but is not compared with storeName, and a malformed
    // record throws, ending the load.
    int m = record.indexOf(":");
    int n = record.indexOf(":", m + 1);
    if ((m > 0) && (n > m)) {
      String key = record.substring(m + 1, n);
      String value = record.substring(n + 1, record.length());
      cache.put(key, value);
      return key;
    } else {
      throw new RecordStoreNotFoundException(new StringBuffer().append("Error record item:").append(record.getClass()).toString());
    }
  }

  /**
   * Any exception is printed and swallowed; if closeRecordStore fails, opened stays true and the
   * cache is kept.
   */
  public final void close ()
  {
    if (opened)
      try {
        recordStore.closeRecordStore(); recordStore = null;
        opened = false;
        cache.clear();
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  /**
   * String.getBytes and the new String in open both use the platform default encoding, so records
   * round-trip only on the same encoding.
   */
  private void addRecord (String key, String value)
    throws RecordStoreNotOpenException, RecordStoreFullException, RecordStoreException
  {
    String str;
    str = new StringBuffer().append(storeName).append(":").append(key).append(":").append(value).toString();
    recordStore.addRecord(str.getBytes(), 0, str.getBytes().length);
    cache.put(key, value);
  }

  public final void put (String key, String value)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreFullException, RecordStoreException
  {
    // Whether the cache holds the key decides between rewriting and appending. Only the first
    // record with that key is overwritten; if none is found, only the cache changes.
    if (cache.containsKey(key)) {
      cache.put(key, value);
      RecordEnumeration recordEnumeration
        = recordStore.enumerateRecords(null, null, true);
      while (recordEnumeration.hasNextElement()) {
        int m = recordEnumeration.nextRecordId();
        if (key.equals(parseKey(new String(recordStore.getRecord(m))))) {
          String str = new StringBuffer().append(storeName).append(":").append(key).append(":").append(value).toString();
          byte[] bytes = str.getBytes();
          recordStore.setRecord(m, bytes, 0, bytes.length);
          break;
        }
      }
      recordEnumeration.destroy();
    } else {
      addRecord(key, value);
    }
  }

  /**
   * Returns null for a missing key. A null key makes Hashtable throw, which is printed and caught,
   * so null is returned.
   */
  public static String get (String key)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    String s = null;
    try {
	    s = (String)cache.get(key);
    }catch (Exception e) {
		    e.printStackTrace();
    }
    return s;
  }

  /**
   * Same key rule as loadRecord: text between the first two colons, with a non-empty prefix
   * required.
   */
  private static String parseKey(String record) throws RecordStoreNotFoundException {
    int j = record.indexOf(":");
    int k = record.indexOf(":", j + 1);
    String str = null;
    if ((j > 0) && (k > j))
      str = record.substring(j + 1,k);
    else
      throw new RecordStoreNotFoundException(new StringBuffer().append("Error record item:").append(record.getClass()).toString());
    return str;
  }
}
