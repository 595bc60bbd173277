/*
 * Forwards BOM window operations to a remote ICCTBOMWindow stub and turns the results into client
 * components. Each method encodes the window's UID, and any argument UIDs or strings, as bytes in
 * the server encoding, then calls the stub. UIDs and type names sent back in holders are resolved
 * through the component manager. Every failure is rethrown as IMANException, except that
 * isModified and askECFlag ignore ICCT errors during a four-tier server timeout. A static listener
 * list is shared by all instances; fireBOMEvents reads the server's bulletin board events, clears
 * the cache of the lines they name through a response pre-hook that is installed only for that
 * call, converts them to BOMEvents, and passes them to every listener. The baseline methods work
 * only when the file cache is enabled, and they download the server's transient output file.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOMWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
The <b>IMANComponentBOMWindowType</b> class
encapsulates the type specific information for an instance of
<b>IMANComponentBOMWindowType</b>.
It has a factory member function <b>create</b> to create
an IMANComponentBOMWindow object.  It provides a mechanism to send 
a window's events to registered BOM event listeners.  It also provides
encapsulations of different methods offered by IMANComponentBOMWindow.<p>

Typically, a client will obtain an instance of
IMANComponentBOMWindow from its corresponding
IMANComponentBOMWindowType object which is retrieved from the
IMANComponentManager singleton.
<p>

*/

public class IMANComponentBOMWindowType extends IMANComponentType
{
    // Access flags for a transient file which will be opened for read and text.
    private static final int SS_READ = 4;
    /**
     * Both flags are passed together as the first two TransientTicketInfo arguments when
     * createBaseline and mockCreateBaseline download the server's transient output file.
     */
    private static final int SS_TEXT = 4096;

    /**
     Creates a new instance of IMANComponentBomWindow as specified
     by input arguments.
     @param revisionRule revision rule to be used for the window, or null
     @return the IMANComponentBOMWindow object.

     @see com.velnerix.iman.kernel.IMANComponentBOMWindow
     */
     
