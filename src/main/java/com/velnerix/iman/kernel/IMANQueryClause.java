package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
* Represents one of the attributes of the parent IMANComponentQuery class which can
* be searched for.
* See IMANComponentQuery class.
*/
public class IMANQueryClause
{
  /** Parent IMANComponentQuery. */
  private IMANComponentQuery component    =   null;
  /** Internal attribute name of this query clause. */
  private String  attributeName           =   null;
  /** User interface name of this query clause. */
  private String  userEntryName           =   null;
  /** User interface display name of this query clause. */
  private String  userEntryNameDisplay    =   "";
  /** 'AND' or 'OR' type. */
  private String  logicalOperator         =   null;
  /** 'EQUALS', 'NOTEQUALS' type. */
  private String  mathOperator            =   null;
  /** Default values to search for. */
  private String  defaultValue            =   null;
  /** Top level LOV PUID. */
  private String  lovUid                  =   IMANComponent.NULLUID;
  /** Attribute type as defined in IMANComponent. */
  private int     attributeType           =   0;
  /** The top level LOV, loaded from lovUid on first use. */
  private IMANComponentListOfValues lov   =   null;
  /** The LOVAttach LOV parent:order specifier. */
  private int     attachedSpecifier       =   0;
  /** The clauses whose values this clause depends on. */
  private IMANQueryClause [] interdependentClauses = null;
  /** The key LOV id. */
  private int     keyLOVId                = 0;

  /**
  * Default constructor.
  */
  public IMANQueryClause()
  {
  }

  /**
  * Constructor initialising all attributes.
  * @param              component   the parent IMANComponentQuery object.
  * @param              attr        the attribute name of this query clause.
  * @param              nme         the name of this query clause as seen by the user.
  * @param              disNme      the display name of this query clause as seen by the user.
  * @param              logOp       the logical operator.
  * @param              mathOp      the numerical operator.
  * @param              dV          the default values to search for.
  * @param              lovUid      the PUID of the top level LOV object.
  * @param              keyLOVId    the key LOV id.
  * @param              attrtype    the type as defined in IMANComponent.
  * @param              attachedSpecifier   the numeric parent:order specifier combination.
  */
  public IMANQueryClause( IMANComponentQuery component,
                          String              attr,
                          String              nme,
                          String              disNme,
                          String              logOp,
                          String              mathOp,
                          String              dV,
                          String              lovUid,
                          int                 keyLOVId,
                          int                 attrtype,
                          int                 attachedSpecifier
                          )
  {
    // Values are stored as given, with no checks; whether lovUid names a real LOV is only tested
    // when getLOV is first called.
    this.component          = component;
    attributeName           = attr;
    userEntryName           = nme;
    userEntryNameDisplay    = disNme;
    logicalOperator         = logOp;
    mathOperator            = mathOp;
    defaultValue            = dV;
    this.lovUid             = lovUid;
    this.keyLOVId           = keyLOVId;
    attributeType           = attrtype;
    this.attachedSpecifier  = attachedSpecifier;
  }

  /**
  * Returns the attribute name of this query clause.
  * @return the attribute name.
  */
  public String getAttributeName()
  {
    // Journal calls are guarded by assertActive so tracing costs nothing when journaling is off;
    // the startMethod and endMethod calls must stay paired on every return path.
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getAttributeName");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("attributeName", attributeName);
      Journal.endMethod();
    }

