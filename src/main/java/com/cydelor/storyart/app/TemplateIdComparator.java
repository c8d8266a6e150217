package com.cydelor.storyart.app;

import java.util.Comparator;

/**
 * Sorts template names by their numeric id in descending order,
 * ignoring a leading "newtemp_" prefix.
 */
class TemplateIdComparator implements Comparator<String> {

    final MyStoryFragment owner;

    TemplateIdComparator(MyStoryFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public int compare(String lhs, String rhs) {
        String templateLhs = lhs;
        if (lhs.startsWith("newtemp_")) {
            // 8 is the length of "newtemp_", so only the digits after it are left.
            templateLhs = lhs.substring(8);
        }

        String templateRhs = rhs;
        if (rhs.startsWith("newtemp_")) {
            templateRhs = rhs.substring(8);
        }

        // The arguments are swapped on purpose, giving descending order. For example, "newtemp_12"
        // and "5" compare as 12 against 5, and 12 comes first.
        return Long.compare(Long.parseLong(templateRhs), Long.parseLong(templateLhs));
    }
}
