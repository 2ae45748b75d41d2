package it.mp.logicfruit.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import it.mp.logicfruit.R;

/**
 * Adapter per il menu di aiuto
 *
 */
public class HelpAdapter extends PagerAdapter{

	/**
	 * Costruttore del gestore dell'adapter di Default
	 * @param ctx {@link Context}
	 */
	public HelpAdapter(Context ctx){
	}

	@Override
	public int getCount() {
		// Fixed at four pages, matching positions 0 to 3 handled in instantiateItem.
		return 4;
	}

	/**
	 * Inflates the layout for this page and attaches it to the pager. The returned view is the key
	 * later passed to destroyItem and isViewFromObject.
	 */
	@Override
	public Object instantiateItem(View collection, int position) {
		View v = null;

		// in base alla pagina della viewpager corrente,
		// va riempita ogni singola pagina
		if(position == 0)
			v = View.inflate(collection.getContext(), R.layout.help_page_1, null);
		else if(position == 1)
			v = View.inflate(collection.getContext(), R.layout.help_page_2, null);
		else if(position == 2)
			v = View.inflate(collection.getContext(), R.layout.help_page_3, null);
		else if(position == 3)
			v = View.inflate(collection.getContext(), R.layout.help_page_4, null);

		((ViewPager) collection).addView(v,0);

		return v;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key is the page view itself, so an identity comparison is enough.
		return view == ((View)object);
	}
	

}
