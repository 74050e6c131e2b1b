package com.ixsalio.model;

/**
 * This class contains the bounding box of the hand
 */
public class BoundingBox {

  private String TAG = BoundingBox.class.getSimpleName();

  public Point3f top_left = new Point3f(0, 0, 0); // top-left corner

  public float width; // bounding box width
  public float height; // bounding box height

  /**
   * Keeps the caller's point by reference, so later changes to it show up here.
   */
  public void UpdateBoundingBox(Point3f top_left,  float width,  float height) {
    this.top_left = top_left;
    this.width = width;
    this.height = height;
  }

  @Override
  public String toString() {
    // Reads top_left fields directly, so top_left must not be null.
    String top_left_string = " TL: " + top_left.x + ", " + top_left.y + ", " + top_left.z;
    String hand_size_string = " Size: " + width + "," + height;
    return "\n\t BoundingBoxInfo: " + top_left_string + hand_size_string;
  }
}
