/*
 * The buffer is allocated once, in the constructor, with width × height ints.
 */
package com.ixsalio.model;

/**
 * Holds an RGB frame buffer and its size.
 */
public class Visualization {

  public  int[] frame_rgb;
  public int width;
  public int height;

  public Visualization(int width, int height) {
    this.width = width;
    this.height = height;
    frame_rgb = new int[this.width * this.height];
  }

  /**
   * Changes only the recorded size; frame_rgb keeps its constructed length.
   */
  public void UpdateVisualizationInfo(int width, int height) {
    this.width = width;
    this.height = height;
  }

}
