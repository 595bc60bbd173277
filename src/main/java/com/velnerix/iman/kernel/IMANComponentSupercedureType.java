package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedure;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSupercedureHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * Client-side wrapper around the ICCTSupercedure server stub. Each method sends component uids as
 * bytes in the server encoding, then turns the returned iid/tid holders back into client
 * components through the component manager. Any failure in the call, including an unknown encoding
 * name, reaches the caller as IMANException.
 */
public class IMANComponentSupercedureType extends IMANComponentType
{

	/**
	 * Get the BOM view revision affected by this Supercedure
	 */
	public IMANComponentBOMViewRevision getAffectedBvr( IMANComponentSupercedure supercedure )
		throws IMANException
	{
		byteSeq_tHolder iid = new byteSeq_tHolder();
		byteSeq_tHolder tid = new byteSeq_tHolder();

		try
		{
			ICCTSupercedure supercedureStub = (ICCTSupercedure)getStub();
			// The uid is turned into bytes in the server encoding before it is sent. An
			// unsupported encoding name fails here and is wrapped like a server error.
			supercedureStub.getAffectedBvr( supercedure.getUid().
				getBytes( getServerEncodingName() ), iid, tid );
		}
		catch( Exception e )
		{ throw new IMANException( e ); }

		// A single byteSeq_tHolder pair identifies exactly one component. The result is cast to a
		// BOM view revision.
		return (IMANComponentBOMViewRevision)getIMANComponentManager().
			getIMANComponent( iid, tid );
	}


