/*
 * Lists four fixed mini programs in a three-column grid and opens the tapped one through the
 * WeChat open SDK. onCreate builds the item list and creates and registers the API object before
 * any view exists, so both are ready when onViewCreated hands the list to the adapter. A tap
 * travels from the adapter's item view through OnItemClickListener to launchMiniProgram. That
 * method checks that the client is installed, then sends a launch request built from the item's
 * user name, path and type.
 */
package com.quarania.fingerttest.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.utils.PositionId;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MiniProgramListFragment extends Fragment {

    /**
     * Taken from PositionId and used both to create the API object and to register it.
     */
    private static final String APP_ID = PositionId.wx_appid;
    private IWXAPI wxApi;
    private List<MiniProgramItem> miniProgramList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // 初始化微信API
        wxApi = WXAPIFactory.createWXAPI(requireContext(), APP_ID);
        // Registration uses the same id the API object was created with.
        wxApi.registerApp(APP_ID);
    }

    private void initData() {
        // 初始化小程序数据
        miniProgramList = new ArrayList<>();
        // The second argument becomes the request's userName, the mini program's original id.
        // Every entry opens the same path, pages/index/index.
        miniProgramList.add(new MiniProgramItem("手持弹幕", "MINI_PROGRAM_ID_1", "pages/index/index",  R.mipmap.scdmpmd));
        miniProgramList.add(new MiniProgramItem("解压木鱼", "MINI_PROGRAM_ID_2", "pages/index/index", R.mipmap.qmyjyds));
        miniProgramList.add(new MiniProgramItem("翻页时钟", "MINI_PROGRAM_ID_3", "pages/index/index",  R.mipmap.qpfysz));
        miniProgramList.add(new MiniProgramItem("随机抽签", "MINI_PROGRAM_ID_4", "pages/index/index",  R.mipmap.sjcqzjd));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mini_program_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A span count of 3 lays out the four items in two rows, three and then one.
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        // The listener only forwards the tapped item to launchMiniProgram; the adapter itself
        // knows nothing of the SDK.
        recyclerView.setAdapter(new MiniProgramAdapter(miniProgramList, new OnItemClickListener() {
            @Override
            public void onItemClick(MiniProgramItem item) {
                launchMiniProgram(item);
            }
        }));
    }

    private void launchMiniProgram(MiniProgramItem item) {
        // Without an installed client, a toast is shown and the method returns before any request
        // is built.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(requireContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = item.getUserName(); // 填小程序原始id
        req.path = item.getPath();         // 拉起小程序的路径
        // The type always comes from the constructor, so every request targets the release
        // version.
        req.miniprogramType = item.getType(); // 可选打开 开发版，体验版和正式版

        // A false result from sendReq is the only failure reported here; a true result shows
        // nothing.
        boolean success = wxApi.sendReq(req);
        if (!success) {
            Toast.makeText(requireContext(), "跳转失败，请检查配置", Toast.LENGTH_SHORT).show();
        }
    }

    // 小程序数据模型
    public static class MiniProgramItem {
        private String name;
        private String userName;
        private String path;
        private int iconResId;
        private int type;

        public MiniProgramItem(String name, String userName, String path, int iconResId) {
            this.name = name;
            this.userName = userName;
            this.path = path;
            this.iconResId = iconResId;
            // No setter exists, so type stays at the release value for every item.
            this.type = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 默认正式版
        }

        public String getName() { return name; }
        public String getUserName() { return userName; }
        public String getPath() { return path; }
        public int getIconResId() { return iconResId; }
        public int getType() { return type; }
    }

    // 点击事件接口
    public interface OnItemClickListener {
        void onItemClick(MiniProgramItem item);
    }

    // RecyclerView适配器
    class MiniProgramAdapter extends RecyclerView.Adapter<MiniProgramAdapter.ViewHolder> {
        /**
         * Holds the fragment's own list, not a copy, so both refer to the same items.
         */
        private List<MiniProgramItem> list;
        private OnItemClickListener listener;

        public MiniProgramAdapter(List<MiniProgramItem> list, OnItemClickListener listener) {
            this.list = list;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mini_program, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The click listener captures this item, so each rebind replaces it and a recycled
            // view opens the item now at its position.
            MiniProgramItem item = list.get(position);
            holder.tvName.setText(item.getName());
            holder.ivIcon.setImageResource(item.getIconResId());
            
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty; here the fragment always passes the list built in
            // onCreate.
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Both ids must exist in item_mini_program, which is inflated once for each
                // holder.
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvProgramName);
            }
        }
    }
}
