package syredor.bogmix.millionaire;

import android.content.Context;
import android.content.SharedPreferences;

//Handle storage of the game options
public class GameOptions {

	public static final String DEFAULT = "default";

	private SharedPreferences sharedPreferences;	//Access to the preferences
	
	/**
	 * Renaming the file or any key below makes earlier saved values unreadable, so they fall back
	 * to their defaults.
	 */
	public static final String PREF_NAME = "gameSettingsAndScores";	//Name for the preferences xml file
	
	public static final String KEY_MONEY = "key_money";				//Key for the saved money
	public static final String KEY_SOUND = "key_sound";				//Key for the saved sound flag
	public static final String KEY_SCORELOOP = "key_scoreloop";		//Key for the saved Scoreloop flag
	
	//Constructor
	public GameOptions(Context context) {	
		// Access the private preferences of the given context
		sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
	}

	//Set a string value with a key in preferences
	private void set(String key, String value) { 
		// commit() writes to disk before returning and its success result is ignored; each call
		// opens its own editor, so every value is saved on its own.
		sharedPreferences.edit().putString(key, value).commit();  
	}	
	
	//Set a Boolean value with a key in preferences
	private void set(String key, Boolean value) { 
		// The value is unboxed here, so it must not be null; the public setters always pass
		// Boolean.valueOf.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	//-----------------------------------------------

	//Save the money 
	public void setMoney(String money) { 
		set(KEY_MONEY, money);
	}

	//Return the money from preferences
	public String getMoney() { //return the stored value for the game money
		// Money is kept as text and reads as "0" until first saved.
		return sharedPreferences.getString(KEY_MONEY, "0");
	}

	//-----------------------------------------------

	//Save the sound option
	public void setSounds(boolean sounds) { 
		set(KEY_SOUND, Boolean.valueOf(sounds));
	}
	
	//Return the sound option
	public boolean getSounds() { 
		// Sound is on until the player saves a choice.
		return sharedPreferences.getBoolean(KEY_SOUND, true);   
	}

	//-----------------------------------------------

	//Save the option to submit the final result to Scoreloop
	public void setScoreloop(boolean value) {
		set(KEY_SCORELOOP, Boolean.valueOf(value));
	}
	
	//Return the option to submit the final result to Scoreloop
	public boolean getScoreloop() { 
		return sharedPreferences.getBoolean(KEY_SCORELOOP, true);   //By default submits to Scoreloop
	}
	
	//-----------------------------------------------

}
