/*
 * Record screen that shows a vertical list of ten locally built rows through
 * RoomCardRecoedAdapter. It reuses the shared header by setting the title text and hiding the
 * right item. That leaves the back button, which finishes the activity, as the only click handled.
 * The list is filled before the adapter is created, and the adapter keeps the same list object.
 */
package com.lorralia.meizhu.fragment.my.roomcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RoomCardRecoedActivity extends BaseActivity {
    private ImageView mBack;
    private RecyclerView mRecycle;
    /**
     * Created at declaration, so initView can add to it right away.
     */
    private List<String> mRoomCardList = new ArrayList<>();
    private RoomCardRecoedAdapter roomCardRecoedAdapter;
    private TextView title;
    private TextView titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//透明状态栏
        makeStatusBarTransparent();
        setContentView(R.layout.activity_room_card_recoed);
        initView();
    }

    private void initView() {
        // textView20 and tv_right are the shared header views. Hiding tv_right means onClick only
        // needs to handle setting_back.
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        title.setText("记录");
        titleRight.setVisibility(View.GONE);
        mBack = (ImageView) findViewById(R.id.setting_back);
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(linearLayoutManager);
        // Ten rows, the fixed text with 0 through 9 appended, all added before the adapter exists,
        // so no notify call is needed.
        for (int i = 0; i < 10; i++) {
            mRoomCardList.add("你好你好你好" + i);
        }
        roomCardRecoedAdapter = new RoomCardRecoedAdapter(context, mRoomCardList);
        mRecycle.setAdapter(roomCardRecoedAdapter);

        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is the only listener registered, so this is the only branch.
        if (v.getId() == R.id.setting_back) {
            finish();
        }
    }
}
