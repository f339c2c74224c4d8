/*
 * Builds a region picker whose contents come from a server request. The constructor sets the
 * layout, makes a tap on the root view close the dialog, and starts the request at once. When the
 * answer arrives through HttpManager's callback, makeRegionList rebuilds mRegionListLayout from
 * scratch. A failed request only logs, so the list keeps whatever it showed before. Each region
 * button passes its RegionData to the listener, and the "all" button passes null.
 */
package com.d2.tripnbuy.coupon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.RegionResponse;
import com.d2.tripnbuy.coupon.networking.response.data.CityData;
import com.d2.tripnbuy.coupon.networking.response.data.RegionData;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.widget.component.RegionDialogListener;
import com.zennora.library.asynchttp.component.RequestToJson;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * ClassName: RegionDialog
 * Region picker: an "all" button, then each city's name with a button per region. A pick calls
 * the listener (null for "all") and closes the dialog. Tapping outside the list just closes it.
 */
public class RegionDialog extends Dialog {

	private static final String TAG = RegionDialog.class.getSimpleName();

	private Activity mActivity = null;
	/**
	 * The minimum size given to every region button, including "all". Because it is a minimum,
	 * long names can still make a button larger.
	 */
	private int mButtonWidth = 0;
	private int mButtonHeight = 0;
	private RegionDialogListener mListener = null;
	private LinearLayout mRegionListLayout = null;

	public RegionDialog(Activity activity, int theme, int buttonWidth, int buttonHeight, RegionDialogListener listener) {
		super(activity, theme);
		mActivity = activity;
		mButtonWidth = buttonWidth;
		mButtonHeight = buttonHeight;
		mListener = listener;

		setContentView(R.layout.region_dialog_layout);
		mRegionListLayout = (LinearLayout) findViewById(R.id.region_list);
		findViewById(R.id.region_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Requested now so the list is there when the dialog first shows.
		requestRegionList();
	}

	/**
	 * Public so it can be called again. Each successful answer replaces the whole list, so calling
	 * it twice does not duplicate rows.
	 */
	public void requestRegionList() {
		HttpManager.getInstance().poiRegionsList(mActivity.getApplicationContext(), new JsonResponse() {
			@Override
			public void onCompleted(RequestToJson response) {
				// The list is rebuilt only on status 200 with a parsed RegionResponse. A 200 with
				// a null object does nothing and logs nothing. A null response or any other status
				// only logs.
				if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
					RegionResponse regionResponse = (RegionResponse) response.getDeserializeObject();
					if (regionResponse != null) {
						makeRegionList(regionResponse.getCityList());
					}
				} else {
					D2Log.e(TAG, "region list request failed");
				}
			}
		});
	}

	private void makeRegionList(ArrayList<CityData> cityList) {
		// Starting from an empty layout keeps repeated answers from stacking rows. "All" is always
		// the first button, even when cityList is null.
		mRegionListLayout.removeAllViews();
		mRegionListLayout.addView(makeRegionButton(mActivity.getString(R.string.region_all), null));

		if (cityList == null) {
			return;
		}
		// Each city adds a heading followed by its regions' buttons, and a city with a null region
		// list shows its name alone. For example, cities [A:[r1,r2], B:null] give all, A, r1, r2,
		// B.
		for (CityData city : cityList) {
			TextView cityText = new TextView(mActivity);
			cityText.setText(city.getName());
			cityText.setTextColor(Color.BLACK);
			cityText.setTextSize(18);
			// setPadding takes pixels, while setTextSize(18) is in scaled pixels, so the padding
			// does not scale with screen density.
			cityText.setPadding(20, 20, 20, 10);
			mRegionListLayout.addView(cityText);

			if (city.getRegionList() == null) {
				continue;
			}
			for (RegionData region : city.getRegionList()) {
				mRegionListLayout.addView(makeRegionButton(region.getName(), region));
			}
		}
	}

	private Button makeRegionButton(String name, final RegionData region) {
		Button button = new Button(mActivity);
		button.setText(name);
		button.setTextColor(Color.BLACK);
		button.setMinWidth(mButtonWidth);
		button.setMinHeight(mButtonHeight);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss and receives null for the "all" button.
				mListener.regionClick(region);
				dismiss();
			}
		});
		return button;
	}
}
