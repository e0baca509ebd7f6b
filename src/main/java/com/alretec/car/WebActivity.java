/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, inside an in-app
 * WebView with JavaScript and DOM storage turned on. Two exact addresses first show a disclaimer
 * dialog and load only when its button is pressed; any other address loads at once. A
 * WebViewClient keeps link navigation inside the view, setTitle installs a WebChromeClient that
 * copies each page title into the header, and the header's back control closes the activity.
 */
package com.alretec.car;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

public class WebActivity extends AppCompatActivity {
    WebView webview;
    private TextView mTitle;
    private FrameLayout mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Read through getExtras() with no default, so callers must put a "url" string into the
        // intent's extras bundle.
        final String url = this.getIntent().getExtras().getString("url");
        Log.v("tag", "url:" + url);
        webview = this.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js交互

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);//设置适应Html5的一些方法

        webSettings.setBlockNetworkImage(false);//解决图片不显示

        webSettings.setUseWideViewPort(true);

        // 在Activity中打开
        webview.setWebViewClient(new WebViewClient() {
            // Returning false from both overloads lets the WebView follow clicked links itself, so
            // navigation stays in this activity. The String overload serves platform versions that
            // call it instead of the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }

        });
        // Matching uses exact string equality, so any variation of these addresses skips the
        // dialog and loads directly.
        if(url.equals("http://www.xiaoxiongyouhao.com/cha/")){
            AlertDialog.Builder builder  = new AlertDialog.Builder(WebActivity.this);
            builder.setTitle("免责声明" ) ;
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("本服务由小熊油耗提供，相关服务和责任由第三方承担。如有疑问请咨询小熊油耗客服。" ) ;
            builder.setPositiveButton("我知道了" ,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Loading waits for this click, so the WebView stays blank until the user
                    // acknowledges the disclaimer.
                    webview.loadUrl(url);
                }
            });
            builder.create().show();
        }else if(url.equals("https://h5.edaijia.cn/app/")){
            AlertDialog.Builder builder  = new AlertDialog.Builder(WebActivity.this);
            builder.setTitle("免责声明" ) ;
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("本服务由e代驾提供，相关服务和责任由第三方承担。如有疑问请咨询e代驾客服。" ) ;
            builder.setPositiveButton("我知道了" ,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    webview.loadUrl(url);
                }
            });
            builder.create().show();
        }else {
            webview.loadUrl(url);
        }
        mTitle = findViewById(R.id.tv_header_title);
        mBack = findViewById(R.id.btn_left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });
        setTitle();
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * The chrome client writes each non-null page title into the header, so the header follows
     * whatever page is currently shown, including pages reached through links.
     */
    private void setTitle(){
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(title!=null){
                    mTitle.setText(title);
                }
            }
        });
    }
}
