package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

/**
 * One numeric condition of an option value range. The type selects the operator, and first, plus
 * second for two-part types, holds the operands.
 */
class Condition {

  /**
   * Value of this range is equal to {@link #first}.
   */
  public static final int TYPE_EQ = 0;

  /**
   * Value of this range is greater than {@link #first}.
   */
  public static final int TYPE_GT = 1;

  /**
   * Value of option value range is greater than or equal to
   * {@link #first}.
   */
  public static final int TYPE_GTE = 2;

  /**
   * Value of option value range is less than {@link #first}.
   */
  public static final int TYPE_LT = 3;

  /**
   * Value of option value range is less than or equal to {@link #first}.
   */
  public static final int TYPE_LTE = 4;

  /**
   * Value of option value range is greater {@link #first} and
   * less than {@link #second}.
   */
  public static final int TYPE_BETWEEN = 5;

  /**
   * The type of the condition
   */
  public int type;

  /**
   * The first value of the condition.
   */
  public float first;

  /**
   * The second value of the condition - if defined.
   */
  public float second;

  /**
   * The parent for this condition - used to find out the number of decimals
   * to display and also the names to use for the option value range types.
   */
  protected NumericOptionValuesStepPanel steph;

  /**
   * Names of the condition types.
   */
  protected String[] typeNames;

  /**
   * Prime constructor.
   * 
   * @param steph The parent step panel e.g. used to format numeric output
   */
  Condition( NumericOptionValuesStepPanel steph ) {
    // A new condition is "equal to 0".
    this.steph = steph;
    this.type = TYPE_EQ;
    this.first = 0.0f; 
    this.second = 0.0f; 
  }

  /**
   * Used to display the condition in the JList.
   * <p>
   * {@inheritDoc}
   */
  public String toString() {
    // At precision 0 the (int) cast truncates toward zero. For example, 3.7 shows as 3 and -2.9
    // shows as -2.
    String rv = this.steph.getFirstConditionName( this.type ) + " ";
    if ( this.steph.getNumberPrecision() == 0 )
      rv += ( (int) this.first );
    else
      rv += this.first;
    // Only types the step panel reports as two-part show the second name and value.
    if ( this.steph.isTwoPartCondition( this.type ) ) {
      rv += " " + this.steph.getSecondConditionName( this.type ) + " ";
      if ( this.steph.getNumberPrecision() == 0 )
        rv += ( (int) this.second );
      else
        rv += this.second;
    }
    return rv;
  }

  /**
   * Get the MVL expression for this option value range.
   * @param fconds operators placed before the first value, by type
   * @param sconds operators placed before the second value, by type
   * @return
   */
  public String getMvl( String[] fconds, String[] sconds ) {
    String rv = "";
    // A type outside fconds gets no operator, and the value is written bare. Example:
    // fconds[TYPE_GT] = ">" and first = 5 at precision 0 gives ">5".
    if ( this.type >= 0 && this.type < fconds.length )
      rv += fconds[ this.type ];
    if ( this.steph.getNumberPrecision() == 0 )
      rv += ( (int) this.first );
    else
      rv += this.first;
    // The second operand is appended only for two-part types. Its operator comes from sconds,
    // indexed by type in the same way.
    if ( this.steph.isTwoPartCondition( this.type ) ) {
      if ( this.type >= 0 && this.type < sconds.length )
        rv += sconds[ this.type ];
      if ( this.steph.getNumberPrecision() == 0 )
        rv += ( (int) this.second );
      else
        rv += this.second;
    }
    return rv;
  }

  /**
   * Used to update the first value of the range.
   * <p>
   * This is currently generated from the GUI or by parsing, hence it
   * takes a string as input.
   * @param value
   * @throws NumberFormatException
   */
  public void setValue( String value ) throws NumberFormatException {
    // Same as setFirstValue.
    setFirstValue( value );
  }

  /**
   * Used to update the first value of the range.
   * <p>
   * This is currently generated from the GUI or by parsing, hence it
   * takes a string as input.
   * @param value
   * @throws NumberFormatException
   */
  public void setFirstValue( String value ) throws NumberFormatException {
    // At precision 0 the text must be an integer, so "2.5" throws NumberFormatException instead of
    // being truncated. Values are stored as float, so integers above 16777216 (2^24) may not be
    // kept exactly.
    if ( this.steph.getNumberPrecision() == 0 )
      this.first = Integer.parseInt( value );
    else
      this.first = Float.parseFloat( value );
  }

  /**
   * Used to update the second value of the range.
   * <p>
   * This is currently generated from the GUI or by parsing, hence it
   * takes a string as input.
   * @param value
   * @throws NumberFormatException
   */
  public void setSecondValue( String value ) throws NumberFormatException {
    // Same parsing rules as setFirstValue.
    if ( this.steph.getNumberPrecision() == 0 )
      this.second = Integer.parseInt( value );
    else
      this.second = Float.parseFloat( value );
  }

}
