package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Date;

// ********************************************************
// Class:   IMANComponentSignoff
//
// Purpose: Wrapper class for IMAN EPM Signoff component
//
// ********************************************************

public class IMANComponentSignoff extends IMANComponent  
{

    public static final String TYPE_NAME = "Signoff";

    protected String signoffToString  = null;

    public static final String PROP_GROUP_MEMBER  = "group_member";
    public static final String PROP_MEMBER        = "signoff_member";
    public static final String PROP_INDEX         = "index";
    public static final String PROP_COMMENTS      = "comments";
    public static final String PROP_DECISION      = "decision";
    public static final String PROP_DECISION_DATE = "decision_date";
    /**
     * This property holds an integer origin code from 0 to 3; getOriginType and dump both decode
     * it.
     */
    public static final String PROP_ORIGIN_TYPE   = "originated_from";
	/**
	 * dump reads this relation and casts it to a resource pool when the origin code is 0, or to an
	 * alias list when the code is 3.
	 */
	public static final String PROP_ORIGIN_PROFILE = "origin";

    // Decisions
    public static final String NODECISION         = "noDecision";
    /**
     * These three strings are the icon keys that getIconKey returns for the no-decision, approve
     * and reject values of the decision property.
     */
    public static final String APPROVEDECISION    = "approveDecision";
    public static final String REJECTDECISION     = "rejectDecision";

	/**
	 * Names the relation that setActiveSurrogate adds to or removes from, and that
	 * getActiveSurrogate reads.
	 */
	public static final String PROP_ACTIVE_SURROGATE = "active_surrogate";

   /**
    * Initializes the signoff
    * @param aSignedByComponent  wrapped iman component to be signed by
    * @exception IMANException
    */
   public void initializeSignoff(IMANComponent aSignedByComponent) throws IMANException
   {

      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentSignoff.initializeSignoff");
         Journal.parameterIn(aSignedByComponent);
         Journal.endParameter();
      }

	  // The work is done by the type object; if componentType is not an IMANComponentSignoffType,
	  // this cast throws ClassCastException.
	  IMANComponentSignoffType signoffType =
		   (IMANComponentSignoffType)componentType;
 	  // The change event below is fired only if this call returns normally; an exception
 	  // propagates to the caller before any listener is notified.
 	  signoffType.initializeSignoff(this, aSignedByComponent);

	  // Fire AIFComponentChange event
	  getIMANComponentManager().fireAIFComponentChangeEvent(this);


