package com.lanrovo.lottiex;

/**
 * Resource ids of this package; each value is pinned in res/values/public.xml so that every
 * generated R agrees with it.
 */
public final class R {
    private R() {
    }

    /**
     * Generated resource ID holder; the class only exposes constants and is never instantiated.
     */
    public static final class string {

        public static final int app_name = 2131558509;

        private string() {

        }
    }
}
