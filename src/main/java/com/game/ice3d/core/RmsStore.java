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
  private static Hashtable cache;

  public RmsStore() {
    this.cache = new Hashtable();
  }

  public final void open (String paramString) throws RecordStoreFullException, RecordStoreNotFoundException, RecordStoreException {
    if (opened)
        return;

    storeName = paramString;
    recordStore = RecordStore.openRecordStore(paramString, true);
    opened = true;
    RecordEnumeration recordEnumeration
      = recordStore.enumerateRecords(null, null, true);
    while (recordEnumeration.hasNextElement())
      loadRecord(new String(recordStore.getRecord(recordEnumeration.nextRecordId())));
    recordEnumeration.destroy();
  }

  // records are stored as "storeName:key:value"
  private String loadRecord (String paramString) throws RecordStoreNotFoundException {
    int m = paramString.indexOf(":");
    int n = paramString.indexOf(":", m + 1);
    if ((m > 0) && (n > m)) {
      String str = paramString.substring(m + 1, n);
      String s = paramString.substring(n + 1, paramString.length());
      cache.put(str, s);
      return str;
    } else {
      throw new RecordStoreNotFoundException(new StringBuffer().append("Error record item:").append(paramString.getClass()).toString());
    }
  }

  public final void close ()
  {
    if (opened)
      try {
        recordStore.closeRecordStore(); recordStore = null;
        opened = false;
        cache.clear();
      } catch (Exception localException) {
        localException.printStackTrace();
      }
  }

  private void addRecord (String paramString1, String paramString2)
    throws RecordStoreNotOpenException, RecordStoreFullException, RecordStoreException
  {
    String str;
    str = new StringBuffer().append(storeName).append(":").append(paramString1).append(":").append(paramString2).toString();
    recordStore.addRecord(str.getBytes(), 0, str.getBytes().length);
    cache.put(paramString1, paramString2);
  }

  public final void put (String paramString1, String paramString2)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreFullException, RecordStoreException
  {
    if (cache.containsKey(paramString1)) {
      cache.put(paramString1, paramString2);
      RecordEnumeration recordEnumeration
        = recordStore.enumerateRecords(null, null, true);
      while (recordEnumeration.hasNextElement()) {
        int m = recordEnumeration.nextRecordId();
        if (paramString1.equals(parseKey(new String(recordStore.getRecord(m))))) {
          String str = new StringBuffer().append(storeName).append(":").append(paramString1).append(":").append(paramString2).toString();
          byte[] arrayOfByte = str.getBytes();
          recordStore.setRecord(m, arrayOfByte, 0, arrayOfByte.length);
          break;
        }
      }
      recordEnumeration.destroy();
    } else {
      addRecord(paramString1, paramString2);
    }
  }

  public static String get (String paramString)
    throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
  {
    String s = null;
    try {
	    s = (String)cache.get(paramString);
    }catch (Exception e) {
		    e.printStackTrace();
    }
    return s;
  }

  private static String parseKey(String paramString) throws RecordStoreNotFoundException {
    int j = paramString.indexOf(":");
    int k = paramString.indexOf(":", j + 1);
    String str = null;
    if ((j > 0) && (k > j))
      str = paramString.substring(j + 1,k);
    else
      throw new RecordStoreNotFoundException(new StringBuffer().append("Error record item:").append(paramString.getClass()).toString());
    return str;
  }
}
