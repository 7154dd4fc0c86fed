/*
 * Shows one of many unrelated screens as a fragment, chosen by the integer "position" intent
 * extra, and puts a banner ad beneath it. onCreate inflates a shared frame with a toolbar, the
 * fl_main slot and an ad container. It then walks a long if-else chain on position, setting the
 * title and sometimes hiding the toolbar, copies the intent extras that screen needs into fragment
 * arguments or public fields, and commits a replace into fl_main. Unless position is 293, it then
 * loads either a UnifiedVivoBannerAd or a BannerAdManager banner, provided the build is not a
 * development one and ads are not switched off, and keeps the ad object so onDestroy can release
 * it. Position 10 also turns on forwarding of touch-down events to a LifeModeFragment, and public
 * setters let outside code recolour the page, toolbar and title.
 */
package com.quarania.fingerttest.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.NotificationCenterFragment;
import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.fragments.AboutFragment;
import com.quarania.fingerttest.fragments.CalcPowerFragment;
import com.quarania.fingerttest.fragments.EyeSightFragment;
import com.quarania.fingerttest.fragments.KnowledgeFragment;
import com.quarania.fingerttest.fragments.UpdateFragment;
import com.quarania.fingerttest.fragments.agriculture.AgriCutureHomeFragment;
import com.quarania.fingerttest.fragments.agriculture.farmland.AllFarmFragment;
import com.quarania.fingerttest.fragments.agriculture.farmland.OneFarmLandFragment;
import com.quarania.fingerttest.fragments.androidpositions.AndroidPositionsFragment;
import com.quarania.fingerttest.fragments.apm.ApmFragment;
import com.quarania.fingerttest.fragments.apm.HistoryApmFragment;
import com.quarania.fingerttest.fragments.base.DescFragment;
import com.quarania.fingerttest.fragments.base.GongZhonghao;
import com.quarania.fingerttest.fragments.base.JuanZeng;
import com.quarania.fingerttest.fragments.base.SettingFragment;
import com.quarania.fingerttest.fragments.base.Weichat;
import com.quarania.fingerttest.fragments.chatgenerator.chatlist.ChatListFragment;
import com.quarania.fingerttest.fragments.chatgenerator.chatlist.ChatViewFragment;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.AddActorFragment;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.EditActorFragment;
import com.quarania.fingerttest.fragments.chatgenerator.chooseactor.ManageActorFragment;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomActionManageFragment;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.CustomActionManageListFragment;
import com.quarania.fingerttest.fragments.chatgenerator.customaction.EditCustomActionFragment;
import com.quarania.fingerttest.fragments.earthhistory.YuanliData;
import com.quarania.fingerttest.fragments.emotioncircle.DescFragmentForEmotionCircle;
import com.quarania.fingerttest.fragments.emotioncircle.DiaryHistoryFragment;
import com.quarania.fingerttest.fragments.emotioncircle.EmotionCircle;
import com.quarania.fingerttest.fragments.emotioncircle.EmotionDiaryFragment;
import com.quarania.fingerttest.fragments.emotioncircle.Role;
import com.quarania.fingerttest.fragments.emotioncircle.RoleFragment;
import com.quarania.fingerttest.fragments.emotioncircle.SpForEmotionCircle;
import com.quarania.fingerttest.fragments.finger.autoclicker.AutoClickerZoneFragment;
import com.quarania.fingerttest.fragments.finger.bluetooth.BluetoothHistoryFragment;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryHistoryDetailFragment;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryHistoryFragment;
import com.quarania.fingerttest.fragments.finger.guiji.TrajectoryRecordBean;
import com.quarania.fingerttest.fragments.finger.jingji.CpsPhbFragmentJingji;
import com.quarania.fingerttest.fragments.finger.jingji.HistoryCpsJingjiPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.jingji.JingjiCpsDesc;
import com.quarania.fingerttest.fragments.finger.jingji.LogHistoryFragment;
import com.quarania.fingerttest.fragments.finger.kadian.HistoryTTPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.kadian.TTDesc;
import com.quarania.fingerttest.fragments.finger.kadian.TTLevelTable;
import com.quarania.fingerttest.fragments.finger.practicecenter.flash.FlashTrainingFragment;
import com.quarania.fingerttest.fragments.finger.profile.ProfileDetailFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.HistoryRTPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RTDesc;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RTLevelTable;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RTPhbFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.release.HistoryRTUpHandsPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.release.RTDescTaiShou;
import com.quarania.fingerttest.fragments.finger.reactiontab.release.RTTaiShouPhbFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.sound.HistoryRTAudioPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.sound.RTAudioPhbFragment;
import com.quarania.fingerttest.fragments.finger.reactiontab.sound.RTDescAudio;
import com.quarania.fingerttest.fragments.finger.reactiontime.HistoryReactionTimeFragment;
import com.quarania.fingerttest.fragments.finger.reactiontime.OneFullRectionTimeFragment;
import com.quarania.fingerttest.fragments.finger.reactiontime.ReactionTimeContainerFragment;
import com.quarania.fingerttest.fragments.finger.reactiontime.ReactionTimeDescFragment;
import com.quarania.fingerttest.fragments.finger.reactiontime.ReactionTimeFinalResultOfItemShowFragment;
import com.quarania.fingerttest.fragments.finger.reactiontime.SimpleRectionTimeRealTestFragment;
import com.quarania.fingerttest.fragments.finger.realtime.RealTimeModelHistoryDetailFragment;
import com.quarania.fingerttest.fragments.finger.realtime.RealTimeModelHistoryFragment;
import com.quarania.fingerttest.fragments.finger.targetshoot.TargetShootHistoryFragment;
import com.quarania.fingerttest.fragments.finger.twoman.DualModelHistoryFragment;
import com.quarania.fingerttest.fragments.finger.wenkong.HistorySHPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.wenkong.SHDesc;
import com.quarania.fingerttest.fragments.finger.wenkong.SHLevelTable;
import com.quarania.fingerttest.fragments.finger.yule.FingerCpsDesc;
import com.quarania.fingerttest.fragments.finger.yule.FingerLevelTable;
import com.quarania.fingerttest.fragments.finger.yule.HistoryCpsPerformanceFragment;
import com.quarania.fingerttest.fragments.finger.yule.cpsphb.ClicksPhbFragment;
import com.quarania.fingerttest.fragments.finger.yule.cpsphb.CpsPhbFragment;
import com.quarania.fingerttest.fragments.fractal.FractalFragment;
import com.quarania.fingerttest.fragments.guessnumber.DescFragmentForNumber;
import com.quarania.fingerttest.fragments.guessnumber.NumberFragment;
import com.quarania.fingerttest.fragments.jumpwell.JumpWell;
import com.quarania.fingerttest.fragments.lifeevolution.AboutLife;
import com.quarania.fingerttest.fragments.lifeevolution.LifeEvolution;
import com.quarania.fingerttest.fragments.lipstick.AllLipStickColorFragment;
import com.quarania.fingerttest.fragments.lipstick.LipStickColorTestFragment;
import com.quarania.fingerttest.fragments.lipstick.StickColorDescFragment;
import com.quarania.fingerttest.fragments.mine.UserFeedBackFragment;
import com.quarania.fingerttest.fragments.seatwentyone.SeaTwentyOneData;
import com.quarania.fingerttest.fragments.secret.SecretFragment;
import com.quarania.fingerttest.fragments.secret.ascii.AsciiTable;
import com.quarania.fingerttest.fragments.secret.lzwtest.LZWTest;
import com.quarania.fingerttest.fragments.secret.orders.ByteOrder;
import com.quarania.fingerttest.fragments.settings.MiniProgramListFragment;
import com.quarania.fingerttest.fragments.shake.works.MyShakeWorks;
import com.quarania.fingerttest.fragments.shake.works.ShakeWorksDetail;
import com.quarania.fingerttest.fragments.startfromscratch.BsqjZhanjiDesc;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui.LifeModeFragment;
import com.quarania.fingerttest.fragments.startfromscratch.modeselect.StartFromScratchModeSelectFragment;
import com.quarania.fingerttest.fragments.startfromscratch.work.PerformanceBean;
import com.quarania.fingerttest.fragments.todolist.AddTodoFragment;
import com.quarania.fingerttest.fragments.todolist.CheckTodoSubItemFragment;
import com.quarania.fingerttest.fragments.todolist.CheckTodoSubItemsFragment;
import com.quarania.fingerttest.fragments.todolist.OneTodoListFragment;
import com.quarania.fingerttest.fragments.todolist.TodoBean;
import com.quarania.fingerttest.fragments.todolist.TodoListFragment;
import com.quarania.fingerttest.fragments.todolist.UpdateTodoFragment;
import com.quarania.fingerttest.fragments.willingpower.WillingPowerFragment;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LogUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.PositionId;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mainconfig.Config;
import mainconfig.utils.AdSpManager;
import mainconfig.utils.BannerAdManager;

