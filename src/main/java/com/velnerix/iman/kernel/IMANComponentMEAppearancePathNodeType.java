/*
 * Turns each path-node request into one call on the ICCTMEAppearancePathNode stub, then maps the
 * returned uid and type-uid bytes back to a client component through the component manager. Most
 * methods encode component uids with getServerEncodingName before sending them, and turn any
 * failure into an IMANException, printing its trace when Journal is active. processBalancing also
 * refreshes the MEView data of the item behind the first line's window, through
 * fireEventOnMEViewCreation. reinitialize replaces componentTypeStub with a stub fetched again
 * from the type's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNode;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * <code>IMANComponentMEAppearancePathNodeType</code> represents a IMANComponentMEAppearancePathNodeType 
 * and provides a set of APIs to operate on MEAppearancePathNode components.
 * 
 */
public class IMANComponentMEAppearancePathNodeType extends IMANComponentType {

	/**
     * Get a MEAppearancepathNode component for the specified IMANComponentAppearance component instance.
     * @param  compnType the IMANComponentAppearance Component instance.
     * @return The IMANComponentMEAppearancePathNode instance.
     * @exception IMANException
     */
	public IMANComponentMEAppearancePathNode getMEAppearancePathNode(IMANComponentAppearance compnType) throws IMANException {
		// Tracing runs only while Journal is active; on success endMethod at the end closes this
		// entry, while on failure only the stack trace is printed and the method exits through the
		// throw.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMEAppearancePathNodeType.getMEAppearancePathNode");
			Journal.parameterIn(compnType);
			Journal.endParameter();
		}
		
