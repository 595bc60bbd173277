/*
 * Holds integer query-operator codes as public constants with no behaviour. Most comparison codes
 * are a power of two, and each negated form is that value plus one, so the pair differs only in
 * the lowest bit.
 */
package com.velnerix.iman.kernel;

/**
* Constants for the query operators.
*/
public class IMANQueryOperator
{
  /**
   * The connectives 1 to 5 are not single bits: OR-ing two of them can give a third, e.g. 1 | 2 is
   * 3, the value of POM_nand.
   */
  public static final int POM_not                       = 1;
  public static final int POM_and                       = 2;
  public static final int POM_nand                      = 3;
  public static final int POM_or                        = 4;
  public static final int POM_nor                       = 5;
  /**
   * For example POM_is_equal_to is 8 and POM_is_not_equal_to is 9, the same bit plus bit 0.
   */
  public static final int POM_is_equal_to               = 8;
  public static final int POM_is_not_equal_to           = 9;
  public static final int POM_is_greater_than           = 16;
  public static final int POM_is_not_greater_than       = 17;
  public static final int POM_is_less_than              = 32;
  public static final int POM_is_not_less_than          = 33;
  public static final int POM_is_null                   = 64;
  public static final int POM_is_not_null               = 65;
  public static final int POM_is_like                   = 128;
  public static final int POM_is_not_like               = 129;
  /**
   * These three are single powers of two, 256, 512 and 1024, and have no negated partner.
   */
  public static final int POM_has_reference_to          = 256;
  public static final int POM_is_referenced_by          = 512;
  public static final int POM_case_insensitive          = 1024;
  public static final int POM_contains                  = 2048;
  public static final int POM_contains_other_than       = 2049;
  public static final int POM_contains_lt               = 32768;
  public static final int POM_contains_not_lt           = 32769;
  public static final int POM_contains_gt               = 65536;
  public static final int POM_contains_not_gt           = 65537;
  public static final int POM_contains_between          = 131072;
  public static final int POM_contains_not_between      = 131073;
  public static final int POM_contains_like             = 262144;
  public static final int POM_contains_not_like         = 262145;
  public static final int POM_array_length_equals       = 524288;
  public static final int POM_array_length_not_equals   = 524289;
  public static final int POM_tonumber                  = 1048576;
  /**
   * The RDV codes continue the powers of two from 2097152 upward.
   */
  public static final int RDV_within                    = 2097152;
  public static final int RDV_outside                   = 4194304;
  public static final int RDV_interferes                = 8388608;
  public static final int RDV_above                     = 16777216;
  public static final int RDV_below                     = 33554432;
  public static final int RDV_intersects                = 67108864;
  /**
   * These reuse 1, 2 and 4, the values of POM_not, POM_and and POM_or, so they cannot be told
   * apart from those codes by value alone.
   */
  public static final int RDV_return_old_search_results = 1;
  public static final int RDV_reevaluate_search_criteria = 2;
  public static final int RDV_search_criteria_incl_new_appr = 4;
  public static final int POM_SUM_operator_tokens       = 2068479;
}