/**
 * onCreate decides once, from the position extra, which fragment it places in fl_main. Every
 * screen shares the same layout: a toolbar with a back arrow and title, the fl_main slot, and
 * fl_ad_container for the banner.
 */
public class ActivityForOther extends BaseActivity {

    /**
     * Set only from the BannerAdManager success callback and held so onDestroy can call destroy on
     * it; it stays null on the vivo path, when that banner fails, and when ads are off.
     */
    TTNativeExpressAd mBannerAd;
    /**
     * Banner host: hidden for position 293, cleared and refilled by the vivo onAdReady callback,
     * and handed to BannerAdManager on the other path.
     */
    FrameLayout ad_container;
    /**
     * Created only in the vivo branch of onCreate; destroyed before any replacement there and
     * again in onDestroy.
     */
    UnifiedVivoBannerAd vivoBannerAd;
    /**
     * Refers to the same view as tv_title_mine, because both are looked up with
     * R.id.tv_title_mine; this field is the one the branches use to set title text.
     */
    private TextView tv_title;

    /**
     * Values callers put in the "position" extra, public so other classes can build the intent
     * without repeating the number; 293 is tested before every other case and returns early.
     */
    public static final int POSITION_AUTO_CLICKER_ZONE = 293;
    public static final int POSITION_NOTIFICATION_CENTER = 292;
    /**
     * 294 also reads an "initial_page" extra, which is forwarded to ClicksPhbFragment.
     */
    public static final int POSITION_CLICKS_PHB = 294;

    /**
     * Root layout of the page; setBackGroundColor recolours it.
     */
    private LinearLayout ll_root;
    /**
     * Shared toolbar; many branches hide it for their screen, and setTitleBackgroundColor
     * recolours it.
     */
    private View on_toolbar;
    /**
     * A second reference to the title view, used by setmTitleColor so the title text colour is set
     * in one place.
     */
    private TextView tv_title_mine;
    /**
     * True only when position is 10; gates the forwarding in dispatchTouchEvent, so every other
     * screen pays only one boolean check per touch event.
     */
    private boolean forwardsStartFromScratchInteraction;

