/*
 * Key names for user preferences, which ActivatedActivity reads and writes through PfsUtil under
 * the "user_pfs" store.
 */
package com.valroria.dlinsurance.pj.pfs;

public final class UserPfs {

   public static final String USER_ID = "user_id";
   public static final String USER_ACCOUNT = "user_account";
   private static final String USER_AVA = "user_avatar";
   public static final String WHICH_STATUS = "current_status";
   public static final String USER_IDCARD="user_idcard";

}
