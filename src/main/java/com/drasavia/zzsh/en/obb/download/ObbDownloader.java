/*
 * Drives the expansion-file download for one host activity as a small state machine and shows
 * ObbDownloadDialog at each stage. Init stores the activity and listener, then either starts the
 * download on Wi-Fi or first asks the user through the dialog. BeginDownLoad starts the library
 * download service when needed and connects a client stub. The service reports back through the
 * IDownloaderClient callbacks, which update progress and, on completion, switch the dialog to its
 * continue panel. The host must forward its onResume and onStop to OnResume and OnStop.
 */
package com.drasavia.zzsh.en.obb.download;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.impl.DownloadThread;
import com.drasavia.zzsh.en.DeviceUtils;

public class ObbDownloader implements IDownloaderClient {
    private static final String LOG_TAG = "ObbDownloader";
    /**
     * Set by Init so that the static OnLog, called from ObbDownloaderService, can reach the
     * current listener. Before Init, those log calls are dropped.
     */
    private static ObbDownloader mInstance = null;

    private IStub mDownloaderClientStub = null;
    private IDownloaderService mRemoteService = null;
    private OnFinishListener mFinishListener;
    private Activity mMainActivity = null;
    private ObbDownloadDialog mDialog;
    private enum State {
        StateDownloading,
        StateDownloadFinish,
        StateLoadingObb,
        StateFinish
    }
    /**
     * Moves StateDownloading → StateDownloadFinish on completion → StateLoadingObb when continue
     * is accepted → StateFinish. OnObbFinish jumps straight to StateFinish when no download is
     * needed.
     */
    private State mCurState = State.StateDownloading;

    public void Init(Activity mainActivity, OnFinishListener listener) {
        mInstance = this;
        ObbDownloaderUtils.setContext(mainActivity);
        mMainActivity = mainActivity;
        mFinishListener = listener;

        CheckWifi();
    }

