package com.cydelor.common.network;

/**
 * Generated layout ids for the update dialog layouts.
 */
public final class R$layout {
  public static final int dialog_update_info = 2131427445;
  public static final int layout_update_dialog = 2131427499;

  private R$layout() {}
}
