/*
 * Hosts the app's main screen. It shows a bottom bar of four fragment tabs, a banner ad strip, and
 * records session, screen-time and tab analytics. onCreate and onResume both stop early when
 * ControlClient.enforceCachedBan reports a ban, so none of the work after that check runs. The
 * fragment lifecycle callbacks and screenStartedAt pair each fragment resume with its pause to
 * measure time on screen. Each onResume rebuilds the banner, through the vivo SDK or
 * BannerAdManager depending on Config.isVivo, unless ads are switched off or the build is a
 * develop one. onDestroy releases whichever banner object is held.
 */
package mainconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.adview.FeedExpressAdActivity;
import com.quarania.fingerttest.analytics.AdAnalytics;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.analytics.ControlClient;
import com.quarania.fingerttest.analytics.NoticeClient;
import com.quarania.fingerttest.fragments.base.TableFragmentOfAll;
import com.quarania.fingerttest.fragments.finger.CpslFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.ReactionTabFragment;
import com.quarania.fingerttest.fragments.mine.MineFragment;
import com.quarania.fingerttest.fragments.mine.UpdateManager;
import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.UsageDayTracker;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LogUtil;
import com.quarania.fingerttest.utils.MineUtil;
import com.quarania.fingerttest.utils.PositionId;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import mainconfig.utils.AdSpManager;
import mainconfig.utils.BannerAdManager;

public class TabActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {

	/**
	 * Holds resume timestamps from SystemClock.elapsedRealtime, keyed by fragment. The weak keys
	 * let a discarded fragment drop out even if it never reached onFragmentPaused.
	 */
	private final Map<Fragment, Long> screenStartedAt = new WeakHashMap<>();

