/*
 * Lazily created singleton that wraps the app's default SharedPreferences and one cached Editor.
 * Every accessor first calls getPreferenceInstance, which binds both on first use; later calls
 * reuse them. Writes put into the shared editor and commit synchronously, returning commit's
 * result; reads fall back to a default (empty string, 0, false, or the caller's value). Each get
 * and put logs its key and value through D2Log.
 */
package com.d2.tripnbuy.coupon.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.d2.tripnbuy.coupon.util.D2Log;

public class SettingPreference {
	private final static String TAG = SettingPreference.class.getSimpleName();

	/**
	 * volatile pairs with the double-checked lock in getInstance so another thread cannot see a
	 * reference to a not yet fully constructed instance.
	 */
	private static volatile SettingPreference mSettingPreference = null;
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mPrefEditor = null;

	public static SettingPreference getInstance() {
		if (mSettingPreference == null) {
			synchronized (SettingPreference.class) {
				if (mSettingPreference == null)
					mSettingPreference = new SettingPreference();
			}
		}
		return mSettingPreference;
	}

	public boolean putString(Context context, String key, String value) {
		getPreferenceInstance(context);

		mPrefEditor.putString(key, value);
		// commit writes on the calling thread and reports success, which is why it is used here
		// rather than apply.
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putString key : " + key + ", value : " + value + ", result : " + result);
		return result;
	}

	public String getString(Context context, String key) {
		getPreferenceInstance(context);

		// A missing key yields an empty string rather than null.
		String value = mPref.getString(key, "");
		D2Log.i(TAG, "getString key : " + key + ", value : " + value);
		return value;
	}
	
	public String getString(Context context, String key, String defaultValue) {
		getPreferenceInstance(context);

		String value = mPref.getString(key, defaultValue);
		D2Log.i(TAG, "getString key : " + key + ", value : " + value);
		return value;
	}

	public boolean putInt(Context context, String key, int value) {
		getPreferenceInstance(context);

		mPrefEditor.putInt(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putInt key : " + key + ", value : " + value + ", result : " + result);
		return result;
	}

	public int getInt(Context context, String key) {
		getPreferenceInstance(context);

		// A missing key yields 0, indistinguishable from a stored 0.
		int value = mPref.getInt(key, 0);
		D2Log.i(TAG, "getInt key : " + key + ", value : " + value);

		return value;
	}
	
	public int getInt(Context context, String key, int defaultValue) {
		getPreferenceInstance(context);

		int value = mPref.getInt(key, defaultValue);
		D2Log.i(TAG, "getInt key : " + key + ", value : " + value);

		return value;
	}

	public boolean putBoolean(Context context, String key, boolean value) {
		getPreferenceInstance(context);

		mPrefEditor.putBoolean(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putBoolean key : " + key + ", value : " + value + ", result : " + result);
		return result;
	}

	public boolean getBoolean(Context context, String key) {
		getPreferenceInstance(context);

		// A missing key yields false.
		boolean value = mPref.getBoolean(key, false);
		D2Log.i(TAG, "getBoolean key : " + key + ", value : " + value);
		return value;
	}
	
	public boolean getBoolean(Context context, String key, boolean defaultValue) {
		getPreferenceInstance(context);

		boolean value = mPref.getBoolean(key, defaultValue);
		D2Log.i(TAG, "getBoolean key : " + key + ", value : " + value);
		return value;
	}
	
	public boolean putLong(Context context, String key, long value) {
		getPreferenceInstance(context);

		mPrefEditor.putLong(key, value);
		boolean result = mPrefEditor.commit();
		D2Log.i(TAG, "putLong key : " + key + ", value : " + value + ", result : " + result);
		return result;
	}
	
	public long getLong(Context context, String key, long defaultValue) {
		getPreferenceInstance(context);

		long value = mPref.getLong(key, defaultValue);
		D2Log.i(TAG, "getLong key : " + key + ", value : " + value);
		return value;
	}

	/**
	 * Synchronized so two threads cannot each create a preferences object and editor.
	 * getDefaultSharedPreferences resolves the same file from any Context of the app, so binding
	 * to the first Context is enough.
	 */
	private synchronized void getPreferenceInstance(Context context) {
		if (mPref == null) {
			mPref = PreferenceManager.getDefaultSharedPreferences(context);
			// This one editor serves all writes, so each commit flushes whatever has been put
			// since the previous commit.
			mPrefEditor = mPref.edit();
		}
	}
	
	public void remove(Context context, String key) {
		getPreferenceInstance(context);
		
		mPrefEditor.remove(key);
		// The commit result is discarded, so callers cannot learn whether the removal was written.
		mPrefEditor.commit();
	}
}
