/*
 * Builds two full-width dialogs with transparent window backgrounds. The intro dialog cannot be
 * cancelled by back or an outside touch, and its finish button hands control to CallBackFirstIn.
 * The world selector is cancelable and lists CityUtil.getCities() in a three-column grid through
 * WorldAdapter. Each dialog wires its close button to dismiss and adjusts its window only after
 * show().
 */
package com.quarania.fingerttest.summer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.summer.utils.CityUtil;
import com.quarania.fingerttest.summer.world.WorldAdapter;

public class SummerDialogUtil {

    public static void doShowStartFromScratchStartDialog(Context context, LayoutInflater inflater, CallBackFirstIn callBackFirstIn) {

        // Declared final because the click listeners below capture it to dismiss it.
        final Dialog dialog = new Dialog(context);

        View view = inflater.inflate(R.layout.dialog_start_from_scratch_start, null);

        dialog.setContentView(view);

        ((TextView) view.findViewById(R.id.tv_title)).setText("序");
        ((TextView) view.findViewById(R.id.tv_title1)).setText("    21世纪20年代的你在旅行时误入时空隧道,穿越到平行世界中的\"大夏王朝\",在这里,你将会经历怎样的冒险呢?");



        View.OnClickListener showQuit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.iv_close).setOnClickListener(showQuit);

        View.OnClickListener showSureQuit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro is dismissed before firstIn runs, so it is closed by the time the
                // callback continues the flow.
                dialog.dismiss();
                if (callBackFirstIn != null) {
                    callBackFirstIn.firstIn();
                }
            }
        };

        view.findViewById(R.id.bt_finish).setOnClickListener(showSureQuit);

        //初始化dialog

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);

        // Not cancelable, so only the close and finish buttons end this dialog.
        dialog.setCancelable(false);

        dialog.show();


        // A transparent window background removes the default dialog backdrop, so only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
//设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    public static void showWorldSelector(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_summer_world, null);
        dialog.setContentView(view);
        View.OnClickListener showQuit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.iv_close).setOnClickListener(showQuit);

        RecyclerView townGrid = view.findViewById(R.id.rv_towns);
        townGrid.setLayoutManager(new GridLayoutManager(activity, 3));
        townGrid.setAdapter(new WorldAdapter(CityUtil.getCities()));

        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        // Unlike the intro dialog, back presses and outside touches also dismiss this one.
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }
}
