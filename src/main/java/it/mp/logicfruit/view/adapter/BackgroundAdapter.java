package it.mp.logicfruit.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.mp.logicfruit.R;

/**
 * Adapter per gli sfondi di gioco
 *
 */
public class BackgroundAdapter extends ArrayAdapter<Integer> {

	/**
	 * Same array handed to the superclass; each item is an index into the R.array.theme string
	 * array.
	 */
	private Integer[] alDati;

	/**
	 * Costruttore del gestore dell'adapter
	 * @param context {@link Context} Contesto dell'applicazione
	 * @param res {@link Resources} Oggetto di accesso alle risorse (non utilizzato)
	 * @param textViewResourceId int Id dell'oggetto TextView
	 * @param objects Integer[] Array di Integer della posizione su cui settare l'immagine
	 */
	public BackgroundAdapter(Context context, Resources res,
			int textViewResourceId, Integer[] objects) {
		super(context, textViewResourceId, objects);

		// Every value must be a valid index into R.array.theme, because getView and
		// getDropDownView read it unchecked.
		alDati = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is inflated only when no recycled view is passed in; otherwise the text
		// and background are overwritten.
		View v = convertView;

		/*
		 * Inflazione del layout a schermo
		 */
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) super.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.background_list, null);
		}

		// Ottiene il valore da inserire nella lista
		int valore = alDati[position];
		// Definisco il testo da visualizzare

		// tvTitolo
		TextView tv1 = (TextView) v.findViewById(R.id.tvTitolo);
		// The value picks both the title and the background. For example, 1 shows the second theme
		// string on foglie_b.
		tv1.setText(super.getContext().getResources().getStringArray(R.array.theme)[valore]);

		if(valore == 0)
			v.setBackgroundResource(R.drawable.foglie);
		else if(valore == 1)
			v.setBackgroundResource(R.drawable.foglie_b);
		else if(valore == 2)
			v.setBackgroundResource(R.drawable.foglie_c);
		
		return v;
	}

	/**
	 * Dropdown rows are built the same way as the closed spinner, so the open list matches the
	 * selected item.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		/*
		 * Inflazione del layout a schermo
		 */
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) super.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.background_list, null);
		}

		// Ottiene il valore da inserire nella lista
		int valore = alDati[position];
		// Definisco il testo da visualizzare

		// tvTitolo
		TextView tv1 = (TextView) v.findViewById(R.id.tvTitolo);
		tv1.setText(super.getContext().getResources().getStringArray(R.array.theme)[valore]);
		
		if(valore == 0)
			v.setBackgroundResource(R.drawable.foglie);
		else if(valore == 1)
			v.setBackgroundResource(R.drawable.foglie_b);
		else if(valore == 2)
			v.setBackgroundResource(R.drawable.foglie_c);

		return v;
	}

}
