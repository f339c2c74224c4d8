/*
 * Builder collects the title, message, button labels, mode and listeners. build(activity) passes
 * the builder itself to the private constructor, which fills notice_dialog_layout. The defaults
 * are a visible title, two buttons, and labels from msg_confirm and msg_cancel. Labels, title,
 * message and mode are read once at construction. The click listeners are read from the builder at
 * click time, so setting one on the builder after build still changes what a click calls.
 */
package com.d2.tripnbuy.coupon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.R;

/**
 * Message dialog with an optional title and one or two buttons, made by NoticeDialog.Builder.
 * Each button dismisses the dialog and then calls its listener, if one was set.
 */
public class NoticeDialog extends Dialog {

	public enum DIALOG_MODE {
		ONE_BUTTON, TWO_BUTTON
	}

	public static class Builder {
		private boolean mTitleBarEnable = true;
		/**
		 * Two buttons unless dialogMode(ONE_BUTTON) is set. A caller that sets no mode, such as
		 * the confirm handler, gets both OK and Cancel.
		 */
		private DIALOG_MODE mDialogMode = DIALOG_MODE.TWO_BUTTON;
		private String mTitle = null;
		private String mMessage = null;
		private String mOkButtonTitle = null;
		private String mCancelButtonTitle = null;
		private View.OnClickListener mOkClickListener = null;
		private View.OnClickListener mCancelClickListener = null;

		public Builder titleBarEnable(boolean enable) {
			mTitleBarEnable = enable;
			return this;
		}

		public Builder dialogMode(DIALOG_MODE mode) {
			mDialogMode = mode;
			return this;
		}

		public Builder title(String title) {
			mTitle = title;
			return this;
		}

		public Builder message(String message) {
			mMessage = message;
			return this;
		}

		public Builder okButtonTitle(String title) {
			mOkButtonTitle = title;
			return this;
		}

		public Builder cancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOkClickListener(View.OnClickListener listener) {
			mOkClickListener = listener;
			return this;
		}

		public Builder setCancelClickListener(View.OnClickListener listener) {
			mCancelClickListener = listener;
			return this;
		}

		public NoticeDialog build(Activity activity) {
			return new NoticeDialog(activity, this);
		}
	}

	private NoticeDialog(Activity activity, final Builder builder) {
		super(activity);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_dialog_layout);

		TextView titleView = (TextView) findViewById(R.id.notice_title);
		titleView.setText(builder.mTitle);
		// GONE removes the title's space as well. A title given while the bar is disabled is set
		// but never seen.
		titleView.setVisibility(builder.mTitleBarEnable ? View.VISIBLE : View.GONE);

		((TextView) findViewById(R.id.notice_message)).setText(builder.mMessage);

		Button okButton = (Button) findViewById(R.id.notice_ok_button);
		// A null label falls back to the msg_confirm resource text. For example, a Builder with no
		// okButtonTitle shows that string.
		okButton.setText(builder.mOkButtonTitle != null ? builder.mOkButtonTitle : activity.getString(R.string.msg_confirm));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss runs before the listener, so a listener that opens another dialog does
				// so while this one is closing. Because this is dismiss rather than cancel, an
				// OnCancelListener added by a caller is not triggered by this button.
				dismiss();
				if (builder.mOkClickListener != null) {
					builder.mOkClickListener.onClick(v);
				}
			}
		});

		Button cancelButton = (Button) findViewById(R.id.notice_cancel_button);
		cancelButton.setText(builder.mCancelButtonTitle != null ? builder.mCancelButtonTitle : activity.getString(R.string.msg_cancel));
		// In ONE_BUTTON mode, the cancel button is hidden with GONE but is still labelled and
		// wired.
		cancelButton.setVisibility(builder.mDialogMode == DIALOG_MODE.ONE_BUTTON ? View.GONE : View.VISIBLE);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (builder.mCancelClickListener != null) {
					builder.mCancelClickListener.onClick(v);
				}
			}
		});
	}
}