	private FragmentTabHost mTabHost;
	FrameLayout ad_container;
	TTNativeExpressAd mBannerAd;
	UnifiedVivoBannerAd vivoBannerAd;
	/**
	 * Tab labels, which also serve as tab IDs and, through FragmentTabHost, as fragment tags.
	 * Index i pairs with fragmentsArray[i], so both arrays must keep the same order and have at
	 * least as many labels as fragments.
	 */
	private String mTextViewArray[] = {"测手速", "测反应", "其它测试","我的"};
	// Fragment数组界面
	private Class fragmentsArray[] = {CpslFragment.class, ReactionTabFragment.class, TableFragmentOfAll.class, MineFragment.class};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsClient.initialize(getApplicationContext(), "https://stats.example:18443");
		// Checked before setContentView, so a banned install returns with no layout, tabs or
		// lifecycle callbacks set up.
		if (ControlClient.enforceCachedBan(this)) {
			return;
		}
		setContentView(R.layout.layout_main_new);
		// The trailing true makes the callbacks recursive, so fragments nested inside the tab
		// fragments are timed as well.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(
				new FragmentManager.FragmentLifecycleCallbacks() {
					@Override
					public void onFragmentResumed(
							FragmentManager fm, Fragment f) {
						super.onFragmentResumed(fm, f);
						screenStartedAt.put(f, SystemClock.elapsedRealtime());
						AnalyticsClient.trackScreen(TabActivity.this, f.getClass().getSimpleName());
					}

					@Override
					public void onFragmentPaused(FragmentManager fm,
												 Fragment f) {
						super.onFragmentPaused(fm, f);
						Long startedAt = screenStartedAt.remove(f);
						if (null != startedAt) {
							// Duration is pause time minus resume time on the monotonic clock;
							// resumed at 10000 ms and paused at 13500 ms reports 3500 ms. A pause
							// with no stored start is ignored.
							AnalyticsClient.trackScreenLeave(TabActivity.this, f.getClass().getSimpleName(), SystemClock.elapsedRealtime() - startedAt);
						}
					}
				}, true);
		//沉浸式状态栏
		StatusBarUtil.makeStatusBarTransparent(this);
		StatusBarUtil.setStatusBarIconMode(this, false);

		UMConfigure.getOaid(this, new OnGetOaidListener() {
			@Override
			public void onGetOaid(String s) {
			}
		});

		MineUtil.init(this);

		mTextViewArray[0] = "测手速";
		mTextViewArray[1] = "测反应";
		mTextViewArray[2] = "其他测试";
		// The labels are reset here before initTheView reads them. The last one comes from
		// resources, and that value decides the tag refreshMineFragmentMenu later looks up.
		mTextViewArray[3] = getResources().getString(R.string.mine);


		// 初始化组件
		initTheView();

		doPreLoad();

		if (com.quarania.fingerttest.utils.Constants.showAdd) {
			doLoadChaping();
		}
	}

	private void doLoadChaping() {
	}

	private void doPreLoad() {
		AdUtil.preloadJiliAd(this, "207514", "269819",new CallBackForAd() {
			@Override
			public void error() {

			}
			@Override
			public void reward() {

			}
		});
	}

	/**
	 * 初始化组件
	 */
	private void initTheView() {
		ad_container =findViewById(R.id.fl_ad_container);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; the tab fragments are placed in realtabcontent and
		// managed by the support FragmentManager.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// 得到fragment的个数
		int count = fragmentsArray.length;
		// Each pass adds tab i with label i, its fragment class and a white indicator background.
		// The indicator child index matches i because tabs are added in order.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentsArray[i], null);
			// 设置背景
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(android.R.color.white);
		}
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent, so the item's root layout parameters are applied only once
		// the TabWidget attaches it.
		View view = getLayoutInflater().inflate(R.layout.tab_item_view, null);

		TextView textView = (TextView) view.findViewById(R.id.tabtextview);
		textView.setText(mTextViewArray[index]);

		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume, so a ban cached after launch also stops the work below.
		if (ControlClient.enforceCachedBan(this)) {
			return;
		}
		ControlClient.refresh(this);
		// The notice refresh calls back into refreshMineFragmentMenu, which moves itself onto the
		// UI thread.
		NoticeClient.refresh(this, this::refreshMineFragmentMenu);
		UpdateManager.checkUpdate(this,false);
		UsageDayTracker.touch(ClickRank.prefs(this));
		AnalyticsClient.startSession(this);
		MobclickAgent.onResume(this);

		// With ads disabled the container is hidden and no banner is requested. Otherwise it is
		// made visible again in case an earlier resume hid it.
		if(AdSpManager.isNoAd(this)){
			if(ad_container!=null){
				ad_container.setVisibility(View.GONE);
			}
			return;
		}else{
			if(ad_container!=null){
				ad_container.setVisibility(View.VISIBLE);
			}
		}

		if (InitUtil.isDevelop()) {
			return;
		}
		if(Config.isVivo){
			try {
				final String posId = "64b2c9e0adb940b39c9f538eb5292065";
				AdAnalytics.request(this, "home_banner", "banner", posId);
				final AdParams adParams = new AdParams.Builder(posId)
						.setWxAppid(PositionId.wx_appid)
						.setRefreshIntervalSeconds(30)
						.build();
				// onResume runs on every return to this screen, so the previous banner is
				// destroyed before a new one replaces it.
				if(vivoBannerAd!=null){
					vivoBannerAd.destroy();
				}
				vivoBannerAd=new UnifiedVivoBannerAd(this, adParams, new UnifiedVivoBannerAdListener() {
					@Override
					public void onAdShow() {
						LogUtil.i("onAdShow");
						AdAnalytics.impression(TabActivity.this, "home_banner", "banner", posId, "vivo", null);
					}

					@Override
					public void onAdFailed(VivoAdError vivoAdError) {
						LogUtil.i("onAdFailed" +vivoAdError.getMsg());
						AdAnalytics.fail(TabActivity.this, "home_banner", "banner", posId, vivoAdError.getMsg());
					}

					@Override
					public void onAdReady(View adview){
						AdAnalytics.loaded(TabActivity.this, "home_banner", "banner", posId);
						// The view swap is posted to the UI thread, and removeAllViews keeps at
						// most one banner in the container.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ad_container.removeAllViews();
								if (adview != null) {
									ad_container.addView(adview);
								}
							}
						});

					}

					@Override
					public void onAdClick() {
						AdAnalytics.click(TabActivity.this, "home_banner", "banner", posId);
					}

					@Override
					public void onAdClose() {
						LogUtil.i("onAdClose");
						AdAnalytics.close(TabActivity.this, "home_banner", "banner", posId);
					}
				});
				vivoBannerAd.loadAd();
			}catch (Exception e){
				e.printStackTrace();
			}
		}else{
			BannerAdManager.getInstance().fetchAndShow(
					this,
					ad_container,
					new BannerAdManager.BannerCallback() {
						@Override public void onShowSuccess(View view, TTNativeExpressAd ad) {
							// Kept so onDestroy can destroy it.
							mBannerAd = ad;
						}
						@Override public void onFail(String reason) {
						}
					}
			);
		}



	}
	private void refreshMineFragmentMenu() {
		// Looks up the Mine tab by its tag. If that tab has not been created yet or its tag
		// differs, the instanceof check fails and nothing is refreshed.
		runOnUiThread(() -> {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("我的");
			if (fragment instanceof MineFragment) {
				((MineFragment) fragment).refreshMenu();
			}
		});
	}

	@Override
	protected void onPause() {
		// The analytics session is closed before super.onPause, mirroring onResume, which opens it
		// after super.onResume.
		AnalyticsClient.endSession(this);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (vivoBannerAd != null) {
			vivoBannerAd.destroy();
			vivoBannerAd = null;
		}
		if (mBannerAd != null) {
			mBannerAd.destroy();
			mBannerAd = null;
		}
		super.onDestroy();
	}

	// Tab切换监听器
	@Override public void onTabChanged(String tabId) {
		// Every tab switch is logged as a navigation event carrying the tab ID, which is the tab's
		// label.
		Map<String, Object> properties = new HashMap<>();
		properties.put("tab", tabId);
		AnalyticsClient.track(this, "tab_view", "navigation", properties);
		if ("信息".equals(tabId)) {
			// 启动信息流广告页面
			Intent intent = new Intent(this, FeedExpressAdActivity.class);
			startActivity(intent);
		}

	}

}
