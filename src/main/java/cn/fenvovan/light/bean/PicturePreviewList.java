/*
 * Holds a list of images, the index to open at and a flag for closing on one click; the images
 * list is raw, so its element type is not fixed.
 */
package cn.fenvovan.light.bean;

import java.util.List;

/**
 * 图片浏览
 *
 */

public class PicturePreviewList {
    private int currIndex;
    private List images;
    private boolean isOneClickClose;

    /**
     * An index at or past the list size resets to 0, e.g. index 5 with 3 images gives 0; a
     * negative index, or any index with a null list, is kept as given.
     */
    public PicturePreviewList(int index, List images) {
        this.currIndex = index;
        this.images = images;
        if (images != null) {
            if (index >= images.size()) {
                currIndex = 0;
            }
        }
    }


    /**
     * Same index check as the two-argument constructor, which leaves the close flag false.
     */
    public PicturePreviewList(int index, List images, boolean oneClickClose) {
        this.currIndex = index;
        this.images = images;
        this.isOneClickClose = oneClickClose;
        if (images != null) {
            if (index >= images.size()) {
                currIndex = 0;
            }
        }
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public List getImages() {
        return images;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public boolean hasImages() {
        return images != null && images.size() > 0;
    }

    public boolean isOneClickClose() {
        return isOneClickClose;
    }

    /**
     * Unlike the constructors, this setter does no bounds check.
     */
    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public void setOneClickClose(boolean oneClickClose) {
        isOneClickClose = oneClickClose;
    }
}
