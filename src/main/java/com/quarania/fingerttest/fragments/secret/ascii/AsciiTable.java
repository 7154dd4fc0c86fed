/*
 * Fragment that shows the ASCII table as a vertical list. On the first onCreateView it inflates
 * fragment_ascii and calls doMainLogic, which builds the 128 beans through AsciiBeanProvider and
 * attaches an AsciiAdapter to the RecyclerView. Later calls reuse the cached view.
 */
package com.quarania.fingerttest.fragments.secret.ascii;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.List;

public class AsciiTable extends BaseFragment {
    private View view;
    private RecyclerView rv_main;
    AsciiAdapter asciiAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 避免多次初始化
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_ascii, container, false);
            // Must run after inflation, because doMainLogic looks up rv_main inside view.
            doMainLogic();
        } else {
            // A reused view may still be attached to its old parent, and Android refuses to add a
            // view that already has a parent, so the old parent's children are removed first.
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }
        }
        return view;
    }



    private void doMainLogic() {
        rv_main = view.findViewById(R.id.rv_main);
        List<MultiItemEntity> ascii = AsciiBeanProvider.getAsciiBeans();
        asciiAdapter = new AsciiAdapter(ascii);
        // Vertical and not reversed, so code 0 is at the top.
        rv_main.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        rv_main.setAdapter(asciiAdapter);
    }

}
