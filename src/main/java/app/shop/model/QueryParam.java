/*
 * Holds one URL query name and value and renders them as "name=value" with only the value
 * URL-encoded.
 */
package app.shop.model;

import java.net.URLEncoder;
import java.util.Comparator;

public class QueryParam implements Comparator<QueryParam> {
    public String name;
    public String value;

    public QueryParam(String key, String value) {
        this.name = key;
        this.value = value;
    }

    @Override
    public int compare(QueryParam p1, QueryParam p2) {
        return p1.name.compareTo(p2.name);
    }

    @Override
    public String toString() {
        // The one-argument encode uses the platform default charset and turns a space into "+".
        return name + '=' + URLEncoder.encode(value);
    }

    public QueryParam(String key, int value) {
        this.name = key;
        this.value = String.valueOf(value);
    }
}
