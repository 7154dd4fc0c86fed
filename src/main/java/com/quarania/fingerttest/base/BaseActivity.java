/*
 * Base activity for subclasses to extend. onCreate inflates the layout returned by getLayoutId,
 * binds views with ButterKnife and runs initView, which wires the back arrow. Both the back arrow
 * and the system back key ask doFinish before finishing. It also holds a Umeng link share whose
 * target comes from currentShareType, and a runtime-permission flow: requestRunTimePermission
 * stores the listener that onRequestPermissionsResult and doDenyPermission later report to, so it
 * must run before any result for request code 1. NextBean objects registered through fight are
 * cancelled when the activity is destroyed.
 */
package com.quarania.fingerttest.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.adview.PermissionListener;
import com.quarania.fingerttest.summer.beans.NextBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Log tag for the share listener's messages. It is protected, so a subclass can replace it.
     */
    protected String TAG = "BaseActivity";

    /**
     * Read by doShareqq to pick the platform: 0 is QZONE, 1 is QQ and 2 is SINA.
     */
    protected int currentShareType=0;//用于记录当前分享的渠道

    /**
     * Empty click handler that subclasses override.
     */
    public void onClick(View v)
    {

    }

    /**
     * Builds a web link card with this class's fixed title and description and the launcher icon
     * as thumbnail, then sends it to the platform chosen by currentShareType through UMShareAPI.
     * Set currentShareType before calling.
     */
    public void doShareqq() {
        UMShareConfig config = new UMShareConfig();

        ShareAction action = new ShareAction(BaseActivity.this);

        ShareContent shareContent = new ShareContent();

        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.quarania.fingerttest");

        //标题
        web.setTitle(generateTitle());
        //缩略图
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        web.setThumb(new UMImage(this, src));

        //描述
        web.setDescription(generateDesc());

        if (currentShareType == 0)
        {
            action.setPlatform(SHARE_MEDIA.QZONE).withMedia(web);
        }
        else if(currentShareType==1)
        {
            action.setPlatform(SHARE_MEDIA.QQ).withMedia(web);
        }
        else if(currentShareType==2)
        {
            action.setPlatform(SHARE_MEDIA.SINA).withMedia(web);
        }

        // The listener only logs each stage under TAG, so callers learn nothing about whether the
        // share succeeded.
        UMShareAPI.get(BaseActivity.this).doShare(BaseActivity.this, action, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.i(TAG, "share onStart");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.i(TAG, "share onResult");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.i(TAG, "share onError" + throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.i(TAG, "share onCancel");
            }
        });

    }

    /**
     * These helpers are private, so subclasses cannot change the text that doShareqq sends.
     */
    private String generateDesc() {
        return "描述";
    }

    private String generateTitle() {
        return "标题";
    }

    /**
     * Set by requestRunTimePermission, and read later when the permission result comes back.
     */
    private PermissionListener mlistener;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread, so its posts run on the UI thread.
     */
    protected Handler handler= new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // -1 is the default and means no layout. In that case nothing is inflated, ButterKnife is
        // not bound and initView is skipped, so such a subclass must set its own content.
        if (getLayoutId() != -1)
        {
            setContentView(getLayoutId());
            // Binding has to follow setContentView because it looks up views in the inflated
            // hierarchy. initView runs after it for the same reason.
            ButterKnife.bind(this);
            initView();
        }
    }

    /**
     * Subclasses return a layout resource id here. The default -1 skips all view setup in
     * onCreate.
     */
    public int getLayoutId()
    {
        return -1;
    }

    /**
     * Attaches the back behaviour only if the layout has an iv_back view. A subclass that
     * overrides this should call super to keep it.
     */
    protected void initView()
    {
        ImageView back = findViewById(R.id.iv_back);
        if (back != null)
        {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // true means the subclass has handled the back action, so the activity stays
                    // open.
                    if(doFinish())
                    {
                        return;
                    }
                    BaseActivity.this.finish();
                }
            });
        }
    }

    /**
     * Turns the header black with a white title and a white back icon. Each view is looked up
     * separately, and any id missing from the layout is simply skipped.
     */
    public void blackTitle()
    {
        FrameLayout flContainerTitle = (FrameLayout) findViewById(R.id.fl_container_title);
        LinearLayout header = findViewById(R.id.header_view);
        TextView title = findViewById(R.id.tv_title);
        ImageView back = findViewById(R.id.iv_back);
        if (flContainerTitle != null)
        {
            flContainerTitle.setBackgroundColor(getResources().getColor(R.color.black));
        }
        if (header != null)
        {
            header.setBackgroundColor(getResources().getColor(R.color.black));
        }
        if (title != null)
        {
            title.setTextColor(getResources().getColor(R.color.white));
        }
        if (back != null)
        {
            back.setImageResource(R.mipmap.img_back_white);
        }
    }

    /**
     * INVISIBLE keeps the arrow's space, so the title does not shift.
     */
    public void hideLeftBack() {
        ImageView back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This String overload writes the tv_title view, not the window title, and a String argument
     * selects it over Activity.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        TextView tvtitle = findViewById(R.id.tv_title);
        if (tvtitle != null) {
            tvtitle.setText(title);
        }
    }

    /**
     * Hook shared by the back arrow and the back key. Return true to consume the action.
     */
    public boolean doFinish()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // The same check as the back arrow, so both ways out behave alike.
        if(doFinish())
        {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 动态权限申请参数
     * @param permissions 需要申请的权限数组
     * @param listener  回调Listener
     */
    protected void requestRunTimePermission(String[] permissions, PermissionListener listener)
    {
        // Stored before anything else, so the listener is in place when the system dialog returns.
        // A second call replaces the listener from the first.
        mlistener = listener;

        //过滤不需要申请的权限
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions)
        {
            // Only permissions not yet granted are requested. For example, asking for camera and
            // storage with camera already granted requests only storage, and the result arrays
            // then hold only storage.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty())
        {    //存在未授权的权限，发起申请
            // Request code 1 matches the only case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        }
        else
        {  //申请的权限都已经授权，回调授权成功的接口
            // When everything is already granted, the callback fires at once without any system
            // dialog.
            listener.onGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1:
                // An empty result array produces no callback at all.
                if (grantResults.length > 0)
                {
                    List<String> deniedPermissions = new ArrayList<>();
                    List<String> grantedPermission = new ArrayList<>();
                    // permissions and grantResults are parallel arrays, so index i pairs each name
                    // with its result.
                    for (int i = 0; i < grantResults.length; i++)
                    {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            deniedPermissions.add(permissions[i]);
                        }
                        else
                        {
                            grantedPermission.add(permissions[i]);
                        }
                    }
                    if (deniedPermissions.isEmpty())
                    {
                        //已经全部授权
                        mlistener.onGranted();
                    }
                    else
                    {
                        //权限未全部授权
                        doDenyPermission(deniedPermissions, grantedPermission);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限未全部授权，提示后回调，跳转到权限设置
     *
     * @param deniedPermissions 禁止的权限数组
     * @param grantedPermission 授权的权限数组
     */
    protected void doDenyPermission(List<String> deniedPermissions, List<String> grantedPermission)
    {
        // Order of the denied path: a toast, then onDenied with the denied names, then onGranted
        // with the granted subset (which may be empty), then the app's settings page.
        Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

        mlistener.onDenied(deniedPermissions);
        mlistener.onGranted(grantedPermission);

        //跳转到权限授权界面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI tells the settings screen which app's details to open.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Calls cancelFight on every fight started here (fight adds each), so no turn runs on after
        // the screen is gone.
        for (int i = 0; i < nextBean.size(); i++)
        {
            nextBean.get(i).cancelFight();
        }
    }

    /**
     * Fights registered by fight. Entries are never removed, and runAway cancels a fight without
     * taking it out of the list, so onDestroy calls cancelFight on it again.
     */
    List<NextBean> nextBean = new ArrayList<>();
    /**
     * Only records the bean. It does not start anything itself.
     */
    public void fight(NextBean netbean)
    {
        nextBean.add(netbean);
    }

    /**
     * Cancels at once, whether or not the bean was registered through fight.
     */
    public void runAway(NextBean netbean)
    {
        netbean.cancelFight();
    }
}