		IMANComponentMEAppearancePathNode compnPathNode = null;
		try {
			// Output holders that the stub call fills with the path node's uid and its type uid,
			// both as server-encoded bytes, so they can go straight to
			// getIMANComponent(byteSeq_tHolder, byteSeq_tHolder).
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder typeUid = new byteSeq_tHolder();

			// this converts the uid string from UTF16 to the server side CORBA encoding (UTF8,MSCS,UTF16)
			byte[] corbaEncodedUid = compnType.getUid().getBytes(getServerEncodingName());
			// we pass a CORBA encoded string to the ICCT routines
			((ICCTMEAppearancePathNode)getStub()).getMEAppearancePathNodeFromAppearance(corbaEncodedUid, uid, typeUid);
			// we get the uid as CORBA string encoded so use the API which expects a CORBA string
			compnPathNode = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(uid,typeUid);
		} catch ( Exception e ) {
			// Any exception ends up here, including UnsupportedEncodingException from getBytes and
			// a ClassCastException when the resolved component is not a path node; all are wrapped
			// into one IMANException.
			IMANException ime=new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive()) Journal.endMethod();
		return compnPathNode;
	}
	
	/**
     * Get a MEAppearancepathNode component for the specified IMANComponentBOMLine component instance.
     * @param  bomLine the IMANComponentBOMLine Component instance.
     * @return The IMANComponentMEAppearancePathNode instance.
     * @exception IMANException
     */
	public IMANComponentMEAppearancePathNode getMEAppearancePathNode(IMANComponentBOMLine bomLine) throws IMANException {
		// Same flow as the Appearance overload; only the argument's uid and the stub operation
		// getMEAppearancePathNodeFromBOMLine differ.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMEAppearancePathNodeType.getMEAppearancePathNode");
			Journal.parameterIn(bomLine);
			Journal.endParameter();
		}
		
		IMANComponentMEAppearancePathNode compnPathNode = null;
		try {
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder typeUid = new byteSeq_tHolder();

			// this converts the uid string from UTF16 to the server side CORBA encoding (UTF8,MSCS,UTF16)
			byte[] corbaEncodedUid = bomLine.getUid().getBytes(getServerEncodingName());
			// we pass a CORBA encoded string to the ICCT routines
			((ICCTMEAppearancePathNode)getStub()).getMEAppearancePathNodeFromBOMLine(corbaEncodedUid, uid, typeUid);
			// we get the uid as CORBA string encoded so use the API which expects a CORBA string
			compnPathNode = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(uid,typeUid);
		} catch ( Exception e ) {
			IMANException ime=new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive()) Journal.endMethod();
		return compnPathNode;
	}
	
	/**
     * Find or Create a MEAppearancepathNode component from the specified IMANComponentAppearance component instance.
     * @param  compnType the IMANComponentAppearance Component instance.
     * @return The IMANComponentMEAppearancePathNode instance.
     * @exception IMANException
     */
	public IMANComponentMEAppearancePathNode findOrCreateMEAppearancePathNode(IMANComponentAppearance compnType) throws IMANException {
		// Client side identical to getMEAppearancePathNode; the stub operation
		// findOrCreatePathNodeFromAppearance decides whether a node is found or created, and
		// either way the returned uid pair is resolved the same way.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMEAppearancePathNodeType.findOrCreateMEAppearancePathNode");
			Journal.parameterIn(compnType);
			Journal.endParameter();
		}
		
		IMANComponentMEAppearancePathNode compnPathNode = null;
		try {
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder typeUid = new byteSeq_tHolder();

			// this converts the uid string from UTF16 to the server side CORBA encoding (UTF8,MSCS,UTF16)
			byte[] corbaEncodedUid = compnType.getUid().getBytes(getServerEncodingName());
			// we pass a CORBA encoded string to the ICCT routines
			((ICCTMEAppearancePathNode)getStub()).findOrCreatePathNodeFromAppearance(corbaEncodedUid, uid, typeUid);
			// we get the uid as CORBA string encoded so use the API which expects a CORBA string
			compnPathNode = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(uid,typeUid);
		} catch ( Exception e ) {
			IMANException ime=new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive()) Journal.endMethod();
		return compnPathNode;
	}

	/**
     * Find or Create a MEAppearancepathNode component from the specified IMANComponentBOMLine component instance.
     * @param  bomLine the IMANComponentBOMLine Component instance.
     * @return The IMANComponentMEAppearancePathNode instance.
     * @exception IMANException
     */
	public IMANComponentMEAppearancePathNode findOrCreateMEAppearancePathNode(IMANComponentBOMLine bomLine) throws IMANException {
		// BOM line counterpart of the find-or-create call above, using
		// findOrCreatePathNodeFromBOMLine.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMEAppearancePathNodeType.findOrCreateMEAppearancePathNode");
			Journal.parameterIn(bomLine);
			Journal.endParameter();
		}
		
		IMANComponentMEAppearancePathNode compnPathNode = null;
		try {
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder typeUid = new byteSeq_tHolder();

			// this converts the uid string from UTF16 to the server side CORBA encoding (UTF8,MSCS,UTF16)
			byte[] corbaEncodedUid = bomLine.getUid().getBytes(getServerEncodingName());
			// we pass a CORBA encoded string to the ICCT routines
			((ICCTMEAppearancePathNode)getStub()).findOrCreatePathNodeFromBOMLine(corbaEncodedUid, uid, typeUid);
			// we get the uid as CORBA string encoded so use the API which expects a CORBA string
			compnPathNode = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(uid,typeUid);
		} catch ( Exception e ) {
			IMANException ime=new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive()) Journal.endMethod();
		return compnPathNode;
	}
	
	/**
	 * Sends the BOM line's uid to updatePathNodeFromBOMLine and resolves the uid pair it returns;
	 * trace entries for this method are recorded under the findOrCreateMEAppearancePathNode name
	 * given to startMethod.
	 */
	public IMANComponentMEAppearancePathNode updateMEAppearancePathNode(IMANComponentBOMLine bomLine) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentMEAppearancePathNodeType.findOrCreateMEAppearancePathNode");
			Journal.parameterIn(bomLine);
			Journal.endParameter();
		}
		
		IMANComponentMEAppearancePathNode compnPathNode = null;
		try {
			byteSeq_tHolder uid = new byteSeq_tHolder();
			byteSeq_tHolder typeUid = new byteSeq_tHolder();

			// this converts the uid string from UTF16 to the server side CORBA encoding (UTF8,MSCS,UTF16)
			byte[] corbaEncodedUid = bomLine.getUid().getBytes(getServerEncodingName());
			// we pass a CORBA encoded string to the ICCT routines
			((ICCTMEAppearancePathNode)getStub()).updatePathNodeFromBOMLine(corbaEncodedUid, uid, typeUid);
			// we get the uid as CORBA string encoded so use the API which expects a CORBA string
			compnPathNode = (IMANComponentMEAppearancePathNode)getIMANComponentManager().getIMANComponent(uid,typeUid);
		} catch ( Exception e ) {
			IMANException ime=new IMANException(e);
			if (Journal.assertActive()) {
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive()) Journal.endMethod();
		return compnPathNode;
	}

    /**
     * Gets the configured appearance using the rule.
     *
     * @param  component An IMANComponentMEAppearancePathNode.
     * @param  rule An IMANComponentRevisionRule Component.
     * @return the IMANComponentAppearance configured by the given revision rule.
     * @exception IMANException
     */

    public IMANComponentAppearance getConfiguredAppearance(IMANComponentMEAppearancePathNode component, IMANComponentRevisionRule rule) throws IMANException{

        // No Journal tracing here; each of the four catch clauses wraps the caught exception into
        // an IMANException in the same way, so callers see only IMANException.
        try{
            byteSeq_tHolder apprKey = new byteSeq_tHolder();
            byteSeq_tHolder typeUid = new byteSeq_tHolder();
            ((ICCTMEAppearancePathNode)getStub()).getConfiguredAppearance(component.getUid().getBytes(getServerEncodingName()),rule.getUid().getBytes(getServerEncodingName()),apprKey, typeUid );
            // apprKey and typeUid come back from the server as the configured appearance's uid and
            // type uid; a component that is not an appearance fails the cast and is wrapped by the
            // last catch.
            return (IMANComponentAppearance)getIMANComponentManager().getIMANComponent(apprKey,typeUid);
        }catch(SystemException cse){
            throw new IMANException(cse);
        }catch(ICCTException ie){
            throw new IMANException(ie);
        }catch(UnsupportedEncodingException e){
            throw new IMANException(e);
         }catch(Exception e){
            throw new IMANException(e);
        }
    }
    
    /**
     * Get the item associated with the specified path node for the specified revision rule.
     *
     * @param  pathNode An IMANComponentMEAppearancePathNode.
     * @param  revisionRule An IMANComponentRevisionRule Component, may be null.
     * @return the IMANComponentItem.
     * @exception IMANException
     */

    public IMANComponentItem getPathNodeItem(IMANComponentMEAppearancePathNode pathNode, IMANComponentRevisionRule revisionRule) throws IMANException {
        try{
        	byteSeq_tHolder objectKey =new byteSeq_tHolder();
        	byteSeq_tHolder objectKey2 =new byteSeq_tHolder();
            // When revisionRule is null this union is sent as constructed, with uid_value never
            // set.
            uidValue_u revisionRuleKey_u = new uidValue_u();
            // The inner try prints the trace for an encoding failure of the rule uid before
            // rethrowing; the outer catches then wrap that IMANException once more.
            try{
                if (revisionRule != null) {
                    revisionRuleKey_u.uid_value( revisionRule.getUid().getBytes(getServerEncodingName()));
                }
            }catch(UnsupportedEncodingException e){
                IMANException ime=new IMANException(e);
                if (Journal.assertActive()) Journal.printStackTrace(ime);
                throw ime;
            }
            ((ICCTMEAppearancePathNode)getStub()).getPathNodeItem(pathNode.getUid().getBytes(getServerEncodingName()), revisionRuleKey_u,objectKey, objectKey2 );
            // objectKey and objectKey2 hold the item's uid and type uid as filled by
            // getPathNodeItem.
            return (IMANComponentItem)getIMANComponentManager().getIMANComponent(objectKey,objectKey2);
        }catch(SystemException cse){
            throw new IMANException(cse);
        }catch(ICCTException ie){
            throw new IMANException(ie);
        }catch(UnsupportedEncodingException e){
            throw new IMANException(e);
         }catch(Exception e){
            throw new IMANException(e);
        }
    }
    
    /**
     * Appends to the caller's vectors in step, so objs and objTypes gain one entry each per
     * hierarchy level returned; for three returned uids, each vector grows by three. Existing
     * contents are kept, and null vectors fail only once the loop runs, wrapped as IMANException.
     */
    public void getParentHierarchyInfo(IMANComponentMEAppearancePathNode pathNode,Vector objs,Vector objTypes) throws IMANException 
    {
        try{
            IMANComponent ditComp  = null;
            // The Item type component supplies the type uid used to resolve the type entries in
            // the loop below.
            IMANComponentItemType ditType  = (IMANComponentItemType)session.getTypeComponent("Item");
            uidSeq_tHolder leftMostItemUid = new uidSeq_tHolder();
            uidSeq_tHolder leftMostItemTypeUid = new uidSeq_tHolder();
            uidValueSeq_tHolder leftMostApprUid = new uidValueSeq_tHolder();

            ((ICCTMEAppearancePathNode)getStub()).getPathNodeParentHierarchy(pathNode.getUid().getBytes(getServerEncodingName()),leftMostItemUid, leftMostItemTypeUid, leftMostApprUid);
            // The loop bound comes from leftMostItemUid alone, so leftMostItemTypeUid must be at
            // least as long; a shorter one raises an index error that the last catch wraps.
            for( int inIdx = 0 ; inIdx < leftMostItemUid.value.length; inIdx++ ){
                // Item uids are resolved with this type component's own uid as the type uid,
                // whereas the type entries at 282 use the Item type's uid.
                ditComp=getIMANComponentManager().getIMANComponentGivenUid(
                                SequenceHelper.toString(leftMostItemUid.value[inIdx],
                                                        session.getServerEncodingName()),
                                                        this.getUid());
                objs.add(ditComp);
                ditComp=getIMANComponentManager().getIMANComponentGivenUid(
                                SequenceHelper.toString(leftMostItemTypeUid.value[inIdx],
                                                        session.getServerEncodingName()),
                                                        ditType.getUid());
                objTypes.add(ditComp);
            }

        }catch(SystemException cse){
            throw new IMANException(cse);
        }catch(ICCTException ie){
            throw new IMANException(ie);
        }catch(UnsupportedEncodingException e){
            throw new IMANException(e);
        }catch(Exception e){
            throw new IMANException(e);
        }
    }

	   /**
	    * Package-private; finds the component factory registered under this type's uid, obtains
	    * its second factory stub from the session stub, fetches this type's component by uid and
	    * stores it as componentTypeStub.
	    */
	   void reinitialize () throws IMANException {
	        // Logs only when the "session_suspension" debug flag is on.
	        if (Debug.isOn("session_suspension")) {
	            Debug.println("Reinitializing ICCTMEAppearancePathNode Stub");
	        }
	        try {
	            IMANComponentTypeFactory cf = (IMANComponentTypeFactory)this.session.getComponentFactory(uid);
	            ICCTMEAppearancePathNodeFactory fs2 = (ICCTMEAppearancePathNodeFactory)cf.getFactoryStub2(this.session.getSessionStub());
	            ICCTMEAppearancePathNodeHolder concreteHolder = new ICCTMEAppearancePathNodeHolder();
	            fs2.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), concreteHolder);
	            componentTypeStub = concreteHolder.value;
	        }
	        catch (Exception ex) {
	            throw new IMANException(ex);
	        }
	    }

	   /**
	    * Sends the uids of parents and components, with optional parent and context, to the server
	    * check, then appends components resolved from the returned resultParent uids to
	    * resultParents and those from the compn uids to resultEvents. A null result vector just
	    * skips its filling.
	    */
	   public void acctabilityCheck(IMANComponent[] parents, IMANComponent[] components, short checkAll, IMANComponent parent, IMANComponent context, Vector resultParents, Vector resultEvents) throws IMANException
	   {
		   if (Journal.assertActive()) {
			   Journal.startMethod("IMANComponentMEAppearancePathNodeType.acctabilityCheck");
				Journal.endParameter();
			}
			try {
				// A null parents or components array raises a NullPointerException that the catch
				// wraps; empty arrays are sent as empty sequences.
				String[] parentsUids = new String[0];
				parentsUids = new String[parents.length];
				for( int i=0; i<parents.length; i++ ) {
					parentsUids[i]=parents[i].getUid();
				}
				String[] compnUids = new String[components.length];
				for( int i=0; i<components.length; i++ ) {
					compnUids[i]=components[i].getUid();
				}
				uidValue_u parentUid_u = new uidValue_u();
				// Parent and context are optional: when null, their union is sent with uid_value
				// never set; when present, the uid bytes come from getBytes() with the platform
				// default charset.
				if (parent != null) {
					parentUid_u.uid_value(parent.getUid().getBytes());
				}
				uidValue_u contextUid_u = new uidValue_u();
				if (context != null) {
					contextUid_u.uid_value(context.getUid().getBytes());
				}

				uidSeq_tHolder resultParent = new uidSeq_tHolder();
				uidSeq_tHolder errorCode = new uidSeq_tHolder();
				uidSeq_tHolder compn = new uidSeq_tHolder();
				uidSeq_tHolder invalidAttachedUids = new uidSeq_tHolder();
				((ICCTMEAppearancePathNode)getStub()).acctabilityCheck(SequenceHelper.toByteSequenceArray(parentsUids,getServerEncodingName()),SequenceHelper.toByteSequenceArray(compnUids,getServerEncodingName()),checkAll,parentUid_u,contextUid_u,resultParent,errorCode,compn,invalidAttachedUids);
				// Create the result vectors
				
				IMANComponentManager imanCompManager=getIMANComponentManager();
				// Construct Vectors of IMANComponent for each of the result Uid	
				if ( resultParents != null ) {
					// Each returned uid is turned into a string in server encoding and resolved by
					// uid alone, without a type uid.
					for( int i=0;i<resultParent.value.length;i++) {
						resultParents.add(imanCompManager.getIMANComponent(SequenceHelper.toString(resultParent.value[i], getServerEncodingName())));
					}
				}
				if (resultEvents != null ) {
					for( int i=0;i<compn.value.length;i++) {
						resultEvents.add(imanCompManager.getIMANComponent(SequenceHelper.toString(compn.value[i], getServerEncodingName())));
					}
				}
			}
			catch (Exception e) {
				IMANException iex = new IMANException(e);
				if (Journal.assertActive()) {
					Journal.printStackTrace(iex);
				}
				throw iex;
			}

	   }
	  
	   /**
	    * Sends the uids of the given components to clearAcctabilityCheck; trace entries use the
	    * acctabilityCheck name, and a null array fails with a wrapped NullPointerException.
	    */
	   public void clearAcctabilityCheck(IMANComponent[] components)  throws IMANException {
		   if (Journal.assertActive()) {
			   Journal.startMethod("IMANComponentMEAppearancePathNodeType.acctabilityCheck");
				Journal.endParameter();
			}
			try {
				String[] markpointUid = new String[0];
				
				markpointUid = new String[components.length];
				for( int i=0; i<components.length; i++ ) {
					markpointUid[i]=components[i].getUid();
				}

				((ICCTMEAppearancePathNode)getStub()).clearAcctabilityCheck(SequenceHelper.toByteSequenceArray(markpointUid,getServerEncodingName()));
				
			}
			
			catch (Exception e) {
				IMANException iex = new IMANException(e);
				if (Journal.assertActive()) {
					Journal.printStackTrace(iex);
				}
				throw iex;
			}
		   
	   }
	   
		
	   /**
	    * Sends the line uids, item appearance uids, group name, operation name and id, and
	    * optional ditComp and ditTypeComp uids to the balancing operation, then resolves the
	    * returned uid pair as an IMANComponentAppearanceGroup.
	    */
	   public IMANComponentAppearanceGroup processBalancing(IMANComponent[] lines,IMANComponent[] ItemApprs, String apprGroupName,
		String operationName, short operationId, IMANComponent ditComp, IMANComponent ditTypeComp) throws IMANException 
		{
			if (Journal.assertActive()) {
				Journal.startMethod("IMANComponentMEAppearancePathNodeType.processBalancing");
				Journal.endParameter();
			}
			
			// These checks run before any server work and throw directly, without any Journal
			// trace.
			if(lines == null || lines.length == 0)throw new IMANException("invalid input");
			
			if(ItemApprs == null || ItemApprs.length == 0)throw new IMANException("invalid input");
			
			if(apprGroupName == null)throw new IMANException("invalid input");
			
			// The optional ditComp and ditTypeComp uids are encoded with getBytes() in the
			// platform default charset; when absent, the union is sent with uid_value never set.
			uidValue_u ditItemUid_u = new uidValue_u();
			if (ditComp != null) {
				ditItemUid_u.uid_value((ditComp).getUid().getBytes());
			}
			uidValue_u ditTypeUid_u = new uidValue_u();
			if (ditTypeComp != null) {
				ditTypeUid_u.uid_value(ditTypeComp.getUid().getBytes());
			}
			
			IMANComponentAppearanceGroup result =  null;
			byteSeq_tHolder uid = null;
			byteSeq_tHolder typeUid = null;
			
			String[] markpointUid = new String[0];
			// Always true here because the check at 407 already rejected null or empty lines.
			if( lines != null && lines.length > 0){
				markpointUid = new String[lines.length];
				for( int i=0; i<lines.length; i++ ) {
					markpointUid[i] = lines[i].getUid();
				}
			}
			
			
			// Both BOM view unions are sent to processBalancing with no value set.
			uidValue_u bomViewItemUid_u = new uidValue_u();
			
			uidValue_u bomViewTypeItemUid_u = new uidValue_u();
			
			String[] itemapprUid = new String[0];			
			if( ItemApprs != null && ItemApprs.length > 0){
				itemapprUid = new String[ItemApprs.length];
				for( int i=0; i<ItemApprs.length; i++ ) {
					itemapprUid[i] = ItemApprs[i].getUid();
				}
			}

			// Rejects a name that trims to nothing, for example "  ", which passed the null check
			// at 411.
			if(apprGroupName == null || apprGroupName.trim().length() < 1)throw new IMANException("invalid input");

			// A null operation name becomes an empty string, so the getBytes call below gets a
			// non-null string.
			if(operationName == null)operationName = new String();

			try{

				stringValue_u stringValueApprGroup_u = new stringValue_u();
				stringValueApprGroup_u.string_value(apprGroupName.getBytes(getServerEncodingName()));	
				stringValue_u stringValueOperation_u = new stringValue_u();
				stringValueOperation_u.string_value(operationName.getBytes(getServerEncodingName()));			

				uid = new byteSeq_tHolder();
				typeUid = new byteSeq_tHolder();

				((ICCTMEAppearancePathNode)getStub()).processBalancing(bomViewItemUid_u, SequenceHelper.toByteSequenceArray(markpointUid,getServerEncodingName()),
						bomViewTypeItemUid_u, SequenceHelper.toByteSequenceArray(itemapprUid,getServerEncodingName()), stringValueApprGroup_u, stringValueOperation_u, operationId,
						ditItemUid_u, ditTypeUid_u,uid, typeUid );

				// Unlike the other methods, the uid pair is turned into strings and resolved with
				// getIMANComponentGivenUid.
				result = ((IMANComponentAppearanceGroup)getIMANComponentManager().getIMANComponentGivenUid(SequenceHelper.toString(uid.value, getServerEncodingName()), SequenceHelper.toString(typeUid.value, getServerEncodingName())));

			}
			catch ( Exception e ) {
				IMANException ime = new IMANException(e);
				if (Journal.assertActive()) {
					Journal.printStackTrace(ime);
				}
				throw ime;
			}
			// The refresh runs only after a non-null result; its errors are printed and dropped,
			// so the group is still returned.
			if (result != null)
			{
				try{
					IMANComponent window = null;
					
					// Only the first line chooses the window, and only a BOM line or ME config
					// line yields one; for any other type window stays null and the separate null
					// check skips the event.
					if (lines.length > 0)
						if ( lines[0] instanceof IMANComponentBOMLine) window = ((IMANComponentBOMLine)lines[0]).window();
						else if (lines[0] instanceof IMANComponentMECfgLine) window = ((IMANComponentMECfgLine)lines[0]).window();
						
						if (window != null)
							fireEventOnMEViewCreation (window) ;
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			return result;
		}
	   
		/**
		 * Returns a two-element Vector whose second element is the BooleanHolder itself, so
		 * callers read its value field; both source and target must be non-null, since both uids
		 * are encoded before the call.
		 */
		public Vector getLineFromSourceOrTarget(IMANComponent source, IMANComponent target) throws IMANException 
		{		
			Vector result = new Vector(2);
			byteSeq_tHolder uid = null;
			byteSeq_tHolder typeUid = null;
			BooleanHolder isBOMLine = null;
			
			if (Journal.assertActive()) {
				Journal.startMethod("IMANComponentMEAppearancePathNodeType.getLineFromSourceOrTarget");
				Journal.endParameter();
			}
			
			
			try{
				uid = new byteSeq_tHolder();
				typeUid = new byteSeq_tHolder();
				isBOMLine = new BooleanHolder();
				((ICCTMEAppearancePathNode)getStub()).getLineFromSourceOrTarget(source.getUid().getBytes(getServerEncodingName()), target.getUid().getBytes(getServerEncodingName()), isBOMLine, uid, typeUid );
				// the result holds the found line followed by the flag holder
				result.add(getIMANComponentManager().getIMANComponent(uid,typeUid));
				result.add(isBOMLine);
			}
			catch ( Exception e ) {
				IMANException ime = new IMANException(e);
				if (Journal.assertActive()) {
					Journal.printStackTrace(ime);
				}
				throw ime;
			}
			return result;
		}		
	   
       /**
        * Finds the item behind the window and clears its cached "IMAN_MEView" data, then fires a
        * component change event on it.
        */
       private void fireEventOnMEViewCreation(IMANComponent window )
       {
    	   IMANComponentItem item           = null;
		   IMANComponentBOMWindow windowInfo      = null;
		   IMANComponentBOMLine   bomline         = null;
				
	       // An ME assembly window is traced through its related "me_assy_source_bom_win" BOM
	       // window to that window's top line; without a related window, item stays null.
	       if (window instanceof IMANComponentMEAssemblyWindow)
	    	   try
			   {
	    		   IMANComponentMEAssemblyWindow meView = (IMANComponentMEAssemblyWindow) window;
	    		   windowInfo = (IMANComponentBOMWindow) meView.getRelatedComponent("me_assy_source_bom_win");
	    		   if (windowInfo != null)
	    		   {
	    			   bomline = windowInfo.getTopBOMLine();
	    			   item = bomline.getItem();
	    		   }
			   }
	    	   catch (Exception e)
			   {
					item = null;   
			   }
		   else if (window instanceof IMANComponentBOMWindow)
		   {
			   windowInfo = (IMANComponentBOMWindow) window;
			   try
			   {
				   // In absocc edit mode the absocc context line is used instead of the top line.
				   if ( windowInfo.getAbsoccEditMode() )
					   bomline = windowInfo.getAbsoccContext();
				   else
					   bomline = windowInfo.getTopBOMLine();
				   item = bomline.getItem();
			   }
			   catch (Exception e)
			   {
					item = null;   
			   }
		   }
		   // Any failure above leaves item null, which skips the refresh without reporting
		   // anything.
		   if (item != null)
		   {
			   item.clearCache("IMAN_MEView");
			   item.fireComponentChangeEvent();
		   }

       }
}