    public void OnResume(){
        DeviceUtils.Log(LOG_TAG, "OnResume  mCurState:" + mCurState);
        // This switch runs before the stub reconnects. Once TransitionActivity has closed itself
        // and the host resumes, the StateLoadingObb set by BeginLoadObb ends the flow here.
        switch (mCurState) {
            case StateLoadingObb:
                OnObbFinish();
                break;
            default:
                break;
        }

        // The stub only exists after BeginDownLoad started a download. Reconnect and disconnect
        // are therefore skipped when the file was already present or the Wi-Fi prompt is still
        // open.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(mMainActivity);
        }
    }

    public void OnStop(){
        DeviceUtils.Log(LOG_TAG, "OnStop ");
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(mMainActivity);
        }
    }
    public static void OnLog(String type, String content){
        if(mInstance != null){
            mInstance.mFinishListener.onLog(type, content);
        }
    }

    private void BeginLoadObb(){
        boolean isFront = mFinishListener.isActivityInFront();

        DeviceUtils.Log(LOG_TAG, "BeginLoadObb isActivityInFront:" + isFront);
        // Both checks must pass. If the host is not in front, nothing happens and the dialog stays
        // on its continue panel, so the user can press continue again. After success, the state
        // check ignores further presses.
        if(isFront && mCurState == State.StateDownloadFinish){
            CloseDialog();
            mCurState = State.StateLoadingObb;
            Intent mainIntent = new Intent(mMainActivity, TransitionActivity.class);
            mMainActivity.startActivity(mainIntent);
        }
    }

    private void CheckWifi() {
        DeviceUtils.Log(LOG_TAG, "CheckWifi");
        if(Utils.isWifiAvailable(mMainActivity)){
            mFinishListener.onLog("CheckWifi", "available");
            BeginDownLoad();
        }else{
            mFinishListener.onLog("CheckWifi", "not available");
            if(mDialog == null){
                // The dialog is created and shown only once, before any style is set, because its
                // views are bound when show() first runs onCreate.
                mDialog = new ObbDownloadDialog(mMainActivity, Utils.getResourceId(mMainActivity,"obb_download_dialog_style", "style"));
                mDialog.show();
            }

            mDialog.SetWifiStyle(new ObbDownloadDialog.WifiDialogListener() {
                @Override
                public void onDownload() {
                    mFinishListener.onLog("CheckWifi","User select continue");
                    BeginDownLoad();
                }

                @Override
                public void onCancel() {
                    mFinishListener.onLog("CheckWifi","User select cancel");
                    CloseDialog();
                    // No download starts on cancel, and the state stays StateDownloading. The host
                    // decides what happens next.
                    mFinishListener.onWifiCancel();
                }
            }, ObbDownloaderUtils.getCurFileSize(), ObbDownloaderUtils.getFileSize());
            mFinishListener.onLog("CheckWifi","show wifi dialog");
        }
    }

    private void BeginDownLoad(){
        mFinishListener.onLog("BeginDownLoad","");
        // Points back to the host's own class and is handed to the download service as a
        // PendingIntent. FLAG_UPDATE_CURRENT updates a matching existing PendingIntent instead of
        // making another.
        Intent notifierIntent = new Intent(mMainActivity, mMainActivity.getClass());
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(mMainActivity,
                0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // Create Client if not exist
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    mMainActivity, pendingIntent, ObbDownloaderService.class);
            // Any result other than NO_DOWNLOAD_REQUIRED means the service was started, so the
            // dialog switches to progress and a stub is created to receive callbacks.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                if(mDialog == null){
                    mDialog = new ObbDownloadDialog(mMainActivity, Utils.getResourceId(mMainActivity,"obb_download_dialog_style", "style"));
                    mDialog.show();
                }
                mDialog.SetDownloadStyle(ObbDownloaderUtils.getCurFileSize(), ObbDownloaderUtils.getFileSize());
                // stub used for communications with the downloader service
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
                mDownloaderClientStub.connect(mMainActivity);
                DownloadThread.CheckContentType = false;
                mFinishListener.onLog("BeginDownLoad","Create client");
            }else{//File already exist
               mFinishListener.onLog("BeginDownLoad","NO_DOWNLOAD_REQUIRED");
               OnObbFinish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            OnDownloadError("NameNotFoundException "+ e.getMessage());
            e.printStackTrace();
        }catch (Exception e){
            OnDownloadError("Exception "+ e.getMessage());
            e.printStackTrace();
        }
    }

    private void CloseDialog(){
        if(mDialog != null){
            //delete mDialog
            mDialog.cancel();
            mDialog = null;
        }
    }

    private void  OnDownloadError(String error){
        CloseDialog();
        mFinishListener.onLog("OnDownloadError",error);
    }

    private void OnDownloadFinish(){
        DeviceUtils.Log(LOG_TAG, "OnFinish  mCurState:" + mCurState.toString());
        // Only the first STATE_COMPLETED received while downloading is acted on, and repeats leave
        // the state unchanged. The dialog was created by BeginDownLoad before the stub connected.
        if(mCurState == State.StateDownloading){
            mFinishListener.onLog("OnFinish","");

            mCurState = State.StateDownloadFinish;
            mDialog.SetDownloadFinishStyle(new ObbDownloadDialog.DownloadFinishListener(){
                @Override
                public void onContinue() {
                    DeviceUtils.Log(LOG_TAG, "DownloadFinish  onContinue  1");
                    mFinishListener.onLog("DownloadFinish","User select continue");
                    DeviceUtils.Log(LOG_TAG, "DownloadFinish  onContinue  2");
                    BeginLoadObb();
                    DeviceUtils.Log(LOG_TAG, "DownloadFinish  onContinue  3");
                }
            });
        }
    }

    private void OnObbFinish() {
        mCurState = State.StateFinish;
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    // IDownloaderClient
    @Override
    public void onServiceConnected(Messenger m) {
        Log.d("ObbDownload", "onServiceConnected");
        mFinishListener.onLog("onServiceConnected","");
        // Wraps the service's Messenger as a proxy and sends it the stub's Messenger, which tells
        // the service where to deliver state and progress callbacks.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.d("ObbDownload", "State:" + newState);
        switch(newState) {
            case IDownloaderClient.STATE_COMPLETED:
                OnDownloadFinish();
                break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        Log.d("ObbDownload", "Progress:" + progress.mOverallProgress);
        if (mDialog != null) {
            // After CloseDialog sets mDialog to null, this check drops further reports.
            mDialog.SetDownLoadProgress(progress.mOverallProgress, progress.mOverallTotal);
        }
    }

    /**
     * Implemented by the host: onFinish when the file is ready, onLog for each event including
     * service logs, onWifiCancel when the prompt is declined, and isActivityInFront to gate the
     * continue step.
     */
    public interface OnFinishListener {
        void onFinish();
        void onLog(String type, String content);
        void onWifiCancel();
        boolean isActivityInFront();
    }
}
