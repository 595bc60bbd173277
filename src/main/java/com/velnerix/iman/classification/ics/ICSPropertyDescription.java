package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSViewAttribute_s;

import java.text.NumberFormat;

/**
 * Description of a property.
 * <p><pre>
 * Detailled information part where a property is described.
 * A property can be a classification attribute or a property of a predefined TC class
 * (e.g. "Name" property of an ItemRevision).
 * </pre>
 */
public class ICSPropertyDescription
{
  /** Field declaration: database index */
  private int m_dbIndex;
  /** Field declaration: id */
  private int m_id;
  /** Field declaration: annotation */
  private String m_annotation;
  /** Field declaration: internal name */
  private String m_name;
  /** Field declaration: shortName */
  private String m_shortName;
  /** Field declaration: reference */
  private String m_ref;
  /** Field declaration: format */
  private ICSFormat m_format;
  /** Field declaration: alternate format */
  private ICSFormat m_altFormat;
  /** Field declaration: unit */
  private String m_unit;
  /** Field declaration: alternate unit */
  private String m_altUnit;
  /** Field declaration: min */
  private String m_min;
  /** Field declaration: max */
  private String m_max;
  /** Field declaration: flags */
  private int m_flags;
  /** Field declaration: user 1 */
  private String m_ext1;
  /** Field declaration: user 2 */
  private String m_ext2;
  /** Field declaration: text1 */
  private String m_text1;
  /** Field declaration: text */
  private String m_text;
  /** Field declaration: text2 */
  private String m_text2;
  /** Field declaration: description */
  private String m_description;
  /** Field declaration: vla length */
  private int m_vlaLength;
  /** Field declaration: Is mandatory? */
  private boolean m_isMandatory = false;
  /** Field declaration: Is unique? */
  private boolean m_isUnique = true;
  /** Field declaration: Is protected? */
  private boolean m_isProtected = false;
  /** Field declaration: Is propagated? */
  private boolean m_isPropagated = false;
  /** Field declaration: Has user button? */
  private boolean m_hasUserButton = false;
  /** Field declaration: Keep width? */
  private boolean m_isKeepWidth = false;
  /** Field declaration: Is reference? */
  private boolean m_isReference = false;
  /** Field declaration: reference type */
  private String m_refType;
  private String m_refObjectType;
  private String m_refOptions;
  /**
   * Set only from flag 0x200 in parseConfig.
   */
  private boolean m_showAutoFilterOff = false;
  /**
   * Defaults to true. parseConfig never changes it; only setQueryPossible does.
   */
  private boolean m_isQueryPossible = true;
  /** Field declaration: lov style */
  private int m_lovStyle;

  /** Field declaration: lov style combo box */
  public static final int LOV_COMBO_BOX = 1;
  /** Field declaration: lov style check box */
  public static final int LOV_CHECK_BOX = 2;
  /** Field declaration: lov style toggle box */
  public static final int LOV_TOGGLE_BOX = 3;
  /** Field declaration: layout style (e.g. "AFL_OPTION_NotDefined") */
  private String m_layoutStyle;

  /**
   * Leaves every field at its Java default and does not run parseConfig, so m_text and
   * m_layoutStyle stay null and m_lovStyle stays 0 until set.
   */
  public ICSPropertyDescription()
  {
  }

