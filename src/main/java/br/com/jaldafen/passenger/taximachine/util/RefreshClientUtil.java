/*
 * Refreshes the stored client profile from the server. It loads the saved setup and sends a login
 * with the stored email, password and registration id. On a successful reply it copies the
 * returned fields into the setup, saves it and updates the voucher list.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.obj.json.LoginObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.jaldafen.passenger.taximachine.servico.RefreshClientService;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;

/**
 * Classe utilitária para atualizar os dados do cliente a partir do servidor
 */
public class RefreshClientUtil {

	/**
	 * Static, so the callback writes into the object loaded by the latest refresh call.
	 */
	private static ClienteSetupObj cliObj;

	public static void refreshClientData (final Context ctx){
		cliObj = ClienteSetupObj.carregar(ctx);
		RefreshClientService service = new RefreshClientService(ctx, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {

				// An empty or unsuccessful reply leaves the saved data unchanged.
				if (resposta != null) {
					LoginObj obj = (LoginObj) resposta;
					if (obj.isSuccess()) {
						cliObj.setClienteID(obj.getResponse().getId());
						cliObj.setNome((obj.getResponse().getNome_razao()));
						cliObj.setEmail((obj.getResponse().getEmail()));
						cliObj.setTelefone((obj.getResponse().getTelefone()));
						cliObj.setStatus((obj.getResponse().getFuncionario().getStatus()));
						cliObj.setFuncionarioId(obj.getResponse().getFuncionario().getId());
						cliObj.setAceita_ticket(obj.getResponse().getFuncionario().getAceitaTicket());
						cliObj.setAceita_voucher(obj.getResponse().getFuncionario().getAceitaVoucher());
						// Saved before the voucher list is updated, so the profile is stored even
						// if that step fails.
						cliObj.salvar(ctx);

						BandeiraUtil.setListaBandeiras(ctx, obj.getResponse().getBandeirasVoucher());
					}
				}


			}
		});
		ConfiguracaoObj confObj = ConfiguracaoObj.carregar(ctx);
		LoginObj obj = new LoginObj();
		obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
		obj.setLogin(cliObj.getEmail());
		obj.setSenha(cliObj.getSenha());
		service.enviar(obj);
	}
	
	
}
