/*
 * Key names for session preferences; both activities read ACCESS_TOKEN from "dyc_pfs".
 */
package com.valroria.dlinsurance.pj.pfs;

public final class DycPfs {
   public static final String ACCESS_TOKEN = "access_token";
   public static final String HAS_BEEN_LOGGED = "has_been_logged";
}
