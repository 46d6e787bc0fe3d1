/*
 * Hides the soft keyboard for the extension's activity, taking no arguments and returning null.
 */
package com.tellerex.kaopu.functions;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.tellerex.kaopu.utils.FunctionHelper;

public class AndroidSoftKeyboard extends FunctionHelper {

	@Override
	public FREObject invoke(FREContext context, FREObject[] args)
			throws Throwable {
		InputMethodManager imm=(InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive(); //isOpen若返回true.则表示有输入框在用输入法, 键盘可能已隐藏
		if(isOpen){
			// The decor view's window token covers the whole activity window, so no focused view
			// is needed; HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
			imm.hideSoftInputFromWindow(context.getActivity().getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return null;
	}

}
