/*
 * Supplies banner pages to a ViewPager as an effectively endless strip: getCount reports
 * Integer.MAX_VALUE and instantiateItem folds each pager position onto at most the first nine
 * banners with a modulo. Each page is inflated from banner_page_item and filled with its banner's
 * image resource and title, and its image forwards taps to the click listener as the folded index.
 * setCurrentPosition changes only pages instantiated after it is called, and setClickListener must
 * be called before any tap because onClick calls the listener without a check.
 */
package com.gm.wifi.yoga.view.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.gm.wifi.yoga.R;
import com.gm.wifi.yoga.bean.BannerBean;

import java.util.List;

import uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.uce74uc720uc774ud30cuce74;
import uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.ud30cud30cuc774uc720uc774uc774.uc774uc774ud30cud30c.ud30cuce74uce74uce74ud30cuc720ud30cud30cuce74.uc720uc774uce74uc774ud30cuc720;
import uce74uc720uce74uc720ud30c.uc774uce74ud30cud30cud30cud30cuc774ud30cuc774uc720.uc720ud30cud30cuce74uce74ud30cud30c.ud30cud30cuc774uc720uc774uc774.uc774uce74uc774uc774ud30cuc720uc720.uc774uce74uce74ud30cuc720ud30cud30cud30c_2;

public class BannerPagerAdapter extends PagerAdapter {
    public List<BannerBean> banners;
    public Context context;
    public OnItemClickListener clickListener;
    /**
     * Number of distinct banners shown, capped at nine; it is also the modulo divisor, so the list
     * must not be empty.
     */
    public int itemCount;
    public int resourceId = R.mipmap.banner_default;
    /**
     * Minus one makes loadImage use the shorter chain; any other value adds the extra call built
     * from it.
     */
    public int currentPosition = -1;
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
    public BannerPagerAdapter(List<BannerBean> banners , Context context){
        this.context = context;
        if (this.banners == null){
            this.banners = banners;
        }
        // With 12 banners itemCount becomes 9, so banners 9 to 11 are never shown.
        if (banners.size() > 9){
            itemCount = 9;
        }else{
            itemCount = banners.size();
        }
    }
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_page_item, container, false);
        final ImageView iv = view.findViewById(R.id.banner_iv);
        TextView title = view.findViewById(R.id.banner_title);
        // With nine banners, pager position 2000 gives index 2, and positions 1999 and 2001 give 1
        // and 3, so swiping either way cycles through the banners.
        final int index = position % itemCount;
        loadImage(banners.get(index).getImageBottomRes(), iv);
        title.setText(banners.get(index).getImageBottomTitle());
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(index);
            }
        });
        // ViewPager uses the returned view as the page key; isViewFromObject matches it by
        // identity and destroyItem removes it.
        container.addView(view);

        return view;
    }

    /**
     * Both branches pass resourceId to the same two chained calls and differ only in the extra
     * call taking a new object built from currentPosition.
     */
    public void loadImage(int resource, ImageView imageView){
        if(currentPosition == -1){
            uce74uc720uc774ud30cuce74.카파파파(context).카유유유카파파유유(resource).이유이이파이().카이카이카파카카카().파파카파이유(resourceId).이카파파카카유파(resourceId).이카카파유파파파(uc774uce74uce74ud30cuc720ud30cud30cud30c_2.카유이파카).카파파이카이유유이파(imageView);
        }else{
            uce74uc720uc774ud30cuce74.카파파파(context).카유유유카파파유유(resource).이유이이파이().카이카이카파카카카().파파카파이유(resourceId).이카파파카카유파(resourceId)
                    .이유유이이이(new uc720uc774uce74uc774ud30cuc720(currentPosition)).이카카파유파파파(uc774uce74uce74ud30cuc720ud30cud30cud30c_2.카유이파카).카파파이카이유유이파(imageView);
        }
    }
    public void setClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
