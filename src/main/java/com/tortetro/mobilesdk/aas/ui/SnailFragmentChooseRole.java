/*
 * Picks the game role to log in with, fetching the role list first if it is not cached yet.
 * initViews either fetches the list under a non-cancelable progress dialog or goes straight to
 * showData, which branches on how many roles exist. With no roles it uses the default login, with
 * one it verifies and logs in without asking, and with several it shows a horizontal row of Holder
 * items. Tapping an item makes it the only selected one in lastSelectHolder, and the login button
 * verifies that role before confirmLogin runs. Every path that logs in or gives up finishes the
 * hosting activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SdkServerUtil;
import com.tortetro.sdkcore.aas.model.LoginRole;
import com.tortetro.sdkcore.entry.SnailData;
import com.tortetro.sdkcore.open.MiscCallbackListener;
import com.tortetro.sdkcore.open.RoleIdentityListener;
import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择角色窗口
 */
public class SnailFragmentChooseRole extends SnailFragment {

    private static final String TAG = "SnailFragmentChooseRole";

    private ProgressDialog proDialog;
    /**
     * Only one row is marked selected at a time. It stays null until the user taps a role, which
     * the login button checks for.
     */
    private Holder lastSelectHolder;
    LinearLayout layout;
    private List<Holder> lists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        View root = inflater.inflate(getResLayoutID("snail_chooserole_activity"), container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // A dialog is kept when the views are recreated: if one already exists it is dismissed
        // instead of rebuilt, and initViews may show it again.
        if (proDialog == null) {
            proDialog = new ProgressDialog(mActivity);
            proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            proDialog.setCancelable(false);//返回键不可取
            proDialog.setTitle("正在验证信息...");
        }else{
            dialogCancel();
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the fragment.
        dialogCancel();
        super.onDestroy();
    }

    @Override
    protected void snailFragmentBackPressed() {
        super.snailFragmentBackPressed();
        // Back from this screen ends the whole login process with -2 and closes the activity, not
        // just this fragment.
        MiscCallbackListener.finishLoginProcess(-2);
        mActivity.finish();
    }

    private void dialogShow() {
        // The isShowing check makes repeated calls show the dialog only once.
        if (proDialog != null && !proDialog.isShowing()) {
            proDialog.show();
        }
    }

    private void dialogCancel() {
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    private void initViews() {
        //http先获取角色列表
        if (LoginRole.getInstance().getRoleMap() == null) {
            dialogShow();
            SdkServerUtil.getRoleData(mActivity, new LoginCallbackListener() {

                @Override
                public void forwardTo() {
                    // forwardTo is the success path; showData then reads the map that the fetch
                    // filled in.
                    showData();
                }

                @Override
                public void end(int code, int result) {
                    // On end, the login process is closed with the server's result and the
                    // activity is finished, so the role list is never shown.
                    proDialog.dismiss();
                    SnailMiscCallbackListener.finishLoginProcess(mActivity, result);
                    mActivity.finish();
                }
            });
        } else {
            showData();
        }
    }

    private void showData() {
        HashMap<String, String>[] data = LoginRole.getInstance().getRoleMap();
        // Zero roles skip the chooser: confirmLogin gets a null identity and uses the default game
        // login.
        if (data == null || data.length < 1) {//直接跳转
            dialogCancel();
            confirmLogin(0, null);
        } else if (data.length == 1) {
            // With exactly one role there is nothing to choose. The dialog stays up until the
            // identity lookup answers, then the team login runs with the returned code and the
            // activity closes.
            SdkServerUtil.getRoleIdentity(data[0].get("nRoleUserId"), new RoleIdentityListener() {

                @Override
                public void result(int i, String[] identity) {
                    SdkServerUtil.gameLoginByTeam(i, identity, mActivity);
                    dialogCancel();
                    mActivity.finish();
                }
            });
        } else {//展示所有角色列表
            dialogCancel();
            layout = (LinearLayout) getResView("snail_horizontal_listview");
            // Cleared first so that rebuilding the list does not append a second copy of every
            // row.
            layout.removeAllViews();
            lists = new ArrayList<Holder>();
            for (int i = 0; i < data.length; i++) {
                View item = inflate("snail_role_list_item", null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                item.setFocusable(true);
                // The Holder binds the row's views and its click handler, so three roles give
                // three rows in data order.
                Holder holder = new Holder(item, data[i]);
                layout.addView(item, params);
                lists.add(holder);
            }
            getResView("back_btn").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mActivity.onBackPressed();
                }
            });
            getResView("login_btn").setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (lastSelectHolder != null) {
                        // cStatus arrives from the server row as text. 0 goes on to identity
                        // verification through MyListener, 1 and 2 only show a toast, and any
                        // other value does nothing.
                        int cStatus = Integer.parseInt(lastSelectHolder.data.get("cStatus"));
                        switch (cStatus) {
                            case 0:
                                dialogShow();
                                SdkServerUtil.getRoleIdentity(lastSelectHolder.data
                                        .get("nRoleUserId"), new MyListener());
                                break;
                            case 1:
                                SnailUtil.showToast("您的账号已冻结！");
                                break;
                            case 2:
                                SnailUtil.showToast("您的账号已卖出！");
                                break;
                        }
                    } else {
                        SnailUtil.showToast("请选择一个角色进行登录！");
                    }
                }
            });
        }
    }

    /**
     * Handles the identity result for a role picked from the list. The dialog is dismissed first
     * whatever the outcome. Only code 0 goes on to log in; every other code leaves the user on the
     * list with a toast.
     */
    private class MyListener implements RoleIdentityListener {
        @Override
        public void result(int i, String[] identity) {
            dialogCancel();
            switch (i) {
                case 0:
                    confirmLogin(i, identity);
                    break;
                case -7:
                    SnailUtil.showToast("角色验证出现异常");
                    break;
                case -16:
                    SnailUtil.showToast("无法连接验证角色服务器");
                    break;
                default:
                    SnailUtil.showToast("角色验证失败");
                    break;
            }
        }
    }


    private void confirmLogin(int i, String[] identity) {
        // A null identity selects the default login; otherwise the team login always gets code 0,
        // since the only caller passing an identity does so after a 0 result.
        if (identity == null) {
            SdkServerUtil.gameLoginDefault(mActivity);
        } else {
            SdkServerUtil.gameLoginByTeam(0, identity, mActivity);
        }
        // Finishing the activity here ends the chooser on every path that reaches a login.
        mActivity.finish();
    }

    class Holder implements View.OnClickListener {

        View item;
        /**
         * Row background whose selector drawable depends on both role type and screen orientation.
         */
        View background;
        TextView areaProf;
        TextView nickname;
        TextView rolename;
        HashMap<String, String> data;

        public Holder(View item, HashMap<String, String> data) {
            this.item = item;
            this.data = data;
            background = getResView(item, "role_item");
            areaProf = (TextView) getResView(item, "role_area");
            nickname = (TextView) getResView(item, "role_nickname1");
            rolename = (TextView) getResView(item, "role_name");
            item.setOnClickListener(this);
            // cRoleType 0 rows show only the default-role background and hide the three text
            // views. INVISIBLE, unlike GONE, keeps their space in the layout.
            if (Integer.parseInt(data.get("cRoleType")) == 0) {//默认角色
                if (SnailData.getInstance().islandscape()) {
                    background.setBackgroundResource(getResDrawableID("snail_role_default_h_selector"));
                } else {
                    background.setBackgroundResource(getResDrawableID("snail_role_default_p_selector"));
                }
                areaProf.setVisibility(View.INVISIBLE);
                nickname.setVisibility(View.INVISIBLE);
                rolename.setVisibility(View.INVISIBLE);
            } else {//购买角色
                // Bought roles show the profession in brackets, for example "[Mage]", along with
                // the area and role name.
                rolename.setText(String.format("[%s]", data.get("sProfession")));
                if (SnailData.getInstance().islandscape()) {
                    background.setBackgroundResource(getResDrawableID("snail_role_buy_h_selector"));
                } else {
                    background.setBackgroundResource(getResDrawableID("snail_role_buy_p_selector"));
                }
                areaProf.setVisibility(View.VISIBLE);
                nickname.setVisibility(View.VISIBLE);
                rolename.setVisibility(View.VISIBLE);
                areaProf.setText(data.get("sArea"));
                nickname.setText(data.get("sRoleName"));
            }
        }

        @Override
        public void onClick(View view) {
            // Clearing the old row first keeps exactly one row in the selected state; tapping the
            // same row twice leaves it selected.
            if (lastSelectHolder != null) {
                lastSelectHolder.item.setSelected(false);
            }
            lastSelectHolder = this;
            item.setSelected(true);
        }
    }
}
