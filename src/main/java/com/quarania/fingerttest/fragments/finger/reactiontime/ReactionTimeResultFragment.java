/*
 * Fragment that keeps the result list given to its constructor and inflates
 * layout_reactiontime_result once, returning the cached view on later onCreateView calls.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.List;

public class ReactionTimeResultFragment extends BaseFragment {

    private View view;
    List<ReactionTimeBean> reactionTimeBeans;


    public ReactionTimeResultFragment(List<ReactionTimeBean> reactionTimeBeans) {
        this.reactionTimeBeans = reactionTimeBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and runs doMainLogic. Later calls clear the previous
        // parent's children so the same view can be re-attached.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_result, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {


    }


}
