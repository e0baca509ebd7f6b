package com.alretec.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Robolectric hosts it: the manifest's launcher activity is created from the
 * manifest and the main looper runs as the app goes on, in steps of a tenth of a second, for
 * start.seconds (10). Each screen that shows is printed with its texts. start.tap names texts to tap,
 * comma-separated, each as soon as it shows: mvn test -Dtest=AppStart -Dstart.tap=同意. When the app
 * exits the process, that is printed and the run ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Integer status = Device.exitStatus(() -> {
            try {
                run();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that Thread.sleep cleared.
                Thread.currentThread().interrupt();
            }
        });
        if (status != null) {
            System.out.println("== the app exited with status " + status);
        }
    }

    private static void run() throws InterruptedException {
        // An unset property splits to one empty text, which the isEmpty check below never taps.
        String[] taps = System.getProperty("start.tap", "").split(",");
        // Ten steps of 100 ms per second, for example 100 steps for the default 10 seconds.
        long steps = Long.getLong("start.seconds", 10) * 10;
        Intent launcher = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        Activity activity = Device.start(launcher);
        String shown = "";
        int tapped = 0;
        for (long step = 0; step < steps; step++) {
            Activity next = Device.startNext();
            if (next != null) {
                activity = next;
            }
            List<String> texts = Device.texts(activity);
            String screen = activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "");
            // A screen is printed only when its name or texts change, so a still screen is printed
            // once.
            if (!(screen + texts).equals(shown)) {
                shown = screen + texts;
                System.out.println("== " + screen);
                texts.forEach(text -> System.out.println("   " + text));
            }
            // The taps are taken in order: the next one waits until the tap before has happened.
            if (tapped < taps.length && !taps[tapped].isEmpty() && Device.tap(activity, taps[tapped])) {
                System.out.println("-- tapped " + taps[tapped]);
                tapped++;
            }
            // The real sleep gives the network threads time to answer. idleFor then moves the
            // looper clock on by the same 100 ms, so posted delays fall due.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
