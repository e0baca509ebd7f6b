/*
 * Starts the backend stand-in in the test JVM before the first test runs (surefire's listener).
 */
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
