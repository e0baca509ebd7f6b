/*
 * Covers MainActivity: switching its release and message tabs, the update dialog shown when the
 * backend offers a newer version, the download and install path that UpdateAppService starts
 * through the download manager, and the daily sign-in dialog for logged-in users.
 * startWithUpdateCheck sets the flag asking for an update check and waits until the activity
 * clears it. startUpdate and downloadUpdate then carry an update from the dialog through the
 * service to a finished download. @Config installs ShadowDownloads for every test, and tearDown
 * resets the backend seed some tests edit.
 */
package com.alretec.car;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alretec.car.dialog.SignDialogFragment;
import com.alretec.car.dialog.UpdateAppSimpleFragment;
import com.alretec.car.service.UpdateAppService;
import com.alretec.car.ui.release.MessageFragment;
import com.alretec.car.ui.release.ReleaseFragment;
import com.alretec.car.util.DownManagerUtils;
import com.alretec.car.util.SpUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowDownloads.class)
public class MainActivityTest {
    /**
     * Both storage permissions, in the order the permission result in
     * refusedStoragePermissionOpensTheAppSettings answers them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Robolectric's download manager, whose cursor lacks isAfterLast, which the system's has.
     */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        /**
         * Wraps each query result so isAfterLast is answered from position and count: with one
         * row, position 1 gives 1 >= 1 and true, while position 0 gives false.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public boolean isAfterLast() {
                    return getPosition() >= getCount();
                }
            };
        }
    }

    @Before
    public void setUp() {
        Device.freshInstall();
    }

    @After
    public void tearDown() {
        TestBackend.resetSeed();
    }

    /**
     * Returns the first held fragment of the given type, or null when none has been added yet.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Sets the show-update flag before start; the activity clears it once its update check has
     * run, so the wait ends after the version answer is handled.
     */
    private static MainActivity startWithUpdateCheck() {
        SpUtils.setIsShowUpdate(true);
        MainActivity main = Device.start(MainActivity.class);
        Device.waitUntil(() -> !SpUtils.getIsShowUpdate());
        return main;
    }

    /**
     * The update dialog is found by its tag, so null means it is not showing.
     */
    private static UpdateAppSimpleFragment update(MainActivity main) {
        return (UpdateAppSimpleFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateAppSimpleFragment.UPDATE_TAG);
    }

    @Test
    public void hostsTheReleaseAndMessageTabs() {
        MainActivity main = Device.start(MainActivity.class);

        assertTrue(fragment(main, ReleaseFragment.class).isVisible());
        // The message fragment does not exist until its tab is first tapped; switching tabs hides
        // the other fragment instead of removing it.
        assertNull(fragment(main, MessageFragment.class));
        Device.tap(main, "消息");
        assertTrue(fragment(main, MessageFragment.class).isVisible());
        assertTrue(fragment(main, ReleaseFragment.class).isHidden());
        Device.tap(main, "识别");
        assertTrue(fragment(main, ReleaseFragment.class).isVisible());
        assertTrue(fragment(main, MessageFragment.class).isHidden());
    }

    @Test
    public void newerVersionIsOfferedOnceAndCanBePutOff() {
        MainActivity main = startWithUpdateCheck();
        // The dialog is added after the version answer, so it needs a wait of its own.
        Device.waitUntil(() -> update(main) != null);

        assertTrue(Device.texts(main).contains("V1.1.0"));
        View cancel = update(main).getView().findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Idling lets the dismissal finish before the tag lookup is checked.
        shadowOf(getMainLooper()).idle();
        assertNull(update(main));
        // After putting the update off the flag stays cleared, so the dialog is not offered again.
        assertFalse(SpUtils.getIsShowUpdate());
    }

    @Test
    public void noUpdateWhenTheAppIsNotOlder() {
        // An installed versionName equal to the offered 1.1.0 must count as not older, so no
        // dialog appears.
        shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo(Device.app().getPackageName()).versionName = "1.1.0";

        MainActivity main = startWithUpdateCheck();

        assertNull(update(main));
    }

    @Test
    public void forcedUpdateCantBeDismissedAndLocksItsButton() throws Exception {
        // Setting updateType 1 on every offered version makes the update forced.
        TestBackend.useSeed(seed -> {
            for (int i = 0; i < seed.getAsJsonArray("versions").size(); i++) {
                seed.getAsJsonArray("versions").get(i).getAsJsonObject().addProperty("updateType", 1);
            }
        });
        shadowOf(Device.app()).grantPermissions(STORAGE);
        MainActivity main = startWithUpdateCheck();
        Device.waitUntil(() -> update(main) != null);
        Dialog dialog = update(main).getDialog();

        // In forced mode the cancel button is INVISIBLE, and a back press leaves the dialog
        // showing.
        assertEquals(View.INVISIBLE, update(main).getView().findViewById(R.id.cancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // With storage already granted, the tap starts UpdateAppService, disables the button with
        // progress text and keeps the dialog up.
        Device.tap(main, "立即更新");
        assertTrue(Device.texts(main).contains("更新中..."));
        assertFalse(update(main).getView().findViewById(R.id.update).isEnabled());
        assertTrue(dialog.isShowing());
        assertEquals(UpdateAppService.class.getName(), shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionOpensTheAppSettings() {
        MainActivity main = startWithUpdateCheck();
        Device.waitUntil(() -> update(main) != null);

        // Registers a resolver for the app-details settings intent, so the app finds an activity
        // to open after the refusal.
        Intent settingsPage = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + Device.app().getPackageName()));
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(settingsPage, new ResolveInfo());
        Device.tap(main, "立即更新");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answers the app's own permission request as denied for both permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();

        Intent settings = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + Device.app().getPackageName()), settings.getData());
        // A refused permission must not start the update service.
        assertNull(shadowOf(Device.app()).getNextStartedService());
    }

