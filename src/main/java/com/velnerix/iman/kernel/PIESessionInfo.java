/*
 * Holds display data for one PIE session as an array of titles and an array of values. The session
 * is identified by either an int tag or a UID string, whichever constructor was used.
 */
package com.velnerix.iman.kernel;

public class PIESessionInfo
{
  private String[] titles = null;
  private String[] values = null;
  private int pieSessionTag = 0;
  private String pieSessionUid = IMANComponent.NULLUID;

  public PIESessionInfo()
  {
  }

  /**
   * pieSessionUid stays NULLUID here. Both arrays are kept as the references passed, not copied.
   */
  public PIESessionInfo(String[] titles, String[] values, int pieSessionTag)
  {
    this.titles = titles;
    this.values = values;
    this.pieSessionTag = pieSessionTag;
  }

  /**
   * pieSessionTag stays 0 here, so a non-NULLUID UID marks this form.
   */
  public PIESessionInfo(String[] titles, String[] values, String pieSessionUid)
  {
    this.titles = titles;
    this.values = values;
    this.pieSessionUid = pieSessionUid;
  }

  public String[] getTitles()
  {
    return this.titles;
  }

  public String[] getValues()
  {
    return this.values;
  }

  public int getPIESessionTag()
  {
    return this.pieSessionTag;
  }

  public String getPIESessionUid()
  {
    return this.pieSessionUid;
  }

  public void setTitles(String[] titles)
  {
    this.titles = titles;
  }

  public void setValues(String[] values)
  {
    this.values = values;
  }

  public void setPIESessionTag(int pieSessionTag)
  {
    this.pieSessionTag = pieSessionTag;
  }

  public void setPIESessionUid(String pieSessionUid)
  {
    this.pieSessionUid = pieSessionUid;
  }
}
