/*
 * Builds the confirm question around the phone number already bound to the ID card and shows it in
 * the update-phone layout.
 */
package com.lorralia.meizhu.activity.realname;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.ConfirmDialog;

/**
 * The ID card already belongs to the account with the given phone. Closing with mEncher set asks
 * for face capture to move that account to this phone.
 */
public class UpdatePhoneDialog extends ConfirmDialog {

    public UpdatePhoneDialog(String phone) {
        // The number is placed between the two fixed parts of the sentence exactly as given; a
        // null phone would appear as the text null.
        super(R.layout.dialog_update_phone, "该身份证已绑定手机号" + phone + "，是否通过人脸识别更换为当前手机号？");
    }
}
