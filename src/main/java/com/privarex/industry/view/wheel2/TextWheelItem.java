/*
 * Holds one fixed row text; toString returns it, and that is what ListWheelAdapter shows.
 */
package com.privarex.industry.view.wheel2;

/**
 * One text row of a WheelItemView.
 */
public class TextWheelItem {
    private final String text;

    public TextWheelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
