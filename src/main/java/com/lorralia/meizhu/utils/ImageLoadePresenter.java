package com.lorralia.meizhu.utils;

import com.ypx.imagepicker.data.IPickerPresenter;

/**
 * The presenter handed to the image picker. The picker in this build has no screen of its own
 * and asks its presenter for nothing.
 */
public class ImageLoadePresenter implements IPickerPresenter {
}
