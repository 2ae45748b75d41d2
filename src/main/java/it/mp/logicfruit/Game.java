/*
 * Runs one game on a board built from a string-array resource and an index passed in the starting
 * Intent. Touches on the board arrive as messages on mHandlerBoard. A selected move is committed
 * by confirm(), either at once in auto-confirm mode or through the Play button. Against the
 * computer, confirm() shows a progress dialog and starts ComputerLogic. When that finishes it
 * posts to hComputerMove, which commits the reply. Preferences drive the game mode, level, names
 * and tips, are re-read when Options returns, and record beaten levels when the game ends.
 */
package it.mp.logicfruit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import it.mp.logicfruit.asynctask.ComputerLogic;
import it.mp.logicfruit.game.Board;
import it.mp.logicfruit.view.CustomProgressDialog;
import it.mp.logicfruit.view.LayerContainer;
import it.mp.logicfruit.view.ScorePlayer;

import java.util.HashMap;

/**
  * Activity relative all'esecuzione del gioco.
  * 
  * @see Activity
  */
public class Game extends Activity {
	
	/**
	 * Message codes for mHandlerBoard; only EXECUTE_COMMAND is acted on there, other codes reach
	 * the default branch and are dropped.
	 */
	public final static int EXECUTE_COMMAND = 1;
	public final static int DOUBLE_TOUCH = 2;
	public final static int ZOOM = 3;
	
	/**
	 * Request code for Options; onActivityResult reacts the same way whatever code comes back.
	 */
	protected static final int OPT_INTENT = 0;
	/**
	 * TYPE carries a string-array resource id passed to getStringArray and decodeType; SCHEMA is
	 * the index of the board string inside that array.
	 */
	protected static final String TYPE = "TYPE";
	protected static final String SCHEMA = "SCHEMA";
	
	private int type;
	private int schema;
	
	private Board mBoard;
	/**
	 * Set in confirm() just before the computer move starts, and dismissed and cleared in
	 * hComputerMove.
	 */
	private Dialog pd = null;
	private ComputerLogic clAsyncTask;
	private ScorePlayer mSP1, mSP2;
	private LayerContainer mLayerContainer;
	
	private boolean isPlayerVsComputer;
	private boolean isAutoConfirm;
	
	private SharedPreferences pref;
	
