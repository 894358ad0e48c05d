/*
 * SQLite helper that creates one "money" table with text columns on first open and seeds it with a
 * single starting row; public constants give other code the table and column names.
 */
package syredor.bogmix.millionaire;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db extends SQLiteOpenHelper{

	
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "softboyan.bogmix.millioner";
	
	public static final String TABLE_NAME = "money";
	public static final String MONEY = "money";
	public static final String DATA = "data";
	public static final String ZVYKI = "zvyki";
	
	private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( _id integer primary key autoincrement, "
		+ "money TEXT, "
		+ "data TEXT, "
		+ "zvyki TEXT)"; 
	
	
	
	public Db(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		// Seeds exactly one row so the table is not empty after creation; every value, including
		// '0' and 'true', is stored as text.
		db.execSQL("INSERT INTO " + TABLE_NAME + " (" + MONEY + ", " + DATA + ", " + ZVYKI + ") VALUES('0','/MM/dd/','true')"); 
		
	}

	/**
	 * Empty, so raising DB_VERSION leaves existing tables and data unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
