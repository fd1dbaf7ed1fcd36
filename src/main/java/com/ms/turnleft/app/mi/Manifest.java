/*
 * Holds one custom permission name as a constant under Manifest.permission.
 */
package com.ms.turnleft.app.mi;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.need.change.openadsdk.permission.TT_PANGOLIN";
  }
}
