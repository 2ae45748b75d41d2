package it.mp.logicfruit.view;

/**
 * Classe custom per trattare le coordinate
 * 
 */
public class Square {

	/**
	 * Indici delle coordinate del quadrato
	 */
	public static final int ROW = 0, COLUMN = 1;

	/**
	 * lato del quadrato
	 */
	float mEdge;

	/**
	 * densita'
	 */
	float mDensity;

	/**
	 * Costruisce il quadrato a partire dal numero di elemento per lato
	 * 
	 * @param number
	 *            elementi per lato
	 */
	public Square(int number, float density) {
		// Side of one cell. Example: a dimension of 8 and a density of 2 give 4.
		mEdge = (float) number / density;
		this.mDensity = density;
	}

	/**
	 * Costruisce il quadrato a partire dal numero di elemento per lato
	 * 
	 * @param dimension
	 *            numero di elementi per lato
	 * @param density
	 *            fattore di densita'
	 */
	public Square(String dimension, float density) {
		// Throws NumberFormatException if the string is not an integer.
		this(Integer.parseInt(dimension), density);
	}

	/**
	 * Recupera data la coordinate assoluta le coordinate nel quadrato (cioe'
	 * relative)
	 * 
	 * @param x
	 *            la x da convertire
	 * @param y
	 *            la y da convertire
	 * @return un vettore con la riga e colonna del quadrato
	 */
	public int[] getCoords(float x, float y) {
		int coords[] = new int[2];
		x = x / mDensity;
		y = y / mDensity;
		// The coordinates are divided by density first. Example: x 40, density 2 and edge 4 give
		// column 5.
		coords[ROW] = (int) ((y) / this.mEdge);
		coords[COLUMN] = (int) ((x) / this.mEdge);

		return coords;
	}

	/**
	 * Calcola le coordinate in cui andare a fare il click, usando il lato
	 * indicato come nuovo lato del quadrato.
	 * 
	 * @param x
	 *            la x
	 * @param y
	 *            la y
	 * @param edge
	 * 				lunghezza quadrato
	 * @return un vettore con la riga e colonna del quadrato
	 */
	public int[] getCoords(float x, float y, int edge) {
		// This overwrites mEdge, so later calls to the two-argument overload use this edge too.
		this.mEdge = edge;
		int coords[] = new int[2];
		coords[ROW] = (int) ((y) / this.mEdge);
		coords[COLUMN] = (int) ((x) / this.mEdge);
		return coords;
	}

}
