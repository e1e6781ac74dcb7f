/*
 * About screen: shows a version label built from the installed package's version name, and its
 * back button closes the screen with a slide animation.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;

public class SobrePassageiroActivity extends BaseFragmentActivity {

	private Button btnBackHeader;
	private TextView txtVersion,
		txtHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre_passageiro);
		inicializarView();
	}
	
	private void inicializarView(){
		txtVersion = (TextView) findViewById(R.id.txtVersao);
		txtVersion.setText(getAppVersion());
		
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.sobre);
		
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				finish();
				// Called right after finish so the closing transition uses these slide animations.
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
				
			}
		});
			
	}
	
	/**
	 * Returns the localized "version" label followed by versionName, or an empty string if the
	 * package lookup fails, leaving the label blank.
	 */
	private String getAppVersion() {
	    String version = "";
	    try {
	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        version += getResources().getString(R.string.versao) + " " + pInfo.versionName;

	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}
}
