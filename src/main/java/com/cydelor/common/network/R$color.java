package com.cydelor.common.network;

/**
 * Generated resource ids; the values must match the compiled resources and are not edited by hand.
 */
public final class R$color {
  public static final int bg_dialog_window = 2131034154;
  public static final int color_text_dialog_button_disable = 2131034190;
  public static final int color_text_dialog_button_normal = 2131034191;
  public static final int color_text_dialog_button_pressed = 2131034192;

  private R$color() {}
}
