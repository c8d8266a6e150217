/*
 * Has only getters. Gson fills d and its list by field name, and either stays null when its key is
 * missing from the JSON.
 */
package com.cydelor.storyart.bean;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.List;

/**
 * Gson model of the home and store resource lists: {"d": {"list": [CateBean, ...]}}.
 */
public class TemplateBean {
    private DBean d;

    public DBean getD() {
        return d;
    }

    public static class DBean {
        private List<CateBean> list;

        public List<CateBean> getList() {
            return list;
        }
    }
}
