/*
 * Tests the share links handled by the settings page's WebView client. A URL with _sharetype
 * becomes a WeChat, QQ or Weibo SDK request, an SMS or email intent, an external view or an app
 * launch; menu types open their screens, and other URLs load in the WebView. The SDK classes keep
 * their last request in static fields, which openPage clears so each test sees only its own
 * shares.
 */
package com.d2.tripnbuy.coupon.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.d2.tripnbuy.coupon.AppTestBase;
import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.setting.SettingActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennora.china.sns.wechat.WXEntryActivity;
import com.zennora.china.sns.weibo.AccessTokenKeeper;
import com.zennora.china.sns.weibo.WeiboEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends AppTestBase {

    private static final String PAGE = "http://qna.example:3000/share?_sharetype=";
    private static final String LINK = "http://shop.example/coupon/1";
    private static final String SHARED = "Seoul Deal|Half price|" + LINK;
    private static final String IMG = "http://api.coupon-service.example:3000/img/share.jpg";
    // the stand-in server answers "{}" for the image path: the downloaded thumbnail
    private static final byte[] IMG_BYTES = "{}".getBytes();
    private SettingActivity page;
    private WebView web;

    @Before
    public void openPage() throws Exception {
        QQShare.lastParams = null;
        WXAPIFactory.lastRequest = null;
        WeiboShareSDK.lastRequest = null;
        page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        web = page.findViewById(R.id.qnaWebView);
    }

    private boolean open(String url) {
        // Calls the client's shouldOverrideUrlLoading directly; true means the client handled the
        // URL instead of letting the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private void share(String type, boolean withImage) {
        // Builds a share link with title, contents and surl, adding content_img only when an image
        // is wanted; the spaces are already encoded as %20.
        open(PAGE + type + "&title=Seoul%20Deal&contents=Half%20price&surl=" + LINK + (withImage ? "&content_img=" + IMG : ""));
    }

    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    /**
     * Registers a package with the given version code, so the share code finds that app installed.
     */
    private void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void sharesCarryTitleTextLinkAndImage() throws Exception {
        install("com.tencent.mm", 1);
        install("com.sina.weibo", 10351);
        share("wechat", true);
        // The image is downloaded before the request is sent, hence the wait; the thumbnail bytes
        // equal the server's answer for the image path.
        waitFor(() -> WXAPIFactory.lastRequest != null);
        var wx = ((SendMessageToWX.Req) WXAPIFactory.lastRequest).message;
        assertEquals(SHARED, wx.title + "|" + wx.description + "|" + ((WXWebpageObject) wx.mediaObject).webpageUrl);
        assertArrayEquals(IMG_BYTES, wx.thumbData);

        share("qq", true);
        waitFor(() -> QQShare.lastParams != null);
        var qq = QQShare.lastParams;
        // QQ receives the image URL itself rather than downloaded bytes, together with the app
        // name.
        assertEquals("TripNBuy|Seoul Deal|Half price|" + LINK + "|" + IMG, qq.getString("appName") + "|" + qq.getString("title")
                + "|" + qq.getString("summary") + "|" + qq.getString("targetUrl") + "|" + qq.getString("imageUrl"));

        share("weibo", false);
        assertNull("without a token Weibo only signs in", WeiboShareSDK.lastRequest);
        // Once a token is stored, the same link sends the share request instead of signing in.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("token-1");
        AccessTokenKeeper.writeAccessToken(app, token);
        share("weibo", true);
        waitFor(() -> WeiboShareSDK.lastRequest != null);
        var weibo = (WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.mediaObject;
        assertEquals(SHARED, weibo.title + "|" + weibo.description + "|" + weibo.actionUrl);
        assertArrayEquals(IMG_BYTES, weibo.thumbData);

        share("sms", false);
        Intent sms = next();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // SMS joins the title, a blank line, the contents and the link. Email wraps its intent in
        // a chooser read from EXTRA_INTENT, with the title as subject and the contents, a blank
        // line and the link as body.
        assertEquals("Seoul Deal\n\nHalf price\n" + LINK, sms.getStringExtra("sms_body"));
        share("email", false);
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Seoul Deal|Half price\n\n" + LINK, mail.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + mail.getStringExtra(Intent.EXTRA_TEXT));
        // A pop link starts an external view intent on the whole URL.
        open(PAGE + "pop&title=Event");
        assertEquals(PAGE + "pop&title=Event", next().getDataString());

        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // An android_app link launches the named package's launcher activity when it is installed,
        // so the market app_url is not used.
        open(PAGE + "android_app&app_name=com.example.game&app_url=market://details?id=com.example.game");
        assertEquals(game, next().getComponent());

        // the apps answer through the entry screens, which close
        Intent wxAnswer = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wxAnswer).setup().get().isFinishing());
        Intent weiboAnswer = new Intent(app, WeiboEntryActivity.class).putExtra("_weibo_resp_errcode", 0);
        assertTrue(Robolectric.buildActivity(WeiboEntryActivity.class, weiboAnswer).setup().get().isFinishing());
    }

    @Test
    public void shareTypeParsingAndFallbacks() {
        // only _sharetype names the share type
        open(PAGE + "sms&title=qq");
        // With no contents parameter the SMS shows null, and with no surl the link falls back to
        // the whole page URL.
        assertEquals("qq\n\nnull\n" + PAGE + "sms&title=qq", next().getStringExtra("sms_body"));
        assertNull(QQShare.lastParams);
        // an encoded link keeps its own query
        open(PAGE + "sms&title=Deal&surl=" + Uri.encode(LINK + "?from=share&lang=ch"));
        assertEquals("Deal\n\nnull\n" + LINK + "?from=share&lang=ch", next().getStringExtra("sms_body"));
        // menu types open their screen instead of sharing
        assertTrue(open(PAGE + "settings"));
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        share("wechat", false);
        // WeChat is not installed in this test, so the client opens WX_URL and sends no request.
        assertEquals("WeChat missing: its download page", SnsShareHelper.WX_URL, next().getDataString());
        assertNull(WXAPIFactory.lastRequest);
        // A URL without _sharetype makes shouldOverrideUrlLoading return false.
        assertFalse("plain pages load in the WebView", open("http://qna.example:3000/faq.html"));
    }
}
