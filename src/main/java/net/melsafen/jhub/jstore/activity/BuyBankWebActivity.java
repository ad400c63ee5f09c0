/*
 * Shows the bank page in a WebView. The page address is bank.url with factorId and cellNumber from
 * the intent extras added as query parameters. The screen closes with RESULT_OK as soon as the
 * page navigates to an address that starts with bank.callback.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.melsafen.jhub.R;
import net.melsafen.jhub.util.PropertyUtils;

/**
 * The bank's payment page for a factor (InAppFacadeActivity.openBankWeb, request 21). The page's
 * address comes from the SDK's params.properties (bank.url, given factorId and cellNumber); reaching
 * bank.callback ends the page with RESULT_OK, Back with RESULT_CANCELED. Either way the facade
 * then asks the server whether the content is paid.
 */
public class BuyBankWebActivity extends Activity {

	public static final String PARAM_FACTOR_ID = "PARAM_FACTOR_ID";
	public static final String PARAM_CELL_NUMBER = "PARAM_CELL_NUMBER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String bankUrl = PropertyUtils.getProperty("params.properties", "bank.url");
		final String callback = PropertyUtils.getProperty("params.properties", "bank.callback");
		// Without a bank address or a factor id there is nothing to load, so the screen shows the
		// billing-unavailable message and returns RESULT_CANCELED at once.
		if (bankUrl == null || !getIntent().hasExtra(PARAM_FACTOR_ID)) {
			Toast.makeText(this, R.string.CH_SDK_billing_unavailable, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		WebView web = new WebView(this);
		setContentView(web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is a prefix match, so the callback address may carry its own query string.
				// Returning true keeps the WebView from loading it. If bank.callback is missing,
				// no page can end the screen with RESULT_OK.
				if (callback != null && url.startsWith(callback)) {
					setResult(RESULT_OK);
					finish();
					return true;
				}
				return false;
			}
		});
		web.loadUrl(Uri.parse(bankUrl).buildUpon()
				.appendQueryParameter("factorId", String.valueOf(getIntent().getLongExtra(PARAM_FACTOR_ID, 0)))
				.appendQueryParameter("cellNumber", getIntent().getStringExtra(PARAM_CELL_NUMBER))
				.build().toString());
	}
}
