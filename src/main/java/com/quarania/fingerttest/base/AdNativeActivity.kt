/*
 * Shows a ListView that mixes placeholder rows with native ads loaded through the kuaiyou
 * NativeManager. The activity requests ten ads when it opens. It asks for one more when the list
 * is scrolled near its end, and it reloads when the change button is pressed. Each ad that arrives
 * appends LIST_COUNT null rows to mData and places the ad in that new block. MyAdapter reads the
 * same mData list and, per row, inflates a plain title row, an express-ad container or a
 * self-rendered ad layout. The isLoading flag stops a second scroll request until the listener
 * reports success or failure.
 */
package com.quarania.fingerttest.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.kuaiyou.open.AdManager
import com.kuaiyou.open.NativeAd
import com.kuaiyou.open.NativeManager
import com.kuaiyou.open.interfaces.AdNativeInteractionListener
import com.kuaiyou.open.interfaces.AdViewNativeListener
import com.quarania.fingerttest.Constants
import com.quarania.fingerttest.R

class AdNativeActivity : AppCompatActivity(), AdViewNativeListener, AdNativeInteractionListener, View.OnClickListener {
    companion object {
        /**
         * The three view types are 0, 1 and 2, which fits the ListView rule that each type is in
         * the range 0 until getViewTypeCount(), and that count is 3.
         */
        val TYPE_NORMAL = 0
        val TYPE_AD = 1
        val TYPE_DATA = 2
        /**
         * Number of null placeholder rows appended for each received ad, so ads end up roughly one
         * per block of 30 rows.
         */
        val LIST_COUNT=30
    }

