/*
 * Custom rationale dialog for the PermissionX library that fills its own layout with the given
 * title and message. It hands the library its two buttons and the list of permissions to request.
 * The views are looked up in onCreate, so getPositiveButton and getNegativeButton return the
 * buttons only after the dialog has been created.
 */
package com.lorralia.meizhu.activity.room;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.dialog.RationaleDialog;
import com.lorralia.meizhu.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PermissionDialog extends RationaleDialog {

    private TextView messageText;
    private TextView mTitle;
    private Button mNegatice;
    private Button mPositive;

    private final String message;
    private final String title;
    /**
     * Returned unchanged by getPermissionsToRequest as the permissions this rationale asks for.
     */
    private final List<String> list;

    public PermissionDialog(@NonNull Context context,String message,String title,List<String> list) {
        super(context);
        this.message = message;
        this.title = title;
        this.list = list;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);
        messageText = findViewById(R.id.messageText);
        mTitle = findViewById(R.id.title);
        mNegatice = findViewById(R.id.negativeBtn);
        mPositive = findViewById(R.id.positiveBtn);

        messageText.setText(message);
        mTitle.setText(title);
    }

    @NotNull
    @Override
    public View getPositiveButton() {
        return (View) mPositive;
    }

    @NotNull
    @Override
    public View getNegativeButton() {
        return (View) mNegatice;
    }

    @NotNull
    @Override
    public List<String> getPermissionsToRequest() {
        return list;
    }
}
