/*
 * Shows the "about" list in a RecyclerView and sends a tap on a row to an action, chosen by that
 * row's desc text. The root view is inflated once and reused on later onCreateView calls. initView
 * fills the data list that the adapter shares from MineUtil.getAbout(), and onResume asks the
 * adapter to rebind. Revoking privacy consent goes through a confirmation dialog. Confirming it
 * clears the consent, finishes the activities and then kills the process.
 */
package com.quarania.fingerttest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.activities.WebViewActivity;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.mine.MineData;
import com.quarania.fingerttest.fragments.mine.MineFragmentAdapter;
import com.quarania.fingerttest.fragments.mine.UpdateManager;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.FeedbackHelper;
import com.quarania.fingerttest.utils.LiandianqiPromoUtil;
import com.quarania.fingerttest.utils.MarketUtils;
import com.quarania.fingerttest.utils.MineUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends BaseFragment implements OnItemChildClickListener{

	/**
	 * Shared by reference with the adapter, so its contents are what the list shows; initView
	 * clears it before refilling so rows are not duplicated.
	 */
	private final List<MultiItemEntity> data = new ArrayList<>();
	private MineFragmentAdapter adapter;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cached, so initView and its adapter setup run only on the first
		// call.
		if(root == null) {
			root = inflater.inflate(R.layout.fragment_about, container, false);
			initView();
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if(parent != null){
			parent.removeView(root);
		}
		return root;
	}

	private void initView() {
		RecyclerView rv_strategy = (RecyclerView)root.findViewById(R.id.rv_strategy);
		rv_strategy.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
		data.clear();
        data.addAll(MineUtil.getAbout());
		adapter = new MineFragmentAdapter(data);
		rv_strategy.setAdapter(adapter);
		adapter.setOnItemChildClickListener(this);
	}
	@Override
	public String generateTitle() {
		return "发现了一款好玩的应用，来试试吧！";
	}

	@Override
	public String generateDesc() {
		return "发现了一款好玩的应用，来试试吧！";
	}
	@Override
	protected CharSequence getFirstDesc() {
		return getResources().getString(R.string.cancel);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Ignores positions outside the list and taps arriving while the fragment has no activity.
		if (position < 0 || position >= data.size() || getActivity() == null) {
			return;
		}

		// Every entry is cast to MineData, and the action is picked by exact string match on desc;
		// a desc matching no branch does nothing.
		String desc = ((MineData)data.get(position)).desc;
		if ("当前版本".equals(desc)) {
			JumpUtil.toAboutVersionActivity(getActivity());
		} else if ("版本更新".equals(desc)) {
			UpdateManager.checkUpdate(getActivity());
		} else if ("分享".equals(desc)) {
			doShowShareWithAd("");
		} else if ("评分".equals(desc)) {
			MarketUtils.launchReview(getActivity());
		} else if ("".equals(desc)) {
			LiandianqiPromoUtil.open(getActivity(), "about");
		} else if ("客服反馈".equals(desc)) {
			FeedbackHelper.show(getActivity());
		} else if ("公众号".equals(desc)) {
			Intent intent = new Intent(getActivity(), ActivityForOther.class);
			intent.putExtra("position", 227);
			startActivity(intent);
		} else if ("隐私政策".equals(desc)) {
			openLegalDocument("file:///android_asset/fingerttest_privace.html", "测手速隐私政策");
		} else if ("用户协议".equals(desc)) {
			openLegalDocument("file:///android_asset/fingerttest_user_agreement.html", "测手速用户协议");
		} else if ("撤回隐私授权".equals(desc)) {
			confirmRevokePrivacyConsent();
		}
	}

	/**
	 * Opens WebViewActivity with the asset url, a "type" of "url" and the screen title as extras.
	 */
	private void openLegalDocument(String url, String title) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", "url");
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private void confirmRevokePrivacyConsent() {
		// Captured once so the dialog's button lambda uses the same activity even if the fragment
		// detaches meanwhile.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("撤回隐私授权")
				.setMessage("撤回后应用将退出，本地测试记录和设置会保留。再次启动时，需要重新阅读并同意隐私政策后才能继续使用。")
				.setNegativeButton("取消", null)
				.setPositiveButton("撤回并退出", (dialog, which) -> {
					// Consent is revoked before anything closes so the stored change is written
					// first; finishAffinity closes the task's activities, and the process kill is
					// posted 150 ms later on the main looper so the finishing can proceed first.
					SharedPreferenceUtil.revokePrivacyConsent(activity);
					activity.finishAffinity();
					new Handler(Looper.getMainLooper()).postDelayed(() ->
							android.os.Process.killProcess(android.os.Process.myPid()), 150L);
				})
				.show();
	}
}
