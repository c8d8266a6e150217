/*
 * Holds one category's template list as read from JSON: the outer bean wraps a DBean, which
 * carries the total count and the ListBean entries. All three classes are Serializable with a
 * fixed serialVersionUID, so the nested beans travel along with the outer one.
 */
package com.cydelor.storyart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one category's template list: {"d": {"totalCount": n, "list": [...]}}.
 * Serializable, as it travels in Intents.
 */
public class TemplateDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null when the JSON has no "d" object; getters below must allow for that.
     */
    private DBean d;

    public DBean getD() {
        return d;
    }

    /**
     * The template list, or null when there is no "d" part.
     */
    public List<DBean.ListBean> getResourceList() {
        // Even with d present the list itself can be null when the JSON has no "list" array, so
        // callers check both cases.
        return d != null ? d.getList() : null;
    }

    public static class DBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Taken from the JSON as sent; it need not equal the size of list.
         */
        private int totalCount;
        private List<ListBean> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One template: its package (a .7z named fileName) and its preview icon.
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * id and resourceId are separate JSON fields; only resourceId and iconUrl can be
             * changed after parsing.
             */
            private int id;
            private int resourceId;
            private String iconUrl;
            private String packageUrl;
            private String fileName;

            public int getId() {
                return id;
            }

            public int getResourceId() {
                return resourceId;
            }

            public void setResourceId(int resourceId) {
                this.resourceId = resourceId;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            public String getPackageUrl() {
                return packageUrl;
            }

            public String getFileName() {
                return fileName;
            }
        }
    }
}
