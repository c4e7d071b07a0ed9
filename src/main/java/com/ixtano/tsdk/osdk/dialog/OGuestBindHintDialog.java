/*
 * Builds and shows a modal prompt, laid out entirely in code, that shows a guest user their
 * account name and a hint about binding it. onCreate builds the view tree through initView, turns
 * off cancelling and applies the window animation. show hides the system UI and marks the window
 * not focusable before displaying it. The card offers three actions, bind, choose and jump. Each
 * one dismisses the dialog first and then calls the matching method on the OGuestBindCallBack
 * given to the constructor.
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.OGuestBindCallBack;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

public class OGuestBindHintDialog extends Dialog {

    /**
     * Host Activity, used as the Context for every view and for resource lookups by name.
     */
    private Activity mActivity;

    /**
     * Receives the user's choice. It is not null-checked, so a null callback fails only when a
     * button is tapped.
     */
    private OGuestBindCallBack mOGuestBindCallBack;

    public OGuestBindHintDialog(Activity mActivity,OGuestBindCallBack mOGuestBindCallBack) {
        // The dialog theme is looked up by its style name rather than through a generated R id.
        super(mActivity, SOCommonUtil.getRes4Sty(mActivity, "OSDKBgDialog"));
        this.mActivity = mActivity;
        this.mOGuestBindCallBack = mOGuestBindCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Back key and outside touches do not close the dialog, so the three action handlers are
        // the built-in ways to dismiss it.
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    /**
     * Builds a centred card inside a full-size RelativeLayout. All sizes are derived from the
     * screen's shorter side, so the card looks the same in portrait and landscape.
     */
    private View initView(){
        RelativeLayout.LayoutParams params;
        RelativeLayout rl_bg = new RelativeLayout(mActivity);
        // A clickable root consumes taps around the card, so they do not reach views underneath.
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
        // Both branches use the shorter side. For a 1080x1920 portrait screen the card is 864 wide
        // and 918 high. A 1920x1080 landscape screen gives the same 864x918. Equal sides take the
        // else branch, which yields the same result.
        if(window_H>window_W){
            dialogWidth = (int)(window_W*0.8);
            dialogHeight = (int)(window_W*0.85);
            params = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        }else{
            dialogHeight = (int)(window_H*0.85);
            dialogWidth = (int)(window_H*0.8);
            params = new RelativeLayout.LayoutParams(dialogWidth,dialogHeight);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // With dialogWidth 864, childWidth is 734, and buttonHeight is (int)(864*0.128) = 110.
        int childWidth = (int)(dialogWidth*0.85);//子控件的宽度
        int buttonHeight = (int)(dialogWidth*0.8*0.16);//按钮的高度

        //“提示”字样
        TextView tv_prompt = new TextView(mActivity);
        tv_prompt.setIncludeFontPadding(false);
        tv_prompt.setGravity(Gravity.CENTER);
        tv_prompt.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "hc_prompt"));
        // The helper's result is applied in raw pixels, so the system adds no further sp scaling.
        tv_prompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        tv_prompt.setTextColor(Color.parseColor("#000000"));
        tv_prompt.setLayoutParams(new LinearLayout.LayoutParams(childWidth, dialogWidth/5));
        line_bg.addView(tv_prompt);

        //guest大块
        LinearLayout line_guest = new LinearLayout(mActivity);
        line_bg.addView(line_guest,new LinearLayout.LayoutParams(childWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        //"guest:"
        TextView tv_guest = new TextView(mActivity);
        tv_guest.setIncludeFontPadding(false);
        tv_guest.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest")+": ");
        tv_guest.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        tv_guest.setTextColor(Color.parseColor("#999999"));
        line_guest.addView(tv_guest);
        //账号
        TextView tv_account = new TextView(mActivity);
        tv_account.setIncludeFontPadding(false);
        // If no user model is available, the account text is left empty and the "guest:" label
        // still shows.
        UserModel model = HCUtils.getUserModel();
        if(model!=null){
            String username = model.getUsername();
            tv_account.setText(username);
        }
        tv_account.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        tv_account.setTextColor(Color.parseColor("#000000"));
        line_guest.addView(tv_account);

        //content
        TextView tv_content = new TextView(mActivity);
        tv_content.setIncludeFontPadding(false);
        tv_content.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_bind_hint"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        tv_content.setTextColor(Color.parseColor("#000000"));
        // Zero height with weight 1 makes the hint text fill whatever vertical space the
        // fixed-height rows leave.
        LinearLayout.LayoutParams tv_contentParams = new LinearLayout.LayoutParams(childWidth, 0);
        tv_contentParams.weight = 1;
        tv_contentParams.topMargin = dialogHeight/18;
        line_bg.addView(tv_content, tv_contentParams);

        //bind按钮
        TextView tv_bind = new TextView(mActivity);
        tv_bind.setGravity(Gravity.CENTER);
        tv_bind.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_bind"));
        tv_bind.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 22));
        tv_bind.setTextColor(Color.parseColor("#FFFFFF"));
        tv_bind.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        line_bg.addView(tv_bind, new LinearLayout.LayoutParams(childWidth, buttonHeight));
        // dismiss runs before the callback, so the caller can open another dialog or screen from
        // onBind without this one still showing.
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOGuestBindCallBack.onBind();
            }
        });

        //选择，分割线，跳过
        LinearLayout line_choose = new LinearLayout(mActivity);
        line_choose.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lineParams =
                new LinearLayout.LayoutParams((int)(childWidth*0.8), (int)(buttonHeight*1.5));
        // Keeps the choose/jump row off the card's bottom edge, for example 918/30 = 30 px.
        lineParams.bottomMargin = dialogHeight/30;
        line_bg.addView(line_choose, lineParams);
        //"choose"
        TextView tv_choose = new TextView(mActivity);
        tv_choose.setIncludeFontPadding(false);
        tv_choose.setGravity(Gravity.CENTER);
        tv_choose.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_menu_choose"));
        tv_choose.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        tv_choose.setTextColor(Color.parseColor("#5F87F6"));
        LinearLayout.LayoutParams tv_chooseParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tv_chooseParams.weight = 1;
        line_choose.addView(tv_choose, tv_chooseParams);
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOGuestBindCallBack.onChoose();
            }
        });
        //分割线
        View line = new View(mActivity);
        line.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // A 1 px divider, half a button tall, sits between the two equal-weight halves of the row.
        line_choose.addView(line,new LinearLayout.LayoutParams(1,buttonHeight/2));
        //"jump"
        TextView tv_jump = new TextView(mActivity);
        tv_jump.setIncludeFontPadding(false);
        tv_jump.setGravity(Gravity.CENTER);
        tv_jump.setText(SOCommonUtil.getRes4LocaleStr(mActivity, "o_guest_menu_jump"));
        tv_jump.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        tv_jump.setTextColor(Color.parseColor("#5F87F6"));
        LinearLayout.LayoutParams tv_jumpParams =
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tv_jumpParams.weight = 1;
        line_choose.addView(tv_jump, tv_jumpParams);
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOGuestBindCallBack.onJump();
            }
        });

        //添加
        rl_bg.addView(line_bg, params);

        return rl_bg;
    }

    @Override
    public void show() {
        try{
            SystemUiUtils.getInstance().hideSystemUi(this);
            // Setting FLAG_NOT_FOCUSABLE before super.show means the window is created without
            // taking input focus, keeping the system UI hidden as just requested.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        }catch (Exception e){
            Log.d("HCSDK >>>>", "show OGuestBindHintDialog"+e.getMessage());
        }
    }
}
