package com.velnerix.cme.mpp.pertchart.utils;

/**
 * Arithmetic helpers of the pert chart.
 */
public class MathExtensions
{
	/**
	 * Rounds a value to the given number of decimal places, halves away from zero: round(2.345, 2)
	 * gives 2.35.
	 */
	public static double round(double value, int decimals)
	{
		return new java.math.BigDecimal(Double.toString(value)).setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
	}
}
