/*
 * Pairs one deviation type with a gold item and a target item. The constructor and setters store
 * the references exactly as given, with no null checks and no copying, so anyone holding this
 * object shares the same ImageItem instances.
 */
package com.zenrivio.scor.imagedev.ui.vo;

import com.zenrivio.scor.imagedev.db.model.ImageItem;
import com.zenrivio.scor.imagedev.util.ImageDevDeviationType;

public class ImageDevDetailsVO {
    private ImageDevDeviationType type;

    private ImageItem goldItem;

    private ImageItem targetItem;

    public ImageDevDetailsVO(ImageDevDeviationType type, ImageItem goldItem, ImageItem targetItem) {
        this.type = type;
        this.goldItem = goldItem;
        this.targetItem = targetItem;
    }

    public ImageDevDeviationType getType() {
        return type;
    }

    public void setType(ImageDevDeviationType type) {
        this.type = type;
    }

    public ImageItem getGoldItem() {
        return goldItem;
    }

    public void setGoldItem(ImageItem goldInvItem) {
        this.goldItem = goldInvItem;
    }

    public ImageItem getTargetItem() {
        return targetItem;
    }

    public void setTargetItem(ImageItem targetImageItem) {
        this.targetItem = targetImageItem;
    }

}
