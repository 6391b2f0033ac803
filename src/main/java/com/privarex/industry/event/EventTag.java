/*
 * Mutable holder pairing display text with an integer id; both fields are package-visible as well
 * as exposed through getters and setters.
 */
package com.privarex.industry.event;

public class EventTag {
    String text;
    int id;

    public EventTag(String text, int id) {
        this.text = text;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
