/*
 * Lists languages in one of two modes that the constructor's flag chooses. App-language mode lists
 * every entry of SharedData.LANGUAGES with one radio selection, which starts at the current locale
 * and is kept in selectedPosition. Font-language mode lists only the keys of the enabled-languages
 * map from SharedPreferenceManager, with a checkbox each, and a tap flips that key's Boolean in
 * the map in place. Both modes report the tapped row through OnItemClickedListener, and callers
 * then read back getSelectedLanguage or getFontSelectedLanguages.
 */
package com.norrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.locale.LocaleManager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the settings language view
 */
public class SettingsLanguageAdapter extends RecyclerView.Adapter<SettingsLanguageAdapter.LanguageViewHolder> {

    private Context context;
    private SharedPreferenceManager prefs;
    private List<String> languages;
    /**
     * Index into SharedData.LANGUAGES of the checked radio row; set only in app-language mode.
     */
    private int selectedPosition;
    /**
     * Display names in row order: LANGUAGES order in app mode, the map's key iteration order in
     * font mode.
     */
    private List<String> languageNames;
    /**
     * Set only in font mode; the adapter flips its values in place and getFontSelectedLanguages
     * returns this same map.
     */
    private Map<String, Boolean> fontLanguages;
    /**
     * Locale language captured at construction, kept so callers can compare it with the new
     * selection; it stays null in font mode.
     */
    private String selectedLanguage;
    private boolean isAppLanguage;
    private OnItemClickedListener listener;

    public SettingsLanguageAdapter(Context context, OnItemClickedListener listener, boolean isAppLanguage) {
        this.context = context;
        this.listener = listener;
        prefs = SharedPreferenceManager.getInstance();
        this.isAppLanguage = isAppLanguage;
        languageNames = new ArrayList<>();
        // LANGUAGES and LANGUAGES_NAMES are read as parallel arrays: the name resource at index i
        // belongs to the code at index i.
        languages = Arrays.asList(SharedData.LANGUAGES);
        if (isAppLanguage) {
            for (int id : SharedData.LANGUAGES_NAMES) {
                String language = CommonUtils.getStringFromResource(context, id);
                languageNames.add(language);
            }
            setSelectedPositionForAppLanguage();
        } else {
            fontLanguages = prefs.getEnabledLanguages(context);
            // Each key's index in LANGUAGES picks its name resource; a key missing from LANGUAGES
            // gives index -1 and the array access throws.
            for (String key: fontLanguages.keySet()) {
                int position = languages.indexOf(key);
                int id = SharedData.LANGUAGES_NAMES[position];
                languageNames.add(CommonUtils.getStringFromResource(context, id));
            }
        }
    }

    private void setSelectedPositionForAppLanguage() {
        selectedLanguage = LocaleManager.getLanguage();
        // If the locale language is not in LANGUAGES this is -1, so no row is checked.
        selectedPosition = languages.indexOf(selectedLanguage);
    }

    /**
     * Valid only once selectedPosition points at a real row.
     */
    public String getSelectedLanguage() {
        return languages.get(selectedPosition);
    }

    /**
     * Indexes LANGUAGES directly, so a position gives the row's language only in app mode, where
     * rows follow LANGUAGES order.
     */
    public String getLanguageAtPosition(int position) {
        return languages.get(position);
    }

    public String getPreviousLanguage() {
        return selectedLanguage;
    }

