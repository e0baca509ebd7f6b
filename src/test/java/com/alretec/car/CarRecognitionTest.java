/*
 * Each test starts a screen through Device and plays the camera app by writing bytes into the
 * output Uri the app asked for and returning RESULT_OK. It then runs the main looper until the
 * effect shows: an IdentifyCarActivity start with listed results, one more success line in
 * TestBackend's log, or a toast. The last test checks the percent format directly.
 */
package com.alretec.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alretec.car.adapter.CarIdentifyAdapter;
import com.alretec.car.ui.my.AiActivity;
import com.alretec.car.ui.release.IdentifyCarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo, upload and results, from MainActivity's release tab and from AiActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CarRecognitionTest {

    @Before
    public void setUp() {
        // Clears cached preferences and FileProvider roots left by the previous test, which point
        // into that test's folders.
        Device.freshInstall();
    }

    /**
     * Taps the button and then "拍照", and answers as the camera app does: the photo is written to
     * the requested output and the result is OK.
     */
    private static void takePhoto(Activity host, String button, byte[] photo) throws IOException {
        assertTrue(Device.tap(host, button));
        assertTrue(Device.tap(host, "拍照"));
        // Taking the camera intent off the queue means later startNext or assertNull calls see
        // only what the upload starts.
        Intent camera = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Written through the content resolver, as a camera app writes to the Uri it was given.
        try (OutputStream out = host.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // Delivered as the result of that camera intent, which the dialog that started it then
        // handles.
        shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static byte[] photo() throws IOException {
        // The app's logo serves as a real image; the path is relative to the module folder the
        // tests run in.
        return Files.readAllBytes(new File("src/main/res/mipmap/logo.png").toPath());
    }

    private static void assertResultsListed() {
        // peek leaves the start queued, so startNext then creates the activity.
        Device.waitUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null);
        ListPaging results = new ListPaging(((IdentifyCarActivity) Device.startNext()).getWindow().getDecorView());
        results.waitForRows(3);
        assertTrue(results.text(0, R.id.carName).length() > 0);
        // The pattern needs one or two digits before the point and exactly two after, so 87.65%
        // passes and 100.00% would not.
        assertTrue(results.text(0, R.id.matchNum).matches("匹配度：\\d{1,2}\\.\\d{2}%"));
        assertTrue(results.text(0, R.id.carIntrod).length() > 0);
    }

    @Test
    public void releaseTabIdentifiesTheCarInAPhoto() throws IOException {
        MainActivity main = Device.start(MainActivity.class);

        takePhoto(main, "车辆识别", photo());

        assertResultsListed();
    }

    @Test
    public void aiActivityIdentifiesTheCarInAPhoto() throws IOException {
        AiActivity ai = Device.start(AiActivity.class);

        takePhoto(ai, "车辆识别", photo());

        assertResultsListed();
    }

    @Test
    public void carDamagePhotoIsUploaded() throws IOException {
        MainActivity main = Device.start(MainActivity.class);
        // Counts the success lines already in the log, since earlier tests may have left some, and
        // waits for exactly one more.
        long before = TestBackend.log().stream().filter(line -> line.contains("/carDamage -> errCode 0")).count();

        takePhoto(main, "车损识别", photo());

        Device.waitUntil(() -> {
            try {
                return TestBackend.log().stream().filter(line -> line.contains("/carDamage -> errCode 0")).count() == before + 1;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // A damage upload must not open another screen.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }

    @Test
    public void failedUploadLeavesTheScreenAsItWas() throws IOException {
        MainActivity main = Device.start(MainActivity.class);

        // An empty file makes the upload fail with the toast waited for below.
        takePhoto(main, "车辆识别", new byte[0]);

        Device.waitUntil(() -> "请上传图片".equals(Device.toast()));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertTrue(Device.texts(main).contains("车辆识别"));
    }

    @Test
    public void matchIsShownAsAPercentWithTwoDecimals() {
        assertEquals("87.65%", CarIdentifyAdapter.getPercentFormat(0.8765));
        // 0.5 keeps both decimals, as 50.00%.
        assertEquals("50.00%", CarIdentifyAdapter.getPercentFormat(0.5));
    }
}
