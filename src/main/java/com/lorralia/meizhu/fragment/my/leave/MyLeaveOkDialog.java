/*
 * A full-width dialog sets its button label and title from the key string given to its
 * constructor, such as "players" or "bookRoom1". Pressing the cancle button sets the public isTrue
 * flag and then calls close(). The key is checked only once, in onCreateView.
 */
package com.lorralia.meizhu.fragment.my.leave;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseDialog;

public class MyLeaveOkDialog extends BaseDialog{

    private final String name;
    public TextView mText;
    public boolean isTrue;
    private TextView mTitle;

    public MyLeaveOkDialog(String players) {
        super(R.layout.my_leave_add_dialog);
        this.name = players;
    }
    @Override
    protected void adjustLayoutParams(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        mText = root.findViewById(R.id.text);
        mTitle = root.findViewById(R.id.textView33);
        // The literal comes first, so a null key matches no branch. An unmatched key changes
        // nothing, and so does "players" for the title, so the layout's own text stays in place.
        if ("players".equals(name)){
            mText.setText("返回队员");
        }else if ("bookRoom".equals(name)){
            mText.setText("返回");
            mTitle.setText(getResources().getString(R.string.book_room_text_15));
        }else if ("bookRoom1".equals(name)){
            mText.setText("返回");
            mTitle.setText(getResources().getString(R.string.book_room_text_16));
        }else if ("bookRoom2".equals(name)){
            mText.setText("返回");
            mTitle.setText(getResources().getString(R.string.book_room_text_17));
        }else if ("bookRoom3".equals(name)){
            mText.setText("返回");
            mTitle.setText(getResources().getString(R.string.book_room_text_18));
        }else if ("recharge".equals(name)){
            mText.setText("确定");
            mTitle.setText(getResources().getString(R.string.book_room_text_19));
        }
        root.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // isTrue is set before close() is called, so it already reads true while close
               // runs; nothing here sets it back to false.
               isTrue = true;
               close();
            }
        });
        return root;
    }
}
