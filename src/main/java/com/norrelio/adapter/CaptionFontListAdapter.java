/*
 * Lists caption fonts in a RecyclerView, drawing each item's name in its own typeface and style
 * and marking the selected one. The constructor builds parallel lists, all keyed by the same
 * position, from CommonUtils for the languages enabled in SharedPreferenceManager. A tap, or a
 * call to setSelectedPosition, stores the position, reports that font's typeface, size, spacing
 * and style flags to OnFontSelectedListener, and redraws every item so the indicator moves.
 * selectedPosition starts at 0, the first font.
 */
package com.norrelio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrelio.R;
import com.norrelio.listener.FacebookReboundListener;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.util.CommonUtils;

import java.util.List;
import java.util.Map;

public class CaptionFontListAdapter extends RecyclerView.Adapter<CaptionFontListAdapter.CaptionFontViewHolder> {
    private Context context;
    /**
     * Index into every parallel list; the getters below read each list at this index.
     */
    private int selectedPosition = 0;
    private OnFontSelectedListener listener;
    private List<Integer> displaySizeList;
    private List<String> finalFontList;
    private List<Integer> fontSizeList;
    private List<String> displayText;
    private List<Boolean> isGlowSupported;
    private List<Boolean> isBackgroundColorSupported;
    private List<Boolean> isNeon;
    private List<Boolean> isStrong;
    private List<Float> fontLineSpacing;
    private List<Boolean> isBold;
    private List<Boolean> isItalic;
    /**
     * Fetched once when the adapter is created; its enabled languages decide which fonts appear.
     */
    private SharedPreferenceManager manager = SharedPreferenceManager.getInstance();
    private int white;
    private int black;

    public CaptionFontListAdapter(Context context, List<String> list, OnFontSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // Every list below comes from the same language map, and each bind reads all of them at
        // one position, so they must match finalFontList in length, since that list alone sets the
        // item count.
        Map<String, Boolean> supportedLanguages = manager.getEnabledLanguages(context);
        this.finalFontList = CommonUtils.getAllFontList(supportedLanguages);
        this.displaySizeList = CommonUtils.getAllDisplaySizeList(supportedLanguages);
        this.displayText = CommonUtils.getAllFontDisplayNames(supportedLanguages);
        this.fontSizeList = CommonUtils.getAllFontSizeList(supportedLanguages);
        this.fontLineSpacing = CommonUtils.getAllFontLineSpacingList(supportedLanguages);
        this.isGlowSupported = CommonUtils.getAllGlowSupportedList(supportedLanguages);
        this.isBackgroundColorSupported = CommonUtils.getAllBackgroundColorList(supportedLanguages);
        this.isNeon = CommonUtils.getAllNeonList(supportedLanguages);
        this.isStrong = CommonUtils.getAllStrongList(supportedLanguages);
        this.isBold = CommonUtils.getAllBoldList(supportedLanguages);
        this.isItalic = CommonUtils.getAllItalicList(supportedLanguages);
        this.white = ContextCompat.getColor(context, R.color.white);
        this.black = ContextCompat.getColor(context, R.color.black);
    }

