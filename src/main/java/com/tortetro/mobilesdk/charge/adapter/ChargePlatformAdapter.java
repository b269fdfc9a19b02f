/*
 * Shows a list of charge platforms in an Android list or grid view, one row per platform, with an
 * icon and a name taken from the ChargePlatform at that position. The row layout is looked up by
 * name through SnailUtil. A null list is counted as empty by getCount and getItem, so the view
 * never asks for rows from it.
 */
package com.tortetro.mobilesdk.charge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.mobilesdk.charge.model.ChargePlatform;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.List;

public class ChargePlatformAdapter extends BaseAdapter {

	private Context context;
	private List<ChargePlatform> chargePlatforms;
	

	public ChargePlatformAdapter(Context context, List<ChargePlatform> chargePlatforms) {
		this.chargePlatforms = chargePlatforms;
		this.context = context;
	}


	@Override
	public int getCount() {
		if(chargePlatforms == null) {
			return 0;
		} else {
			return chargePlatforms.size();
		}
	}


	@Override
	public ChargePlatform getItem(int position) {
		if(chargePlatforms == null) {
			return null;
		} else {
			return chargePlatforms.get(position);
		}
	}
	/**
	 * Unlike getItem, this has no null check, so callers must pass a position below getCount and
	 * the list must not be null.
	 */
	public int getPlatFormId(int position){
		return chargePlatforms.get(position).getPlatformId();
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}


    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so every returned view
		// stands alone.
		LayoutInflater inflater = LayoutInflater.from(context);
		int layoutId = SnailUtil.getLayoutId(context, "snail_charge_platform_item");
		View row_item = inflater.inflate(layoutId, null);
		
		ViewHolder holder = new ViewHolder();
		int iconId = SnailUtil.getResId(context, "snail_charge_image_icon", "id");
		holder.iv_chargeIcon = (ImageView)row_item.findViewById(iconId);
		int nameId = SnailUtil.getResId(context, "snail_charge_text_name", "id");
		holder.tv_chargeName= (TextView)row_item.findViewById(nameId);
		row_item.setTag(holder);
		ChargePlatform chargePlatform = chargePlatforms.get(position);
		String chargeKey = chargePlatform.getImageName();
		// The platform's image name is looked up at runtime as a drawable in the app's package.
		// getIdentifier returns 0 when no drawable has that name, which triggers the fallback
		// below.
		int resid=context.getResources().getIdentifier(chargeKey, "drawable", context.getPackageName());
		
		if (resid == 0) {		
			resid=SnailUtil.getResId(context, "snail_charge_icon_empty", "id");
		}
		// New platforms get an extra background behind the icon. Other rows keep the layout's
		// default background because each row is freshly inflated.
		if(chargePlatform.isNew()){
			holder.iv_chargeIcon.setBackgroundResource(SnailUtil.getDrawableId(context,"snail_charge_icon_gridview_new"));
		}
		
		holder.iv_chargeIcon.setImageResource(resid);
		holder.tv_chargeName.setText(chargePlatform.getName());
		return row_item;
	}



	class ViewHolder{
		private ImageView iv_chargeIcon;
		private TextView  tv_chargeName;
	}
}
