/*
 * Debug screen whose buttons each trigger one feature by hand: opening a mini program through the
 * share authorization component, loading several kinds of ads through RewardAdHelper,
 * AdDialogUtils and the ad dialogs, opening the reader, showing an update dialog, and launching
 * the app wall and player activities. All listeners are bound once in onViewCreated, after the
 * base class has created the view from createContentView. On creation the screen also prints the
 * reward video cache as indented JSON and sets a dashboard gauge. The ad helpers are given the
 * fragment's compositeDisposable and the fragment itself before any load call.
 */
package com.lordenor.wxrd.ui.debug

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.github.lzyzsd.myjsbridge.CallBackFunction
import com.iBookStar.views.YmConfig
import com.ldzs.walkmoney.R
import com.orhanobut.logger.Logger
import com.lordenor.wxrd.activity.PlayerActivity
import com.lordenor.wxrd.ad.ClickAdContainerDialog
import com.lordenor.wxrd.ad.RewardVideoAdManager
import com.lordenor.wxrd.bean.CenterPopup
import com.lordenor.wxrd.bean.MiniProgram
import com.lordenor.wxrd.bean.Version
import com.lordenor.wxrd.bean.ad.AdPosition
import com.lordenor.wxrd.rxhttp.Action0
import com.lordenor.wxrd.rxhttp.Action1
import com.lordenor.wxrd.share.AuthorizeManager
import com.lordenor.wxrd.share.impl.WeixinImpl
import com.lordenor.wxrd.share.config.ShareConstants
import com.lordenor.wxrd.ui.TitleBarFragment
import com.lordenor.wxrd.ui.apkWall.AppWallActivity
import com.lordenor.wxrd.ui.dialog.AdDialog
import com.lordenor.wxrd.ui.dialog.AdDialog568
import com.lordenor.wxrd.ui.dialog.AdDialogUtils
import com.lordenor.wxrd.ui.dialog.CustomDialog
import com.lordenor.wxrd.ui.dialog.UpdateDialog
import com.lordenor.wxrd.util.BaseDataParse
import com.lordenor.wxrd.util.JsonUtils
import com.lordenor.wxrd.util.RewardAdHelper
import com.lordenor.wxrd.util.RunUtils
import com.lordenor.wxrd.util.ToastUtils
import com.lordenor.wxrd.widget.DashboardView
import com.lordenor.wxrd.widget.DivideTextView
import org.json.JSONObject

/**
 * Supplies its layout through createContentView and does all wiring in onViewCreated.
 */
