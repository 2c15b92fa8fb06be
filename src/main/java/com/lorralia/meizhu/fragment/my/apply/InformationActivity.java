/*
 * Shows a read-only detail page for an entry or leave application, with every value taken from
 * string extras of the launching Intent. The title switches between entry and leave on the `type`
 * extra. A rejection reason appears only for status "2". Each optional field's row container is
 * collapsed when its value is empty, so only populated rows are shown. The back icon finishes the
 * activity.
 */
package com.lorralia.meizhu.fragment.my.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;

public class InformationActivity extends BaseActivity {

    private TextView title, titleRight;
    private ImageView mBack;
    private TextView mName;
    private TextView mText;
    private TextView mSex;
    private TextView mIdCard;
    private TextView mProgectName;
    private TextView mWorkName;
    private TextView mRoleName;
    private TextView mLaborName;
    private TextView mRecord;
    private String name;
    private String sex;
    private String idNumber;
    private String projectName;
    private String roleName;
    private String workTypeName;
    private String campName;
    private String laborTeamName;
    private TextView mCampName;
    private String status;
    private String resson;
    private TextView mResson;
    private TextView mName1;
    private TextView mWuYeName;
    private TextView mShangJiaName;
    private String merchantName;
    private String propertyName;
    private String type;
    private ConstraintLayout mAddmission_labor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_information);

        // Any extra the caller did not put stays null, and the checks below treat null like an
        // empty string.
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            sex = intent.getStringExtra("sex");
            idNumber = intent.getStringExtra("idNumber");
            projectName = intent.getStringExtra("projectName");
            roleName = intent.getStringExtra("roleName");
            workTypeName = intent.getStringExtra("workTypeName");
            campName = intent.getStringExtra("campName");
            laborTeamName = intent.getStringExtra("laborTeamName");
            merchantName = intent.getStringExtra("merchantName");
            propertyName = intent.getStringExtra("propertyName");
            status = intent.getStringExtra("status");
            resson = intent.getStringExtra("resson");
            type = intent.getStringExtra("type");
        }

        initView();
    }

    private void initView() {
        title = findViewById(R.id.textView20);
        titleRight = findViewById(R.id.tv_right);
        // title and mText both point to textView20, so this resource string is replaced a few
        // lines later by the entry or leave heading.
        title.setText(getResources().getString(R.string.add_bank_card_13));
        titleRight.setVisibility(View.GONE);
        mProgectName = findViewById(R.id.progect);
        mAddmission_labor = findViewById(R.id.my_addmission_labor);
        mWorkName = findViewById(R.id.work);
        mRoleName = findViewById(R.id.role);
        mLaborName = findViewById(R.id.labor);
        mName1 = findViewById(R.id.textView29);
        mCampName = findViewById(R.id.camp);
        mWuYeName = findViewById(R.id.wuye);
        mShangJiaName = findViewById(R.id.shangjia);
        mBack = findViewById(R.id.setting_back);
        mName = findViewById(R.id.name);
        mSex = findViewById(R.id.sex);
        mIdCard = findViewById(R.id.idNumber);
        mResson = findViewById(R.id.resson);
        mText = findViewById(R.id.textView20);

        // Only "0" selects the entry heading. Any other value, including a missing extra, shows
        // the leave heading.
        if ("0".equals(type)) {
            mText.setText("进场详情");
        } else {
            mText.setText("离场详情");
        }
        // The reason line appears only when status is "2" and a reason was passed. INVISIBLE is
        // used rather than GONE, so the line keeps its space in the layout even when hidden.
        if ("2".equals(status)) {
            mResson.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(resson)) {
                mResson.setText("未通过原因：" + resson);
            } else {
                mResson.setVisibility(View.INVISIBLE);
            }
        } else {
            mResson.setVisibility(View.INVISIBLE);
        }
        // Name, sex and role are set without checks, and a null extra simply leaves the TextView
        // empty.
        mName.setText(name);
        mSex.setText(sex);
        mRoleName.setText(roleName);
        // Each optional field follows the same rule: show its row container and fill the text when
        // non-empty, otherwise set the container to GONE so it takes no space.
        if (!TextUtils.isEmpty(workTypeName)) {
            findViewById(R.id.my_addmission_work).setVisibility(View.VISIBLE);
            mWorkName.setText(workTypeName);
        } else {
            findViewById(R.id.my_addmission_work).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(projectName)) {
            findViewById(R.id.my_addmission_progect).setVisibility(View.VISIBLE);
            mProgectName.setText(projectName);
        } else {
            findViewById(R.id.my_addmission_progect).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(campName)) {
            findViewById(R.id.my_addmission_camp).setVisibility(View.VISIBLE);
            mCampName.setText(campName);
        } else {
            findViewById(R.id.my_addmission_camp).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(laborTeamName)) {
            findViewById(R.id.my_addmission_labor).setVisibility(View.VISIBLE);
            mLaborName.setText(laborTeamName);
        } else {
            // mAddmission_labor refers to the same my_addmission_labor container looked up on the
            // visible branch, so both branches act on one view.
            mAddmission_labor.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(merchantName)) {
            findViewById(R.id.my_addmission_shangjia).setVisibility(View.VISIBLE);
            mShangJiaName.setText(merchantName);
        } else {
            findViewById(R.id.my_addmission_shangjia).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(propertyName)) {
            findViewById(R.id.my_addmission_wuye).setVisibility(View.VISIBLE);
            mWuYeName.setText(propertyName);
        } else {
            findViewById(R.id.my_addmission_wuye).setVisibility(View.GONE);
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
