/*
 * Stand-in for a part of the Baidu ad SDK (not available here) that its a.a reads.
 */
package com.baidu.mobads.a;

public final class b {
    public static boolean a;
}
