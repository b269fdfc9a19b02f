/*
 * Inflates an adapter row once and caches its child views by id, so binding the row again skips
 * repeated findViewById searches. The holder is stored as the row's tag, and get returns that tag
 * for a recycled row, so every convertView passed to get must have come from this class.
 */
package com.tortetro.mobilesdk.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetro.sdkcore.util.SnailUtil;

public class ViewHolder {
    private  SparseArray<View> mViews;
    private  int mPosition;
    private  View mConvertView;

    private ViewHolder(Context context, ViewGroup parent,int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = SnailUtil.inflateView(LayoutInflater.from(context),parent,layoutId);
        if (mConvertView!=null){
        // When inflation yields null there is nothing to tag, and getConvertView returns null.
        mConvertView.setTag(this); }
    }

    public static ViewHolder get(Context context, View convertView,
            ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A recycled row keeps its holder, which takes the row's new position.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
        	// With no inflated row there is nothing to search, so null is returned and nothing is
        	// cached.
        	if (mConvertView==null){
        		return (T)view;
        	}
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

	
}
