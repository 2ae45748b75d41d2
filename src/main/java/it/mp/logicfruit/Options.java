/*
 * Shows the options screen and keeps every control in step with the default shared preferences,
 * writing each change as soon as it happens. onCreate binds the four checkboxes, two spinners and
 * two name fields to listeners, then calls settings(true) to load the stored values into them. The
 * checkbox listener and the background listener both save and then call settings(false), which
 * re-reads the preferences only to enable, disable or repaint controls without resetting their
 * values. The isFromSchema flag, read once from the launching intent, decides whether the
 * background chooser is shown.
 */
package it.mp.logicfruit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import it.mp.logicfruit.view.adapter.BackgroundAdapter;

/**
 * Manage the option menu
 */
public class Options extends Activity {
	
	/**
	 * Default shared preferences for this app, fetched in onCreate before any listener is
	 * attached, which every listener below relies on when it writes.
	 */
	private SharedPreferences pref;

	/**
	 * True when launched from the diagram screen with the FROM_SCHEMA extra; the background choice
	 * is then hidden and the default settings backdrop is used.
	 */
	private boolean isFromSchema;
	private CheckBox cbGameMode;
	private CheckBox cbTips;
	private CheckBox cbAutoConfirm;
	private CheckBox cbHint;
	
	private Spinner sLevel; 
	private Spinner sBackground;
	
	private TextView etPlayerName;
	private TextView etOpponentName;
	
	/**
	 * Shared by all four checkboxes: whichever one changed, it writes the current state of all
	 * four in one commit, then calls settings(false) so game mode and auto-confirm can enable or
	 * disable dependent controls without overwriting any values.
	 */
	private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			//Save on the shared preference
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(getResources().getString(R.string.pref_key_game_mode), cbGameMode.isChecked());
            editor.putBoolean(getResources().getString(R.string.pref_key_tips), cbTips.isChecked());
            editor.putBoolean(getResources().getString(R.string.pref_key_autoconfirm), cbAutoConfirm.isChecked());
            editor.putBoolean(getResources().getString(R.string.pref_key_hint), cbHint.isChecked());
            editor.commit();

