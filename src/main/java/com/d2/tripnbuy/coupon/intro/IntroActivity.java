/*
 * Runs the launch screen: it settles the app language, then starts an IntroTask that fetches
 * server data before sending the user onward. The task sends the DB-version and shop-list requests
 * as one synchronous batch. When that batch finishes, it sends the app-version, IP and banner
 * requests as a second batch, whose end calls complete() through IntroTaskListener. Every response
 * callback passes through checkError and writes the shared fields isError, isAppLatestVersion,
 * appDownLoadUrl and mBannerData. complete() reads those fields to choose between an update
 * dialog, the guide screen and the coupon list.
 */
package com.d2.tripnbuy.coupon.intro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.base.GpsInfo;
import com.d2.tripnbuy.coupon.base.TripNBuy;
import com.d2.tripnbuy.coupon.coupon.CouponListActivity;
import com.d2.tripnbuy.coupon.data.RefreshData;
import com.d2.tripnbuy.coupon.data.component.ListType;
import com.d2.tripnbuy.coupon.data.loader.CouponLoadMoreRefreshInfo;
import com.d2.tripnbuy.coupon.data.loader.RefreshDataCoupon;
import com.d2.tripnbuy.coupon.database.DataBase;
import com.d2.tripnbuy.coupon.intro.component.IntroTaskListener;
import com.d2.tripnbuy.coupon.networking.HttpManager;
import com.d2.tripnbuy.coupon.networking.JsonResponse;
import com.d2.tripnbuy.coupon.networking.response.AppVersionCheckResponse;
import com.d2.tripnbuy.coupon.networking.response.BannerListResponse;
import com.d2.tripnbuy.coupon.networking.response.DbVersionCheckResponse;
import com.d2.tripnbuy.coupon.networking.response.IpResponse;
import com.d2.tripnbuy.coupon.networking.response.ShopResponse;
import com.d2.tripnbuy.coupon.networking.response.data.BannerData;
import com.d2.tripnbuy.coupon.networking.response.data.ShopData;
import com.d2.tripnbuy.coupon.networking.response.data.VersionInfoData;
import com.d2.tripnbuy.coupon.preferences.Config;
import com.d2.tripnbuy.coupon.util.D2Log;
import com.d2.tripnbuy.coupon.util.Util;
import com.d2.tripnbuy.coupon.widget.NoticeDialog;
import com.zennora.library.asynchttp.AsyncHttp;
import com.zennora.library.asynchttp.component.AsyncRequests;
import com.zennora.library.asynchttp.component.BaseRequest;
import com.zennora.library.asynchttp.component.RequestToJson;
import com.zennora.library.asynchttp.component.RequestType;
import com.zennora.library.asynchttp.component.RequestsResponse;
import com.zennora.library.asynchttp.component.SyncRequests;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class IntroActivity extends Activity implements IntroTaskListener{
    private final String TAG = IntroActivity.class.getSimpleName();

    private IntroTask mIntroTask = null;
    /**
     * Set by checkError from any response callback and never reset on this activity, so one failed
     * request routes complete() to the offline guide path.
     */
    private boolean isError = false;
    /**
     * Starts true, so if the app-version response is missing or its handling throws, the app
     * carries on as if up to date.
     */
    private boolean isAppLatestVersion = true;
    /**
     * The full-popup banner from the banner response; it stays null if that response has none, and
     * is handed on as the "banner" extra.
     */
    private BannerData mBannerData = null;
    /**
     * Filled only when the server reports a newer version, with a store URL fallback when the
     * server gives none.
     */
    private String appDownLoadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity_layout);
        // The language and first-run defaults are stored before the network task starts.
        checkLanguage();
        request();
        Util.showProgressDialog(this);
    }

    protected void checkLanguage() {
        Locale systemLocale = getResources().getConfiguration().locale;
        String systemLanguage = systemLocale.getLanguage();
        String language = getLanguage(systemLanguage);
        // On first run, the mapped system language is stored and the notification and banner-date
        // defaults are written; for example, a device set to "de" maps to "" and so gets "ch".
        if(Config.isFirstExcute(getApplicationContext(), true)) {
            if("".equals(language)) {
                language = "ch";
            }
            Config.setLanguage(getApplicationContext(), language);
            Util.setAppCurrentLanguage(IntroActivity.this);
            Config.setWifiNotify(getApplicationContext(), false);
            Config.setCouponNotify(getApplicationContext(), true);
            Config.setFullPopupBannerDate(getApplicationContext(), "");
        }
        else {
            // On later runs the app language follows the system only when the system language has
            // changed since the last launch and maps to a supported one. For example, stored "en"
            // and current "ko" switches to "ko", while a change to "fr" leaves the chosen language
            // alone.
            String storedSystemLan = Config.getSystemLanguage(getApplicationContext(), "");
            if(!"".equals(storedSystemLan) && !systemLanguage.equals(storedSystemLan) && !"".equals(language)) {
                Config.setLanguage(getApplicationContext(), language);
                Util.setAppCurrentLanguage(IntroActivity.this);
            }
        }
        // Written on every launch so the next launch compares against today's system language.
        Config.setSystemLanguage(getApplicationContext(), systemLanguage);
    }

    /**
     * Maps a system language code, ignoring case, to the app's own codes ("zh" becomes "ch") and
     * returns "" for anything unsupported; callers treat "" as no match.
     */
    private String getLanguage(String systemLanguage) {
        String language = "";
        if("ko".equalsIgnoreCase(systemLanguage)) {
            language = "ko";
        }
        else if("en".equalsIgnoreCase(systemLanguage)) {
            language = "en";
        }
        else if("zh".equalsIgnoreCase(systemLanguage)) {
            language = "ch";
        }
        return language;
    }

    /**
     * Leaves no way to keep using the old version: OK opens the download URL and finishes the
     * screen, while Cancel ends the whole process with System.exit.
     */
    protected void dialogDownloadApp(final String downUrl) {
        NoticeDialog dialog = new NoticeDialog.Builder().titleBarEnable(false)
                .message(getString(R.string.msg_app_update))
                .okButtonTitle(getString(R.string.msg_confirm))
                .setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                        startActivity(intent);
                        finish();
                    }
                })
                .cancelButtonTitle(getString(R.string.msg_cancel))
                .setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.exit(0);
                    }
                })
                .build(IntroActivity.this);
        dialog.show();
    }

    protected void request() {
        // An AsyncTask instance runs only once, so a new one is made after the last has finished,
        // while a pending or running task is left alone rather than duplicated.
        if (mIntroTask == null || mIntroTask.getStatus() == AsyncTask.Status.FINISHED) {
            mIntroTask = new IntroTask(this);
            mIntroTask.execute();
        }
    }

    @Override
    public void complete() {
        // The error check comes first, so a failed request sends the user to the guide screen even
        // when an update was also detected.
        if (!isError == true) {
            if(!isAppLatestVersion) {
                // The dialog is built on the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDownloadApp(appDownLoadUrl);
                    }
                });
            }
            else {
                Intent intent = null;
                // The first-run flag picks the guide screen over the coupon list; either way the
                // banner, possibly null, travels along.
                if (Config.isFirstExcute(getApplicationContext(), true)) {
                    intent = new Intent(this, GuideActivity.class);
                } else {
                    intent = new Intent(this, CouponListActivity.class);
                }

                if (intent != null) {
                    intent.putExtra("banner", mBannerData);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // The "network" extra set to false tells the guide screen that loading failed.
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("network", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does the network work for the intro and reports back only through the listener given to its
     * constructor, which is the activity.
     */
    class IntroTask extends AsyncTask<Void, Void, Void> {
        private IntroTaskListener mIntroTaskListener = null;

        public IntroTask(IntroTaskListener listener) {
            mIntroTaskListener = listener;
        }

        // One failed request is enough: a later success does not clear it
        private void checkError(RequestToJson requestToJson) {
            // A null result and any status other than 200 both count as failure.
            if (requestToJson == null || requestToJson.getStatusCode() != HttpURLConnection.HTTP_OK) {
                isError = true;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The shared HttpManager is put in SYNC mode before the first batch is built.
            HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
        }

        @Override
        protected Void doInBackground(Void... params) {
            BaseRequest requestdbVersion = HttpManager.getInstance().dbVersion(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);
                    if (requestToJson != null) {
                        DbVersionCheckResponse response = (DbVersionCheckResponse) requestToJson.getDeserializeObject();
                        if (response != null) {
                            // The server database version is compared with the one on the device.
                            // A download happens only when the server is strictly newer, for
                            // example server 5 against local 4. Config records the new version
                            // only when downLoadDB returns true, so a failed download is retried
                            // on a later launch.
                            int currentDBVer = DataBase.JITOING.getVersion(getApplicationContext());
                            int dbVersion = response.getVersion();
                            D2Log.i(TAG, "server db ver - " + dbVersion + ", app db ver - " + currentDBVer);
                            if (dbVersion > currentDBVer) {
                                if(downLoadDB(response.getDownloadUrl())) {
                                    Config.setDatabaseVersion(getApplicationContext(), dbVersion);
                                }
                            }
                        }
                    }
                }
            });

            BaseRequest requestCouponList = HttpManager.getInstance().shopList(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);
                    if (requestToJson != null) {
                        ShopResponse response = (ShopResponse) requestToJson.getDeserializeObject();
                        if (response != null) {
                            ArrayList<ShopData> list = response.getResponse();

                            // The full shop list is wrapped with the ALL group and refreshed
                            // through RefreshDataCoupon. Its completion callback stores the
                            // resulting coupon list on the TripNBuy application object, where
                            // later screens can reach it.
                            final CouponLoadMoreRefreshInfo info = new CouponLoadMoreRefreshInfo();
                            info.setShopTotalList(list);
                            info.setGroup(ListType.ALL.getType());
                            RefreshData refreshData = new RefreshDataCoupon(getApplicationContext(), info);
                            refreshData.setListener(new RefreshData.RefreshListener() {
                                @Override
                                public void refreshCompleted() {
                                    TripNBuy tripnbuy = (TripNBuy)getApplication();
                                    tripnbuy.setShopList(info.getCouponList());
                                }
                            });
                            refreshData.refreshData();
                        }
                    }
                }
            });

            // DB version and shop list run first; the remaining requests start once they finish
            SyncRequests.Builder requests = new SyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {

                @Override
                public void requestFinished() {
                    // The mode is set to SYNC again before the second batch is built.
                    HttpManager.getInstance().setMode(AsyncHttp.Mode.SYNC);
                    // This resolves to IntroTask.request(), not the activity's method of the same
                    // name, so it sends the second batch rather than starting a new task.
                    request();
                }
            });

            requests.addRequest(requestdbVersion);
            requests.addRequest(requestCouponList);

            requests.build().sendRequest();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Builds and sends the app-version, IP and banner requests as an AsyncRequests batch. Its
         * finish callback switches HttpManager to ASYNC and then calls complete().
         */
        private void request() {
            BaseRequest requestIp = HttpManager.getInstance().ip(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);
                    if (requestToJson != null) {
                        IpResponse response = (IpResponse) requestToJson.getDeserializeObject();
                        if (response != null) {
                            String country = response.getCountry();
                            // When the IP lookup gives "" or "no", the country comes from
                            // response.getCountryCode using the current GPS position. If that also
                            // returns null, the original value is stored.
                            if("".equals(country) || "no".equals(country)) {
                                double gpsLatitude = GpsInfo.getInstance(getApplicationContext()).getLatitude();
                                double gpsLongitude = GpsInfo.getInstance(getApplicationContext()).getLongitude();
                                String appCountryCode = response.getCountryCode(getApplicationContext(), gpsLatitude, gpsLongitude);
                                D2Log.i(TAG, "======== getCountryCode()  - " + appCountryCode);
                                if(appCountryCode != null) {
                                    country = appCountryCode;
                                }
                            }
                            D2Log.i(TAG, "======== App Location country - " + country);
                            Config.setLocation(getApplicationContext(), country);
                        }
                    }
                }
            });

            BaseRequest requestBanner = HttpManager.getInstance().banner(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);
                    if (requestToJson != null) {
                        BannerListResponse response = (BannerListResponse) requestToJson.getDeserializeObject();
                        if (response != null) {
                            mBannerData = response.getFullPopUp();
                        }
                    }
                }
            });

            BaseRequest requestappVersion = HttpManager.getInstance().appVersion(getApplicationContext(), RequestType.WITH, new JsonResponse() {
                @Override
                public void onCompleted(RequestToJson requestToJson) {
                    checkError(requestToJson);
                    if (requestToJson != null) {
                        AppVersionCheckResponse response = (AppVersionCheckResponse) requestToJson.getDeserializeObject();
                        if (response != null) {
                            VersionInfoData versionInfo = response.getVersionInfoData();

                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                D2Log.i(TAG, "server app ver - " + versionInfo.getVersion() + ", app ver - " + pInfo.versionName);
                                // Util.isAppUpdate compares the server version string with the
                                // installed versionName; when it returns true, the app is marked
                                // outdated.
                                if(Util.isAppUpdate(versionInfo.getVersion(), pInfo.versionName)) {
                                    D2Log.i(TAG,"app version is lower");
                                    isAppLatestVersion = false;
                                    appDownLoadUrl = versionInfo.getUrl();
                                    if(appDownLoadUrl == null ||appDownLoadUrl.isEmpty()) {
                                        appDownLoadUrl = "market://details?id=" + getPackageName();
                                    }
                                }
                            } catch (Exception e) {
                                // A failure here, such as a missing package info or versionInfo,
                                // is only logged, so isAppLatestVersion stays true.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            AsyncRequests.Builder requests = new AsyncRequests.Builder(HttpManager.getInstance(), new RequestsResponse() {

                @Override
                public void requestFinished() {
                    // complete() is called only when a listener was given; without one the batch
                    // ends silently and the mode stays unchanged.
                    if (mIntroTaskListener != null) {
                        HttpManager.getInstance().setMode(AsyncHttp.Mode.ASYNC);
                        mIntroTaskListener.complete();
                    }
                }
            });
            requests.addRequest(requestappVersion);
            requests.addRequest(requestIp);
            requests.addRequest(requestBanner);

            requests.build().sendRequest();
        }

        /**
         * Copies the database bundled in assets into the app's databases directory, but only when
         * the directory or the file is missing. On API 17 and later the path comes from the
         * application's dataDir; earlier versions use the fixed /data/data path.
         */
        private void copyDBFile() {
            AssetManager manager = getAssets();
            String fileName  = DataBase.JITOING.getName();
            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = getApplicationInfo().dataDir + "/databases/";
            } else {
                path = "/data/data/" + getPackageName() + "/databases/";
            }

            File f = new File(path);

            try {
                D2Log.i(TAG, "file exists : " + f.exists());
                // A directory that did not exist cannot hold the file yet, so it is created and
                // the copy is made straight away.
                if (!f.exists()) {
                    f.mkdirs();
                    copyDB(fileName, manager, path, f);
                } else {
                    File copyFile = new File(path + fileName);
                    D2Log.i(TAG, "file exists : " + copyFile.exists());
                    if (!copyFile.exists()) {
                        copyDB(fileName, manager, path, copyFile);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Creates path plus assetsfileName and fills it from the asset of the same name in
         * 1024-byte chunks, stopping when read returns -1.
         */
        private void copyDB(String assetsfileName, AssetManager manager, String path, File f) throws IOException {
            D2Log.i(TAG, "copy to db");
            File file = new File(path + assetsfileName);
            file.createNewFile();

            InputStream in = manager.open(assetsfileName);
            BufferedInputStream bis = new BufferedInputStream(in);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream out = new BufferedOutputStream(fos);
            byte[] buf = new byte[1024];
            int read = -1;
            while ((read = bis.read(buf, 0, 1024)) != -1) {
                out.write(buf, 0, read);
            }

            out.flush();
            out.close();
            fos.close();
            bis.close();
            in.close();
        }

        /**
         * Returns true only when the whole body was received and the rename onto the database file
         * succeeded. Any exception, a short transfer or a failed rename returns false.
         */
        private boolean downLoadDB(String downLoadUrl) {
            boolean result = true;

            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path = getApplicationInfo().dataDir + "/databases/";
            } else {
                path = "/data/data/" + getPackageName() + "/databases/";
            }

            File f = new File(path);

            // The databases directory is created if missing, so both the temporary file and the
            // final database have somewhere to live.
            if (!f.exists()) {
                f.mkdirs();
            }
            // The download goes to a file beside the database, which it replaces only once whole
            File copyFile = new File(path + DataBase.JITOING.getName());
            // The temporary name is the database file name followed by ".download".
            File downloadFile = new File(copyFile.getPath() + ".download");

            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(downLoadUrl);
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoInput(true);
                is = conn.getInputStream();

                os = new FileOutputStream(downloadFile);
                byte[] mBuffer = new byte[1024];
                int mLength;
                long total = 0;
                // total counts every byte written, so it can be checked against the announced
                // length after the loop.
                while ((mLength = is.read(mBuffer)) > 0) {
                    os.write(mBuffer, 0, mLength);
                    total += mLength;
                }
                os.flush();
                // A transfer cut off short of its announced length failed
                if (conn.getContentLength() >= 0 && total != conn.getContentLength()) {
                    throw new IOException("db download cut off at " + total + " bytes");
                }
                D2Log.i(TAG, "db download completed");
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {}
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {}
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (result) {
                // The rename replaces the old database in one step, so there is always one
                result = downloadFile.renameTo(copyFile);
            } else {
                // On failure the partial download is removed and the existing database file is
                // left untouched.
                downloadFile.delete();
            }
            return result;
        }
    }
}
