/*
 * Lists the passenger's past ratings of drivers, fetched from a server on every resume, as rows
 * grouped under month headers. Each row shows the driver's name and up to five hearts. onCreate
 * sets the layout, handler and inflater before inicializarView wires the header. buscarAvaliacoes
 * sends the client and registration ids through ListarAvaliacoesService, and its callback, posted
 * to handler, refills lista and calls preencherTela. Tapping a row opens
 * MinhasAvaliacoesDetalheActivity with the entry whose index is the row's tag.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaAvaliacoesObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaAvaliacoesObj.AvaliacaoJson;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.ListarAvaliacoesService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MinhasAvaliacoesActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	private ArrayList<AvaliacaoJson> lista;

	private LayoutInflater mInflater;
	private Button btnBackHeader;
	private TextView txtHeader;
	private Handler handler;
	private ListarAvaliacoesService service;
	private RelativeLayout relativeLayout;
	/**
	 * Set after the first onGlobalLayout call so the overlap check runs only once.
	 */
	private boolean hitted = false;

	/**
	 * The tag is an Integer index into lista, set in preencherTela.
	 */
	private OnClickListener clickListenerAvaliacao = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(MinhasAvaliacoesActivity.this, MinhasAvaliacoesDetalheActivity.class);
			it.putExtra(Intent.EXTRA_INTENT, lista.get((Integer)v.getTag()));
			startActivity(it);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before inicializarView, whose findViewById calls look up views in
		// it.
		setContentView(R.layout.minhas_avaliacoes);

		handler = new Handler();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inicializarView();
	}

	
	/**
	 * Hides the progress of any pending request when the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(service != null) {
			service.hideProgress();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs on each resume, so the list reloads after returning from the details screen.
		buscarAvaliacoes();
	}

	private void inicializarView() {
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.minhasavaliacoes);
		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		btnBackHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_slide_left, R.anim.anim_slide_exit_left);
			}
		});

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		// The listener stays registered after the first call, and hitted makes every later call
		// return at once.
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/**
	 * Replaces lista with a new list on each fetch. Any non-null response clears lista, but only a
	 * successful one refills it and redraws the rows. msgErro is shown when the call did not
	 * succeed and the message is not empty.
	 */
	private void buscarAvaliacoes() {
		lista = new ArrayList<AvaliacaoJson>();
		service = new ListarAvaliacoesService(this, new ICallback() {

			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						boolean erro = true;
						if(resposta != null) {
							ListaAvaliacoesObj obj = (ListaAvaliacoesObj)resposta;

							lista.clear();

							if(obj.isSuccess()) {
								for(AvaliacaoJson aval : obj.getResponse()) {
									lista.add(aval);
								}
								preencherTela();
								erro = false;
							}
						}
						if(erro && !Util.ehVazio(msgErro)) {
							Util.showMessageAviso(MinhasAvaliacoesActivity.this, msgErro);
						}
					}
				});
			}
		});


		ConfiguracaoObj configObj = ConfiguracaoObj.carregar(this);
		ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

		ListaAvaliacoesObj obj = new ListaAvaliacoesObj();
		obj.setCliente_id(clienteObj.getClienteID());
		obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

		service.enviar(obj);
	}

	/**
	 * Rebuilds all rows by clearing the container first. An empty list shows only txtMensagem;
	 * otherwise txtMensagem is hidden.
	 */
	private void preencherTela() {
		TextView txtMensagem = (TextView) findViewById(R.id.txtMensagem);
		ViewGroup grupo = (ViewGroup) findViewById(R.id.layAvaliacoes);
		grupo.removeAllViews();

		if (lista == null || lista.size() < 1) {
			txtMensagem.setVisibility(View.VISIBLE);
			return;
		} else {
			txtMensagem.setVisibility(View.GONE);
		}

		String ultimoAnoMes = "";
		View linhaAvaliacao;
		int contador = 0;
		for(AvaliacaoJson aval : lista) {
			// Entries with no rating date get neither a row nor a month header.
			if(Util.ehVazio(aval.getData_hora_avaliacao())) {
				// mantém o contador alinhado com a posição na lista
				contador++;
				continue;
			}
			// The first seven characters of the date text are the month key. A header is added
			// whenever this key differs from the previous row's, so grouping follows the order the
			// server returns.
			if(!ultimoAnoMes.equals(aval.getData_hora_avaliacao().substring(0, 7))) {
				ultimoAnoMes = aval.getData_hora_avaliacao().substring(0, 7);
				mostrarMesAno(ultimoAnoMes, grupo);
			}

			linhaAvaliacao = mInflater.inflate(R.layout.minhas_avaliacoes_row, grupo, false);
			linhaAvaliacao.setTag(contador++);
			linhaAvaliacao.setOnClickListener(clickListenerAvaliacao);
			linhaAvaliacao = alimentarView(aval, linhaAvaliacao);
			grupo.addView(linhaAvaliacao);
		}
	}

	private void mostrarMesAno(String ultimoAnoMes, ViewGroup grupo) {
		View v = mInflater.inflate(R.layout.mes_ano_row, grupo, false);
		TextView textView = (TextView) v.findViewById(R.id.txtLabelMesAno);
		// The label shown is whatever Util.formataMesAno returns for the seven-character key.
		textView.setText(Util.formataMesAno(ultimoAnoMes));
		grupo.addView(v);
	}

	private View alimentarView(AvaliacaoJson aval, View linhaAvaliacao) {
		TextView nome = (TextView) linhaAvaliacao.findViewById(R.id.txtNomeTaxista);
		nome.setText(aval.getTaxista().getNome());
		ImageView[] imgCoracao = {(ImageView)linhaAvaliacao.findViewById(R.id.imgCoracao1),
		(ImageView)linhaAvaliacao.findViewById(R.id.imgCoracao2),
		(ImageView)linhaAvaliacao.findViewById(R.id.imgCoracao3),
		(ImageView)linhaAvaliacao.findViewById(R.id.imgCoracao4),
		(ImageView)linhaAvaliacao.findViewById(R.id.imgCoracao5)};

		double avaliacao = 0;
		// Unparseable text gives 0, so all hearts are empty. A rating of 2.5 gives full hearts
		// 0-1, a half heart 2 and empty hearts 3-4.
		try{avaliacao = Double.parseDouble(aval.getAvaliacao());} catch(Exception e) {}
		int intAvaliacao = (int) Math.floor(avaliacao);

		for(int i= 0; i < 5; i++) {
			if(i < intAvaliacao)
				imgCoracao[i].setImageResource(R.drawable.coracao);
			else if((i-avaliacao) < 0) {
				imgCoracao[i].setImageResource(R.drawable.coracaometade);
			}
			else {
				imgCoracao[i].setImageResource(R.drawable.coracaovazio);
			}
		}

		return linhaAvaliacao;
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		if(hitted) return;

		// se o título sobrepõe o botão voltar, posiciona-o à direita dele
		int leftEdge = (btnBackHeader.getLeft() + btnBackHeader.getWidth());
		// For example, a back button at left 0 with width 80 gives leftEdge 80, so a title whose
		// left edge is 60 is moved.
		if (txtHeader.getLeft() < leftEdge) {
			// The new params replace all of the title's earlier layout rules. It is placed right
			// of the back button, centred vertically, 10 pixels from the button, and sized to its
			// content.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = 10;
			txtHeader.setLayoutParams(params);
		}
		// Set even when no move was needed, so later layout passes never check again.
		hitted = true;
	}
	
}
