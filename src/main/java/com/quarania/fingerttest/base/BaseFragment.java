/*
 * Fragment base, built on AdFragment, that shows result and share dialogs. doShowShareWithAd
 * splits a multi-line result text into title, score with unit, rank and extra lines, shows them in
 * a rounded card dialog, and sends its buttons to the promo page, the two-item WeChat menu or
 * onResultRetry. doShowShare offers six items whose indexes map to QZone, QQ, WeChat timeline,
 * WeChat session and Weibo; each Umeng path sets currentShareType just before doShareqq reads it.
 * Dismissing any of these dialogs calls doShareDialogDismiss. isdestroyed, set in onDestroy,
 * together with the attachment checks keeps the three dialog methods from opening once the
 * fragment is gone.
 */
package com.quarania.fingerttest.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quarania.fingerttest.Constants;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.Util;
import com.quarania.fingerttest.ad.AdFragment;
import com.quarania.fingerttest.fragments.finger.DisableViewPager;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.LiandianqiPromoUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;

public class BaseFragment extends AdFragment {
    private static final String TAG = "BaseFragment";
    /**
     * Written by the three onClickAppShare methods just before they call doShareqq.
     */
    public int currentShareType = 0;//0代表空间，1代表qq，2代表微博

    /**
     * Checked by doShowShareWithAd, doShowShareMenu and doShowShare, which return silently once it
     * is set.
     */
    public boolean isdestroyed = false;
    protected ViewGroup ad_container_new;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public String getGoolePositionId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super, so any later request to show a share dialog is ignored.
        isdestroyed = true;
    }

    public void doShowShareWithAd(String shareContent)
    {
        // A dialog needs a live activity context, so the method does nothing without an activity,
        // after destruction, or when the fragment is not added or is detached.
        if (getActivity() == null || isdestroyed || !isAdded() || isDetached())
            return;

        // 如果分享文案为空，直接打开分享菜单
        if (shareContent == null || shareContent.trim().isEmpty()) {
            doShowShareMenu();
            return;
        }

        // ========== 1. 解析文案 ==========
        String title = null;
        String scoreNum = null;
        String scoreUnit = null;
        String rank = null;
        StringBuilder extras = new StringBuilder();

        // Empty lines are skipped. The first non-empty line becomes the title, the first line
        // shaped like a number plus one word becomes the score, the first line starting with 段位
        // becomes the rank, and every other line goes into extras. For example, "Speed\n7.5
        // CPS\n段位: 'Gold'\nNice" gives title Speed, score 7.5, unit CPS, rank Gold and extras
        // Nice.
        String[] lines = shareContent.split("\n");
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (title == null) {
                title = line;
            } else if (scoreNum == null && line.matches("[\\d.]+\\s+\\S+")) {
                int sp = line.indexOf(' ');
                scoreNum = line.substring(0, sp).trim();
                scoreUnit = line.substring(sp + 1).trim();
            } else if (rank == null && line.startsWith("段位")) {
                // Without a colon, indexOf gives -1 and substring(0) keeps the whole line, prefix
                // included, as the rank.
                int colon = line.indexOf(':');
                String r = line.substring(colon + 1).trim();
                // Removes runs of single quotes at either end only, so 'Gold' becomes Gold while
                // quotes inside are kept.
                rank = r.replaceAll("^'+|'+$", "");
            } else {
                if (extras.length() > 0) extras.append('\n');
                extras.append(line);
            }
        }

        // ========== 2. CPS 成绩追加下一关提示 ==========
        if ("CPS".equals(scoreUnit)) {
            try {
                double cps = Double.parseDouble(scoreNum);
                String hint = Guanqia.nextLevelHint(cps);
                if (extras.length() > 0) extras.append('\n');
                extras.append(hint);
            } catch (Exception ignored) {}
        }

        // ========== 3. 结果卡片视图 ==========
        float dp = getResources().getDisplayMetrics().density;
        View card = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_result_card, null);

        // The colours are ARGB, so the 0xFF prefix makes each background fully opaque.
        card.findViewById(R.id.ll_result_card).setBackground(roundedBg(0xFFFFFFFF, 16 * dp));
        TextView tvTitle = card.findViewById(R.id.tv_result_title);
        TextView tvScore = card.findViewById(R.id.tv_result_value);
        TextView tvUnit = card.findViewById(R.id.tv_result_unit);
        TextView tvRank = card.findViewById(R.id.tv_result_badge);
        TextView tvExtra = card.findViewById(R.id.tv_result_extra);
        TextView tvPromo = card.findViewById(R.id.tv_result_promo);
        TextView tvShare = card.findViewById(R.id.tv_result_share);
        TextView tvAgain = card.findViewById(R.id.btn_result_again);

        tvTitle.setText(title != null ? title : "测试结果");
        // The unit is shown only alongside a number. Without a score, both views are hidden.
        if (scoreNum != null) {
            tvScore.setText(scoreNum);
            tvUnit.setText(scoreUnit != null ? scoreUnit : "");
        } else {
            tvScore.setVisibility(View.GONE);
            tvUnit.setVisibility(View.GONE);
        }
        // The rank badge gets the same dark fill as the retry button and is hidden when no rank
        // line was found.
        if (rank != null) {
            tvRank.setText(rank);
            tvRank.setBackground(roundedBg(0xFF37474F, 14 * dp));
        } else {
            tvRank.setVisibility(View.GONE);
        }
        if (extras.length() > 0) {
            tvExtra.setText(extras.toString());
        } else {
            tvExtra.setVisibility(View.GONE);
        }

        tvPromo.setText("⚡ " + LiandianqiPromoUtil.rowLabel(getActivity()));
        tvPromo.setBackground(roundedBg(0xFFF4F5F7, 10 * dp));
        tvAgain.setBackground(roundedBg(0xFF37474F, 20 * dp));

        // ========== 4. 弹窗 ==========
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(card).create();
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                doShareDialogDismiss();
            }
        });
        if (dialog.getWindow() != null) {
            // A transparent window background lets only the card's own rounded drawable show,
            // without the default dialog frame around its corners.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 事件
        tvPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is closed after the promo opens.
                LiandianqiPromoUtil.open(getActivity(), "result_card");
                dialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card closes before the share menu opens, so the two dialogs are not stacked.
                dialog.dismiss();
                doShowShareMenu();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onResultRetry();
            }
        });

        dialog.show();
    }

    /**
     * Called by the card's retry button. The default does nothing.
     */
    protected void onResultRetry() {
        // 子类覆写
    }

    /**
     * Index 0 shares to a WeChat chat and index 1 to the WeChat timeline. When reached from the
     * result card, doShareDialogDismiss runs once for the card and again when this menu closes.
     */
    public void doShowShareMenu()
    {
        if (getActivity() == null || isdestroyed || !isAdded() || isDetached())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = new String[]{
                "分享给微信好友",
                getResources().getString(R.string.sharetoweichatmoments)
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    doShare(null, true);
                } else {
                    doShare(null, false);
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doShareDialogDismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns a new drawable on each call, because the radius is in pixels and differs per view.
     */
    private GradientDrawable roundedBg(int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * Hook run whenever one of the share or result dialogs is dismissed.
     */
    public void doShareDialogDismiss() {
        // 子类覆写
    }


    /**
     * The dialog is not cancelable, so back and outside taps are ignored. Picking a list item
     * closes it, and item 0 does nothing else.
     */
    public void doShowShare() {
        if (getActivity() == null || isdestroyed || !isAdded() || isDetached())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doShareDialogDismiss();
            }
        });
        builder.setItems(getShareItems(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These cases follow the order of getShareItems, so an override of getShareItems
                // must keep that order or taps will reach the wrong platform.
                switch (which) {
                    case 0:
                        break;
                    case 1:
                        // 分享到QQ空间
                        onClickAppShare();
                        break;
                    case 2:
                        // 分享到QQ
                        onClickAppShare2();
                        break;
                    case 3:
                        // 分享到微信朋友圈
                        doShare(null, false);
                        break;
                    case 4:
                        // 分享到微信好友
                        doShare(null, true);
                        break;
                    case 5:
                        // 分享到新浪微博
                        onClickAppShare3();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * Six labels in the order the click switch expects. Item 0 comes from getFirstDesc.
     */
    protected CharSequence[] getShareItems() {

        CharSequence[] items = new CharSequence[]{getFirstDesc(), getResources().getString(R.string.sharetoqzone), getResources().getString(R.string.sharetoqqqun), getResources().getString(R.string.sharetoweichatmoments), getResources().getString(R.string.sharetowechatgroup), getResources().getString(R.string.sharetoweibo)};
        return items;
    }

    /**
     * Default label for item 0. Override it to rename that item.
     */
    protected CharSequence getFirstDesc() {
        return getResources().getString(R.string.onceagain);
    }


    /**
     * Records a "doShare" analytics event, then sends a WeChat web page message built from
     * generateTitle, generateDesc and the launcher icon as thumbnail. iswechat picks a chat (true)
     * or the timeline (false).
     */
    public void doShare(View v, boolean iswechat) {
        MobclickAgent.onEvent(getActivity(), "doShare");
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.WX_APPID);
        api.registerApp(Constants.WX_APPID);

        api.unregisterApp();
        api.registerApp(Constants.WX_APPID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quarania.fingerttest";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = generateTitle();
        msg.description = generateDesc();
        msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" plus the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = iswechat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    //给请求添加一个唯一标志，以便回调时区分
    private String buildTransaction(final String type) {
        // A null type yields the bare millisecond count. Two calls in the same millisecond return
        // the same value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Weibo path: 2 maps to SINA in doShareqq.
     */
    public void onClickAppShare3() {
        currentShareType = 2;
        doShareqq();

    }

    /**
     * QZone path: 0 maps to QZONE.
     */
    public void onClickAppShare() {
        currentShareType = 0;
        doShareqq();
    }

    /**
     * QQ path: 1 maps to QQ. Being private, it is reached only from doShowShare.
     */
    private void onClickAppShare2() {
        currentShareType = 1;
        doShareqq();
    }

    /**
     * Acts only while this fragment is resumed and its parent implements DisableViewPager.
     * Otherwise the call does nothing, so a page in the background cannot lock the pager.
     */
    public void doDisableViewPager() {
        if (isResumed() && getParentFragment() != null && getParentFragment() instanceof DisableViewPager) {
            ((DisableViewPager)getParentFragment()).disableViewPager();
        }
    }

    public void doEnableViewPager() {
        if (isResumed() && getParentFragment() != null && getParentFragment() instanceof DisableViewPager) {
            ((DisableViewPager)getParentFragment()).enableViewPager();
        }
    }

    public void loadjili()
    {
    }

    /**
     * Scales the share icon to 100x100 with filtering (a non-square icon is stretched) and
     * re-encodes it as JPEG at quality 80, so the thumbnail sent is far smaller than the full
     * bitmap.
     */
    private UMImage createOptimizedThumbImage() {
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_for_share);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, 100, 100, true);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        byte[] jpgBytes = byteArrayOutputStream.toByteArray();
        return new UMImage(getActivity(), jpgBytes);
    }

    /**
     * Works like the activity's doShareqq, but the title and description come from this fragment's
     * overridable generators and the thumbnail is the compressed icon. It needs an attached
     * activity.
     */
    public void doShareqq() {
        UMShareConfig config = new UMShareConfig();

        ShareAction action = new ShareAction(getActivity());

        ShareContent shareContent = new ShareContent();

        UMWeb web = new UMWeb("https://a.app.qq.com/o/simple.jsp?pkgname=com.quarania.fingerttest");

        //标题
        web.setTitle(generateTitle());
        //缩略图
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_add);
        web.setThumb(createOptimizedThumbImage());

        //描述
        web.setDescription(generateDesc());

        if (currentShareType == 0)
        {
            action.setPlatform(SHARE_MEDIA.QZONE).withMedia(web);
        }
        else if (currentShareType == 1)
        {
            action.setPlatform(SHARE_MEDIA.QQ).withMedia(web);
        }
        else if (currentShareType == 2)
        {
            action.setPlatform(SHARE_MEDIA.SINA).withMedia(web);
        }

        UMShareAPI.get(getActivity()).doShare(getActivity(), action, new UMShareListener() {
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
     * Empty by default. Subclasses override it to set the description for both the Umeng and the
     * WeChat shares.
     */
    public String generateDesc() {
        return "";
    }

    /**
     * Empty by default. Subclasses override it to set the title for both share paths.
     */
    public String generateTitle() {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1024 with every result granted goes on to doShareqq. An empty result array
        // also counts as granted. Any other code, or any denial, shows the toast and opens the
        // app's settings page.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            //同意所有权限，回调授权成功接口
            doShareqq();
        } else {
            Toast.makeText(getActivity(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Returns true for an empty array, because the loop never finds a denial.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The confirm callback is empty, so this only shows the dialog.
     */
    public void showPrivateDialog() {
        DialogUtil.showPrivateDialog(getActivity(), new CallBackForHint() {
            @Override
            public void confirm() {
            }
        });
    }

    /**
     * The content height is scaled to pixels and rounded. For example, a content height of 2000 at
     * scale 1.5 gives 3000px. At 4 bytes per pixel, a 1080-wide capture of that height needs about
     * 13 MB.
     */
    private Bitmap captureWebViewLong(WebView webView) {
        float fscale = webView.getScale(); // 缩放比例
        int totalHeight = (int) (webView.getContentHeight() * fscale + 0.5); // WebView的总高度
        Bitmap bmp = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        webView.draw(canvas);
        return bmp;
    }

    /**
     * Empty hook for subclasses.
     */
    public void doReward()
    {

    }
}
