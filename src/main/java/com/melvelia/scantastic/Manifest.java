/*
 * String constants for two permission names: an app-scoped C2D_MESSAGE permission and the platform
 * FLASHLIGHT permission.
 */
package com.melvelia.scantastic;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ch.melvelia.scantastic.permission.C2D_MESSAGE";

    /**
     * Permission required to use torchlight.
     */
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
