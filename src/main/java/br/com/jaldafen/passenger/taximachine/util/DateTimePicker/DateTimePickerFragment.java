/*
 * Dialog fragment that picks a date and a 24-hour time in one dialog and reports the choice
 * through an ICallback. It starts from its own Calendar, the current time when built, which a
 * caller can change through getCalendar before showing it. OK writes the picked values into that
 * same Calendar and sends it; the cancel button, back or a touch outside sends null.
 */
package br.com.jaldafen.passenger.taximachine.util.DateTimePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import br.com.jaldafen.passenger.taximachine.R;
import br.com.jaldafen.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;
import java.util.Calendar;

public class DateTimePickerFragment extends DialogFragment {
	
	private ICallback callback;
	private Calendar calendar;
	private DatePicker datePicker;
	private TimePicker timePicker;
	
	public DateTimePickerFragment() {
		calendar = Calendar.getInstance();
	}
	
	public void setCallback(ICallback callback) {
		this.callback = callback;
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.date_time_picker, null);
		
		datePicker = (DatePicker) view.findViewById(R.id.dtpData);
		// Calendar and DatePicker both count months from zero, so the month passes straight
		// through; no listener is needed because values are read on OK.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		
		timePicker = (TimePicker) view.findViewById(R.id.dtpHora);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		
		return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.dateTimePickerTitulo)
			.setView(view)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Seconds and milliseconds are zeroed, so picking 14:30 gives exactly
					// 14:30:00.000.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
					calendar.set(Calendar.MILLISECOND, 0);
					responder(calendar);
				}
			})
			.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					responder(null);
				}
			})
			.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a touch outside arrives here; the negative button dismisses without cancelling,
		// so each way out answers once.
		responder(null);
	}
	
	private void responder(Serializable resposta) {
		if(callback != null) { //recriado pelo sistema sem callback
			callback.callback(null, resposta);
		}
	}
}
