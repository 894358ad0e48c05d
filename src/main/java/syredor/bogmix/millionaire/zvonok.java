/*
 * Runs a "call a friend" screen for a four-choice question: it offers four friend buttons, and the
 * chosen friend replies with text that may or may not give the right answer. onCreate reads the
 * correct answer index from the launching intent and turns it into a letter. It also picks a wrong
 * letter that differs from the correct one, and rolls a 0..6 reliability value for each friend.
 * onClick uses the clicked friend's roll to choose the reply shown in otvet, and the cancel button
 * closes the screen.
 */
package syredor.bogmix.millionaire;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Random;

public class zvonok extends Activity implements View.OnClickListener {
    /**
     * Key of the int extra that the launching intent must carry: the correct answer as 1..4 for
     * A..D.
     */
    public static final String EXT_NUM = "verno";
	/**
	 * gi is a scratch value reused for every random draw; the other four hold each friend's roll
	 * in 0..6, fixed for the life of this screen.
	 */
	int gi=0, i=0, nastya=0, roman=0, vova=0, olya=0;
	/**
	 * VERNO holds the correct letter and NEYV a different letter, used as the misleading
	 * alternative in replies.
	 */
	String NEYV, VERNO;
	TextView otvet;
	Button NASTYA, ROMAN, VOVA, OLYA, cancel;
    Random ren;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zvonok);
        
        AdView adView = new AdView(this, AdSize.BANNER,
		"YOUR_ADMOB_PUBLISHER_ID");

		 LinearLayout layout = (LinearLayout)findViewById(R.id.mainLayout);
		 adView.setEnabled(true);
		 layout.addView(adView);
		 AdRequest request = new AdRequest();
		 adView.loadAd(request);

        
        // getExtras() returns null when the intent has no extras at all, so the caller must always
        // supply this extra.
        int verno = getIntent().getExtras().getInt(EXT_NUM);
        NASTYA = (Button)findViewById(R.id.NASTYA);
        NASTYA.setOnClickListener(this);
        ROMAN = (Button)findViewById(R.id.ROMAN);
        ROMAN.setOnClickListener(this);
        VOVA = (Button)findViewById(R.id.VOVA);
        VOVA.setOnClickListener(this);
        OLYA = (Button)findViewById(R.id.OLYA);
        OLYA.setOnClickListener(this);
        cancel = (Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        otvet = (TextView)findViewById(R.id.otvet);
        ren = new Random();
        
       if (verno==1) VERNO ="A";
       if (verno==2) VERNO ="B";
       if (verno==3) VERNO ="C";
       if (verno==4) VERNO ="D";
       // Rejection loop: a draw equal to verno-1 is retried, so NEYV never matches VERNO; e.g.
       // verno=3 forbids gi=2, leaving A, B or D.
       gi=ren.nextInt(4);
       while (gi==(verno-1))gi=ren.nextInt(4); 
       if (gi==0) NEYV = "A";
       if (gi==1) NEYV = "B";
       if (gi==2) NEYV = "C";
       if (gi==3) NEYV = "D";
       // Each roll is uniform over 0..6. A 0 gives no answer (1/7), 1 names the wrong letter first
       // (1/7), 2 names the right one first (1/7), and 3..6 give a confident correct answer (4/7).
       // So the correct letter comes first with chance 5/7.
       gi=ren.nextInt(7);
       nastya=gi;
       gi=ren.nextInt(7);
       roman=gi;
       gi=ren.nextInt(7);
       vova=gi;
       gi=ren.nextInt(7);
       olya=gi;
    }

	/**
	 * All four friend cases follow the same pattern and differ only in which button stays and
	 * which roll is read. Any change to reply rules must be repeated in each case.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.NASTYA:
				// The reply text and the cancel button appear only after a friend is chosen.
				ROMAN.setVisibility(View.GONE);
				VOVA.setVisibility(View.GONE);
				OLYA.setVisibility(View.GONE);
				otvet.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				NASTYA.setEnabled(false);			
				if (nastya==0){ 
					// With a roll of 0 the reply is a fresh pick from three non-answers, none of
					// which names a letter.
					gi=ren.nextInt(3);			
					if (gi==0)otvet.setText("Прости, я не знаю :(");		
					if (gi==1)otvet.setText("Тр-р-р-р....соседи... тр-р-р-р-р...су...тр-р-р-р... перфаратор....тр-р-р-р-р...не слышно...");		
					if (gi==2)otvet.setText("Я же у тебя в школе, списывала, откуда мне знать?");			
					}
				// Roll 1 puts the wrong letter first and the correct one as the afterthought; roll
				// 2 reverses that order.
				if (nastya==1) otvet.setText("Я думаю правильный ответ "+NEYV+" ... но возможно "+VERNO);
				if (nastya==2) otvet.setText("Я думаю правильный ответ "+VERNO+" ... но возможно "+NEYV);
				if (nastya>=3){
					// A roll of 3 or more always yields the correct letter, in one of six
					// phrasings. Phrasing 5 depends on which letter is correct.
					gi=ren.nextInt(6);
							if (gi==0)otvet.setText("Это же элементарно. Правильный ответ "+VERNO);
							if (gi==1)otvet.setText("Гугл говорит правильно "+VERNO);
							if (gi==2)otvet.setText("Ответ: "+VERNO+" .  Эххх.. студенты...");
							if (gi==3)otvet.setText("Что тут думать, отвечай "+VERNO);
							if (gi==4)otvet.setText("Ты всегда звонишь мне, когда тебе что-то от меня нужно. Больше не звони. Правильный ответ будет: "+VERNO);
							if (gi==5){
											// Only the branch matching VERNO's letter sets text,
											// so exactly one message is shown for any correct
											// answer A..D.
											if (VERNO.equals("A"))otvet.setText("Тра-та-та, тра-та-та правильный ответ: "+VERNO);		
											if (VERNO.equals("B"))otvet.setText("Бэ-э-э-э-ээ, бэ-э-э-э-э , правильно "+VERNO);						
											if (VERNO.equals("C"))otvet.setText("Муха"+VERNO+VERNO+" конечно же "+VERNO);							
											if (VERNO.equals("D"))otvet.setText("Мне тут Дима говорит, что правильный ответ "+VERNO);
									}	
					}
			
				break;
			case R.id.ROMAN:
				// Same flow as the first friend, reading the roman roll.
				NASTYA.setVisibility(View.GONE);
				VOVA.setVisibility(View.GONE);
				OLYA.setVisibility(View.GONE);
				otvet.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				ROMAN.setEnabled(false);
				if (roman==0){ 
					gi=ren.nextInt(3);			
					if (gi==0)otvet.setText("Прости, я не знаю :(");		
					if (gi==1)otvet.setText("Тр-р-р-р....соседи... тр-р-р-р-р...су...тр-р-р-р... перфаратор....тр-р-р-р-р...не слышно");		
					if (gi==2)otvet.setText("Я же у тебя в школе, списывал, откуда мне знать?");			
					}
				if (roman==1) otvet.setText("Я думаю правильный ответ "+NEYV+" ... но возможно "+VERNO);
				if (roman==2) otvet.setText("Я думаю правильный ответ "+VERNO+" ... но возможно "+NEYV);
				if (roman>=3){
					gi=ren.nextInt(6);
							if (gi==0)otvet.setText("Это же элементарно. Правильный ответ "+VERNO);
							if (gi==1)otvet.setText("Гугл говорит правильно "+VERNO);
							if (gi==2)otvet.setText("Ответ: "+VERNO+" .  Эххх.. студенты...");
							if (gi==3)otvet.setText("Что тут думать, отвечай "+VERNO);
							if (gi==4)otvet.setText("Ты всегда звонишь мне, когда тебе что-то от меня нужно. Больше не звони. Правильный ответ будет: "+VERNO);
							if (gi==5){
											if (VERNO.equals("A"))otvet.setText("Тра-та-та, тра-та-та правильный ответ: "+VERNO);		
											if (VERNO.equals("B"))otvet.setText("Бэ-э-э-э-ээ, бэ-э-э-э-э , правильно "+VERNO);						
											if (VERNO.equals("C"))otvet.setText("Муха"+VERNO+VERNO+" конечно же "+VERNO);							
											if (VERNO.equals("D"))otvet.setText("Мне тут Дима говорит, что правильный ответ "+VERNO);
									}	
					}
				break;
			case R.id.VOVA:
				// Same flow, reading the vova roll.
				ROMAN.setVisibility(View.GONE);
				NASTYA.setVisibility(View.GONE);
				OLYA.setVisibility(View.GONE);
				otvet.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				VOVA.setEnabled(false);
				if (vova==0){ 
					gi=ren.nextInt(3);			
					if (gi==0)otvet.setText("Прости, я не знаю :(");		
					if (gi==1)otvet.setText("Тр-р-р-р....соседи... тр-р-р-р-р...су...тр-р-р-р... перфаратор....тр-р-р-р-р...не слышно");		
					if (gi==2)otvet.setText("Я же у тебя в школе, списывал, откуда мне знать?");			
					}
				if (vova==1) otvet.setText("Я думаю правильный ответ "+NEYV+" ... но возможно "+VERNO);
				if (vova==2) otvet.setText("Я думаю правильный ответ "+VERNO+" ... но возможно "+NEYV);
				if (vova>=3){
					gi=ren.nextInt(6);
							if (gi==0)otvet.setText("Это же элементарно. Правильный ответ "+VERNO);
							if (gi==1)otvet.setText("Гугл говорит правильно "+VERNO);
							if (gi==2)otvet.setText("Ответ: "+VERNO+" .  Эххх.. студенты...");
							if (gi==3)otvet.setText("Что тут думать, отвечай "+VERNO);
							if (gi==4)otvet.setText("Ты всегда звонишь мне, когда тебе что-то от меня нужно. Больше не звони. Правильный ответ будет: "+VERNO);
							if (gi==5){
											if (VERNO.equals("A"))otvet.setText("Тра-та-та, тра-та-та правильный ответ: "+VERNO);		
											if (VERNO.equals("B"))otvet.setText("Бэ-э-э-э-ээ, бэ-э-э-э-э , правильно "+VERNO);						
											if (VERNO.equals("C"))otvet.setText("Муха"+VERNO+VERNO+" конечно же "+VERNO);							
											if (VERNO.equals("D"))otvet.setText("Мне тут Дима говорит, что правильный ответ "+VERNO);
									}	
					}
				break;
			case R.id.OLYA:
				// Same flow, reading the olya roll.
				ROMAN.setVisibility(View.GONE);
				VOVA.setVisibility(View.GONE);
				NASTYA.setVisibility(View.GONE);
				otvet.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				OLYA.setEnabled(false);
				if (olya==0){ 
					gi=ren.nextInt(3);			
					if (gi==0)otvet.setText("Прости, я не знаю :(");		
					if (gi==1)otvet.setText("Тр-р-р-р....соседи... тр-р-р-р-р...су...тр-р-р-р... перфаратор....тр-р-р-р-р...не слышно");		
					if (gi==2)otvet.setText("Я же у тебя в школе, списыла, откуда мне знать?");			
					}
				if (olya==1) otvet.setText("Я думаю правильный ответ "+NEYV+" ... но возможно "+VERNO);
				if (olya==2) otvet.setText("Я думаю правильный ответ "+VERNO+" ... но возможно "+NEYV);
				if (olya>=3){
					gi=ren.nextInt(6);
							if (gi==0)otvet.setText("Это же элементарно. Правильный ответ "+VERNO);
							if (gi==1)otvet.setText("Гугл говорит правильно "+VERNO);
							if (gi==2)otvet.setText("Ответ: "+VERNO+" .  Эххх.. студенты...");
							if (gi==3)otvet.setText("Что тут думать, отвечай "+VERNO);
							if (gi==4)otvet.setText("Ты всегда звонишь мне, когда тебе что-то от меня нужно. Больше не звони. Правильный ответ будет: "+VERNO);
							if (gi==5){
											if (VERNO.equals("A"))otvet.setText("Тра-та-та, тра-та-та правильный ответ: "+VERNO);		
											if (VERNO.equals("B"))otvet.setText("Бэ-э-э-э-ээ, бэ-э-э-э-э , правильно "+VERNO);						
											if (VERNO.equals("C"))otvet.setText("Муха"+VERNO+VERNO+" конечно же "+VERNO);							
											if (VERNO.equals("D"))otvet.setText("Мне тут Дима говорит, что правильный ответ "+VERNO);
									}	
					}
				break;			
			// Closes the screen without setting a result, so the caller gets no data back from
			// this activity.
			case R.id.cancel:
				finish();
				break;
		}
	}
}
