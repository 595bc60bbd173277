package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.DoubleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximity;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaProximityHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 *  Convenience  class  for  getting  field  values that are of
 *  SearchCriteriaProximityType.
 */
public class IMANComponentSearchCriteriaProximityType extends IMANComponentSearchCriteriaType
{

    /**
     *  Gets the list of SearchCriteriaProximity types.
     *
     *  @return always null
     */
    public String[] getSearchCriteriaProximityTypes() 
    {
        // Only journals the call. retVal is never assigned, so callers always receive null and
        // must handle it.
        if (Journal.assertActive()) 
        {
            Journal.startMethod("IMANComponentSearchCriteriaProximityType.getSearchCriteriaProximityTypes");
            Journal.endParameter();    
        }        

        String[] retVal = null;

        if (Journal.assertActive())
        {
            Journal.returnValue("SearchCriteriaProximity Types", retVal);
            Journal.endMethod();
        }
        return retVal;
    }

    /** Creates a new proximity criteria for the specified component.
     * 
     * @param comp The component for which to create the new criteria
     * @param distance   Distance used to search from this component. 
     * @param targetAppearance target appearance, may be null
     * @param filter  filter appearance, may be null
     *  @exception IMANException Thrown if an error occurs
     */
    public IMANComponentSearchCriteriaProximity create(IMANComponent comp, double distance, IMANComponentSearchCriteriaAppearances targetAppearance,IMANComponentSearchCriteriaAppearances filter) 
            throws IMANException 
    {
        if (Journal.assertActive()) 
        {
            Journal.startMethod("IMANComponentSearchCriteriaProximityType.create");
            Journal.parameterIn(comp);     
            Journal.parameterIn(distance);     
            Journal.parameterIn(targetAppearance);     
            Journal.parameterIn(filter);     
            Journal.endParameter();
        }
        
        // holders receive the uid and class name of the created component
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        // The server writes the new component's uid and class name into these holders. They are
        // read only after create succeeds.
        byteSeq_tHolder classNameHolder = new byteSeq_tHolder();
        
        // getStub() must yield an ICCTSearchCriteriaProximity, or this cast throws before the try
        // block, unwrapped.
        ICCTSearchCriteriaProximity type = (ICCTSearchCriteriaProximity)getStub();
         
        try 
        {
            // When targetAppearance is null, the union is passed without a uid value set. Only a
            // non-null appearance sets it.
            uidValue_u targetAppearanceSeqUid = new uidValue_u();
            if (targetAppearance != null)
            {
                // Appearance uids are encoded with the same server encoding as the component uid,
                // so both sides agree on the bytes.
                targetAppearanceSeqUid.uid_value(targetAppearance.uid.getBytes(getServerEncodingName()));
            }
            uidValue_u filterSeqUid = new uidValue_u();
            if (filter != null)
            {
                filterSeqUid.uid_value(filter.uid.getBytes(getServerEncodingName()));
            }

            // A null comp fails here inside the try. The resulting NullPointerException therefore
            // reaches callers wrapped as an IMANException.
            type.create(comp.getUid().getBytes(getServerEncodingName()), distance, targetAppearanceSeqUid, filterSeqUid, uidHolder, classNameHolder);
        } 
        catch (Exception e) 
        {
            // Any failure, including an unsupported encoding name, is wrapped once, journaled if
            // active, and rethrown.
            IMANException ourException = new IMANException(e);
            if (Journal.assertActive()) 
            {
                Journal.printStackTrace(ourException);
            }        
            throw ourException;
        }
        // Built outside the try, so manager errors propagate unwrapped. The cast assumes the
        // server returned a proximity class name.
        IMANComponentSearchCriteriaProximity retValue = (IMANComponentSearchCriteriaProximity)getIMANComponentManager().getIMANComponent(uidHolder, classNameHolder);
            
        if (Journal.assertActive()) 
        {
            Journal.returnValue("SearchCriteriaProximity ", retValue);
            Journal.endMethod();
        }
        return retValue;
    }