    /**
     * Grants storage, taps update and runs the service; returns the system's download manager.
     */
    private static DownloadManager startUpdate() {
        // Makes the external storage root the parent of the public Downloads directory, so both
        // resolve to one tree.
        File publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(publicDownloads.getParentFile().toPath());
        shadowOf(Device.app()).grantPermissions(STORAGE);
        MainActivity main = startWithUpdateCheck();
        Device.waitUntil(() -> update(main) != null);
        Device.tap(main, "立即更新");
        // Robolectric records a started service without running it, so the service is built from
        // the recorded intent and started by hand.
        Robolectric.buildService(UpdateAppService.class, shadowOf(Device.app()).getNextStartedService()).create().startCommand(0, 1);
        return (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Counts the downloads the manager knows about; try-with-resources closes the cursor.
     */
    private static int downloadCount(DownloadManager downloads) {
        try (Cursor cursor = downloads.query(new DownloadManager.Query())) {
            return cursor.getCount();
        }
    }

    /**
     * Starts the update and completes the download as the system's download manager does, with the
     * package file signed as given.
     */
    private static void downloadUpdate(Signature packageSigner) throws Exception {
        DownloadManager downloads = startUpdate();
        // Reads the single queued download, whose URI must be the package for version 1.1.0.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
        assertEquals("http://api.carnews.example/download/car_1.1.0.apk", url);
        // The shadow request gives the destination the app asked for, and the test writes the
        // package file there itself.
        DownloadManager.Request request = shadowOf(downloads).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Marks the download successful and gives the file the chosen signer while the installed
        // app keeps a fixed one. The completion broadcast then makes the app compare the two
        // signers.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        PackageInfo archive = new PackageInfo();
        archive.packageName = Device.app().getPackageName();
        archive.signatures = new Signature[]{packageSigner};
        shadowOf(Device.app().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo(Device.app().getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        Device.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void completedDownloadOfTheSameSignerIsInstalled() throws Exception {
        // The archive's signer equals the installed one, so an install intent with the package
        // archive MIME type follows.
        downloadUpdate(new Signature("0a0b0c"));

        Intent install = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void completedDownloadOfAnotherSignerIsNotInstalled() throws Exception {
        // A different archive signer must start no activity at all.
        downloadUpdate(new Signature("0d0e0f"));

        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void brokenPackageFileIsDownloadedAgain() throws Exception {
        // A three-byte file under the name the app uses for 1.1.0 acts as a broken package; the
        // update must delete it and queue exactly one new download.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                DownManagerUtils.getApkName("1.1.0"));
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});

        DownloadManager downloads = startUpdate();

        assertEquals(1, downloadCount(downloads));
        assertFalse(apk.exists());
    }

    @Test
    public void runningDownloadIsNotStartedTwice() {
        DownloadManager downloads = (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // A download already running for the same URL must not be queued again, so the count stays
        // at 1.
        DownloadManager.Request running = new DownloadManager.Request(Uri.parse("http://api.carnews.example/download/car_1.1.0.apk"));
        shadowOf(running).setStatus(DownloadManager.STATUS_RUNNING);
        downloads.enqueue(running);

        assertEquals(1, downloadCount(startUpdate()));
    }

    @Test
    public void loggedInUserSignsInFromTheDialog() throws Exception {
        TestBackend.loginNewAccount();
        MainActivity main = Device.start(MainActivity.class);
        // For a logged-in user the sign-in dialog is added on start without any tap.
        Device.waitUntil(() -> fragment(main, SignDialogFragment.class) != null);

        assertTrue(Device.texts(main).contains("第7天"));
        Device.tap(main, "签到");
        Device.waitUntil(() -> "签到成功".equals(Device.toast()));
        assertNull(fragment(main, SignDialogFragment.class));
        // The sign-in is sent as a POST to the news API host.
        assertTrue(TestBackend.lastRequest("/signIn/add").startsWith("POST https://api.carnews.example/"));
    }

    @Test
    public void noSignDialogWithoutLogin() throws Exception {
        // Counts sign-list requests before the start; an unchanged count afterwards shows no sign
        // list was asked for without a user.
        long signListsBefore = TestBackend.log().stream().filter(line -> line.contains("/signIn/list")).count();

        MainActivity main = startWithUpdateCheck();

        assertNull(fragment(main, SignDialogFragment.class));
        assertEquals(signListsBefore, TestBackend.log().stream().filter(line -> line.contains("/signIn/list")).count());
    }
}
