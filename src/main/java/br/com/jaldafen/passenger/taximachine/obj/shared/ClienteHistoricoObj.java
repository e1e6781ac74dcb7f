/*
 * Picks, from a passenger's list of past positions, the one repeated most often near a given
 * point. The list is set on a shared instance through setHistorico_passageiro and is then read by
 * getBestLimitedPositionFrom.
 */
package br.com.jaldafen.passenger.taximachine.obj.shared;

import br.com.jaldafen.passenger.taximachine.obj.rota.json.LatLongObj;
import br.com.jaldafen.passenger.taximachine.util.Util;

import java.util.HashMap;

public class ClienteHistoricoObj {
    private static ClienteHistoricoObj instance;
    private LatLongObj[] historico_passageiro;

    public ClienteHistoricoObj()
    {

    }

    public static ClienteHistoricoObj getInstance() {
        if(instance == null)
        {
            instance = new ClienteHistoricoObj();
        }

        return instance;
    }

    public void setHistorico_passageiro(LatLongObj[] historico_passageiro) {
        this.historico_passageiro = historico_passageiro;
    }

    // Returns the history point within the given radius that occurs most often, or null
    public LatLongObj getBestLimitedPositionFrom(LatLongObj currentPosition, float meters)
    {
        if(this.historico_passageiro == null || this.historico_passageiro.length == 0)
            return null;

        // Counts repeats per point; entries merge only when LatLongObj's equals and hashCode treat
        // them as the same key.
        HashMap<LatLongObj, Integer> legibleHashMap = new HashMap<>();

        for(LatLongObj latLongObj : this.historico_passageiro) {
            double dist = Util.calcularDistanciaMetrosByLongLat(currentPosition.getLng(),
                    latLongObj.getLng(),
                    currentPosition.getLat(),
                    latLongObj.getLat());

            // The comparison is strict, so a point exactly meters away is excluded. For example,
            // history [A, B, A] with all points in range gives A=2 and B=1.
            if(dist < meters) {
                int pontuacao = 1;
                if(legibleHashMap.containsKey(latLongObj))
                {
                    pontuacao += legibleHashMap.get(latLongObj);
                }
                legibleHashMap.put(latLongObj, pontuacao);
            }
        }

        int maiorItem = 0;
        LatLongObj mlatLongObj = null;
        for (LatLongObj llo : legibleHashMap.keySet()) {
            int currentQtd = legibleHashMap.get(llo);
            // Strict greater-than keeps the first maximum seen, so on ties the winner depends on
            // HashMap iteration order, which is unspecified. When no point is in range the map
            // stays empty and mlatLongObj remains null.
            if(maiorItem < currentQtd)
            {
                maiorItem = currentQtd;
                mlatLongObj = llo;
            }
        }

        return mlatLongObj;
    }
}
