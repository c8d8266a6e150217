/*
 * Adds no behaviour. Parsing and lookup by language come entirely from LocalizedText.
 */
package com.cydelor.advanceditor.editbase.util;

import com.cydelor.advanceditor.editbase.network.LocalizedText;

/**
 * A resource title stored as JSON keyed by language, e.g. {"en": "Spring", "cn": "春天"}.
 */
public class LocalizedTitle extends LocalizedText {

    public LocalizedTitle(String json) {
        super(json);
    }
}
