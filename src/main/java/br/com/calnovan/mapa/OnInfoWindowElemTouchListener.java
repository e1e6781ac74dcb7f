package br.com.calnovan.mapa;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Trata o toque num elemento (botão) do balão de um marcador: troca o fundo enquanto pressionado
 * e confirma o clique ao soltar. O balão é redesenhado a cada troca, pois o mapa mostra uma imagem dele.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    /**
     * Delay in milliseconds between the finger lifting and the click being confirmed. The pressed
     * background stays on screen for that long.
     */
    private static final long ATRASO_CLIQUE = 150;

    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Marker marker;
    private boolean pressed = false;

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View vv, MotionEvent event) {
        // The coordinates are relative to the element. Any event outside its bounds ends the
        // press, and that also voids a click still waiting for confirmation.
        if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // The click is not confirmed here. The delayed runnable confirms it only if
                    // the press is still active when it runs.
                    handler.postDelayed(confirmClickRunnable, ATRASO_CLIQUE);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            // o toque saiu do elemento
            endPress();
        }
        // Returning false lets the element's own touch handling still run.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            // A new press cancels any confirmation still pending from the previous release.
            handler.removeCallbacks(confirmClickRunnable);
            setFundo(bgDrawablePressed);
            if (marker != null) {
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Returns true only when a press was active, so each press yields at most one confirmed click.
     */
    private boolean endPress() {
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            setFundo(bgDrawableNormal);
            if (marker != null) {
                marker.showInfoWindow();
            }
            return true;
        }
        return false;
    }

    /**
     * Sem imagem informada, o elemento mantém o fundo que já tem.
     */
    private void setFundo(Drawable fundo) {
        if (fundo != null) {
            view.setBackground(fundo);
        }
    }

    private final Runnable confirmClickRunnable = new Runnable() {
        public void run() {
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    /**
     * Chamado quando o clique no elemento é confirmado.
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
