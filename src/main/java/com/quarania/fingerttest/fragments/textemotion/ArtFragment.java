/*
 * Shows the files in the emotion-image directory as a grid and lets the user open, rename, delete
 * or share each one. doInitInfo and doshowAudioList list the directory into MyWorkBean entries in
 * mListFiles, sort them, and hand that same list to a new MyAdapter. Positions stored as view tags
 * therefore index both the adapter and mListFiles. A tap opens ActivityForOther with request 201,
 * and the list reloads when that result returns. The modify button opens a dialog whose rename and
 * delete actions change the file and then relist the directory.
 */
package com.quarania.fingerttest.fragments.textemotion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.shake.works.MyWorkBean;
import com.quarania.fingerttest.fragments.shake.works.ShareUtil;
import com.quarania.fingerttest.fragments.textemotion.beans.CustomFile;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArtFragment extends Fragment implements View.OnLongClickListener {
    View mMainView;
    private GridView mLvMain;
    private MyAdapter mAdapter;

    private TextView tv_hint;
    /**
     * Result of the latest directory listing; it is replaced on every reload.
     */
    private File[] mFiles;
    /**
     * Entries shown in the grid; the adapter holds this same list object, so it must only be
     * cleared and refilled in place.
     */
    private ArrayList<MyWorkBean> mListFiles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreation; on reuse, its old parent's children
        // are removed so the view can be attached again, and the directory is relisted either way.
        if (mMainView == null) {//避免重新reload-add view
            mMainView = inflater.inflate(R.layout.layout_fragment_text_arts, container, false);
            doInitInfo();
        } else {
            ViewGroup parent = (ViewGroup) mMainView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            doInitInfo();
        }

        return mMainView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shares the file at the given grid position; position must be a valid index into mListFiles.
     */
    private void doLongclickItem(int position) {
        MyWorkBean mMyWorkBean = mListFiles.get(position);
        ShareUtil.doShareGif(getActivity(),mMyWorkBean.path);
    }

    private void doInitInfo() {

        // Assumes the host activity is TextEmotionMainTabActivity; any other host makes this cast
        // throw.
        mMainView.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextEmotionMainTabActivity) getActivity()).onBackPressed();
            }
        });

        tv_hint=(TextView)mMainView.findViewById(R.id.tv_hint);

        mLvMain=(GridView)mMainView.findViewById(R.id.lv_main);
        mLvMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                doLongclickItem(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Unlike doshowAudioList, this listing does not check that the directory exists first.
        CustomFile mSDCardDir=new CustomFile(FilePathUtil.getEmotionFaceImageDir(getActivity()));
        mFiles = mSDCardDir.listFiles();

        // The empty hint shows only when the directory has no entries.
        if (mFiles.length == 0) {
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.GONE);
        }

        // Cleared rather than replaced, because the adapter may still hold this list.
        mListFiles.clear();

        for (int i = 0; i < mFiles.length; i++) {
            MyWorkBean fileName=new MyWorkBean();

            fileName.path= mFiles[i].getAbsolutePath();
            // Name is the text after the last '/', e.g. "/x/emo/a.gif" gives "a.gif".
            fileName.name=fileName.path.substring(fileName.path.lastIndexOf("/")+1);
            fileName.createTime=mFiles[i].lastModified();

            mListFiles.add(fileName);
        }
        /**
         * 排序一下
         */
        Collections.sort(mListFiles);

        // The list has just been sorted by MyWorkBean's own ordering, and that order fixes the
        // positions used by clicks and tags.
        doSetFilesToList(mListFiles);

    }

    /**
     * 将作品文件添加到列表里面
     *
     * @param listAudios
     */
    private void doSetFilesToList(List<MyWorkBean> listAudios) {
        // A fresh adapter is attached on each reload and bound to the caller's list, not a copy.
        mAdapter = new MyAdapter();
        mLvMain.setAdapter(mAdapter);
        mAdapter.setData(listAudios);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 显示作品详情界面
     * @param position
     */
    private void doShowDetail(int position) {
        // Sends the whole list plus the tapped index; request code 201 is what onActivityResult
        // checks to trigger a reload.
        Intent intent=new Intent(getActivity(),ActivityForOther.class);
        intent.putExtra("data",mListFiles);
        intent.putExtra("workPosition",position);
        intent.putExtra("position",239);
        startActivityForResult(intent,201);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 201 reloads, whatever the result code.
        if(requestCode==201){
            doInitInfo();
        }
    }

    private void doReName(final File mp4File) {
        doTheRename(mp4File);
    }

    @Override
    public boolean onLongClick(View v) {
        if(v.getId()==R.id.rl_item){
            doLongclickItem((Integer) v.getTag());
        }
        return true;
    }

    /**
     * Renames the file to the typed name inside the emotion-image directory, wherever the file was
     * before; the name is used exactly as typed after trimming, so no extension is added.
     */
    private void doTheRename(File mp3File){
        final Dialog dialog_reName=new Dialog(getActivity(),R.style.dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_do_rename, null, false);
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        tv_title.setText("重命名");
        dialog_reName.setContentView(view);
        Button btn_confirm=(Button)view.findViewById(R.id.btn_confirm);
        final EditText et_main=(EditText)view.findViewById(R.id.et_main);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_main.getText().toString().trim();
                // A blank name shows a toast and leaves the dialog open.
                if(TextUtils.isEmpty(trim)){
                    ToastUtils.showCustomToast(getActivity(), "请输入文件名称");
                    return;
                }
                File newFile = new File(FilePathUtil.getEmotionFaceImageDir(getActivity()), trim);
                boolean rename = mp3File.renameTo(newFile);
                if(rename){
                    ToastUtils.showCustomToast(getActivity(), "修改名称成功");

                }else{
                    ToastUtils.showCustomToast(getActivity(), "修改名称失败");
                }
                dialog_reName.dismiss();
                // The directory is relisted whether or not the rename succeeded.
                doshowAudioList();
            }
        });
        dialog_reName.show();
    }

    /**
     * Asks for confirmation before deleting the bean's path; for a directory the title is replaced
     * with a warning about its contents.
     */
    private void doDelete(MyWorkBean mMyWorkBean) {
        final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("确定删除"+mMyWorkBean.name+"吗");

        final File mp3File=new File(mMyWorkBean.path);

        if(mp3File.isDirectory()){
            builder.setTitle("确定删除"+mp3File.getName()+"吗?删除该文件夹将会删除该文件夹下的所有文件");
        }

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean delete = mp3File.delete();
                if(delete){
                    ToastUtils.showCustomToast(getActivity(), "删除成功");

                }else{
                    ToastUtils.showCustomToast(getActivity(), "删除失败");
                }
                // Relists after the attempt, success or not.
                doshowAudioList();
            }
        });
        AlertDialog alertDialog=builder.create();
        alertDialog.show();

    }

    /**
     * Rebuilds the grid from the directory only when it exists; otherwise the current list and
     * hint stay as they were.
     */
    private void doshowAudioList() {
        CustomFile mSDCardDir=new CustomFile(FilePathUtil.getEmotionFaceImageDir(getActivity()));
        if(mSDCardDir.exists()){
            mFiles = mSDCardDir.listFiles();

            if (mFiles.length == 0) {
                tv_hint.setVisibility(View.VISIBLE);
            } else {
                tv_hint.setVisibility(View.GONE);
            }

            mListFiles.clear();

            for(int i=0;i<mFiles.length;i++){
                // Files are read last to first, but the sort below sets the final order, e.g.
                // listing [a, b, c] is added as c, b, a before sorting.
                File srcFile=mFiles[mFiles.length-i-1];
                MyWorkBean fileName=new MyWorkBean();

                fileName.path=srcFile.getAbsolutePath();
                fileName.name=fileName.path.substring(fileName.path.lastIndexOf("/")+1);
                fileName.createTime=srcFile.lastModified();

                mListFiles.add(fileName);
            }

            /**
             * 排序一下
             */
            Collections.sort(mListFiles);

            // The list has been sorted again, so grid positions follow the same ordering as in
            // doInitInfo.
            doSetFilesToList(mListFiles);
        }
    }

    /**
     * Binds each entry to a grid cell and handles taps on the cell and on its modify button.
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener{
        /**
         * Shadows the fragment's field; after setData, both refer to the same list.
         */
        private List<MyWorkBean> mListFiles = new ArrayList<>();

        @Override
        public int getCount() {
            return mListFiles.size();
        }

        public void setData(List<MyWorkBean> listFile){
            mListFiles=listFile;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once per recycled cell, and their children are cached in a
            // ViewHolder kept in the tag.
            if(convertView==null){
                convertView=getActivity().getLayoutInflater().inflate(R.layout.item_text_emotion,parent,false);
                ViewHolder mViewHolder=new ViewHolder();

                mViewHolder.mTextView =(TextView)convertView.findViewById(R.id.tv_main);
                mViewHolder.mView=convertView.findViewById(R.id.rl_item);
                mViewHolder.tv_modify=(TextView)convertView.findViewById(R.id.tv_modify);
                mViewHolder.iv_folder=(ImageView)convertView.findViewById(R.id.iv_folder);
                mViewHolder.tv_type_desc=(TextView)convertView.findViewById(R.id.tv_type_desc);
                convertView.setTag(mViewHolder);
            }
            // The millisecond timestamp is passed to formatDate as a decimal string.
            String date= DateTimeUtils.formatDate(mListFiles.get(position).createTime + "");
            ViewHolder mViewHolder=(ViewHolder)convertView.getTag();
            mViewHolder.mTextView.setText(date);
            // Positions are re-tagged on every bind, because a recycled cell may now show a
            // different entry.
            mViewHolder.mView.setTag(position);
            mViewHolder.tv_modify.setTag(position);
            mViewHolder.mView.setOnClickListener(this);
            mViewHolder.mView.setOnLongClickListener(ArtFragment.this);
            mViewHolder.tv_modify.setOnClickListener(this);

            // The label is chosen by substring of the full path, with "png" checked first, so
            // "/x/dynamic_1.png" is labelled 图片.
            if (mListFiles.get(position).path.contains("png")) {
                mViewHolder.tv_type_desc.setText("图片");
            }else if (mListFiles.get(position).path.contains("static")) {
                mViewHolder.tv_type_desc.setText("表情");
            }else if (mListFiles.get(position).path.contains("dynamic")) {
                mViewHolder.tv_type_desc.setText("GIF动图");
            }else{
                mViewHolder.tv_type_desc.setText("");
            }

            Glide.with(getActivity()).load("file://" + mListFiles.get(position).path).into(mViewHolder.iv_folder);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The grid is disabled for 300 ms after any tap, which blocks repeated taps during
            // that window.
            mLvMain.setEnabled(false);
            mLvMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLvMain.setEnabled(true);
                }
            },300);

            if(v.getId()==R.id.rl_item){
                int position=(int)v.getTag();

                doShowDetail(position);
            }

            if(v.getId()==R.id.tv_modify){
                // Acts only when the tag is an Integer position set in getView.
                if(v.getTag()!=null&&v.getTag() instanceof Integer){
                    int position=(int)v.getTag();
                    final MyWorkBean mp3File= mListFiles.get(position);
                    final Dialog dialog_reName=new Dialog(getActivity(),R.style.dialog);
                    final File mp4File=new File(mp3File.path);

                    // Directories get the same dialog with the move button hidden.
                    if(mp4File.isDirectory()){
                        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_for_file, null, false);
                        dialog_reName.setContentView(view);
                        Button btn_rename=(Button)view.findViewById(R.id.btn_rename);
                        Button btn_move=(Button)view.findViewById(R.id.btn_move);
                        Button btn_delete=(Button)view.findViewById(R.id.btn_delete);
                        btn_rename.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_reName.dismiss();
                                doReName(mp4File);
                            }
                        });
                        btn_move.setVisibility(View.GONE);
                        btn_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_reName.dismiss();
                                doDelete(mp3File);
                            }
                        });
                        dialog_reName.show();

                    }else{
                        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_for_file, null, false);
                        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);

                        dialog_reName.setContentView(view);
                        Button btn_rename=(Button)view.findViewById(R.id.btn_rename);
                        Button btn_move=(Button)view.findViewById(R.id.btn_move);
                        Button btn_delete=(Button)view.findViewById(R.id.btn_delete);
                        btn_rename.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_reName.dismiss();
                                doReName(mp4File);
                            }
                        });
                        // Move only closes the dialog.
                        btn_move.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_reName.dismiss();
                            }
                        });
                        btn_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_reName.dismiss();
                                doDelete(mp3File);
                            }
                        });
                        dialog_reName.show();
                    }
                }
            }
        }

        /**
         * Caches the cell's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder{
            TextView tv_modify;
            TextView tv_type_desc;
            TextView mTextView;
            ImageView iv_folder;
            View mView;
        }
    }
}
