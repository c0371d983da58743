/*
 * Keeps one process-wide SQLiteOpenHelper, created by init and returned by getInstance. It builds
 * the app's tables from SQL statements that TableHelper prepares for the class given to setClass.
 * setClass must run before createTable so that tableHelper holds statements. createTable then
 * executes every table statement on the database passed in, and after those every index statement.
 */
package com.talvotro.welove.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;
import java.util.Map.Entry;

public class DictionaryOpenHelper extends SQLiteOpenHelper {

    private static DictionaryOpenHelper instance = null;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for databases created with a lower
     * version.
     */
    private static final int dbVersion = 5;

    private TableHelper tableHelper = new TableHelper();

    private Class cls;

    public DictionaryOpenHelper(Context context, String name){
        super(context, name, null, dbVersion);
    }

    public static void init(Context context,String name){
        // Later calls keep the first instance, so a different name passed afterwards is ignored.
        if(instance == null){
            instance = new DictionaryOpenHelper(context, name);
        }
    }

    public static DictionaryOpenHelper getInstance(){
        return instance;
    }

    public void setClass(Class cls){
        this.cls = cls;
        tableHelper.initTables(cls);
    }

    public static boolean isInit(){
        return (instance == null) ? false : true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        tableHelper.initTables(cls);
    }

    public void createTable(SQLiteDatabase db){
        if(tableHelper.getTableAndSql() != null){
            Iterator<Entry<String, String>> iters = tableHelper.getTableAndSql().entrySet().iterator();
            while(iters.hasNext()){
                Entry<String, String> e = iters.next();
                Log.d("DictionaryOpenHelper:", "DictionaryOpenHelper#"+e.getValue());
                db.execSQL(e.getValue());
            }
        }

        // Index statements run after all table statements, so each index is created after its
        // table exists.
        if(tableHelper.getTableIndex() != null){
            Iterator<Entry<String, String>> iters = tableHelper.getTableIndex().entrySet().iterator();
            while(iters.hasNext()){
                Entry<String, String> e = iters.next();
                db.execSQL(e.getValue());
            }
        }
    }
}
