/*
 * Stand-in for com.ypx.imagepicker.bean.selectconfig.CropConfig from the unserved YImagePicker
 * library: how a taken photo is cropped. The stand-in crops to the ratio; the
 * other settings only style the library's crop screen, which is not here.
 */
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig {

    private int cropRatioX = 1;
    private int cropRatioY = 1;

    public void setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public void setCropRectMargin(int margin) {
    }

    /**
     * Ignored: crops stay in the app's cache folder, never the device album the library saves to.
     */
    public void saveInDCIM(boolean saveInDCIM) {
    }

    public void setCircle(boolean circle) {
    }

    public void setCropStyle(int style) {
    }

    public void setCropGapBackgroundColor(int color) {
    }
}
