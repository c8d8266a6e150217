/*
 * Immutable event pairing a tapped position with the CategoryTemplate it belongs to. Both values
 * are final and set only by the constructor.
 */
package com.cydelor.storyart.bean;

/**
 * A tap on a template: its position in the category's list.
 */
public class TemplateClickData {
    private final int position;
    private final CategoryTemplate categoryTemplate;

    public TemplateClickData(int position, CategoryTemplate categoryTemplate) {
        this.position = position;
        this.categoryTemplate = categoryTemplate;
    }

    public int getPosition() {
        return position;
    }

    public CategoryTemplate getCategoryTemplate() {
        return categoryTemplate;
    }
}
