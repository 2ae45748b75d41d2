/*
 * Shows the diagram selection screen: a ViewPager whose pages, built by SchemasAdapter, carry
 * numbered buttons that start a game. The page index, tracked in idType while the pager scrolls,
 * picks a size-specific resource array through typeFromId, and the clicked button's id picks the
 * index inside it through schemaFromId; both go to Game as extras. An options button opens Options
 * marked as launched from here, and returning from a game refreshes the pager.
 */
package it.mp.logicfruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import it.mp.logicfruit.view.adapter.SchemasAdapter;

/**
 * Manage the diagram selection screen
 */
public class Schemas extends Activity {

	/**
	 * Intent extra key read by Options; when true, Options hides its background chooser.
	 */
	public static final String FROM_SCHEMA = "FROM_SCHEMA";
	/**
	 * Index of the pager page used by typeFromId; it starts at 0, so a click before any scroll
	 * picks the small arrays.
	 */
	private int idType = 0;
	private ViewPager vp;
	private ImageView ivTransition;
	
	private View.OnClickListener oclOptions = new View.OnClickListener() {
		//Launch the options activity
		public void onClick(View v) {
			Intent i = new Intent(Schemas.this, Options.class);
			i.putExtra(FROM_SCHEMA, true);
			startActivity(i);

		}
	};
	
	private View.OnClickListener oclGame = new View.OnClickListener() {          
		//Launch the game
	    public void onClick(View v) {       	
	    	Intent i = new Intent(Schemas.this, Game.class);
	    	int schema = schemaFromId(v);
	    	i.putExtra(Game.TYPE, typeFromId(idType));
	    	i.putExtra(Game.SCHEMA, schema);
	    	// The request code is not checked on return; onActivityResult refreshes the pager
	    	// whatever the result.
	    	startActivityForResult(i, 11111111);	    	
	    }    
	};
	
	private ViewPager.OnPageChangeListener opcTransition = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
		}

		// During a drag, position is the leftmost visible page, so idType follows the scroll and
		// holds the current page once it settles.
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			idType = position;
		}

		// Swaps the transition image for pages 0 to 3; any other index keeps the previous image.
		public void onPageSelected(int position) {
			if (position == 0)
				ivTransition.setImageResource(R.drawable.s_quadretti);
			else if (position == 1)
				ivTransition.setImageResource(R.drawable.m_quadretti);
			else if (position == 2)
				ivTransition.setImageResource(R.drawable.l_quadretti);
			else if (position == 3)
				ivTransition.setImageResource(R.drawable.xl_quadretti);
		}
		
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schemas);
		
		// Set the diagram adapter
		vp = (ViewPager) findViewById(R.id.vfSchemas);
		vp.setAdapter(new SchemasAdapter(this, oclGame));
		
		findViewById(R.id.btnOptions).setOnClickListener(oclOptions);

		vp.setOnPageChangeListener(opcTransition);
		
		ivTransition = (ImageView) findViewById(R.id.ivTransition);
	}


	/**
	 * Define the type of game
	 * @param typeId the selected page index
	 * @return The resource array id
	 */
	protected int typeFromId(int typeId) {		
		// Defaults to the small array so that an index outside 0 to 3 still yields a valid
		// resource; e.g. 2 gives schema_large.
		int arrayRes = R.array.schema_small;
		switch (typeId) {
		case 0:
			arrayRes = R.array.schema_small;
			break;
		case 1:
			arrayRes = R.array.schema_medium;
			break;
		case 2:
			arrayRes = R.array.schema_large;
			break;
		case 3:
			arrayRes = R.array.schema_xlarge;
			break;
		default:
			break;
		}
		return arrayRes;
	}


	/**
	 * Define the game scheme
	 * @param v the clicked scheme button
	 * @return The array index scheme
	 */
	protected int schemaFromId(View v) {
		
		// Maps btn_1 to btn_16 onto indices 0 to 15, e.g. btn_5 gives 4; any other view id falls
		// back to 0.
		int value = 0;
		switch (v.getId()) {
		case R.id.btn_1:
			value = 0;
			break;
		case R.id.btn_2:
			value = 1;
			break;
		case R.id.btn_3:
			value = 2;
			break;
		case R.id.btn_4:
			value = 3;
			break;
		case R.id.btn_5:
			value = 4;
			break;
		case R.id.btn_6:
			value = 5;
			break;	
		case R.id.btn_7:
			value = 6;
			break;
		case R.id.btn_8:
			value = 7;
			break;
		case R.id.btn_9:
			value = 8;
			break;
		case R.id.btn_10:
			value = 9;
			break;
		case R.id.btn_11:
			value = 10;
			break;
		case R.id.btn_12:
			value = 11;
			break;
		case R.id.btn_13:
			value = 12;
			break;
		case R.id.btn_14:
			value = 13;
			break;
		case R.id.btn_15:
			value = 14;
			break;
		case R.id.btn_16:
			value = 15;
			break;
		default:
			break;
		}	
		
		return value;
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    // Notifies the adapter and redraws the pager, so its pages are refreshed after coming back
	    // from the game.
	    vp.getAdapter().notifyDataSetChanged();
	    vp.invalidate();

	}
}