    /**
     * Assigned in requestNativeAd, which onCreate calls before registering the scroll listener, so
     * the listener never reads it uninitialised.
     */
    lateinit var nativeManager: NativeManager;
    var adapter: MyAdapter? = null
    /**
     * Set true when a scroll-triggered request starts and cleared in both onNativeAdReceived and
     * onNativeAdReceiveFailed, so only one scroll request is outstanding at a time.
     */
    var isLoading = false
    /**
     * Passed by reference into MyAdapter, so rows added here become visible to the list after
     * notifyDataSetChanged; a null entry is a plain row.
     */
    val mData = ArrayList<NativeAd?>();
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native)

        findViewById<Button>(R.id.native_back).setOnClickListener(this)
        findViewById<Button>(R.id.native_change).setOnClickListener(this)

        requestNativeAd();

        findViewById<ListView>(R.id.native_list).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (isLoading)
                    return
                // Fires when the last visible row reaches the second-to-last item, e.g. first 25
                // plus 5 visible gives 30, and 30 >= 31 - 1 with 31 items, so one more ad is
                // requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                    isLoading = true
                    nativeManager.requestAd(1);
                }

            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

        })
    }

    private fun requestNativeAd() {
        // Creates a fresh manager each time, so a reload replaces the previous one, while mData
        // keeps its rows and new ads are appended after them.
        nativeManager = AdManager.createNativeAd()
        nativeManager.loadNativeAd(
            this,
            Constants.ADView_APP_ID, "YOUR_NATIVE_POSID"
        )
        nativeManager.setNativeListener(this)
        nativeManager.setAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nativeManager.requestAd(10)
    }


    override fun onClick(v: View?) {
        // Any clicked view other than the back button (here the change button) starts a new ten-ad
        // request.
        if (v!!.id != R.id.native_back) {
            requestNativeAd();
        } else {
            finish()
        }
    }

    /**
     * Holds the same list object the activity fills; it adds no rows itself and only maps each
     * entry to one of three row layouts.
     */
    class MyAdapter(mContext: Context, mList: ArrayList<NativeAd?>) : BaseAdapter() {
        var context: Context
        var list: ArrayList<NativeAd?>
        init {
            context = mContext;
            list = mList;
        };

        override fun getCount(): Int {
            return list.size;
        }

        override fun getItem(position: Int): NativeAd? {
            return list.get(position);
        }

        override fun getItemId(position: Int): Long {
            return position.toLong();
        }

        /**
         * Must match the three TYPE values so ListView recycles a convertView only into a row of
         * the same type, which keeps the holder casts below valid.
         */
        override fun getViewTypeCount(): Int {
            return 3;
        }

        override fun getItemViewType(position: Int): Int {
            // A null entry is a placeholder; an ad with a nativeView is rendered as an express
            // view, and any other ad is bound field by field from its data.
            if (list[position] == null) return TYPE_NORMAL;
            val ad = list[position];
            return if (ad?.nativeView != null) TYPE_AD else TYPE_DATA;
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val type = getItemViewType(position);
            return if (type == TYPE_AD) {
                getAdItemView(convertView, parent, position);
            } else if (type == TYPE_DATA) getAdDataItemView(
                convertView,
                parent,
                position
            ) else getNormalItemView(
                convertView,
                parent,
                position
            )
        }

        /**
         * Uses the view-holder pattern: the TextView is looked up once at inflation and stored in
         * the tag, then reused when the row is recycled.
         */
        private fun getNormalItemView(convertView: View?, parent: ViewGroup?, position: Int): View {
            val holder: NormalViewHolder
            val view: View
            if (null == convertView) {
                holder = NormalViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.normal_item, parent, false);
                holder.setTitle(view.findViewById<TextView>(R.id.textView))
                view.setTag(holder);
            } else {
                view = convertView;
                holder = view.tag as NormalViewHolder;
            }
            // Placeholder rows carry only their position, e.g. row 7 reads "normalItem 7".
            holder.getTitle()!!.setText("normalItem $position");
            return view;

        }

        fun getAdDataItemView(convertView: View?, parent: ViewGroup?, position: Int): View {
            val holder: AdDataViewHolder
            val view: View
            if (null == convertView) {
                holder = AdDataViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.addata_item_frame, parent, false);
                holder.setImage(view.findViewById<ImageView>(R.id.icon))
                holder.setRightLogo(view.findViewById<ImageView>(R.id.rt_logo))
                holder.setLeftLogo(view.findViewById<ImageView>(R.id.lt_logo))
                holder.setTitle(view.findViewById<TextView>(R.id.title))
                holder.setSubTitle(view.findViewById<TextView>(R.id.subTitle))
                holder.setParent(view.findViewById<FrameLayout>(R.id.addata_layout))
                holder.setVideoView(view.findViewById<FrameLayout>(R.id.videoad_layout))
                view.tag = holder;
            } else {
                view = convertView;
                holder = view.tag as AdDataViewHolder;
            }

            // Only reached for TYPE_DATA rows, whose entry is never null, so the non-null
            // assertion holds.
            val adData = getAdData(position)!!;
            val views = ArrayList<View?>()
            views.add(holder.getImage())
            //进行视图渲染
            adData.renderNativeAd(holder.getParent(), views, context as AdNativeInteractionListener);
            holder.getTitle()!!.setText(adData.title)
            holder.getSubTitle()!!.setText(adData.sec_description)

            // TextUtils.isEmpty treats null and "" alike, so the icon is loaded whenever the ad
            // has no main image.
            Glide.with(context)
                .load(if (!TextUtils.isEmpty(adData.adImage)) adData.adImage else adData.adIcon)
                .into(holder.getImage()!!)

            Glide.with(context).load(adData.adFlagIcon)
                .into(holder.getLeftLogo()!!);
            Glide.with(context).load(adData.adFlagLogo)
                .into(holder.getRightLogo()!!);

            //展示原生视频广告
            holder.getVideoView()!!.removeAllViews()
            // Only ads whose adType is 3 get a video view rendered into the cleared container.
            if (adData.adType == 3) {
                adData.renderVideoAd(holder.getVideoView());
            }
            //曝光上报
            adData.reportImpression(holder.getParent());
            return view;

        }

        fun getAdItemView(convertView: View?, parent: ViewGroup?, position: Int): View {
            val holder: AdViewHolder;
            val view: View
            if (null == convertView) {
                holder = AdViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ad_item, parent, false);
                holder.setAdView(view.findViewById<LinearLayout>(R.id.adLayout))
                view.tag = holder;
            } else {
                view = convertView;
                holder = view.tag as AdViewHolder;
            }

            // The container is null only if ad_item has no adLayout; in that case the row is
            // returned empty.
            if (null != holder.getAdView()) {
                // A View can have only one parent, and addView throws if the ad view is still
                // attached elsewhere. The ad view is therefore first detached from any other
                // parent, and attaching and rendering happen only when it is not already in this row.
                if (holder.getAdView() != getAdView(position)?.getParent()) {
                    (getAdView(position)?.getParent() as? ViewGroup)?.removeView(getAdView(position))
                    holder.getAdView()!!.removeAllViews();
                    holder.getAdView()!!.addView(
                        getAdView(position),
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    // Rendering follows the addView call, so the ad view already sits in this row
                    // when the SDK renders it.
                    getItem(position)!!.renderExpressNativeAd(context as AdNativeInteractionListener);
                }
            }
            return view;
        }

        /**
         * Returns the raw list entry, which is null for placeholder rows.
         */
        fun getAdData(position: Int): NativeAd? {
            return list[position];
        }

        /**
         * Null both for placeholder rows and for ads without an express view, which is how
         * getItemViewType tells TYPE_DATA from TYPE_AD.
         */
        fun getAdView(position: Int): View? {
            val ad = list[position];
            return ad?.nativeView;
        }

        class NormalViewHolder {
            private var title: TextView? = null

            fun getTitle(): TextView? {
                return title
            }

            fun setTitle(title: TextView?) {
                this.title = title
            }
        }

        /**
         * Caches every child view the self-rendered layout needs, so a recycled row is rebound
         * without further findViewById calls.
         */
        class AdDataViewHolder {
            private var parent: FrameLayout? = null
            private var image: ImageView? = null
            private var leftLogo: ImageView? = null
            private var rightLogo: ImageView? = null
            private var subTitle: TextView? = null
            private var title: TextView? = null
            private var videoView: FrameLayout? = null

            fun getParent(): FrameLayout? {
                return parent
            }

            fun setParent(parent: FrameLayout?) {
                this.parent = parent
            }

            fun getImage(): ImageView? {
                return image
            }

            fun setImage(image: ImageView?) {
                this.image = image
            }

            fun getLeftLogo(): ImageView? {
                return leftLogo
            }

            fun setLeftLogo(leftLogo: ImageView?) {
                this.leftLogo = leftLogo
            }

            fun getRightLogo(): ImageView? {
                return rightLogo
            }

            fun setRightLogo(rightLogo: ImageView?) {
                this.rightLogo = rightLogo
            }

            fun getSubTitle(): TextView? {
                return subTitle
            }

            fun setSubTitle(subTitle: TextView?) {
                this.subTitle = subTitle
            }

            fun getTitle(): TextView? {
                return title
            }

            fun setTitle(title: TextView?) {
                this.title = title
            }


            fun getVideoView(): FrameLayout? {
                return videoView
            }

            fun setVideoView(videoView: FrameLayout?) {
                this.videoView = videoView
            }


        }

        /**
         * Holds only the LinearLayout that receives the SDK-supplied ad view.
         */
        class AdViewHolder {
            private var adView: LinearLayout? = null

            fun getAdView(): LinearLayout? {
                return adView
            }

            fun setAdView(adView: LinearLayout?) {
                this.adView = adView
            }
        }


    }

    override fun onNativeAdReceived(nativeAdList: ArrayList<NativeAd>?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeAdReceived");

        // A null list adds no rows, but the adapter is still created or refreshed and isLoading is
        // cleared below.
        if (null != nativeAdList) {
            for (ad in nativeAdList) {
                // pad the list with normal items and drop the ad somewhere into the new block
                for (i in 0 until LIST_COUNT) {
                    mData.add(null);
                }
                // Picks a slot inside the block just appended: with 60 rows and a random value of
                // 0.5, 0.5*30-60 is -45, its absolute value is 45, so the ad replaces null row 45.
                val index=Math.abs(Math.random()*LIST_COUNT-mData.size).toInt();

                mData.set(index,ad)
            }



        }

        // The first response creates the adapter and attaches it to the list; later ones only
        // refresh it, because the adapter reads mData directly.
        if (null == adapter) {
            adapter = MyAdapter(this, mData);
            findViewById<ListView>(R.id.native_list).setAdapter(adapter);
        } else {
            adapter!!.notifyDataSetChanged()
        }
        isLoading = false
    }

    override fun onNativeAdReceiveFailed(message: String?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeAdReceiveFailed $message")
        // Clearing the flag lets the next scroll near the end retry.
        isLoading = false

    }

    /**
     * The callbacks from here to the end only log; they change no list state.
     */
    override fun onAdClosed(view: View?) {
        Log.i(AdNativeActivity::class.java.name, "onAdClosed");

    }

    override fun onNativeViewRendered(view: View?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeViewRendered");

    }

    override fun onNativeViewRenderFailed(message: String?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeViewRenderFailed $message");

    }

    override fun onNativeViewClicked(view: View?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeViewClicked");

    }

    override fun onNativeViewDisplayed(view: View?) {
        Log.i(AdNativeActivity::class.java.name, "onNativeViewDisplayed");

    }

}
