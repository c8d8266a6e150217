/*
 * Holds a JSON object of texts keyed by language code and picks one for a locale. A single
 * successful parse caches the English value and the Chinese value, which falls back to English.
 * Any other language is looked up in a fresh parse on each call.
 */
package com.cydelor.advanceditor.editbase.network;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedText {
    /**
     * Set only after a successful parse, so invalid JSON is parsed again on every lookup and both
     * cached values stay null.
     */
    private boolean parsed = false;
    private String json = "";
    private String defaultValue = null;
    private String chineseValue = null;

    public LocalizedText(String json) {
        this.json = json;
    }

    /**
     * 查找JSONObject中 key=name的值. 如果名称不存在, 使用 default = def
     */
    private String getStringOrDefault(JSONObject jObj, String name, String def) {
        try {
            return jObj.getString(name);
        } catch (JSONException e) {
            return def;
        }
    }


    /**
     * Json 解析到内存中, 仅供内部调用
     */
    private void parseJson() {
        if (parsed) {
            return;
        }

        try {
            JSONObject jObj = new JSONObject(json);
            defaultValue = getStringOrDefault(jObj, "en", null);
            // A missing cn key falls back to the English text, or to null if that key is missing
            // as well.
            chineseValue = getStringOrDefault(jObj, "cn", defaultValue);
            parsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得本地化的文本
     * 文本保存json格式, key是要支持的语言, 比如: {"en": "English", "cn": "中文"}
     * 如果系统默认语言对应的文本不存在,缺省使用英文
     *
     * @return 与当前语言ISO码匹配的文本
     */
    public String getLocalizedText() {
        return getTextForLocale(Locale.getDefault());
    }

    /**
     * 获得LocaleCode
     * 规则：语言ISO码_国家ISO码的大写, 比如: ZH_CN, EN_US等
     *
     * @param l
     * @return LocaleCode
     */
    public String getLocaleCode(Locale l) {
        // A locale without a country still gets the underscore, giving for example EN_.
        return l.getLanguage().toUpperCase(Locale.getDefault())
            + "_"
            + l.getCountry().toUpperCase(Locale.getDefault());
    }

    public String getTextForLocale(Locale l) {
        parseJson();

        // Only language zh with country CN takes the cached Chinese text; zh_TW, for example, goes
        // on to look up a zh key.
        if ("ZH_CN".equals(getLocaleCode(l))) {
            return chineseValue;
        }

        try {
            JSONObject jObj = new JSONObject(json);
            // Keys are bare language codes such as fr; no matching key, or invalid JSON, gives the
            // English default.
            if (jObj.has(l.getLanguage())) {
                return (String) jObj.get(l.getLanguage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 获得默认文本, 如果有英语返回英语, 否则返回null
     *
     * @return 默认文本
     */
    public String getDefaultText() {
        parseJson();

        return defaultValue;
    }

}
