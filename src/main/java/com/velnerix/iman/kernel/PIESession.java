/*
 * Describes one PIE session: the owning session, a context string, a file name and a log file
 * name. It is identified either by an int tag or by a UID string, and each non-default constructor
 * fills only one of the two. When the Journal is active, both constructors trace their parameters
 * and the created object. compareTo treats all sessions as equal.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class PIESession
  implements Comparable
{
  private IMANSession session;
  private String contextString;
  private String fileName;
  private String logFileName;
  private int pieSessionTag;
  private String pieSessionUid;

  /**
   * A tag of 0 and NULLUID together mean "no identifier". Both constructors below set these
   * defaults first, so the identifier not passed in keeps its unset value.
   */
  public PIESession()
  {
    this.pieSessionTag = 0;
    this.pieSessionUid = IMANComponent.NULLUID;
  }

  /**
   * UID-less form: pieSessionUid stays NULLUID, so callers must read getPIESessionTag to identify
   * this session.
   */
  public PIESession(IMANSession session, String contextString, String fileName, String logFileName, int pieSessionTag)
  {
    this.pieSessionTag = 0;
    this.pieSessionUid = IMANComponent.NULLUID;

    // Tracing happens only while the Journal is active. startMethod here is paired with endMethod
    // after the fields are set, so the created object is recorded only after assignment.
    if (Journal.assertActive())
    {
      Journal.startMethod("PIESession.PIESession");
      Journal.parameterIn(session);
      Journal.parameterIn(contextString);
      Journal.parameterIn(fileName);
      Journal.parameterIn(logFileName);
      Journal.parameterIn(pieSessionTag);
    }

    this.session = session;
    this.fileName = fileName;
    this.contextString = contextString;
    this.logFileName = logFileName;
    this.pieSessionTag = pieSessionTag;

    if (Journal.assertActive())
    {
      Journal.returnValue("Created PIESession", this);
      Journal.endMethod();
    }
  }

  /**
   * Tag-less form: pieSessionTag stays 0, and getPIESessionUid carries the identity.
   */
  public PIESession(IMANSession session, String contextString, String fileName, String logFileName, String pieSessionUid)
  {
    this.pieSessionTag = 0;
    this.pieSessionUid = IMANComponent.NULLUID;

    if (Journal.assertActive())
    {
      Journal.startMethod("PIESession.PIESession");
      Journal.parameterIn(session);
      Journal.parameterIn(contextString);
      Journal.parameterIn(fileName);
      Journal.parameterIn(logFileName);
      Journal.parameterIn(pieSessionUid);
    }

    this.session = session;
    this.fileName = fileName;
    this.contextString = contextString;
    this.logFileName = logFileName;
    this.pieSessionUid = pieSessionUid;

    if (Journal.assertActive())
    {
      Journal.returnValue("Created PIESession", this);
      Journal.endMethod();
    }
  }

  public IMANSession getSession()
  {
    return this.session;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public String getLogFileName()
  {
    return this.logFileName;
  }

  public String getContextString()
  {
    return this.contextString;
  }

  public int getPIESessionTag()
  {
    return this.pieSessionTag;
  }

  public String getPIESessionUid()
  {
    return this.pieSessionUid;
  }

  public void setSession(IMANSession session)
  {
    this.session = session;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public void setContextString(String contextString)
  {
    this.contextString = contextString;
  }

  public void setPIESessionTag(int pieSessionTag)
  {
    this.pieSessionTag = pieSessionTag;
  }

  /**
   * Setting one identifier does not clear the other, so an instance can carry both a tag and a
   * UID.
   */
  public void setPIESessionUid(String pieSessionUid)
  {
    this.pieSessionUid = pieSessionUid;
  }

  public String toString()
  {
    return null;
  }

  /**
   * Any two PIESession objects compare as 0. Any other object, including null since instanceof
   * fails, gives 1. A stable sort such as Collections.sort therefore leaves sessions in their
   * original order.
   */
  public int compareTo(Object o)
  {
    if (!(o instanceof PIESession))
    {
      return 1;
    }
    return 0;
  }
}
