/*
 * Shows a corner ad in a FrameLayout. It attaches itself to the container given by setContainer,
 * fills the close icon, an optional corner title and an ad description from an AdInfo, then loads
 * the image from a local cache path or downloads it first. Before the image is displayed, its
 * bounds are decoded and its aspect ratio is checked against a ratio chosen by corner style; a
 * mismatch or a failure is passed to PlayerCallback.onLoadFailed with a code. The title, close
 * icon and image start at alpha 0. When the image's scale animation ends, the title is scaled
 * unless corner style is 0, 2, 4 or 8, and then the close icon's alpha is set to 1. Touch handling
 * matches the sibling layout: every event feeds a gesture detector, and a rightward fling or a
 * plain click reports an ad click.
 */
package com.renvivel.dynamicview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvivel.Imagework.DownloadCallback;
import com.renvivel.Imagework.ImageLoadListener;
import com.renvivel.Imagework.ImageLoader;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.animator.AnimatorBuilder;
import com.renvivel.animator.AnimatorPattern;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdInfo;

import java.io.File;

public class FlipFramelayout extends FrameLayout implements
        GestureDetector.OnGestureListener,android.view.View.OnTouchListener,
        CornerSchemeView<AdInfo>,AdView{
    private FrameLayout.LayoutParams layoutParams;
    private SimpleDraweeView image;
    /**
     * Looked up only when corner style is 1; otherwise it keeps its earlier value, which may be
     * null, and is passed on as is.
     */
    private TextView cornerTitle;
    private ImageView closeIcon;
    private AdDisplayView.PlayerCallback callback;
    private  ViewGroup parentView;
    /**
     * Stored by bindAd and read by animateContent and isSizeValid, so those must run only after a
     * bind.
     */
    private AdInfo adData;
    private boolean interceptTouches;

    public FlipFramelayout(Context context) {
        super(context);
        setOnTouchListener(this);
    }
    GestureDetector gestureDetector = new GestureDetector(this);
    public FlipFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public FlipFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector and is always reported as consumed
        gestureDetector.onTouchEvent(event);
        // Returning true makes this view the target of the whole gesture, while children still get
        // each event.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void setCallback(AdDisplayView.PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (interceptTouches){

            return gestureDetector.onTouchEvent(event);
        }else{
        return super.onTouchEvent(event);

        }
    }

    @Override
    public boolean onDown(MotionEvent e) {

        // While intercepting, the view is not clickable, so taps do not fire an OnClickListener.
        if (interceptTouches){
            setClickable(false);
        }else{
            setClickable(true);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
    /**
     * Makes the title, close icon and image transparent so nothing appears before the animations
     * run.
     */
    private void hideContent() {
        ViewUtils.setAlpha(cornerTitle,0.0f);
        ViewUtils.setAlpha(closeIcon,0.0f);
        ViewUtils.setAlpha(image,0.0f);
    }
    private void showCloseIcon(){
        ViewUtils.setAlpha(closeIcon,1f);
    }

    /**
     * Scales the view for 500 ms and then starts animateContent; a cancelled animation does not
     * continue the chain.
     */
    private void playEntryAnimation(final View image) {
        new AnimatorBuilder().target(image).pattern(AnimatorPattern.SCALEMIDDLE)
                .duration(500).listener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateContent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).build().start();
    }

    private void animateContent() {
        // Styles 0, 2, 4 and 8 skip the title animation and make the close icon opaque right away;
        // for example, style 1 first scales the title for 300 ms.
        if (adData.getCornerStyle()==2||adData.getCornerStyle()==0||adData.getCornerStyle()==4||adData.getCornerStyle()==8){
            showCloseIcon();
            return;
        }
        new AnimatorBuilder().target(cornerTitle).pattern(AnimatorPattern.SCALE)
                .duration(300).listener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCloseIcon();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).build().start();
    }
    private boolean shown = false;
    @Override
    public void show(boolean animate) {
        ViewUtils.removeFromParent(parentView,this);
        ViewUtils.addToParent(parentView,this,layoutParams);
        shown = true;
        // Relies on image having been set by an earlier bindAd.
        if(animate){
            hideContent();
            playEntryAnimation(image);
        }
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Checks that the image's aspect ratio is within 0.1 of the expected one.
     */
    protected boolean isSizeValid(AdInfo adInfo, int width, int height) {
        // Non-positive sizes return false; decoding a file that cannot be read reports -1 for
        // both.
        if (width > 0 && height > 0) {
            double origin;
            // The style comes from adData while the dimensions come from the argument; both
            // callers pass adData, so they match.
            if (adData.getCornerStyle() == 4) {
                origin = 0.32;
            } else if (adData.getCornerStyle() == 8) {
                origin = 0.17;
            } else {
                // Expected height/width comes from image info, or 1.0 if either dimension is
                // missing. For example, info 200 wide and 100 high gives 0.5: a 300x160 file
                // (0.533) passes, and a 300x200 file (0.667) fails.
                origin = (adInfo.getImageInfo().getHeight() > 0 && adInfo.getImageInfo().getWidth() > 0) ? (float) (adInfo
                        .getImageInfo().getHeight())
                        / (adInfo.getImageInfo().getWidth()) : 1.0;
            }
            // The cast makes this a floating-point ratio rather than integer division.
            float current = (float) height / width;
            if (Math.abs(origin - current) > 0.1) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void loadImage(File file) {

        // Success or failure is passed to the player callback; on failure, code 301005 is
        // reported.
        ImageLoader.loadFile(image, file, ImageOptions.builder(ImageOptions.DEFAULT).placeholder(R.drawable.mgmi_shape_placeholder)
                .build(), new ImageLoadListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onLoadSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onLoadFailed(301005);
                }
            }
        });
    }

    private boolean checkImageSize(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if(!isSizeValid(adData, options.outWidth, options.outHeight)){

           // The mismatch is reported with code 301004, and returning false makes callers skip the
           // animation and the load.
           if(callback!= null){
               callback.onLoadFailed(301004);
           }
            return  false;
        }
        return true;
    }

    @Override
    public void hide(boolean animate) {
        ViewUtils.removeFromParent(parentView,this);
        shown = false;
    }

    @Override
    public boolean isVisibleAd(){
        return shown;
    }
    @Override
    public CornerSchemeView setContainer(ViewGroup parent, FrameLayout.LayoutParams params){
        this.parentView = parent;
        this.layoutParams =  params;
        return this;
    }

    @Override
    public void bindAd(final AdInfo adInfo) {
        ViewUtils.removeFromParent(parentView,this);
        ViewUtils.addToParent(parentView,this,layoutParams);
        // onBound runs before any field is set for this ad.
        onBound();
        shown = true;
        // adData must be stored before checkImageSize can run on either path below.
        adData = adInfo;
        closeIcon = (ImageView)findViewById(R.id.closeAdIcon);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null) {
                    callback.onCloseClicked();
                }
            }
        });
        // Only a value of 1 shows the close icon.
        if (adInfo.getShowClose()==1){
           ViewUtils.setVisibility(closeIcon,View.VISIBLE);
        }else {
           ViewUtils.setVisibility(closeIcon,View.GONE);
        }
        if(adInfo.getCornerStyle()==1){
            cornerTitle = (TextView)findViewById(R.id.connerTitle);
            if (!TextUtils.isEmpty(adInfo.getCornerTitle())) {
                cornerTitle.setText(adInfo.getCornerTitle());
            }
        }
        TextView mgmiDecMessage = (TextView)findViewById(R.id.mgmi_ad_dec);
        // The description view may be absent from the layout. If it should be shown but the text
        // is empty, it stays visible with its existing text.
        if (mgmiDecMessage != null){
            if (adInfo.isShowAdDesc()) {
                ViewUtils.setVisibility(mgmiDecMessage, View.VISIBLE);
                if(!TextUtils.isEmpty(adInfo.getAdDesc())) {
                    mgmiDecMessage.setText(adInfo.getAdDesc());
                }
            }else{
                ViewUtils.setVisibility(mgmiDecMessage, View.GONE);
            }
        }
        image = (SimpleDraweeView) findViewById(R.id.style_image_ivImage);
        // Content is hidden before the image is checked, so a failed check leaves it transparent.
        hideContent();
        // Use the locally cached image if there is one, otherwise download it first
        String localPath = com.teltenix.cache.AdImageCache.getInstance().getPath(adInfo.getImageInfo().getUrl());
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // A cached path whose file no longer exists falls through to downloading.
            if (file.exists()) {
                if(checkImageSize(file)){
                    playEntryAnimation(image);
                    loadImage(file);
                }
                // Returns for both valid and invalid cached files, so no download starts; an
                // invalid size has already been reported.
                return;
            }
        }
        ImageLoader.download(null, adInfo.getImageInfo().getUrl(), new DownloadCallback() {

            @Override
            public void onDownloaded(final File file) {
                // Recording the downloaded path lets the next bind with the same URL use the local
                // file.
                com.teltenix.cache.AdImageCache.getInstance().putPath(adInfo.getImageInfo().getUrl(),
                        file.getAbsolutePath());
                // post runs the check, animation and load on the thread that owns this view, where
                // view work must happen.
                FlipFramelayout.this.post(new Runnable() {

                    @Override
                    public void run() {
                    if(checkImageSize(file)){
                        playEntryAnimation(image);
                        loadImage(file);
                    }
                    }
                });

            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    // A failed download is reported with code 301007, and the content stays
                    // hidden.
                    callback.onLoadFailed(301007);
                }
            }
        });
    }

    //视图
    @Override
    public View getCornerView() {
        return getSelf();
    }
    public FlipFramelayout getSelf(){
        return this;
    }
    /**
     * Empty hook that subclasses can override; bindAd calls it after attaching the view.
     */
    protected void onBound(){

    }

    private AdView.ClickCallback clickCallback;
    @Override
    public void setClickCallback(boolean interceptTouches, final AdView.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        this.interceptTouches = interceptTouches;
        // Without interception, plain clicks also report an ad click.
        if (!interceptTouches)
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallback!=null){
                        clickCallback.onAdClicked();
                    }
                }
            });

    }

     /** A fast swipe to the right counts as a click on the ad */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // For example, moving right 30 pixels (> 20) at 500 px/s (> 200) reports a click, and any
        // leftward swipe never does.
        if ((e2.getX() - e1.getX() > SWIPE_DISTANCE_THRESHOLD) && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (clickCallback!=null){
                clickCallback.onAdClicked();
            }
        }
        return false;
    }
    @Override
    public AdDisplayView createAnimation(Animation in, Animation out) {
        return null;
    }



    /** Minimum rightward distance of a fling, in pixels */
    private static final int SWIPE_DISTANCE_THRESHOLD = 20;
        /**
     * Minimum horizontal velocity of a fling, in pixels per second
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 200;

}
