package com.beltaren.androidwidget2048.gamecore;

/**
 * One tile step from a move: where it came from, where it landed, the values, and type 0 for a
 * slide or 1 for a merge.
 */
public class TileMove {
	int fromRow;
	int fromCol;
	int toRow;
	int toCol;
	int oldValue;
	int newValue;
	int type;
	
	final GameBoard board;
	/**
	 * Leaves the target cell, new value and type at 0.
	 */
	public TileMove(GameBoard board,int fromRow,int fromCol,int oldValue) {
		this.board = board;
		this.fromRow = fromRow;
		this.fromCol = fromCol;
		this.oldValue = oldValue;
	}
	
	public TileMove(GameBoard board,int fromRow, int fromCol, int oldValue,
			int toRow, int toCol, int newValue,int type) {
		this(board,fromRow, fromCol, oldValue);
		setToRow(toRow);
		setToCol(toCol);
		setNewValue(newValue);
		this.type = type;
	}

	public int getFromRow() {
		return fromRow;
	}

	public void setToRow(int toRow) {
		this.toRow = toRow;
	}

	public int getFromCol() {
		return fromCol;
	}

	public void setToCol(int toCol) {
		this.toCol = toCol;
	}

	public int getToRow() {
		return toRow;
	}

	public void setNewValue(int newValue) {
		this.newValue = newValue;
	}
	
	public int getToCol() {
		return toCol;
	}
	
	public int getType() {
		return type;
	}
}
