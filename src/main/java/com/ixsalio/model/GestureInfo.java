/*
 * Turns integer codes for a hand's class, side, continuous gesture and trigger gesture into enum
 * values and display strings. UpdateGestureInfo maps the codes through setEnums, stores the state,
 * then fills each text field from the enums just set. Each nested enum carries the integer code
 * its constant maps from, and toString joins the stored texts.
 */
package com.ixsalio.model;

import android.util.Log;

public class GestureInfo {

  private String TAG = GestureInfo.class.getSimpleName();

  public int state;

  public ManoClass mano_class;
  public String mano_class_text = "";

  public HandSide hand_side;
  public String hand_side_text = "";

  public ManoGestureTrigger mano_gesture_trigger;
  public String mano_gesture_trigger_text = "";

  public ManoGestureContinuous mano_gesture_continuous;
  public String mano_gesture_continuous_text = "";

  /**
   * Order matters: the text getters switch on the enum fields, so setEnums must run first. E.g.
   * codes (5, 1, 2, 0, 1) give POINTER, CLICK, POINTER and BACK_VIEW, hence CONT_POINTER,
   * TRIG_CLICK, POINTER and HAND_SIDE_BACK.
   */
  public void UpdateGestureInfo(int gestureContinuous, int gestureTrigger, int mano_class, int state, int hand_side){
    setEnums(gestureContinuous, gestureTrigger, mano_class, hand_side);
    this.state = state;

    this.mano_class_text = getManoClassText();
    this.hand_side_text = getHandSideText();
    this.mano_gesture_continuous_text = getManoGestureContinuousText();
    this.mano_gesture_trigger_text = getManoGestureTriggerText();
  }

  /**
   * Each block scans its enum for the constant whose code equals the argument. When none matches,
   * the field keeps its earlier value (null before any match) and an error is logged. Codes are
   * not positions: trigger 7 maps to PICK, the sixth constant.
   */
  public void setEnums(int gestureContinuous, int gestureTrigger, int mano_class, int hand_side){

    boolean enum_found = false;
    for (int i = 0; i < ManoGestureTrigger.values().length; i++) {
      if (ManoGestureTrigger.values()[i].getValue() == gestureTrigger) {
        this.mano_gesture_trigger = ManoGestureTrigger.values()[i];
        enum_found = true;
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "Trigger enum not found, its value is "+ gestureTrigger);
    }

    enum_found = false;
    for (int i = 0; i < ManoGestureContinuous.values().length; i++) {
      if (ManoGestureContinuous.values()[i].getValue() == gestureContinuous) {
        this.mano_gesture_continuous = ManoGestureContinuous.values()[i];
        enum_found = true;
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "Continuous enum not found, its value is "+ gestureContinuous);
    }

    enum_found = false;
    for (int i = 0; i < ManoClass.values().length; i++) {
      if (ManoClass.values()[i].getValue() == mano_class) {
        this.mano_class = ManoClass.values()[i];
        enum_found = true;
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "ManoClass enum not found, its value is "+ mano_class);
    }

    enum_found = false;
    for (int i = 0; i < HandSide.values().length; i++) {
      if (HandSide.values()[i].getValue() == hand_side) {
        this.hand_side = HandSide.values()[i];
        enum_found = true;
        break;
      }
    }
    if (!enum_found){
      Log.e(TAG, "Handside enum not found, its value is "+ hand_side);
    }
  }

  /**
   * TAP is reported as TRIG_TAP_POINTING; each other constant maps to TRIG_ plus its name.
   */
  private String getManoGestureTriggerText() {
    String mano_gesture_trigger_text = "";
    switch (mano_gesture_trigger) {
      case NO_GESTURE:
        mano_gesture_trigger_text += "TRIG_NO_GESTURE";
        break;
      case CLICK:
        mano_gesture_trigger_text += "TRIG_CLICK";
        break;
      case TAP:
        mano_gesture_trigger_text += "TRIG_TAP_POINTING";
        break;
      case RELEASE:
        mano_gesture_trigger_text += "TRIG_RELEASE";
        break;
      case GRAB:
        mano_gesture_trigger_text += "TRIG_GRAB";
        break;
      case PICK:
        mano_gesture_trigger_text += "TRIG_PICK";
        break;
      case DROP:
        mano_gesture_trigger_text += "TRIG_DROP";
        break;
      default:
        mano_gesture_trigger_text += "UNKNOWN";
    }
    return mano_gesture_trigger_text;
  }

