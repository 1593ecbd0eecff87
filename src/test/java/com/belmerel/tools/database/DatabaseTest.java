/*
 * Tests RecordQuery and DBAdapter on the app's own database name and DbHelper schema. setUp
 * empties every table, because the database outlives each test within the JVM. The tests cover
 * insert then update by id, reading back an integer beyond int range, findBy with a quote in its
 * value, findMax and its aliased column, a dump of every table, and DBHelper's upgrade path.
 */
package com.belmerel.tools.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltaren.androidwidget2048.AppDriver;
import com.beltaren.androidwidget2048.database.DbHelper;

import java.util.Collection;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the toolkit's database with the app's schema. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Must match the name that AppDriver.clearDatabase empties, or rows from earlier tests would
     * leak into these.
     */
    static final String DB = "ANDROID_WIDGET_2048_DB";
    final RecordQuery query = RecordQuery.getInstance();

    @Before
    public void setUp() {
        AppDriver.clearDatabase();
    }

    /**
     * The record has no _id yet, so its first save is an insert.
     */
    static Record widget(String name, int score) {
        Record record = new Record();
        record.put("TX_widget_name", name);
        record.put("NU_score", score);
        return record;
    }

    @Test
    public void saveInsertsThenUpdatesTheRowWithTheSameId() {
        Record record = widget("first", 10);
        // The second save returns the same id, so the record must now carry the id from the first
        // save and be updated in place. The single row fetched below confirms that no second row
        // was added.
        Long id = query.saveRecord(DB, "TABLE_WIDGET", "_id", "_id", record);
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the column must be read
        // back as a long.
        record.put("NU_score", 3000000000L);
        assertEquals(id, query.saveRecord(DB, "TABLE_WIDGET", "_id", "_id", record));

        Collection rows = query.fetchRecords(DB, "TABLE_WIDGET");
        assertEquals(1, rows.size());
        // an integer column reads back whole, beyond int range too
        assertEquals(3000000000L, ((Record) rows.iterator().next()).get("NU_score"));
    }

    @Test
    public void findByQuotesItsValueFindMaxGivesTheMaximumAndToStringDumpsEveryTable() {
        // The apostrophe would end an unescaped SQL literal, so findBy must quote its value to
        // find this row.
        query.saveRecord(DB, "TABLE_WIDGET", "_id", "_id", widget("it's mine", 5));
        query.saveRecord(DB, "TABLE_WIDGET", "_id", "_id", widget("other", 9));

        assertEquals(5, (int) query.findBy(DB, "TABLE_WIDGET", "TX_widget_name", "it's mine").getInteger("NU_score"));
        // findMax returns its result under the column name built by RecordQuery.maxOf, not under
        // "NU_score"; of 5 and 9 it gives 9.
        assertEquals(9, (int) query.findMax(DB, "TABLE_WIDGET", "NU_score").getInteger(RecordQuery.maxOf("NU_score")));
        assertEquals(2, query.fetchRecords(DB, "TABLE_WIDGET").size());

        // The dump frames each table's name as ___name___, so every table in DbHelper's schema
        // must appear, along with the saved value.
        String dump = DBAdapter.getInstance().toString();
        for (String table : DbHelper.tableNames) {
            assertTrue(dump.contains("___" + table + "___"));
        }
        assertTrue(dump.contains("it's mine"));
    }

    @Test
    public void upgradeDropsAndRecreatesTheTables() {
        Context context = RuntimeEnvironment.getApplication();
        DBHelper first = new DBHelper(context, "upgrade.db", 1, new DbHelper(), null);
        HashMap row = new HashMap();
        row.put("NU_max_score", 100);
        DBAdapter.getInstance().insert(first.getWritableDatabase(), "TABLE_USER", row);
        first.close();

        // Reopening the same file at version 2 runs the upgrade; the row inserted at version 1 is
        // gone, so the upgrade drops and recreates the tables instead of migrating their rows.
        SQLiteDatabase upgraded = new DBHelper(context, "upgrade.db", 2, new DbHelper(), null).getWritableDatabase();
        assertTrue(DBAdapter.getInstance().fetchAll(upgraded, "TABLE_USER").isEmpty());
    }
}
