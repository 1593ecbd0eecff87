/*
 * Defines the schema of the three tables in the app's database and registers it with DBAdapter
 * under ANDROID_WIDGET_2048_DB at version 1. Each column array pairs a column name with its SQL
 * type. createTables builds the tables in the fixed order widget, user, stats. The column names
 * here are the keys that the rest of the app reads and writes through Record.
 */
package com.beltaren.androidwidget2048.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmerel.tools.database.DBAdapter;
import com.belmerel.tools.database.DBTable;

/**
 * Schema for the three tables; the names in tableNames must match the ones used in createTablesInOrder.
 */
public class DbHelper extends DBTable {

    /**
     * NU_ID_home_widget holds a widget id; MainActivity stores -1234 there for the board shown
     * inside the app, and TX_widget_status decides whether refreshWidget resets and saves a
     * record.
     */
    public static final String[][] widgetColumns = {{"_id", "integer primary key autoincrement"},
            {"NU_ID_home_widget", "integer"},
            {"TX_widget_status", "TEXT"},
            {"TX_widget_name", "TEXT"},
            {"NU_score", "integer"},
            {"NU_game_over", "integer"},
            {"NU_tutorial_status", "integer"}};

    /**
     * NU_max_score is the column AdController takes the maximum of to decide on ads.
     */
    public static final String[][] userColumns = {{"_id", "integer primary key autoincrement"},
            {"TX_user_name", "integer"},
            {"NU_max_score", "integer"}};

    public static final String[][] statsColumns = {{"_id", "integer primary key autoincrement"},
            {"NU_games_played", "integer"},
            {"NU_last_ad_time", "integer"}};

    public final static String[] tableNames = {"TABLE_WIDGET", "TABLE_USER", "TABLE_STATS"};

    public static void initDatabase(Context ctx) {
        // The database name passed here must match the one every RecordQuery call uses.
        DBAdapter.getInstance().init(ctx, "ANDROID_WIDGET_2048_DB", 1, new DbHelper(), null);
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        createTablesInOrder(db);
    }

    @Override
    public String[] getTableNames() {
        return tableNames;
    }

    public void createTablesInOrder(SQLiteDatabase db) {
        createTable(db, "TABLE_WIDGET", widgetColumns, null);
        createTable(db, "TABLE_USER", userColumns, null);
        createTable(db, "TABLE_STATS", statsColumns, null);
    }

}
