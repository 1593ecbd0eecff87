/*
 * Wraps a GameBoard for one player action. loadBoard builds the board from a stored record, and
 * play turns the action name into a direction, runs the move and writes the tiles and total score
 * back to the record. After a move it animates the cells when given an Activity and otherwise may
 * toast the score. loadBoard must be called before play, isStuck or getMoves.
 */
package com.beltaren.androidwidget2048.gamecore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.beltaren.androidwidget2048.gamecore.widget.BoardWidgetUtils;
import com.belmerel.tools.database.Record;

import java.util.List;

public class GameController {
	GameBoard board;
	static int lastShownScore = 0;
	public List getMoves(int type) {
		return board.getMovesByType(type);
	}
	public void animateMoves(Context ctx) {
		final Activity activity = (Activity) ctx;
		// Slides (type 0) are animated first, then merges (type 1).
		for(int i=0;i<=1;i++) {
			List moves = getMoves(i);
			for(final Object move : moves) {
				int targetX = ((TileMove)move).getTargetX();
				int targetY = ((TileMove)move).getTargetY();
				int sourceX = ((TileMove)move).getSourceX();
				int sourceY = ((TileMove)move).getSourceY();
				// The view of the target cell, where the tile landed, slides in from the source cell.
				int newValue = board.tiles[targetX][targetY];
				final View v = activity.findViewById(BoardWidgetUtils.buttonIds[targetX][targetY]);
				if(newValue !=0) {
					// Offsets are multiples of the view's own size, so the view starts over the
					// source cell and slides to rest.
					Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, sourceX-targetX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, sourceY-targetY, Animation.RELATIVE_TO_SELF, 0);
					a.setDuration(200);
					v.startAnimation(a);
				}
			}			
		}
	}
	public void showScore(Context ctx, int score) {
		// lastShownScore is shared by all instances. The toast shows only when the score passes
		// the last shown score by more than 2048, so after 2050 the next toast needs more than
		// 4098.
		if((lastShownScore+2048<score)) {
			Toast.makeText(ctx, "Score: "+score, Toast.LENGTH_SHORT).show();
			lastShownScore = score;
		}
	}
	public void loadBoard(Record data) {

		int[][] gameBoard = BoardWidgetUtils.loadBoardState(data);
		int score = BoardWidgetUtils.getScore(data);
		if(board==null) {
			board = new GameBoard();
		}
		board.loadBoard(score,gameBoard);
		}
	public void play(String movement, Record data, Context ctx) {
		Direction direction = Direction.NO_MOVE;
		if (movement.equals("ACTION_LEFT")) {
			direction = Direction.LEFT;
		} else if (movement.equals("ACTION_RIGHT")) {
			direction = Direction.RIGHT;
		} else if (movement.equals("ACTION_UP")) {
			direction = Direction.UP;
		} else if (movement.equals("ACTION_DOWN")) {
			direction = Direction.DOWN;
		}
		// Unknown actions skip the move, but the board and score are still written back.
		if(direction!=Direction.NO_MOVE) {
			board.move(direction,ctx);
			if(ctx instanceof Activity) {
				animateMoves(ctx);
			} else {
				showScore(ctx, board.totalScore);
			}
		}
		BoardWidgetUtils.saveBoard(board.tiles,data);
		BoardWidgetUtils.setScore(board.totalScore, data);
		
	}
	
	public boolean isStuck() {
		return board.isStuck();
	}
	
}
