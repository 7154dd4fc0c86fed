/*
 * Invisible trampoline activity started from a notification. It reports the click, opens the click
 * URL and broadcasts feedback on the outcome before it finishes. URLs that are not http(s) go to
 * the first activity the system resolves for ACTION_VIEW. http(s) URLs are passed as an extra to a
 * fixed external component.
 */
package com.teltenix.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltenix.net.NetManager;
import com.teltenix.reporter.base.ClickReporter;

import java.util.ArrayList;
import java.util.List;

public class NotificationTempActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during handling is swallowed, so finish is always reached and the activity
		// never stays on screen.
		try {
			handleClickUrl();
		} catch (Exception e) {
		}

		finish();
	}

	private void handleClickUrl() {
		Intent intent = getIntent();
		String adurl = intent.getStringExtra("notification_click_url");

		// Click reporting runs before any open attempt, so it is sent even when no app can handle
		// a custom scheme.
		if (adurl != null && !TextUtils.isEmpty(adurl)) {
			reportClick(intent);

			if (!adurl.startsWith("http://") && !adurl.startsWith("https://")) { // 非http链接，交给系统解析
				Intent openIntent = new Intent();
				openIntent.setAction(Intent.ACTION_VIEW);
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openIntent.setData(Uri.parse(adurl));
				List<ResolveInfo> infos = getPackageManager()
						.queryIntentActivities(openIntent, 0);
				// When at least one activity resolves, feedback status is "click"; when none does,
				// nothing is launched and the status is "error".
				if (infos != null && infos.size() > 0) {
					ResolveInfo info = infos.iterator().next();
					if (info != null) {
						startActivity(openIntent); // 跳转到第一个应用进行处理

						sendFeedback(intent, false);
					}
				} else { // 没有可处理的应用，直接返回失败
					sendFeedback(intent, true);
				}
			} else {
				Intent oi = new Intent();
				oi.setComponent(new ComponentName("com.hunantv.imgo.activity",
						"com.mgtv.auth.AuthActivity"));
				oi.setData(Uri.parse("action=web"));
				oi.putExtra("extra_url", adurl);
				startActivity(oi);
				sendFeedback(intent, false);
			}
		}
	}

	/**
	 * Sends feedback to whatever action string the sender put in feedbackAction, echoing back its
	 * taskid, messageid and adid. Any exception while building or sending the broadcast is
	 * ignored.
	 */
	private void sendFeedback(Intent intent, boolean isError) {
		try {
			Intent feedbackIntent = new Intent(
					intent.getStringExtra("feedbackAction"));
			feedbackIntent.putExtra("action", "feedback");
			feedbackIntent.putExtra("taskid", intent.getStringExtra("taskid"));
			feedbackIntent.putExtra("messageid",
					intent.getStringExtra("messageid"));
			feedbackIntent.putExtra("adid", intent.getStringExtra("adid"));
			if (isError) {
				feedbackIntent.putExtra("status", "error");
			} else {
				feedbackIntent.putExtra("status", "click");
			}
			sendBroadcast(feedbackIntent);
		} catch (Exception e) {
		}
	}

	
	private void reportClick(Intent intent) {
		String click_report_url = intent
				.getStringExtra("notification_click_report_url1");
		String click_report_url2 = intent
				.getStringExtra("notification_click_report_url2");
		// Absent or empty report URLs are skipped, so the list holds zero, one or two entries.
		// report is still called with an empty list whenever a reporter exists.
		List<String> report_datas = new ArrayList<String>();
		if (click_report_url != null && !TextUtils.isEmpty(click_report_url)) {
			report_datas.add(click_report_url);
		}
		if (click_report_url2 != null
				&& !TextUtils.isEmpty(click_report_url2)) {
			report_datas.add(click_report_url2);
		}
		ClickReporter reporter = NetManager.getInstance(getApplicationContext()).getClickReporter();
		if (reporter != null) {
			reporter.report(report_datas);
		}

	}

}
