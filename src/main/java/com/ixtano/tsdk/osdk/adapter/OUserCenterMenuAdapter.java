/*
 * Adapter for a grid of user center menu items backed by a list of models. getView builds a fresh
 * cell in code on each call. The cell is a vertical, centred LinearLayout on an edit-field
 * background, with the model's icon on top and its name below in black. All sizes are design pixel
 * values passed through SODensityUtil.fromPxWidth, and text sizes are then applied in raw pixels.
 */
package com.ixtano.tsdk.osdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.tsdk.osdk.model.OUserCenterMenuModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.List;

/**
 * The user center's menu grid: each cell is the item's icon over its name.
 */
public class OUserCenterMenuAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * Kept by reference, so after changing this list the owner must call notifyDataSetChanged for
     * the grid to redraw.
     */
    private final List<OUserCenterMenuModel> mMenuModels;

    public OUserCenterMenuAdapter(Activity activity, List<OUserCenterMenuModel> menuModels) {
        mActivity = activity;
        mMenuModels = menuModels;
    }

    @Override
    public int getCount() {
        return mMenuModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OUserCenterMenuModel model = mMenuModels.get(position);
        LinearLayout cell = new LinearLayout(mActivity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        // AbsListView.LayoutParams because the cell goes straight into the list view; the width
        // fills the column and the height comes from design size 150.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SODensityUtil.fromPxWidth(mActivity, 150)));

        ImageView icon = new ImageView(mActivity);
        // getIcon is used as a drawable resource id.
        icon.setBackgroundResource(model.getIcon());
        int size = SODensityUtil.fromPxWidth(mActivity, 56);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(mActivity);
        name.setText(model.getName());
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.parseColor("#000000"));
        // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = SODensityUtil.fromPxWidth(mActivity, 12);
        cell.addView(name, nameLp);
        return cell;
    }
}
