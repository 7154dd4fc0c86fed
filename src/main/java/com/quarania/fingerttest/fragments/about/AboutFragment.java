/*
 * Builds the about screen once, keeps the inflated view in a field and hands the same view back on
 * later onCreateView calls. On first build, doMainLogic shows the version, hides some links
 * depending on Config and the app label, and wires a back button, a browser link and a one-time
 * link for joining a chat group. A long press on the icon adds the channel to the version text. In
 * non-product builds the long press also reveals the Android ID, which a further long press copies
 * through ClipboardUtils.
 */
package com.quarania.fingerttest.fragments.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.utils.AndroidIdCache;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LogUtil;

import java.util.List;

import mainconfig.Config;

public class AboutFragment extends BaseFragment {


    private TextView tv_beian;
    private TextView tv_qq_qun;
    private TextView tv_goto_browser;
    private TextView tv_csj_develop;
    private TextView tv_main_info;
    private TextView tv_secret;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to the container from an earlier creation, and a
        // view can have only one parent, so it is detached first. Note that removeAllViews clears
        // every child of that old parent, not just this view.
        if(view != null){
            if(view.getParent()!=null){
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.activity_about, container,false);
            // Runs only on first inflation, so listeners and visibility are set once per fragment
            // instance and survive later re-creations of the view.
            doMainLogic();
        }
        return view;
    }


    /**
     * Uses the label resource when one is set (labelRes non-zero), otherwise falls back to the raw
     * non-localized label.
     */
    public String getAppName() {
        ApplicationInfo ai = getActivity().getApplicationInfo();
        int labelRes = ai.labelRes;
        return labelRes == 0 ? ai.nonLocalizedLabel.toString() : getString(labelRes);
    }

    private void doMainLogic(){
        ClickRank.markSeniorHintSeen(getActivity());
        tv_goto_browser = view.findViewById(R.id.tv_goto_browser);
        tv_beian = view.findViewById(R.id.tv_beian);
        LogUtil.i("进入About");
        // Both the filing-number text and the browser link are hidden when the Honor init flag is
        // set or the app label equals one specific name. Any exception from these checks leaves
        // both visible. INVISIBLE rather than GONE keeps their layout space.
        try {
            if(Config.isHonorInit() || "测手速大师".equals(getAppName()) ){
                tv_beian.setVisibility(View.INVISIBLE);
                tv_goto_browser.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e){

        }

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tv_goto_browser = view.findViewById(R.id.tv_goto_browser);

        tv_qq_qun = view.findViewById(R.id.tv_qq_qun);
        tv_secret = view.findViewById(R.id.tv_secret);
		tv_csj_develop = view.findViewById(R.id.tv_csj_develop);
        tv_main_info = view.findViewById(R.id.tv_main_info);
        //加群入口
        if(!ClickRank.qqGroupDoorVisible(getActivity())){
            tv_qq_qun.setVisibility(View.GONE);
        }
        tv_qq_qun.setClickable(true);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        tv_qq_qun.getPaint().setFlags(tv_qq_qun.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_qq_qun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is recorded and the entry hidden before the client check, so it
                // disappears after one tap whether or not the client is installed. The boolean
                // returned by joinQQGroup is not used here.
                ClickRank.markQqDoorUsed(getActivity());
                tv_qq_qun.setVisibility(View.GONE);
                if(isQQClientAvailable(getActivity()))
                    joinQQGroup("YOUR_QQ_GROUP_KEY");
                else
                    ToastUtils.show(getActivity(),"尚未安装qq");
            }
        });



        tv_goto_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://beian.miit.gov.cn/" ;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Checking for a handler first avoids the exception startActivity throws when no
                // app can open the address. A toast is shown instead.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "无法打开浏览器", Toast.LENGTH_SHORT).show();
                }
            }
        });


        view.findViewById(R.id.iv_icon).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {

                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo pi  = pm.getPackageInfo("com.quarania.fingerttest",0);
                    String versionName = pi.versionName;
                    TextView tv_version = (TextView) AboutFragment.this.view.findViewById(R.id.tv_version);
                    // Overwrites the plain version text set at the end of doMainLogic, appending
                    // the channel. For example, versionName "2.3" and channel "abc" give "V 2.3",
                    // two spaces, the channel label and "abc".
                    tv_version.setText("V " + versionName + "  渠道:" + InitUtil.channel);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();

                }

                // Debug-only extras: the ID line and the developer entry appear only when Config
                // reports a non-product build.
                if (!Config.isProduct()) {
                    tv_main_info.setVisibility(View.VISIBLE);
                    tv_main_info.setClickable(true);
                    tv_main_info.setText("Android_ID:" +getAndroidId(getActivity()));
                    tv_main_info.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ClipboardUtils.copyText(getActivity(), getAndroidId(getActivity()));
                            return false;
                        }
                    });


                    tv_csj_develop.setVisibility(View.VISIBLE);
                    tv_csj_develop.setClickable(true);
                    tv_csj_develop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Sets the initial version text without the channel; the icon long press replaces it.
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi  = pm.getPackageInfo("com.quarania.fingerttest",0);
            String versionName = pi.versionName;
            TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
            tv_version.setText("V "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Delegates to AndroidIdCache, so the value shown and the value copied come from the same
     * source.
     */
    public static String getAndroidId(Context context) {
        return AndroidIdCache.get(context);
    }


    /**
     * 检测QQ客户端是否存在
     */
    public static boolean isQQClientAvailable(Context context) {
        // Walks the installed-package list and compares each name exactly with the client's
        // package name. A null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /***********************
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is URL-encoded into a custom-scheme address. When no activity handles it,
        // startActivity throws, and the catch turns that into false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
