/*
 * Holds one XML element as a compare-tree node with two sides, original and new, each with its own
 * attribute data and text. The sides are stored in two-element arrays indexed by OLD and NEW. A
 * constructor fills only the original side and the element name. The new side stays null until
 * updateNode copies another node's original side into it, or until one of the setNew methods runs.
 * After that, each side's complex attributes can be mapped against a node map, the original sides
 * of two nodes can be compared by keys, attributes or text, and each side can be rendered as text
 * with chosen attribute names left out, or as a blank of the same shape.
 */
package com.velnerix.iman.businessrules.comparetree;

import java.util.HashMap;
import java.util.Map;

public class XmlCompareTreeNode extends CompareTreeNode {
  /**
   * Index into the attributes and text arrays: slot 0 holds the original side and slot 1 the new
   * side.
   */
  private static final int OLD = 0;
  private static final int NEW = 1;
  private static final String NAMESPACE_NAME_SEPARATOR = ":";

  private XmlElementData[] attributes;
  private String[] text;
  /**
   * One flag shared by both sides: true once either side has been given non-null text. setValue
   * only ORs into it, so after construction it never goes back to false.
   */
  private boolean hasText;
  /**
   * Starts false in every constructor and changes only through setCompared.
   */
  private boolean compared;

  /**
   * The single name is passed in the name position with no namespace, so the classification is
   * elementName itself when it is non-empty, and null otherwise.
   */
  public XmlCompareTreeNode(String elementName) {
    initialize(null, elementName, null, null, null, null, null, null, null, null);
  }

  public XmlCompareTreeNode(String elementName, String text) {
    initialize(null, elementName, null, null, null, null, null, null, null, text);
  }

  public XmlCompareTreeNode(String nameSpace, String name, String elementName) {
    initialize(nameSpace, name, elementName, null, null, null, null, null, null, null);
  }

  public XmlCompareTreeNode(String nameSpace, String name, String elementName, String text) {
    initialize(nameSpace, name, elementName, null, null, null, null, null, null, text);
  }

  public XmlCompareTreeNode(String nameSpace, String name, String elementName, String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    initialize(nameSpace, name, elementName, attributeNames, attributeValues, attributeTypes, null, null, null, null);
  }

  public XmlCompareTreeNode(String nameSpace,
      String name,
      String elementName,
      String[] attributeNames,
      String[] attributeValues,
      String[] attributeTypes,
      String[] baseNames,
      String[] baseValues,
      String[] baseTypes) {
    initialize(nameSpace, name, elementName, attributeNames, attributeValues, attributeTypes, baseNames, baseValues, baseTypes, null);
  }

  /**
   * Builds only the original side. Attribute data is created even from null arrays, which gives
   * empty key and base maps, so attributes[OLD] is non-null after construction while
   * attributes[NEW] is null.
   */
  private void initialize(String nameSpace, String name, String elementName, String[] attributeNames, String[] attributeValues, String[] attributeTypes, String[] baseNames, String[] baseValues, String[] baseTypes, String text) {
    setClassification(null);
    attributes = new XmlElementData[2];
    this.text = new String[2];
    // Example: namespace "ns" and name "rule" give "ns:rule". An empty or null name falls back to
    // elementName, whatever the namespace is.
    setClassification(XmlCompareTreeNode.mapToElementName(nameSpace, name, elementName));
    attributes[OLD] = new XmlElementData(attributeNames, attributeValues, attributeTypes, baseNames, baseValues, baseTypes);
    attributes[NEW] = null;

    if (text == null) {
      this.text[OLD] = null;
      hasText = false;
    } else {
      this.text[OLD] = text;
      hasText = true;
    }
    compared = false;
  }

  public void mapOriginalIdRefs(Map nodes) {
    attributes[OLD].fillComplexAttributes(nodes);
  }

  public void mapNewIdRefs(Map nodes) {
    attributes[NEW].fillComplexAttributes(nodes);
  }