class DebugEntranceFragment
    : TitleBarFragment() {

    // attachToRoot is false, so the parent only supplies layout params and the caller attaches the
    // returned view.
    public override fun createContentView(context: Context, inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_entrance_other, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cache is serialized with JsonUtils and reparsed into a JSONObject only so that
        // toString(2) can pretty-print it with two-space indents; the JSONObject constructor
        // throws JSONException if the serialized text is not a JSON object.
        val rewardVideoCacheString = JsonUtils.toJson(RewardVideoAdManager.getInstance().getRewardVideoCache())
        val rewardVideoCacheJObj = JSONObject(rewardVideoCacheString)
        val rewardVideoCache = rewardVideoCacheJObj.toString(2)
        view!!.findViewById<TextView>(R.id.reward_video_cache)!!.text = rewardVideoCache

        // The three fields are created on every click, so each dialog opens with empty inputs.
        view.findViewById<View>(R.id.tv_open_mini_program)!!.setOnClickListener {
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            val etAppId = EditText(activity)
            val etSerid = EditText(activity)
            val etPath = EditText(activity)
            etAppId.hint = "小程序appid"
            etSerid.hint = "小程序原始id"
            etPath.hint = "路径"
            layout.addView(etAppId)
            layout.addView(etSerid)
            layout.addView(etPath)
            AlertDialog.Builder(activity)
                    .setTitle("tips").setIcon(android.R.drawable.sym_def_app_icon)
                    .setView(layout)
                    .setPositiveButton("确定") { _, _ ->
                        val appId = etAppId.text.toString()
                        val serid = etSerid.text.toString()
                        val path = etPath.text.toString()
                        // All three fields must be non-empty. Otherwise the else chain reports
                        // only the first missing one, in the order appid, original id, path; for
                        // example, an empty appid and an empty path produce just the appid toast.
                        if (appId.isNotEmpty() && serid.isNotEmpty() && path.isNotEmpty()) {
                            val miniProgram = MiniProgram()
                            miniProgram.appId = appId
                            miniProgram.serid = serid
                            miniProgram.path = path

                            // The component is looked up by class and app id. If the result is not
                            // a WeixinImpl, the confirm button does nothing and shows no message.
                            val cmpt = AuthorizeManager.get().getInstance(WeixinImpl::class.java, ShareConstants.WEIXIN_APP_ID)
                            if (cmpt is WeixinImpl) {
                                cmpt.jumpToWeapp(miniProgram.appId, miniProgram.serid, miniProgram.path)
                            }
                        } else {
                            if (appId.isEmpty()) {
                                ToastUtils.showToastAsync("小程序appid不能为空")
                            } else if (serid.isEmpty()) {
                                ToastUtils.showToastAsync("小程序原始id不能为空")
                            } else if (path.isEmpty()) {
                                ToastUtils.showToastAsync("小程序路径不能为空")
                            }
                        }
                    }
                    .setNegativeButton("取消", null).show()
        }
        // A fresh RewardAdHelper is built per click, and its disposables and fragment are set
        // before loadQqAd is called; both callbacks are no-ops.
        view.findViewById<View>(R.id.tv_open_full_screen_ad)!!.setOnClickListener {
            val adPosition = AdPosition()
            adPosition.appId = "QQ_APP_ID_1"
            adPosition.positionId = "QQ_POSITION_ID_1"
            adPosition.channel = "QQ"
            val rewardAdHelper = RewardAdHelper.newInstance(activity)
            rewardAdHelper.setDisposables(compositeDisposable)
            rewardAdHelper.setFragment(this@DebugEntranceFragment)
            rewardAdHelper.loadQqAd(adPosition, Runnable {

            }, CallBackFunction {

            })
        }

        // Loads an info-flow ad with an empty string as the first argument and no-op success and
        // failure actions.
        view.findViewById<View>(R.id.tv_open_dialog_ad_click)!!.setOnClickListener {
            val rewardAdHelper = RewardAdHelper.newInstance(activity)
            rewardAdHelper.setDisposables(compositeDisposable)
            rewardAdHelper.setFragment(this@DebugEntranceFragment)
            rewardAdHelper.loadInfoFlowAd("", Action0 {

            }, Action0 {

            })
        }
        // Opens the reader with no arguments, unlike the URL button further down.
        view.findViewById<View>(R.id.tv_open_youmiyuedu)!!.setOnClickListener {
            YmConfig.openReader()
        }
        // Shows UpdateDialog with a locally built Version whose is_coerce is set to 0.
        view.findViewById<View>(R.id.tv_download)!!.setOnClickListener {
            val update = Version()
            update.apk_size = "14M"
            update.app_version = "v5.5.0.1"
            update.description = "新版本来了，新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了新版本来了"
            update.title = "新版本来了"
            update.url = "http://downloads.example/apk/app-v5.5.0.1.apk"
            update.is_coerce = 0
            val updateDialog = UpdateDialog(activity, update)
            updateDialog.show()
        }

        // The typed text is inserted verbatim as the url query value of a fixed scheme URI, which
        // is then passed to openReader.
        view.findViewById<View>(R.id.tv_open_youmiyuedu_url)!!.setOnClickListener {
            val editText = EditText(activity)
            editText.hint = "输入小说链接"
            AlertDialog.Builder(activity)
                    .setTitle("tips").setIcon(android.R.drawable.sym_def_app_icon)
                    .setView(editText)
                    .setPositiveButton("确定") { _, _ ->
                        YmConfig.openReader("com.ldzs.walkmoney.novel://www.yuemeng.com?url=${editText.text.toString()}")
                    }
                    .setNegativeButton("取消", null).show()
        }

        view.findViewById<View>(R.id.tv_open_dialog_ad)!!.setOnClickListener {
            val adPosition = AdPosition()
            adPosition.appId = "QQ_APP_ID_2"
            adPosition.positionId = "QQ_POSITION_ID_2"
            adPosition.channel = "QQ"
            val coin = "40"
            val title = "看视频奖励领取成功"
            // A non-null loaded ad gets the requested position copied onto it and is shown in the
            // big ad dialog with the title and coin. A null result falls back to a coin toast with
            // the same coin value.
            AdDialogUtils.loadAd(adPosition, Action1 {
                 it?.let {
                    it.adPosition = adPosition
                    val dialog = CustomDialog.create(context).showSingleBigAdDialog(it, title, coin)
                    // The dialog is created even when context is null, but it is shown only when
                    // context is non-null.
                    if (context != null) {
                        dialog.show()
                    }
                } ?: ToastUtils.showCoinToast(coin, "")

            })
        }

        view.findViewById<View>(R.id.tv_app_wall)!!.setOnClickListener {
            // Starts AppWallActivity from the fragment's context.
            val intent = Intent(context, AppWallActivity::class.java)
            startActivity(intent)
        }

        view.findViewById<View>(R.id.tv_xiaomi_feed_dialog)!!.setOnClickListener {
            // Shows ClickAdContainerDialog with a null second argument, an empty string and a
            // no-op action.
            ClickAdContainerDialog(activity, null, "", Action0 {  }).show()
        }

        // The CenterPopup is passed under the "item" extra, so putExtra requires it to be
        // Serializable or Parcelable.
        view!!.findViewById<DivideTextView>(R.id.tv_test_lottie)!!.setOnClickListener {
            val intent = Intent(activity, PlayerActivity::class.java)
            val centerPopup = CenterPopup("http://static.example/image/sp/2019/04/11/5caeb50e0a889.zip", "https://www.baidu.com/", false)
            intent.putExtra("item", centerPopup)
            startActivity(intent)
        }

        view.findViewById<View>(R.id.tv_test_reward_ad_dialog)!!.setOnClickListener {
            // Candidate positions for AdDialog568, followed by a separate head position and a
            // second position that is used only by the follow-up AdDialog.
            val list = ArrayList<AdPosition>().apply {
                add(AdPosition("JULIANG_AD_ID", "", "JULIANG_AD_ID", "JuLiang"))
                add(AdPosition("TOUTIAO_APP_ID", "", "TOUTIAO_POSITION_ID_1", "TouTiao"))
            }

            val headAdPosition = AdPosition("TOUTIAO_APP_ID", "", "TOUTIAO_POSITION_ID_2", "TOUTIAO")
            val ADPosition = AdPosition("QQ_APP_ID_2", "", "QQ_POSITION_ID_2", "QQ")

            // Exceptions thrown while building or showing AdDialog568 are logged instead of
            // crashing the screen.
            try {
                AdDialog568(activity, list, headAdPosition, "30", "", "", true, "1", false, "30",
                        Action1 {
                        },
                        Action1 { json ->
                            val resultMap: Map<String, String>? = JsonUtils.toMap(json)
                            if (resultMap == null) {
                                throw NullPointerException()
                            }
                            val viewCoins = resultMap["score"]
                            var coinsTemp = BaseDataParse.parseInt(viewCoins)
                            val amount: Int
                            val title: String
                            var coinsTemp2 = ""
                            if (false) {
                                title = "${coinsTemp}金币 x 2"
                                coinsTemp2 = "观看视频奖励翻倍：${title}"
                                amount = coinsTemp * 2
                            } else {
                                title = "${coinsTemp}金币 "
                                coinsTemp2 = "恭喜您获得：${title}"
                                amount = coinsTemp
                            }

                            // The activity is read once, before the dialog is posted, and AdDialog
                            // is then built and shown on the UI thread through RunUtils.
                            val currentActivity = activity
                            RunUtils.runOnUiThread(Runnable {
                                AdDialog(currentActivity, null, ADPosition, amount.toString(), coinsTemp2, title, "1", false, "30", Action0 {

                                }, null).show()
                            })
                        }
                ).show()

            } catch (e: Exception) {
                Logger.e(e, "showRewardDialog")
            }
        }

        // The gauge starts at 1500 and animates to 3000 on a long press. Returning false leaves
        // the long click unconsumed.
        view!!.findViewById<DashboardView>(R.id.dashboardView)!!.setValue(1500, 0)
        view!!.findViewById<DashboardView>(R.id.dashboardView)!!.setOnLongClickListener {
            view!!.findViewById<DashboardView>(R.id.dashboardView)!!.animateToValue(3000, 0)
            false
        }

    }


    // Only delegates to super; this override does no cleanup of its own.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
