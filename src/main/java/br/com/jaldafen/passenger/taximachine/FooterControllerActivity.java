/*
 * Base activity for screens with a bottom tab bar and an optional map. onCreate first lets the
 * subclass set its layout, then obtains the map and wires the tab buttons. Each side button stores
 * its target Intent in a shared field and runs addressRunnable on a new thread. That runnable
 * fills the origin address from GPS if it is empty, then starts the target and finishes this
 * screen. The main button ignores repeat presses for 800 ms, then delegates to
 * doMainButtonPressed. On the first layout pass, paddings are computed from the tab bar's measured
 * size.
 */
package br.com.jaldafen.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.CalculadoraActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.ConfiguracaoActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.MeusTaxistasFavoritosActivity;
import br.com.jaldafen.passenger.taximachine.passageiro.MinhasCorridasActivity;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class FooterControllerActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {
	protected ImageView imgTabbar,imgConfig,imgHistorico,imgFavoritos,imgCalculadora,imgMainButton,imgAutorizacao;
	private TextView txtMainButton;
	/**
	 * Guards onGlobalLayout so paddings are computed once. The listener stays registered, so later
	 * layout passes return at once.
	 */
	private boolean hitted = false;
	/**
	 * Written by each do*Pressed method just before the thread starts and read by addressRunnable.
	 * A newer press overwrites it.
	 */
	private Intent intent;
	protected SupportMapFragment mapView;
    private GoogleMap mMap;
    protected StatusMainButtonEnum statusMainButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout must be set before the next two calls, because both find views by
		// id. Without it, inicializarView's findViewById returns null and setOnClickListener
		// throws.
		setContentView();
		setUpMapIfNeeded();
		inicializarView();
	}
    
	@Override
    protected void onResume() {
        super.onResume();
		// Retried on every resume because mMap stays null until the fragment yields a map.
		setUpMapIfNeeded();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
    
    private Runnable addressRunnable = new Runnable(){

		@Override
		public void run() {
			//Before starting, if no user choose an origin position, we must set GPS coordinates to avoid runtime exceptions
			//for any next activity that use it
			EnderecoObj objEndereco = EnderecoObj.getInstanceOrigem();
			if(Util.ehVazio(objEndereco.getEndereco())){
				// The next screen starts only from the GPS callback, after the origin instance has
				// been filled.
				objEndereco.carregarFromGPS(FooterControllerActivity.this, new ICallbackAddress(){

					@Override
					public void callback(EnderecoObj listaEnderecos) {
						// Instance already saved.. time to move..
						startActivity(intent);
						finish();
				}});
			}else{
				startActivity(intent);
				finish();
			}
		}};
    
    protected void inicializarView(){
		txtMainButton = (TextView) findViewById(R.id.txtMainButton);
		
		imgConfig = (ImageView) findViewById(R.id.imgConfig);
		imgConfig.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				doConfigPressed();
			}});
		imgHistorico = (ImageView) findViewById(R.id.imgHistorico);
		imgHistorico.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				doHistoricoPressed();
			}});
		imgFavoritos = (ImageView) findViewById(R.id.imgFavoritos);
		imgFavoritos.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				doFavoritosPressed();
			}});
		imgCalculadora = (ImageView) findViewById(R.id.imgCalculadora);
		imgCalculadora.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				doCalculadoraPressed();
			}});
		imgMainButton = (ImageView) findViewById(R.id.imgMainBotao);
		imgMainButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onMainButtonPressed();
			}});
		
		imgAutorizacao = (ImageView) findViewById(R.id.imgAutorizacao);
		imgAutorizacao.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				doAutorizacaoButtonPressed();
			}});
		
		imgTabbar = (ImageView) findViewById(R.id.imgTabbar);
		// The global layout callback fires once views have real sizes, which onGlobalLayout needs
		// before it can compute paddings.
		imgTabbar.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * Requires inicializarView to have run; otherwise imgMainButton and txtMainButton are null.
	 */
	protected void setMainButton(StatusMainButtonEnum status){
		statusMainButton = status;
		imgMainButton.setImageResource(status.getDrawable(this));
		txtMainButton.setText(status.getText(this));
	}
	
	protected void doConfigPressed(){
		intent = new Intent(this, ConfiguracaoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Each press starts its own thread to run addressRunnable.
		new Thread(addressRunnable).start();
	}
	
	protected void doHistoricoPressed(){
		intent = new Intent(this, MinhasCorridasActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}
	
	protected void doFavoritosPressed(){
		intent = new Intent(this, MeusTaxistasFavoritosActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}
	
	protected void doCalculadoraPressed(){
		intent = new Intent(this, CalculadoraActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}
	
	protected void doAutorizacaoButtonPressed(){
		intent = new Intent(this, AutorizacaoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		new Thread(addressRunnable).start();
	}
	
	private boolean buttonDelay = false;
	
	/**
	 * Drops presses within 800 ms of an accepted one. For example, a press at 0 ms runs, one at
	 * 500 ms is ignored, and one at 900 ms runs. The reset is posted to the main-thread handler.
	 */
	private synchronized void onMainButtonPressed(){
		if(buttonDelay){
			return;
		}
		buttonDelay = true;
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				buttonDelay = false;				
			}}, 800);
		doMainButtonPressed();
	}
	
	/**
	 * Empty hook that subclasses override to act on the main button.
	 */
	protected void doMainButtonPressed(){
		//Overwritten
	}
	
	/**
	 * Empty hook; subclasses override it to set their layout before any view lookups happen.
	 */
	protected void setContentView(){
		//Overwritten
	}
	
	@Override
	public void onGlobalLayout() {		
		if(!hitted){
			int heightTabbar = imgTabbar.getHeight();
			int widthTabbar = imgTabbar.getWidth();
			int heightConfig = imgConfig.getHeight();
			int widthConfig = imgConfig.getWidth();
			int heightMainBtn = imgMainButton.getHeight();
			// Example: tab bar 1000×184, Config 100×50 and main button 140 tall give main width
			// 225, usable width (1000-225)/2=387 and usable height (int)(0.4456522×184)=82. That
			// yields top pad (int)(88-140/140×56)=32, side pad (387-200)/3=62 and bottom pad
			// (82-50)/2=16.
			int larguraMainButton = (int) (0.225f*widthTabbar);			
			int larguraUtilBotoes = (widthTabbar-larguraMainButton)/2;
			int alturaUtilBotoes = (int) (0.4456522f*heightTabbar);
			int padSuperiorMainButton = (int) (0.47826087f*heightTabbar-(heightMainBtn/140f*56f));
			// A main button that is tall relative to the bar makes the subtraction negative, so it
			// is clamped to 0.
			if(padSuperiorMainButton<0){
				padSuperiorMainButton=0;
			}
			int padLateralBotoes = (larguraUtilBotoes-(widthConfig*2))/3;
			int padInferiorBotoes = (alturaUtilBotoes-heightConfig)/2;
			// imgConfig and imgHistorico get left padding; the other three side buttons get right
			// padding. All of them share the same bottom padding.
			imgConfig.setPadding(padLateralBotoes, 0, 0, padInferiorBotoes);
			imgAutorizacao.setPadding(0, 0, padLateralBotoes, padInferiorBotoes);
			imgHistorico.setPadding(padLateralBotoes, 0, 0, padInferiorBotoes);
			imgFavoritos.setPadding(0, 0, padLateralBotoes, padInferiorBotoes);
			imgCalculadora.setPadding(0, 0, padLateralBotoes, padInferiorBotoes);
			imgMainButton.setPadding(0, padSuperiorMainButton, 0, 0);			
			hitted = true;
		}
	}
	
	/**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correctly
     * installed) and the map has not already been instantiated.. 
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            // The layout may have no map fragment. Then mMap stays null, and so does
            // getGoogleMapController.
            if(mapView!=null){
            	// getMap may return null, in which case the next resume tries again.
            	mMap = mapView.getMap();
            }	
        }
    }
    
    protected GoogleMap getGoogleMapController(){
    	return mMap;
    }

}
