/*
 * Builds a horizontal row from settings the chained setters only store. Nothing is laid out until
 * build(), which first clears the row, then adds the icon, then the EditText filling the leftover
 * width, then the clear button when asked for. Every size, margin and padding is a fraction of
 * mHeight, so setHeight must come before build(). With a height of 100 the icon is 40x40 with a 30
 * left margin, the text gets 20 padding on each side, and the clear button is 30x30 with a 30
 * right margin.
 */
package com.ixtano.tsdk.osdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * An input row: an icon, the EditText and, when asked for, a clear button that shows while there
 * is text. The caller sets the row's own layout params and background, then the setters, then
 * build(); setHeight gives the row height the icon sizes follow.
 */
public class EditIconOrClearLayout extends LinearLayout {

    private final Activity mActivity;
    private final EditText mEditText;
    private int mIcon;
    private int mHeight;
    private boolean mIsShowClear;

    public EditIconOrClearLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        // The EditText is made once here, so a hint, input type or text set before build()
        // survives the removeAllViews in build().
        mEditText = new EditText(activity);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public EditIconOrClearLayout setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public EditIconOrClearLayout setHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public EditIconOrClearLayout setIsShowClear(boolean isShowClear) {
        mIsShowClear = isShowClear;
        return this;
    }

    /**
     * true: the text is typed and shown as a password.
     */
    public EditIconOrClearLayout setShowPawMode(boolean showPawMode) {
        // Replaces the whole input type rather than adding a flag, so false also drops a password
        // variation set earlier.
        mEditText.setInputType(showPawMode
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        return this;
    }

    public EditIconOrClearLayout setHeight(int height) {
        mHeight = height;
        return this;
    }

    public EditIconOrClearLayout build() {
        // Without this, a second build() would add a second icon and try to add the same EditText
        // again.
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(mActivity);
        icon.setBackgroundResource(mIcon);
        // The icon side is 0.4 of mHeight; if setHeight was never called, this and every other
        // size here is 0.
        LayoutParams iconLp = new LayoutParams((int) (mHeight * 0.4), (int) (mHeight * 0.4));
        iconLp.leftMargin = (int) (mHeight * 0.3);
        addView(icon, iconLp);

        mEditText.setBackground(null);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        mEditText.setTextColor(Color.parseColor("#000000"));
        mEditText.setHintTextColor(Color.parseColor("#999999"));
        // A pixel size scaled from 22 design pixels, for example 33 px on a portrait screen 1080
        // wide.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        mEditText.setPadding((int) (mHeight * 0.2), 0, (int) (mHeight * 0.2), 0);
        // Width 0 with weight 1 lets the field take whatever width the icon and clear button
        // leave.
        addView(mEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        if (mIsShowClear) {
            final ImageView clear = new ImageView(mActivity);
            clear.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
            // Starts hidden when the text set before build() is empty, since the watcher below
            // only reacts to later changes.
            clear.setVisibility(TextUtils.isEmpty(mEditText.getText()) ? GONE : VISIBLE);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires afterTextChanged below, which hides this button
                    // again.
                    mEditText.setText("");
                }
            });
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    clear.setVisibility(s.length() == 0 ? GONE : VISIBLE);
                }
            });
            LayoutParams clearLp = new LayoutParams((int) (mHeight * 0.3), (int) (mHeight * 0.3));
            clearLp.rightMargin = (int) (mHeight * 0.3);
            addView(clear, clearLp);
        }
        return this;
    }

    public String getEditText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
