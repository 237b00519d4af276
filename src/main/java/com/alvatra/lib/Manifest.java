/*
 * Exposes one permission name as Manifest.permission.C2D_MESSAGE through a nested constant class.
 */
package com.alvatra.lib;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
  }
}
