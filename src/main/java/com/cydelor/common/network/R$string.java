package com.cydelor.common.network;

/**
 * Generated string ids; the text lives in the string resources, not here.
 */
public final class R$string {
  public static final int app_name = 2131558509;
  public static final int dialog_cancel = 2131558557;
  public static final int dialog_update_available = 2131558573;
  public static final int dialog_update_install = 2131558574;
  public static final int dialog_update_lastestversion = 2131558575;
  public static final int dialog_update_localversion = 2131558576;
  public static final int text_not_installed_market_app = 2131558771;

  private R$string() {}
}
