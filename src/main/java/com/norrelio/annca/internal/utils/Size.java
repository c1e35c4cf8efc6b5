/*
 * Holds a mutable width and height pair and converts camera sizes into it, from either the legacy
 * Camera.Size or android.util.Size, so callers can handle both camera APIs through one type. The
 * list and array helpers map element by element into a new container of the same length and order,
 * and return null when given null.
 */
package com.norrelio.annca.internal.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Size {
  private int width;
  private int height;

  /**
   * Yields a 0 by 0 size until the setters change it.
   */
  public Size() {
    this.width = 0;
    this.height = 0;
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public Size(android.util.Size size) {
    this.width = size.getWidth();
    this.height = size.getHeight();
  }

  public Size(Camera.Size size) {
    this.width = size.width;
    this.height = size.height;
  }

  public int getWidth() {
    return this.width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return this.height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * An empty list gives an empty list. A null element throws a NullPointerException in the
   * constructor when getWidth is called on it.
   */
  public static List<Size> fromList2(List<android.util.Size> list) {
    if (list == null) return null;

    List<Size> outputs = new ArrayList<>(list.size());
    Iterator<android.util.Size> iterator = list.iterator();

    while(iterator.hasNext()) {
      android.util.Size size = iterator.next();
      outputs.add(new Size(size));
    }

    return outputs;
  }


  public static List<Size> fromList(List<Camera.Size> list) {
    if (list == null) return null;

    List<Size> outputs = new ArrayList<>(list.size());
    Iterator<Camera.Size> iterator = list.iterator();

    while(iterator.hasNext()) {
      Camera.Size size = iterator.next();
      outputs.add(new Size(size));
    }

    return outputs;
  }

  /**
   * Indexes stay aligned, so outputs[i] is always the conversion of array[i].
   */
  public static Size[] fromArray2(android.util.Size[] array) {
    if (array == null) return null;

    Size[] outputs = new Size[array.length];

    for(int i = 0; i < array.length; ++i) {
      outputs[i] = new Size(array[i]);
    }

    return outputs;
  }

  public static Size[] fromArray(Camera.Size[] array) {
    if (array == null) return null;

    Size[] outputs = new Size[array.length];

    for(int i = 0; i < array.length; ++i) {
      outputs[i] = new Size(array[i]);
    }

    return outputs;
  }
}
