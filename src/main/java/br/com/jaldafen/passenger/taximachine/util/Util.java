/*
 * Gathers static helpers for the passenger app: checking and cleaning text, hex and hash encoding,
 * parsing and formatting dates in fixed patterns, formatting money and distance, alert and option
 * dialogs, reading configuration from raw resources, and shortening addresses. Many methods catch
 * parse or format exceptions and return null, an empty string or a default instead of throwing.
 * The only mutable shared state is the last Toast kept by showToast. The dialog helpers pass
 * through a single builder method and need a Context that is an Activity, because isRunning casts
 * it. The configuration getters read the R.raw.url properties again on every call.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.jaldafen.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * Diversas funcionalidades usadas na aplicacao
 * 
 * 
 */
public class Util {
	
	public static final String SHARED_PREFS = "SHARED_PREFS";
	public static final String INTENT_PARAM = "br.com.jaldafen.passenger.taximachine";
	public static final String AUTOCOMPLETE_CALLING = "br.com.jaldafen.passenger.taximachine.autocomplete";
	/**
	 * Fifteen minutes in milliseconds, 15*60*1000 = 900000.
	 */
	public static final long IDLE_TIME = 15*60*1000;
	public static final int RAIO_FAVORITOS = 400;
	public static final int RAIO_ARREDORES = 200;
	public static final float DISTANCIA_MAXIMA_NOVO_ENDERECO = 2;
	public static final String SEPARADOR = "#";
	
	public static final String TAG = "(TXM)";
	/**
	 * With this false, log writes nothing; error paths such as XMLfromString call Log.e directly
	 * so they are not affected.
	 */
	public static final boolean DEBUG = false;
	
	public static void log(String texto){
		if (DEBUG) {
			Log.d(TAG, texto);
		}
	}
	
	/**
	 * Earth radius in miles; calcularDistanciaMetrosByLongLat turns the result into meters by
	 * multiplying by 1609.
	 */
	private static final double EARTH_RADIUS = 3958.75;
	/**
	 * Last Toast shown by showToast, kept so the next call can cancel it.
	 */
	private static Toast toast = null;
	
	
	/**
	 * Pads a partial plate with the tail of the model "ABC1234" so it always reaches seven
	 * characters; for example "abc12" becomes "ABC12" + "34". Null is treated as empty, which
	 * gives the whole model. Input of seven or more characters is returned as it is, without
	 * upper-casing.
	 */
	public static String preencherRestantePlaca( String placaParcial ){
		String placaModelo = "ABC1234";
		if( placaParcial == null ){
			placaParcial = "";
		}
		if( placaParcial.length() < placaModelo.length() ){
			return placaParcial.toUpperCase() + placaModelo.substring(  placaParcial.length() )  ;
		}else{
			return placaParcial;
		}
	}
	
	//ABC1234
	public static boolean validarPlaca( String placa ){
		if( ehVazio(placa) ){
			return false;
		}else{
			// matches needs the whole string to fit, so the result is true only for exactly three
			// upper-case letters followed by four digits.
			return placa.matches( "([A-Z]){3}([0-9]){4}" );
		}
	}
	
