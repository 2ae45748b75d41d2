/*
 * Draws one player's score panel on a canvas tilted 15° counterclockwise: the player's fruit logo
 * (coloured while it is that player's turn, grey otherwise), a row of semi-transparent boxes
 * holding the sign and the hundreds, tens and units of the score, a thin bar in the player's
 * colour under the boxes while it is their turn, and the player name right-aligned to that bar.
 * The setters only store name, score and turn, and onDraw reads them on the next redraw. Box and
 * text sizes follow the view's layout-params height.
 */
package it.mp.logicfruit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import it.mp.logicfruit.R;

public class ScorePlayer extends View {
	/**
	 * Shared by every ScorePlayer instance; mPaintScore's text size is overwritten by each onDraw
	 * just before it is used, so instances with different layout heights do not draw with each
	 * other's size.
	 */
	private static final Paint mPaintBoxScore;
	private static final Paint mPaintColorPlayer;
	private static final Paint mPaintScore;
	private static final Paint mPaintBitmapPlayer;
	public static final Paint ANTI_ALIAS = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept per instance because its colour changes with the player chosen in setPlayerName.
	 */
	private final Paint mPaintPlayerName = new Paint();

	private String playerName;
	private int score;
	private boolean isTurn;
	/**
	 * Scale from the nominal 160 dpi to the device's dpi, used to turn every hard-coded size in
	 * this class into pixels.
	 */
	private float multiplyDP;
	private int padding;
	private int margin_left;
	private Bitmap bmpLogo;
	private Bitmap bmpLogoGrey;
	private int color;
	
