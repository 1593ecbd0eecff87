/*
 * Stores and restores a 4x4 board inside a widget record and maps cells and values to resources.
 * buttonIds gives the view id for each cell, and tileDrawables is indexed by the base-2 exponent
 * of a tile value. The board is kept as a string column, and loadBoardState creates and stores a
 * starting board when that column is empty.
 */
package com.beltaren.androidwidget2048.gamecore.widget;

import com.beltaren.androidwidget2048.R;
import com.belmerel.tools.database.Record;

import java.util.Random;

public class BoardWidgetUtils {
	public static final int[][] buttonIds = new int[][] {
			{ R.id.button_00_00, R.id.button_00_01, R.id.button_00_02,
					R.id.button_00_03 },
			{ R.id.button_01_00, R.id.button_01_01, R.id.button_01_02,
					R.id.button_01_03 },
			{ R.id.button_02_00, R.id.button_02_01, R.id.button_02_02,
					R.id.button_02_03 },
			{ R.id.button_03_00, R.id.button_03_01, R.id.button_03_02,
					R.id.button_03_03 } };
	public static final int[] tileDrawables = new int[] {
			R.drawable.button_0_shape, R.drawable.button_2_shape,
			R.drawable.button_4_shape, R.drawable.button_8_shape,
			R.drawable.button_16_shape, R.drawable.button_32_shape,
			R.drawable.button_64_shape, R.drawable.button_128_shape,
			R.drawable.button_256_shape, R.drawable.button_512_shape,
			R.drawable.button_1024_shape, R.drawable.button_2048_shape };

	public static int getTileDrawable(int value) {
		// 8 gives exponent 3. For 0 the log is negative infinity, which Math.round turns into
		// Long.MIN_VALUE, and casting that to int gives 0, the empty shape.
		return tileDrawables[tileExponent(value)];
	}

	public static int getWidgetId(Record data) {
		return data.getInteger("NU_ID_home_widget");
	}

	// Serializes column by column: values separated by ",", columns by "_".
	public static String serializeBoard(int[][] board) {
		String serialized = "";
		for (int i = 0; i < board.length; i++) {
			for (int k = 0; k < board[i].length; k++) {
				// Reads board[k][i], so each segment is a column: {{2,0},{4,8}} becomes "2,4_0,8".
				// The board must be square.
				serialized += board[k][i];
				if (k < board[i].length - 1) {
					serialized += ",";
				}
			}
			if (i < board.length - 1) {
				serialized += "_";
			}
		}
		return serialized;
	}

	public static void setScore(int score, Record data) {
		data.put("NU_score", score);
	}

	public static void saveBoard(int[][] gameBoard, Record data) {
		data.put("TX_widget_status", serializeBoard(gameBoard));
	}

	public static int[][] createRandomBoard() {
		int[][] gameBoard = new int[buttonIds.length][buttonIds.length];
		Random rand = new Random();
		int i = rand.nextInt(gameBoard.length);
		int j = rand.nextInt(gameBoard.length);
		gameBoard[i][j] = 2;
		// The second 2 goes one step diagonally from the first, moving back from an edge, so the
		// two cells never coincide; (0,3) pairs with (1,2).
		if (j == 0) {
			j = j + 1;
		} else {
			j = j - 1;
		}
		if (i == 0) {
			i = i + 1;
		} else {
			i = i - 1;
		}
		gameBoard[i][j] = 2;
		return gameBoard;
	}

	public static int[][] parseBoard(String serialized) {
		int[][] gameBoard = new int[buttonIds.length][buttonIds.length];
		String rows[] = serialized.split("_");
		for (int i = 0; i < rows.length; i++) {
			String values[] = rows[i].split(",");
			for (int k = 0; k < values.length; k++) {
				// Undoes the column order of serializeBoard. Missing segments leave zeros; more
				// than four segments or values, or non-numeric text, throw an exception.
				gameBoard[k][i] = Integer.parseInt(values[k]);
			}
		}
		return gameBoard;
	}

	public static int tileExponent(int x) {
		return (int) Math.round(Math.log(x) / Math.log(2));
	}

	public static int getScore(Record data) {
		return data.getInteger("NU_score");
	}

	public static void setWidgetId(int id, Record data) {
		data.put("NU_ID_home_widget", id);
	}

	public static int[][] loadBoardState(Record data) {
		int[][] gameBoard;
		String status = data.getString("TX_widget_status");
		if (status != null && status.length() > 0) {
			gameBoard = parseBoard(status);
		} else {
			gameBoard = createRandomBoard();
			// The new board is stored at once, so later loads return the same board.
			data.put("TX_widget_status", serializeBoard(gameBoard));
		}
		return gameBoard;
	}

	public static void resetWidget(Record data) {
		setScore(0, data);
		// An empty status makes the next loadBoardState start a fresh board.
		data.put("TX_widget_status", "");
		data.put("NU_game_over", 0);
	}
}
