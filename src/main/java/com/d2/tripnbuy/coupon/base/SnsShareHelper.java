/*
 * A process-wide singleton holds the current share content and sends it to WeChat, QQ, Weibo, SMS,
 * email or another app. Callers fill the fields through the setters first. Each share method reads
 * whatever values are present when it is called, so any later setter changes what the next share
 * sends. initSNS registers the app IDs with the three SDK singletons.
 */
package com.d2.tripnbuy.coupon.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.zennora.china.sns.qq.QQ;
import com.zennora.china.sns.wechat.WeChat;
import com.zennora.china.sns.weibo.Weibo;

public class SnsShareHelper
{
	private static final String TAG = "SnsShareHelper";
	
	private static SnsShareHelper instance = null;
	
	/**
	 * Share kinds that ShareWebViewClient.getShareType maps from the "_sharetype" query value.
	 */
	public static final int SHARETYPE_NONE = 0;
	public static final int SHARETYPE_WECHAT = 1;
	public static final int SHARETYPE_QQ = 2;
	public static final int SHARETYPE_WEIBO = 3;
	public static final int SHARETYPE_QQ_SEND = 4;
	public static final int SHARETYPE_EMAIL = 5;
	public static final int SHARETYPE_SMS = 6;
	public static final int SHARETYPE_POP = 7;
	public static final int SHARETYPE_APP_EXECUTE = 8;

	/**
	 * The package checked before a WeChat share, and the page opened when it is missing.
	 */
	public static final String WX_PACKAGE_NAME = "com.tencent.mm";
	public static final String WX_URL = "http://app.weixin.qq.com/d";

	//SNS share key
	private static String QQ_APPID = "YOUR_QQ_APP_ID";
	private static String WEIBO_APPID = "YOUR_WEIBO_APP_ID"; 
	
	public static String WX_APPID = "YOUR_WECHAT_APP_ID";
	
	private String title;
	private String description;
	private String imageUrl;
	private byte[] imageThumnail;
	private String type;
	private String linkUrl;
	
	/**
	 * Creates the single instance on first use, with a second null check inside the class lock.
	 */
	public static SnsShareHelper getInstance()
	{
		if (instance == null)
		{
			synchronized (SnsShareHelper.class)
			{
				if (instance == null)
				{
					instance = new SnsShareHelper();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Each SDK is given the application context of whatever context is passed in.
	 */
	public void initSNS(Context context)
	{
		QQ.getInstance().initQQ(context.getApplicationContext(), QQ_APPID);
		
		WeChat.getInstance().initWeChat(context.getApplicationContext(), WX_APPID);
		
		Weibo.getInstance().initWeibo(context.getApplicationContext(), WEIBO_APPID);
	}
	
	public void shareToWeChat(String url)
	{
		WeChat.getInstance().shareToWeChat(url, title, description, imageThumnail);
	}
	
	/**
	 * QQ gets the image URL and the app name, while WeChat and Weibo get the downloaded thumbnail
	 * bytes instead.
	 */
	public void shareToQQ(Activity activity, String url)
	{
		QQ.getInstance().shareToQQ(activity, activity.getString(R.string.app_name), title, description, imageUrl, url);
	}
	
	public void shareToWeibo(Activity activity, String url)
	{
		Weibo.getInstance().shareToWeibo(activity, Weibo.getInstance().createWebPageObject(url, title, description, imageThumnail));
	}
	
	/**
	 * The SMS body is the title, a blank line, the description, a newline and then the link; null
	 * fields appear as "null". Launch failures are logged, not thrown.
	 */
	public void sendInAppSMS(Activity activity, String linkUrl)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.putExtra("sms_body", title + "\n\n" + description + "\n" + linkUrl);
			intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(intent);
		}
		catch (Exception e)
		{
			D2Log.e(TAG, "" + e);
		}
	}
	
	/**
	 * Shows an app chooser with the title as subject and the description plus the link as text.
	 */
	public void sendInAppEmail(Activity activity, String linkUrl)
	{
		try
		{
			Intent intent= new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, description + "\n\n" + linkUrl);
			Intent mailer = Intent.createChooser(intent, null);
			activity.startActivity(mailer);
		}
		catch (Exception e)
		{
			D2Log.e(TAG, "" + e);
		}
	}
	 
	/**
	 * Launches packageName if it is installed; otherwise it opens maketUrl as a browsable link.
	 * Any exception is only logged.
	 */
	public void excuteAppliaction(Activity activity, String packageName, String maketUrl)
	{
		try
		{
			if (isInstalledPackage(activity, packageName))
			{
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
				activity.startActivity(intent);
			}
			else
			{
				// marketUrl 실행
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(maketUrl);
				intent.setData(uri);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
			}
		}
		catch (Exception e)
		{
			D2Log.e(TAG, "" + e);
		}
	}
	
	/**
	 * A package counts as installed when getApplicationInfo finds it; NameNotFoundException is
	 * logged and gives false.
	 */
	public boolean isInstalledPackage(Activity activity, String packageName)
	{
		boolean installed = false;
		try
		{
			activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			D2Log.e(TAG, "" + e);
		}
		
		return installed;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setImageThumnail(byte[] imageThumnail)
	{
		this.imageThumnail = imageThumnail;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
}
