/*
 * Shows three help pictures in a swipeable ViewPager with a row of small indicator ImageViews, and
 * closes when the back image is tapped. onCreate builds one indicator and one page view per
 * picture up front. It then hands the page list to MyPagerAdapter, which only adds and removes
 * those same views as the pager asks.
 */
package com.cymelio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymelio.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AutoLayoutActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mHelpViewPager;
    private List<View> mImageList;
    private SharedPreferences info;

    private ImageView[] tips;
    /**
     * Page order follows this array; tips, length and the page list are all sized from it.
     */
    private int[] mImgRes = {
            R.drawable.help_1,
            R.drawable.help_2,
            R.drawable.help_3
    };

    private int length;
    ImageView mPointImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Keeps the screen on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mImageList = new ArrayList<View>();
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        mHelpViewPager = (ViewPager) findViewById(R.id.help_viewpager);
        //定义一个ImageView数组，每页对应一个ImageView
        tips = new ImageView[mImgRes.length];
        //设置ImageView的属性：宽、高、边距
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                23, 23);
        // All indicators share this one 23x23 params object and its margins.
        layoutParams.setMargins(20, 15, 0, 0);

        for (int i = 0; i < tips.length; i++) {
            //创建ImageView控件
            ImageView imageView = new ImageView(this);
            //为ImageView设置属性
            imageView.setLayoutParams(layoutParams);
            //将控件添加到数组中
            tips[i] = imageView;
            // Set inside the loop, so with an empty mImgRes it stays 0 and the page loop below
            // adds nothing.
            length = mImgRes.length;
            //将ImageView空间添加到ViewGroup容器中
            group.addView(imageView);
        }
        for (int i = 0; i < length; i++) {
            // 读取ImageView控件，设置对应页的帮助图片
            View empthyView = LayoutInflater.from(this).inflate(R.layout.activity_viewpager, null);
            ImageView mHelpImage;
            mHelpImage = (ImageView) empthyView.findViewById(R.id.help_viewpager_iv);
            mHelpImage.setImageResource(mImgRes[i]);
            mImageList.add(empthyView);
        }
        // 为ViewPager设置适配器
        mHelpViewPager.setAdapter(new MyPagerAdapter(mImageList));
        mHelpViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Public with a single View parameter, the shape an android:onClick handler needs; only a view
     * with id helpback_iv closes the screen.
     */
    public void helpBack(View v) {
        int vId = v.getId();
        if (vId == R.id.helpback_iv) {
            finish();
        }
    }

    public class MyPagerAdapter extends PagerAdapter {
        private List<View> mImgList;

        public MyPagerAdapter(List<View> imgList) {
            mImgList = imgList;
        }

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages are only detached, not discarded; the same view is added again when the pager
            // needs that position.
            container.removeView(mImgList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page comes from the prebuilt list and is never created here.
            container.addView(mImgList.get(position), 0);
            return mImgList.get(position);
        }
    }
}
