package com.obmemex.obmemex;

/**
 * Data binding variable ids. The values are the ones the bindings in
 * com.obmemex.obmemex.databinding use in setVariable and notifyPropertyChanged.
 */
public class BR {
  public static final int _all = 0;

  public static final int client = 5;

  public static final int feedback = 2;

  public static final int inventory = 4;

  public static final int isChecked = 6;

  public static final int journey = 3;

  public static final int multiselect = 1;
}
