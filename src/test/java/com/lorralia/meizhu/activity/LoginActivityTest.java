/*
 * Builds LoginActivity under Robolectric and clicks through its tabs and mode link. After each
 * click it checks what the screen shows: link text, field hints, input length limits, the password
 * mask and which views are visible or enabled.
 */
package com.lorralia.meizhu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorralia.meizhu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Expects exactly one input filter and that it is a LengthFilter; a second filter fails the
     * assert, and another filter type throws ClassCastException.
     */
    private static int maxLength(EditText edit) {
        InputFilter[] filters = edit.getFilters();
        assertEquals(1, filters.length);
        return ((InputFilter.LengthFilter) filters[0]).getMax();
    }

    /** The login screen's three modes: code login, password login and the register tab. */
    @Test
    public void switchesBetweenCodeLoginPasswordLoginAndRegister() {
        // setup() takes the activity through create, start and resume, so the layout is ready to
        // be clicked.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView loginPaw = activity.findViewById(R.id.login_paw);
        EditText phone = activity.findViewById(R.id.edit_phone);
        EditText code = activity.findViewById(R.id.edit_code);
        View sendCode = activity.findViewById(R.id.send_code);
        View registerBlock = activity.findViewById(R.id.constraintLayout10);

        // Password login first: the link offers code login.
        assertEquals("验证码登录", loginPaw.getText().toString());
        assertEquals(View.INVISIBLE, sendCode.getVisibility());

        // The first click on the link switches to code login, which shows the send-code button.
        loginPaw.performClick();
        assertEquals("密码登录", loginPaw.getText().toString());
        assertEquals(View.VISIBLE, sendCode.getVisibility());
        assertEquals("请输入手机号", phone.getHint().toString());
        assertEquals("请输入验证码", code.getHint().toString());
        // Code mode limits the code field to 6 characters and the phone field to 11.
        assertEquals(6, maxLength(code));
        assertEquals(11, maxLength(phone));

        loginPaw.performClick();
        assertEquals("验证码登录", loginPaw.getText().toString());
        assertEquals("请输入手机号/身份证号", phone.getHint().toString());
        assertEquals("请输入密码", code.getHint().toString());
        // Password mode widens both fields, to 16 for the password and 18 for a phone or ID
        // number.
        assertEquals(16, maxLength(code));
        assertEquals(18, maxLength(phone));
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.INVISIBLE, sendCode.getVisibility());

        activity.findViewById(R.id.register).performClick();
        assertEquals(View.VISIBLE, registerBlock.getVisibility());
        assertEquals(View.INVISIBLE, loginPaw.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.find_paw).getVisibility());
        assertEquals(View.VISIBLE, sendCode.getVisibility());
        assertEquals("请输入验证码", code.getHint().toString());
        // The register tab disables itself while it is the one selected.
        assertFalse(activity.findViewById(R.id.register).isEnabled());

        // Back to the login tab: the register block hides again and the last login mode stays.
        activity.findViewById(R.id.login).performClick();
        assertEquals(View.INVISIBLE, registerBlock.getVisibility());
        assertEquals(View.VISIBLE, loginPaw.getVisibility());
        assertEquals("请输入密码", code.getHint().toString());
    }
}
