/*
 * Hosts the reaction-time test stages in a single child slot, R.id.fl_container, and starts with
 * the simple reaction test. Each public goTo method replaces whatever child is in the slot with
 * the next stage or a result screen, handing it the caller's list of ReactionTimeBean.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.List;

public class ReactionTimeContainerFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first stage is started only when no cached view exists, so a second onCreateView
        // does not restart the test at the simple stage.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_container, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }


        return view;
    }

    private void doMainLogic() {
        gotoSimpleReactionTime();
    }

    private void gotoSimpleReactionTime() {
        // replace keeps only one stage in the slot, and because no back-stack entry is recorded,
        // Back does not return to an earlier stage.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, new SimpleRectionTimeRealTestFragment()).commit();
    }

    public void goToSimpleResultFragment(List<ReactionTimeBean> reactionTimeBeanList) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, new ReactionTimeSimpleResultFragment(reactionTimeBeanList)).commit();
    }

    public void goToChooseReactionTimeFragment(List<ReactionTimeBean> reactionTimeBeanList) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, new ChooseReactionTimeRealTestFragment(reactionTimeBeanList)).commit();
    }

    public void gotoDistinguishTimeFragment(List<ReactionTimeBean> reactionTimeBeanList) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, new DistinguishReactionTimeRealTestFragment(reactionTimeBeanList)).commit();
    }

    public void gotoFinalReactionTimeResultFragment(List<ReactionTimeBean> reactionTimeBeanList) {
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, new ReactionTimeFinalResultFragment(reactionTimeBeanList)).commit();
    }

    public void goToReactionTimeResultFragment() {

    }
}
