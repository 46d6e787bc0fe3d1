/*
 * Returns a device identifier: the telephony device id when there is one, otherwise the Wi-Fi MAC
 * address with its colons removed, logging whichever value results.
 */
package com.tellerex.kaopu.functions;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

public class GetIMEIFunction extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getActivity().getSystemService(
						Activity.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// A null or empty device id, as on a device without telephony, triggers the Wi-Fi
		// fallback.
		if (imei == null||"".equals(imei)) {
			WifiManager wifiMan = (WifiManager) context.getActivity().getSystemService(
					Context.WIFI_SERVICE);
			if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				if (wifiInf != null&&wifiInf.getMacAddress()!=null) {
					// Example: a MAC of 00:11:22:33:44:55 becomes 001122334455.
					imei = wifiInf.getMacAddress().replaceAll(":", "");// 获取本机MAC地址
				}
			}
		}
		Log.i(MSManager.TAG, "imei=" + imei);
		// If both sources fail, the result wraps null or an empty string.
		return FREObject.newObject(imei);
	}

}
