/*
 * Shows a two-button alert and reports the chosen button through dispathAlertEvent, together with
 * the caller's id, so ActionScript can tell several dialogs apart. Closing the dialog without
 * pressing either button sends no answer.
 */
package com.tellerex.kaopu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tellerex.kaopu.MSManager;

/**
 * 弹出对话框: the positive button answers 1, the negative button 0.
 */
public class AlertDialogShow {

	public static void show(Activity activity, final int id, String title,
			String message, String positive, String negative) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MSManager.getManager().dispathAlertEvent(id, 1);
					}
				})
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MSManager.getManager().dispathAlertEvent(id, 0);
					}
				}).show();
	}
}
