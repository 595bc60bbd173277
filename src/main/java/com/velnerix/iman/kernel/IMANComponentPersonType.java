package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPerson;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * An object of this class represents a Person component type within iMAN. This 
 * class has the methods <code>create</code> and <code>find</code> to create and
 * find a person in iMAN.
 */
public class IMANComponentPersonType extends IMANComponentType 
{	
	/**
	 * Create a Person component and persist it.
	   @param name Name of the Person to be created
	   @return the newly created person component
	   @throws IMANException if the person cannot be created
	 */
    public IMANComponentPerson create(String name)
	                          throws IMANException
	{
		// Journal calls run only when journaling is active. startMethod is matched by endMethod
		// only on the normal return path, because the catch blocks rethrow without ending the
		// method.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentPersonType.create");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		IMANComponentPerson newPerson;
		// The empty holders are out-parameters. The remote create fills them with the new person's
		// uid and key, which the lookup below uses.
		byteSeq_tHolder uid_u = new byteSeq_tHolder();
		byteSeq_tHolder key_u = new byteSeq_tHolder();
		ICCTPerson typeStub = (ICCTPerson)this.getStub();
		try
		{
			// Calls iman remote interface.
			typeStub.create(name.getBytes(getServerEncodingName()), uid_u, key_u);
		}
		catch (Exception e)
		{
			// Any failure of the remote call reaches the caller as an IMANException wrapping the
			// cause. This includes an unsupported encoding name from getBytes and a
			// NullPointerException for a null name.
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		
		// The component comes from the manager, looked up by the returned uid and key, and is not
		// constructed here.
		newPerson =  (IMANComponentPerson)this.getIMANComponentManager()
		                          .getIMANComponent(uid_u, key_u);
		// The create event fires only after both the server call and the lookup have succeeded, so
		// listeners never see a person that failed to persist.
		newPerson.fireComponentCreateEvent();
		if (Journal.assertActive())
		{
			Journal.returnValue("newPerson", newPerson);
			Journal.endMethod();
		}
	 	return newPerson;
	}
	
	/** 
	 * Find a Person component in the database.
	   @param person Name of Person to be found
	   @return the instance of <code>IMANComponentPerson</code> that refers 
	           to the found person in iMAN
	   @throws IMANException if the person cannot be found
	*/
    public IMANComponentPerson find(String person)
	                          throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentPersonType.find");
			Journal.parameterIn(person);
			Journal.endParameter();
		}
		// Unlike create, find uses uidValue_u holders. Both kinds are filled by the remote call
		// and handed to getIMANComponent.
		uidValue_uHolder uid_u = new uidValue_uHolder();
		uidValue_uHolder key_u = new uidValue_uHolder();
		ICCTPerson acctStub = (ICCTPerson)this.getStub();
		try
		{
			// A null person name fails in getBytes inside the try and surfaces as IMANException.
			acctStub.find(person.getBytes(getServerEncodingName()), uid_u, key_u);
		}
		catch (Exception e)
		{
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		// No create event is fired here, since the person already exists on the server.
		IMANComponentPerson acct = (IMANComponentPerson)this.getIMANComponentManager()
		                          .getIMANComponent(uid_u, key_u);
		if (Journal.assertActive())
		{
			Journal.returnValue("newPerson", acct);
			Journal.endMethod();
		}
	 	return acct;
	}
	
