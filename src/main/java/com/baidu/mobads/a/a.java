/*
 * Holds static constants: five platform strings and an empty map set in the static initializer,
 * and b_3, which is 2 when a is true and 4 otherwise.
 */
package com.baidu.mobads.a;

import java.util.HashMap;
import java.util.Map;

public final class a
{
  public static String c = "0.0";
  public static int i = 5;
  public static int j = 3468;
  public static int l;
  public static final boolean a = b.a;
  public static final int b_3 = com.baidu.mobads.a.a.a ? 2 : 4;
  public static final Object d;
  public static final Object e;
  public static final Object f;
  public static final Object g;
  public static final Object h;
  public static final Map<Integer, String> k;

  static
  {
    d = "android";
    e = "androidlunpan";
    f = "androidinter";
    g = "androidintin";
    h = "androidlite";
    k = new HashMap<>();
  }
}