	/**
	 * Get all BOM Changes in this Supercedure that are Adds
	 * @return	an array of zero or more IMANComponentBomChange objects
	 * @exception	IMANException
	 */
	public IMANComponentBomChange[] getBomAdds( IMANComponentSupercedure supercedure )
		throws IMANException
	{
		ICCTSupercedure supercedureObject = (ICCTSupercedure) getStub();
		uidSeqValue_uHolder iid = new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid = new uidSeqValue_uHolder();

		try
		{
			supercedureObject.getBomAdds( supercedure.getUid().getBytes( getServerEncodingName() ), iid, tid );
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// componentVector pairs iid and tid entry by entry, and the array is sized to match. No
		// changes gives a zero-length array, not null. The casts run outside the try, so a
		// component of another type surfaces as ClassCastException, not IMANException.
		Vector children=componentVector(iid,tid);

		IMANComponentBomChange[] bcVector = new IMANComponentBomChange[children.size()];
		for(int i=0;i<children.size();i++)
		{
			bcVector[i]=(IMANComponentBomChange)children.elementAt(i);
		}

		return bcVector;
	}

	/**
	 * Finds all Bomlines that will be affected by this supercedure that are going to be added
	 * @param The supercedure
	 * @return  An array of IMANComponentBOMLines
	 * @exception IMANException
	 */
	public IMANComponentBOMLine[] getBomLineAdds(IMANComponentSupercedure supercedure)throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder iid=new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid=new uidSeqValue_uHolder();

		try
		{
			supercedureObject.getBomLineAdds(supercedure.getUid().getBytes(
				getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// Sized from the vector, so an empty server reply gives an empty array.
		Vector children=componentVector(iid,tid);
		IMANComponentBOMLine[] lines=new IMANComponentBOMLine[children.size()];
		for(int i=0;i<children.size();i++)
		{
			lines[i]=(IMANComponentBOMLine)children.elementAt(i);
		}

		return (lines);
	}

	/**
	 * Finds all BomLines that will be affected by this supercedure that are going to be cancelled
	 * @param The supercedure
	 * @return  An array of IMANComponentBOMLines
	 * @exception IMANException
	 */
	public IMANComponentBOMLine[] getBomLineCancels(IMANComponentSupercedure supercedure)throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder iid=new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid=new uidSeqValue_uHolder();

		try
		{
			supercedureObject.getBomLineCancels(supercedure.getUid().getBytes(
				getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// Sized from the vector, so an empty server reply gives an empty array.
		Vector children=componentVector(iid,tid);
		IMANComponentBOMLine[] lines=new IMANComponentBOMLine[children.size()];
		for(int i=0;i<children.size();i++)
		{
			lines[i]=(IMANComponentBOMLine)children.elementAt(i);
		}

		return (lines);
	}

	/**
	 * Get all BOM Changes in this Supercedure that are Cancels
	 * @return	an array of zero or more IMANComponentBomChange objects
	 * @exception	IMANException
	 */
	public IMANComponentBomChange[] getBomCancels( IMANComponentSupercedure supercedure )
		throws IMANException
	{
		ICCTSupercedure supercedureObject = (ICCTSupercedure) getStub();

		uidSeqValue_uHolder iid = new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid = new uidSeqValue_uHolder();

		try
		{
			 supercedureObject.getBomCancels( supercedure.getUid().getBytes( getServerEncodingName() ), iid, tid );
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException( e );
		}
		catch (Exception e)
		{
			throw new IMANException( e );
		}

		// Same conversion as getBomAdds. An empty reply gives a zero-length array.
		Vector children = componentVector( iid, tid );

		IMANComponentBomChange[] bcVector = new IMANComponentBomChange[children.size()];

		for (int i=0; i<children.size(); i++)
		{
			bcVector[i] = (IMANComponentBomChange)children.elementAt(i);
		}

		return bcVector;

	}

   /**
	* Indicates if the supercedure is a transfer
	* @exception IMANException
	* @return true if the supercedure is a transfer
	*/
	public boolean isTransfer(IMANComponentSupercedure supercedure)
	throws IMANException
	{
		ICCTSupercedure stub=(ICCTSupercedure)getStub();

		try
		{
			BooleanHolder holder=new BooleanHolder();
			stub.isTransfer(supercedure.getUid().getBytes(getServerEncodingName()),holder);
			// The answer is read from the holder only after the stub call returns normally.
			return (holder.value);
		}
		catch (SystemException e)
		{
			// SystemException is the unchecked CORBA failure. Every branch wraps its cause the
			// same way, so the caller always sees IMANException.
			throw new IMANException(e);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	/**
	 * Indicates if the specified BOMLine is added by the Supercedure
	 * @param supercedure the supercedure
	 * @param line the BomLine in question
	 * @return true iff the BOMLine is added
	 * @exception IMANException
	 */
	public boolean isAdd(IMANComponentSupercedure supercedure,IMANComponentBOMLine line)
		throws IMANException
	{
		// A GDE line is never reported as added, and the server is not consulted for it.
		if( line instanceof IMANComponentGDELine) return false;
		ICCTSupercedure stub=(ICCTSupercedure)getStub();

		try
		{
			BooleanHolder holder=new BooleanHolder();
			// Both uids use the same server encoding. The supercedure uid goes first and the line
			// uid second.
			stub.isAdd(supercedure.getUid().getBytes(getServerEncodingName()),
				line.getUid().getBytes(getServerEncodingName()),holder);
			return (holder.value);
		}
		catch (SystemException e)
		{
			throw new IMANException(e);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


	/**
	 * Indicates if the specified BOMLine is canceled by the Supercedure
	 * @param supercedure the supercedure
	 * @param line the BomLine in question
	 * @return true iff the BOMLine is cancelled
	 * @exception IMANException
	 */
	public boolean isCancel(IMANComponentSupercedure supercedure,IMANComponentBOMLine line)
		throws IMANException
	{
		// A GDE line is never reported as cancelled, and the server is not consulted for it.
		if( line instanceof IMANComponentGDELine) return false;

		ICCTSupercedure stub=(ICCTSupercedure)getStub();

		try
		{
			BooleanHolder holder=new BooleanHolder();
			// The argument order matches isAdd: the supercedure uid, then the line uid.
			stub.isCancel(supercedure.getUid().getBytes(getServerEncodingName()),line.
				getUid().getBytes(getServerEncodingName()),holder);
			return (holder.value);
		}
		catch (SystemException e)
		{
			throw new IMANException(e);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


	/**
	 * Find all supercedures that affect this BomViewRevision
	 */
	public IMANComponentSupercedure[] findAll( IMANComponentBOMViewRevision bvr )
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder iid=new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid=new uidSeqValue_uHolder();

		try
		{
			supercedureObject.findAll(bvr.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// Zero supercedures on the bvr gives a zero-length array.
		Vector children=componentVector(iid,tid);
		IMANComponentSupercedure[] sVector=new IMANComponentSupercedure[children.size()];
		for(int i=0;i<children.size();i++)
		{
			sVector[i]=(IMANComponentSupercedure)children.elementAt(i);
		}

		return sVector;
	}

	/**
	 * Finds the supercedure that affects the BomChange
	 * @param The BomChange in question
	 * @return The supercedure that affects the BomChange
	 * @exception IMANException
	 */
	public IMANComponentSupercedure find(IMANComponentBomChange change)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();

		try
		{
			// The server returns one iid/tid pair, so a single supercedure is resolved from it.
			supercedureObject.find(change.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		IMANComponentSupercedure supercedure=(IMANComponentSupercedure)
			getIMANComponentManager().getIMANComponent(iid,tid);

		return supercedure;
	}

	/**
	 * Creates a supercedure with the given properties
	 * @exception IMANException
	 */
	public IMANComponentSupercedure create(IMANComponentBOMViewRevision bvr,
		boolean macros, IMANComponentBomChange[] addBCs,
		IMANComponentBomChange[] cancelBCs)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		// Both change arrays become uid strings, then byte sequences in the server encoding inside
		// the call. The server receives them as two separate lists for adds and cancels.
		String[] addIds=IMANComponentEngineeringChangeType.componentToUids(addBCs);
		String[] cancelIds=IMANComponentEngineeringChangeType.componentToUids(cancelBCs);
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();

		try
		{
			// The bvr uid is sent first, then the macros flag, then the add list and the cancel
			// list. The new supercedure comes back as a single iid/tid pair.
			supercedureObject.create(bvr.getUid().getBytes(getServerEncodingName()),
				macros,SequenceHelper.toByteSequenceArray(addIds,getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(cancelIds,getServerEncodingName()),
				iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		IMANComponentSupercedure supercedure=(IMANComponentSupercedure)
			getIMANComponentManager().getIMANComponent(iid,tid);

		return supercedure;
	}


	/**
	 * Appends a BomChange to a supercedure. The BomChange will be added to
	 * the list of changes which are added by the supercedure
	 * @param the supercedure the bom change will be appended to
	 * @param the bom change which is being appended. This change must be an add
	 * @returns nothing
	 * @exception IMANException
	 */
	public void appendAdd(IMANComponentSupercedure supercedure,IMANComponentBomChange change)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();

		try
		{
			// The change is expected to be an add. The stub receives only the two uids, in
			// supercedure-then-change order.
			supercedureObject.appendAdd(supercedure.getUid().getBytes(getServerEncodingName()),
				change.getUid().getBytes(getServerEncodingName()));
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


	/**
	 * Remove a BomChange which was added to a supercedure
	 * @param The supercedure the bomchange will be removed from
	 * @param the bomchange which is to be removed. This change must be an add
	 * @returns nothing
	 * @exception IMANException
	 */
	public void removeAdd(IMANComponentSupercedure supercedure,IMANComponentBomChange change)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();

		try
		{
			// The change is expected to be an add already on this supercedure. Only the two uids
			// are sent.
			supercedureObject.removeAdd(supercedure.getUid().getBytes(getServerEncodingName()),
				change.getUid().getBytes(getServerEncodingName()));
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	/**
	 * Appends a BomChange to a supercedure. The BomChange will be added to
	 * the list of changes which are canceled by the supercedure
	 * @param the supercedure the bom change will be appended to
	 * @param the bom change which is being appended. This change must be a cancel
	 * @returns nothing
	 * @exception IMANException
	 */
	public void appendCancel(IMANComponentSupercedure supercedure,IMANComponentBomChange change)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();

		try
		{
			// The change is expected to be a cancel. The stub receives the supercedure uid, then
			// the change uid.
			supercedureObject.appendCancel(supercedure.getUid().getBytes(getServerEncodingName()),
				change.getUid().getBytes(getServerEncodingName()));
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


	/**
	 * Remove a BomChange which was canceled to a supercedure
	 * @param The supercedure the bomchange will be removed from
	 * @param the bomchange which is to be removed. This change must be a cancel
	 * @returns nothing
	 * @exception IMANException
	 */
	public void removeCancel(IMANComponentSupercedure supercedure,IMANComponentBomChange change)
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();

		try
		{
			// The change is expected to be a cancel already on this supercedure. Only the two uids
			// are sent.
			supercedureObject.removeCancel(supercedure.getUid().getBytes(getServerEncodingName()),
				change.getUid().getBytes(getServerEncodingName()));
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}


	/**
	 * Delete a supercedure
	 * @param The supercedure to be deleted
	 * @exception IMANException
	 * @returns nothing
	 */
	public void deleteSupercedure( IMANComponentSupercedure supercedure )
		throws IMANException
	{
		ICCTSupercedure supercedureObject = (ICCTSupercedure) getStub();

		try
		{
			supercedureObject.deleteSupercedure( supercedure.getUid().
				getBytes( getServerEncodingName() ));
		}
		catch( ICCTException e )
		{ throw new IMANException( e ); }
		catch( UnsupportedEncodingException e )
		{ throw new IMANException( e ); }
		catch( Exception e )
		{ throw new IMANException( e ); }

		// The delete event fires only after the server delete returns. If the stub call throws,
		// the exception leaves before this line, so listeners never see a delete that did not
		// happen.
		getComponentManager().fireAIFComponentEvent(new
			AIFComponentDeleteEvent(session,supercedure));
	}



	/**
	 * Get the engineering change of the EC ItemRevision of this supercedure
	 * @param the supercedure
	 * @return the engineering change
	 * @exception IMANException
	 */
	public IMANComponentEngineeringChange getEC( IMANComponentSupercedure supercedure )
		throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();

		try
		{
			supercedureObject.getEC( supercedure.getUid().
				getBytes( getServerEncodingName() ), iid, tid );
		}
		catch( ICCTException e )
		{ throw new IMANException( e ); }
		catch( UnsupportedEncodingException e )
		{ throw new IMANException( e ); }
		catch( Exception e )
		{ throw new IMANException(e); }

		// Convert iid and tid to itemrevision, then get its EC component
		IMANComponentItemRevision itemRevision = (IMANComponentItemRevision)
			getIMANComponentManager().getIMANComponent( iid,tid );
		// The server identifies the EC item revision, not the engineering change itself. The cast
		// is to IMANComponentItemRevision, and the change comes from that revision.
		return itemRevision.getECComponent();	
	}

	/**
	 * Gets the first supercedure for this BOMLine.
	 * @param BOMLine line
	 * @return the first supercedure, or null for a GDE line
	 * @throws IMANException
	 */
	public IMANComponentSupercedure getFirstSupercedure(IMANComponentBOMLine line)
			throws IMANException
	{
		// A GDE line has no supercedure, so null is returned without a server call.
		if(line instanceof IMANComponentGDELine)
			return null;

		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();

		try
		{
			supercedureObject.getFirstSupercedure(line.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		return (IMANComponentSupercedure)getIMANComponentManager().getIMANComponent(iid,tid);

	}

	/**
	 * Gets the supercedure under a certain BVR that affects a
	 * BOMLine.
	 * @param BomLine line
	 * @param BOMViewRevision bvr
	 * @return The supercedure that affects the line
	 * @throws IMANException
	 */
	public IMANComponentSupercedure getSupercedureForWU(IMANComponentBOMLine line, IMANComponentBOMViewRevision bvr) throws IMANException
	{
		// As in getFirstSupercedure, a GDE line yields null without a server call.
		if(line instanceof IMANComponentGDELine) return null;
		ICCTSupercedure supercedureObject = (ICCTSupercedure) getStub();
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();

		try
		{
			supercedureObject.getSupercedureForWU(line.getUid().getBytes(getServerEncodingName()),
				bvr.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		return (IMANComponentSupercedure)getIMANComponentManager().getIMANComponent(iid,tid);
	}

	/**
	 * Find the BomViewRevision where the problem with the BOMlines occurs
	 * @param The problem BOMChange
	 * @return The problem BOMViewRevision
	 * @exception IMANException IMANException
	 */
	public IMANComponentBOMViewRevision getProblemBvr(IMANComponentBomChange change)
			throws IMANException
	{

		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		byteSeq_tHolder iid=new byteSeq_tHolder();
		byteSeq_tHolder tid=new byteSeq_tHolder();
		try
		{
			// The problem bvr is located from the change uid alone. The result is one iid/tid
			// pair.
			supercedureObject.getProblemBvr(
				change.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		IMANComponentBOMViewRevision problemBvr=(IMANComponentBOMViewRevision)
			getIMANComponentManager().getIMANComponent(iid,tid);
		return problemBvr;

	}

	/**
	 * Finds all supercedures canceling a bom change
	 * @exception IMANException
	 * @param change The bom change
	 * @return Array of cancel supercedures
	 */
	public IMANComponentSupercedure[] getCancelSupercedures(IMANComponentBomChange change)
			throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder iid=new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid=new uidSeqValue_uHolder();

		try
		{
			supercedureObject.getCancelSupercedures(change.getUid().
				getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// Zero cancelling supercedures gives a zero-length array.
		Vector children=componentVector(iid,tid);

		IMANComponentSupercedure[] superVector=new IMANComponentSupercedure[children.size()];
		for(int i=0;i<children.size();i++)
		{
			superVector[i]=(IMANComponentSupercedure)children.elementAt(i);
		}
		return (superVector);

	}

	/**
	 * Finds all supercedures adding a bom change
	 * @exception IMANException
	 * @param change The bom change
	 * @return Array of add supercedures
	 */
	public IMANComponentSupercedure[] getAddSupercedures(IMANComponentBomChange change)
			throws IMANException
	{
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder iid=new uidSeqValue_uHolder();
		uidSeqValue_uHolder tid=new uidSeqValue_uHolder();

		try
		{
			supercedureObject.getAddSupercedures(change.getUid().getBytes(getServerEncodingName()),iid,tid);
		}
		catch (ICCTException e)
		{
			throw new IMANException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IMANException(e);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// Zero adding supercedures gives a zero-length array.
		Vector children=componentVector(iid,tid);

		IMANComponentSupercedure[] superVector=new IMANComponentSupercedure[children.size()];
		for(int i=0;i<children.size();i++)
		{
			superVector[i]=(IMANComponentSupercedure)children.elementAt(i);
		}

		return (superVector);

	}


	/**
	 * Get the properties for the watch box. Two vectors
	 * containing string property values are returned.
	 * @param The object, the properties of which are to be returned
	 * @exception IMANException
	 * @return Vector containing two vectors. The first containing
	 * the names of properties. The second containing the values
	 */
	public Vector getWatchBoxProperties(IMANComponent component) throws IMANException
	{
    Vector property=new Vector(2);
    ICCTSupercedure stub=(ICCTSupercedure)getStub();
    try
    {
      stringValueSeq_tHolder names=new stringValueSeq_tHolder();
      stringValueSeq_tHolder values=new stringValueSeq_tHolder();
      // Unlike the other methods, this one reads the uid field directly instead of calling
      // getUid().
      stub.getWatchBoxProperties(component.uid.getBytes(getServerEncodingName()),names,values);

      String[] nameArray = SequenceHelper.toStringArray(names,getServerEncodingName());
      String[] valueArray = SequenceHelper.toStringArray(values,getServerEncodingName());

      Vector nameVector = new Vector(nameArray.length);
      Vector valueVector = new Vector(valueArray.length);
      // Both loops copy in server order, so the value at index i belongs to the name at index i.
      for( int i = 0; nameArray != null && i < nameArray.length; i++ )
			{
        nameVector.addElement(nameArray[i]);
			}
      for( int i = 0; valueArray != null && i < valueArray.length; i++ )
			{
        valueVector.addElement(valueArray[i]);
			}
			// Names must be added first and values second. Callers read element 0 as names and
			// element 1 as values.
			property.addElement(nameVector);
      property.addElement(valueVector);
      return property;
    }
    catch(Exception e){throw new IMANException(e);}
	}

	/**
	 * Get the real add and cancels out of the line
	 * with implied supercedures.
	 * @param line BOMLine in question
	 * @return A vector of two vectors containing IMANComponentBomChanges.
	 */
	public Vector getPureAddsCancels(IMANComponentBOMLine line) throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSupercedureType.getPureAddsCancels");
			Journal.parameterIn(line);
			Journal.endParameter();
		}
		// A GDE line gets an empty Vector of size 0, not the usual pair of vectors. Callers must
		// check the size before reading element 0 or 1.
		if(line instanceof IMANComponentGDELine)
		{
			// endMethod runs before the early return so each Journal startMethod stays matched by
			// an endMethod.
			if (Journal.assertActive()) Journal.endMethod();
			return new Vector(0);
		}
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder addIids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder cancelIids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder addTids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder cancelTids=new uidSeqValue_uHolder();

		try
		{
			// The stub fills its out-parameters in the order add iids, cancel iids, add tids,
			// cancel tids. This differs from the pairing used below, where each iid holder goes
			// with the tid holder of the same kind. Swapping arguments here would pair add iids
			// with cancel tids.
			supercedureObject.getPureAddsCancels(line.getUid().getBytes(getServerEncodingName()),addIids,
				cancelIids,addTids,cancelTids);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		// The result is a Vector of two Vectors: index 0 holds the add changes and index 1 holds
		// the cancel changes.
		Vector addChanges=componentVector(addIids,addTids);
		Vector cancelChanges=componentVector(cancelIids,cancelTids);

		Vector result=new Vector(2);
		result.addElement(addChanges);
		result.addElement(cancelChanges);
		if (Journal.assertActive())
    {
      Journal.returnValue("Pure Adds/Cancels ",result);
			Journal.endMethod();
    }
    return result;
	}


	/**
	 * Get the real add and cancels out of the line
	 * with implied supercedures. The difference between this one and
	 *  getPureAddsCancels is here you pass a BVR also.
	 * @param line BOMLine in question
	 * @param bvr the WU BvR
	 * @return A vector of two vectors containing IMANComponentBomChanges.
	 */

	public Vector getPureAddsCancelsForWU(IMANComponentBOMLine line,
		IMANComponentBOMViewRevision bvr)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentSupercedureType.getPureAddsCancelsForWU");
			Journal.parameterIn(line);
			Journal.parameterIn(bvr);
			Journal.endParameter();
		}
		// As in getPureAddsCancels, a GDE line returns an empty Vector rather than two empty
		// vectors, and the server is never asked.
		if(line instanceof IMANComponentGDELine)
		{
			if (Journal.assertActive()) Journal.endMethod();
			return new Vector(0);
		}
		ICCTSupercedure supercedureObject=(ICCTSupercedure)getStub();
		uidSeqValue_uHolder addIids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder cancelIids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder addTids=new uidSeqValue_uHolder();
		uidSeqValue_uHolder cancelTids=new uidSeqValue_uHolder();

		try
		{
			// The line uid comes before the where-used bvr uid, and the out-parameters follow the
			// same add/cancel iid-then-tid order as getPureAddsCancels.
			supercedureObject.getPureAddsCancelsForWU(line.getUid().getBytes(getServerEncodingName()),
				bvr.getUid().getBytes(getServerEncodingName()),addIids,cancelIids,addTids,cancelTids);
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}

		Vector addChanges=componentVector(addIids,addTids);
		Vector cancelChanges=componentVector(cancelIids,cancelTids);

		Vector result=new Vector(2);
		result.addElement(addChanges);
		result.addElement(cancelChanges);
		if (Journal.assertActive())
		{
			Journal.returnValue("Where Used Pure Adds/Cancels ",result);
			Journal.endMethod();
		}
		return result;

	}

	/**
	 * Builds a fresh stub from the type's factory and replaces componentTypeStub. Methods that
	 * call getStub() afterwards use the new stub. A failure leaves the previous stub in place and
	 * is wrapped as IMANException.
	 */
	void reinitialize() throws IMANException
	{
		// This trace prints only when the session_suspension debug flag is on.
		if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTSupercedure Stub");
		try
		{
			ICCTSupercedureHolder stub = new ICCTSupercedureHolder();
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)
                session.getComponentFactory(uid);
            ICCTSupercedureFactory factoryStub = (ICCTSupercedureFactory)
                factory.getFactoryStub2(session.getSessionStub());
            // The type's own uid is encoded with the session's server encoding, the same encoding
            // used for every request in this class.
            factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),stub);       
			componentTypeStub = stub.value;
		}
		catch(Exception e)
		{
			throw new IMANException(e);
		}
	}
}
