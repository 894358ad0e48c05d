/*
 * Runs one quiz game of fifteen prize levels. games() picks a random question for the current
 * level, splits it into a question and four answers, shuffles them and records the correct slot.
 * An answer tap goes through proverka, which locks the controls and starts the Vibor timer; two
 * seconds later Vibor reveals the result and starts MyCount, which after one more second loads the
 * next question or closes the screen. The lvl, verno, selectedAnswer and moneywin fields carry
 * state between these steps. The money table is read by keeping its last row and written by
 * inserting a new row, so the newest row holds the running total, the data value and the sound
 * setting.
 */
package syredor.bogmix.millionaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.veldenex.millionaire.ui.AudienceActivity;
import com.veldenex.millionaire.ui.GameOverActivity;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class game extends Activity implements View.OnClickListener {
	
	/**
	 * Answer buttons A to D map to answer numbers 1 to 4. The other buttons are the four lifelines
	 * and the sound toggle.
	 */
	Button buttonA, buttonB, buttonC, buttonD, Pods50, Zal, Zvonok, Dengi, ZVYK;
	
	/**
	 * Answer number (1 to 4) the player tapped. Vibor and MyCount compare it with verno when they
	 * fire.
	 */
	int selectedAnswer;
	
	/**
	 * Slot (1 to 4) that holds the correct answer after games() shuffles it.
	 */
	int verno;
	
	TextView Vopros;
	
	/**
	 * Rows 0 to 14 of the prize ladder. games() marks the row just passed with t2 and the current
	 * row with t1.
	 */
	TextView prizeLabel, prizeCell, prizeLabel1, prizeCell1, prizeLabel2, prizeCell2, prizeLabel3, prizeCell3,
	prizeLabel4, prizeCell4, prizeLabel5, prizeCell5, prizeLabel6, prizeCell6, prizeLabel7, prizeCell7,
	prizeLabel8, prizeCell8, prizeLabel9, prizeCell9, prizeLabel10, prizeCell10, prizeLabel11, prizeCell11,
	prizeLabel12, prizeCell12, prizeLabel13, prizeCell13, prizeLabel14, prizeCell14;
	
	/**
	 * Current level from 1 to 15. proverka raises it before the timers fire, so the next games()
	 * call loads the next level.
	 */
	int lvl = 1;

	int separatorIndex = 1;
	int textLength;

	/**
	 * Amount already secured before the current question. games() sets it per level, and proverka,
	 * the win path and the take-money dialog read it.
	 */
	int moneywin = 0;
	int NN = 0;
	
	/**
	 * 1 plays sounds, 0 mutes them. Every sound method checks this flag.
	 */
	int SOUND = 1;
	
	String[] otvet;
	/**
	 * Question pool for level 1. games() swaps in VOPROSI2 to VOPROSI15 as lvl rises.
	 */
	String[] voprosi = jedi.VOPROSI1;
	
	String file;
	
	Animation animation;
	Animation animationv;
	
	Timer mTimer;
	TimerTask mTimerTask;
	
	MediaPlayer player;
	
	MyCount counter;
	Vibor vibor;
	
	String vopros;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);

		// Fast blink, with a 100 ms fade repeating back and forth forever. Vibor uses it on the
		// button that holds the correct answer.
		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(100);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		
		// Slower 300 ms blink shown on the chosen answer while the result is pending.
		animationv = new AlphaAnimation(1.0f, 0.0f);
		animationv.setDuration(300);
		animationv.setInterpolator(new LinearInterpolator());
		animationv.setRepeatCount(Animation.INFINITE);
		animationv.setRepeatMode(Animation.REVERSE);
		
		// MyCount fires once after 1 s and ends the result pause. Vibor fires once after 2 s and
		// reveals the answer. The one-second interval only drives empty onTick calls.
		counter = new MyCount(1000, 1000);
		vibor = new Vibor(2000, 1000);
		
		// A single player is shared by every sound method, so a new sound cuts off the one before
		// it.
		player = new MediaPlayer();
        
       	String zvyki = null;
       	
       	Db OpenHelper = new Db(this);
       	SQLiteDatabase db = OpenHelper.getWritableDatabase();

       	// The loop overwrites zvyki on each row, so only the last row returned sets the starting
       	// sound state.
       	Cursor cursor = db.query("money", new String[] {"money", "data", "zvyki"}, null, null, null, null, null);
       	
       	while(cursor.moveToNext()){
       		zvyki = cursor.getString(cursor.getColumnIndex("zvyki"));
       		}

       	cursor.close();
       	db.close();
        
    	buttonA = (Button) findViewById(R.id.A);
    	buttonA.setOnClickListener(this);

    	buttonB = (Button) findViewById(R.id.B);
    	buttonB.setOnClickListener(this);

    	buttonC = (Button) findViewById(R.id.C);
    	buttonC.setOnClickListener(this);

    	buttonD = (Button) findViewById(R.id.D);
    	buttonD.setOnClickListener(this);
    	
    	Pods50 = (Button) findViewById(R.id.pods50);
    	Pods50.setOnClickListener(this);
    	
    	Zal = (Button) findViewById(R.id.zal);
    	Zal.setOnClickListener(this);
    	
    	Zvonok = (Button) findViewById(R.id.zvonok);
    	Zvonok.setOnClickListener(this);
    	
    	Dengi = (Button) findViewById(R.id.dengi);
    	Dengi.setOnClickListener(this);

    	ZVYK = (Button) findViewById(R.id.zvyk);
    	ZVYK.setOnClickListener(this);

    	Vopros = (TextView) findViewById(R.id.vopros);

    	prizeLabel = (TextView) findViewById(R.id.money0n);
    	prizeLabel1 = (TextView) findViewById(R.id.money1n);
    	prizeLabel2 = (TextView) findViewById(R.id.money2n);
    	prizeLabel3 = (TextView) findViewById(R.id.money3n);
    	prizeLabel4 = (TextView) findViewById(R.id.money4n);
    	prizeLabel5 = (TextView) findViewById(R.id.money5n);
    	prizeLabel6 = (TextView) findViewById(R.id.money6n);
    	prizeLabel7 = (TextView) findViewById(R.id.money7n);
    	prizeLabel8 = (TextView) findViewById(R.id.money8n);
    	prizeLabel9 = (TextView) findViewById(R.id.money9n);
    	prizeLabel10 = (TextView) findViewById(R.id.money10n);
    	prizeLabel11 = (TextView) findViewById(R.id.money11n);
    	prizeLabel12 = (TextView) findViewById(R.id.money12n);
    	prizeLabel13 = (TextView) findViewById(R.id.money13n);
    	prizeLabel14 = (TextView) findViewById(R.id.money14n);
    	
    	prizeCell = (TextView) findViewById(R.id.money);
    	prizeCell1 = (TextView) findViewById(R.id.money1);
    	prizeCell2 = (TextView) findViewById(R.id.money2);
    	prizeCell3 = (TextView) findViewById(R.id.money3);
    	prizeCell4 = (TextView) findViewById(R.id.money4);
    	prizeCell5 = (TextView) findViewById(R.id.money5);
    	prizeCell6 = (TextView) findViewById(R.id.money6);
    	prizeCell7 = (TextView) findViewById(R.id.money7);
    	prizeCell8 = (TextView) findViewById(R.id.money8);
    	prizeCell9 = (TextView) findViewById(R.id.money9);
    	prizeCell10 = (TextView) findViewById(R.id.money10);
    	prizeCell11 = (TextView) findViewById(R.id.money11);
    	prizeCell12 = (TextView) findViewById(R.id.money12);
    	prizeCell13 = (TextView) findViewById(R.id.money13);
    	prizeCell14 = (TextView) findViewById(R.id.money14);

    	// The stored setting is the string "true" or something else. Only "true" turns sound on.
    	if (zvyki.equals("true")){
    		ZVYK.setBackgroundResource(R.drawable.zvykon);
    		SOUND = 1;
    		}
    	else {
    		ZVYK.setBackgroundResource(R.drawable.zvykoff);
    		SOUND = 0;
    		}
    	
    	// The correct-answer sound plays once when the screen opens, before the first question is
    	// loaded.
    	OK();

    	games();
    	
    	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The reveal timers stop with the game. The win sound plays on over the win screen, so a
    	// player still playing is released when its sound ends.
    	vibor.cancel();
    	counter.cancel();
    	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		@Override
    		public void onCompletion(MediaPlayer mp) {
    			mp.release();
    		}
    	});
    	if (!player.isPlaying()) {
    		player.release();
    	}
    }
    
    /**
     * Ends the pause after a result. On a correct answer it restores the answer buttons, makes
     * everything clickable and loads the next question. Otherwise it closes the screen.
     */
    public class MyCount extends CountDownTimer {

    	public MyCount(long millisInFuture, long countDownInterval) {
    	super(millisInFuture, countDownInterval);
    	}

    	@Override
    	public void onFinish() {
    		// Clearing the animation stops the fast blink that Vibor started on the correct
    		// button. White text and the style background undo the black-text highlight.
    		if (selectedAnswer == verno){
    			if (selectedAnswer == 1){
    				buttonA.clearAnimation();
    				buttonA.setTextColor(Color.WHITE);
    				buttonA.setBackgroundResource(R.drawable.style);
		    		}
    			if (selectedAnswer == 2){
    				buttonB.clearAnimation();
    				buttonB.setTextColor(Color.WHITE);
    				buttonB.setBackgroundResource(R.drawable.style);
		    		}
    			if (selectedAnswer == 3){
    				buttonC.clearAnimation();
    				buttonC.setTextColor(Color.WHITE);
    				buttonC.setBackgroundResource(R.drawable.style);
		    		}
    			if (selectedAnswer == 4){
    				buttonD.clearAnimation();
    				buttonD.setTextColor(Color.WHITE);
    				buttonD.setBackgroundResource(R.drawable.style);
		    		}

    			// The lifelines are made clickable again as well. Any lifeline already used stays
    			// disabled through setEnabled(false), and a disabled view ignores clicks whatever
    			// its clickable flag says.
    			buttonA.setClickable(true);
                buttonB.setClickable(true);
                buttonC.setClickable(true);
                buttonD.setClickable(true);
                
                Pods50.setClickable(true);
                Zvonok.setClickable(true);
                Zal.setClickable(true);
                Dengi.setClickable(true);
    			// lvl was already raised in proverka, so this loads the question for the next
    			// level.
    			games();}
    		else {
    			finish();}
    		}

    		@Override
    		public void onTick(long millisUntilFinished){}
    	}
    
    /**
     * Reveals the result two seconds after a tap, then starts MyCount for the one-second pause.
     */
    public class Vibor extends CountDownTimer {

    	public Vibor(long millisInFuture, long countDownInterval) {
    	super(millisInFuture, countDownInterval);
    	}

    	@Override
    	public void onFinish() {
    		// Clearing the slow selection blink first lets the fast correct-answer blink start
    		// cleanly on the same button.
    		if (selectedAnswer == verno && selectedAnswer == 1){ 		   

            	buttonA.clearAnimation();
                buttonA.setBackgroundResource(R.drawable.but1);
	    		buttonA.startAnimation(animation);
    			buttonA.setTextColor(Color.BLACK);
    			} 
             if (selectedAnswer == verno && selectedAnswer == 2){ 		   

            	buttonB.clearAnimation();
            	buttonB.setBackgroundResource(R.drawable.but1);
	    		buttonB.startAnimation(animation);
    			buttonB.setTextColor(Color.BLACK);
    			} 
             if (selectedAnswer == verno && selectedAnswer == 3){ 		   

            	buttonC.clearAnimation();
            	buttonC.setBackgroundResource(R.drawable.but1);
	    		buttonC.startAnimation(animation);
    			buttonC.setTextColor(Color.BLACK);
    			} 
             if (selectedAnswer == verno && selectedAnswer == 4){ 		   

            	buttonD.clearAnimation();
            	buttonD.setBackgroundResource(R.drawable.but1);
	    		buttonD.startAnimation(animation);
    			buttonD.setTextColor(Color.BLACK);
    			}       
    		// Each result path starts MyCount next, and MyCount chooses between the next question
    		// and finish() by running the same comparison.
    		if (selectedAnswer == verno){
    			counter.start();
    			OK();}
    		else {
        		// On a wrong answer the correct button is highlighted with the fast blink, so the
        		// player can see the right choice.
        		if (verno == 1){
        			buttonA.setBackgroundResource(R.drawable.but1);
    	    		buttonA.startAnimation(animation);
        			buttonA.setTextColor(Color.BLACK);
        			}
        		if (verno == 2){
        			buttonB.setBackgroundResource(R.drawable.but1);
    	    		buttonB.startAnimation(animation);
        			buttonB.setTextColor(Color.BLACK);
        			}
        		if (verno == 3){
        			buttonC.setBackgroundResource(R.drawable.but1);
    	    		buttonC.startAnimation(animation);
        			buttonC.setTextColor(Color.BLACK);
        			}
        		if (verno == 4){
        			buttonD.setBackgroundResource(R.drawable.but1);
    	    		buttonD.startAnimation(animation);
        			buttonD.setTextColor(Color.BLACK);
        			}
        		
        		// The chosen wrong button gets the but2 background while it keeps the slow blink
        		// from proverka.
        		if (selectedAnswer == 1){
            		buttonA.setBackgroundResource(R.drawable.but2);
        			}
        		if (selectedAnswer == 2){
            		buttonB.setBackgroundResource(R.drawable.but2);
        			}
        		if (selectedAnswer == 3){
            		buttonC.setBackgroundResource(R.drawable.but2);
        			}
        		if (selectedAnswer == 4){
            		buttonD.setBackgroundResource(R.drawable.but2);
        			}
    			counter.start();
    			otvetnevern();}
    		}

    		@Override
    		public void onTick(long millisUntilFinished){}
    	}
    
    /**
     * Loads a question for the current lvl. It selects the pool and moneywin, moves the ladder
     * highlight, shuffles the answers and refreshes the buttons. Level 1 keeps the initial
     * VOPROSI1 pool and moneywin of 0.
     */
    public void games(){
       	
       	separatorIndex = 1;
       	
   		// At each level moneywin is the prize of the level just passed. For example, lvl 6 sets
   		// 1000, which is the sum secured after five correct answers.
   		if (lvl == 2){
   			voprosi = jedi.VOPROSI2;
   			prizeLabel.setBackgroundResource(R.drawable.t2);
   			prizeCell.setBackgroundResource(R.drawable.t2);
   			prizeLabel1.setBackgroundResource(R.drawable.t1);
   			prizeCell1.setBackgroundResource(R.drawable.t1);
   			moneywin = 100;
   			}
   		if (lvl == 3){
   			voprosi = jedi.VOPROSI3;
   			prizeLabel1.setBackgroundResource(R.drawable.t2);
   			prizeCell1.setBackgroundResource(R.drawable.t2);
   			prizeLabel2.setBackgroundResource(R.drawable.t1);
   			prizeCell2.setBackgroundResource(R.drawable.t1);
   			moneywin = 200;
   			}
   		if (lvl == 4){
   			voprosi = jedi.VOPROSI4;
   			prizeLabel2.setBackgroundResource(R.drawable.t2);
   			prizeCell2.setBackgroundResource(R.drawable.t2);
   			prizeLabel3.setBackgroundResource(R.drawable.t1);
   			prizeCell3.setBackgroundResource(R.drawable.t1);
   			moneywin = 300;
   			}
   		if (lvl == 5){
   			voprosi = jedi.VOPROSI5;
   			prizeLabel3.setBackgroundResource(R.drawable.t2);
   			prizeCell3.setBackgroundResource(R.drawable.t2);
   			prizeLabel4.setBackgroundResource(R.drawable.t1);
   			prizeCell4.setBackgroundResource(R.drawable.t1);
   			moneywin = 500;
   			}
   		if (lvl == 6){
   			voprosi = jedi.VOPROSI6;
   			prizeLabel4.setBackgroundResource(R.drawable.t2);
   			prizeCell4.setBackgroundResource(R.drawable.t2);
   			prizeLabel5.setBackgroundResource(R.drawable.t1);
   			prizeCell5.setBackgroundResource(R.drawable.t1);
   			moneywin = 1000;
   			}
   		if (lvl == 7){
   			voprosi = jedi.VOPROSI7;
   			prizeLabel5.setBackgroundResource(R.drawable.t2);
   			prizeCell5.setBackgroundResource(R.drawable.t2);
   			prizeLabel6.setBackgroundResource(R.drawable.t1);
   			prizeCell6.setBackgroundResource(R.drawable.t1);
   			moneywin = 2000;
   			}
   		if (lvl == 8){
   			voprosi = jedi.VOPROSI8;
   			prizeLabel6.setBackgroundResource(R.drawable.t2);
   			prizeCell6.setBackgroundResource(R.drawable.t2);
   			prizeLabel7.setBackgroundResource(R.drawable.t1);
   			prizeCell7.setBackgroundResource(R.drawable.t1);
   			moneywin = 4000;
   			}
   		if (lvl == 9){
   			voprosi = jedi.VOPROSI9;
   			prizeLabel7.setBackgroundResource(R.drawable.t2);
   			prizeCell7.setBackgroundResource(R.drawable.t2);
   			prizeLabel8.setBackgroundResource(R.drawable.t1);
   			prizeCell8.setBackgroundResource(R.drawable.t1);
   			moneywin = 8000;
   			}
   		if (lvl == 10){
   			voprosi = jedi.VOPROSI10;
   			prizeLabel8.setBackgroundResource(R.drawable.t2);
   			prizeCell8.setBackgroundResource(R.drawable.t2);
   			prizeLabel9.setBackgroundResource(R.drawable.t1);
   			prizeCell9.setBackgroundResource(R.drawable.t1);
   			moneywin = 16000;
   			}
   		if (lvl == 11){
   			voprosi = jedi.VOPROSI11;
   			prizeLabel9.setBackgroundResource(R.drawable.t2);
   			prizeCell9.setBackgroundResource(R.drawable.t2);
   			prizeLabel10.setBackgroundResource(R.drawable.t1);
   			prizeCell10.setBackgroundResource(R.drawable.t1);
   			moneywin = 32000;
   			}
   		if (lvl == 12){
   			voprosi = jedi.VOPROSI12;
   			prizeLabel10.setBackgroundResource(R.drawable.t2);
   			prizeCell10.setBackgroundResource(R.drawable.t2);
   			prizeLabel11.setBackgroundResource(R.drawable.t1);
   			prizeCell11.setBackgroundResource(R.drawable.t1);
   			moneywin = 64000;
   			}
   		if (lvl == 13){
   			voprosi = jedi.VOPROSI13;
   			prizeLabel11.setBackgroundResource(R.drawable.t2);
   			prizeCell11.setBackgroundResource(R.drawable.t2);
   			prizeLabel12.setBackgroundResource(R.drawable.t1);
   			prizeCell12.setBackgroundResource(R.drawable.t1);
   			moneywin = 125000;
   			}
   		if (lvl == 14){
   			voprosi = jedi.VOPROSI14;
   			prizeLabel12.setBackgroundResource(R.drawable.t2);
   			prizeCell12.setBackgroundResource(R.drawable.t2);
   			prizeLabel13.setBackgroundResource(R.drawable.t1);
   			prizeCell13.setBackgroundResource(R.drawable.t1);
   			moneywin = 250000;
   			}
   		if (lvl == 15){
   			voprosi = jedi.VOPROSI15;
   			prizeLabel13.setBackgroundResource(R.drawable.t2);
   			prizeCell13.setBackgroundResource(R.drawable.t2);
   			prizeLabel14.setBackgroundResource(R.drawable.t1);
   			prizeCell14.setBackgroundResource(R.drawable.t1);
   			moneywin = 500000;
   			}

   	int N = voprosi.length;
	
	// nextInt(N) returns 0 to N-1, so any entry of the pool can be picked.
	int rvopros = new Random().nextInt(N);
	
	file = voprosi[rvopros];
	
	// Each entry holds the question, then the answers, each answer preceded by "#@". The text
	// before the first separator is the question.
	separatorIndex = file.indexOf("#@");
	String vopros = file.substring(0, separatorIndex);

	textLength = file.length();
	// This keeps the leading "#@", so splitting it below yields an empty element 0 and the answers
	// at indexes 1 to 4, which match button numbers.
	String otveti = file.substring(separatorIndex, textLength);
	
	// Before the shuffle the first answer after the question counts as correct.
	verno = 1;
    
    String[] otvet = otveti.split("#@");
    
    Random r = new Random();
    
    int SC;
    // Swaps slot im (1 to 3) with a random slot SC (1 to 4) and moves verno along with the correct
    // answer. Example: verno=1, im=1, SC=3, so verno becomes 3 and answers 1 and 3 swap. Then
    // im=2, SC=3 gives verno==SC, so verno becomes 2 and the swap carries the correct answer to
    // slot 2.
    for(int im = 1; im < 4;im++){
    SC = r.nextInt(4)+1;
    if (verno == SC){verno = im;}
    else if 
    (verno == im){verno = SC;}
    String buff=otvet[im];
    otvet[im]=otvet[SC];
    otvet[SC]= buff;
    }
    

   	// Buttons hidden by the 50:50 lifeline on the previous question are shown again here.
   	buttonA.setEnabled(true);
   	buttonB.setEnabled(true);
   	buttonC.setEnabled(true);
   	buttonD.setEnabled(true);
	
   	buttonA.setVisibility(View.VISIBLE);
   	buttonB.setVisibility(View.VISIBLE);
   	buttonC.setVisibility(View.VISIBLE);
   	buttonD.setVisibility(View.VISIBLE);
   	
   	Vopros.setText(vopros);
   	buttonA.setText("A: " + otvet[1]);
   	buttonB.setText("B: " + otvet[2]);
   	buttonC.setText("C: " + otvet[3]);
   	buttonD.setText("D: " + otvet[4]);

}
 
    /**
     * Handles an answer tap. It highlights the chosen button and locks every control. A wrong
     * answer saves the secured sum, and the last level ends the game with the top prize. Otherwise
     * lvl advances, and Vibor and MyCount take over the reveal and the next question.
     */
    public void proverka(int answer) {
    	
    	selectedAnswer = answer;
    	
       		if (selectedAnswer == 1){
       		buttonA.startAnimation(animationv);
    		buttonA.setBackgroundResource(R.drawable.but4);
    		buttonA.setTextColor(Color.BLACK);
	    		}
       		if (selectedAnswer == 2){
           	buttonB.startAnimation(animationv);
        	buttonB.setBackgroundResource(R.drawable.but4);
        	buttonB.setTextColor(Color.BLACK);
    		}
       		if (selectedAnswer == 3){
           	buttonC.startAnimation(animationv);
        	buttonC.setBackgroundResource(R.drawable.but4);
        	buttonC.setTextColor(Color.BLACK);
    		}
       		if (selectedAnswer == 4){
           	buttonD.startAnimation(animationv);
        	buttonD.setBackgroundResource(R.drawable.but4);
        	buttonD.setTextColor(Color.BLACK);
    		}

    		// Wrong answer: the lifelines are locked as well, so nothing can be tapped during the
    		// reveal. MyCount then closes the screen without unlocking them.
    		if (answer != verno)
    		{
    		buttonA.setClickable(false);
            buttonB.setClickable(false);
            buttonC.setClickable(false);
            buttonD.setClickable(false);
            
            Pods50.setClickable(false);
            Zvonok.setClickable(false);
            Zal.setClickable(false);
            Dengi.setClickable(false);
            
			vibor.start();
			
    		// Rounds the winnings down to a safe level. Below 1000 gives 0, 1000 to 31999 gives
    		// 1000, and 32000 or more gives 32000. Example: a miss at lvl 10 (moneywin 16000)
    		// keeps 1000.
    		if (moneywin < 1000)
    		{moneywin = 0;}
    		if (moneywin >= 1000 & moneywin < 32000){moneywin = 1000;}
    		if (moneywin >= 32000){moneywin = 32000;}
    		
           	String moneys = null, data = "", zvyki = null;
           		
           		Db OpenHelper = new Db(this);
        		SQLiteDatabase db = OpenHelper.getWritableDatabase();

        		Cursor cursor = db.query("money", new String[] {"money", "data", "zvyki"}, null, null, null, null, null);
        		
        		// Only the last row's values are kept, so the newest row holds the current total.
        		while(cursor.moveToNext()){
        			moneys = cursor.getString(cursor.getColumnIndex("money"));
        			data = cursor.getString(cursor.getColumnIndex("data"));
        			zvyki = cursor.getString(cursor.getColumnIndex("zvyki"));
        	    	}

        		cursor.close();
        		db.close();
        		
           		// The stored money is text, so it is parsed, increased by the secured sum and
           		// stored back as text.
           		int mon = Integer.parseInt(moneys) + moneywin;
           		
           		db = new Db(this).getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("money", mon + "");
                cv.put("data", data);
                cv.put("zvyki", zvyki);
                // Inserting instead of updating adds a row. The next read takes it as the latest
                // state, and it keeps the data and sound values from the row before it.
                db.insert("money", null, cv);
                db.close();
    		
    		// The return keeps the correct-answer code below from running. Vibor is already
    		// running and will reveal the loss.
    		return;
    			} 
    		
    		buttonA.setClickable(false);
            buttonB.setClickable(false);
            buttonC.setClickable(false);
            buttonD.setClickable(false);
            
            Pods50.setClickable(false);
            Zvonok.setClickable(false);
            Zal.setClickable(false);
            Dengi.setClickable(false);
    		
    			vibor.start();
    			
    			// The last level ends here instead of going through MyCount. finish() triggers
    			// onDestroy, which cancels the reveal timer.
    			if (lvl == 15){
    				
    	    		// The win sound replaces the click sound from onClick, because this method
    	    		// runs after pods().
    	    		if (SOUND == 1){
    	    			player.reset();
    	    			try {
    	    				AssetFileDescriptor afd = getAssets().openFd("win.ogg");
    	    				player.setDataSource(afd.getFileDescriptor(),
    	    					    afd.getStartOffset(), afd.getLength());
    	    				afd.close();
    	    				player.prepare();
    	    				player.start(); 
    	    				} catch (IllegalArgumentException e) {
    	    				} catch (IllegalStateException e) {
    	    				} catch (IOException e) {
    	    				} 
    		 		}
    	    		
    		 		prizeLabel14.setBackgroundResource(R.drawable.t2);
    	        	prizeCell14.setBackgroundResource(R.drawable.t2);
        	   			// The top prize overrides the per-level value before it is saved and
        	   			// passed to the result screen.
        	   			moneywin = 1000000;
    	        	   			
    		           	String moneys = null, data = "", zvyki = null;
    		           		
    		           		Db OpenHelper = new Db(this);
    		        		SQLiteDatabase db = OpenHelper.getWritableDatabase();

    		        		Cursor cursor = db.query("money", new String[] {"money", "data", "zvyki"}, null, null, null, null, null);
    		        		
    		        		while(cursor.moveToNext()){
    		        			moneys = cursor.getString(cursor.getColumnIndex("money"));
    		        			data = cursor.getString(cursor.getColumnIndex("data"));
    		        			zvyki = cursor.getString(cursor.getColumnIndex("zvyki"));
    		        	    	}

    		        		cursor.close();
    		        		db.close();
    		        		
    		           		int mon = Integer.parseInt(moneys) + moneywin;
    		           		
    		           		db = new Db(this).getWritableDatabase();
    		                ContentValues cv = new ContentValues();
    		                cv.put("money", mon + "");
    		                cv.put("data", data);
    		                cv.put("zvyki", zvyki);
    		                db.insert("money", null, cv);
    		                db.close();
    	    		
    	    		// The result screen gets the prize amount as a string extra.
    	    		Intent intent;
    	    		intent = new Intent();
    	    		intent.setClass(this, GameOverActivity.class);
    	    		intent.putExtra("com.veldenex.millionaire.EXTRA_WON_AMOUNT", moneywin + "");
    	    	    startActivity(intent);
    	    	    finish();
    	    	    return;
    			}
    	    
    			// The level advances now, so MyCount's later games() call loads the next question.
    			lvl++;
        }
                  

