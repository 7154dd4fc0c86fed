/*
 * Entry screen for the farming mode. On its first inflation it loads the newest valid save record
 * from the agriculture database and makes the farmland button open ActivityForOther with that
 * record. When SputilForAgriculture reports a first visit, it shows a hint dialog whose confirm
 * clears the first-visit flag, creates a new record with its starting plot, and opens the farm
 * list with it. The button click and the dialog callback share currentAgricultureRecord. The click
 * reads that field when it fires, so it also sees a record the dialog created.
 */
package com.quarania.fingerttest.fragments.agriculture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.agriculture.beans.AgricultureRecord;
import com.quarania.fingerttest.fragments.agriculture.db.DbUtilForAgriculture;
import com.quarania.fingerttest.fragments.agriculture.utils.SputilForAgriculture;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;

public class AgriCutureHomeFragment extends BaseFragment {

    private View view;
    private RecyclerView rv_agriculture;
    private View btn_my_farmland;
    /**
     * Null when getValidRecord finds no valid save; replaced by the record the first-visit dialog
     * creates.
     */
    AgricultureRecord currentAgricultureRecord;
    public String initDesc ="最初,你只有一小块戈壁田,戈壁田上庄稼很难生长!但这难不倒你,从这小小的戈壁田起步,实现你的农业帝国吧!";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so coming back to this fragment reuses it and doMainLogic
        // runs only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_agriculture_home,container,false);
            doMainLogic();
        } else {
            // A cached view can still be attached to its old container; clearing that container
            // lets the view be returned again without already having a parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }

        return view;    }

    private void doMainLogic() {

        currentAgricultureRecord = DbUtilForAgriculture.getValidRecord();

        btn_my_farmland=view.findViewById(R.id.btn_my_farm_land);

        btn_my_farmland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFarmList(currentAgricultureRecord);

            }
        });

        // The flag is cleared only inside confirm, so if the dialog closes without confirm, the
        // hint shows again on the next first inflation.
        if (SputilForAgriculture.isFirstInAgriculture(getActivity())){


            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), initDesc, new CallBackForHint() {
                @Override
                public void confirm() {

                    SputilForAgriculture.setFirstInAgriculture(getActivity());

                    AgricultureRecord agricultureRecord = DbUtilForAgriculture.generateNewRole();
                    currentAgricultureRecord = agricultureRecord;

                    goToFarmList(agricultureRecord);

                }
            },false);
        }



    }

    private void goToFarmList(AgricultureRecord agricultureRecord) {

        Intent intent = new Intent(getActivity(), ActivityForOther.class);
        // The record travels in its parcel form, so only its unique id reaches the receiver; it
        // may be null when no valid record was found.
        intent.putExtra("position",253);
        intent.putExtra("bean",agricultureRecord);
        startActivity(intent);

    }
}
