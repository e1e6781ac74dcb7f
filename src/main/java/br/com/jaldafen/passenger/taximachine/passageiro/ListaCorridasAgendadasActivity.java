/*
 * Lists the passenger's scheduled rides and lets each one be cancelled. Every onResume sends a
 * fresh list request through a single reused CorridasAgendadasService. Its reply is posted to the
 * UI-thread handler, fills lista and rebuilds the rows in preencherTela. Each row's cancel link
 * asks for confirmation and then sends a deletion through a new ExcluirAgendamentoService, hiding
 * that row on success. A one-time global-layout check moves the header title to the right of the
 * back button when they overlap.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ExcluirAgendamentoObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaCorridasAgendadasObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.CorridasAgendadasService;
import br.com.jaldafen.passenger.taximachine.servico.ExcluirAgendamentoService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class ListaCorridasAgendadasActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	private LayoutInflater mInflater;
	private TextView txtHeader;
	private Button btnBackHeader;
	private RelativeLayout relativeLayout;
	private TextView txtMensagem;
	/**
	 * Set after the first onGlobalLayout, so the header fix runs once even though the listener
	 * stays registered.
	 */
	private boolean hitted = false;
	private Handler handler;
	private ArrayList<ListaCorridasAgendadasObj.CorridaAgendadaJson> lista;
	private CorridasAgendadasService service;
	private ExcluirAgendamentoService serviceExclusao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lista_corridas_agendadas);

		// Created in onCreate on the main thread, so the Runnables posted from service replies run
		// on the UI thread, where views may be touched.
		handler = new Handler();
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inicializarView();
	}

	/**
	 * Hides the progress display of both services while the screen is paused.
	 */
	public void onPause() {
		super.onPause();
		if (service != null)
			service.hideProgress();
		if (serviceExclusao != null)
			serviceExclusao.hideProgress();
	}

	public void onResume() {
		super.onResume();

		// The list is requested when the screen first shows and again each time it comes back.
		buscarCorridasAgendadas();
	}

	private void inicializarView() {
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.corridasAgendadas);

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListaCorridasAgendadasActivity.this.finish();
				ListaCorridasAgendadasActivity.this.overridePendingTransition(
						R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void buscarCorridasAgendadas() {

		// The reply callback reads this field, so it always fills the list created by the latest
		// request.
		lista = new ArrayList<>();

		// Built only once, on the first load. Later resumes reuse the same service and callback.
		if (service == null) {
			service = new CorridasAgendadasService(this, new ICallback() {

				@Override
				public void callback(final String msgErro,
						final Serializable resposta) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							boolean erro = true;
							if (resposta != null) {

								ListaCorridasAgendadasObj obj = (ListaCorridasAgendadasObj) resposta;
								lista.clear();

								if (obj.isSuccess()) {

									for (ListaCorridasAgendadasObj.CorridaAgendadaJson corrida : obj.getResponse().getProgramadas()) {
										lista.add(corrida);
									}
									preencherTela();
									erro = false;
								}
							}

							// An error message shows only when the reply is missing or
							// unsuccessful and the message is non-empty; otherwise nothing is
							// shown.
							if (erro && !Util.ehVazio(msgErro))
								Util.showMessageAviso(ListaCorridasAgendadasActivity.this, msgErro);
						}
					});
				}
			});
		}

		ConfiguracaoObj configObj = ConfiguracaoObj.carregar(this);
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

		ListaCorridasAgendadasObj obj = new ListaCorridasAgendadasObj();
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		service.enviar(obj);
	}

	private void preencherTela() {
		txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		ViewGroup grupo = (ViewGroup) findViewById(R.id.layAgendamentos);
		// Old rows are removed first so that repeated loads do not stack duplicates.
		grupo.removeAllViews();
		if (!verificarExistenciaItens()) {
			txtMensagem.setVisibility(View.VISIBLE);
		} else {
			txtMensagem.setVisibility(View.GONE);

			for (ListaCorridasAgendadasObj.CorridaAgendadaJson corrida : lista) {
				// Rides without a date get no row, but they still count in
				// verificarExistenciaItens, so the empty message stays hidden even when every ride
				// is skipped.
				if (!Util.ehVazio(corrida.getData())) {
					View linha = mInflater.inflate(R.layout.corrida_agendada_row, grupo, false);
					grupo.addView(alimentarView(corrida, linha));
				}
			}
		}
	}

	private View alimentarView(final ListaCorridasAgendadasObj.CorridaAgendadaJson corrida, final View linha) {

		// Date and time are joined with a single space before formatting, for example "date time".
		String dataHoraAgendamento = Util.getDataFormatada(corrida.getData()+ " " + corrida.getHora());

		TextView txtDataHora = (TextView) linha.findViewById(R.id.txtData);
		txtDataHora.setText(dataHoraAgendamento);

		TextView txtEndereco = (TextView) linha.findViewById(R.id.txtEndr);
		txtEndereco.setText(corrida.getEndereco_partida());

		TextView txtObs = (TextView) linha.findViewById(R.id.txtObs);
		// The label is hidden too, so an empty observation leaves no dangling caption.
		if (Util.ehVazio(corrida.getObservacao())) {
			txtObs.setVisibility(View.GONE);

			TextView txtLabelObs = (TextView) linha.findViewById(R.id.txtLabelObs);
			txtLabelObs.setVisibility(View.GONE);

		} else
			txtObs.setText(corrida.getObservacao());

		TextView txtCancelar = (TextView) linha.findViewById(R.id.txtCancelar);
		txtCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String aux = getString(R.string.confirmarCancelamentoAgendamento);
				aux += "\n\n" + corrida.getEndereco_partida() + "\n"
						+ Util.getDataFormatada(corrida.getData()+ " " + corrida.getHora());

				// Passes a callback that calls eliminarAgendamento with this row's ride and view.
				Util.showMessageAviso(ListaCorridasAgendadasActivity.this, aux,
						true, new ICallback() {

							@Override
							public void callback(String msgErro,
									Serializable resposta) {
								eliminarAgendamento(corrida, linha);
							}
						}, null);
			}
		});

		return linha;
	}

	private void eliminarAgendamento(final ListaCorridasAgendadasObj.CorridaAgendadaJson corrida, final View linha) {

		// A new service is built for each cancellation. The field keeps only the latest one, so
		// onPause hides only that one's progress.
		serviceExclusao = new ExcluirAgendamentoService(this, new ICallback() {

			@Override
			public void callback(String msgErro, Serializable resposta) {
				if (resposta != null) {

					ExcluirAgendamentoObj retorno = (ExcluirAgendamentoObj) resposta;

					if (retorno.isSuccess()) {
						linha.setVisibility(View.GONE);
						// Drops the last entry of lista rather than the cancelled ride, so the
						// count falls by one with each successful cancellation. When it reaches
						// zero, the empty message appears.
						lista.remove(lista.size() - 1);
						if (!verificarExistenciaItens())
							txtMensagem.setVisibility(View.VISIBLE);
					} else if (!Util.ehVazio(msgErro))
						Util.showMessageAviso(ListaCorridasAgendadasActivity.this, msgErro);

				} else if (!Util.ehVazio(msgErro))
					Util.showMessageAviso(ListaCorridasAgendadasActivity.this, msgErro);
			}
		});

		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(linha.getContext());
		ConfiguracaoObj configObj = ConfiguracaoObj.carregar(linha.getContext());

		ExcluirAgendamentoObj obj = new ExcluirAgendamentoObj();
		obj.setId(corrida.getId());
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
		serviceExclusao.enviar(obj);
	}

	private boolean verificarExistenciaItens() {
		// True only when the list exists and holds at least one entry, including rides that got no
		// row.
		return (lista != null && lista.size() >= 1);
	}

	@Override
	public void onGlobalLayout() {
		if (hitted == false) {
			// leftDelta is the back button's right edge in parent coordinates. Example: left 0 and
			// width 120 give 120, so a title starting at 80 overlaps and gets moved.
			int leftDelta = btnBackHeader.getLeft() + btnBackHeader.getWidth();
			if (txtHeader.getLeft() < leftDelta) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// Layout margins are in pixels, so this gap is 10 pixels on every screen density.
				params.leftMargin = 10;
				txtHeader.setLayoutParams(params);
			}
			hitted = true;
		}
	}
}
