/*
 * Builds a non-cancelable login-choice dialog entirely in code and reports the user's pick through
 * OLoginCallBack.onAbroadLogin with a string key and the tapped view. onCreate and refreshView
 * both pick a builder from HCUtils.isIsUseLine(): initView or initNoLineView. Each builder
 * produces a root RelativeLayout holding a main panel, a hidden "more" panel in the same centered
 * spot, and four invisible corner hotspots. Every option row comes from getMenuLayout, which also
 * badges the row whose key matches the last-used account read from OSDKUtils. The hotspots feed
 * setShowMenu, whose tap counters live in the OSDKUtils singleton rather than in the dialog.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.OLoginCallBack;
import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.tsdk.osdk.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class OLoginDialog extends Dialog {

    /**
     * Passed-in Activity, used as the Context for every constructed view and for every
     * SOCommonUtil resource lookup by name.
     */
    private Activity mActivity;
    /**
     * Receives every choice; it is called straight from click listeners, so on the UI thread.
     */
    private OLoginCallBack mLoginCallBack;

    /**
     * Root of the current content, replaced on each build; refreshView dereferences it, so
     * refreshView must not run before onCreate.
     */
    private RelativeLayout rootLayout;
    /**
     * Main option panel; its visibility is swapped against moreLayout, so exactly one of the two
     * is shown at a time.
     */
    private LinearLayout layout;
    /**
     * Secondary panel, created GONE; the "more_login" row shows it and its title back arrow hides
     * it again.
     */
    private LinearLayout moreLayout;


    public OLoginDialog(Activity context, OLoginCallBack mLoginCallBack) {
        // The dialog theme is resolved from a style name at runtime rather than a compiled R
        // constant.
        super(context, SOCommonUtil.getRes4Sty(context, "OSDKDialog"));
        this.mActivity = context;
        this.mLoginCallBack = mLoginCallBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag decides the option set: true gives a "line" row on the main panel with "email"
        // and "guest" under more; false puts "facebook", "google" and "email" on the main panel
        // and leaves only "guest" under more.
        if (HCUtils.isIsUseLine()){
            setContentView(initView());
        }else {
            setContentView(initNoLineView());
        }

        // Outside taps and the back key do not close it, so the dialog goes away only through
        // dismiss(), which in this class is called only by the "email" row.
        setCancelable(false);

        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }



    /**
     * Builder for the flag-false variant; besides returning the root it reassigns rootLayout,
     * layout and moreLayout, which the click listeners read later.
     */
    private View initNoLineView() {
        rootLayout = new RelativeLayout(mActivity);
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.setFocusable(false);
        // A clickable root consumes taps that miss the panels and hotspots, so they do nothing
        // instead of reaching anything else.
        rootLayout.setClickable(true);


        layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        int displayHeight = SODensityUtil.getScreenHeight(mActivity);
        int displayWidth = SODensityUtil.getScreenWidth(mActivity);
        int dialogWidth;
        int dialogHeight;
        // Both branches size from the shorter screen side, so rotation does not change the panel:
        // 1080x1920 portrait gives 864 wide by 918 high, and 1920x1080 landscape gives the same
        // 864 by 918.
        if (displayHeight > displayWidth) {
            dialogWidth = (int) (displayWidth * 0.8);
            dialogHeight = (int) (displayWidth * 0.85);
        } else {
            dialogHeight = (int) (displayHeight * 0.85);
            dialogWidth = (int) (displayHeight * 0.8);
        }

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        // One params object, centered in the root, is later given to both panels, so the main and
        // more panels occupy the same rectangle and replace each other when visibility flips.
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(mActivity);
        textView.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_select_login"));
        textView.setTextColor(Color.parseColor("#606060"));
        // The size is set in raw pixels from SODensityUtil.fromPxWidth(24), so the system
        // font-scale setting does not apply.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With the 918 px panel height above, the title sits 91 px below the panel top.
        textParams.topMargin = dialogHeight / 10;
        layout.addView(textView, textParams);

        // The leading space in each label is the only gap between icon and text, since the icon
        // has no margin; the last argument is the key compared against the last-used account.
        final RelativeLayout facebookLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_blue_facebook"),
                Color.parseColor("#000000"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_facebook"),
                "facebook");
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row itself as the view; the dialog stays open.
                mLoginCallBack.onAbroadLogin("facebook", facebookLogin);
            }
        });
        layout.addView(facebookLogin);


        final RelativeLayout googleLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"),
                Color.parseColor("#000000"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_sign_in_with_google"),
                "google");
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("google", googleLogin);
            }
        });
        layout.addView(googleLogin);


        final RelativeLayout platformLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_login"),
                "email");
        platformLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is requested before the callback runs; this is the only row in this
                // variant that closes the dialog.
                dismiss();
                mLoginCallBack.onAbroadLogin("email", platformLogin);
            }
        });
        layout.addView(platformLogin);


        final RelativeLayout menuLayout = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_more_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_more"),
                Color.parseColor("#FFFFFF"),
                 " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_more_login"),
                "more_login");
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // moreLayout is assigned further down this method, but a click can only arrive
                // after the build returns, so here it refers to the panel from the current build.
                if (moreLayout != null) {
                    moreLayout.setVisibility(View.VISIBLE);
                }
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        layout.addView(menuLayout);


        //8次跳转开发者配置页面
        for (int i = 0; i < 4; i++) {
            // Adds four transparent 100 dp hotspots, one per corner, before the panels; later
            // children draw on top, so where a panel overlaps a hotspot, the panel gets the touch.
            // Each corner counts at most twice, so the eight taps of the comment above mean two
            // taps on every corner, in any order.
            View devLayout = getDevMenuLayout(i);
            // The anonymous listener needs an effectively final index, and devLayout is captured
            // the same way.
            final int finalI = i;
            devLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowMenu(finalI,devLayout);
                }
            });
            rootLayout.addView(devLayout);
        }


        // Starts GONE so the main panel is what appears first.
        moreLayout = new LinearLayout(mActivity);
        moreLayout.setVisibility(View.GONE);
        moreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        moreLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        moreLayout.setOrientation(LinearLayout.VERTICAL);
        // The title's back arrow undoes the more-login toggle, hiding this panel and showing the
        // main one without dismissing the dialog.
        TitleView moreTitleView = new TitleView(mActivity)
                .setWidth(dialogWidth)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity,"o_more_login"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        if (moreLayout != null) {
                            moreLayout.setVisibility(View.GONE);
                        }
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                }).build();
        moreLayout.addView(moreTitleView);


        final RelativeLayout guest_login = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_guest_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_guest"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_new_guest_login"),
                "guest");
        guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("guest", guest_login);
            }
        });
        moreLayout.addView(guest_login);


        // Both panels are added last, above the hotspots, sharing panelParams.
        rootLayout.addView(layout, panelParams);
        rootLayout.addView(moreLayout, panelParams);
        return rootLayout;

    }



    /**
     * Builder for the flag-true variant, with the same structure and side effects as
     * initNoLineView but a different row set and order.
     */
    private View initView() {
        rootLayout = new RelativeLayout(mActivity);
        rootLayout.setFocusableInTouchMode(false);
        rootLayout.setFocusable(false);
        rootLayout.setClickable(true);


        layout = new LinearLayout(mActivity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        layout.setOrientation(LinearLayout.VERTICAL);

        int displayHeight = SODensityUtil.getScreenHeight(mActivity);
        int displayWidth = SODensityUtil.getScreenWidth(mActivity);
        int dialogWidth;
        int dialogHeight;
        if (displayHeight > displayWidth) {
            dialogWidth = (int) (displayWidth * 0.8);
            dialogHeight = (int) (displayWidth * 0.85);
        } else {
            dialogHeight = (int) (displayHeight * 0.85);
            dialogWidth = (int) (displayHeight * 0.8);
        }

        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView textView = new TextView(mActivity);
        textView.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_select_login"));
        textView.setTextColor(Color.parseColor("#606060"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dialogHeight / 10;
        layout.addView(textView, textParams);

        // This variant leads with "line"; its "facebook" row uses its own background, icon and
        // white text rather than the "google"-style button.
        final RelativeLayout lineLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_line_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_line"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_sign_in_with_line"),
                "line");
        lineLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("line", lineLogin);
            }
        });
        layout.addView(lineLogin);


        final RelativeLayout googleLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"),
                Color.parseColor("#000000"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_sign_in_with_google"),
                "google");
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("google", googleLogin);
            }
        });
        layout.addView(googleLogin);


        final RelativeLayout facebookLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_facebook_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_facebook"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_sign_in_with_facebook"),
                "facebook");
        facebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("facebook", facebookLogin);
            }
        });
        layout.addView(facebookLogin);


        final RelativeLayout menuLayout = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_more_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_more"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_more_login"),
                "more_login");
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreLayout != null) {
                    moreLayout.setVisibility(View.VISIBLE);
                }
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        layout.addView(menuLayout);


        //8次跳转开发者配置页面
        for (int i = 0; i < 4; i++) {
            View devLayout = getDevMenuLayout(i);
            final int finalI = i;
            devLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowMenu(finalI,devLayout);
                }
            });
            rootLayout.addView(devLayout);
        }


        moreLayout = new LinearLayout(mActivity);
        moreLayout.setVisibility(View.GONE);
        moreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        moreLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        moreLayout.setOrientation(LinearLayout.VERTICAL);
        TitleView moreTitleView = new TitleView(mActivity)
                .setWidth(dialogWidth)
                .setTitle(SOCommonUtil.getRes4LocaleStr(mActivity,"o_more_login"))
                .setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        if (moreLayout != null) {
                            moreLayout.setVisibility(View.GONE);
                        }
                        if (layout != null) {
                            layout.setVisibility(View.VISIBLE);
                        }
                    }
                }).build();
        moreLayout.addView(moreTitleView);


        // In this variant the "email" row lives in the more panel, but it still dismisses before
        // reporting.
        final RelativeLayout platformLogin = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"),
                SOCommonUtil.getRes4Mip(mActivity,"o_icon_platform"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_platform_login"),
                "email");

        platformLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mLoginCallBack.onAbroadLogin("email", platformLogin);
            }
        });
        moreLayout.addView(platformLogin);

        final RelativeLayout guest_login = getMenuLayout(dialogWidth, dialogHeight,
                SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_guest_but"),
                SOCommonUtil.getRes4Mip(mActivity, "o_icon_guest"),
                Color.parseColor("#FFFFFF"),
                " " + SOCommonUtil.getRes4LocaleStr(mActivity,"o_new_guest_login"),
                "guest");
        guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginCallBack.onAbroadLogin("guest", guest_login);
            }
        });
        moreLayout.addView(guest_login);


        rootLayout.addView(layout, panelParams);
        rootLayout.addView(moreLayout, panelParams);
        return rootLayout;

    }


    /**
     * Builds one option row: a RelativeLayout sized for a LinearLayout parent, holding an
     * icon-and-label button at its bottom and, when account equals the stored last-used account, a
     * badge at its top right. width and height are the panel size, not the row size.
     */
    private RelativeLayout getMenuLayout(int width, int height,
                                         int backgroundId, int drawableId,
                                         int color, String text,String account) {
        // With the 864 by 918 panel, the row is 691 wide and 131 high (691 × 0.19 truncated), with
        // a top margin of 918 / 40 = 22 px.
        int menuWidth = (int) (width * 0.8);
        int menuHeight = (int) (menuWidth * 0.19);
        RelativeLayout layout = new RelativeLayout(mActivity);
        // These are LinearLayout params because every caller adds the row to a LinearLayout panel.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuWidth, menuHeight);
        layoutParams.topMargin = height / 40;
        layout.setLayoutParams(layoutParams);

        LinearLayout button = new LinearLayout(mActivity);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(backgroundId);

        // menuHeight is reused here. It was the row height and from this point is the button
        // height, so the row params above must be built before this line.
        menuHeight = (int) (menuWidth * 0.16);
        // The button is 691 × 110 and pinned to the row bottom, leaving 21 px above it for the
        // badge.
        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(menuWidth, menuHeight);
        btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(btParams);

        ImageView imageView = new ImageView(mActivity);
        // The square icon is 110 / 2.4 = 45 px, so it scales with the button height.
        int imageHeight = (int) (menuHeight / 2.4);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageHeight, imageHeight);
        imageView.setBackgroundResource(drawableId);


        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        button.addView(imageView, imageParams);
        button.addView(textView);

        layout.addView(button);

        //如果该选项是上次登录账号，则显示上次登录（Show last time）
        String lastTimeLoginAccount =
                OSDKUtils.getInstance().getLastTimeLoginAccount();
        // This is read again for every row, so a rebuild through refreshView reflects a changed
        // last-used account; a null or empty value badges no row.
        if (!TextUtils.isEmpty(lastTimeLoginAccount)){
            // Exact string match against the row key, for example "google" or "more_login", so at
            // most the rows sharing that key get the badge.
            if (lastTimeLoginAccount.equals(account)){
                TextView lastTime = new TextView(mActivity);
                lastTime.setGravity(Gravity.CENTER);
                lastTime.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_login_history"));
                lastTime.setTextColor(Color.parseColor("#FFFFFF"));
                lastTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 14));
                lastTime.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_last_time"));
                lastTime.setPadding(SODensityUtil.fromPxWidth(mActivity,16),
                        SODensityUtil.fromPxWidth(mActivity,2),
                        SODensityUtil.fromPxWidth(mActivity,16),
                        SODensityUtil.fromPxWidth(mActivity,2));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Right-aligned with a scaled 20 px margin and no vertical rule, so the badge sits
                // at the row top, over the gap left above the button.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = SODensityUtil.fromPxWidth(mActivity,20);
                lastTime.setLayoutParams(params);

                layout.addView(lastTime);
            }
        }


        return layout;
    }

    /**
     * Creates a blank View with no background, which draws nothing but still takes taps once a
     * listener is set. Index 0 gets the top-start corner, 1 top-right, 2 bottom-left and 3
     * bottom-right; any other index gets no rule and lands top-left.
     */
    private View getDevMenuLayout(int index) {
        View view = new View(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                SODensityUtil.dip2px(mActivity, 100f),
                SODensityUtil.dip2px(mActivity, 100f)
        );

        switch (index) {
            case 0:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        view.setLayoutParams(layoutParams);
        return view;
    }


    /**
     * Counts a tap on hotspot index in the OSDKUtils counters, each capped at 2, and fires the
     * "developer" callback once the four counters sum to 8. Rebuilding the views does not touch
     * these counters.
     */
    private void setShowMenu(int index, View devMenuLayout) {

        //是否8次触发，控制隐藏菜单 点击一次+1,8次跳转开发者配置页面

        int menuCount;
        int showMenu1 = OSDKUtils.getInstance().getShowMenu1();
        switch (index) {
            case 0:
                // The cap makes extra taps on one corner no-ops: tapping corner 0 five times
                // leaves counter 1 at 2 and the total at 2.
                if (showMenu1 < 2) {
                    OSDKUtils.getInstance().setShowMenu1(showMenu1 + 1);
                }

                break;
            case 1:
                int showMenu2 = OSDKUtils.getInstance().getShowMenu2();
                if (showMenu2 < 2) {
                    OSDKUtils.getInstance().setShowMenu2(showMenu2 + 1);
                }
                break;
            case 2:
                int showMenu3 = OSDKUtils.getInstance().getShowMenu3();
                if (showMenu3 < 2) {
                    OSDKUtils.getInstance().setShowMenu3(showMenu3 + 1);
                }
                break;
            case 3:
                int showMenu4 = OSDKUtils.getInstance().getShowMenu4();
                if (showMenu4 < 2) {
                    OSDKUtils.getInstance().setShowMenu4(showMenu4 + 1);
                }
                break;
        }

        // The sum is read again after the update and reaches 8 only when all four counters are at
        // their cap. For example, taps 0,0,1,1,2,2,3 give 7, and a second tap on corner 3 gives 8.
        menuCount = OSDKUtils.getInstance().getShowMenu1()
                + OSDKUtils.getInstance().getShowMenu2()
                + OSDKUtils.getInstance().getShowMenu3()
                + OSDKUtils.getInstance().getShowMenu4();

        if (menuCount >= 8) {
            // The counters are cleared before the callback, so the next sequence starts from zero
            // even if the callback throws or rebuilds the dialog.
            OSDKUtils.getInstance().setShowMenu1(0);
            OSDKUtils.getInstance().setShowMenu2(0);
            OSDKUtils.getInstance().setShowMenu3(0);
            OSDKUtils.getInstance().setShowMenu4(0);

            // Reported like any login choice, with the tapped hotspot as the view.
            mLoginCallBack.onAbroadLogin("developer", devMenuLayout);
        }
    }


    /**
     * Rebuilds the whole content, re-reading the flag, the last-used account and the localized
     * strings; requires onCreate to have run, and leaves the tap counters as they are.
     */
    public void refreshView() {
        // Detaches the old children from the old root before setContentView installs the fresh
        // root returned by the builder.
        rootLayout.removeAllViews();

        if (HCUtils.isIsUseLine()){
            setContentView(initView());
        }else {
            setContentView(initNoLineView());
        }
    }


    @Override
    public void show() {
        // Any exception from hiding system UI or showing the window is logged and dropped, so
        // callers never see it and the dialog may simply not appear.
        try {
            //隐藏虚拟按键
            SystemUiUtils.getInstance().hideSystemUi(this);
            // Set before super.show() so it applies when the window is added; the window then does
            // not take key focus, so key events go to the window behind it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OLoginDialog" + e.getMessage());
        }
    }
}
