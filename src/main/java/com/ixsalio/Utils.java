/*
 * Reports the device model and manufacturer from Build, passing each through capitalize.
 */
package com.ixsalio;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

/**
 * Collects some information from the phone.
 */
public class Utils {

  public String getDeviceModel() {
    Log.d("AdapterAndroidNative", "get getDeviceModel");
    String model = Build.MODEL;
    return capitalize(model);
  }

  public String getDeviceBrand() {
    Log.d("AdapterAndroidNative", "get Brand");
    String brand = Build.MANUFACTURER;
    return capitalize(brand);
  }

  /**
   * Upper-cases the first letter at the start and after each whitespace, leaving the rest
   * unchanged: "galaxy s21" becomes "Galaxy S21", and "(ab" becomes "(Ab" since non-letters don't
   * clear the flag; null or empty input comes back as is.
   */
  private static String capitalize(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    char [] arr = s.toCharArray();
    boolean capitalizeNext = true;
    StringBuilder phrase = new StringBuilder();
    for (char c : arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase.append(Character.toUpperCase(c));
        capitalizeNext = false;
        continue;
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
      }
      phrase.append(c);
    }
    return phrase.toString();
  }
}
