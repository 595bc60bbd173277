/*
 * Shared constants: feature numbers, navigation label strings, view level codes and an error code
 * built from a base value.
 */
package com.velnerix.util;

public class UTILConstants {
	public static final int MINIMUM_FEATURE_NO = 624;
	public static final int MARKUP_FEATURE_NO = 625;
	public static final int ADVANCED_FEATURE_NO = 623;

	// PRP-navigation lable
	public static final String MOTION_LOAD        = "Motion Load";
	public static final String MOTION_VTR_ON      = "Motion VTR ON";
	public static final String MOTION_VTR_OFF     = "Motion VTR OFF";
	
	// experess level constants
	public static final int VIS_VIEW_NO_LEVEL = 0;
	/**
	 * The non-zero levels are distinct powers of two.
	 */
	public static final int VIS_VIEW_BASE_LEVEL = 1;
	public static final int VIS_VIEW_STD_LEVEL = 2;
	public static final int VIS_VIEW_PRO_LEVEL = 4;
	public static final int VIS_VIEW_MOCKUP_LEVEL = 8;

	public static final int		EMH_APPR_error_base 	     = 82000;
	/**
	 * Offset 18 from the base, which gives 82018.
	 */
	public static final int		APPR_error_disabled 		     = (EMH_APPR_error_base + 18);

}
