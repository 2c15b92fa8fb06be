/*
 * Stand-in for Banner 1.4.x (com.youth.banner:banner, not served): an ImageLoaderInterface whose
 * pages are ImageViews cropped to fill the banner; subclasses load the image into them.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
