package com.quarania.fingerttest.fragments.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.photos.PhotoBean;
import com.quarania.fingerttest.photos.PhotoPreActivity;

/**
 * Editor of a "摇摆吧" shake picture. It hosts SelectView, where arrows are dragged onto the
 * picture; SelectView starts SettingSelectViewActivity through this activity (request 5) for the
 * direction and speed of the touched arrow. A picture can be picked from the album, and the
 * preview (ShakePreViewActivity) turns the arrows into a GIF; a saved GIF (result 222) ends the
 * editor with the same result.
 */
public class ShakeActivity extends BaseActivity {
    private static final int REQUEST_SETTING = 5;
    private static final int REQUEST_PHOTO = 100;
    private static final int REQUEST_PREVIEW = 101;

    private SelectView sv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        sv_main = findViewById(R.id.sv_main);
        findViewById(R.id.btn_p_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ShakeActivity.this, PhotoPreActivity.class), REQUEST_PHOTO);
            }
        });
        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShakeActivity.this, ShakePreViewActivity.class);
                intent.putParcelableArrayListExtra("data", sv_main.editItems);
                // Without a picked file the preview uses the same built-in picture as SelectView.
                intent.putExtra("file", sv_main.sourceFile);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK && data != null) {
            // The setting page answers the angle in degrees and the speed as sent.
            sv_main.setAngle(data.getIntExtra("angel", 0));
            if (sv_main.currentEditItem != null) {
                sv_main.currentEditItem.frequence = data.getDoubleExtra("speed", sv_main.currentEditItem.frequence);
            }
        } else if (requestCode == REQUEST_PHOTO && resultCode == 200 && data != null) {
            PhotoBean photoBean = data.getParcelableExtra("result");
            sv_main.setImagePath(photoBean.filePath);
            sv_main.invalidate();
        } else if (requestCode == REQUEST_PREVIEW && resultCode == 222) {
            setResult(222);
            finish();
        }
    }
}
