/*
 * Home screen of the start-from-scratch game. It inflates its layout once, wires its buttons to
 * dialogs, a rewarded ad and the SpUtilForWork store, and calls doRefreshView after each change to
 * saved state. doRefreshView reads the first-in and in-progress flags to decide whether the
 * restart button shows, redraws the status panel, and asks the parent StartFromScratchFragment to
 * refresh its top info, so this fragment must be hosted as a child of that fragment. Reset goes
 * through a warning hint and then the start dialog before it clears saved data. A mode change
 * clears the data as soon as the new mode is picked, and then opens the start dialog.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.CallBackFirstIn;
import com.quarania.fingerttest.fragments.startfromscratch.StartFromScratchFragment;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.fragments.startfromscratch.trade.StatusUtil;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.ad.AdUtil;
import com.quarania.fingerttest.utils.ad.CallBackForAd;

import java.util.Random;

public class HomeFragment extends BaseFragment {
    private View view;

    private ImageView iv_back_all;
    private Button btn_zhanji;

    private Button btn_changeModel;
    private Button btn_yingyan;
    private Button btn_restart;
    /**
     * Bound to the btn_action view, not to a view with a matching name.
     */
    private Button btn_desc;
    private Button btn_huanzhai;
    private Button btn_zhuzhai;
    private Button btn_reset;
    private Button btn_zhichi;
    private Button btn_exit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its old parent
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // Detaches the cached view so that it can be attached to the new container.
                parent.removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_home, container, false);
            doMainLogic();
        }
        return view;
    }

    private void doMainLogic() {
        iv_back_all = view.findViewById(R.id.iv_back_all);

        btn_changeModel = view.findViewById(R.id.btn_changeModel);

        btn_yingyan = view.findViewById(R.id.btn_yingyan);

        btn_desc = view.findViewById(R.id.btn_action);

        btn_zhuzhai = view.findViewById(R.id.btn_zhuzhai);

        btn_reset = view.findViewById(R.id.btn_reset);

        btn_zhichi = view.findViewById(R.id.btn_zhichi);

        btn_exit = view.findViewById(R.id.btn_exit);

        btn_huanzhai = view.findViewById(R.id.btn_huanzhai);

        btn_zhanji = view.findViewById(R.id.btn_zhanji);

        btn_restart = view.findViewById(R.id.btn_restart);

        btn_zhanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityForStartFromScratch.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        btn_huanzhai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only opens while a round is in progress; at other times the tap is
                // ignored, and the view is refreshed from the dialog's callback.
                if (SpUtilForWork.isInProgress(getActivity())) {
                    DialogUtil.doShowHuanZhaiDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
                        @Override
                        public void firstIn() {
                            doRefreshView();
                        }
                    });
                }
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        btn_zhuzhai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is refreshed only from the dialog's confirm callback, so a dismissed
                // purchase leaves the screen as it was.
                DialogUtil.doShowBuyHouseForStartFromScratch(getActivity(), getLayoutInflater(), "", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        doRefreshView();
                    }
                });
            }
        });
        btn_zhichi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before showing a rewarded ad. setCancelable(false) means the back key
                // cannot dismiss it, so the user must pick cancel or confirm.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("将会展示广告,看个广告休息下吧");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdUtil.loadJiliAd(getActivity(), "AD_KEY_PLACEHOLDER", "AD_ID_PLACEHOLDER", new CallBackForAd() {
                            @Override
                            public void reward() {
                                // Reward between 100 and 399
                                int money = new Random().nextInt(300) + 100;
                                // Money is added and the view refreshed only inside the reward
                                // callback, so an ad that is closed early or fails grants nothing.
                                SpUtilForWork.addMoney(getActivity(), money);
                                doRefreshView();
                            }

                            @Override
                            public void error() {

                            }
                        });
                    }
                });
                builder.setCancelable(false);
                AlertDialog alertDialog0 = builder.create();
                alertDialog0.show();


            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved data is cleared only after both the warning hint and then the start dialog
                // are confirmed; backing out of either one keeps the round.
                DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "重新开始将会清除这一局记录", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        DialogUtil.doShowStartFromScratchStartDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
                            @Override
                            public void firstIn() {
                                SpUtilForWork.doReSet(getActivity());

                                doRefreshView();
                            }
                        });
                    }
                }, true);
            }
        });
        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the game description text; confirming does nothing further.
                DialogUtil.doShowHint(getActivity(), getLayoutInflater(), getString(R.string.hint_start_from_scratch), new CallBackForHint() {
                    @Override
                    public void confirm() {

                    }
                }, true);
            }
        });
        btn_yingyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike reset, this path calls setIsFirstIn and marks the round in progress
                // without clearing data or calling doRefreshView.
                DialogUtil.doShowStartFromScratchStartDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
                    @Override
                    public void firstIn() {
                        SpUtilForWork.setIsFirstIn(getActivity());
                        SpUtilForWork.setIsInProgress(getActivity(), true);
                    }
                });
            }
        });
        btn_changeModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "切换模式将会清除当前这局的数据,确定吗?", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        // Only the single-int inputModel callback acts; text input, two-model
                        // input and close are ignored. The new model is saved before doReSet
                        // clears the round, then doRestart opens the start dialog, which resets
                        // again if confirmed.
                        DialogUtil.doShowEditStartFromScratchModel(getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
                            @Override
                            public void input(String str) {

                            }

                            @Override
                            public void inputModel(int model) {
                                SpUtilForWork.saveCurrentStartFromScratchModel(getActivity(), model);
                                SpUtilForWork.doReSet(getActivity());

                                doRefreshView();

                                doRestart();
                            }

                            @Override
                            public void inputModel(int model0, int model1) {

                            }

                            @Override
                            public void close() {

                            }
                        });
                    }
                }, true);
            }
        });
        // The first refresh runs after every listener is wired, so the restart button and status
        // match the saved flags on first display.
        doRefreshView();
    }

    /**
     * Shared by the restart button and the mode change; saved data is cleared only if the start
     * dialog is confirmed.
     */
    private void doRestart() {
        DialogUtil.doShowStartFromScratchStartDialog(getActivity(), getLayoutInflater(), new CallBackFirstIn() {
            @Override
            public void firstIn() {
                SpUtilForWork.doReSet(getActivity());

                doRefreshView();
            }
        });
    }

    private void doRefreshView() {
        // The restart button is hidden on first entry and while a round is in progress. Otherwise
        // it is shown, and its listener is set again on each refresh, replacing the previous one.
        if (SpUtilForWork.isFirstIn(getActivity()) || SpUtilForWork.isInProgress(getActivity())) {
            btn_restart.setVisibility(View.GONE);
        } else {
            btn_restart.setVisibility(View.VISIBLE);
            btn_restart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRestart();
                }
            });
        }

        // The status panel is redrawn from saved state. The cast below throws if the parent
        // fragment is missing or of another type.
        StatusUtil.doSetStatus(view.findViewById(R.id.ll_status_main), getActivity());

        ((StartFromScratchFragment) getParentFragment()).doRefreshTopInfo();
    }

    private void doNothing() {

    }
}