  /**
   * Each continuous constant maps to CONT_ plus its name.
   */
  private String getManoGestureContinuousText() {
    String mano_gesture_continuous_text = "";
    switch (mano_gesture_continuous) {
      case NO_GESTURE:
        mano_gesture_continuous_text += "CONT_NO_GESTURE";
        break;
      case HOLD:
        mano_gesture_continuous_text += "CONT_HOLD";
        break;
      case OPEN_HAND:
        mano_gesture_continuous_text += "CONT_OPEN_HAND";
        break;
      case CLOSED_HAND:
        mano_gesture_continuous_text += "CONT_CLOSED_HAND";
        break;
      case POINTER:
        mano_gesture_continuous_text += "CONT_POINTER";
        break;
      case OPEN_PINCH:
        mano_gesture_continuous_text += "CONT_OPEN_PINCH";
        break;
      default:
        mano_gesture_continuous_text += "UNKNOWN";
    }
    return mano_gesture_continuous_text;
  }

  /**
   * NOT_FOUND has no case and falls through to UNKNOWN.
   */
  private String getHandSideText() {
    String hand_side_text = "";
    switch (hand_side) {
      case FRONT_VIEW:
        hand_side_text += "HAND_SIDE_FRONT";
        break;
      case BACK_VIEW:
        hand_side_text += "HAND_SIDE_BACK";
        break;
      default:
        hand_side_text += "UNKNOWN";
    }
    return hand_side_text;
  }

  /**
   * With no default case, NO_HAND leaves the text empty.
   */
  private String getManoClassText() {
    String mano_class_text = "";
    switch (mano_class) {
      case POINTER:
        mano_class_text += "POINTER";
        break;
      case GRAB:
        mano_class_text += "GRAB";
        break;
      case PINCH:
        mano_class_text += "PINCH";
        break;
    }
    return mano_class_text;
  }

  @Override
  public String toString() {
    String mano_class_str = " ManoClass: " + mano_class_text;
    String mano_gest_cont_str = " ManoGestCont: " + mano_gesture_continuous_text;
    String mano_gest_trig_str = " ManoGestTrigger: " + mano_gesture_trigger_text;
    String state_str = " State: " + state;
    String hand_side_str = " HandSide: " + hand_side_text;
    return "\n\t GestureInfo: " + mano_class_str + mano_gest_cont_str + mano_gest_trig_str + state_str + hand_side_str;
  }

  /**
   * Codes skip 5 and 6, so those trigger values match no constant and leave the previous trigger
   * in place.
   */
  public enum ManoGestureTrigger {
    NO_GESTURE(-1),
    CLICK(1),
    TAP(2),
    RELEASE(3),
    GRAB(4),
    PICK(7),
    DROP(8);

    private final int value;

    ManoGestureTrigger(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  /**
   * OPEN_PINCH is code 3 and CLOSED_HAND code 4, so matching goes by code, not by the order of the
   * switch cases.
   */
  public enum ManoGestureContinuous {
    NO_GESTURE(-1),
    HOLD(1),
    OPEN_HAND(2),
    OPEN_PINCH(3),
    CLOSED_HAND(4),
    POINTER(5);

    private final int value;
    ManoGestureContinuous(int value) {
      this.value = value;
    }

    public int getValue(){
      return value;
    }
  }

  /**
   * Class codes start at 0, with -1 for no hand.
   */
  public enum ManoClass {
    NO_HAND(-1),
    GRAB(0),
    PINCH(1),
    POINTER(2);


    private final int value;

    ManoClass(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

  }

  public enum HandSide {
    NOT_FOUND(-1), FRONT_VIEW(0),BACK_VIEW(1);

    private final int value;

    HandSide(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
