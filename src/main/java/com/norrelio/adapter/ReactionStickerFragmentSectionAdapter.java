/*
 * Shows one titled section of sticker images in a sectioned RecyclerView and reports taps to a
 * SendStickerUrl callback. Each bind sizes the cell from the screen width and column count, then
 * loads the sticker URL with Glide. When a load is ready, it writes the view's bitmap to a file
 * derived from the URL through BitmapSaver. Tapping a sticker in a ChatActivity also pushes it to
 * the top via CommonUtils and sends the cell size. In other contexts only the URL is sent.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.norrelio.R;
import com.norrelio.activity.ChatActivity;
import com.norrelio.util.BitmapModel;
import com.norrelio.util.BitmapSaver;
import com.norrelio.util.CommonUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.TypeCastException;

public class ReactionStickerFragmentSectionAdapter extends StatelessSection {
    private static final String TAG = ReactionStickerFragmentSectionAdapter.class.getSimpleName();
    private String title;
    /**
     * Holds the sticker URLs by section position; the constructor replaces it with the caller's
     * list, which may be null.
     */
    private List<String> myList = new ArrayList();
    private List<String> urls;
    private Context context;
    private SendStickerUrl sendStickerUrl;
    private int screenWidth;
    private int screenHeight;
    private int Image_width, Image_height;
    private int numOfColumn;
    private int ImageAspectHeight;
    private int count=0;
    private int maximum = 20;
    private int minimum = 0;
    private int randomNum;
    /**
     * Set once in the constructor: 30 for an "EMOJIS" section, 200 for any other.
     */
    private int resizedValue;
    private Bitmap sticker_bitmap;
    private File stickerDir;

    /**
     * A null list counts as an empty section, so the section renders only its header.
     */
    @Override
    public int getContentItemsTotal() {
        return myList==null ? 0: myList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        Log.d(TAG, "getItemViewHolder");
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        Log.d(TAG, "getHeaderViewHolder");
        return new HeaderViewHolder(view);
    }

    /**
     * The column count must not be zero, because getScreenWidthHeight divides the screen width by
     * it on every bind.
     */
    public  ReactionStickerFragmentSectionAdapter(Context context, String title, List<String> mList, int num_of_column, SendStickerUrl sendStickerUrl){
        super(SectionParameters.builder()
                .itemResourceId(R.layout.sticker_item)
                .headerResourceId(R.layout.stickerheaderlayout)
                .build());
        this.title=title;
        this.myList=mList;
        this.context=context;
        this.numOfColumn = num_of_column;
        this.sendStickerUrl=sendStickerUrl;
        urls = new ArrayList<>();
        // The title match ignores case, so "emojis" also gets the small value.
        if (this.title != null && this.title.equalsIgnoreCase("EMOJIS")) {
            this.resizedValue = 30;
        }else {
            this.resizedValue = 200;
        }
        // The folder is resolved from the Facebook SDK's application context rather than the
        // passed context, giving a private app directory named "data" with a ".sticker" child.
        ContextWrapper cw = new ContextWrapper(FacebookSdk.getApplicationContext());
        File directory = cw.getDir("data", Context.MODE_PRIVATE);
        this.stickerDir=new File(directory, ".sticker");
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        super.onBindHeaderViewHolder(holder);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The header label is hidden on every bind; the text is still set unless the title is null
        // or "none" in any case.
        headerViewHolder.tvItem.setVisibility(View.GONE);
        if (title !=null && !title.equalsIgnoreCase("none"))
            headerViewHolder.tvItem.setText(title);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int itemPosition
    ) {
        final String itemData = myList.get(itemPosition);
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        getScreenWidthHeight(itemHolder);
        // Clearing the bitmap first stops a recycled holder from showing the previous sticker
        // while the new one loads.
        itemHolder.image.setImageBitmap(null);
        // A null or empty URL skips loading but still gets a click listener; that listener then
        // does nothing.
        if (itemData != null && !itemData.isEmpty()) {
            final File file = CommonUtils.getFileFromUrl(context, itemData);
            // DiskCacheStrategy.DATA caches the downloaded source data rather than transformed
            // results.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context).
                    load(itemData).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    try {
                        // Reads the bitmap from the ImageView's current drawable, not from the
                        // drawable passed in. A non-bitmap drawable throws on the cast, and a
                        // missing drawable throws on the call, and both are caught below.
                        Bitmap bitmap = ((BitmapDrawable) itemHolder.image.getDrawable()).getBitmap();
                        if (bitmap != null) {
                            BitmapSaver.INSTANCE.saveBitmap(new BitmapModel(bitmap, file, false));
                        }
                    } catch (TypeCastException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false lets Glide still set the drawable on the ImageView.
                    return false;
                }
            }).into(itemHolder.image);
        }
        // The listener is replaced on every bind, so it always captures the current position and
        // URL.
        setOnClickImage(itemHolder.image, itemPosition, itemData);
    }

    public void setOnClickImage(final ImageView image, final int itemPosition, final String itemData) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null && !itemData.isEmpty()) {
                    if (context instanceof ChatActivity) {
                        // Reads the list entry at click time, while the sent value is the URL
                        // captured when the view was bound.
                        CommonUtils.addStickerOnTop(myList.get(itemPosition),context);
                        // These layout values were set in getScreenWidthHeight, so both equal the
                        // computed cell width.
                        int height = image.getLayoutParams().height;
                        int width = image.getLayoutParams().width;
                        Log.v("image_height_width","Sicker::("+height+" , "+width+")");
                        if (sendStickerUrl!=null) {
                            sendStickerUrl.sendChatSticker(itemData, width, height);
                        }
                    }else {
                        if (sendStickerUrl!=null) {
                            sendStickerUrl.sendSticker(itemData);
                        }
                    }
                    Log.d(TAG, "clickedOnImage");
                }
            }
        });
    }

    /**
     * Recomputes the screen size on every bind. With a 1080-pixel-wide screen and 4 columns, the
     * cell is 1080 / 4 = 270. Both width and height are set to 270, so each cell is square.
     */
    public void getScreenWidthHeight(ItemViewHolder itemHolder) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        Image_width = screenWidth / numOfColumn;
        Image_height = Image_width * screenWidth / screenHeight;
        itemHolder.image.getLayoutParams().width = Image_width;
        itemHolder.image.getLayoutParams().height = Image_width;
    }

    /**
     * The chat variant receives the cell size in pixels along with the URL.
     */
    public interface SendStickerUrl {
        void sendSticker(String sticker);
        void sendChatSticker(String sticker,int width,int height);
    }

    /**
     * The range span is maximum - minimum + 1 = 21, and the result is also kept in randomNum.
     */
    public int generateRandomNumber() {
        Random r = new Random();
        int random = (r.nextInt() % (maximum - minimum + 1)) + minimum;
        return randomNum = random;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;
        public ItemViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sticker_image);
            // Turns on the view's drawing cache and builds it once when the holder is created.
            image.setDrawingCacheEnabled(true);
            image.buildDrawingCache();
            image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvItem;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvItem = (TextView) itemView.findViewById(R.id.section_name);
        }
    }


}
