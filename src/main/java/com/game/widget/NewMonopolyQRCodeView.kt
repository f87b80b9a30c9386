/*
 * Cycles through a queue of QR code strings, showing one image every three seconds, and shows a
 * start-game button for the owner once enough users are present. show copies the caller's list
 * into qrCodeStrList and starts a timer whose task, on the UI thread, renders and removes the head
 * of the queue, posting an event once two or fewer codes remain. updateQrCodeList replaces the
 * queue while the timer runs. userNum and meIsOwner drive the button, which show, updateOwner and
 * updateUserNum each reapply. dismiss hides the view and stops the timer.
 */
package com.game.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import lib.common.utils.CheckUtils
import app.core.utils.DensityUtils
import base.common.logger.AppLog
import com.game.friends.android.R
import com.lanvalix.micosocket.NotifyCenter
import widget.qrcode.code.code.QRCodeEncoder
import widget.ui.textview.MicoTextView
import widget.ui.view.utils.ViewVisibleUtils
import java.util.Timer
import java.util.TimerTask

class NewMonopolyQRCodeView : FrameLayout{
    /**
     * Recreated after every stop, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private var timer : Timer? = null
    private var timerTask : TimerTask? = null

    private lateinit var qrCodeView : ImageView
    private lateinit var startGameText : MicoTextView

    internal val qrCodeStrList = ArrayList<String>()

    private var userNum : Int = 0
    private var meIsOwner = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun checkTimer() {
        if (CheckUtils.isNull(timer)) {
            timer = Timer()
        }
    }

    private fun initView(context: Context) {
        val view: View = (LayoutInflater.from(context).inflate(R.layout.view_new_monopoly_qrcode, this))
        qrCodeView = view.findViewById(R.id.id_qrcode_img)
        startGameText = view.findViewById(R.id.id_start_game_text)
    }

    /**
     * Renders the head at 110 dp square, converted to pixels, and removes it whether or not
     * encoding produced a bitmap; with an empty queue nothing happens and the previous image
     * stays.
     */
    internal fun showQRCode() {
        var bitmap : Bitmap? = null
        if (CheckUtils.isNotEmptyCollection(qrCodeStrList)) {
            // show the first code, then drop it from the list
            bitmap = QRCodeEncoder.createQRCode(qrCodeStrList[0], DensityUtils.dpToPx(110F),DensityUtils.dpToPx(110F))
            qrCodeStrList.removeFirst()
            if(bitmap != null){
                qrCodeView.setImageBitmap(bitmap)
            }
        }

    }

    private fun showStartBtn() {
        // Visible only with userNum of at least 2 and meIsOwner true; 1 user as owner, or 3 users
        // as a non-owner, keeps it invisible.
        ViewVisibleUtils.setVisibleInVisible(startGameText,userNum >= 2 && meIsOwner)
        AppLog.d("xq_dnsaldnasld", "meIsOwner2: ${meIsOwner}")
        if (userNum >= 2 && meIsOwner) {
            startGameText.setOnClickListener {
                NotifyCenter.getInstance().postEvent(NotifyCenter.MONOPOLY_START_GAME)
            }
        }
    }

    private fun startTimeTask(activity: Activity) {
        stopTimeTask()
        timerTask = object : TimerTask() {
            override fun run() {
                // Timer ticks run on a background thread, so view updates go through the UI
                // thread, and so does the queue, which the UI thread also refills.
                activity.runOnUiThread {
                    showQRCode()
                    // few codes left: notify
                    if (qrCodeStrList.size <= 2) {
                        NotifyCenter.getInstance().postEvent(NotifyCenter.MONOPOLY_QR_CODE_LOW)
                    }
                }
            }
        }
        checkTimer()
        // Zero delay shows the first code at once; after that a new code comes every 3000 ms.
        timer?.schedule(timerTask,0,3000)
    }

    private fun stopTimeTask() {
        timerTask?.cancel()
        timerTask = null
        timer?.cancel()
        timer = null
    }

    fun dismiss() {
        ViewVisibleUtils.setVisibleGone(this, false)
        stopTimeTask()
    }

    fun show(activity : Activity, newQrCodeStrList : ArrayList<String>, userNum: Int, meIsOwner: Boolean) {
        // An empty list is ignored entirely, so any running timer and the current state stay as
        // they were.
        if(CheckUtils.isNotEmptyCollection(newQrCodeStrList)) {
            ViewVisibleUtils.setVisibleGone(this, true)
            this.userNum = userNum
            this.meIsOwner = meIsOwner
            qrCodeStrList.clear()
            qrCodeStrList.addAll(newQrCodeStrList)
            showStartBtn()
            startTimeTask(activity)
        }
    }

    fun updateOwner(meIsOwner: Boolean) {
        this.meIsOwner = meIsOwner
        showStartBtn()
    }

    fun updateQrCodeList(newQrCodeStrList: ArrayList<String>) {
        // With codes still queued, the new list only replaces them and appears on the next tick;
        // with an empty queue the head is shown at once instead of waiting up to three seconds.
        if(CheckUtils.isNotEmptyCollection(qrCodeStrList)) {
            qrCodeStrList.clear()
            qrCodeStrList.addAll(newQrCodeStrList)
        } else {
            qrCodeStrList.clear()
            qrCodeStrList.addAll(newQrCodeStrList)
            showQRCode()
        }
    }

    fun updateUserNum(userNum: Int) {
        this.userNum = userNum
        showStartBtn()
    }
}
