/*
 * Main screen of the emotion feature. It shows the selected role's name, birth date and today's
 * date, and switches the vp_main container between EmotionTextFragment and EmotinChartFragment.
 * Buttons open ActivityForOther with a different position code for diary history, an action screen
 * and role management. On first build, if no role is stored, a dialog leads to role management.
 * Otherwise doReFresh recomputes the role's emotion data and restores the last chosen tab from
 * SpForEmotionCircle. Going to role management bumps refreshCount, and onResume repeats the role
 * check once for each pending count.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.jumpwell.ChessColor;
import com.quarania.fingerttest.fragments.jumpwell.JumpWellView;
import com.quarania.fingerttest.fragments.jumpwell.WellPlace;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.util.Random;

public class EmotionCircle extends BaseFragment {
    private Button radioButtonLeft;
    private Button radioButtonRight;
    private Button btn_changeView;
    private View view;
    private JumpWellView jumpWellView;
    private TextView tv_white_or_black;
    private TextView tv_well_position;
    private TextView tv_left_step;
    private TextView tv_hit_hint;
    /**
     * Defaults stay in place when the stored well position falls outside 1 to 4.
     */
    private WellPlace wellPlace =WellPlace.left;
    private ChessColor chessColor=ChessColor.black;
    private View btn_history;
    /**
     * True while the text tab is shown; the click handlers check it so tapping the active tab does
     * not replace its fragment again.
     */
    private boolean leftCheck=true;
    /**
     * Pending refreshes that onResume should run after returning from role management.
     */
    private int refreshCount=0;
    private TextView tv_role;
    private TextView tv_birthDay;
    private TextView tv_currentTime;
    /**
     * Public so the chart child fragment can write hints into it.
     */
    public TextView tv_hint;
    /**
     * Static, so the value is shared by every instance; only the chart tab changes it.
     */
    public static String currentHintText="点击编辑图标,编辑该日日志";

    private Button btn_diary_history;
    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    private FragmentTabHost mTabHost;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_emotion_circle, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }


    private void doMainLogic() {
        tv_hint = view.findViewById(R.id.tv_hint);
        // Maps the stored well position and colour integers onto the wellPlace and chessColor
        // fields.
        doGetWellPosition();
        radioButtonLeft = view.findViewById(R.id.rb_left);
        radioButtonRight = view.findViewById(R.id.rb_right);
        radioButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLeftChecked();
            }
        });
        radioButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRightChecked();
            }
        });

        tv_white_or_black = view.findViewById(R.id.tv_white_or_black);
        tv_well_position = view.findViewById(R.id.tv_well_position);
        tv_role = view.findViewById(R.id.tv_role);
        tv_birthDay = view.findViewById(R.id.tv_birthDay);
        tv_currentTime = view.findViewById(R.id.tv_currentTime);
        tv_hit_hint = view.findViewById(R.id.tv_hit_hint);
        btn_diary_history = view.findViewById(R.id.btn_diary_history);
        btn_diary_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityForOther.class);
                intent.putExtra("position",220);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),ActivityForOther.class);
                intent.putExtra("position",217);
                startActivity(intent);

            }
        });
        view.findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRoleManageFragment();
            }
        });
        // 还没有角色时先引导添加角色
        if (SpForEmotionCircle.getRoleArray(getActivity()).size()==0) {
            doShowAddRoleDialog();
        }else {
            doReFresh();
        }
    }

    private void doNothing() {

    }

    private void doRightChecked() {
        if (leftCheck){
            doRightCheckedThing();
        }
    }

    private void doRightCheckedThing() {
        leftCheck=false;
        // Each switch creates a new fragment instance, so the chart's state does not carry over
        // between switches.
        getChildFragmentManager().beginTransaction().replace(R.id.vp_main, new EmotinChartFragment()).commit();
        // Storing 1 makes a later doReFresh reopen the chart tab.
        SpForEmotionCircle.setCurrentCheckFragment(1,getActivity());
        radioButtonLeft.setTextColor(0xFF555555);
        radioButtonRight.setTextColor(0xFFF67753);
        // nextInt(2) gives 0 or 1 with equal chance, picking one of the two chart hints.
        if (new Random().nextInt(2)==0){
            currentHintText="点击编辑图标,编辑该日日志~";
            tv_hint.setText("点击编辑图标,编辑该日日志~");
        }else {
            currentHintText="滑动曲线,查看过去未来波动~";
            tv_hint.setText("滑动曲线,查看过去未来波动~");
        }
    }

    private void doLeftChecked() {
        if (!leftCheck){
            doLeftCheckedThing();
        }
    }

    private void doLeftCheckedThing() {
        leftCheck=true;
        // Storing 0 makes a later doReFresh reopen the text tab.
        getChildFragmentManager().beginTransaction().replace(R.id.vp_main, new EmotionTextFragment()).commit();
        SpForEmotionCircle.setCurrentCheckFragment(0,getActivity());
        radioButtonLeft.setTextColor(0xFFF67753);
        radioButtonRight.setTextColor(0xFF555555);
        // currentHintText is not updated here, so it keeps the last chart hint.
        tv_hint.setText("写个日志记录下吧~");
    }

    private void doShowAddRoleDialog() {
        DialogUtil.doShowDescForEmotionDialog(getActivity(), getLayoutInflater(), new CallBackForAddRole() {
            @Override
            public void addRole() {
                goToRoleManageFragment();
            }
        });
    }

    private void goToRoleManageFragment(){
        Intent intent=new Intent(getActivity(),ActivityForOther.class);
        intent.putExtra("position",218);
        // The count is raised before leaving, so the onResume that follows the return runs the
        // role check again.
        refreshCount++;
        startActivity(intent);
    }

    private void doGetWellPosition() {
        int wellPosition = SharedPreferenceUtil.getWellPosition(getActivity());
        // Values other than 1 to 4 leave wellPlace as it was.
        switch (wellPosition){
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
        int isWhite = SharedPreferenceUtil.getWhiteOrBlack(getActivity());
        // 0 means black; any other stored value means white.
        if(isWhite==0){
            chessColor=ChessColor.black;
        }else {
            chessColor=ChessColor.white;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refreshCount>0){
            // One pending count is used up per resume, and each one triggers either the add-role
            // dialog or a refresh.
            refreshCount--;
            // 还没有角色时先引导添加角色
            if (SpForEmotionCircle.getRoleArray(getActivity()).size()==0) {
                doShowAddRoleDialog();
            }else {
                doReFresh();
            }
        }
    }

    private void doReFresh() {
        boolean isAli = Constants.isAli;
        Role role = SpForEmotionCircle.getCurrenCheckedRole(getActivity());
        // doInit returns early for a role with an empty name and leaves the earlier emotion data
        // in place.
        EmotionDataUtil.doInit(role);
        // With no role name the labels keep their previous text.
        if (!TextUtils.isEmpty(role.name)) {
            tv_role.setText(role.name);
            tv_birthDay.setText(DateFormatUtil.getDateFormat(role.birthTime));
            tv_currentTime.setText(DateFormatUtil.getDateFormat(System.currentTimeMillis()));
        }
        // 0 restores the text tab and any other value the chart tab. These calls skip the
        // leftCheck guard, so the child fragment is always replaced.
        if (SpForEmotionCircle.getCurrentCheckFragment(getActivity())==0){
            doLeftCheckedThing();
        }else {
            doRightCheckedThing();
        }
        // This overwrites the random hint set by doRightCheckedThing, so right after a refresh the
        // diary prompt shows even on the chart tab.
        tv_hint.setText("写个日志记录下吧~");
    }
}
