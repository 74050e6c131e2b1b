/*
 * Holds one detected gesture: a box (x, y, w, h), gesture and pose ids, an initializing flag and a
 * depth estimate, alongside fixed name tables for gestures and poses.
 */
package com.ixsalio.model;

import android.util.Log;

public class Gesture {
    private static final String TAG = "Gesture";

    public static final String[] gestures = new String[]{"CLICK", "DROP", "GRAB-BACK", "GRAB-FRONT", "PICK", "RELEASE-BACK", "RELEASE-FRONT", "TAP"};
    // pose names
    public static final String[] poses = new String[]{"GRAB BACK OPEN", "GRAB BACK HALF-OPEN", "GRAB CLOSED", "GRAB PALM OPEN", "GRAB PALM HALF-OPEN", "GRAB PALM CLOSED", "PINCH OPEN", "PINCH CLOSE", "POINT OPEN", "POINT CLOSED"};
    public double x;
    public double y;
    public double w;
    public double h;


    /**
     * -1 marks an id not yet set; the constructor gives depth_estimation the same marker.
     */
    public int gestureTypeID = -1;
    public boolean initializing;
    public int poseId = -1;
    public double depth_estimation;

    public Gesture() {
        Log.d(TAG, "Gesture: cnstructor");
        depth_estimation = -1;
    }

    @Override
    public String toString() {
        return "Gesture{" +
                "x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", gestureTypeID=" + gestureTypeID +
                ", initializing=" + initializing +
                ", poseId=" + poseId +
                ", depth_estimation=" + depth_estimation +
                '}';
    }

    /**
     * A hand counts only when both sides are positive, so a zero or negative width or height means
     * no hand.
     */
    boolean hasHand() {
        return w > 0 && h > 0;
    }
}
