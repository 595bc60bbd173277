/*
 * Carries the per-object errors from one PIE session. The erring objects are given either as int
 * tags or as UID strings, alongside an array of error codes. Two constructors cover the two
 * identifier schemes, and the setters replace any field independently.
 */
package com.velnerix.iman.kernel;

public class PIESessionErrorsInfo
{
  private int[] errorObjTags = null;
  private int[] errorCodes = null;
  /**
   * 0 and NULLUID are the "not provided" values for the identifier scheme not in use.
   */
  private int pieSessionTag = 0;
  private String[] errorObjUids = null;
  private String pieSessionUid = IMANComponent.NULLUID;

  public PIESessionErrorsInfo()
  {
  }

  /**
   * Tag form: errorObjUids stays null and pieSessionUid stays NULLUID. The arrays are stored as
   * the references passed, so later changes by the caller show through.
   */
  public PIESessionErrorsInfo(int[] errorObjTags, int[] errorCodes, int pieSessionTag)
  {
    this.errorObjTags = errorObjTags;
    this.errorCodes = errorCodes;
    this.pieSessionTag = pieSessionTag;
  }

  /**
   * UID form: errorObjTags stays null and pieSessionTag stays 0. Callers should check which
   * identifier array is non-null.
   */
  public PIESessionErrorsInfo(String[] errorObjUids, int[] errorCodes, String pieSessionUid)
  {
    this.errorObjUids = errorObjUids;
    this.errorCodes = errorCodes;
    this.pieSessionUid = pieSessionUid;
  }

  public int[] getErrorObjTags()
  {
    return this.errorObjTags;
  }

  public String[] getErrorObjUids()
  {
    return this.errorObjUids;
  }

  public int[] getErrorCodes()
  {
    return this.errorCodes;
  }

  public int getPIESessionTag()
  {
    return this.pieSessionTag;
  }

  public String getPIESessionUid()
  {
    return this.pieSessionUid;
  }

  public void setErrorCodes(int[] errorCodes)
  {
    this.errorCodes = errorCodes;
  }

  public void setErrorObjTags(int[] errorObjTags)
  {
    this.errorObjTags = errorObjTags;
  }

  public void setErrorObjUids(String[] errorObjUids)
  {
    this.errorObjUids = errorObjUids;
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
