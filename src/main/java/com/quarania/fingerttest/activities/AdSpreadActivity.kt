/*
 * Splash screen that shows a full-screen spread ad and then moves on to TabActivity. On first
 * launch a privacy dialog must be confirmed before doMainLogic runs. doMainLogic sets up the ad
 * SDK, asks for storage and phone-state permissions on Android 6.0 and later, and then calls
 * adAction. adAction fetches a remote JSON config and either jumps straight on or calls
 * requestSpreadAd, whose SDK callbacks show the ad or end it with jump. canJump is shared by jump,
 * onResume and onPause, so navigation happens only while the activity is in the foreground and is
 * otherwise deferred to the next onResume.
 */
package com.quarania.fingerttest.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.kuaiyou.open.AdManager
import com.kuaiyou.open.InitSDKManager
import com.kuaiyou.open.SpreadManager
import com.kuaiyou.open.interfaces.AdViewSpreadListener
import com.quarania.fingerttest.R
import mainconfig.TabActivity
import com.quarania.fingerttest.adview.PermissionListener
import com.quarania.fingerttest.base.BaseAdViewActivity
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint
import com.quarania.fingerttest.utils.Constants
import com.quarania.fingerttest.utils.DialogUtil
import com.quarania.fingerttest.utils.SharedPreferenceUtil

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

/**
 * Acts as its own AdViewSpreadListener, so the ad lifecycle callbacks arrive on the override
 * methods below.
 */
class AdSpreadActivity : BaseAdViewActivity(), AdViewSpreadListener {

    //    是否可以跳转
    var canJump = false


    /**
     * Must be assigned by requestRunTimePermission before a result for code 765 arrives, since
     * onRequestPermissionsResult reads it.
     */
    lateinit var mlistener: PermissionListener

