/*
 * Wraps the remote activity operations of a session. Each method encodes its strings and component
 * UIDs as bytes in the server encoding, calls the ICCTMEActivity stub from getStub(), and rethrows
 * any failure as an IMANException. Methods that return components receive parallel UID and type
 * sequences in holder objects. These are resolved into client components through the component
 * manager or componentArray and then cast to IMANComponentMEActivity. insertRelated checks the
 * relation name before its remote call, and afterwards clears the component's cache and fires a
 * child-count change. reinitialize replaces componentTypeStub with a fresh stub from this type's
 * factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivity;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

public class IMANComponentMEActivityType extends IMANComponentFolderType {

    /**
     * A null name, description or type is sent as an unset stringValue_u. Any exception is held in
     * origEx and rethrown after the try, so the component lookup on the last line runs only after
     * the remote call has succeeded.
     */
    public IMANComponentMEActivity createActivity(String name, String description, String type, double duration) throws IMANException {
        Exception origEx = null;
        byteSeq_tHolder componentUIDs = new byteSeq_tHolder();
        byteSeq_tHolder componentTypes = new byteSeq_tHolder();
        ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
        try {
            stringValue_u idesc = new stringValue_u();
            if(!(description==null)){
                idesc.string_value(description.getBytes(getServerEncodingName()));
            }
            stringValue_u iname = new stringValue_u();
            if(!(name==null)){
                iname.string_value(name.getBytes(getServerEncodingName()));
            }
            stringValue_u itype = new stringValue_u();
            if(!(type==null)){
                itype.string_value(type.getBytes(getServerEncodingName()));
            }
            // a non-positive duration is left unset
            doubleValue_u idur = new doubleValue_u();
            if(duration > 0.0){
                idur.double_value(duration);
            }
            // The server fills componentUIDs and componentTypes with the new activity's UID and
            // type, which the return statement turns into a client component.
            activityStub.createMEActivity(iname, idesc, itype, idur, componentUIDs, componentTypes);
        } catch (Exception e) {
            origEx = e;
        }
        if(origEx!=null){ throw new IMANException(origEx); }
        // The cast is outside the try, so a returned component of another class surfaces as a
        // ClassCastException rather than an IMANException.
        return (IMANComponentMEActivity) getIMANComponentManager().getIMANComponent(componentUIDs, componentTypes);
    }

    /**
     * Sends the source UID first and the target UID second. All three catch clauses wrap the same
     * way, so callers only ever see IMANException, including for a NullPointerException from a
     * null source UID.
     */
    public void addPredecessor(IMANComponentMEActivity source, IMANComponentMEActivity target) throws IMANException {
        String thisUID = source.getUid();
        String thatUID = target.getUid();
        try {
            ((ICCTMEActivity) getStub()).addPredecessor(thisUID.getBytes(getServerEncodingName()), thatUID.getBytes(getServerEncodingName()));
        } catch (ICCTException ce) {
            throw new IMANException(ce);
        } catch (UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Uses the same argument order as addPredecessor (source, then target), so a link added with
     * (a, b) is removed with (a, b).
     */
    public void removePredecessor(IMANComponentMEActivity source, IMANComponentMEActivity target) throws IMANException {
        String thisUID = source.getUid();
        String thatUID = target.getUid();
        try {
            ((ICCTMEActivity) getStub()).removePredecessor(thisUID.getBytes(getServerEncodingName()), thatUID.getBytes(getServerEncodingName()));
        } catch (ICCTException ce) {
            throw new IMANException(ce);
        } catch (UnsupportedEncodingException ue) {
            throw new IMANException(ue);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * The stub fills two parallel sequences, UIDs and types. componentArray turns them into
     * components, and each is cast into a new array of the same length.
     */
    public IMANComponentMEActivity[] listPredecessors(IMANComponentMEActivity target) throws IMANException {
        ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
        uidSeq_tHolder iuidHldr = new uidSeq_tHolder();
        uidSeq_tHolder ityHldr = new uidSeq_tHolder();
        Exception origEx = null;
        try {
            activityStub.listPredecessors(target.getUid().getBytes(getServerEncodingName()), iuidHldr, ityHldr);
        } catch (Exception e) {
            origEx = e;
        }
        if(null!=origEx){ throw new IMANException(origEx); }
        IMANComponent[] tmpComps = componentArray(iuidHldr, ityHldr);
        IMANComponentMEActivity[] result = new IMANComponentMEActivity[tmpComps.length];
        for (int i = 0; i < tmpComps.length; i++) {
            result[i] = (IMANComponentMEActivity) tmpComps[i];
        }
        return result;
    }

    /**
     * Follows the same holder, componentArray and cast pattern as listPredecessors, calling the
     * server's listAllActivities for the target's UID.
     */
    public IMANComponentMEActivity[] listAllActivities(IMANComponentMEActivity target) throws IMANException {
        ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
        uidSeq_tHolder iuidHldr = new uidSeq_tHolder();
        uidSeq_tHolder ityHldr = new uidSeq_tHolder();
        Exception origEx = null;
        try {
            activityStub.listAllActivities(target.getUid().getBytes(getServerEncodingName()), iuidHldr, ityHldr);
        } catch (Exception e) {
            origEx = e;
        }
        if(null!=origEx){ throw new IMANException(origEx); }
        IMANComponent[] tmpComps = componentArray(iuidHldr, ityHldr);
        IMANComponentMEActivity[] result = new IMANComponentMEActivity[tmpComps.length];
        for (int i = 0; i < tmpComps.length; i++) {
            result[i] = (IMANComponentMEActivity) tmpComps[i];
        }
        return result;
    }

    /**
     * Tool names come back as byte sequences and are decoded with the same server encoding used to
     * send the UID. CORBA SystemException, ICCTException and any other exception are all wrapped
     * identically.
     */
    public String[] getToolList(IMANComponentMEActivity target) throws IMANException {
        try {
            stringSeq_tHolder resultHolder = new stringSeq_tHolder();
            ((ICCTMEActivity) getStub()).getToolList(target.getUid().getBytes(getServerEncodingName()), resultHolder);
            return SequenceHelper.toStringArray(resultHolder.value, getServerEncodingName());
        } catch (SystemException tx) {
            throw new IMANException(tx);
        } catch (ICCTException ce) {
            throw new IMANException(ce);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Like getToolList, but the reference BOM line's UID is passed as the second argument, between
     * the activity UID and the result holder.
     */
    public String[] getReferenceToolList(IMANComponentMEActivity target, IMANComponentBOMLine refLine) throws IMANException {
        try {
            stringSeq_tHolder resultHolder = new stringSeq_tHolder();
            ((ICCTMEActivity) getStub()).getReferenceToolList(target.getUid().getBytes(getServerEncodingName()),
                                                            refLine.getUid().getBytes(getServerEncodingName()),
                                                            resultHolder);
            return SequenceHelper.toStringArray(resultHolder.value, getServerEncodingName());
        } catch (SystemException tx) {
            throw new IMANException(tx);
        } catch (ICCTException ce) {
            throw new IMANException(ce);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Follows the same pattern as listPredecessors, calling the server's listSuccessors instead.
     */
    public IMANComponentMEActivity[] listSuccessors(IMANComponentMEActivity target) throws IMANException {
        ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
        uidSeq_tHolder iuidHldr = new uidSeq_tHolder();
        uidSeq_tHolder ityHldr = new uidSeq_tHolder();
        Exception origEx = null;
        try {
            activityStub.listSuccessors(target.getUid().getBytes(getServerEncodingName()), iuidHldr, ityHldr);
        } catch (Exception e) {
            origEx = e;
        }
        if(null!=origEx){ throw new IMANException(origEx); }
        IMANComponent[] tmpComps = componentArray(iuidHldr, ityHldr);
        IMANComponentMEActivity[] result = new IMANComponentMEActivity[tmpComps.length];
        for (int i = 0; i < tmpComps.length; i++) {
            result[i] = (IMANComponentMEActivity) tmpComps[i];
        }
        return result;
    }

    /**
     * A null toolName is sent as an unset stringValue_u, but the three components must be
     * non-null. A null one raises a NullPointerException inside the try, which is wrapped in an
     * IMANException.
     */
    public void addTool(IMANComponentMEActivity source, String toolName, IMANComponentBOMLine refLine, IMANComponentBOMLine toolOrAsy) throws IMANException {
        try {
            ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
            stringValue_u itoolnames = new stringValue_u();
            if(!(toolName==null)){
                itoolnames.string_value(toolName.getBytes(getServerEncodingName()));
            }
            activityStub.addTool(source.getUid().getBytes(getServerEncodingName()), itoolnames,
                        refLine.getUid().getBytes(getServerEncodingName()), toolOrAsy.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Identifies the tool to remove only by activity UID and tool name. As in addTool, a null name
     * becomes an unset union.
     */
    public void removeTool(IMANComponentMEActivity source, String toolName) throws IMANException {
        try {
            ICCTMEActivity activityStub = (ICCTMEActivity) this.getStub();
            stringValue_u itoolnames = new stringValue_u();
            if(!(toolName==null)){
                itoolnames.string_value(toolName.getBytes(getServerEncodingName()));
            }
            activityStub.removeTool(source.getUid().getBytes(getServerEncodingName()), itoolnames);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Package-private; sends the related components' UIDs to the server for insertion under
     * relationType at the given position.
     */
    void insertRelated(
			IMANComponent		component,
			String				relationType,
			IMANComponent		relatedComponents[],
            int					position)
			throws IMANException {
				
		if (Journal.assertActive())
			{
			Journal.startMethod ("IMANComponentMEactivityType.insertRelated");
			Journal.endParameter ();
			}
		
		ICCTMEActivity activityStub = (ICCTMEActivity)getStub();
					
		// collect the uids up to the first null entry
		
		int numberOfRelatedComponents = relatedComponents.length;
		// The array keeps the full input length and the loop stops at the first null entry, so
		// later slots stay null. For example, [a, null, b] gives [uidA, null, null].
		String uidOfRelatedComponents[] = new String[numberOfRelatedComponents];
		for (int i=0;i<numberOfRelatedComponents;i++)
			{
			if (relatedComponents[i] == null)
				break;
			uidOfRelatedComponents[i] = relatedComponents[i].uid;			
			}
		
		// validate the property
	
		if (!isValidPropertyName(relationType))
			{
			// The message is the registry text for "invalidRelationType" prefixed with the
			// relation name, or with [NULL] when it is null. For example: "[NULL] - <text>
			// <component>".
			String errorText = getSession().getRegistry().getString("invalidRelationType");
			String errorMsg=null;
			if(relationType != null)
				{errorMsg="["+relationType+"] - "+errorText+" "+component.toString();}
			else
				{errorMsg="[NULL] - "+errorText+" "+component.toString();}
				
			IMANException e = new IMANException(errorMsg);
			
			if (Journal.assertActive())
				Journal.printStackTrace(e);
				
			throw e;
			}
			

        uidSeqValue_uHolder tmpComp = new uidSeqValue_uHolder();
        uidSeqValue_uHolder tmpNLS = new uidSeqValue_uHolder();
			
        // try to insert the related component

        try
			{
				// The component UID, relation name and each related UID are all encoded in the
				// server encoding. position is passed through unchanged.
				activityStub.insertRelated(component.uid.getBytes(getServerEncodingName()),
                                    relationType.getBytes(getServerEncodingName()),
                                    SequenceHelper.toByteSequenceArray(uidOfRelatedComponents, getServerEncodingName()),
                                    position,
                                    tmpComp,
                                    tmpNLS);
					
			}
		catch (Exception e)
			{			
			IMANException imanE = new IMANException(e);
			
			if (Journal.assertActive())
				Journal.printStackTrace(imanE);
				
			throw imanE;
			}

		// clear our cache and fire off the event

		component.clearCache(relationType);
		
		// The relation's cache is cleared before the event fires, so listeners that reread the
		// relation do not get the old cached children.
		component.fireChildCountChange(relationType);
		
		if (Journal.assertActive())
			Journal.endMethod ();
		}
    
     /**
      * Rebuilds the stub for this type. It looks up the type factory registered for this uid in
      * the session, gets its factory stub for the current session stub, and fetches the component
      * stub for this uid.
      */
     void reinitialize () throws IMANException
        {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTMEActivity Stub");

        try
            {
            // need to reFactory stub
            ICCTMEActivityHolder newStub = new ICCTMEActivityHolder();

            IMANComponentTypeFactory typeFactory = 
				(IMANComponentTypeFactory)session.getComponentFactory(uid);
			
			ICCTMEActivityFactory mecaFactory = (ICCTMEActivityFactory)typeFactory.getFactoryStub2 (session.getSessionStub ());
			
			mecaFactory.getComponent (this.uid.getBytes(getIMANSession().getServerEncodingName()), newStub);
            
            // Only reached when getComponent succeeds; any failure leaves the old
            // componentTypeStub in place and is rethrown wrapped.
            this.componentTypeStub = newStub.value;
            }
        catch (Exception e)
            {
            throw new IMANException(e);
            }
		}
    
}
