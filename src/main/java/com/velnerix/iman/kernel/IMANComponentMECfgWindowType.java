/*
 * Wraps the remote window stub so that client code can create or load lines in a window, pack and
 * unpack it, set its effectivity, close it and pass its bulletin board events on to listeners.
 * Most methods turn each component argument's uid string into a uidValue_u encoded in the server
 * charset, call the matching method on the stub from getStub(), and map any uids the server
 * returns to local components through the component manager. Most failures are wrapped in
 * IMANException. The listener list and the fire flag are static, so every instance shares them.
 * fireMEEvents asks the server for events only when the flag is on and at least one listener is
 * registered, then hands the events to the listeners on the Swing event thread.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgWindowHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.omg.CORBA.SystemException;

public class IMANComponentMECfgWindowType extends IMANComponentType {

    /**
     * Static and false by default, so fireMEEvents returns an empty array until
     * setFireEventFlag(true) is called, and one instance's call changes the flag for every
     * instance.
     */
    private static boolean fireEvents = false;
    /**
     * Shared by all instances. Vector's methods lock on the list itself, and the delivery Runnable
     * in fireMEEvents takes the same lock while it iterates, so add and remove wait until a
     * delivery pass has finished.
     */
    private static Vector meCfgListeners = new Vector();
    /**
     * description: contains the uid of the MECfgLine class 
     */
    private String meCfgLineType = null;

    /**
     * The server fills the two output holders with the config uid and the line uid that together
     * identify the new top line, and that pair is resolved to a local component.
     */
    public IMANComponentMECfgLine createTopLine(IMANComponentMECfgWindow meCfgWindow, IMANComponent comp)
    throws IMANException {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.create");
        if(Journal.assertActive()) Journal.endParameter();

        try {
            uidValue_u windowUid = new uidValue_u();
            // The uid is set only when the window exists, its uid is not the NULLUID reference and
            // is non-empty; otherwise the union goes to the server unset.
            if ((meCfgWindow != null) &&
                (meCfgWindow.getUid() != IMANComponent.NULLUID) &&
                (meCfgWindow.getUid().length() > 0)) {
                // getBytes can throw UnsupportedEncodingException; the catch below wraps it like
                // any other failure.
                windowUid.uid_value(meCfgWindow.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u compUid = new uidValue_u();
            if ((comp != null) &&
                (comp.getUid() != IMANComponent.NULLUID) &&
                (comp.getUid().length() > 0)) {
                compUid.uid_value(comp.getUid().getBytes(getServerEncodingName()));
            }

            //Holder for the config stack uid
            byteSeq_tHolder cfgUid = new byteSeq_tHolder();
            //Holder for the uid of the top line returned
            byteSeq_tHolder topUid = new byteSeq_tHolder();

            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            ctm_obj.createTopLine(windowUid, compUid, cfgUid,  topUid);

            // The cast sits inside the try, so if the server returns a component of another type,
            // the ClassCastException also reaches the caller as an IMANException.
            return  (IMANComponentMECfgLine) getIMANComponentManager().getIMANComponent(
                                                                    cfgUid,
                                                                    topUid);
        }
        catch(Exception ex) {
            // Every failure is wrapped and rethrown; the stack trace is logged only while the
            // journal is active.
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 
    }
    
    /**
     * Sends only the window uid to the stub's packAll. Nothing is returned and no local component
     * is refreshed here.
     */
    public void packAll(IMANComponentMECfgWindow meCfgWindow)
    throws IMANException 
    {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.packAll");
        if(Journal.assertActive()) Journal.endParameter();

        try {
            uidValue_u windowUid = new uidValue_u();
            if ((meCfgWindow != null) &&
                (meCfgWindow.getUid() != IMANComponent.NULLUID) &&
                (meCfgWindow.getUid().length() > 0)) {
                windowUid.uid_value(meCfgWindow.getUid().getBytes(getServerEncodingName()));
            }
            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            ctm_obj.packAll(windowUid);
        }
        catch(Exception ex) {
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 
    }

    /**
     * Mirrors packAll: it sends only the window uid and has no result.
     */
    public void unpackAll(IMANComponentMECfgWindow meCfgWindow)
    throws IMANException
    {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.unpackAll");
        if(Journal.assertActive()) Journal.endParameter();

        try { 
            uidValue_u windowUid = new uidValue_u();
            if ((meCfgWindow != null) && 
                (meCfgWindow.getUid() != IMANComponent.NULLUID) && 
                (meCfgWindow.getUid().length() > 0)) {
                windowUid.uid_value(meCfgWindow.getUid().getBytes(getServerEncodingName()));
            }
            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            ctm_obj.unpackAll(windowUid);
        } 
        catch(Exception ex) {
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 
    }

    /**
     * Same flow as createTopLine. The server returns the config and line uid pair, which is
     * resolved to a single line.
     */
    public IMANComponentMECfgLine loadObjectToWindow(IMANComponentMECfgWindow cfgWindow, IMANComponent comp)
    throws IMANException {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.loadObjectToWindow");
        if(Journal.assertActive()) Journal.endParameter();

        try { 
            uidValue_u windowUid = new uidValue_u();
            if ((cfgWindow != null) &&
                (cfgWindow.getUid() != IMANComponent.NULLUID) &&
                (cfgWindow.getUid().length() > 0)) {
                windowUid.uid_value(cfgWindow.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u compUid = new uidValue_u();
            if ((comp != null) &&
                (comp.getUid() != IMANComponent.NULLUID) &&
                (comp.getUid().length() > 0)) {
                compUid.uid_value(comp.getUid().getBytes(getServerEncodingName()));
            }

            //Holder for the config stack uid
            byteSeq_tHolder cfgUid = new byteSeq_tHolder();
            //Holder for the uid of the top line returned
            byteSeq_tHolder topUid = new byteSeq_tHolder();

            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            ctm_obj.loadObjectToWindow(windowUid, compUid, cfgUid, topUid);

            return  (IMANComponentMECfgLine) getIMANComponentManager().getIMANComponent(
                                                                    cfgUid,
                                                                    topUid);
        }
        catch(Exception ex) {
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 
    }
    
    public IMANComponentMECfgLine[] loadAllObjectsToWindow(IMANComponentMECfgWindow cfgWindow, IMANComponent comp)
    throws IMANException {
	// For Load All
		uidSeq_tHolder compUids = null;
		uidSeq_tHolder parentUids = null;
		// The holders are created before the try because the loop after it reads compUids. If the
		// remote call fails, the exception leaves the method before that loop runs.
		compUids = new uidSeq_tHolder();
		parentUids = new uidSeq_tHolder();

		if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.loadAllObjectsToWindow");
		if(Journal.assertActive()) Journal.endParameter();

        try { 
            uidValue_u windowUid = new uidValue_u();

            if ((cfgWindow != null) && 
                (cfgWindow.getUid() != IMANComponent.NULLUID) &&
                (cfgWindow.getUid().length() > 0)) {
                windowUid.uid_value(cfgWindow.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u compUid = new uidValue_u();
            if ((comp != null) && 
                (comp.getUid() != IMANComponent.NULLUID) &&
                (comp.getUid().length() > 0)) {
                compUid.uid_value(comp.getUid().getBytes(getServerEncodingName()));
            }

            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            // The server fills compUids with the loaded lines and parentUids with their parents.
            // Only compUids is used below.
            ctm_obj.loadAllObjectsToWindow(
                windowUid,
                compUid,
                compUids,
                parentUids);
        }
        catch(Exception ex) 
		{
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 

        IMANComponentManager manager = getIMANComponentManager();
        // The array length comes from compUids; when the server returns no uids, the result is an
        // empty array.
        IMANComponentMECfgLine [] lines = 
                new IMANComponentMECfgLine[compUids.value.length];

        try {
            for(int i=0;i<compUids.value.length;i++) {
                // Each byte sequence is decoded back into a String in the server charset and
                // looked up by that uid alone, with no config uid. Only
                // UnsupportedEncodingException is wrapped here; other exceptions pass through
                // unchanged.
                lines[i] = (IMANComponentMECfgLine) manager.getIMANComponent(
                    SequenceHelper.toString(compUids.value[i],
                    getServerEncodingName()));
            }
        }
        catch(UnsupportedEncodingException uee) {
            throw new IMANException(uee);
        }
        
        return lines;
    }

    public void setEffectivity(IMANComponentMECfgWindow cfgWindow, Date effDate, int effType, IMANComponentItem effUnit)
    throws IMANException
    {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.setEffectivity");
        if(Journal.assertActive()) Journal.endParameter();

        try { 
            uidValue_u windowUid = new uidValue_u();
            if ((cfgWindow != null) && 
                (cfgWindow.getUid() != IMANComponent.NULLUID) &&
                (cfgWindow.getUid().length() > 0)) {
                windowUid.uid_value(cfgWindow.getUid().getBytes(getServerEncodingName()));
            }

            uidValue_u unitUid = new uidValue_u();
            if ((effUnit != null) &&
                (effUnit.getUid() != IMANComponent.NULLUID) &&
                (effUnit.getUid().length() > 0)) {
                unitUid.uid_value(effUnit.getUid().getBytes(getServerEncodingName()));
            }

            // The date is sent as a string from IMANDateEncoder, encoded in the server charset.
            // effType goes to the stub unchanged, and a null unit leaves unitUid unset.
            String dateStr = IMANDateEncoder.getDateString(effDate);
            stringValue_u dateVal = new stringValue_u();
            dateVal.string_value(dateStr.getBytes(getServerEncodingName()));

            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            ctm_obj.setEffectivity(windowUid, dateVal, effType, unitUid);
        }
        catch(Exception ex) 
		{
            IMANException imanex = new IMANException(ex);

            if(Journal.assertActive()) Journal.printStackTrace(imanex);

            throw imanex;
        } 
    }

    /**
     * Gets the pending bulletin board events of the window.
     *
     * @return an array of MEEvent objects; entries whose event could not be created are null
     * @exception IMANException if the events could not be retrieved from the server
     */
    private MEEvent[] getBulletinBoardEvents()
    throws IMANException
    {
        try
        {
            //Holder for the event type
            longSeq_tHolder eventTypeHolder = new longSeq_tHolder();
            //Holder for the uid of the parent lines
            uidSeq_tHolder parentLinesHolder = new uidSeq_tHolder();
            //Holder for the uid of the lines
            uidSeq_tHolder linesHolder = new uidSeq_tHolder();
            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
            // The stub fills three parallel sequences: event types, lines and parent lines. Note
            // that the lines holder is passed before the parent holder.
            ctm_obj.getBulletinBoardEvents(eventTypeHolder,linesHolder,parentLinesHolder);
            int    []   eventType     = eventTypeHolder.value;

            IMANComponentManager manager = getIMANComponentManager();

            // Both uid sequences are resolved with NULLUID as the config uid.
            IMANComponent  []  parentLines    = manager.getIMANComponents(parentLinesHolder,IMANComponent.NULLUID);
            IMANComponent  []  lines          = manager.getIMANComponents(linesHolder,IMANComponent.NULLUID);

            // The result length follows the number of lines. eventType and parentLines are read at
            // the same index, so they must be at least as long.
            MEEvent []  allEvents   = new MEEvent[lines.length];

            for(int i=0;i<lines.length;i++)
            {
                try 
                {
                    // A failed cast or a failed createEvent leaves allEvents[i] null and moves on
                    // to the next entry, so one bad entry does not drop the whole batch.
                    allEvents[i] = MEEvent.createEvent(this,
                                                       eventType[i],
                                                       (IMANComponentMECfgLine)lines[i],
                                                       (IMANComponentMECfgLine)parentLines[i]);
                }
                catch(Exception ex)
                {
                }
            }

            return allEvents;
        }
        catch(SystemException se)
        {
            // The three catch branches all wrap the cause in IMANException and do no journal
            // logging.
            throw new IMANException(se);
        }
        catch(ICCTException icct) 
        {
           throw new IMANException(icct);
        }
        catch(Exception ex)
        {
           throw new IMANException(ex);
        }
    }


    /**
     * Looks up the uid of the "MECfgLine" type component on the first call and caches it in this
     * instance's field. Later calls return the cached value without asking the session again.
     */
    protected String getMECfgLineType()
    throws IMANException
    {
        if(meCfgLineType == null) 
        {
            IMANComponentType typeComp = getIMANSession()
                                                    .getTypeComponent("MECfgLine");
            meCfgLineType = typeComp.getUid();
        }
        return meCfgLineType;
    }

    public void addMEEventListener(MEEventListener l)
    {
        // A listener that is already registered, judged by equals, is not added a second time.
        if(!meCfgListeners.contains(l)) meCfgListeners.add(l);
    }

    public void removeMEEventListener(MEEventListener l)
    {
        // Removing a listener that is not registered does nothing.
        meCfgListeners.remove(l);
    }

    /**
     * Returns the converted events to the caller and also delivers them to the listeners. When the
     * flag is off or no listener is registered, it returns an empty array and makes no server
     * call.
     */
    AIFComponentEvent[] fireMEEvents()
    throws IMANException
    {
        if(fireEvents && meCfgListeners.size() > 0)
        {
            MEEvent [] allEvents = getBulletinBoardEvents();
            // evs has the same length as allEvents. Slots whose event failed to build stay null,
            // and listeners receive them that way.
            final AIFComponentEvent [] evs = new AIFComponentEvent[allEvents.length];

            // When there are no events, no Runnable is scheduled and the empty array is returned.
            if(allEvents.length > 0)
            {
                for(int i=0 ;i< allEvents.length; i++)
                {
                    if(allEvents[i] != null)
                    {
                        evs[i] = allEvents[i].AIFComponentEvent();
                        // Each event is marked handled right after conversion, before any listener
                        // has run, because delivery happens later on the event thread.
                        allEvents[i].handled();
                    }
                }

                // evs is final so that the anonymous Runnable can capture it. Every listener
                // receives the same array object.
                Runnable runner = new Runnable() {
                    public void run() 
                    {
                        synchronized(meCfgListeners)
                        {
                            Enumeration e = meCfgListeners.elements();
                            if(e == null) return;

                            while(e.hasMoreElements()) 
                            {
                                MEEventListener listener = (MEEventListener) e.nextElement();
                                listener.processMEEvents(evs);
                            }
                        }
                    }
                };
                // invokeLater queues delivery on the Swing event thread, so fireMEEvents returns
                // before any listener is called.
                SwingUtilities.invokeLater(runner);
            }
            return evs;
        }
        else
        {
            return new AIFComponentEvent[0];
        }

    }
    
    public void setFireEventFlag(boolean fire)
    {
        fireEvents = fire;
    }

    /**
     * Sends the window uid to the stub's closeWindow. An unset uid is sent when w is null or has
     * no uid, and each exception type is wrapped without journal logging.
     */
    public void closeWindow(IMANComponentMECfgWindow w)
    throws IMANException
    {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.create");
        if(Journal.assertActive()) Journal.endParameter();

        try
        {
            uidValue_u winUid = new uidValue_u();
            if ((w != null) && 
                (w.getUid() != IMANComponent.NULLUID) &&
                (w.getUid().length() > 0))
            {
                winUid.uid_value(w.getUid().getBytes(getServerEncodingName()));
            }

            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();

            ctm_obj.closeWindow(winUid);

        }
        catch(SystemException se) 
        {
            throw new IMANException(se);
        }
        catch(UnsupportedEncodingException se) 
        {
            throw new IMANException(se);
        }
        catch(ICCTException ctm) 
        {
            throw new IMANException(ctm);
        }
        catch(Exception se) 
        {
            throw new IMANException(se);
        }

    }

    public void showUnconfiguredChanges(IMANComponentMECfgWindow w, boolean buffered)
    throws IMANException
    {
        if(Journal.assertActive()) Journal.startMethod("IMANComponentMECfgWindowType.showUnconfiguredchanges");
        if(Journal.assertActive()) Journal.endParameter();

        try {
            ICCTMECfgWindow ctm_obj = (ICCTMECfgWindow)getStub();
           // Unlike the other methods, this one does not check for null: a null w or a null uid
           // raises NullPointerException, which the last catch wraps in IMANException.
           ctm_obj.showUnconfiguredChanges(w.getUid().getBytes(getServerEncodingName()), buffered);
        }
        catch(SystemException se) {
            throw new IMANException(se);
        }
        catch(ICCTException se) {
            throw new IMANException(se);
        }
        catch(UnsupportedEncodingException se) {
            throw new IMANException(se);
        }
        catch(Exception se) {
            throw new IMANException(se);
        }
    }
        
    /**
     * Fetches this type's factory from the session by uid, obtains its factory stub through the
     * session stub, requests the component for the same uid and stores the result in
     * componentTypeStub.
     */
    void reinitialize()
    throws IMANException {
        if (Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTMECfgWindow Stub");
        }

            try {
            ICCTMECfgWindowHolder kernelHolder =
            new ICCTMECfgWindowHolder();

            //Fetch the component type stub again from its factory.
            IMANComponentTypeFactory compFactory =
                    (IMANComponentTypeFactory)session.getComponentFactory(uid);

            // getFactoryStub2 receives the session's current stub, so the new factory stub is tied
            // to that session.
            ICCTMECfgWindowFactory compType = (ICCTMECfgWindowFactory) (compFactory.getFactoryStub2(session.getSessionStub()));

            compType.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), kernelHolder);

            componentTypeStub = kernelHolder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
