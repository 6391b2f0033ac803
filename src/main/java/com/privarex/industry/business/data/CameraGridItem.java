/*
 * Grid cell for a camera shortcut: its icon is the ShortcutType's drawable, read in the
 * constructor, so content must be non-null, and both group id and id are -1.
 */
package com.privarex.industry.business.data;

import com.privarex.industry.ui.livemessage.ShortcutType;

public class CameraGridItem extends GridItem {
    private ShortcutType content;

    public CameraGridItem(String title, ShortcutType content) {
        super(title, content.getDrawableRes(), -1, -1);
        this.content = content;
    }

    public ShortcutType getContent() {
        return content;
    }

    public void setContent(ShortcutType content) {
        this.content = content;
    }
}
