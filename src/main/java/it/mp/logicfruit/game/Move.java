/*
 * A board cell index with the value it held when listed, ordered so higher values sort first.
 */
package it.mp.logicfruit.game;

public class Move implements Comparable<Move> {

	private int position;
	private int value;

	public Move(int pos, int value) {
		super();
		this.position = pos;
		this.value=value;
	}

	public Move(int pos) {
		super();
		this.position = pos;
	}

	public int getPosition() {
		return position;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Pos:" + position;
	}

	/**
	 * Reversed order: 9 against 4 gives -1, so 9 comes first in Collections.sort.
	 */
	@Override
	public int compareTo(Move another) {
		
		if (this.value < another.getValue()) {
			return 1;
		} else if (this.value > another.getValue()) {
			return -1;
		} else {
			return 0;
		}
	}

	public CharSequence getStrPosition(){
		return String.valueOf(this.position);
	}
}
