/*
 * Builds a rate prompt whose message includes the app's label and whose checkbox decides whether
 * UserVoice.saveRecommended is called. Both buttons call UserVoice.enableRecommended, in different
 * orders and under different conditions. The positive button then inspects the device's tasks. If
 * one of them belongs to this app, it searches the tasks for one whose base activity contains
 * Utils.PLAY_STORE_PACKAGE_NAME. On API 21 and up it removes that task, and on older releases it
 * calls UserVoice.actionRecommended instead, stopping at the first match.
 */
package com.uservoice.uservoicesdk.dialog;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.uservoice.uservoicesdk.R;
import com.uservoice.uservoicesdk.UserVoice;
import com.uservoice.uservoicesdk.util.Utils;

import java.util.Iterator;
import java.util.List;

public class RecommandDialogFragment extends DialogFragment {
    private static final String TAG = "RecommandDialogFragment";

    public static RecommandDialogFragment newInstance() {
        RecommandDialogFragment fragment = new RecommandDialogFragment();
        return fragment;
    }

    @Override
    @SuppressLint({"InflateParams"})
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.uf_sdk_recommend_dialog, null);
        TextView recommandTextView = (TextView) dialogView.findViewById(R.id.recommand_text);
        PackageManager packageManager = getActivity().getPackageManager();
        // Stays as the label if the package lookup below throws, so the message can still be
        // formatted.
        String applicationName = "unKnown";

        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).applicationInfo;
            applicationName = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
        }
        recommandTextView.setText(getString(R.string.uf_sdk_rate_us_detail, applicationName));
        recommandTextView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final CheckBox agreeCheckBox = (CheckBox) dialogView.findViewById(R.id.recommand_check);
        builder.setView(dialogView);
        builder.setTitle(R.string.uf_sdk_rate_us_title);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel always calls enableRecommended; a checked box only adds saveRecommended,
                // which runs before it here.
                if (agreeCheckBox.isChecked()) {
                    UserVoice.saveRecommended(getActivity());
                }
                UserVoice.enableRecommended(getActivity());
            }
        });
        builder.setPositiveButton(R.string.uf_sdk_rate_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the cancel path, enableRecommended runs only when the box is checked, and
                // it runs before saveRecommended.
                if (agreeCheckBox.isChecked()) {
                    UserVoice.enableRecommended(getActivity());
                    UserVoice.saveRecommended(getActivity());
                }
                ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= 21) {
                    List<ActivityManager.AppTask> appTasksList = manager.getAppTasks();
                    ActivityManager.RecentTaskInfo info;
                    Iterator itr = appTasksList.iterator();
                    outloop:
                    while (itr.hasNext()) {
                        info = ((ActivityManager.AppTask) itr.next()).getTaskInfo();
                        if (info.baseActivity.getPackageName().equalsIgnoreCase(getActivity().getPackageName())) {
                            itr = appTasksList.iterator();
                            while (itr.hasNext()) {
                                ActivityManager.AppTask task = (ActivityManager.AppTask) itr.next();
                                info = task.getTaskInfo();
                                if (info.baseActivity.flattenToShortString().contains(Utils.PLAY_STORE_PACKAGE_NAME)) {
                                    task.finishAndRemoveTask();
                                    break outloop;
                                }
                            }
                        }
                    }
                } else {
                    // Older releases can only list recent tasks, capped here at 64 with
                    // unavailable ones skipped. RecentTaskInfo offers no way to finish a task, so
                    // a match is reported to UserVoice.actionRecommended instead.
                    List<ActivityManager.RecentTaskInfo> appTasksList = manager.getRecentTasks(64, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    ActivityManager.RecentTaskInfo info;
                    Iterator itr = appTasksList.iterator();
                    outloop:
                    while (itr.hasNext()) {
                        info = (ActivityManager.RecentTaskInfo) itr.next();
                        if (info.baseActivity.getPackageName().equalsIgnoreCase(getActivity().getPackageName())) {
                            itr = appTasksList.iterator();
                            while (itr.hasNext()) {
                                info = (ActivityManager.RecentTaskInfo) itr.next();
                                if (info.baseActivity.flattenToShortString().contains(Utils.PLAY_STORE_PACKAGE_NAME)) {
                                    UserVoice.actionRecommended(true, getActivity(), getActivity().getPackageName());
                                    break outloop;
                                }
                            }
                        }
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        // Only outside touches are blocked; the back key can still cancel the dialog, and that
        // runs neither button listener, so no recommended flag is set then.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
