/*
 * Holds the app's custom Android permission name strings as constants in a nested class.
 */
package com.dorvazo.cailgou;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dorvazo.cailgou.permission.JPUSH_MESSAGE";
    public static final String bridge="com.dorvazo.cailgou.andpermission.bridge";
  }
}
