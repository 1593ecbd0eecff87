/*
 * The four slide directions, plus NO_MOVE for an action that matches none of them.
 */
package com.beltaren.androidwidget2048.gamecore;

public enum Direction {
	UP,
	DOWN,
	RIGHT,
	LEFT,
	NO_MOVE
}
