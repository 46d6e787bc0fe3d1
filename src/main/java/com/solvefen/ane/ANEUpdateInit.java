/*
 * Shows a modal update prompt when ActionScript calls this native function, packs the download
 * settings into an intent for the update service, and reports the user's choice back to
 * ActionScript as status events. The update button starts the service and dispatches
 * UPDATE_ANE_SURE; the optional cancel button dispatches UPDATE_ANE_CANCEL. Both click listeners
 * read the _context and intent fields only when clicked, so they use whatever the most recent call
 * stored.
 */
package com.solvefen.ane;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.lang.reflect.Field;

//继承FREFunction
public class ANEUpdateInit implements FREFunction {
	private FREContext _context = null;
	private Intent intent = null;	
	private String nowVersion = "1.0.0"; //当前版本
	private String newVersion = "1.1.1"; //最新版本
	private String titleName = "《示例应用》NEW!";

	//ActionScript中调用ane的方法
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String url = "http://update.example/app_new.apk";
		String fileName = "示例应用.apk";
		titleName = "《示例应用》NEW!";
		String messageTxt = "已经下载";
		// Arguments are read in order; a missing or unreadable one throws and leaves it and all
		// later values at their defaults, e.g. with three arguments messageTxt and both versions
		// keep theirs.
		try {
			url = args[0].getAsString();
			fileName = args[1].getAsString();
			titleName = args[2].getAsString();
			messageTxt = args[3].getAsString();
			nowVersion = args[4].getAsString();
			newVersion = args[5].getAsString();
		} catch (Exception e) {
		}
		
		// These extras use the keys LocalService reads, and style 1 is the only style it acts on.
		intent = new Intent("com.updategame.service");
		Bundle bundle = new Bundle();
		bundle.putInt("style",1);
		bundle.putString("url",url);
		bundle.putString("fileName", fileName);
		bundle.putString("titleName", "《示例应用》NEW!");
		bundle.putString("messageTxt", messageTxt);
		intent.putExtras(bundle);
		
		StringBuffer sb = new StringBuffer();  
        sb.append("程序有新版本,请更新!");  
        AlertDialog.Builder builder = new AlertDialog.Builder(_context.getActivity())  
                .setTitle("提示")  
                .setMessage(sb.toString())  
                .setPositiveButton("更新",  
                        new DialogInterface.OnClickListener() {  
                            public void onClick(DialogInterface dialog,  
                                    int which) {  
                            	try {//访问父类的私有变量mShowing，设置它为false以使页面一直存在
                            		Field field = dialog.getClass().getSuperclass()  
                                            .getDeclaredField("mShowing");  
                                    field.setAccessible(true);  
                                    field.set(dialog, false);  
                                    dialog.dismiss();  
								} catch (Exception e) {
								}
                            	_context.getActivity().startService(intent);                                
                            	_context.dispatchStatusEventAsync("UPDATE_ANE_SURE", "sucess");//调用AS确认更新的回调事件
                            }  
                        });		
		// Passing "0" as the title argument leaves out the cancel button, and because the dialog
		// is not cancelable the user can then only choose update.
		if(!"0".equals(titleName)){
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
                 
                // Forcing the private flag back to true before dismiss lets the dialog really
                // close; failures are ignored so the cancel event still fires.
                try {  
                    Field field = dialog.getClass().getSuperclass()  
                            .getDeclaredField("mShowing");  
                    field.setAccessible(true);  
                    field.set(dialog, true);  
                    dialog.dismiss();  
                } catch (Exception e) {  
                      
                }  
                	_context.dispatchStatusEventAsync("UPDATE_ANE_CANCEL", "sucess");//调用AS取消更新的回调事件
            }  
        });   
		}		
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(); 
		return null;
	}
}
