/*
 * Static Android helpers. One shows a forced-logout dialog that resets stored user state and
 * restarts at the login screen, and others open an APK, another app or a web page. The update path
 * starts in checkUpdate: an HTTP callback compares the server's Android version with the installed
 * one and offers an upgrade. Accepting it creates the static progress dialog dDialog and starts a
 * DownloadTask on a plain thread. That task posts progress codes to a DHandler, which updates or
 * dismisses dDialog and opens the file for installation only when its package name and signatures
 * match this app.
 */
package pack.hx.helpers.androidUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.pj.AppCts;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pack.hx.widgets.materialdialog.MaterialDialog;

/**
 * Application utility
 */
public class AppUtils {
    /**
     * The progress dialog shared by the upgrade callbacks, which create it, and DHandler, which
     * updates and dismisses it. Each new upgrade click replaces it, so DHandler only ever reaches
     * the latest one.
     */
    private static MaterialDialog dDialog;

    /**
     * 通知用户在其他地方登陆
     */
    public static void showKickOffMessage(final Context context) {
        // The dialog can't be cancelled and has one button. The context must be an Activity,
        // because the button casts it to start the login screen and then finish it.
        new MaterialDialog.Builder(context).content("您的账号已在其他地方登录!")
                .contentColor(R.color.material_red_400).positiveText("知道了").cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();

                        //clear the user info in preference system
                        PfsUtil.updatePfs("user_pfs", "user_account", "anonymous");
                        PfsUtil.updatePfs("user_pfs", "user_id", "0");
                        PfsUtil.updatePfs("user_pfs", "current_status", "anonymous");
                        // Also clears the logged-in flag, which lives in the separate dyc_pfs
                        // store rather than user_pfs.
                        PfsUtil.updatePfs("dyc_pfs", "has_been_logged", false);

                        //jump to the entry page to re-login
                        int clearFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                        // NEW_TASK combined with CLEAR_TASK is the Android way to start the target
                        // in a fresh task with the old back stack removed.
                        CompUtils.jumpOfFlag((Activity) context, LoginActivity.class, clearFlag);
                        ((Activity) context).finish();
                    }

                }).show();
    }

    /**
     * Reads the stored access token and parses this app's version name as a float before any
     * request is made. An empty or multi-dot name such as "1.2.3" therefore throws
     * NumberFormatException out of this method.
     */
    public static void checkUpdate(final Context context) throws Exception {
        //获取access_token
        String accessToken = PfsUtil.readString("dyc_pfs", "access_token");

        //获取当前版本号
        final float curVrn = Float.parseFloat(AppUtils.getAppVersionName(context));
        //打包请求参数
        RequestParams rps = new RequestParams();
        rps.put("access_token", accessToken);
        rps.put("agentcode", "zgbxwldx");

        //创建DIClient
        DIClient.create("https://203.0.113.10:1109/fxl_lnsz_client/dlgs");
        //发送请求
        DIClient.post("/versionInfo", rps, new JsonHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Any state other than "0" ends the check silently. A missing key makes
                    // getString throw JSONException, which the catch below handles.
                    if (response != null && "0".equals(response.getString("state"))) {
                        JSONObject jo = response.getJSONObject("versionObject");

                        // Versions compare as decimal numbers: an installed "1.9" is 1.9, and a
                        // server "1.10" parses to 1.1, so it is not treated as newer.
                        float anVrn = Float.parseFloat(jo.getString("androidversion"));

                        //检测当前版本是否是最新版本
                        if (anVrn > curVrn) {
                            // Only the exact string "1" forces the update. Any other value leads
                            // to the optional dialog with a "later" button.
                            if ("1".equals(jo.getString("ismust_android"))) {
                                //强制更新，不提供取消按钮
                                new MaterialDialog.Builder(context).cancelable(false)
                                        .title("应用升级").content(jo.getString("softupdatestr_android"))
                                        .positiveText("升级").callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        //显示更新进度
                                        dDialog = new MaterialDialog.Builder(context).title("下载中").progress(false, 100, true).build();
                                        // Neither Back nor a touch outside can close it; DHandler
                                        // is the only code here that dismisses it.
                                        dDialog.setCancelable(false);
                                        dDialog.setCanceledOnTouchOutside(false);
                                        dDialog.show();

                                        //执行下载操作
                                        DownloadTask task = new DownloadTask(DIClient.mapUrl("http://download.example/apps/android/update.apk"),
                                                new DHandler(context));
                                        // DHandler was created on the main thread inside this
                                        // click callback, so its handleMessage runs there and may
                                        // touch dDialog. The download itself runs on this separate
                                        // thread.
                                        Thread dThread = new Thread(task);
                                        dThread.start();
                                    }
                                }).show();
                            } else {
                                // The same flow as the forced branch, plus a negative button that
                                // just closes the dialog.
                                new MaterialDialog.Builder(context).cancelable(false)
                                        .title("应用升级").content(jo.getString("softupdatestr_android"))
                                        .positiveText("升级").negativeText("下次再说").callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        //显示更新进度
                                        dDialog = new MaterialDialog.Builder(context).title("下载中").progress(false, 100, true).build();
                                        dDialog.setCancelable(false);
                                        dDialog.setCanceledOnTouchOutside(false);
                                        dDialog.show();

                                        //执行下载操作
                                        DownloadTask task = new DownloadTask(DIClient.mapUrl("http://download.example/apps/android/update.apk"),
                                                new DHandler(context));
                                        Thread dThread = new Thread(task);
                                        dThread.start();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON and parse errors are only printed, so the user sees nothing for a
                    // malformed response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Network failures go to the handler's default behaviour, and no dialog is shown.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    //处理下载安装
    private static class DHandler extends Handler {
        /**
         * Used for the toasts, the signature check and starting the installer.
         */
        Context ctx;

        public DHandler(Context context) {
            this.ctx = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes sent by DownloadTask in arg1: 0 to 100 is percent done and -100 is failure.
            // Any other negative value (DownloadTask sends -1) means the file is complete and
            // should be verified, then installed.
            if (msg.arg1 >= 0) {
                //更新下载进度
                dDialog.setProgress(msg.arg1);
            } else if (msg.arg1 == -100) {
                dDialog.dismiss();
                Toast.makeText(ctx, "更新失败!", Toast.LENGTH_SHORT).show();
            } else {
                dDialog.dismiss();
                // The archive opens for installation only if its package name and signature set
                // match this app's. Otherwise the same failure toast as a download error is shown.
                if (isSignedAsThisApp(ctx, AppCts.APK_PKG_PATH)) {
                    installApk(ctx, AppCts.APK_PKG_PATH);
                } else {
                    Toast.makeText(ctx, "更新失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //校验安装包的包名与签名是否与当前应用一致
    private static boolean isSignedAsThisApp(Context ctx, String apkPath) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo self = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns false for an unreadable archive, an archive with no signatures, an own
            // package without signatures, or a different package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || self.signatures == null || !ctx.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates don't matter, but an extra
            // or missing signer on either side fails. For example, archive {A} against self {A, B}
            // gives false.
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> selfSigs = new HashSet<Signature>(Arrays.asList(self.signatures));
            return archiveSigs.equals(selfSigs);
        } catch (Exception e) {
            // Any exception, such as the own-package lookup failing, counts as "not matching".
            Log.e("VersionInfo", "Exception", e);
            return false;
        }
    }

    /**
     * 下载新版本并安装
     */
    private static class DownloadTask implements Runnable {
        /**
         * The caller has already passed this URL string through DIClient.mapUrl.
         */
        private String downloadStrUrl;
        private Handler mHandler;
        /**
         * The percent last computed by run, exposed through getProgress.
         */
        private int progress = 0;//下载进度
        private boolean stopFlg = false;//停止下载

        public DownloadTask(String downloadStrUrl, Handler handler) {
            this.downloadStrUrl = downloadStrUrl;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            // Connects, checks external storage, and streams the body to AppCts.APK_PKG_PATH in 1
            // KB reads, posting a percent after each read. It posts -1 only if 100 was reached.
            // Unmounted storage, a bad URL or an I/O error posts -100 instead.
            try {
                //下载路径
                URL downloadUrl = new URL(downloadStrUrl);
                //开始链接
                HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();

                // Limits only the connect phase to 10 seconds; reads keep the connection's default
                // timeout.
                conn.setConnectTimeout(10000);
                conn.connect();
                //获取下载文件长度
                int length = conn.getContentLength();
                //获取连接文件的流
                InputStream ins = conn.getInputStream();
                //检查SD卡是否可用
                String state = Environment.getExternalStorageState();
                // Storage must be mounted; otherwise the handler gets -100 and nothing is written.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    //开始下载
                    File file = new File(AppCts.EX_ROOT_PATH);
                    // mkdir creates only the last directory level, so the parent of EX_ROOT_PATH
                    // must already exist.
                    if (!file.exists())
                        file.mkdir();
                    File apkFile = new File(AppCts.APK_PKG_PATH);
                    // Overwrites any earlier download left at the same path.
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;//读到的数据的位置
                    boolean complete = false;
                    byte[] buffer = new byte[1024];
                    while (!stopFlg) {
                        int numRead = ins.read(buffer);
                        // read returns -1 at end of stream, and clamping it to 0 keeps the byte
                        // count from going down.
                        count += Math.max(numRead, 0);

                        // With a known length, 512 of 2048 bytes gives (512 / 2048) * 100 = 25.
                        // When getContentLength returns -1, progress stays 0 until a read returns
                        // 0 or less, then jumps to 100.
                        progress = length > 0 ? (int) (((float) count / length) * 100) : (numRead <= 0 ? 100 : 0);

                        Log.i("DLProgress", progress + "% now");


                        //更新进度值
                        if (progress == 100) {
                            // With a known length this happens only when count equals length; for
                            // example, 2047 of 2048 gives 99. A shorter body therefore never
                            // triggers installation.
                            complete = true;
                        }

                        // A new message is sent for every read, including the final empty one, so
                        // the handler sees 100 before the -1 install message.
                        Message message = new Message();
                        message.arg1 = progress;
                        mHandler.sendMessage(message);



                        // The empty read has already been reported above and only ends the loop
                        // here, so nothing is written for it.
                        if (numRead <= 0) {
                            break;
                        } else {
                            fos.write(buffer, 0, numRead);
                        }
                    }
                    ins.close();
                    fos.close();
                    // The streams are closed before this signal, so the installer reads a finished
                    // file.
                    if (complete) {
                        Message installMsg = new Message();
                        installMsg.arg1 = -1;
                        mHandler.sendMessage(installMsg);
                    }
                } else {
                    // Unmounted storage uses the same failure code, so DHandler dismisses the
                    // dialog and shows the failure toast.
                    Message errorMsg = new Message();
                    errorMsg.arg1 = -100;
                    mHandler.sendMessage(errorMsg);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Sends the same -100 code as the IOException path, so the progress dialog is
                // dismissed and the failure toast is shown.
                Message errorMsg = new Message();
                errorMsg.arg1 = -100;
                mHandler.sendMessage(errorMsg);
            } catch (IOException e) {
                e.printStackTrace();
                Message errorMsg = new Message();
                errorMsg.arg1 = -100;
                mHandler.sendMessage(errorMsg);
            }

        }

        public int getProgress() {
            return this.progress;
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(Context ctx, String fileName) {
        // Opens the file with the package-archive MIME type so the system installer handles it.
        // NEW_TASK lets a context that isn't an Activity start it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        ctx.startActivity(intent);
    }

    /**
     * 打开另一个应用
     */
    public static void openAnotherApp(Context ctx, String pkgName) {
        // Looks up the package, queries its launcher activities, and starts the first one by its
        // explicit component name.
        PackageManager pkgMgr = ctx.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(pkgName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);

            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            resolveIntent.setPackage(pkgInfo.packageName);
            List<ResolveInfo> apps = pkgMgr.queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String clsName = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(pkgName, clsName);
                intent.setComponent(cn);
                ctx.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
            //没有安装查查法规 提示下载
            ViewUtils.showToast(ctx, "还没有安装查查法规");
            // Only a NameNotFoundException from getPackageInfo gets here, meaning the app is
            // absent. The user gets a toast and then a yes/no dialog.
            new MaterialDialog.Builder(ctx)
                    .content("是否需要下载查查法规?").positiveColor(R.color.material_blue_500_primary)
                    .positiveText("安装").negativeText("取消")
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    public static void openWebPageFromApp(Context ctx,String uri){
        // CATEGORY_APP_BROWSER limits resolution to browser apps. If none is installed,
        // startActivity throws ActivityNotFoundException.
        Uri browserUri=Uri.parse(uri);
        Intent intent=new Intent(Intent.ACTION_VIEW,browserUri);
        intent.addCategory(Intent.CATEGORY_APP_BROWSER);
        ctx.startActivity(intent);
    }

    public static String getAppVersionName(Context context) {
        // Returns an empty string when the name is null or empty or the lookup throws, so callers
        // always get a non-null value.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
