/*
 * Passenger home map: it shows the pickup pin, nearby taxis or the ride's taxi, and one main
 * button whose action depends on the saved ride's status, following the ride through boarding,
 * cancellation, retry and rating. The saved ride, settings and client records loaded in
 * inicializarView and the shared origin address are the state every method reads. atualizarTela
 * reads the status, starts or stops detail polling, clears the map and redraws the markers and the
 * button. Push notifications, GPS lookups and most server callbacks post back to the handler, so
 * the redraw runs on the main thread. Three services are kept in fields and reused; the others are
 * built for each call.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.calnovan.mapa.MapWrapperLayout;
import br.com.calnovan.mapa.NoButtonBalloon;
import br.com.calnovan.mapa.PassageiroBalloon;
import br.com.calnovan.mapa.TaxiEmAndamentoBalloon;
import br.com.jaldafen.passenger.taximachine.MapControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.DefaultObj;
import br.com.jaldafen.passenger.taximachine.obj.GCM.IMessageReceiver;
import br.com.jaldafen.passenger.taximachine.obj.GCM.MessageController;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.RegistroCorridaEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.jaldafen.passenger.taximachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.jaldafen.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.RegistrarEventoCorridaPassageiroObj;
import br.com.jaldafen.passenger.taximachine.obj.json.SolicitarTaxiNovamenteObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TaxiProximoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.CancelarCorridaPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.MotivoCancelamentoClienteService;
import br.com.jaldafen.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.jaldafen.passenger.taximachine.servico.RegistrarEventoCorridaPassageiroService;
import br.com.jaldafen.passenger.taximachine.servico.SolicitarTaxiNovamenteService;
import br.com.jaldafen.passenger.taximachine.servico.TaxiProximoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallbackIncompletePost;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class MainPassageiroActivity extends MapControllerActivity implements IMessageReceiver {
	private SolicitacaoSetupObj solObj;
	private ConfiguracaoObj configObj;
	private ClienteSetupObj clienteObj;
	private EnderecoObj enderecoOrigem;
	private MapWrapperLayout mapWrapper;
	private LatLng ultimaPartida;
	/**
	 * Set while a GPS fix is being turned into an address; it stops later fixes from starting
	 * another lookup and makes the idle balloon show the wait text.
	 */
	private boolean carregandoEndereco = false;

	private TaxiProximoService taxiProximoService;
	private RegistrarEventoCorridaPassageiroService registrarService;
	private SolicitarTaxiNovamenteService solicitarNovamenteService;

	/**
	 * One reusable redraw task that callbacks post to the handler.
	 */
	private Runnable atualizarRunnable = new Runnable() {
		@Override
		public void run() {
			atualizarTela();
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.main_passageiro);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();
		solObj = SolicitacaoSetupObj.carregar(this);
		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		enderecoOrigem = EnderecoObj.getInstanceOrigem();
		mapWrapper = (MapWrapperLayout) findViewById(R.id.mapWrapper);
	}

	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();
		// Converts 59 dp to pixels for the wrapper, e.g. 177 px at density 3.0.
		mapWrapper.init(getGoogleMapController(), (int) (59 * getResources().getDisplayMetrics().density));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Receives push messages only between resume and pause; onPause unregisters it.
		MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).addClientReceiver(this);
		Intent it = getIntent();
		String texto = it.getStringExtra("texto");
		// The extra is removed once shown, so a later resume with the same Intent does not show
		// the message again.
		if (!Util.ehVazio(texto)) {
			it.removeExtra("texto");
			Util.showMessageAviso(this, texto);
		}
		// EXTRA_INTENT used as a boolean flag asking to reload the active ride from the server; it
		// is cleared first for the same reason.
		if (it.getBooleanExtra(Intent.EXTRA_INTENT, false)) {
			it.removeExtra(Intent.EXTRA_INTENT);
			carregarCorridaAtiva();
		}
		atualizarTela();
	}

	@Override
	public void onPause() {
		super.onPause();
		MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).removeClientReceiver(this);
		// Hides progress from reused services whose requests may still be running, so no progress
		// dialog is left over the paused screen.
		if (registrarService != null) {
			registrarService.hideProgress();
		}
		if (solicitarNovamenteService != null) {
			solicitarNovamenteService.hideProgress();
		}
	}

	@Override
	public void notificationCallback(Object data) {
		// Redraws through the handler instead of directly, since atualizarTela touches the map and
		// views.
		handler.post(atualizarRunnable);
	}

	@Override
	public void measurementTaken(GPSDataObj gpsData, boolean finalizado) {
		// Only the first fix while the origin has no address is used: once an address is set, or a
		// lookup is running, further fixes return at once.
		if (carregandoEndereco || !Util.ehVazio(enderecoOrigem.getEndereco())) {
			return;
		}
		carregandoEndereco = true;
		// Coordinates are set before the redraw, so the pin appears at once with the wait text
		// before the address arrives.
		enderecoOrigem.setLat(gpsData.getLatitude());
		enderecoOrigem.setLng(gpsData.getLongitude());
		atualizarTela();
		enderecoOrigem.carregarFromGPS(this, new ICallbackAddress() {
			@Override
			public void callback(EnderecoObj endereco) {
				// The flag is cleared whatever the lookup returned; the redraw then shows the
				// address or, if reading it fails, the unavailable-address text.
				carregandoEndereco = false;
				handler.post(atualizarRunnable);
			}
		});
	}

	@Override
	protected void doMainButtonPressed() {
		// statusMainButton holds the value last given to setMainButton by atualizarTela, so the
		// action follows the drawn state.
		switch (statusMainButton) {
		case CHAMAR:
			// Without a pickup address the request screen is not opened; the address search opens
			// instead.
			if (Util.ehVazio(enderecoOrigem.getEndereco())) {
				escolherEndereco();
			} else {
				startActivity(new Intent(this, ChamarTaxiActivity.class));
			}
			break;
		case CANCELAR:
			cancelarCorrida();
			break;
		case INFO:
			abrirDetalhes();
			break;
		case ENTRAR:
			registrarEntrada();
			break;
		case AVALIAR:
			Intent it = new Intent(this, AvaliarTaxistaActivity.class);
			// Ride and driver ids are read before apagar erases the saved ride.
			it.putExtra(Intent.EXTRA_INITIAL_INTENTS, solObj.getSolicitacaoID());
			it.putExtra(Intent.EXTRA_INTENT, solObj.getTaxistaID());
			solObj.apagar(this);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private void atualizarTela() {
		// The status string decides both button and markers; the branches below are checked in
		// order, so accepted and in-progress rides are handled before the general active check.
		String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
		MessageController messageController = MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO);
		// Detail polling runs only while StatusSolicitacaoEnum says a request is active.
		if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			messageController.startDetalhePolling(this);
		} else {
			messageController.stopDetalhePolling(this);
		}
		// Every redraw clears all markers and rebuilds them, so markers from the previous state do
		// not remain.
		getGoogleMapController().clear();

		if (StatusSolicitacaoEnum.ACEITO.getData().equals(status) || StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status)) {
			String registro = solObj.getRegistroCorrida().getRegistro();
			// Accepted with no boarding recorded by either side gives ENTRAR; accepted with
			// boarding, or in progress, gives INFO.
			if (StatusSolicitacaoEnum.ACEITO.getData().equals(status) && !RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(registro)
					&& !RegistroCorridaEnum.TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registro)) {
				setMainButton(StatusMainButtonEnum.ENTRAR);
			} else {
				setMainButton(StatusMainButtonEnum.INFO);
			}
			mostrarTaxi();
		} else if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
			setMainButton(StatusMainButtonEnum.CANCELAR);
			mostrarPartida(new NoButtonBalloon(this, null, mapWrapper), getMensagemStatus());
		} else if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(status)) {
			setMainButton(StatusMainButtonEnum.AVALIAR);
			mostrarPartida(new NoButtonBalloon(this, null, mapWrapper), getMensagemStatus());
		} else if (StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
			setMainButton(StatusMainButtonEnum.CHAMAR);
			perguntarSolicitarNovamente();
		} else if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status)) {
			setMainButton(StatusMainButtonEnum.CHAMAR);
			mostrarCancelamento();
		} else {
			// No ride or any status not matched above: idle view with the pickup balloon and
			// nearby taxis.
			setMainButton(StatusMainButtonEnum.CHAMAR);
			String texto;
			if (carregandoEndereco) {
				texto = getString(R.string.mensagemAguarde);
			} else {
				try {
					// Any exception building the display text falls back to the
					// unavailable-address string.
					texto = enderecoOrigem.recuperarMelhorEnderecoParaVisualizar();
				} catch (Exception e) {
					texto = getString(R.string.enderecoindisponivel);
				}
			}
			mostrarPartida(new PassageiroBalloon(this, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					// The balloon answers TRUE to choose another address; anything else, null
					// included, opens the refine screen.
					if (Boolean.TRUE.equals(resposta)) {
						escolherEndereco();
					} else {
						startActivity(new Intent(MainPassageiroActivity.this, RefinarEnderecoActivity.class));
					}
				}
			}, mapWrapper), texto);
			buscarTaxisProximos();
		}
	}

	private String getMensagemStatus() {
		return Util.getSafeString(solObj.getSolicitacao().getStatusSolicitacao().getMensagem_clienteCorreta());
	}

	private void mostrarPartida(GoogleMap.InfoWindowAdapter balao, String texto) {
		LatLng partida = enderecoOrigem.getLatLng();
		// With no coordinates yet nothing is drawn and the camera stays put.
		if (partida == null) {
			return;
		}
		getGoogleMapController().setInfoWindowAdapter(balao);
		getGoogleMapController().addMarker(new MarkerOptions().position(partida).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal))
				.title(getString(R.string.enderecoPartida)).snippet(texto)).showInfoWindow();
		// The camera moves, at zoom 16, only for an address flagged new or a pickup that differs
		// from the last one, so repeated redraws at the same pickup leave the camera alone.
		if (Boolean.TRUE.equals(enderecoOrigem.isNovo()) || !partida.equals(ultimaPartida)) {
			enderecoOrigem.setNovo(false);
			ultimaPartida = partida;
			getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLngZoom(partida, 16));
		}
	}

	private void mostrarTaxi() {
		LatLng partida = enderecoOrigem.getLatLng();
		if (partida != null) {
			getGoogleMapController().addMarker(new MarkerOptions().position(partida).icon(BitmapDescriptorFactory.fromResource(R.drawable.pinlocal)));
		}
		// Util.invalidPosition takes longitude first, as in the nearby-taxi loop; an invalid taxi
		// position leaves only the pickup pin.
		if (Util.invalidPosition(solObj.getLng_taxi(), solObj.getLat_taxi())) {
			return;
		}
		LatLng taxi = new LatLng(solObj.getLat_taxi(), solObj.getLng_taxi());
		// The adapter is set before the taxi marker is added, so its balloon, which opens details
		// on tap, is the one shown.
		getGoogleMapController().setInfoWindowAdapter(new TaxiEmAndamentoBalloon(this, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				abrirDetalhes();
			}
		}, mapWrapper));
		getGoogleMapController().addMarker(new MarkerOptions().position(taxi).title(getString(R.string.detalhes)).snippet(getMensagemStatus())).showInfoWindow();
		// The camera follows the taxi on every redraw and keeps the current zoom.
		getGoogleMapController().moveCamera(CameraUpdateFactory.newLatLng(taxi));
	}

	private void buscarTaxisProximos() {
		LatLng partida = enderecoOrigem.getLatLng();
		if (partida == null) {
			return;
		}
		// The service and its callback are built once and reused for every later search.
		if (taxiProximoService == null) {
			taxiProximoService = new TaxiProximoService(this, new ICallback() {
				@Override
				public void callback(String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Results are dropped when the answer is missing or failed, or when a
							// ride became active after the search was sent, so no nearby cars are
							// drawn over a ride view.
							if (resposta == null || !((TaxiProximoObj) resposta).isSuccess() || ((TaxiProximoObj) resposta).getResponse() == null
									|| StatusSolicitacaoEnum.isSolicitacaoAtiva(MainPassageiroActivity.this)) {
								return;
							}
							for (TaxiProximoObj.TaxiProximoJson taxi : ((TaxiProximoObj) resposta).getResponse()) {
								if (!Util.invalidPosition(taxi.getLng(), taxi.getLat())) {
									getGoogleMapController().addMarker(new MarkerOptions().position(new LatLng(taxi.getLat(), taxi.getLng())));
								}
							}
						}
					});
				}
			});
		}
		TaxiProximoObj obj = new TaxiProximoObj();
		// The search is sent with the device registration id and the pickup coordinates.
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setLatitude(partida.latitude);
		obj.setLongitude(partida.longitude);
		taxiProximoService.enviar(obj);
	}

	private void escolherEndereco() {
		Intent it = new Intent(this, BuscarEnderecoActivity.class);
		// The current origin goes to the search screen as a Serializable extra.
		it.putExtra(Intent.EXTRA_INTENT, enderecoOrigem);
		startActivity(it);
	}

	private void abrirDetalhes() {
		startActivity(new Intent(this, DetalhesTaxistaActivity.class));
	}

	// Sem taxista ainda, DetalhesTaxistaActivity não tem o que mostrar: pede o motivo e cancela aqui.
	private void cancelarCorrida() {
		new MotivoCancelamentoClienteService(this, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A missing or failed answer does nothing; no dialog appears.
						if (resposta == null || !((MotivoCancelamentoObj) resposta).isSuccess()) {
							return;
						}
						// Names are built in server order, so the tapped index maps back to the
						// same reason id.
						final MotivoCancelamentoObj.MotivoCancelamentoJson[] motivos = ((MotivoCancelamentoObj) resposta).getResponse();
						String[] nomes = new String[motivos.length];
						for (int i = 0; i < motivos.length; i++) {
							nomes[i] = motivos[i].getMotivoCorreto();
						}
						new AlertDialog.Builder(MainPassageiroActivity.this).setTitle(R.string.cancelar).setItems(nomes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								enviarCancelamento(motivos[which].getId());
							}
						}).show();
					}
				});
			}
		}).enviar(new MotivoCancelamentoObj());
	}

	/**
	 * Cancels on the server; only on success is the local status set to cancelled and flagged as
	 * the client's own, which lets mostrarCancelamento skip its message.
	 */
	private void enviarCancelamento(String motivoId) {
		CancelarCorridaPassageiroObj obj = new CancelarCorridaPassageiroObj();
		obj.setId(solObj.getSolicitacaoID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setMotivo_cancelamento_id(motivoId);
		new CancelarCorridaPassageiroService(this, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (resposta != null && ((DefaultObj) resposta).isSuccess()) {
							// Status and flag are saved before atualizarTela, which then reaches
							// the cancelled branch.
							solObj.getSolicitacao().getStatusSolicitacao().setStatus(StatusSolicitacaoEnum.CANCELADO.getData());
							solObj.setCanceladaPeloCliente(true);
							solObj.salvar(MainPassageiroActivity.this);
							atualizarTela();
						}
					}
				});
			}
		}).enviar(obj);
	}

	/**
	 * Asks the server for the client's active ride, hands the answer, null included, to
	 * updateFromDetalhesCorrida and redraws.
	 */
	private void carregarCorridaAtiva() {
		ObterCorridaAtivaClienteService service = new ObterCorridaAtivaClienteService(this, new ICallback() {
			@Override
			public void callback(String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						solObj.updateFromDetalhesCorrida(MainPassageiroActivity.this, resposta);
						atualizarTela();
					}
				});
			}
		});
		DetalhesCorridaClienteObj obj = new DetalhesCorridaClienteObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setCliente_id(clienteObj.getClienteID());
		service.enviar(obj);
	}

	private void registrarEntrada() {
		if (registrarService == null) {
			registrarService = new RegistrarEventoCorridaPassageiroService(this, new ICallbackIncompletePost() {
				@Override
				public void onIncompletePost(Throwable error) {
					// When the post may not have completed, the ride's recorded status is checked:
					// a DIFF_STATUS answer reloads the active ride, any other answer sends
					// boarding again.
					ObterCorridaAtivaClienteService.checkStatusRegistroCorrida(MainPassageiroActivity.this, new ICallback() {
						@Override
						public void callback(String msgErro, Serializable resposta) {
							if (resposta == ErrConnStatusEnum.DIFF_STATUS) {
								carregarCorridaAtiva();
							} else {
								registrarEntrada();
							}
						}
					});
				}

				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Success records boarding locally, so for an accepted ride the next
							// redraw shows INFO instead of ENTRAR.
							if (resposta != null && ((DefaultObj) resposta).isSuccess()) {
								solObj.getRegistroCorrida().setRegistro(RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData());
								solObj.setEntradaPeloPassageiro(true);
								solObj.salvar(MainPassageiroActivity.this);
								atualizarTela();
							} else if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							}
						}
					});
				}
			});
		}
		RegistrarEventoCorridaPassageiroObj obj = new RegistrarEventoCorridaPassageiroObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setId(solObj.getSolicitacaoID());
		obj.setRegistro(RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData());
		registrarService.enviar(obj);
	}

	private void perguntarSolicitarNovamente() {
		// The first callback asks for a new request; the second erases the saved ride and redraws.
		Util.showMessageAviso(this, getString(R.string.solicitarNovamente), false, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				solicitarNovamente();
			}
		}, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				solObj.apagar(MainPassageiroActivity.this);
				atualizarTela();
			}
		});
	}

	private void solicitarNovamente() {
		if (solicitarNovamenteService == null) {
			solicitarNovamenteService = new SolicitarTaxiNovamenteService(this, new ICallback() {
				@Override
				public void callback(final String msgErro, final Serializable resposta) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On success the ride is reloaded from the server rather than changed
							// locally.
							if (resposta != null && ((DefaultObj) resposta).isSuccess()) {
								carregarCorridaAtiva();
							} else if (!Util.ehVazio(msgErro)) {
								Util.showMessageAviso(MainPassageiroActivity.this, msgErro);
							}
						}
					});
				}
			});
		}
		SolicitarTaxiNovamenteObj obj = new SolicitarTaxiNovamenteObj();
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		obj.setId(solObj.getSolicitacaoID());
		obj.setCliente_id(clienteObj.getClienteID());
		solicitarNovamenteService.enviar(obj);
	}

	private void mostrarCancelamento() {
		// The reason saved on the ride comes first, then the status message; with neither, or when
		// the client cancelled, the screen redraws with no dialog.
		String motivo = solObj.getMotivoCancelamento().getMotivoCorreto();
		if (Util.ehVazio(motivo)) {
			motivo = getMensagemStatus();
		}
		// Read before apagar, which erases the saved ride and this flag with it.
		boolean canceladaPeloCliente = Boolean.TRUE.equals(solObj.getCanceladaPeloCliente());
		// Erased before any redraw: a redraw that still saw CANCELADO would call this method
		// again.
		solObj.apagar(this);
		if (canceladaPeloCliente || Util.ehVazio(motivo)) {
			atualizarTela();
		} else {
			Util.showMessageAviso(this, motivo, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					atualizarTela();
				}
			});
		}
	}
}