    /**
     * Narrows the list to permissions not yet granted and asks the system only for those, under
     * request code 765; if none are missing, the listener's onGranted runs synchronously.
     */
    fun requestRunTimePermission(permissionsList: List<String>, listener: PermissionListener) {
        this.mlistener = listener

        var deniedPermissions: MutableList<String> = ArrayList<String>()

        for (permission in permissionsList) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permission)
        }

        if (!deniedPermissions.isEmpty())
            ActivityCompat.requestPermissions(
                this,
                deniedPermissions.toTypedArray(),
                765
            )
        else
            listener.onGranted()

    }

    @SuppressLint("WrongConstant")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for the code used in requestRunTimePermission are handled; an empty
        // grantResults produces no callback at all.
        if (requestCode == 765) {
            if (grantResults.isNotEmpty()) {
                var deniedPermissions: MutableList<String> = ArrayList<String>()
                var grantedPermissions: MutableList<String> = ArrayList<String>()

                // grantResults and permissions are parallel arrays, so index i pairs each result
                // with its permission name.
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        deniedPermissions.add(permissions[i])
                    else
                        grantedPermissions.add(permissions[i])
                }

                if (deniedPermissions.isEmpty())
                    mlistener.onGranted()
                else {
                    Toast.makeText(
                        this,
                        "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
                        Toast.LENGTH_LONG
                    ).show()

                    // With a partial denial both callbacks fire; in doMainLogic's listener
                    // onGranted(list) forwards to onGranted(), so the ad flow still starts, for
                    // example when storage is granted and phone state is denied.
                    mlistener.onDenied(deniedPermissions)
                    mlistener.onGranted(grantedPermissions)

                    // Then opens this app's system settings page so the user can grant the
                    // remaining permissions by hand.
                    val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        setData(Uri.parse("package:${this@AdSpreadActivity.getPackageName()}"))
                    }
                    this@AdSpreadActivity.startActivity(intent)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.spread_layout)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        // On first launch all SDK setup waits for the privacy dialog's confirm; later launches go
        // straight on.
        if (SharedPreferenceUtil.isFirst(this))
            showPrivateDialog()
        else
            doMainLogic()
    }

    private fun doMainLogic() {
        spreadManager = AdManager.createSpreadAd()
        InitSDKManager.spreadCacheEnable(true)
        InitSDKManager.setDownloadControlEnable(false)
        InitSDKManager.needConfirmClicked(1)

        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_PHONE_STATE)

        // Runtime permissions exist only from API 23; older versions grant them at install time
        // and skip straight to adAction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestRunTimePermission(permissions, object : PermissionListener {
                override fun onGranted() {
                    adAction()
                }

                override fun onGranted(grantedPermission: MutableList<String>?) {
                    this.onGranted()
                }

                // Only the first denied name is shown; this is called only from the branch where
                // the denied list is non-empty.
                override fun onDenied(deniedPermission: MutableList<String>?) {
                    Toast.makeText(
                        this@AdSpreadActivity,
                        "${deniedPermission!!.get(0)}权限被拒绝了",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        else
            adAction()
    }

    private fun showPrivateDialog() {
        DialogUtil.showPrivateDialog(this, object : CallBackForHint {
            override fun confirm() {
                doMainLogic()
            }
        })
    }

    private fun adAction() {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .build()
        // enqueue runs the call off the main thread, so every callback below goes back through
        // runOnUiThread before touching the SDK or starting activities.
        okHttpClient
            .newCall(
                Request.Builder()
                    .url("http://adconfig.example/adconfig.txt")
                    .build()
            )
            .enqueue(object : Callback {
                // A network failure falls back to requesting the ad.
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread { requestSpreadAd() }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val json = response.body!!.string()
                        val jsonObject = JSONObject(json)
                        // A value of "0" skips the ad and sets showAdd to false, and any other
                        // value requests the ad and sets it to true. A missing key, bad JSON or
                        // null body lands in the catch, which requests the ad and leaves showAdd
                        // unchanged.
                        val config = jsonObject.getString("huaweiad1")
                        if ("0" == config) {
                            Constants.showAdd = false
                            runOnUiThread { jump() }
                        } else {
                            runOnUiThread { requestSpreadAd() }
                            Constants.showAdd = true
                        }
                    } catch (e: Exception) {
                        runOnUiThread { requestSpreadAd() }
                    }

                }
            })
    }

    fun requestSpreadAd() {
        // The ?. calls do nothing while spreadManager is null; results come back through this
        // activity's AdViewSpreadListener methods.
        spreadManager?.loadSpreadAd(
            this,
            com.quarania.fingerttest.Constants.ADView_APP_ID,
            com.quarania.fingerttest.Constants.ADView_Splash_AD_ID
        )
        spreadManager?.setBackgroundColor(Color.WHITE)
        spreadManager?.setSpreadNotifyType(1)
        spreadManager?.setSpreadListener(this)
    }

    //    跳转到TabActivity，用变量控制
    private fun jump() {
        // Trace: the user leaves after clicking the ad, so onPause sets canJump to false and a
        // later close only sets it back to true; the next onResume then sees true and navigates.
        // In the foreground canJump is already true, so navigation happens here.
        if (canJump) {
            startActivity(Intent(this, TabActivity::class.java))
            finish()
        } else
            canJump = true
    }

    //    APP恢复执行跳转
    override fun onResume() {
        super.onResume()
        // On the first onResume canJump is still false, so nothing happens; after a deferred jump
        // it is true and navigation happens now.
        if (canJump)
            jump()
        canJump = true
    }

    //    APP暂停暂停跳转
    override fun onPause() {
        super.onPause()
        canJump = false
    }

    //    屏蔽返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false without calling super keeps the back key from closing the splash.
        if (KeyEvent.KEYCODE_BACK == keyCode)
            return false
        return super.onKeyDown(keyCode, event)
    }

    override fun onAdClicked() {
        Log.i("AdViewDemo", "onAdClicked")
    }

    override fun onAdDisplayed() {
        Log.i("AdViewDemo", "onAdDisplayed")
    }

    override fun onAdReceived() {
        Log.i("AdViewDemo", "onAdReceived")
    }

    override fun onAdFailedReceived(message: String?) {
        Log.i("AdViewDemo", "onAdFailedReceived")
        // Failing to receive an ad moves on through jump, the same way a normal close does.
        jump()
    }

    override fun onAdSpreadPrepareClosed() {
        Log.i("AdViewDemo", "onAdSpreadPrepareClosed")
        jump()
    }

    override fun onRenderSuccess() {
        Log.i("AdViewDemo", "onRenderSuccess")
        // Places the rendered ad into the spreadlayout container from spread_layout.
        spreadManager?.showAd(findViewById<ViewGroup>(R.id.spreadlayout))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the SDK tear down the spread ad together with the activity.
        spreadManager?.destroy()
    }

    /**
     * Filled by doMainLogic and passed to requestRunTimePermission; each call to doMainLogic
     * appends both entries again.
     */
    var permissions = ArrayList<String>()
    /**
     * Stays null until doMainLogic runs, so every use goes through ?.
     */
    var spreadManager: SpreadManager? = null

}
