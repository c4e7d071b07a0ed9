/*
 * Shows a non-cancelable dialog for upgrading the current account, either through a social login
 * row or through an email-and-password binding. onCreate builds one of two view trees, chosen by
 * HCUtils.isIsUseLine(). Each tree stacks three pages of the same centered size in one
 * RelativeLayout: the menu (mLayout), the email bind page (mEmailBindLayout) and the code confirm
 * page (mEmailConfirmLayout). The dialog moves between pages only by changing their visibility.
 * The email path runs menu, then bind page, then sendEmailBindPlatform, then the confirm page with
 * a resend countdown, then bindPlatform, then dismiss; each social row instead calls its manager's
 * login and dismisses on success. Both send paths share the countdown in mCountDownTimerUtils, and
 * dismiss cancels it.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;
import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.manager.FacebookManager;
import com.ixtano.tsdk.osdk.manager.GoogleManager;
import com.ixtano.tsdk.osdk.manager.LineManager;
import com.ixtano.tsdk.osdk.utils.CountDownTimerUtils;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;
import com.ixtano.tsdk.osdk.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * 海外游戏升级账号弹窗
 */

public class OAccUpgradeDialog extends Dialog {

    /**
     * Host activity. Every view here is built with it as the Context, and every drawable, style
     * and localized string is resolved through it by name.
     */
    private Activity mActivity;
    /**
     * Notified through onCancel only when the close icon is tapped, after the dialog is dismissed.
     * The success paths dismiss without calling it.
     */
    private OTitleBackCallback mOTitleBackCallback;
    /**
     * The three pages: menu, email bind and code confirm. All are children of one RelativeLayout
     * with the same centered size, so among the VISIBLE ones, the one added later is drawn on top.
     * Each build method reassigns all three.
     */
    private LinearLayout mLayout, mEmailBindLayout, mEmailConfirmLayout;
    /**
     * Resend label on the confirm page. startSendCodeTime rewrites its text and enabled state on
     * every tick and at finish.
     */
    private TextView mSendCodeHint;
    /**
     * The current countdown, or null before the first successful send. It is replaced on every
     * start and cancelled in dismiss.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * The theme id is looked up by the style name OSDKDialog before the dialog exists. The
     * callback is kept for the close icon.
     */
    public OAccUpgradeDialog(Activity activity, OTitleBackCallback oTitleBackCallback) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        mOTitleBackCallback = oTitleBackCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one builder runs: initView when HCUtils.isIsUseLine() is true, which adds a
        // LineManager row, otherwise initNoLineView. Both assign the same fields, so the rest of
        // the class works the same whichever one ran.
        if (HCUtils.isIsUseLine()) {
            setContentView(initView());
        } else {
            setContentView(initNoLineView());
        }
        // The back key and outside touches do not close the dialog. Within this class it closes
        // only through the close icon or a successful login or bind callback.
        setCancelable(false);
        // Set after setContentView. The animation style is resolved by name, like the theme.
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    /**
     * Builds the tree used when isIsUseLine() is false: a menu with FacebookManager, GoogleManager
     * and platform rows, then the hidden bind and confirm pages. It returns the root that holds
     * all three.
     */
    private View initNoLineView() {
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        // The root takes no focus but is clickable, so taps that land on it outside the pages are
        // consumed by the root.
        relativeLayout.setFocusableInTouchMode(false);
        relativeLayout.setFocusable(false);
        relativeLayout.setClickable(true);
        int dialogHeight, dialogWidth;
        RelativeLayout.LayoutParams layoutParams;
        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // Both branches size the dialog from the shorter screen side: width is 80% and height 85%
        // of it. On 1080x1920 portrait, dialogWidth = 864 and dialogHeight = 918; 1920x1080
        // landscape gives the same 864x918, so the shape is the same in either orientation.
        if (screenHeight > screenWidth) {
            dialogWidth = (int) (screenWidth * 0.8);
            dialogHeight = (int) (screenWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        } else {
            dialogHeight = (int) (screenHeight * 0.85);
            dialogWidth = (int) (screenHeight * 0.8);
            layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        }
        // This one params object is later passed for all three pages, so each page fills the same
        // centered rectangle.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Header row. Its width equals dialogWidth, so ALIGN_PARENT_RIGHT puts the close icon at
        // the page's right edge while the title stays centered.
        RelativeLayout titleView = new RelativeLayout(mActivity);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeIv = new ImageView(mActivity);
        closeIv.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
        RelativeLayout.LayoutParams closeIvLp = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36), SODensityUtil.fromPxWidth(mActivity, 36));
        closeIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIvLp.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        closeIvLp.rightMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        closeIv.setLayoutParams(closeIvLp);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, and it also cancels any running countdown; the caller is
                // then told through onCancel.
                OAccUpgradeDialog.this.dismiss();
                mOTitleBackCallback.onCancel();
            }
        });
        titleView.addView(closeIv);
        TextView titleTv = new TextView(mActivity);
        titleTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_acc_upgrade"));
        titleTv.setTextColor(Color.parseColor("#606060"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        RelativeLayout.LayoutParams titleTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With the 918 dialog height from the sizing example, the title's top margin is 91 (918 /
        // 10, truncated).
        titleTvLp.topMargin = dialogHeight / 10;
        titleTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setLayoutParams(titleTvLp);
        titleView.addView(titleTv);
        mLayout.addView(titleView);

        // In this layout the FacebookManager row reuses the google button background, with black
        // text and a blue icon. The leading space in the label is the only gap between icon and
        // text, because getMenuLayout sets no margin on the icon.
        LinearLayout facebookLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_blue_facebook"), Color.parseColor("#000000"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_facebook_upgrade"));
        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCUtils.clickSleep(v, 2000);
                // facebookLogin is called with true. Success closes the dialog; the failure
                // callback does nothing, so the menu stays open for another try.
                FacebookManager.getInstance().facebookLogin(true, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        // When the static OSDK.isGuestAuto flag is set, it is cleared before
                        // message 40 is posted to the OSDK handler. Repeated successes therefore
                        // post that message at most once until something sets the flag again.
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mLayout.addView(facebookLoginLayout);

        LinearLayout googleLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"), Color.parseColor("#000000"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_upgrade"));
        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCUtils.clickSleep(v, 2000);
                // Same pattern as the row above: googleLogin is called with true, and only success
                // changes anything.
                GoogleManager.getInstance().googleLogin(true, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mLayout.addView(googleLoginLayout);

        // The platform row uses white text on its own background and leads to the email path
        // instead of an external login.
        LinearLayout platformLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"), Color.parseColor("#FFFFFF"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_upgrade"));
        platformLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the bind page only makes it visible; mLayout stays VISIBLE underneath.
                // Because mEmailBindLayout was added later and is clickable, it covers the menu
                // and receives the taps.
                if (mEmailBindLayout != null) {
                    mEmailBindLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mLayout.addView(platformLoginLayout);

        // Email bind page: a title bar with a back action, email and password fields, and a bind
        // button. It is built hidden and is revealed from the platform row.
        mEmailBindLayout = new LinearLayout(mActivity);
        mEmailBindLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailBindLayout.setClickable(true);
        mEmailBindLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mEmailBindLayout.setOrientation(LinearLayout.VERTICAL);
        TitleView emailLoginMenuView = new TitleView(mActivity);
        mEmailBindLayout.addView(emailLoginMenuView.
                setWidth(dialogWidth).
                setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_email_bind")).
                setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        // Back from the bind page shows the menu again and hides this page.
                        if (mLayout != null) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        if (mEmailBindLayout != null) {
                            mEmailBindLayout.setVisibility(View.GONE);
                        }
                    }
                }).build());

        // Declared final because the bind, next and resend listeners all read these two fields.
        // The confirm page has no inputs of its own, so the email and password typed here are the
        // values sent at every later step.
        final EditIconOrClearLayout emailEt = new EditIconOrClearLayout(mActivity);
        emailEt.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        // Fields are 85% of dialogWidth wide and 0.8 * 0.18 of it tall. For 864 that is 734 by 124
        // (124.416 truncated).
        int fieldWidth = (int) (dialogWidth * 0.85);
        int fieldHeight = (int) (dialogWidth * 0.8 * 0.18);
        LinearLayout.LayoutParams emailEtLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        // Vertical spacing scales with dialogHeight. For 918 that is 65 above the email field (918
        // / 14), 45 above the password field (918 / 20) and 131 above the bind button (918 / 7).
        emailEtLp.topMargin = dialogHeight / 14;
        emailEt.setLayoutParams(emailEtLp);
        emailEt.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_email")).setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_email_hint")).setIsShowClear(true).setHeight(fieldHeight).build();
        mEmailBindLayout.addView(emailEt);

        final EditIconOrClearLayout pawEt = new EditIconOrClearLayout(mActivity);
        pawEt.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams pawEtLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        pawEtLp.topMargin = dialogHeight / 20;
        pawEt.setLayoutParams(pawEtLp);
        // Only this field gets setShowPawMode(true); the email field is built with the same chain
        // but without it.
        pawEt.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw")).setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint")).setIsShowClear(true).setShowPawMode(true).setHeight(fieldHeight).build();
        mEmailBindLayout.addView(pawEt);

        TextView loginTv = new TextView(mActivity);
        loginTv.setGravity(Gravity.CENTER);
        loginTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind"));
        loginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        loginTv.setTextColor(Color.parseColor("#FFFFFF"));
        loginTv.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        LinearLayout.LayoutParams loginTvLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        loginTvLp.topMargin = dialogHeight / 7;
        loginTv.setLayoutParams(loginTvLp);
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the EditText objects themselves, not their text, together with the tapped
                // view. On success the dialog hides the menu and the bind page, shows the confirm
                // page and starts the resend countdown.
                OSDKNetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mLayout != null) {
                            mLayout.setVisibility(View.GONE);
                        }
                        if (mEmailBindLayout != null) {
                            mEmailBindLayout.setVisibility(View.GONE);
                        }
                        if (mEmailConfirmLayout != null) {
                            mEmailConfirmLayout.setVisibility(View.VISIBLE);
                        }
                        // Started here so the resend label is already counting down when the
                        // confirm page appears.
                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mEmailBindLayout.addView(loginTv);
        // Hidden only after all its children are added. It stays GONE until the platform row is
        // tapped.
        mEmailBindLayout.setVisibility(View.GONE);

        // Code confirm page: a title bar, an explanatory text that fills the spare height, a next
        // button and the resend label, in that order.
        mEmailConfirmLayout = new LinearLayout(mActivity);
        mEmailConfirmLayout.setClickable(true);
        mEmailConfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailConfirmLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mEmailConfirmLayout.setOrientation(LinearLayout.VERTICAL);
        TitleView emailLoginConfirmMenuView = new TitleView(mActivity);
        mEmailConfirmLayout.addView(emailLoginConfirmMenuView.setWidth(dialogWidth).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                // Back from the confirm page returns to the bind page, not to the menu. The
                // countdown is not cancelled here, so it keeps updating the hidden label; a later
                // successful bind tap restarts it from the top.
                if (mLayout != null) {
                    mLayout.setVisibility(View.GONE);
                }
                if (mEmailBindLayout != null) {
                    mEmailBindLayout.setVisibility(View.VISIBLE);
                }
                if (mEmailConfirmLayout != null) {
                    mEmailConfirmLayout.setVisibility(View.GONE);
                }
            }
        }).build());

        TextView confirmTv = new TextView(mActivity);
        confirmTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email_hint"));
        confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        confirmTv.setTextColor(Color.parseColor("#000000"));
        confirmTv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams confirmTvLp = new LinearLayout.LayoutParams(fieldWidth, 0);
        // Height 0 with weight 1 makes this text take the page's leftover height, which pushes the
        // next button and the resend label to the bottom.
        confirmTvLp.weight = 1;
        confirmTv.setLayoutParams(confirmTvLp);
        mEmailConfirmLayout.addView(confirmTv);

        TextView nextTv = new TextView(mActivity);
        nextTv.setGravity(Gravity.CENTER);
        nextTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_next"));
        nextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        nextTv.setTextColor(Color.parseColor("#FFFFFF"));
        nextTv.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        // Shares loginTvLp, so the next button has the bind button's size and its dialogHeight / 7
        // top margin.
        nextTv.setLayoutParams(loginTvLp);
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindPlatform reads the same email and password fields as the send step. On
                // success it runs the same isGuestAuto handling as the social rows and closes the
                // dialog.
                OSDKNetWorkUtils.getInstance().bindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mEmailConfirmLayout.addView(nextTv);

        // Its base text is the same string that startSendCodeTime uses as its prefix, so the label
        // returns to this exact text when a countdown finishes.
        mSendCodeHint = new TextView(mActivity);
        mSendCodeHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint"));
        mSendCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mSendCodeHint.setTextColor(Color.parseColor("#878787"));
        int sendCodeHintPadding = SODensityUtil.fromPxWidth(mActivity, 20);
        mSendCodeHint.setPadding(sendCodeHintPadding, sendCodeHintPadding, sendCodeHintPadding, sendCodeHintPadding);
        LinearLayout.LayoutParams mSendCodeHintLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The chained assignment gives equal top and bottom margins: 918 / 40 = 22.
        mSendCodeHintLp.topMargin = mSendCodeHintLp.bottomMargin = dialogHeight / 40;
        mSendCodeHint.setLayoutParams(mSendCodeHintLp);
        mEmailConfirmLayout.addView(mSendCodeHint);

        mSendCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend repeats the bind step's sendEmailBindPlatform call without changing
                // pages. Only success restarts the countdown, so a failed request leaves the label
                // as it was.
                OSDKNetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        // Hidden like the bind page. Only a successful send from the bind page shows it.
        mEmailConfirmLayout.setVisibility(View.GONE);

        // Add order sets drawing order: the menu at the bottom, then the bind page, then the
        // confirm page on top.
        relativeLayout.addView(mLayout, layoutParams);
        relativeLayout.addView(mEmailBindLayout, layoutParams);
        relativeLayout.addView(mEmailConfirmLayout, layoutParams);
        return relativeLayout;
    }

    /**
     * Builds the tree used when isIsUseLine() is true. It matches initNoLineView except for the
     * menu, which has four rows: LineManager first, then GoogleManager, then FacebookManager with
     * its own background, white text and a different icon, then the platform row.
     */
    private View initView() {
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        relativeLayout.setFocusableInTouchMode(false);
        relativeLayout.setFocusable(false);
        relativeLayout.setClickable(true);
        int dialogHeight, dialogWidth;
        RelativeLayout.LayoutParams layoutParams;
        mLayout = new LinearLayout(mActivity);
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login"));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // Same sizing rule as the other layout. On a 720x1280 portrait screen, dialogWidth = 576
        // and dialogHeight = 612.
        if (screenHeight > screenWidth) {
            dialogWidth = (int) (screenWidth * 0.8);
            dialogHeight = (int) (screenWidth * 0.85);
            layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        } else {
            dialogHeight = (int) (screenHeight * 0.85);
            dialogWidth = (int) (screenHeight * 0.8);
            layoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout titleView = new RelativeLayout(mActivity);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ImageView closeIv = new ImageView(mActivity);
        closeIv.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
        RelativeLayout.LayoutParams closeIvLp = new RelativeLayout.LayoutParams(SODensityUtil.fromPxWidth(mActivity, 36), SODensityUtil.fromPxWidth(mActivity, 36));
        closeIvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIvLp.topMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        closeIvLp.rightMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        closeIv.setLayoutParams(closeIvLp);
        // The close icon behaves as in the other layout: dismiss, then onCancel on the stored
        // callback.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OAccUpgradeDialog.this.dismiss();
                mOTitleBackCallback.onCancel();
            }
        });
        titleView.addView(closeIv);
        TextView titleTv = new TextView(mActivity);
        titleTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_acc_upgrade"));
        titleTv.setTextColor(Color.parseColor("#606060"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        RelativeLayout.LayoutParams titleTvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleTvLp.topMargin = dialogHeight / 10;
        titleTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setLayoutParams(titleTvLp);
        titleView.addView(titleTv);
        mLayout.addView(titleView);

        // LineManager row, present only in this layout, with white text on the line button
        // background.
        LinearLayout lineLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_line_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_line"), Color.parseColor("#FFFFFF"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_line_upgrade"));
        lineLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCUtils.clickSleep(v, 2000);
                // lineLogin is called with true and handles success the same way as the other
                // rows; the failure callback is empty.
                LineManager.getInstance().lineLogin(true, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        // The same one-time clear-then-post of message 40 as the other success
                        // callbacks, done before dismiss.
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mLayout.addView(lineLoginLayout);

        LinearLayout googleLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_google_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_google"), Color.parseColor("#000000"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_google_upgrade"));
        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCUtils.clickSleep(v, 2000);
                GoogleManager.getInstance().googleLogin(true, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mLayout.addView(googleLoginLayout);

        // Unlike the other layout, this FacebookManager row uses the facebook button background
        // and white text.
        LinearLayout facebookLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_facebook_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_facebook"), Color.parseColor("#FFFFFF"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_facebook_upgrade"));
        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HCUtils.clickSleep(v, 2000);
                FacebookManager.getInstance().facebookLogin(true, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mLayout.addView(facebookLoginLayout);

        LinearLayout platformLoginLayout = getMenuLayout(dialogWidth, dialogHeight, SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_login_platform_but"), SOCommonUtil.getRes4Mip(mActivity, "o_icon_platform"), Color.parseColor("#FFFFFF"), " " + SOCommonUtil.getRes4LocaleStr(mActivity, "o_platform_upgrade"));
        platformLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the bind page over the menu; the menu itself stays VISIBLE underneath.
                if (mEmailBindLayout != null) {
                    mEmailBindLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mLayout.addView(platformLoginLayout);

        mEmailBindLayout = new LinearLayout(mActivity);
        mEmailBindLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailBindLayout.setClickable(true);
        mEmailBindLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mEmailBindLayout.setOrientation(LinearLayout.VERTICAL);
        TitleView emailLoginMenuView = new TitleView(mActivity);
        mEmailBindLayout.addView(emailLoginMenuView.
                setWidth(dialogWidth).
                setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_email_bind")).
                setTitleBackListener(new OTitleBackCallback() {
                    @Override
                    public void onCancel() {
                        // Back from the bind page shows the menu again and hides this page.
                        if (mLayout != null) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        if (mEmailBindLayout != null) {
                            mEmailBindLayout.setVisibility(View.GONE);
                        }
                    }
                }).build());

        final EditIconOrClearLayout emailEt = new EditIconOrClearLayout(mActivity);
        emailEt.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        // With the 576-wide dialog from this method's sizing example, each field is 489 by 82
        // (82.944 truncated).
        int fieldWidth = (int) (dialogWidth * 0.85);
        int fieldHeight = (int) (dialogWidth * 0.8 * 0.18);
        LinearLayout.LayoutParams emailEtLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        emailEtLp.topMargin = dialogHeight / 14;
        emailEt.setLayoutParams(emailEtLp);
        emailEt.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_email")).setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_email_hint")).setIsShowClear(true).setHeight(fieldHeight).build();
        mEmailBindLayout.addView(emailEt);

        final EditIconOrClearLayout pawEt = new EditIconOrClearLayout(mActivity);
        pawEt.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        LinearLayout.LayoutParams pawEtLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        pawEtLp.topMargin = dialogHeight / 20;
        pawEt.setLayoutParams(pawEtLp);
        pawEt.setIcon(SOCommonUtil.getRes4Mip(mActivity, "o_icon_paw")).setHint(SOCommonUtil.getRes4LocaleStr(mActivity, "o_input_paw_hint")).setIsShowClear(true).setShowPawMode(true).setHeight(fieldHeight).build();
        mEmailBindLayout.addView(pawEt);

        TextView loginTv = new TextView(mActivity);
        loginTv.setGravity(Gravity.CENTER);
        loginTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind"));
        loginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        loginTv.setTextColor(Color.parseColor("#FFFFFF"));
        loginTv.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        LinearLayout.LayoutParams loginTvLp = new LinearLayout.LayoutParams(fieldWidth, fieldHeight);
        loginTvLp.topMargin = dialogHeight / 7;
        loginTv.setLayoutParams(loginTvLp);
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same send call as in the other layout. Success moves the dialog to the
                // confirm page and starts the countdown.
                OSDKNetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (mLayout != null) {
                            mLayout.setVisibility(View.GONE);
                        }
                        if (mEmailBindLayout != null) {
                            mEmailBindLayout.setVisibility(View.GONE);
                        }
                        if (mEmailConfirmLayout != null) {
                            mEmailConfirmLayout.setVisibility(View.VISIBLE);
                        }
                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mEmailBindLayout.addView(loginTv);
        // The bind page stays hidden until the platform row is tapped.
        mEmailBindLayout.setVisibility(View.GONE);

        mEmailConfirmLayout = new LinearLayout(mActivity);
        mEmailConfirmLayout.setClickable(true);
        mEmailConfirmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mEmailConfirmLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        mEmailConfirmLayout.setOrientation(LinearLayout.VERTICAL);
        TitleView emailLoginConfirmMenuView = new TitleView(mActivity);
        mEmailConfirmLayout.addView(emailLoginConfirmMenuView.setWidth(dialogWidth).setTitle(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email")).setTitleBackListener(new OTitleBackCallback() {
            @Override
            public void onCancel() {
                // Goes back to the bind page, not the menu; the countdown keeps running
                // underneath.
                if (mLayout != null) {
                    mLayout.setVisibility(View.GONE);
                }
                if (mEmailBindLayout != null) {
                    mEmailBindLayout.setVisibility(View.VISIBLE);
                }
                if (mEmailConfirmLayout != null) {
                    mEmailConfirmLayout.setVisibility(View.GONE);
                }
            }
        }).build());

        TextView confirmTv = new TextView(mActivity);
        confirmTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_bind_confirm_email_hint"));
        confirmTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        confirmTv.setTextColor(Color.parseColor("#000000"));
        confirmTv.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams confirmTvLp = new LinearLayout.LayoutParams(fieldWidth, 0);
        // Takes the leftover height of the confirm page, so the controls after it sit at the
        // bottom.
        confirmTvLp.weight = 1;
        confirmTv.setLayoutParams(confirmTvLp);
        mEmailConfirmLayout.addView(confirmTv);

        TextView nextTv = new TextView(mActivity);
        nextTv.setGravity(Gravity.CENTER);
        nextTv.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_next"));
        nextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        nextTv.setTextColor(Color.parseColor("#FFFFFF"));
        nextTv.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        // Reuses the bind button's params: same size and a 612 / 7 = 87 top margin in the 720x1280
        // example.
        nextTv.setLayoutParams(loginTvLp);
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final step of the email path. Success clears isGuestAuto if it is set, posts
                // message 40 once and closes the dialog.
                OSDKNetWorkUtils.getInstance().bindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        if (OSDK.isGuestAuto) {
                            OSDK.isGuestAuto = false;
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }
                        OAccUpgradeDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mEmailConfirmLayout.addView(nextTv);

        mSendCodeHint = new TextView(mActivity);
        mSendCodeHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint"));
        mSendCodeHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        mSendCodeHint.setTextColor(Color.parseColor("#878787"));
        int sendCodeHintPadding = SODensityUtil.fromPxWidth(mActivity, 20);
        mSendCodeHint.setPadding(sendCodeHintPadding, sendCodeHintPadding, sendCodeHintPadding, sendCodeHintPadding);
        LinearLayout.LayoutParams mSendCodeHintLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For a 612 dialog height the resend label gets 15 above and below (612 / 40, truncated).
        mSendCodeHintLp.topMargin = mSendCodeHintLp.bottomMargin = dialogHeight / 40;
        mSendCodeHint.setLayoutParams(mSendCodeHintLp);
        mEmailConfirmLayout.addView(mSendCodeHint);

        mSendCodeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend request. Only its success restarts the countdown.
                OSDKNetWorkUtils.getInstance().sendEmailBindPlatform(mActivity, emailEt.getEditText(), pawEt.getEditText(), v, new ONetWorkCallBack() {
                    @Override
                    public void onSuccess() {
                        startSendCodeTime();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        mEmailConfirmLayout.setVisibility(View.GONE);

        // The same stacking order as the other layout: the page added last is drawn on top.
        relativeLayout.addView(mLayout, layoutParams);
        relativeLayout.addView(mEmailBindLayout, layoutParams);
        relativeLayout.addView(mEmailConfirmLayout, layoutParams);
        return relativeLayout;
    }

    /**
     * Runs a 59999 ms countdown in 1000 ms steps. On each tick it disables the resend label and
     * appends the remaining whole seconds; at the end it restores the plain text and enables the
     * label again.
     */
    private void startSendCodeTime() {
        // Cancelling the old timer first means only one countdown writes to mSendCodeHint when a
        // send succeeds again.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        // Read once per start, so every tick and the finish use the same prefix.
        final String hint = SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm_send_code_hint");
        mCountDownTimerUtils = new CountDownTimerUtils(59999, 1000, new CountDownTimerUtils.CallBackListener() {
            @Override
            public void onTick(long millisUntilFinish) {
                // The label is disabled from the first tick, not at start, so it can still be
                // tapped until that tick arrives.
                mSendCodeHint.setEnabled(false);
                // Integer division truncates: a tick reporting 59999 shows the hint followed by
                // (59), one reporting 1500 shows (1), and one reporting 999 shows (0).
                mSendCodeHint.setText(hint + "(" + millisUntilFinish / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // Re-enabling lets the label be tapped again to request another code.
                mSendCodeHint.setEnabled(true);
                mSendCodeHint.setText(hint);
            }
        });
        mCountDownTimerUtils.start();
    }

    /**
     * Builds one centered horizontal menu row with a background, a square icon and a label.
     * Callers attach the click listener and add the row to mLayout.
     */
    private LinearLayout getMenuLayout(int dialogWidth, int dialogHeight, int resID, int imgId, int textColor, String text) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(resID);
        // The row is 80% of dialogWidth wide and 16% of that tall. For 864 that is 691 by 110
        // (110.56 truncated), with a top margin of dialogHeight / 20, which is 45 for 918.
        int menuW = (int) (dialogWidth * 0.8);
        int menuH = (int) (menuW * 0.16);
        LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(menuW, menuH);
        menuLp.topMargin = dialogHeight / 20;
        layout.setLayoutParams(menuLp);
        ImageView imageView = new ImageView(mActivity);
        // The icon is a square half the row height: 55 by 55 for a 110 row. It is drawn as a
        // background, so the image stretches to that size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(menuH / 2, menuH / 2);
        imageView.setBackgroundResource(imgId);
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        // The size is given in raw pixels, so the value returned by fromPxWidth is used unchanged.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        // The icon is added before the text. With no margins, only the leading space in the label
        // separates them.
        layout.addView(imageView, layoutParams);
        layout.addView(textView);
        return layout;
    }

    @Override
    public void dismiss() {
        // Stops the countdown so it no longer updates mSendCodeHint after the dialog closes. Every
        // dismiss call in this class goes through this override.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        try {
            // System UI is hidden for this dialog before it is shown.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            // An exception from either call is logged at debug level and not rethrown. If
            // hideSystemUi throws, super.show is skipped and the dialog does not appear.
            Log.d("HCSDK >>>>", "show OAccUpgradeDialog" + e.getMessage());
        }
    }

}