  /**
   * Description of a property.
   * <p><pre>
   * Detailed information part where a property is described.
   * A property can be a classification attribute or a property of a
   * predefined TC class (e.g. "Name" property of an ItemRevision).
   * </pre>
   * @param  attribute The ICSAdminClassAttribute.
   * @param  viewAttribute The ICSAdminViewAttribute.
   */
  public ICSPropertyDescription(ICSAdminClassAttribute attribute, ICSAdminViewAttribute viewAttribute)
  {
    // Identity, formats, units and flags come from the class attribute. User and text fields come
    // from the view attribute, which also overrides min and max when they are non-blank.
    m_dbIndex = attribute.getSMIndex();
    m_id = attribute.getAttributeId();
    m_annotation = attribute.getAnnotation();
    m_name = attribute.getName();
    m_shortName = attribute.getShortName();
    m_ref = attribute.getReference();
    m_format = attribute.getFormat1();
    m_altFormat = attribute.getFormat2();
    m_unit = attribute.getUnit1();
    m_altUnit = attribute.getUnit2();
    String min = viewAttribute.getMin();
    // A view min that is null or only whitespace falls back to the class attribute min.
    if (min != null && min.trim().length() > 0)
    {
      m_min = min;
    }
    else
    {
      m_min = attribute.getMin();
    }
    String max = viewAttribute.getMax();
    // Same fallback rule as min.
    if (max != null && max.trim().length() > 0)
    {
      m_max = max;
    }
    else
    {
      m_max = attribute.getMax();
    }
    m_flags = attribute.getFlags();
    m_isReference = attribute.isReferenceAttribute();
    m_refType = attribute.getRefType();
    m_refObjectType = attribute.getRefObjectType();
    m_refOptions = attribute.getRefOptions();
    m_ext1 = viewAttribute.getUser1();
    m_ext2 = viewAttribute.getUser2();
    m_text1 = viewAttribute.getText1();
    m_text = viewAttribute.getText();
    m_text2 = viewAttribute.getText2();
    // m_vlaLength is not assigned here and stays 0 unless "m:" sets it in parseConfig;
    // getVLALength then reports 1.
    m_description = "";
    // Must run last: it reads m_text and m_flags and replaces the m_isReference value read above.
    parseConfig();
  }

