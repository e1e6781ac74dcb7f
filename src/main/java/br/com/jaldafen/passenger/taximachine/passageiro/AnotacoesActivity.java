/*
 * Shows and edits a note about the user's current ride, which is kept in AvaliacaoSetupObj. The
 * note is loaded in onCreate and copied into the text box on every resume. It is saved only when
 * the header back button is pressed. A one-time layout pass also resizes the main RelativeLayout
 * to the screen height minus the navigation bar.
 */
package br.com.jaldafen.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import br.com.jaldafen.passenger.taximachine.BaseFragmentActivity;
import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.obj.shared.AvaliacaoSetupObj;
import br.com.jaldafen.passenger.taximachine.util.CheckApp;

/**
 * Esta Activity é responsável por manter informação do usuario sobre sua corrida atual,
 * essas anotações estão armazenadas localmente 
 */
public class AnotacoesActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener{

	private EditText edtAnotacoes;
	private AvaliacaoSetupObj avaliacaoObj;
	private RelativeLayout relativeLayout;
	private View imgNavBar;
	/**
	 * Becomes true after the first global layout pass, so the resize in onGlobalLayout runs only
	 * once.
	 */
	private boolean hitted;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.anotacoes);
		// Loaded once per creation; onResume puts its note back into edtAnotacoes each time the
		// screen returns.
		avaliacaoObj = AvaliacaoSetupObj.carregar(this);
		inicializaView();
    }
    @Override
	public void onResume() {
    	super.onResume();
      	edtAnotacoes.setText(avaliacaoObj.getAnotacao());
      	// Paired with setRunning(false) in onPause, so the flag is true only while this screen is
      	// in the foreground.
      	CheckApp.setRunning(true);
	}
    @Override
    public void onPause() {
    	super.onPause();
    	CheckApp.setRunning(false);
    }
    
	private void inicializaView() {
		edtAnotacoes = (EditText)findViewById(R.id.edtAnotacoes);
		Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setText(R.string.voltar);
		
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The note is trimmed before saving, so "  buy water " is stored as "buy water".
				// Save comes before finish so the value is written before the screen closes.
				avaliacaoObj.setAnotacao(edtAnotacoes.getText().toString().trim());
				avaliacaoObj.salvar(AnotacoesActivity.this);
				finish();
			}
		});
		imgNavBar = findViewById(R.id.imgNavbar);
		Button btnProximo = (Button) findViewById(R.id.btnContinueHeader);
		// The header's continue button is hidden, leaving back as the only header action on this
		// screen.
		btnProximo.setVisibility(View.GONE);
		
		relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
		// The listener stays registered after it runs; the hitted flag is what stops later layout
		// passes from resizing again.
		relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	@Override
	public void onGlobalLayout() {
		// setLayoutParams below starts a new layout pass, which calls this listener again; without
		// the flag the resize would repeat on every pass.
		if(!hitted){
			Display display = getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int heightTabbar = imgNavBar.getHeight();
			
			// For example, a 1280 px display with a 96 px navigation bar gives a height of 1280 -
			// 96 - 10 = 1174 px, with the full display width.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(display.getWidth(), height - heightTabbar - 10);
			relativeLayout.setLayoutParams(param);
			hitted = true;
		}
		
	}
}
