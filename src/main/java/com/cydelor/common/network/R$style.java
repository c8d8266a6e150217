package com.cydelor.common.network;

/**
 * Generated style id for the dialog theme.
 */
public final class R$style {
  public static final int Theme_dialog = 2131624242;

  private R$style() {}
}
