package it.mp.logicfruit.view;

/**
 * Classe per conservare le variabili relative alla posizione della griglia
 * 
 */
public class PositionOnTheScrollLayout {

	/**
	 * Posizione lungo l'asse X
	 */
	protected int mScrollX;

	/**
	 * Posizione lungo l'asse Y
	 */
	protected int mScrollY;

	/**
	 * Posizione Z, quindi lo zoom
	 */
	protected float mZoom;

	/**
	 * Costruttore
	 */
	protected PositionOnTheScrollLayout(int x, int y, float zoom) {
		// Holds scroll offsets and the zoom factor together; this class sets them only here.
		this.mScrollX = x;
		this.mScrollY = y;
		this.mZoom = zoom;
	}
}