  /**
   * Copies the other node's original attributes and text into this node's new side. The
   * classification is kept because no element name is passed, and a null original text on the
   * other node leaves this node's new text and hasText as they were.
   */
  public void updateNode(XmlCompareTreeNode node) {
    setValue(null, node.attributes[OLD], node.text[OLD], node.hasText, NEW);
  }

  public String getOriginalValue() {
    return toString(getClassification(), attributes[OLD], text[OLD], null);
  }

  /**
   * Unlike the getOriginalBlank(String[]) overload, this one returns null instead of a blanked
   * string.
   */
  public String getOriginalBlank() {
    return null;
  }

  public String getNewValue() {
    return toString(getClassification(), attributes[NEW], text[NEW], null);
  }

  public String getNewBlank() {
    return null;
  }

  public String getOriginalValue(String[] exclude) {
    return toString(getClassification(), attributes[OLD], text[OLD], exclude);
  }

  // Replaces every character except line breaks with a space
  public String getOriginalBlank(String[] exclude) {
    return toString(getClassification(), attributes[OLD], text[OLD], exclude).replaceAll("(?m)[^\n\f\r]", " ");
  }

  public String getNewValue(String[] exclude) {
    return toString(getClassification(), attributes[NEW], text[NEW], exclude);
  }

  public String getNewBlank(String[] exclude) {
    // Applies the same blanking to the new side, so the result has exactly the length and the line
    // breaks of getNewValue(exclude).
    return toString(getClassification(), attributes[NEW], text[NEW], exclude).replaceAll("(?m)[^\n\f\r]", " ");
  }

  /**
   * Only the element name is non-null here, so the index plays no part; the name replaces the
   * classification that both sides share.
   */
  public void setElementname(String elementName) {
    setValue(elementName, null, null, false, OLD);
  }

  public void setOriginalValues(String elementName, XmlElementData attributes, String text) {
    setValue(elementName, attributes, text, text != null, OLD);
  }

  public void setOriginalAttributes(XmlElementData atributes) {
    setValue(null, atributes, null, false, OLD);
  }

  public void setOriginalAttributes(String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    setValue(null, new XmlElementData(attributeNames, attributeValues, attributeTypes), null, false, OLD);
  }

  public void setOriginalAttributes(String[] attributeNames, String[] attributeValues, String[] attributeTypes, String[] baseNames, String[] baseValues, String[] baseTypes) {
    setValue(null, new XmlElementData(attributeNames, attributeValues, attributeTypes, baseNames, baseValues, baseTypes), null, false, OLD);
  }

  public void setOriginalText(String text) {
    setValue(null, null, text, text != null, OLD);
  }

  public void setNewValues(String elementName, XmlElementData attributes, String text) {
    setValue(elementName, attributes, text, text != null, NEW);
  }

  public void setNewAttributes(XmlElementData atributes) {
    setValue(null, atributes, null, false, NEW);
  }

  public void setNewAttributes(String[] attributeNames, String[] attributeValues, String[] attributeTypes) {
    setValue(null, new XmlElementData(attributeNames, attributeValues, attributeTypes), null, false, NEW);
  }

  public void setNewAttributes(String[] attributeNames, String[] attributeValues, String[] attributeTypes, String[] baseNames, String[] baseValues, String[] baseTypes) {
    setValue(null, new XmlElementData(attributeNames, attributeValues, attributeTypes, baseNames, baseValues, baseTypes), null, false, NEW);
  }

  public void setNewText(String text) {
    setValue(null, null, text, text != null, NEW);
  }

  /**
   * Merges into one side. A null argument leaves the current value in place, so these setters can
   * change the name, attributes or text separately but can never clear them. The hasText argument
   * counts only when text is non-null, and it is ORed into the shared flag.
   */
  private void setValue(String elementName, XmlElementData atributes, String text, boolean hasText, int index) {
    if (elementName != null) {
      setClassification(elementName);
    }
    if (atributes != null) {
      this.attributes[index] = atributes;
    }
    if (text != null) {
      this.hasText = this.hasText == true || hasText == true;
      this.text[index] = text;
    }
  }

  public void setCompared() {
    compared = true;
  }

  public boolean isCompared() {
    return compared;
  }

