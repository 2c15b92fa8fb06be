/*
 * Shows a dialog anchored to the bottom that offers the camera, the photo album or cancel. A click
 * stores the choice in the public field mChoose and closes the dialog, so the caller reads the
 * field after the dialog goes away.
 */
package com.lorralia.meizhu.fragment.my.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

/**
 * 选择拍照或者打开相册
 */
public class TakePhotoDialog extends BaseDialog {

    private ConstraintLayout mTakePhoto;
    private ConstraintLayout mPhotoAlbum;
    private ConstraintLayout mCancle;
    /**
     * Starts at "0", and cancel leaves it unchanged. After close, "0" means no choice was made,
     * "1" means the camera and "2" means the album.
     */
    public String mChoose = "0";

    public TakePhotoDialog() {
        super(R.layout.take_photo_dialog);
    }

    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.6f;
        // The window is full size but its content is placed at the bottom edge, with the area
        // behind it dimmed by 0.6.
        layoutParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTakePhoto = (ConstraintLayout) view.findViewById(R.id.take_photo);
        mPhotoAlbum = (ConstraintLayout) view.findViewById(R.id.photo_album);
        mCancle = (ConstraintLayout) view.findViewById(R.id.cancle);

        mTakePhoto.setOnClickListener(this);
        mPhotoAlbum.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.take_photo) {
            mChoose = "1";
            close();
        } else if (v.getId() == R.id.photo_album) {
            mChoose = "2";
            close();
        } else if (v.getId() == R.id.cancle) {
            // Cancel only closes the dialog, so mChoose keeps its earlier value, which is "0" on a
            // new instance.
            close();
        }
    }
}
