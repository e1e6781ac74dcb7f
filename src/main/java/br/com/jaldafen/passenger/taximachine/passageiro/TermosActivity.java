/*
 * Terms screen: loads the terms page into a WebView with JavaScript enabled, sending the trimmed
 * app key as an App-Key request header, and its back button closes the screen with a slide
 * animation.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class TermosActivity extends BaseFragmentActivity {
	/**
	 * Path appended to the base URL.
	 */
	private static final String URL_TERMOS_USO = "termos";
	
	private Button btnBackHeader;
	private TextView txtHeader;
	
	private Map<String, String> headerMap;
	private WebView wvtermos;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termos);
		inicializarView();
	}
	
	private void inicializarView() {
		headerMap = new HashMap<String, String>();
		headerMap.put("App-Key", Util.getAppKey(this).trim());
		wvtermos = (WebView) findViewById(R.id.wvtermos);
		wvtermos.getSettings().setJavaScriptEnabled(true);
		// The path is concatenated with no separator, so the base from Util.getURL must already
		// end with one.
		wvtermos.loadUrl(Util.getURL(this)+URL_TERMOS_USO,  headerMap);
		
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.termos);
		
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the closing transition uses these slide animations.
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
				
			}
		});
	}

}
