/*
 * Pairs a rule name and a rule type name with the session used to resolve them.
 * getPIERuleObjectFromName chooses a PIE service lookup by comparing the type name against four
 * fixed strings. getChildrenRules uses that lookup to get a transfer mode, then resolves the
 * closure, filter and property set rules it names. tagStringTable is keyed by rule type string,
 * and updateCacheTable removes entries from it.
 */
package com.velnerix.iman.kernel;

import java.util.Enumeration;
import java.util.Hashtable;

public class PIERuleInfo
{
  protected String pieRuleTypeName;
  protected String pieRuleName;
  protected IMANSession session;
  protected int pieRuleTag;
  protected Hashtable tagStringTable;

  /**
   * Leaves the session, names and tag unset, so callers must not resolve rules through an instance
   * built this way.
   */
  public PIERuleInfo()
  {
    this.tagStringTable = new Hashtable();
  }

  public PIERuleInfo(IMANSession session, String pieRuleName, String pieRuleTypeName, int pieRuleTag) {
    this.tagStringTable = new Hashtable();

    this.session = session;
    this.pieRuleTypeName = pieRuleTypeName;
    this.pieRuleName = pieRuleName;
    this.pieRuleTag = pieRuleTag;
  }

  /**
   * pieRuleTag stays 0 here.
   */
  public PIERuleInfo(IMANSession session, String pieRuleName, String pieRuleTypeName)
  {
    this.tagStringTable = new Hashtable();
    this.session = session;
    this.pieRuleTypeName = pieRuleTypeName;
    this.pieRuleName = pieRuleName;
  }

  /**
   * The lookup is chosen by this object's pieRuleTypeName, not by the argument, and matches
   * exactly and case-sensitively. Unrecognised types return null. pieRuleTypeName must be
   * non-null, or equals throws.
   */
  public Object getPIERuleObjectFromName(String aPIERuleName) throws Exception
  {
    if (pieRuleTypeName.equals("ClosureRule"))
    {
      return this.session.getPIEService().getClosureRuleByName(aPIERuleName);
    }
    else if (pieRuleTypeName.equals("TransferMode"))
    {
      System.out.println("gets into TransferMode");
      // Fetches every transfer mode and returns the first one whose name matches exactly. The cost
      // of the scan grows with the number of modes.
      TransferMode[] tModes = this.session.getPIEService().extentTransferModes();
      // Returns the mode whose name matches, or null when none does
      for (int i = 0; i < tModes.length; i++) {
        if (tModes[i].getName().equals(aPIERuleName)) {
          return tModes[i];
        }
      }
      return null;
    }
    else if (pieRuleTypeName.equals("FilterRule"))
    {
      return this.session.getPIEService().getFilterRuleByName(aPIERuleName);
    }
    else if (pieRuleTypeName.equals("PropertySet"))
    {
      return this.session.getPIEService().getPropertySetByName(aPIERuleName);
    }
    return null;
  }

  /**
   * Rethrows an IMANException from the service after writing its message to standard
   * output.
   */
  public Object[] getAllTransferModes()
    throws Exception
  {
    TransferMode[] tModes = null;
    try
    {
      tModes = this.session.getPIEService().extentTransferModes();
    }
    catch (IMANException ex)
    {
      System.out.println(ex.getMessage());
      throw ex;
    }
    return tModes;
  }

  /**
   * The result always has three slots: 0 for the closure rule, 1 for the filter rule and 2 for the
   * property set. For any type other than "TransferMode", all three stay null.
   */
  public Object[] getChildrenRules()
    throws Exception
  {
    Object[] children = new Object[3];
    System.out.println("tMode not null" + pieRuleTypeName);

    if (pieRuleTypeName.equals("TransferMode"))
    {
      System.out.println("PIERuleName " + pieRuleName);
      TransferMode tMode = (TransferMode)getPIERuleObjectFromName(pieRuleName);
      if (tMode != null)
        System.out.println("tMode not null");

      // Each child name is read from the resolved mode and looked up through the same session's
      // PIE service, so a name with no rule yields whatever that lookup returns.
      String closureRuleName = tMode.getClosureRule();
      IMANPIEService pieService = getIMANSession().getPIEService();
      children[0] = pieService.getClosureRuleByName(closureRuleName);
      String filterRuleName = tMode.getFilterRule();
      children[1] = pieService.getFilterRuleByName(filterRuleName);
      String propertyName = tMode.getPropertySet();
      children[2] = pieService.getPropertySetByName(propertyName);
    }

    return children;
  }

  public String getRuleTypeName()
  {
    return this.pieRuleTypeName;
  }

  public int getPIERuleTag()
  {
    return this.pieRuleTag;
  }

  public IMANSession getIMANSession()
  {
    return this.session;
  }

  /**
   * Removes the table entry whose key equals Ruletype and leaves every other key alone. Hashtable
   * keys are unique, so this removes at most one entry.
   */
  public void updateCacheTable(String Ruletype)
  {
    String key = null;
    ruleDetails ruletags = null;

    Enumeration e = this.tagStringTable.keys();
    while (e.hasMoreElements())
    {
      key = (String)e.nextElement();
      ruletags = (ruleDetails)this.tagStringTable.get(key);
      if (key.equals(Ruletype))
      {
        this.tagStringTable.remove(key);
      }
    }
  }

  /**
   * Always treats the name as a closure rule, whatever pieRuleTypeName holds. An IMANException
   * from the lookup is caught, and the result is then null.
   */
  public Object getObject(String aPIERuleName)
  {
    Object thisObj = null;
    ClosureRule thisClosureRule = null;
    try
    {
      thisClosureRule = this.session.getPIEService().getClosureRuleByName(aPIERuleName);
    }
    catch (IMANException exp)
    {
    }

    return thisClosureRule;
  }

  private class ruleDetails
  {
    protected int ruleTag;
    protected ruleDetails() {
    }
    protected ruleDetails(int rtag) {
      this.ruleTag = rtag;
    }
    protected int getRuleTag() {
      return this.ruleTag;
    }
  }
}
