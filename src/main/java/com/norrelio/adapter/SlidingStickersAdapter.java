/*
 * Feeds a ViewPager with one page per sticker image URL, loading each page's image through Glide.
 * addData must run before the pager asks for pages, because instantiateItem reads both the URL
 * list and the ImageView array that it sizes. Each created page's ImageView is stored by position
 * so callers can reach it through getMyImage.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.norrelio.R;

import java.util.List;

/**
 * Sliding Adapter for Sticker Packs Url Images
 */
public class SlidingStickersAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the ImageView of the most recently created page.
     */
    ImageView myImage;
    private List<String> imagesUrl;
    private ImageView[] imageViewsArray;

    public SlidingStickersAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addData(List<String> imagesUrl) {
        this.imagesUrl = imagesUrl;
        // The array is sized to the URL list, so positions must stay below that size; calling
        // addData again drops every stored view.
        imageViewsArray = new ImageView[imagesUrl.size()];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the page view but leaves its ImageView in imageViewsArray.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (imagesUrl != null && !imagesUrl.isEmpty())
            return imagesUrl.size();
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.sliding_stickers_layout, container, false);
        myImage = view.findViewById(R.id.sliding_sticker_image);

        // A 0.2 thumbnail first shows a version at a fifth of the image's size while the full
        // image loads.
        Glide.with(context).load(imagesUrl.get(position)).thumbnail(0.2f).into(myImage);
        imageViewsArray[position] = myImage;

        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Works because instantiateItem returns the inflated view itself as the page key.
        return view.equals(object);
    }

    public ImageView getMyImage(int position) {
        // Returns null for a page that has not been created yet.
        return imageViewsArray[position];
    }

    public String getUrlAtPosition(int position){
        return imagesUrl.get(position);
    }
}
