/*
 * One <region> rectangle given by x, y, width and height integers. All four are ints, so an absent
 * element reads as 0 and a region with no children becomes 0,0,0,0. There is no range check:
 * negative or oversized values are kept as parsed.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "region", strict = false)
public class Regions {
    @Element(name = "x", required = false)
    private int x;
    @Element(name = "y", required = false)
    private int y;
    @Element(name = "width", required = false)
    private int width;
    @Element(name = "height", required = false)
    private int height;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
