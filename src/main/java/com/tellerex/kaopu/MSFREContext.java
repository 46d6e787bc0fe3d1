/*
 * Exposes the extension's native functions to ActionScript and ties the context to the AIR Android
 * activity's callbacks. The constructor registers this object with the shared
 * AndroidActivityWrapper for activity results and state changes, and dispose unregisters it, so
 * each context must be disposed to stop receiving callbacks. getFunctions maps the names
 * ActionScript calls to FREFunction instances. Activity results are handed to UMShareManager.
 */
package com.tellerex.kaopu;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.solvefen.ane.ANEUpdateInit;
import com.tellerex.kaopu.functions.AndroidLogFunction;
import com.tellerex.kaopu.functions.AndroidSoftKeyboard;
import com.tellerex.kaopu.functions.AndroidToastFunction;
import com.tellerex.kaopu.functions.AndroidalertFunction;
import com.tellerex.kaopu.functions.CloseScanViewFunction;
import com.tellerex.kaopu.functions.CloseTakePhotoView;
import com.tellerex.kaopu.functions.GetDeviceFunction;
import com.tellerex.kaopu.functions.GetIMEIFunction;
import com.tellerex.kaopu.functions.GetOpenUDIDFunction;
import com.tellerex.kaopu.functions.GetPhotoImageData;
import com.tellerex.kaopu.functions.GetTokenFunction;
import com.tellerex.kaopu.functions.InitFunction;
import com.tellerex.kaopu.functions.LoginQQFunction;
import com.tellerex.kaopu.functions.LoginWeiBoFunction;
import com.tellerex.kaopu.functions.LoginWeiChatFunction;
import com.tellerex.kaopu.functions.MobclickAgentOnEvent;
import com.tellerex.kaopu.functions.MobclickAgentOnPause;
import com.tellerex.kaopu.functions.MobclickAgentOnResume;
import com.tellerex.kaopu.functions.MoodstocksSearchFunctions;
import com.tellerex.kaopu.functions.OpenPickImageFunction;
import com.tellerex.kaopu.functions.OpenScanViewFunction;
import com.tellerex.kaopu.functions.OpenTakePhotoView;
import com.tellerex.kaopu.functions.OpenTakeUserPhotoView;
import com.tellerex.kaopu.functions.TakePhotoFunction;
import com.tellerex.kaopu.functions.UMShareFunction;
import com.tellerex.kaopu.functions.XGPushFunction;
import com.tellerex.kaopu.functions.XGStopPushFunction;

import java.util.HashMap;
import java.util.Map;

public class MSFREContext extends FREContext implements ActivityResultCallback,StateChangeCallback {

	private AndroidActivityWrapper activityWrapper;
	public MSFREContext(){
		// Listeners are attached once per context instance, at construction time, and removed at
		// dispose.
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);
	}
	@Override
	public void dispose() {
		// Removes both listeners added in the constructor; without this the wrapper would keep
		// calling into a disposed context.
		activityWrapper.removeActivityResultListener(this);
		activityWrapper.removeActivityStateChangeListner(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A fresh map with new function objects is built on each call. ActionScript reaches each
		// function by these exact string keys, so renaming a key breaks the matching ActionScript
		// call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("init", new InitFunction());
		functionMap.put("openScanView", new OpenScanViewFunction());
		functionMap.put("closeScanView", new CloseScanViewFunction());
		functionMap.put("msSearch", new MoodstocksSearchFunctions());
		functionMap.put("openTakePhotoView", new OpenTakePhotoView());
		functionMap.put("openTakeUserPhotoView", new OpenTakeUserPhotoView());
		functionMap.put("closeTakePhotoView", new CloseTakePhotoView());
		functionMap.put("takePhoto", new TakePhotoFunction());
		functionMap.put("getPhoto", new GetPhotoImageData());
		functionMap.put("getOpenUDID", new GetOpenUDIDFunction());
		functionMap.put("getImei", new GetIMEIFunction());
		functionMap.put("getdevicetoken", new GetTokenFunction());
		functionMap.put("getDevice", new GetDeviceFunction());
		functionMap.put("androidlog", new AndroidLogFunction());
		functionMap.put("androidAlert", new AndroidalertFunction());
		functionMap.put("showtoast", new AndroidToastFunction());
		functionMap.put("umshare", new UMShareFunction());
		functionMap.put("umOnPause", new MobclickAgentOnPause());
		functionMap.put("umOnResume", new MobclickAgentOnResume());
		functionMap.put("umOnEvent", new MobclickAgentOnEvent());
		functionMap.put("xgPushRegister", new XGPushFunction());
		functionMap.put("xgPushUnRegister", new XGStopPushFunction());
		functionMap.put("ane_update", new ANEUpdateInit());
		// Two keys use the same class: "getImei" and "ane_getDeviceId" each get their own
		// GetIMEIFunction instance, so both names run the same code.
		functionMap.put("ane_getDeviceId", new GetIMEIFunction());
		functionMap.put("hideSoftKeyboard", new AndroidSoftKeyboard());
		
		functionMap.put("loginWeibo", new LoginWeiBoFunction());
		functionMap.put("loginQQ", new LoginQQFunction());
		functionMap.put("loginWeixin", new LoginWeiChatFunction());
		functionMap.put("pickImage", new OpenPickImageFunction());
		
		return functionMap;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every activity result reaching the AIR activity is passed on whatever its request code,
		// through a static call rather than through this context.
		UMShareManager.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// PAUSED falls through to STARTED, and every listed case only breaks, so no state change
		// has any effect here.
		switch (state) {
		case PAUSED:
		case STARTED:
			break;
		case STOPPED:
			break;
		}

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

}