  /**
   * Description of a property.
   * <p><pre>
   * Detailed information part where a property is described.
   * A property can be a classification attribute or a property of a
   * predefined TC class (e.g. "Name" property of an ItemRevision).
   * </pre>
   * @param  attribute The structure to retrieve the values from.
   * @param  encoding The encoding of the passed string values.
   */
  public ICSPropertyDescription(ICSViewAttribute_s attribute, String encoding)
    throws IMANException
  {
    // Any failure while converting, including a null text reaching parseConfig, is rethrown as
    // IMANException wrapping the cause.
    try
    {
      m_dbIndex = attribute.classAttrDBIndex;

      m_id = attribute.classAttrUnct;
      m_annotation = SequenceHelper.toString(attribute.classAttrAnnotation, encoding);
      m_name = SequenceHelper.toString(attribute.classAttrName, encoding);
      m_shortName = SequenceHelper.toString(attribute.classAttrShortName, encoding);
      m_ref = SequenceHelper.toString(attribute.classAttrDefaultAnnotation, encoding);
      m_format = new ICSFormat(attribute.classAttrFormat);
      m_altFormat = new ICSFormat(attribute.classAttrFormat2);
      m_unit = SequenceHelper.toString(attribute.classAttrUnit, encoding);
      m_altUnit = SequenceHelper.toString(attribute.classAttrUnit2, encoding);
      m_min = SequenceHelper.toString(attribute.classAttrMin, encoding);
      m_max = SequenceHelper.toString(attribute.classAttrMax, encoding);
      m_flags = attribute.classAttrFlags;
      m_vlaLength = attribute.classAttrArraySize;
      // An array size of 0 means a single value, so it is normalised to 1. parseConfig may still
      // replace it from "m:".
      if (0 == m_vlaLength)
      {
        m_vlaLength = 1;
      }
      m_ext1 = SequenceHelper.toString(attribute.classAttrExt1, encoding);
      m_ext2 = SequenceHelper.toString(attribute.classAttrExt2, encoding);
      m_text1 = SequenceHelper.toString(attribute.text1, encoding);
      m_text = SequenceHelper.toString(attribute.text, encoding);
      m_text2 = SequenceHelper.toString(attribute.text2, encoding);
      m_description = SequenceHelper.toString(attribute.description, encoding);

      // set attributes of reference attributes
      m_isReference = attribute.classAttrIsReference;
      m_refType = SequenceHelper.toString(attribute.classAttrRefType, encoding);
      m_refObjectType = SequenceHelper.toString(attribute.classAttrRefObjectType, encoding);
      m_refOptions = SequenceHelper.toString(attribute.classAttrRefOptions, encoding);

      parseConfig();
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
  }

  /**
   * Parse config data in the text field.
   */
  private void parseConfig()
  {
    // attribute is mandatory - "M:" in config field or mandatory flag
    if ((m_text.indexOf("M:") != -1) || ((m_flags & 0x4) != 0))
    {
      // Markers are found with indexOf anywhere in m_text and are case sensitive: "M:" marks
      // mandatory, "m:" gives the array length. m_text must not be null here.
      m_isMandatory = true;
    }
    else
    {
      m_isMandatory = false;
    }

    // attribute read only (protected) - "P:" in config field or propagated(and read only!)
    if ((m_text.indexOf("P:") != -1) || ((m_flags & 0x8) != 0))
    {
      // Protected is only ever switched on in this method, never off. Flags 0x20 and 0x80 below
      // also force it.
      m_isProtected = true;
    }
    if ((m_flags & 0x20) != 0)
    {
      m_isPropagated = true;
      m_isProtected = true;
    }

    // attribute is unique - "U:" in config field inverts the unique flag
    if ((m_flags & 0x10) != 0)
    {
      // The result is flag 0x10 XOR "U:": flag without marker or marker without flag gives true,
      // and both or neither gives false.
      m_isUnique = true;
      if (m_text.indexOf("U:") != -1)
      {
        m_isUnique = false;
      }
    }
    else
    {
      m_isUnique = false;
      if (m_text.indexOf("U:") != -1)
      {
        m_isUnique = true;
      }
    }

    // attribute is reference
    if ((m_flags & 0x80) != 0)
    {
      // Flag 0x80 alone decides the reference state, replacing what the constructor read. A
      // reference is always read-only.
      m_isReference = true;
      m_isProtected = true; // set protected (read only)
    }
    else
    {
      m_isReference = false;
    }

    // parse array length - "m:" in config field
    if ((m_flags & 0x1) != 0)
    {
      // The array length is read only when flag 0x1 is set.
      int arrayLength = 0;
      int lengthStart = m_text.indexOf("m:"); // lower case m !!!!
      if (lengthStart != -1)
      {
        try
        {
          NumberFormat numberFormat = NumberFormat.getInstance();
          numberFormat.setParseIntegerOnly(true);
          String subString = m_text.substring(lengthStart + 2);
          // An integer-only parse of the text after "m:" stops at the first non-numeric character,
          // e.g. "m:5;S:2" gives 5. A leading space, as in "m: 5", fails and is ignored.
          arrayLength = (numberFormat.parse(subString)).intValue();
        }
        catch (Exception ex)
        {
          // unparsable length - ignore
        }
      }
      // A zero, negative or unparsable length keeps the previous m_vlaLength.
      if (arrayLength > 0)
      {
        m_vlaLength = arrayLength;
      }
    }

    // show user button for vla - "a:" in config field
    if ((m_text.indexOf("a:") != -1) || ((m_flags & 0x100) != 0))
    {
      m_hasUserButton = true;
    }
    else
    {
      m_hasUserButton = false;
    }

    // keep/change width of field
    if (m_text.indexOf("w:") != -1)
    {
      m_isKeepWidth = true;
    }
    else
    {
      m_isKeepWidth = false;
    }

    // horizontal layout
    if (m_text.indexOf("h:") != -1)
    {
      // Checked in the order h:, V:, v:, and the first marker found wins when several are present.
      m_layoutStyle = "AFL_OPTION_Horizontal";
    }
    // vertical layout (wide)
    else if (m_text.indexOf("V:") != -1)
    {
      m_layoutStyle = "AFL_OPTION_VerticalWide";
    }
    // vertical layout (narrow)
    else if (m_text.indexOf("v:") != -1)
    {
      m_layoutStyle = "AFL_OPTION_VerticalNarrow";
    }
    // layout not defined
    else
    {
      m_layoutStyle = "AFL_OPTION_NotDefined";
    }

    // set LOV style
    if (m_text.indexOf("S:1") != -1)
    {
      // The first of S:1, S:2, S:3 found wins, and with no marker the style defaults to combo box.
      m_lovStyle = LOV_COMBO_BOX;
    }
    else if (m_text.indexOf("S:2") != -1)
    {
      m_lovStyle = LOV_CHECK_BOX;
    }
    else if (m_text.indexOf("S:3") != -1)
    {
      m_lovStyle = LOV_TOGGLE_BOX;
    }
    else
    {
      m_lovStyle = LOV_COMBO_BOX;
    }

    // Autofilter off
    if ((m_flags & 0x200) != 0)
    {
      m_showAutoFilterOff = true;
    }
    else
    {
      m_showAutoFilterOff = false;
    }
  }

  public String toString()
  {
    // Pipe-separated dump of the stored fields. Description and the derived booleans and styles
    // are not included.
    return m_dbIndex + " | " +
      m_id + " | " +
      m_annotation + " | " +
      m_name + " | " +
      m_shortName + " | " +
      m_ref + " | " +
      m_format + " | " +
      m_altFormat + " | " +
      m_unit + " | " +
      m_altUnit + " | " +
      m_min + " | " +
      m_max + " | " +
      m_flags + " | " +
      m_vlaLength + " | " +
      m_ext1 + " | " +
      m_ext2 + " | " +
      m_text1 + " | " +
      m_text + " | " +
      m_text2 + " | " +
      m_isReference + " | " +
      m_refType + " | " +
      m_refObjectType + " | " +
      m_refOptions;
  }

  /**
   * Check whether a property is of a given id.
   * <p><pre>
   * Check whether a property is of a given id.
   * </pre>
   * @param id The id to check.
   * @return true if this property is of the given id, false otherwise.
   */
  public boolean isPropertyId(int id)
  {
    return (m_id == id);
  }


  // ****************************************************************************
  // **************** get/set methods *******************************************
  // ****************************************************************************
  public int getId()
  {
    return m_id;
  }

  public void setId(int id)
  {
    m_id = id;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  /**
   * The displayble name of an attribute.
   * Returns the attribute name, same as getName.
   */
  public String getDisplayName()
  {
    // Shares m_name with getName, so there is no separate display name.
    return m_name;
  }

  /**
   * The displayble name of an attribute.
   * Sets the attribute name, same as setName.
   */
  public void setDisplayName(String displayName)
  {
    m_name = displayName;
  }

  public String getShortName()
  {
    return m_shortName;
  }

  public void setShortName(String shortName)
  {
    m_shortName = shortName;
  }

  public String getAnnotation()
  {
    return m_annotation;
  }

  public void setAnnotation(String annotation)
  {
    m_annotation = annotation;
  }

  public String getAId()
  {
    // Returns the annotation when it is non-null and non-empty, otherwise m_ref, which may itself
    // be null or empty.
    if (null != m_annotation && !"".equals(m_annotation))
    {
      return m_annotation;
    }
    return m_ref;
  }

  public void setAId(String aid)
  {
    m_annotation = aid;
  }

  public ICSFormat getFormat()
  {
    return m_format;
  }

  public void setFormat(ICSFormat format)
  {
    m_format = format;
  }

  public ICSFormat getAltFormat()
  {
    return m_altFormat;
  }

  public void setAltFormat(ICSFormat altFormat)
  {
    m_altFormat = altFormat;
  }

  public String getUnit()
  {
    return m_unit;
  }

  public void setUnit(String unit)
  {
    m_unit = unit;
  }

  public String getAltUnit()
  {
    return m_altUnit;
  }

  public void setAltUnit(String altUnit)
  {
    m_altUnit = altUnit;
  }

  public String getMin()
  {
    return m_min;
  }

  public void setMin(String min)
  {
    m_min = min;
  }

  public String getMax()
  {
    return m_max;
  }

  public void setMax(String max)
  {
    m_max = max;
  }

  public int getFlags()
  {
    return m_flags;
  }

  public void setFlags(int flags)
  {
    m_flags = flags;
  }

  public String getExt1()
  {
    return m_ext1;
  }

  public void setExt1(String ext1)
  {
    m_ext1 = ext1;
  }

  public String getExt2()
  {
    return m_ext2;
  }

  public void setExt2(String ext2)
  {
    m_ext2 = ext2;
  }

  public String getText()
  {
    return m_text;
  }

  public void setText(String text)
  {
    m_text = text;
  }

  public String getText1()
  {
    return m_text1;
  }

  public void setText1(String text1)
  {
    m_text1 = text1;
  }

  public String getText2()
  {
    return m_text2;
  }

  public void setText2(String text2)
  {
    m_text2 = text2;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public boolean isVLA()
  {
    // A length of 1 is a single value, so only lengths above 1 count as arrays.
    return (m_vlaLength > 1);
  }

  public int getVLALength()
  {
    // An unset length of 0 is reported as 1.
    if (m_vlaLength == 0)
    {
      return 1;
    }
    return m_vlaLength;
  }

  // layout style is stored without quotes
  public String getLayoutStyle()
  {
    return m_layoutStyle;
  }

  public void setLayoutStyle(String layoutStyle)
  {
    m_layoutStyle = layoutStyle;
  }
  // *****************************************************************************
  // ************************* get/set and is methods ****************************
  // *****************************************************************************

  public void setManadatory(boolean mandatory)
  {
    m_isMandatory = mandatory;
  }

  public boolean isMandatory()
  {
    return m_isMandatory;
  }

  public void setUnique(boolean unique)
  {
    m_isUnique = unique;
  }

  public boolean isUnique()
  {
    return m_isUnique;
  }

  public void setProtected(boolean inProtected)
  {
    m_isProtected = inProtected;
  }

  public boolean isProtected()
  {
    return m_isProtected;
  }

  public void setPropagated(boolean inPropagated)
  {
    m_isPropagated = inPropagated;
  }

  public boolean isPropagated()
  {
    return m_isPropagated;
  }

  public String getRefType()
  {
    return m_refType;
  }

  public void setRefType(String value)
  {
    m_refType = value;
  }

  public String getRefObjectType()
  {
    return m_refObjectType;
  }

  public void setRefObjectType(String value)
  {
    m_refObjectType = value;
  }

  public String getRefOptions()
  {
    return m_refOptions;
  }

  public void setRefOption(String value)
  {
    m_refOptions = value;
  }

  public void setReference(boolean value)
  {
    m_isReference = value;
  }

  public boolean isReference()
  {
    return m_isReference;
  }

  public boolean isQueryPossible()
  {
    return m_isQueryPossible;
  }

  public void setQueryPossible(boolean value)
  {
    m_isQueryPossible = value;
  }

  public void setLOVStyle(int style)
  {
    m_lovStyle = style;
  }

  public int getLOVStyle()
  {
    return m_lovStyle;
  }

  public void setUserButton(boolean value)
  {
    m_hasUserButton = value;
  }

  public boolean hasUserButton()
  {
    return m_hasUserButton;
  }

  public void setKeepWidth(boolean value)
  {
    m_isKeepWidth = value;
  }

  public boolean isKeepWidth()
  {
    return m_isKeepWidth;
  }

  public void setShowAutoFilterOff(boolean value)
  {
    m_showAutoFilterOff = value;
  }

  public boolean isShowAutoFilterOff()
  {
    return m_showAutoFilterOff;
  }

}
