package com.solrora.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A named store of serialized objects in the app's files directory, so cached data outlives the
 * process. Subclasses expose their data through getData/setData and read or write it by key
 * through {@link #cache}.
 */
public abstract class CacheStore {

	protected final ObjectCache cache;

	public CacheStore(Context context, String name) {
		// One directory per store, one file per key. For example, name "UserInfoCache" with key
		// "userInfo" gives files/cache_UserInfoCache/userInfo.
		cache = new ObjectCache(new File(context.getFilesDir(), "cache_" + name));
	}

	public abstract Serializable getData();

	public abstract void setData(Serializable data);

	/**
	 * One file per key holding a Java-serialized object.
	 */
	protected static class ObjectCache {
		private final File dir;

		ObjectCache(File dir) {
			this.dir = dir;
		}

		/**
		 * Writes the value under key, replacing any earlier one; a null value removes the key.
		 */
		public synchronized void put(String key, Serializable value) {
			File file = new File(dir, key);
			if (value == null) {
				file.delete();
				return;
			}
			// If the directory cannot be created, the value is not stored and no error is
			// reported.
			if (!dir.exists() && !dir.mkdirs()) {
				return;
			}
			// Written to a temporary file first, so a failed write keeps the previous value.
			File tmp = new File(dir, key + ".tmp");
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(tmp));
				out.writeObject(value);
				out.close();
				// Cleared so that the finally block does not close the stream a second time.
				out = null;
				// If the rename fails, the old file is removed and the rename is tried once more.
				if (!tmp.renameTo(file)) {
					file.delete();
					tmp.renameTo(file);
				}
			} catch (IOException e) {
				e.printStackTrace();
				tmp.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Returns the object stored under key, or null when there is none or it cannot be read
		 * back (for example after its class changed).
		 */
		public synchronized Object getAsObject(String key) {
			File file = new File(dir, key);
			if (!file.exists()) {
				return null;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				return in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
