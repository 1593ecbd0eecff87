/*
 * Holds a square grid of tile values and plays one move over it. move passes every cell to
 * moveTile, which picks a target cell and a step for slideAndMerge. Each slide or merge is
 * recorded as a TileMove, and merges add to a pending score. Afterwards the pending score is
 * multiplied by the merge count and added to the total, and a random tile is placed if anything
 * moved. loadBoard must run first, since tiles is null until then.
 */
package com.beltaren.androidwidget2048.gamecore;

import android.content.Context;
import android.widget.Toast;

import com.beltaren.androidwidget2048.R;
import com.belmerel.tools.arrays.ArrayUtils;
import com.belmerel.tools.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameBoard {
	public boolean mergedFlags[][];
	public int[][] tiles;
	public List moves = new ArrayList();
	Random random = new Random();
	int score;
	int multiplier;
	int moveCount;
	int totalScore = 0;
	int pendingScore = 0;
	/**
	 * Set by each move and read by slideAndMerge for the winner toast; movesNothing passes null,
	 * so trial moves show no toast.
	 */
	public static Context appContext;
	public static final int[] messageLayouts = new int[] { R.layout.x2,R.layout.x3,R.layout.xsuper_combo };
	
	// Pulls tiles along (incX, incY) into the target cell and merges the next equal one; returns 1 on a merge.
	private int slideAndMerge(int targetX, int targetY, int incX, int incY) {
		int curX;
		int curY;
		int score = 0;
		int targetValue = tiles[targetX][targetY];
		int keptValue = 0;
		// If the target is empty, the first tile found is pulled into it and the scan goes on; the
		// next tile found merges if it is equal, and either way it ends the scan. Moving up on
		// column 0,2,2,4 from y=0: the first 2 is pulled in and the second merges into 4; the call
		// for y=1 then pulls in the 4, giving 4,4,0,0.
		for (curX = targetX + incX, curY = targetY + incY; (curX >= 0)
				&& (Math.abs(curX) < tiles.length) && (curY >= 0)
				&& (Math.abs(curY) < tiles[curX].length); curX += incX, curY += incY) {

			int curValue = tiles[curX][curY];
			if (curValue != 0) {
				if (targetValue != 0) {
					if (targetValue == curValue) {
						keptValue = curValue + targetValue;
						if (keptValue >= 2048) {
							if (appContext != null) {
								Toast toast = new Toast(appContext);
								toast.setView(BaseActivity.inflateView(
										R.layout.winner, appContext));
								toast.show();
							}
							// Merged values are capped at 2048.
							keptValue = 2048;
						}
						tiles[curX][curY] = 0;
						addScore(keptValue);
						moveCount++;
						addMove(targetX, targetY, targetValue, curX, curY, keptValue, 1);
						score = 1;
					}
					break;
				}
				tiles[curX][curY] = 0;
				addMove(targetX, targetY, curValue, curX, curY, curValue, 0);
				moveCount++;
				targetValue = curValue;
				keptValue = curValue;
			}
			
		}

		if (keptValue != 0) {
			tiles[targetX][targetY] = keptValue;
		}

		return score;
	}

	private int moveTile(int x, int y, Direction dir) {
		int d = 0;
		// Turns the loop position into a target at the edge and a step away from it. RIGHT and
		// LEFT swap x and y and use tiles.length for both axes, so the board must be square.
		switch (dir) {
		case UP:
			d = slideAndMerge(x, y, 0, 1);
			break;
		case RIGHT:
			d = slideAndMerge(tiles.length - 1 - y, x, -1, 0);
			break;
		case DOWN:
			d = slideAndMerge(x, tiles.length - 1 - y, 0, -1);
			break;
		case LEFT:
			d = slideAndMerge(y, x, 1, 0);
		}

		return d;
	}

	public void addScore(int scoreIncrement) {
		pendingScore += scoreIncrement;
		score = pendingScore;
	}

	public void addMove(int targetX, int targetY, int oldValue, int sourceX,
			int sourceY, int newValue, int type) {
		TileMove mve = new TileMove(this, targetX, targetY, oldValue, sourceX, sourceY, newValue, type);
		moves.add(mve);
	}

	public void applyMultiplier(Context ctx, int times) {
		// times is the merge count, so merges making 4 and 8 add 12, which becomes 24.
		pendingScore = pendingScore * times;
		multiplier = times;
		if (times > 1 && ctx!=null) {
			Toast toast = new Toast(ctx);
			// With three layouts, 2, 3 or 4 merges pick index 0, 1 or 2; five or more reuse the
			// last one.
			toast.setView(BaseActivity.inflateView(
					messageLayouts.length + 2 > times ? messageLayouts[times - 2]
							: messageLayouts[messageLayouts.length-1],ctx));
			toast.show();
		}
	}
	// Returns true when no direction changes the board.
	public boolean isStuck() {
		boolean stuck = true;
		for (Direction d : Direction.values()) {
			if((stuck = movesNothing(d))==false) break;
		}
		return stuck;
	}
	// Returns true when moving in this direction changes nothing; the tiles and total score are
	// restored afterwards.
	public boolean movesNothing(Direction d) {
		// movesNothing runs a full move, including a random tile and score changes, so the tiles and
		// the total score are copied to put back afterwards.
		int[][] status = ArrayUtils.copy(tiles);
		int savedTotalScore = totalScore;
		int[][] newStatus = move(d,null);
		boolean stuck = newStatus == null;
		tiles = status;
		totalScore = savedTotalScore;
		return stuck;
	}
	public int[][] loadBoard(int totalScore, int[][] data) {

		this.totalScore = totalScore;
		if (data != null) {
			tiles = new int[data.length][data[0].length];
			mergedFlags = new boolean[data.length][data[0].length];
			for (int i = 0; i < data.length; i++) {
				for (int k = 0; k < data[i].length; k++) {
					tiles[i][k] = data[i][k];
				}
			}
		} else {
			tiles = new int[4][4];
			mergedFlags = new boolean[4][4];
		}
		return tiles;
	}
	public int[][] move(Direction direction, Context ctx) {

		appContext = ctx;
		int totalPoints = 0;
		for (int x = 0; x < tiles.length; x++) {
			for (int y = 0; y < tiles[x].length; y++) {
				totalPoints += moveTile(x, y, direction);
			}
		}
		// slideAndMerge returns 1 per merge, so totalPoints counts merges.
		applyMultiplier(ctx, totalPoints);
		commitScore();
		// A new tile comes only when a tile slid or merged.
		if (moveCount > 0) addRandomTile();
		boolean movement = moveCount >0;
		moveCount = 0;
		return movement ? tiles : null;
	}

	public List getMovesByType(int type) {
		List lst = new ArrayList();
		for (Object obj : moves) {
			if (((TileMove) obj).getType() == type) {
				lst.add(obj);
			}
		}
		return lst;
	}

	/**
	 * Fills the first empty cell, row by row, whose draw is at least 2; a draw of 0 or 1 skips
	 * that cell. If cells were empty but none was filled, it calls itself again. Returns true only
	 * when no cell is empty.
	 */
	public boolean addRandomTile() {
		boolean full = true, added = false;
		for (int i = 0; i < tiles.length; i++) {
			for (int k = 0; k < tiles[i].length; k++) {
				if (tiles[i][k] == 0) {
					int value = randomTileValue();
					if (value >= 2) {
						added = true;
						tiles[i][k] = value;
						full = false;
						break;
					}
					full = false;
				}
			}
			if (added)
				break;
		}
		if (!full && !added) {
			addRandomTile();
		}
		return full;
	}

	public int randomTileValue() {
		// A draw of 9 gives 4, 2 to 8 give 2, and 0 or 1 pass through, which addRandomTile treats
		// as no tile.
		int value = (int) (Math.random() * 10);
		value = value >= 9 ? 4 : value >= 2 ? 2 : value;
		return value;
	}

	public void commitScore() {
		totalScore += pendingScore;
		pendingScore = 0;
	}
	

}
