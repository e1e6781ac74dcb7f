/*
 * Shows the details of one past ride the passenger rated, and lets them change how they are marked
 * against that driver. onCreate takes the rating item from the intent, loads the saved config,
 * client and rating setup, and wires the views. It then requests the ride details; their callback
 * fills the texts, hearts, map and checkbox, and fetches the driver photo. When the activity
 * pauses after the checkbox changed, it sends the rating and the mark in two calls. Every service
 * callback is posted to one Handler, so the views are only touched from the thread that created it
 * in onCreate.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoRelacionamentoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.AvaliarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaAvaliacoesObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ObterFotoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.AvaliacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.AvaliarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.DetalhesTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.MarcarTaxistaService;
import br.com.jaldafen.passenger.taximachine.servico.ObterFotoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class MinhasAvaliacoesDetalheActivity extends BaseFragmentActivity{

	protected TextView txtSaida;
	protected TextView txtChegada;
	protected TextView txtLabelNota;
	protected TextView txtLabelMensagem;
	protected TextView txtNotaSobre;
	protected Button btnChamar;
	protected TextView txtNome;
	protected TextView labelCodAutoricacao;
	protected TextView txtCodAutorizacao;
	protected TextView txtNumOs;
	protected TextView txtPercorrido;
	protected TextView txtTempo;
	protected TextView txtMensagem;
	protected TextView txtCheckAval;
	protected ImageView imgFoto;
	protected ImageView imgCheckbox;
	protected SupportMapFragment mapViewFragment;
	/**
	 * Stays null when the map fragment cannot supply a map; onCreate then closes the screen before
	 * anything else uses it.
	 */
	protected GoogleMap mapController;
	/**
	 * Set by a click on the checkbox and cleared by gravarMarcacao; onPause sends data only while
	 * this or gravarAvaliacao is true.
	 */
	private boolean marcacaoMudou = false;	
	private ConfiguracaoObj configObj;	
	private ClienteSetupObj clienteObj;
	/**
	 * Null until the details request succeeds; onPause, the call button and gravarMarcacao all
	 * read from it.
	 */
	private DetalhesTaxistaObj.DetalhesTaxistaJson detalheTaxista;
	private DetalhesTaxistaService detalheTaxistaService;
	private ObterFotoService obterFotoService;
	private MarcarTaxistaService marcarTaxistaService;
	private AvaliacaoSetupObj avaliacaoObj;
	/**
	 * The five hearts for this passenger's own rating, looked up in preencherMinhaAvaliacao; the
	 * average rating uses a separate local array.
	 */
	private ImageView[] imgAvalCoracao = new ImageView[5];	
	/**
	 * The rating item passed in the intent; its id identifies the ride for both the details
	 * request and the rating submission.
	 */
	private ListaAvaliacoesObj.AvaliacaoJson avaliacao;
	private AvaliarTaxistaService avalService;
	private boolean gravarAvaliacao = false;	
	/**
	 * Built in onCreate on the main thread; it brings service callbacks and map retries back onto
	 * that thread.
	 */
	private android.os.Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minhas_avaliacoes_detalhes);
		handler = new android.os.Handler();
		
		//codigo do mapa
		setUpMapIfNeeded();

		// Both a missing extra and a missing map end the activity, so the rest of the class can
		// assume the rating item and mapController are set.
		if((getIntent().getSerializableExtra(Intent.EXTRA_INTENT) == null) || (mapController == null)){
			finish();
		} else {
			setExternalData(getIntent().getSerializableExtra(Intent.EXTRA_INTENT));
			
			configObj = ConfiguracaoObj.carregar(this);
			clienteObj = ClienteSetupObj.carregar(this);
			avaliacaoObj = AvaliacaoSetupObj.carregar(this);
			
			inicializarView();
		}
	}
	
	/**
	 * Subclasses may override this to accept a different serializable; the default casts it
	 * straight to a rating item.
	 */
	protected void setExternalData(Serializable externalData) {
		this.avaliacao = (ListaAvaliacoesObj.AvaliacaoJson) externalData;		
	}
	
	/**
	 * When false, the route is drawn on the map and the call button is hidden; a subclass that
	 * returns true keeps the button and leaves the map empty.
	 */
	protected boolean isMeusTaxistas(){
		return false;
	}
	
	public void onPause(){
		super.onPause();
		
		if(detalheTaxistaService != null){
			detalheTaxistaService.hideProgress();
		}
		
		if(obterFotoService != null){
			obterFotoService.hideProgress();
		}
		
		// Nothing is sent before the details arrive, since the rating value and driver id come
		// from detalheTaxista.
		if((marcacaoMudou || gravarAvaliacao) && detalheTaxista != null){
			gravarMarcacao();
		}
	}
	
	/**
	 * Sends two requests on the way out, the rating and the driver mark; both services are built
	 * with a null callback, so their replies are not handled here.
	 */
	private void gravarMarcacao() {
		// The flags are cleared first, so a later pause sends nothing unless the checkbox is
		// changed again.
		marcacaoMudou = false;
		gravarAvaliacao = false;
		
		if(avalService == null){
			avalService = new AvaliarTaxistaService(this, null);
		}
		
		AvaliarTaxistaObj obj = new AvaliarTaxistaObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		
		AvaliarTaxistaObj.DadosAvaliacao avaliacao = (new AvaliarTaxistaObj()).new DadosAvaliacao();
		avaliacao.setAvaliacao(detalheTaxista.getAvaliacao());
		avaliacao.setCliente_id(clienteObj.getClienteID());
		avaliacao.setId(getSolicitacaoId());
		// The observation is sent trimmed, and Util.getSafeString turns a missing value into a
		// string that trim can process.
		avaliacao.setObservacao_avaliacao(Util.getSafeString(detalheTaxista.getObservacao_avaliacao()).trim());
		avaliacao.setTaxista_id(detalheTaxista.getTaxista().getId());
		
		obj.setSolicitacao(avaliacao);		
		
		avalService.enviar(obj);
		
		if(marcarTaxistaService == null){
			marcarTaxistaService = new MarcarTaxistaService(this, null);
		}
		
		MarcarTaxistaObj mObj = new MarcarTaxistaObj();
		mObj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		mObj.setTaxista_id(detalheTaxista.getTaxista().getId());
		mObj.setCliente_id(clienteObj.getClienteID());
		
		// Unchecked means remove the mark. Checked with a rating below 2 means block, otherwise
		// favourite. For example, "1" gives BLOQUEADO, "4" gives FAVORITO, and a non-numeric
		// rating counts as 0 and gives BLOQUEADO.
		String tpRel = TipoRelacionamentoEnum.REMOVER_MARCACAO.getData(); 
		if((Boolean)imgCheckbox.getTag()){
			if((Util.ehNumeroValido(detalheTaxista.getAvaliacao()) ? Integer.parseInt(detalheTaxista.getAvaliacao()) : 0) < 2){
				tpRel = TipoRelacionamentoEnum.BLOQUEADO.getData();
			} else {
				tpRel = TipoRelacionamentoEnum.FAVORITO.getData();
			}
		}
		mObj.setTipo_relacionamento(tpRel);
		
		marcarTaxistaService.enviar(mObj);
	}

	/**
	 * Subclasses override this to show a different title.
	 */
	protected void mostrarHeader(TextView txtHeader) {
		txtHeader.setText(R.string.historico);				
	}

	protected void inicializarView() {
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		mostrarHeader(txtHeader);
		
		Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		
		btnBackHeader.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});
		
		btnChamar = (Button) findViewById(R.id.btnChamar);
		btnChamar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The request is posted to the handler instead of run inline in the click.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						EnderecoObj objEndereco = EnderecoObj.getInstanceOrigem();
						// With no origin address yet, it is first filled from GPS, and the booking
						// screen opens only in that callback. Either way, the driver id is passed
						// under EXTRA_INITIAL_INTENTS.
						if(Util.ehVazio(objEndereco.getEndereco())){
							objEndereco.carregarFromGPS(MinhasAvaliacoesDetalheActivity.this, new ICallbackAddress() {				
								@Override
								public void callback(EnderecoObj listaEnderecos) {
									
									handler.post(new Runnable() {									
										@Override
										public void run() {

											Intent it = new Intent(MinhasAvaliacoesDetalheActivity.this, ChamarTaxiActivity.class);
											it.putExtra(Intent.EXTRA_INITIAL_INTENTS, detalheTaxista.getTaxista().getId());
											startActivity(it);										
										}
									});
								}
							});
						} else {
							Intent it = new Intent(MinhasAvaliacoesDetalheActivity.this, ChamarTaxiActivity.class);
							it.putExtra(Intent.EXTRA_INITIAL_INTENTS, detalheTaxista.getTaxista().getId());
							startActivity(it);								
						}
						
					}
				});				
			}
		});
		
		txtSaida = (TextView) findViewById(R.id.txtSaida);
		txtChegada = (TextView) findViewById(R.id.txtChegada);
		txtNome = (TextView) findViewById(R.id.txtNome);
		txtPercorrido = (TextView) findViewById(R.id.txtPercorrido);
		txtTempo = (TextView) findViewById(R.id.txtTempo);
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		txtNotaSobre = (TextView) findViewById(R.id.txtNotaSobre);
		txtCheckAval = (TextView) findViewById(R.id.txtCheckAval);
		txtLabelNota = (TextView) findViewById(R.id.txtLabelNota);
		txtLabelMensagem = (TextView) findViewById(R.id.txtLabelMensagem);
		
		txtNumOs = (TextView) findViewById(R.id.txtOS);
		
		txtCodAutorizacao = (TextView) findViewById(R.id.txtcodAutorizacao);
		labelCodAutoricacao = (TextView) findViewById(R.id.txtLabelCodAutorizacao);
		
		imgFoto = (ImageView) findViewById(R.id.imgFoto);
		
		imgCheckbox = (ImageView) findViewById(R.id.imgCheckAval);
		imgCheckbox.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only records the change; the server is updated later, in onPause.
				marcacaoMudou = true;
				Util.atualizarCheckbox(imgCheckbox);
			}
		});
		
		buscarDadosTaxista(); 
	}

	/**
	 * The service is created once and reused on later calls. The request carries the client, the
	 * ride id and the device registration id.
	 */
	private void buscarDadosTaxista() {
		if(detalheTaxistaService == null){
			detalheTaxistaService = new DetalhesTaxistaService(this, new ICallback() {			
				@Override
				public void callback(final String msgErro, final Serializable resposta) {			
					handler.post(new Runnable() {						
						@Override
						public void run() {
							// The details are applied only on success. An error message is shown
							// only when one was given, so a failure with an empty message leaves
							// the screen unfilled and silent.
							boolean erro = true;
							if(Util.ehVazio(msgErro) && (resposta != null)){
								DetalhesTaxistaObj detalheTaxistaObj = (DetalhesTaxistaObj)resposta;
								if(detalheTaxistaObj.isSuccess()){
									erro = false;
									detalheTaxista = detalheTaxistaObj.getResponse();
									preencherTela(detalheTaxista);
								}
							}
							if(erro && !Util.ehVazio(msgErro)){
								Util.showMessageAviso(MinhasAvaliacoesDetalheActivity.this, msgErro);
							}
						}
					});					
				}
			});
		}
		
		DetalhesTaxistaObj obj = new DetalhesTaxistaObj();
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setId(getSolicitacaoId());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		
		detalheTaxistaService.enviar(obj);
	}

	protected String getSolicitacaoId() {
		return avaliacao.getId();
	}

	private void preencherTela(DetalhesTaxistaObj.DetalhesTaxistaJson detalhe) {
		// The button shows only the driver's first name, the text before the first space in the
		// name.
		String aux = String.format(getResources().getString(R.string.chamar), detalhe.getTaxista().getNome().split(" ")[0]);
		btnChamar.setText(aux);
		
		txtNumOs.setText(detalhe.getId());
		
		// The address parts are joined with ", " and empty parts are skipped. For example, "Rua
		// A", an empty complement and "Centro" give "Rua A, Centro".
		String endr = "";				
		endr += !Util.ehVazio(detalhe.getEndereco_partida()) ? detalhe.getEndereco_partida() : "";
		endr += !Util.ehVazio(detalhe.getComplemento_partida()) ? ", " + detalhe.getComplemento_partida() : "";
		endr += !Util.ehVazio(detalhe.getBairro_partida()) ? ", " + detalhe.getBairro_partida() : "";
		// If reading the origin city or state throws, the street part built so far is kept.
		try {				
			endr = endr
					+ (!Util.ehVazio(detalhe.getCidadePartida().getNome_cidade()) ? ", " + detalhe.getCidadePartida().getNome_cidade() : "")
					+ (!Util.ehVazio(detalhe.getCidadePartida().getUf().getSigla()) ? ", " + detalhe.getCidadePartida().getUf().getSigla() : "");
		} catch (Exception e) { }
		txtSaida.setText(endr);
		
		endr = "";
		endr += !Util.ehVazio(detalhe.getEndereco_destino()) ? detalhe.getEndereco_destino() : "";
		endr += !Util.ehVazio(detalhe.getComplemento_destino()) ? ", " + detalhe.getComplemento_destino() : "";
		endr += !Util.ehVazio(detalhe.getBairro_destino()) ? ", " + detalhe.getBairro_destino() : "";
		try {
			endr += !Util.ehVazio(detalhe.getCidadeDestino().getNome_cidade()) ? ", " + detalhe.getCidadeDestino().getNome_cidade() : "";
			endr += !Util.ehVazio(detalhe.getCidadeDestino().getUf().getSigla()) ? ", " + detalhe.getCidadeDestino().getUf().getSigla() : "";
		} catch (Exception e) {	endr = "";	}
		
		txtChegada.setText(endr);
		
		txtNome.setText(detalhe.getTaxista().getNome());

		// With no authorization number, both the value and its label are hidden.
		if(detalhe.getNumero_autorizacao() == null){
			txtCodAutorizacao.setVisibility(View.GONE);
			labelCodAutoricacao.setVisibility(View.GONE);
		} else {
			txtCodAutorizacao.setVisibility(View.VISIBLE);
			labelCodAutoricacao.setVisibility(View.VISIBLE);
			txtCodAutorizacao.setText(detalhe.getNumero_autorizacao().toString());
		}
		
		try {
			Double distancia = Util.calcularDistanciaMetrosByLongLat(detalhe.getLng_partida(), detalhe.getLng_destino(), detalhe.getLat_partida(), detalhe.getLat_destino());				
			// The distance comes back in metres and is turned into kilometres. The suffix is
			// chosen from that value, so 850 m becomes 0.85 and takes the metres suffix, while
			// 2300 m becomes 2.3 and takes the km suffix.
			distancia = (distancia / 1000);
			
			String aux2 = Util.formatarKilometragem(distancia);
			if(distancia < 1){
				aux2 += getResources().getString(R.string.passageiro_m);
			} else{
				aux2 += getResources().getString(R.string.passageiro_km);						
			}
			txtPercorrido.setText(aux2);
		} catch (Exception e) {
			txtPercorrido.setText("");
		}
		
		txtTempo.setText(Util.calcularTempoTotal(this, detalhe.getInicio_corrida(), detalhe.getFinal_corrida()));
		
		//sem mensagem do taxista, oculta o campo e o rótulo
		if(!Util.ehVazio(detalhe.getTaxista().getMensagem())){
			txtMensagem.setText(detalhe.getTaxista().getMensagem());
		} else {
			txtMensagem.setVisibility(View.GONE);
			txtLabelMensagem.setVisibility(View.GONE);
		}
		
		//sem observação da avaliação, oculta o campo e o rótulo
		if(!Util.ehVazio(detalhe.getObservacao_avaliacao())){
			txtNotaSobre.setText(detalhe.getObservacao_avaliacao());
		} else {
			txtNotaSobre.setVisibility(View.GONE);
			txtLabelNota.setVisibility(View.GONE);
		}
		
		// The average rating fills the driver's hearts, and the passenger's own rating fills the
		// second row and the checkbox.
		preencherAvaliacao(detalhe.getTaxista().getAvaliacao_media());
		preencherMinhaAvaliacao(detalhe);
		
		if(!isMeusTaxistas()){
			preencherMapa(detalhe);
			btnChamar.setVisibility(View.GONE);
		}
		// The photo request goes out only after the details arrived, because it needs the driver's
		// photo id.
		buscarFoto(detalhe);
	}

	/**
	 * Each marker is wrapped in its own try, so one bad coordinate does not stop the other. A
	 * point stays null only if its GPSDataObj could not be built.
	 */
	private void preencherMapa(final DetalhesTaxistaObj.DetalhesTaxistaJson detalhe) {		
		GPSDataObj gps1 = null;
		GPSDataObj gps2 = null;
				
		try {
			gps1 = new GPSDataObj(detalhe.getLng_partida(), detalhe.getLat_partida());
			
			MarkerOptions options = new MarkerOptions()
				.position(gps1.getLatLng())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal));
			
			mapController.addMarker(options);
		} catch (Exception e) {	}

		try {
			gps2 = new GPSDataObj(detalhe.getLng_destino(), detalhe.getLat_destino());
			
			MarkerOptions options = new MarkerOptions()
				.position(gps2.getLatLng())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pindestino));
			
			mapController.addMarker(options);
		} catch (Exception e) {	}
		
		// With both points, the camera frames both. With just one, it zooms to that one at level
		// 12. With none, the camera is left as it is.
		if((gps1 != null) && (gps2 != null)){
			aguardarMapa(gps1, gps2, 0);
		} else {
			
			LatLng gps = null;
			if(gps1 == null && gps2 != null){
				gps = gps2.getLatLng();				
			}
			if(gps2 == null && gps1 != null) {
				gps = gps1.getLatLng();
			}
			
			if(gps != null)
				mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(gps, 12));
		}
	}
	
	/**
	 * Retries the zoom while the map is not ready, growing the delay by 10% each time. The delays
	 * run 0, 300, 330, 363 and 399 ms, and the next one, 438, is over 400 and stops, so there are
	 * at most five tries.
	 */
	private void aguardarMapa(final GPSDataObj gps1, final GPSDataObj gps2, final long delay){		
		if(delay > 400) return;
		handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				try {
					GPSDataObj.zoomSpan(new LatLng[] { gps1.getLatLng(), gps2.getLatLng() }, mapController);							
				} catch(Exception e){
					//mapa ainda não pronto: tenta de novo com atraso maior
					aguardarMapa(gps1, gps2, (delay == 0 ? 300 : (int)(delay * 1.10)));
				}
			}
		}, delay);		
	}

	private void preencherMinhaAvaliacao(DetalhesTaxistaObj.DetalhesTaxistaJson detalhe) {
		
		try {						
			imgAvalCoracao[0] = (ImageView) findViewById(R.id.imgAvalCoracao1);
			imgAvalCoracao[1] = (ImageView) findViewById(R.id.imgAvalCoracao2);
			imgAvalCoracao[2] = (ImageView) findViewById(R.id.imgAvalCoracao3);
			imgAvalCoracao[3] = (ImageView) findViewById(R.id.imgAvalCoracao4);
			imgAvalCoracao[4] = (ImageView) findViewById(R.id.imgAvalCoracao5);			
			
			// Hearts below the rating are filled, so "3" fills three and leaves two empty. A
			// rating that is not a number throws here and leaves the hearts as the layout drew
			// them.
			int intAvaliacao = Integer.parseInt(detalhe.getAvaliacao());
			for(int i = 0; i < 5; i++){
				if(i < intAvaliacao){
					imgAvalCoracao[i].setImageResource(R.drawable.footercoracao);
				} else{
					imgAvalCoracao[i].setImageResource(R.drawable.footercoracaovazio);
				}
			}
		
		} catch (Exception e) {}
		
		
		// The checkbox tag starts true only when an existing relationship with the driver is a
		// block or a favourite. It starts false otherwise, including when there is no relationship
		// id.
		if((detalhe.getTaxista().getRelacionamentoCliente() != null) && 
				(!Util.ehVazio(detalhe.getTaxista().getRelacionamentoCliente().getId()))){
			
			Boolean aux = TipoRelacionamentoEnum.BLOQUEADO.getData().equals(detalhe.getTaxista().getRelacionamentoCliente().getTipo_relacionamento()) || 
					TipoRelacionamentoEnum.FAVORITO.getData().equals(detalhe.getTaxista().getRelacionamentoCliente().getTipo_relacionamento());
			
			imgCheckbox.setTag(aux);
		} else {
			imgCheckbox.setTag(false);
		}
		
		// The same rule as gravarMarcacao decides the label, with any value that is not a number
		// counting as 0.
		mostrarCheckbox(Util.ehNumeroValido(detalhe.getAvaliacao()) ? Integer.parseInt(detalhe.getAvaliacao()) : 0);
	}

	private void mostrarCheckbox(int intAvaliacao) {
		// A rating below 2 labels the checkbox as block and any higher one as add to favourites,
		// each in a moto, executive or default wording.
		if(intAvaliacao < 2){			
			txtCheckAval.setText(Util.isMotoTaxi(this) ? R.string.moto_bloquearTaxista : Util.isTaxiExecutivo(this) ? R.string.carro_bloquearTaxista : R.string.bloquearTaxista);
		} else {
			txtCheckAval.setText(Util.isMotoTaxi(this) ? R.string.moto_adicionarMeusTaxista : Util.isTaxiExecutivo(this) ? R.string.carro_adicionarMeusTaxista : R.string.adicionarMeusTaxista);
		}
		
		// The tag is flipped before Util.atualizarCheckbox runs, while the click listener calls
		// that helper without flipping it first.
		imgCheckbox.setTag(!(Boolean)imgCheckbox.getTag());
		Util.atualizarCheckbox(imgCheckbox);
	}
	
	/**
	 * Fills the five hearts of the average. Whole points are full, any fraction gives one half
	 * heart, and the rest are empty. For 3.5: hearts 0 to 2 are full, heart 3 is half since 3 -
	 * 3.5 < 0, and heart 4 is empty. A value that cannot be parsed counts as 0, which leaves all
	 * five empty.
	 */
	private void preencherAvaliacao(String avaliacaoMedia) {		
		ImageView[] imgCoracao = new ImageView[5];
		imgCoracao[0] = (ImageView) findViewById(R.id.imgCoracao1);
		imgCoracao[1] = (ImageView) findViewById(R.id.imgCoracao2);
		imgCoracao[2] = (ImageView) findViewById(R.id.imgCoracao3);
		imgCoracao[3] = (ImageView) findViewById(R.id.imgCoracao4);
		imgCoracao[4] = (ImageView) findViewById(R.id.imgCoracao5);							

		double aval = 0;
		try {
			aval = Double.parseDouble(avaliacaoMedia);
		} catch (Exception e) {	}
		
		int intAvaliacao = (int) Math.floor(aval);
				
		for(int i = 0; i < 5; i++){
			if(i < intAvaliacao){
				imgCoracao[i].setImageResource(R.drawable.coracao);
			} else{
				if((i - aval) < 0){
					imgCoracao[i].setImageResource(R.drawable.coracaometade);
				} else {
					imgCoracao[i].setImageResource(R.drawable.coracaovazio);
				}
			}
		}
	}
	
	/**
	 * The service is created once. Errors and empty replies leave the current image as it is, and
	 * only a reply with bytes replaces the photo.
	 */
	private void buscarFoto(DetalhesTaxistaObj.DetalhesTaxistaJson detalheTaxista) {
		if(obterFotoService == null){
			obterFotoService = new ObterFotoService(this, new ICallback() {			
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {						
						@Override
						public void run() {
							if(Util.ehVazio(msgErro) && (resposta != null)){
								ObterFotoObj obj = (ObterFotoObj)resposta;
								if(obj.getImageBytes() != null){
									imgFoto.setImageBitmap(Util.getBitmapFromBlob(obj.getImageBytes()));
								}
							}
						}
					});
				}
			});
		}
		
		ObterFotoObj obj = new ObterFotoObj();
		obj.setId(detalheTaxista.getTaxista().getFoto_rosto_id());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());		
		
		obterFotoService.enviar(obj);
	}	
	
	private void setUpMapIfNeeded() {
        if (mapController == null) {
            // The map is taken from the fragment in the layout. If getMap returns null, onCreate
            // treats the screen as unusable and finishes.
            mapViewFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
            mapController = mapViewFragment.getMap();            
        }
    }
}
