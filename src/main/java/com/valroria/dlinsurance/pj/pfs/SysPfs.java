/*
 * Holds one preference key name as a shared string constant.
 */
package com.valroria.dlinsurance.pj.pfs;

public final class SysPfs {

   public static final String IS_WIFI = "is_under_wifi_watch";
}
