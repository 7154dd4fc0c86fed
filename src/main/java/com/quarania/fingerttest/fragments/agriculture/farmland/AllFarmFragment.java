/*
 * Lists every farm land of the AgricultureRecord passed in the "bean" argument in a three-column
 * grid, loading the lands through DbUtilForAgriculture. onCreateView builds the view once and
 * calls doMainLogic, which connects the RecyclerView to an AllFarmLandAdapter. A tap on an item's
 * ll_farm_land_all_item view fetches the land at that position and opens ActivityForOther with it
 * as the "bean" extra.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.agriculture.beans.AgricultureRecord;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;
import com.quarania.fingerttest.fragments.agriculture.db.DbUtilForAgriculture;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有土地
 */
public class AllFarmFragment extends BaseFragment {
    /**
     * Inflated once and then reused, so doMainLogic runs only on the first onCreateView of this
     * instance.
     */
    private View view;
    AgricultureRecord agricultureRecord;
    RecyclerView rv_agriculture;
    List<MultiItemEntity> allFarmLands = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //判断当前的View是否初始化了，没有，就进行初始化。
        if (view == null) {
            view = inflater.inflate(R.layout.layout_agriculture_generate, container, false);
            doMainLogic();
        }else {
            //判断当前Parent是否为空，如果不为空，就清空当前View所在的Parent
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // A view that still has a parent cannot be added to another one, so the cached
                // view is detached before it is returned again.
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // Requires arguments holding a Parcelable under "bean"; without arguments getArguments()
        // returns null and this line throws.
        agricultureRecord = getArguments().getParcelable("bean");
        rv_agriculture = view.findViewById(R.id.rv_agriculture);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        rv_agriculture.setLayoutManager(gridLayoutManager);

        allFarmLands = DbUtilForAgriculture.getAllFarmLands(agricultureRecord);
        AllFarmLandAdapter allFarmLandAdapter = new AllFarmLandAdapter(allFarmLands);
        // This listener fires only for child views that the adapter registers, here
        // ll_farm_land_all_item.
        allFarmLandAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_farm_land_all_item:
                        // position indexes allFarmLands, the same list the adapter holds. The field
                        // is read again, so one planted since the list was loaded is handed on as stored.
                        FarmLand farmLand = (FarmLand) DbUtilForAgriculture.getAllFarmLands(agricultureRecord).get(position);
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("bean",farmLand);
                        intent.putExtra("position",254);
                        startActivity(intent);
                        break;
                }
            }
        });
        rv_agriculture.setAdapter(allFarmLandAdapter);
    }
}
