/*
 * Shows a fixed vertical list of five tool entries and opens a screen for the tapped one.
 * doMainLogic builds the entries in order and hands them to SecretAdapter. The child click
 * listener then maps the tapped row's position to a destination. The first row opens the GIF
 * information activity, and the others open the shared host activity with a position extra. The
 * list order and the position branches must stay in step, because nothing else links an entry to
 * its screen.
 */
package com.quarania.fingerttest.fragments.secret;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.secret.items.gifinfo.GIFInformationActivity;
import com.quarania.fingerttest.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SecretFragment extends BaseFragment {
    /**
     * Inflated once and reused, so the list and adapter are built only on first creation.
     */
    private View view;
    private String TAG = "SecretFragment";
    RecyclerView rv_secret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_secret, container, false);
            doMainLogic();
        } else {
            // Clears the old container so the cached view can be attached to a new one without a
            // parent conflict.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        rv_secret = view.findViewById(R.id.rv_secret);

        // Vertical layout with normal top-to-bottom order.
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        rv_secret.setLayoutManager(manager);

        // The order in which entries are added sets the positions matched in the click listener:
        // the first bean added is position 0.
        List<MultiItemEntity> data = new ArrayList<>();

        BeanForSecret bean1 = new BeanForSecret();
        bean1.name = "GIF信息查看器";
        data.add(bean1);

        BeanForSecret bean2 = new BeanForSecret();
        bean2.name = "ASCII码对照表";
        data.add(bean2);

        BeanForSecret bean3 = new BeanForSecret();
        bean3.name = "字节序与位序";
        data.add(bean3);

        BeanForSecret bean4 = new BeanForSecret();
        bean4.name = "LZW算法测试";
        data.add(bean4);

        BeanForSecret bean5 = new BeanForSecret();
        bean5.name = "安卓职位调查";
        data.add(bean5);

        SecretAdapter adapter = new SecretAdapter(data);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs every child click before the view id is checked.
                Log.i(TAG, "clickId");
                // Only the registered text view id leads to navigation, and a position outside 0
                // to 4 does nothing.
                if (view.getId() == R.id.tv_item_secret) {
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), GIFInformationActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {
                        // Positions 1 to 4 open the same activity and differ only in the position
                        // extra they pass.
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("position", 234);
                        startActivity(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("position", 236);
                        startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("position", 237);
                        startActivity(intent);
                    } else if (position == 4) {
                        Intent intent = new Intent(getActivity(), ActivityForOther.class);
                        intent.putExtra("position", 255);
                        startActivity(intent);
                    }
                }

            }
        });
        // The adapter is attached after its click listener is set.
        rv_secret.setAdapter(adapter);
    }


}
