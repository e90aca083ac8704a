/*
 * Hosts the card editor fragment and writes its content to an e-paper badge over NFC. A detected
 * tag is ignored while the model reports NFC as busy. Otherwise the tag goes to the task listener
 * and startTask builds an AuthEpdTask from the model's auth buffers and the current panel info,
 * then queues it on TaskExecutor. The busy flag lives in MainModel and is set through postNfcBusy
 * on the UI thread; clicking the EPD dialog cancels the current task. Startup also shows crash,
 * first-use and update dialogs, and crop results replace the card's head image.
 */
package com.miriren.workcard.acitivity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.nfc.Tag
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageContract
import miriren.ext.base.activity.NfcActivity
import miriren.ext.crash.activity.CarshActivity
import miriren.tnepd.constant.DriverConstant
import miriren.tnepd.driver.bean.DeviceInfo
import miriren.tnepd.driver.bean.EPDInfo

import com.miriren.workcard.R
import com.miriren.workcard.EPDDriver.entities.Boards
import com.miriren.workcard.EPDDriver.entities.EPDs
import com.miriren.workcard.acitivity.main.callback.MyAuthAndEpdTaskListener
import com.miriren.workcard.acitivity.webview.WebViewActivity
import com.miriren.workcard.databinding.ActivityMainBinding
import com.miriren.workcard.fragment.edit2.EditCardFragment
import com.miriren.workcard.service.DownloadApkService
import com.miriren.workcard.view.MyEpdDialog
import com.lantevan.pgyersdk.PgyerSDKManager
import com.lantevan.pgyersdk.callback.CheckoutCallBack
import com.lantevan.pgyersdk.model.CheckSoftModel

import java.io.IOException
import java.lang.ref.WeakReference

import unnamed.AuthEpdTask
import unnamed.Logger
import unnamed.MessageHelper
import unnamed.PreferenceUtils
import unnamed.TaskExecutor

class MainActivity : NfcActivity() {

    companion object {
        @JvmField
        val magicNumber = 1992
    }

