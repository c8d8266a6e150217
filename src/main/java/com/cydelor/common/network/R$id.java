package com.cydelor.common.network;

/**
 * Generated view ids used for findViewById; they must match the layouts.
 */
public final class R$id {
  public static final int alter_dialog_cancel = 2131230799;
  public static final int alter_dialog_confirm = 2131230800;
  public static final int iv_check_update_top = 2131231178;
  public static final int tv_update_desc = 2131231694;
  public static final int tv_version_compare = 2131231697;
  public static final int view = 2131231740;

  private R$id() {}
}
