/*
 * Runs a reflex drill: after a random wait a danger circle appears near a hero dot, and the player
 * must swipe anywhere on the play area to jump the hero a fixed distance out of it before a time
 * limit runs out. A state machine driven by one main-thread Handler moves each round through
 * startRound, triggerSkill, then handleTouch or forceTimeout, then resolveFlash and processResult,
 * which schedules either the next round or the final report. Classic mode runs practiceGoal rounds
 * and averages the times. Endless mode ends on the first miss or early touch, and each survival
 * shrinks the time limit. Five short sound effects are synthesized on a background thread into
 * static PCM tracks and released in onDestroy under a lock on the fragment.
 */
package com.quarania.fingerttest.fragments.finger.practicecenter.flash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.finger.profile.ProfileDataUtil;

import java.util.Random;

/**
 * 闪现躲避反应训练：经典 10 次模式与死斗无尽模式，音效由代码实时合成
 */
public class FlashTrainingFragment extends Fragment {

    private static final int MODE_CLASSIC = 0;
    private static final int MODE_ENDLESS = 1;

    /**
     * IDLE is before start. WAITING is the random pre-circle delay, where any touch is a false
     * start. ACTIVE is while the circle is live and swipes count. COOLDOWN is after a result while
     * the next step is pending. ENDED means the report is showing. handleTouch acts only in
     * WAITING and ACTIVE.
     */
    private enum GameState { IDLE, WAITING, ACTIVE, COOLDOWN, ENDED }
    private GameState gameState = GameState.IDLE;

    private int currentMode = MODE_CLASSIC;
    /**
     * In endless mode baseLimit is the limit before random jitter. currentLimit is the number of
     * milliseconds the player has from the circle appearing to the timeout, and it is also the
     * time charged for a miss in classic mode. resetToIdle sets both back to 1000.
     */
    private int baseLimit = 1000;
    private int currentLimit = 1000;
    private int practiceGoal = 10;
    private int currentWave = 0;
    /**
     * Sum of the per-round times shown on the dashboard; dividing it by currentWave gives the
     * average. startUnix is the wall-clock time at which the circle appeared, and reaction times
     * are measured from it.
     */
    private long practiceTotalTime = 0;
    private long startUnix = 0;

    /**
     * Offsets in pixels from the centre of flashContainer, applied as view translations. The hero
     * offset carries over between rounds and returns to the centre only in resetToIdle.
     */
    private float aoeAbsX = 0f, aoeAbsY = 0f;
    private float heroAbsX = 0f, heroAbsY = 0f;
    private boolean isDragging = false;
    /**
     * Raw screen coordinates of the finger-down, so drag vectors are measured in screen pixels.
     */
    private float touchStartX, touchStartY;

    /**
     * Every round timer is posted here, so removeCallbacksAndMessages(null) cancels all pending
     * steps at once. resetToIdle, handleEarlyTouch, resolveFlash, abortGame and onDestroyView rely
     * on this.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Random random = new Random();
    private Vibrator vibrator;

    // === 合成音频 ===
    private static final int SAMPLE_RATE = 44100;
    /**
     * Assigned by the synthesis thread and played on the main thread. A track is null until its
     * synthesis finishes, and playSynthSound skips null, so sounds requested that early are simply
     * not heard.
     */
    private AudioTrack trackFlash, trackFail, trackAoe, trackEarly, trackPerfect;
    /**
     * Set under the fragment's lock in onDestroy. The synthesis thread reads it under the same
     * lock, so it releases tracks itself if the fragment was already destroyed when synthesis
     * finished.
     */
    private boolean audioReleased = false;

    private View root;
    private FrameLayout flashContainer, aoeCircle, heroPoint, heroStartGhost, flOverlay, flModeSelect;
    private View aoeWarningFill;
    private FlashTrailView trailDrawView;
    private TextView tvAoeEmoji, tvFloatFeedback, tvMainTitle, tvSubTitle, tvOverlayTitle, tvOverlayContent;
    private TextView tvDashVal1, tvDashVal2, tvDashVal3, tvDashLabel1, tvDashLabel2, tvDashLabel3;