	/** 
	 * Returns a sequence of all persons in iMAN
	 * @return a sequence of all persons in iMAN
	 * @throws IMANException if names of persons are not retrieved
	*/
	public String[] getPersonNames() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentPersonType.getPersonNames");
			Journal.endParameter();
		}
		String[] personNames;
		try 
		{
			ICCTPerson typeStub = (ICCTPerson)this.getStub();
			stringSeqValue_uHolder personNameVector = new stringSeqValue_uHolder();
			// Calls iMAN remote interface to get person names.
			typeStub.getPersonNames(personNameVector);
			// The decoding is inside the try, so a failure converting the returned strings is also
			// reported as IMANException.
			personNames = SequenceHelper.toStringArray(personNameVector.value, 
			                            session.getServerEncodingName());
		}
		catch (Exception e)
		{
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("PersonNames", personNames);
			Journal.endMethod();
		}
		return personNames;
	}
	
	/**
	 * Returns a sequence of all mapped person attributes
	 * @return A sequence of all mapped person attributes
	 * @throws IMANException when the mapped person attributes cannot be obtained
	 */
	public String[] getMappedPersonAttrList() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentUserType.getMappedPersonAttrList");
			Journal.endParameter();
		}
		String[] uiPersonAttrArray;
		try
		{
			// Calls iman remote interface to get all mapped person attributes 
			ICCTPerson personTypeStub = (ICCTPerson)getStub();
			stringSeqValue_uHolder personAttrSeq = new stringSeqValue_uHolder();
			personTypeStub.getMappedPersonAttrList(personAttrSeq);
			// As with getPersonNames, the decoding failures are wrapped along with the remote
			// failures.
			uiPersonAttrArray = 
				SequenceHelper.toStringArray(personAttrSeq.value,
				    session.getServerEncodingName());
		}
		catch (Exception e)
		{
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("Mapped person attributes", uiPersonAttrArray);
			Journal.endMethod();
		}
		return uiPersonAttrArray;
	}
	
	/**
	 * Returns name and icon id strings for all persons
	 * @return Person name and iconId strings for all persons
	 * @throws IMANException when the name and icon id strings cannot be 
	 * obtained
	 */
	public NameIconIdStruct[] getPersonAndIconIdList() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentPersonType.getPersonAndIconIdList");
			Journal.endParameter();
		}
		int i = 0;
		String[] persons = null;
		int[] groups = null;
		NameIconIdStruct[] personAndIconIdArray = null;
		try
		{
			// Calls iman remote interface to get name & iconid
			ICCTPerson personTypeStub = (ICCTPerson)getStub();
			stringSeqValue_uHolder personSeq = new stringSeqValue_uHolder();
			longSeqValue_uHolder iconIdList = new longSeqValue_uHolder();
			personTypeStub.getPersonAndIconIdList (personSeq, iconIdList);

			// Translate sequences into arrays
			persons =  SequenceHelper.toStringArray(personSeq.value, 
										session.getServerEncodingName());

			// groups holds the icon ids, which are expected in the same order as the person names.
			groups =  SequenceHelper.toIntArray(iconIdList.value, 0);
			// The two sequences are paired by index, so their lengths must match. A mismatch
			// throws IMANException, which the catch below wraps again in a new IMANException.
			// Example: 3 names and 3 ids give 3 structs, while 3 names and 2 ids give no result at
			// all.
			int length1 = persons.length, length2 = groups.length;

			// Check the length
			if (length1 != length2)
				throw new IMANException("Role names and Icon id array lengths are not the same"); 
			
			// add persons and icon ids to an array of NameIconIdStruct
			personAndIconIdArray = new NameIconIdStruct[length1]; 
			for (i = 0; i < length1; i++)
			{
				// Entry i pairs persons[i] with groups[i].
				personAndIconIdArray[i] = 
					new NameIconIdStruct(persons[i], groups[i]);
			}
		}
		catch (Exception e) 
		{
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		if (Journal.assertActive())
		{
			Journal.returnValue("personNameIconIdArray", personAndIconIdArray);
			Journal.endMethod();
		}
		return personAndIconIdArray;
	}
    
	/**
	 * This method is used to set the Name property of <code>person</code>.
	 * @param person Person component whose name property 
	 *        is getting changed
	 * @param name The new name for the Person. 
	 * @throws IMANException if the Name is not set properly
	 */
	public void setPersonName(IMANComponentPerson person, String name) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentPersonType.setPersonName");
			Journal.parameterIn(person);
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		// The old name is read before the remote call so the change event can report the previous
		// value. The name is kept under the "user_name" property.
		String oldName = person.getProperty("user_name");
		ICCTPerson personTypeStub = (ICCTPerson)getStub();
		// The person's uid and the new name are both sent as encoded bytes. A null name fails in
		// getBytes and is wrapped as IMANException.
		try
		{
			// Calls iman remote interface to set name property
			personTypeStub.setPersonName(person.getUid().getBytes(getIMANSession().getServerEncodingName()), 
			                             name.getBytes(getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException imanExcp = new IMANException(e);
			if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
			throw imanExcp;
		}
		// The local property and the listeners are updated only after the server has accepted the
		// change. On failure the component keeps its old name and no event fires.
		person.updateIMANProperty("user_name", name);
		person.firePropertyChangeEvent("user_name", oldName, name);
		if (Journal.assertActive())
			Journal.endMethod();		
	}
	
    /**
	 * This method is used to set the <code>PA1</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA1</code> property is 
	 *        getting changed
	 * @param pa1 The new value of <code>PA1</code> for the Person. 
	 * @throws IMANException if the <code>PA1</code> is not set properly
	 */
    public void setPA1(IMANComponentPerson person, String pa1) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA1");
            Journal.parameterIn(person);
            Journal.parameterIn(pa1);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // The new value is wrapped in a stringValue_u for the remote call. A null pa1 fails in
            // getBytes inside the try and surfaces as IMANException.
            stringValue_u pa1_u = new stringValue_u();
            if (pa1_u != null)
                pa1_u.string_value(pa1.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa1 property
    		personTypeStub.setPA1(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa1_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // The local PA1 value is updated only after the server call succeeds. Unlike
        // setPersonName, no property change event is fired.
        person.updateIMANProperty("PA1", pa1);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA2</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA2</code> property is 
	 *        getting changed
	 * @param pa2 The new value of <code>PA2</code> for the Person. 
	 * @throws IMANException if the <code>PA2</code> property is not set properly
	 */
    public void setPA2(IMANComponentPerson person, String pa2) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA2");
            Journal.parameterIn(person);
            Journal.parameterIn(pa2);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa2 fails in getBytes and is reported as IMANException.
            stringValue_u pa2_u = new stringValue_u();
            if (pa2_u != null)
                pa2_u.string_value(pa2.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa2 property
    		personTypeStub.setPA2(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa2_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA2", pa2);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA3</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA3</code> property is 
	 *        getting changed
	 * @param pa3 The new value of <code>PA3</code> for the Person. 
	 * @throws IMANException if the <code>PA3</code> property is not set properly
	 */
    public void setPA3(IMANComponentPerson person, String pa3) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA3");
            Journal.parameterIn(person);
            Journal.parameterIn(pa3);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa3 fails in getBytes and is reported as IMANException.
            stringValue_u pa3_u = new stringValue_u();
            if (pa3_u != null)
                pa3_u.string_value(pa3.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa3 property
    		personTypeStub.setPA3(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa3_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA3", pa3);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
	/**
	 * This method is used to set the <code>PA4</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA4</code> property is 
	 *        getting changed
	 * @param pa4 The new value of <code>PA4</code> for the Person. 
	 * @throws IMANException if the <code>PA4</code> property is not set properly
	 */
    public void setPA4(IMANComponentPerson person, String pa4) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA4");
            Journal.parameterIn(person);
            Journal.parameterIn(pa4);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa4 fails in getBytes and is reported as IMANException.
            stringValue_u pa4_u = new stringValue_u();
            if (pa4_u != null)
                pa4_u.string_value(pa4.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa4 property
    		personTypeStub.setPA4(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa4_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA4", pa4);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA5</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA5</code> property is 
	 *        getting changed
	 * @param pa5 The new value of <code>PA5</code> for the Person. 
	 * @throws IMANException if the <code>PA5</code> property is not set properly
	 */
    public void setPA5(IMANComponentPerson person, String pa5) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA5");
            Journal.parameterIn(person);
            Journal.parameterIn(pa5);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa5 fails in getBytes and is reported as IMANException.
            stringValue_u pa5_u = new stringValue_u();
            if (pa5_u != null)
                pa5_u.string_value(pa5.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa5 property
    		personTypeStub.setPA5(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa5_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA5", pa5);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA6</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA6</code> property is 
	 *        getting changed
	 * @param pa6 The new value of <code>PA6</code> for the Person. 
	 * @throws IMANException if the <code>PA6</code> property is not set properly
	 */
    public void setPA6(IMANComponentPerson person, String pa6) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA6");
            Journal.parameterIn(person);
            Journal.parameterIn(pa6);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa6 fails in getBytes and is reported as IMANException.
            stringValue_u pa6_u = new stringValue_u();
            if (pa6_u != null)
                pa6_u.string_value(pa6.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa6 property
    		personTypeStub.setPA6(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa6_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA6", pa6);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA7</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA7</code> property is 
	 *        getting changed
	 * @param pa7 The new value of <code>PA7</code> for the Person. 
	 * @throws IMANException if the <code>PA7</code> property is not set properly
	 */
    public void setPA7(IMANComponentPerson person, String pa7) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA7");
            Journal.parameterIn(person);
            Journal.parameterIn(pa7);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa7 fails in getBytes and is reported as IMANException.
            stringValue_u pa7_u = new stringValue_u();
            if (pa7_u != null)
                pa7_u.string_value(pa7.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa7 property
    		personTypeStub.setPA7(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa7_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA7", pa7);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA8</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA8</code> property is 
	 *        getting changed
	 * @param pa8 The new value of <code>PA8</code> for the Person. 
	 * @throws IMANException if the <code>PA8</code> property is not set properly
	 */
    public void setPA8(IMANComponentPerson person, String pa8) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA8");
            Journal.parameterIn(person);
            Journal.parameterIn(pa8);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa8 fails in getBytes and is reported as IMANException.
            stringValue_u pa8_u = new stringValue_u();
            if (pa8_u != null)
                pa8_u.string_value(pa8.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa8 property
    		personTypeStub.setPA8(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa8_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA8", pa8);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA9</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA9</code> property is 
	 *        getting changed
	 * @param pa9 The new value of <code>PA9</code> for the Person. 
	 * @throws IMANException if the <code>PA9</code> property is not set properly
	 */
    public void setPA9(IMANComponentPerson person, String pa9) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA9");
            Journal.parameterIn(person);
            Journal.parameterIn(pa9);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa9 fails in getBytes and is reported as IMANException.
            stringValue_u pa9_u = new stringValue_u();
            if (pa9_u != null)
                pa9_u.string_value(pa9.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa9 property
    		personTypeStub.setPA9(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa9_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA9", pa9);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	/**
	 * This method is used to set the <code>PA10</code> property of the
	 * <code>person</code> object.
	 * @param person Person component whose <code>PA10</code> property is 
	 *        getting changed
	 * @param pa10 The new value of <code>PA10</code> for the Person. 
	 * @throws IMANException if the <code>PA10</code> property is not set properly
	 */
    public void setPA10(IMANComponentPerson person, String pa10) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentPersonType.setPA10");
            Journal.parameterIn(person);
            Journal.parameterIn(pa10);
            Journal.endParameter();
        }
        ICCTPerson personTypeStub = (ICCTPerson)getStub();
        try 
        {
            // Same as setPA1: a null pa10 fails in getBytes and is reported as IMANException.
            stringValue_u pa10_u = new stringValue_u();
            if (pa10_u != null)
                pa10_u.string_value(pa10.getBytes(getServerEncodingName()));
    		// Calls iman remote interface to set pa10 property
    		personTypeStub.setPA10(person.getUid().getBytes(getIMANSession().getServerEncodingName()), pa10_u);
        }
        catch (Exception e)
        {
            IMANException imanExcp = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanExcp);
            throw imanExcp;
        }
        // Updated locally only after the server call succeeds, and no change event is fired.
        person.updateIMANProperty("PA10", pa10);
        if (Journal.assertActive())
            Journal.endMethod();        
    }
    
	// Reinitializes Nonpersistent properties of IMANComponentPersonType class.
	void reinitialize() throws IMANException
	{
		if (Debug.isOn("session_suspension"))
			Debug.println("Reinitializing ICCTPerson Stub");
	    try
    	{
            // The stub is fetched afresh through the factory for this type's uid, using the
            // current session stub.
            ICCTPersonHolder consumer = new ICCTPersonHolder();
            ICCTPersonFactory f = 
                    (ICCTPersonFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid))
						.getFactoryStub2(session.getSessionStub());		
		    f.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), consumer);
    		// componentTypeStub is replaced only once getComponent has returned. If any step
    		// fails, the previous stub is left in place.
    		componentTypeStub = consumer.value;
    	}
    	catch (Exception e)
    	{
    		// Unlike the public methods, this failure is not written to the Journal before it is
    		// rethrown.
    		throw new IMANException(e);
    	}
	}
}
