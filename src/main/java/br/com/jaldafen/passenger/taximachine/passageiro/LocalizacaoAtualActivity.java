/*
 * Lets the passenger choose a pickup or destination point by panning a map under a fixed center
 * pin, and shows the looked-up address in a balloon on a marker at that point. Camera moves are
 * debounced into carregarEndereco. It copies the camera target into objEnderecoEscolhido, asks
 * locRet for an address, and redraws the balloon through mostrarBalaoEndereco. The flags
 * carregandoEndereco and refresh keep only one lookup running and replay one more after it ends.
 * Tapping the balloon saves or deletes the point as one of the user's addresses through the two
 * services. The caller reads objEnderecoEscolhido after RESULT_OK.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.MapControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.TratarEnderecoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

/**
 * Uses handler, locRet, needGPS and getGoogleMapController(), which are not declared here and so
 * come from MapControllerActivity.
 */
public class LocalizacaoAtualActivity extends MapControllerActivity {
	
	/**
	 * The object returned by EnderecoObj.getInstanceSearch(), edited in place; the Refinar button
	 * hands it back to the caller as the result.
	 */
	protected EnderecoObj objEnderecoEscolhido; 
	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;
	/**
	 * Snippet text for the balloon. When it is empty, mostrarBalaoEndereco builds it from
	 * objEnderecoEscolhido; otherwise a status text such as "updating" or "unavailable" is shown
	 * as it is.
	 */
	private String enderecoUsuario = "";
	private ImageView centerView;
	private RelativeLayout layLocalizacao;
	private GPSDataObj gpsUsuario;
	/**
	 * Coordinates of the last lookup started. A new lookup is skipped when gpsUsuario is equal to
	 * this point.
	 */
	private GPSDataObj ultimoGPS;
	private double latitude;
	private double longitude;
	private Marker marker;
	protected TextView txtHeader;
	protected Button btnRefinar;
	protected Button btnBack;
	protected Button btnContinue;
	/**
	 * Id of the saved address that matches the current point, or empty when none matches. It
	 * decides whether a balloon tap saves or deletes, and which pin icon the balloon shows.
	 */
	private String idMeuEndereco = "";
	private String apelido;
	/**
	 * True from the moment a lookup is posted until its result has been shown, so overlapping
	 * camera changes only set refresh.
	 */
	private boolean carregandoEndereco = false;
	/**
	 * Set by onResume. While it is true, carregarEndereco uses the stored coordinates and moves
	 * the camera to them instead of reading the camera. It is cleared once the first balloon has
	 * been shown.
	 */
	private boolean inicializando;
	private boolean fromAddressAutocomplete;
	
	private TratarEnderecoService tratarMeuEnderecoService;
	private ExcluirEnderecoService excluirMeuEnderecoService;

	private Runnable carregarEndrRunnable = new Runnable(){
		@Override
		public void run() {
			carregarEndereco();
		}
	};

