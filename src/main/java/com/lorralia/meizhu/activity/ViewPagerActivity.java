/*
 * Pages through three full-screen guide images and reveals the enter button only on the last one.
 * GuideAdapter makes an ImageView for a page when the pager asks for it and removes it when the
 * pager lets it go. The page-change listener toggles the button. A tap on the button stores the
 * entered flag through SPUtils, starts LoginActivity and finishes this screen.
 */
package com.lorralia.meizhu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorralia.meizhu.R;
import com.lorralia.meizhu.app.BaseActivity;
import com.lorralia.meizhu.utils.SPUtils;

/**
 * Intro pages shown until the user has gone through them once. The button on the last page
 * records that and opens the login screen.
 */
public class ViewPagerActivity extends BaseActivity {

    /**
     * Array order is page order; the last index, PAGES.length - 1 = 2, is the page that shows the
     * button.
     */
    private static final int[] PAGES = {R.drawable.core_guide_page1, R.drawable.core_guide_page2,
            R.drawable.core_guide_page3};

    private ViewPager mViewPager;
    private TextView mEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_view_pager);
        mViewPager = findViewById(R.id.view_pager);
        mEnter = findViewById(R.id.view_pager_enter);
        // Starts hidden because the pager opens on page 0, and onPageSelected is not called for
        // that first page.
        mEnter.setVisibility(View.GONE);
        mEnter.setOnClickListener(this);

        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The button shows on the last page only.
                mEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_pager_enter) {
            SPUtils.setEnterApp(true, context);
            startActivity(new Intent(context, LoginActivity.class));
            // Finishing removes the guide, so back from the login screen does not return to it.
            finish();
        }
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so comparing identities is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches each image to the page size and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(PAGES[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
