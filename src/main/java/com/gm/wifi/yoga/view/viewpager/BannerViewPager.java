/*
 * Wraps a ViewPager in a RelativeLayout to show a looping banner carousel. initBanners validates
 * and keeps the list, inflates banner_view_pager, and attaches a BannerPagerAdapter whose taps are
 * relayed to the OnBannerClickListener. It starts at page 2000, leaving room to swipe both ways.
 * setMargins, show and setCurrentPosition use the pager, root view and adapter that initBanners
 * creates, so they must be called after it. As its own page-change listener, the view reduces each
 * selected page to a banner index and reports it to the selection listener. Setters return this
 * for chaining.
 */
package com.gm.wifi.yoga.view.viewpager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.gm.wifi.yoga.R;
import com.gm.wifi.yoga.bean.BannerBean;

import java.util.List;

public class BannerViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{

    public List<BannerBean> banners;
    public OnBannerSelectedListener selectedListener;
    public int currentIndex = 0;
    public int itemCount;
    public ImageView[] indicators;
    public Activity activity;
    public ViewPager viewPager;
    public View rootView;
    public int initialPosition = 2000;
    public OnBannerClickListener clickListener;
    public BannerPagerAdapter adapter;
    public boolean showIndicators = false;
    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor sets activity; initBanners and dpToPx depend on it.
        activity = (Activity) context;
    }


    public BannerViewPager(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    private void setImageBackground(int selectItem) {
        if(showIndicators) {
            for (int i = 0; i < indicators.length; i++) {
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        // Uses the same nine-item cap as the adapter, so the reported index matches the page's
        // banner; with 4 banners, page 2001 gives 1.
        currentIndex = i % (itemCount);
        Log.e("banner_wifi_bottom",i+"==="+currentIndex);
        if(selectedListener != null){
            selectedListener.onSelectedBanner(currentIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public BannerViewPager setSelectedListener(OnBannerSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
        return this;
    }

    /**
     * Rejects null with NullPointerException and an empty list with ArithmeticException; an empty
     * list would otherwise fail later as division by zero in the modulo steps.
     */
    public final void validateBanners(List<BannerBean> banners){
        if(banners == null){
            throw new NullPointerException("The array is null at initBanner function");
        }
        if (banners.size() == 0){
            throw new ArithmeticException("Your array size is 0");
        }
    }
    public BannerViewPager initBanners(List<BannerBean> banners, boolean isPageTransformer){
        validateBanners(banners);
        // Only the first list given is kept, so later calls rebuild the pager from that first list
        // and its itemCount.
        if (this.banners == null) {
            this.banners = banners;

            if (banners.size() > 9) {
                itemCount = 9;
            } else {
                itemCount = banners.size();
            }
        }
        Log.i("test", "----------------------size=" + this.banners.size());
        // Inflated without a parent, so nothing is visible until show adds rootView to this
        // layout.
        rootView = LayoutInflater.from(activity).inflate(R.layout.banner_view_pager, null);
        viewPager = rootView.findViewById(R.id.vp_smooth);
        // Set directly because the page-change listener is registered only after setCurrentItem,
        // so the starting page is never reported to onPageSelected.
        currentIndex = initialPosition % itemCount;

        adapter = new BannerPagerAdapter(this.banners, activity);
        adapter.setClickListener(new BannerPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        viewPager.setAdapter(adapter);
        if (isPageTransformer) viewPager.setPageTransformer(true, new ZoomPageTransformer());

        viewPager.setCurrentItem(initialPosition);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

        return this;
    }

    public BannerViewPager setOffscreenLimit(int number){
        return this;
    }

    public BannerViewPager setMargins(int pageMargin, int sideMargin) {
        // Both margins are given in dp; the side margins go on new MATCH_PARENT by WRAP_CONTENT
        // params, which replace any params the pager had.
        viewPager.setPageMargin(dpToPx(pageMargin));
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(sideMargin), 0, dpToPx(sideMargin), 0);
        viewPager.setLayoutParams(params);
        return this;
    }

    public BannerViewPager show() {
        this.addView(rootView);
        return this;
    }

    public int dpToPx(float size) {
        float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.625 is
        // 26.25, plus 0.5 gives 26.75, and the cast gives 26.
        return (int) (size * scale + 0.5f);
    }

    public interface OnBannerSelectedListener {
        /**
         * 当BannerView前的图片被选择的时候会调用
         *
         * @param selectedItem 被选择图片的index
         */
        void onSelectedBanner(int selectedItem);
    }

    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
    /**
     * Forwards the value to the adapter, whose loadImage reads it only when a page is
     * instantiated, so pages already created keep their earlier images.
     */
    public BannerViewPager setCurrentPosition(int currentPosition){
        adapter.setCurrentPosition(currentPosition);
        return this;
    }
}
