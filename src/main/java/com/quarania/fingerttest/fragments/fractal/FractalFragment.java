/*
 * Shows a three-column grid of five fractal entries and opens ActivityForFractal for the tapped
 * one. onCreateView inflates the layout once and keeps it in view, so the grid, typeface and
 * adapter are built only on the first call. Later calls detach the cached view from its old parent
 * and return it. The adapter gets a typeface loaded from assets. Its child-click listener passes
 * the tapped entry's adapter position as the "position" extra.
 */
package com.quarania.fingerttest.fragments.fractal;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;

import java.util.ArrayList;
import java.util.List;

public class FractalFragment extends BaseFragment {
    private RecyclerView rv_main;
    private View view;

    private Typeface face;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call must leave its previous parent before being returned.
        // Here that is done by clearing every child of that parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fractal, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // The font file is read from the app's assets once, on first creation, and shared by every
        // grid cell through the adapter.
        face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/gkai00mp.ttf");

        List<MultiItemEntity> models = new ArrayList<>();
        BeansOfOthers model = new BeansOfOthers();
        model.title = "线";
        model.content = "科赫曲线";
        BeansOfOthers modelP = new BeansOfOthers();
        modelP.title = "雪";
        modelP.content = "科赫雪花";

        BeansOfOthers model0 = new BeansOfOthers();
        model0.title = "龙";
        model0.content = "分形龙";

        BeansOfOthers model01 = new BeansOfOthers();
        model01.title = "皮";
        model01.content = "皮亚诺曲线";

        BeansOfOthers model1 = new BeansOfOthers();
        model1.title = "三";
        model1.content = "谢尔宾斯基三角形";

        BeansOfOthers model2 = new BeansOfOthers();
        model2.title = "叶";
        model2.content = "分形树叶";

        model2.content = "曼德布罗特集";

        models.add(model);
        models.add(modelP);
        models.add(model0);
        models.add(model01);
        models.add(model1);

        // With three columns the five entries lay out as a row of three and a row of two.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rv_main.setLayoutManager(manager);
        FractalAdapter fractalAdapter = new FractalAdapter(models);
        fractalAdapter.setTypeFace(face);
        rv_main.setAdapter(fractalAdapter);

        fractalAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only ll_item was registered as a clickable child in FractalAdapter, so this
                // check matches the whole-item tap; position is the adapter index from the list
                // above.
                if (view.getId() == R.id.ll_item) {
                    Intent intent = new Intent(getActivity(), ActivityForFractal.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });

    }
}