    @NonNull
    @Override
    public CaptionFontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.caption_font_list_item, parent, false);
        return new CaptionFontViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null font list gives an empty RecyclerView.
        if (finalFontList != null)
            return finalFontList.size();
        else
            return 0;
    }

    /**
     * Lets callers select a font from code; the listener gets the same values a tap would send,
     * with isShadowedInputFont always false. The position must lie within the lists, or get throws
     * IndexOutOfBoundsException.
     */
    public int setSelectedPosition(final int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Set listener for selected font
        Typeface typeface = getTypeFaceForLocale(selectedPosition);
        float fontLineSpacingMulitiplier = fontLineSpacing.get(selectedPosition);
        int fontSize = fontSizeList.get(selectedPosition);
        boolean isGlowSupportedItem = isGlowSupported.get(selectedPosition);
        boolean isBackgroundColorSupportedItem = isBackgroundColorSupported.get(selectedPosition);
        boolean isNeonItem = isNeon.get(selectedPosition);
        boolean isStrongItem = isStrong.get(selectedPosition);
        boolean isBoldItem = isBold.get(selectedPosition);
        boolean isItalicItem = isItalic.get(selectedPosition);
        if (listener != null) {
            listener.onFontSelected(typeface, fontLineSpacingMulitiplier, fontSize,
                    isGlowSupportedItem, isBackgroundColorSupportedItem, false,
                    isNeonItem, isStrongItem, isBoldItem, isItalicItem, selectedPosition);
        }
        // Full redraw so the old item's indicator hides and the new one shows.
        notifyDataSetChanged();
        return this.selectedPosition;
    }

    public float getSelectedFontSize() {
        // Widens the stored int size to float.
        return fontSizeList.get(selectedPosition);
    }

    public float getSelectedFontLineSpacing() {
        return fontLineSpacing.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Typeface getDefaultFont() {
        // Position 0, so the font list must not be empty.
        return getTypeFaceForLocale(0);
    }

    private Typeface getTypeFaceForLocale(int selectedPosition) {
        String fontPath = finalFontList.get(selectedPosition);
        // "DEFAULT", compared case-insensitively, maps to the OpenSans ExtraBold asset; any other
        // entry is a file name under the fonts asset folder. Each call loads the typeface from
        // assets again.
        if (!fontPath.equalsIgnoreCase("DEFAULT")) {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontPath);
        } else {
            return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_ExtraBold.ttf");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull CaptionFontViewHolder holder, final int position) {
        int fontSize          = fontSizeList.get(position);
        boolean isGlow        = isGlowSupported.get(position);
        boolean isBackgroundColor  = isBackgroundColorSupported.get(position);
        boolean isNeonItem    = isNeon.get(position);
        boolean isStrongItem  = isStrong.get(position);
        boolean isBoldItem    = isBold.get(position);
        boolean isItalicItem  = isItalic.get(position);
        int displayTextSize = displaySizeList.get(position);
        float fontLineSpacingMulitplier = fontLineSpacing.get(position);
        String fontDisplayText = displayText.get(position);
        Typeface typeface = getTypeFaceForLocale(position);
        // Apply properties on the font item
        holder.fontDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, displayTextSize);
        // Plain text is set first, so a recycled holder loses any background span left from a
        // strong item it showed before.
        holder.fontDisplay.setText(fontDisplayText);
        // Strong takes priority over neon, so an item flagged as both gets the strong style. Every
        // branch resets the shadow so recycled views do not keep an earlier one.
        if (isStrongItem) {
            holder.fontDisplay.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            setBackgroundColor(holder.fontDisplay, fontDisplayText);
        } else if (isNeonItem){
            // Neon style is a white glow: shadow radius 18, offset by 1 pixel on each axis.
            holder.fontDisplay.setShadowLayer(18.0f, 1.0f, 1.0f, white);
            holder.fontDisplay.setTextColor(white);
        }else{
            holder.fontDisplay.setShadowLayer(0.0f, 0.0f, 0.0f, white);
            holder.fontDisplay.setTextColor(white);
        }
        /* adding bold italic if any font is there */
        if (isBoldItem) {
            // Bold wins when both flags are set; italic is applied only to items that are not
            // bold.
            holder.fontDisplay.setTypeface(typeface, Typeface.BOLD);
        } else if (isItalicItem) {
            holder.fontDisplay.setTypeface(typeface, Typeface.ITALIC);
        } else {
            holder.fontDisplay.setTypeface(typeface);
        }
        // Here add click listener for selecting font and move animation
        holder.fontCard.setOnClickListener(v -> {
            // Press feedback: the spring is driven to 0.5, then back to 0 after 200 ms, when the
            // selection is applied.
            FacebookReboundListener.INSTANCE.setViewListenerOnView(holder.fontCard);
            FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0.5);
            holder.fontCard.postDelayed(() -> {
                FacebookReboundListener.INSTANCE.getScaleSpring().setEndValue(0);
                // position was captured when this holder was bound, so the tap selects the item as
                // it stood at that bind.
                selectedPosition = position;
                if (listener != null) {
                    listener.onFontSelected(typeface, fontLineSpacingMulitplier, fontSize,
                            isGlow, isBackgroundColor, false,
                            isNeonItem, isStrongItem, isBoldItem, isItalicItem, position);
                }
                notifyDataSetChanged();
            }, 200);
        });
        // INVISIBLE keeps the indicator's space, so selected and unselected items have the same
        // layout.
        if (position == selectedPosition) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the full style of the chosen font; selectedPosition is the index into the adapter's
     * lists.
     */
    public interface OnFontSelectedListener {
        void onFontSelected(Typeface typeface, float fontLineSpacingMulitplier, int fontSize, boolean isGlowSupported,
                            boolean isBackgroundColorSupported, final boolean isShadowedInputFont, boolean isNeonItem,
                            boolean isStrongItem, boolean isBoldItem,
                            boolean isItalicItem, int selectedPosition);
    }

    private void setBackgroundColor(final TextView fontDisplay, final String fontDisplayText) {
        final int outlineColor = ContextCompat.getColor(context, R.color.white);

        // Deferred with post, so the span and the black text color are applied after
        // onBindViewHolder returns, from the view's message queue.
        fontDisplay.post(() -> {
            fontDisplay.setShadowLayer(0.0f, 0.0f, 0.0f, outlineColor);
            SpannableString spannableString = new SpannableString(fontDisplayText);
            // The white background span covers the whole text, and the black color set next keeps
            // the text readable on it.
            spannableString.setSpan(new BackgroundColorSpan(outlineColor), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            fontDisplay.setText(spannableString);
            fontDisplay.setTextColor(black);
        });
    }

    /**
     * Caches the three views of an item so binding does not repeat findViewById.
     */
    public class CaptionFontViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView fontDisplay;
        private CardView fontCard;
        private ImageView selectionIndicator;

        public CaptionFontViewHolder(@NonNull View itemView) {
            super(itemView);
            fontDisplay = itemView.findViewById(R.id.font_display);
            fontCard = itemView.findViewById(R.id.font_card);
            selectionIndicator = itemView.findViewById(R.id.selection_indicator);
        }
    }
}
