package com.velnerix.iman.common.lov;

/**
 * this class represents an object in the list of values; it stores a real value of the object stored in the class
 * and a value definition
 */
public class LOVObject implements Comparable {

  private Object realValue;
  private String displayValue;
  private String textValue = null;

  /**
   *  constructor for the LOV Object class
   * @param realObj - the real value stored in the class
   * @param value - the display value of the list of values object
   */
  public LOVObject(Object realObj, String value) {
    realValue = realObj;
    displayValue = value;
    textValue = null;
  }

  /**
   *  constructor for the LOV object
   * @param realObj - the real value stored in the class 
   * @param textObj - the display value of the list of values object
   * @param value - the display value of the textfield
   */
  public LOVObject(Object realObj, String textObj, String value) {
    realValue = realObj;
    displayValue = textObj;
    textValue = value;
  }


  /**
   *  this method gets the real value of the LOVObject
   * @return the real value stored in the class
   */
  public Object getValue() {
    return realValue;
  }

  /**
   *  this method is the string representation of the LOVObject
   * @return the display value of the list of values object
   */
  public String toString() {
    return displayValue;
  }

  /**
   *  this method compares an object from the LOVobject representation
   * @param obj - the object value
   * @return the comparison of the string representations of the passed object and the LOV
   */
  public int compareTo(Object obj) {
    // Compares display text ignoring case against any object's toString, so a LOVObject can be
    // compared with a plain String. A null display value throws.
    return displayValue.compareToIgnoreCase(obj.toString());
  }

  /**
   * returns the string in text field
   * @return the textValue string
   */
  public String getTextValue() {
    // Without a separate text value, the display value also serves as the text-field value.
    if(textValue == null) return displayValue;
    else return textValue;
  }


} // end class
