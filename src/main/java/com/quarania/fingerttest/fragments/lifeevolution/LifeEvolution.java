/*
 * Turns typed text into a starting grid for a LifeView. The text is set on tv_content in a custom
 * font, captured as a bitmap, scaled to gridCount by gridCount pixels and thresholded into
 * LifeEvolutionBean cells of value 0 or 1. Zero rows are then added above and below to match
 * lifeView's aspect ratio, and the list goes to lifeView.setData with a cell size taken from the
 * display width. A text dialog and a row-width dialog feed this path, and confirming either one
 * rebuilds the grid. Buttons also start, pause, step, reset, open ActivityForOther or show an ad.
 */
package com.quarania.fingerttest.fragments.lifeevolution;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.LifeValueUtil;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;
import com.quarania.fingerttest.view.LifeView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LifeEvolution extends BaseFragment {

    private View view;
    private String TAG = "LifeEvolution";
    private Button btn_ad,btn_edit;
    private TextView tv_step;
    private TextView tv_width;
    private LifeView lifeView;
    private LinearLayout ll_view;
    private Typeface face;
    private TextView tv_content;
    /**
     * Last confirmed text; the close button re-renders it, and empty input is replaced by the same
     * default.
     */
    private String currentText = "空";
    /**
     * Cells per grid row and also the side of the square bitmap the text is scaled to; the width
     * dialog keeps it between 1 and 500.
     */
    private int gridCount = 100;
    /**
     * One bean per pixel of the scaled text bitmap, appended row by row by switchColor; cleared
     * before every rebuild.
     */
    private List<LifeEvolutionBean> beans = new ArrayList<>();
    /**
     * The beans plus zero-valued padding rows above and below; this is the list handed to
     * lifeView.
     */
    private List<LifeEvolutionBean> finalbeans = new ArrayList<>();
    /**
     * On its first click, doEvolove replaces this button's listener with a start/pause toggle.
     */
    private Button tv_start_evolution;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field; on reuse it is detached from its old parent,
        // since a view can have only one parent, and doMainLogic is not run again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent!=null){
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_evolution, container, false);
            doMainLogic();
        }
        return view;
    }

    private void showEditDialogWidth() {
        // Changing the width rebuilds the grid, so it is refused while lifeView is evolving.
        if(lifeView.isEvolving){
            Toast.makeText(getActivity(),"请先暂停",Toast.LENGTH_LONG).show();
            return;
        }
        Dialog dialog = new Dialog(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_word_width, null);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        EditText et_content = dialogView.findViewById(R.id.et_input);
        dialogView.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et_content.getText().toString().trim();
                // Empty input falls back to the default width of 100.
                if (TextUtils.isEmpty(text)) {
                    gridCount = 100;
                } else {
                    try {
                        gridCount = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        // Out-of-range numbers go to the clamping below; other text uses the default.
                        gridCount = text.matches("\\+?\\d+") ? Integer.MAX_VALUE
                                : (text.matches("-\\d+") ? Integer.MIN_VALUE : 100);
                    }
                }
                // Clamps to 1..500. For example, "-5" becomes 1 with a warning toast; "9999999999"
                // overflows parseInt, becomes Integer.MAX_VALUE and then 500; and "abc" stays at
                // 100.
                if(gridCount<=0){
                    gridCount = 1;
                    ToastUtils.showCustomToast(getActivity(), "行宽不能小于等于0");
                }
                if(gridCount>500){
                    gridCount = 500;
                }
                // The step counter goes back to 0 because doBitmapLogic builds a fresh grid from
                // the current text at the new width.
                tv_width.setText(""+gridCount);
                tv_step.setText("0");
                dialog.dismiss();
                doBitmapLogic();
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Not cancelable, so only the close or finish button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // The transparent window background leaves only the layout's own drawing visible, and the
        // width is widened to match the window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    private void doNothing() {

    }

    /**
     * Binds the views and button listeners once per inflated view, then opens the text dialog so a
     * grid is built as soon as the user confirms or closes it.
     */
    private void doMainLogic() {
        btn_ad = view.findViewById(R.id.btn_ad);
        btn_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickAd();
            }
        });
        tv_step = view.findViewById(R.id.tv_step);
        btn_edit = view.findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialogWidth();
            }
        });
        tv_width = view.findViewById(R.id.tv_width);
        tv_width.setText(""+gridCount);
        tv_step.setText("0");
        lifeView = view.findViewById(R.id.view_canvas);
        // lifeView gets the step TextView; both dialogs reset that same view to 0.
        lifeView.setStepView(tv_step);
        ll_view = view.findViewById(R.id.ll_view);
        face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gkai00mp.ttf");
        tv_content = view.findViewById(R.id.tv_content);
        tv_content.setTypeface(face);
        // With the drawing cache on, doRealBitmapLogic can read tv_content's pixels through
        // getDrawingCache.
        tv_content.setDrawingCacheEnabled(true);
        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first and resetting the label keeps the toggle, which reads isEvolving,
                // in step with the button text before new text is asked for.
                lifeView.stop();
                tv_start_evolution.setText("开始进化");
                showEditDialog();
            }
        });
        view.findViewById(R.id.tv_start_one_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lifeView.oneStep();
            }
        });
        view.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 204);
                startActivity(intent);
            }
        });
        tv_start_evolution = view.findViewById(R.id.tv_start_evolution);
        tv_start_evolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doEvolove();
            }
        });
        showEditDialog();
        boolean isAli = Constants.isAli;
    }

    private void doClickAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("将会展示有趣的广告(有的广告有声音)");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // On confirm, a Google reward ad is requested when Constants.isGooglePlay is set,
                // otherwise AdUtil.loadJiliAd; in either branch an error() callback falls back to
                // a second load, loadGoogleChaPing or loadChaPing.
                if(Constants.isGooglePlay){
                    AdUtil.loadGoogleJili(getActivity(), "ca-app-pub-0000000000000000/0000000000", new CallBackForAd() {
                        @Override
                        public void error() {
                            AdUtil.loadGoogleChaPing(getActivity(), "", new CallBackForAd() {
                                @Override
                                public void error() {

                                }

                                @Override
                                public void reward() {

                                }
                            });
                        }

                        @Override
                        public void reward() {

                        }
                    });
                }else {
                    AdUtil.loadJiliAd(getActivity(), "YOUR_REWARD_APP_ID", "YOUR_REWARD_POS_ID", new CallBackForAd() {
                        @Override
                        public void error() {
                            AdUtil.loadChaPing(getActivity(), "YOUR_INTERSTITIAL_APP_ID", "YOUR_INTERSTITIAL_POS_ID", new CallBackForAd() {
                                @Override
                                public void error() {

                                }

                                @Override
                                public void reward() {

                                }
                            });
                        }

                        @Override
                        public void reward() {

                        }
                    });
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The first click with lifeView set starts evolution and swaps the button's listener for a
     * toggle, so this method is not reached again from that button; the toggle reads
     * lifeView.isEvolving to choose stop or evolove and sets the label to match.
     */
    private void doEvolove() {
        if (lifeView != null) {
            lifeView.evolove();
            tv_start_evolution.setText("暂停");
            tv_start_evolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (lifeView.isEvolving) {
                        tv_start_evolution.setText("开始进化");
                        lifeView.stop();
                    } else {
                        tv_start_evolution.setText("暂停");
                        lifeView.evolove();
                    }
                }
            });
        }
    }

    private void showEditDialog() {

        Dialog dialog = new Dialog(getActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_word, null);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing keeps the previous currentText but still rebuilds the grid from it.
                dialog.dismiss();
                tv_content.setText(currentText);
                doBitmapLogic();
            }
        });
        EditText et_content = dialogView.findViewById(R.id.et_input);
        dialogView.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // Empty input is replaced by the default text before it is stored.
                    text = "空";
                }
                dialog.dismiss();

                currentText = text;
                tv_content.setText(currentText);
                doBitmapLogic();
            }
        });

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Fallback capture when the drawing cache is missing. It draws v into a new RGB_565 bitmap of
     * its current size, shifted by its scroll offsets so the visible area lands at the origin.
     * Bitmap.createBitmap rejects a zero width or height, so v must already be laid out.
     */
    private Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(screenshot);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    /**
     * tv_content must have a size before its pixels can be captured. It is made visible again
     * because doRealBitmapLogic hides it after each capture. If it has not been laid out yet, the
     * capture is retried once after 500 ms instead of running now.
     */
    private void doBitmapLogic() {
        if (tv_content.getWidth() > 0 && tv_content.getHeight() > 0) {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.invalidate();
            doRealBitmapLogic();
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.invalidate();
            tv_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRealBitmapLogic();
                }
            }, 500);
        }
    }

    private void doRealBitmapLogic() {
        // Both lists are emptied first, since switchColor only appends.
        beans.clear();
        finalbeans.clear();
        Bitmap bitmap = tv_content.getDrawingCache();
        // getDrawingCache can return null or an empty bitmap; in that case the view is drawn by
        // hand.
        if (bitmap == null || bitmap.getWidth() <= 0) {
            bitmap = loadBitmapFromView(tv_content);
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);

        LifeValueUtil.getBeans(beans);
        int nw = this.gridCount;
        // 加载输入图片
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        int nh = nw;
        // nw and nh are both gridCount, so the text is squeezed into a square. For example, a
        // 600x300 text view at gridCount 100 is scaled by 1/6 across and 1/3 down to 100x100.
        matrix.postScale(nw * 1.0f / width, nh * 1.0f / height);
        Bitmap afterChangeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        switchColor(afterChangeBitmap);
        int viewWidth = lifeView.getWidth();
        int viewHeight = lifeView.getHeight();
        // rows is how many gridCount-wide rows fit lifeView's aspect ratio; for example, a
        // 1000x1510 view at gridCount 100 gives 151.
        int rows = new Float((viewHeight * 1.0 / viewWidth) * this.gridCount).intValue();
        //取双数
        if ((rows - gridCount) % 2 != 0) {
            // An odd surplus is cut by one so it splits evenly above and below: 151 - 100 = 51
            // becomes 150 - 100 = 50.
            rows = rows - 1;
        }
        int daltaH = rows - this.gridCount;
        List<LifeEvolutionBean> list = new ArrayList<>();
        // Each padding block is gridCount * (daltaH / 2) zero beans. In the example, 100 * 25 =
        // 2500 go before and 2500 after the beans, which switchColor filled with 10000 cells for a
        // 100x100 bitmap. When lifeView is wider than it is tall, daltaH is negative and neither
        // loop adds anything.
        for (int i1 = 0; i1 < this.gridCount * (daltaH / 2); i1++) {
            LifeEvolutionBean evolutionBean = new LifeEvolutionBean();
            evolutionBean.value = 0;
            list.add(evolutionBean);
        }
        list.addAll(this.beans);
        for (int i1 = 0; i1 < this.gridCount * (daltaH / 2); i1++) {
            LifeEvolutionBean evolutionBean = new LifeEvolutionBean();
            evolutionBean.value = 0;
            list.add(evolutionBean);
        }
        //处理高
        finalbeans = list;
        // The captured text view is hidden and the grid container shown; doBitmapLogic makes the
        // text visible again before the next capture.
        ll_view.setVisibility(View.VISIBLE);
        tv_content.setVisibility(View.INVISIBLE);
        doDraw();
    }

    /**
     * Cell size is the display width less 40 dp, split over gridCount cells. For example, if 40 dp
     * is 120 px on a 1080 px display, each cell is 960 / 100 = 9.6 px. The display width is used,
     * not lifeView's own width.
     */
    private void doDraw() {
        WindowManager wm = getActivity().getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int pxHor = DipUtil.dip2px(getActivity(), 40.0F);
        int pxRealWidth = width - pxHor;
        lifeView.setData(finalbeans, this.gridCount, new Float(pxRealWidth * 1.0 / this.gridCount));
        lifeView.invalidate();
    }

    /**
     * Thresholds each pixel by its RGB average: above 80 appends a bean with value 0, while 80 or
     * below appends one with value 1, so (30, 30, 30) gives 1 and white gives 0. getPixel takes
     * (x, y), so k walks across a row and j picks the row, and beans come out row by row from the
     * top. j and k share one range only because the caller passes a square bitmap.
     */
    public Bitmap switchColor(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bm, new Matrix(), new Paint());

        for (int j = 0; j < width; j++) {
            for (int k = 0; k < height; k++) {
                //获取当前像素点
                int pixelColor = bm.getPixel(k, j);
                int red = Color.red(pixelColor);
                int green = Color.green(pixelColor);
                int blue = Color.blue(pixelColor);
                int alpha = Color.alpha(pixelColor);
                int result = (red + green + blue) / 3;
                if (result > 80) {
                    LifeEvolutionBean bean = new LifeEvolutionBean();
                    bean.value = 0;
                    beans.add(bean);
                } else {
                    LifeEvolutionBean bean = new LifeEvolutionBean();
                    bean.value = 1;
                    beans.add(bean);
                }
            }
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Stops lifeView when the fragment is destroyed, the same call the pause and reset buttons
        // make.
        super.onDestroy();
        if (lifeView != null) {
            lifeView.stop();
        }
    }
}
