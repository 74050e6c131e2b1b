/*
 * A mutable point with three public float coordinates that callers read and set directly.
 */
package com.ixsalio.model;

/**
 * A point of the hand, made by the models and by native code.
 */
public class Point3f {
  public float x;
  public float y;
  public float z;

  public Point3f(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }
}
