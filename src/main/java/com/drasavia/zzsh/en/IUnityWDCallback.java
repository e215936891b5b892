/*
 * Callback contract through which MainActivity reports SDK outcomes back to the Unity layer. Most
 * results are a string code such as "success" or "failed" plus a message; account events add
 * channel, uid and token.
 */
package com.drasavia.zzsh.en;

public interface IUnityWDCallback {

	void LoginResponse(String code, String msg, String channel, String uid,
			String token, String appid, String ext);

	void SwitchAccountResponse(String code, String msg, String channel,
			String uid, String token, String appid, String ext);

	void LogoutResponse(String code, String msg);

	void PurchaseResponse(String code, String msg, String productId,
                          String orderId, String price, String payWay, String payWayName);

	void ExitGameResponse(String code, String msg);

	void ErrorResponse(int code, String msg);

	void SendAndroidLog(String tag, String subTag, String content);

	void OnObbDownloadFinish();
}
