/*
 * A list of moves with a comma-joined position string, trailing comma included, and an
 * alternating-sign value sum.
 */
package it.mp.logicfruit.game;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class MoveList extends ArrayList<Move> {

	private static final long serialVersionUID = 1L;

	public MoveList() {
		super();
	}

	public String toString() {
		StringWriter sw = new StringWriter();

		Iterator<Move> i = iterator();
		while (i.hasNext()) {
			sw.append((i.next()).getStrPosition());
			sw.append(",");

		}

		return sw.toString();

	}
	
	/**
	 * Signs alternate starting with plus: values 5, 3, 2 sum to 5 - 3 + 2 = 4.
	 */
	public Integer sum() {
		int sum = 0; 
		int player = 1;
		
		Iterator<Move> i = iterator();
		while (i.hasNext()) {
			sum =  sum + (i.next()).getValue() * player;
			player = player * -1;
		}
		return sum;
	}

}
