/*
 * Puts a small floating overlay on screen that shows the device's memory use as a percentage. A
 * tap on it kills selected background processes and then shows the new figure. The constructor
 * loads the important-process lists and adds the overlay. PercentTask counts the number up and
 * then waits for a tap. A tap runs quicked(), which calls getRunningProcess, built on getprocess,
 * and passes the result to killProgress on a background thread. The fields holding the window
 * manager, the overlay views, the counters and isQuicked are shared by the UI callbacks, the tasks
 * and the removal runnables.
 */
package com.tortetro.mobilesdk.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortetro.sdkcore.util.LogUtil;
import com.tortetro.sdkcore.util.SnailUtil;

import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {
    private static final String TAG = ProcessUtil.class.getName();
    /**
     * Text view that shows the memory percentage on the overlay.
     */
    TextView num;
    TextView tips;
    private Context context;
    private ActivityManager am;
    private ActivityManager.MemoryInfo memory;
    private WindowManager mWindowManager;
    private View quicked;
    /**
     * Set once the overlay is tapped; it stops the automatic three-second dismissal that
     * PercentTask schedules.
     */
    private boolean isQuicked = false;
    private View dataview;
    private View processBar;
    private List<ActivityManager.RunningAppProcessInfo> runlist;
    private List<BasicProcessBean> beanlist;
    /**
     * Percentage shown during the count-up animation; it rises from 0 until it reaches
     * memorypercent.
     */
    int currentNum;
    int memorypercent;
    /**
     * Removes the overlay after a speed-up finishes; quicked posts it three seconds later.
     * Failures are only printed.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (mWindowManager != null && quicked != null) {
                    mWindowManager.removeViewImmediate(quicked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ProcessUtil(Context context) {
        super();
        try {
            this.context = context;
            // The important-process lists are filled before anything else runs. Any failure here
            // or while showing the overlay is logged, and the object is left partly set up.
            ImportantProcessUtil.initprocess(context);
            am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            memory = new ActivityManager.MemoryInfo();
            showQuickedButton();
        } catch (Exception e) {
            LogUtil.w(TAG, "ProcessUtil start error");
            LogUtil.w(TAG, e);
        }
    }

    private void showQuickedButton() {
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay is a 56dp square. It is centred horizontally, and its top sits one width
        // above the bottom of the display. For example, on a 1080 by 1920 screen with a 168px
        // square, x = (1080 - 168) / 2 = 456 and y = 1920 - 168 = 1752.
        params.width = SnailUtil.dip2px(context, 56.0F);
        params.height = params.width;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        params.x = (width - params.width) / 2;
        params.y = height - params.width;
        LayoutInflater inflater = LayoutInflater.from(context);
        quicked = inflater.inflate(
                SnailUtil.getLayoutId(context, "snail_quicken_layout"), null);
        dataview = quicked.findViewById(SnailUtil.getResId(context,
                "snail_quick_btn", "id"));
        processBar = quicked.findViewById(SnailUtil.getResId(context,
                "snail_quicken_fan", "id"));
        num = (TextView) quicked.findViewById(SnailUtil.getResId(context,
                "snail_quicken_data", "id"));
        tips = (TextView) quicked.findViewById(SnailUtil.getResId(context,
                "snail_quicked_tip", "id"));
        // Percentage of memory in use, the complement of the available share. With 1GB available
        // out of 4GB total, this gives 100 - 25 = 75.
        memorypercent = 100 - (int) ((getMemory() * 100) / getTotalMemory());
        currentNum = 0;
        // green
        quicked.setBackgroundResource(SnailUtil.getDrawableId(context,
                "snail_quicken_green_bg"));
        num.setText(currentNum + "");
        // The overlay is added while it still shows 0, and PercentTask then counts it up to
        // memorypercent.
        mWindowManager.addView(quicked, params);
        PercentTask task = new PercentTask();
        task.execute("");
    }

    private void quicked() {

        AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // The process list is built and the chosen processes are killed off the UI thread,
                // and the result is shown only in onPostExecute.
                killProgress(getRunningProcess());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                int percent = 100 - (int) ((getMemory() * 100) / getTotalMemory());
                if (quicked == null) {
                    return;
                }
                // At 75 percent or more in use the background turns red, otherwise green.
                // PercentTask uses the same threshold.
                if (percent >= 75) {
                    // red
                    quicked.setBackgroundResource(SnailUtil.getDrawableId(context,
                            "snail_quicken_red_bg"));
                } else {
                    // green
                    quicked.setBackgroundResource(SnailUtil.getDrawableId(context,
                            "snail_quicken_green_bg"));
                }
                tips.setText("已加速");
                num.setText(percent + "");
                dataview.setVisibility(View.VISIBLE);
                processBar.setVisibility(View.GONE);

                // The overlay is removed three seconds after the new figure appears.
                quicked.postDelayed(runnable, 3000);
            }
        };
        task.execute("");
    }

    private List<BasicProcessBean> getprocess() {
        // Both lists are fields, and every call replaces them. runlist is then taken over by the
        // list that getRunningAppProcesses returns.
        runlist = new ArrayList<ActivityManager.RunningAppProcessInfo>(); // 存放结点进程
        beanlist = new ArrayList<BasicProcessBean>(); // 存放进程信息相关数据
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getApplicationContext().getPackageManager();
        runlist = am.getRunningAppProcesses();
        for (int n = 0; n < runlist.size(); n++) {
            BasicProcessBean bean = new BasicProcessBean(); // 新建对象,每次循环都要新建一个
            // One bean is made per process, and this loop walks that process's packages. A process
            // reported as important by ImportPreference is only logged, and the break skips its
            // remaining packages.
            for (int m = 0; m < runlist.get(n).pkgList.length; m++) {
                try {
                    String processname = runlist.get(n).processName;
                    if (ImportPreference.isImportant(processname)) {
                        LogUtil.d(TAG, "important processName：" + processname + "appname：" + pm.getApplicationLabel(pm.getApplicationInfo(runlist.get(n).pkgList[0], PackageManager.GET_META_DATA)));
                        break;
                    } else {
                        // A single-package process is always added, using that package's label and
                        // icon, whatever its process name is.
                        if (runlist.get(n).pkgList.length == 1) {
                            bean.setApplicationname(pm.getApplicationLabel(
                                    pm.getApplicationInfo(
                                            runlist.get(n).pkgList[0],
                                            PackageManager.GET_META_DATA))
                                    + "");// 应用名称
                            bean.setIcon(pm.getApplicationIcon(pm
                                    .getApplicationInfo(
                                            runlist.get(n).pkgList[0],
                                            PackageManager.GET_META_DATA)));
                            bean.setPid(runlist.get(n).pid);// 进程id号
                            bean.setProcessname(runlist.get(n).pkgList[0]); // 进程名
                            bean.setImportance(runlist.get(n).importance);
                            beanlist.add(bean);
                        } else {
                            // In a process that holds several packages, the first package whose
                            // name starts with the process name fills the bean and adds it.
                            if (runlist.get(n).pkgList[m]
                                    .startsWith(runlist.get(n).processName)) {
                                bean.setApplicationname(pm.getApplicationLabel(
                                        pm.getApplicationInfo(
                                                runlist.get(n).pkgList[m],
                                                PackageManager.GET_META_DATA))
                                        + "");// 应用名称
                                bean.setIcon(pm.getApplicationIcon(pm
                                        .getApplicationInfo(
                                                runlist.get(n).pkgList[m],
                                                PackageManager.GET_META_DATA)));
                                bean.setPid(runlist.get(n).pid);// 进程id号
                                bean.setProcessname(runlist.get(n).pkgList[m]); // 进程名
                                bean.setImportance(runlist.get(n).importance);
                                beanlist.add(bean);
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        // sort by importance, highest first
        for (int i = 0; i < beanlist.size(); i++) {
            // Bubble sort in descending order of the importance value. Because the swap happens
            // only on a strict less-than, entries with equal importance keep their original order.
            for (int j = 0; j < beanlist.size() - i - 1; j++) {
                if (beanlist.get(j).getImportance() < beanlist.get(j + 1)
                        .getImportance()) {
                    BasicProcessBean tempbasicprocess = beanlist.get(j);
                    BasicProcessBean temp = beanlist.get(j + 1);
                    beanlist.set(j, temp);
                    beanlist.set(j + 1, tempbasicprocess);
                }
            }
        }
        return beanlist;
    }

    public List<ProcessBean> getRunningProcess() {

        List<ProcessBean> result = new ArrayList<ProcessBean>();
        List<BasicProcessBean> processlist = getprocess();
        CpuMemoryUtil cpumemory = new CpuMemoryUtil();
        for (BasicProcessBean basicprocess : processlist) {
            ProcessBean processbean = new ProcessBean();
            processbean.setIcon(basicprocess.getIcon());
            // 是否被选中
            if (JudgeKill.iskill(basicprocess.getProcessname(), context)) {
                // A process is preselected for killing only if JudgeKill.iskill accepts its name
                // and its importance is 300, 400 or 500. These values match ActivityManager's
                // service, background and empty importance levels. Any other value leaves it
                // unchecked.
                if (basicprocess.getImportance() != 300
                        && basicprocess.getImportance() != 400
                        && basicprocess.getImportance() != 500) {
                    processbean.setIschecked(false);
                } else {
                    processbean.setIschecked(true);
                }
            } else {
                processbean.setIschecked(false);
            }
            processbean.setMemory(cpumemory.getProcessMem((basicprocess
                    .getPid())));
            processbean.setProcessname(basicprocess.getProcessname());
            processbean.setPid(basicprocess.getPid());
            processbean.setApplicationname(basicprocess.getApplicationname());
            // The CPU value is divided by 100 and given a percent sign. For example, 1234 becomes
            // "12.34%".
            processbean.setCpupercent(cpumemory.getProcessCpu(basicprocess
                    .getPid())
                    / 100.0
                    + "%");
            result.add(processbean);
        }
        return result;
    }

    public void killProgress(List<ProcessBean> killprocess) {
        // On API levels above 7, killBackgroundProcesses is used; older levels use restartPackage.
        // Either way, only checked entries are passed, and each is passed by the package name
        // stored as processname.
        if (Build.VERSION.SDK_INT > 7) {
            for (int i = 0; i < killprocess.size(); i++) {
                if (killprocess.get(i).getIschecked()) {
                    LogUtil.d(TAG, "kill process" + killprocess.get(i).getProcessname()
                            + killprocess.get(i).getApplicationname()
                            +" memory:"+killprocess.get(i).getMemory()+"::cpu:"
                            +killprocess.get(i).getCpupercent());
                    am.killBackgroundProcesses(killprocess.get(i).getProcessname());
                }
            }

        } else {
            for (int i = 0; i < killprocess.size(); i++) {
                if (killprocess.get(i).getIschecked()) {
                    LogUtil.d(TAG, "kill process" + killprocess.get(i).getProcessname()
                            + killprocess.get(i).getApplicationname());
                    am.restartPackage(killprocess.get(i).getProcessname());
                }
            }
        }
    }

    public long getMemory() {
        am.getMemoryInfo(memory);
        // Available memory in bytes, as reported in the reused MemoryInfo.
        return memory.availMem;
    }

    public long getTotalMemory() {
        // MemoryInfo.totalMem only exists from API 16. Below that, the total comes from
        // CpuMemoryUtil.getmemorypercent() multiplied by 1024.
        if (Build.VERSION.SDK_INT < 16) {
            return CpuMemoryUtil.getmemorypercent() * 1024L;
        } else {
            am.getMemoryInfo(memory);
            return memory.totalMem;
        }
    }

    /**
     * Raises currentNum toward memorypercent in steps of 6, one step every 60ms. It then arms the
     * tap handler and schedules the overlay to close on its own.
     */
    class PercentTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            while (currentNum <= memorypercent) {
                if (currentNum == memorypercent) {
                    break;
                }
                // The last step is capped at the target. For a target of 75 the shown values are
                // 6, 12, ... 72, then 75, which makes 13 updates. A target of 0 ends the loop at
                // once with no update.
                currentNum += 6;
                if (currentNum > memorypercent) {
                    currentNum = memorypercent;
                }
                publishProgress(currentNum);
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The overlay closes by itself three seconds after the count ends, unless a tap has
            // already set isQuicked.
            dataview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isQuicked){
                        return;
                    }
                    try {
                        if (mWindowManager != null && quicked != null) {
                            mWindowManager.removeViewImmediate(quicked);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
            quicked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isQuicked = true;
                    dataview.setVisibility(View.GONE);
                    processBar.setVisibility(View.VISIBLE);
                    quicked();
                    // The listener is removed after the first tap, so one overlay runs only one
                    // speed-up.
                    quicked.setOnClickListener(null);
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The colour and the text both follow the value that was published, with a 75 percent
            // threshold.
            if (values[0] >= 75) {
                // red
                quicked.setBackgroundResource(SnailUtil.getDrawableId(context,
                        "snail_quicken_red_bg"));
            } else {
                // green
                quicked.setBackgroundResource(SnailUtil.getDrawableId(context,
                        "snail_quicken_green_bg"));
            }
            num.setText(values[0] + "");
        }
    }
}
