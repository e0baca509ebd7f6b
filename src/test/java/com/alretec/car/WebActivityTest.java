/*
 * Tests WebActivity, which is opened with the page address in the "url" extra. Known pages load at
 * once and the header follows the page title. The listed third-party addresses wait behind a
 * disclaimer dialog until it is accepted.
 */
package com.alretec.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity open(String url) {
        return Device.start(new Intent(Device.app(), WebActivity.class).putExtra("url", url));
    }

    private static String loaded(WebActivity activity) {
        // Reads the last address handed to the WebView through its Robolectric shadow; null means
        // nothing was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheUrlAndFollowsThePageTitle() {
        WebActivity web = open("http://agreement.carapp.example/agreement.html");
        WebView webView = web.findViewById(R.id.webview);
        TextView title = web.findViewById(R.id.tv_header_title);

        assertEquals("http://agreement.carapp.example/agreement.html", loaded(web));
        // Calls the registered chrome client directly, since Robolectric's WebView fetches no page
        // and reports no title of its own.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "用户服务协议");
        assertEquals("用户服务协议", title.getText().toString());
        // A null title must leave the previous header text in place.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, null);
        assertEquals("用户服务协议", title.getText().toString());

        web.findViewById(R.id.btn_left).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thirdPartyAddressesLoadOnlyAfterTheDisclaimer() {
        for (String url : new String[]{"http://www.xiaoxiongyouhao.com/cha/", "https://h5.edaijia.cn/app/"}) {
            WebActivity web = open(url);
            AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();

            assertTrue(disclaimer.isShowing());
            assertEquals("免责声明", shadowOf(disclaimer).getTitle().toString());
            assertNull(loaded(web));
            disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The load runs only after the main looper is idled, so the address is checked after
            // that.
            shadowOf(getMainLooper()).idle();
            assertEquals(url, loaded(web));
        }
    }
}
