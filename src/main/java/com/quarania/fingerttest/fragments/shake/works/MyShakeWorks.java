/*
 * Lists the saved shake works in a four-column grid, newest first, and lets the user delete, share
 * or open each one. doRefresh rebuilds the list from the files in the shake image directory and
 * installs a fresh WorksAdapter; it runs once when the view is first inflated and again whenever
 * the screen opened with request code 201 returns. Item-child clicks drive the rest: delete asks
 * for confirmation, share sets currentShareBean before handing the file to the system chooser, and
 * a tap opens ActivityForOther with the whole list and the tapped index.
 */
package com.quarania.fingerttest.fragments.shake.works;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyShakeWorks extends BaseFragment {

    private View view;

    private RecyclerView recyclerView;
    private LinearLayout ll_do_work;
    private TextView tv_secret;

    /**
     * Whether the delete and share controls are shown; toggled by ll_do_work and pushed to the
     * adapter.
     */
    private boolean showOperation = false;
    WorksAdapter workAdapter;

    private String TAG = "MyShakeWorks";

    /**
     * Backing list of the adapter; click positions index into it, so a delete removes from it
     * before the adapter is given it again.
     */
    List<MultiItemEntity> multiItemEntities;
    /**
     * Set by the share click and read by doSystemShare and doShareqq, so it must be assigned
     * before either runs.
     */
    MyWorkBean currentShareBean;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shake_gif_works, container, false);
            doMainLogic();
        } else {
            // The cached view may still be attached to its previous parent; clearing that parent
            // lets it be returned again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        ll_do_work = (LinearLayout) view.findViewById(R.id.ll_do_work);
        tv_secret = (TextView) view.findViewById(R.id.tv_secret);

        ll_do_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // workAdapter is non-null here because doRefresh runs at the end of doMainLogic,
                // before any click can arrive.
                showOperation = !showOperation;
                if (showOperation) {
                    tv_secret.setText("取消");
                } else {
                    tv_secret.setText("操作");
                }
                workAdapter.setShowOperation(showOperation);
            }
        });

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        doRefresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code used when a work is opened, so returning from that screen
        // reloads the list from disk.
        if (requestCode == 201) {
            doRefresh();
        }
    }

    /*分享*/
    private void doSystemShare() {
        File f = new File(currentShareBean.path);
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared for the app, or getUriForFile throws IllegalArgumentException; the content URI
        // lets the receiving app read the file.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() +
                ".fileprovider", f);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/gif");
        startActivity(Intent.createChooser(share, "分享gif"));
    }


    @Override
    protected CharSequence[] getShareItems() {
        // Index 0 is a cancel entry; the following five are share targets read from string
        // resources.
        CharSequence[] charSequences =
                {"取消", getResources().getString(R.string.sharetoqzone),
                        getResources().getString(R.string.sharetoqqqun),
                        getResources().getString(R.string.sharetoweichatmoments),
                        getResources().getString(R.string.sharetowechatgroup),
                        getResources().getString(R.string.sharetoweibo)};
        return charSequences;
    }

    @Override
    public void doShareqq() {
        UMShareConfig config = new UMShareConfig();
        ShareAction shareAction = new ShareAction(getActivity());
        ShareContent shareContent = new ShareContent();
        UMEmoji umEmoji = new UMEmoji(getActivity(), currentShareBean.path);
        // currentShareType 0 targets QZONE, 1 QQ and 2 SINA; any other value leaves the platform
        // unset on shareAction.
        if (currentShareType == 0) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE).withMedia(umEmoji);
        }
        else if (currentShareType == 1) {
            shareAction.setPlatform(SHARE_MEDIA.QQ).withMedia(umEmoji);
        }
        else if (currentShareType == 2) {
            shareAction.setPlatform(SHARE_MEDIA.SINA).withMedia(umEmoji);
        }
        // The callbacks only log the outcome; nothing in the fragment changes on success or
        // failure.
        UMShareAPI.get(getActivity()).doShare(getActivity(), shareAction, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i(TAG, "share onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.i(TAG, "share onResult");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.i(TAG, "share onError" + t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.i(TAG, "share onCancel");
            }
        });
    }

    private void doRefresh() {
        ArrayList<MyWorkBean> workBeans = new ArrayList<>();
        File file = new File(FilePathUtil.getShakeImageDir(getActivity()));
        // If the directory is missing, the list stays empty and an empty adapter is still
        // installed.
        if (file.isDirectory() && file.exists()) {
            File[] childFiles = file.listFiles();
            MyWorkBean myWorkBean;
            for (int i = 0; i < childFiles.length; i++) {
                myWorkBean = new MyWorkBean();
                myWorkBean.path = childFiles[i].getAbsolutePath();
                // The name is the text after the last slash, so /dir/a.gif gives a.gif.
                myWorkBean.name = myWorkBean.path.substring(myWorkBean.path.lastIndexOf("/") + 1);
                myWorkBean.createTime = childFiles[i].lastModified();
                workBeans.add(myWorkBean);
            }
        }

        // Uses MyWorkBean.compareTo, which puts the larger createTime first: times 100 and 200
        // sort as 200, then 100.
        Collections.sort(workBeans);

        // A separate list from workBeans in the same order, so an index into one matches the other
        // only while both are edited together.
        multiItemEntities = new ArrayList<>();
        multiItemEntities.addAll(workBeans);
        workAdapter = new WorksAdapter(multiItemEntities);
        workAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                         final int position) {

                // Every entry is a MyWorkBean, so the cast holds; position comes from the adapter
                // and indexes multiItemEntities.
                final MyWorkBean myWorkBean = (MyWorkBean) multiItemEntities.get(position);
                switch (view.getId()) {
                    case R.id.iv_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("确认删除吗");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Only confirming removes anything: the file is deleted from disk, the
                        // work leaves both lists, and the adapter is handed the shortened list and
                        // redrawn.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                File file1 = new File(myWorkBean.path);
                                file1.delete();
                                multiItemEntities.remove(myWorkBean);
                                // The detail page gets workBeans with the tapped position, so it
                                // must lose the work as well to stay in step with the list.
                                workBeans.remove(myWorkBean);
                                adapter.setNewData(multiItemEntities);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        builder.create().show();
                        break;
                    case R.id.iv_share:
                        // Stored for doSystemShare, which reads this field rather than taking a
                        // parameter.
                        currentShareBean = myWorkBean;
                        doSystemShare();
                        break;
                    case R.id.ll_item:
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        // Sends the whole ArrayList of Parcelable works plus the tapped index, and
                        // request code 201 makes onActivityResult refresh when that screen
                        // returns.
                        intent.putExtra("data", workBeans);
                        intent.putExtra("workPosition", position);
                        intent.putExtra("position", 238);
                        startActivityForResult(intent, 201);
                        break;
                }

            }
        });
        workAdapter.setContext(getActivity());

        recyclerView.setAdapter(workAdapter);
    }
}
