/*
 * Builds two dialogs for the long campaign: one picks a purchase quantity with a seek bar, and one
 * takes a debt repayment amount. Each dialog inflates its layout, wires its controls, and calls
 * its one-method callback only after dismissing itself and only with a positive value. Both end in
 * showFullWidth, which shows the dialog and then stretches its window to full width.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;

public final class LongCampaignDialogs {

    /**
     * Receives the chosen quantity, which is always at least 1.
     */
    public interface QuantityCallback {
        void onQuantitySelected(long quantity);
    }

    /**
     * Receives an amount already checked to lie between 1 and the smaller of property and debt.
     */
    public interface AmountCallback {
        void onAmountSelected(long amount);
    }

    private LongCampaignDialogs() {
    }

    public static void showBuyQuantity(Context context, LayoutInflater inflater, Product product, long maxStorage, QuantityCallback callback) {
        Dialog dialog = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_show_buy, null);
        dialog.setContentView(view);
        TextView title = view.findViewById(R.id.tv_title);
        TextView count = view.findViewById(R.id.tv_count);
        SeekBar seekBar = view.findViewById(R.id.seekbar);
        title.setText(product.name);
        // Clamps the long storage limit into the seek bar's int range. For example, -5 gives 0,
        // and any value above Integer.MAX_VALUE gives Integer.MAX_VALUE.
        int max = (int) Math.max(0, Math.min(Integer.MAX_VALUE, maxStorage));
        seekBar.setMax(max);
        // Starts at two fifths of the range, but at least 1 when there is any room. Max 10 gives
        // 4, max 2 gives 0 and is raised to 1, and max 0 stays 0.
        int initial = max == 0 ? 0 : Math.max(1, max * 2 / 5);
        seekBar.setProgress(initial);
        count.setText(initial + "/" + max + "个");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the label in step with the thumb. Max is captured once, so the number
                // after the slash never changes.
                count.setText(progress + "/" + max + "个");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.btn_buy).setOnClickListener(v -> {
            // A progress of 0 closes the dialog without calling back, so a purchase is never made
            // for zero items.
            long quantity = seekBar.getProgress();
            dialog.dismiss();
            if (callback != null && quantity > 0) {
                callback.onQuantitySelected(quantity);
            }
        });
        showFullWidth(context, dialog, true);
    }

    public static void showRepayment(Context context, LayoutInflater inflater, long property, long debt, AmountCallback callback) {
        Dialog dialog = new Dialog(context);
        View view = inflater.inflate(R.layout.dialog_huanzhai, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.tv_property)).setText(String.valueOf(property));
        ((TextView) view.findViewById(R.id.tv_debt)).setText(String.valueOf(debt));
        EditText amount = view.findViewById(R.id.et_huanzhai);
        Button oneThird = view.findViewById(R.id.btn_one_third);
        Button twoThird = view.findViewById(R.id.btn_two_third);
        Button all = view.findViewById(R.id.btn_all);
        // The preset buttons only fill the field and are capped by the debt. With property 100 and
        // debt 50, one third gives 33, two thirds gives 66 capped to 50, and all gives 50.
        // Division happens before multiplication, so property 10 gives 3 and 6.
        oneThird.setOnClickListener(v -> amount.setText(String.valueOf(Math.min(debt, property / 3L))));
        twoThird.setOnClickListener(v -> amount.setText(String.valueOf(Math.min(debt, property / 3L * 2L))));
        all.setOnClickListener(v -> amount.setText(String.valueOf(Math.min(debt, property))));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.bt_finish).setOnClickListener(v -> {
            String text = amount.getText().toString().trim();
            // Empty input only sets a hint, and the dialog stays open for another try.
            if (TextUtils.isEmpty(text)) {
                amount.setHint("还债数量不能为空,重新输入吧！");
                return;
            }
            long number;
            try {
                // Text that does not parse as a long, including a number beyond Long.MAX_VALUE, is
                // cleared and the dialog stays open.
                number = Long.parseLong(text);
            } catch (NumberFormatException e) {
                amount.setText("");
                amount.setHint("数量太大了,重新输入吧！");
                return;
            }
            // Rejects zero, negative input such as -5, and any amount above either the cash or the
            // debt. For example, 60 is rejected when property is 100 and debt is 50.
            if (number <= 0 || number > property || number > debt) {
                amount.setText("");
                amount.setHint("现金或债务数量不符,重新输入吧！");
                return;
            }
            dialog.dismiss();
            if (callback != null) {
                callback.onAmountSelected(number);
            }
        });
        // The dialog is not cancelable, so the back key and outside taps do not close it. Only the
        // close icon or a valid amount does.
        showFullWidth(context, dialog, false);
    }

    private static void showFullWidth(Context context, Dialog dialog, boolean canceledOnTouchOutside) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(point);
        }
        // A single flag controls both back-key cancelling and outside-touch cancelling.
        dialog.setCancelable(canceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        if (dialog.getWindow() != null) {
            // The window is adjusted after show(). The transparent background removes the default
            // dialog frame behind the layout, and MATCH_PARENT stretches the window across the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }
    }
}
