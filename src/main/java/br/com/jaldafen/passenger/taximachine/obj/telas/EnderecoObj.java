/*
 * Holds one address (text parts, coordinates, place id, city id) and keeps three shared instances
 * (origin, destination and search), each created lazily with novo set to false. An address is
 * filled from a geocode JSON response, a Place, a GPS lookup, or by copying another object. Each
 * loader either clears the fields first or writes over the current values. Any exception inside a
 * loader stops filling and leaves the fields set so far. Display helpers build short or full
 * strings from logradouro, numero, bairro, cidade and uf. Equality is by identity or by the same
 * LatLng.
 */
package br.com.jaldafen.passenger.taximachine.obj.telas;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.gps.GPSDataObj;
import br.com.jaldafen.passenger.taximachine.mapa.ICallbackAddress;
import br.com.jaldafen.passenger.taximachine.obj.json.GeocodeObj;
import br.com.jaldafen.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.jaldafen.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;
import br.com.jaldafen.passenger.taximachine.util.EnderecoUtil;
import br.com.jaldafen.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.jaldafen.passenger.taximachine.util.Util;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class EnderecoObj implements Serializable {

	private static final long serialVersionUID = -8246621030066547265L;

	protected String endereco, numero, bairro, complemento, cep, cidade,apelido,pais, logradouro;
	protected String place_id;
	protected Double lat,lng;
	protected String nome_uf_partida,nome_cidade_partida,uf;
	protected Integer cidadeID;
	protected Boolean fromGPS = false;

	private boolean isEnderecoOrigem;
	private Boolean novo;

	/**
	 * Static, so the three instances are shared across the whole process until it ends.
	 */
	private static EnderecoObj instanceOrigem;
	private static EnderecoObj instanceDestino;
	private static EnderecoObj instanceAux;
	
	protected EnderecoObj(){}
	
	/**
	 * novo is set to false only when the instance is created. isEnderecoOrigem is rewritten on
	 * every call, so a value a caller set on the shared object is reset by the next
	 * getInstanceOrigem/getInstanceDestino.
	 */
	private static EnderecoObj getInstance(boolean destino){
		if (destino){
			if (instanceDestino == null){
				instanceDestino = new EnderecoObj();
				instanceDestino.setNovo(false);
			}
			instanceDestino.setIsEnderecoOrigem(false);
			
			return instanceDestino;
		}else{
			if (instanceOrigem == null){
				instanceOrigem = new EnderecoObj();
				instanceOrigem.setNovo(false);
			}
			
			instanceOrigem.setIsEnderecoOrigem(true);
			return instanceOrigem;	
		}
	}
	
	public static EnderecoObj getInstanceDestino(){
		return EnderecoObj.getInstance(true);
	}
	
	public static EnderecoObj getInstanceOrigem(){
		return EnderecoObj.getInstance(false);
	}

	/**
	 * Unlike the origin and destination accessors, this one never touches isEnderecoOrigem, so it
	 * keeps whatever was last set (false by default).
	 */
	public static EnderecoObj getInstanceSearch(){
		if (instanceAux == null){
			instanceAux = new EnderecoObj();
			instanceAux.setNovo(false);
		}
		
		return instanceAux;
	}

	
	public boolean isEnderecoOrigem() {
		return isEnderecoOrigem;
	}
	public void setIsEnderecoOrigem(boolean enderecoOrigem) {
		isEnderecoOrigem = enderecoOrigem;
	}
	/**
	 * Strings become "" rather than null, cidadeID becomes 0 and lat/lng become 0.0. novo,
	 * isEnderecoOrigem and the *_partida fields are left as they were.
	 */
	public void apagar(){

		this.pais = this.logradouro = this.apelido 
				= this.numero = this.cidade = this.cep 
				= this.complemento = this.bairro = this.endereco 
				= this.place_id = this.uf = "";
		this.cidadeID = 0;
		this.fromGPS = false;
		this.lat = this.lng = (double) 0;
	}
	
	/**
	 * fromGPS is forced to false here, while copyDataFrom copies it. This method also copies
	 * isEnderecoOrigem, which copyDataFrom does not. cep is read through getCep, so the copy holds
	 * the normalized value.
	 */
	public void setInstance(EnderecoObj obj){
		endereco = obj.getEndereco();
		numero = obj.getNumero();
		isEnderecoOrigem = obj.isEnderecoOrigem;
		bairro = obj.getBairro();
		complemento = obj.getComplemento();
		cep = obj.getCep();
		cidade = obj.getCidade();
		apelido = obj.getApelido();
		uf = obj.getUf();
		cidadeID = obj.getCidadeID();
		lat = obj.getLat();
		lng = obj.getLng();
		logradouro = obj.getLogradouro();
		pais = obj.getPais();
		fromGPS = false;
		place_id = obj.getPlace_id();
	}
	
	@Override
	public EnderecoObj clone() {
		EnderecoObj e = new EnderecoObj();
		e.setEndereco(endereco);
		e.setBairro(bairro);
		e.setComplemento(complemento);
		e.setCep(cep);
		e.setCidade(cidade);
		e.setApelido(apelido);
		e.setUf(uf);
		e.setNumero(numero);
		e.setLogradouro(logradouro);
		e.setCidadeID(cidadeID);
		e.setLat(lat);
		e.setLng(lng);
		e.setFromGPS(fromGPS);
		e.setIsEnderecoOrigem(isEnderecoOrigem);
		e.setPais(pais);
		e.setPlace_id(place_id);
		return e;
	}
	
	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	
	public String getPais() {
		return pais;
	}
	
	public void setPais(String pais) {
		this.pais = pais;
	}
	
	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * The raw value is stored by setCep, but every read goes through Util.apenasAlfanumericos,
	 * including the reads made by copies and clones.
	 */
	public String getCep() {
		return Util.apenasAlfanumericos(cep);
	}

	public void setCep(String cep) {		
		this.cep = cep;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
	
	public String getPlace_id() {
		return place_id;
	}
	
	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	/**
	 * A null id reads as 0, so callers treat 0 as no city id.
	 */
	public Integer getCidadeID() {		
		return (cidadeID == null) ? 0 : cidadeID;
	}

	public void setCidadeID(Integer cidadeID) {
		this.cidadeID = cidadeID;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido; 
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	/**
	 * The response is parsed by GeocodeObj.getAddress(fromLocation, 9). A status other than "OK"
	 * (any case) returns the object unchanged, apart from the optional clear. Fallbacks: bairro
	 * takes neighborhood, then administrative_area_level_3, then sublocality. cidade takes
	 * administrative_area_level_2, then locality. uf takes the short name, then a lookup from the
	 * long name, then a lookup from the cep.
	 */
	public EnderecoObj carregarJsonFromGeocode(JSONObject fromLocation, boolean deveLimparEnderecoObj) {
		
		if (deveLimparEnderecoObj) this.apagar();
		if (fromLocation == null) return this;

		GeocodeObj jsonObj = new GeocodeObj();
		jsonObj.getAddress(fromLocation, 9);
		
		try{
			if (!jsonObj.getStatus().equalsIgnoreCase("OK")) return this;
			
			this.setPais(jsonObj.getCountry());
			this.setBairro(Util.ehVazio(jsonObj.getNeighborhood())?jsonObj.getAdministrative_area_level_3():jsonObj.getNeighborhood());
			if (Util.ehVazio(this.getBairro())) this.setBairro(jsonObj.getSublocality());
			this.setCep(jsonObj.getPostal_code());
			this.setCidade(Util.ehVazio(jsonObj.getAdministrative_area_level_2())?jsonObj.getLocality():jsonObj.getAdministrative_area_level_2());
			
			this.setUf(jsonObj.getAdministrative_area_level_1_ShortName());
	
			if (Util.ehVazio(this.getUf())) this.setUf(EnderecoUtil.getUFFromAdministrativeArea(jsonObj.getAdministrative_area_level_1_LongName()));
			
			if (Util.ehVazio(this.getUf())) this.setUf(EnderecoUtil.getUFByCEP(this.getCep()));
			
			this.setNumero(jsonObj.getStreet_number());
			
			// With a route, endereco is rebuilt from the parts. Otherwise the formatted address is
			// used: logradouro gets the first comma segment and endereco gets everything before
			// the last comma.
			if (!Util.ehVazio(jsonObj.getRoute())){
				this.setLogradouro(jsonObj.getRoute());
				
				this.montarEnderecoCompleto();
			}else if (!Util.ehVazio(jsonObj.getFormatted_address())){
				String[] aux = jsonObj.getFormatted_address().split(",");
				
				if (aux != null  &&  aux.length > 0){
					int index;
					
					this.setLogradouro(aux[0]);
					
					index = jsonObj.getFormatted_address().lastIndexOf(",");
				
					this.setEndereco(index < 0 ? jsonObj.getFormatted_address() : jsonObj.getFormatted_address().substring(0, index));
					
					// With "Rua A, 100 - Centro, Cidade - UF, 12345-678, Brasil", the
					// second-to-last segment is "12345-678" (9 chars, '-' at index 5). Cutting at
					// the last '-' minus 7 drops ", 12345-678" and leaves "Rua A, 100 - Centro,
					// Cidade - UF". With a single segment the index is out of range, and the catch
					// keeps the endereco set above.
					try{
						
						String cep = aux[aux.length-2].trim();
						
						if (cep.length() == 9)
							if ("-".equals(cep.substring(5, 6))){
								index = endereco.lastIndexOf("-");
		
								this.setEndereco(endereco.substring(0,index-7));
							}
					}catch (Exception e) {

					}
				}else{
					this.setEndereco(jsonObj.getFormatted_address());
				}
			}else if (!Util.ehVazio(jsonObj.getEstablishment())){
				this.setLogradouro(jsonObj.getEstablishment());
	
				this.setEndereco(jsonObj.getEstablishment() + (Util.ehVazio(jsonObj.getStreet_number())?"":(", " + jsonObj.getStreet_number())));
			}else if (!Util.ehVazio(jsonObj.getRoute())){
				this.setLogradouro(jsonObj.getRoute());
				this.setEndereco(jsonObj.getRoute() + (Util.ehVazio(jsonObj.getStreet_number())?"":(", " + jsonObj.getStreet_number())));
			}
			
			// Logradouro - Sublocality level 5
			if ("DF".equalsIgnoreCase(this.getUf())){
				if (!Util.ehVazio(jsonObj.getSublocality_level_5())){
					this.setLogradouro(jsonObj.getSublocality_level_5() + " - " + jsonObj.getRoute());
					this.setEndereco(jsonObj.getSublocality_level_5() + " - " + this.getEndereco());				}
			}
			
			// Coordinates and place id come last. An exception in any earlier step leaves them at
			// their previous values.
			this.setLat(jsonObj.getGeometry().getLocation().getLat());
			this.setLng(jsonObj.getGeometry().getLocation().getLng());
			
			this.setPlace_id(jsonObj.getPlace_id());

		}catch (Exception e) {}
		
		return this;
	}

	/**
	 * endereco gets the Place's full address text. logradouro gets the text before the first comma
	 * or hyphen ("Rua A, 100 - Centro" gives "Rua A"). EnderecoJson.normalizarEnderecoPlaces then
	 * parses that same text to supply cep, pais, bairro, cidade and uf.
	 */
	public EnderecoObj carregarFromPlace(Place place, boolean deveLimparEnderecoObj) {
		
		if (deveLimparEnderecoObj) this.apagar();
		if (place == null) return this;
		
		try{
			
			this.setLng( place.getLatLng().longitude );
			this.setLat( place.getLatLng().latitude );
			this.setApelido( place.getName().toString() );
			this.setPlace_id( place.getId() );

			String e = place.getAddress().toString();
			this.setEndereco(e);
			this.setLogradouro(e.split(",|-")[0]);

			ListaEnderecosObj listaEnderecosObj = new ListaEnderecosObj();
			ListaEnderecosObj.EnderecoJson endr = listaEnderecosObj. new EnderecoJson();
			
			endr.normalizarEnderecoPlaces(e);

			this.setCep(endr.getCep());
			this.setPais(endr.getPais());
			this.setBairro(endr.getBairro());
			// cidade and uf are written only when the parsed result has them, so without clearing,
			// the older values survive.
			if (endr.getCidade() != null)
				this.setCidade(endr.getCidade().getNome_cidade());
			if (endr.getCidade() != null && endr.getCidade().getUf() != null)
				this.setUf(endr.getCidade().getUf().getSigla());
			
		} catch (Exception e) {
		}
		
		return this;
	}
	
	public Boolean isFromGPS() {
		return fromGPS;
	}

	public void setFromGPS(Boolean fromGPS) {
		this.fromGPS = fromGPS;
	}

	
	
	public Boolean isNovo() {
		return novo;
	}

	public void setNovo(Boolean novo) {
		this.novo = novo;
	}
	
	/**
	 * endereco is rebuilt from the parts first, overwriting any existing text, and that string is
	 * geocoded asynchronously. The caller always gets a null error message and a Boolean ok.
	 * lat/lng change only when the answer is a GPSDataObj.
	 */
	public void carregarCoordenadasFromEndereco(final Context ctx, final ICallback callback){
		montarEnderecoCompleto();
		
		EnderecoUtil.buscarCoordenadasFromEndereco(ctx, this.endereco, new ICallback() {
			
			@Override
			public void callback(String msgErro, Serializable resposta) {
				boolean ok = false;
				
				if (resposta != null  &&  resposta instanceof GPSDataObj){
					GPSDataObj point = (GPSDataObj) resposta;
					EnderecoObj.this.setLat(point.getLatitude());
					EnderecoObj.this.setLng(point.getLongitude());
					ok = true;
				}
				
				
				callback.callback(null, ok);
			}
		});
	}
	
	/**
	 * The retrieved address is copied into this object, and then the retrieved object itself, not
	 * this one, is passed to the caller's callback.
	 */
	public void carregarFromGPS(Context ctx, final ICallbackAddress callback) {
		
		LocationGooglePlayRetriever lr = LocationGooglePlayRetriever.getInstance(ctx);
		
		lr.getEndereco(ctx, new ICallbackAddress() {
			
			@Override
			public void callback(EnderecoObj origem) {
				
				EnderecoObj.this.copyDataFrom(origem);
				callback.callback(origem);
			}
		});
	}
	
	/**
	 * A null source is ignored. fromGPS is copied, but isEnderecoOrigem and novo are not.
	 */
	public void copyDataFrom(EnderecoObj  source){
		if (source == null) return;
		
		this.setEndereco(source.getEndereco());
		this.setBairro(source.getBairro());
		this.setComplemento(source.getComplemento());
		this.setCep(source.getCep());
		this.setCidade(source.getCidade());
		this.setApelido(source.getApelido());
		this.setUf(source.getUf());
		this.setPais(source.getPais());
		this.setNumero(source.getNumero());
		this.setLogradouro(source.getLogradouro());
		this.setCidadeID(source.getCidadeID());
		this.setLat(source.getLat());
		this.setLng(source.getLng());
		this.setFromGPS(source.isFromGPS());
		this.setPlace_id(source.getPlace_id());
	}
	
	/**
	 * Util.invalidPosition receives lng before lat. When it rejects the pair, null is returned,
	 * and equals relies on that.
	 */
	public LatLng getLatLng(){
		return (Util.invalidPosition(this.lng, this.lat))?null:(new LatLng(lat, lng));
	}
	
	@Override
	public String toString() {
		return "Latitude:" + getLat() + "\nLongitude:" + getLng();
	}
	
	/**
	 * When the id reads as 0, it is looked up from the city name and uf through
	 * EnderecoUtil.getCidadeIDFromTextos; otherwise the current id is kept. If the result is not a
	 * number, parseInt throws inside the try and cidadeID is left unchanged. Only cidadeID on this
	 * object is written.
	 */
	public void setCidadeId(Context ctx){
		TratarEnderecoObj tratarEnderecoObj = new TratarEnderecoObj();
		TratarEnderecoObj.Cidade cidade = tratarEnderecoObj. new Cidade();
		
		cidade.setNome_cidade( getCidade() );
		
		try{					
			if (getCidadeID() == null || getCidadeID() == 0)
				cidade.setId( EnderecoUtil.getCidadeIDFromTextos(ctx, getCidade(), getUf()) );					
			else
				cidade.setId(String.valueOf( getCidadeID() ));
			
			setCidadeID( Integer.parseInt(cidade.getId()));
			cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(getUf())));
		}catch (Exception e) {}
	}
	
	/**
	 * logradouro "Rua A", numero "100" and bairro "Centro" give "Rua A, 100 - Centro". An empty
	 * logradouro gives "" whatever the other parts hold.
	 */
	public String recuperarEnderecoPequenoParaVisualizar(){
		
		return (Util.ehVazio(this.getLogradouro()))
			?
				""
		:
				((this.getLogradouro()
				+ (Util.ehVazio(this.getNumero())?"":", " + this.getNumero()))
				+ (Util.ehVazio(this.getBairro())?"":" - " + this.getBairro())).toString();
	}
	
	/**
	 * "Rua A" with "100" gives "Rua A, 100". Without a number it gives "Rua A", and with an empty
	 * logradouro it gives "".
	 */
	public String recuperarLogradouroComNumero(){
		
		return (Util.ehVazio(this.getLogradouro()))
			?
			""
			:
			(this.getLogradouro()
					+ (Util.ehVazio(this.getNumero())?"":(", " + this.getNumero()))).toString();
	}

	/**
	 * A non-empty endereco is returned as is. Otherwise the string is built from logradouro,
	 * numero, complemento, bairro and cidade, so "Rua A", "100", "", "Centro", "Cidade" give "Rua
	 * A, 100 - Centro, Cidade". An empty logradouro throws.
	 */
	public String recuperarMelhorEnderecoParaVisualizar() throws Exception{
		
		if (!Util.ehVazio(getEndereco())) return getEndereco();
		
		if (Util.ehVazio(getLogradouro())) throw new Exception("Endereço não disponível");
		
		String endereco = 	 getLogradouro()
                			+(Util.ehVazio(getNumero())?"":(", " + getNumero()))
		                	+(Util.ehVazio(getComplemento())?"":(", " + getComplemento()))
                			+(Util.ehVazio(getBairro())?"":(" - " + getBairro()))
                			+(Util.ehVazio(getCidade())?"":(", " + getCidade()));
		
		return endereco;
	}

	/**
	 * Three tests run in order. First, a non-empty apelido must equal this object's apelido
	 * (case-sensitive). Next, the first two comma segments must match logradouro and numero,
	 * ignoring case. Last, the whole endereco must match this endereco compressed to 60 by
	 * Util.addressCompressor. A null endereco in the entry throws inside the try and gives false.
	 */
	public boolean match(ListaEnderecosObj.EnderecoJson enderecoJson) {
		if (enderecoJson == null) return false;
		
		try{
			String aux = enderecoJson.getApelido();
			if (!Util.ehVazio(aux)){
				
				if (aux.equals(this.getApelido()))
					return true;
			}
			
			aux = enderecoJson.getEndereco();
			String[] endr = aux.split(",");
			
			if (endr.length > 1){
				String num;
				
				aux = endr[0].trim();
				num = endr[1].trim();
				
				if ((aux.equalsIgnoreCase(this.logradouro))  &&  (num.equalsIgnoreCase(this.numero)))
					return true;
			}
			
			if (enderecoJson.getEndereco().equalsIgnoreCase(Util.addressCompressor(this.endereco, 60)))
				return true;
		}catch (Exception e) {}
		
		return false;
	}
	
	public String getLogradouro() {
		return logradouro;
	}
	
	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}
	/**
	 * "Rua A", "100", "Centro", "Cidade", "SP", "Brasil" give "Rua A, 100, Centro, Cidade - SP,
	 * Brasil". Empty parts are skipped together with their separators.
	 */
	public void montarEnderecoCompleto(){
		this.setEndereco(getLogradouro() + (Util.ehVazio(getNumero())?"":(", " + getNumero())) + (Util.ehVazio(getBairro())?"":(", " + getBairro())) + (Util.ehVazio(getCidade())?"":(", " + getCidade()))+ (Util.ehVazio(getUf())?"":(" - " + getUf())) + (Util.ehVazio(getPais())?"":(", " + getPais())));	
	}
	
	/**
	 * Builds the same string as recuperarLogradouroComNumero.
	 */
	public String recuperaLogradouroNumero(){
		
		return (Util.ehVazio(this.getLogradouro()))
			?
				""
		:
				(this.getLogradouro()
				+ (Util.ehVazio(this.getNumero())?"":(", " + this.getNumero()))).toString();

	}

	/**
	 * Distinct objects are equal only when both have a valid position with equal LatLng. Two
	 * objects without a valid position are never equal.
	 */
	@Override
	public boolean equals(Object endereco) {
		boolean ehEquals = false;

		if (endereco != null && endereco instanceof EnderecoObj){
			ehEquals = this == endereco;
			
			if (!ehEquals){
				ehEquals = getLatLng() != null && getLatLng().equals(((EnderecoObj) endereco).getLatLng());
			}
		}

		return ehEquals;
	}
	
}
