/*
 * Turns share links clicked inside a WebView into native sharing. shouldOverrideUrlLoading first
 * checks connectivity. Any URL containing "_sharetype" goes to doShareAction, after an
 * ImageDownloadTask has fetched the "content_img" thumbnail on a background thread when that
 * parameter is present. Other non-http URLs are handed to an external app. doShareAction reads the
 * query string, copies title, text and image into the SnsShareHelper singleton, and picks the
 * share target from the "_sharetype" value. The helper's fields are shared state, so the thumbnail
 * and setShareData values must be set before the helper's share call reads them.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.CustomProgressDialog;
import com.zennora.china.sns.weibo.Weibo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareWebViewClient extends BaseWebViewClient
{
	private static final String TAG = ShareWebViewClient.class.getSimpleName();
	private Activity activity;
	/**
	 * When false, onPageFinished clears the WebView history after every load; the flag is also
	 * handed to the base class.
	 */
	private boolean isSNSShare = true;

	public ShareWebViewClient(Activity activiy, boolean isSnsshare)
	{
		super(activiy, isSnsshare);
		this.activity = activiy;
		this.isSNSShare = isSnsshare;
		
		// Each construction registers the app IDs with the three SNS SDKs again, through the
		// shared helper.
		SnsShareHelper.getInstance().initSNS(activiy);
	}

	/**
	 * Hands an activity result to the Weibo SDK singleton unchanged.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
		D2Log.i(TAG, "authorizeCallBack");
		Weibo.getInstance().authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Returning true stops the WebView from loading the URL itself. False is returned for http
	 * links outside the share scheme, and for non-http links that no app could open; an exception
	 * leaves true.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		D2Log.i(TAG, "====== shouldOverrideUrl - " + url);
		boolean bResult = true;

		try
		{
			// While offline, every URL is swallowed and a popup is shown, so nothing loads.
			if (!Util.isNetworkState(activity))
			{
				Util.showPopUpMessage(activity, activity.getString(R.string.msg_network_not_connected));
				return bResult;
			}

			if (url.contains("_sharetype"))
			{
				final String paramsUrl = url.substring(url.indexOf("?") + 1);
				final String imageUrl = getParamValue(paramsUrl, "content_img");
				if (imageUrl != null && !"".equals(imageUrl))
				{
					// the share is performed once the thumbnail has been downloaded
					new ImageDownloadTask().execute(new String[] { imageUrl, url });
				}
				else
				{
					// With no image, the base class gets the first say, and the share runs here
					// only when it declines the URL.
					if (!super.shouldOverrideUrlLoading(view, url))
					{
						doShareAction(url);
					}
				}				
			}
			else
			{
				// Non-http schemes are passed to another app; the result decides whether the
				// WebView then tries the URL itself.
				if (!url.startsWith("http"))
				{
					bResult = startWebBrowser(url);
				}
				else
				{
					bResult = false;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bResult;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (isSNSShare)
		{
			
		}
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		D2Log.i(TAG, "onPageFinished");
		
		CustomProgressDialog pDialog = Util.getProgressDialog();
		// The progress dialog is closed one second after the load, and only if it is still
		// showing.
		if (pDialog != null && pDialog.isShowing())
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Util.dismissProgressDialog();
				}
			}, 1000);
		}

		// In a non-share client, clearing history after each page keeps Back from reaching earlier
		// pages.
		if (!isSNSShare)
		{
			view.clearHistory();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		D2Log.e(TAG, "==== onReceivedError - errorCode:" + errorCode + ", description:" + description + ", failingUrl:" + failingUrl);
	}

	/**
	 * The shared link is the URL-decoded full URL unless a non-empty "surl" parameter replaces it;
	 * poi_id falls back to theme_id when it is empty.
	 */
	private void doShareAction(String url)
	{
		D2Log.i(TAG, "doShareAction : " + url);
		String decodeUrl = getURLDecode(url);
		// Split before decoding, so an encoded value keeps its own '&'s
		final String paramsUrl = url.substring(url.indexOf("?") + 1);

		// SNS Data Setting
		setShareData(paramsUrl);
		String surl = getParamValue(paramsUrl, "surl");
		String poi_id = getParamValue(paramsUrl, "poi_id");
		String theme_id = getParamValue(paramsUrl, "theme_id");
		getParamValue(paramsUrl, "sid");
		if (poi_id == null || poi_id.isEmpty())
		{
			poi_id = theme_id;
		}

		// surl has already been decoded by getParamValue, so it replaces decodeUrl as is.
		if (surl != null && !"".equals(surl))
		{
			decodeUrl = surl;
		}

		switch (getShareType(paramsUrl))
		{
			// WeChat is used only when its package is installed; otherwise its download page opens
			// in a browser.
			case SnsShareHelper.SHARETYPE_WECHAT:
				// WECHAT
				if (SnsShareHelper.getInstance().isInstalledPackage(activity, SnsShareHelper.WX_PACKAGE_NAME))
				{
					SnsShareHelper.getInstance().shareToWeChat(decodeUrl);
				}
				else
				{
					startWebBrowser(SnsShareHelper.WX_URL);
				}
				break;
			case SnsShareHelper.SHARETYPE_QQ:
				SnsShareHelper.getInstance().shareToQQ(activity, decodeUrl);
				break;
			case SnsShareHelper.SHARETYPE_WEIBO:
				// WEIBO
				SnsShareHelper.getInstance().shareToWeibo(activity, decodeUrl);
				break;
			case SnsShareHelper.SHARETYPE_EMAIL:
				SnsShareHelper.getInstance().sendInAppEmail(activity, decodeUrl);
				break;
			case SnsShareHelper.SHARETYPE_SMS:
				SnsShareHelper.getInstance().sendInAppSMS(activity, decodeUrl);
				break;
			// Opens the original, still-encoded URL, not decodeUrl or surl.
			case SnsShareHelper.SHARETYPE_POP:
				// web URL 실행
				startWebBrowser(url);
				break;
			// app_name serves as the package to launch and app_url as the fallback store link.
			case SnsShareHelper.SHARETYPE_APP_EXECUTE:
				// app execution
				String app_name = getParamValue(paramsUrl, "app_name");
				String app_url = getParamValue(paramsUrl, "app_url");
				SnsShareHelper.getInstance().excuteAppliaction(activity, app_name, app_url);
				break;
			// SHARETYPE_NONE and SHARETYPE_QQ_SEND fall through here and do nothing.
			default:
				break;
		}		
	}
	
	/**
	 * Returns the constant for the first "_sharetype=" pair with a known value, or SHARETYPE_NONE
	 * if there is none. Values are compared exactly and are not decoded, so "_sharetype=Weibo"
	 * gives SHARETYPE_NONE.
	 */
	private int getShareType(String paramUrl)
	{
		int shareType = SnsShareHelper.SHARETYPE_NONE;
		String[] params = paramUrl.split("&");

		for (String param : params)
		{
			// Only the share type parameter names the share
			if (!param.startsWith("_sharetype="))
			{
				continue;
			}
			String tempType = param.substring(param.indexOf("=") + 1);
			if (tempType.equals("wechat"))
			{
				shareType = SnsShareHelper.SHARETYPE_WECHAT;
				break;
			}
			else if (tempType.equals("weibo"))
			{
				shareType = SnsShareHelper.SHARETYPE_WEIBO;
				break;
			}
			else if (tempType.equals("qq"))
			{
				shareType = SnsShareHelper.SHARETYPE_QQ;
				break;
			}
			else if (tempType.equals("send_qq"))
			{
				shareType = SnsShareHelper.SHARETYPE_QQ_SEND;
				break;
			}
			else if (tempType.equals("sms"))
			{
				shareType = SnsShareHelper.SHARETYPE_SMS;
				break;
			}
			else if (tempType.equals("email"))
			{
				shareType = SnsShareHelper.SHARETYPE_EMAIL;
				break;
			}
			else if (tempType.equals("pop"))
			{
				shareType = SnsShareHelper.SHARETYPE_POP;
				break;
			}
			else if (tempType.equals("android_app"))
			{
				shareType = SnsShareHelper.SHARETYPE_APP_EXECUTE;
				break;
			}
		}

		return shareType;
	}

	/**
	 * Returns the decoded value of the first '&'-separated pair whose text begins with paramName,
	 * or null. Because the test is a prefix match, "titleX=a" also satisfies "title". A pair
	 * without '=' yields the whole pair, since indexOf gives -1. Malformed escapes are logged and
	 * give null.
	 */
	private String getParamValue(String paramsUrl, String paramName)
	{
		try
		{
			String[] params = paramsUrl.split("&");
			for (String param : params)
			{
				if (param.startsWith(paramName))
				{
					return getURLDecode(param.substring(param.indexOf("=") + 1));
				}
			}
		}
		catch (Exception e)
		{
			D2Log.e(TAG, "" + e);
		}
		return null;
	}

	private String getURLEncode(String url)
	{
		String retUrl = null;
		try
		{
			retUrl = URLEncoder.encode(url, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			D2Log.e(TAG, "" + e);
		}

		return retUrl;
	}

	/**
	 * Form decoding in UTF-8 turns "+" into a space and "%26" into "&". It returns null only if
	 * the charset is unsupported, and malformed escapes throw to the caller.
	 */
	private String getURLDecode(String url)
	{
		String retUrl = null;
		try
		{
			retUrl = URLDecoder.decode(url, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			D2Log.e(TAG, "" + e);
		}

		return retUrl;
	}
	
	/**
	 * A parameter that is absent overwrites the earlier helper value with null.
	 */
	private void setShareData(String paramsUrl)
	{
		SnsShareHelper.getInstance().setTitle(getParamValue(paramsUrl, "title"));
		SnsShareHelper.getInstance().setImageUrl(getParamValue(paramsUrl, "content_img"));
		SnsShareHelper.getInstance().setDescription(getParamValue(paramsUrl, "contents"));
		SnsShareHelper.getInstance().setType(getParamValue(paramsUrl, "ctype"));
	}

	/**
	 * Clearing the component and selector leaves the choice of app to the system. Returns false
	 * when startActivity throws, for example when no app handles the scheme.
	 */
	private boolean startWebBrowser(String url)
	{
		boolean retValue = true;
		
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			retValue = false;
		}

		return retValue;
	}

	/**
	 * params[0] is the image URL and params[1] is the full share URL. The result is the image
	 * bytes, or null if the download failed.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Void, Object>
	{
		private final int DEFAULT_BUFFER_SIZE = 1024 * 4;
		private String originalUrl;

		@Override
		protected Object doInBackground(String... params)
		{
			// Set on the background thread and read in onPostExecute, which AsyncTask runs
			// afterwards on the main thread.
			originalUrl = params[1];
			return downloadServerImage(params[0]);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			Util.dismissProgressDialog();
			// The share runs even after a failed download, with a null thumbnail stored.
			SnsShareHelper.getInstance().setImageThumnail((byte[]) result);
			doShareAction(originalUrl);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
		}

		/**
		 * Holds the whole response body in memory. Any exception yields null, and the stream and
		 * connection are closed in every case.
		 */
		private byte[] downloadServerImage(String url)
		{
			URL imageUrl = null;
			HttpURLConnection httpConnection = null;

			InputStream isr = null;
			ByteArrayOutputStream output = null;

			try
			{
				output = new ByteArrayOutputStream();

				imageUrl = new URL(url);
				httpConnection = (HttpURLConnection) imageUrl.openConnection();
				httpConnection.setDoInput(true);
				isr = httpConnection.getInputStream();
				copy(isr, output);

				return output.toByteArray();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (isr != null)
				{
					try
					{
						isr.close();
						isr = null;
					}
					catch (IOException e)
					{
					}
				}

				if (httpConnection != null)
				{
					httpConnection.disconnect();
					httpConnection = null;
				}
			}

			return null;
		}

		/**
		 * Copies 4 KB chunks until read returns -1, then returns the byte count, or -1 if the
		 * count exceeds Integer.MAX_VALUE.
		 */
		private int copy(InputStream input, OutputStream output) throws IOException
		{
			int EOF = -1;
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			long count = 0;
			int n = 0;
			while (EOF != (n = input.read(buffer)))
			{
				output.write(buffer, 0, n);
				count += n;
			}
			if (count > Integer.MAX_VALUE)
			{
				return -1;
			}
			return (int) count;
		}
	}
}
