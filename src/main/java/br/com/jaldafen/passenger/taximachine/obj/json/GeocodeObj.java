package br.com.jaldafen.passenger.taximachine.obj.json;

import br.com.jaldafen.passenger.taximachine.obj.rota.json.LatLongObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Lê o primeiro resultado do Json do Google Geocoding
 * 
 */
public class GeocodeObj {

	private String status;
	private String formatted_address;
	private String place_id;
	private Geometry geometry;

	private String country;
	private String neighborhood;
	private String sublocality;
	private String sublocality_level_5;
	private String postal_code;
	private String locality;
	private String administrative_area_level_1_ShortName;
	private String administrative_area_level_1_LongName;
	private String administrative_area_level_2;
	private String administrative_area_level_3;
	private String street_number;
	private String route;
	private String establishment;

	/**
	 * Preenche o objeto com o status e o primeiro resultado do Json,
	 * lendo no máximo maxComponentes de address_components
	 */
	public GeocodeObj getAddress(JSONObject json, int maxComponentes) {
		// Any JSONException ends parsing silently and keeps whatever was assigned before it.
		// Fields left by an earlier call on this instance are not cleared.
		try {
			// Read before results, so a reply with an empty results array still keeps its status
			// even though getJSONObject(0) then throws.
			status = json.getString("status");

			JSONObject result = json.getJSONArray("results").getJSONObject(0);
			// optString does not throw on a missing key, so an absent address or place id does not
			// stop parsing.
			formatted_address = result.optString("formatted_address");
			place_id = result.optString("place_id");

			JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
			// Created before lat and lng are read, so a location without them leaves geometry set
			// with a null location.
			geometry = new Geometry();
			geometry.location = new LatLongObj(location.getDouble("lat"), location.getDouble("lng"));

			JSONArray componentes = result.getJSONArray("address_components");
			// Reads at most maxComponentes entries. With 7 components and maxComponentes 3,
			// indices 0 to 2 are read, and 0 or less reads none.
			for (int i = 0; i < componentes.length() && i < maxComponentes; i++) {
				JSONObject componente = componentes.getJSONObject(i);
				String nome = componente.getString("long_name");
				JSONArray types = componente.getJSONArray("types");
				// A component can match several types, and a later component overwrites an earlier
				// one of the same type. Types not listed are ignored.
				for (int j = 0; j < types.length(); j++) {
					String type = types.getString(j);
					if ("country".equals(type)) country = nome;
					else if ("neighborhood".equals(type)) neighborhood = nome;
					else if ("sublocality".equals(type)) sublocality = nome;
					else if ("sublocality_level_5".equals(type)) sublocality_level_5 = nome;
					else if ("postal_code".equals(type)) postal_code = nome;
					else if ("locality".equals(type)) locality = nome;
					else if ("administrative_area_level_1".equals(type)) {
						// getString throws when short_name is missing, which stops reading all
						// remaining components.
						administrative_area_level_1_ShortName = componente.getString("short_name");
						administrative_area_level_1_LongName = nome;
					}
					else if ("administrative_area_level_2".equals(type)) administrative_area_level_2 = nome;
					else if ("administrative_area_level_3".equals(type)) administrative_area_level_3 = nome;
					else if ("street_number".equals(type)) street_number = nome;
					else if ("route".equals(type)) route = nome;
					else if ("establishment".equals(type)) establishment = nome;
				}
			}
		} catch (JSONException e) {
		}
		// Returns this so a new instance can be created and filled in one expression.
		return this;
	}

	public String getStatus() {
		return status;
	}
	public String getFormatted_address() {
		return formatted_address;
	}
	public String getPlace_id() {
		return place_id;
	}
	public Geometry getGeometry() {
		return geometry;
	}
	public String getCountry() {
		return country;
	}
	public String getNeighborhood() {
		return neighborhood;
	}
	public String getSublocality() {
		return sublocality;
	}
	public String getSublocality_level_5() {
		return sublocality_level_5;
	}
	public String getPostal_code() {
		return postal_code;
	}
	public String getLocality() {
		return locality;
	}
	public String getAdministrative_area_level_1_ShortName() {
		return administrative_area_level_1_ShortName;
	}
	public String getAdministrative_area_level_1_LongName() {
		return administrative_area_level_1_LongName;
	}
	public String getAdministrative_area_level_2() {
		return administrative_area_level_2;
	}
	public String getAdministrative_area_level_3() {
		return administrative_area_level_3;
	}
	public String getStreet_number() {
		return street_number;
	}
	public String getRoute() {
		return route;
	}
	public String getEstablishment() {
		return establishment;
	}

	public class Geometry {

		private LatLongObj location;

		public LatLongObj getLocation() {
			return location;
		}
	}
}