	/**
	 * Set when a camera change arrives during a lookup; the lookup's completion then calls
	 * carregarEndereco once more for the newest point.
	 */
	private boolean refresh = false;
			
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needGPS = false;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.localizacaoatualpassageiro);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();
		
		txtHeader = (TextView) findViewById(R.id.txtHeader); 
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		
		objEnderecoEscolhido = EnderecoObj.getInstanceSearch();
		// Without the AUTOCOMPLETE_CALLING extra, which defaults to false, the object is reset and
		// filled from the origin or destination address.
		fromAddressAutocomplete = getIntent().getBooleanExtra(Util.AUTOCOMPLETE_CALLING, false);
		if(fromAddressAutocomplete) {
			objEnderecoEscolhido.copyDataFrom(EnderecoObj.getInstanceSearch());
		}
		else {
			prepararObjEnderecoComum();
		}
		
		if(objEnderecoEscolhido.isEnderecoOrigem()){
			txtHeader.setText(R.string.localizacaoAtual);
		}else{
			txtHeader.setText(R.string.localizacaoDestino);
		}
					
		// The GPSDataObj constructor takes longitude first. Seeding ultimoGPS with the starting
		// point means the first carregarEndereco from onResume finds both points equal and shows
		// the balloon without a lookup.
		ultimoGPS = new GPSDataObj(objEnderecoEscolhido.getLng(), objEnderecoEscolhido.getLat());
		
		layLocalizacao = (RelativeLayout) findViewById(R.id.layLocalizacao);
		
		btnRefinar = (Button) findViewById(R.id.btnRefinar);
		// Accepts the current point. It clears the nickname and the novo and fromGPS flags, then
		// returns RESULT_OK so the caller reads objEnderecoEscolhido.
		btnRefinar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				objEnderecoEscolhido.setApelido("");
				objEnderecoEscolhido.setNovo(false);
				objEnderecoEscolhido.setFromGPS(false);
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_right);									
			}
		});
		
		btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.cancelar);
		// Returns RESULT_CANCELED. Any coordinates that carregarEndereco has already written into
		// objEnderecoEscolhido while the map moved stay in the object.
		btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);									
			}
		});
		
		btnContinue = (Button) findViewById(R.id.btnContinueHeader);
		btnContinue.setVisibility(View.VISIBLE);
		btnContinue.setText(R.string.meusenderecos);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is the one onActivityResult checks for a picked saved address.
				startActivityForResult(new Intent(LocalizacaoAtualActivity.this, MeusEnderecosActivity.class), 100);
			}
		});
				
		ViewGroup vg = (ViewGroup) findViewById(R.id.incHeader);
		vg.bringToFront();
	}


	/**
	 * Clears the object, then copies the origin when isEnderecoOrigem() is true, when the
	 * destination has no address text, or when its position is invalid. Otherwise it copies the
	 * destination. For example, editing a destination that has not been set yet starts the map at
	 * the origin.
	 */
	private void prepararObjEnderecoComum() {
		EnderecoObj objEndrDestino = EnderecoObj.getInstanceDestino();
		objEnderecoEscolhido.apagar();
		if(objEnderecoEscolhido.isEnderecoOrigem() || Util.ehVazio(objEndrDestino.getEndereco()) || Util.invalidPosition(objEndrDestino.getLng(), objEndrDestino.getLat())){
			objEnderecoEscolhido.copyDataFrom(EnderecoObj.getInstanceOrigem());
		}else{
			objEnderecoEscolhido.copyDataFrom(objEndrDestino);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android calls onResume after this, so carregarEndereco runs with inicializando set.
		// Because novo is true and the address text is filled, it shows the saved address straight
		// away without a lookup. Updating ultimoGPS means the same point is not looked up again
		// later.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			ListaEnderecosObj.EnderecoJson endrFavorito = (ListaEnderecosObj.EnderecoJson)data.getSerializableExtra(Intent.EXTRA_INTENT);
			montarEndereco(endrFavorito);
			objEnderecoEscolhido.setNovo(true);
			ultimoGPS.setLatitude(objEnderecoEscolhido.getLat());
			ultimoGPS.setLongitude(objEnderecoEscolhido.getLng());
		}
	}
	/**
	 * Copies a saved address into objEnderecoEscolhido and remembers its nickname. The street is
	 * the saved text with its number removed, and the number is taken from the same text. cidadeID
	 * changes only when the city id parses as an integer; otherwise it keeps its previous value.
	 */
	private void montarEndereco(final ListaEnderecosObj.EnderecoJson enderecoFavorito) {
		EnderecoObj e = objEnderecoEscolhido;
		e.setApelido(enderecoFavorito.getApelido());
		this.apelido = enderecoFavorito.getApelido();
		e.setBairro(enderecoFavorito.getBairro());
		e.setCep(enderecoFavorito.getCep());
		e.setCidade(enderecoFavorito.getCidade().getNome_cidade());
		e.setComplemento(enderecoFavorito.getComplemento());
		e.setLogradouro(Util.retirarNumeroEndereco(enderecoFavorito.getEndereco()));
		e.setEndereco(enderecoFavorito.getEnderecoMaiorParaVisualizar());
		e.setNumero(Util.retornarNumeroEndereco(enderecoFavorito.getEndereco()));
		e.setUf(enderecoFavorito.getCidade().getUf().getSigla());
		e.setLat(enderecoFavorito.getLat());
		e.setLng(enderecoFavorito.getLng());
		try{
			e.setCidadeID(Integer.parseInt(enderecoFavorito.getCidade().getId()));
		}catch(Exception e1){}
	}
	
	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();
		
		getGoogleMapController().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
			@Override
			public void onCameraChange(CameraPosition camera) {
				// only look the address up once the camera has been still for 500 ms
				handler.removeCallbacks(carregarEndrRunnable); 
				// Drops the nickname of the previous point; mostrarBalaoEndereco works it out
				// again for the new point.
				apelido = "";
				handler.postDelayed(carregarEndrRunnable, 500);
			}
		});
		
		setInfoWindowAdapter();
		
		// A map tap brings the balloon of the current marker back into view.
		this.getGoogleMapController().setOnMapClickListener(new GoogleMap.OnMapClickListener(){

			@Override
			public void onMapClick(LatLng position) {
				if (marker!=null){
					marker.showInfoWindow();
				}
			}
			
		});
		
		// This pin sits centered over the map and does not move, so the camera target that
		// carregarEndereco reads is the point under it.
		centerView = new ImageView(this); 
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    vp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    vp.addRule(RelativeLayout.CENTER_VERTICAL);
	    centerView.setLayoutParams(vp); 
		centerView.setImageResource(R.drawable.pinpontodeedicao);
	    layLocalizacao.addView(centerView);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Clears the saved-address id and sets inicializando, so carregarEndereco centers the
		// camera on the stored coordinates instead of reading the camera.
		idMeuEndereco = "";
		inicializando = true; 
		carregarEndereco(); 
		CheckApp.setRunning(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress of any save or delete request that was started, since the screen is
		// leaving the foreground.
		if (tratarMeuEnderecoService!=null){
			tratarMeuEnderecoService.hideProgress();
		}
		if (excluirMeuEnderecoService!=null){
			excluirMeuEnderecoService.hideProgress();
		}
		CheckApp.setRunning(false);
	}

	/**
	 * Title of the balloon; subclasses may return another text.
	 */
	protected String getBalloonTitle() {
		return getString(R.string.localizacaoAtual);
	}
		
	/**
	 * Finds the point to look up and then starts one lookup, or marks a repeat if a lookup is
	 * already running. Every result ends in mostrarBalaoEndereco on the handler.
	 */
	private void carregarEndereco(){
		refresh = false;
		objEnderecoEscolhido.setFromGPS(false);
		
		if (!inicializando){
			latitude = getGoogleMapController().getCameraPosition().target.latitude;
			longitude = getGoogleMapController().getCameraPosition().target.longitude;
			objEnderecoEscolhido.setLat(latitude);
			objEnderecoEscolhido.setLng(longitude);
		}
		
		gpsUsuario = new GPSDataObj(objEnderecoEscolhido.getLng(), objEnderecoEscolhido.getLat());
		
		if (inicializando){
			getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLng(gpsUsuario.getLatLng()));			
			// A saved address picked in MeusEnderecosActivity already has its text, so the balloon
			// shows it and novo is reset.
			if (objEnderecoEscolhido.isNovo() && !Util.ehVazio(objEnderecoEscolhido.getEndereco())){
				objEnderecoEscolhido.setNovo(false);
				enderecoUsuario = "";
				mostrarBalaoEndereco();
				return;
			}
		}

		if (carregandoEndereco){
			// a lookup is already running: show "updating" and repeat once it finishes
			handler.post(new Runnable(){
				@Override
				public void run() {
				    enderecoUsuario = getResources().getString(R.string.atualizando);				    
				    mostrarBalaoEndereco();
					refresh = true;
				}
			});			
		}else{
			// Set before the runnable is posted, so a call arriving before the lookup ends takes
			// the "updating" branch and sets refresh.
			carregandoEndereco = true;
			handler.post(new Runnable(){
				@Override
				public void run() {
					enderecoUsuario = "";
					// Example: when onResume runs with the same coordinates that seeded ultimoGPS,
					// no lookup is made; the balloon is shown once and inicializando is cleared.
					if (gpsUsuario.getLatLng().equals(ultimoGPS.getLatLng())) {
						if (inicializando) {
							mostrarBalaoEndereco();
							inicializando = false;							
						}
						carregandoEndereco = false;
						return;
					}
					
					// Stored before the request, so a repeat call for the same point returns early
					// even while this lookup is still in progress.
					ultimoGPS.setLatitude(gpsUsuario.getLatitude()); 
					ultimoGPS.setLongitude(gpsUsuario.getLongitude());
					try{	
						locRet.getEndereco(LocalizacaoAtualActivity.this, gpsUsuario.getLatitude(), gpsUsuario.getLongitude(), new ICallbackAddress(){

							@Override
							public void callback(EnderecoObj enderecoObj) {
								// Only the coordinates are written here. If the address comes back
								// empty, the text becomes "unavailable"; otherwise enderecoUsuario
								// stays empty and mostrarBalaoEndereco builds the text from
								// objEnderecoEscolhido.
								objEnderecoEscolhido.setLat(gpsUsuario.getLatitude());
								objEnderecoEscolhido.setLng(gpsUsuario.getLongitude());
								if (enderecoObj==null || Util.ehVazio(enderecoObj.getEndereco())){
									enderecoUsuario = getString(R.string.enderecoindisponivel);
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										mostrarBalaoEndereco();										
										carregandoEndereco = false;
										if (refresh) {
											carregarEndereco();
										}										
									}
								});
							}});
					}catch(Exception e){
						// If the lookup throws while starting, the busy flag is cleared here and a
						// pending refresh is not replayed.
						enderecoUsuario = getString(R.string.enderecoindisponivel);
						mostrarBalaoEndereco();										
						carregandoEndereco = false;
					}
				}
			});
		}
	}
	

	/**
	 * Decides whether the point matches a saved address and writes the balloon text. Then it
	 * replaces the marker, so only one balloon is ever on the map.
	 */
	private void mostrarBalaoEndereco() {
		// a saved address comes back as "id#apelido"
		String id_apelido = EnderecoUtil.isMeuEndereco(this, objEnderecoEscolhido);
		idMeuEndereco = id_apelido;
		apelido = id_apelido;
		if (!Util.ehVazio(id_apelido)){
			// Example: "12#Casa" gives idMeuEndereco "12" and apelido "Casa"; an empty result
			// leaves both empty.
			String[] aux = id_apelido.split("#");
			idMeuEndereco = aux[0];
			apelido = aux[1];
		}
		
		if (Util.ehVazio(enderecoUsuario)){
			try{
				enderecoUsuario = objEnderecoEscolhido.recuperarMelhorEnderecoParaVisualizar();
				if (!Util.ehVazio(apelido)){
					// A saved address is shown with its nickname on the first line, for example
					// "Casa\nRua X, 10".
					enderecoUsuario = apelido + "\n" + enderecoUsuario;
				}
			}catch(Exception e){
				// If building the address text fails, the balloon shows "loading" when the object
				// has a nickname and "unavailable" when it has none.
				if (!Util.ehVazio(objEnderecoEscolhido.getApelido())){
					enderecoUsuario = getString(R.string.carregando);
				}else{
					enderecoUsuario = getString(R.string.enderecoindisponivel);
				}
			}
		}

			MarkerOptions mo = new MarkerOptions().position(new LatLng(gpsUsuario.getLatitude(), gpsUsuario.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.umpixeltransparente)).snippet(enderecoUsuario).title(getBalloonTitle());
			if (marker!=null){
				marker.remove();
			}
			marker = getGoogleMapController().addMarker(mo);
			marker.showInfoWindow();			
		getGoogleMapController().setOnInfoWindowClickListener(infoWindowClickListener);
	}
	
	/**
	 * An empty idMeuEndereco means the point is not yet saved, so a tap saves it; otherwise the
	 * tap deletes the matching saved address.
	 */
	private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			boolean marcarComoMeuEndereco = Util.ehVazio(idMeuEndereco);			
			if (marcarComoMeuEndereco){				
				incluirMeuEndereco();
			}else{
				excluirMeuEndereco();
			}
		}
		
		private void excluirMeuEndereco(){
			excluirMeuEnderecoService = new ExcluirEnderecoService(LocalizacaoAtualActivity.this, new ICallback(){
				@Override
				public void callback(String msgErro, Serializable resposta) {
					// The result is handled on the handler. On success mostrarBalaoEndereco runs
					// the saved-address check again, which updates idMeuEndereco and the pin icon.
					// On failure a message appears only when the server sent one.
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean ok = false;
							if (resposta!=null) {
								ExcluirEnderecoObj obj = (ExcluirEnderecoObj)resposta;
								ok = obj.isSuccess();
							}
							if (ok){
								mostrarBalaoEndereco();
							}else{
								if (!Util.ehVazio(msgErro)){
									Util.showMessageAviso(LocalizacaoAtualActivity.this, msgErro);
								}
							}
						}
					});

				}
			});
			// The delete request carries the device registration id, the client id and the id of
			// the saved address.
			ExcluirEnderecoObj jsonObjExcluir = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), idMeuEndereco);
			excluirMeuEnderecoService.enviar(jsonObjExcluir);		
		}
		
		private void incluirMeuEndereco(){
			// The address fields are gathered on a separate thread, and the request is sent from
			// the handler once the city has been worked out.
			final TratarEnderecoObj.MeuEnderecoObj meuEndr = (new TratarEnderecoObj()).new MeuEnderecoObj();
			
			tratarMeuEnderecoService = new TratarEnderecoService(LocalizacaoAtualActivity.this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							boolean ok = false;
							if (resposta!=null) {
								TratarEnderecoObj obj = (TratarEnderecoObj)resposta;
								ok = obj.isSuccess();
							}
							if (ok){
								//atualiza mostrar Endereço
								mostrarBalaoEndereco();
							}else{
								if (Util.ehVazio(msgErro)){
									Util.showMessageAviso(LocalizacaoAtualActivity.this, R.string.indisponivel);
								}else{
									Util.showMessageAviso(LocalizacaoAtualActivity.this, msgErro);
								}
							}
						}
					});

				}
			});
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final TratarEnderecoObj  obj = new TratarEnderecoObj();
					obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
					
					meuEndr.setApelido(null);
					meuEndr.setId(null);
					meuEndr.setBairro(objEnderecoEscolhido.getBairro());
					meuEndr.setCep(objEnderecoEscolhido.getCep());
					meuEndr.setCliente_id(clienteObj.getClienteID());
					meuEndr.setComplemento(objEnderecoEscolhido.getComplemento());
					// The street and number text goes through Util.addressCompressor with 60 as
					// its limit argument.
					meuEndr.setEndereco(Util.addressCompressor(objEnderecoEscolhido.recuperaLogradouroNumero(), 60));
					meuEndr.setLat(objEnderecoEscolhido.getLat());
					meuEndr.setLng(objEnderecoEscolhido.getLng());
					
					final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
					cidade.setNome_cidade(objEnderecoEscolhido.getCidade());	
					try{
						// Uses the stored city id when it is non-zero. Otherwise it looks the id
						// up from the city name and UF and stores it back. Any parse failure is
						// swallowed, which leaves cidadeID unchanged.
						if (objEnderecoEscolhido.getCidadeID()!=null && objEnderecoEscolhido.getCidadeID()!=0){
							cidade.setId(String.valueOf(objEnderecoEscolhido.getCidadeID()));
						}else{
							cidade.setId(EnderecoUtil.getCidadeIDFromTextos(LocalizacaoAtualActivity.this, objEnderecoEscolhido.getCidade(), objEnderecoEscolhido.getUf()));							
							objEnderecoEscolhido.setCidadeID(Integer.parseInt(cidade.getId()));
						}
						cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(objEnderecoEscolhido.getUf())));
					}catch(Exception e){
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The request is sent only when a non-zero city id is known; otherwise
							// nothing is sent and no message is shown.
							if (objEnderecoEscolhido.getCidadeID()!=null && objEnderecoEscolhido.getCidadeID()!=0){
								meuEndr.setCidade(cidade);
								obj.setEndereco(meuEndr);
								tratarMeuEnderecoService.enviar(obj);
							}
						}
					});
				}
			}).start();
		}
	};
	
	
	
	private void setInfoWindowAdapter() {
		// getInfoWindow always returns a view, so it draws the whole balloon and getInfoContents
		// is never used. The pin icon shows whether idMeuEndereco is set when the balloon is
		// drawn.
		getGoogleMapController().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflater.inflate(R.layout.endereco_localizacao_balloon_overlay, null);
				TextView title = (TextView) v.findViewById(R.id.balloon_item_title);
				title.setText(marker.getTitle());
				
				TextView snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
				snippet.setText(marker.getSnippet());
				
				ImageView imgpin = (ImageView) v.findViewById(R.id.imgpin);
				boolean meuEndereco = !Util.ehVazio(idMeuEndereco);
				if (meuEndereco){
					imgpin.setImageResource(R.drawable.balaobotfavoritado);
				}else{
					imgpin.setImageResource(R.drawable.balaobotfavoritar);
				}
				return v;
			}
			@Override
			public View getInfoContents(Marker marker) {return null;}
		});	
	}
}
