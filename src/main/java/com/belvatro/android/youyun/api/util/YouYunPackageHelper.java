/*
 * Detects whether the service package and a second payment package are installed, asks a remote
 * gateway or update endpoint whether a newer version exists, and drives the download-or-install
 * prompts that follow. The gateway URL, update URL and custom dialog geometry are static, so they
 * apply to the whole process and should be set before helpers are created. Each instance keeps a
 * Context, one progress dialog reference and a Handler. checkPackage hands these to a background
 * VersionCheckTask, and the dialog and download methods pass the instance on to their listeners.
 * Version replies arrive as VersionInfo, and upgrade prompts carry UpgradeInfo.
 */
package com.belvatro.android.youyun.api.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belvatro.android.youyun.api.YouYunResultEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友游包帮助类
 */
@SuppressLint("HandlerLeak")
public class YouYunPackageHelper {

    static final String TAG = YouYunPackageHelper.class.getSimpleName();
    /**
     * Dialog geometry is read only when customDialogSet is true; it is shared by all instances and
     * every customDialog call overwrites it.
     */
    private static int dialogTheme;
    private static int dialogWidth;
    private static int dialogHeight;
    private static int dialogMarginX;
    private static int dialogMarginY;
    private static int dialogGravity;
    /**
     * customDialog sets this and nothing here clears it, so after any call every later prompt in
     * the process uses YouYunDialog instead of AlertDialog.
     */
    private static boolean customDialogSet = false;
    /**
     * When non-null, this overrides the environment choice in getGatewayUrl.
     */
    private static String customGatewayUrl = null;
    private static String alipayUpdateUrl = "https://msp.alipay.com/x.htm";
    Context context = null;
    /**
     * Holds whichever spinner was shown last, by checkPackage or startDownload; a later show
     * replaces the reference without dismissing the earlier dialog.
     */
    ProgressDialog progressDialog = null;
    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateMessageHandler(this);
    public YouYunPackageHelper(Context context) {
        this.context = context;
    }
    /**
     * Besides storing the context, this constructor overwrites the static dialog settings for the
     * whole process, not just for this instance.
     */
    public YouYunPackageHelper(Context context, int theme, int width,
            int height, int marginX, int marginY, int gravity) {
        this.context = context;
        // 初始化自定义弹框信息
        customDialog(theme, width, height, marginX, marginY, gravity);
    }
    /**
     * 版本检测使用的网关地址（两种环境相同）与支付宝更新检测地址，未设置网关时使用默认地址
     */
    public static void customUrls(String gatewayUrl, String alipayUpdateUrl) {
        // Each call replaces both values; passing null as the gateway restores the
        // environment-based choice.
        YouYunPackageHelper.customGatewayUrl = gatewayUrl;
        YouYunPackageHelper.alipayUpdateUrl = alipayUpdateUrl;
    }
    /**
     * A custom gateway wins whatever the environment; otherwise 1 selects the test gateway and any
     * other value, e.g. 0 or 2, selects production. Callers append the endpoint name directly to
     * the result, so a custom URL needs its trailing slash.
     */
    public static String getGatewayUrl(int environment) {
        if (customGatewayUrl != null) {
            return customGatewayUrl;
        }
        // 测试环境使用测试网关
        if (environment == 1) {
            return "https://test-gateway.example/youyun/";
        }
        return "https://gateway.example/youyun/";
    }
    public static void customDialog(int theme, int width, int height,
            int marginX, int marginY, int gravity) {
        customDialogSet = true;
        YouYunPackageHelper.dialogTheme = theme;
        YouYunPackageHelper.dialogWidth = width;
        YouYunPackageHelper.dialogHeight = height;
        YouYunPackageHelper.dialogMarginX = marginX;
        YouYunPackageHelper.dialogMarginY = marginY;
        YouYunPackageHelper.dialogGravity = gravity;
    }
    /**
     * Returns at once with the install state; the version check goes on in the background thread
     * that checkPackage starts.
     */
    public boolean detectYouYunPackage(String apkName,
            boolean isNeedProgressDialog, int environment) {
        return checkPackage(context,
                "com.belvatro.android.youyun.service", apkName,
                "G家基础服务", isNeedProgressDialog,
                environment);
    }
    /**
     * Compares package names without regard to case.
     */
    public static boolean isYouYunPackageExist(Context context) {
        return isPackageInstalled(context,
                "com.belvatro.android.youyun.service");
    }
    public static String getYouYunPackageVersion(Context context) {
        return getPackageVersionName(context,
                "com.belvatro.android.youyun.service");
    }
    /**
     * Returns true only when the service is installed with a readable versionName, the gateway
     * replies with success and loginWay is exactly 1. Not installed, a network or parse failure,
     * or a missing loginWay (optInt gives 0) all give false. The request reports SDK version
     * 1.3.1.
     */
    public static boolean canUseRemote(Context context, int environment) {
        String currentVersion = getYouYunPackageVersion(context);
        if (currentVersion == null)
            return false;
        // A random UUID with its four dashes removed, i.e. 32 hex characters, tags this request.
        String logId = UUID.randomUUID().toString().replaceAll("-", "");
        VersionInfo versionInfo = fetchVersionInfo(currentVersion,
                "1.3.1", logId, environment);
        if (versionInfo == null)
            return false;
        if (versionInfo.getLoginWay() == 1)
            return true;
        return false;
    }
    /**
     * Leans toward updating: not installed, or any failed lookup, returns true, and false comes
     * only from a successful reply whose needUpgrade is 0. Because optInt defaults to 0, a success
     * reply that omits needUpgrade also returns false.
     */
    public static boolean needYouYunUpdate(Context context,
            int environment) {
        String currentVersion = getYouYunPackageVersion(context);
        if (currentVersion == null)
            return true;
        String logId = UUID.randomUUID().toString().replaceAll("-", "");
        // Unlike canUseRemote, this request sends no sdkVersion.
        VersionInfo versionInfo = fetchVersionInfo(currentVersion, null, logId,
                environment);
        if (versionInfo == null)
            return true;
        if (versionInfo.getNeedUpgrade() == 0)
            return false;
        return true;
    }
    /**
     * Posts form parameters to the gateway's getVersion endpoint and maps the success payload to
     * VersionInfo. Returns null when the response cannot be converted, the return code is not
     * SUCCESS, data is null, or data is not valid JSON. Missing fields become empty strings or 0
     * rather than causing a failure.
     */
    static VersionInfo fetchVersionInfo(String currentVersion,
            String sdkVersion, String logId, int environment) {
        // 用于保存请求的参数列表
        Map<String, String> params = new HashMap<String, String>();
        // A null version is sent as 0.0.0 so the gateway always receives a value.
        params.put("currentVersion", (currentVersion == null) ? "0.0.0"
                : currentVersion);
        // sdkVersion is optional and is left out of the form entirely when it is null.
        if (sdkVersion != null) {
            params.put("sdkVersion", sdkVersion);
        }
        params.put("logId", logId);
        params.put("device", "1");
        String gatewayUrl = YouYunPackageHelper.getGatewayUrl(environment);
        String postResponse = YouYunHttpHelper.post(gatewayUrl + "getVersion",
                params);
        YouYunHpsHelper.HpsResponse hpsResponse = YouYunHpsHelper
                .convertHpsResponse(postResponse);
        if (hpsResponse == null)
            return null;
        if (hpsResponse.getReturn_code() == YouYunResultEnum.SUCCESS.getCode()) {
            String data = hpsResponse.getData();
            if (data != null) {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    String version = dataJson.optString("version");
                    int needUpgrade = dataJson.optInt("needUpgrade");
                    String address = dataJson.optString("address");
                    String fileSize = dataJson.optString("fileSize");
                    int loginWay = dataJson.optInt("loginWay");
                    return new VersionInfo(version,
                            needUpgrade, address, fileSize, loginWay);
                } catch (JSONException e) {
                    Log.e(TAG, "json convert error: " + data);
                }
            }
        }
        return null;
    }
    /**
     * Same flow as detectYouYunPackage, but with no apk name and the environment fixed at 0.
     */
    public boolean detectAliayPackage(boolean isNeedProgressDialog) {
        return checkPackage(context,
                "com.alipay.android.app", null,
                "支付宝快捷支付服务", isNeedProgressDialog, 0);
    }
    public static boolean isAliayPackageExist(Context context) {
        return isPackageInstalled(context,
                "com.alipay.android.app");
    }
    /**
     * Sends the version check as a JSON body in the single form field requestData, shaped as
     * {action:update, data:{platform, version, partner}}. A needUpdate of "true" in any letter
     * case gives VersionInfo with needUpgrade 2, the latest version, and updateUrl as the address;
     * a JSON boolean true reads the same way through optString. Any other reply gives an empty
     * VersionInfo with needUpgrade 0. Any exception, including a null or non-JSON response,
     * returns null.
     */
    static VersionInfo alipayVersionInfo(String currentVersion) {
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "update");
            JSONObject jsonData = new JSONObject();
            jsonData.put("platform", "android");
            jsonData.put("version",
                    (currentVersion == null) ? "0.0.0" : currentVersion);
            jsonData.put("partner", "");
            jsonRequest.put("data", jsonData);

            Map<String, String> params = new HashMap<String, String>();
            params.put("requestData", jsonRequest.toString());
            String postResponse = YouYunHttpHelper.post(
                    alipayUpdateUrl, params);
            JSONObject jsonResponse = new JSONObject(postResponse);
            if ("true".equalsIgnoreCase(jsonResponse.optString("needUpdate"))) {
                return new VersionInfo(
                        jsonResponse.optString("latestVersion"), 2,
                        jsonResponse.optString("updateUrl"), null, 0);
            }
            return new VersionInfo(null, 0, null, null, 0);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return null;
    }
    /**
     * Only the install check runs on the caller's thread. The optional spinner is shown next, and
     * then a VersionCheckTask thread starts with the install result. The return value therefore
     * says whether the package exists now, not whether it is current. Asking for the spinner
     * requires an Activity context, because showProgress casts it.
     */
    private boolean checkPackage(Context context, String packageName,
            String apkName, String title,
            boolean isNeedProgressDialog, int environment) {

        boolean isPackageExist = YouYunPackageHelper.isPackageInstalled(context, packageName);
        Log.d(TAG, "isPackageExist: " + isPackageExist);
        if (isNeedProgressDialog) {
            String message = "正在检测" + title + "版本";
            progressDialog = YouYunProcessDialogHelper.showProgress(context, ProgressDialog.STYLE_SPINNER, null, message, false, false);
        }
        Thread thread = new Thread(new VersionCheckTask(this, isPackageExist, context,
                packageName, apkName, environment, title));
        thread.start();
        return isPackageExist;
    }
    /**
     * Scans every installed package and compares names without regard to case.
     */
    private static boolean isPackageInstalled(Context context,
            String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }
    /**
     * Uses the same scan as isPackageInstalled but returns versionName. A null result means either
     * not installed or installed with no version name, and callers treat both as not installed.
     */
    static String getPackageVersionName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(packageName))
                return packageInfo.versionName;
        }
        return null;
    }
    /**
     * Checks the permissions declared in this app's own manifest, ignoring case; it does not check
     * whether they are granted at runtime. A manifest with no permissions yields a null array,
     * treated as empty, so the result is false. A failed package lookup is logged and also gives
     * false.
     */
    public static boolean checkPermission(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            PackageInfo packageInfo = pm.getPackageInfo(pi.packageName,
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            for (String requestPermission : requestedPermissions == null ? new String[0] : requestedPermissions) {
                if (requestPermission.equalsIgnoreCase(permission)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return false;
    }
    /**
     * Each call creates a new, uniquely named file in the cache directory, e.g.
     * youyun-service-<random>.apk, and returns null if the file cannot be created.
     */
    private static File createTempApkFile(Context context) {
        File file = null;
        try {
            file = File.createTempFile("youyun-service-", ".apk",
                    context.getCacheDir());
        } catch (IOException ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return file;
    }
    /**
     * 下载的安装包（固定文件，再次下载时从"文件名.tmp"记录的位置继续）
     */
    static File getCachePackage(Context context) {
        // Only builds the path; the file is not created or checked. The name is fixed, so every
        // call points to the same file, unlike createTempApkFile.
        return new File(context.getCacheDir(), "youyun-service.apk");
    }
    /**
     * Copies an asset into a fresh temp APK in 1 KB chunks and returns its absolute path. Returns
     * null when the asset name is null, the temp file cannot be made, or any read or write fails.
     * Both streams are closed in finally in every case. Temp files are not deleted here, so each
     * call leaves its own copy.
     */
    final String copyAssetToCache(Context context, String fileNameInAssets) {
        if (fileNameInAssets != null) {
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                is = context.getAssets().open(fileNameInAssets);
                File destFile = YouYunPackageHelper.createTempApkFile(context);
                String destPath = null;
                if (destFile != null) {
                    fos = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    destPath = destFile.getAbsolutePath();
                }
                // destPath stays null if createTempApkFile failed, and nothing is written in that
                // case.
                return destPath;
            } catch (IOException ex) {
                Log.e(TAG, ex.toString(), ex);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        Log.e(TAG, ex.toString(), ex);
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        Log.e(TAG, ex.toString(), ex);
                    }
                }
            }
        }
        return null;
    }
    /**
     * Reads package metadata from an APK file without installing it; PackageManager returns null
     * when the file cannot be parsed.
     */
    private static PackageInfo getArchivePackageInfo(Context context,
            String apkFilePath) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageArchiveInfo(
                apkFilePath, PackageManager.GET_META_DATA);
    }
    /**
     * A null path and an unparseable archive both give null, so callers cannot tell the two cases
     * apart.
     */
    static String getArchiveVersionName(Context context, String apkFilePath) {
        if (apkFilePath != null) {
            PackageInfo packageInfo = YouYunPackageHelper.getArchivePackageInfo(
                    context, apkFilePath);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        }
        return null;
    }
    /**
     * Runs chmod as a separate process and waits for it to finish. The exit status is only logged
     * and every failure is swallowed, so callers get no signal. Runtime.exec(String) splits the
     * command on whitespace, so a mode or path containing spaces becomes several arguments.
     */
    static void chmodFile(String mode, String filepath) {
        try {
            String command = "chmod " + mode + " " + filepath;
            Process process = Runtime.getRuntime().exec(command);
            int status = process.waitFor();
            Log.d(TAG, "chmod: [" + mode + "][" + filepath + "][" + status + "]");
        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
    }
    static void installApk(Context context, String installFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + installFileName),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    /**
     * Shows a download spinner, which replaces the stored progressDialog reference. It then starts
     * YouYunFileDownloader with the URL and save path from upgradeInfo. Progress goes to a
     * DownloadProgressListener that holds this helper and the same upgradeInfo. The context must
     * be an Activity, because showProgress casts it.
     */
    final void startDownload(Context context, UpgradeInfo upgradeInfo) {
        progressDialog = YouYunProcessDialogHelper.showProgress(context, ProgressDialog.STYLE_SPINNER, null, "正在下载" + upgradeInfo.getTitle(), false, false);
        YouYunFileDownloader downloaderTask = new YouYunFileDownloader();
        downloaderTask.setFileUrl(upgradeInfo.getNewVersionUrl());
        downloaderTask.setSavePath(upgradeInfo.getApkPath());
        downloaderTask.setProgressOutput(new DownloadProgressListener(this, upgradeInfo));
        downloaderTask.start();
    }
    /**
     * Both branches set the same title, message and button texts. customDialogSet chooses between
     * YouYunDialog with the static geometry and a platform AlertDialog, and each branch attaches
     * its own listener classes. The force flag and the three ForNegative texts are not shown here;
     * they are handed to the negative-button listener.
     */
    void showUpgradeDialog(Context context, UpgradeInfo upgradeInfo,
            String title, String content, String downloadConfirmPositiveButtonText,
            String downloadConfirmNegativeButtonText, boolean isForceUpgrade,
            String downloadConfirmContentForNegative,
            String downloadConfirmPositiveButtonTextForNegative,
            String downloadConfirmNegativeButtonTextForNegative) {
        if (YouYunPackageHelper.customDialogSet) {
            Log.d(TAG, "use customDialog for downloadConfirm");
            YouYunDialog.Builder builder = new YouYunDialog.Builder(context,
                    dialogTheme, dialogWidth, dialogHeight, dialogMarginX,
                    dialogMarginY, dialogGravity);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(downloadConfirmPositiveButtonText,
                    new ShowDownloadClickListener(this, context, upgradeInfo));
            builder.setNegativeButton(downloadConfirmNegativeButtonText,
                    new DownloadConfirmListener(this, isForceUpgrade,
                            context, upgradeInfo, title,
                            downloadConfirmContentForNegative,
                            downloadConfirmPositiveButtonTextForNegative,
                            downloadConfirmNegativeButtonTextForNegative));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(downloadConfirmPositiveButtonText,
                    new ResumeDownloadClickListener(this, context, upgradeInfo));
            builder.setNegativeButton(downloadConfirmNegativeButtonText,
                    new ReDownloadConfirmListener(this, isForceUpgrade, context,
                            upgradeInfo, title,
                            downloadConfirmContentForNegative,
                            downloadConfirmPositiveButtonTextForNegative,
                            downloadConfirmNegativeButtonTextForNegative));
            builder.show();
        }
    }
    /**
     * Same two-branch structure as showUpgradeDialog, but for an APK already on disk, so the
     * listeners receive apkPath instead of UpgradeInfo.
     */
    void showUpgradeDialogForce(Context context, String apkPath,
            String title, String content, String installConfirmPositiveButtonText,
            String installConfirmNegativeButtonText, boolean isForceUpgrade,
            String installConfirmContentForNegative,
            String installConfirmPositiveButtonTextForNegative,
            String installConfirmNegativeButtonTextForNegative) {
        if (YouYunPackageHelper.customDialogSet) {
            Log.d(TAG, "use customDialog for installConfirm");
            YouYunDialog.Builder builder = new YouYunDialog.Builder(context,
                    YouYunPackageHelper.dialogTheme,
                    YouYunPackageHelper.dialogWidth,
                    YouYunPackageHelper.dialogHeight,
                    YouYunPackageHelper.dialogMarginX,
                    YouYunPackageHelper.dialogMarginY,
                    YouYunPackageHelper.dialogGravity);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(installConfirmPositiveButtonText,
                    new InstallClickListener(this, context, apkPath));
            builder.setNegativeButton(installConfirmNegativeButtonText,
                    new InstallConfirmListener(this, isForceUpgrade, context,
                            apkPath, title,
                            installConfirmContentForNegative,
                            installConfirmPositiveButtonTextForNegative,
                            installConfirmNegativeButtonTextForNegative));
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(installConfirmPositiveButtonText,
                    new InstallPackageClickListener(this, context, apkPath));
            builder.setNegativeButton(installConfirmNegativeButtonText,
                    new RetryClickListener(this, isForceUpgrade, context,
                            apkPath, title,
                            installConfirmContentForNegative,
                            installConfirmPositiveButtonTextForNegative,
                            installConfirmNegativeButtonTextForNegative));
            builder.show();

        }
    }
    /**
     * Describes one pending upgrade: display title, installed and target versions, local save
     * path, download URL and size. Only the constructor sets the fields. As a non-static inner
     * class, each instance holds a reference to the helper that created it.
     */
    class UpgradeInfo implements Serializable {
        private String title;
        private String currentVersion;
        private String version;
        private String apkPath;
        private String newVersionUrl;
        private String fileSize;
        public UpgradeInfo(String title, String currentVersion,
                String version, String apkPath, String newVersionUrl,
                String fileSize) {
            this.title = title;
            this.currentVersion = currentVersion;
            this.version = version;
            this.apkPath = apkPath;
            this.newVersionUrl = newVersionUrl;
            this.fileSize = fileSize;
        }
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("title[").append(title).append("] ");
            sb.append("currentVersion[").append(currentVersion).append("] ");
            sb.append("version[").append(version).append("] ");
            sb.append("apkPath[").append(apkPath).append("] ");
            sb.append("newVersionUrl[").append(newVersionUrl).append("] ");
            sb.append("fileSize[").append(fileSize).append("]");
            return sb.toString();
        }
        public String getTitle() {
            return title;
        }
        public String getCurrentVersion() {
            return currentVersion;
        }
        public String getVersion() {
            return version;
        }
        public String getApkPath() {
            return apkPath;
        }
        public String getNewVersionUrl() {
            return newVersionUrl;
        }
        public String getFileSize() {
            return fileSize;
        }
    }
    /*
     * 获取到的版本信息
     */
    static class VersionInfo implements Serializable {
        private String version;
        /**
         * needYouYunUpdate treats 0 as no upgrade; alipayVersionInfo sets 2 when an update exists.
         */
        private int needUpgrade;
        private String address;
        private String fileSize;
        /**
         * canUseRemote compares this with 1; alipayVersionInfo always sets 0.
         */
        private int loginWay;
        /**
         * Leaves the strings null and the ints 0.
         */
        public VersionInfo() {
        }
        public VersionInfo(String version, int needUpgrade, String address,
                String fileSize, int loginWay) {
            this.version = version;
            this.needUpgrade = needUpgrade;
            this.address = address;
            this.fileSize = fileSize;
            this.loginWay = loginWay;
        }
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("version[").append(version).append("] ");
            sb.append("needUpgrade[").append(needUpgrade).append("] ");
            sb.append("address[").append(address).append("] ");
            sb.append("fileSize[").append(fileSize).append("] ");
            sb.append("loginWay[").append(loginWay).append("]");
            return sb.toString();
        }
        public String getVersion() {
            return version;
        }
        public int getNeedUpgrade() {
            return needUpgrade;
        }
        public String getAddress() {
            return address;
        }
        public String getFileSize() {
            return fileSize;
        }
        public int getLoginWay() {
            return loginWay;
        }
    }

}