	  if (Journal.assertActive())
		 Journal.endMethod();
   }

   /**
    * Delegates the signoff
    * @param aSignedByComponent  wrapped iman component to be signed by
    * @exception IMANException
    */
   public void delegate(IMANComponent aSignedByComponent) throws IMANException
   {

      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentSignoff.delegate");
         Journal.parameterIn(aSignedByComponent);
         Journal.endParameter();
      }

	  IMANComponentSignoffType signoffType =
		   (IMANComponentSignoffType)componentType;
 	  // As with initializeSignoff, the event is fired directly through the manager after the type
 	  // object returns, because fireComponentChangeEvent in this class is empty.
 	  signoffType.delegate(this, aSignedByComponent);

	  // Fire AIFComponentChange event
	  getIMANComponentManager().fireAIFComponentChangeEvent(this);

	  if (Journal.assertActive())
		 Journal.endMethod();
   }

   /**
    * gets the decision
    * @return decision
    * @exception IMANException
    */
   public IMANCRDecision getDecision() throws IMANException
   {
      if (Journal.assertActive())
      {
          Journal.startMethod("IMANComponentSignoff.getDecision");
          Journal.endParameter();
      }

	  // get IMANProperty
	  IMANProperty decisionProp = getIMANProperty(PROP_DECISION);

	  // The stored integer is compared with each constant's getIntValue in turn; for example, a
	  // value equal to APPROVE_DECISION.getIntValue() yields APPROVE_DECISION, and any value
	  // matching none of the three throws IMANException.
	  int decisionInt = decisionProp.getIntValue();
	  IMANCRDecision decision = null;
	  if (IMANCRDecision.NO_DECISION.getIntValue() == decisionInt)
		 decision = IMANCRDecision.NO_DECISION;
	  else if (IMANCRDecision.APPROVE_DECISION.getIntValue() == decisionInt)
		 decision = IMANCRDecision.APPROVE_DECISION;
	  else if (IMANCRDecision.REJECT_DECISION.getIntValue() == decisionInt)
		 decision = IMANCRDecision.REJECT_DECISION;
	  else
		 throw new IMANException("Invalid decision");

      if (Journal.assertActive())
      {
          Journal.returnValue("crDecision",  decision);
          Journal.endMethod();
      }

	  return decision;
   }


   /**
    * gets decisionDate
    * @return decisionDate
    * @exception IMANException
    */
   public Date getDecisionDate() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getDecisionDate");
            Journal.endParameter();
        }

        // get IMANProperty
        IMANProperty decisionDateProp = getIMANProperty(PROP_DECISION_DATE);

        // The result may be null; dump treats a null date as no decision date and skips printing
        // it.
        Date decisionDateDate = decisionDateProp.getDateValue();

        if (Journal.assertActive())
        {
            Journal.returnValue("Date", decisionDateDate);
            Journal.endMethod();
        }

        return decisionDateDate;
   }


   /**
    * gets comments
    * @return comments
    * @exception IMANException
    */
   public String getComments() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getComments");
            Journal.endParameter();
        }

        // Comments are read through the string form of the property rather than through an
        // IMANProperty object.
        String signoffComments = this.getProperty(PROP_COMMENTS);

        if (Journal.assertActive())
        {
            Journal.returnValue("comments", signoffComments);
            Journal.endMethod();
        }

        return signoffComments;

   }


  /**
   * Gets the sequence number of this signoff.
   *
   * @return The sequence number of this signoff.
   *
   * @exception IMANException
   */
    public int getIndex() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getIndex");
            Journal.endParameter();
        }

        IMANProperty indexProp = getIMANProperty(PROP_INDEX);

        // Returns the stored sequence number as is, with no range check.
        int index = indexProp.getIntValue();

        if (Journal.assertActive())
        {
            Journal.returnValue("index", index);
            Journal.endMethod();
        }

        return index;
    }

   /**
    * gets group member
    * @return group member
    * @exception IMANException
    */
   public IMANComponentGroupMember getGroupMember() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getGroupMember");
            Journal.endParameter();
        }

        // group_member is read as a list and only its first element is returned; a null or empty
        // list gives null.
        IMANComponent[] array = getRelatedComponents(PROP_GROUP_MEMBER);

        IMANComponentGroupMember groupMember = null;

        if ((array != null) && (array.length > 0))
            groupMember = (IMANComponentGroupMember) array[0];

        if (Journal.assertActive())
        {
            Journal.returnValue("groupMember", groupMember);
            Journal.endMethod();
        }

        return groupMember;
   }


   /**
    * gets member
    * @return member
    * @exception IMANException
    */
   public IMANComponent getMember() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getMember");
            Journal.endParameter();
        }

        // The member can be a group member or a resource pool; dump tells the two apart with
        // instanceof.
        IMANComponent member = getRelatedComponent(PROP_MEMBER);

        if (Journal.assertActive())
        {
            Journal.returnValue("member", member);
            Journal.endMethod();
        }

      return member;
   }


   /**
    * gets key to icon
    * @return IconKey
    * @exception IMANException
    */
   public String getIconKey() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getIconKey");
            Journal.endParameter();
        }

      // get IMANProperty
      IMANProperty decisionProp = getIMANProperty(PROP_DECISION);

      String iconKey = null;

      // Uses the same integer mapping as getDecision but returns one of the string keys, and it
      // throws the same IMANException for an unrecognised value.
      int decisionInt = decisionProp.getIntValue();
      if (IMANCRDecision.NO_DECISION.getIntValue() == decisionInt)
         iconKey = NODECISION;
      else if (IMANCRDecision.APPROVE_DECISION.getIntValue() == decisionInt)
         iconKey = APPROVEDECISION;
      else if (IMANCRDecision.REJECT_DECISION.getIntValue() == decisionInt)
         iconKey = REJECTDECISION;
      else
         throw new IMANException("Invalid decision");

        if (Journal.assertActive())
        {
            Journal.returnValue("IconKey", iconKey);
            Journal.endMethod();
        }

        return iconKey;
   }

    /**
     * This method sets the decision directly. Normally you will probably use updateDecision().
     *
     * @param decision  decision
     *
     * @exception IMANException
     * @see       updateDecision
     *
     */
    public void setDecision(IMANCRDecision decision) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.setDecision");
            Journal.parameterIn(decision);
            Journal.endParameter();
        }

        // get Property
        IMANProperty decisionProp = getIMANProperty(PROP_DECISION);

        // Writes the integer straight into the property without going through the type object's
        // updateDecision, so no user name or password is checked; a null decision throws
        // NullPointerException here.
        decisionProp.setIntValue(decision.getIntValue());

        if (Journal.assertActive())
            Journal.endMethod();
    }

   /**
    * @param decision
    * @param userName
	* @param password  masked in the journal
    * @exception IMANException
    */
   public void updateDecision(IMANCRDecision decision, String userName, String password)
   										throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.updateDecision");
            Journal.parameterIn(decision);
            Journal.parameterIn(userName);
            // The journal records a fixed mask text in place of the password argument, while the
            // real password is passed on to the type object.
            Journal.parameterIn("*** password ***");

            Journal.endParameter();
        }

       IMANComponentSignoffType signoffType =
            (IMANComponentSignoffType)componentType;
       // Unlike initializeSignoff and delegate, this method fires no change event after the type
       // object returns.
       signoffType.updateDecision(this, decision, userName, password);

        if (Journal.assertActive())
            Journal.endMethod();
   }


   /**
    * sets decisionDate
    * @param decisionDate
    * @exception IMANException
    */
   public void setDecisionDate(Date decisionDate) throws IMANException
   {
        if (Journal.assertActive())
        {

            Journal.startMethod("IMANComponentSignoff.setDecisionDate");
            Journal.parameterIn(decisionDate);
            Journal.endParameter();
        }

        // get Property
        IMANProperty decisionDateProp = getIMANProperty(PROP_DECISION_DATE);

        // The date is written as given, with no check that it matches the decision.
        decisionDateProp.setDateValue(decisionDate);

        if (Journal.assertActive())
            Journal.endMethod();
   }


   /**
    * sets comments
    * @param comments
    * @exception IMANException
    */
   public void setComments(String comments) throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.setComments");
            Journal.parameterIn(comments);
            Journal.endParameter();
        }


        // firePropertyChangeEvent in this class drops events named comments, so a change to
        // comments is not passed on to the superclass.
        this.setProperty(PROP_COMMENTS, comments);

        if (Journal.assertActive())
            Journal.endMethod();
   }

   /**
    * Sets the index of this signoff
    *
    * @param index
    */
   public void setIndex(int index) throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.setIndex");
            Journal.parameterIn(index);
            Journal.endParameter();
        }
        IMANProperty indexProp = getIMANProperty(PROP_INDEX);
        // The index is written as given; this class does not check for duplicates among other
        // signoffs.
        indexProp.setIntValue(index);

        if (Journal.assertActive())
            Journal.endMethod();
   }

   /**
    * Sets the Group Member
    * @param groupMember
    *
    */

   public void setGroupMember(IMANComponentGroupMember groupMember) throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.setGroupMember");
            Journal.parameterIn(groupMember);
            Journal.endParameter();
        }

        // The group member is attached as a relation with add, the same way setMember and
        // setActiveSurrogate attach theirs.
        add(PROP_GROUP_MEMBER, groupMember);

        if (Journal.assertActive())
            Journal.endMethod();
   }

   /**
    * Sets the member
    * @param member group_member or resource_pool
    *
    */

   public void setMember(IMANComponent member) throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.setMember");
            Journal.parameterIn(member);
            Journal.endParameter();
        }

        // Whatever component is passed is attached; dump later checks whether it is a group member
        // or a resource pool, and prints an error line for anything else.
        add(PROP_MEMBER, member);

        if (Journal.assertActive())
            Journal.endMethod();
   }


   /**
    * Gets the type of Signoff origin
    *
    * @return  one of PROFILE, ADHOC_USER, ADHOC_RESOURCEPOOL, ALIASLIST,
    *          or null if the value is not recognised
    */

   public IMANSignoffOriginType getOriginType() throws IMANException
   {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentSignoff.getOriginType");
            Journal.endParameter();
        }

        IMANSignoffOriginType IMANSignoffOriginTypeObj = null;

		IMANProperty   originTypeProp    = getIMANProperty(PROP_ORIGIN_TYPE);

        // The value -99 remains only when the property is missing, and in that case the method
        // returns null.
        int originTypeIntVal = -99;

        // Check for tag not null.
        if (originTypeProp != null)
        {
            originTypeIntVal = originTypeProp.getIntValue();

            // Maps codes 0 to 3 in order; for example, a stored 2 gives ADHOC_RESOURCEPOOL.
            switch (originTypeIntVal)
            {
                case 0:
                    IMANSignoffOriginTypeObj = IMANSignoffOriginType.PROFILE; break;

                case 1:
                    IMANSignoffOriginTypeObj = IMANSignoffOriginType.ADHOC_USER; break;

                case 2:
                    IMANSignoffOriginTypeObj = IMANSignoffOriginType.ADHOC_RESOURCEPOOL; break;

                case 3:
                    IMANSignoffOriginTypeObj = IMANSignoffOriginType.ALIASLIST; break;

                // An unrecognised code, such as 7, returns null instead of throwing, unlike
                // getDecision, and prints a line only under the signoff,epm debug flag.
                default:
                {
                    if (Debug.isOn("signoff,epm"))
                        Debug.println("INVALID IMANSignoffOriginType");
                    break;
                }
            }
         }

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANSignoffOriginType", IMANSignoffOriginTypeObj);
            Journal.endMethod();
        }

        return IMANSignoffOriginTypeObj;
    }


	public void setActiveSurrogate(IMANComponentGroupMember newActiveSurrogate)
		throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentSignoff.setActiveSurrogate");
			Journal.parameterIn(newActiveSurrogate);
			Journal.endParameter();
		}

		// A non-null argument is added as the surrogate; null clears it by reading the current
		// surrogate and removing that one, and does nothing when there is none.
		try {
			// If the newActiveSurrogate is a live GroupMemberComponent, then set the
			// surrogate
			if ( newActiveSurrogate != null )  {
				add(PROP_ACTIVE_SURROGATE, newActiveSurrogate);


			} else {
				// Otherwise, remove any existing surrogate
				IMANComponentGroupMember currentSurrogate = getActiveSurrogate();
				// remove needs the existing component, which is why the current surrogate is read
				// first.
				if ( currentSurrogate != null ) {
					remove(PROP_ACTIVE_SURROGATE, currentSurrogate);
				}
			}
		}
		catch (IMANException e) {
			throw e;
		}

		if (Journal.assertActive())
			Journal.endMethod();
	}


   /**
    * Stands in as IMANComponentGroupMember for any pending work of the signoff member
    *
    * @return array of IMANComponent
    *
    */

    public IMANComponent[] setStandIn(IMANComponentGroupMember standIn, boolean inBasket)
						throws IMANException
    {

      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentSignoff.setStandIn");
         Journal.parameterIn(standIn);
         Journal.parameterIn(inBasket);
         Journal.endParameter();
      }

	  IMANComponent[] standInWork = null;
	  try  {
		  IMANComponentSignoffType signoffType =
			   (IMANComponentSignoffType)componentType;
		  standInWork = signoffType.setStandIn( this, standIn, inBasket);
	  }
	  catch (IMANException e){
		  throw e;
	  }

      if (Journal.assertActive())
      {
         Journal.endMethod();
      }

	  return standInWork;

	}


	public IMANComponentGroupMember getActiveSurrogate()
		throws IMANException {

		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentSignoff.getActiveSurrogate");
			Journal.endParameter();
		}

		IMANComponentGroupMember groupMember = null;

		try {
			// A related component that is not a group member fails the cast below with
			// ClassCastException; a missing relation gives null.
			IMANComponent member = getRelatedComponent(PROP_ACTIVE_SURROGATE);
			if (member != null)
				groupMember = (IMANComponentGroupMember) member;
		}
		catch (IMANException e) {
			throw e;
		}

		if (Journal.assertActive()) {
			Journal.returnValue("component", groupMember);
			Journal.endMethod();
		}

		return groupMember;
	}


   /**
    * Removes the inbasket component copies of this assignedTask.
    *
    * @return array of IMANComponent
    *
    */

    public IMANComponent[] releaseStandIn(boolean inBasket) throws IMANException
    {
      if (Journal.assertActive())
      {
         Journal.startMethod("IMANComponentSignoff.releaseStandIn");
         Journal.parameterIn(inBasket);
         Journal.endParameter();
      }

	  IMANComponent[] standInWork = null;
	  try  {
		  IMANComponentSignoffType signoffType = (IMANComponentSignoffType)componentType;
		  // Forwards to the type object, which returns the array of components this method gives
		  // back.
		  standInWork = signoffType.releaseStandIn(this, inBasket);
	  }
	  catch (IMANException e){
		  throw e;
	  }

      if (Journal.assertActive())
      {
         Journal.endMethod();
      }

	  return standInWork;
	}


  /**
   * Does nothing; the signoff fires AIFComponentChange events itself where needed.
   *
   */
   public void fireComponentChangeEvent()
   {
   }


   /**
   * Method to fire the AIFPropertyChange event. Signoff does not fire for changes to
   * comments property.
   *
   * @param propName property name string
   */
    public void firePropertyChangeEvent(String propName)
    {
        // propName must be non-null, because equals is called on it; every other property name
        // reaches the superclass.
        if (! propName.equals(PROP_COMMENTS) )
            super.firePropertyChangeEvent(propName);
    }


    /**
    * Dump signoff debugging info
    */

    public void dump()
    {

        try
        {
            // The properties are read in sequence, and the first IMANException, for example from
            // an unrecognised decision value, skips the rest of the dump and goes to the catch
            // below.
            if (Debug.isOn("epmdump,SIGNOFF"))
            {
                 Debug.println( "------------------------------------------------");
                 Debug.println("====> Info. on  Signoff component [" + this.toString() + "]" +
						       ", Uid " + getUid());

                 Debug.println("    getComments(): [" + this.getComments() + "]");
                 Debug.println("    getIndex(): [" + this.getIndex() + "]");

                 // getDecision throws on an unrecognised stored value, so a bad decision stops the
                 // dump at this point.
                 Debug.println("    getDecision(): [" + this.getDecision().toString() + "]");

                 Date decisionDate = this.getDecisionDate();
                 if (decisionDate != null)
                    Debug.println("    getDecisionDate(): [" + decisionDate.toString() + "]");

                 /**
                 * Print each child's uid, type and context
                 */
                 AIFComponentContext[] children = this.getChildren();

                 String childContext = null;
                 IMANComponent component = null;

                 // For each child, the context is cast to String and the component to
                 // IMANComponent; a child of another type throws ClassCastException, which the
                 // final catch handles.
                 Debug.println("    getChildren():  " + children.length + " children");
                 for (int i=0; i<children.length; i++)
                 {
                     childContext =  (String)children[i].getContext();
                     component = (IMANComponent)(children[i].getComponent());
                     Debug.println("          Child uid " + component.getUid() +
                         ", [" + component.toString() + "]" +
                         ", IMAN type [" + component.getType() + "]" +
                         " for context [" + childContext + "]");
                 }



                 //**************************************
                 // Signoff Member
                 // **************************************
                 IMANComponent member = null;
                 member = this.getMember();


                 if (member != null)
                 {
                        Debug.println("    getMember(): uid " +  member.getUid() +
                                      ", [" + member.toString() + "]");

                        // Group members and resource pools each dump their own details; a member
                        // of any other class prints an error line instead.
                        if (member instanceof IMANComponentGroupMember)
                        {
                            IMANComponentGroupMember groupMember = (IMANComponentGroupMember) member;
                            groupMember.dump();
                         }
                         else if (member instanceof IMANComponentResourcePool)
                         {
							IMANComponentResourcePool rp = (IMANComponentResourcePool) member;
                     		rp.dump();
						 }
                         else{
                             Debug.println("INVALID Signoff member type");
                         }
                 }

				// ***********************************************
        		// Signoff Origin type and origin reference value
        		// ***********************************************

				IMANProperty  originTypeProp    = this.getIMANProperty(PROP_ORIGIN_TYPE);

                /**
                * Now original type
                */
        		if (originTypeProp != null)
        		{
            		// Decodes the origin the same way getOriginType does, and for codes 0 and 3 it
            		// also prints the related origin component.
            		int originTypeIntVal = originTypeProp.getIntValue();
                    String signoffOrigin = null;
                    IMANComponentResourcePool rp = null;
                    IMANComponentAliasList al = null;

    	            switch (originTypeIntVal)
    	            {
    	              case 0:
                          signoffOrigin = IMANSignoffOriginType.PROFILE.toString();

                          // The origin relation is cast to a resource pool for code 0; a component
                          // of another class throws ClassCastException, which the final catch
                          // handles.
                          rp =  (IMANComponentResourcePool) this.getRelatedComponent(PROP_ORIGIN_PROFILE);
                          if (rp != null)
                                Debug.println("    Origin ResourcePool " + rp.getUid() +
                                          " [" + rp.toString() + "]");

                          break;

    	              case 1:
                          signoffOrigin = IMANSignoffOriginType.ADHOC_USER.toString();
                          break;

    	              case 2:
                          signoffOrigin = IMANSignoffOriginType.ADHOC_RESOURCEPOOL.toString();
                          break;

    	              case 3:
                          signoffOrigin = IMANSignoffOriginType.ALIASLIST.toString();
                          // For code 3 the same relation is cast to an alias list instead.
                          al = (IMANComponentAliasList) this.getRelatedComponent(PROP_ORIGIN_PROFILE);
                          if (al != null)
                              Debug.println("    Origin AliasList " + al.getUid() +
                                                " [" + al.toString() + "]");
                          break;

    	              default:
						{
						   // An unrecognised code leaves signoffOrigin null, so the origin type
						   // line below is skipped.
						   Debug.println("INVALID IMANSignoffOriginType");
						   break;
						}
    	            }

                    if (signoffOrigin  != null)
                    	Debug.println("    Signoff Origin type is [" + signoffOrigin + "]");
				}


                 // End of dump sections

                 Debug.println("End-- Signoff component [" + this.toString() + "], uid " + getUid() +
                           " -----------------\n");
            } // EPMDUMP debug property is on
        }
        catch (IMANException e){
            // The message is printed only under the debug flag, but the stack trace is passed to
            // Debug.printStackTrace in every case.
            if (Debug.isOn("epmdump,SIGNOFF"))
                Debug.println("*** caught exception [" + e.toString() + "] in SelectSignoff task definition dump();");
            Debug.printStackTrace(e);
        }
        catch (Exception e2)
        {
            // Any other Exception, such as a ClassCastException from the casts above, is only
            // passed to printStackTrace, so dump does not propagate it to its caller.
            Debug.printStackTrace(e2);
        }
    }

 }
