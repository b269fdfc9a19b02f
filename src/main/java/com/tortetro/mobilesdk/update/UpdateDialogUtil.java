/*
 * Builds and shows an update dialog whose text and button depend on the shared static updateState
 * and updateModel, which must be set before showUpdateDialog is called. In state 0 the button
 * starts UpdateService with a download action. In state 1 it hands newApkFile to the system
 * package installer. The constructor decides once which dialog width is used, and layouts, ids,
 * strings and styles are all looked up by name at run time.
 */
package com.tortetro.mobilesdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortetro.mobilesdk.giftpacks.util.Helper;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.util.SnailUtil;

import java.io.File;

public class UpdateDialogUtil {
	
	/**
	 * Shared by all instances; -1 means nothing to offer, and any value other than 0 or 1 shows no
	 * dialog.
	 */
	public static int updateState = -1;
	/**
	 * The APK opened by the install action in state 1.
	 */
	public static File newApkFile;
	public static UpdateModel updateModel;

	public static final String SNAIL_UPDATE_DIALOG = "snail_update_dialog";
	public static final String SNAIL_UPDATE_TIPS = "snail_update_tips";
	public static final String SHOWDIALOGSCALE = "showupdatedialog";

	private Context context;
	private boolean isSmall = false;

	public UpdateDialogUtil() {
		// Only portrait screens are checked. When Helper.dpToPx(360) is at least the screen width
		// in pixels, isSmall selects the 304-dp width below. If an exception is thrown, the wider
		// 344-dp width is kept.
		if(!SnailData.getInstance().islandscape()){
			try {
				if(Helper.dpToPx(360,SnailData.getInstance().getContext())>=SnailData.getInstance().getContext().getResources().getDisplayMetrics().widthPixels){
					isSmall = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showUpdateDialog(Activity context) {
		// Does nothing when no state is set or the model is missing. The context is stored so the
		// click listeners can start the service or the activity later.
		if (updateState >= 0 && updateModel!=null){
			this.context = context;
			final Dialog dialog = new Dialog(this.context,getStyle(context,SHOWDIALOGSCALE));
			View view = LayoutInflater.from(this.context).inflate(
					getLayoutId(this.context, SNAIL_UPDATE_DIALOG), null);
			dialog.setCanceledOnTouchOutside(false);

			if (isSmall) {
				dialog.setContentView(view,
						new ViewGroup.LayoutParams(SnailUtil.dip2px(
								this.context, 304.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				dialog.setContentView(view,
						new ViewGroup.LayoutParams(SnailUtil.dip2px(
								this.context, 344.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			TextView updateTips = (TextView) view
					.findViewById(getId(this.context, SNAIL_UPDATE_TIPS));
			Button updateBtn = (Button) view.findViewById(getId(this.context,
					"update_update"));

			// Both messages are format strings filled with the app name and version name from
			// updateModel.
			switch (updateState) {
			case 0:
				updateTips.setText(this.context.getString(
						getString(this.context, "snail_update_tip1"),
						updateModel.getsAppName(), updateModel.getcVersionName()));
				updateBtn.setText(getString(this.context, "snail_update_download"));
				break;
			case 1:
				updateTips.setText(this.context.getString(
						getString(this.context, "snail_update_tip2"),
						updateModel.getsAppName(), updateModel.getcVersionName()));
				updateBtn.setText(getString(this.context, "snail_update_insert"));
				break;
			default:
				// Unknown state: no dialog is shown
				return;
			}

			view.findViewById(getId(this.context, "update_cancel")).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					// updateState is read again at click time, so if the static field changes
					// after the dialog opens, the new value decides which action runs.
					switch (updateState) {
					case 0:
						Intent intent = new Intent(UpdateDialogUtil.this.context,UpdateService.class);
						intent.setAction("com.tortetro.download");
						UpdateDialogUtil.this.context.startService(intent);
						break;
					case 1:
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(Uri.fromFile(newApkFile),
								"application/vnd.android.package-archive");
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						UpdateDialogUtil.this.context.startActivity(installIntent);
						break;
					default:
						break;
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * These helpers resolve resources by name and type through SnailUtil.getResId, so a renamed
	 * resource is not caught at compile time.
	 */
	private int getLayoutId(Context context, String idName) {
		return SnailUtil.getResId(context, idName, "layout");
	}

	private int getId(Context context, String idName) {

		return SnailUtil.getResId(context, idName, "id");
	}

	private int getStyle(Context context, String styleName) {

		return SnailUtil.getResId(context, styleName, "style");
	}

	private int getString(Context context, String stringName) {

		return SnailUtil.getResId(context, stringName, "string");
	}
}
