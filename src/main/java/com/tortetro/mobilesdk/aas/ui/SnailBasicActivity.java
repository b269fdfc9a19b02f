/*
 * Base activity for the SDK's screens: it removes the title bar, goes full screen, applies the
 * orientation held in SnailData, and loads a shared frame layout whose container is kept in father
 * for subclasses to fill. The helpers turn resource names into ids at run time through SnailUtil,
 * so views, drawables and layouts are looked up by string rather than by generated constants.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;

public class SnailBasicActivity extends Activity {
	
	protected FrameLayout father;
	protected int orientation;
	protected int currentOrientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView below, since Android throws
		// when it is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(SnailData.getInstance().getScreenOrientation());
		setContentView(SnailUtil.getLayoutId(this, "snail_activity_frame"));
		father = (FrameLayout)findViewById(SnailUtil.getResId(this, "layout_show", "id"));
	}

	protected View findViewById(String res) {
		return findViewById(getId(res));
	}

	protected View findViewById(View parent, String res) {
		return parent.findViewById(getId(res));
	}

	protected int getId(String res) {
		return SnailUtil.getResId(this, res, "id");
	}

	protected int getDrawableId(String res) {
		return SnailUtil.getResId(this, res, "drawable");
	}

	protected View inflate(String res, ViewGroup root) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);

		return inflater.inflate(getLayoutId(res), root);
	}

	protected int getLayoutId(String res) {
		return SnailUtil.getLayoutId(this, res);
	}
}
