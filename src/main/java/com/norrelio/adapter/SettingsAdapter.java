/*
 * Renders the rows of a settings screen in a RecyclerView, binding each row from a SettingsModel
 * picked by its position in the list. onBindViewHolder treats a model with a title as a section
 * header. Every other row gets a layout chosen by hard-coded positions, where isTempPass moves the
 * temporary-password row and the blocked-users row. changeVisibility then shows or hides the row's
 * title, icon, subtitles, photo, arrow, divider and progress views. addItems, removeProfilePhoto,
 * isProfilePhotoApiCalled and isBlockApiCalled only change adapter state and never notify the
 * RecyclerView, so the caller must ask for a rebind before the change appears.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norrelio.R;
import com.norrelio.model.settings.SettingsModel;
import com.norrelio.util.ChatLoginUtil;
import com.norrelio.util.ChatPreferenceManager;
import com.norrelio.util.CommonUtils;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {
    private Context mContext;
    private List<SettingsModel> list;
    /**
     * Compared with 1 and 0 in onBindViewHolder: 1 puts the blocked-users row at position 9 and
     * gives position 6 an arrow, while 0 puts the blocked-users row at position 11.
     */
    private int isTempPass;
    private Typeface regular, semiBoldTypeface, bold;
    /**
     * Count shown by showBlockedContent; it stays 0 until isBlockApiCalled sets it, so the row
     * reads as having no blocked users until then.
     */
    private int mBlockUsersCount;
    /**
     * When true, the profile-photo row shows its progress animation; it is only read in the
     * profile-photo branch of changeVisibility.
     */
    private boolean mValue;


    /**
     * Replaces the list reference without copying or notifying, so rows keep their old content
     * until the caller triggers a rebind.
     */
    public void addItems(List<SettingsModel> list) {
        this.list = list;
    }

    /**
     * Clears the photo URL of the model at index 4, the row drawn as the profile-photo row, so its
     * next bind falls back to the placeholder image; it throws if the list has fewer than five
     * items.
     */
    public void removeProfilePhoto() {
        list.get(4).setProfilePhotoUrl(null);
    }

    /**
     * The three typefaces are loaded from assets once per adapter and applied to every ViewHolder
     * when it is created.
     */
    public SettingsAdapter(Context context, int isTempPass) {
        this.mContext = context;
        this.isTempPass = isTempPass;
        regular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans_Regular.ttf");
        semiBoldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans_SemiBold.ttf");
        bold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans_SemiBold.ttf");
    }

    @Override
    public SettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.settings_new_improved_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Builds the row in three stages: a layout chosen by position, then per-row text and colour
     * tweaks, then the icon, subtitle and last-seen switch, which every non-header row receives.
     * Views are recycled, so every visibility or colour that any branch changes must be set again
     * on each bind; otherwise a previous row's state would show through.
     */
    @Override
    public void onBindViewHolder(SettingsAdapter.ViewHolder holder, int position) {
        final SettingsModel model = list.get(position);
        Log.v("SettingsModel", position + " title:" + model.getSubTitle1());
        // A non-null title marks a section header, which hides everything but the title and skips
        // all the position rules below.
        if (model.getTitle() != null) {
            holder.title.setText(model.getTitle());
            changeVisibility(false, true, false, false, false, holder);
            holder.lastSeenSettingSwitch.setVisibility(View.GONE);
        } else {
            // Position 4 is the profile-photo row. changeVisibility gets no subtitle 2 plus an
            // arrow, which only its last branch accepts, so the photo is shown there.
            if (position == 4) {
                changeVisibility(false, false, false, true, true, holder);
                // Runs after changeVisibility because that method sets the divider to VISIBLE;
                // swapping the two lines would show the divider under the photo row.
                holder.dividerView.setVisibility(View.INVISIBLE);
                if (model.getProfilePhotoUrl() != null && !model.getProfilePhotoUrl().isEmpty()) {
                    // Fresco decodes the image at a 30 by 30 resize instead of its full size; a
                    // null or empty URL falls through to the placeholder drawable.
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(model.getProfilePhotoUrl())).setResizeOptions(new ResizeOptions(30, 30));
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(requestBuilder.build()).build();
                    holder.profilePhoto.setController(controller);
                } else {
                    holder.profilePhoto.setActualImageResource(R.drawable.user_placeholder);
                }
            } else if (isTempPass == 1 && position == 6) {
                changeVisibility(true, false, true, false, true, holder);
                holder.subTitle2.setText(model.getSubTitle2());
                holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else if (position == 1 || position == 2 || position == 3 || position == 7 || position == 8 || position == 10) {
                changeVisibility(true, false, true, false, true, holder);
                holder.subTitle2.setText(model.getSubTitle2());
                holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else if (position == 9) {
                changeVisibility(true, false, true, false, true, holder);
                holder.subTitle2.setText(model.getSubTitle2());
                holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else if (position == 6) {
                changeVisibility(false, false, true, false, false, holder);
                holder.subTitle2.setText(model.getSubTitle2());
                holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                changeVisibility(true, false, false, false, false, holder);
            }

            // When the description still equals the add_description placeholder (compared ignoring
            // case), it is greyed in the hint colour; any real description stays black.
            if (position == 3) {
                if (model.getSubTitle2().equalsIgnoreCase(mContext.getString(R.string.add_description))) {
                    holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.textHintColor));
                } else {
                    holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }

            // The username row: a real username is shown as "@name" in black, replacing the raw
            // text set by the layout branch above. The add_username placeholder text is greyed,
            // and an empty or null value leaves a grey add_username hint.
            if (position == 2) {
                if (model.getSubTitle2() != null && !model.getSubTitle2().isEmpty()) {
                    if (model.getSubTitle2().equalsIgnoreCase(mContext.getString(R.string.add_username))) {
                        holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.textHintColor));
                    } else {
                        holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.subTitle2.setText("@" + model.getSubTitle2());
                    }
                } else {
                    holder.subTitle2.setTextColor(mContext.getResources().getColor(R.color.textHintColor));
                    holder.subTitle2.setHint(R.string.add_username);
                }

            }

            // Runs after the layout branches, so the blocked-users content replaces whatever
            // layout those branches gave this position.
            if (position == 11 && isTempPass == 0) {
                showBlockedContent(holder);
            }
            if (isTempPass == 1 && position == 9) {
                showBlockedContent(holder);
            }

            // Rows whose subtitle 1 matches one of these strings (compared ignoring case) hide
            // their divider but keep its space. This overrides the VISIBLE set by
            // changeVisibility, so it must stay after the layout step.
            if (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.password))
                    || (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.view_blocked_users)))
                    || (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.official_blog)))
                    || (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.spread_word)))
                    || (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.follow_us_on_instagram)))) {
                holder.dividerView.setVisibility(View.INVISIBLE);
            }
            // When a second subtitle shares the row, subtitle 1 is cut with an ellipsis at its
            // end; otherwise ellipsizing is turned off.
            if (model.getSubTitle2() != null && !model.getSubTitle2().isEmpty()) {
                holder.subTitle1.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.subTitle1.setEllipsize(null);
            }

            setIconAndSubTitle(model, holder);
            // Hides the switch by default; it is shown again only for the last-seen row below.
            holder.lastSeenSettingSwitch.setVisibility(View.GONE);

            if (model.getSubTitle1().equalsIgnoreCase(mContext.getString(R.string.last_seen))) {
                Log.v("lastSeenSettingSwitch", "Pos:" + position);

                // The switch is checked only when the stored last-seen setting is exactly 1; any
                // other value leaves it unchecked.
                if (ChatPreferenceManager.getInstance(mContext).getLastSeenSetting() == 1) {
                    holder.lastSeenSettingSwitch.setChecked(true);
                } else {
                    holder.lastSeenSettingSwitch.setChecked(false);
                }

                holder.lastSeenSettingSwitch.setVisibility(View.VISIBLE);
                // Each toggle sends 1L when the switch is checked and 0L when it is not to
                // ChatLoginUtil, reading the state from the button itself rather than from the
                // flag argument.
                holder.lastSeenSettingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Log.v("lastSeenSettingSwitch", "b::" + b);

                        if (compoundButton.isChecked()) {
                            ChatLoginUtil.getInstance(mContext).changedLastSeenSettings(1L);
                            Log.v("lastSeenSettingSwitch", "enable");
                        } else {
                            ChatLoginUtil.getInstance(mContext).changedLastSeenSettings(0L);
                            Log.v("lastSeenSettingSwitch", "disable");
                        }
                    }
                });
            } else {
                holder.lastSeenSettingSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always uses the layout with subtitle 2 and an arrow. With mBlockUsersCount 3, for example,
     * the text becomes the locale's rendering of "3", a space and the blocked string; 0 or a
     * negative count shows no_blocked instead.
     */
    private void showBlockedContent(ViewHolder holder) {
        changeVisibility(true, false, true, false, true, holder);
        if (mBlockUsersCount > 0) {
            String blockedCountText = CommonUtils.getIntegerTextFromSelectedLocale(mContext, String.valueOf(mBlockUsersCount));
            holder.subTitle2.setText(blockedCountText + " " + CommonUtils.getStringFromResource(mContext, R.string.blocked));
        } else {
            holder.subTitle2.setText(R.string.no_blocked);
        }
        holder.subTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.black));
    }

    /**
     * Returns 0 for a null or empty list, so the adapter can be attached before addItems is
     * called.
     */
    @Override
    public int getItemCount() {
        if (list != null && !list.isEmpty())
            return list.size();
        return 0;
    }

    private void setIconAndSubTitle(SettingsModel model, ViewHolder holder) {
        holder.icon.setImageResource(model.getIconId());
        holder.subTitle1.setText(model.getSubTitle1());
    }

    /**
     * Holds one row's views. Typefaces and the width of subtitle 2 are fixed once here, while
     * visibility and text are reset on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle1, subTitle2;
        ImageView icon, arrowRight;
        SimpleDraweeView profilePhoto;
        View dividerView;
        LottieAnimationView mProgressView;
        SwitchCompat lastSeenSettingSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon = itemView.findViewById(R.id.icon);
            subTitle1 = itemView.findViewById(R.id.subTitle1);
            subTitle2 = itemView.findViewById(R.id.subTitle2);
            profilePhoto = itemView.findViewById(R.id.profilePhoto);
            arrowRight = itemView.findViewById(R.id.arrowRight);
            dividerView = itemView.findViewById(R.id.divider_line);
            mProgressView = itemView.findViewById(R.id.progress_bar);
            title.setTypeface(semiBoldTypeface);
            subTitle1.setTypeface(regular);
            subTitle2.setTypeface(bold);
            // The animation starts once when the holder is created; binding only changes its
            // visibility, so it keeps playing while hidden.
            mProgressView.playAnimation();
            // Subtitle 2 is given a third of the screen width; on a screen 1080 px wide that is
            // 360 px, so long values such as the blocked count wrap inside that width.
            int widthInPixels = subTitle2.getContext().getResources().getDisplayMetrics().widthPixels;
            subTitle2.getLayoutParams().width = widthInPixels / 3;
            subTitle2.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lastSeenSettingSwitch = itemView.findViewById(R.id.lastSeenSettingSwitch);
        }
    }

    /**
     * Only stores the flag; the progress view changes when the profile-photo row is next bound.
     */
    public void isProfilePhotoApiCalled(boolean value) {
        this.mValue = value;
    }

    /**
     * Only stores the count; the blocked-users row shows it when it is next bound.
     */
    public void isBlockApiCalled(int blockUsersCount) {
        this.mBlockUsersCount = blockUsersCount;
    }

    /**
     * Only the title, subtitle 2, profile-photo and arrow flags are read, tested in order. The
     * title wins over everything. Then subtitle 2 with or without an arrow, then neither subtitle
     * 2 nor an arrow. The photo layout is reached only when subtitle 2 is off and the arrow is on,
     * and any other combination leaves the views unchanged.
     */
    private void changeVisibility(boolean isSubTitleVisible, boolean isTitleVisible, boolean isSubTitle2Visible,
                                  boolean isProfilePhotoVisible, boolean isArrowRightVisible, SettingsAdapter.ViewHolder holder) {
        if (isTitleVisible) {
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.subTitle1.setVisibility(View.GONE);
            holder.subTitle2.setVisibility(View.GONE);
            holder.profilePhoto.setVisibility(View.GONE);
            holder.arrowRight.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
            holder.mProgressView.setVisibility(View.GONE);
        } else if (isSubTitle2Visible && isArrowRightVisible) {
            holder.title.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.subTitle1.setVisibility(View.VISIBLE);
            holder.subTitle2.setVisibility(View.VISIBLE);
            holder.profilePhoto.setVisibility(View.GONE);
            holder.arrowRight.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.mProgressView.setVisibility(View.GONE);
        } else if (isSubTitle2Visible && !isArrowRightVisible) {
            holder.title.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.subTitle1.setVisibility(View.VISIBLE);
            holder.subTitle2.setVisibility(View.VISIBLE);
            holder.profilePhoto.setVisibility(View.GONE);
            holder.arrowRight.setVisibility(View.INVISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.mProgressView.setVisibility(View.GONE);
        } else if (!isSubTitle2Visible && !isArrowRightVisible) {
            holder.title.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.subTitle1.setVisibility(View.VISIBLE);
            holder.subTitle2.setVisibility(View.GONE);
            holder.profilePhoto.setVisibility(View.GONE);
            holder.arrowRight.setVisibility(View.INVISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.mProgressView.setVisibility(View.GONE);
        } else if (isProfilePhotoVisible) {
            holder.title.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.subTitle1.setVisibility(View.VISIBLE);
            holder.subTitle2.setVisibility(View.GONE);
            holder.profilePhoto.setVisibility(View.VISIBLE);
            holder.arrowRight.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
            if (mValue)
                holder.mProgressView.setVisibility(View.VISIBLE);
            else
                holder.mProgressView.setVisibility(View.GONE);
        }
    }

}
