/*
 * Drives revision rule work on the server through the ICCTRevisionRule stub that getStub()
 * returns, and turns the results back into client objects. UIDs and names are sent as bytes in the
 * server encoding. Returned UID and class-UID holders are resolved into components through the
 * IMANComponentManager. The package-level methods act on a rule or entry already held by the
 * caller and pass its UID to the server; the entry methods build RevisionRuleEntry objects tied to
 * this type or to a parent entry. Server-side and conversion failures are rethrown as
 * IMANException, and reinitialize swaps in a freshly fetched stub for the componentTypeStub field.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRule;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRevisionRuleHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Object that allows run time access to the instance and class
 * properties of the Revision Rule business object.
 *
 * @see IMANComponentType
 * @see IMANComponentTypeManager
 * @see IMANComponentRevisionRule
 *
 */
public class IMANComponentRevisionRuleType
	extends IMANComponentType
	{

	/**
	 * Create an IMANComponentRevisionRuleType Object.
	 */
	public IMANComponentRevisionRuleType()
		{
		} // end IMANComponentRevisionRuleType


	/**
     * Return the default revision rule.
	 *
     * @return  The default revision rule.
	 * @throws IMANException
	 *
     */
	public IMANComponentRevisionRule getDefaultRule()
		throws IMANException
		{
		// Stays null only if getIMANComponent itself returns null, because every failure path
		// throws instead of returning.
		IMANComponentRevisionRule retval = null;

		try
			{
			// Both holders are out parameters filled by the stub: uid_h receives the rule's UID
			// bytes and classUidSeq_h its class UID, and the component manager needs the pair to
			// resolve the right client object.
			byteSeq_tHolder uid_h                    = new byteSeq_tHolder();
			byteSeq_tHolder classUidSeq_h            = new byteSeq_tHolder();
			IMANComponentManager cm;

			((ICCTRevisionRule)this.getStub()).defaultRule(uid_h,
														classUidSeq_h );

			cm = this.getIMANComponentManager();
			// The cast assumes the server returns a revision rule; a ClassCastException would land
			// in the generic catch and surface as IMANException.
			retval = (IMANComponentRevisionRule) cm.getIMANComponent(uid_h,
												                     classUidSeq_h );
			}
		catch (org.omg.CORBA.SystemException se)
			{
			// The catch order matters: the CORBA and ICCT exceptions must come before the generic
			// Exception clause, or they would be unreachable and fail to compile.
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException( te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		return retval;

		} //end getDefaultRule

	/**
     * Create a new revision rule.
	 *
     * @param name  The name of the revision rule.
     *
     * @param description  The description of the new rule.
     *
     * @return  The new revision rule.
	 * @throws IMANException
	 *
     */
	public IMANComponentRevisionRule create( String name, String description)
		throws IMANException

		{
		IMANComponentRevisionRule retval = null;

		try
			{
			stringValue_u ruleName;
			ruleName = new stringValue_u();
			// A null name skips string_value, so the union goes to the server without a string set
			// by this method rather than causing a NullPointerException.
			if (name != null)
				ruleName.string_value(name.getBytes(this.getServerEncodingName()));

			stringValue_u ruleDesc;
			ruleDesc = new stringValue_u();
			// getBytes with the server encoding can throw UnsupportedEncodingException, which
			// reaches the generic catch and is wrapped in IMANException.
			if (description != null)
				ruleDesc.string_value(description.getBytes(this.getServerEncodingName()));

			byteSeq_tHolder uid_h                    = new byteSeq_tHolder();
			byteSeq_tHolder classUidSeq_h            = new byteSeq_tHolder();
			IMANComponentManager cm;

			((ICCTRevisionRule)this.getStub()).create(ruleName,
													ruleDesc,
													uid_h,
													classUidSeq_h );

			// The rule is resolved exactly as in getDefaultRule, from the UID and class-UID pair
			// the server wrote into the holders.
			cm = this.getIMANComponentManager();
			retval = (IMANComponentRevisionRule) cm.getIMANComponent(uid_h,
												                     classUidSeq_h );
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException( te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		return retval;

		} //end create


	/**
	 * Create a new revision rule entry.
	 * <p>
	 * This method creates and returns a Revision Rule Entry.
	 * <BR>
	 * @param option - the entry type.
	 * @return The new revision rule entry.
	 * @throws IMANException
	 */
	public RevisionRuleEntry createEntry(int option)
	    throws IMANException
    	{
        // The same option value goes both to the server call and to the RevisionRuleEntry
        // constructor, so the client entry records the entry type the server was asked to create.
        try
            {
            byteSeq_tHolder uid_h;
        	uid_h = new byteSeq_tHolder();

        	byteSeq_tHolder classUidSeq_h;
        	classUidSeq_h = new byteSeq_tHolder();

        	((ICCTRevisionRule)this.getStub()).createEntry(option,
                											uid_h,
                											classUidSeq_h);

        	IMANComponentManager cm = this.getIMANComponentManager();

    		IMANComponent imanComponent = cm.getIMANComponent(uid_h,
                    										classUidSeq_h);

    		// The entry is built with this type object as its owner, so later entry operations can
    		// route back through this class.
    		return new RevisionRuleEntry(this, imanComponent, option);
            }
        catch (org.omg.CORBA.SystemException se)
            {
    		throw new IMANException(se);
            }
        catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
            {
            throw new IMANException( te);
            }
        catch (Exception e)
            {
    		throw new IMANException(e);
            }
		} //end createEntry

	/**
	 * Asks the server which revision of item the given rule configures and returns that revision
	 * together with the date string the server used. The null check sits before the try, so a null
	 * argument escapes as IllegalArgumentException instead of IMANException.
	 */
	IMANComponentRevisionRule.RevRuleConfiguration
	    configuredRevision(IMANComponentRevisionRule rule,
			               IMANComponentItem item)
			  throws IMANException
		{
		if ((rule == null) || (item == null))
			{
			throw  new IllegalArgumentException(
					"Null argument passed to " +
						 "IMANComponentRevisionRuleType.configuredRevision");
			}

		try
			{
			byteSeq_tHolder uid_h;
			uid_h = new byteSeq_tHolder();

			byteSeq_tHolder classUidSeq_h;
			classUidSeq_h = new byteSeq_tHolder();

			// Receives the configuration date as a byte string inside a union; it is decoded with
			// the server encoding once the call returns.
			stringValue_uHolder dateUsed_h;
            dateUsed_h = new stringValue_uHolder();

        	((ICCTRevisionRule)this.getStub()).
										configuredRevision(rule.getUid().
                                                             getBytes(this.getServerEncodingName()),
        						                          item.getUid().
                                                             getBytes(this.getServerEncodingName()),
        						                          uid_h,
        						                          classUidSeq_h,
        						                          dateUsed_h);
							                              
			IMANComponentManager cm = this.getIMANComponentManager();

			// Resolved from the UID pair the server wrote and cast to an item revision for the
			// returned configuration object.
			IMANComponentItemRevision configuredRev =
				(IMANComponentItemRevision) cm.getIMANComponent(uid_h,
                    	   classUidSeq_h);
            String dateToReturn = SequenceHelper.
                                    toString(dateUsed_h.value.string_value(),
           		                                    this.getServerEncodingName());
			return new IMANComponentRevisionRule.RevRuleConfiguration(configuredRev, dateToReturn);
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
           	throw new IMANException(te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		} //end configuredRevision

	/**
	 * Creates a new rule on the server from an existing one under a new name and resolves it into
	 * a client rule. Unlike create, the name is required here because it is converted to bytes
	 * without a null guard.
	 */
	IMANComponentRevisionRule copy(IMANComponentRevisionRule rule,
			                       String name)
			  throws IMANException
		{
		if ((rule == null) || (name == null))
			{
			throw  new IllegalArgumentException(
					"Null argument passed to " +
						 "IMANComponentRevisionRuleType.copy");
			}

		try
			{
			byteSeq_tHolder uid_h;
			uid_h = new byteSeq_tHolder();

			byteSeq_tHolder classUidSeq_h;
			classUidSeq_h = new byteSeq_tHolder();

			stringValue_u newName;
			newName = new stringValue_u();
			// The new name is always set on the union, since name was checked for null above.
			newName.string_value(name.getBytes(this.getServerEncodingName()));

			((ICCTRevisionRule)this.getStub()).copy(
				rule.getUid().getBytes(this.getServerEncodingName()),
				newName,
				uid_h,
				classUidSeq_h);

			IMANComponentManager cm = this.getIMANComponentManager();
			// The copied rule comes back as a UID pair and is resolved like every other newly
			// created component in this class.
			return (IMANComponentRevisionRule) cm.getIMANComponent(uid_h,
				   classUidSeq_h);
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
           	throw new IMANException( te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		} //end copy

	/**
	 * Clone a Revision Rule.
	 * <p>
	 * This method clones a Revision Rule.
	 * <BR>
	 * @param rule - The object to be cloned (source object).
	 * @param otherRule - The clone (target object).
	 * @exception IMANException - if the server call fails
	 * @see IMANComponentRevisionRule
	 */
	void cloneInstance(IMANComponentRevisionRule rule,
			           IMANComponentRevisionRule otherRule)
			  throws IMANException
		{
		// Both rules are sent only by UID; no null check is made, so a null argument raises
		// NullPointerException inside the try, which the generic catch wraps in IMANException.
		try
			{
			((ICCTRevisionRule)this.getStub()).cloneInstance(
					            rule.getUid().getBytes(this.getServerEncodingName()),
					       otherRule.getUid().getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( UnsupportedEncodingException ex )
	    {
	        throw new IMANException( ex);
	    }
	    catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		} //end cloneInstance

	/**
	 * Has the server compare two rules and returns six results: physical equivalence, logical
	 * equivalence by date and by unit, a day, a relative flag and a revision offset. Null
	 * arguments are rejected before the try.
	 */
	IMANComponentRevisionRule.RevRuleEquivalenceInfo isEquivalentPlusDateAndOrUnitNo(
												IMANComponentRevisionRule rule,
			                                    IMANComponentRevisionRule otherRule)
			  throws IMANException
		{
		if ((rule == null) || (otherRule == null))
			{
			throw  new IllegalArgumentException(
					"Null argument passed to " +
						 "IMANComponentRevisionRuleType.isEquivalentPlusDateAndOrUnitNo");
			}
		// Assigned only inside the try; every failure path throws, so the return below always sees
		// a value.
		IMANComponentRevisionRule.RevRuleEquivalenceInfo roof;

		try
			{
			// Each holder is filled by the server call and read once afterwards to build the
			// result object.
			BooleanHolder physicalEquiv_h = new BooleanHolder();
			BooleanHolder logicalEquivdate_h = new BooleanHolder();
			BooleanHolder logicalEquivunit_h = new BooleanHolder();
			stringValue_uHolder day_h = new stringValue_uHolder();
			BooleanHolder relative_h = new BooleanHolder();
			IntHolder revOffset_h = new IntHolder();

			((ICCTRevisionRule)this.getStub()).
			    isEquivalentPlusDateAndOrUnitNo(rule.getUid().
							   getBytes(this.getServerEncodingName()),
					   			otherRule.getUid().
							   getBytes(this.getServerEncodingName()),
						    	physicalEquiv_h,
							    logicalEquivdate_h,
							    logicalEquivunit_h,
							    day_h,
							    relative_h,
							    revOffset_h);

            // Falls back to the current date when the server sends no date string.
            Date dayDate = new Date();
            // The day is parsed only when the union actually holds a string, decoded with the
            // session's server encoding and converted by IMANDateEncoder.getDate.
            if (day_h.value.is_string_value())
                dayDate =  IMANDateEncoder.
                        getDate(SequenceHelper.toString(day_h.value.string_value(),
                            this.session.getServerEncodingName()));

            // The holder values are handed over in the order they were filled, ending with the
            // relative flag and the revision offset.
            roof = new IMANComponentRevisionRule.RevRuleEquivalenceInfo(
                                    physicalEquiv_h.value,
									logicalEquivdate_h.value,
                                    logicalEquivunit_h.value,
				                    dayDate,
				                    relative_h.value,
									revOffset_h.value);

			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
       
        return roof;
		} //end isEquivalentPlusDateAndOrUnitNo

	/**
	 * Lists a rule's entries. The server returns three parallel sequences, where index i of uids,
	 * classUids and entries together describe one entry; the result array is sized from uids, so
	 * an empty rule yields an empty array.
	 */
	RevisionRuleEntry [] getEntries( IMANComponentRevisionRule rule)
	        throws IMANException
		{
		try
			{
            uidSeq_tHolder uids = new uidSeq_tHolder();
            uidSeq_tHolder classUids = new uidSeq_tHolder();
            longSeq_tHolder entries = new longSeq_tHolder();

			((ICCTRevisionRule)this.getStub()).
			    getEntries(	rule.getUid().
							      getBytes(this.getServerEncodingName()),
							uids,
							classUids,
							entries);

			RevisionRuleEntry [] entry = new RevisionRuleEntry[uids.value.length];

			// Each entry's component is resolved on its own through a UID lookup, so a rule with n
			// entries makes n calls to the component manager.
			for (int i=0; i < uids.value.length; i++)
				{
				// The byte UIDs are decoded to strings with the server encoding because
				// getIMANComponentGivenUid takes string UID and class UID.
				IMANComponent comp = getIMANComponentManager().
										  getIMANComponentGivenUid(
												SequenceHelper.toString(
													uids.value[i],
													this.getServerEncodingName()),
                                  SequenceHelper.toString(
                                          classUids.value[i],
                                          this.getServerEncodingName()));
				// entries.value[i] supplies the entry type for the i-th component, matching the
				// option used by createEntry.
				entry[i] = new RevisionRuleEntry(this, comp, entries.value[i]);
				}//end for
			return entry;
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end getEntries

	/**
	 * Asks the server to add an existing entry to the rule; the entry is identified by its own
	 * UID.
	 */
	void addEntry( IMANComponentRevisionRule rule, RevisionRuleEntry entry)
	        throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).add(
					rule.getUid().getBytes(this.getServerEncodingName()),
					entry.getUid().getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end addEntry


	/**
	 * Sends three UIDs in a fixed order, rule first, then the entry being replaced, then the
	 * replacement, and the server call relies on that order.
	 */
	void replaceEntry(IMANComponentRevisionRule rule,
					  RevisionRuleEntry entryToBeReplaced,
					  RevisionRuleEntry newEntry)
			  throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).replace(
				     rule.getUid().getBytes(this.getServerEncodingName()),
	   entryToBeReplaced.getUid().getBytes(this.getServerEncodingName()),
				    newEntry.getUid().getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end replaceEntry


	/**
	 * Sends the rule UID, then the anchor entry's UID, then the new entry's UID.
	 */
	void insertEntry(IMANComponentRevisionRule rule,
					 RevisionRuleEntry entryToBeInsertedAfter,
					 RevisionRuleEntry newEntry)
			  throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).insert(
				     rule.getUid().getBytes(this.getServerEncodingName()),
	   entryToBeInsertedAfter.getUid().getBytes(this.getServerEncodingName()),
				    newEntry.getUid().getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end insertEntry


	/**
	 * Unlike add, replace and insert, the entry is identified by the UID of its backing component
	 * from getIMANComponent, not by entry.getUid().
	 */
	void removeEntry(IMANComponentRevisionRule rule,
					 RevisionRuleEntry entryToBeRemoved)
	        throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).remove(
				 rule.getUid().getBytes(this.getServerEncodingName()),
                   entryToBeRemoved.getIMANComponent().getUid().
                                         getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end removeEntry

	/**
	 * Reorders one entry within the rule on the server; the entry is identified through its
	 * backing component's UID, as in removeEntry.
	 */
	void moveUp(IMANComponentRevisionRule rule,
				RevisionRuleEntry entryToBeMoved)
			throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).moveUp(
				 rule.getUid().getBytes(this.getServerEncodingName()),
                   entryToBeMoved.getIMANComponent().getUid().
                                         getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end moveUp


	/**
	 * Mirror of moveUp, with the same rule and component UID arguments.
	 */
	void moveDown(IMANComponentRevisionRule rule,
				  RevisionRuleEntry entryToBeMoved)
			  throws IMANException
		{
		try
			{
			((ICCTRevisionRule)this.getStub()).moveDown(
				 rule.getUid().getBytes(this.getServerEncodingName()),
                   entryToBeMoved.getIMANComponent().getUid().
                                         getBytes(this.getServerEncodingName()));
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end moveDown

	/**
	 * Lists the members of a group entry. Each member is built with the group entry as its parent
	 * plus first and last flags; with three members the flags are (true,false), (false,false) and
	 * (false,true), and a single member gets both true.
	 */
	RevisionRuleEntry [] getGroupEntries( RevisionRuleEntry entry)
            throws IMANException
		{
		try
			{
			uidSeq_tHolder uids = new uidSeq_tHolder();
			uidSeq_tHolder classUids = new uidSeq_tHolder();
			longSeq_tHolder entries = new longSeq_tHolder();

			((ICCTRevisionRule)this.getStub()).
					groupAskEntries(entry.getUid().
			   	                          getBytes(this.getServerEncodingName()),
						  				uids,
						  				classUids,
						  				entries);

			// Sized from uids.value.length; the loop assumes classUids and entries have the same
			// length as uids.
			RevisionRuleEntry [] groupEntry =
			                        new RevisionRuleEntry[uids.value.length];

			for (int i=0; i < uids.value.length; i++)
				{
				IMANComponent comp = getIMANComponentManager().
										  getIMANComponentGivenUid(
												SequenceHelper.toString(
													uids.value[i],
													this.getServerEncodingName()),
                                          SequenceHelper.toString(
                                                  classUids.value[i],
                                                  this.getServerEncodingName()));
                // The flags come from the loop index only, so they reflect the order in which the
                // server returned the members.
                groupEntry[i] = new RevisionRuleEntry(
                					entry,
				                    comp,
		                     		entries.value[i],
                					(i == 0),
                					(i==uids.value.length -1) );
				}//end for
			return groupEntry;
			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch (java.io.UnsupportedEncodingException e)
			{
		    throw new IMANException( e);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException(te);
			}
	    catch (Exception e)
	        {
	        throw new IMANException( e);
	        }
		} //end getGroupEntries


	/**
	 * Adds memberEntry to the group entry on the server; both are identified by entry.getUid(),
	 * not by their backing components.
	 */
	void groupAddEntry( RevisionRuleEntry entry, RevisionRuleEntry memberEntry)
	        throws IMANException
		{
	try
		{
		((ICCTRevisionRule)this.getStub()).groupAddEntry(
				entry.getUid().getBytes(this.getServerEncodingName()),
	      memberEntry.getUid().getBytes(this.getServerEncodingName()));
		}
	catch (org.omg.CORBA.SystemException se)
		{
		throw new IMANException(se);
		}
	catch (java.io.UnsupportedEncodingException e)
		{
	    throw new IMANException( e);
		}
	catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
		{
		throw new IMANException(te);
		}
	catch (Exception e)
	    {
	    throw new IMANException( e);
	    }
		} //end groupAddEntry


	/**
	 * Removes memberEntry from the group entry, using the same UID source as groupAddEntry.
	 */
	void groupRemoveEntry( RevisionRuleEntry entry, RevisionRuleEntry memberEntry)
	        throws IMANException
		{
	try
		{
		((ICCTRevisionRule)this.getStub()).groupRemoveEntry(
				entry.getUid().getBytes(this.getServerEncodingName()),
	      memberEntry.getUid().getBytes(this.getServerEncodingName()));
		}
	catch (org.omg.CORBA.SystemException se)
		{
		throw new IMANException(se);
		}
	catch (java.io.UnsupportedEncodingException e)
		{
	    throw new IMANException( e);
		}
	catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
		{
		throw new IMANException(te);
		}
	catch (Exception e)
	    {
	    throw new IMANException( e);
	    }
		} //end groupRemoveEntry

	/**
     * Creates an "Intent".
	 *
     * @param name  The name of the Intent.
     *
     * @param description  The description of the new Intent.
     *
     * @return  The Intent.
       * @throws IMANException
	 *
	 */
	public IMANComponent createIntent( String name,
									   String description)
	        throws IMANException
		{
		// Follows the same path as create but calls createIntent and returns the resolved
		// component without casting it to a revision rule.
		try
			{
			stringValue_u ruleName;
			ruleName = new stringValue_u();
			// As in create, a null name or description leaves that union without a string set
			// here.
			if (name != null)
				ruleName.string_value(name.getBytes(this.getServerEncodingName()));

			stringValue_u ruleDesc;
			ruleDesc = new stringValue_u();
			if (description != null)
				ruleDesc.string_value(description.getBytes(this.getServerEncodingName()));

			byteSeq_tHolder uid_h                    = new byteSeq_tHolder();
			byteSeq_tHolder classUidSeq_h            = new byteSeq_tHolder();

			((ICCTRevisionRule)this.getStub()).createIntent(ruleName,
													ruleDesc,
													uid_h,
													classUidSeq_h );

			IMANComponentManager cm = this.getIMANComponentManager();
			return cm.getIMANComponent(uid_h, classUidSeq_h);

			}
		catch (org.omg.CORBA.SystemException se)
			{
			throw new IMANException(se);
			}
		catch ( com.velnerix.iman.kernel.icctstubs.ICCTException te)
			{
			throw new IMANException( te);
			}
		catch (Exception e)
			{
			throw new IMANException(e);
			}
		} //end createIntent

    /**
     * Set a rule's intents.
	 * <p>
	 * This sets a rule's intent list.
	 *
     */
	void setIntents(IMANComponentRevisionRule rev,
                    IMANComponent[] intents)
            throws IMANException
		{
		try
			{
		    // A null intents array raises NullPointerException here, which the catch-all below
		    // wraps in IMANException.
		    String uids[] = new String[intents.length];
		    for (int i=0;i<intents.length;i++)
		        {
		        // Only the string UIDs are collected; they are converted to byte sequences in one
		        // step when passed to the stub.
		        uids[i]=intents[i].getUid();
		        }
		    ((ICCTRevisionRule)this.getStub()).setIntents(
		            rev.getUid().getBytes(this.getServerEncodingName()),           
		            SequenceHelper.toByteSequenceArray(uids, this.getServerEncodingName()));
			}
		catch (Exception e)
			{
			// This method has a single catch clause, so encoding errors, CORBA errors and ICCT
			// errors all become IMANException the same way.
			throw new IMANException( e);
			}
		} //end setIntents
    
	/**
	 * Fetches the revision rule stub again through the revision rule
	 * factory of this session.
	 */
    void reinitialize()
            throws IMANException
	    {
        // Prints only when the session_suspension debug category is on.
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTRevisionRule Stub");
	    try
	        {
    		// The type's factory is looked up by this type's uid, and that same uid later names
    		// the component fetched from it.
    		IMANComponentTypeFactory factory = (IMANComponentTypeFactory)this.session.
														  getComponentFactory(this.uid);
                
            // getFactoryStub2 is given the session's current session stub, so the factory stub it
            // returns belongs to that session.
            ICCTRevisionRuleFactory stub = (ICCTRevisionRuleFactory)factory.getFactoryStub2(this.session.getSessionStub());
    		ICCTRevisionRuleHolder revRuleHolder = new ICCTRevisionRuleHolder();
            stub.getComponent(this.uid.
	                     	getBytes(this.getIMANSession().getServerEncodingName()), revRuleHolder);
            // Replaces the stored stub with the one just fetched; the rest of this class reaches
            // the server through getStub().
            this.componentTypeStub = revRuleHolder.value;
	        }
	    catch (Exception e)
	        {
	        throw new IMANException(e);
	        }
	    } //end reinitialize

	} //end class IMANComponentRevisionRuleType