    /**
     * Runs for every touch event before any view in the window gets it. When forwarding is on and
     * the event is a down, it looks up the fragment now in fl_main and, if that is a
     * LifeModeFragment, calls onHostUserInteraction on it; position 10 opens
     * StartFromScratchModeSelectFragment first, so nothing is forwarded until a LifeModeFragment
     * occupies fl_main. Only downs are forwarded, so one tap counts once, not once per move or up
     * event. super is always called and its result returned, so normal dispatch to views is
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ev is null-checked before getActionMasked, which strips the pointer index bits; extra
        // fingers report ACTION_POINTER_DOWN instead, so only the first finger of a gesture
        // triggers a forward.
        if (forwardsStartFromScratchInteraction && ev != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The lookup runs on each down rather than being cached, so a fragment swapped into
            // fl_main after onCreate is still found; a null result fails the instanceof test
            // below.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_main);
            if (currentFragment instanceof LifeModeFragment) {
                ((LifeModeFragment) currentFragment).onHostUserInteraction();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the shared frame, then picks the screen, then the banner. A missing position extra
     * reads as 0 and opens CalcPowerFragment. Each branch sets a title (a few leave the layout's
     * own text), may hide the toolbar, copies the extras that fragment expects, and commits a
     * replace into fl_main. Values that match no branch, including 233 and 251, leave fl_main as
     * the layout has it but still fall through to the ad code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen uses this layout, and every findViewById below relies on ids defined in it.
        setContentView(R.layout.activity_egg_history);
        ll_root = findViewById(R.id.ll_root);
        // tv_title and tv_title_mine are looked up with the same id, so both fields end up holding
        // one TextView.
        tv_title = findViewById(R.id.tv_title_mine);
        ad_container = findViewById(R.id.fl_ad_container);
        on_toolbar = findViewById(R.id.on_toolbar);
        tv_title_mine = findViewById(R.id.tv_title_mine);//用于统一设置文字颜色
        // The back arrow finishes the whole activity instead of popping fragments; none of the
        // replaces in this method is added to the back stack.
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Screen selector; getIntExtra gives 0 when the caller set no "position" extra.
        int intExtra = getIntent().getIntExtra("position", 0);
        //白手起家页面需要接收宿主的触摸事件
        forwardsStartFromScratchInteraction = (intExtra == 10);
        // Checked before the main chain and returns right away, so this screen never gets a
        // banner: the container is hidden here and the ad block at the end of the method is
        // skipped.
        if (intExtra == POSITION_AUTO_CLICKER_ZONE) {//快捷键连点测试页
            tv_title.setText("连点器测试");
            ad_container.setVisibility(View.GONE);
            // commit only schedules the transaction; the fragment is attached after this call
            // returns, not during it.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AutoClickerZoneFragment()).commit();
            return;
        }
        // 0 is also what a missing extra yields, so an intent without "position" lands here.
        if (intExtra == 0) {
            tv_title.setText("测算力");
            // The simple branches below follow the same two steps, setting the title text and then
            // replacing fl_main with a fresh fragment instance. This also runs when the activity
            // is recreated, when the fragment restored by super.onCreate is replaced by a new one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new CalcPowerFragment()).commit();
        } else if (intExtra == 1) {
            tv_title.setText("测眼力");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new EyeSightFragment()).commit();
        } else if (intExtra == 2) {
            tv_title.setText("测毅力");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new WillingPowerFragment()).commit();
        } else if (intExtra == 3) {
            tv_title.setText("生命演化");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new LifeEvolution()).commit();
        } else if (intExtra == 4) {
            tv_title.setText("口红色测试");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new LipStickColorTestFragment()).commit();
        } else if (intExtra == 5) {
            tv_title.setText("猜数字");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new NumberFragment()).commit();
        } else if (intExtra == 6) {
            tv_title.setText("跳井");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new JumpWell()).commit();
        } else if (intExtra == 7) {
            tv_title.setText("情绪周期");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new EmotionCircle()).commit();
        } else if (intExtra == 8) {
            tv_title.setText("To do list");
            // Only on_toolbar is hidden here; fl_main and the ad container keep their visibility,
            // and the title text set just above still goes into tv_title.
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new TodoListFragment()).commit();

        } else if (intExtra == 9) {
            tv_title.setText("分形");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new FractalFragment()).commit();
        } else if (intExtra == 10) {
            //白手起家
            tv_title.setText("白手起家");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // forwardsStartFromScratchInteraction was set true for this value above, so once a
            // LifeModeFragment is in fl_main it receives touch-down notices from
            // dispatchTouchEvent.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new StartFromScratchModeSelectFragment()).commit();
        } else if (intExtra == 11) {
            //APM测试
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // No title is set for this screen, so tv_title keeps the layout's text behind the
            // hidden toolbar.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new ApmFragment()).commit();
        } else if (intExtra == 13) {
            //彻底松开反应时
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // Also hides the toolbar and sets no title; the fragment gets no arguments.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new OneFullRectionTimeFragment()).commit();

        } else if (intExtra == 15) {
            //聊天生成器
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // Like the other screens with a hidden toolbar, this one sets no title, so tv_title
            // keeps the layout's default text.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new ChatListFragment()).commit();

        } else if (intExtra == 16) {
            //农耕
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AgriCutureHomeFragment()).commit();

        } else if (intExtra == POSITION_NOTIFICATION_CENTER) {
            tv_title.setText("通知中心");
            // Keeps the toolbar, unlike the game and tool screens between 8 and 16.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new NotificationCenterFragment()).commit();
        } else if (intExtra == POSITION_CLICKS_PHB) {
            //点击榜
            tv_title.setText("点击榜");
            // initial_page is copied from the intent into the fragment's arguments under the same
            // key, defaulting to 0, so the caller chooses the value the fragment reads.
            ClicksPhbFragment clicksPhbFragment = new ClicksPhbFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("initial_page", getIntent().getIntExtra("initial_page", 0));
            clicksPhbFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, clicksPhbFragment).commit();
        } else if (intExtra == 204) {
            tv_title.setText("关于生命演化");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AboutLife()).commit();
        } else if (intExtra == 205) {
            tv_title.setText("全部口红色");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AllLipStickColorFragment()).commit();
        } else if (intExtra == 206) {
            tv_title.setText("口红色测试说明");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new StickColorDescFragment()).commit();
        } else if (intExtra == 207) {
            tv_title.setText("客服反馈");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new UserFeedBackFragment()).commit();
        } else if (intExtra == 208) {
            tv_title.setText("关于");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AboutFragment()).commit();

        } else if (intExtra == 209) {
            tv_title.setText("版本更新");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new UpdateFragment()).commit();

        } else if (intExtra == 210) {
            tv_title.setText("知识库");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new KnowledgeFragment()).commit();

        } else if (intExtra == 211) {
            tv_title.setText("海底二十一层说明");
            // Rule text for this screen comes from the second entry of
            // SeaTwentyOneData.seaTwentyOneData, so that list needs at least two entries or get(1)
            // throws IndexOutOfBoundsException.
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            bundle.putString("desc", SeaTwentyOneData.seaTwentyOneData.get(1));
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();


        } else if (intExtra == 212) {
            tv_title.setText("关于原力");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // Takes the first entry of YuanliData.yuanliData, so that list must not be empty.
            bundle.putString("desc", YuanliData.yuanliData.get(0));
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 213) {
            tv_title.setText("猜数字规则");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // The rules text is built inline and shown through the generic DescFragment, which
            // receives it under the "desc" key like the other description screens.
            bundle.putString("desc", "    这是一个考验逻辑推理能力，考验智力的小测试。" +
                    "这个小测试的目的是猜出来系统随机给出的四个不重复的数字。每次你做一次猜测后，系统都会给你一个*A*B的反馈，其中*A中的*表示你猜测的结果中位置正确,数字也正确的个数,*B中的*表示你猜测的结果中数字正确但是位置不正确的个数。" +
                    "例如你要猜的数字是1234,如果你猜测数字是1234，则给你的反馈是4A0B,这就是正确答案了,如果你猜测的数字是1243，那么给你的反馈则是2A2B,前面的2A代表12两个数字和位置都对了，2B表示数字正确，但是位置不正确。即34你猜成了43。" +
                    "\n");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 214) {
            tv_title.setText("战绩");
            // Stats screen for the guessing game: stored counts are read from SharedPreferenceUtil
            // and joined into one text block for DescFragmentForNumber.
            DescFragmentForNumber descFragment = new DescFragmentForNumber();
            Bundle bundle = new Bundle();
            int faile = SharedPreferenceUtil.getFail(this);
            int success = SharedPreferenceUtil.getSuccess(this);
            int lianshen = SharedPreferenceUtil.getLianShen(this);
            // This game stores no draws, so the total is wins plus losses.
            int count = success + faile;
            double nv = 0;
            // Guards the division: with no games played the rate stays 0 instead of becoming NaN
            // from 0.0 divided by 0.
            if (count != 0) {
                double d_succ = success * 1.0 / count;
                nv = d_succ;
            }
            // Worked example: 3 wins and 1 loss give a count of 4 and a rate of 0.75, and 75.0 is
            // passed to formatNubmer before the percent sign is appended.
            String dNumber = NumberFormatUtil.formatNubmer(nv * 100.0) + "%";
            bundle.putString("desc", "失败次数：" + faile + "\n"
                    + "获胜次数：" + success + "\n"
                    + "连胜次数：" + lianshen + "\n"
                    + "获胜率：" + dNumber);
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 215) {
            tv_title.setText("跳井规则");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    小时候应该都玩过这个吧，哈哈，没玩过没关系，让我来告诉你规则。" +
                    "这个小测试的名字叫做\"跳井\",也有的地方叫做\"青蛙跳井\"、\"憋死牛\",在一个区字形的棋盘上，共有五个放置棋子位置,对弈双方各执两子,占据四个位置。" +
                    "其中画了圆圈所在的那条边是缺失的，代表此路不通（即这里是个井）,对弈双方的目的是通过走格使得对方无路可走，只能走\"井\"的位置，即逼对方\"跳井\",这个就是名字跳井的来历了。每局限定100回合，超过100回合还没能逼对方跳井的话即为\"平局\"\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "文言翻译:\n" +
                    "落子无悔:落子之后不要后悔\n" +
                    "\n" +
                    "谋定而后动,知止而有得。:谋划准确周到而后行动，知道目的地才能够有所收获\n" +
                    "\n" +
                    "将欲取之，必固与之。: 想要得到，先给予\n" +
                    "\n" +
                    "先为不可胜，以待敌之可胜。: 先使自己立于不败之地,然后等待可以战胜敌人的机会\n" +
                    "\n" +
                    "凡战者，以正合，以奇胜。: 大凡用兵作战，总是以正兵当敌，以奇兵取胜\n" +
                    "\n" +
                    "图难于其易，为大于其细。: 谋划大事难事，要从小处和容易处考虑。天下的难事，都是先从容易的地方做起；天下的大事，都是从细微的小事做起。\n");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 216) {
            tv_title.setText("战绩");
            DescFragment descFragment = new DescFragment();
            Bundle bundle = new Bundle();
            // Same layout of text as position 214, but with the jump-well counters and a draw line
            // added.
            int faile = SharedPreferenceUtil.getFailForJumpWell(this);
            int success = SharedPreferenceUtil.getSuccessForJumpWell(this);
            int dogFall = SharedPreferenceUtil.getDogFallForJumpWell(this);
            // Draws count toward the total here, so they lower the win rate: 2 wins, 1 loss and 1
            // draw give 2 / 4 = 0.5, formatted from 50.0.
            int count = success + faile + dogFall;
            // Same zero guard as position 214, written as a conditional: with no games stored the
            // rate is 0.0 rather than NaN.
            double d_succ = count == 0 ? 0.0 : success * 1.0 / count;
            String dNumber = NumberFormatUtil.formatNubmer(d_succ * 100.0) + "%";
            bundle.putString("desc", "获胜次数：" + success + "\n"
                    + "失败次数：" + faile + "\n"
                    + "平局次数：" + dogFall + "\n"
                    + "获胜率：" + dNumber);
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 217) {
            tv_title.setText("情绪周期");
            DescFragmentForEmotionCircle descFragment = new DescFragmentForEmotionCircle();
            Bundle bundle = new Bundle();
            // The description goes to DescFragmentForEmotionCircle under "desc", the key the
            // generic DescFragment branches also use.
            bundle.putString("desc", "    情绪周期也叫生理节律,这个理论认为人体的身体、情绪、智力三者分别有着23天，28天，33天的周期起伏规律,从出生那一天开始，这个节律就开始做着正弦曲线波动。本工具就是基于这个理论做的一个生理节律速查工具。至于这个理论准不准，大家自己去验证，哈哈。下面附上这个理论的起源、发展的维基百科及百度百科介绍。基本上这套理论是欧洲人发明的。" +
                    "");
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 218) {
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            tv_title.setText("角色配置");
            // Sets a title even though the toolbar was hidden on the line above; the fragment gets
            // no arguments.
            RoleFragment roleFragment = new RoleFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, roleFragment).commit();

        } else if (intExtra == 219) {//日志编辑
            tv_title.setText("日志编辑");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            EmotionDiaryFragment emotionDiaryFragment = new EmotionDiaryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, emotionDiaryFragment).commit();
        } else if (intExtra == 220) {//日志查询
            // The title comes from the role stored by SpForEmotionCircle, and name is read
            // directly, so getCurrenCheckedRole has to return a role when this screen opens.
            Role currenCheckedRole = SpForEmotionCircle.getCurrenCheckedRole(this);
            tv_title.setText(currenCheckedRole.name + "的日志");
            DiaryHistoryFragment diaryHistoryFragment = new DiaryHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, diaryHistoryFragment).commit();
        } else if (intExtra == 221) {//todolist查看
            tv_title.setText("To do list");
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");
            TodoListFragment todoListFragment = new TodoListFragment();
            todoListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, todoListFragment).commit();
        } else if (intExtra == 222) {//todolist添加
            tv_title.setText("添加todo");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putString("desc", "    'to do list'是一个增加工作学习甚至是娱乐效率的小工具，");
            AddTodoFragment addTodoFragment = new AddTodoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, addTodoFragment).commit();
        } else if (intExtra == 223) {//todo查看一条
            TodoBean extra = getIntent().getParcelableExtra("todoBean");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", extra);
            //是否展示修改
            bundle.putBoolean("hideUpdate", getIntent().getBooleanExtra("hideUpdate", false));
            OneTodoListFragment oneTodoListFragment = new OneTodoListFragment();
            oneTodoListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, oneTodoListFragment).commit();
        } else if (intExtra == 224) {//todo修改
            TodoBean intentTodoBean = getIntent().getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", intentTodoBean);
            UpdateTodoFragment updateTodoFragment = new UpdateTodoFragment();
            updateTodoFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, updateTodoFragment).commit();
        } else if (intExtra == 225) {//todo查看一条
            //子项
            TodoBean todoBean = getIntent().getParcelableExtra("todoBean");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putParcelable("todoBean", todoBean);
            CheckTodoSubItemFragment oneTodoListFragment = new CheckTodoSubItemFragment();
            oneTodoListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, oneTodoListFragment).commit();
        } else if (intExtra == 226) {//todo查看多条
            //子项-查询多条
            ArrayList todoBeans = (ArrayList) getIntent().getParcelableArrayListExtra("todoBeans");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            // The list comes back as a raw ArrayList from getParcelableArrayListExtra and is
            // stored under the same key; vpPosition, defaulting to 0, is forwarded along with it.
            bundle.putParcelableArrayList("todoBeans", todoBeans);
            bundle.putInt("vpPosition", getIntent().getIntExtra("vpPosition", 0));
            CheckTodoSubItemsFragment checkTodoSubItemsFragment = new CheckTodoSubItemsFragment();
            checkTodoSubItemsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, checkTodoSubItemsFragment).commit();
        } else if (intExtra == 227) {//公众号
            tv_title.setText("公众号");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new GongZhonghao()).commit();
        } else if (intExtra == 228) {//捐赠
            tv_title.setText("捐赠");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new JuanZeng()).commit();
        } else if (intExtra == 229) {//微信支付捐赠
            tv_title.setText("微信-捐赠");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new Weichat()).commit();
        } else if (intExtra == 230) {//设置
            tv_title.setText("设置");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new SettingFragment()).commit();

        } else if (intExtra == 231) {//apm历史列表
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            tv_title.setText("历史记录-APM测试");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new HistoryApmFragment()).commit();
        } else if (intExtra == 232) {//秘密入口
            tv_title.setText("秘密入口");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new SecretFragment()).commit();
        } else if (intExtra == 233) {
            //此位置不加载页面
        } else if (intExtra == 234) {//秘密入口-ASCII表
            tv_title.setText("ASCII码对照表");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new AsciiTable()).commit();
        } else if (intExtra == 235) {//摇摆姿
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // No title is set; the hidden toolbar leaves the layout's default text in place.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new MyShakeWorks()).commit();
        } else if (intExtra == 236) {//字节序与位序
            tv_title.setText("字节序与位序");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new ByteOrder()).commit();
        } else if (intExtra == 237) {//LZW测试
            tv_title.setText("LZW测试");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, new LZWTest()).commit();
        } else if (intExtra == 238) {//摇摆吧作品详情
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // Positions 238 and 239 open the same ShakeWorksDetail and differ only in the "title"
            // argument.
            ShakeWorksDetail shakeWorksDetail = new ShakeWorksDetail();
            Bundle bundle2 = new Bundle();
            bundle2.putString("title", "摇摆吧-作品");
            //作品位置
            bundle2.putInt("position", getIntent().getIntExtra("workPosition", 0));
            // The work index travels under "workPosition" in the intent because "position" there
            // already picks this screen; it becomes "position" in the fragment's arguments, and
            // the "data" list is copied unchanged.
            bundle2.putParcelableArrayList("data", getIntent().getParcelableArrayListExtra("data"));
            shakeWorksDetail.setArguments(bundle2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, shakeWorksDetail).commit();
        } else if (intExtra == 239) {//文字表情作品详情
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            ShakeWorksDetail shakeWorksDetail = new ShakeWorksDetail();
            Bundle bundle2 = new Bundle();
            bundle2.putString("title", "文字表情-作品");
            //作品位置
            bundle2.putInt("position", getIntent().getIntExtra("workPosition", 0));
            bundle2.putParcelableArrayList("data", getIntent().getParcelableArrayListExtra("data"));
            shakeWorksDetail.setArguments(bundle2);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, shakeWorksDetail).commit();

        } else if (intExtra == 240) {//反应时说明
            tv_title.setText("反应时说明");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // Sets a title but hides the toolbar, as the other reaction-time screens from 240 to
            // 244 do.
            ReactionTimeDescFragment descFragment = new ReactionTimeDescFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();

        } else if (intExtra == 241) {//反应时测试--简略模式
            tv_title.setText("反应时测试");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            SimpleRectionTimeRealTestFragment descFragment = new SimpleRectionTimeRealTestFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if (intExtra == 242) {//反应时测试--多项目模式
            tv_title.setText("反应时测试");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            ReactionTimeContainerFragment descFragment = new ReactionTimeContainerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if (intExtra == 243) {//反应时测试--反应时历史
            tv_title.setText("反应时:历史报告");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            HistoryReactionTimeFragment descFragment = new HistoryReactionTimeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if (intExtra == 244) {//反应时测试--单条结果
            tv_title.setText("反应时:历史报告");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            ReactionTimeFinalResultOfItemShowFragment descFragment = new ReactionTimeFinalResultOfItemShowFragment();

            // Typed only as Parcelable because the bean is just passed through; its concrete class
            // is agreed between the caller and the fragment.
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            descFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, descFragment).commit();
        } else if (intExtra == 245) {//新增聊天角色
            tv_title.setText("新增聊天角色");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            AddActorFragment addActorFragment = new AddActorFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, addActorFragment).commit();
        } else if (intExtra == 246) {//管理聊天角色
            tv_title.setText("管理聊天角色");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            ManageActorFragment manageActorFragment = new ManageActorFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, manageActorFragment).commit();
        } else if (intExtra == 247) {//修改聊天角色
            tv_title.setText("修改聊天角色");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            EditActorFragment editActorFragment = new EditActorFragment();
            // Same "bean" pass-through as position 244, this time into EditActorFragment.
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            editActorFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, editActorFragment).commit();
        } else if (intExtra == 248) {//自定义动作管理列表
            tv_title.setText("自定义动作管理列表");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            CustomActionManageListFragment customActionManageListFragment = new CustomActionManageListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, customActionManageListFragment).commit();
        } else if (intExtra == 249) {//自定义动作管理
            tv_title.setText("自定义动作管理");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            CustomActionManageFragment customActionManageFragment = new CustomActionManageFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, customActionManageFragment).commit();
        } else if (intExtra == 250) {//编辑自定义动作
            tv_title.setText("编辑自定义动作");
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            EditCustomActionFragment customActionFragment = new EditCustomActionFragment();
            // Same "bean" pass-through pattern; if the caller omitted the extra, the fragment
            // receives null under "bean".
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            customActionFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, customActionFragment).commit();
        } else if (intExtra == 251) {
            //此位置不加载页面
        } else if (intExtra == 252) {//chat viewer
            //隐藏顶部
            tv_title.setText("详情");
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            ChatViewFragment chatViewerFragment = new ChatViewFragment();
            // The chat to show arrives as "bean" and is forwarded unchanged, so this screen
            // depends entirely on the caller's extra.
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            chatViewerFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, chatViewerFragment).commit();
        } else if (intExtra == 253) {//所有土地
            tv_title.setText("我的土地");
            // Keeps the toolbar, unlike the single-plot screen at 254, while still forwarding a
            // "bean" extra.
            AllFarmFragment allFarmFragment = new AllFarmFragment();
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            allFarmFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, allFarmFragment).commit();
        } else if (intExtra == 254) {//单块土地详情
            //隐藏顶部
            findViewById(R.id.on_toolbar).setVisibility(View.GONE);
            // Plot details use the same "bean" hand-off as the all-plots screen but with the
            // toolbar hidden.
            OneFarmLandFragment oneFarmLandFragment = new OneFarmLandFragment();
            Parcelable bean = getIntent().getParcelableExtra("bean");
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            oneFarmLandFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, oneFarmLandFragment).commit();
        } else if (intExtra == 255) {//安卓职位调查
            tv_title.setText("安卓职位调查");
            AndroidPositionsFragment androidPositionsFragment = new AndroidPositionsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, androidPositionsFragment).commit();
        } else if (intExtra == 256) {//手速段位表
            tv_title.setText("手速段位表");
            FingerLevelTable fingerLevelTable = new FingerLevelTable();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fingerLevelTable).commit();
        } else if (intExtra == 257) {//CPS介绍
            //CPS测试
            tv_title.setText("CPS介绍");
            FingerCpsDesc fingerCpsDesc = new FingerCpsDesc();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fingerCpsDesc).commit();
        } else if (intExtra == 258) {//CPS历史记录
            //CPS测试
            tv_title.setText("CPS历史记录");
            HistoryCpsPerformanceFragment historyCpsPerformanceFragment = new HistoryCpsPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyCpsPerformanceFragment).commit();
        } else if (intExtra == 259) {//RT说明
            //RT测试
            tv_title.setText("RT介绍-经典模式");
            RTDesc rtDesc = new RTDesc();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtDesc).commit();
        } else if (intExtra == 260) {//RT段位表
            tv_title.setText("反应时段位表");
            RTLevelTable rtLevelTable = new RTLevelTable();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtLevelTable).commit();
        } else if (intExtra == 261) {//RT历史记录
            //RT测试
            tv_title.setText("RT历史记录-经典模式");
            HistoryRTPerformanceFragment historyRTPerformanceFragment = new HistoryRTPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyRTPerformanceFragment).commit();
        } else if (intExtra == 262) {//关于-更换的新模块
            tv_title.setText("关于");
            // Written with the full name because the AboutFragment imported at the top, used by
            // position 208, is a different class in another package.
            com.quarania.fingerttest.fragments.about.AboutFragment aboutFragment = new com.quarania.fingerttest.fragments.about.AboutFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, aboutFragment).commit();
        } else if (intExtra == 263) {//TT介绍
            tv_title.setText("TT介绍");
            TTDesc ttDesc = new TTDesc();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, ttDesc).commit();
        } else if (intExtra == 264) {//TT历史记录
            tv_title.setText("TT历史记录");
            HistoryTTPerformanceFragment historyRTPerformanceFragment = new HistoryTTPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyRTPerformanceFragment).commit();
        } else if (intExtra == 265) {//tt段位表
            tv_title.setText("TT段位表");
            TTLevelTable ttLevelTable = new TTLevelTable();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, ttLevelTable).commit();
        } else if (intExtra == 266) {//SH说明
            tv_title.setText("SH介绍");
            SHDesc shDesc = new SHDesc();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, shDesc).commit();
        } else if (intExtra == 267) {//sh段位表
            tv_title.setText("SH段位表");
            SHLevelTable shLevelTable = new SHLevelTable();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, shLevelTable).commit();
        } else if (intExtra == 268) {//SH历史记录
            tv_title.setText("SH历史记录");
            HistorySHPerformanceFragment historySHPerformanceFragment = new HistorySHPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historySHPerformanceFragment).commit();

        } else if (intExtra == 269) {//白手起家-战绩
            //白手起家-战绩
            tv_title.setText("战绩详情");
            // The PerformanceBean is cast from the Serializable extra and set on a public field
            // instead of going into arguments; a missing extra leaves data null.
            BsqjZhanjiDesc fragmentBSQJ_Desc = new BsqjZhanjiDesc();
            //传入bean类
            fragmentBSQJ_Desc.data = (PerformanceBean) getIntent().getSerializableExtra("PerformanceBean");
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragmentBSQJ_Desc).commit();
        } else if (intExtra == 270) {//CPS介绍
            //CPS-竞技模式-说明
            tv_title.setText("竞技模式介绍");
            JingjiCpsDesc fragmentBSQJ_Desc = new JingjiCpsDesc();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragmentBSQJ_Desc).commit();
        } else if (intExtra == 271) {//CPS历史记录--竞技模式
            tv_title.setText("CPS历史记录-竞技模式");
            HistoryCpsJingjiPerformanceFragment historyRTPerformanceFragment = new HistoryCpsJingjiPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyRTPerformanceFragment).commit();
        } else if (intExtra == 272) {//竞技模式点击日志
            tv_title.setText("竞技模式点击日志");
            LogHistoryFragment logFragment = new LogHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, logFragment).commit();
        } else if (intExtra == 273) {//小程序列表
            tv_title.setText("应用推荐");
            MiniProgramListFragment logFragment = new MiniProgramListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, logFragment).commit();
        } else if (intExtra == 274) {//CPS排行榜--娱乐模式
            tv_title.setText("CPS排行榜-娱乐模式");
            CpsPhbFragment cpsPhbFragment = new CpsPhbFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, cpsPhbFragment).commit();
        } else if (intExtra == 275) {
            tv_title.setText("CPS排行榜-竞技模式");
            CpsPhbFragmentJingji cpsPhbFragmentJilgji = new CpsPhbFragmentJingji();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, cpsPhbFragmentJilgji).commit();
        } else if (intExtra == 276) {
            tv_title.setText("RT排行榜-经典模式");
            RTPhbFragment rtPhbFragment = new RTPhbFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtPhbFragment).commit();
        } else if (intExtra == 277) {
            tv_title.setText("双人模式历史记录");
            DualModelHistoryFragment dualModelHistoryFragment = new DualModelHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, dualModelHistoryFragment).commit();
        } else if (intExtra == 278) {//实时模式历史记录
            tv_title.setText("实时模式-历史记录");
            RealTimeModelHistoryFragment dualModelHistoryFragment = new RealTimeModelHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, dualModelHistoryFragment).commit();
        } else if (intExtra == 279) {//实时模式历史记录详情
            // The clicked history entry is read as a
            // RealTimeModelHistoryFragment.RealTimeHistoryBean and handed over through the public
            // clickItem field instead of through arguments.
            RealTimeModelHistoryFragment.RealTimeHistoryBean clickedItem = getIntent().getParcelableExtra("clickedItem");
            tv_title.setText("实时模式-历史记录-详情");
            RealTimeModelHistoryDetailFragment realTimeModelHistoryDetailFragment = new RealTimeModelHistoryDetailFragment();
            realTimeModelHistoryDetailFragment.clickItem = clickedItem;
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, realTimeModelHistoryDetailFragment).commit();
        } else if (intExtra == 280) {//RT抬手模式说明
            tv_title.setText("RT介绍-抬手模式");
            RTDescTaiShou rtDescTaiShou = new RTDescTaiShou();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtDescTaiShou).commit();
        } else if (intExtra == 281) {//RT抬手模式历史记录
            tv_title.setText("RT历史记录-抬手模式");
            HistoryRTUpHandsPerformanceFragment historyRTUpHandsPerformanceFragment = new HistoryRTUpHandsPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyRTUpHandsPerformanceFragment).commit();
        } else if (intExtra == 282) {
            tv_title.setText("RT排行榜-抬手模式");
            RTTaiShouPhbFragment rtTaiShouPhbFragment = new RTTaiShouPhbFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtTaiShouPhbFragment).commit();
        } else if (intExtra == 283) {//RT听觉模式说明
            tv_title.setText("RT介绍-听觉模式");
            RTDescAudio rtDescAudio = new RTDescAudio();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtDescAudio).commit();
        } else if (intExtra == 284) {//RT听觉模式历史记录
            tv_title.setText("RT历史记录-听觉模式");
            HistoryRTAudioPerformanceFragment historyRTAudioPerformanceFragment = new HistoryRTAudioPerformanceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, historyRTAudioPerformanceFragment).commit();

        } else if (intExtra == 285) {
            tv_title.setText("RT排行榜-听觉模式");
            RTAudioPhbFragment rtAudioPhbFragment = new RTAudioPhbFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, rtAudioPhbFragment).commit();
        } else if (intExtra == 286) {
            tv_title.setText("个人主页");
            ProfileDetailFragment profileDetailFragment = new ProfileDetailFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, profileDetailFragment).commit();
        } else if (intExtra == 287) {
            //闪现训练
            tv_title.setText("闪现训练");
            FlashTrainingFragment flashTrainingFragment = new FlashTrainingFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, flashTrainingFragment).commit();
        } else if (intExtra == 288) {
            // A single flag picks between the two histories: it chooses the title here and is
            // forwarded under the same key, defaulting to false.
            boolean touchPointHistory = getIntent().getBooleanExtra("touchPointHistory", false);
            tv_title.setText(touchPointHistory ? "触点历史记录" : "轨迹历史记录");
            TrajectoryHistoryFragment trajectoryHistoryFragment = new TrajectoryHistoryFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("touchPointHistory", touchPointHistory);
            trajectoryHistoryFragment.setArguments(bundle1);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, trajectoryHistoryFragment).commit();
        } else if (intExtra == 289) {
            // Minute-precision pattern in the device's default locale, used only to build the
            // title.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            TrajectoryRecordBean trajectoryRecordBean = getIntent().getParcelableExtra("TrajectoryRecordBean");
            //详情
            try {
                // A record counts as touch-point data if its modeDesc starts with 触点 or its
                // recordId starts with touch_point_; a recordId of touch_point_ followed by
                // anything gets the 触点- prefix even when modeDesc is null, and every other record
                // gets 轨迹-.
                boolean touchPointHistory = (trajectoryRecordBean.modeDesc != null && trajectoryRecordBean.modeDesc.startsWith("触点"))
                        || (trajectoryRecordBean.recordId != null && trajectoryRecordBean.recordId.startsWith("touch_point_"));
                // testTime is passed to new Date, so it is taken as epoch milliseconds, for
                // example 0 formats as the start of 1970 in the device's time zone.
                tv_title.setText((touchPointHistory ? "触点-" : "轨迹-") + sdf.format(new Date(trajectoryRecordBean.testTime)));
            } catch (Exception e) {
                // A failure while building the title is only printed; the title keeps its earlier
                // text and the method goes on to open the detail screen.
                e.printStackTrace();
            }
            TrajectoryHistoryDetailFragment trajectoryHistoryDetailFragment = new TrajectoryHistoryDetailFragment();
            Bundle bundle = new Bundle();
            // Only the recordId is handed to the detail fragment, not the whole bean.
            bundle.putString("recordId", trajectoryRecordBean.recordId);
            trajectoryHistoryDetailFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, trajectoryHistoryDetailFragment).commit();
        } else if (intExtra == 290) {
            tv_title.setText("蓝牙对战历史记录");
            BluetoothHistoryFragment bluetoothHistoryFragment = new BluetoothHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, bluetoothHistoryFragment).commit();
        } else if (intExtra == 291) {
            tv_title.setText("打靶历史记录");
            TargetShootHistoryFragment bluetoothHistoryFragment = new TargetShootHistoryFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, bluetoothHistoryFragment).commit();
        }
        //非开发版本 且 未开启去广告
        if (!InitUtil.isDevelop() &&
                !AdSpManager.isNoAd(this)) {
            //区分广告
            if (Config.isVivo) {
                // Exceptions thrown while building the params, creating the banner or starting the
                // load are printed, not propagated, so onCreate still finishes.
                try {
                    //创建adparam对象
                    AdParams adParams = new AdParams.Builder("YOUR_VIVO_BANNER_POSITION_ID")
                            .setWxAppid(PositionId.wx_appid)
                            .setRefreshIntervalSeconds(30)
                            .build();
                    // Releases any banner already held before making a new one, so this activity
                    // keeps at most one vivo banner alive.
                    if (vivoBannerAd != null) {
                        vivoBannerAd.destroy();
                    }
                    // The listener only logs, except in onAdReady, which puts the banner view on
                    // screen.
                    vivoBannerAd = new UnifiedVivoBannerAd(this, adParams, new UnifiedVivoBannerAdListener() {
                        @Override
                        public void onAdShow() {
                            LogUtil.i("onAdShow");
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            // Failure is logged with the SDK's message; the container is left as
                            // it was.
                            LogUtil.i("onAdFailed" + vivoAdError.getMsg());
                        }

                        // The view change is posted through runOnUiThread so it happens on the
                        // main thread; runOnUiThread runs it at once when the caller is already on
                        // that thread.
                        @Override
                        public void onAdReady(View adView) {
                            //广告就绪,在主线程展示
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing first means each onAdReady leaves at most one
                                    // banner view in the container, even if the callback fires
                                    // more than once.
                                    ad_container.removeAllViews();
                                    // A null view leaves the container empty after the clear
                                    // above.
                                    if (adView != null) {
                                        ad_container.addView(adView);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil.i("onAdClose");
                        }

                        @Override
                        public void onAdClick() {

                        }
                    });
                    // Starts the request; the outcome is reported through the listener passed to
                    // the constructor.
                    vivoBannerAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other builds go through BannerAdManager, which is given the container to fill;
                // only the ad object from the success callback is kept, so onDestroy can free it.
                BannerAdManager.getInstance().fetchAndShow(this, ad_container, new BannerAdManager.BannerCallback() {
                    @Override
                    public void onShowSuccess(View view, TTNativeExpressAd ad) {
                        // Saved so onDestroy can destroy this ad when the activity goes away.
                        mBannerAd = ad;
                    }

                    // Failure is ignored: mBannerAd stays null and the container keeps whatever it
                    // held.
                    @Override
                    public void onFail(String errorMessage) {
                    }
                });
            }
        }
    }

    /**
     * Checks the device maker: true when Build.MANUFACTURER or Build.BRAND contains vivo after
     * lowercasing, so a brand of VIVO matches; toLowerCase uses the default locale, so the
     * lowercasing follows that locale's rules.
     */
    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        return manufacturer.contains("vivo") || brand.contains("vivo");
    }

    /**
     * Releases whichever ad object onCreate kept. Each is null-checked because onCreate takes at
     * most one ad path, and none for position 293, in development builds, or when ads are turned
     * off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (vivoBannerAd != null) {
            vivoBannerAd.destroy();
        }
    }

    /**
     * Only the default handling runs; the replaces in onCreate add nothing to the back stack, so
     * back closes the activity unless a fragment has pushed entries of its own.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Public so code holding this activity can recolour the whole page; the null check makes a
     * call before onCreate has looked up ll_root do nothing.
     */
    public void setBackGroundColor(int color) {
        if (ll_root != null) {
            ll_root.setBackgroundColor(color);
        }
    }

    /**
     * Recolours the shared toolbar, including in branches where it is hidden; does nothing before
     * on_toolbar is looked up.
     */
    public void setTitleBackgroundColor(int color) {
        if (on_toolbar != null) {
            on_toolbar.setBackgroundColor(color);
        }
    }

    /**
     * Sets the title text colour through tv_title_mine, the same view the branches write text
     * into; does nothing before the lookup in onCreate.
     */
    public void setmTitleColor(int color) {
        if (tv_title_mine != null) {
            tv_title_mine.setTextColor(color);
        }
    }
}
