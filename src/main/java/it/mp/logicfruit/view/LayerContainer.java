package it.mp.logicfruit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import it.mp.logicfruit.Game;
import it.mp.logicfruit.R;

/**
 * Classe layer che ha la dimensione della griglia, si occupa di scalarla e di
 * tradurre i tocchi in coordinate della griglia
 * 
 */
public class LayerContainer extends TableLayout {

	/**
	 * fattore di scala
	 */
	public float mScaleFactor = 1F;

	/**
	 * densita' del display
	 */
	public float mDensity = 1F;

	/**
	 * Grandezza della griglia, che e' quadrata
	 */
	protected Square square;

	/**
	 * Handler su cui ceve inviare la posizione colpita
	 */
	public Handler mHandlerBoard;

	/**
	 * When true, taps, double taps and zoom changes send no message to the handler.
	 */
	private boolean isBlocked = false;

	/**
	 * @param c
	 */
	public LayerContainer(Context c) {
		super(c);
	}

	/**
	 * @param c
	 * @param attrs
	 */
	public LayerContainer(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	/**
	 * resize the LayerContainer to the factor
	 * 
	 * @param factor
	 *            the fator to resize the LayerContainer
	 */
	public void resizeTo(float factor) {
		this.mScaleFactor = factor;
		// Invalidation makes drawChild redraw the children with the new factor before the zoom
		// message goes out.
		this.invalidate();
		performZoom();
	}

	/**
	 * Ritorna la larghezza del layer
	 * 
	 * @return la larghezza
	 */
	protected int getExactlyWidth() {
		return (int) (this.getWidth() * mScaleFactor);
	}

	/**
	 * Ritorna l'altezza del layer
	 * 
	 * @return l'altezza
	 */
	protected int getExactlyHeight() {
		return (int) (this.getHeight() * mScaleFactor);
	}

	/**
	 * get minimum scale factor between x,y
	 * 
	 * @param y
	 * @param x
	 */
	protected float getMinScale(int y, int x) {
		// Returns the factor that fits y by x inside the view. Example: a 400x300 view and a
		// 200x200 target give 0.667 and 0.5, so 0.5.
		float _heightScale = (float) y / this.getHeight();
		float _widthScale = (float) x / this.getWidth();
		if (_heightScale < _widthScale)
			return _heightScale;
		return _widthScale;
	}

	/**
	 * Metodo richiamato da Surface quando individua un tocco, permette di
	 * conoscere le coordinate
	 * 
	 * @param x
	 *            la x in cui si trova
	 * @param y
	 *            la y in cui si trova
	 */
	public boolean performTouch(float x, float y) {

		// Maps a touch to grid row and column. Example: scrollX 100, x 50 and factor 2 give 75;
		// with getLeft() 20 the left offset is 10, so x is 65, and a row height of 30 gives column
		// 2.
		View parentBoard = (View) this.getParent();

		// differenza tra la x di partenza e la logica adesso
		float _x = (parentBoard.getScrollX() + x) / this.mScaleFactor;
		float _y = (parentBoard.getScrollY() + y) / this.mScaleFactor;

		float _top = this.getTop() / this.mScaleFactor;
		float _left = this.getLeft() / this.mScaleFactor;

		_x = _x - _left;
		_y = _y - _top;

		// The first row's unscaled height is the cell edge, so the layout needs at least one
		// TableRowExtended child.
		TableRowExtended r = (TableRowExtended) this.getChildAt(0);
		
		// The square is created by setDensity(), which must run before any touch.
		int[] i = square.getCoords(_x, _y, r.getHeight());
		
		if (i != null && !this.isBlocked) {
			Message msg = new Message();

			msg.arg1 = i[0];
			msg.arg2 = i[1];
			msg.what = Game.EXECUTE_COMMAND;

			msg.obj = "Coordinate: x->" + _x + " y->" + _y + " r->" + i[0]
					+ " c->" + i[1] + " square d->" + this.square.mDensity
					+ " edge->" + this.square.mEdge;
			// dispatchMessage runs the handler on the calling thread right away instead of
			// queueing the message.
			mHandlerBoard.dispatchMessage(msg);
		}

		return true;
	}

	/**
	 * Quando e' invocato permette di fare lo zoom
	 */
	public boolean performDoubleTouch() {
		if (!this.isBlocked)
			mHandlerBoard.sendEmptyMessage(Game.DOUBLE_TOUCH);
		return true;
	}

	/**
	 * Quando avviene uno zoom
	 */
	private boolean performZoom() {
		if (mHandlerBoard != null && !this.isBlocked) {
			mHandlerBoard.sendEmptyMessage(Game.ZOOM);
		}
		return true;
	}

	/**
	 * Imposta l'handler da richiamare avvisare degli eventi
	 * 
	 * @param handler
	 *            handler da richiamare
	 */
	public void setHandler(Handler handler) {
		this.mHandlerBoard = handler;
	}

	/**
	 * Imposta la densita' del display
	 * 
	 * @param density
	 *            la densita' del display
	 */
	public void setDensity(float density) {
		mDensity = density;
		this.square = new Square(super.getResources().getString(
				R.string.dimension), density);
	}

	/**
	 * Funzione da chiamare quando viene chiuso il LayerContainer
	 */
	public void destroy() {
		this.destroyDrawingCache();
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
	}

	public boolean isBlocked() {
		return isBlocked;
	}

	public void setBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime){
		canvas.save();
		// Only the drawing is scaled; the view's bounds stay the same, which is why performTouch
		// divides by the factor.
		canvas.scale(this.mScaleFactor, this.mScaleFactor);
		boolean value = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return value;
	}
}