            settings(false);
		}
	};
	
	
	/**
	 * Saves the player name on every edit, including the text set by settings(true) in onCreate,
	 * so the stored name is written back unchanged at start-up.
	 */
	private TextWatcher twPlayerName = new TextWatcher() {
		//Listen for player name modify and save on shared preference
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {
			
		    SharedPreferences.Editor editor = pref.edit();	     
		    editor.putString(getResources().getString(R.string.pref_key_playername), s.toString());
		    editor.commit(); 	
            
		}
	};
	
	private TextWatcher twOpponentName = new TextWatcher() {
		//Listen for opponent name modify and save on shared preference	
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {
			
		    SharedPreferences.Editor editor = pref.edit();	     
		    editor.putString(getResources().getString(R.string.pref_key_opponent), s.toString());
		    editor.commit(); 	
            
		}
	};
	
	/**
	 * Stores the selected level as the string of its position, e.g. the third entry is saved as
	 * "2", which settings parses back with Integer.valueOf; no refresh follows because the level
	 * affects no other control.
	 */
	private AdapterView.OnItemSelectedListener oislLevel = new AdapterView.OnItemSelectedListener() {
		//Listen for selection in spinner level and save on shared preference
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
		    SharedPreferences.Editor editor = pref.edit();	     
		    editor.putString(getResources().getString(R.string.pref_key_level), String.valueOf(position));
		    editor.commit(); 	
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
		
	/**
	 * Stores the background position the same way, then calls settings(false) so the panel
	 * backdrop switches at once, e.g. position 1 selects sfondo_settings_b.
	 */
	private AdapterView.OnItemSelectedListener oislBackground = new AdapterView.OnItemSelectedListener() {
		//Listen for selection in spinner background and save on shared preference	
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
		    SharedPreferences.Editor editor = pref.edit();	     
		    editor.putString(getResources().getString(R.string.pref_key_bg), String.valueOf(position));
		    editor.commit(); 	
		    
		    settings(false);
		}

		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * The row click listeners let a tap anywhere on a row toggle its checkbox; setChecked then
	 * fires occl, so the toggle is saved exactly like a direct click on the box.
	 */
	private View.OnClickListener oclModalita = new View.OnClickListener() {
		public void onClick(View v) {
			cbGameMode.setChecked(!cbGameMode.isChecked());
		}
	};
	
	private View.OnClickListener oclMossa = new View.OnClickListener() {
		public void onClick(View v) {
			cbAutoConfirm.setChecked(!cbAutoConfirm.isChecked());
		}
	};
	
	private View.OnClickListener oclSuggerimenti = new View.OnClickListener() {
		public void onClick(View v) {
			cbTips.setChecked(!cbTips.isChecked());
		}
	};
	
	private View.OnClickListener oclAvversario = new View.OnClickListener() {
		public void onClick(View v) {
			cbHint.setChecked(!cbHint.isChecked());
		}
	};
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);		
		isFromSchema = getIntent().getBooleanExtra(Schemas.FROM_SCHEMA, false);
			
		//Settings option interface
		cbGameMode = (CheckBox) findViewById(R.id.cbGameMode);
		cbGameMode.setOnCheckedChangeListener(occl);
		
		cbTips = (CheckBox) findViewById(R.id.cbTips);
		cbTips.setOnCheckedChangeListener(occl);
		
		cbAutoConfirm = (CheckBox) findViewById(R.id.cbAutoConfirm);
		cbAutoConfirm.setOnCheckedChangeListener(occl);
		
		cbHint = (CheckBox) findViewById(R.id.cbHint);
		cbHint.setOnCheckedChangeListener(occl);
		
		// Each row layout toggles its matching checkbox: llModalita game mode, llMossa
		// auto-confirm, llSuggerimenti tips, llAvversario hint.
		findViewById(R.id.llModalita).setOnClickListener(oclModalita);
		findViewById(R.id.llMossa).setOnClickListener(oclMossa);
		findViewById(R.id.llSuggerimenti).setOnClickListener(oclSuggerimenti);
		findViewById(R.id.llAvversario).setOnClickListener(oclAvversario);
		
		sLevel = (Spinner) findViewById(R.id.sLevel);
		sLevel.setOnItemSelectedListener(oislLevel);
		
		sBackground = (Spinner) findViewById(R.id.sBackground);
		sBackground.setOnItemSelectedListener(oislBackground);
		
		// Convert int[] to Integer[] and define the Background adapter
        int[] value = getResources().getIntArray(R.array.theme_value);
		// getIntArray returns primitives, but the adapter is constructed with an Integer array, so
		// each value is boxed one by one.
		Integer[] newValue = new Integer[value.length];
		for (int i=0; i<value.length; i++) {
			newValue[i] = value[i];
		}
		BackgroundAdapter adapter = new BackgroundAdapter(this,
									getResources(),
									R.layout.background_list,
									newValue);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sBackground.setAdapter(adapter);
		
		etPlayerName = (EditText) findViewById(R.id.etPlayerName);
		etPlayerName.addTextChangedListener(twPlayerName);
		etOpponentName = (EditText) findViewById(R.id.etOpponentName);
		etOpponentName.addTextChangedListener(twOpponentName);	
		
		//Set the options panel according to shared preference 
		settings(true);
	}


	/**
	 * Set the interface according to shared preferences
	 */
	private void settings(boolean changeValue) {
		// Switch between playing against another player or the computer
	    boolean gameMode = pref.getBoolean(getResources().getString(R.string.pref_key_game_mode), true);
	    // Every preference is read into locals before any control is touched, so the occl writes
	    // triggered by the setChecked calls below cannot change the values still waiting to be
	    // applied.
	    boolean tips = pref.getBoolean(getResources().getString(R.string.pref_key_tips), true);
	    boolean autoConfirm = pref.getBoolean(getResources().getString(R.string.pref_key_autoconfirm), false);
	    boolean hint = pref.getBoolean(getResources().getString(R.string.pref_key_hint), true);
	    // Level and background are stored as strings; a missing one defaults to 0, and a stored
	    // value that is not a decimal integer makes Integer.valueOf throw NumberFormatException.
	    int level = Integer.valueOf(pref.getString(getResources().getString(R.string.pref_key_level), "0"));
	    int background = Integer.valueOf(pref.getString(getResources().getString(R.string.pref_key_bg), "0"));
	    String playerName = pref.getString(getResources().getString(R.string.pref_key_playername), 
	    		getResources().getString(R.string.pref_default_player));
	    String opponentName = pref.getString(getResources().getString(R.string.pref_key_opponent), 
	    		getResources().getString(R.string.pref_default_opponent));
	    
	    // With game mode on, the opponent name is locked and the level spinner active; with it
	    // off, the reverse, so only one of the two can be edited at a time.
	    if (gameMode) {
	    	etOpponentName.setEnabled(false);
	    	sLevel.setEnabled(true);
	    } else{
	    	etOpponentName.setEnabled(true);
	    	sLevel.setEnabled(false);
	    }
	    
	    // Auto-confirm disables the hint checkbox but leaves its stored value as it is.
	    if (autoConfirm) {	    	
	    	cbHint.setEnabled(false);
	    } else {
	    	cbHint.setEnabled(true);
	    }
	    
	    // Only the first call from onCreate pushes stored values into the controls; later calls
	    // come from listeners whose control already holds the new value.
	    if (changeValue) {	    	
	    	cbGameMode.setChecked(gameMode);
	    	cbTips.setChecked(tips);
	    	cbAutoConfirm.setChecked(autoConfirm);
	    	cbHint.setChecked(hint);
	    	sLevel.setSelection(level);
	    	sBackground.setSelection(background);
	    	etPlayerName.setText(playerName);
	    	etOpponentName.setText(opponentName);
	    }
	    
	    // When opened from the diagram screen, the background row is hidden and the default
	    // backdrop is used; otherwise positions 0 to 2 pick one of three drawables, and any other
	    // value leaves the current backdrop.
	    if (isFromSchema) {
	    	findViewById(R.id.llOptions).setBackgroundResource(R.drawable.sfondo_settings);
	    	findViewById(R.id.llBackground).setVisibility(View.GONE);
	    } else {
	    	if (background == 0) {
	    		findViewById(R.id.llOptions).setBackgroundResource(R.drawable.sfondo_settings);
	    	}
	    	else if (background == 1) {
		    	findViewById(R.id.llOptions).setBackgroundResource(R.drawable.sfondo_settings_b);
		    } else if (background == 2) {
		    	findViewById(R.id.llOptions).setBackgroundResource(R.drawable.sfondo_settings_c);
		    }
	    }
	}

}
