/*
 * Holds a hand's tracking data (bounding box, palm centre, relative depth and fingertip points),
 * each replaced wholesale by UpdateTrackingInfo.
 */
package com.ixsalio.model;

public class TrackingInfo {

    private String TAG = TrackingInfo.class.getSimpleName();

    public static final int MAX_FINGERTIPS_POINTS = 5;

    public float relative_depth; // relative depth of the hand
    public BoundingBox bounding_box = new BoundingBox();

    public Point3f palm_center = new Point3f(0, 0, 0); // value indicating position of palm-center
    /**
     * Starts as five null slots until it is filled or replaced.
     */
    public Point3f fingertips[] = new Point3f[MAX_FINGERTIPS_POINTS]; // value indicating position of fingertip

    /**
     * Keeps the given objects themselves rather than copies, so later changes made by the caller
     * show up here.
     */
    public void UpdateTrackingInfo(BoundingBox bounding_box,Point3f palm,  float relative_depth, Point3f[] fingertips ) {
        this.bounding_box = bounding_box;
        this.palm_center = palm;
        this.relative_depth = relative_depth;
        this.fingertips = fingertips;
    }

    // Only the fingertip size is used.
    public void SetSizes(int contours_size, int contours_data_size, int fingertips_size, int mask_array_size) {
        // Replaces the array with fingertips_size null slots; a negative size throws
        // NegativeArraySizeException.
        fingertips = new Point3f[fingertips_size];
    }

    @Override
    public String toString() {
        String relative_depth_str = " RelativeDepth: " + this.relative_depth;
        String palm_center_str = " PC: " + this.palm_center.x + ", "+ this.palm_center.y + ", " + this.palm_center.z;
        // Reports the array length, not how many slots hold points, so a fresh object shows 5.
        String n_fingers_str = " N_Fingertips: " + this.fingertips.length;
        return "\n\t TrackingInfo: " + relative_depth_str + palm_center_str + n_fingers_str + this.bounding_box.toString();
    }
}
