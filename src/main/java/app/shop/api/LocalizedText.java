/*
 * Picks one string from a JSON object keyed by language, such as {"en":"Sale","fr":"Solde"}, for a
 * given locale or the default one. Parsing is deferred to the first lookup.
 */
package app.shop.api;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalizedText {
    private String json = "";
    private boolean loaded = false;
    private String englishText = null;
    private String chineseText = null;
    private String direction = null;

    public LocalizedText(String jsonString) {
        this.json = jsonString;
    }

    private String getStringOrDefault(JSONObject json, String key, String defValue) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
        }
        return defValue;
    }

    private void parseJson() {
        // A parse failure leaves loaded false, so the next lookup parses again.
        if (loaded) return;
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            this.englishText = getStringOrDefault(jsonObject, "en", null);
            // Without a "cn" key the Chinese text falls back to the English one.
            this.chineseText = getStringOrDefault(jsonObject, "cn", this.englishText);
            this.direction = getStringOrDefault(jsonObject, "dir", "");
            loaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCurrentText() {
        return getLocalizedText(Locale.getDefault());
    }

    public String getLocaleCode(Locale locale) {
        return locale.getLanguage().toUpperCase(Locale.getDefault())
                + "_" + locale.getCountry().toUpperCase(Locale.getDefault());
    }

    public String getLocalizedText(Locale locale) {
        parseJson();
        // Only language zh with country CN uses "cn". Others, including zh_TW, look up their bare
        // language code such as "fr", and otherwise get the English text, which is null when "en"
        // is absent.
        if ("ZH_CN".equals(getLocaleCode(locale))) {
            return this.chineseText;
        }
        try {
            JSONObject jsonObject = new JSONObject(this.json);
            if (jsonObject.has(locale.getLanguage())) {
                return (String) jsonObject.get(locale.getLanguage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.englishText;
    }
}
