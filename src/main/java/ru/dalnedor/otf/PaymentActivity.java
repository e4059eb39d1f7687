/*
 * Hosts an external payment page in a WebView and turns its redirects into the activity result.
 * onCreate requires a non-empty payment URL in the extras and picks the success, failure and
 * cancel URL prefixes for the chosen PaymentMethod from ParametersManager. It then loads the page
 * through PaymentWebViewClient. That client keeps every navigation inside the WebView and checks
 * each page start against those prefixes, closing with RESULT_OK on success or RESULT_CANCELED on
 * failure.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import ru.dalnedor.otf.core.Utils;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.settings.ColorManager;
import ru.dalnedor.otf.core.settings.ParametersManager;

public class PaymentActivity extends LifecycleControlActivity {

    /**
     * Extra keys: the page URL as a string, and the PaymentMethod as its ordinal int.
     */
    public static final String PARAM_PAYMENT_URL = "urlPaymentPage";
    public static final String PARAM_PAYMENT_METHOD = "paymentMethod";
    String TAG_TEST = "otf_PaymentActivity";

    private String paymentURL;
    private PaymentMethod paymentMethod;
    /**
     * URL prefixes set in onCreate from the payment method and compared in onPageStarted.
     */
    private String successPayment;
    private String failedPayment;
    private String canceledPayment;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        progressBar = findViewById(R.id.progressBar);
        getSupportActionBar().setTitle("Оплата");
        setColors();
        Bundle extras = getIntent().getExtras();
        // Missing extras, a missing key or an empty URL each close the screen before the WebView
        // is touched.
        if (extras != null) {
            if (extras.containsKey(PARAM_PAYMENT_URL)) {
                String url = extras.getString(PARAM_PAYMENT_URL, "");
                if (!url.isEmpty()) {
                    paymentURL = url;
                    // The int is used as an index into PaymentMethod.values(), so it must be a
                    // valid ordinal; when it is absent it defaults to 0, the first constant.
                    paymentMethod = PaymentMethod.values()[extras.getInt(PARAM_PAYMENT_METHOD, 0)];
                } else {
                    finish();
                    return;
                }
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        WebView webView = findViewById(R.id.webView);
        // JavaScript, DOM storage and database storage are switched on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        PaymentWebViewClient paymentWebViewClient = new PaymentWebViewClient();
        paymentWebViewClient.setParent(PaymentActivity.this);
        webView.setWebViewClient(paymentWebViewClient);
        // Only these two online methods have return URLs; any other method closes the activity.
        switch (paymentMethod) {
            case ONLINE_SBERBANK:
                successPayment = ParametersManager.getSuccessPaymentSberbankURL(this);
                failedPayment = ParametersManager.getFailPaymentSberbankURL(this);
                canceledPayment = ParametersManager.getCancelPaymentSberbankURL(this);
                break;
            case ONLINE_YANDEX:
                successPayment = ParametersManager.getSuccessPaymentYandexURL(this);
                failedPayment = ParametersManager.getFailPaymentYandexURL(this);
                canceledPayment = ParametersManager.getCancelPaymentYandexURL(this);
                break;
            default:
                finish();
                break;
        }
        webView.loadUrl(paymentURL);
    }

    private void setColors() {
        Utils.setColorStatusBar(this, ColorManager.getPrimaryColor(this));
        if (!Utils.isColorDark(ColorManager.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ColorManager.getPrimaryColor(this)));
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new ForegroundColorSpan(ColorManager.getPrimaryTextColor(this)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        Drawable drawable = getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(ColorManager.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Tints the loading spinner with the accent colour; onPageFinished hides it.
        progressBar.getIndeterminateDrawable().setColorFilter(ColorManager.getAccentColor(this), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parent must be set before any page loads, since failure handling shows its toast on it
     * and finishes it; onCreate sets it to this activity.
     */
    private class PaymentWebViewClient extends WebViewClient {

        private Activity parent;

        public void setParent(Activity parentActivity) {
            parent = parentActivity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG_TEST, "Осуществляется переход по ссылке: " + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG_TEST, "Событие начала загрузки страницы " + url);
            // Matching is by prefix, so a return URL with extra query parameters still counts.
            // Besides the configured success prefix, one fixed external success address is also
            // accepted.
            if (url.startsWith(successPayment) || url.startsWith("https://money.yandex.ru/payments/external/success")) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (url.startsWith(failedPayment)) {
                Toast.makeText(parent, "При совершении платежа произошла ошибка либо банк отказал в оплате.", Toast.LENGTH_LONG).show();
                Log.d(TAG_TEST, "Банк сообщил об ошибке при оплате.");
                setResult(Activity.RESULT_CANCELED);
                Log.d(TAG_TEST, "Закрываем текущую активность.");
                parent.finish();
            } else if (url.startsWith(canceledPayment)) {
                Log.d(TAG_TEST, "Пользователь нажал ссылку \"Откзаться от оплаты\"");
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner once the first page finishes; nothing in this class shows it again
            // for later pages.
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