    return attributeName;
  }

  /**
  * Returns the name of this query clause as seen by the user.
  * @return the name.
  */
  public String getUserEntryName()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getUserEntryName");
      Journal.endParameter();
    }
    
    if (Journal.assertActive()) {
      Journal.returnValue ("userEntryName", userEntryName);
      Journal.endMethod();
    }

    return userEntryName;
  }

  /**
  * Returns the display name of this query clause as seen by the user.
  * @return the display name.
  */
  public String getUserEntryNameDisplay()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getUserEntryNameDisplay");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("userEntryNameDisplay", userEntryNameDisplay);
      Journal.endMethod();
    }

    return userEntryNameDisplay;
  }

  /**
  * Gets the logical operator.
  * @return the logical operator.
  */
  public String getLogicalOperator()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getLogicalOperator");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("logicalOperator", logicalOperator);
      Journal.endMethod();
    }

    return logicalOperator;
  }

  /**
  * Gets the numerical operator.
  * @return the numerical operator.
  */
  public String getMathOperator()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getMathOperator");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("mathOperator", mathOperator);
      Journal.endMethod();
    }

    return mathOperator;
  }

  /**
  * Gets the default values to search for.
  * @return the default values to search for.
  */
  public String getDefaultValue()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getDefaultValue");
      Journal.endParameter();
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("defaultValue", defaultValue);
      Journal.endMethod();
    }

    return defaultValue;
  }

  /**
  * Gets the top level LOV, loading it from its uid on first use.
  * @return the LOV, or null if there is none.
  */
  public IMANComponentListOfValues getLOV()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getLOV");
      Journal.endParameter();
    }

    // The LOV is fetched once and kept in lov. If the lookup yields null, the next call tries
    // again.
    if (lov == null)
    {
      // No lookup is made when lovUid is the NULLUID reference or is empty, and null is returned.
      // A default-constructed clause keeps lovUid at NULLUID, so its null component is never
      // reached here.
      if (lovUid != IMANComponent.NULLUID && lovUid.length() > 0)
      {
        // One uid is passed and element 0 of the result is taken. The cast assumes the uid refers
        // to a list of values.
        lov = (IMANComponentListOfValues) component.getIMANComponentManager().getAccessibleComponentsGivenUids( new String []{ lovUid }, null )[ 0 ];
      }
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("LOV", lov);
      Journal.endMethod();
    }

    return lov;
  }

  /**
  * Gets the name of the LOV.
  * @return the name of the LOV.
  */
  public String getLOVName()
  {
    if (Journal.assertActive()) {
      Journal.startMethod ("IMANQueryClause.getLOVName");
      Journal.endParameter();
    }

    // This uses the same guard as getLOV and then calls it, so the fetch and the caching stay in
    // one place.
    if (lov == null)
    {
      if (lovUid != IMANComponent.NULLUID && lovUid.length() > 0)
      {
        getLOV();
      }
    }

    // When there is no LOV, the journal entry ends without a return value and null is returned.
    if (lov == null)
    {
      if (Journal.assertActive()) {
        Journal.endMethod();
      }

      return null;
    }

    if (Journal.assertActive()) {
      Journal.returnValue ("LOVName", lov.toString());
      Journal.endMethod();
    }

    // The LOV name is whatever the LOV's toString gives.
    return lov.toString();
  }

  /**
  * Returns the logical type of this query clause.
  * @return the logical type as defined in IMANComponent.
  */
  public int getAttributeType()
  {
    return attributeType;
  }

  /**
  * Returns the key LOV id
  * @return the key LOV id
  */
  public int getKeyLOVId()
  {
    return keyLOVId;
  }

  /**
  * Gets the LOV attach order if LOV attach is used only.
  * @return the LOV attach order.
  * @see com.velnerix.iman.kernel.IMANComponentListOfValues#askOrderFromSpecifier(int)
  */
  public int getLOVAttachedOrder()
  {
    // attachedSpecifier packs the parent number, the order and the description-attach flag into
    // one int. Decoding is left to the static helpers on IMANComponentListOfValues, so the packing
    // rule lives in one place.
    return IMANComponentListOfValues.askOrderFromSpecifier( attachedSpecifier );
  }

  /**
  * Gets the LOV attach parent number if LOV attach is used only.
  * @return the LOV attach parent number.
  * @see com.velnerix.iman.kernel.IMANComponentListOfValues#askParentNumFromSpecifier(int)
  */
  public int getLOVAttachedParentNumber()
  {
    return IMANComponentListOfValues.askParentNumFromSpecifier( attachedSpecifier );
  }

  /**
   * Returns the list of clauses whose values this clause depends on
   * @return the list of clauses whose values this clause depends on
   */
   public IMANQueryClause[] getInterdependentClauses()
   {
     // The stored array itself is returned, not a copy. It is null until setInterdependentClauses
     // is called.
     return interdependentClauses;
   }

  /**
   * Sets the list of clauses whose values this clause depends on
   * @param interdependentClauses the list of clauses whose values this clause depends on
   */
   public void setInterdependentClauses(IMANQueryClause[] interdependentClauses)
   {
     // The array is kept by reference, so later changes to the caller's array show through this
     // clause.
     this.interdependentClauses = interdependentClauses;
   }

  /**
  * Gets if description attach is used only.
  * @return Will return true if description attach is used.
  * @see com.velnerix.iman.kernel.IMANComponentListOfValues#askDescAttachFromSpecifier(int)
  */
  public boolean isDescriptionAttachment()
  {
    return IMANComponentListOfValues.askDescAttachFromSpecifier( attachedSpecifier );
  }

  /**
  * Overridden Object method, returns the userEntryName as the string representation.
  * @return the string representation.
  */
  public String toString()
  {
    // Lists of clauses display the user entry name, which is null for a default-constructed
    // clause.
    return userEntryName;
  }

  /**
   * Return the top level LOV Uid
   * @return top level LOV Uid
   */
   public String getLOVUid()
   {
     return lovUid;
   }

   /**
    * Return the parent Query Component
    * @return parent Query Component
    */
   public IMANComponent getIMANComponent()
   {
     // The parent query is returned with the wider IMANComponent type.
     return component;
   }
}
