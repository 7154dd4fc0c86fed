/*
 * Shows a small drop-down menu under a plus button for one of five pages: yule, Jingji, SH, TT and
 * RT. Each static method inflates that page's layout, wraps it in an SFPopupWindow and shows it
 * anchored to the given view. It then wires each row to one listener callback and dismisses the
 * popup after that callback returns. SH and TT take AddOnClickListener and wire three rows; the
 * other three take AddOnClickListenerForCps and add a fourth row for clickPhb. No state is kept
 * between calls, and each call builds a new popup.
 */
package com.quarania.fingerttest.fragments.finger.yule.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.R;

/**
 * 加号下的弹窗
 */
public class AddPopUpWindow {

    /**
     * 娱乐页的 加号 弹窗
     */
    public static void doShowAddPopYule(final FragmentActivity activity, View view, final AddOnClickListenerForCps listener) {
        //构造popUpWindow 对象
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_yule, null);
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // popup's size comes from here. The width is 110 run through UIAdapterUtil.dip2px with
        // this activity, and the height wraps the content.
        final PopupWindow popupWindow = new SFPopupWindow(contentView, UIAdapterUtil.dip2px(activity, 110), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup is shown before the rows are wired; this is harmless because clicks can only
        // arrive later on the UI thread. The horizontal offset goes through dip2px, but the
        // vertical 20 is passed as is, so it is raw pixels under PopupWindow's showAsDropDown.
        popupWindow.showAsDropDown(view, UIAdapterUtil.dip2px(activity, -15), 20);
        // The inflated layout must contain a LinearLayout with each of the ids used below, or
        // setOnClickListener throws NullPointerException.
        LinearLayout menuRow = contentView.findViewById(R.id.ll_qszb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and dismiss second, so the popup is still showing while
                // the callback executes. If the callback throws, dismiss is not reached.
                listener.clickQSZB();
                popupWindow.dismiss();
            }
        });

        // menuRow is reassigned for each row; no handler reads it, so reassigning does not affect
        // handlers already set.
        menuRow = contentView.findViewById(R.id.ll_xgcl);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSpsLevelTable();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_zxg);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZXG();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        // The fourth row exists only for the Cps listener type, which is why this method needs
        // AddOnClickListenerForCps.
        menuRow = contentView.findViewById(R.id.ll_phb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickPhb();
                //点击后关闭
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Jingji 页的 加号 弹窗
     */
    public static void doShowAddPopJingji(FragmentActivity activity, View view, final AddOnClickListenerForCps listener) {
        // The Jingji popup is wired like the yule one but inflates its own layout, and it has the
        // same four rows and callbacks.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_jingji, null);
        // Width 135 is the widest of the five popups.
        final PopupWindow popupWindow = new SFPopupWindow(contentView, UIAdapterUtil.dip2px(activity, 135), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The larger -55 horizontal shift offsets the wider popup further from the anchor than the
        // -15 used elsewhere.
        popupWindow.showAsDropDown(view, UIAdapterUtil.dip2px(activity, -55), 20);
        LinearLayout menuRow = contentView.findViewById(R.id.ll_qszb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickQSZB();
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_xgcl);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSpsLevelTable();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_zxg);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZXG();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        // Like the yule popup, this layout also needs an ll_phb row.
        menuRow = contentView.findViewById(R.id.ll_phb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickPhb();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

    }

    /**
     * SH 页的 加号 弹窗
     */
    public static void doShowAddPopSH(FragmentActivity activity, View view, final AddOnClickListener listener) {
        // The SH popup uses width 100 and a -15 offset. It has only three rows, matching the three
        // methods of AddOnClickListener, so its layout needs no ll_phb.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_sh, null);
        final PopupWindow popupWindow = new SFPopupWindow(contentView, UIAdapterUtil.dip2px(activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view, UIAdapterUtil.dip2px(activity, -15), 20);
        LinearLayout menuRow = contentView.findViewById(R.id.ll_qszb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickQSZB();
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_xgcl);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSpsLevelTable();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_zxg);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZXG();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

    }

    /**
     * TT 页的 加号 弹窗
     */
    public static void doShowAddPopTT(FragmentActivity activity, View view, final AddOnClickListener listener) {
        // The TT popup is built the same way as SH: width 100, a -15 offset and three rows.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_tt, null);
        final PopupWindow popupWindow = new SFPopupWindow(contentView, UIAdapterUtil.dip2px(activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view, UIAdapterUtil.dip2px(activity, -15), 20);
        LinearLayout menuRow = contentView.findViewById(R.id.ll_qszb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickQSZB();
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_xgcl);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSpsLevelTable();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_zxg);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZXG();
                //点击后关闭
                popupWindow.dismiss();
            }
        });
    }


    /**
     * RT 页的 加号 弹窗
     */
    public static void doShowAddPopRT(FragmentActivity activity, View view, final AddOnClickListenerForCps listener) {
        // The RT popup has SH's size and offset but four rows, including the clickPhb row.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_add_rt, null);
        final PopupWindow popupWindow = new SFPopupWindow(contentView, UIAdapterUtil.dip2px(activity, 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAsDropDown(view, UIAdapterUtil.dip2px(activity, -15), 20);
        LinearLayout menuRow = contentView.findViewById(R.id.ll_qszb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickQSZB();
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_xgcl);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSpsLevelTable();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_zxg);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickZXG();
                //点击后关闭
                popupWindow.dismiss();
            }
        });

        menuRow = contentView.findViewById(R.id.ll_phb);
        menuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickPhb();
                //点击后关闭
                popupWindow.dismiss();
            }
        });
    }

}
