/*
 * Shows a modal alert whose title, message and OK label come from Translator. AlertDialog.Builder
 * builds it. The static method does the work, and the instance method forwards to it with the
 * activity given at construction.
 */
package com.briravio.android.noConnexion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.map.render.Translator;

public class NoConnexionDialog {

	public Activity activity;
	
	public NoConnexionDialog(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public static void showAlertDialog(Activity activity) {
		AlertDialog.Builder  builder1 = new AlertDialog.Builder(activity);
		builder1.setMessage(
			Translator.translate("NoConnexionDialog.message")
		);
		builder1.setTitle(
			Translator.translate("NoConnexionDialog.title")
		);
		builder1.setPositiveButton(
			Translator.translate("NoConnexionDialog.ok"),
			new DialogInterface.OnClickListener()
			{
				// Left empty because an AlertDialog button dismisses the dialog by default, so OK
				// needs no further action.
				public void onClick(DialogInterface dialog, int which) {
						
				}
			}
		);
		AlertDialog alert = builder1.create();
		alert.show();
	}
	
	public void showAlertDialog() {
		NoConnexionDialog.showAlertDialog(activity);
	}
}