	private OnClickListener oclOptions = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Game.this,Options.class);
			startActivityForResult(i, OPT_INTENT);
		}
		
	};

	private OnClickListener oclHelp = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Game.this,Help.class);
			startActivity(i);		
		}
		
	};
	
	/**
	 * Counts, per dialog id, how often evaluateMessage was called in this Activity instance; the
	 * count grows even when tips are turned off, so enabling them later can still find it at 3 or
	 * more.
	 */
	private HashMap<Integer, Integer> hmTips = new HashMap<Integer, Integer>();
	private void evaluateMessage(int id) {
		hmTips.put(id, hmTips.containsKey(id) ? hmTips.get(id) + 1 : 1);
		// L'helpResponse dalla terza volta non viene più visualizzato
		if (pref.getBoolean(getString(R.string.pref_key_tips), true) &&
				hmTips.get(id) < 3) showDialog(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content must be set before any findViewById call below.
		setContentView(R.layout.board);
		
		// Assigned before createGame, which reads all game settings from it.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Prendo tutti i widget necessari dalla view
		findViewById(R.id.btnOptions).setOnClickListener(oclOptions);
		findViewById(R.id.btnPlay).setOnClickListener(oclConfirm);		
		// Play stays disabled until a move is highlighted.
		findViewById(R.id.btnPlay).setEnabled(false);
		findViewById(R.id.btnHelp).setOnClickListener(oclHelp);
		mLayerContainer = (LayerContainer)findViewById(R.board.Table);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mLayerContainer.setDensity(metrics.density);
		// mHandlerBoard is a field initializer, so it already exists when onCreate hands it to the
		// container.
		mLayerContainer.setHandler(mHandlerBoard);
		setBackground();
		// Runs last, because it needs pref, the score views and the board table to be in place.
		createGame();
	}
	
	private Handler mHandlerBoard = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            // highLightMove returns HIGHLIGHT_OK for a selectable move and
	            // HIGHLIGHT_POSIZIONE_FUORI_CROCE for a cell that cannot be played. Other values
	            // are ignored. The hint overlay is never requested in auto-confirm mode.
	            case EXECUTE_COMMAND:
	    			// Evidenzia la mossa selezionata
	    			int i = mBoard.highLightMove(msg.arg1, msg.arg2, 
	    					!isAutoConfirm  ? pref.getBoolean(
	    							getResources().getString(R.string.pref_key_hint), 
	    							true ) : false);
	    			if ( i == Board.HIGHLIGHT_OK ) {
	    				mLayerContainer.performHapticFeedback(
	    						HapticFeedbackConstants.VIRTUAL_KEY, 
	    						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING );
	    				
	    				// In auto-confirm mode the move is committed at once; otherwise the player
	    				// must press Play, now enabled.
	    				if (isAutoConfirm) confirm();
	    				else {
		    				evaluateMessage(R.string.help_play);
		    				findViewById(R.id.btnPlay).setEnabled(true);
	    				}
	    			} else if (i == Board.HIGHLIGHT_POSIZIONE_FUORI_CROCE) {
	    				mLayerContainer.performHapticFeedback(
	    						HapticFeedbackConstants.VIRTUAL_KEY, 
	    						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING );
	    				showDialog(R.string.help_play_not_clickable);
	    			}
	    			break;
	        	default:               
	        		break;
            }
    	}
	};

	/**
	 * Built with a Callback and passed both to ComputerLogic and to the Board constructor.
	 * Returning true marks the message as handled. It expects pd to have been set by confirm().
	 * Board.confirm() here commits the computer's move before the scores are redrawn and game over
	 * is checked.
	 */
	final Handler hComputerMove = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
        	clAsyncTask = null;
        	mBoard.reDraw();
			mBoard.confirm();
			mSP1.invalidate();
			mSP2.invalidate();
	    	pd.dismiss();
	    	pd = null;
	    	if (mBoard.isGameOver()) showDialog(R.string.game_over);
	    	return true;
		}
	});
	
	private OnClickListener oclConfirm = new OnClickListener() {

		@Override
		public void onClick(View v) {
			confirm();
		}
		
	};
	
	/**
	 * Order matters: the move is committed and Play disabled before the game-over check, so no
	 * computer move is started after the final move.
	 */
	protected void confirm() {
		mBoard.confirm();
		findViewById(R.id.btnPlay).setEnabled(false);
		mSP1.invalidate();
		mSP2.invalidate();
		if (mBoard.isGameOver()) showDialog(R.string.game_over);
		else if (isPlayerVsComputer) {
			// Level 0 uses the platform ProgressDialog, which is indeterminate and not cancelable;
			// any other level uses CustomProgressDialog.
			if (mBoard.getComputerLevel()==0) {
				pd = ProgressDialog.show(Game.this, "", getString(R.string.compute_move), true, false);
			} else pd = new CustomProgressDialog(this);
			pd.show();
			clAsyncTask = new ComputerLogic(this, hComputerMove);
			clAsyncTask.execute(mBoard);
		} else {
			// Against a human the turn simply passes, with a tip.
			evaluateMessage(R.string.help_play_change_turn);
		}
	}
	
	private void createGame() {
		// Both default to 0 when the Intent lacks them; TYPE has to be a string-array id for
		// getStringArray to succeed.
		type = getIntent().getIntExtra(TYPE, 0);
		schema = getIntent().getIntExtra(SCHEMA, 0);
		
		isPlayerVsComputer = pref.getBoolean(getResources().getString(
				R.string.pref_key_game_mode), true);
		populateAutoConfirm();
		
		// The level preference is stored as a string and parsed with Integer.valueOf, so a
		// non-numeric value would throw NumberFormatException.
		mBoard = new Board( getResources().getStringArray(type)[schema], 
				hComputerMove,
				Integer.valueOf(pref.getString(getResources().getString(
		    			R.string.pref_key_level), "0")),
		    	null, pref.getBoolean(getResources().getString(
		    			R.string.pref_key_number), false)
    	);
    	mSP1 = (ScorePlayer)findViewById(R.id.sp_Player1);
    	mSP2 = (ScorePlayer)findViewById(R.id.sp_Player2);
    	// The score views must be looked up before populatePlayers and draw use them.
    	populatePlayers();
    	mBoard.draw(((TableLayout)findViewById(R.board.Table)),mSP1,mSP2);
	}

	/**
	 * Keeps the same board string and re-reads only mode, auto-confirm, names and level.
	 */
	private void resetGame() {
		isPlayerVsComputer = pref.getBoolean(getResources().getString(
				R.string.pref_key_game_mode), true);
		populateAutoConfirm();
		populatePlayers();
		mBoard.reset(Integer.valueOf(pref.getString(getResources().getString(
    			R.string.pref_key_level), "0")));
	}
	
	private void populateAutoConfirm() {
		isAutoConfirm = 
				pref.getBoolean(getResources().getString(
	    			R.string.pref_key_autoconfirm), false);
		// INVISIBLE keeps the button's space in the layout, so the board does not shift.
		if (isAutoConfirm)  findViewById(R.id.btnPlay).setVisibility(View.INVISIBLE);
		else  findViewById(R.id.btnPlay).setVisibility(View.VISIBLE);
	}
	
	private void populatePlayers() {
		mSP1.setPlayerName(pref.getString(getResources().getString(
	    			R.string.pref_key_playername), getResources().getString(
	    					R.string.pref_default_player)), true);
    	// Player 1's name comes from preferences; player 2 is the fixed "Computer" label or the
    	// opponent name.
    	if (isPlayerVsComputer) mSP2.setPlayerName("Computer",false);
    	else mSP2.setPlayerName(pref.getString(getResources().getString(
    			R.string.pref_key_opponent), getResources().getString(
    					R.string.pref_default_opponent)), false);
    	mSP1.invalidate();
    	mSP2.invalidate();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id==R.string.game_over) {
			// For example schema_medium with schema 4 gives "1_4".
			String boardPosition = decodeType(type)+"_"+schema;
			if (isPlayerVsComputer) {
				// segnalo completato il livello
				SharedPreferences.Editor editor = pref.edit();
				// In player-vs-computer mode "s_1_4" is set to true whoever wins.
				editor.putBoolean("s_"+boardPosition, true);
				editor.commit();				
			}
			int winnerCloud = R.drawable.btn_cloud;
			String value = getResources().getString(R.string.game_over_desc); 
			String winner = value;
			if (mSP1.getScore()>mSP2.getScore()) {
				winnerCloud = R.drawable.btn_cloud_winner;
				winner+=" "+mSP1.getPlayerName();
				if (isPlayerVsComputer) {
					// Metto nelle preferenze il livello battuto
					String levels = pref.getString(boardPosition, "");
					if (!levels.equals("")) {
						String [] levelWinning = levels.split("###");
						boolean found = false;
						for (String string : levelWinning) {
							if (string.equals(mBoard.getComputerLevelString()))
								found = true;
						}
						if (!found)
							levels+="###"+mBoard.getComputerLevel();
					} else levels = mBoard.getComputerLevelString();
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(boardPosition, levels);
					editor.commit();
				}
			} else if (mSP1.getScore()<mSP2.getScore()) {
				winner+=" "+mSP2.getPlayerName();
				// Against the computer its win gets the plain cloud; in two-player mode player 2
				// gets the winner cloud.
				if (isPlayerVsComputer) winnerCloud = R.drawable.btn_cloud;
				else winnerCloud = R.drawable.btn_cloud_winner;
			} else winner = getResources().getString(R.string.game_over_drawing);
			dialog = new Dialog(Game.this, R.style.Dialog);
		    dialog.setContentView(R.layout.cloud);
		    ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.game_over);
		    ((TextView) dialog.findViewById(R.id.tvMessage)).setText(winner);
		    ((ImageView) dialog.findViewById(R.id.ivCloud)).setImageResource(winnerCloud);
			// Tapping the cloud or its image, or cancelling, closes the game Activity.
			dialog.findViewById(R.id.llCloud).setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		    		finish();
		        }
		    });
		    dialog.findViewById(R.id.ivCloud).setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		    		finish();
		        }
		    });
			dialog.setOnCancelListener( new OnCancelListener() {
		        @Override
		        public void onCancel(DialogInterface dialog) {
		    		finish();
		        }
		    });
		} else if (id==R.string.dialog_confirm) {
			// Exit confirmation opened by Back: NO only cancels the dialog, YES finishes the
			// Activity.
			dialog = new Dialog(this, R.style.Dialog_withoutAnimation);
		    dialog.setContentView(R.layout.dialog_confirm);
			final Dialog confirmDialog = dialog;
			dialog.findViewById(R.id.btnNO).setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		    		confirmDialog.cancel();
		        }
		    });
			dialog.findViewById(R.id.btnYES).setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		    		finish();
		        }
		    });
		} else {
			// Any other id is a tip. The text of that id's string plus "_message" names the string
			// resource shown as the message.
			String value = getResources().getString(id);
			dialog = new Dialog(Game.this, R.style.Dialog);
		    dialog.setContentView(R.layout.cloud);
		    ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.help_title);
		    ((TextView) dialog.findViewById(R.id.tvMessage)).setText(
		    getResources().getIdentifier(value + "_message", "string","it.mp.logicfruit"));
			final Dialog helpDialog = dialog;
		    dialog.findViewById(R.id.ivCloud).setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            helpDialog.cancel();
		        }
		    });
		}
		return dialog;
	}
	
	/**
	 * Maps the board-size array id to the digit used in preference keys; an unknown id maps to
	 * "0", as schema_small does.
	 */
	private String decodeType(int type) {
		String s;
		switch(type) {
		case R.array.schema_small:
			s = "0";
			break;
		case R.array.schema_medium:
			s = "1";
			break;
		case R.array.schema_large:
			s = "2";
			break;
		case R.array.schema_xlarge:
			s = "3";
			break;
		default:
			s = "0";
			break;
		}
		return s;
	}
	
	/* Prende i risultati dell'Activity Option */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Background and names are always reapplied; auto-confirm is refreshed only when its
		// preference changed.
		setBackground();
		populatePlayers();	
		if (isAutoConfirm!= pref.getBoolean(getResources().getString(
    			R.string.pref_key_autoconfirm), false))
		    populateAutoConfirm();
		// A changed mode or level restarts the current board and shows the new-game tip.
		if (isPlayerVsComputer != pref.getBoolean(getResources().getString(
				R.string.pref_key_game_mode),true) 
			|| mBoard.getComputerLevel()!=Integer.valueOf(
				pref.getString(getResources().getString(
	    		R.string.pref_key_level), "0")) ) {
			resetGame();
			showDialog(R.string.help_new_game);
		}
	}
	
	private void setBackground() {
	    // The background preference is a string of 0, 1 or 2; other numbers fall back to the first
	    // image, and non-numeric text makes parseInt throw.
	    int bgType = 
	    		Integer.parseInt(pref.getString(getResources().getString(
		    			R.string.pref_key_bg), "0"));
	    switch (bgType) {
		case 0: findViewById(R.id.rlSfondo).setBackgroundResource(R.drawable.sfondo);
			break;
		case 1:
			findViewById(R.id.rlSfondo).setBackgroundResource(R.drawable.sfondo_b);
			break;
		case 2:
			findViewById(R.id.rlSfondo).setBackgroundResource(R.drawable.sfondo_c);
			break;
		default: 
			findViewById(R.id.rlSfondo).setBackgroundResource(R.drawable.sfondo);
			break;
		}
	    
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean gestito = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back is not passed to super; it only opens the exit confirmation, and the method
	    	// still returns false.
	    	showDialog(R.string.dialog_confirm);
	    } else {
	    	gestito = super.onKeyDown(keyCode, event);
	    }
	    return gestito;
    }
	
	/**
	 * Forwards to onKeyDown; with the capital P it is a separate method from Activity.onKeyUp, run
	 * only where code calls it by this name.
	 */
	public boolean onKeyUP(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

}
