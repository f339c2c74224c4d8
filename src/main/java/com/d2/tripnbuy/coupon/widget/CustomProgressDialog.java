/*
 * A spinner-only loading dialog, created through a static show() whose parameters mirror
 * ProgressDialog.show. show() builds the dialog and applies the indeterminate flag, the cancelable
 * flag and the cancel listener. It then displays the dialog and returns it, so the caller can
 * dismiss it later.
 */
package com.d2.tripnbuy.coupon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.d2.tripnbuy.coupon.R;

/**
 * Loading dialog that shows only a spinner on a transparent window; title and message are not shown.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
		// requestWindowFeature must be called before setContentView, or Android throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog_layout);
		// The transparent window background leaves only the layout's own spinner visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		((ProgressBar) dialog.findViewById(R.id.progress)).setIndeterminate(indeterminate);
		// With cancelable set to false, the back key cannot close the dialog. The cancel listener
		// runs only when the dialog is cancelled, not when it is dismissed.
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
