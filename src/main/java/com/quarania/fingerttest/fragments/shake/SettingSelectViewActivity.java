/*
 * Lets the user set a shake arrow's direction and speed with two seek bars and returns them to the
 * caller. onCreate turns the incoming radians and speed into bar positions. The bar listeners keep
 * the direction view and both labels in step with the bars. The confirm button sends the bars'
 * current positions back.
 */
package com.quarania.fingerttest.fragments.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

/**
 * Direction and speed of one shake arrow, started by SelectView (through ShakeActivity, request 5)
 * with "angel" (radians, double) and "speed" (the arrow's frequence, double). It answers RESULT_OK
 * with "angel" in whole degrees 0..179 (int, what SelectView.setAngle takes) and "speed" (double,
 * 0.1..1.0).
 */
public class SettingSelectViewActivity extends BaseActivity {

    private ShakeDirectionView sdv_main;
    private TextView tv_shake_direction;
    private TextView tv_value;
    private SeekBar sb_main2;
    private SeekBar seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_view);
        sdv_main = findViewById(R.id.sdv_main);
        tv_shake_direction = findViewById(R.id.tv_shake_direction);
        tv_value = findViewById(R.id.tv_value);
        sb_main2 = findViewById(R.id.sb_main2);
        seekbar = findViewById(R.id.seekbar);

        // An arrow points both ways, so a direction is an angle in 0..180 degrees.
        int degree = (int) Math.round(Math.toDegrees(getIntent().getDoubleExtra("angel", 0)));
        // Folds any angle, negative ones included, into 0..179: -30 gives (-30 + 180) % 180 = 150,
        // and 200 gives 20.
        degree = ((degree % 180) + 180) % 180;
        // A missing extra defaults to 0.5, which becomes step 4.
        double speed = getIntent().getDoubleExtra("speed", 0.5);
        // The speed bar runs 0..9 for 0.1..1.0.
        int speedStep = (int) Math.round(speed * 10) - 1;

        sb_main2.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showDirection(progress);
            }
        });
        seekbar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showSpeed(progress);
            }
        });
        // The listeners are set before this, but setProgress fires them only when the value
        // changes, so the two show calls below cover a start value equal to the bar's current one,
        // such as 0.
        sb_main2.setProgress(degree);
        // Clamped to the bar's 0..9: a speed of 0.04 rounds to step -1 and becomes 0, and 2.0
        // gives step 19 and becomes 9.
        seekbar.setProgress(Math.max(0, Math.min(9, speedStep)));
        showDirection(sb_main2.getProgress());
        showSpeed(seekbar.getProgress());

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The bar's progress is an int in degrees, so the receiver must read it with
                // getIntExtra.
                data.putExtra("angel", sb_main2.getProgress());
                data.putExtra("speed", getSpeed(seekbar.getProgress()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void showDirection(int degree) {
        sdv_main.setProgress(degree);
        tv_shake_direction.setText("摇摆方向：" + degree + "°");
    }

    private void showSpeed(int step) {
        tv_value.setText("摇摆速度：" + getSpeed(step));
    }

    private double getSpeed(int step) {
        // Step 0 gives 0.1 and step 9 gives 1.0.
        return (step + 1) / 10.0;
    }

    /**
     * Empty touch callbacks, so each listener only implements onProgressChanged.
     */
    private abstract static class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
