/*
 * Drives the dig-coal screen: it inflates the layout once, binds its views and wires three
 * buttons. Dig builds a DigBean from the stored chanzi level and starts DigUtil's repeating timer.
 * Rest compares the stored jingli with the house-based rest value, and when they differ it raises
 * jingli and advances the day. House opens a purchase dialog and refreshes the views on confirm.
 * All game state is read from and written to SpUtilForDigCoal, and the screen log puts new text on
 * top of at most 1000 chars of older text.
 */
package com.quarania.fingerttest.fragments.digcoal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;

/**
 * 挖煤模块
 */
public class DigCoalFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls, so doMainLogic binds views and shows the intro dialog only
     * once per fragment instance.
     */
    private View view;
    private Button btn_dig_coal;
    private Button btn_rest;
    private TextView tv_screen;
    private TextView tv_title_mine;
    private Button btn_house;
    private TextView tv_mei;
    private TextView tv_mei_add;
    private TextView tv_jingli;
    private TextView tv_jingli_add;
    private TextView tv_house;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_dig_coal, container, false);
            doMainLogic();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // This removes every child of the old parent, not just this view, so the cached
                // view can be returned without a second-parent error.
                parent.removeAllViews();
            }
        }
        return view;
    }


    private void doMainLogic() {
        tv_house = view.findViewById(R.id.tv_house);
        btn_house = (Button) view.findViewById(R.id.btn_house);
        tv_title_mine = view.findViewById(R.id.tv_title_mine);
        btn_rest = view.findViewById(R.id.btn_rest);
        btn_dig_coal = view.findViewById(R.id.btn_dig_coal);
        tv_jingli_add = view.findViewById(R.id.tv_jingli_add);
        tv_jingli = view.findViewById(R.id.tv_jingli);
        tv_screen = view.findViewById(R.id.tv_screen);
        tv_mei = view.findViewById(R.id.tv_mei);
        tv_mei_add = view.findViewById(R.id.tv_mei_add);
        btn_dig_coal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主要是当前时间状态下的各个变量的变化，例如煤的数量的变化，精力的变化，以及屏幕描述的变化
                DigBean digBean = new DigBean();
                // The stored level is copied into the bean before getnerateChanzi is called on it.
                int chanzi = SpUtilForDigCoal.getChanziType(getActivity());
                digBean.chanziInt = chanzi;
                digBean.getnerateChanzi();
                // DigUtil cancels any running timer first, so repeated taps restart the loop
                // instead of stacking timers.
                DigUtil.doStartToDig(getActivity(), tv_screen, tv_mei, tv_mei_add, tv_jingli, tv_jingli_add, digBean);
            }
        });
        btn_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DigBean digBean = new DigBean();

                // The rest amount depends on the stored house level, set on the bean before
                // getnerateHouse and doRest run.
                int houseLevel = SpUtilForDigCoal.getHouseInt(getActivity());
                digBean.houseInt = houseLevel;
                digBean.getnerateHouse();
                digBean.doRest();
                int lastJinli = SpUtilForDigCoal.getJingli(getActivity());
                // Only exact equality counts as already rested; in that case the day is not
                // advanced and jingli is not touched.
                if (lastJinli == digBean.currentJingliAddValue) {
                    String currentScreenText = tv_screen.getText().toString().trim();
                    // Older log text is cut to its first 1000 chars, so the view grows by at most
                    // one new message beyond that.
                    if (currentScreenText.length() > 1000) {
                        currentScreenText = currentScreenText.substring(0, 1000);
                    }
                    tv_screen.setText("你现在精力充沛,无需休息" + "\n\n" + currentScreenText);
                    return;
                } else {
                    tv_screen.setTextColor(getResources().getColor(R.color.black_main));
                    String currentScreenText = tv_screen.getText().toString().trim();
                    if (currentScreenText.length() > 1000) {
                        currentScreenText = currentScreenText.substring(0, 1000);
                    }
                    int currentDay = SpUtilForDigCoal.getDay(getActivity());
                    // The day is printed before addDay, so the rest text describes the night of
                    // the day just played.
                    tv_screen.setText("第" + currentDay + "天晚上： " + digBean.currentRestDesc + currentScreenText);
                    int currentJingli = SpUtilForDigCoal.getJingli(getActivity());
                    tv_jingli.setText("" + currentJingli);
                    // Shows the gain as target minus current; for example, a target of 100 and a
                    // current of 30 gives "+70".
                    int addJinli = digBean.currentJingliAddValue - currentJingli;
                    tv_jingli_add.setText("+" + addJinli);
                    SpUtilForDigCoal.doAddJingli(getActivity(), digBean.currentJingliAddValue);
                    // The title is reread after addDay so it shows the new day number.
                    SpUtilForDigCoal.addDay(getActivity());
                    tv_title_mine.setText("第" + SpUtilForDigCoal.getDay(getActivity()) + "天");
                }


            }
        });
        btn_house.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.doShowBuyHouse(getActivity(), getLayoutInflater(), "", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        // Refreshes first so the new house name appears before the success hint is
                        // shown.
                        doRefreshView();
                        DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "恭喜,升级住宅成功！", new CallBackForHint() {
                            @Override
                            public void confirm() {

                            }
                        }, true);
                    }
                });
            }
        });

        // Fills the counters from stored state before the intro dialog opens over them.
        doRefreshView();
        String content = "挖煤干啥？\n赚钱!  \n赚钱干啥？\n买铲子! \n买铲子干啥？\n挖煤!\n----------------------------\n这个小应用的创意来自于那个流传很广的放羊娃的故事：\n放羊干啥？\n赚钱!\n赚钱干啥？\n娶媳妇!\n娶媳妇干啥？\n生孩子!\n生孩子干啥？\n放羊！\n是不是很像人生？哈哈哈哈哈!";
        DialogUtil.doShowHint(getActivity(), getLayoutInflater(), content, new CallBackForHint() {
            @Override
            public void confirm() {

            }
        }, true);

    }

    private void doRefreshView() {
        int jingli = SpUtilForDigCoal.getJingli(getActivity());
        tv_jingli.setText("" + jingli);
        CoalBean coalBean = SpUtilForDigCoal.getMeitan(getActivity());
        // The header shows coal and coalAdd summed and clears the increment label, unlike a dig
        // tick, which shows them separately.
        tv_mei.setText("" + (coalBean.coal + coalBean.coalAdd));
        tv_title_mine.setText("第" + SpUtilForDigCoal.getDay(getActivity()) + "天");
        tv_mei_add.setText("");
        int houseInt = SpUtilForDigCoal.getHouseInt(getActivity());
        // The stored int is turned into a display name by DigBean.getHouseName.
        String houseName = DigBean.getHouseName(houseInt);
        tv_house.setText(houseName);
    }
}
