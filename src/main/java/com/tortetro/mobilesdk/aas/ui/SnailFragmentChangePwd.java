/*
 * Lets a logged-in user pick one of two password-change pages, each on its own tab, shown in a
 * swipeable pager under a styled tab strip. When nobody is logged in, the screen leaves through
 * the activity's back handling. Otherwise it builds its views once the activity exists. initViews
 * creates the two child fragments and the adapter first, then binds the tab strip to that pager
 * and styles it. The adapter reads its titles from tabTitles by page position, so that array and
 * the fragment list must keep the same order and length.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortetro.mobilesdk.views.PagerSlidingTabStrip;
import com.tortetro.sdkcore.util.LogUtil;

import java.util.ArrayList;

public class SnailFragmentChangePwd extends SnailFragment {
    MyPagerAdapter mAdapter;
    private ViewPager frameLayout;
    private View backButton;
    private DisplayMetrics dm;
    private AccountFragment accountFragment;
    private PhoneFragment phoneFragment;
    /**
     * Replaced by a fresh list in initFragment, so anything added here before then is dropped.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private PagerSlidingTabStrip tabs;
    /**
     * Index 0 titles the old-password page and index 1 the phone page, matching the order in which
     * initFragment adds the fragments.
     */
    private String[] tabTitles = new String[]{"通过旧密码修改","通过手机号修改"};
    /**
     * Attached to the pager in initFragment. On selection it sets the pager to the position it was
     * just given; the scroll callbacks do nothing.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            frameLayout.setCurrentItem(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.d("TAG","SnailFragmentChangePwd onCreateView");
        View root = inflater.inflate(getResLayoutID("snail_changepwd_layout"), container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        LogUtil.d("TAG","SnailFragmentChangePwd onActivityCreated");
        // With nobody logged in, the layout is inflated but never wired; returning here keeps
        // initViews from running.
        if (!isLogined()) {
            mActivity.onBackPressed();
            return;
        }
        initViews();
    }

    private void initViews() {
        dm = getResources().getDisplayMetrics();
        frameLayout = (ViewPager) getResView("changepwd_content");
        // Must run before the tab strip setup below, because setViewPager is handed this pager and
        // the pager only has an adapter once initFragment has run.
        initFragment();

        tabs = (PagerSlidingTabStrip) getResView("part_2");
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                frameLayout.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        tabs.setViewPager(frameLayout);
        // Opens on the old-password page.
        frameLayout.setCurrentItem(0);

        backButton = getResView("back_btn");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // Reads dm, which is set at the top of this method, so this call must stay after that
        // line.
        setTabsValue();
    }

    private void initFragment() {
        // With two titles the limit is 2, more than the one neighbour either page has, so both
        // child fragments stay created while the user switches tabs and any typed input is kept.
        frameLayout.setOffscreenPageLimit(tabTitles.length);
        fragments = new ArrayList<Fragment>();
        accountFragment = new AccountFragment();
        phoneFragment = new PhoneFragment();
        fragments.add(accountFragment);
        fragments.add(phoneFragment);

        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        frameLayout.setAdapter(mAdapter);
        frameLayout.setOnPageChangeListener(pageListener);

    }

    /**
     * Every size below goes through applyDimension, which scales by screen density, and the int
     * cast drops the fraction. For example, 1 dp at density 1.5 is 1.5 px and is stored as 1.
     */
    private void setTabsValue() {

        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);

        //设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);

        //设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        //设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));

        // 设置Tab底部线的下边距
        tabs.setUnderlinePaddingBottom((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

        // Sizes in sp also follow the user's font scale, so 14 sp at a scaled density of 2.0
        // becomes 28 px.
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setTabTextSizeNormal((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
        // 设置未选择tab的文字的颜色
        tabs.setTextColor(Color.parseColor("#979797"));
        // 设置tab的背景颜色
        tabs.setBackgroundColor(Color.parseColor("#ffffff"));
        // 设置选中时tab下划线的颜色
        tabs.setIndicatorColor(Color.parseColor("#FC5353"));
        // 设置选中时tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#FC5353"));

        //取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }


    //内部适配器类，也可单独写一个类
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        /**
         * Leaves fragments null, so getCount and getItem only work when the two-argument
         * constructor is used.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws if the adapter ever holds more pages than tabTitles has entries.
            return tabTitles[position];
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
