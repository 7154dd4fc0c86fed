/*
 * Hosts the jump-well board screen: it inflates the layout once, reads the saved well side and
 * piece colour from preferences, and hands them with the hint and step-count views to
 * JumpWellView. Board setup waits for the first global layout so the view has its size, and the
 * settings dialog, the again() callback and that first layout all lead into jumpWellViewInit.
 * doGetWellPosition must run before jumpWellViewInit, because the board receives the wellPlace and
 * chessColor fields rather than fresh preference values. Other buttons open further screens, an ad
 * prompt or, on a first visit, a rule dialog.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.quarania.fingerttest.utils.SpUtilForEarthHistory;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;

import mainconfig.MyApp;

public class JumpWell extends BaseFragment {
    private View btn_history;
    private Button btn_ad;
    private View view;
    /**
     * Defaults used until doGetWellPosition reads preferences; an unrecognised saved code keeps
     * the current value.
     */
    private WellPlace wellPlace=WellPlace.left;
    private ChessColor chessColor=ChessColor.black;
    private JumpWellView jumpWellView;
    private TextView tv_white_or_black;
    private TextView tv_well_position;
    private TextView tv_hit_hint;
    private TextView tv_left_step;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so doMainLogic wires listeners only on the
        // first call and later calls reuse the same tree.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_jump_well, container, false);
            doMainLogic();
        } else {
            // A cached view may still be attached to its previous container; removeAllViews clears
            // every child of that container so the view can be returned and attached again without
            // Android rejecting a child that already has a parent.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic(){
        // Preferences are read first so the fields are set before the layout listener below can
        // build the board.
        doGetWellPosition();
        tv_white_or_black=(TextView) view.findViewById(R.id.tv_white_or_black);
        tv_well_position=(TextView) view.findViewById(R.id.tv_well_position);
        btn_history=view.findViewById(R.id.btn_history);
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                // ActivityForOther receives 216 under the "position" extra; the action button
                // below sends 215 the same way.
                intent.putExtra("position", 216);
                startActivity(intent);
            }
        });
        btn_ad=(Button) view.findViewById(R.id.btn_ad);
        tv_left_step=(TextView) view.findViewById(R.id.tv_left_steps);
        // The step counter starts at 100; this TextView is later passed to JumpWellView.init.
        tv_left_step.setText("100");
        tv_hit_hint=(TextView) view.findViewById(R.id.tv_hit_hint);
        jumpWellView=(JumpWellView) view.findViewById(R.id.jv_main);
        // The listener fires on every layout pass; the isNotInited flag on the view lets only the
        // first pass run jumpWellViewInit, once the view has been laid out and has its size.
        jumpWellView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (jumpWellView.isNotInited){
                    jumpWellView.isNotInited=false;
                    jumpWellViewInit();
                }
            }
        });
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position", 215);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.doShowEditSettingForJumpWell(getActivity(),getLayoutInflater(),new CallBackForDialogUtil() {
                    @Override
                    public void inputModel(int currentModel, int otherModel) {
                        // Re-read the possibly changed settings before rebuilding, because
                        // jumpWellViewInit passes the fields, not freshly read preferences, to the
                        // board.
                        doGetWellPosition();
                        doRefreshJumpView();
                    }

                    @Override
                    public void input(String s) {

                    }

                    @Override
                    public void inputModel(int currentModel) {

                    }

                    @Override
                    public void close() {

                    }
                });
            }
        });
        // When Constants.isAli is set, the ad button gets no listener at all.
        if (!Constants.isAli){
            btn_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    // A confirmation dialog comes before any ad request; setCancelable(false)
                    // below means only its two buttons close it.
                    builder.setTitle("将会展示有趣的广告");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Constants.isGooglePlay picks which pair of AdUtil loaders is used;
                            // in each branch the second loader runs only from the first one's
                            // error() callback.
                            if (Constants.isGooglePlay) {
                                AdUtil.loadGoogleJili(getActivity(), "YOUR_GOOGLE_AD_UNIT_ID", new CallBackForAd() {
                                    @Override
                                    public void reward() {

                                    }

                                    @Override
                                    public void error() {
                                        AdUtil.loadGoogleChaPing(getActivity(), "", new CallBackForAd() {
                                            @Override
                                            public void reward() {

                                            }

                                            @Override
                                            public void error() {

                                            }
                                        });
                                    }
                                });

                            } else {
                                AdUtil.loadJiliAd(getActivity(), "YOUR_AD_APP_ID", "YOUR_REWARD_AD_SLOT_ID", new CallBackForAd() {
                                    @Override
                                    public void reward() {

                                    }

                                    @Override
                                    public void error() {
                                        AdUtil.loadChaPing(getActivity(), "YOUR_INTERSTITIAL_APP_ID", "YOUR_INTERSTITIAL_SLOT_ID", new CallBackForAd() {
                                            @Override
                                            public void reward() {

                                            }

                                            @Override
                                            public void error() {

                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });
        }
        // The first-visit flag is stored right after the dialog is shown, so later visits skip it
        // for as long as the flag is kept.
        if (SpUtilForEarthHistory.isFirstInJumpWell(getActivity())){
            //首次进入时弹窗提示规则
            doShowRuleDialog();
            SpUtilForEarthHistory.setFirstInJumpWell(getActivity());
        }
    }

    private void doShowRuleDialog() {
        // getActivity() returns null when the fragment is not attached, so the MyApp application
        // instance serves as the context instead.
        ContextWrapper activity=getActivity();
        if (activity==null){
            activity= MyApp.getInstance();
        }
        DialogUtil.doShowJumpWellRuleDialog(activity,getLayoutInflater());
    }

    private void doGetWellPosition(){
        ContextWrapper activity=getActivity();
        if (activity==null){
            activity= MyApp.getInstance();
        }
        // Saved codes 1 to 4 map to top, bottom, left and right; any other value leaves wellPlace
        // unchanged.
        switch (SharedPreferenceUtil.getWellPosition(activity)){
            case 1:
                wellPlace=WellPlace.top;
                break;
            case 2:
                wellPlace=WellPlace.bottom;
                break;
            case 3:
                wellPlace=WellPlace.left;
                break;
            case 4:
                wellPlace=WellPlace.right;
                break;
        }
        // A saved value of 0 means black; every other value means white.
        if (SharedPreferenceUtil.getWhiteOrBlack(activity)==0){
            chessColor=ChessColor.black;
        }else{
            chessColor=ChessColor.white;
        }
    }

    private void doRefreshJumpView(){
        jumpWellViewInit();
    }

    private void doNothing(){}


    /**
     * Rebuilds the board from scratch: sets the two labels from preferences, then calls
     * JumpWellView.init with a piece size of 80dp converted to pixels. It runs on first layout,
     * after a settings change and from again().
     */
    private void jumpWellViewInit(){
        ContextWrapper activity=getActivity();
        if (activity==null){
            activity= MyApp.getInstance();
        }
        // The labels read preferences directly, so they agree with the fields passed below only if
        // doGetWellPosition ran after the last settings change.
        if (SharedPreferenceUtil.getWhiteOrBlack(activity)==0){
            tv_white_or_black.setText("执黑");
        }else{
            tv_white_or_black.setText("执白");
        }
        switch (SharedPreferenceUtil.getWellPosition(activity)){
            case 1:
                tv_well_position.setText("上侧");
                break;
            case 2:
                tv_well_position.setText("下侧");
                break;
            case 3:
                tv_well_position.setText("左侧");
                break;
            case 4:
                tv_well_position.setText("右侧");
                break;
        }
        // again() re-enters this method, so a new game reuses the current fields; win() and
        // dogFall() do nothing here.
        jumpWellView.init(DipUtil.dip2px(activity,80f),tv_hit_hint,tv_left_step,wellPlace,chessColor,new IcallBackForWin(){

            @Override
            public void win() {

            }

            @Override
            public void dogFall() {

            }

            @Override
            public void again() {
                jumpWellViewInit();
            }
        });
        // Requests a redraw so the reinitialised state is shown.
        jumpWellView.invalidate();
    }
}
