/*
 * Wraps one private SharedPreferences file. Key names are fixed constants, some public and some
 * exposed through getters, and typed get and put helpers read and write them. Missing values read
 * back as an empty string, 0 or 0L. Writes go through apply, which updates the in-memory copy at
 * once and saves to disk in the background. Some helpers are static and others are called on
 * INSTANCE.
 */
package com.galmevo.readings.psychic.prefs;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppPrefs
{
  /**
   * Every helper opens this same file, so all keys share one namespace.
   */
  private static final String prefsFileName = "entardot04212019_prefs";
  public static final String countAdsKey = "count_ads";
  private static final String countCheckRateKey = "count_check_rate";
  private static final String saveAdsKey = "save_ads";
  private static final String timeShowFullKey = "time_show_full";
  /**
   * Its stored string forms the prefix of ApiClient's URLs.
   */
  private static final String abiNguonKey = "abi_nguon";
  public static final String countClickKey = "count_click";
  public static final String timeClickKey = "time_click";
  public static final AppPrefs INSTANCE = new AppPrefs();

  private AppPrefs() {}

  public final String getAbiNguonKey() { return abiNguonKey; }

  public static String getCountAdsKey() {
    return countAdsKey; }

  public final String getCountCheckRateKey() {
    return countCheckRateKey; }

  public static String getCountClickKey() {
    return countClickKey; }

  public final String getSaveAdsKey() {
    return saveAdsKey; }

  public final String getTimeShowFullKey() {
    return timeShowFullKey; }

  public static String getTimeClickKey() {
    return timeClickKey; }

  public final String getString(Context mContext, String key) {
    Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    // A missing key returns the empty default instead of null.
    String str = mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getString(key, "");
    if (str == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    return str;
  }
  /**
   * Returns 0 when the key is absent; a key stored under another type makes the platform throw
   * ClassCastException.
   */
  public static int getInt(Context mContext, String key) { Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    return mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getInt(key, 0);
  }

  public final long getLong(Context mContext, String key) {
    Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    return mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).getLong(key, 0L);
  }

  public final void putString(Context mContext, String key, String value) {
    Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    Intrinsics.checkParameterIsNotNull(value, "value");
    // apply returns before the disk write finishes, but a later get in this process already sees
    // the new value.
    mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  public static void putInt(Context mContext, String key, int value) {
    Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
  }

  public static void putLong(Context mContext, String key, long value) {
    Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    Intrinsics.checkParameterIsNotNull(key, "key");
    mContext.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
  }
}