    val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }

    override fun onTagDetected(detectedTag: Tag) {
        // Dropping tags while busy keeps two tasks from writing to the panel at once; viewModel
        // must already be assigned, which onCreate does.
        if (viewModel.isNfcBusy())
            return
        Logger.log("onNfcWork")
        epdTaskListener.setTag(detectedTag)
        startTask(detectedTag)
    }

    var epdDialog: MyEpdDialog? = null
        private set

    fun showEpdDialog() {
        // The dialog is created once and registered as a lifecycle observer only at creation, so
        // repeated calls never add a second observer.
        if (epdDialog == null) {
            epdDialog = MyEpdDialog(this)
            this@MainActivity.lifecycle.run {
                addObserver(epdDialog!!)
            }
        }
        if (epdDialog?.isShowing == true) return
        epdDialog?.showDialog(epdClickListener)
        // The NFC warning is checked on each call that opens the dialog, since NFC can be switched
        // off between calls.
        if (!isNfcEnabled) showNfcDisabledDialog()
    }

    private var exceptionDialog: AlertDialog? = null

    fun showExceptionDialog() {
        // The crash text arrives as an intent extra; with no extra, no dialog is built.
        val exception = intent.getStringExtra("exception")
        if (exception != null) {
            exceptionDialog = AlertDialog.Builder(this)
                .setTitle("有异常")
                .setMessage("$exception")
                .setNegativeButton("关闭") { dialog, _->
                    dialog?.dismiss()
                }.setPositiveButton("查看") { dialog, _->
                    dialog?.dismiss()
                    CarshActivity.start(this@MainActivity)
                }.setCancelable(true)
                .create()
            exceptionDialog?.show()
        }
    }

    private var updateDialog: AlertDialog? = null
    private var downloadUrl:String? = null

    class UpdateCheckCallback(activity: MainActivity) : CheckoutCallBack {

        /**
         * A weak reference lets the activity be collected while the check is pending; if it is
         * gone, the result is dropped.
         */
        private val activity = WeakReference(activity)

        override fun onFail(error: String?) {}
        override fun onNewVersionExist(model: CheckSoftModel?) {
            activity.get()?.let {
                // The URL is stored before the dialog is shown, because showUpdateDialog does
                // nothing while downloadUrl is null.
                it.downloadUrl = model?.downloadURL
                it.showUpdateDialog()
            }
        }
        override fun onNonentityVersionExist(version: String?) {}
    }

    private fun showUpdateDialog() {
        downloadUrl?.let {
            // The dialog is built once and its download button captures the URL from that first
            // build; later calls re-show the same dialog.
            if (updateDialog == null) {
                updateDialog = AlertDialog.Builder(this)
                    .setTitle("应用有新版本")
                    .setMessage("立刻前往下载更新应用？")
                    .setNegativeButton("关闭") { dialog, _->
                        dialog?.dismiss()
                    }.setPositiveButton("下载") { dialog, _->
                        MessageHelper.show("开始下载新版本 ...")
                        dialog?.dismiss()
                        DownloadApkService.start(this, it)
                    }.setCancelable(true)
                    .create()
            }
            updateDialog?.show()
        }
    }

    private var firstUseDialog: AlertDialog? = null

    fun showFirstUseDialog() {
        // A missing key reads as 1, meaning first use; pressing the button stores 2, so the prompt
        // does not return.
        if (PreferenceUtils.getInt("firstUserApp", 1) == 1) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("提示")
            builder.setMessage("首次使用，请浏览使用说明")
            // It cannot be dismissed by back or outside taps, so the only way out is the button
            // that opens the guide.
            builder.setCancelable(false)
            builder.setNegativeButton("前往") { dialog, which ->
                PreferenceUtils.putInt("firstUserApp", 2)
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "file:///android_asset/userbook/index.html")
                startActivity(intent)
            }
            firstUseDialog = builder.create()
            firstUseDialog?.show()
        }
    }

    lateinit var curEPDInfo: EPDInfo

    lateinit var viewModel: MainModel

    // onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Driver parameters are set at startup, ahead of any tag handling in this activity.
        DriverConstant.getDriverParam()
            .setSignalEPDMin(33)
            .setApiVersion(byteArrayOf(0x01, 0x02, 0x00))
            .setRefreshRatio(35)
            .setLimitSignalMeasureTime(false)
            .setMinCountForSignalEPDMinValWhenMeasure(1)
        // startTask builds each task's DeviceInfo from this panel info.
        curEPDInfo = EPDs.getEPDInfo("YS4370JS0C2")
        supportFragmentManager.beginTransaction().let {
            // editCardFragment already exists here because property initializers run at
            // construction, before onCreate.
            it.add(binding.content.id, editCardFragment)
                    .show(editCardFragment)
                    .commit()
        }
        showExceptionDialog()
        showFirstUseDialog()
        viewModel = MainModel(this)

        // The result is not used here; the call reloads the model's auth code buffer from
        // preferences.
        viewModel.verifyAuthCode()
        PgyerSDKManager.checkVersionUpdate(UpdateCheckCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialogs keeps none attached to the window of a destroyed activity.
        exceptionDialog?.dismiss()
        updateDialog?.dismiss()
        firstUseDialog?.dismiss()
    }

    // 编辑卡片fragment
    private val editCardFragment = EditCardFragment()

    // EPD点击事件
    private val epdClickListener = View.OnClickListener {
        // Cancels only the most recent task; currentTask is replaced on each startTask.
        currentTask?.cancel()
    }


    class NfcTaskRunnable(private val task: AuthEpdTask, private val tag: Tag) : Runnable {
        override fun run() {
            Logger.log("start task")
            // Runs the task wherever TaskExecutor executes this runnable, not in the caller's
            // frame.
            task.start(tag)
        }
    }

    fun refreshEditCard() {
        editCardFragment.reloadEditor()
    }

    fun getPreviewBitmap():Bitmap {
        return editCardFragment.composeCard()
    }

    private var currentTask: AuthEpdTask? = null
    fun startTask(tag: Tag) {
        // When verification passes, the task gets only the context; otherwise it also gets the
        // model's code and verify buffers.
        currentTask = if (viewModel.verifyAuthCode())
            AuthEpdTask(applicationContext)
        else
            AuthEpdTask(
                applicationContext,
                viewModel.getAuthCode(),
                viewModel.getAuthVerify())
        val device = DeviceInfo(Boards.boardHardwareInfoWORKCARD, curEPDInfo)
        currentTask?.setListener(epdTaskListener)
        currentTask?.setPassword("000000000000000000000000000000")
        currentTask?.setDeviceInfo(device)
        // The non-null assertion holds because both branches above assign a new task.
        TaskExecutor.getInstance().addTask(NfcTaskRunnable(currentTask!!, tag))
    }

    fun postNfcBusy(busy: Boolean) {
        // setNfcBusy assigns LiveData.value, which must be called on the main thread, so calls
        // from worker threads are posted.
        runOnUiThread { viewModel.setNfcBusy(busy) }
    }

    // 监听
    private val epdTaskListener = MyAuthAndEpdTaskListener(this)

    private var lastTime = 0L
    override fun onBackPressed() {
        // For example, a first press at 10000 ms (lastTime 0) shows the toast and sets lastTime to
        // 10000. A press at 11500 (gap 1500) finishes, but one at 12500 (gap 2500) shows the toast
        // again.
        if (System.currentTimeMillis() - lastTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastTime = System.currentTimeMillis()
        } else
            finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 203: image crop request, 204: crop error result
        if (requestCode == 203) {
            val result = CropImageContract().parseResult(resultCode, data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // uriContent is asserted non-null when the crop succeeded. Result codes other
                    // than OK and the crop error, such as a cancel, do nothing.
                    val resultUri = result.uriContent!!
                    Logger.log("contentURI :  " + resultUri.encodedPath)
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
                        // If loading the bitmap throws IOException, the trace is printed and the
                        // head image stays unchanged.
                        editCardFragment.replaceHeadImage(bitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    val error = result.error
                    Toast.makeText(this, "错误:$error", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
