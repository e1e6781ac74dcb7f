/*
 * Maps each main button state to the string and drawable resources shown for it. Both lookups
 * switch on the stored number, and some states pick vehicle-specific resources by checking the
 * context's mototaxi and executive settings.
 */
package br.com.jaldafen.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.util.Util;

public enum StatusMainButtonEnum {
    CHAMAR(1), CANCELAR(2), CONCLUIR(3), ENTRAR(4), INFO(5), MAPA(6), CONFIRMAR(7), CORRIDA(8), AVALIAR(9), CONTINUAR(10);

    private int status;

    private StatusMainButtonEnum(int registro) {
        this.status = registro;
    }

    /**
     * Returns a string resource ID; the default branch returns 0, which Android never uses as a
     * resource ID, but each declared constant holds a number from 1 to 10 that has its own case.
     */
    public int getText(Context ctx) {
        switch (this.status) {
            default:
                return 0;
            case 1:
                return R.string.mainbuttonChamar;
            case 2:
                return R.string.mainbuttonCancelar;
            case 3:
                return R.string.mainbuttonConcluir;
            case 4:
                // Mototaxi is checked before executive, so if both report true the moto text wins;
                // if neither does, the generic text is used.
                return Util.isMotoTaxi(ctx) ?
                        R.string.mainbuttonEntrarMoto :
                        Util.isTaxiExecutivo(ctx) ?
                                R.string.mainbuttonEntrarCarro :
                                R.string.mainbuttonEntrar;
            case 5:
                return R.string.mainbuttonInfo;
            case 6:
                return R.string.mainbuttonMapa;
            case 7:
                return R.string.mainbuttonConfirmar;
            case 8:
                return R.string.mainbuttonCorrida;
            case 9:
                return R.string.mainbuttonAvaliar;
            case 10:
                return R.string.mainbuttonContinuar;
        }
    }

    /**
     * Works like getText but returns drawable IDs; several states share images, such as AVALIAR
     * reusing the info icon and CONTINUAR the confirm icon.
     */
    public int getDrawable(Context ctx) {
        switch (this.status) {
            default:
                return 0;
            case 1:
                return Util.isMotoTaxi(ctx) ?
                        R.drawable.tabbarmotochamarxml :
                        Util.isTaxiExecutivo(ctx) ?
                                R.drawable.tabbarcarrochamar :
                                R.drawable.tabbarchamarxml;
            case 2:
                return R.drawable.tabbarcancelarxml;
            case 3:
                return R.drawable.tabbarconcluirxml;
            case 4:
                return R.drawable.tabbarentrarxml;
            case 5:
                return R.drawable.tabbarinfoxml;
            case 6:
                return R.drawable.tabbarmapaxml;
            case 7:
                return R.drawable.tabbarconfirmarxml;
            // CORRIDA shows the same vehicle-dependent icon as CHAMAR.
            case 8:
                return Util.isMotoTaxi(ctx) ?
                        R.drawable.tabbarmotochamarxml :
                        Util.isTaxiExecutivo(ctx) ?
                                R.drawable.tabbarcarrochamar : R.drawable.tabbarchamarxml;
            case 9:
                return R.drawable.tabbarinfoxml;
            case 10:
                return R.drawable.tabbarconfirmarxml;
        }
    }
}
