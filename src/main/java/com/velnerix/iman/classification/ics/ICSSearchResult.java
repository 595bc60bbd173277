package com.velnerix.iman.classification.ics;

/**
 * ICSSearchResult is a class storing the value of each search result for an object who
 * matches all search criterias.
 */
public class ICSSearchResult
{

  /**
   * Plain value holder; every field can be replaced through its setter after construction.
   */
  private String m_icoId;
  private String m_classId;
  private String m_icoUid;
  private String m_wsoUid;

  public ICSSearchResult(String icoId, String classId, String icoUid, String wsoUid)
  {
    // Values are stored as given, with no null or format check.
    m_icoId = icoId;
    m_classId = classId;
    m_icoUid = icoUid;
    m_wsoUid = wsoUid;
  }

  public String getIcoId()
  {
    return m_icoId;
  }

  public String getClassId()
  {
    return m_classId;
  }

  public String getIcoUid()
  {
    return m_icoUid;
  }

  public String getWsoUid()
  {
    return m_wsoUid;
  }

  public void setIcoId(String sIcoId)
  {
    m_icoId = sIcoId;
  }

  public void setClassId(String sClassId)
  {
    m_classId = sClassId;
  }

  public void setIcoUid(String sIcoUid)
  {
    m_icoUid = sIcoUid;
  }

  public void setWsoUid(String sWsoUid)
  {
    m_wsoUid = sWsoUid;
  }
}
