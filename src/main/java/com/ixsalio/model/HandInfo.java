package com.ixsalio.model;

import android.util.Log;

public class HandInfo {

  static String TAG = "HandInfoJava";

  /**
   * Defaults until the first UpdateHandInfo or setEnums.
   */
  public Warning warning = Warning.NO_WARNING;
  public WarningText warning_text = WarningText.TEXT_NOTHING;

  public GestureInfo gesture_info;
  public TrackingInfo tracking_info;

  public HandInfo() {
    tracking_info = new TrackingInfo();
    gesture_info = new GestureInfo();
  }

  /**
   * hand is only checked and logged, and no field stores it. warning changes only on a match, and
   * its text is refreshed right away.
   */
  public void setEnums(int hand, int warn){

    boolean enum_found = false;
    for (int i = 0; i < Hand.values().length; i++) {
      if (Hand.values()[i].getValue() == hand) {
        enum_found = true;
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "Hand enum not found, its value is "+ hand);
    }

    enum_found = false;
    for (int i = 0; i < Warning.values().length; i++) {
      if (Warning.values()[i].getValue() == warn) {
        this.warning = Warning.values()[i];
        enum_found = true;
        setWarningText();
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "Warning enum not found, its value is "+ warn);
    }
  }

  /**
   * Replaces the objects built in the constructor with the caller's instances, by reference.
   */
  public void UpdateHandInfo(int hand, int warn, TrackingInfo tracking, GestureInfo gesture) {
    setEnums(hand, warn);
    this.tracking_info = tracking;
    this.gesture_info = gesture;
    setWarningText();
  }

  public void setWarningText() {
    // Looks up WarningText by position using the warning's native code, so HAND_NOT_FOUND (1)
    // gives WARNING_TEXT_HAND_NOT_FOUND. WarningText keeps the order of the Warning codes from 0;
    // NO_WARNING (-1) has no position and keeps the default TEXT_NOTHING.
    this.warning_text = this.warning == Warning.NO_WARNING
        ? WarningText.TEXT_NOTHING : WarningText.values()[this.warning.getValue()];
  }

  @Override
  public String toString() {
    String warning_string = " Warning: " + this.warning_text;
    return "HandInfoInternal: " + warning_string + this.gesture_info.toString() + this.tracking_info.toString();
  }

  public enum Warning {
    /**
     * A separate code from NOTHING (0), and it is the field's default.
     */
    NO_WARNING(-1),
    // No warning.
    NOTHING(0),
    // When no hand in the scene.
    HAND_NOT_FOUND(1),
    // When the hand can't be told apart from the background.
    CANT_DIFFERENTIATE_BACKGROUND(2),
    // When the hand is to close to the lower edge of the segmented scene.
    APPROACHING_LOWER_EDGE(3),
    // When the hand is to close to the upper edge of the segmented scene.
    APPROACHING_UPPER_EDGE(4),
    // When the hand is to close to the left edge of the segmented scene.
    APPROACHING_LEFT_EDGE(5),
    // When the hand is to close to the right edge of the segmented scene.
    APPROACHING_RIGHT_EDGE(6),
    // When the hand is to close to the camera.
    HAND_TOO_CLOSE(7),
    NOISE(8);

    private final int value;

    Warning(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum Hand {
    UNKNOWN(-1) , LEFT(0), RIGHT(1);
    private final int value;

    Hand(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  public enum WarningText {
    TEXT_NOTHING("NOTHING"),
    WARNING_TEXT_HAND_NOT_FOUND("HAND_NOT_FOUND"),
    WARNING_NOT_DEFINED("NOT_DEFINED_WARNING"),
    WARNING_TEXT_APPROACHING_LOWER_EDGE("APPROACHING_LOWER_EDGE_WARNING"),
    WARNING_TEXT_APPROACHING_UPPER_EDGE("APPROACHING_UPPER_EDGE_WARNING"),
    WARNING_TEXT_APPROACHING_LEFT_EDGE("APPROACHING_LEFT_EDGE_WARNING"),
    WARNING_TEXT_APPROACHING_RIGHT_EDGE("APPROACHING_RIGHT_EDGE_WARNING"),
    WARNING_TEXT_HAND_TOO_CLOSE("HAND_TOO_CLOSE_TO_CAMERA"),
    WARNING_NOT_DEFINED_("NOT_DEFINED_WARNING_");

    private final String value;

    WarningText(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