    /**
     *  Returns  a real (double) number stored in the user field named "distance"
     *  from this  aliased search criteria proximity component instance.
     *
     *  @return the distance field
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public double getDistance(IMANComponentSearchCriteriaProximity proximity) throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximityType.getDistance");
            Journal.parameterIn(proximity);    
            Journal.endParameter();    
        }
    

        // getDistance fills this holder. Its value is only meaningful after the call returns
        // normally.
        DoubleHolder distanceHolder = new DoubleHolder(); // java double holder, kept in synch with the ICCTStub

        ICCTSearchCriteriaProximity typeStub = (ICCTSearchCriteriaProximity)getStub();
        
        try 
        {
            // A null proximity fails inside the try and surfaces as an IMANException.
            typeStub.getDistance(proximity.getUid().getBytes(getServerEncodingName()), distanceHolder);
        } 
        catch (Exception e) 
        {
            IMANException ourException = new IMANException(e);
            if (Journal.assertActive()) 
            {
                Journal.printStackTrace(ourException);
            }        
            throw ourException;
        }
        
        if (Journal.assertActive()) 
        {    
            Journal.returnValue("SearchCriteriaProximity Distance is :", distanceHolder.value);
            Journal.endMethod();    // end getDistance
        }
        return distanceHolder.value;
    }

    /**
     *  Returns  a Appearance stored in the user field
     *  named "target_appearance" from this aliased search criteria proximity component
     *  instance.
     *
     *  @return the Appearance for this object
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public IMANComponentSearchCriteriaAppearances getTargetAppearance(IMANComponentSearchCriteriaProximity proximity) throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximityType.getTargetAppearance");
            Journal.parameterIn(proximity);    
            Journal.endParameter();    
        }
        

        // uid and cname are separate holders. getTargetAppearance fills both, and both are then
        // passed to the component manager.
        uidValue_uHolder uid = new uidValue_uHolder(); // java holder, kept in synch with the ICCTStub
        uidValue_uHolder cname = new uidValue_uHolder(); // java holder, kept in synch with the ICCTStub

        ICCTSearchCriteriaProximity typeStub = (ICCTSearchCriteriaProximity)getStub();
        
        try 
        {
            typeStub.getTargetAppearance(proximity.getUid().getBytes(getServerEncodingName()), uid, cname);
        } 
        catch (Exception e) 
        {
            IMANException ourException = new IMANException(e);
            if (Journal.assertActive()) 
            {
                Journal.printStackTrace(ourException);
            }        
            throw ourException;
        }
        // The pair of holders is resolved into a component. The cast requires that the returned
        // class name maps to IMANComponentSearchCriteriaAppearances.
        IMANComponentSearchCriteriaAppearances retValue = (IMANComponentSearchCriteriaAppearances)session.getIMANComponentManager().getIMANComponent(uid, cname);
         
        if (Journal.assertActive()) 
        {    
            Journal.returnValue("TargetAppearance", retValue);
            Journal.endMethod();    // end getTargetAppearance
        }
        return retValue;
    }

    /**
     *  Returns  a Appearance stored in the user field
     *  named "background" from this aliased search criteria proximity component
     *  instance.
     *
     *  @return the Appearance for this object
     *
     *  @throws IMANException if a communication or other error occurs               
     *
     */
    public IMANComponentSearchCriteriaAppearances getBackgroundAppearance(IMANComponentSearchCriteriaProximity proximity) throws IMANException 
    {
        if (Journal.assertActive()) 
        {    
            Journal.startMethod("IMANComponentSearchCriteriaProximityType.getBackgroundAppearance");
            Journal.parameterIn(proximity);    
            Journal.endParameter();    
        }
        

        // Same holder pair as getTargetAppearance, filled for the background appearance field.
        uidValue_uHolder uid = new uidValue_uHolder(); // java holder, kept in synch with the ICCTStub
        uidValue_uHolder cname = new uidValue_uHolder(); // java holder, kept in synch with the ICCTStub

        ICCTSearchCriteriaProximity typeStub = (ICCTSearchCriteriaProximity)getStub();
        
        try 
        {
            typeStub.getBackgroundAppearance(proximity.getUid().getBytes(getServerEncodingName()), uid, cname);
        } 
        catch (Exception e) 
        {
            IMANException ourException = new IMANException(e);
            if (Journal.assertActive()) 
            {
                Journal.printStackTrace(ourException);
            }        
            throw ourException;
        }
        IMANComponentSearchCriteriaAppearances retValue = (IMANComponentSearchCriteriaAppearances)session.getIMANComponentManager().getIMANComponent(uid, cname);
         
        if (Journal.assertActive()) 
        {    
            Journal.returnValue("BackgroundAppearance", retValue);
            Journal.endMethod();    // end getBackgroundAppearance
        }
        return retValue;
    }

    /**
     * Fetches a fresh type stub by uid through the factory's getFactoryStub2. It calls
     * getComponent directly, so the session component cache is neither read nor updated.
     */
    void reinitialize() throws IMANException 
    {
        // Trace output appears only when the "session_suspension" debug flag is on.
        if (Debug.isOn("session_suspension")) 
        {
            Debug.println("Reinitializing " + "ICCTSearchCriteriaProximity"  + " Stub");
        }
        try 
        {
            ICCTSearchCriteriaProximityHolder componentRefHolder = new ICCTSearchCriteriaProximityHolder();

            ICCTSearchCriteriaProximityFactory itemFactory = (ICCTSearchCriteriaProximityFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
    
            itemFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentRefHolder);
    
            // Replaces the stub held by this type. Failures leave the previous componentTypeStub
            // in place and are wrapped without journaling.
            componentTypeStub = componentRefHolder.value;
        } 
        catch (Exception e) 
        {
            throw new IMANException(e);
        }        
    }

}
