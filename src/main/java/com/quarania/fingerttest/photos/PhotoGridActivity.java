/*
 * Shows the photos of one category, passed in as the "category" Parcelable extra, in a four-column
 * grid and returns the tapped photo to the caller. onCreate loads the list through PhotoInfoUtil
 * and hands it to a PhotoAdapter that uses this activity as its Glide context. It then listens for
 * child clicks on each cell's ll_item. A tap puts that PhotoBean under the "result" extra, sets
 * result code 200 and finishes, while the back icon finishes without setting a result.
 */
package com.quarania.fingerttest.photos;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridActivity extends BaseActivity {
    private RecyclerView rv_main;
    final int pageSize = 100;
    int pageIndex = 0;

    private String TAG = "PhotoGridActivity";
    List<MultiItemEntity> beanList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoactivity);
        rv_main = findViewById(R.id.rv_main);
        Intent in = getIntent();
        CategoryBean category = in.getParcelableExtra("category");
        //获取这个类型的数据加载出来
        List beanList = PhotoInfoUtil.getSingleCategory(this, category, 0, 0,true);
        Log.i(TAG, "长度为55555===》" +beanList.size());
        PhotoAdapter pa = new PhotoAdapter(beanList);
        pa.setContext(this);

        GridLayoutManager glm = new GridLayoutManager(this, 4);
        rv_main.setLayoutManager(glm);
        rv_main.setAdapter(pa);

        pa.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.ll_item:
                        //当前被选中的图片
                        Intent resultIntent = new Intent();
                        PhotoBean pb = (PhotoBean) beanList.get(i);
                        resultIntent.putExtra("result", pb);
                        // Callers have to check for result code 200, not RESULT_OK, to read the
                        // chosen photo.
                        setResult(200, resultIntent);
                        finish();
                        break;
                }
            }
        });
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // isDestroyed is still false here because super.onDestroy has not run yet, so
        // Glide.with(this) can still be called for this activity and its requests stopped before
        // teardown.
        if (!isDestroyed()) {
            Glide.with(this).onDestroy();
        }
        super.onDestroy();
    }
}