    private LinearLayout llDashboard, llCenterStatus;
    private Button btnStart, btnSettings;
    private float aoeRadiusPx, jumpDistancePx;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so a view recreated from the back stack reuses the same views
        // and game state, and audio is synthesized only once.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_flash_training, container, false);
            initAudioSynthesizer(); // 后台预先合成音效
            initViews();
        }
        return root;
    }

    // ================= 合成音效 =================
    private void initAudioSynthesizer() {
        // Synthesis runs off the main thread because each clip loops over thousands of samples,
        // for example 0.5 s × 44100 = 22050 for the circle sound.
        new Thread(() -> {
            trackFlash = createSynthTrack(300, 1200, 0.18, "sine");
            trackFail = createSynthTrack(120, 60, 0.30, "sawtooth");
            trackAoe = createAoeSound();
            trackEarly = createSynthTrack(880, 880, 0.10, "square");
            trackPerfect = createPerfectSound();
            synchronized (this) {
                if (audioReleased) {
                    trackFlash.release();
                    trackFail.release();
                    trackAoe.release();
                    trackEarly.release();
                    trackPerfect.release();
                }
            }
        }).start();
    }

    /**
     * Builds a linear frequency sweep from startFreq to endFreq over the given duration, at 40% of
     * full scale with a linear fade to silence. Example: 0.18 s gives 7938 samples; at the
     * midpoint the 300→1200 Hz sweep is at 750 Hz and the amplitude is half of 0.4.
     */
    private AudioTrack createSynthTrack(double startFreq, double endFreq, double duration, String type) {
        int numSamples = (int) (duration * SAMPLE_RATE);
        short[] data = new short[numSamples];
        double phase = 0;
        for (int i = 0; i < numSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            double progress = t / duration;
            double freq = startFreq + (endFreq - startFreq) * progress;
            // The phase is accumulated per sample rather than computed as freq·t, so the pitch
            // glides without jumps. Wrapping it into [0, 2π) keeps the sawtooth and square
            // formulas in their intended range.
            phase += (2.0 * Math.PI * freq) / SAMPLE_RATE;
            phase %= (2.0 * Math.PI);
            double val = 0;
            // Sawtooth maps phase 0..2π linearly onto −1..1; square is +1 for the first half of
            // each cycle. Any other type string leaves val at 0 and yields silence.
            if (type.equals("sine")) val = Math.sin(phase);
            else if (type.equals("sawtooth")) val = (phase / Math.PI) - 1.0;
            else if (type.equals("square")) val = phase < Math.PI ? 1.0 : -1.0;
            double volume = 0.4;
            double envelope = (1.0 - progress); // 线性包络淡出
            // val, volume and envelope are each at most 1 in magnitude, so the sample stays within
            // ±0.4 of Short.MAX_VALUE and the cast cannot overflow.
            data[i] = (short) (val * Short.MAX_VALUE * volume * envelope);
        }
        return createStaticTrack(data);
    }

    /**
     * Two sines, one rising from 80 Hz and one falling from 160 Hz. Progress is scaled to 0.4 s
     * while the clip lasts 0.5 s, so at the end progress is 1.25 and the tones reach 105 Hz and
     * 110 Hz. The attack ramps over 80 ms, and the release starts falling at the same moment, so
     * the envelope peaks at t = 0.08 and reaches 0 at the end. The peak mix is 0.5 × 0.6 = 0.3 of
     * full scale.
     */
    private AudioTrack createAoeSound() {
        double duration = 0.5;
        int numSamples = (int) (duration * SAMPLE_RATE);
        short[] data = new short[numSamples];
        double phase1 = 0;
        double phase2 = 0;
        for (int i = 0; i < numSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            double progress = t / 0.4;
            double subFreq = 80 + 20 * progress;
            double highFreq = 160 - 40 * progress;
            double incr1 = (2.0 * Math.PI * subFreq) / SAMPLE_RATE;
            double incr2 = (2.0 * Math.PI * highFreq) / SAMPLE_RATE;
            phase1 += incr1;
            phase2 += incr2;
            double val1 = Math.sin(phase1);
            double val2 = Math.sin(phase2);
            double clipThreshold = 0.6;
            double attack = Math.min(t / 0.08, 1.0);
            double release = Math.min((duration - t) / 0.42, 1.0);
            double envelope = attack * release;
            double mix = (val1 * 0.35 + val2 * 0.15);
            data[i] = (short) (mix * clipThreshold * Short.MAX_VALUE * envelope);
        }
        return createStaticTrack(data);
    }

    /**
     * Fixed 2000 Hz and 3000 Hz tones with weights summing to 1, so the sample stays within full
     * scale. The exp(−15t) decay leaves about 5% of the amplitude at 0.2 s.
     */
    private AudioTrack createPerfectSound() {
        double duration = 0.4;
        int numSamples = (int) (duration * SAMPLE_RATE);
        short[] data = new short[numSamples];
        double phase1 = 0;
        double phase2 = 0;
        for (int i = 0; i < numSamples; i++) {
            double t = (double) i / SAMPLE_RATE;
            phase1 += (2.0 * Math.PI * 2000.0) / SAMPLE_RATE;
            phase2 += (2.0 * Math.PI * 3000.0) / SAMPLE_RATE;
            double envelope = Math.exp(-t * 15.0);
            double val = Math.sin(phase1) * 0.6 + Math.sin(phase2) * 0.4;
            data[i] = (short) (val * envelope * Short.MAX_VALUE);
        }
        return createStaticTrack(data);
    }

    /**
     * The buffer size is data.length * 2 because each 16-bit mono sample takes two bytes. In
     * MODE_STATIC the whole clip is written once and replayed from memory.
     */
    private AudioTrack createStaticTrack(short[] data) {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                data.length * 2, AudioTrack.MODE_STATIC);
        track.write(data, 0, data.length);
        return track;
    }

    /**
     * A static track is stopped if it is still playing and its data reloaded, which rewinds it to
     * the start. Repeated triggers therefore restart the sound instead of being ignored.
     */
    private void playSynthSound(AudioTrack track) {
        if (track == null) return;
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) track.stop();
        track.reloadStaticData();
        track.play();
    }

    private void initViews() {
        flashContainer = root.findViewById(R.id.flash_container);
        trailDrawView = root.findViewById(R.id.trail_draw_view);
        aoeCircle = root.findViewById(R.id.aoe_circle);
        aoeWarningFill = root.findViewById(R.id.aoe_warning_fill);
        tvAoeEmoji = root.findViewById(R.id.tv_aoe_emoji);

        heroPoint = root.findViewById(R.id.hero_point);
        heroStartGhost = root.findViewById(R.id.hero_start_ghost);
        tvFloatFeedback = root.findViewById(R.id.tv_float_feedback);
        llDashboard = root.findViewById(R.id.ll_dashboard);

        tvDashVal1 = root.findViewById(R.id.tv_dash_val1);
        tvDashVal2 = root.findViewById(R.id.tv_dash_val2);
        tvDashVal3 = root.findViewById(R.id.tv_dash_val3);

        tvDashLabel1 = root.findViewById(R.id.tv_dash_label1);
        tvDashLabel2 = root.findViewById(R.id.tv_dash_label2);
        tvDashLabel3 = root.findViewById(R.id.tv_dash_label3);

        llCenterStatus = root.findViewById(R.id.ll_center_status);
        tvMainTitle = root.findViewById(R.id.tv_main_title);
        tvSubTitle = root.findViewById(R.id.tv_sub_title);
        btnStart = root.findViewById(R.id.btn_start);
        btnSettings = root.findViewById(R.id.btn_settings);

        flOverlay = root.findViewById(R.id.fl_overlay);
        tvOverlayTitle = root.findViewById(R.id.tv_overlay_title);
        tvOverlayContent = root.findViewById(R.id.tv_overlay_content);

        flModeSelect = root.findViewById(R.id.fl_mode_select);

        // The radius is 100 dp and the jump 150 dp, converted to pixels once. The jump is 1.5
        // circle radii, which resolveFlash relies on when deciding a dodge.
        aoeRadiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        jumpDistancePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        // The vibrator stays null without an activity, and every vibrate call checks for null.
        if (getActivity() != null) vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        btnStart.setOnClickListener(v -> startRound());
        root.findViewById(R.id.btn_exit_dash).setOnClickListener(v -> abortGame());

        btnSettings.setOnClickListener(v -> flModeSelect.setVisibility(View.VISIBLE));
        root.findViewById(R.id.btn_close_mode).setOnClickListener(v -> flModeSelect.setVisibility(View.GONE));

        root.findViewById(R.id.btn_mode_classic).setOnClickListener(v -> switchMode(MODE_CLASSIC));
        root.findViewById(R.id.btn_mode_endless).setOnClickListener(v -> switchMode(MODE_ENDLESS));

        root.findViewById(R.id.btn_overlay_close).setOnClickListener(v -> {
            flOverlay.setVisibility(View.GONE);
            resetToIdle();
        });

        // handleTouch always returns true, so the container keeps receiving the MOVE and UP events
        // of a gesture.
        flashContainer.setOnTouchListener((v, event) -> handleTouch(event));
        resetToIdle();
    }

    /**
     * Switching mode also resets to idle, which cancels any round in progress.
     */
    private void switchMode(int mode) {
        currentMode = mode;
        flModeSelect.setVisibility(View.GONE);
        if (currentMode == MODE_CLASSIC) {
            btnSettings.setText("⚡ 经典模式 · 10次 ▾");
            btnSettings.setTextColor(Color.WHITE);
        } else {
            btnSettings.setText("💀 死斗无尽 · 极限 ▾");
            btnSettings.setTextColor(Color.parseColor("#FF453A"));
        }
        resetToIdle();
    }

    /**
     * Pending callbacks are cleared first so that a queued triggerSkill, startRound or report
     * cannot fire into the idle screen. The hero also returns to the centre.
     */
    private void resetToIdle() {
        mainHandler.removeCallbacksAndMessages(null);
        gameState = GameState.IDLE;
        currentWave = 0;
        practiceTotalTime = 0;

        baseLimit = 1000;
        currentLimit = 1000;

        trailDrawView.clearAll();
        heroAbsX = 0f; heroAbsY = 0f;
        heroPoint.setTranslationX(0); heroPoint.setTranslationY(0);
        heroStartGhost.setVisibility(View.INVISIBLE);
        aoeCircle.setVisibility(View.INVISIBLE);
        tvFloatFeedback.setVisibility(View.INVISIBLE);
        llDashboard.setVisibility(View.INVISIBLE);

        llCenterStatus.setVisibility(View.VISIBLE);
        tvMainTitle.setText("准备就绪");
        tvMainTitle.setTextColor(Color.WHITE);
        tvSubTitle.setText(currentMode == MODE_CLASSIC ? "任意位置滑动躲避，争取 PERFECT！" : "容错率为0！大招快慢莫测！");
        tvSubTitle.setTextColor(Color.parseColor("#AAAAAA"));
        btnStart.setVisibility(View.VISIBLE);
    }

    /**
     * The random wait is 500–3999 ms in endless mode and 1500–3999 ms in classic mode, because
     * nextInt(n) returns 0..n−1.
     */
    private void startRound() {
        gameState = GameState.WAITING;
        llCenterStatus.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.GONE);
        tvMainTitle.setText("集中注意力");
        tvMainTitle.setTextColor(Color.parseColor("#FFD60A"));
        tvSubTitle.setText("大招随时降临...");
        tvSubTitle.setTextColor(Color.WHITE);
        setupDashboard();
        tvFloatFeedback.setVisibility(View.INVISIBLE);
        aoeCircle.setVisibility(View.INVISIBLE);

        long delay = (currentMode == MODE_ENDLESS) ? (500 + random.nextInt(3500)) : (1500 + random.nextInt(2500));
        mainHandler.postDelayed(this::triggerSkill, delay);
    }

    /**
     * Classic labels the last time, the average and progress. Value fields 1 and 2 keep their text
     * from the previous round until processResult updates them. Endless shows the fixed 220 ms
     * floor, the current limit and the wave count.
     */
    private void setupDashboard() {
        llDashboard.setVisibility(View.VISIBLE);
        if (currentMode == MODE_CLASSIC) {
            tvDashLabel1.setText("本次: ");
            tvDashLabel2.setText("平均: ");
            tvDashLabel3.setText("进度: ");
            tvDashVal3.setText(currentWave + "/" + practiceGoal);
            tvDashVal1.setTextColor(Color.WHITE);
        } else {
            tvDashLabel1.setText("极限: ");
            tvDashLabel2.setText("当前: ");
            tvDashLabel3.setText("存活: ");
            tvDashVal1.setText("220ms");
            tvDashVal1.setTextColor(Color.parseColor("#FF453A"));
            tvDashVal2.setText(currentLimit + "ms");
            tvDashVal3.setText("第 " + currentWave + " 波");
        }
    }

    /**
     * The circle centre is placed 0.4–0.9 radii from the hero in a random direction, so before
     * clamping the hero always starts inside it. The clamp keeps the centre 60 px inside each half
     * of the container, and it is skipped if the container is too small or not yet laid out.
     */
    private void triggerSkill() {
        gameState = GameState.ACTIVE;
        llCenterStatus.setVisibility(View.INVISIBLE);

        float radius = aoeRadiusPx * 0.4f + random.nextFloat() * (aoeRadiusPx * 0.5f);
        float angle = (float) (random.nextDouble() * Math.PI * 2);
        aoeAbsX = this.heroAbsX + (float) (radius * Math.cos(angle));
        aoeAbsY = this.heroAbsY + (float) (radius * Math.sin(angle));

        float maxDragX = flashContainer.getWidth() / 2f - 60f;
        float maxDragY = flashContainer.getHeight() / 2f - 60f;
        if (maxDragX > 0 && maxDragY > 0) {
            aoeAbsX = Math.max(-maxDragX, Math.min(maxDragX, aoeAbsX));
            aoeAbsY = Math.max(-maxDragY, Math.min(maxDragY, aoeAbsY));
        }

        aoeCircle.setTranslationX(aoeAbsX);
        aoeCircle.setTranslationY(aoeAbsY);
        aoeWarningFill.setAlpha(0.2f);
        aoeCircle.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#80FF4500")));
        aoeCircle.setVisibility(View.VISIBLE);

        String[] skillEmojis = {"🔥", "⚡", "❄️", "☠️"};
        tvAoeEmoji.setText(skillEmojis[random.nextInt(skillEmojis.length)]);

        // 播放大招预警音效并开始计时
        playSynthSound(trackAoe);
        startUnix = System.currentTimeMillis();

        // 150 ms before the timeout the circle turns to a stronger tint as a final warning. With
        // the 220 ms floor this happens only 70 ms after the circle appears. The state check skips
        // the change once the round is resolved.
        mainHandler.postDelayed(() -> {
            if (gameState == GameState.ACTIVE) {
                aoeWarningFill.setAlpha(0.6f);
                aoeCircle.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FF0000")));
            }
        }, currentLimit - 150);

        mainHandler.postDelayed(this::forceTimeout, currentLimit);
    }

    /**
     * A press during WAITING is a false start. A drag is tracked only if it begins during ACTIVE,
     * so a finger already down when the circle appears must lift and press again.
     */
    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (gameState == GameState.WAITING) { handleEarlyTouch(); return true; }
                if (gameState == GameState.ACTIVE) {
                    isDragging = true;
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging || gameState != GameState.ACTIVE) return true;
                float dx = event.getRawX() - touchStartX;
                float dy = event.getRawY() - touchStartY;
                // Past 10 px the trail view draws an aiming line from the hero's on-screen
                // position in the drag direction.
                if (Math.sqrt(dx * dx + dy * dy) > 10) {
                    float emitX = flashContainer.getWidth() / 2f + heroAbsX;
                    float emitY = flashContainer.getHeight() / 2f + heroAbsY;
                    trailDrawView.updateAiming(emitX, emitY, dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging || gameState != GameState.ACTIVE) return true;
                isDragging = false;
                trailDrawView.cancelAiming();
                float finalDx = event.getRawX() - touchStartX;
                float finalDy = event.getRawY() - touchStartY;
                // A release within 30 px does nothing, and the round keeps running until another
                // swipe or the timeout. Reaction time is taken at release, not at touch-down.
                if (Math.sqrt(finalDx * finalDx + finalDy * finalDy) > 30) {
                    resolveFlash(finalDx, finalDy, false);
                }
                return true;
        }
        return true;
    }

    /**
     * Cancels the pending triggerSkill. In classic mode the round restarts after 1.5 s without
     * counting a wave; in endless mode the run ends.
     */
    private void handleEarlyTouch() {
        mainHandler.removeCallbacksAndMessages(null);
        gameState = GameState.COOLDOWN;
        trailDrawView.clearAll();
        // 抢跑提示：震动 + 提示音
        if (vibrator != null) vibrator.vibrate(100);
        playSynthSound(trackEarly);

        if (currentMode == MODE_ENDLESS) {
            showReport("抢跑犯规！死斗终结");
        } else {
            llCenterStatus.setVisibility(View.VISIBLE);
            tvMainTitle.setText("抢跑犯规");
            tvMainTitle.setTextColor(Color.parseColor("#FF453A"));
            tvSubTitle.setText("稳住心态！");
            tvSubTitle.setTextColor(Color.parseColor("#FF453A"));
            mainHandler.postDelayed(this::startRound, 1500);
        }
    }

    /**
     * The state check covers the case where a swipe has already resolved the round.
     */
    private void forceTimeout() {
        if (gameState != GameState.ACTIVE) return;
        isDragging = false;
        trailDrawView.cancelAiming();
        resolveFlash(0, 0, true);
    }

    private void resolveFlash(float dx, float dy, boolean isTimeout) {
        // Cancels the pending warning and timeout so they cannot act on a finished round. A
        // timeout is charged the full currentLimit.
        mainHandler.removeCallbacksAndMessages(null);
        gameState = GameState.COOLDOWN;
        long userActionTime = isTimeout ? currentLimit : (System.currentTimeMillis() - startUnix);
        boolean isDodged = false;

        if (!isTimeout) {
            float startScreenX = this.heroAbsX;
            float startScreenY = this.heroAbsY;
            float originX = flashContainer.getWidth() / 2f + startScreenX;
            float originY = flashContainer.getHeight() / 2f + startScreenY;

            heroStartGhost.setTranslationX(startScreenX);
            heroStartGhost.setTranslationY(startScreenY);
            heroStartGhost.setVisibility(View.VISIBLE);
            heroStartGhost.setAlpha(0.7f);
            heroStartGhost.animate().alpha(0f).setDuration(1200).start();

            // Only reached from handleTouch with a drag over 30 px, so dragDist is never zero.
            // Only the direction is used; the swipe length is ignored and the hero moves
            // jumpDistancePx before clamping.
            double dragDist = Math.sqrt(dx * dx + dy * dy);
            float dirX = (float) (dx / dragDist);
            float dirY = (float) (dy / dragDist);
            this.heroAbsX += dirX * jumpDistancePx;
            this.heroAbsY += dirY * jumpDistancePx;

            float maxLimitX = flashContainer.getWidth() / 2f - 60f;
            // The vertical margin is 80 px here but 60 px for the circle in triggerSkill.
            float maxLimitY = flashContainer.getHeight() / 2f - 80f;
            if (maxLimitX > 0 && maxLimitY > 0) {
                this.heroAbsX = Math.max(-maxLimitX, Math.min(maxLimitX, this.heroAbsX));
                this.heroAbsY = Math.max(-maxLimitY, Math.min(maxLimitY, this.heroAbsY));
            }

            heroPoint.setTranslationX(this.heroAbsX);
            heroPoint.setTranslationY(this.heroAbsY);
            float newOriginX = flashContainer.getWidth() / 2f + this.heroAbsX;
            float newOriginY = flashContainer.getHeight() / 2f + this.heroAbsY;

            trailDrawView.showFlashTrail(originX, originY, newOriginX, newOriginY);

            // Example with the circle centre 0.6R from the hero: swiping straight at it lands 1.5R
            // − 0.6R = 0.9R from the centre, a hit. Swiping away lands 2.1R away, and a
            // perpendicular swipe lands √(0.36 + 2.25) ≈ 1.62R away, both dodges. Clamping at an
            // edge can shorten the jump and turn a dodge into a hit.
            double dist = Math.sqrt(Math.pow(this.heroAbsX - aoeAbsX, 2) + Math.pow(this.heroAbsY - aoeAbsY, 2));
            if (dist > aoeRadiusPx) isDodged = true;
        }
        processResult(isDodged, userActionTime, isTimeout);
    }

    private void processResult(boolean isDodged, long time, boolean isTimeout) {
        // Every resolved round counts as a wave, misses included; false starts do not.
        currentWave++;
        tvFloatFeedback.setVisibility(View.VISIBLE);
        tvFloatFeedback.setTranslationY(0);
        tvFloatFeedback.setAlpha(1.0f);

        if (currentMode == MODE_CLASSIC) {
            // A classic miss is charged currentLimit, 1000 ms in classic. Example: 250, miss, 400
            // gives 1650 / 3 = 550 ms average.
            long showTime = isDodged ? time : currentLimit;
            practiceTotalTime += showTime;
            tvDashVal1.setText(showTime + "ms");
            tvDashVal1.setTextColor(isDodged ? Color.parseColor("#32D74B") : Color.parseColor("#FF453A"));
            tvDashVal2.setText((practiceTotalTime / currentWave) + "ms");
            tvDashVal3.setText(currentWave + "/" + practiceGoal);

            if (isDodged) {
                // A dodge at 300 ms or faster is PERFECT and adds 5 to the profile counter; a
                // slower dodge adds 1 and a miss adds nothing.
                if (time <= 300) {
                    playSynthSound(trackPerfect); // PERFECT 音效
                    if (vibrator != null) vibrator.vibrate(new long[]{0, 30, 50, 40}, -1);
                    tvFloatFeedback.setText("✨ PERFECT! " + time + "ms ✨");
                    tvFloatFeedback.setTextColor(Color.parseColor("#FFD60A"));
                    tvFloatFeedback.setScaleX(1.3f); tvFloatFeedback.setScaleY(1.3f);
                    if (getContext() != null) ProfileDataUtil.addTotalClicks(getContext(), 5);
                } else {
                    playSynthSound(trackFlash); // 普通闪避
                    if (vibrator != null) vibrator.vibrate(30);
                    tvFloatFeedback.setText("Nice! " + time + "ms");
                    tvFloatFeedback.setTextColor(Color.parseColor("#32D74B"));
                    tvFloatFeedback.setScaleX(1.0f); tvFloatFeedback.setScaleY(1.0f);
                    if (getContext() != null) ProfileDataUtil.addTotalClicks(getContext(), 1);
                }
            } else {
                playSynthSound(trackFail); // 躲避失败
                if (vibrator != null) vibrator.vibrate(200);
                tvFloatFeedback.setText(isTimeout ? "原地等死 💀" : "闪现撞墙 💀");
                tvFloatFeedback.setTextColor(Color.parseColor("#FF453A"));
                tvFloatFeedback.setScaleX(1.0f); tvFloatFeedback.setScaleY(1.0f);
            }
            tvFloatFeedback.animate().translationYBy(-80).alpha(0f).setDuration(800).start();

            // After wave practiceGoal no further round is scheduled and the report appears after 1
            // s.
            if (currentWave < practiceGoal) {
                llCenterStatus.setVisibility(View.VISIBLE);
                tvMainTitle.setText(isDodged ? (time + "ms") : "躲避失败");
                tvMainTitle.setTextColor(isDodged ? Color.parseColor("#32D74B") : Color.parseColor("#FF453A"));
                tvSubTitle.setText("准备下一击...");
                tvSubTitle.setTextColor(Color.WHITE);
                mainHandler.postDelayed(this::startRound, 1200);
            } else {
                mainHandler.postDelayed(() -> showReport("特训完成"), 1000);
            }
        } else {
            if (!isDodged) {
                playSynthSound(trackFail);
                if (vibrator != null) vibrator.vibrate(200);
                tvFloatFeedback.setText("被大招吞噬 💀");
                tvFloatFeedback.setTextColor(Color.parseColor("#FF453A"));
                tvFloatFeedback.animate().translationYBy(-60).alpha(0f).setDuration(800).start();
                mainHandler.postDelayed(() -> showReport("你死了"), 800);
            } else {
                playSynthSound(trackFlash); // 存活音效
                if (vibrator != null) vibrator.vibrate(30);
                tvFloatFeedback.setText("存活! " + time + "ms");
                tvFloatFeedback.setTextColor(Color.parseColor("#32D74B"));
                tvFloatFeedback.animate().translationYBy(-60).alpha(0f).setDuration(800).start();
                if (getContext() != null) ProfileDataUtil.addTotalClicks(getContext(), 1);

                // Each survival lowers baseLimit by 40 to a floor of 250, then adds jitter of
                // −80..+80, with the result kept at 220 or more. Example: the first survival gives
                // base 960, and jitter −80 makes 880 ms. By wave 19 the base is 250, so the limit
                // falls between 220 and 330.
                baseLimit = Math.max(250, baseLimit - 40);
                int jitter = random.nextInt(161) - 80;
                currentLimit = Math.max(220, baseLimit + jitter);

                llCenterStatus.setVisibility(View.VISIBLE);
                tvMainTitle.setText("存活！第 " + currentWave + " 波");
                tvMainTitle.setTextColor(Color.parseColor("#32D74B"));
                tvSubTitle.setText("快慢刀来袭！约 " + currentLimit + "ms 后引爆");
                tvSubTitle.setTextColor(Color.parseColor("#FFD60A"));

                mainHandler.postDelayed(this::startRound, 1200);
            }
        }
    }

    /**
     * With no completed wave there is nothing to report, so the game simply returns to idle.
     */
    private void abortGame() {
        mainHandler.removeCallbacksAndMessages(null);
        if (currentWave > 0) showReport("主动放弃结算");
        else resetToIdle();
    }

    /**
     * ENDED makes handleTouch ignore input. Closing the overlay calls resetToIdle, which starts
     * the next run from scratch.
     */
    private void showReport(String title) {
        gameState = GameState.ENDED;
        flOverlay.setVisibility(View.VISIBLE);
        tvOverlayTitle.setText(title);

        String reportText;
        if (currentMode == MODE_CLASSIC) {
            // Guards the division when no wave was completed.
            long avg = currentWave > 0 ? (practiceTotalTime / currentWave) : 0;
            reportText = "模式: 经典 10次特训\n\n平均反应时: " + avg + " ms\n\n段位评价: " + getClassicRank(avg);
        } else {
            reportText = "模式: 💀 死斗无尽\n\n最高存活: 第 " + currentWave + " 波\n\n止步于: " + currentLimit + "ms 极速局";
        }
        tvOverlayContent.setText(reportText);
    }

    /**
     * An average of 0 (no rounds) or 1000 and above (for example every round a miss) ranks F.
     * Otherwise thresholds at 300, 450, 600 and 850 ms pick the rank; the 550 ms example above
     * ranks S.
     */
    private String getClassicRank(long avg) {
        if (avg == 0 || avg >= 1000) return "💀 树懒附体 (F)";
        if (avg < 300) return "👑 霸气觉醒 (SSS)";
        if (avg < 450) return "⚡ 职业选手 (SS)";
        if (avg < 600) return "👽 新新人类 (S)";
        if (avg < 850) return "🙂 正常人类 (A)";
        return "🍉 吃瓜群众 (B)";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels round timers so that none run while the view is detached. The cached root and
        // game state survive for reuse.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracks already built are released here; any still being synthesized are released by the
        // background thread once it sees audioReleased.
        synchronized (this) {
            audioReleased = true;
            if (trackFlash != null) trackFlash.release();
            if (trackFail != null) trackFail.release();
            if (trackAoe != null) trackAoe.release();
            if (trackEarly != null) trackEarly.release();
            if (trackPerfect != null) trackPerfect.release();
        }
    }
}
