/*
 * Shows an ad card inside a RelativeLayout. It attaches itself to the container given by
 * setContainer, fills its child views from an AdInfo's detail, and reports close, load and click
 * events to two callbacks. Call setContainer before show or bindAd, because both remove this view
 * from parentView and add it back with layoutParams. bindAd looks up the child views by id on
 * every call, hides empty text fields, loads the image by URL and plays a scale animation on the
 * whole view. Every touch is fed to a GestureDetector, and a rightward fling reports a click; when
 * interceptTouches is false, a plain click also reports one.
 */
package com.renvivel.dynamicview;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvivel.Imagework.ImageLoader;
import com.renvivel.Imagework.ImageOptions;
import com.renvivel.animator.AnimatorBuilder;
import com.renvivel.animator.AnimatorPattern;
import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdInfo;

/**
 * The same instance is the GestureDetector's listener and its own OnTouchListener, so the gesture
 * methods below react to this view's own touches.
 */
public class Electroniclayout extends RelativeLayout implements                                                            
        GestureDetector.OnGestureListener,android.view.View.OnTouchListener,
        CornerSchemeView<AdInfo>,AdView{

    private FrameLayout.LayoutParams layoutParams;
    private SimpleDraweeView image;
    private TextView actionButton;
    private ImageView closeIcon;
    private TextView detailText;
    private TextView priceText;
    private TextView originalPriceText;
    /**
     * Receives close clicks and load success; it is null-checked at each use, so it may be left
     * unset.
     */
    private AdDisplayView.PlayerCallback callback;
    private  ViewGroup parentView;
    /**
     * Set by setClickCallback; when true, onTouch routes events to the detector and onDown makes
     * the view non-clickable.
     */
    private boolean interceptTouches;

    public Electroniclayout(Context context) {
        super(context);
        // Registering itself as touch listener lets onTouch choose between the gesture detector
        // and default touch handling.
        setOnTouchListener(this);
    }
    /**
     * Field initializers run after super() but before the constructor body, so the detector exists
     * before any touch arrives; it reports to this view's gesture methods.
     */
    GestureDetector gestureDetector = new GestureDetector(this);

    public Electroniclayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public Electroniclayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector and is always reported as consumed
        gestureDetector.onTouchEvent(event);
        // Children still receive the event through normal dispatch, but returning true even for a
        // down event makes this view the target of the rest of each gesture.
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
        // When intercepting, the detector's result decides whether the touch is consumed;
        // otherwise default view handling applies.
        if (interceptTouches){
            return gestureDetector.onTouchEvent(event);
        }else{
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clickability is reset on every down: while intercepting, the view is not clickable, so
        // taps do not reach an OnClickListener.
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
        // Returning false leaves taps unconsumed; only flings act here.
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
     * Runs a 500 ms SCALEMIDDLE animation on the given view and calls onScaleFinished only when it
     * ends, not when it is cancelled.
     */
    private void playEntryAnimation(final View image) {
        new AnimatorBuilder().target(image).pattern(AnimatorPattern.SCALEMIDDLE)
                .duration(500).listener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onScaleFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).build().start();
    }
    @Override
    public void show(boolean animate) {
        // Removing before adding keeps a single copy in parentView even if show is called
        // repeatedly.
        ViewUtils.removeFromParent(parentView,this);
        ViewUtils.addToParent(parentView,this,layoutParams);
        shown = true;
        // With animate false, the view is attached with no animation and onBound is skipped.
        if(animate){
            onBound();
            playEntryAnimation(this);
        }
    }
    private void onBound() {

    }
    @Override
    public void hide(boolean animate) {
       // The animate flag is ignored; removal is immediate.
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
        // Returns this so calls can be chained.
        return this;
    }

    private void onScaleFinished() {

    }

    private boolean shown = false;
    @Override
    public void bindAd(final AdInfo ad) {
        // A null ad or detail returns before attaching, so no callback fires and the view stays as
        // it was.
        if (ad==null||ad.getAdDetail()==null)return;
        ViewUtils.removeFromParent(parentView,this);
        ViewUtils.addToParent(parentView,this,layoutParams);
        shown = true;
        AdDetail adDetail=ad.getAdDetail();
        // Views are looked up on each bind, so the layout must contain these ids; rebinding
        // replaces the earlier close listener.
        closeIcon = (ImageView)findViewById(R.id.closeAdIcon);
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null) {
                    callback.onCloseClicked();
                }
            }
        });
        // Only a value of 1 shows the close icon; any other value hides it.
        if (ad.getShowClose()==1){
            closeIcon.setVisibility(VISIBLE);
        }else {
            closeIcon.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(adDetail.getTitle())){
            ((TextView)findViewById(R.id.title)).setText(adDetail.getTitle());
            ((TextView)findViewById(R.id.title)).setVisibility(VISIBLE);
        }else {
            ((TextView)findViewById(R.id.title)).setVisibility(GONE);
        }
       // With empty button text, the button keeps the text it already had and its visibility is
       // unchanged.
       if (!TextUtils.isEmpty(adDetail.getButtonText())){
           actionButton = (TextView)findViewById(R.id.detaiButton);
           actionButton.setText(adDetail.getButtonText());

       }
        priceText =  (TextView)findViewById(R.id.message01);
        originalPriceText = (TextView)findViewById(R.id.message02);
        if (!TextUtils.isEmpty(adDetail.getPrice())){
            // The price gets a currency sign in front, so "99" becomes "￥99".
            priceText.setText("￥"+adDetail.getPrice());
            ViewUtils.setVisibility(priceText,View.VISIBLE);
        }else {
            ViewUtils.setVisibility(priceText,View.GONE);
        }
        if (!TextUtils.isEmpty(adDetail.getOriginalPrice())){
            // The strike-through flag is ORed into the existing paint flags, so other flags
            // survive, and it stays set on later binds.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText("￥"+adDetail.getOriginalPrice());
            ViewUtils.setVisibility(originalPriceText,View.VISIBLE);
        }else {
            ViewUtils.setVisibility(originalPriceText,GONE);
        }
        detailText =(TextView)findViewById(R.id.detai);
        if (!TextUtils.isEmpty(adDetail.getDescription())) {
            detailText.setText(adDetail.getDescription());
            ViewUtils.setVisibility(detailText,View.VISIBLE);
        }else {
                 ViewUtils.setVisibility(detailText,View.GONE);
        }
        image = (SimpleDraweeView) findViewById(R.id.style_image_ivImage);
        // Requires non-null image info with a URL; the placeholder shows until the image arrives.
        ImageLoader.loadUri(image, Uri.parse(ad.getImageInfo().getUrl()),
                ImageOptions.builder(ImageOptions.DEFAULT).placeholder(R.drawable.mgmi_shape_placeholder).build(),
                null);
         onBound();
        // The animation starts and onLoadSuccess is reported as soon as the load is requested,
        // without waiting for the image.
        playEntryAnimation(this);
        if (callback!=null){
            callback.onLoadSuccess();
        }
    }

    private AdView.ClickCallback clickCallback;
    @Override
    public void setClickCallback(boolean interceptTouches,final AdView.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        this.interceptTouches = interceptTouches;
        // Without interception, plain clicks report too; with it, only rightward flings report
        // clicks.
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
        // For example, a finger moving from x=100 to x=130 (30 > 20) at velocityX 500 (> 200)
        // counts as a click. A leftward swipe gives a negative difference and never counts. The
        // method returns false either way.
        if ((e2.getX() - e1.getX() > SWIPE_DISTANCE_THRESHOLD) && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
            if (clickCallback!=null){
                clickCallback.onAdClicked();
            }
        }
        return false;
    }
//视图
    @Override
    public View getCornerView() {
        return getSelf();
    }
    public Electroniclayout getSelf(){
        return this;
    }

    @Override
    public AdDisplayView createAnimation(Animation in, Animation out) {
        return null;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {

    }
    /** Minimum rightward distance of a fling, in pixels */
    private static final int SWIPE_DISTANCE_THRESHOLD = 20;
        /**
     * Minimum horizontal velocity of a fling, in pixels per second
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 200;


}
