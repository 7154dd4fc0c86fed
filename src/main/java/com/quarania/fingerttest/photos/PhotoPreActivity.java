/*
 * Lists the picture folders from PhotoInfoUtil in a four-column grid, with a camera cell in front
 * when "showCamera" is set, and passes the outcome back to the caller. Tapping a folder starts
 * PhotoGridActivity for a result, and a 200 from it is passed through unchanged. Tapping the
 * camera cell captures into a temp file through the FileProvider; on RESULT_OK it returns a
 * PhotoBean with only the path and name set. cameraFile is kept in the saved state, because the
 * activity may be recreated while the camera app is in front.
 */
package com.quarania.fingerttest.photos;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import java.io.File;
import java.util.List;

/**
 * The picker's first page, started for result by its callers: the picture folders ("最近" first),
 * and a camera row first when "showCamera" is set. A folder opens PhotoGridActivity; the picked
 * or taken photo goes back as the PhotoBean "result" with result code 200.
 */
public class PhotoPreActivity extends BaseActivity {
    /**
     * These request codes let onActivityResult tell the folder grid's result apart from the
     * camera's.
     */
    private static final int REQUEST_GRID = 100;
    private static final int REQUEST_CAMERA = 101;

    /**
     * The target file of the current capture; onActivityResult needs it again, possibly in a
     * recreated instance.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target so a camera result that arrives after recreation still knows
        // which file was written.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
        setContentView(R.layout.activity_photoactivity);
        RecyclerView rv_main = findViewById(R.id.rv_main);
        final List<MultiItemEntity> beanList = PhotoInfoUtil.getCategoryBeans(this);
        if (getIntent().getBooleanExtra("showCamera", false)) {
            // Inserted into the same list the adapter shows and the click handler indexes, so
            // adapter positions and list indexes stay aligned.
            beanList.add(0, new CameraBean());
        }
        PhotoPreAdapter pa = new PhotoPreAdapter(beanList);
        pa.setContext(this);
        rv_main.setLayoutManager(new GridLayoutManager(this, 4));
        rv_main.setAdapter(pa);

        pa.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Anything that is not a CameraBean is cast to CategoryBean, so beanList must hold
                // only these two kinds.
                if (beanList.get(i) instanceof CameraBean) {
                    doTakePhoto();
                    return;
                }
                Intent intent = new Intent(PhotoPreActivity.this, PhotoGridActivity.class);
                intent.putExtra("category", (CategoryBean) beanList.get(i));
                startActivityForResult(intent, REQUEST_GRID);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    private void doTakePhoto() {
        // The millisecond timestamp gives each capture its own name in the temp folder.
        cameraFile = new File(FilePathUtil.getTempPhotoPicFilePath(this), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the app's FileProvider, and that provider's paths must cover
        // the temp folder, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grid's own Intent, which carries "result", is handed straight back, so callers get
        // the same shape from both paths.
        if (requestCode == REQUEST_GRID && resultCode == 200) {
            setResult(200, data);
            finish();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // For a fresh capture, category, dateModified and imageId stay at their defaults. A
            // cancelled capture falls through both branches and leaves this page open.
            PhotoBean pb = new PhotoBean();
            pb.filePath = cameraFile.getAbsolutePath();
            pb.name = cameraFile.getName();
            setResult(200, new Intent().putExtra("result", pb));
            finish();
        }
    }
}
