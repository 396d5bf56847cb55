/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * passed to start. Each loader shows a loading dialog and posts its own document key plus the
 * channel id to the policy endpoint. A 200 code loads the server page under the API base URL,
 * while any other code or an error loads a bundled HTML asset. After each page finishes, the
 * WebViewClient calls page scripts that fill in the company and app names.
 */
package picture.time.machine.album.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import picture.time.machine.album.base.BaseActivity;
import picture.time.machine.album.entity.ApiConfig;
import picture.time.machine.album.entity.ChannelIdConfig;
import picture.time.machine.album.entity.PolicyInfoModel;

import time.machine.album.R;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    //加载隐私政策html
    private void loadPrivacyPolicy() {
        showLoadingDialog("加载中...");
        // Form POST to the policy endpoint; this umengid value selects the privacy document.
        RxHttpFormParam post = RxHttp.postForm("api/getPolicyInfo");
        post.add("umengid", "time.machine.album");
        post.add("channelId", ChannelIdConfig.getValue());
        // RxLife.toMain delivers the result on the main thread, where the WebView and dialog are
        // touched, and ties the request to this activity's lifecycle.
        post.asClass(PolicyInfoModel.class).to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        // On success the dialog is dismissed both in onNext and here.
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(PolicyInfoModel dataInfo) {
                        System.out.println("onNext: " + dataInfo);
                        dismissLoadingDialog();
                        // Only code 200 counts as success; the page URL from the response is
                        // appended to the base URL.
                        if (dataInfo.getCode() == 200) {
                            webView.loadUrl(ApiConfig.baseUrl + dataInfo.getObj().getPageUrl());
                        } else {
                            // The fallback asset is picked by the channel string resource: xiaomi,
                            // vivo and three have their own files, and any other value gets the
                            // generic one.
                            switch (getString(R.string.channel)) {
                                case "xiaomi":
                                    webView.loadUrl("file:///android_asset/privacy_policy_xiaomi.html");
                                    break;
                                case "vivo":
                                    webView.loadUrl("file:///android_asset/privacy_policy_vivo.html");
                                    break;
                                case "three":
                                    webView.loadUrl("file:///android_asset/privacy_policy_three.html");
                                    break;
                                default:
                                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request falls back to the same channel-specific assets as a
                        // non-200 reply, so a page still shows without the server.
                        dismissLoadingDialog();
                        System.out.println("onError: " + e.getMessage());
                        switch (getString(R.string.channel)) {
                            case "xiaomi":
                                webView.loadUrl("file:///android_asset/privacy_policy_xiaomi.html");
                                break;
                            case "vivo":
                                webView.loadUrl("file:///android_asset/privacy_policy_vivo.html");
                                break;
                            case "three":
                                webView.loadUrl("file:///android_asset/privacy_policy_three.html");
                                break;
                            default:
                                webView.loadUrl("file:///android_asset/privacy_policy.html");
                                break;
                        }
                    }
                });
    }

    //加载用户协议html
    private void loadUserAgreement() {
        showLoadingDialog("加载中...");
        RxHttpFormParam post = RxHttp.postForm("api/getPolicyInfo");
        // The UserRule key asks the same endpoint for the user agreement instead of the privacy
        // policy.
        post.add("umengid", "time.machine.album.UserRule");
        post.add("channelId", ChannelIdConfig.getValue());
        post.asClass(PolicyInfoModel.class).to(RxLife.toMain(this))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<PolicyInfoModel>() {

                    @Override
                    public void onComplete() {
                        System.out.println("onComplete");
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onNext(PolicyInfoModel dataInfo) {
                        System.out.println("onNext: " + dataInfo);
                        dismissLoadingDialog();
                        if (dataInfo.getCode() == 200) {
                            webView.loadUrl(ApiConfig.baseUrl + dataInfo.getObj().getPageUrl());
                        } else {
                            // The user agreement has a single bundled fallback whatever the
                            // channel.
                            webView.loadUrl("file:///android_asset/user_agreement.html");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        System.out.println("onError: " + e.getMessage());
                        webView.loadUrl("file:///android_asset/user_agreement.html");
                    }
                });
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * Type 0 opens the privacy policy; any other value opens the user agreement.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void initView() {
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript must be on for the setCompany and textModify calls made after each page
        // loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The client is set before either loader runs, so the first page load also triggers the
        // name injection.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs for both remote and bundled pages; the names go in as single-quoted string
                // arguments, and the script results are ignored.
                PrivacyActivity.this.webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
                PrivacyActivity.this.webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });

            }
        });
        // A missing extra defaults to 0, so a plain launch shows the privacy policy.
        if (type == 0) {//隐私政策
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {//用户协议
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);// 标题左按钮点击事件

    }
}
