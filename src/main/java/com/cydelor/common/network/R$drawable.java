package com.cydelor.common.network;

/**
 * Generated drawable ids; they are regenerated with the resources, so edits here are lost.
 */
public final class R$drawable {
  public static final int background_btn_cancel = 2131165539;
  public static final int background_btn_ok = 2131165540;
  public static final int background_dialog = 2131165541;
  public static final int dialog_text_black_selector = 2131165639;
  public static final int ic_checkupdate_top = 2131165833;
  public static final int image_update = 2131165877;
  public static final int ripple_bg = 2131165948;

  private R$drawable() {}
}
