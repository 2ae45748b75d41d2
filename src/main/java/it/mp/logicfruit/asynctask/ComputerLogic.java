/*
 * Runs the computer's turn as an AsyncTask. doInBackground calls calculateMove on the first Board
 * passed to execute, away from the UI thread. onPostExecute then posts a Message to the handler
 * whose what field is OK for a true result and ERRORIDENTIFIER otherwise.
 */
package it.mp.logicfruit.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import it.mp.logicfruit.game.Board;

import java.io.Serializable;

public class ComputerLogic extends AsyncTask <Board, Void, Boolean>  implements Serializable {


	/**
	 * default serial
	 */
	private static final long serialVersionUID = 4220327066182351841L;
	/**
	 * Receives the completion message; it is set by the constructor or setMessageHandler and has
	 * to be non-null when onPostExecute runs.
	 */
	private Handler messageHandler;
	public static final int NO_DATA_FOUND = 404;
	public static final int OK = 200;
	public static final int PROGRESS = 100;
	public static final int ERRORIDENTIFIER = -1;

	public ComputerLogic(Context ctx,Handler messageHandler) {
		super();
		this.messageHandler=messageHandler;
	}//end constructor
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Message m = new Message();
			m.what = OK;
			this.messageHandler.sendMessage(m);
		} else {
			Message m = new Message();
			m.what = ERRORIDENTIFIER;
			this.messageHandler.sendMessage(m);
		} // end error
	} // end onPostExecute
	
	public void setMessageHandler(Handler msg) {
		this.messageHandler = msg;
	}
	
	@Override
	protected Boolean doInBackground(final Board... board) {
		board[0].calculateMove();	
        return true;
	}//end do in background



}
