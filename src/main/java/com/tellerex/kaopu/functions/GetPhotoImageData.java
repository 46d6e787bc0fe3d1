/*
 * Copies the photo bytes held by MSManager into the pixel buffer of the bitmap data passed as the
 * first argument.
 */
package com.tellerex.kaopu.functions;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.MSManager;
import com.tellerex.kaopu.utils.FunctionHelper;

import java.nio.ByteBuffer;

public class GetPhotoImageData extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] passedArgs)
			throws Throwable {
		FREBitmapData bitmapData = (FREBitmapData) passedArgs[0];
		final byte[] data = MSManager.getManager().getPhotoImageData();
		// Pixels are reachable only between acquire and release; the copy starts at position 0,
		// and put throws if the data is larger than the buffer.
		bitmapData.acquire();
		ByteBuffer bitmap = bitmapData.getBits();
		bitmap.position(0);
		bitmap.put(data);
		bitmapData.release();
		return null;
	}

}
