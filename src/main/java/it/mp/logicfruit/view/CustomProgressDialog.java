package it.mp.logicfruit.view;

import android.app.Dialog;
import android.content.Context;

import it.mp.logicfruit.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		// il costruttore di Dialog richiede un contesto e la definizione
		// dello stile
		super(context, R.style.Dialog);
		// setto la possibilita' di cancellare la dialog a False
		setCancelable(false);
		// imposto il layout
		setContentView(R.layout.cloud_progress);
	}
}
