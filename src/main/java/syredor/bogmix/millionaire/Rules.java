/*
 * Shows the rules screen, drawing the rules text in a font loaded from the assets folder.
 */
package syredor.bogmix.millionaire;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class Rules extends Activity {
	
	TextView rules;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);	
		
		// Lookup needs setContentView done first, else it returns null.
		rules = (TextView)findViewById(R.id.rules);
		Typeface digitalFont = Typeface.createFromAsset(getAssets(), "American-Retro.ttf");
		rules.setTypeface(digitalFont);
		
	}		

}
