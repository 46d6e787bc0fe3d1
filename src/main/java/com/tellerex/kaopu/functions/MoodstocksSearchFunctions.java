/*
 * Copies an image byte array from the first argument into a Java array and passes it, with the int
 * ratio and scan type arguments, to MSManager.search.
 */
package com.tellerex.kaopu.functions;

import android.util.Log;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

import java.nio.ByteBuffer;

public class MoodstocksSearchFunctions extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		Log.i(MSManager.TAG, "FREByteArray1");
		// 读取图片数据
		FREByteArray freByteArray = (FREByteArray) passedArgs[0];
		int ratio = passedArgs[1].getAsInt();
		int scanType = passedArgs[2].getAsInt();
		// The buffer is valid only while acquired, so the bytes are copied out before release and
		// search works on the copy.
		freByteArray.acquire();
		final ByteBuffer byteBuffer = freByteArray.getBytes();
		byteBuffer.position(0);
		// The array is sized from getLength and filled from position 0.
		byte[] data = new byte[(int) freByteArray.getLength()];
		byteBuffer.get(data);
		freByteArray.release();
		MSManager.getManager().search(data, ratio, scanType);
		return null;
	}

}
