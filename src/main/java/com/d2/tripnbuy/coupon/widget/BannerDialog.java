/*
 * Shows a full-screen promotional banner image in a dialog built from a BannerData; tapping the
 * image sends a tracking event, hands the banner's link and type to BaseWebViewClient and closes
 * the dialog. onCreate must look up the views first, because the listener setup and initialize
 * both use the fields it fills. Every close path ends in the overridden dismiss, which stores
 * today's date in Config as an eight-digit year-month-day string when the checkbox is ticked.
 */
package com.d2.tripnbuy.coupon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.BaseWebViewClient;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.LogTracking;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ClassName:BannerDialog.java
 * 전면 배너 알림
 * 
 * */
public class BannerDialog extends Dialog {

	private Activity activity;

	private Button mCloseButton = null;
	private CheckBox mCheckButton = null;
	private ImageView mTextImageView = null;

	private ImageView mPopupImage = null;

	private BannerData mBanner = null;

	public BannerDialog(Context context, int theme, BannerData banner) {
		super(context, theme);
		// The context is cast to Activity, so a non-Activity context throws ClassCastException
		// here; the activity is later needed by BaseWebViewClient, Glide and Config.
		activity = (Activity) context;
		mBanner = banner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner_dialog_layout);
		this.findViewById();
		this.eventListener();
		this.initialize();
	}

	private void findViewById() {
		this.mCloseButton = (Button) findViewById(R.id.closeButton);
		this.mCheckButton = (CheckBox) findViewById(R.id.checkButton);
		this.mPopupImage = (ImageView) findViewById(R.id.popupImage);
		this.mTextImageView = (ImageView) findViewById(R.id.checkButtonText);
	}

	private void eventListener() {
		this.mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// The text image acts as the checkbox's label: tapping it flips the checked state.
		this.mTextImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckButton.setChecked(!mCheckButton.isChecked());
			}
		});

		this.mPopupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTracking.sendMenuTrackingInfo(getContext(),
						"banner", String.valueOf(mBanner.getId()));

				// The banner's link, type and the banner itself go to BaseWebViewClient, which
				// decides what the tap opens; the dialog closes afterwards either way.
				BaseWebViewClient client = new BaseWebViewClient(activity);
				String link = mBanner.getLink();

				client.checkType(link, mBanner.getType(), mBanner);

				dismiss();
			}
		});
	}

	private void initialize() {
		// 최대 화면 크기 표시
		WindowManager.LayoutParams wmp = getWindow().getAttributes();
		wmp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(wmp);

		// With no banner, the dialog closes straight away and no image load starts; the checkbox
		// check in dismiss still runs.
		if (mBanner == null) {
			dismiss();
			return;
		}

		// thumbnail(0.1f) shows a copy at a tenth of full size while the full image loads, with
		// the placeholder shown before either arrives.
		Glide.with(activity).load(mBanner.getBannerImage())
				.placeholder(R.drawable.default_tripnbuy).thumbnail(0.1f)
				.into(mPopupImage);
	}

	@Override
	public void dismiss() {
		// The window closes first and the date is saved afterwards, whichever of the close button,
		// the image tap or a missing banner caused the close.
		super.dismiss();

		// 체크버튼이 클릭되었으면 오늘날짜를 팝업 날짜로 설정한다.
		if (this.mCheckButton.isChecked()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String nowDate = sdf.format(new Date());
			Config.setFullPopupBannerDate(activity, nowDate);
		}
	}

}
