/*
 * Passes category display names through unchanged through one shared instance; null becomes an
 * empty string, so callers never get null back.
 */
package com.lanrovo.render.engine.resource;

/**
 * Turns a category's display name into the prefix of its filters' names. Category configs
 * already carry per-language names (name_lang[_CC]), so the name is used as given.
 */
public class NameTranslator {
    private static final NameTranslator INSTANCE = new NameTranslator();

    public static NameTranslator getInstance() {
        return INSTANCE;
    }

    /**
     * The name itself, or "" for none.
     */
    public String translate(String key) {
        return key == null ? "" : key;
    }
}
