package com.velnerix.util;

import java.awt.Color;

public class ColorUtilities {

	/**
	 * 
	 * Increases/decreases the contrast on all color channels.
	 *
	 * Each channel is mapped as I' = (1 + x) * (I - 128) + 128 and clamped to 0..255.
	 *
	 * @param oldColor The color who's contrast is increased/decreased.
	 * @param contrast 0 = identity (=no change), >0 means increase contrast, <0 means
	 *                 decrease contrast.
	 *
	 * @return The contrasted color
	 **/
	public static Color contrast(Color oldColor, double contrast) {

		Color	newColor;

		int	r	= oldColor.getRed();
		int	g	= oldColor.getGreen();
		int	b	= oldColor.getBlue();
		// Adding 0.5 before the int cast rounds non-negative results. Example: r 201, contrast 0.5
		// gives 73*1.5 + 128 = 237.5, which becomes 238.
		int	rr	= (int)((r - 128) * (1.0 + contrast) + 128 + 0.5);
		int	gg	= (int)((g - 128) * (1.0 + contrast) + 128 + 0.5);
		int	bb	= (int)((b - 128) * (1.0 + contrast) + 128 + 0.5);
		// The clamps are required because java.awt.Color throws IllegalArgumentException for
		// channels outside 0..255.
		if (rr > 255) {
			rr	= 255;
		}
		if (rr < 0) {
			rr	= 0;
		}
		if (gg > 255) {
			gg	= 255;
		}
		if (gg < 0) {
			gg	= 0;
		}
		if (bb > 255) {
			bb	= 255;
		}
		if (bb < 0) {
			bb	= 0;
		}
		newColor	= new Color(rr, gg, bb);

		return newColor;
	}

	/**
	 * 
	 * Increases/decreases the contrast on all color components individually.
	 *
	 * Each channel is mapped as I' = (1 + x) * (I - 128) + 128 and clamped to 0..255.
	 *
	 * @param oldColor The color who's contrast is increased/decreased.
	 * @param contrastR 0 = identity (=no change), >0 means increase contrast, <0 means
	 *                 decrease contrast.
	 * @param contrastG (Analogous to contrastR)
	 * @param contrastB (Analogous to contrastR)
	 *
	 * @return The contrasted color
	 **/
  public static Color contrast(Color oldColor, double contrastR, double contrastG, double contrastB) {
 
    Color newColor;
 
    int r  = oldColor.getRed();
    int g  = oldColor.getGreen();
    int b  = oldColor.getBlue();
    int rr = (int)((r - 128) * (1.0 + contrastR) + 128 + 0.5);
    int gg = (int)((g - 128) * (1.0 + contrastG) + 128 + 0.5);
    int bb = (int)((b - 128) * (1.0 + contrastB) + 128 + 0.5);
    if (rr > 255)
      rr  = 255;
    if (rr < 0)
      rr = 0;
    if (gg > 255)
      gg  = 255;
    if (gg < 0)
      gg = 0;
    if (bb > 255)
      bb  = 255;
    if (bb < 0)
      bb = 0;
    newColor = new Color (rr, gg, bb);
 
    return newColor;
  }



	/**
	 * brightness is a fraction of full scale added to every channel. For example, 0.1 adds 25.5,
	 * so r 100 becomes 126 after rounding. Negative values darken, and results clamp to 0..255.
	 */
	public static Color lighten(Color oldColor, double brightness) {

		Color	newColor;

		int	r	= oldColor.getRed();
		int	g	= oldColor.getGreen();
		int	b	= oldColor.getBlue();
		int	rr	= (int)(r + (255 * brightness) + 0.5);
		int	gg	= (int)(g + (255 * brightness) + 0.5);
		int	bb	= (int)(b + (255 * brightness) + 0.5);
		if (rr > 255) {
			rr	= 255;
		}
		if (rr < 0) {
			rr	= 0;
		}
		if (gg > 255) {
			gg	= 255;
		}
		if (gg < 0) {
			gg	= 0;
		}
		if (bb > 255) {
			bb	= 255;
		}
		if (bb < 0) {
			bb	= 0;
		}
		newColor	= new Color(rr, gg, bb);

		return newColor;
	}

	/**
	 * Same as lighten with the sign flipped, so a negative brightness lightens.
	 */
	public static Color darken(Color oldColor, double brightness) {
		return lighten(oldColor, -1 * brightness);
	}

}
