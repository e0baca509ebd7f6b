/*
 * Brings the app up to the version described by a VersionInfo. It reuses a complete APK already in
 * the public Downloads folder, or waits on a system DownloadManager download of the same url that
 * is still running, or enqueues a new download. A receiver for download completion then checks the
 * result, either by the task id in mTaskId or, when no task was enqueued here, by parsing the file
 * at mPath. Installation goes through installIfSameSigner, which starts the installer only for an
 * APK with this app's package name and signers. checkVersionInfoAndFile is the entry point and
 * sets mPath.
 */
package com.alretec.car.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.alretec.car.model.VersionInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DownManagerUtils {

    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Id of the download enqueued by this instance; it stays null when the instance only waits on
     * a download that was already running, and the receiver branches on that.
     */
    public Long mTaskId;
    public int mStatus;
    /**
     * Full target path of the APK, set by checkVersionInfoAndFile and read by the receiver and the
     * status check.
     */
    private String mPath;

    public DownManagerUtils(Context context) {
        mContext = context;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void checkVersionInfoAndFile(VersionInfo info) {
        if (info != null) {
            String downloadUrl = info.getData().getDownloadUrl();
            // For versionName 2.1.0 this yields the app name followed by _2.1.0.apk, placed in the
            // public Downloads directory.
            String apkName = getApkName(info.getData().getVersionName());
            mPath = getApkDownloadPath(apkName);
            boolean isExist = FileUtils.isFileExists(mPath);
            // An existing file counts only if the package manager can parse it, which a partly
            // written APK fails.
            if (isExist && checkApkIfComplete(mPath)) {
                installIfSameSigner(mPath);
            } else {
                // An incomplete or missing file: wait for a download of the url that is still
                // running, else download it again.
                Cursor cursor = mDownloadManager.query(new DownloadManager.Query());
                boolean foundDownload = false;
                // Scans every download the system knows and stops at the first one whose uri
                // equals the update url.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String downloadUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    if (TextUtils.equals(downloadUri, downloadUrl)) {
                        long taskId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (status) {
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                // Waits for the running download; mTaskId is not set on this path,
                                // so the receiver checks the file at mPath instead of querying by
                                // id.
                                mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_FAILED:
                                // A successful entry is not reused, because the file check above
                                // has already failed for it, so it is removed and downloaded again
                                // like a paused or failed one.
                                mDownloadManager.remove(taskId);
                                downloadAppApk(downloadUrl, apkName);
                                break;
                            default:
                                break;
                        }
                        foundDownload = true;
                        break;
                    } else {
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                // With no matching download, any partial file at mPath is deleted before a fresh
                // download starts.
                if (!foundDownload) {
                    FileUtils.delete(mPath);
                    downloadAppApk(downloadUrl, apkName);
                }
            }
        }
    }

    private void downloadAppApk(String downloadUrl, String apkName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setAllowedOverRoaming(false);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // The mime type comes from the url's file extension; an unknown extension gives null.
        String mimeString = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // Saves under the same public Downloads name that getApkDownloadPath builds, so mPath
        // points at this file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        mTaskId = mDownloadManager.enqueue(request);
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The completion broadcast arrives for any download, so the handler checks its own
            // target instead of trusting the intent.
            if (mTaskId != null) {
                checkDownloadStatus();
            } else {
                if (!StringUtils.isEmpty(mPath)) {
                    boolean isComplete = checkApkIfComplete(mPath);
                    // If the file is still incomplete, the receiver stays registered and checks
                    // again on the next completion broadcast.
                    if (isComplete) {
                        installIfSameSigner(mPath);
                        mContext.unregisterReceiver(receiver);
                    }
                }
            }
        }
    };

    public int checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);
        Cursor cursor = mDownloadManager.query(query);
        // Only success and failure end the wait by unregistering; paused, pending and running
        // leave the receiver in place.
        if (cursor.moveToFirst()) {
            // mStatus keeps its previous value, 0 at first, when the query finds no row.
            mStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (mStatus) {
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (!StringUtils.isEmpty(mPath)) {
                        installIfSameSigner(mPath);
                    }
                    mContext.unregisterReceiver(receiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
        cursor.close();
        return mStatus;
    }

    private void installIfSameSigner(String apkFilePath) {
        if (hasSameSignature(apkFilePath)) {
            installAPK(apkFilePath);
        }
    }

    private boolean hasSameSignature(String apkFilePath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            // Reads signers from both the APK file and the installed app; missing data or a
            // different package name gives false.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo == null || installedInfo.signatures == null
                    || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            // Sets make the comparison ignore order, so the APK must carry exactly the installed
            // signers, no more and no fewer.
            Set<Signature> archiveSignatures = new HashSet<>(Arrays.asList(archiveInfo.signatures));
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installedInfo.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (Exception e) {
            // Any failure, including the installed package not being found, blocks the install.
            return false;
        }
    }

    public static void installAPK(String path) {
        File file = new File(path);

        if (!file.exists()) return;
        AppUtils.installApp(file);

    }

    public static String getApkName(String versionName) {
        return AppUtils.getAppName() + "_" + versionName + ".apk";
    }

    public static String getApkDownloadPath(String apkName) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        return filePath + File.separator + apkName;
    }

    public boolean checkApkIfComplete(String apkFilePath) {
        boolean apkFileIfCompleted;
        try {
            PackageManager pm = mContext.getPackageManager();
            // A partly written or corrupt APK cannot be parsed and yields null, so a successful
            // parse is taken as proof the file is complete.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            apkFileIfCompleted = packageInfo != null;
        } catch (Exception e) {
            apkFileIfCompleted = false;
        }
        return apkFileIfCompleted;
    }
}
