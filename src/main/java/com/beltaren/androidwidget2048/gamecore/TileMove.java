package com.beltaren.androidwidget2048.gamecore;

/**
 * One tile step from a move: the target cell it landed in, the source cell it left, the values, and
 * type 0 for a slide or 1 for a merge.
 */
public class TileMove {
	int targetX;
	int targetY;
	int sourceX;
	int sourceY;
	int oldValue;
	int newValue;
	int type;
	
	final GameBoard board;
	/**
	 * Leaves the source cell, new value and type at 0.
	 */
	public TileMove(GameBoard board,int targetX,int targetY,int oldValue) {
		this.board = board;
		this.targetX = targetX;
		this.targetY = targetY;
		this.oldValue = oldValue;
	}
	
	public TileMove(GameBoard board,int targetX, int targetY, int oldValue,
			int sourceX, int sourceY, int newValue,int type) {
		this(board,targetX, targetY, oldValue);
		setSourceX(sourceX);
		setSourceY(sourceY);
		setNewValue(newValue);
		this.type = type;
	}

	public int getTargetX() {
		return targetX;
	}

	public void setSourceX(int sourceX) {
		this.sourceX = sourceX;
	}

	public int getTargetY() {
		return targetY;
	}

	public void setSourceY(int sourceY) {
		this.sourceY = sourceY;
	}

	public int getSourceX() {
		return sourceX;
	}

	public void setNewValue(int newValue) {
		this.newValue = newValue;
	}
	
	public int getSourceY() {
		return sourceY;
	}
	
	public int getType() {
		return type;
	}
}