    public IMANComponentBOMWindow create(IMANComponentRevisionRule revisionRule)
        throws IMANException
    {
        // Stays null only if the component manager returns null for the new UID; every failure
        // path throws instead of returning null.
        IMANComponentBOMWindow bomWindow = null;
        // With no revision rule, the union is sent without a value assigned, which is how a null
        // rule reaches the stub.
        uidValue_u uidValue = new uidValue_u();
        try
        {
            // The stub fills these out-parameters with the new window's UID and type-name bytes;
            // both go to the component manager together so it can build or find the matching
            // client component.
            byteSeq_tHolder newComponentUid = new byteSeq_tHolder();
            byteSeq_tHolder newComponentTypeName = new byteSeq_tHolder();
            if(revisionRule != null) {
            	// The UID is encoded with the server's encoding name; an encoding the JVM does not
            	// support raises UnsupportedEncodingException, which is wrapped below.
            	uidValue.uid_value(revisionRule.getUid().getBytes(getServerEncodingName()));
            }
            ((ICCTBOMWindow)getStub()).create(uidValue, newComponentUid, newComponentTypeName);
            // The cast assumes the server created a BOM window; a ClassCastException would land in
            // the final catch and be wrapped like any other failure.
            bomWindow = (IMANComponentBOMWindow)getIMANComponentManager().getIMANComponent(newComponentUid, newComponentTypeName);
        }
        catch(SystemException e) {
            // Each catch wraps the cause unchanged; the specific types must come before Exception
            // because Java rejects a catch clause that an earlier, broader one already covers.
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        return bomWindow;
    }

    /**
     * Builds a window from the snapshot held by the given workspace component; a null argument is
     * not guarded, so getUid throws NullPointerException inside the try and is wrapped as
     * IMANException.
     */
    public IMANComponentBOMWindow create(IMANComponent workspaceComponent)
        throws IMANException
    {
        IMANComponentBOMWindow bomWindow = null;
        try
        {
            byteSeq_tHolder newComponentUid = new byteSeq_tHolder();
            byteSeq_tHolder newComponentTypeName = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).createFromSnapshot(workspaceComponent.getUid().getBytes(getServerEncodingName()), newComponentUid, newComponentTypeName);
            // Resolved the same way as in the revision-rule overload, from the UID and type-name
            // holders the stub filled.
            bomWindow = (IMANComponentBOMWindow)getIMANComponentManager().getIMANComponent(newComponentUid, newComponentTypeName);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        return bomWindow;
    }
    
    // Keep a list of all IMANComponentBOMWindow event listeners.
    protected static boolean fireEvents = false;
    /**
     * The list is static, so every instance of this type shares one set of listeners;
     * fireBOMEvents walks it while holding the Vector's own monitor.
     */
    protected static Vector bomListeners = new Vector();

    /**
     * A listener that is already registered is not added again, so each listener gets every event
     * batch only once.
     */
    public void addBOMEventListener(BOMEventListener listener)
    {
        if (!bomListeners.contains(listener))
            bomListeners.add(listener);
    }
    
    public void removeBOMEventListener(BOMEventListener listener)
    {
        // Removing a listener that was never added changes nothing; Vector.remove just returns
        // false.
        bomListeners.remove(listener);
    }
    
    // close
    // ------------------------------------------------------------------------

    void close(IMANComponentBOMWindow component)
        throws IMANException
    {
        // Only the server-side window named by the component's UID is closed; no client-side state
        // is touched in this method.
        try
        {
            ((ICCTBOMWindow)getStub()).close(component.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // isModified
    // ------------------------------------------------------------------------
    // Is this window modified since last save?

    boolean isModified(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
            // Preset to false so that the path below that ignores an ICCTException still returns a
            // defined value: false, meaning not modified.
            BooleanHolder isModifiedBooleanHolder = new BooleanHolder();
            isModifiedBooleanHolder.value = false;

            try
            {
                ((ICCTBOMWindow)getStub()).isModified(bomWindow.getUid().getBytes(getServerEncodingName()), isModifiedBooleanHolder);
            }
            catch (ICCTException e) {
                // During a four-tier server timeout the ICCT error is ignored and the method
                // returns the preset false; in every other case it is wrapped and rethrown.
                if (!this.session.getServerTimeout4Tier())
                {
                    throw new IMANException(e);
                }
            }
            catch(SystemException e) {
                throw new IMANException(e);
            }
            catch(UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            catch(Exception e) {
                throw new IMANException(e);
            }

            return isModifiedBooleanHolder.value;
    }

    
    // setWindowTopLine
    // ------------------------------------------------------------------------
    
    IMANComponentBOMLine setWindowTopLine(IMANComponentBOMWindow bomWindow, 
                                IMANComponentItem item,
                                IMANComponentItemRevision itemRevision, IMANComponent absOcc,
                                IMANComponent unitNo, IMANComponent newBvr)
        throws IMANException
    {
        IMANComponentBOMLine topLine = null;
        // Each optional argument travels as a uid union; a null argument leaves its union without
        // a value, so callers may pass any subset of item, revision, occurrence, unit number and
        // BOM view revision.
        uidValue_u itemUidValue = new uidValue_u();
        uidValue_u itemRevisionUidValue = new uidValue_u();
        uidValue_u absOccUidValue = new uidValue_u();
        uidValue_u unitNoUidValue = new uidValue_u();
        uidValue_u newBvrUiValue = new uidValue_u();

        try
        {
            // Every UID is encoded in the server encoding, the same as the window UID, so the
            // server sees one consistent byte form.
            if(item != null)
                itemUidValue.uid_value(item.getUid().getBytes(getServerEncodingName() ));
            if(itemRevision != null)
                itemRevisionUidValue.uid_value(itemRevision.getUid().getBytes(getServerEncodingName()));
            if(absOcc != null)
                absOccUidValue.uid_value(absOcc.getUid().getBytes(getServerEncodingName()));
            if(unitNo != null)
                unitNoUidValue.uid_value(unitNo.getUid().getBytes(getServerEncodingName()));
            if(newBvr != null)
                newBvrUiValue.uid_value(newBvr.getUid().getBytes(getServerEncodingName()));            
            // The stub returns the new top line's UID and type name here; they are resolved only
            // after the call succeeds.
            byteSeq_tHolder topLineUidHolder = new byteSeq_tHolder();
            byteSeq_tHolder topLineTypeHolder = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).setWindowTopLine(bomWindow.getUid().getBytes(getServerEncodingName()), itemUidValue, 
                                                itemRevisionUidValue, 
                                                absOccUidValue, unitNoUidValue, newBvrUiValue, topLineUidHolder, topLineTypeHolder);
            // The window's new top line is returned as a client component; the cast assumes the
            // server reports a BOM line type.
            topLine = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(topLineUidHolder, topLineTypeHolder);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
        return topLine;
    }
    
    // phases for searching for matching component
    static final int UNATTACHED_LINES = 1;
    static final int ALL_HISTORY_LINES = 2;

    // findConfigedBOMLinesForAbsOccOrAPN
    // ------------------------------------------------------------------------
    
    IMANComponentBOMLine[] findConfigedBOMLinesForAbsOccOrAPN(IMANComponentBOMWindow bomWindow, 
                                IMANComponent absOccOrAPNUid, boolean unattachedLines,
                                boolean allConfiguredLines, IMANComponent context)
        throws IMANException
    {
        // When absOccOrAPNUid is null the stub is never called and the method returns null rather
        // than an empty array.
        IMANComponentManager componentManager = null;
        IMANComponentBOMLine[] bomLines = null;
        uidSeq_tHolder  configedBomLinesUidsHolder = new uidSeq_tHolder();
        uidSeq_tHolder  configedBomLinesTypeHolder = new uidSeq_tHolder();
                
        try
        {
            if(absOccOrAPNUid != null)
            {
                    // The component's own UID string is the key sent to the server for the
                    // occurrence or appearance path node lookup.
                    String absOcc = absOccOrAPNUid.getUid();
                    uidValue_u uidValue = new uidValue_u();
                    if(context != null)
                        uidValue.uid_value(context.getUid().getBytes());
            
                    ((ICCTBOMWindow)getStub()).findConfigedBOMLinesForAbsOccOrAPN(bomWindow.getUid().getBytes(getServerEncodingName()), absOcc.getBytes(getServerEncodingName()), unattachedLines, allConfiguredLines, uidValue, configedBomLinesUidsHolder, configedBomLinesTypeHolder);
                    componentManager = getIMANComponentManager();
                    
                    // The array is sized from the UID sequence; the type-name sequence the stub
                    // also fills is not read, so each line is looked up by its UID string alone.
                    bomLines = new IMANComponentBOMLine[configedBomLinesUidsHolder.value.length];
                    
                    // Keeps server order: if the server returns three UIDs, the result has length
                    // 3, and element i is the line for UID i.
                    for(int ii = 0; ii < configedBomLinesUidsHolder.value.length; ++ii)
                        bomLines[ii] = (IMANComponentBOMLine)componentManager.getIMANComponent(SequenceHelper.toString(configedBomLinesUidsHolder.value[ii], getServerEncodingName()));
            }
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
        return bomLines;
    }
    
    // findAppearance
    // ------------------------------------------------------------------------
    
    IMANComponentBOMLine[] findAppearance(IMANComponentBOMWindow bomWindow, 
                                String appearanceID, boolean unattachedLines,
                                boolean allConfiguredLines)
        throws IMANException
    {
        // Uses the same stub call as findConfigedBOMLinesForAbsOccOrAPN, but the key is a raw
        // appearance ID string and the context union is always sent without a value; a null
        // appearanceID gives null.
        IMANComponentManager componentManager = null;
        IMANComponentBOMLine[] bomLines = null;
        uidSeq_tHolder  configedBomLinesUidsHolder = new uidSeq_tHolder();
        uidSeq_tHolder  configedBomLinesTypeHolder = new uidSeq_tHolder();
                
        try
        {
            if(appearanceID != null)
            {
                    String appearanceUid = appearanceID;
                    uidValue_u uidValue = new uidValue_u();
                    
                    ((ICCTBOMWindow)getStub()).findConfigedBOMLinesForAbsOccOrAPN(bomWindow.getUid().getBytes(getServerEncodingName()), appearanceUid.getBytes(getServerEncodingName()), unattachedLines, allConfiguredLines, uidValue, configedBomLinesUidsHolder, configedBomLinesTypeHolder);
                    componentManager = getIMANComponentManager();
                    
                    bomLines = new IMANComponentBOMLine[configedBomLinesUidsHolder.value.length];
                    
                    // Each returned UID is decoded from server bytes and resolved to a BOM line,
                    // in the order the server gave them.
                    for(int ii = 0; ii < configedBomLinesUidsHolder.value.length; ++ii)
                        bomLines[ii] = (IMANComponentBOMLine)componentManager.getIMANComponent(SequenceHelper.toString(configedBomLinesUidsHolder.value[ii], getServerEncodingName()));   
            }
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
        return bomLines;
    }
    
    // findConfigedBOMLinesForAbsOccID
    // ------------------------------------------------------------------------
    
    IMANComponentBOMLine[] findConfigedBOMLinesForAbsOccID(IMANComponentBOMWindow bomWindow, String absOccID, boolean unattachedLines,
                                IMANComponent context)
        throws IMANException
    {
        // Null and empty IDs are rejected before any server call: "" throws here with a message
        // naming this method, whereas a null key in the two finders above just yields null.
        if (absOccID == null || absOccID.length() == 0)
            throw new IMANException("IMANComponentBOMWindowType." +
                                    "findConfigedBOMLinesForAbsOccID: empty absOccID");
            
        IMANComponentManager componentManager = null;
        IMANComponentBOMLine[] bomLines = null;
        uidSeq_tHolder  configedBomLinesUidsHolder = new uidSeq_tHolder();
        uidSeq_tHolder  configedBomLinesTypeHolder = new uidSeq_tHolder();
                
        // Built outside the try because the no-argument String.getBytes declares no checked
        // exception; a null context leaves the union without a value.
        uidValue_u uidValue = new uidValue_u();
        if(context != null)
            uidValue.uid_value(context.getUid().getBytes());
        
        try
        {
            // Here the ID goes as a string union rather than as raw bytes, as the
            // findConfigedBOMLinesForAbsOccID stub requires.
            stringValue_u absOcc = new stringValue_u();
            absOcc.string_value(absOccID.getBytes(getServerEncodingName()));
            
            ((ICCTBOMWindow)getStub()).findConfigedBOMLinesForAbsOccID(bomWindow.getUid().getBytes(getServerEncodingName()), absOcc, unattachedLines, uidValue, configedBomLinesUidsHolder, configedBomLinesTypeHolder);
            componentManager = getIMANComponentManager();
            
            bomLines = new IMANComponentBOMLine[configedBomLinesUidsHolder.value.length];
            
            // Resolution matches the other finders: one BOM line per returned UID, in server
            // order, with type names ignored.
            for(int ii = 0; ii < configedBomLinesUidsHolder.value.length; ++ii)
                bomLines[ii] = (IMANComponentBOMLine)componentManager.getIMANComponent(SequenceHelper.toString(configedBomLinesUidsHolder.value[ii], getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
        return bomLines;
    }
    
    // askVariantRule
    // ------------------------------------------------------------------------
    
    IMANComponentVariantRule askVariantRule(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // Returns the variant rule the server reports for the window, resolved from its UID and
        // type-name holders.
        IMANComponentVariantRule variantRule = null;
        try
        {
            byteSeq_tHolder newComponentUid = new byteSeq_tHolder();
            byteSeq_tHolder newComponentTypeName = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).askVariantRule(bomWindow.getUid().getBytes(getServerEncodingName()), newComponentUid, newComponentTypeName);
            variantRule = (IMANComponentVariantRule)getIMANComponentManager().getIMANComponent(newComponentUid, newComponentTypeName);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        return variantRule;    
    }
    
    // askECObject
    // ------------------------------------------------------------------------
    
    public IMANComponentEngineeringChange askECObject(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // The stub's output is resolved to a component first; the engineering change comes from it
        // only when it is an item revision.
        try
        {
            byteSeq_tHolder bomViewRevisionUidHolder = new byteSeq_tHolder();
            byteSeq_tHolder bomViewRevisionTypeHolder = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).askECObject(bomWindow.getUid().getBytes(getServerEncodingName()), bomViewRevisionUidHolder, bomViewRevisionTypeHolder);

            IMANComponent component = getIMANComponentManager().getIMANComponent(bomViewRevisionUidHolder, bomViewRevisionTypeHolder);

            IMANComponentEngineeringChange ecObject = null;
            // instanceof is false for null and for every other type, so in those cases the method
            // returns null without raising an error.
            if (component instanceof IMANComponentItemRevision)
            {
                ecObject = ((IMANComponentItemRevision) component).getECComponent();
            }

            return ecObject;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }    
    }
    
    // askBVR
    // ------------------------------------------------------------------------
    
    public IMANComponentBOMViewRevision askBvr(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // Returns the BOM view revision the window is based on, resolved the same way as the other
        // single-component queries.
        IMANComponentBOMViewRevision bvr = null;

        try
        {
            byteSeq_tHolder bomViewRevisionUidHolder = new byteSeq_tHolder();
            byteSeq_tHolder bomViewRevisionTypeHolder = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).askBvr(bomWindow.getUid().getBytes(getServerEncodingName()), bomViewRevisionUidHolder, bomViewRevisionTypeHolder);
            bvr = (IMANComponentBOMViewRevision)getIMANComponentManager().getIMANComponent(bomViewRevisionUidHolder, bomViewRevisionTypeHolder);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        return bvr;
    }

    // getAssemblySpatialExtents
    // ------------------------------------------------------------------------

    public double[] getAssemblySpatialExtents(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        try
        {
            // The server returns the box as a sequence of double unions; none of its values are
            // checked here.
            doubleValueSeq_tHolder volumeBoundingBox = new doubleValueSeq_tHolder();
            ((ICCTBOMWindow)getStub()).getAssemblySpatialExtents(bomWindow.getUid().getBytes(getServerEncodingName()), volumeBoundingBox);

            doubleValue_u[] boundingBoxUValues = volumeBoundingBox.value;
            double[] boundingBox = new double[boundingBoxUValues.length];

            // Each union is unwrapped in order; the result length equals whatever count the server
            // sends, since no fixed number of dimensions is enforced here.
            for (int dimension = 0; dimension < boundingBoxUValues.length; dimension++)
            {
                boundingBox[ dimension ] = boundingBoxUValues[ dimension ].double_value();
            }
            
            return boundingBox;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    
    // askECFlag
    // ------------------------------------------------------------------------
    
    public boolean askECFlag(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // Preset to false for the same reason as in isModified: an ICCT error ignored during a
        // four-tier timeout makes the method return false.
        BooleanHolder ecFlagHolder = new BooleanHolder();
        ecFlagHolder.value = false;
        
        try
        {
            ((ICCTBOMWindow)getStub()).askECFlag(bomWindow.getUid().getBytes(getServerEncodingName()), ecFlagHolder);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch (ICCTException e) {
            // In this method the ICCT catch comes after the encoding catch; because each clause
            // handles a separate type, the order does not change which errors are swallowed.
            if (!this.session.getServerTimeout4Tier())
            {
                throw new IMANException(e);
            }
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
        return ecFlagHolder.value;
    }
    
    // setRevisionRule
    // ------------------------------------------------------------------------
    
    void setRevisionRule(IMANComponentBOMWindow bomWindow, IMANComponentRevisionRule revisionRule)
        throws IMANException
    {
        // Unlike create, a null revisionRule is not handled: getUid throws NullPointerException
        // inside the try, and that is wrapped as IMANException.
        try
        {
            ((ICCTBOMWindow)getStub()).setRevisionRule(bomWindow.getUid().getBytes(getServerEncodingName()), revisionRule.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // setConfigurationContext
    // ------------------------------------------------------------------------

    void setConfigurationContext(IMANComponentBOMWindow bomWindow, IMANComponentConfigurationContext configCtx)
        throws IMANException
    {
        // Sends both the window UID and the configuration context UID, encoded in the server
        // encoding; a null context fails the same way as a null rule in setRevisionRule.
        try
        {
            ((ICCTBOMWindow)getStub()).setConfigurationContext(bomWindow.getUid().getBytes(getServerEncodingName()), configCtx.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // setECObject
    // ------------------------------------------------------------------------
    
    public void setECObject(IMANComponentBOMWindow bomWindow, IMANComponent ecObject)
        throws IMANException
    {
        // Attaches the given component as the window's engineering change object; the component is
        // passed by UID only, with no type check here.
        try
        {
            ((ICCTBOMWindow)getStub()).setECObject(bomWindow.getUid().getBytes(getServerEncodingName()), ecObject.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // setECFlag
    // ------------------------------------------------------------------------

    public void setECFlag(IMANComponentBOMWindow bomWindow, boolean ecFlag)
        throws IMANException
    {
        // Sets the server-side flag that askECFlag reads back.
        try
        {
            ((ICCTBOMWindow)getStub()).setECFlag(bomWindow.getUid().getBytes(getServerEncodingName()), ecFlag);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // showVariants
    // ------------------------------------------------------------------------
    
    void showVariants(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // Sends only the window UID; hideVariants below is the matching call that turns variants
        // off.
        try
        {
            ((ICCTBOMWindow)getStub()).showVariants(bomWindow.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    // hideVariants
    // ------------------------------------------------------------------------
    
    void hideVariants(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        // Mirrors showVariants, with the same argument encoding and the same error wrapping.
        try
        {
            ((ICCTBOMWindow)getStub()).hideVariants(bomWindow.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // createSnapshot
    // ------------------------------------------------------------------------
    
    void createSnapshot(IMANComponentBOMWindow bomWindow, String name, String description)
        throws IMANException
    {
        try
        {
            // Name and description are each wrapped as a string union in the server encoding; a
            // null for either throws NullPointerException at getBytes, which the last catch wraps.
            stringValue_u nameUiValue = new stringValue_u();
            nameUiValue.string_value(name.getBytes(getServerEncodingName()));
            stringValue_u descriptionUiValue = new stringValue_u();
            descriptionUiValue.string_value(description.getBytes(getServerEncodingName()));
            ((ICCTBOMWindow)getStub()).createSnapshot(bomWindow.getUid().getBytes(getServerEncodingName()), nameUiValue, descriptionUiValue);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
        
    // newIrfWhereConfigured
    // ------------------------------------------------------------------------
    
    void newIrfWhereConfigured(IMANComponentBOMWindow bomWindow, IMANComponentItemRevision itemRevision)
        throws IMANException
    {
        // Forwards the window and item revision UIDs; the server does the work, and nothing is
        // returned or resolved on the client side.
        try
        {
            ((ICCTBOMWindow)getStub()).newIrfWhereConfigured(bomWindow.getUid().getBytes(getServerEncodingName()), itemRevision.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // newIrfWhereConfiguredNotPse
    // ------------------------------------------------------------------------
    
    void newIrfWhereConfiguredNotPse(IMANComponentBOMWindow bomWindow, IMANComponentItemRevision itemRevision)
        throws IMANException
    {
        // Same argument encoding and error handling as newIrfWhereConfigured; only the stub method
        // called is different.
        try
        {
            ((ICCTBOMWindow)getStub()).newIrfWhereConfiguredNotPse(bomWindow.getUid().getBytes(getServerEncodingName()), itemRevision.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Reads the window flag that showUnconfiguredOccs sets; the holder is not preset, so the
     * returned value comes entirely from the stub.
     */
    public boolean showsUnconfiguredOccs(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        try
        {
            BooleanHolder showsUnconfiguredAltRepHolder = new BooleanHolder();

            ((ICCTBOMWindow)getStub()).showsUnconfiguredOccs(bomWindow.getUid().getBytes(getServerEncodingName()), showsUnconfiguredAltRepHolder);

            return showsUnconfiguredAltRepHolder.value;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Setter paired with showsUnconfiguredOccs; the boolean is passed to the stub unchanged.
     */
    public void showUnconfiguredOccs(IMANComponentBOMWindow bomWindow, boolean value)
        throws IMANException
    {
        try
        {
            ((ICCTBOMWindow)getStub()).showUnconfiguredOccs(bomWindow.getUid().getBytes(getServerEncodingName()), value);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Query paired with showGCSCPs below; like showsUnconfiguredOccs, it returns the holder value
     * the stub set.
     */
    public boolean showsGCSCPs(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        try
        {
            BooleanHolder showsGCSCPsHolder = new BooleanHolder();

            ((ICCTBOMWindow)getStub()).showsGCSCPs(bomWindow.getUid().getBytes(getServerEncodingName()), showsGCSCPsHolder);

            return showsGCSCPsHolder.value;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Setter paired with showsGCSCPs; it has the same encoding and wrapping as the other show
     * setters.
     */
    public void showGCSCPs(IMANComponentBOMWindow bomWindow, boolean value)
        throws IMANException
    {
        try
        {
            ((ICCTBOMWindow)getStub()).showGCSCPs(bomWindow.getUid().getBytes(getServerEncodingName()), value);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // showSuppressedOccs
    // ------------------------------------------------------------------------
    
    public void showSuppressedOccs(IMANComponentBOMWindow bomWindow, boolean value)
                    throws IMANException
    {
        // Only the window UID and the flag go to the server; this method has no matching query.
        try
        {
            ((ICCTBOMWindow)getStub()).showSuppressedOccs(bomWindow.getUid().getBytes(getServerEncodingName()), value);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
    
    // clearSpecialLines
    // ------------------------------------------------------------------------
    
    void clearSpecialLines(IMANComponentBOMWindow bomWindow, int which)
       throws IMANException
    {
        // which is narrowed to short for the stub, so values outside -32768 to 32767 wrap around;
        // for example, 65537 arrives as 1.
        try
        {
            ((ICCTBOMWindow)getStub()).clearSpecialLines(bomWindow.getUid().getBytes(getServerEncodingName()), (short)which);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
    }
    
    /**
     * Another window display flag; the boolean is forwarded unchanged, with the usual error
     * wrapping.
     */
    public void showUnconfiguredChanges(IMANComponentBOMWindow bomWindow, boolean value)
        throws IMANException
    {
        try
        {
            ((ICCTBOMWindow)getStub()).showUnconfiguredChanges(bomWindow.getUid().getBytes(getServerEncodingName()), value);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     Fires all BOM events
     
     @return an array of AIFComponentEvent objects that were fired.
     
     */
     
     public AIFComponentEvent[] fireBOMEvents()
            throws IMANException
    {
        // With no listeners registered, the bulletin board is not read and no event is converted
        // or marked handled; the caller gets an empty array.
        if (bomListeners.size() > 0)
        {
            // Currently we are broadcasting all events to all listeners.
            
            BOMEvent[] kernelEvents = getBulletinBoardEvents();
            // events is a final alias of the same array so the anonymous Runnable below can read
            // it; both names refer to one array.
            final AIFComponentEvent[] allEvents = new AIFComponentEvent[kernelEvents.length];
            final AIFComponentEvent[] events = allEvents;
            
            // If no events were fetched, nothing is dispatched and the zero-length allEvents is
            // returned.
            if (kernelEvents.length > 0)
            {
                for (int ii = 0; ii < kernelEvents.length; ii++)
                {
                    // Each event is converted and marked handled before any listener runs, so a
                    // listener that throws does not leave earlier events unmarked.
                    allEvents[ii] = kernelEvents[ii].AIFComponentEvent();
                    kernelEvents[ii].handled();
                }

                try {
                    
                    // Any Exception raised by invokeNow is only printed to standard error, so the
                    // caller still receives allEvents as if every listener had run.
                    Utilities.invokeNow( new Runnable() {
                        public void run()
                        {
                            // Vector's add and remove synchronize on this same monitor, so
                            // registering or removing a listener waits until the walk over the
                            // list ends.
                            synchronized(bomListeners)
                            {
                                Enumeration e = bomListeners.elements();
                                while (e.hasMoreElements())
                                {
                                    BOMEventListener ibel = (BOMEventListener)e.nextElement();
                                    // Every listener gets the same full array, with no filtering
                                    // by event type or window.
                                    ibel.processBOMEvents(events);
                                }
                            }  
                        }
                    }
                    );
                }
                catch (Exception e) {
                    System.err.println("Exception firing BOM events:");
                    e.printStackTrace();
                }
            }
                
            return allEvents;
        }
        else
        {
            return new AIFComponentEvent[] {};
        }
    }
    
        
    
    // getBulletinBoardEvents
    // ------------------------------------------------------------------------
    
    // Clears the cache of the lines named in incoming BOM events, except for events of type 1.
    private class BOMEventPreHook implements TcResponseHandler.PreHook
    {
        /**
         * Called with each response while getBulletinBoardEvents has this hook installed, so the
         * named lines' cached data is cleared before convertClientEventsToBomEvents resolves them.
         */
        public void preHandleResponse(TcResponseHelper tcResponseHelper)
        {
            TcResponseHelper.TcPseudoObj[] pseudoObj = tcResponseHelper.getPseudoObjects();
            
            IMANComponentManager icm = getIMANComponentManager();
            
            for (int ii = 0; ii < pseudoObj.length; ++ii)
            {
                // The type is compared as the string "1"; events of that type are skipped because
                // their case below relies on the line being cached.
                if (pseudoObj[ii].id.equals("BOMEvent") && !pseudoObj[ ii ].type.equals(String.valueOf(1)))
                {
                    String uid = pseudoObj[ii].getProperty("bomline");
                    if (uid != null)
                    {
                        // Only components already in the cache are cleared; an uncached UID is
                        // skipped without creating a component.
                        IMANComponent component = (IMANComponent) icm.getCachedComponent(uid);
                        if (component != null)
                        {
                            component.clearCache();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gets the session's pending BOM events and converts them; it returns an empty array, without
     * calling the server, when there is no component manager.
     */
    private BOMEvent[] getBulletinBoardEvents()
        throws IMANException
    {
    
        IMANComponentManager icm = getIMANComponentManager();
        if (icm == null) return new BOMEvent[] {};
        
        // A new hook instance is used on every call and registered with the session's shared
        // response handler.
        BOMEventPreHook bomEventPreHook = new BOMEventPreHook();
        TcResponseHandler tcResponseHandler = TcResponseHandler.instance(this.session);
        tcResponseHandler.addPreHook(bomEventPreHook);
        
        // Every failure, including a non-numeric event type found during conversion, is wrapped as
        // IMANException here.
        try {
            return convertClientEventsToBomEvents(
                    TcBOMService.getBulletinBoardEvents( this.session ).getPseudoObjects());
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
        finally {
            // The hook is removed in finally, so even a failed request or conversion does not
            // leave it filtering later responses.
            tcResponseHandler.removePreHook(bomEventPreHook);
        }
    }
    
    /**
     * Fills an array sized to the input and counts used slots in bbEvCnt, because objects that are
     * not BOMEvents, and type 1 events whose line is not cached, produce nothing.
     */
    private BOMEvent[] convertClientEventsToBomEvents(TcResponseHelper.TcPseudoObj[] psuedoObjs)
    throws IMANException
    {
        BOMEvent[] bomEvents = new BOMEvent[psuedoObjs.length];
        
        int bbEvCnt = 0;
        
        IMANComponentManager icm = getIMANComponentManager();

        for (int ii = 0; ii < bomEvents.length; ++ii)
        {
            // Objects whose id is not "BOMEvent" are skipped, leaving no gap, because bbEvCnt
            // advances only when an event is stored.
            if (psuedoObjs[ii].id.equals("BOMEvent")) {
                // Integer.parseInt throws NumberFormatException on a non-numeric type; it is not
                // caught here, so it reaches getBulletinBoardEvents and is wrapped there.
                int eventType = Integer.parseInt(psuedoObjs[ii].type);
                switch (eventType)
                {
                // events with the child line, its parent and its sibling
                case 0:
                // These type codes all produce an event with the line, its parent and its sibling,
                // each looked up from the matching property.
                case 3:
                case 8:
                case 10:
                case 17:
                case 19:
                    bomEvents[bbEvCnt++] = BOMEvent.createEvent(this, 
                                        eventType,
                                        (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("bomline")),
                                        (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("parent")),
                                        (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("sibling"))
                                        );
                    break;
                    
                // simple event with no associated bomline, just window
                case 1000:
                // These type codes produce an event that carries only the window component named
                // by the "window" property.
                case 1001:
                case 1003:
                case 1004:
                case 1005:
                    bomEvents[bbEvCnt++] = BOMEvent.createEvent(this, 
                                        eventType,
                                        (IMANComponentBOMWindow)icm.getIMANComponent(psuedoObjs[ii].getProperty("window"))
                                        );
                    break;
                    
                // event with the line and its parent, only if the line is still cached
                case 1:
                    // Case 1 looks the line up in the cache only, so no new component is created
                    // for it; the pre-hook skips this type so that cached entry is not cleared.
                    String bomLineUid = psuedoObjs[ii].getProperty("bomline");
                    IMANComponentBOMLine newBomLine = (IMANComponentBOMLine)icm.getCachedComponent(bomLineUid);
                    
                    // If the line is not cached, no event is stored and bbEvCnt stays the same, so
                    // this input produces no output.
                    if (newBomLine != null)
                    {
                        bomEvents[bbEvCnt++] = BOMEvent.createEvent(this, 
                                            eventType,
                                            newBomLine,
                                            (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("parent"))
                                            );
                    }
                    break;
                    
                // Any other type code produces an event with the line and its parent; the sibling
                // is not read.
                default:
                    // just try to instantiate children and parents.
                    bomEvents[bbEvCnt++] = BOMEvent.createEvent(this, 
                                        eventType,
                                        (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("bomline")),
                                        (IMANComponentBOMLine)icm.getIMANComponent(psuedoObjs[ii].getProperty("parent"))
                                        );
                    break;
                }
            }
        }
        
        // copy all valid data into a new correctly sized and populated array
        BOMEvent[] tmpEvents = new BOMEvent[bbEvCnt];
        // Copies just the filled prefix: with five inputs, two of them not BOMEvents and one an
        // uncached type 1, bbEvCnt is 2 and the result has length 2.
        for (int ii = 0; ii < bbEvCnt; ++ii)
        {
            tmpEvents[ii] = bomEvents[ii];
        }
        
        return tmpEvents;
    }
    
    // createBaseline
    // ------------------------------------------------------------------------
    
    public Vector createBaseline(IMANComponentBOMWindow bomWindow, String revId, String name, String description,
                                String comments, String uom)
        throws IMANException
    {
        // The result Vector holds either the new item revision or a downloaded File, depending on
        // what the server returns.
        IMANComponentItem item = null;
        IMANComponentItemRevision imdRev = null;
        stringValue_uHolder imdFileName = new stringValue_uHolder();   
        byteSeq_tHolder newComponentUid = new byteSeq_tHolder();
        byteSeq_tHolder newComponentTypeName = new byteSeq_tHolder();
        
        try
        {
            Registry registry;
            // Checked before any server call, because without the file cache the transient result
            // could not be downloaded; the message is the localized "noFCC" string from the kernel
            // registry.
            if(!FmsFileCacheProxy.isFccEnabled())
            {
                registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException exception = new IMANException(registry.getString("noFCC"));
                if(Journal.assertActive())
                    Journal.printStackTrace(exception);
                throw exception;
            }
            
            // name, description, comments and uom must all be non-null; each is wrapped as a
            // string union in the server encoding.
            stringValue_u  nameStringValue = new stringValue_u();
            nameStringValue.string_value(name.getBytes(getServerEncodingName()));
            stringValue_u  descriptionStringValue = new stringValue_u();
            descriptionStringValue.string_value(description.getBytes(getServerEncodingName()));
            stringValue_u commentsStringValue = new stringValue_u();
            commentsStringValue.string_value(comments.getBytes(getServerEncodingName()));
            stringValue_u uomStringValue = new stringValue_u();
            uomStringValue.string_value(uom.getBytes(getServerEncodingName()));
            ((ICCTBOMWindow)getStub()).createBaseline(bomWindow.getUid().getBytes(getServerEncodingName()), revId.getBytes(getServerEncodingName ()),
            nameStringValue,  descriptionStringValue, commentsStringValue, uomStringValue,
            newComponentUid, newComponentTypeName, imdFileName);

        }
        
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        // Runs after the try, so it is reached only when the stub call succeeded; it resolves the
        // item revision the server reports, if any.
        IMANComponentItemRevision itemRev =  (IMANComponentItemRevision)getIMANComponentManager().getIMANComponent(newComponentUid, newComponentTypeName);
        
        Vector components = new Vector();
		// A non-null item revision is returned alone; otherwise the file name the server put in
		// imdFileName is used to download a transient file, and the Vector holds that File
		// instead.
		if (itemRev != null)
		{
            
            components.addElement(itemRev);
        }
		else
        {
            File result = null;
           
            try
            {
                       
                // The server's path is decoded with the session's server encoding before it is
                // used for the ticket and the local file name.
                String filePathName = SequenceHelper.toString(imdFileName.value.string_value(), session.getServerEncodingName());
                
                TransientTicketInfo[] transTkt = new TransientTicketInfo[1];
                // A single read/text ticket is requested for the server path in the cache proxy's
                // transient server mode, then registered with the proxy to get the ticket ID used
                // for the download.
                transTkt[0] = new TransientTicketInfo(SS_READ, SS_TEXT, FmsFileCacheProxy.getTransientServerMode(),true, filePathName,null);
                String proxyTktId = FmsFileCacheProxy.RegisterTicket(IMANComponentImanFileType.getTransientFileTickets(session, transTkt)[0]);
                // The local file takes only the last name element of the server path; for example,
                // a path ending in "dir/out.txt" gives "out.txt".
                result = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, proxyTktId, null,(new File(filePathName)).getName());
                
            }
            catch(Exception e) {
                // A download failure is wrapped, journaled when journaling is active, and thrown,
                // so no partial Vector is returned.
                IMANException new_e = new IMANException(e);
                if(Journal.assertActive())
                    Journal.printStackTrace(new_e);
                throw new_e;
		    }
        components.addElement(result);
        }
		return components;
    }
    
    
    // map BOM Line
    // ------------------------------------------------------------------------
       /**
     * The <b>mapBOMLine</b> function returns the BOM line in the given BOM window
     * that corresponds to sourceBOMLine.
     * @param sourceBOMLine is the BOMLine used to find its
     *  corresponding BOM line in the BOM window.
     */
    
    public IMANComponentBOMLine mapBOMLine(IMANComponentBOMWindow bomWindow, IMANComponentBOMLine sourceBOMLine)
        throws IMANException
    {
         
    
       // Returns the line in bomWindow that matches sourceBOMLine, resolved from the UID and type
       // the stub fills.
       IMANComponentBOMLine destBomLine = null;
       
       try
        {
            byteSeq_tHolder newComponentUid = new byteSeq_tHolder();
            byteSeq_tHolder newComponentTypeName = new byteSeq_tHolder();
            ((ICCTBOMWindow)getStub()).mapBOMLine(bomWindow.getUid().getBytes(getServerEncodingName()),
                                   sourceBOMLine.getUid().getBytes(getServerEncodingName()),
                                   newComponentUid, newComponentTypeName);
            destBomLine = (IMANComponentBOMLine)getIMANComponentManager().getIMANComponent(newComponentUid, newComponentTypeName);
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
       
       return destBomLine;
    }

     /**
     * Perform a mock baseline save (mockCreateBaseline) from this BOM window
     * and download the resulting transient file.
     * @param filePathName is the name passed to the server for the mock baseline.
     * @return the downloaded transient file.
     */

    public File mockCreateBaseline(IMANComponentBOMWindow bomWindow, String filePathName) throws IMANException, IOException
    {   
        // Downloads a transient file for a mock baseline without creating anything on the client;
        // it requires the file cache just as createBaseline does.
        File result = null;

		stringValue_u  nameStringValue = new stringValue_u();
        
        // Encoded before the try: UnsupportedEncodingException extends IOException, so an encoding
        // failure here escapes unwrapped through the throws clause.
        nameStringValue.string_value(filePathName.getBytes(getServerEncodingName()));
        
        uidValue_u targetMockComponent = null;
        
        try
        {
            Registry registry;
            // Same file cache check as in createBaseline, done before the server is asked to
            // produce a file.
            if(!FmsFileCacheProxy.isFccEnabled())
            {
                registry = Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException exception = new IMANException(registry.getString("noFCC"));
                if(Journal.assertActive())
                    Journal.printStackTrace(exception);
                throw exception;
            }
            byteSeq_tHolder imdFileName = new byteSeq_tHolder();
   
            
            ((ICCTBOMWindow)getStub()).mockCreateBaseline(bomWindow.getUid().getBytes(getServerEncodingName()), nameStringValue, imdFileName);
               
            // The parameter is reused for the server's returned file path, so the download uses
            // the name the server chose, not the one the caller passed in.
            filePathName = SequenceHelper.toString(imdFileName, session.getServerEncodingName());
            TransientTicketInfo[] transTkt = new TransientTicketInfo[1];
            // The ticket request matches createBaseline's: read/text flags, transient server mode,
            // and the server path.
            transTkt[0] = new TransientTicketInfo(SS_READ, SS_TEXT, FmsFileCacheProxy.getTransientServerMode(),true, filePathName,null);
            String proxyTktId = FmsFileCacheProxy.RegisterTicket(IMANComponentImanFileType.getTransientFileTickets(session, transTkt)[0]);
            result = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, proxyTktId, null,(new File(filePathName)).getName());
           
		}//end of try
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
        
        return result;
    }

    /**
     * Asks the server for the window's generic component lines and resolves each returned UID; an
     * empty sequence gives an empty array.
     */
    public IMANComponentBOMLine[] getGenericComponents(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMWindowType.getGenericComponents");
            Journal.parameterIn(bomWindow);
        }
        
        uidSeq_tHolder genericBomLinesUids = new uidSeq_tHolder();
        
        // Obtained outside the try, so an exception from getStub itself is not wrapped or
        // journaled here.
        ICCTBOMWindow  iccObject = (ICCTBOMWindow)getStub();
        
        try 
        {
            iccObject.getGenericComponents(bomWindow.getUid().getBytes(getServerEncodingName()), genericBomLinesUids);
        }
        catch (Exception e) {
            IMANException new_e = new IMANException(e);
            if(Journal.assertActive())
                Journal.printStackTrace(new_e);
            
            throw new_e;
        }
        IMANComponentManager imanComponentManager = getIMANComponentManager();
        IMANComponentBOMLine[] bomLines = new IMANComponentBOMLine [genericBomLinesUids.value.length];
        // Each UID is decoded and resolved in server order; an encoding failure on any one of them
        // stops the loop with an IMANException.
        for (int ii = 0; ii < genericBomLinesUids.value.length; ii++)
        {
            try 
            {
                bomLines[ii] = (IMANComponentBOMLine)imanComponentManager.getIMANComponent(SequenceHelper.toString(genericBomLinesUids.value[ii], getServerEncodingName()));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IMANException(e);
            }
        }
        
        if (Journal.assertActive())
        {
            // Copied into an IMANComponent array so it matches the type Journal.returnValue
            // accepts for tracing the result.
            IMANComponent[] arrBomLines = new IMANComponent[bomLines.length];
            for (int i = 0; i < bomLines.length; i++)
            {
                arrBomLines[i] = (IMANComponent) bomLines[i];
            }           
            Journal.returnValue("Generic component BOM lines: ", arrBomLines);
            Journal.endMethod();
        }
        return bomLines;
    }

    // Reinitialization
    // ------------------------------------------------------------------------

    /**
     * Reinitialize this component along with other components of its type.
     */
    void reinitialize()
        throws IMANException
    {
        // Replaces this type's stub with a new one taken from the session's factory for this
        // type's UID; the other methods reach the server through getStub.
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTBOMWindow Stub");

        try
        {
            ICCTBOMWindowHolder bomWindowHolder = new ICCTBOMWindowHolder();

            // The session's component factory for this type's uid supplies the factory stub that
            // makes the new BOM window stub.
            IMANComponentTypeFactory componentTypeFactory = (IMANComponentTypeFactory)session.getComponentFactory(uid);

            ICCTBOMWindowFactory bomWindowTypeFactory = (ICCTBOMWindowFactory)componentTypeFactory.getFactoryStub2(session.getSessionStub());

            bomWindowTypeFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), bomWindowHolder);

            // The field is replaced only after every step above succeeds; any failure leaves the
            // previous stub in place and throws IMANException.
            componentTypeStub = bomWindowHolder.value;
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Get the active 'arrangement' currently on this BOMWindow. May return null
     * if no arrangement is active on the window.
     */
    public IMANComponentAssemblyArrangement askActiveArrangement(IMANComponentBOMWindow bomWindow)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMWindowType.askActiveArrangement");
            Journal.parameterIn(bomWindow);
        }
        
        byteSeq_tHolder arrangementUid = new byteSeq_tHolder();
        byteSeq_tHolder arrangementType = new byteSeq_tHolder();
        try
        {
            ((ICCTBOMWindow)getStub()).askActiveArrangement(bomWindow.getUid().getBytes(getServerEncodingName()), arrangementUid, arrangementType);
            IMANComponent component = getIMANComponentManager().getIMANComponent(arrangementUid, arrangementType);
            return (IMANComponentAssemblyArrangement)component;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Set the active 'arrangement' on this BOMWindow.
     */
    public void setActiveArrangement(IMANComponentBOMWindow bomWindow, IMANComponentAssemblyArrangement arrangement)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentBOMWindowType.askActiveArrangement");
            Journal.parameterIn(bomWindow);
            Journal.parameterIn(arrangement);
        }
            
        try
        {
            ((ICCTBOMWindow)getStub()).setActiveArrangement(bomWindow.getUid().getBytes(getServerEncodingName()), arrangement.getUid().getBytes(getServerEncodingName()));
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
        
    }

        /**
         * Get the BOM line representation of a appearance path node which is
         * configured under a given BOM line, or null for no given line.
         */
        public IMANComponentBOMLine getBOMLineFromAppearancePathNode(
        			IMANComponentBOMWindow mWindow , 
        			IMANComponentMEAppearancePathNode apn, 
        			IMANComponentBOMLine bomLine
        			)
                throws IMANException 
        {
            if (Journal.assertActive()) 
            {
                Journal.startMethod("IMANComponentBOMWindowType." +
                		            "getBOMLineFromAppearancePathNode");
                Journal.parameterIn(mWindow);
                Journal.parameterIn(apn);
                Journal.parameterIn(bomLine);
            }
    
            IMANComponentBOMLine bl = null;
            // When bomLine is null this union is sent without a value, which the Javadoc above
            // describes as asking for no given line.
            uidValue_u component = new uidValue_u();
            uidValue_u context = null;
            try 
            {
    			if (bomLine != null) component.uid_value(bomLine.getUid().getBytes(getServerEncodingName()));
    			
                uidValue_uHolder outputComponent = new uidValue_uHolder();
                uidValue_uHolder outputContext = new uidValue_uHolder();
    
                ((ICCTBOMWindow)getStub()).getBOMLineFromAppearancePathNode(
                		mWindow.getUid().getBytes(getServerEncodingName()), apn.getUid().getBytes(getServerEncodingName()), component,
                        outputComponent, outputContext
                        );
                // The stub fills both unions, and they are resolved through the session's
                // component manager rather than through getIMANComponentManager.
                final IMANComponentBOMLine t =
                         (IMANComponentBOMLine) session.getIMANComponentManager().getIMANComponent(
                                    outputComponent, outputContext);

                bl = t;
            }
            catch (Exception e) 
            {
                // Every failure is journaled when journaling is active and then rethrown as
                // IMANException; no partial result escapes.
                if (Journal.assertActive()) Journal.printStackTrace(e);
                throw new IMANException(e);
            }
    
            if (Journal.assertActive()) 
            {
                Journal.returnValue("BOMLine: ", bl);
                Journal.endMethod();
            }
            
            return bl;
        }  
        
   public void updateForImportedItems(
           IMANComponentBOMWindow   bomWindow,
           com.velnerix.iman.kernel.IMANComponentItem[] items
           )
       throws IMANException 
   {
      if (Journal.assertActive()) 
      { 
          Journal.startMethod("IMANComponentBOMWindowType." + "updateForImportedItems" );
          Journal.parameterIn( bomWindow );
          Journal.parameterIn( items );
          Journal.endParameter();
      }
      
      // Item UIDs are gathered as strings outside the try, so a null items array or a null element
      // throws NullPointerException unwrapped.
      String[]  itemsToUpdate = new String[items.length];
      
      for(int ii = 0; ii < items.length; ++ii)
          itemsToUpdate[ii] = items[ii].getUid();
      
      try 
      {
          ((ICCTBOMWindow)getStub()).updateForImportedItems(bomWindow.getUid().getBytes(getServerEncodingName()), 
          SequenceHelper.toByteSequenceArray(itemsToUpdate, getServerEncodingName()));
      }
      catch (Exception e) 
      {
          IMANException exception = new IMANException(e);
          if (Journal.assertActive()) Journal.printStackTrace(exception);
          throw exception;
      }
      
   }

    /**
     * Show or hide occurrence type filters for the specified bomWindow.
     * @param bomWindow
     * @param show
     * @throws IMANException
     */
    public void showOrHideOccTypeFilters(IMANComponentBOMWindow bomWindow, boolean show) throws IMANException 
    {
        try 
        {
            ((ICCTBOMWindow) getStub()).showOrHideOccTypeFilters(bomWindow.getUid()
                    .getBytes(getServerEncodingName()), show);
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
    }
    
    /**
     * Set occurrence type filters for the specified bomWindow.
     * @param bomWindow
     * @param occTypeFilters
     * @throws IMANException
     */
    public void setOccTypeFilters(IMANComponentBOMWindow bomWindow, String[] occTypeFilters) throws IMANException  
    {
        try 
        {
            ((ICCTBOMWindow) getStub()).setOccTypeFilters(bomWindow.getUid()
                    .getBytes(getServerEncodingName()), 
                    SequenceHelper.toByteSequenceArray(occTypeFilters, getServerEncodingName()));
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
    }
    
    /**
     * Get occurrence type filters for the given bomWindow.
     * @param bomWindow
     * @return the occurrence type filters
     * @throws IMANException
     */
    public String[] getOccTypeFilters(IMANComponentBOMWindow bomWindow) throws IMANException  
    {
        try {
            stringSeq_tHolder occTypeFilters = new stringSeq_tHolder();
            ((ICCTBOMWindow) getStub()).getOccTypeFilters(bomWindow.getUid()
                    .getBytes(getServerEncodingName()), occTypeFilters);
            // The returned byte sequences are decoded back to strings in the server encoding,
            // mirroring setOccTypeFilters.
            return SequenceHelper.toStringArray(occTypeFilters.value, 
                    getServerEncodingName());
        }
        catch (SystemException e) {
            throw new IMANException(e);
        }
        catch (ICCTException e) {
            throw new IMANException(e);
        }
        catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Return codes of repositionBomEditArrangementSelection; the caller compares the result
     * against these three values.
     */
    public static final int REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_ONLY = 0;
    public static final int REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_AND_ALL = 1;
    public static final int REPOSITION_BOM_EDIT_ARRANGEMENT_NONE = 2;

    /**
     * Determine how the BOM view editing arrangement selection should be
     * repositioned for the given line. Returns
     * REPOSITION_BOM_EDIT_ARRANGEMENT_NONE if the line has no parent or no
     * arrangement exists, REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_ONLY if the
     * line has a specific arrangement under its context line, and
     * REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_AND_ALL otherwise.
     */
    public int repositionBomEditArrangementSelection(IMANComponentBOMWindow bomWindow, IMANComponentBOMLine bomLine)
            throws IMANException 
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMWindowType.repositionBomEditArrangementSelection");

            Journal.parameterIn(bomWindow);
            Journal.parameterIn(bomLine);

            Journal.endParameter();
        }

        // Get the parent bomLine.
        final IMANComponentBOMLine parent = bomLine.parent();
        // A line with no parent returns NONE before any arrangement lookup is made.
        if (parent == null) {
            return REPOSITION_BOM_EDIT_ARRANGEMENT_NONE;
        }

        // Find the appropriate context line to search for
        // arrangements under.
        boolean inScopeForAbsoccContext = bomLine.isBomlineInScopeForAbsoccContext();
        IMANComponentBOMLine absoccContext = bomWindow.getAbsoccContext();
        IMANComponentBOMLine contextLine = null;
        // The window's absocc context line is used only when the line is in its scope and the
        // context exists; otherwise the parent is the line searched for arrangements.
        if (inScopeForAbsoccContext && absoccContext != null)
        {
            contextLine = absoccContext;
        } else {
            contextLine = parent;
        }

        // If we don't have more than 1 arrangement to choose from then just
        // choose unspecified arrangement.
        final IMANComponent[] arrangements = contextLine.getRelatedComponent("bl_bomview_rev")
                .getRelatedList(new String[] { "TC_Arrangement", "TC_DefaultArrangement" }).toIMANComponentArray();

        // Zero arrangements gives NONE; exactly one gives SPECIFIC_AND_ALL; two or more go on to
        // the property context check below.
        if (arrangements.length < 1) {
            return REPOSITION_BOM_EDIT_ARRANGEMENT_NONE;
        } else if (arrangements.length == 1) {
            return REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_AND_ALL;
        }

        // If the line has a specific context then don't change it.
        IMANComponentBOMLine propertyContextLine = bomLine.getPropertyContext("bl_plmxml_abs_xform");
        // A reference comparison: the line's transform property context must be the same object as
        // the chosen context line, not just an equal one.
        if (propertyContextLine != null && propertyContextLine == contextLine) {
            // Element 1 of the returned array is cast to the arrangement; a non-null value means
            // the line already has a specific arrangement under this context.
            IMANComponentAssemblyArrangement specificArrangement = (IMANComponentAssemblyArrangement) bomLine
                    .askPropertyArrangementContext("bl_plmxml_abs_xform")[1];
            if (specificArrangement != null) {
                return REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_ONLY;
            }
        }

        // Reached when there are several arrangements but no specific one on this line under the
        // chosen context.
        return REPOSITION_BOM_EDIT_ARRANGEMENT_SPECIFIC_AND_ALL;
    }

    /**
     * Returns the server's yes-or-no answer for this window and line, taken from the holder the
     * stub fills.
     */
    public boolean okToModifyInIC(IMANComponentBOMWindow bomWindow, IMANComponent bomLine)
            throws IMANException {
        try
        {
            BooleanHolder okToModify = new BooleanHolder();
            ((ICCTBOMWindow)getStub()).okToModifyInIC(bomWindow.getUid().getBytes(getServerEncodingName()),
                    bomLine.getUid().getBytes(getServerEncodingName()), okToModify);
            return okToModify.value;
        }
        catch(SystemException e) {
            throw new IMANException(e);
        }
        catch(UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        catch(ICCTException e) {
            throw new IMANException(e);
        }
        catch(Exception e) {
            throw new IMANException(e);
        }
    }
}
