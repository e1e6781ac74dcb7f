/*
 * Feeds an array of saved addresses to a ListView, one row per entry. Each row shows the nickname
 * and the address text, with the complement joined on when present.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

public class MeusEnderecosAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ListaEnderecosObj.EnderecoJson[] enderecos;

	public MeusEnderecosAdapter(Context context, ListaEnderecosObj.EnderecoJson[] lista) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		enderecos = lista;
	}

	public int getCount() {
		return enderecos.length;
	}

	public Object getItem(int position) {
		return enderecos[position];
	}

	public long getItemId(int position) {
		// Ids arrive as strings and are parsed here, so a non-numeric id throws
		// NumberFormatException.
		return Long.parseLong(enderecos[position].getId());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListaEnderecosObj.EnderecoJson obj = enderecos[position];
		View layout;
		// A recycled row is reused and only its text is replaced, which avoids inflating a new
		// view for every scroll.
		if (convertView == null) {
			layout = mInflater.inflate(R.layout.meusenderecos_row, parent, false);
		} else {
			layout = convertView;
		}
		TextView txtEndereco = (TextView) layout.findViewById(R.id.txtEndereco);
		TextView txtApelido = (TextView) layout.findViewById(R.id.txtApelido);
		txtApelido.setText(Util.getSafeString(obj.getApelido()));
		// The complement is added after a comma only when it is non-empty. So "X" with "Y" gives
		// "X, Y", and an empty complement gives just "X".
		String endereco = obj.getEndereco() + (Util.ehVazio(obj.getComplemento()) ? "" : ", " + obj.getComplemento());
		txtEndereco.setText(endereco);
		return layout;
	}
}
