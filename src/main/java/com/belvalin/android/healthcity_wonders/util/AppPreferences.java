/*
 * Caches string values in the private SharedPreferences file "app", wrapping each value with a
 * lifetime and a write time and storing the wrapper as JSON. getInstance lazily builds the single
 * instance, whose constructor opens the preferences and their editor once. putString wraps and
 * commits a value, and getString unwraps it. getString falls back to the caller's default when the
 * key is missing, the packet parses to null, or the entry has expired. Lifetimes are passed in
 * seconds and stored in milliseconds.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.bean.BaseBean;

public class AppPreferences {

	private static final int MILLIS_PER_SECOND = 1000;

	/**
	 * prefs and editor are static and shared by every caller, and the constructor only assigns
	 * them while prefs is still null.
	 */
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	private static AppPreferences instance;

	private AppPreferences() {
		if (prefs == null) {
			prefs = AppApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	/**
	 * The object is created on the first call, and every later call returns that same object.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	public String getString(String key, String defaultValue) {
		// A null fallback here lets an absent key and an empty stored packet both take the
		// defaultValue path below.
		String valuePacket = prefs.getString(key, null);
		String value = defaultValue;
		if (!TextUtils.isEmpty(valuePacket)) {
			CacheEntry entry = JsonUtils.fromJson(valuePacket, CacheEntry.class);
			if (entry != null) {
				// An expired entry is not deleted; it stays stored, and every read returns
				// defaultValue until the key is overwritten or removed.
				if (!entry.isExpired()) {
					value = entry.getValue();
				}
			}
		}
		return value;
	}

	public void remove(String key) {
		// commit writes synchronously, so the key is gone from disk when this returns.
		editor.remove(key).commit();
	}

	public void putString(String key, String value, long durationInSeconds) {
		// Seconds become milliseconds, so 3600 is stored as 3,600,000. A zero or negative duration
		// makes the entry never expire (see isExpired).
		CacheEntry entry = new CacheEntry(value, durationInSeconds * MILLIS_PER_SECOND);
		String valuePacket = JsonUtils.toJson(entry);
		editor.putString(key, valuePacket);
		editor.commit();
	}

	/**
	 * Stored form of one cached value: the value, its lifetime in milliseconds, and the write time
	 * taken from System.currentTimeMillis unless given explicitly.
	 */
	private class CacheEntry extends BaseBean {
		private String value;
		private long expireDuration; // milliseconds
		private long timestamp; // milliseconds

		public CacheEntry(){}

		public CacheEntry(String value, long expireDuration) {
			this(value, expireDuration, System.currentTimeMillis());
		}

		public CacheEntry(String value, long expireDuration, long timestamp) {
			this.value = value;
			this.expireDuration = expireDuration;
			this.timestamp = timestamp;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public long getExpireDuration() {
			return expireDuration;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Example: with timestamp 10,000 and expireDuration 5,000, a check at 15,000 gives a
		 * duration of 5,000, which is not greater, so the entry is still valid. At 15,001 it is
		 * expired.
		 */
		public boolean isExpired() {
			if (expireDuration <= 0) {
				return false;
			}
			long duration = System.currentTimeMillis() - timestamp;
			return duration > expireDuration;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public void setExpireDuration(long expireDuration) {
			this.expireDuration = expireDuration;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

}
