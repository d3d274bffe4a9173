/*
 * Constants for screen orientation: integer codes 1 for portrait and 0 for landscape, plus
 * horizontal and vertical labels.
 */
package com.xxx.shell.http_api;

public class OrientationType {
   public static final int TYPE_PORTRAIT = 1;
   public static final int TYPE_LANDSCAPE = 0;

   public static final String HORIZONTAL = "horizontal";
   public static final String VERTICAL = "vertical";
}
