/*
 * Builds a code-only user-center dialog that shows the signed-in user's id and account type above
 * a two-column grid of actions chosen by that account type. onCreate calls initView, which reads
 * the user from HCUtils, fills the labels and gets the grid items from getUserCenterMenu. Item
 * clicks dispatch on each item's event key. Password change and account upgrade hide this dialog
 * and open a sub-dialog whose cancel callback shows it again, service opens a browser URL, and
 * logout hands off to OSDK. The overridden show hides the system UI and marks the window not
 * focusable before displaying it.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.adapter.OUserCenterMenuAdapter;
import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.model.OUserCenterMenuModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;
import com.ixtano.util.http.SORequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OUserCenterDialog extends Dialog   {
    /**
     * Event keys stored in each menu model and matched by the grid click handler, so the strings
     * passed in getUserCenterMenu and the switch cases must stay identical.
     */
    private static final String UPGRADE_ACC = "upgrade_acc";
    private static final String LOGOUT = "logout";
    private static final String SERVICE = "service";
    private static final String CHANGE_PAW = "change_paw";
    private Activity mActivity;
    private TextView mUid;
    private TextView mAccType;
    /**
     * Static, so every instance shares one list; getUserCenterMenu clears and refills it, and the
     * click handler indexes it by grid position.
     */
    private static List<OUserCenterMenuModel> menuModels = new ArrayList<>();
    private OUserCenterMenuAdapter mUserCenterMenuAdapter;

    public OUserCenterDialog(Activity activity ) {
        // The dialog theme is looked up by resource name at runtime rather than through a
        // generated R constant.
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Back presses and outside touches do not close the dialog; only the close icon or a menu
        // action dismisses it.
        setCancelable(false);
        // Set after setContentView, so the window already exists when the animation style is
        // applied.
        this.getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }
    /**
     * Builds the whole hierarchy in code: a clickable full-size root with a centred card holding
     * the title row, id row, account type row and menu grid, in that vertical order.
     */
    private View initView(){
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        // A clickable root consumes taps around the card, so they do nothing instead of reaching
        // views behind the dialog.
        relativeLayout.setClickable(true);
        LinearLayout mLinearLayout = new LinearLayout(mActivity);
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLinearLayout.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity,"o_bg_oversea_white_login"));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        int mContainerWidth, mContainerHeight;
        RelativeLayout.LayoutParams mContainerParam;
        // The card is sized from the shorter screen side, giving it the same size in both
        // orientations; for 1080x1920 portrait it is 864 wide (0.80x1080) and 918 high
        // (0.85x1080), and for 1920x1080 landscape it is again 864 by 918.
        if(screenHeight>screenWidth){ //竖屏
            mContainerWidth= (int)(screenWidth*0.80);
            mContainerHeight = (int)(screenWidth*0.85);
            mContainerParam = new RelativeLayout.LayoutParams(mContainerWidth, mContainerHeight);
        }else { //横屏
            mContainerHeight = (int)(screenHeight*0.85);
            mContainerWidth = (int)(screenHeight*0.80);
            mContainerParam = new RelativeLayout.LayoutParams(mContainerWidth, mContainerHeight);
        }
        mContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Inner rows use 90% of the card width, so an 864 px card gives 777 px rows after the int
        // cast truncates 777.6.
        int mWidth = (int) (mContainerWidth * 0.9);
        RelativeLayout mRelativeLayoutTitle = new RelativeLayout(mActivity);
        mRelativeLayoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        ImageView view = new ImageView(mActivity);
        view.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                SODensityUtil.fromPxWidth(mActivity,36),
                SODensityUtil.fromPxWidth(mActivity,36));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin= SODensityUtil.fromPxWidth(mActivity,20);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mRelativeLayoutTitle.addView(view);

        TextView mTvTitle = new TextView(mActivity);
        mTvTitle.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_user_center"));
        mTvTitle.setTextColor(Color.parseColor("#000000"));
        // COMPLEX_UNIT_PX makes the converted value a raw pixel size rather than sp.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,24));
        mTvTitle.setPadding(0, SODensityUtil.fromPxWidth(mActivity,30),0,0);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTvTitle.setLayoutParams(titleParams);
        mRelativeLayoutTitle.addView(mTvTitle);
        mLinearLayout.addView(mRelativeLayoutTitle);

        LinearLayout uidContainer = new LinearLayout(mActivity);
        uidContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams uidParams= new LinearLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The gap above the id row scales with card height: a 918 px card gives 918/11 = 83 px.
        uidParams.topMargin=mContainerHeight/11;
        uidContainer.setLayoutParams(uidParams);
        TextView tvTip = new TextView(mActivity);
        tvTip.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_uid_hint"));
        tvTip.setTextColor(Color.parseColor("#999999"));
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,20));
        uidContainer.addView(tvTip);
        mUid = new TextView(mActivity);
        mUid.setTextColor(Color.parseColor("#000000"));
        mUid.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,20));
        uidContainer.addView(mUid);
        mLinearLayout.addView(uidContainer);

        LinearLayout mUidTypeContainer = new LinearLayout(mActivity);
        mUidTypeContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams accTypeParams = new LinearLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        accTypeParams.topMargin = SODensityUtil.fromPxWidth(mActivity,6);
        mUidTypeContainer.setLayoutParams(accTypeParams);
        TextView mTvUidType = new TextView(mActivity);
        mTvUidType.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_acc_type_hint"));
        mTvUidType.setTextColor(Color.parseColor("#999999"));
        mTvUidType.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,20));
        mUidTypeContainer.addView(mTvUidType);
        mAccType = new TextView(mActivity);
        mAccType.setTextColor(Color.parseColor("#000000"));
        mAccType.setTextSize(TypedValue.COMPLEX_UNIT_PX,SODensityUtil.fromPxWidth(mActivity,20));
        mUidTypeContainer.addView(mAccType);
        mLinearLayout.addView(mUidTypeContainer);

        UserModel model = HCUtils.getUserModel();
        if(model!=null){
            mUid.setText(model.getOpenid());
            // Selectable text lets the user copy their id.
            mUid.setTextIsSelectable(true);
            // Account types not listed here leave the type label empty; the third-party names are
            // shown as fixed brand text rather than localized strings.
            switch (model.getAccount_type()){
                case "guest":
                    mAccType.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_guest"));
                    break;
                case "email":
                    mAccType.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_email"));
                    break;
                case "facebook":
                    mAccType.setText("Facebook");
                    break;
                case "line":
                    mAccType.setText("Line");
                    break;
                case "google":
                    mAccType.setText("Google");
                    break;
            }
        }

        GridView mMenuGridView = new GridView(mActivity);
        LinearLayout.LayoutParams mGridParams = new LinearLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        mGridParams.topMargin = SODensityUtil.fromPxWidth(mActivity,20);
        mMenuGridView.setLayoutParams(mGridParams);
        mMenuGridView.setHorizontalSpacing(SODensityUtil.fromPxWidth(mActivity,14));
        mMenuGridView.setVerticalSpacing(SODensityUtil.fromPxWidth(mActivity,14));
        // A transparent selector removes the default press highlight on grid items.
        mMenuGridView.setSelector(new ColorDrawable(0));
        mMenuGridView.setNumColumns(2);
        // The adapter is given the list that getUserCenterMenu returns, which is the shared
        // menuModels list, so grid positions line up with the indices the click handler reads.
        mUserCenterMenuAdapter = new OUserCenterMenuAdapter(mActivity, getUserCenterMenu());
        mMenuGridView.setAdapter(mUserCenterMenuAdapter);

        mMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The bounds check keeps a position past the end of the shared list from throwing
                // in get.
                if (position<menuModels.size()){
                    switch (menuModels.get(position).getEvent()){
                        case CHANGE_PAW:
                            // This dialog is dismissed, not destroyed, so the cancel callback can
                            // show the same instance again; Dialog only runs onCreate on its first
                            // show, so the views and menu stay as built.
                            dismiss();
                            new OChangePawDialog(mActivity, new OTitleBackCallback() {
                                @Override
                                public void onCancel() {
                                    OUserCenterDialog.this.show();
                                }
                            }).show();
                            break;
                        case UPGRADE_ACC:
                            dismiss();
                            new OAccUpgradeDialog(mActivity, new OTitleBackCallback() {
                                @Override
                                public void onCancel() {
                                    OUserCenterDialog.this.show();
                                }
                            }).show();
                            break;
                        case SERVICE:
                            // Service does not dismiss this dialog. It builds a URL from the
                            // configured service address plus the common params and access token,
                            // then opens it with ACTION_VIEW.
                            try {
                                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                                HashMap<String, String> params = HCUtils.getCommonParams(mActivity);
                                params.put("accesstoken", HCUtils.getAccesstoken());
                                // app_id is appended only when the configured URL does not already
                                // contain that text, so it is not added twice.
                                if (!HCUtils.getConfigModel().getService_url().contains("app_id")){
                                    params.put("app_id",HCUtils.getAppID());
                                }

                                SORequestParams mSORequestParams = new SORequestParams(HCUtils.getConfigModel().getService_url(),params);
                                // The params string is joined with "&", which assumes the
                                // configured service URL already has a query part.
                                mIntent.setData(Uri.parse(mSORequestParams.getUrl()+"&"+mSORequestParams.getParamsStr()));
                                mActivity.startActivity(mIntent);
                            }catch (Exception e){
                                // Any failure here, such as ActivityNotFoundException when no app
                                // handles the URL, is logged and the dialog stays open.
                                Log.e("HCSDK >>>>", "Exception :" + e.getMessage());
                            }
                            break;
                        case LOGOUT:
                            dismiss();
                            OSDK.getInstance().logout();
                            break;
                    }
                }
            }
        });
        mLinearLayout.addView(mMenuGridView);

        relativeLayout.addView(mLinearLayout,mContainerParam);
        return relativeLayout;
    }


    /**
     * Rebuilds the shared list from scratch on each call. A guest gets upgrade, service and
     * logout; email gets change password, service and logout; any other type gets only service and
     * logout.
     */
    private List<OUserCenterMenuModel> getUserCenterMenu(){
        // Clearing first keeps repeated builds from stacking duplicate items in the static list.
        menuModels.clear();
        UserModel model = HCUtils.getUserModel();
        if (model!=null){
            switch (model.getAccount_type()){
                case "guest":
                    menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity,"o_menu_acc_upgrade"),SOCommonUtil.getRes4Mip(mActivity,"o_icon_acc_upgrade"),UPGRADE_ACC));
                    break;
                case "email":
                    menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity,"o_menu_change_paw"),SOCommonUtil.getRes4Mip(mActivity,"o_icon_change_paw"),CHANGE_PAW));
                    break;
            }
        }

        // Service and logout are appended last for every account type, so their positions shift by
        // one depending on whether an account-specific item was added.
        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity,"o_menu_service"),SOCommonUtil.getRes4Mip(mActivity,"o_icon_service"),SERVICE));
        menuModels.add(new OUserCenterMenuModel(SOCommonUtil.getRes4LocaleStr(mActivity,"o_menu_logout"),SOCommonUtil.getRes4Mip(mActivity,"o_icon_logout"),LOGOUT));
        return menuModels;
    }

    @Override
    public void show() {
        try {
            // System UI is hidden on this dialog before it appears.
            SystemUiUtils.getInstance().hideSystemUi(this);
            // The not-focusable flag is set before super.show, so the window does not take input
            // focus as it is added.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
        }catch (Exception e){
            Log.d("HCSDK >>>>", "show OUserCenterDialog"+e.getMessage());
        }

    }
}