	/**
	 * Writes each byte as two lower-case hex digits. The high nibble is masked and shifted back,
	 * so a negative byte such as -1 gives 0xf0|0xf = "ff". When the high nibble is zero,
	 * toHexString would return a single digit, so a '0' is added first: 0x0A becomes "0a".
	 */
	public static String bytesToString( byte[] bytes ){
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
               int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
               int parteBaixa = bytes[i] & 0xf;
               if (parteAlta == 0) s.append('0');
               s.append(Integer.toHexString(parteAlta | parteBaixa));
        }
        return s.toString();
	}
	
	/**
	 * Reverses bytesToString by reading two hex characters at a time; the input must have even
	 * length, otherwise the last substring call throws. Values above 0x7f wrap when cast, so "ff"
	 * becomes -1.
	 */
	public static byte[] stringToBytes( String hexa ){
		byte[] b = new byte[hexa.length() / 2  ];
		int i = 0;
		int contador = 0;
		while( i < hexa.length() ){
			String aux = hexa.substring( i, i + 2 );
			b[contador++] = (byte) Integer.parseInt( aux, 16 );
			i += 2;
		}
		return b;
	}
	
	public static String md5( String frase ){
		return gerarHash( frase, "MD5" );
	}
	
	public static String sha1( String frase ){
		return gerarHash( frase, "SHA-1" );
	}
	
	public static String sha256( String frase ){
		return gerarHash( frase, "SHA-256" );
	}
	
	/**
	 * Returns the digest as lower-case hex, or null when the algorithm name is not available.
	 * getBytes uses the platform default charset, so the same non-ASCII text can hash differently
	 * under another charset.
	 */
	private static String gerarHash( String frase, String algoritmo ){
	    MessageDigest md;
	    String s = null;
		try {
			md = MessageDigest.getInstance( algoritmo );
		    md.update( frase.getBytes() );
		    s = bytesToString( md.digest() );
		} catch (NoSuchAlgorithmException e) {
		}
		return s;
	}

	public static boolean ehVazio( String string ){
		// Treats null, blank text and the word "null" in any case as empty. Only the blank check
		// trims, so " null " with spaces does not count as empty.
		boolean vazio =  string == null ||
		  string.trim().equals( "" ) || 
		  string.toLowerCase().equals(  "null" );
		return vazio;
	}
	
	/**
	 * Verifica se uma string eh valor tipo dinheiro. Regras:<br>
	 * - Entre dois separadores devem existir exatamente 3 digitos<br>
	 * - Tambem admite ponto no lugar de virgula<br>
	 * - Admite somente digitos nao sinalizados<br>
	 * - Nao aceita Strings vazias, nulas ou semelhantes
	 * @param numero String checada
	 * @return True se a string tem um numero valido
	 */
	public static boolean ehDinheiroValido(String numero) {
		// cont counts digits since the last separator. It starts at 999, so the first separator is
		// accepted after any number of digits (cont > 100). Each later separator needs exactly
		// three digits before it (cont == 0). The digits after the final separator are not
		// counted. Example: "1.234,56" passes with cont 998, then 0, then 1, while "1.23,4" fails
		// at the comma with cont 1.
		boolean numeroValido = false;
		if (numero != null) {
			try {
				StringBuilder sb = new StringBuilder();
				String s = numero.trim();
				int cont = 999;
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					if (c == '.' || c == ',') {
						if (cont == 0 || cont > 100) {
							cont = 3;
						} else {
							return numeroValido;
						}
					} else {
						--cont;
						if (c >= '0' && c <= '9') {
							sb.append(s.charAt(i));
						} else {
							return numeroValido;
						}
					}
				}
				// Only the collected digits are parsed, so an empty or separator-only input gives
				// parseDouble("") and fails through NumberFormatException.
				Double.parseDouble(sb.toString());
				numeroValido = true;
			} catch (NumberFormatException e) {
			}
		}
		return numeroValido;
	}
	
	/**
	 * Verifica se uma string eh um numero inteiro.<br>
	 * - Admite digitos sinalizados<br>
	 * - Nao aceita Strings vazias, nulas ou semelhantes 
	 * @param numero String checada
	 * @return True se a string tem um numero valido
	 */
	public static boolean ehNumeroValido(String numero) {
		boolean numeroValido = false;
		if (numero != null) {
			try {
				// Long.parseLong accepts a leading '+' or '-' and rejects spaces, decimals and
				// values beyond the long range.
				Long.parseLong(numero);
				numeroValido = true;
			} catch (NumberFormatException e) {
			}
		}
		return numeroValido;
	}
	
	public static String getStrData( long datetime ){
		// The long is boxed and formatted as epoch milliseconds in the default time zone.
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		sdf.applyPattern( "dd/MM/yyyy" );
		return sdf.format( datetime );
	}
	
	public static String getSimNao( boolean simnao ){
		return (simnao ? "SIM" : "NAO" );
	}
	
	public static Boolean getBooleanFromInt( Integer input ){
		// Null, zero and negative values are false; 1 or more is true.
		return input != null && input >= 1 ;
	}
	
	/**
	 * Completa o "texto" com o "caracter" ate um tamanho "cont", a esquerda ou a direita
	 * @param txt Texto origem
	 * @param cont Qtd final de caracteres do retorno
	 * @param caracter Caracter de completar
	 * @param left True para completar a esquerda, false para completar a direita
	 * @return Texto padronizado de acordo com os parametros de "cont" e "caracter"
	 */
	private static String pad( String txt, int cont, char caracter, boolean left ){
		// Only adds characters, never removes them, so text already longer than cont comes back
		// unchanged; padLeft(7, 3, '0') gives "007".
		StringBuffer sb = new StringBuffer( txt );
		while( sb.length() < cont ){
			if( left ){
				sb.insert(0, caracter);
			}else{
				sb.append( caracter );
			}
		}
		return sb.toString();
	}
	
	/**
	 * Alinha o "texto" a direita completando os espacos "vazios" a esquerda com o "caracter" ate um tamanho "cont"
	 * @param txt Texto origem
	 * @param cont Qtd final de caracteres do retorno
	 * @param caracter Caracter de completar
	 * @return Texto padronizado de acordo com os parametros de "cont" e "caracter"
	 */
	public static String padLeft( String txt, int cont, char caracter ){
		return pad( txt, cont, caracter, true );
	}
	
	/**
	 * Alinha o "texto" a esquerda completando os espacos "vazios" a direita com o "caracter" ate um tamanho "cont"
	 * @param txt Texto origem
	 * @param cont Qtd final de caracteres do retorno
	 * @param caracter Caracter de completar
	 * @return Texto padronizado de acordo com os parametros de "cont" e "caracter"
	 */
	public static String padRight( String txt, int cont, char caracter ){
		return pad( txt, cont, caracter, false );
	}
	
	/**
	 * Alinha o "numero" a direita completando os espacos "vazios" a esquerda com o "caracter" ate um tamanho "cont"
	 * @param numero Numero origem
	 * @param cont Qtd final de caracteres do retorno
	 * @param caracter Caracter de completar
	 * @return Texto padronizado de acordo com os parametros de "cont" e "caracter"
	 */
	public static String padLeft( int numero, int cont, char caracter ){
		return padLeft(String.valueOf(numero), cont, caracter);
	}
	
	/**
	 * Alinha o "numero" a esquerda completando os espacos "vazios" a direita com o "caracter" ate um tamanho "cont"
	 * @param numero Numero origem
	 * @param cont Qtd final de caracteres do retorno
	 * @param caracter Caracter de completar
	 * @return Texto padronizado de acordo com os parametros de "cont" e "caracter"
	 */
	public static String padRight( int numero, int cont, char caracter ){
		return padRight(String.valueOf(numero), cont, caracter);
	}
	
	public static String getStrDataHora(Date dataHora) {
		String s = null;
		if (dataHora != null) {
			try {
				// Each call creates its own formatter, so no SimpleDateFormat instance is shared
				// between threads.
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
				sdf.applyPattern("dd/MM/yyyy HH:mm:ss");
				s =  sdf.format(dataHora);
			} catch (Exception e) {
			}
		}
		return s;
		
	}
	
	/**
	 * Reformats a "yyyy-MM-dd ..." text as "dd/MM/yyyy HH:mm". When parsing fails, the input is
	 * returned through getSafeString, so null and "null" become "".
	 */
	public static String getDataFormatada( String data ){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
		Date testDate = null;
		try {
			testDate = sdf.parse(data);
		} catch (Exception e) {

		}
		if (testDate == null) return getSafeString(data);
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		String newFormat = formatter.format(testDate);
		return newFormat;
	}
	
	public static String getStrData(Date data) {
		String s = null;
		if (data != null) {
			try {
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
				sdf.applyPattern("dd/MM/yyyy");
				s = sdf.format(data);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	public static String getServiceStrData(Date data) {
		String s = null;
		if (data != null) {
			try {
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
				sdf.applyPattern("ddMMyyyy");
				s = sdf.format(data);
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	public static Date getSQLDateTime(String dateTime){
		Date date = null;
		if (!Util.ehVazio(dateTime)) {
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
			try {
				// DateFormat.parse may stop before the end of the text, so trailing characters
				// after the pattern do not cause a failure; text that is empty or does not parse
				// gives null.
				date = sdf.parse(dateTime);
			} catch (ParseException e) {
			}
		}	
		return date;
	}
	
	public static String getSQLDate(Date dateTime) {
		
		String s;

		// Null gives an empty string here, while getSQLDateTime(Date) passes null on to format.
		if( dateTime == null ){
			s = "";
		}else{
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("yyyy-MM-dd");
			s = sdf.format(dateTime);
		}
		return s;
	}
	
	public static String getSQLDateTime(Date dateTime) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		return sdf.format(dateTime);
	}
	
	public static Date getSQLDate(String data) {
		Date date = null;
		if (!Util.ehVazio(data)) {
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("yyyy-MM-dd");
			try {
				date = sdf.parse(data);
			} catch (ParseException e) {
			}
		}	
		return date;
	}
	
	
	public static boolean strToBool(String string){
		// Every value except exactly "0", null included, is true.
		return !("0").equals( string );
	}
	
	/**
	 * intervalo is in milliseconds and may be negative; the result is the wall-clock time then,
	 * without the date.
	 */
	public static String calculaHorario(int intervalo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MILLISECOND, intervalo);
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern( "HH:mm:ss" );
		return sdf.format( c.getTime() );
	}
	
	
	public static void showMessageAviso(Context ctx, String texto) {
		showMessageAviso(ctx, texto, null);
	}
	
	public static void showMessageAviso(Context ctx, String texto, ICallback callback) {
		showMessage(ctx, ctx.getResources().getString(R.string.aviso), 
				android.R.drawable.ic_dialog_alert, texto, false, callback);
	}
	
	public static void showMessageAviso(Context ctx, int textId) {
		showMessageAviso(ctx, textId, null);
	}
	
	public static void showMessageAviso(Context ctx, int textId, ICallback callback) {
		showMessageAviso(ctx, ctx.getResources().getString(textId), callback);
	}
	
	public static void showAbortMessage(Context ctx, String texto) {
		showAbortMessage(ctx, texto, null);
	}
	
	public static void showAbortMessage(Context ctx, String texto, ICallback callback) {
		showMessage(ctx, ctx.getResources().getString(R.string.aviso), 
				android.R.drawable.ic_dialog_alert, texto, true, callback);
	}
	
	public static void showAbortMessage(Context ctx, int textId) {
		showAbortMessage(ctx, textId, null);
	}
	
	public static void showAbortMessage(Context ctx, int textId, ICallback callback) {
		showAbortMessage(ctx, ctx.getResources().getString(textId), callback);
	}
	
	public static void showMessage(Context ctx, int tituloId, int icDialogInfo, int textId) {
		showMessage(ctx, tituloId, icDialogInfo, textId, null);
	}
	
	public static void showMessage(Context ctx, int tituloId, int icDialogInfo, int textId, ICallback callback) {
		showMessage(ctx, ctx.getResources().getString(tituloId), 
				icDialogInfo, ctx.getResources().getString(textId), callback);		
	}
	
	public static void showMessage(Context ctx, String titulo, int icDialogInfo, String texto) {
		showMessage(ctx, titulo, icDialogInfo, texto, null);
	}

	public static void showMessage(Context ctx, String titulo, int icDialogInfo, String texto, ICallback callback) {
		showMessage(ctx, titulo, icDialogInfo, texto, false, callback);
	}
	
	/**
	 * Every other showMessage and showMessageAviso overload ends here. The dialog cannot be
	 * dismissed with back, so OK is the only way out: it either ends the process with
	 * System.exit(0) when abortProgram is set, or calls callback with two nulls.
	 */
	public static void showMessage(Context ctx, String titulo, int icDialogInfo, 
			String texto, final boolean abortProgram, final ICallback callback ) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
		alerta.setIcon(icDialogInfo);
		alerta.setTitle( titulo );
		alerta.setMessage(texto);
		alerta.setCancelable(false);
		alerta.setPositiveButton( "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if( abortProgram ){
					System.exit(0);	
				}else{
					if( callback != null ){
						callback.callback(null, null);
					}
				}
			}
		});
		// The dialog is skipped when the Activity is finishing, because showing a window for a
		// finishing Activity can fail; in that case callback is never called.
		if( isRunning(ctx) ) {
			alerta.show();
		}
	}
	
	/**
	 * Two-button variant: Cancel calls negativeCallback and OK calls positiveCallback, each with
	 * null arguments. If cancelable is true and the user dismisses with back, neither callback
	 * runs.
	 */
	public static void showMessageAviso(Context ctx, String texto, 
			boolean cancelable, final ICallback positiveCallback, final ICallback negativeCallback) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
		alerta.setIcon(android.R.drawable.ic_dialog_alert);
		alerta.setTitle( ctx.getResources().getString(R.string.aviso) );
		alerta.setMessage(texto);
		alerta.setCancelable(cancelable);
		alerta.setNegativeButton(ctx.getResources().getString(R.string.cancelar), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if( negativeCallback != null ){
					negativeCallback.callback(null, null);
				}
			}
		});
		alerta.setPositiveButton(ctx.getResources().getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if( positiveCallback != null ){
					positiveCallback.callback(null, null);
				}
			}
		});
		if( isRunning(ctx) ) {
			alerta.show();
		}
	}
	
	/**
	 * Shows the options in a list and passes the picked index to callback, or -1 when the dialog
	 * is cancelled. callback must not be null. The dialog is returned so the caller can dismiss
	 * it, and it is shown without the isRunning check.
	 */
	public static Dialog showMultipleOptionsDialogWithMessage(final Context ctx, 
			String title, String message, Object[] options, final ICallback callback) {

		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( R.layout.dialog_message_options );
		
		TextView titulo = (TextView) dialog.findViewById( R.id.dialogTitleTextView );
		titulo.setText(  title );
		
		TextView mensagem = (TextView) dialog.findViewById( R.id.dialogMessageTextView );
		mensagem.setText( message );
		
		ListView list = (ListView) dialog.findViewById( R.id.dialogOptionsListView );
		
		ArrayAdapter adapter = 
			new ArrayAdapter(ctx, R.layout.dialogitemtextview, options);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				callback.callback(null, position);
				dialog.dismiss();
			}
		});
		
		dialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.callback(null, -1);
				dialog.dismiss();
			}
		});
		
		dialog.show();
		return dialog;
	}
	
	
	public static boolean isRunning(Context ctx) {
		// The cast means any Context that is not an Activity throws ClassCastException.
		return !((Activity)ctx).isFinishing();
	}
	
	public static Integer getSafeInteger(String str) {
		// ehNumeroValido checks the long range, so a value that fits in a long but not in an int
		// passes the check and then makes Integer.parseInt throw.
		return ehNumeroValido(str) ? Integer.parseInt(str) : null;
	}
	
	public static String getSafeString( String string ){
		if( string == null || "null".equals( string.toLowerCase()) ){
			return "";
		}else{
			return string;
		}
	}
	
	public static boolean getSafeBoolean(Boolean bool) {
		return bool == null ? false : bool;
	}
	
	public static boolean getSafeBoolean(String string) {
		// True for "S" in any case, or for any integer text other than exactly "0"; for example
		// "00" and "-1" are true, while "N", "0" and null are false.
		return ( (string != null) && 
				( "S".equalsIgnoreCase(string)  || 
				  ( ehNumeroValido( string ) && 
						  !( "0".equals( string ) ) ) ) );
	}
	
	/**
	 * Mantem somente as letras [a-z,A-Z] e digitos [0-9] de uma string
	 * @param string String origem
	 * @return String limpa
	 */
	public static String apenasAlfanumericos(String string) {
		String s;
		if (string == null) {
			s = null;
		} else {
			// The text is upper-cased first, so the result is upper-case; characters outside A-Z
			// and 0-9, accented letters included, are dropped ("Ab-1ç" gives "AB1").
			String s1 = string.toUpperCase();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s1.length(); i++) {
				char c = s1.charAt(i);
				if ( (c >= 'a' && c <= 'z') || 
						(c >= 'A' && c <= 'Z') || 
						(c >= '0' && c <= '9') ) {
					sb.append(s1.charAt(i));
				}
			}
			s = sb.toString();
		}
		return s;
	}
	
	public static Date getDateFromString(String data) {
		Date date = null;
		if (!Util.ehVazio(data)) {
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("dd/MM/yyyy");
			
			try {
				date = sdf.parse(data);
			} catch (ParseException e) {
			}
		}	
		return date;
	}
	
	public static Date getServiceDateFromString(String data) {
		Date date = null;
		if (!Util.ehVazio(data)) {
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern("ddMMyyyy");
			try {
				date = sdf.parse(data);
			} catch (ParseException e) {
				// Falls back to the slashed form, so both "ddMMyyyy" and "dd/MM/yyyy" inputs are
				// accepted; null when neither parses.
				sdf.applyPattern("dd/MM/yyyy");
				try {
					date = sdf.parse(data);
				} catch (ParseException e1) {
				}
			}
		}	
		return date;
	}
	
	public static String readRawData(Context ctx, int fileRawID) {
		InputStream inputStream = ctx.getResources().openRawResource(fileRawID);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			// Copies the resource one byte at a time; toString decodes with the platform default
			// charset. An IOException is logged and gives "".
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			Util.log( "Erro ao ler 'raw' ID:" + fileRawID );
			return "";
		}
		return byteArrayOutputStream.toString();
	}
	
	public static Properties getProperties(Context ctx, int fileRawID) {
		Properties properties = new Properties();
		try {
			InputStream inputStream = ctx.getResources().openRawResource(fileRawID);
			properties.load(inputStream);
			inputStream.close();
		} catch (IOException e) {
			// Null tells the caller the load failed; getURL, getURLGoogle and getAppKey call
			// getProperty on the result without a check.
			properties = null;
		}
		return properties;
	}
	
	public static String getWebServiceDate(Date data){
		String s;
		
		if( data == null ){
			s = null;
		}else{
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			// Month comes first here, unlike the day-first patterns used for display.
			sdf.applyPattern( "MM/dd/yyyy" );
			s =  sdf.format( data );
		}
		return s;
	}
	
	public static String getWebServiceDateTime(Date data){
		String s;
		
		if( data == null ){
			s = null;
		}else{
			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
			sdf.applyPattern( "MM/dd/yyyy HH:mm:ss" );
			s =  sdf.format( data );
		}
		return s;
	}
	
	public static String condense( String input ){
		// Collapses runs of two or more spaces into one; tabs and other whitespace stay, and null
		// input throws.
		input = input.trim().replaceAll(" {2,}", " ");
		return input;
	}
	
	public static String formatarMoeda( Double amount ){
		String s = null;
		if( amount!= null ){
			try {
				// Grouping and decimal symbols come from the default locale, so 1234.5 becomes "R$
				// 1.234,50" under pt-BR and "R$ 1,234.50" under en-US.
				DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
				df.applyPattern("#,###,##0.00");
				s = "R$ " + df.format( amount );
			} catch (Exception e) {
			}
		}
		return s;
	}
	
	/**
     * Loads XML from string.
     * @param xml string
     * @return XML document
     */
    public static Document XMLfromString(String xml){
         
        // Any configuration, structure or read error is logged and gives null, so callers must
        // check for a missing document.
        Document doc = null;
         
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         
        try {
 
            DocumentBuilder db = dbf.newDocumentBuilder();
             
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is); 
 
        } catch (ParserConfigurationException e) {
            Log.e( Util.TAG, "XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e( Util.TAG, "Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
                Log.e( Util.TAG, "I/O exeption: " + e.getMessage());
                return null;
        }
         
        // return DOM
        return doc;
    }
	
	public static String getSafeXmlElement( NodeList elem ){
		// Reads the last node in the list; an empty list gives item(-1), and the exception is
		// caught, so the result is null.
		return getSafeXmlElement( elem, elem.getLength() -1 );
	}
	public static String getSafeXmlElement( NodeList elem, int cont ){
		String s = null;
		try {
			// Null when the node or its first child is missing, because the exception is caught.
			s = elem.item( cont ).getFirstChild().getNodeValue();
		} catch (Exception e) {}

		return s;
	}
	
	public static CharSequence formatEditTextValor(String valor) {
		// Treats every digit in the input as cents, so "1.234,5" gives "12345" and then 123.45,
		// formatted as "R$123,45" in pt-BR. With no digits the value stays 0 and the result is
		// "R$0,00". Unlike formatarMoeda, there is no space after "R$".
		String aux = extractOnlyNumbers( valor );
		
		Double numero = 0.0; 
		if( ehNumeroValido( aux ) ){
			numero = Double.parseDouble( aux )  / 100;
		}
		String s = "R$0,00";
		try {
			DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
			df.applyPattern("#,###,###,##0.00");
			s = "R$" + df.format( numero );
		} catch (Exception e) {
		}
		return s;
	}

	public static String formatValorRelatorio(String valor) {
		String s = "R$ -----";
		try {
			Double numero = 0.0;
			
			// valor is read as cents; text that does not parse as a number leaves the "R$ -----"
			// default.
			numero = Double.parseDouble( valor ) / 100;
			DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
			
			df.applyPattern("#,###,###,##0.00");
			s = "R$ " + df.format( numero );
		} catch (Exception e) {
		}
		return s;
	}


	
	/**
	 * Keeps only ASCII digits, in order; null input throws.
	 */
	public static String extractOnlyNumbers(String valor) {
		StringBuffer aux = new StringBuffer();
		for( int i = 0; i < valor.length(); i++ ){
			char c = valor.charAt( i );
			if( c >= '0' && c <= '9' ){
				aux.append( c );
			}
		}
		return aux.toString();
	}

	public static String getCommMsgErro( String msgErro ){
		if (ehVazio(msgErro)) {
			return "";
		} else {
			return msgErro;
		}
	}

	/**
	 * Null becomes zero. The multiply and divide by 100 cancel each other out, and the value is
	 * formatted with two decimals in the default locale, without a currency symbol.
	 */
	public static String formatBigDecimal(BigDecimal valor) {
		if( valor == null || ehVazio( valor.toString() ) ){
			valor = new BigDecimal(0);
		}
		valor = valor.multiply( new BigDecimal(100) );
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		df.applyPattern("#,###,###,##0.00");
		return df.format( valor.doubleValue() / 100) ;
	}
	
	public static boolean isEmailValido(String email) {
		if( ehVazio(email) ){
			return false;
		}else{
			// Needs at least one dot in the domain part and allows only letters, digits, '.', '_'
			// and '-' before the '@'.
			return email.matches( "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+" );
		}
	}
	
	public static BigDecimal moneyToBigDecimal(String strValor) {
		// The digits are read as cents: "R$ 12,34" gives 1234 and then 12.34. Dividing by 100
		// always gives an exact result, so divide cannot throw. Text with no digits makes the
		// BigDecimal constructor throw NumberFormatException.
		BigDecimal aux = new BigDecimal( extractOnlyNumbers( strValor ) );
		return aux.divide( new BigDecimal(100) );
	}
	
	public static boolean invalidPosition( Double longitude, Double latitude ){
		// A missing coordinate, or a point within 0.01 degrees of (0,0) on both axes, counts as no
		// position.
		return longitude == null || latitude == null ||
			( longitude > -0.01 && longitude < 0.01 && latitude > -0.01 && latitude < 0.01  );
	}
	
	// Formula de haversine: distancia em milhas convertida para metros
	public static Double calcularDistanciaMetrosByLongLat(  Double origemLong, Double longitude,  
															Double origemLat, Double latitude  ) {
		Double d;
		// Distance is 0.0 when either end has no position, so a result of zero can mean the same
		// point or no data. Note the order of the parameters: both longitudes first, then both
		// latitudes.
		if( invalidPosition( origemLong, origemLat ) || invalidPosition( longitude, latitude ) ){
			d = 0.0;
		}else{
			double dLng = Math.toRadians(longitude - origemLong);
			double dLat = Math.toRadians(latitude - origemLat);

			double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(Math.toRadians(origemLat)) * Math.cos(Math.toRadians(latitude))
					* Math.sin(dLng / 2) * Math.sin(dLng / 2);
			// c is the central angle in radians; times the radius in miles it gives miles, and
			// times 1609 it gives meters.
			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
			double dist = EARTH_RADIUS * c;

			d = new Double( dist * 1609 );
		}
		return d;
	}

	public static String getFormatedGapTimeFromNow( Context ctx, long timeAgo ){
		String auxStr;
		Resources r = ctx.getResources();
		long now = System.currentTimeMillis();
		long diff = now - timeAgo;
		// Anything under one minute, or a time in the future, is reported as zero minutes.
		if( (diff < 1 * 60 * 1000) || ( diff < 0 ) ){
			auxStr = "0 " + r.getString( R.string.minutos );
		}else{
			StringBuilder sb = new StringBuilder();
			int aux;
			// The comparisons are strict, so exactly 24 hours falls through to the hours branch
			// and shows as 24 hours; leftover seconds are dropped. The long literals in the
			// subtraction avoid int overflow when aux is multiplied.
			if( diff > 24 * 60 * 60 * 1000  ){
				aux = (int) ( diff / ( 24 * 60 * 60 * 1000 ) );
				diff -= aux * ( 24 * 60 * 60 * 1000L );
				sb.append( aux + " " );
				if( aux == 1 ){
					sb.append( r.getString( R.string.dia ) );
				}else{
					sb.append( r.getString( R.string.dias ) );
				}
				sb.append( ", " );
			}
			if( diff > 60 * 60 * 1000  ){
				aux = (int) ( diff / ( 60 * 60 * 1000 ) );
				diff -= aux * ( 60 * 60 * 1000L );
				sb.append( aux + " " );
				if( aux == 1 ){
					sb.append( r.getString( R.string.hora ) );
				}else{
					sb.append( r.getString( R.string.horas ) );
				}
				sb.append( ", " );
			}
			if( diff > 60 * 1000  ){
				aux = (int) ( diff / ( 60 * 1000 ) );
				diff -= aux * ( 60 * 1000L );
				sb.append( aux + " " );
				if( aux == 1 ){
					sb.append( r.getString( R.string.minuto ) );
				}else{
					sb.append( r.getString( R.string.minutos ) );
				}
				sb.append( ", " );
			}
		
			auxStr = sb.toString();
			// Strips the last ", ". Then the last remaining comma is replaced by a space and
			// R.string.and. For example, 26h05m builds "1 "+dia+", 2 "+horas+", 5 "+minutos, which
			// becomes the day and hour parts joined by a comma and the minutes joined by the and
			// text.
			auxStr = auxStr.substring( 0, auxStr.length() - 2 );
			
			aux = auxStr.lastIndexOf( "," );
			if( aux >= 0 ){
				auxStr = auxStr.substring( 0, aux ) + " " + r.getString( R.string.and ) + auxStr.substring( aux + 1 ) ;
			}
		}
		return auxStr;
	}

	/**
	 * Input is in meters. At 1000 or more it shows km with at most one decimal (1530 gives "1,5
	 * Km" in pt-BR); from 1 upward it shows whole meters; below 1 it shows centimeters (0.25 gives
	 * "25 cm").
	 */
	public static String getDistanciaFormatada( Double distancia ){
		NumberFormat df = DecimalFormat.getNumberInstance();
		String dim;
		if( distancia >= 1000 ){
			distancia = distancia / 1000;
			dim = "Km";
			((DecimalFormat)df).applyPattern( "#,###.#" );
		}else if( distancia >= 1 ){
			dim = "m";
			((DecimalFormat)df).applyPattern( "###" );
		}else{
			distancia = distancia * 100;
			dim = "cm";
			((DecimalFormat)df).applyPattern( "###" );
		}
		return df.format(distancia) + " " + dim;
	}	
	
	public static void definirCheckbox(ImageView obj, boolean checked) {
		// The tag stores the checked state as a Boolean, which atualizarCheckbox reads back.
		obj.setTag( checked );
		if( checked ){
			obj.setImageResource( android.R.drawable.checkbox_on_background );
		}else{
			obj.setImageResource( android.R.drawable.checkbox_off_background );
		}
	}
	public static void atualizarCheckbox(ImageView obj) {
		// A view with no tag yet counts as unchecked, so the first toggle checks it.
		if( obj.getTag() == null ){
			obj.setTag( false );
		}
		Boolean checked = ! ( (Boolean) obj.getTag() ); 
		if( checked ){
			obj.setImageResource( android.R.drawable.checkbox_on_background );
		}else{
			obj.setImageResource( android.R.drawable.checkbox_off_background );
		}
		obj.setTag( checked );
	}


	public static String formatarKilometragem(Double valor) {
		if( valor == null || ehVazio( valor.toString() ) ){
			valor = 0.0;
		}
		int mult = 1;
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		// Input is in km. One km or more gets one decimal; less is multiplied by 1000 and shown as
		// whole meters with no unit, so 0.25 gives "250".
		if( valor >= 1 ){
			df.applyPattern("#,##0.0");
		}else{
			mult = 1000;
			df.applyPattern("###");
		}
		return df.format( valor * mult );
	}
	
	public static boolean validarTelefone(String phone) {
		// Needs an integer text of 10 to 12 characters. Long.parseLong accepts a leading sign, so
		// the sign counts toward the length.
		return (
				  !ehVazio( phone ) && 
				  ehNumeroValido( phone ) && 
				  ( phone.length() > 9) &&
				  ( phone.length() < 13) 
				);
	}

	public static String transformaSegundosEmMinutos(String estimativa) {
		String s = "??";
		try {
			// Integer division drops the seconds, so "119" gives "1"; text that is not an integer
			// gives "??".
			s = ( !Util.ehNumeroValido(estimativa) ? "??" : 
										String.valueOf(Integer.parseInt(estimativa) /60 ) );
		} catch (Exception e) {
		}
		return s;
	}
	
	
	public static String formataTempo( Context ctx, String segundos ) {
		String aux;
		if( !ehNumeroValido( segundos ) ){
			aux = "";
		}else{
			// Splits seconds into hours and the minutes left over, using resource suffixes: 3725
			// gives min 62 and h 1, so min becomes 2 and the result is hours then "2" plus the min
			// suffix. From 0 to 59 seconds the result is "1 " plus min. Non-numeric input gives
			// "".
			Integer segs = Integer.parseInt( segundos );
			Integer seg = 0;
			Integer min = segs/60;
			Integer h = min/60;
			aux = "";
			if( h > 0 ){
				aux = h + ctx.getResources().getString( R.string.h );
				min = min - h*60;
			}
			if( min > 0 ){
				aux += min + ctx.getResources().getString( R.string.min );
			}
			if( min == 0 && h == 0 ){
				aux = "1 " + ctx.getResources().getString( R.string.min );
			}
		}
		return aux;
		
	}
	
	public static byte[] getJpegBytes( Bitmap bm ) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses as JPEG at quality 90.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}

	public static Bitmap getBitmapFromBlob( byte[] blob ){
		if( blob == null ){
			return null;
		}else{
			return BitmapFactory.decodeByteArray( blob, 0, blob.length );
		}
	}

	/**
	 * Expects "yyyy-MM" at the start: characters 0-3 are the year and 5-6 the month, with the day
	 * fixed at 1. Month names follow the formatter's default locale, and the first letter is
	 * upper-cased. Non-numeric parts throw and give "".
	 */
	public static String formataMesAno( String ultimoAnoMes ) {
		String s;
		if( ehVazio( ultimoAnoMes ) || ultimoAnoMes.length() < 7   ){
			s= "";
		}else{
			try {
				 String s1 = ultimoAnoMes.substring( 0, 7 );
				 Calendar c = Calendar.getInstance( new Locale("pt", "BR") );
				 c.set( 
						 Integer.parseInt( s1.substring(0, 4) ), // ano
						 Integer.parseInt( s1.substring(5, 7) ) - 1, // mes
						 1 
				 );
				 
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
				sdf.setCalendar( c );
				sdf.applyPattern("MMMM, yyyy");
				String result = sdf.format( c.getTime() );
				s = result.substring( 0, 1 ).toUpperCase() + result.substring( 1 );
			} catch (Exception e) {
				s = "";
			}
		}
		return s;
	}
	
	public static String formataDiaMesHoraMinuto( String dataHora ) {
		String s;
		// The length check only covers the date part, so inputs of 10 to 15 characters throw at
		// the hour or minute substring and return "".
		if( ehVazio( dataHora ) || dataHora.length() < 10  ){
			s= "";
		}else{
			try {
				 String dia = dataHora.substring( 8, 10 );
				 String mes = dataHora.substring( 5, 7 );
				 String hora = dataHora.substring( 11, 13 );
				 String minuto = dataHora.substring( 14, 16 );
				 s = dia + "/" + mes + "\n" + hora + "h" + minuto;
			} catch (Exception e) {
				s = "";
			}
		}
		return s;
	}
	
	public static String calcularTempoTotal( Context ctx, String inicio, String fim ) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		String s;
		try {
			// Tries the pattern with milliseconds first, then without. The absolute difference in
			// whole seconds goes to formataTempo, so the order of the arguments does not matter.
			// If both patterns fail, the result is "".
			sdf.applyPattern( "yyyy-MM-dd HH:mm:ss.SSS" );
			Date dIni = sdf.parse( inicio );
		    Date dFim = sdf.parse( fim );
			s = formataTempo( ctx, String.valueOf( Math.abs( ( dFim.getTime() - dIni.getTime() )/1000 ) ) );
		} catch (Exception e) {
			try {
				sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
				Date dIni = sdf.parse( inicio );
			    Date dFim = sdf.parse( fim );
				s = formataTempo( ctx, String.valueOf( Math.abs( ( dFim.getTime() - dIni.getTime() )/1000 ) ) );
			} catch (Exception e1) {
				s = "";
			}
		}
		return s;
	}

	public static long calcularIntervaloTempo( String data ) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		long l = 0;
		try {
			sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
			Date dt = sdf.parse( data );
			long t = System.currentTimeMillis();
			// Seconds between the given time and now: negative for a future time, and 0 when
			// parsing fails.
			l = ( t - dt.getTime() )/1000;
		} catch (Exception e) {
		}
		return l;
	}

	public static Locale getBrasilLocale() {
		return new Locale("pt", "BR");
	}


	public static String getURL(Context ctx) {
		return Util.getProperties(ctx, R.raw.url).getProperty("url");
	}

	public static String getURLGoogle(Context ctx) {
		return Util.getProperties(ctx, R.raw.url).getProperty("urlgoogle");
	}
	
	public static Boolean getLoginCPF( Context ctx ){
		Boolean b;
		try {
			Properties p = Util.getProperties(ctx, R.raw.url);
			// Boolean parses "true" in any case as true; any other or missing value is false, and
			// a failed load also ends as false.
			b = new Boolean( p.getProperty("logincpf") );
		} catch (Exception e) {
			b = false;
		}
		return b ;
	}
	
	public static Boolean isMotoTaxi(Context ctx) {
		ClienteSetupObj cs = ClienteSetupObj.carregar(ctx);
		// Each call loads the setup through ClienteSetupObj.carregar and compares its flag type
		// with the enum's data value.
		return TipoBandeiraEnum.MOTOTAXI.getData().equals( cs.getTipoBandeira() );
	}
	
	public static Boolean isTaxiExecutivo(Context ctx) {
		ClienteSetupObj cs = ClienteSetupObj.carregar(ctx);
		return TipoBandeiraEnum.EXECUTIVO.getData().equals( cs.getTipoBandeira() );
	}
	
	public static String getAppKey(Context ctx) {
		return Util.getProperties(ctx, R.raw.url).getProperty("appkey");
	}
	
	public static boolean ehEmailValido(String email) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		// Uses the Android platform e-mail pattern, which differs from the regex in isEmailValido.
		return pattern.matcher(email).matches();
	}
	
	public static boolean pushIsExpired( String exp ) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	    try {
	        Date date = format.parse( exp );
	        // Not expired only when exp parses to a time later than now; a parse failure counts as
	        // expired.
	        if( (date.getTime() - System.currentTimeMillis() ) > 0 ){
	        	return false; // não expirado
	        }
	    } catch (Exception e) {
	    }
		return true; // Expirado
	}

	/**
	 *  Comprime logradouro caso seu tamanho exceda a quantidade máxima de caracteres
	 * @param endereco String referente ao endereço sem o número
	 * @param maxLength Tamanho máximo possível
	 * @return Endereço comprimido
	 */
	public static String addressCompressor( String endereco, int maxLength ){
		// First cuts at '-'. When there are at least three parts and the first part ends in a
		// digit while the second starts with one, the first two parts are kept together as a
		// range; otherwise only the first part is kept.
		if( !ehVazio( endereco ) && endereco.length() > maxLength ){
			String []endr = endereco.split("-");
			String string;
			if( endr == null || endr.length <= 1 ){
				string = endereco;
			}else{
				if( endr.length > 2 
					&& ehNumeroValido( endr[0].substring( endr[0].length() - 1, endr[0].length() ) )
					&& ehNumeroValido( endr[1].substring( 0, 1 ) )
					){
						string = endr[0] + "-" + endr[1];
				}else{
					string = endr[0];
				}
			}
			
			if( string.length() > maxLength ){
				String []parts = string.split(" ");
				boolean comprimido; 
				StringBuilder sb;
				// Each pass shortens one word: a leading "avenida" becomes "Av", otherwise the
				// first middle word longer than two characters that is not a number becomes its
				// initial; the last word is never shortened. Example with maxLength 15: "Avenida
				// Central Norte Leste" becomes "Av Central Norte Leste" (22), then "Av C Norte
				// Leste" (16), then "Av C N Leste" (12). The loop ends when no word can be
				// shortened, because shortened words no longer qualify.
				do{
					comprimido = false;
					int i;
					for( i = 0; i < parts.length; i ++ ){
						// comprime uma palavra por vez antes de verificar o tamanho
						String aux = parts[i].trim();
						if( i == 0 
							&& "avenida".equalsIgnoreCase(aux) 
							){
							parts[i] = "Av";
							comprimido = true;
							break;
						}
						if( i > 0
							&& i<(parts.length-1)
							&& ( parts[i].length() > 2 )
							&& ( !ehNumeroValido( aux ) ) 
							){
							parts[i] = aux.substring( 0, 1 );
							comprimido = true;
							break;
						}
					}
					sb = new StringBuilder();
					for( i = 0; i < parts.length; i ++ ){
						sb.append(parts[i]);
						sb.append(" ");
					}
					if( !comprimido ){
						endereco = sb.toString().trim();
						return endereco;
					}
				}while( sb.toString().trim().length() > maxLength );
				endereco = sb.toString().trim();
				return endereco;
			}else{
				return string;
			}
		}
		return endereco;
	}

	public static void showToast(Context ctx, int msgId, int length) {
		// Cancels the previous toast so quick calls replace each other instead of piling up.
		if( toast != null ){
			toast.cancel();
		}
		toast = Toast.makeText(ctx, msgId, length );
		toast.show();
	}

	public static String retirarNumeroEndereco(String endereco) {
		String []split = endereco.split(",");
		// Text before the first comma. A string made only of commas splits into an empty array, so
		// the input is returned unchanged.
		return (split.length > 0 ? split[0] : endereco);
	}
	
	public static String retornarNumeroEndereco(String endereco) {
		String []split = endereco.split(",");
		// The trimmed second comma-separated part: "Rua X, 100, apto" gives "100". With no comma,
		// the result is "".
		return split.length > 1 ? split[1].trim() : "" ;
	}

	public static int getMaxCommRetries( Context ctx ) {
		int i;
		try {
			// Falls back to 3 retries when the properties fail to load or the key is missing or
			// not an integer.
			i = Integer.parseInt( Util.getProperties(ctx, R.raw.url).getProperty("maxretries") );
		} catch (Exception e) {
			i = 3;
		}
		return i;
	}
	
	public static String getMessageFromIdioma( String pt, String en, String es ) {
		String s;
		s = Locale.getDefault().getLanguage();
		// English uses en and Spanish uses es; every other language code uses pt.
		if( !s.equals("en") ){
			if( s.equals("es")  ){
				en = es;
			}else{
				en = pt;
			}
		}
		
		return en;
	}
	
	public static String getStrTime(Date date) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		sdf.applyPattern( "HH:mm" );
		return  sdf.format( date );
	}
	
	public static String getCurrencySymbol(){
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		String result = nf.format(1);
		// Formats 1 in the default currency format and strips digits, dots and commas; any other
		// characters, such as spacing, stay with the symbol.
		return result.replaceAll( "[0-9.,]", "" );
	}
	public static String getCurrencyValue(String valor, boolean arrendondarPraCima) {
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
		try {
			if( arrendondarPraCima ){
				// Rounding up goes to the next whole unit before formatting; text that does not
				// parse is returned unchanged.
				valor = currencyFormatter.format(Math.ceil( Double.valueOf(valor) ) );
			}else{
				valor = currencyFormatter.format( Double.valueOf(valor) );
			}
		} catch (Exception e) {
		}
		return valor;
	}
	public static String getNumberFormattedValue(String valor, int decimais, boolean arredondarPraCima) {
		DecimalFormat formatter = (DecimalFormat) DecimalFormat.getNumberInstance();
		try {
			double d = Double.valueOf(valor);
			if( arredondarPraCima ){
				d = Math.ceil( d );
			}
			formatter.applyPattern("#,##0");
			// The minimum number of fraction digits stays at 0, so up to decimais decimals appear
			// and trailing zeros are dropped: "1234.5" with 2 gives "1,234.5" under en-US. Text
			// that does not parse is returned unchanged.
			formatter.setMaximumFractionDigits(decimais);
			valor = formatter.format( d );
		} catch (Exception e) {
		}
		return valor;
	}
	
}