/**
 * Plays the wrong-answer sound if sound is on.
 */
public void otvetnevern() {
	if (SOUND == 1){
		// reset() returns the player to its idle state. Without it, setDataSource would fail after
		// an earlier sound or after stop(). Any failure is caught and ignored, so the game goes on
		// silently.
		player.reset();
		try {
			AssetFileDescriptor afd = getAssets().openFd("false.mp3");
			player.setDataSource(afd.getFileDescriptor(),
				    afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start(); 
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				} 
	 		}
	}

/**
 * Click sound played on every answer and lifeline tap, and when sound is switched back on.
 */
public void pods() {
	if (SOUND == 1){
		player.reset();
		try {
			AssetFileDescriptor afd = getAssets().openFd("pods.mp3");
			player.setDataSource(afd.getFileDescriptor(),
				    afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start(); 
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				} 
	 		}
	}

/**
 * Correct-answer sound, played when the screen opens and when Vibor reveals a right answer.
 */
public void OK() {
	if (SOUND == 1){
		player.reset();
		try {
			AssetFileDescriptor afd = getAssets().openFd("true.mp3");
			player.setDataSource(afd.getFileDescriptor(),
				    afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start(); 
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				} 
	 		}
	}
    

/**
 * Hides two distinct wrong answers at random. The correct slot is never hidden.
 */
public void pods50() {
    // The lifeline is disabled at once, so it stays used for the rest of the game even after
    // MyCount makes it clickable again.
    Pods50.setEnabled(false);
	Random r = new Random();
	int im = 1;
	int nev;
	int buff = 0;
	// im counts hidden answers plus one, so the loop ends after two are hidden.
	while(im < 3){
		nev = r.nextInt(5);
		
		// nextInt(5) gives 0 to 4. Rerolling rules out 0, which is no button, and buff, the button
		// hidden last time, so the same button is not counted twice.
		while (im<100 && (nev == 0 || nev == buff)){nev = r.nextInt(5);}

		// Drawing the correct slot skips this pass without counting it, and the loop draws again.
		// Example: with verno=2 the draws 3, 2, 4 hide C, skip 2 and hide D.
		if (nev == verno){continue;}
		else {
	    if (nev == 1){
	    	buttonA.setVisibility(View.INVISIBLE);}
	    if (nev == 2){
	    	buttonB.setVisibility(View.INVISIBLE);}
	    if (nev == 3){
	    	buttonC.setVisibility(View.INVISIBLE);}
	    if (nev == 4){
	    	buttonD.setVisibility(View.INVISIBLE);}
	      		buff = nev;
				im++;
		}
	}
}

    @Override
    public void onClick(View v) {
     	
        // Every branch except the sound toggle plays the click sound first.
        switch (v.getId()) {
        
        case R.id.A:
        	// pods() runs before proverka, so the win sound that proverka starts on the last level
        	// is not cut off by the click sound. Vibor later replaces the click with the result sound.
        	pods();
        	proverka(1);
        	break;
          case R.id.B:
          	pods();
        	  proverka(2);
          	break;
          case R.id.C:
          	pods();
        	  proverka(3);
          	break;	
          case R.id.D:
          	pods();
        	  proverka(4);
          	break;
          	
          case R.id.pods50:
        	  pods();
          	pods50();
          	break;	
          // Audience help gets zero-based indexes, so verno 3 is sent as 2 and lvl 1 as 0. The
          // lifeline is then disabled for the rest of the game.
          case R.id.zal:
        	  pods();
        	    Intent intent;
      		intent = new Intent();
      		intent.setClass(this, AudienceActivity.class);
      		intent.putExtra("com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", verno - 1);
      		intent.putExtra("com.veldenex.millionaire.EXTRA_LEVEL_INDEX", lvl - 1);
      	    startActivity(intent);
      	    Zal.setEnabled(false);
          	break;
          case R.id.zvonok:
        	  pods();
        	    Intent intent2;
        		intent2 = new Intent();
        		intent2.setClass(this, zvonok.class);
        		// The phone lifeline gets the correct slot as its one-based value 1 to 4.
        		intent2.putExtra("verno", verno);
        	    startActivity(intent2);
        	    Zvonok.setEnabled(false);
           	break;
          // Take-the-money button. It asks for confirmation before banking moneywin, the sum
          // already secured before the current question.
          case R.id.dengi:
        	  pods();
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
      			builder.setTitle("Вы уверены?");
      			builder.setIcon(R.drawable.icon);
      			builder.setMessage("Действительно ли вы хотите забрать "
      					+ moneywin + "руб. и покинуть игру?");
      				builder.setPositiveButton("Да",
      					new DialogInterface.OnClickListener() {
      						@Override
      						public void onClick(
      							DialogInterface dialog,
      							int id) {
      						
      						   // On confirmation the secured sum is added to the stored total by
      						   // reading the last row and inserting a new one, the same way as for
      						   // a lost game. Then the screen closes.
      						   String moneys = null, data = "", zvyki = null;
      						   
      		        		Db OpenHelper = new Db(game.this);
      		        		SQLiteDatabase db = OpenHelper.getWritableDatabase();

      		        		Cursor cursor = db.query("money", new String[] {"money", "data", "zvyki"}, null, null, null, null, null);
      		        		
      		        		while(cursor.moveToNext()){
      		        			moneys = cursor.getString(cursor.getColumnIndex("money"));
      		        			data = cursor.getString(cursor.getColumnIndex("data"));
      		        			zvyki = cursor.getString(cursor.getColumnIndex("zvyki"));
      		        	    }   		        		

      		        		cursor.close();
      		        		db.close();

      		            	int mon = Integer.parseInt(moneys) + moneywin;
      		            	
      		            	db = new Db(game.this).getWritableDatabase();
      			 			ContentValues cv = new ContentValues();
      			 			cv.put("money", mon + "");
      			 			cv.put("data", data);
      			 			cv.put("zvyki", zvyki);
      			 			db.insert("money", null, cv);
      			 			db.close();
      			 			finish();
      						}
      				});

      				// Declining only closes the dialog, and the current question stays open.
      				builder.setNegativeButton("Нет",
      					new DialogInterface.OnClickListener() {
      						@Override
      						public void onClick(DialogInterface dialog,
      								int id) {
      							dialog.cancel();
      						}
      					});

      				// The dialog cannot be dismissed by back or an outside tap, so the player must
      				// choose yes or no.
      				builder.setCancelable(false);
      				builder.create();
      				builder.show();
          	break;
          	
          // Toggles the sound setting stored in the last row and saves the new value as a fresh
          // row, keeping the money and data values.
          case R.id.zvyk: 
        	           	   	  
           	String moneys = null, data = "", zvyki = null;
       		
       		Db OpenHelper = new Db(this);
    		SQLiteDatabase db = OpenHelper.getWritableDatabase();

    		Cursor cursor = db.query("money", new String[] {"money", "data", "zvyki"}, null, null, null, null, null);
    		
    		while(cursor.moveToNext()){
    			moneys = cursor.getString(cursor.getColumnIndex("money"));
    			data = cursor.getString(cursor.getColumnIndex("data"));
    			zvyki = cursor.getString(cursor.getColumnIndex("zvyki"));
    	    	}
    		
    		cursor.close();
    		db.close();
    		
       		if (zvyki.equals("true")){
       			// Turning sound off stops any sound that is playing. The next sound method resets
       			// the player before reuse.
       			player.stop();
              	ZVYK.setBackgroundResource(R.drawable.zvykoff);
              	zvyki = "false"; 
              	SOUND = 0;
        		}           	
           	else {
              	ZVYK.setBackgroundResource(R.drawable.zvykon);
              	zvyki = "true";
              	SOUND = 1;
              	// SOUND is set to 1 before the click sound, so that sound plays and confirms that
              	// sound is back on.
              	pods();
        		}
              	
              	db = new Db(this).getWritableDatabase();
	 			ContentValues cv = new ContentValues();
	 			cv.put("money", moneys);
	 			cv.put("data", data);
	 			cv.put("zvyki", zvyki);
	 			db.insert("money", null, cv);
	 			db.close();
           	break;
        }
    }
}
