/*
 * Copies a two-dimensional int array into a new one shaped by the outer length and the first row's
 * length.
 */
package com.belmerel.tools.arrays;

import java.lang.reflect.Array;

public class ArrayUtils 
{
	public static int[][] copy( int[][] array )
	{
		int[] bounds = { array.length, array[0].length};
		int[][] clone = (int[][]) Array.newInstance(Integer.TYPE, bounds);
		for (int i = 0; i < array.length; i++)
		{
			for (int j = 0; j < array[i].length; j++)
			{
				clone[i][j] = array[i][j];
			}
		}
		return clone;		

	}
}
