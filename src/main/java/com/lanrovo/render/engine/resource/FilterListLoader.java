/*
 * Builds a lazily cached list of filters from a config.json under a root directory. The JSON gives
 * name keys and a list of item subfolders, and each item becomes a Filter whose path is the root
 * plus the item. Each filter name gets a prefix: the locale-chosen name, passed through
 * NameTranslator. getFilters triggers the one-time load and returns the cached list afterwards.
 */
package com.lanrovo.render.engine.resource;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

import core.resource.loader.FileBitmapLoader;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListLoader extends FileBitmapLoader {
    /**
     * Null means not loaded yet. It stays null when config.json is missing or empty, so the next
     * getFilters call reads the file again.
     */
    protected ArrayList<Filter> filters = null;

    private String localizedName = null;
    private String name = null;
    public FilterListLoader(Context context, String root) {
        super(context, root);
    }

    /**
     * Picks the most specific name key that exists. For an en-US locale it tries name_en_US, then
     * name_en, then name, and returns null if none are present.
     */
    private String readLocalizedName(JSONObject json) throws JSONException {
        String lang = Locale.getDefault().getLanguage();
        String countryLang = "name_" + lang + "_" + Locale.getDefault().getCountry();
        if (json.has(countryLang)) {
            return json.getString(countryLang);
        }
        lang = "name_" + lang;
        if (json.has(lang)) {
            return json.getString(lang);
        }
        lang = "name";
        if (json.has(lang)) {
            return json.getString(lang);
        }
        return null;
    }

    /**
     * Synchronized so that callers on different threads build the list only once.
     */
    synchronized protected void loadConfig() {
        if (filters != null) {
            return;
        }

        String content = loadStringFile("config.json");
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The list is assigned before parsing. A JSON error therefore leaves it empty or partly
        // filled, and later calls return that list without re-reading the file.
        filters = new ArrayList<Filter>();

        try {
            JSONObject json = new JSONObject(content);
            localizedName = readLocalizedName(json);
            // getString throws if name is absent, which skips the whole list loop.
            String temp = json.getString("name");
            this.name = temp;
            JSONArray array = json.getJSONArray("list");
            int length = array.length();

            String prefix = localizeName(localizedName);
            for (int i = 0; i < length; i++) {
                String item = array.getString(i);
                Filter filter = new Filter(mContext, mRoot + "/" + item);
                // The display name is the translated prefix joined to the item folder name. The
                // raw config name is passed alongside.
                filter.setName(prefix + item, name);
                filters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String localizeName(String key) {
        return NameTranslator.getInstance().translate(key);
    }

    public ArrayList<Filter> getFilters() {
        loadConfig();
        return filters;
    }
}
