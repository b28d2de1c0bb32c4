/*
 * Mutable pair of double coordinates held in public x and y fields.
 */
package com.alvofen.universefree;

public class PointD {
	public double x,y;
}
