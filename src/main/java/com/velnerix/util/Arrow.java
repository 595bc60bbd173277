/*
 * Computes the four corners of an arrowhead polygon at the end of a line from start to end: the
 * tip, one barb, an inner notch on the line, and the other barb. Axis-aligned lines get their
 * points from fixed offsets. For diagonal lines an angle is taken from the slope; polarToCartesian
 * turns it into x and y offsets, and findPoint adds or subtracts them from the tip so the points
 * lie back toward the start.
 */
package com.velnerix.util;

public class Arrow {

  /**
   * These evaluate to 18 for how far the barbs sit back along the line, 15 for the notch and 4 for
   * the barbs' sideways offset; hLength is sqrt(18*18 + 4*4), about 18.4.
   */
  final private static int ARROW_HEIGHT = 4 * 9 / 2;
  final private static int ARROW_MIDDLE = 3 * 10 / 2;
  final private static int ARROW_WIDTH  = 4 * 1;
  final private static int ANGLE = 15;

  private int[] arrayX = new int[4];
  private int[] arrayY = new int[4];
  private int xs, ys;
  private int xe, ye;

	public Arrow(int startX, int startY, int endX, int endY) {
		int startXtmp = startX;
		int startYtmp = startY;
		int endXtmp = endX;
		int endYtmp = endY;
		double hLength, angle = 0;
		double deltaX, deltaY;
		hLength = Math.sqrt(ARROW_HEIGHT * ARROW_HEIGHT + ARROW_WIDTH * ARROW_WIDTH);

		xe = endX;
		ye = endY;
		xs = startX;
		ys = startY;

		arrayX[0] = endXtmp;
		arrayY[0] = endYtmp;

		deltaX = Math.abs(endX - startX);
		deltaY = Math.abs(endY - startY);

		// When start equals end, both axis branches run and the horizontal branch's values stand.
		if (startXtmp == endXtmp) {

			// in case of vertical line
			arrayX[1] = endX + ARROW_WIDTH;
			arrayX[2] = endX;
			arrayX[3] = endX - ARROW_WIDTH;

			if (startY > endY) {
				arrayY[1] = endY + ARROW_HEIGHT;
				arrayY[2] = endY + ARROW_MIDDLE;
				arrayY[3] = endY + ARROW_HEIGHT;
			} else {
				arrayY[1] = endY - ARROW_HEIGHT;
				arrayY[2] = endY - ARROW_MIDDLE;
				arrayY[3] = endY - ARROW_HEIGHT;
			}
		}

		if (startYtmp == endYtmp) {

			// in case of horizontal line
			arrayY[1] = endY + ARROW_WIDTH;
			arrayY[2] = endY;
			arrayY[3] = endY - ARROW_WIDTH;

			if (startX > endX) {
				arrayX[1] = endX + ARROW_HEIGHT;
				arrayX[2] = endX + ARROW_MIDDLE;
				arrayX[3] = endX + ARROW_HEIGHT;
			} else {
				arrayX[1] = endX - ARROW_HEIGHT;
				arrayX[2] = endX - ARROW_MIDDLE;
				arrayX[3] = endX - ARROW_HEIGHT;
			}
		}

		// The angle is measured from whichever axis suits the sin and cos pairing that
		// polarToCartesian uses for this direction. Axis-aligned lines match neither branch here
		// nor in findPoint, so their points above stay. For start (0,0) and end (30,40) the angle
		// is atan(30/40), and the notch at radius 15 lies 9 and 12 back from the tip, at (21,28).
		if ((endY > startY && startX > endX) || (startY > endY && endX > startX)) {
			angle = Math.atan(deltaY / deltaX);
		} else if ((endY > startY && endX > startX) || (startY > endY && startX > endX)) {
			angle = Math.atan(deltaX / deltaY);
		}

		// The barbs sit 15 degrees either side of the line.
		findPoint(polarToCartesian(hLength, angle - Math.toRadians(ANGLE)), 1);
		findPoint(polarToCartesian(ARROW_MIDDLE, angle), 2);
		findPoint(polarToCartesian(hLength, angle + Math.toRadians(ANGLE)), 3);

	}

	/**
	 * Returns the internal arrays themselves, so changes made by callers alter this arrow.
	 */
	public int[] getXPoints() {
		return arrayX;
	}

	public int[] getYPoints() {
		return arrayY;
	}

	private double[] polarToCartesian(double r, double angle) {

		double[] point = new double[2];

		if ((ye > ys && xe > xs) || (ys > ye && xs > xe)) {
			point[0] = r * Math.sin(angle);
			point[1] = r * Math.cos(angle);
		} else if ((ye > ys && xs > xe) || (ys > ye && xe > xs)) {
			point[0] = r * Math.cos(angle);
			point[1] = r * Math.sin(angle);
		}

		return point;
	}

	private void findPoint(double[] p, int i) {

		if (ye > ys && xe > xs) {
			arrayX[i] = (int)(xe - p[0]);
			arrayY[i] = (int)(ye - p[1]);
		} else if (ye > ys && xs > xe) {
			arrayX[i] = (int)(xe + p[0]);
			arrayY[i] = (int)(ye - p[1]);
		} else if (ys > ye && xs > xe) {
			arrayX[i] = (int)(xe + p[0]);
			arrayY[i] = (int)(ye + p[1]);
		} else if (ys > ye && xe > xs) {
			arrayX[i] = (int)(xe - p[0]);
			arrayY[i] = (int)(ye + p[1]);
		}
	}
}
