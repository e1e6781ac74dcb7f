/*
 * Lets the passenger pick one payment method (cash, credit card, debit card, ticket or voucher)
 * and, for a voucher, its brand, series and number. Each checkbox keeps its state in the Boolean
 * tag of its ImageView, which atualizarPagamentoCheckbox flips. A row click first clears every box
 * through desmarcarTudo and then flips the clicked one. On start, the saved FormaPagamentoSetupObj
 * is mirrored into the boxes, and ClienteSetupObj settings decide which rows show. Saving runs
 * validar first, then copies the tags and voucher fields back into pagamentoObj and closes the
 * screen.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.jaldafen.passenger.taximachine.util.BandeiraUtil;
import br.com.jaldafen.passenger.taximachine.util.RefreshClientUtil;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.util.Arrays;
import java.util.List;

public class FormaPagamentoActivity extends BaseFragmentActivity {

	private FormaPagamentoSetupObj pagamentoObj;
	private TextView txtNumero;
	private EditText serie;
	private EditText numero;
	private TextView txtSerie;
	private TextView txtBandeira;
	private View layBandeira;
	private ImageView imgAceitaCD;
	private ImageView imgAceitaCC;
	private ImageView imgAceitaTicket;
	private ImageView imgAceitaVoucher;
	private ImageView imgAceitaDinheiro;
	private View layAceitaCD;
	private View layAceitaCC;
	private View layAceitaTicket;
	private View layAceitaVoucher;
	private View layAceitaDinheiro;
	private ClienteSetupObj clienteObj;

	/**
	 * Shared by every instance and reassigned in each inicializarView. listaBandeiras wraps this
	 * same array, so list position i matches bandeiras[i] and the index i passed to BandeiraUtil.
	 */
	static String[] bandeiras;
	private static List<String> listaBandeiras = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pagamento_dialog);

		inicializarView();
	}
	
	private void inicializarView() {
		RefreshClientUtil.refreshClientData(this);

		clienteObj = ClienteSetupObj.carregar(this);
		pagamentoObj = FormaPagamentoSetupObj.carregar(this);

		bandeiras = BandeiraUtil.getStringArrayBandeiras();
		listaBandeiras = Arrays.asList(bandeiras);

		TextView txtHeaderPagamento = (TextView) this.findViewById(R.id.txtHeader);
		txtHeaderPagamento.setText(getApplicationContext().getResources().getString(R.string.pagamento));

        Button btnVoltar = (Button) this.findViewById(R.id.btnBackHeader);
        btnVoltar.setText(R.string.voltar);
        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormaPagamentoActivity.this.finish();
            }
        });

		txtNumero = (TextView) this.findViewById(R.id.txtNumero);
		txtSerie = (TextView) this.findViewById(R.id.txtSerie);
		txtBandeira = (TextView) this.findViewById(R.id.txtBandeira);
		
		// Defaults the brand to entry 0, with its name as text and its id as tag. With no brands
		// the tag stays null, and validar rejects that when voucher is chosen.
		if(listaBandeiras == null || listaBandeiras.size() == 0 || listaBandeiras.get(0) == null){
			txtBandeira.setText("");
			txtBandeira.setTag(null);
		}
		else{
			txtBandeira.setText(BandeiraUtil.getBandeiraName(0));
			txtBandeira.setTag(BandeiraUtil.getBandeiraId(0));
		}
		
		imgAceitaCD = (ImageView) this.findViewById(R.id.imgCheckedAceitaCD);
		imgAceitaCC = (ImageView) this.findViewById(R.id.imgCheckedAceitaCC);
		imgAceitaTicket = (ImageView) this.findViewById(R.id.imgCheckedAceitaTicket);
		imgAceitaVoucher = (ImageView) this.findViewById(R.id.imgCheckedAceitaVoucher);
		imgAceitaDinheiro = (ImageView) this.findViewById(R.id.imgCheckedAceitaDinheiro);

		serie = (EditText) this.findViewById(R.id.edtSerie);
		numero = (EditText) this.findViewById(R.id.edtNumero);
		layBandeira = findViewById(R.id.layBandeira);

		layBandeira.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mostrarListaBandeiras();
			}
		});

		layAceitaTicket = findViewById(R.id.layAceitaTicket);
		layAceitaTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first and then flipping always leaves only the clicked box on. If it
				// was already on, desmarcarTudo turns it off and the flip turns it back on.
				desmarcarTudo();
				atualizarPagamentoCheckbox(imgAceitaTicket);
			}
		});

		layAceitaVoucher = findViewById(R.id.layAceitaVoucher);
		layAceitaVoucher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desmarcarTudo();
				atualizarPagamentoCheckbox(imgAceitaVoucher);
				// Voucher is now on, so this shows the brand and number fields, plus the series
				// fields if the client allows them.
				camposVoucher();
			}
		});

		layAceitaCD = findViewById(R.id.layAceitaCD);
		layAceitaCD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desmarcarTudo();
				atualizarPagamentoCheckbox(imgAceitaCD);
				// Card choices also pop a warning dialog after the box is set.
				alertPagamentoCartao();
			}
		});

		layAceitaCC = findViewById(R.id.layAceitaCC);
		layAceitaCC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desmarcarTudo();
				atualizarPagamentoCheckbox(imgAceitaCC);
				alertPagamentoCartao();
			}
		});

		layAceitaDinheiro = findViewById(R.id.layAceitaDinheiro);
		layAceitaDinheiro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				desmarcarTudo();
				atualizarPagamentoCheckbox(imgAceitaDinheiro);
			}
		});

		// Runs before the apenasEticket block below, so that block's VISIBLE on the ticket row
		// overrides any INVISIBLE set here.
		checkedPaymentType();

		Button salvar = (Button) this.findViewById(R.id.btnSalvarPagamento);
		salvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validar())
					salvarPagamento();
			}
		});

		// Needs the views and click handlers above to be in place, since it sets box images and
		// voucher field visibility.
		atualizaListaPagamento();
		
		// A ticket-only client loses the other rows. GONE frees their space, and the ticket row is
		// forced visible.
		if(clienteObj.getApenasEticket()){
			layAceitaDinheiro.setVisibility(View.GONE);
			layAceitaCD.setVisibility(View.GONE);
			layAceitaCC.setVisibility(View.GONE);
			layAceitaVoucher.setVisibility(View.GONE);
			layAceitaTicket.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run only after validar returns true, because with voucher checked it calls toString on
	 * txtBandeira's tag, and validar makes sure that tag is non-null. Boolean.TRUE.equals maps a
	 * null tag to false, so boxes that were never touched save as unchecked.
	 */
	private void salvarPagamento() {
		pagamentoObj.setDinheiro(Boolean.TRUE.equals(imgAceitaDinheiro.getTag()));
		pagamentoObj.setCredito(Boolean.TRUE.equals(imgAceitaCC.getTag()));
		pagamentoObj.setDebito(Boolean.TRUE.equals(imgAceitaCD.getTag()));
		pagamentoObj.seteTicket(Boolean.TRUE.equals(imgAceitaTicket.getTag()));
		pagamentoObj.setVoucher(Boolean.TRUE.equals(imgAceitaVoucher.getTag()));

		if (Boolean.TRUE.equals(imgAceitaVoucher.getTag())) {
			pagamentoObj.setBandeira_voucher_id(txtBandeira.getTag().toString());
			pagamentoObj.setSerie(serie.getText().toString().trim());
			pagamentoObj.setNumero(numero.getText().toString().trim());
			pagamentoObj.setBandeira_name(txtBandeira.getText().toString().trim());
		} else {
			pagamentoObj.setBandeira_voucher_id("");
			pagamentoObj.setSerie("");
			pagamentoObj.setNumero("");	
			pagamentoObj.setBandeira_name("");
		}
		
        finish();
	}

	/**
	 * Relies on every tag still being null, as on a fresh screen. atualizarPagamentoCheckbox flips
	 * the state, so a null tag becomes true and the box shows on. Unlike row clicks, this does not
	 * clear the other boxes, so several saved flags give several checked boxes.
	 */
	private void atualizaListaPagamento() {

		if (pagamentoObj.getDinheiro())
			atualizarPagamentoCheckbox(imgAceitaDinheiro);
		else
			imgAceitaDinheiro.setImageResource(android.R.drawable.checkbox_off_background);
		if (pagamentoObj.getCredito())
			atualizarPagamentoCheckbox(imgAceitaCC);
		else
			imgAceitaCC.setImageResource(android.R.drawable.checkbox_off_background);
		if (pagamentoObj.getDebito())
			atualizarPagamentoCheckbox(imgAceitaCD);
		else
			imgAceitaCD.setImageResource(android.R.drawable.checkbox_off_background);
		if (pagamentoObj.geteTicket())
			atualizarPagamentoCheckbox(imgAceitaTicket);
		else
			imgAceitaTicket.setImageResource(android.R.drawable.checkbox_off_background);
		if (pagamentoObj.getVoucher()) {
			atualizarPagamentoCheckbox(imgAceitaVoucher);
			serie.setText(pagamentoObj.getSerie());
			numero.setText(pagamentoObj.getNumero());
			// Replaces the entry-0 default with the saved brand. When voucher is off, the default
			// brand stays.
			txtBandeira.setText(pagamentoObj.getBandeira_name());
			txtBandeira.setTag(pagamentoObj.getBandeira_voucher_id());
		} else {
			imgAceitaVoucher.setImageResource(android.R.drawable.checkbox_off_background);
			serie.setText("");
			numero.setText("");
		}

		// Shows or hides the voucher fields to match the restored voucher box.
		camposVoucher();
	}

	protected void mostrarListaBandeiras() {

		// indexOf gives -1 when the shown name is not in the list, for example when the text is
		// empty. With -1, setSingleChoiceItems preselects nothing.
		int indice = listaBandeiras.indexOf(txtBandeira.getText().toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(FormaPagamentoActivity.this);
		builder.setTitle(R.string.bandeira)
				.setCancelable(true)
				.setSingleChoiceItems(bandeiras, indice,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								txtBandeira.setText(listaBandeiras.get(which).toString().trim());
								// Takes the id from the same index as the name, which works
								// because the array and BandeiraUtil share the same order.
								txtBandeira.setTag(BandeiraUtil.getBandeiraId(which));
								dialog.dismiss();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Flips the checked state held in obj's tag and swaps the image to match; a null tag counts as
	 * false. Example: tag null becomes false, is negated to true, so the box shows
	 * checkbox_on_background and the tag becomes true. A second call turns it back off.
	 */
	public static void atualizarPagamentoCheckbox(ImageView obj) {
		if (obj.getTag() == null)
			obj.setTag(false);

		Boolean checked = !(Boolean) obj.getTag();

		if (checked)
			obj.setImageResource(android.R.drawable.checkbox_on_background);
		else
			obj.setImageResource(android.R.drawable.checkbox_off_background);

		obj.setTag(checked);
	}

	/**
	 * Flips only boxes that are on, so every box ends off. Unchecking voucher also hides its
	 * fields.
	 */
	private void desmarcarTudo() {
		if (Boolean.TRUE.equals(imgAceitaDinheiro.getTag()))
			atualizarPagamentoCheckbox(imgAceitaDinheiro);
		if (Boolean.TRUE.equals(imgAceitaCC.getTag()))
			atualizarPagamentoCheckbox(imgAceitaCC);
		if (Boolean.TRUE.equals(imgAceitaCD.getTag()))
			atualizarPagamentoCheckbox(imgAceitaCD);
		if (Boolean.TRUE.equals(imgAceitaVoucher.getTag())) {
			atualizarPagamentoCheckbox(imgAceitaVoucher);
			camposVoucher();
		}
		if (Boolean.TRUE.equals(imgAceitaTicket.getTag()))
			atualizarPagamentoCheckbox(imgAceitaTicket);
	}

	/**
	 * With voucher on but series not allowed, the series views are left as they were. The else
	 * branch hides them together with the other voucher fields.
	 */
	private void camposVoucher() {
		if (Boolean.TRUE.equals(imgAceitaVoucher.getTag())) {
			layBandeira.setVisibility(View.VISIBLE);
			numero.setVisibility(View.VISIBLE);
			txtNumero.setVisibility(View.VISIBLE);
			if (clienteObj.getExibeSerieVoucher()) {
				txtSerie.setVisibility(View.VISIBLE);
				serie.setVisibility(View.VISIBLE);
			}
		} else {
			layBandeira.setVisibility(View.GONE);
			serie.setVisibility(View.GONE);
			numero.setVisibility(View.GONE);
			txtNumero.setVisibility(View.GONE);
			txtSerie.setVisibility(View.GONE);
		}
	}

	/**
	 * Only informs the user. The OK button has a null listener, so it just closes the dialog.
	 */
	private void alertPagamentoCartao() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FormaPagamentoActivity.this);
		builder.setMessage(R.string.pagamentoCartao)
				.setTitle(R.string.aviso)
				.setCancelable(true)
				.setNegativeButton(R.string.ok, null)
				.setIcon(android.R.drawable.ic_dialog_alert);

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void checkedPaymentType() {

		// The ticket and voucher rows stay usable only when the client has a non-empty
		// funcionarioId and status "A" (any case), and the matching aceita flag is non-empty and
		// not "0". Otherwise the row turns INVISIBLE and still keeps its space.
		boolean funcionarioAutomatico = !Util.ehVazio(clienteObj.getFuncionarioId())
				&& "A".equalsIgnoreCase(clienteObj.getStatus());
		if (!funcionarioAutomatico
				|| Util.ehVazio(clienteObj.getAceita_ticket())
				|| clienteObj.getAceita_ticket().equalsIgnoreCase("0"))
			layAceitaTicket.setVisibility(View.INVISIBLE);
		if (!funcionarioAutomatico
				|| Util.ehVazio(clienteObj.getAceita_voucher())
				|| clienteObj.getAceita_voucher().equalsIgnoreCase("0"))
			layAceitaVoucher.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows at most one warning, for the first rule broken. With voucher on, it checks the brand
	 * id, then the number if getVoucherObrigatorio, then the series if it is both required and
	 * shown. Otherwise at least one of the other four boxes must be on.
	 */
	public boolean validar() {
		boolean valido = true;

		if (Boolean.TRUE.equals(imgAceitaVoucher.getTag())) {

			if (txtBandeira.getTag() == null || Util.ehVazio(txtBandeira.getTag().toString())) {
				Util.showMessageAviso(FormaPagamentoActivity.this, R.string.bandeiraObrigatorio);
				valido = false;
			} else if (clienteObj.getVoucherObrigatorio() && Util.ehVazio(numero.getText().toString())) {
				Util.showMessageAviso(FormaPagamentoActivity.this, R.string.numeroVoucherObrigatorio);
				valido = false;
			} else if (clienteObj.getSerieVoucherObrigatoria() && clienteObj.getExibeSerieVoucher()
					&& Util.ehVazio(serie.getText().toString())) {
				Util.showMessageAviso(FormaPagamentoActivity.this, R.string.serieVoucherObrigatorio);
				valido = false;
			}

		} else if (!Boolean.TRUE.equals(imgAceitaDinheiro.getTag()) && !Boolean.TRUE.equals(imgAceitaCC.getTag())
				&& (!Boolean.TRUE.equals(imgAceitaCD.getTag()))
				&& !Boolean.TRUE.equals(imgAceitaTicket.getTag())) {
			Util.showMessageAviso(FormaPagamentoActivity.this, getResources().getString(R.string.escolha));
			valido = false;
		}
		return valido;
	}

}