	static {
		mPaintBoxScore = new Paint();
		mPaintBoxScore.setARGB(127, 255, 255, 255);
		mPaintBoxScore.setStyle(Style.FILL_AND_STROKE);
		mPaintBoxScore.setAntiAlias(true);
		mPaintBoxScore.setDither(true);
		mPaintBoxScore.setFilterBitmap(true);
		 
		mPaintColorPlayer = new Paint();
		mPaintColorPlayer.setStyle(Style.FILL);
		mPaintColorPlayer.setAntiAlias(true);
		mPaintColorPlayer.setDither(true);
		
		mPaintScore = new Paint();
		mPaintScore.setColor(Color.WHITE);
		mPaintScore.setStyle(Style.FILL);
		mPaintScore.setAntiAlias(true);
		mPaintScore.setDither(true);
		
		mPaintBitmapPlayer = new Paint();
		mPaintBitmapPlayer.setDither(true);
		mPaintBitmapPlayer.setAntiAlias(true);
		mPaintBitmapPlayer.setFilterBitmap(true);
		
	}
	public ScorePlayer(Context context) {
		super(context);
		instance(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ScorePlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance(context);
	}

	private void instance(Context context) {

		this.mPaintPlayerName.setStyle(Style.FILL_AND_STROKE);
		this.mPaintPlayerName.setDither(true);
		this.mPaintPlayerName.setAntiAlias(true);
		
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();

		
		// For example, a 320 dpi screen gives 320 / 160 = 2.0, so padding becomes 22 px,
		// margin_left 4 px and the name and score text 40 and 52 px.
		this.multiplyDP = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
		
		// Defaults shown until setPlayerName is called: the name "Computer", blue text, the apple
		// logos, and the turn marked as active.
		this.playerName = "Computer";
		this.score = 0;
		this.color = Color.BLUE;
		this.isTurn = true;		
		
		// le dimensioni sono in pixel percio' vanno moltiplicate
		this.padding = (int) (11f * multiplyDP);
		this.margin_left = (int) (2f * multiplyDP);

		this.mPaintPlayerName.setTextSize(20F * multiplyDP);
		this.mPaintScore.setTextSize(26F * multiplyDP);
		
		this.mPaintPlayerName.setColor(this.color);
		
		this.bmpLogo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.score_mela);
		
		this.bmpLogoGrey = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.score_mela_grey);
		
	}

	public void setPlayerName(String playerName, boolean isPlayerOne){
		this.playerName = playerName;
		// Names longer than 8 characters are cut, for example "Christopher" becomes "Christop"; a
		// null name throws on length().
		if(playerName.length() > 8){
			this.playerName = playerName.substring(0, 8);
		}
		
		Resources res = this.getResources();
		// Player one gets the player_1 colour and the apple images, any other player the player_2
		// colour and the plum images; the bitmaps are decoded again on every call.
		if(isPlayerOne){
			this.color = res.getColor(R.color.player_1);
			
			this.bmpLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.score_mela);
			
			this.bmpLogoGrey = BitmapFactory.decodeResource(getResources(),
					R.drawable.score_mela_grey);
			
		} else {			
			this.color = res.getColor(R.color.player_2);
			
			this.bmpLogo = BitmapFactory.decodeResource(getResources(),
					R.drawable.score_prugna);
			
			this.bmpLogoGrey = BitmapFactory.decodeResource(getResources(),
					R.drawable.score_prugna_grey);
		}		
		
		this.mPaintPlayerName.setColor(this.color);
	}
	
	/**
	 * Only stores the value; the new score appears on the next redraw of the view.
	 */
	public void setScore(int score){
		this.score = score;
	}
	
	public void setTurn(boolean isTurn){
		this.isTurn = isTurn;
	}
	@Override
	protected void onDraw(Canvas canvas) {

		// multiply allarga i riquadri del punteggio in base all'altezza del
		// layout
		int multiply = 0;
		// getLayoutParams() must be set before drawing. Only heights 235 and 200 are recognised:
		// 235 enlarges boxes by 20 dp and text by 1.5×, 200 by 8 dp. Any other height keeps
		// multiply at 0 and leaves the name text size at its last value.
		int layoutHeight = this.getLayoutParams().height;
		float paintSize = 26f * multiplyDP;
		if (layoutHeight == 235){
			multiply = 20;
			paintSize = 26f * multiplyDP * 1.5f;
			mPaintPlayerName.setTextSize(20f * multiplyDP * 1.5f);
		}
		else if (layoutHeight == 200) {
			multiply = 8;
			paintSize = 26f * multiplyDP;
			mPaintPlayerName.setTextSize(20f * multiplyDP);
		}

		mPaintScore.setTextSize(paintSize);

		super.onDraw(canvas);
		// Everything up to the matching restore() is drawn in the shifted and rotated frame, so
		// the logo, boxes and name tilt together.
		canvas.save();
		// sposto l'inizio del layer piu' all'interno rispetto al margine
		// sinistro, per evitare, durante l'inclinazione, la parziale scomparsa
		// della pedana
		canvas.translate(5f * multiplyDP, 60f * multiplyDP);
		// inclinazione in senso antiorario
		canvas.rotate(-15f, 0, 0);

		// -------------------------------------------------------------------------
		// i riquadri del punteggio partono sotto l'immagine (ad es. la mela):
		// lo spazio_occupato_da_top=larghezza_immagine-un_certo_spazio
		int padding_top_nome = (int) (6f * multiplyDP);
		int top = 0;

		// misuro il nome del giocatore per allinearlo a destra
		Rect rectMeasure = new Rect();

		mPaintPlayerName.getTextBounds(this.playerName, 0,
				this.playerName.length(), rectMeasure);

		// The boxes start just under the logo: the logo's width, less 6 dp, is used as the
		// vertical offset.
		top += bmpLogo.getWidth() - padding_top_nome;

		String segno;
		if (score < 0) {
			segno = "-";
		} else
			segno = "+";

		// Worked example: score -57 gives the sign "-" and digits h=0, t=5, u=7. Everything from
		// the hundreds upward lands in h, so 1234 gives h=12.
		int localscore = Math.abs(score);
		// recupero il numero nella formattazione VAR/number=Var; VAR%number;
		// VAR%number/number
		int h = localscore / 100; // (CENTINAIA)
		int t = (localscore % 100) / 10; // (DECINE)
		int u = (localscore % 100) % 10; // (UNITA')

		// ---------------------------------------------------------------------
		// disegno il simbolo + o -
		// ---------------------------------------------------------------------
		Rect altOfNumber = new Rect();
		// Bounds of "8" stand in for one digit's size. Shifting by -top puts the glyph's top at 0,
		// and the 30 dp shift moves the sign box right. Width and height then grow by padding plus
		// the layout-dependent extra.
		mPaintScore.getTextBounds("8", 0, 1, altOfNumber);
		altOfNumber.offset((int) (30f * multiplyDP), -altOfNumber.top);
		altOfNumber.top = top;
		altOfNumber.right += padding + (int) (multiply * multiplyDP);
		altOfNumber.bottom = (int) (altOfNumber.bottom + altOfNumber.top
				+ padding + (multiply * multiplyDP));

		// disegno il rettangolo
		canvas.drawRect(altOfNumber, mPaintBoxScore);
		// With no extra size the text baseline sits half a padding in from the box's left and
		// bottom edges. In an enlarged layout it is placed one text size in from the right and
		// half a text size up from the bottom.
		if (multiply > 0) {
			canvas.drawText(segno, altOfNumber.left
					+ (altOfNumber.right - altOfNumber.left) - paintSize,
					altOfNumber.top + (altOfNumber.bottom - altOfNumber.top)
							- paintSize / 2f, mPaintScore);
		} else
			canvas.drawText(segno, altOfNumber.left + padding / 2,
					altOfNumber.bottom - padding / 2, mPaintScore);

		// ---------------------------------------------------------------------
		// disegno il numero CENTINAIA
		// ---------------------------------------------------------------------
		Rect altOfH = new Rect();
		mPaintScore.getTextBounds("8", 0, 1, altOfH);
		altOfH.offset(0, -altOfH.top);
		// Each digit box starts margin_left after the previous box's right edge. It shares that
		// box's top, and its width and height are one "8" plus padding plus the extra.
		altOfH.left = altOfNumber.right + margin_left;
		altOfH.top = altOfNumber.top;
		altOfH.right += altOfH.left + padding + (int) (multiply * multiplyDP);
		altOfH.bottom += altOfH.top + padding + (int) (multiply * multiplyDP);

		canvas.drawRect(altOfH, mPaintBoxScore);
		if (multiply > 0) {
			canvas.drawText(String.valueOf(h), altOfH.left
					+ (altOfH.right - altOfH.left) - paintSize, altOfH.top
					+ (altOfH.bottom - altOfH.top) - paintSize / 2f,
					mPaintScore);
		} else
			canvas.drawText(String.valueOf(h), altOfH.left + padding / 2,
					altOfH.bottom - padding / 2, mPaintScore);

		Rect altOfT = new Rect();
		mPaintScore.getTextBounds("8", 0, 1, altOfT);
		altOfT.offset(0, -altOfT.top);
		altOfT.left = altOfH.right + margin_left;
		altOfT.top = altOfH.top;
		altOfT.right += altOfT.left + padding + (int) (multiply * multiplyDP);
		altOfT.bottom += altOfT.top + padding + (int) (multiply * multiplyDP);

		canvas.drawRect(altOfT, mPaintBoxScore);
		if (multiply > 0)
			canvas.drawText(String.valueOf(t), altOfT.left
					+ (altOfT.right - altOfT.left) - paintSize, altOfT.top
					+ (altOfT.bottom - altOfT.top) - paintSize / 2f,
					mPaintScore);
		else
			canvas.drawText(String.valueOf(t), altOfT.left + padding / 2,
					altOfT.bottom - padding / 2, mPaintScore);

		Rect altOfU = new Rect();
		mPaintScore.getTextBounds("8", 0, 1, altOfU);
		altOfU.offset(0, -altOfU.top);
		altOfU.left = altOfT.right + margin_left;
		altOfU.top = altOfT.top;
		altOfU.right += altOfU.left + padding + (int) (multiply * multiplyDP);
		altOfU.bottom += altOfU.top + padding + (int) (multiply * multiplyDP);

		canvas.drawRect(altOfU, mPaintBoxScore);
		if (multiply > 0)
			canvas.drawText(String.valueOf(u), altOfU.left
					+ (altOfU.right - altOfU.left) - paintSize, altOfU.top
					+ (altOfU.bottom - altOfU.top) - paintSize / 2f,
					mPaintScore);
		else
			canvas.drawText(String.valueOf(u), altOfU.left + padding / 2,
					altOfU.bottom - padding / 2, mPaintScore);

		// con l'aletta per visualizzare il turno
		top = altOfU.bottom;
		// Bar 3 dp high spanning from the sign box's left edge to the units box's right edge,
		// drawn just below the boxes.
		RectF rectTurn = new RectF(altOfNumber.left, top, altOfU.right, top + 3f
				* multiplyDP);

		if (this.isTurn) {
			mPaintColorPlayer.setColor(this.color);
			canvas.drawRect(rectTurn, mPaintColorPlayer);
		}

		// The logo is drawn after the boxes, so it overlaps anything under it.
		if(isTurn)
			canvas.drawBitmap(this.bmpLogo, 5f * multiplyDP, 0, this.mPaintBitmapPlayer);
		else
			canvas.drawBitmap(this.bmpLogoGrey, 5f * multiplyDP, 0, this.mPaintBitmapPlayer);

		// Subtracting the measured right bound aligns the name's right edge with the bar's right
		// end. The baseline is 8 dp above the bottom of the coloured logo, also used when the grey
		// one is shown.
		canvas.drawText(this.playerName, rectTurn.right - rectMeasure.right,
				bmpLogo.getHeight() - 8f * multiplyDP, this.mPaintPlayerName);

		// Undoes the translate and rotate so later drawing on this canvas is unaffected.
		canvas.restore();
	}

	/**
	 * Ritorna il valore score calcolato
	 */
	public int getScore() {
		return score;
	}

	/**
	 * ritorna il nome player corrente
	 */
	public String getPlayerName() {
		return playerName;
	}

}
