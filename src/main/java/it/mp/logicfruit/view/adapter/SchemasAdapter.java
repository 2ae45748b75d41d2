package it.mp.logicfruit.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import it.mp.logicfruit.R;

/**
 * Adapter per la lista dei livelli di gioco
 *
 */
public class SchemasAdapter extends PagerAdapter {

	/**
	 * One listener is shared by all 16 buttons on every page, so it has to tell the buttons apart
	 * itself.
	 */
	private View.OnClickListener oclGame;
	private SharedPreferences pref;

	/**
	 * Costruttore del gestore dell'adapter di Default
	 * @param ctx {@link Context}
	 * @param ocGame {@link View.OnClickListener}
	 */
	public SchemasAdapter(Context ctx, View.OnClickListener ocGame){
		oclGame = ocGame;
		pref = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	@Override
	public int getCount() {
		// Four pages, one per layout from small to xlarge. The page position is also passed to
		// getVisibilita as the level type.
		return 4;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View v = null;

		// in base alla pagina della viewpager corrente,
		// va riempita ogni singola pagina
		if(position == 0)
			v = View.inflate(collection.getContext(), R.layout.list_game_small, null);
		else if(position == 1)
			v = View.inflate(collection.getContext(), R.layout.list_game_medium, null);
		else if(position == 2)
			v = View.inflate(collection.getContext(), R.layout.list_game_large, null);
		else if(position == 3)
			v = View.inflate(collection.getContext(), R.layout.list_game_xlarge, null);

		// seleziono i pulsanti appartenenti ad ogni visualizzazione
		// e li imposto con il clicklistener ricevuto nel costruttore
		v.findViewById(R.id.btn_1).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_2).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_3).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_4).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_5).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_6).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_7).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_8).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_9).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_10).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_11).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_12).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_13).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_14).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_15).setOnClickListener(oclGame);
		v.findViewById(R.id.btn_16).setOnClickListener(oclGame);

		// seleziono le rispettive immagini e setto la loro visibilita'
		// in base all'abilitazione dei livelli abilitati
		getVisibilita(v.findViewById(R.id.ivGiocato_1),1,position);
		// Buttons are numbered from 1, while the preference keys are built from 0 inside
		// getVisibilita.
		getVisibilita(v.findViewById(R.id.ivGiocato_2),2,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_3),3,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_4),4,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_5),5,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_6),6,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_7),7,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_8),8,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_9),9,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_10),10,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_11),11,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_12),12,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_13),13,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_14),14,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_15),15,position);
		getVisibilita(v.findViewById(R.id.ivGiocato_16),16,position);

		((ViewPager) collection).addView(v,0);

		return v;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View)object);
	}
	
	/**
	 * Metodo per la selezione di visibilità di un livello di gioco
	 * @param v {@link View} Oggetto atto a ricevere un background
	 * @param index int Posizione dell'oggetto
	 * @param tipo valore del tipo di livello da impostare
	 */
	private void getVisibilita(View v, int index, int tipo){

		// Each ivGiocato view must be an ImageView, or this cast throws.
		ImageView iv = (ImageView)v;

		// Keys use a 0-based index. Button 1 on page 2 reads "s_2_0" for the unlock flag and "2_0"
		// for the saved value.
		int indice = index - 1;

		// se l'utente ha sbloccato il livello
		if(pref.getBoolean("s_"+tipo+"_"+indice, false)){
			// imposta l'immagine del livello a visibile
			iv.setVisibility(View.VISIBLE);

			// imposta l'immagine in base al tipo di livello e della frutta relativa se
			// non c'e' alcun valore salvato per il livello
			if(pref.getString(tipo+"_"+indice, "").equals("")){
				// A missing or empty saved string selects the pallini_n image, and any other value
				// selects the plain one. Only types 0 to 3 set an image.
				switch (tipo) {
				case 0:
					iv.setImageResource(R.drawable.pallini_n_fragola);
					break;
				case 1:
					iv.setImageResource(R.drawable.pallini_n_ciliegia);
					break;
				case 2:
					iv.setImageResource(R.drawable.pallini_n_banana);
					break;
				case 3:
					iv.setImageResource(R.drawable.pallini_n_melaverde);
					break;
				default:
					break;
				}
			} else { // imposta l'immagine in base al tipo di livello e della frutta relativa se
					 // c'e' un valore salvato per il livello
				switch (tipo) {
				case 0:
					iv.setImageResource(R.drawable.pallini_fragola);
					break;
				case 1:
					iv.setImageResource(R.drawable.pallini_ciliegia);
					break;
				case 2:
					iv.setImageResource(R.drawable.pallini_banana);
					break;
				case 3:
					iv.setImageResource(R.drawable.pallini_melaverde);
					break;
				default:
					break;
				}
			}

		} else { // imposto l'immagine del livello a invisibile
			// INVISIBLE rather than GONE keeps the image's space, so the grid layout does not
			// shift.
			iv.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public int getItemPosition(Object object) {
	     // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so icons re-read
	     // the preferences after a change.
	     return POSITION_NONE;
	}

}
