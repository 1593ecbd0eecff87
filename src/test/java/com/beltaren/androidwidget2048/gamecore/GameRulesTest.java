/*
 * Plays the game rules through GameController the same way the app does. Each play builds a record
 * that starts at score 0 with a board text of rows from the top, loads it into a new controller,
 * and applies one swipe. The swipe writes the board and score back into the same record, and the
 * test parses them from there. Boards come back as [column][row]. The tests cover slides and the
 * new tile, merge scoring and its combo toasts, 2048, the stuck check, the board text round trip,
 * and the starting board for an empty status.
 */
package com.beltaren.androidwidget2048.gamecore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.beltaren.androidwidget2048.AppDriver;
import com.beltaren.androidwidget2048.R;
import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;
import com.belmerel.tools.activity.BaseActivity;
import com.belmerel.tools.database.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that jobs 1 and 6 rest on, played through GameController as the app plays them. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Boards are rows from the top, split by "_". */
    static Record board(String rows) {
        // The score starts at 0, so after a play NU_score holds only that move's points.
        Record record = new Record();
        BoardWidgetUtils.setScore(0, record);
        record.put("TX_widget_status", rows);
        return record;
    }

    /**
     * A new controller for each play keeps state from one board out of the next.
     */
    Record play(String rows, String action) {
        Record record = board(rows);
        GameController game = new GameController();
        game.loadBoard(record);
        game.play(action, record, context);
        return record;
    }

    static int[][] tiles(Record record) {
        return BoardWidgetUtils.parseBoard(record.getString("TX_widget_status"));
    }

    /**
     * Counts tiles of one value across all columns; with value 0 it counts empty cells.
     */
    static int count(int[][] tiles, int value) {
        int count = 0;
        for (int[] column : tiles) {
            for (int tile : column) {
                count += tile == value ? 1 : 0;
            }
        }
        return count;
    }

    /** The text of the message layout that the latest toast shows. */
    void assertToast(int layout) {
        TextView expected = (TextView) BaseActivity.inflateView(layout, context);
        TextView shown = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(expected.getText().toString(), shown.getText().toString());
    }

    @Test
    public void aSlideMovesTheTileToTheEdgeAndOneNewTileComes() {
        // The lone 2 sits in column 3 of row 1; a left swipe takes it to column 0. With the new
        // tile, 2 of the 16 cells are filled, leaving 14 zeros, and nothing merged, so the score
        // stays 0.
        Record record = play("0,0,0,0_0,0,0,2_0,0,0,0_0,0,0,0", "ACTION_LEFT");
        assertEquals(2, tiles(record)[0][1]);
        assertEquals(0, tiles(record)[3][1]);
        assertEquals(14, count(tiles(record), 0));
        assertEquals(0, (int) record.getInteger("NU_score"));
        // a swipe that moves nothing brings no tile
        assertEquals(15, count(tiles(play("2,0,0,0_0,0,0,0_0,0,0,0_0,0,0,0", "ACTION_LEFT")), 0));
    }

    @Test
    public void eachTargetMergesOnceAndTheMoveIsMultipliedByItsMerges() {
        // 2,2,2,2 to the left gives 4,4,0,0, not 8: each target merges once. Two merges of 4 sum
        // to 8, and 8 times 2 merges gives 16, shown with the x2 toast.
        Record twoMerges = play("2,2,2,2_0,0,0,0_0,0,0,0_0,0,0,0", "ACTION_LEFT");
        assertEquals(4, tiles(twoMerges)[0][0]);
        assertEquals(4, tiles(twoMerges)[1][0]);
        assertEquals(16, (int) twoMerges.getInteger("NU_score"));
        assertToast(R.layout.x2);

        // Rows 0 to 2 each merge once to the right, making 4, 8 and 16 in column 3, so tiles[3][2]
        // is 16. The score is (4+8+16) times 3 merges, which is 84, shown with the x3 toast.
        Record threeMerges = play("2,2,0,0_4,4,0,0_8,8,0,0_0,0,0,0", "ACTION_RIGHT");
        assertEquals(16, tiles(threeMerges)[3][2]);
        assertEquals((4 + 8 + 16) * 3, (int) threeMerges.getInteger("NU_score"));
        assertToast(R.layout.x3);

        // Columns 0 and 1 each hold four 2s, and a downward swipe turns each into 4s at rows 3 and
        // 2. That is four merges of 4, a sum of 16, and 16 times 4 gives 64. Four merges show the
        // super-combo layout rather than a plain multiplier.
        Record fourMerges = play("2,2,0,0_2,2,0,0_2,2,0,0_2,2,0,0", "ACTION_DOWN");
        assertEquals(4, tiles(fourMerges)[0][3]);
        assertEquals(4, tiles(fourMerges)[1][2]);
        assertEquals(16 * 4, (int) fourMerges.getInteger("NU_score"));
        assertToast(R.layout.xsuper_combo);
    }

    @Test
    public void reaching2048ShowsTheWinnerAndAMergeIsCappedThere() {
        // 1024 and 1024 merge into 2048, which brings the winner toast.
        assertEquals(2048, tiles(play("1024,1024,0,0_0,0,0,0_0,0,0,0_0,0,0,0", "ACTION_LEFT"))[0][0]);
        assertToast(R.layout.winner);
        // The 2048 in column 2 slides up to row 0 and stays 2048.
        assertEquals(2048, tiles(play("0,0,0,0_0,0,0,0_0,0,2048,2048_0,0,0,0", "ACTION_UP"))[2][0]);
    }

    @Test
    public void gameOverIsAFullBoardWithNoEqualNeighbours() {
        GameController full = new GameController();
        full.loadBoard(board(AppDriver.FULL));
        // FULL has no equal horizontal or vertical neighbours, so no swipe can move anything.
        assertTrue(full.isStuck());

        GameController onePair = new GameController();
        // The last row ends in 4,4, one equal pair, which is enough for a move.
        onePair.loadBoard(board("2,4,2,4_4,2,4,2_2,4,2,4_4,2,4,4"));
        assertFalse(onePair.isStuck());

        // looking for a move scores nothing: the swipe after it counts its own merge alone
        Record record = board("2,0,0,0_2,0,0,0_0,0,0,0_0,0,0,0");
        GameController game = new GameController();
        game.loadBoard(record);
        assertFalse(game.isStuck());
        game.play("ACTION_UP", record, context);
        assertEquals(4, (int) record.getInteger("NU_score"));
    }

    @Test
    public void aBoardParsesBackFromItsTextAndAnEmptyStatusStartsWithTwoTwos() {
        // Written as [column][row], this board includes 0 and 2048; parseBoard must return exactly
        // what serializeBoard wrote.
        int[][] board = {{0, 2, 4, 8}, {16, 32, 64, 128}, {256, 512, 1024, 2048}, {0, 0, 2, 0}};
        assertArrayEquals(board, BoardWidgetUtils.parseBoard(BoardWidgetUtils.serializeBoard(board)));

        // An empty status seeds two 2s on an otherwise empty board and writes that board back into
        // the record, so the parsed text matches the returned tiles.
        Record fresh = board("");
        int[][] tiles = BoardWidgetUtils.loadBoardState(fresh);
        assertEquals(2, count(tiles, 2));
        assertEquals(14, count(tiles, 0));
        assertArrayEquals(tiles, tiles(fresh));
    }
}
