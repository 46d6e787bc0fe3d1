/*
 * Wraps the Umeng social SDK. share opens the share panel with a title, a text, a link and an
 * image made from imageurl. Each of the three login methods fetches one platform's user info and
 * sends the outcome to ActionScript under its own key. On success the info map is sent as a JSON
 * object; on an error or a cancel, a quoted string is sent instead. login stores the activity so
 * that onActivityResult can pass the sign-in screen's results back to the SDK.
 */
package com.tellerex.kaopu;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

import java.util.Map;

/**
 * 友盟分享和第三方登录. A sign-in's answer goes to ActionScript under the function's key.
 */
public final class UMShareManager {
	/**
	 * The activity of the latest login; until a login has run, onActivityResult does nothing.
	 */
	private static Activity activity;

	public static void share(Activity activity, String title, String content,
			String url, String imageurl) {
		new ShareAction(activity).withSubject(title).withText(content)
				.withTargetUrl(url).withMedia(new UMImage(activity, imageurl))
				.open();
	}

	public static void loginQQ(Activity activity) {
		login(activity, SHARE_MEDIA.QQ, "loginQQ");
	}

	public static void loginWeibo(Activity activity) {
		login(activity, SHARE_MEDIA.SINA, "loginWeibo");
	}

	public static void loginWeixin(Activity activity) {
		login(activity, SHARE_MEDIA.WEIXIN, "loginWeixin");
	}

	private static void login(Activity active, SHARE_MEDIA platform, final String key) {
		activity = active;
		UMShareAPI.get(active).getPlatformInfo(active, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				MSManager.getManager().dispathEvent(key, new JSONObject(data).toString(), true);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				// String.valueOf turns a null message into "null", so quote always gets a string.
				MSManager.getManager().dispathEvent(key, JSONObject.quote(String.valueOf(t.getMessage())), false);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				MSManager.getManager().dispathEvent(key, JSONObject.quote("cancel"), false);
			}
		});
	}

	/** 登录界面的结果交给 SDK */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activity != null) {
			UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
		}
	}
}
