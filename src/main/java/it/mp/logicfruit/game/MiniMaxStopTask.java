/*
 * Sets the shared stop flag when its Timer fires, so searches return at their next node.
 */
package it.mp.logicfruit.game;

import java.util.TimerTask;

public class MiniMaxStopTask extends TimerTask {
	@Override
	public void run() {
		MiniMax.timeStop = true;
	}
}