  public boolean hasText() {
    return hasText;
  }

  public HashMap getAllOriginalAttributes() {
    return attributes[OLD].getAllAttributes();
  }

  public HashMap getAllNewAttributes() {
    return attributes[NEW].getAllAttributes();
  }

  public String getOriginalText() {
    return text[OLD];
  }

  public String getNewText() {
    return text[NEW];
  }

  protected XmlElementData getOriginalAttributes() {
    return attributes[OLD];
  }

  protected XmlElementData getNewAttributes() {
    return attributes[NEW];
  }

  /**
   * Compares only the original sides of the two nodes; XmlElementData.compareToKeys skips id and
   * label entries.
   */
  public boolean compareOriginalKeys(XmlCompareTreeNode compareTo) {
    return attributes[OLD].compareToKeys(compareTo.getOriginalAttributes());
  }

  public boolean compareOriginalAttributes(XmlCompareTreeNode compareTo) {
    return attributes[OLD].compareToAttributes(compareTo.getOriginalAttributes());
  }

  /**
   * Two nodes that both have text compare their original texts, and two nulls match. Two nodes
   * without text match, and one with and one without fails. hasText reflects either side, so a
   * node whose only text is on its new side still takes the first branch, with a null original
   * text.
   */
  public boolean compareOriginalText(XmlCompareTreeNode compareTo) {
    if (this.hasText == true && compareTo.hasText() == true) {
      return text[OLD] == null ? compareTo.getOriginalText() == null : text[OLD].equals(compareTo.getOriginalText());
    } else if (this.hasText == false && compareTo.hasText() == false) {
      return true;
    }
    return false;
  }

  /**
   * Returns null only when both the name and the text are null. A null name that has text renders
   * with an empty name.
   */
  private String toString(String elementName, XmlElementData data, String text, String[] exclude) {
    if (elementName == null && text == null)
      return null;
    if (elementName == null)
      elementName = "";
    StringBuffer sb;
    // A node whose state reports it as corrupt gets an extra first line before the element name.
    if (getState().isCorruptNode())
      sb = new StringBuffer(new StringBuffer().append("CORRUPTED NODE\n").append(elementName).toString());
    else
      sb = new StringBuffer(elementName);

    if (data != null) {
      if (data.hasKeys() || data.hasBases()) {
        sb.append("\n");
      }
      // len marks the end just after the first line break. A separating break before the bases is
      // added only if keysToString actually appended something, so when every key is excluded the
      // bases follow directly.
      int len = sb.length();
      if (data.hasKeys() == true) {
        sb.append(data.keysToString(null, null, exclude));
      }
      if (data.hasBases() == true) {
        if (len < sb.length()) {
          sb.append("\n");
        }
        // Base entries get a tab at the start of each line while keys get none. Example: name "r",
        // keys {a=1}, bases {b=2} render as "r\na = 1\n\tb = 2".
        sb.append(data.baseToString("\t", null, exclude));
      }
    }
    // Text is appended right after the last attribute with no separator. When this side has no
    // text but the node has text on some side, a line break takes its place.
    if (text != null) {
      sb.append(text);
    } else if (this.hasText) {
      sb.append("\n");
    }
    return sb.toString();
  }

  public static String mapToElementName(String nameSpace, String name, String elementName) {
    if (name != null && name.length() >= 1) {
      if (nameSpace != null && nameSpace.length() >= 1)
        return new StringBuffer().append(nameSpace).append(":").append(name).toString();
      return name;
    } else {
      return elementName;
    }
  }

  /**
   * Cuts from the first colon to the end: "a:b:c" gives "a", and a name without a colon comes back
   * whole.
   */
  public static String mapFromElementToNamespace(String elementName) {
    if (elementName == null)
      return null;
    return elementName.replaceFirst(":.*$", "");
  }

  /**
   * The greedy match removes everything up to the last colon: "a:b:c" gives "c", and a name
   * without a colon is unchanged.
   */
  public static String mapFromElementToName(String elementName) {
    if (elementName == null)
      return null;
    return elementName.replaceAll("^.*:", "");
  }
}
