/*
 * TextView that treats its XML hint as a font asset path. It loads that typeface from the app's
 * assets at construction, keeps the current style and then clears the hint.
 */
package com.belmerel.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTypeface
extends TextView {

  private boolean useAssetTypeface = true;
  
  public TextViewTypeface(Context context, AttributeSet attrs) {
    super(context, attrs);    
    
    if(useAssetTypeface){
	    CharSequence hint = getHint();
	
	    if(hint != null) {
	      // Bold from XML stays bold; NORMAL applies when no typeface is set.
	      int styleFlag =
	      (
	        getTypeface() != null?
	        getTypeface().getStyle():
	        Typeface.NORMAL
	      );
	
	      setTypeface(Typeface.createFromAsset(
	          context.getAssets(),
	          hint.toString()),
	          styleFlag
	        );
	    }
	
		//Clear the hint, which holds the font asset path
		
	    setHint("");
    }
  }
  
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    
  }
}
