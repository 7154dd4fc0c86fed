/*
 * Shows the cached notices as cards built in code, marks them read, logs an open event, and then
 * re-renders after a server refresh. onViewCreated renders from the cache straight away, so the
 * list appears before the network reply. The refresh callback moves to the UI thread and renders
 * again only while the fragment is still added. container and emptyView are cleared in
 * onDestroyView, which turns render into a no-op after that. A card gets an extra tag and a red
 * border when its level is IMPORTANT, and an action button only for a non-empty label with an http
 * or https link.
 */
package com.quarania.fingerttest.analytics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationCenterFragment extends BaseFragment {
    private LinearLayout container;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        return inflater.inflate(R.layout.fragment_notification_center, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        container = view.findViewById(R.id.notice_container);
        emptyView = view.findViewById(R.id.notice_empty);
        render();
        // Marking read right after the first render keeps the unread count in step with what was
        // just shown.
        NoticeClient.markAllRead(requireContext());
        Map<String, Object> params = new HashMap<>();
        // Measured before the refresh, so cachedCount records what the user saw on opening.
        params.put("cachedCount", NoticeClient.cached(requireContext()).length());
        AnalyticsClient.track(requireContext(), "notice_center_open", "engagement", params);
        // The callback may come from an OkHttp thread or synchronously when no base URL is set.
        // runOnUiThread covers both cases, and the activity null check skips the work if the
        // fragment was detached meanwhile.
        NoticeClient.refresh(requireContext(), () -> {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if (isAdded() && getView() != null) {
                    render();
                    // Marks again so that notices newly delivered by the refresh also count as
                    // read.
                    NoticeClient.markAllRead(requireContext());
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        // Nulling these makes a late render call return early instead of touching a destroyed
        // view.
        container = null;
        emptyView = null;
        super.onDestroyView();
    }

    private void render() {
        if (container == null || emptyView == null) return;
        // Clearing first means a re-render after refresh replaces the cards rather than appending
        // to them.
        container.removeAllViews();
        JSONArray array = NoticeClient.cached(requireContext());
        emptyView.setVisibility(array.length() == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) container.addView(card(item));
        }
    }

    private View card(JSONObject item) {
        // The comparison is exact and case-sensitive, so a level of "important" renders as a
        // normal card.
        boolean important = "IMPORTANT".equals(item.optString("level"));
        LinearLayout card = new LinearLayout(requireContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(18), dp(17), dp(18), dp(17));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(16), dp(8), dp(16), dp(8));
        card.setLayoutParams(lp);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE); bg.setCornerRadius(dp(14)); bg.setStroke(dp(1), Color.parseColor(important ? "#FFD0D0" : "#E8EBF0"));
        card.setBackground(bg);
        if (important) {
            TextView tag = text("重要通知", 12, Color.parseColor("#D9363E")); tag.setTypeface(Typeface.DEFAULT, Typeface.BOLD); card.addView(tag);
        }
        // The title falls back to the default text when the key is absent. Content falls back to
        // an empty string.
        TextView title = text(item.optString("title", "通知"), 18, Color.parseColor("#1E293B"));
        title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 7dp top margin applies only when a tag
        // sits above the title.
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(-1, -2); titleLp.setMargins(0, important ? dp(7) : 0, 0, dp(9)); title.setLayoutParams(titleLp); card.addView(title);
        TextView content = text(item.optString("content"), 15, Color.parseColor("#536074"));
        content.setLineSpacing(0, 1.22f); card.addView(content);
        String actionText = item.optString("actionText");
        String actionUrl = item.optString("actionUrl");
        // Both a label and an http(s) URL are required. For example, "tel:123" has scheme tel, so
        // no button is added.
        if (!actionText.isEmpty() && validWebUrl(actionUrl)) {
            Button btn = new Button(requireContext()); btn.setText(actionText); btn.setAllCaps(false);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2); p.setMargins(0, dp(12), 0, 0); btn.setLayoutParams(p);
            btn.setOnClickListener(v -> {
                // The click logs the captured notice id before leaving the app to open the link.
                Map<String, Object> params = new HashMap<>(); params.put("noticeId", item.optString("id")); AnalyticsClient.track(requireContext(), "notice_action", "engagement", params);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)));
            });
            card.addView(btn);
        }
        return card;
    }

    /**
     * setTextSize(float) reads the value as scaled pixels, so the sizes follow the user's font
     * scale.
     */
    private TextView text(String value, int sp, int color) {
        TextView tv = new TextView(requireContext()); tv.setText(value); tv.setTextSize(sp); tv.setTextColor(color); return tv;
    }

    private boolean validWebUrl(String value) {
        if (value == null) return false;
        Uri uri = Uri.parse(value);
        // For text with no scheme, such as "example.com" or an empty string, getScheme is null.
        // equalsIgnoreCase(null) is false, so the URL is rejected.
        return "https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Converts dp to pixels with rounding; at density 2.75, 18dp is 49.5, which rounds to 50.
     */
    private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }
}
