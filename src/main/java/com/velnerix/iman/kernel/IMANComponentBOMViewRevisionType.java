/*
 * Creates, copies and queries BOM view revisions through the ICCTBomViewRevision stub that
 * getStub() returns, encoding every string argument with getServerEncodingName() and reading
 * results back from out-parameter holders. create and saveAs follow the same path: journal the
 * inputs, call the stub, decode the returned uid and object type, resolve them to a component
 * through the component manager, then fire change events for the components the session reports as
 * updated. The two query methods get back parallel uid and type sequences and turn them into
 * components with componentArray. reinitialize replaces componentTypeStub with a stub fetched
 * again from this type's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBomViewRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IMANComponentBOMViewRevisionType extends IMANComponentType {
	/**
	 * 	Creates a BOM View Revision.
	 */
    public IMANComponentBOMViewRevision create(String itemId, 
							                   String revisionId,
							        		   IMANComponentViewType type,
							        		   boolean openFlag)
        throws IMANException {

        // Inputs are journaled only while the journal is active, and encoding failures here are
        // swallowed so that logging can never stop the call itself.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMViewRevisionType.create");
            try {
                Journal.parameterIn(itemId.getBytes(getServerEncodingName()));
                Journal.parameterIn(revisionId.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {}
            Journal.parameterIn(type);
            Journal.parameterIn(openFlag);
            Journal.endParameter();
        }

        // Out-parameters the stub fills with the new revision's uid and its object type, both as
        // bytes in the server encoding.
        byteSeq_tHolder viewRevUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder objectTypeHolder = new byteSeq_tHolder();

        ICCTBomViewRevision stub = (ICCTBomViewRevision)getStub();
        try {
            // The item id, revision id and view type uid are all encoded in the server encoding; a
            // null argument throws NullPointerException inside this try, so it reaches the caller
            // wrapped as IMANException like any stub failure.
            stub.create(itemId.getBytes(getServerEncodingName()),
            		    revisionId.getBytes(getServerEncodingName()),
            		    type.getUid().getBytes(getServerEncodingName()),
            		    openFlag,
                        viewRevUidHolder,
                        objectTypeHolder);
        }
        catch(Exception e) {
            // Every failure is wrapped so that IMANException is the only checked exception callers
            // handle, and its trace is journaled before it is rethrown.
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw (imanException);
        }

        String viewRevUidString = null;
        String objectTypeString = null;
        try {
            // The bytes are decoded with the same encoding they were sent in, and an unsupported
            // encoding is reported as IMANException.
            viewRevUidString = SequenceHelper.toString(viewRevUidHolder, getServerEncodingName());
            objectTypeString = SequenceHelper.toString(objectTypeHolder, getServerEncodingName());
        }
        catch(UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        }

        // The manager resolves the uid and type pair to a component; if it is not a BOM view
        // revision, the cast throws ClassCastException.
        IMANComponentBOMViewRevision createdRevision = 
        (IMANComponentBOMViewRevision)getIMANComponentManager().getIMANComponentGivenUid(viewRevUidString, objectTypeString);

        // Only element 1 of the returned vector is read, as an array of components, so a non-empty
        // vector must have at least two elements; a null or empty vector means there is nothing to
        // notify.
        Vector queueInfo = ((IMANSession)getSession()).getUpdatedComponents(false);
        // if there are components in the queue
        if (queueInfo != null && queueInfo.size() != 0) {
            InterfaceAIFComponent[] updateComps = (InterfaceAIFComponent [])queueInfo.elementAt(1);
            // Null entries are skipped; each remaining component fires a change event so that
            // listeners see whatever the server changed as a side effect of the create.
            for (int i = 0, n = updateComps.length; i < n; i++) {
                IMANComponent comp = (IMANComponent)updateComps[i];
                if (comp != null) {
                    comp.fireComponentChangeEvent();
                }
            }
        }

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentBOMViewRevision", createdRevision);
            Journal.endMethod();
        }
        return createdRevision;
    }

	/**
	 * 	Saves BOM View Revision with a new name and rev.
	 */
    public IMANComponentBOMViewRevision saveAs(IMANComponentBOMViewRevision revision, String newItemId, String newRevId, IMANComponentViewType viewType)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMViewRevisionType.saveAs");
            Journal.parameterIn(revision);
            try {
                Journal.parameterIn(newItemId.getBytes(getServerEncodingName()));
                Journal.parameterIn(newRevId.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {}
            Journal.parameterIn(viewType);
            Journal.endParameter();
        }

        byteSeq_tHolder viewRevUidHolder = new byteSeq_tHolder();
        byteSeq_tHolder objectTypeHolder = new byteSeq_tHolder();

        // Same flow as create, except that the source revision is passed by its uid and the server
        // returns the uid and type of the copy.
        ICCTBomViewRevision stub = (ICCTBomViewRevision)getStub();
        try {
            // revision, newItemId, newRevId and viewType must all be non-null; a
            // NullPointerException from any of them is wrapped below as IMANException.
            stub.saveAs(revision.getUid().getBytes(getServerEncodingName()),
            		    newItemId.getBytes(getServerEncodingName()),
                        newRevId.getBytes(getServerEncodingName()),
                        viewType.getUid().getBytes(getServerEncodingName()),
                        viewRevUidHolder,
                        objectTypeHolder);
        }
        catch(Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw (imanException);
        }

        String viewRevUidString = null;
        String objectTypeString = null;
        try {
            viewRevUidString = SequenceHelper.toString(viewRevUidHolder, getServerEncodingName());
            objectTypeString = SequenceHelper.toString(objectTypeHolder, getServerEncodingName());
        }
        catch(UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        }

        IMANComponentBOMViewRevision createdRevision = 
        (IMANComponentBOMViewRevision)getIMANComponentManager().getIMANComponentGivenUid(viewRevUidString, objectTypeString);

        // The same notification as in create: after the copy, each non-null component in element 1
        // of the session's update queue fires a change event.
        Vector queueInfo = ((IMANSession)getSession()).getUpdatedComponents(false);
        // if there are components in the queue
        if (queueInfo != null && queueInfo.size() != 0) {
            InterfaceAIFComponent[] updateComps = (InterfaceAIFComponent [])queueInfo.elementAt(1);
            for (int i = 0, n = updateComps.length; i < n; i++) {
                IMANComponent comp = (IMANComponent)updateComps[i];
                if (comp != null) {
                    comp.fireComponentChangeEvent();
                }
            }
        }

        if (Journal.assertActive()) {
            Journal.returnValue("BomViewRevision", createdRevision);
            Journal.endMethod();
        }
        return createdRevision;
    }

	/**
	 * Get the Available View Types that can be created as
	 * part of the given Item and Rev.
	 */
    public IMANComponentViewType[] getAvailableViewTypes(String itemId, String revisionId) throws IMANException {
    
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMViewRevisionType.getAvailableViewTypes");
            try {
                Journal.parameterIn(itemId.getBytes(getServerEncodingName()));
                Journal.parameterIn(revisionId.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {}
            Journal.endParameter();
        }
        
        // Two parallel sequences are filled: the uids of the available view types and, at the same
        // positions, their object types.
        uidSeqValue_uHolder viewTypes = new uidSeqValue_uHolder();
        uidSeqValue_uHolder objTypes = new uidSeqValue_uHolder();

        ICCTBomViewRevision stub = (ICCTBomViewRevision)getStub();
        try {
        	stub.getAvailableViewTypes(itemId.getBytes(getServerEncodingName()), revisionId.getBytes(getServerEncodingName()), viewTypes, objTypes);
        }
        catch(Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw (imanException);
        }

        // componentArray pairs the two sequences position by position; a null result leaves
        // viewTypeRes null, so callers must handle null as well as an empty array.
        IMANComponent[] components =  componentArray(viewTypes, objTypes);
        IMANComponentViewType[] viewTypeRes = null;
        if (components != null) {
            int n = components.length;
            viewTypeRes = new IMANComponentViewType[n];
            for (int i = 0; i < n; i++)
                viewTypeRes[i] = (IMANComponentViewType)components[i];
        }
        if (Journal.assertActive()) {
            Journal.returnValueArray("AvailbleViewTypes", viewTypeRes);
            Journal.endMethod();
        }
        return viewTypeRes;
    }

	/**
	 * Get a set of unreleased Item Revisions that appear in the
	 * BOMView Revision, for a given Revision Rule.
	 */
    public IMANComponent[] getUnreleasedComponents(IMANComponentBOMViewRevision revision, IMANComponentRevisionRule revisionRule, boolean nodeTerminates, boolean leavesOnly)
            throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentBOMViewRevisionType.getUnreleasedComponents");
            Journal.parameterIn(revision);
            Journal.parameterIn(revisionRule);
            Journal.parameterIn(nodeTerminates);
            Journal.parameterIn(leavesOnly);
            Journal.endParameter();
        }

        ICCTBomViewRevision stub = (ICCTBomViewRevision)getStub();
        uidSeqValue_uHolder comps = new uidSeqValue_uHolder();
        uidSeqValue_uHolder objTypes = new uidSeqValue_uHolder();

        try {
            // Both flags go to the server unchanged, and the revision rule is sent by its uid just
            // like the BOM view revision.
            stub.getUnreleasedComponents(revision.getUid().getBytes(getServerEncodingName()),
                                   revisionRule.getUid().getBytes(getServerEncodingName()),
                                   nodeTerminates,
                                   leavesOnly,
                                   comps,
                                   objTypes);
        }
        catch(Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw (imanException);
        }

        // Unlike getAvailableViewTypes, the result is returned as plain IMANComponent values, with
        // no cast.
        IMANComponent[] retComps = componentArray(comps, objTypes);

        if (Journal.assertActive()) {
            Journal.returnValue("unreleasedComps", retComps);
            Journal.endMethod();
        }

        return retComps;
    }

    /**
     * Rebuilds the type stub after a session suspension: the factory registered for this type's
     * uid is asked, through the current session stub, for the component with that same uid. The
     * message prints only when the session_suspension debug flag is on.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTBomViewRevision Stub");
        try
        {
            ICCTBomViewRevisionHolder componentHolder = new ICCTBomViewRevisionHolder();

            ICCTBomViewRevisionFactory
                    factory = (ICCTBomViewRevisionFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(
                            session.getSessionStub());
            factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);

            // componentTypeStub is reassigned only after getComponent succeeds; if any step
            // throws, the previous stub stays in place and the error surfaces as IMANException.
            this.componentTypeStub = componentHolder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}
