/*
 * Wraps one engineering-change revision, known by its tag and/or uid, together with the component
 * type and session it came from. Nearly every method casts the stored component type to
 * IMANComponentEngineeringChangeType and hands the work to it, passing this object as the first
 * argument, so the type must be of that class or each such call throws ClassCastException. The tag
 * constructor asks the session stub to turn the tag into a uid; the uid constructor stores the uid
 * as given. getEdits builds on getBomChanges and getIR to wrap the non-derived BOM changes of one
 * kind in a context list.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IMANComponentEngineeringChange {

    public static final String PROP_ECM = ""; 

    /**
     * Stays 0 when the object is built from a uid, because only the tag constructor assigns it.
     */
    private int ecRevTag;

    /**
     * Used by getIR to look up the item revision, so a null value here makes that lookup work on a
     * null uid.
     */
    private String ecRevUid;

    private IMANComponentType componentType;

    private IMANSession session;

    /**
     * The session is taken from the component type before the conversion, since the conversion
     * needs the session stub and its server encoding.
     */
    public IMANComponentEngineeringChange (int revTag, IMANComponentType compType)
    {
        ecRevTag= revTag;

        componentType = compType;

        session = (IMANSession)componentType.getSession();

        // convertTagsToUids takes a sequence, so the single tag is wrapped in a one-element array
        // and the first result is read back below.
        int[] tags =new int[1];
        tags[0]=ecRevTag;

        String[] uids= new String[1];

        // Every failure in the conversion is caught and only logged, so the constructor never
        // throws from here; the object is still built.
        try
        { 
            uidSeqValue_uHolder uidHolder= new uidSeqValue_uHolder();      
            session.getSessionStub().convertTagsToUids(tags,uidHolder);      
            uids= SequenceHelper.toUidArray(uidHolder.value, session.getServerEncodingName());
        }
        catch (ICCTException e)
        {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e2)
        {
            Debug.printStackTrace(e2);
            e2.printStackTrace();
        }
        catch (IMANException e3)
        {
            Debug.printStackTrace(e3);
            e3.printStackTrace();
        }
        catch (Exception e4)
        {
            Debug.printStackTrace(e4);
            e4.printStackTrace();
        }

        // If the conversion failed, uids is still the fresh one-element array, so the uid is left
        // null.
        ecRevUid = uids[0];
    }

    /**
     * Skips the server round trip; the tag is left at 0.
     */
    public IMANComponentEngineeringChange (String revUid, IMANComponentType compType)
    {
        ecRevUid= revUid;

        componentType = compType;

        session = (IMANSession)componentType.getSession();
    }

    public int getTag()
    {
        return ecRevTag;
    }

    public String getUid()
    {
        return ecRevUid;
    }

    public void setECdescription (String description) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        ecType.setECdescription(this, description);
    }

    public String getECdescription() throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.getECdescription(this);
    }

    public void setECType (String type) throws IMANException
    {
         IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
         ecType.setECType(this, type);
    }

    public void clearAllFolders() throws IMANException
    {
         IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
         ecType.clearAllFolders(this);
    }

    public String getECType() throws IMANException
    {
         IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
         return ecType.getECType(this);
    }

    /**
     * Scans the "ChangeTypeData" type extent for the first change type whose name equals the
     * string from getECType, and returns null when none matches.
     */
    public IMANComponentChangeType getECTypeComp() throws IMANException
    {
        IMANComponentChangeType ecType = null;

        // get string in ECType property
        String type = getECType();
        
        // find the type component that corresponds to this ECType
        
        IMANComponentType extent = session.getTypeComponent("ChangeTypeData");        
        // Each extent element is cast to IMANComponentChangeType below, so the extent must hold
        // only that class.
        IMANComponent[] typeExtent = extent.extent();
        
        for(int i=0;i<typeExtent.length;i++)
        {
            IMANComponentChangeType tempType = (IMANComponentChangeType)typeExtent[i];
            
            // The comparison is exact and case-sensitive; with two types of the same name, the
            // first in extent order wins.
            if(tempType.askName().equals(type)) 
            {
                ecType = tempType;
                break;
            }
        }

        return ecType;
    }

    public void attachRelatedItems (String relationName, IMANComponent[] related) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        ecType.attachRelatedItems(this, relationName, related);
    }

    public void removeRelatedItems (String relationName, IMANComponent[] related) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        ecType.removeRelatedItems(this, relationName, related);
    }

    public IMANComponent[] getContents (String findStrRelation) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.getContents(this, findStrRelation);
    }

    public boolean isAffectedItem (IMANComponent item) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.isAffectedItem(this, item);
    }

    public boolean isProblemItem (IMANComponent item) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.isProblemItem(this, item);
    }

    public void setProblemOfAffected (IMANComponent srcProb, IMANComponent affectedItem) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        ecType.setProblemOfAffected(this, srcProb, affectedItem);
    }

    public IMANComponent getProblemOfAffected (IMANComponent affectedItem) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.getProblemOfAffected( this, affectedItem);
    }

    public boolean isProblemRelnSet (IMANComponent affectedItem) throws IMANException
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.isProblemRelnSet( this, affectedItem);
    }

    public void saveBomChanges(IMANComponentBOMWindow affectedBomWindow, IMANComponentBOMWindow resultantBomWindow) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        ecType.saveBomChanges(this, affectedBomWindow, resultantBomWindow);
    }

    public IMANComponentBomChange[] getBomAdds (IMANComponentBOMViewRevision affectedBvr) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        // The short selects the kind of change: getBomAdds passes 1 and getBomCancels passes 2,
        // the same codes getEditAdds and getEditCancels pass to getEdits.
        return ecType.getBomChanges(this, affectedBvr, (short) 1);
    }

    public IMANComponentBomChange[] getBomCancels (IMANComponentBOMViewRevision affectedBvr) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        return ecType.getBomChanges(this, affectedBvr, (short) 2);
    }

    public IMANComponentBOMViewRevision askPrevBvr(IMANComponentBOMViewRevision affectedBvr) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;

        return ecType.askPrevBvr(this, affectedBvr);
    }

    public IMANComponentRevisionRule[] getRevisionRules (IMANComponentBOMViewRevision affectedBvr) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.getRevisionRules(this, affectedBvr);
    }

    public Vector initialRenderingDetails(IMANComponentBOMWindow affectedWindow, IMANComponentBOMWindow resultantWindow) throws IMANException 
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.initialRenderingDetails(this, affectedWindow, resultantWindow);
    }

    public Vector refreshRenderingDetails(IMANComponentBOMLine rowData, IMANComponentBOMLine parentRowData, boolean isAffectedSide) throws IMANException 
    {
        IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.refreshRenderingDetails(this, rowData, parentRowData, isAffectedSide);
    }

    /**
     * These three methods differ only in the change kind code (1, 2 or 3) they pass to getEdits;
     * like getEdits, they return null when an IMANException occurs.
     */
    public IMANComponentContextList getEditAdds (IMANComponentBOMViewRevision affectedBvr)
    {
        return getEdits(affectedBvr, (short) 1);
    }

    public IMANComponentContextList getEditCancels (IMANComponentBOMViewRevision affectedBvr)
    {
        return getEdits(affectedBvr, (short) 2);
    }

    public IMANComponentContextList getEditQuantityChanges (IMANComponentBOMViewRevision affectedBvr)
    {
        return getEdits(affectedBvr, (short) 3);
    }
    
    /**
     * Resolves the item revision that carries this EC, by this object's uid and the uid of the
     * "EngChange Revision" type.
     */
    public IMANComponentItemRevision getIR() throws IMANException
    {
        IMANComponentType irType = 
            session.getTypeService().getTypeComponent("EngChange Revision");
        return 
            (IMANComponentItemRevision)componentType.getIMANComponentManager().getIMANComponentGivenUid(getUid(), irType.getUid());     
    }

    //Collects the non-derived BOM changes of the given kind into a context list,
    //or returns null if an error occurs.
    public IMANComponentContextList getEdits(IMANComponentBOMViewRevision bom, short changeType)
    {
        // Stays null when any IMANException is raised below, which is how callers learn of a
        // failure here.
        IMANComponentContextList editList = null;

        try
        {
            IMANComponentEngineeringChangeType ecType= (IMANComponentEngineeringChangeType)componentType;
            IMANComponentBomChange[] changes = ecType.getBomChanges(this, bom, changeType);
            Vector newChanges = new Vector();

            //Go through all the IMAN-returns changes, and catch the filtered ones.
            for(int i = 0; i < changes.length; i++)
            {
                // Only changes that report isDerived() as false are kept. For example, 5 returned
                // changes with 2 derived leave 3, and every array built below has length 3.
                if(!changes[i].isDerived()) newChanges.addElement( changes[i]);
            }

            // The Vector is copied into a typed array because componentToUids takes
            // IMANComponent[].
            IMANComponent[] uids = new IMANComponent[newChanges.size()];

            for(int l = 0; l < newChanges.size(); l++) {
                 uids[l] = (IMANComponent)newChanges.elementAt(l); 

            }

            
            IMANTypeService typeService = session.getTypeService(); 
            String[] objectUids = IMANComponentEngineeringChangeType.componentToUids(uids);
            // Type uids are fetched in one call for all object uids; the context list takes both
            // arrays, with entries at the same index describing the same change.
            String[] typeUids   = typeService.getObjectTypeUids(objectUids);
            // Object names passed to the context list constructor.
            String[] localizedType = new String[uids.length];
            // The loop also stops at the first null entry, so any later slots keep null labels;
            // each label is the change's toString().
            for (int i=0; i<uids.length  && uids[i] != null; i++){
               localizedType[i] = uids[i].toString();
            }
            // getIR is called here, so a failure to resolve the EC revision also ends in the catch
            // and a null result.
            editList = new IMANComponentContextList(this.componentType.getIMANComponentManager(), this.getIR(),
                                                    objectUids,typeUids, localizedType);
        }
        catch(IMANException ime)
        {
            Debug.printStackTrace(ime);
            ime.printStackTrace();
            //Return null
        }

        return editList;
    }

    public String getProcessName(IMANComponent[] affectedItems) throws IMANException
    {
        IMANComponentEngineeringChangeType  ecType= (IMANComponentEngineeringChangeType)componentType;
        return ecType.getProcessName( this, affectedItems );
    }
    
    /**
     * Sets the release status associated with this EC Revision.
     * @param status The IMANComponentReleaseStatus object to set
     *   on this EC Revision.
     * @throws IMANException if an error occurs.
     */
    public void setECReleaseStatus(IMANComponentReleaseStatus status) throws IMANException
    {
       IMANComponentEngineeringChangeType ecType = 
               (IMANComponentEngineeringChangeType)this.componentType;
       ecType.setECReleaseStatus(this, status);
    } 

    /**
     * Store a snapshot of the current EC window into the EC
     *
     * @param componentName Name of component to associate with the snapshot
     * @exception IMANException if an error occurs.
     */
    public void createECSnapshot(String componentName) throws IMANException
    {
        // Journal calls are made only when journaling is active, so the cost is avoided otherwise.
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentEngineeringChange.createECSnapshot");
            Journal.parameterIn(componentName);
                Journal.endParameter();
        }

        try
        {
            IMANComponentEngineeringChangeType ecType = 
                               (IMANComponentEngineeringChangeType)this.componentType;
            ecType.createECSnapshot(this,componentName);
        }
        catch(IMANException e)
        {
            // The exception is rethrown unchanged, so on failure Journal.endMethod below is
            // skipped for this method.
            throw e;
        }
        if(Journal.assertActive()) {Journal.endMethod();}

    }
    
}
