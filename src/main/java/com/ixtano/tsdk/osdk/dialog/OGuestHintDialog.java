/*
 * Builds and shows a modal notice, laid out in code, with a bold title, a scrollable hint and a
 * row of cancel and confirm buttons. The constructor stores the host Activity and an
 * ODialogCallBack. onCreate builds the view tree through initView, turns off cancelling and
 * applies the window animation. show hides the system UI and sets the window not focusable before
 * the platform show. Cancel dismisses the dialog and then calls onCancel. Confirm only passes the
 * tapped view to onConfirm and leaves the dialog open.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.ODialogCallBack;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class OGuestHintDialog extends Dialog {

    private Activity mActivity;
    /**
     * Gets cancel and confirm taps. It is not null-checked before use in the click handlers.
     */
    private ODialogCallBack mDialogCallBack;
    public OGuestHintDialog(Activity context,ODialogCallBack mDialogCallBack) {
        super(context, SOCommonUtil.getRes4Sty(context, "OSDKBgDialog"));
        this.mActivity = context;
        this.mDialogCallBack = mDialogCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Back key and outside touches are ignored, so the buttons decide how the dialog ends.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    /**
     * Builds a centred card inside a clickable full-size RelativeLayout that absorbs taps outside
     * the card. Sizes come from the screen's shorter side.
     */
    private View initView(){
        RelativeLayout.LayoutParams params;

        RelativeLayout rl_bg = new RelativeLayout(mActivity);
        rl_bg.setClickable(true);

        //白色背景
        LinearLayout line_bg = new LinearLayout(mActivity);
        line_bg.setGravity(Gravity.CENTER_HORIZONTAL);
        line_bg.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        line_bg.setOrientation(LinearLayout.VERTICAL);

        //dialog大小定义
        int window_H = SODensityUtil.getScreenHeight(mActivity);
        int window_W = SODensityUtil.getScreenWidth(mActivity);
        int dialogWidth;
        int dialogHeight;
        // For a 1080x1920 portrait screen the card is (int)(1080*0.84) = 907 wide and
        // (int)(1080*0.64) = 691 high. Landscape uses the height, so 1920x1080 gives the same
        // 907x691.
        if(window_H>window_W){
            dialogWidth = (int)(window_W*0.84);
            dialogHeight = (int)(window_W*0.64);
            params = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        }else{
            dialogHeight = (int)(window_H*0.64);
            dialogWidth = (int)(window_H*0.84);
            params = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // With dialogWidth 907, childWidth is 770 and buttonHeight is (int)(907*0.128) = 116.
        int childWidth = (int)(dialogWidth*0.85);//子控件的宽度
        int buttonHeight = (int)(dialogWidth*0.8*0.16);//按钮的高度

        //标题
        TextView tv_title = new TextView(mActivity);
        tv_title.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_new_guest_title_hint"));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title.setTextColor(Color.parseColor("#000000"));
        LinearLayout.LayoutParams tv_titleParams = new LinearLayout.LayoutParams(childWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // For a 691 px card, the title has 69 px above it and 57 px below it.
        tv_titleParams.topMargin = dialogHeight/10;
        tv_titleParams.bottomMargin = dialogHeight/12;
        tv_title.setLayoutParams(tv_titleParams);
        line_bg.addView(tv_title);

        //弹窗内容
        TextView tv_hint = new TextView(mActivity);
        // The hint has a fixed share of the card's height, so a scrolling movement method lets
        // long text be scrolled instead of clipped.
        tv_hint.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_hint.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_new_guest_hint"));
        tv_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 19));
        tv_hint.setTextColor(Color.parseColor("#666666"));
        // Zero height with weight 1 gives the hint all space left after the title and button row.
        LinearLayout.LayoutParams tv_hintParams = new LinearLayout.LayoutParams(childWidth, 0);
        tv_hintParams.weight = 1;
        tv_hint.setLayoutParams(tv_hintParams);
        line_bg.addView(tv_hint);

        //下方取消与确定按钮
        LinearLayout line_selector = new LinearLayout(mActivity);
        LinearLayout.LayoutParams line_selectorParams = new LinearLayout.LayoutParams(childWidth, buttonHeight);
        line_selectorParams.topMargin = dialogHeight/12;
        line_selectorParams.bottomMargin = dialogHeight/12;
        line_selector.setLayoutParams(line_selectorParams);
        //取消
        TextView tv_cancel = new TextView(mActivity);
        tv_cancel.setGravity(Gravity.CENTER);
        tv_cancel.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_cancel"));
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        tv_cancel.setTextColor(Color.parseColor("#97A0A8"));
        tv_cancel.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        // Cancel and confirm both use weight 1 with zero width, so they split the row equally
        // after confirm's left margin, which is (int)(907*0.08) = 72 px for a 907 px card.
        LinearLayout.LayoutParams tv_cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_cancelParams.weight = 1;
        line_selector.addView(tv_cancel, tv_cancelParams);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the caller's onCancel runs with the dialog
                // already closed.
                dismiss();
                mDialogCallBack.onCancel();
            }
        });
        //确定
        TextView tv_sure = new TextView(mActivity);
        tv_sure.setGravity(Gravity.CENTER);
        tv_sure.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_confirm"));
        tv_sure.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        tv_sure.setTextColor(Color.parseColor("#FFFFFF"));
        tv_sure.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        LinearLayout.LayoutParams tv_sureParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_sureParams.leftMargin = (int)(dialogWidth*0.08d);
        tv_sureParams.weight = 1;
        line_selector.addView(tv_sure,tv_sureParams);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; it stays showing unless the callback closes
                // it.
                mDialogCallBack.onConfirm(v);
            }
        });
        line_bg.addView(line_selector);

        //添加
        rl_bg.addView(line_bg, params);

        return rl_bg;
    }

    @Override
    public void show() {
        try{
            SystemUiUtils.getInstance().hideSystemUi(this);
            // The flag is set before super.show so the window never takes focus, keeping the
            // hidden system UI from reappearing.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        }catch (Exception e){
            // Failures during show are logged only, and the dialog is then not displayed.
            Log.d("HCSDK >>>>", "show OGuestHintDialog"+e.getMessage());
        }
    }
}
