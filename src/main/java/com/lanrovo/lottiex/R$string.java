package com.lanrovo.lottiex;

/**
 * Generated resource ID holder; the class only exposes constants and is never instantiated.
 */
public final class R$string {

    public static final int app_name = 2131558509;

    private R$string() {

    }
}
