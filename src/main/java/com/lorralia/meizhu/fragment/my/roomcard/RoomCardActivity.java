/*
 * Shows room cards in a vertical RecyclerView. The header's right item opens
 * RoomCardRecoedActivity, and the back button finishes the screen. initView fills the list locally
 * with ten rows before it creates the adapter. The adapter keeps this same list, so any later
 * change to mRoomCardList needs an adapter notify call before it appears.
 */
package com.lorralia.meizhu.fragment.my.roomcard;

import android.content.Intent;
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

public class RoomCardActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mRecoed;
    private RecyclerView mRecycle;
    /**
     * Created at declaration, so initView can add rows before it hands the list to the adapter.
     */
    private List<String> mRoomCardList = new ArrayList<>();
    private RoomCardAdapter roomCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//透明状态栏
        makeStatusBarTransparent();
        setContentView(R.layout.activity_room_card);
        initView();
    }

    private void initView() {


        mBack = (ImageView) findViewById(R.id.setting_back);
        mRecoed = (TextView) findViewById(R.id.tv_right);
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(linearLayoutManager);
        // Produces the fixed text followed by the numbers 0 through 9, one row each.
        for (int i = 0; i < 10; i++) {
            mRoomCardList.add("你好你好你好" + i);
        }
        // Because the rows are added before the adapter is attached, the first layout shows them
        // without a notify call.
        roomCardAdapter = new RoomCardAdapter(context, mRoomCardList);
        mRecycle.setAdapter(roomCardAdapter);

        mBack.setOnClickListener(this);
        mRecoed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            // Unlike the record screen, this screen keeps tv_right visible and uses it to open the
            // record list.
            startActivity(new Intent(context, RoomCardRecoedActivity.class));
        }
    }
}
