/*
 * Shows one dialog that switches between three panels for the expansion-file download: a Wi-Fi
 * prompt with download and cancel buttons, a progress view, and a finish panel with a continue
 * button. onCreate inflates the layout and binds every view and click handler by resource name.
 * Dialog runs onCreate from its first show(), so each Set...Style call must come after show().
 * Each style method makes one panel visible, hides the other two and then refills the shared
 * content text. Clicks go to the listener stored by the latest SetWifiStyle or
 * SetDownloadFinishStyle call.
 */
package com.drasavia.zzsh.en.obb.download;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drasavia.zzsh.en.DeviceUtils;

public class ObbDownloadDialog extends Dialog {
    private static final String LOG_TAG = "ObbDialog";
    private Context mContext = null;
    private Button btn_cancel, btn_content, btn_ok, btn_continue;
    private View button_layout, message_layout, finish_continue_layout;
    private WifiDialogListener mWifiStyleListener = null;
    private DownloadFinishListener mDownloadFinishListener = null;
    private Button btn_message;
    /**
     * Language prefix from Utils.GetGameLanguage, such as "en", "vi" or "zh_cn", put in front of
     * every string resource name looked up here.
     */
    private String language = "";

    public ObbDownloadDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        DeviceUtils.Log(LOG_TAG, "ObbDownloadDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("obb_download_dialog_layout", "layout"));
        // Together with the back-key handling in onKeyDown, the dialog can only be left through
        // its buttons or by its owner.
        setCanceledOnTouchOutside(false);
        button_layout = findViewById(getResourceId("obb_dialog_button_layout", "id"));
        message_layout = findViewById(getResourceId("obb_dialog_message_layout", "id"));
        finish_continue_layout = findViewById(getResourceId("obb_dialog_finish_continue_layout", "id"));

        btn_cancel = findViewById(getResourceId("obb_dialog_cancel", "id"));
        btn_ok = findViewById(getResourceId("obb_dialog_ok", "id"));
        btn_continue = findViewById(getResourceId("obb_dialog_continue", "id"));
        btn_content = findViewById(getResourceId("obb_dialog_content", "id"));
        btn_message = findViewById(getResourceId("obb_dialog_message", "id"));

        //get current language
        language = Utils.GetGameLanguage();
        // With language "zh_cn" this looks up "zh_cn_obb_download_enable_wifi_ok". Button texts
        // are set once here, and the style methods do not change them.
        int ok_resId = getResourceId(language + "_obb_download_enable_wifi_ok", "string");
        int cancel_resId = getResourceId(language + "_obb_download_enable_wifi_cancel", "string");
        int continue_resId = getResourceId(language + "_obb_download_finish_continue", "string");
        // Button cancel
        btn_cancel.setText(cancel_resId);
                // Calls the listener saved by SetWifiStyle, so that method has to run before this
                // button can be used.
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mWifiStyleListener.onCancel();
                    }
                }
        );
        // Button ok
        btn_ok.setText(ok_resId);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mWifiStyleListener.onDownload();
                    }
                }
        );
        //Button continue
        btn_continue.setText(continue_resId);
                // Calls the listener saved by SetDownloadFinishStyle, so that method has to run
                // before continue is pressed.
                btn_continue.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DeviceUtils.Log(LOG_TAG,"SetDownloadFinishStyle  onClick");
                        mDownloadFinishListener.onContinue();
                    }
                }
        );
   }

    public interface WifiDialogListener {
        public void onDownload();
        public void onCancel();
    }

    public interface DownloadFinishListener {
        public void onContinue();
    }

    //Set different style according to the lifecycle of downloader

    public void SetWifiStyle(WifiDialogListener wifiStyleListener, long cur, long total) {
        DeviceUtils.Log(LOG_TAG,"SetWifiStyle");
        mWifiStyleListener = wifiStyleListener;
        message_layout.setVisibility(View.GONE);
        button_layout.setVisibility(View.VISIBLE);
        finish_continue_layout.setVisibility(View.GONE);
        int msg_resId = getResourceId(language + "_obb_download_enable_wifi_message", "string");
        // The remaining bytes are total minus current. For example, a total of 104857600 and a
        // current size of 41943040 give "60.00 MB". That value is wrapped in a font colour tag and
        // passed as the format argument of the localized message, which is then rendered as HTML.
        String rest_size = ObbDownloaderUtils.getHtmlColorString(ObbDownloaderUtils.getFileSizeStr(total - cur), "f0c067");
        String content = mContext.getString(msg_resId, rest_size);
        SetContentByHtml(content);
        SetContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void SetDownloadStyle(long cur, long total) {
        DeviceUtils.Log(LOG_TAG,"SetDownloadStyle");
        message_layout.setVisibility(View.VISIBLE);
        button_layout.setVisibility(View.GONE);
        finish_continue_layout.setVisibility(View.GONE);

        SetContentByStr("");
        int msg_resId = getResourceId(language + "_obb_download_dialog_message", "string");
        SetMessage(mContext.getString(msg_resId));

        SetDownLoadProgress(cur, total);
    }


    /**
     * Shows no progress here. The content gets the finish message as plain text, while the
     * continue button keeps its text from onCreate.
     */
    public void SetDownloadFinishStyle(DownloadFinishListener downloadFinishListener) {
        mDownloadFinishListener = downloadFinishListener;
        message_layout.setVisibility(View.GONE);
        button_layout.setVisibility(View.GONE);
        finish_continue_layout.setVisibility(View.VISIBLE);
        int content_resId = getResourceId(language + "_obb_download_dialog_finish_message", "string");
        SetContentByStr(mContext.getString(content_resId));
    }

    /**
     * Runs from SetDownloadStyle and on every progress report. The percentage uses long integer
     * math: cur 31457280 of total 125829120 gives 3145728000 / 125829120 = 25. That is shown as
     * "30.00 MB / 120.00 MB   (25%)".
     */
    public void SetDownLoadProgress(long cur, long total) {
        String currentSize= ObbDownloaderUtils.getFileSizeStr(cur);
        String totalSize= ObbDownloaderUtils.getFileSizeStr(total);
        String progress = Long.toString(cur * 100 / total) + "%";
        String str = String.format("<font color='#c4b596'>%1$s </font><font color='#f0c067'>/ %2$s   (%3$s)</font>",
                currentSize, totalSize, progress);
        SetContentByHtml(str);
        SetContentGravity(Gravity.CENTER);
    }

    private void SetContentByStr(String str) {
        btn_content.setText(str);
    }

    private void SetContentByHtml(String str) {
        btn_content.setText(Html.fromHtml(str));
    }

    private void SetContentGravity(int gravity) {
        btn_content.setGravity(gravity);
    }

    private void SetMessage(String str) {
        btn_message.setText(str);
    }

    public int getResourceId(String name, String kind){
        return Utils.getResourceId(mContext, name, kind);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to Dialog's own handling, which is what would cancel the
        // dialog, so back leaves it open. Every other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false ;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
