/*
 * Integer ids for the data-binding variables, starting with _all at zero.
 */
package com.melvelia.scantastic;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int model = 2;

  public static final int view_model = 3;
}
