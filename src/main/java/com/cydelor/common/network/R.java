package com.cydelor.common.network;

/**
 * Resource ids of this package; each value is pinned in res/values/public.xml so that every
 * generated R agrees with it.
 */
public final class R {
    private R() {
    }

    /**
     * Generated resource ids; the values must match the compiled resources and are not edited by hand.
     */
    public static final class color {
      public static final int bg_dialog_window = 2131034154;
      public static final int color_text_dialog_button_disable = 2131034190;
      public static final int color_text_dialog_button_normal = 2131034191;
      public static final int color_text_dialog_button_pressed = 2131034192;

      private color() {}
    }

    /**
     * Generated drawable ids; they are regenerated with the resources, so edits here are lost.
     */
    public static final class drawable {
      public static final int background_btn_cancel = 2131165539;
      public static final int background_btn_ok = 2131165540;
      public static final int background_dialog = 2131165541;
      public static final int dialog_text_black_selector = 2131165639;
      public static final int ic_checkupdate_top = 2131165833;
      public static final int image_update = 2131165877;
      public static final int ripple_bg = 2131165948;

      private drawable() {}
    }

    /**
     * Generated view ids used for findViewById; they must match the layouts.
     */
    public static final class id {
      public static final int alter_dialog_cancel = 2131230799;
      public static final int alter_dialog_confirm = 2131230800;
      public static final int iv_check_update_top = 2131231178;
      public static final int tv_update_desc = 2131231694;
      public static final int tv_version_compare = 2131231697;
      public static final int view = 2131231740;

      private id() {}
    }

    /**
     * Generated layout ids for the update dialog layouts.
     */
    public static final class layout {
      public static final int dialog_update_info = 2131427445;
      public static final int layout_update_dialog = 2131427499;

      private layout() {}
    }

    /**
     * Generated string ids; the text lives in the string resources, not here.
     */
    public static final class string {
      public static final int app_name = 2131558509;
      public static final int dialog_cancel = 2131558557;
      public static final int dialog_update_available = 2131558573;
      public static final int dialog_update_install = 2131558574;
      public static final int dialog_update_lastestversion = 2131558575;
      public static final int dialog_update_localversion = 2131558576;
      public static final int text_not_installed_market_app = 2131558771;

      private string() {}
    }

    /**
     * Generated style id for the dialog theme.
     */
    public static final class style {
      public static final int Theme_dialog = 2131624242;

      private style() {}
    }
}
