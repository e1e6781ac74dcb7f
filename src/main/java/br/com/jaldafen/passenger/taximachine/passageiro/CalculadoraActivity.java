/*
 * Fare-estimate entry screen inside the footer-tab layout: it hides the header back button, marks
 * the calculator tab as pressed and opens EstimarTarifaSaidaActivity from its start button. The
 * main footer button and the Back key both return to MainPassageiroActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.jaldafen.passenger.taximachine.FooterControllerActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;

public class CalculadoraActivity extends FooterControllerActivity {
	private Button btnBackHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The base class calls this hook to set the layout rather than the activity calling
	 * setContentView in onCreate.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.calculadora);
	}

    @Override
    protected void doMainButtonPressed() {
    	Intent it = new Intent(this,MainPassageiroActivity.class);
    	it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(it);
    }	

    /**
     * Left empty because this screen is already the calculator tab.
     */
    @Override
	protected void doCalculadoraPressed() {
	}

    @Override    
	protected void inicializarView() {
		super.inicializarView();
	    btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
	    btnBackHeader.setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtHeader)).setText(R.string.estimarTarifa);
		this.setMainButton(StatusMainButtonEnum.MAPA);
		imgCalculadora.setImageResource(R.drawable.tabbarcalculadorapress);
        Button btnIniciar = (Button) findViewById(R.id.btnIniciar);
        btnIniciar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CalculadoraActivity.this, EstimarTarifaSaidaActivity.class);
				startActivity(it);
			}
		});
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed on its first press and tracked, so the action fires on release and a
	    // long or repeated press does not trigger it.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        event.startTracking();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Only a tracked, uncancelled release navigates home; the event still goes on to the base
	    // handler afterwards.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
	    	back();
	    }
	    return super.onKeyUp(keyCode, event);
	}	
	
	private void back() {
		Intent it = new Intent(this,MainPassageiroActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}
}
