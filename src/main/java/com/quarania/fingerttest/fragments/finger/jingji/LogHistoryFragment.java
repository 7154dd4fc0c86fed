/*
 * Lists the text logs kept under anti_cheat_logs in the app's external files folder, newest first,
 * and opens a dialog with a log's full text when it is tapped. onCreateView builds the view once
 * and runs doMainLogic. doMainLogic takes the sorted files from getLogFiles and binds them to a
 * quick adapter. The click handler indexes the same list that was given to the adapter, so tap
 * positions match rows. showLog reads the whole file through readText before the dialog opens.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.emotioncircle.DateFormatUtil;
import com.quarania.fingerttest.utils.FileSizeUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the anti-cheat logs JinjiFingerTestFragment writes to
 * getExternalFilesDir(null)/anti_cheat_logs/log_yyyyMMdd_HHmmss.txt, newest first. A tap shows
 * that log's text.
 */
public class LogHistoryFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the list is built and the folder is read only once per
     * fragment instance; a returning view shows the files found the first time.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_log_history, container, false);
            doMainLogic();
        } else {
            // A view can have only one parent, so a reused view is detached from its old container
            // before it is returned; removeAllViews clears that whole container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        List<File> logs = getLogFiles();
        // The empty-state text is visible only when no file matched the name filter.
        view.findViewById(R.id.tv_empty_view).setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_logs);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        BaseQuickAdapter<File, BaseViewHolder> adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_log_history, logs) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, File file) {
                holder.setText(R.id.tv_filename, file.getName());
                // The second line of a row is the last-modified time with seconds, four spaces,
                // then the size as FileSizeUtil formats it.
                holder.setText(R.id.tv_file_info, DateFormatUtil.getDateFormatWithSeconds(file.lastModified())
                        + "    " + FileSizeUtil.getFileSize(file));
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes logs, the same list object the adapter shows, so the tapped row
                // and the opened file agree.
                showLog(logs.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /** The names carry the save time, so sorting them backwards puts the newest first. */
    private List<File> getLogFiles() {
        List<File> logs = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be listed; that case
        // leaves logs empty and shows the empty text.
        File logDir = new File(getActivity().getExternalFilesDir(null), "anti_cheat_logs");
        File[] files = logDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only names of the form log_*.txt count; other files in the folder are ignored.
                if (file.getName().startsWith("log_") && file.getName().endsWith(".txt")) {
                    logs.add(file);
                }
            }
        }
        // File compares by path, and every file here shares one folder, so this is a descending
        // sort by name; fixed-width digit stamps make the later save sort first.
        Collections.sort(logs, Collections.reverseOrder());
        return logs;
    }

    private void showLog(File file) {
        new AlertDialog.Builder(getActivity())
                .setTitle(file.getName())
                .setMessage(readText(file))
                .setPositiveButton("关闭", null)
                .show();
    }

    /**
     * Each line read gets '\n' appended, so the text ends with a newline even when the file did
     * not; on an IOException the error message is returned instead and shown as the dialog's text.
     */
    private String readText(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return "读取日志失败：" + e.getMessage();
        }
        return text.toString();
    }
}