    public Map<String, Boolean> getFontSelectedLanguages() {
        return fontLanguages;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two modes inflate different layouts whose control shares the id checked_state: a
        // RadioButton in app mode, a checkbox in font mode.
        int layout = isAppLanguage ? R.layout.select_language_view_item : R.layout.select_font_language_view_item;

        View view = LayoutInflater.from(context)
                .inflate(layout, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
        if (isAppLanguage) {
            handleAppLanguage(holder, position);
        } else {
            handleFontLanguage(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Font mode has one row per map key, not one per entry of LANGUAGES.
        if (isAppLanguage) {
            return languages.size();
        } else {
            return fontLanguages.size();
        }
    }

    private void handleAppLanguage(final LanguageViewHolder holder, final int position) {
        // The last row drops its divider; every other row shows one.
        if (position == languageNames.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        String language = languageNames.get(position);
        holder.languageName.setText(language);

        // Both branches set the check state because radio buttons are recycled between rows.
        if (selectedPosition == position) {
            holder.selectionIndicator.setChecked(true);
        } else {
            holder.selectionIndicator.setChecked(false);
        }

        // Tapping the row moves the selection and rebinds every row, so the previously checked
        // radio button is cleared.
        holder.container.setOnClickListener(view -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClicked(selectedPosition);
            }
        });

        holder.selectionIndicator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int updatedPosition = holder.getAdapterPosition();
                // Calls back only when the selection really moves, so checking the row that is
                // already selected does not report it again.
                if (selectedPosition != updatedPosition) {
                    selectedPosition = updatedPosition;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClicked(updatedPosition);
                    }
                }
            }
        });
    }

    private void handleFontLanguage(final LanguageViewHolder holder, final int position) {

        if (position == languageNames.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        String language = languageNames.get(position);
        holder.languageName.setText(language);

        // The map is keyed by language code, so the shown name is turned back into its code before
        // lookup.
        String languageCode = CommonUtils.getCodeForLanguage(context, language);
        boolean isLanguageEnabled = fontLanguages.get(languageCode);
        holder.checkedState.setChecked(isLanguageEnabled);

        // textHolder's parent is a RelativeLayout, hence the cast. Margins are 15 dp on the left
        // and 10 dp elsewhere, converted to pixels for this device.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.textHolder.getLayoutParams();
        int padding = CommonUtils.convertDpToPx(context,10);
        int leftMargin = CommonUtils.convertDpToPx(context,15);

        // The "ba" row shows an extra grey message line and drops its top and bottom margins to
        // make room; every other row hides the message and gets all four margins.
        if (languageCode.equalsIgnoreCase("ba")) {
            holder.msg.setTextColor(ContextCompat.getColor(context, R.color.norrelio_grey));
            holder.msg.setVisibility(View.VISIBLE);
            holder.msg.setText(R.string.font_language_msg);
            linearParams.setMargins(leftMargin,0,padding,0);
            holder.textHolder.setLayoutParams(linearParams);
        } else {
            linearParams.setMargins(leftMargin,padding,padding,padding);
            holder.textHolder.setLayoutParams(linearParams);
            holder.msg.setVisibility(View.GONE);
        }

        // Flips the map value and the checkbox together. The checkbox listener then sees a value
        // equal to the map and does not call back a second time, so one tap gives one callback.
        holder.container.setOnClickListener(view -> {
            int updatedPosition = holder.getAdapterPosition();
            String language1 = languageNames.get(updatedPosition);
            String languageCode1 = CommonUtils.getCodeForLanguage(context, language1);
            boolean isLanguageEnabled1 = fontLanguages.get(languageCode1);

            fontLanguages.put(languageCode1, !isLanguageEnabled1);
            holder.checkedState.setChecked(!isLanguageEnabled1);
            if (listener != null) {
                listener.onItemClicked(updatedPosition);
            }
        });

        holder.checkedState.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the holder's current position rather than the bound one. Because the listener
            // fires only when the value differs from the map, the setChecked call made while
            // binding leaves the map alone.
            int updatedPosition = holder.getAdapterPosition();
            String language1 = languageNames.get(updatedPosition);
            String languageCode1 = CommonUtils.getCodeForLanguage(context, language1);
            if (isChecked != fontLanguages.get(languageCode1)) {
                fontLanguages.put(languageCode1, isChecked);
                if (listener != null) {
                    listener.onItemClicked(updatedPosition);
                }
            }
        });
    }

    /**
     * An inner class, so it reads the adapter's isAppLanguage to decide which views to look up;
     * the fields for the other mode stay null.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private RadioButton selectionIndicator;
        private TextView languageName;
        private RelativeLayout container;
        private AppCompatCheckBox checkedState;
        private TextView msg;
        private LinearLayout textHolder;

        public LanguageViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.language_container);
            languageName = view.findViewById(R.id.language_text);
            divider = view.findViewById(R.id.divider_line);
            if (isAppLanguage) {
                selectionIndicator = view.findViewById(R.id.checked_state);
            } else {
                checkedState = view.findViewById(R.id.checked_state);
                msg = view.findViewById(R.id.msg);
                textHolder = view.findViewById(R.id.text_holder);
            }
        }
    }

    public interface OnItemClickedListener {
         void onItemClicked(int position);
    }
}
