/*
 * Runs a sprint-start reaction test driven by sound: a button press starts a sequence of two voice
 * cues and a gunshot played through a SoundPool, with each next step scheduled on a main-thread
 * Handler. The gameState field gates every step, so each delayed callback checks it first and a
 * stale callback does nothing. The player answers by pressing the button or, in sensor mode, by
 * shaking the phone, which is read from the linear acceleration sensor. An answer before the go
 * state is a false start; one after it is timed against gameStartTime, ranked and saved through
 * SpUtilForAudio. stopAllTimersAndSensors ends every round: it clears pending callbacks,
 * unregisters the sensor and stops the playing streams.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RankdBean;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListenerForCps;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;

public class ReactionAudioTestFragment extends BaseFragment implements SensorEventListener {

    private View view;
    private ImageView iv_light;
    private TextView tv_status_label_big;
    private TextView tv_status_small;
    private TextView tv_model;
    private Button btn_click;

    // 状态机
    private static final int STATE_INIT = 0;        // 初始待机
    private static final int STATE_GEJIUWEI = 1;    // “各就位”阶段
    private static final int STATE_YUBEI = 2;       // “预备”阶段
    private static final int STATE_RANDOM_WAIT = 3; // 等待枪声的随机阶段
    private static final int STATE_GO = 4;          // 枪声已响，可以反应
    private static final int STATE_FINISHED = 5;    // 本轮结束
    /**
     * A new start or a mode change is accepted only in INIT and FINISHED. The four states between
     * them are entered through delayed callbacks, and the round drops back to INIT on a false
     * start, a response under 100 ms, pause or hide.
     */
    private int gameState = STATE_INIT;
    
    // true=晃动手机, false=点击屏幕
    private boolean isSensorMode = false;

    private SoundPool soundPool;
    private int soundIdGejiuwei;
    private int soundIdYubei;
    private int soundIdGun;
    // 以极低音量循环播放，保持音频通道活跃
    private int keepAliveStreamId = 0;

    // 当前播放中的语音流，犯规时用于立即停止
    private int currentVoiceStreamId = 0;

    private android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    private SensorManager sensorManager;
    private Sensor linearAccSensor;
    /**
     * Threshold in m/s² on the magnitude of linear acceleration, which leaves out gravity, so a
     * phone held still reads near zero.
     */
    private static final float SHAKE_THRESHOLD = 6.0f;
    
    // 枪声播放后延迟开始计时，补偿音频输出延迟
    private static final int AUDIO_SYNC_DELAY = 60; 

    /**
     * Uptime in ms at which the go state began. It stays zero until a round first reaches go, and
     * handleSuccessReaction ignores responses while it is zero. It uses the same clock as
     * MotionEvent.getEventTime, so a touch time can be subtracted from it directly.
     */
    private long gameStartTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached so the fragment keeps its state when its view is requested
        // again. On reuse the view is detached from its old parent first, because a view can have
        // only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reaction_audio_test, container, false);
            // Hardware setup runs before doMainLogic, so the sound ids exist before any button
            // press can play them.
            initHardware();
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void initHardware() {
        SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        this.sensorManager = sm;
        // linearAccSensor stays null on devices without this sensor; registerSensor then does
        // nothing, and shakes are never read.
        if (sm != null) linearAccSensor = sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Four streams leave room for the looping keep-alive stream to play alongside a voice cue.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(attrs)
                .build();
        
        // load is asynchronous: the ids are usable at once, but a play call made before loading
        // finishes produces no sound.
        soundIdGejiuwei = soundPool.load(getActivity(), R.raw.gjw, 1);
        soundIdYubei = soundPool.load(getActivity(), R.raw.yb, 1);
        soundIdGun = soundPool.load(getActivity(), R.raw.gunshot, 1);
    }

    private void doMainLogic() {
        tv_status_small = view.findViewById(R.id.tv_status_label_small);
        tv_model = view.findViewById(R.id.tv_model);
        iv_light = view.findViewById(R.id.iv_light);
        tv_status_label_big = view.findViewById(R.id.tv_status_label_big);
        btn_click = view.findViewById(R.id.btn_click);

        View tv_change = view.findViewById(R.id.tv_change_model);
        tv_change.setOnClickListener(v -> doShowModeDialog());

        View ivRight = view.findViewById(R.id.tv_share);
        ivRight.setOnClickListener(v -> {
            AddPopUpWindow.doShowAddPopRT(getActivity(), v, new AddOnClickListenerForCps() {
                @Override
                public void clickZXG() { JumpUtil.toRTDescAudio(getActivity()); }
                @Override
                public void clickSpsLevelTable() { JumpUtil.toRTLevelTable(getActivity()); }
                @Override
                public void clickQSZB() { JumpUtil.toRTAudioHistory(getActivity()); }
                @Override
                public void clickPhb() { JumpUtil.toRtAudioPhb(getActivity()); }
            });
        });

        initTouchLogic();
    }

    private void doShowModeDialog() {
        // Ignores taps while a round is running, so the mode cannot change under pending timers or
        // a registered sensor.
        if (gameState != STATE_INIT && gameState != STATE_FINISHED) return;
        
        String[] options = {"\ud83d\udc46 \u624b\u6307\u70b9\u51fb (\u9ed8\u8ba4)", "\ud83c\udfc3\u200d\u2642\ufe0f \u8d77\u8dd1\u6a21\u5f0f (\u6643\u52a8\u624b\u673a)"};
        // Index 0 is tap mode and index 1 is sensor mode, matching the order of options and the
        // which == 1 test below.
        int checked = isSensorMode ? 1 : 0;
        new AlertDialog.Builder(getActivity())
                .setTitle("\u9009\u62e9\u542c\u89c9\u611f\u5e94\u65b9\u5f0f")
                .setSingleChoiceItems(options, checked, (dialog, which) -> {
                    isSensorMode = (which == 1);
                    updateModeUI();
                    dialog.dismiss();
                })
                .create().show();
    }

    /**
     * Also serves as the reset to idle. Besides the mode labels, it sets gameState back to INIT
     * and restores the light, labels and button to their start look; onPause and onHiddenChanged
     * reuse it for that.
     */
    private void updateModeUI() {
        if (isSensorMode) {
            tv_model.setText("\u8d77\u8dd1\u6a21\u5f0f(\u6643\u52a8\u624b\u673a)");
            tv_status_small.setText("\u542c\u5230\u67aa\u58f0\u7acb\u523b\u6643\u52a8\u624b\u673a");
        } else {
            tv_model.setText("\u624b\u6307\u70b9\u51fb");
            tv_status_small.setText("\u542c\u5230\u67aa\u58f0\u7acb\u523b\u70b9\u51fb\u5c4f\u5e55");
        }
        tv_status_small.setTextColor(Color.parseColor("#B388FF"));
        gameState = STATE_INIT;
        iv_light.setImageResource(R.drawable.reaction_off);
        tv_status_label_big.setText("\u70b9\u51fb\u4e0b\u65b9\u6309\u94ae\u51c6\u5907");
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("\u70b9\u51fb\u51c6\u5907");
    }

    private void initTouchLogic() {
        // Answers are read on ACTION_DOWN, which comes earlier than a click. Returning true
        // consumes the event, so the click listener below does not also start a new round.
        btn_click.setOnTouchListener((v, event) -> {
            // 点击模式：枪响后按下即记录反应时间
            if (!isSensorMode && gameState == STATE_GO && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Passes the event's own timestamp rather than the time now, so delay in
                // dispatching the touch is not counted.
                handleSuccessReaction(event.getEventTime());
                return true;
            }
            
            // 点击模式：枪响前按下判为抢跑
            if (!isSensorMode && (gameState == STATE_YUBEI || gameState == STATE_RANDOM_WAIT) && event.getAction() == MotionEvent.ACTION_DOWN) {
                handleFalseStart();
                return true;
            }
            // Returning false lets the button's normal handling run, so the click listener
            // receives presses in INIT and FINISHED, and every press in sensor mode.
            return false;
        });

        btn_click.setOnClickListener(v -> {
            if (gameState == STATE_INIT || gameState == STATE_FINISHED) {
                startRaceSequence();
            }
        });
    }

    private void startRaceSequence() {
        gameState = STATE_GEJIUWEI;
        iv_light.setImageResource(R.drawable.reaction_red);
        tv_status_label_big.setText("\u5404\u5c31\u4f4d...");
        btn_click.setText("\u51c6\u5907\u4e2d...");

        // Loops the first cue (loop -1) at near-zero volume with priority 0, the lowest, so
        // SoundPool drops this stream first if all four streams are in use. The stream id is kept
        // so stopAllTimersAndSensors can stop it.
        keepAliveStreamId = soundPool.play(soundIdGejiuwei, 0.0000001f, 0.0000001f, 0, -1, 1);

        currentVoiceStreamId = soundPool.play(soundIdGejiuwei, 1f, 1f, 1, 0, 1.0f); 
        
        // 2500 ms later, playYubei moves the round on, but only if it is still in this state.
        handler.postDelayed(this::playYubei, 2500);
    }

    private void playYubei() {
        // A callback left over from a reset or false start finds a different state and returns.
        if (gameState != STATE_GEJIUWEI) return;

        gameState = STATE_YUBEI;
        tv_status_label_big.setText("\u9884\u5907\uff01");
        
        if (isSensorMode) {
            // The sensor is registered only from this point, so shakes during the first cue are
            // never read. Any shake from here until go counts as a false start.
            registerSensor(); 
            tv_status_small.setText("\u3010\u5c4f\u606f\u51dd\u795e\uff0c\u4e25\u7981\u6643\u52a8\u3011");
        } else {
            tv_status_small.setText("\u3010\u5c4f\u606f\u51dd\u795e\uff0c\u5207\u52ff\u62a2\u6309\u3011");
        }
        tv_status_small.setTextColor(Color.parseColor("#FF5252"));

        currentVoiceStreamId = soundPool.play(soundIdYubei, 1f, 1f, 1, 0, 1.0f);
        
        // 枪声在“预备”后 1500ms 加随机 1500-3500ms 时响起
        int randomDelay = RandomValueUtil.getOneValue(1500, 3500);
        // Example: with a random value of 2000, the gun is scheduled 3500 ms after this call.
        handler.postDelayed(this::playGun, 1500 + randomDelay);
        
        // Both YUBEI and RANDOM_WAIT treat any press or shake as a false start, so this switch
        // only marks the end of the fixed part of the wait.
        handler.postDelayed(() -> {
            if (gameState == STATE_YUBEI) {
                gameState = STATE_RANDOM_WAIT;
            }
        }, 1500);
    }

    private void playGun() {
        if (gameState != STATE_YUBEI && gameState != STATE_RANDOM_WAIT) return;

        // The gunshot starts before the state changes. The go state and the start time follow
        // AUDIO_SYNC_DELAY ms later, so a response in that window still counts as a false start.
        currentVoiceStreamId = soundPool.play(soundIdGun, 1f, 1f, 1, 0, 1.0f); 

        handler.postDelayed(() -> {
            if (gameState != STATE_YUBEI && gameState != STATE_RANDOM_WAIT) return;
            
            gameState = STATE_GO;
            // Example: a shot started at uptime 1000 sets gameStartTime near 1060, and a press
            // with event time 1300 then gives 240 ms.
            gameStartTime = SystemClock.uptimeMillis();
            iv_light.setImageResource(R.drawable.reaction_green);
            tv_status_label_big.setText("\u89e6\u53d1\uff01");
            tv_status_small.setTextColor(Color.parseColor("#E040FB"));
            
            if (!isSensorMode) {
                btn_click.setText("\u70b9 \u51fb \uff01");
            } else {
                btn_click.setText("\u6643 \u52a8 \uff01");
            }
        }, AUDIO_SYNC_DELAY);
    }

    private void handleFalseStart() {
        // Clears every pending step, including a scheduled gunshot, before resetting to INIT.
        stopAllTimersAndSensors();
        gameState = STATE_INIT;
        iv_light.setImageResource(R.drawable.reaction_off);
        tv_status_small.setText("\u62a2\u8dd1\u72af\u89c4\uff01");
        tv_status_small.setTextColor(Color.parseColor("#FF5252"));
        tv_status_label_big.setText(isSensorMode ? "\u68c0\u6d4b\u5230\u624b\u673a\u63d0\u524d\u6643\u52a8\n\u62a2\u8dd1\uff01" : "\u63d0\u524d\u89e6\u78b0\u5c4f\u5e55\uff0c\u62a2\u8dd1\uff01");
        btn_click.setText("\u91cd\u65b0\u51c6\u5907");
    }

    /**
     * Called from handleSuccessReaction when a response comes less than 100 ms after go. It resets
     * the round like handleFalseStart but shows its own message, and no result is saved.
     */
    private void handleFalseStart_100ms() {
        stopAllTimersAndSensors();
        gameState = STATE_INIT;
        iv_light.setImageResource(R.drawable.reaction_off);
        tv_status_small.setText("\u72af\u89c4: < 100ms");
        tv_status_small.setTextColor(Color.parseColor("#FF5252"));
        tv_status_label_big.setText("\u4eba\u7c7b\u6781\u9650\u4e0d\u53ef\u4f4e\u4e8e0.1\u79d2\n\u538b\u67aa\u72af\u89c4\uff01");
        btn_click.setText("\u91cd\u65b0\u51c6\u5907");
    }

    private void handleSuccessReaction(long nowEvents) {
        // A zero start time means go was never reached, so there is nothing to measure.
        if (gameStartTime == 0) return; 
        // Stopping first unregisters the sensor, so later shakes in this round cannot call back
        // in.
        stopAllTimersAndSensors();
        
        long reactionMs = nowEvents - gameStartTime;
        
        // 低于 100ms 视为压枪犯规
        if (reactionMs < 100) {
            handleFalseStart_100ms();
            return;
        }

        gameState = STATE_FINISHED;
        RankdBean result = RankdBean.getRank(reactionMs);

        iv_light.setImageResource(R.drawable.reaction_off);
        
        tv_status_small.setText(result.rankTitle);
        tv_status_small.setTextColor(result.rankColor);
        tv_status_label_big.setText(reactionMs + " ms");
        tv_status_label_big.setTextColor(Color.WHITE);
        
        btn_click.setText("\u518d\u6d4b\u4e00\u6b21");

        String modelName = isSensorMode ? "\u8d77\u8dd1\u6a21\u5f0f(\u6643\u52a8)" : "\u542c\u89c9-\u89e6\u63a7\u6a21\u5f0f";
        // Passes the single reaction time as both the average and the minScore fields.
        // SpUtilForAudio appends the record, and its reader lists it first.
        SpUtilForAudio.saveOnePerformanceOfAudioNormal(reactionMs, reactionMs, Guanqia.getRTRankName(reactionMs), Guanqia.getRTRankNameSimple(reactionMs), modelName, getActivity());
    }

    private void registerSensor() {
        if (sensorManager != null && linearAccSensor != null) {
            // The listener stays registered until stopAllTimersAndSensors unregisters it.
            sensorManager.registerListener(this, linearAccSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!isSensorMode) return;
        
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude over the three axes. For example, x=3, y=4, z=0 gives 5, below the threshold
        // of 6, while x=6, y=0, z=2 gives about 6.3 and counts as a shake.
        double totalAcceleration = Math.sqrt((x * x) + (y * y) + (z * z));

        if (totalAcceleration > SHAKE_THRESHOLD) {
            // Uses the uptime clock to match gameStartTime; event.timestamp is in nanoseconds on a
            // different base.
            long shakeTime = SystemClock.uptimeMillis();
            
            if (gameState == STATE_YUBEI || gameState == STATE_RANDOM_WAIT) {
                handleFalseStart(); 
            } else if (gameState == STATE_GO) {
                handleSuccessReaction(shakeTime);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    private void stopAllTimersAndSensors() {
        // Passing null removes every pending callback on this handler: the next cue, the
        // RANDOM_WAIT switch, the gunshot and the go step.
        handler.removeCallbacksAndMessages(null);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // A zero id marks a stream that is already stopped, so repeated calls, such as onPause
        // followed by onDestroy, skip the stop.
        if (soundPool != null && keepAliveStreamId != 0) {
            soundPool.stop(keepAliveStreamId); 
            keepAliveStreamId = 0;
        }
        if (soundPool != null && currentVoiceStreamId != 0) {
            soundPool.stop(currentVoiceStreamId);
            currentVoiceStreamId = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAllTimersAndSensors();
        // A round cut off midway is reset to idle rather than resumed; a finished result stays on
        // screen.
        if (gameState != STATE_INIT && gameState != STATE_FINISHED) {
            updateModeUI();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding gets the same treatment as pausing; showing again changes nothing.
        if (hidden) {
            stopAllTimersAndSensors();
            if (gameState != STATE_INIT && gameState != STATE_FINISHED) {
                updateModeUI();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Streams are stopped before the pool that owns them is released.
        stopAllTimersAndSensors();
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * This screen supplies no title, no description and no ad list, and it shows no privacy
     * dialog.
     */
    @Override public String generateDesc() { return ""; }
    @Override public String generateTitle() { return ""; }
    @Override public RecyclerView getNativeAdRecyclerView() { return null; }
    @Override public void showPrivateDialog() {}
}
