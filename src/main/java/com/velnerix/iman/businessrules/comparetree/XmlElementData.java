/*
 * Holds the attributes of one XML element, split into key attributes and base attributes. Each is
 * a map from name to either a plain String value or a ComplexAttribute. Values whose declared type
 * is IDREFS, or whose name is ruleNameRef, become ComplexAttribute objects and are also collected
 * in a list, so fillComplexAttributes can map all of them against a node map in one pass. Two
 * instances are compared map by map, ignoring id and label, and either map can be rendered as
 * "name = value" lines with an optional indent, end string and excluded names.
 */
package com.velnerix.iman.businessrules.comparetree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XmlElementData {
  /**
   * Never null: every constructor and setter assigns either a new map or the result of
   * mapAttributes, which always returns a map.
   */
  private HashMap keyAttributes;
  private HashMap baseAttributes;
  /**
   * Every ComplexAttribute created by fillMap, from the keys and the bases alike.
   */
  private ArrayList complexAttributes;

  public static final String NAME_VALUE_SEP = " = ";
  public static final String EMPTY_VALUE = " ";

  public XmlElementData(String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    // Must be created before mapAttributes runs, because fillMap adds complex attributes to it.
    complexAttributes = new ArrayList();
    keyAttributes = mapAttributes(attributeNames, attributeValues, attributeTypes);
    baseAttributes = new HashMap();
  }

  public XmlElementData(String[] attributeNames,
      String[] attributeValues,
      String[] attributeTypes,
      String[] baseNames,
      String[] baseValues,
      String[] baseTypes) {
    complexAttributes = new ArrayList();
    keyAttributes = mapAttributes(attributeNames, attributeValues, attributeTypes);
    baseAttributes = mapAttributes(baseNames, baseValues, baseTypes);
  }

  /**
   * Returns an empty map when names or values are null or differ in length. Types are used only
   * when they match the names in length; otherwise every value is stored as a plain String.
   * Example: three names, three values and two types store all three values as Strings.
   */
  private HashMap mapAttributes(String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    HashMap result = null;
    if (attributeNames != null && attributeValues != null && attributeNames.length == attributeValues.length) {
      if (attributeTypes != null && attributeNames.length == attributeTypes.length) {
        result = fillMap(attributeNames, attributeValues, attributeTypes);
      } else {
        result = fillMap(attributeNames, attributeValues, null);
      }
    } else {
      result = new HashMap();
    }
    return result;
  }

  private HashMap fillMap(String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    HashMap result = new HashMap(attributeNames.length);
    if (attributeTypes == null) {
      for (int i = 0; i < attributeNames.length; i++) {
        result.put(attributeNames[i], attributeValues[i]);
      }
    } else {
      for (int i = 0; i < attributeNames.length; i++) {
        // Both tests ignore case. A repeated name keeps only its last value in the map.
        if (attributeTypes[i].equalsIgnoreCase("IDREFS")) {
          ComplexAttribute newAttr = new ComplexAttribute(attributeValues[i]);
          result.put(attributeNames[i], newAttr);
          complexAttributes.add(newAttr);
        } else if (attributeNames[i].equalsIgnoreCase("ruleNameRef")) {
          ComplexAttribute newAttr = new ComplexAttribute(attributeValues[i]);
          result.put(attributeNames[i], newAttr);
          complexAttributes.add(newAttr);
        } else {
          result.put(attributeNames[i], attributeValues[i]);
        }
      }
    }
    return result;
  }

  /**
   * A null map leaves every complex attribute as it is.
   */
  public void fillComplexAttributes(Map mappedNodes) {
    if (mappedNodes == null) {
      return;
    }
    ComplexAttribute attribute;
    Iterator attrIter = complexAttributes.iterator();
    while (attrIter.hasNext()) {
      attribute = (ComplexAttribute) attrIter.next();
      attribute.mapToNodes(mappedNodes);
    }
  }

  public String keysToString(String indentString, String endString, String[] exclude) {
    return toString(indentString, keyAttributes, endString, exclude);
  }

  public String baseToString(String indentString, String endString, String[] exclude) {
    return toString(indentString, baseAttributes, endString, exclude);
  }

  public boolean hasKeys() {
    return !keyAttributes.isEmpty();
  }

  public boolean hasBases() {
    return !baseAttributes.isEmpty();
  }

  /**
   * Returns the live map, not a copy.
   */
  public HashMap getKeys() {
    return keyAttributes;
  }

  public HashMap getBases() {
    return baseAttributes;
  }

  /**
   * Returns a new map with the keys first and the bases put over them, so a name present in both
   * yields the base value.
   */
  public HashMap getAllAttributes() {
    HashMap result = new HashMap(keyAttributes);
    result.putAll(baseAttributes);
    return result;
  }

  /**
   * Null or mismatched names and values leave the current keys in place instead of emptying them.
   */
  public void setKeys(String[] names, String[] values, String[] types) {
    if (names == null || values == null || names.length != values.length)
      return;
    keyAttributes = mapAttributes(names, values, types);
  }

  public void setBases(String[] names, String[] values, String[] types) {
    if (names == null || values == null || names.length != values.length)
      return;
    baseAttributes = mapAttributes(names, values, types);
  }

  /**
   * Runs the one-way check in both directions, so apart from id and label the two key maps must
   * hold the same names with equal values. Example: {id=1, a=x} and {id=2, a=x} compare equal,
   * while {a=x} and {a=x, b=y} do not.
   */
  public boolean compareToKeys(XmlElementData otherValue) {
    boolean result = compareTo(otherValue.getKeys(), keyAttributes);
    if (result == true)
      result = compareTo(keyAttributes, otherValue.getKeys());
    return result;
  }

  public boolean compareToBases(XmlElementData otherValue) {
    boolean result = compareTo(otherValue.getBases(), baseAttributes);
    if (result == true)
      result = compareTo(baseAttributes, otherValue.getBases());
    return result;
  }

  /**
   * Keys and bases must both match; the bases are checked only after the keys succeed.
   */
  public boolean compareToAttributes(XmlElementData otherValue) {
    boolean result = compareToKeys(otherValue);
    if (result == true)
      result = compareToBases(otherValue);
    return result;
  }

  // Checks that every entry of "from" (except id and label) has an equal entry in "to"
  private boolean compareTo(HashMap from, HashMap to) {
    String key;
    Iterator ci = from.entrySet().iterator();
    Object fromValue;
    Object toValue;
    Map.Entry curr;
    while (ci.hasNext()) {
      curr = (Map.Entry) ci.next();
      key = (String) curr.getKey();
      if (key.equalsIgnoreCase("id") || key.equalsIgnoreCase("label")) {
        continue;
      }
      if (!to.containsKey(key)) {
        return false;
      }
      fromValue = curr.getValue();
      toValue = to.get(key);
      // Both values must be of the same kind. ComplexAttribute pairs are compared by
      // ComplexAttribute.compareTo and Strings by equals. Anything else fails, including a null on
      // either side, since instanceof is false for null.
      if (fromValue instanceof ComplexAttribute && toValue instanceof ComplexAttribute) {
        if (((ComplexAttribute) toValue).compareTo((ComplexAttribute) fromValue) == false) {
          return false;
        }
      } else if (fromValue instanceof String && toValue instanceof String) {
        if (((String) toValue).equals(fromValue) == false) {
          return false;
        }
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Entries come out in HashMap iteration order, and excluded names must match a key exactly, case
   * included.
   */
  private String toString(String indentString, HashMap map, String endString, String[] exclude) {
    if (map == null || map.isEmpty()) {
      return "";
    }
    if (indentString == null)
      indentString = "";
    if (endString == null)
      endString = "";
    if (exclude == null)
      exclude = new String[0];
    StringBuffer sb = new StringBuffer("");
    Iterator ci = map.entrySet().iterator();
    Map.Entry curr;
    String key;
    boolean isExcluded;
    int lastBreak = -1;
    while (ci.hasNext()) {
      curr = (Map.Entry) ci.next();
      key = (String) curr.getKey();
      isExcluded = false;
      for (int i = 0; i < exclude.length && isExcluded == false; i++) {
        if (key.equals(exclude[i])) {
          isExcluded = true;
        }
      }
      if (isExcluded) {
        continue;
      }
      sb.append(indentString);
      sb.append(key);
      sb.append(NAME_VALUE_SEP);
      // A null value is written as a single space after the separator.
      if (curr.getValue() == null) {
        sb.append(EMPTY_VALUE);
      } else {
        sb.append(curr.getValue());
      }
      lastBreak = -1;
      // The line break comes before endString, so each endString after the first entry's starts
      // the next line.
      if (ci.hasNext() == true) {
        lastBreak = sb.length();
        sb.append("\n");
      }
      sb.append(endString);
    }
    // lastBreak is still set after the loop only when the last entry written was followed by
    // excluded entries, and its dangling break is then removed. Example: with no end string, a=1
    // iterated before an excluded b=2 gives "a = 1" instead of "a = 1\n".
    if (lastBreak >= 0) {
      sb.deleteCharAt(lastBreak);
    }
    return sb.toString();
  }
}
