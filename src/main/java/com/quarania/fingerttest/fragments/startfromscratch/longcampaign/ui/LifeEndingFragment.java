/*
 * Shows the summary screen at the end of a life-mode run. A factory packs six strings into the
 * fragment arguments, and onCreateView copies them into the layout's text views. The codex line is
 * shown only when it holds non-blank text. Both buttons reach the enclosing LifeModeFragment
 * through parent() and ask it to restart or return. Nothing happens on a tap if the fragment is
 * not nested inside one.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class LifeEndingFragment extends BaseFragment {

    /**
     * These argument keys are shared by newInstance and onCreateView, so renaming a key on only
     * one side would leave that field blank.
     */
    private static final String ARG_ENDING_NAME = "ending_name";
    private static final String ARG_FLAVOR = "flavor";
    private static final String ARG_NET_WORTH = "net_worth";
    private static final String ARG_REVIEW = "review";
    private static final String ARG_LEGACY = "legacy";
    private static final String ARG_CODEX = "codex";

    /**
     * The values travel in the arguments Bundle rather than in fields, so they survive the system
     * recreating the fragment.
     */
    public static LifeEndingFragment newInstance(String endingName, String flavor, String netWorth, String review, String legacy, String codex) {
        LifeEndingFragment fragment = new LifeEndingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ENDING_NAME, endingName);
        args.putString(ARG_FLAVOR, flavor);
        args.putString(ARG_NET_WORTH, netWorth);
        args.putString(ARG_REVIEW, review);
        args.putString(ARG_LEGACY, legacy);
        args.putString(ARG_CODEX, codex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_ending, container, false);
        // A fragment created without newInstance has no arguments, and this empty Bundle makes
        // every getString fall back to its "" default.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        setText(view, R.id.tv_ending_name, args.getString(ARG_ENDING_NAME, ""));
        setText(view, R.id.tv_ending_flavor, args.getString(ARG_FLAVOR, ""));
        setText(view, R.id.tv_ending_networth, args.getString(ARG_NET_WORTH, ""));
        setText(view, R.id.tv_ending_review, args.getString(ARG_REVIEW, ""));
        setText(view, R.id.tv_ending_legacy, args.getString(ARG_LEGACY, ""));
        String codex = args.getString(ARG_CODEX, "");
        TextView codexView = view.findViewById(R.id.tv_ending_codex);
        // Blank or whitespace-only text such as "  " hides the view with GONE, so it takes no
        // space. Otherwise the text is shown and visibility is set back to VISIBLE.
        if (codex == null || codex.trim().isEmpty()) {
            codexView.setVisibility(View.GONE);
        } else {
            codexView.setText(codex);
            codexView.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.bt_ending_restart).setOnClickListener(v -> {
            LifeModeFragment fragment = parent();
            if (fragment != null) {
                fragment.restartFromEndingScreen();
            }
        });
        view.findViewById(R.id.bt_ending_back).setOnClickListener(v -> {
            LifeModeFragment fragment = parent();
            if (fragment != null) {
                fragment.returnFromEndingScreen();
            }
        });
        return view;
    }

    /**
     * Null text is turned into an empty string before it reaches the view.
     */
    private void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text == null ? "" : text);
    }

    /**
     * Returns null when the host is anything other than a LifeModeFragment, and both click
     * handlers check for that before calling back.
     */
    private LifeModeFragment parent() {
        if (getParentFragment() instanceof LifeModeFragment) {
            return (LifeModeFragment) getParentFragment();
        }
        return null;
    }
}
