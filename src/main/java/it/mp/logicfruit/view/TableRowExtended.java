/*
 * TableRow with no added behaviour; both constructors pass straight to TableRow.
 */
package it.mp.logicfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class TableRowExtended extends TableRow {

	public TableRowExtended(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	public TableRowExtended(Context context){
		super(context);
	}
}
