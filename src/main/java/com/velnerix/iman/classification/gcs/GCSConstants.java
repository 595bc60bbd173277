/*
 * Fixed string codes shared by the GCS classes: comparison criteria operators, shape and direction
 * codes, and prefixes for preference names.
 */
package com.velnerix.iman.classification.gcs;

public class GCSConstants {

	// criteria operators
	public static final String GCS_CC_OP_EMPTY = "";
	public static final String GCS_CC_OP_NA = "n.a.";
	public static final String GCS_CC_OP_EQ = "=";
	public static final String GCS_CC_OP_NE = "<>";
	public static final String GCS_CC_OP_LT = "<";
	public static final String GCS_CC_OP_LE = "<=";
	public static final String GCS_CC_OP_GT = ">";
	public static final String GCS_CC_OP_GE = ">=";
	public static final String GCS_CC_OP_FACT = "Fact.";
	public static final String GCS_CC_OP_DIFF = "Diff.";

	/**
	 * Lists all ten operator constants in declaration order, with the empty operator first, so a
	 * position in this array stays meaningful only while that order is kept.
	 */
	public static final String[] GCS_CC_OPERATORS = { GCS_CC_OP_EMPTY,
			GCS_CC_OP_NA, GCS_CC_OP_EQ, GCS_CC_OP_NE, GCS_CC_OP_LT,
			GCS_CC_OP_LE, GCS_CC_OP_GT, GCS_CC_OP_GE, GCS_CC_OP_FACT,
			GCS_CC_OP_DIFF };

	// Shape
	public static final String GCS_SHAPE_PLUG = "1";
	/**
	 * Shape and direction codes use the same strings "1" and "2", so a value alone does not tell
	 * which kind it is; compare it only with constants of its own group.
	 */
	public static final String GCS_SHAPE_SOCKET = "2";

	// Direction
	public static final String GCS_DIR_UPWARDS = "1";
	public static final String GCS_DIR_DOWNWARDS = "2";

	// Preference prefixes
	public static final String GCS_PREF_GCS_CT = "GCS_CT_";
	public static final String GCS_PREF_GCS_CPD = "GCS_CPD_";
	public static final String GCS_PREF_GCS_CP = "GCS_CP_";
}
