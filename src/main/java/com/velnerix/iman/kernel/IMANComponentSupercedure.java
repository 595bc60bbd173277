package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * Base class for BOM changes that reflect a Supercedure.
 *
 */
public class IMANComponentSupercedure
    extends IMANComponent
{
	/**
	 * Set only through the one-argument constructor; the no-argument constructor leaves it false.
	 */
	private boolean virtual=false;
    public IMANComponentSupercedure()
    {
    }
    public IMANComponentSupercedure(boolean virtual)
    {
		this.virtual = virtual;
    }
	public boolean isVirtual()
	{
		return this.virtual;
	}
    /**
     * Gets the BOM View Revision affected by this Supercedure.
     * @return An IMANComponentBOMViewRevision that represents
     * the BOM View Revision affected by this Supercedure.
     * @exception IMANException
     */
    public IMANComponentBOMViewRevision getAffectedBvr() throws IMANException
    {
        // Every operation here casts componentType to IMANComponentSupercedureType and hands it
        // this object, so a component built with any other type throws ClassCastException on every
        // call.
        return (((IMANComponentSupercedureType) componentType).getAffectedBvr(this));
    }
    /**
     * Gets the BOM changes that were marked ADD by this Supercedure.
     * @return An array IMANComponentBomChange objects of the BOM changes marked
     * ADD by this Supercedure.
     * @exception IMANException
     */
    public IMANComponentBomChange[] getBomAdds() throws IMANException
    {
        return (((IMANComponentSupercedureType) componentType).getBomAdds(this));
    }
    /**
     * Same ADD set as getBomAdds, returned as BOM lines rather than BOM change objects.
     */
    public IMANComponentBOMLine[] getBomLineAdds() throws IMANException
    {
        return (((IMANComponentSupercedureType) componentType).getBomLineAdds(this));
    }
    /**
     * Gets the BOM changes that were marked CANCEL by this Supercedure.
     * @return An array IMANComponentBomChange objects of the BOM changes marked
     * CANCEL by this Supercedure.
     * @exception IMANException
     */
    public IMANComponentBomChange[] getBomCancels() throws IMANException
    {
        return (((IMANComponentSupercedureType) componentType).getBomCancels(this));
    }
    /**
     * Same CANCEL set as getBomCancels, returned as BOM lines rather than BOM change objects.
     */
    public IMANComponentBOMLine[] getBomLineCancels() throws IMANException
    {
        return (((IMANComponentSupercedureType) componentType).getBomLineCancels(this));
    }
    /**
     * Determines whether this Supercedure is a transfer (i.e., it contains
     * at least one ADD and one CANCEL BOM change).
     * @return true if the Supercedure is a transfer, and false if it
     * is not.
     * @exception IMANException
     */
    public boolean isTransfer() throws IMANException
    {
        // Per the contract above, a transfer needs both kinds: one ADD with no CANCEL, or the
        // reverse, gives false.
        return (((IMANComponentSupercedureType) componentType).isTransfer(this));
    }
    /**
     * Determines whether this BOM Line is marked as an ADD by this Supercedure.
     * @param bomLine The BOM Line to check.
     * @return true if the BOM Line is marked as an ADD by this Supercedure and
     * false if it is not.
     * @exception IMANException
     */
    public boolean isAdd(IMANComponentBOMLine bomLine) throws IMANException
    {
        // The answer is relative to this Supercedure only; the same line may be an ADD in another
        // one.
        return (((IMANComponentSupercedureType) componentType).isAdd(this, bomLine));
    }
    /**
     * Determines whether this BOM Line is marked as a CANCEL by this Supercedure.
     * @param bomLine The BOM Line to check.
     * @return true if the BOM Line is marked as a CANCEL by this Supercedure and
     * false if it is not.
     * @exception IMANException
     */
    public boolean isCancel(IMANComponentBOMLine bomLine) throws IMANException
    {
        return (((IMANComponentSupercedureType) componentType).isCancel(this, bomLine));
    }
    /**
     * Appends a proposed new ADD to this Supercedure.  The new "BOM change" is removed from the
     * proposed list of changes.  Only the user who checked out the Supercedure may append. 
     * @param bomChange The proposed BOM change that is to be appended.
     * @exception IMANException Thrown if the user does not hold the write lock
     */
    public void appendAdd(IMANComponentBomChange bomChange) throws IMANException
    {
         ((IMANComponentSupercedureType) componentType).appendAdd(this, bomChange);
    }
    /**
     * Removes an existing ADD from this Supercedure.  Only the user who checked out the Supercedure may remove. 
     * @param bomChange The internal representation of the ADD to be removed.
     * @exception IMANException Thrown if the user does not hold the write lock
     */
    public void removeAdd(IMANComponentBomChange bomChange) throws IMANException
    {
        ((IMANComponentSupercedureType) componentType).removeAdd(this, bomChange);
    }
    /**
     * Appends a proposed new CANCEL to this Supercedure.  The new "BOM change" is removed from the
     * proposed list of changes.  Only the user who checked out the Supercedure may append. 
     * @param bomChange The proposed BOM change that is to be appended.
     * @exception IMANException Thrown if the user does not hold the write lock
     */
    public void appendCancel(IMANComponentBomChange bomChange) throws IMANException
    {
         ((IMANComponentSupercedureType) componentType).appendCancel(this, bomChange);
    }
    /**
     * Removes an existing CANCEL from this Supercedure.  Only the user who checked out the Supercedure may remove. 
     * @param bomChange The internal representation of the CANCEL to be removed.
     * @exception IMANException Thrown if the user does not hold the write lock
     */
    public void removeCancel(IMANComponentBomChange bomChange) throws IMANException
    {
        ((IMANComponentSupercedureType) componentType).removeCancel(this, bomChange);
    }
    /**
     * Deletes the Supercedure object.  Only the user who checked out the Supercedure may delete it. 
     * @exception IMANException Thrown if the user does not hold the write lock
     */
    public void deleteSupercedure() throws IMANException
    {
        ((IMANComponentSupercedureType) componentType).deleteSupercedure(this);
    }
    /**
     * Gets the EC to which this Supercedure is related.  Supercedures should only be related
     * to a single EC.
     * @return An IMANComponentEngineeringChange object representing the engineering change
     * to which the Supercedure is related.
     * @exception IMANException
     */
    public IMANComponentEngineeringChange getEC() throws IMANException
    {
        // If several ECs are related, which one comes back is decided by the type, not here.
        return (((IMANComponentSupercedureType) componentType).getEC(this));
    }
    /**
     * Gets the BVR that is "problematic" with respect to consistency among
     * Supercedures.  There should only be a single Supercedure in the set of
     * Supercedures for a given EC that acts on a particular BVR.
     * @param inputBomChange The BOM change to check.
     * @return An IMANComponentBOMViewRevision object representing the BVR
     * that is affected by more than one Supercedure within the set
     * of Supercedures for an EC.
     * @exception IMANException
     */
    public IMANComponentBOMViewRevision getProblemBvr(IMANComponentBomChange inputBomChange) throws IMANException
    {
        // Unlike every other method here, this one does not pass this to the type, so the result
        // depends only on inputBomChange.
        return (((IMANComponentSupercedureType) componentType).getProblemBvr(inputBomChange));
    }
    /**
     * Returns the properties of this supercedure that can be viewed in 
     * the watch box, each mapped to a value.
     * @return A Vector of the property/value pairs of this supercedure.
     * @exception IMANException
     */
    public Vector getWatchBoxProperties() throws IMANException
    {
        // Each Vector element pairs a property with its value, as described above.
        return (((IMANComponentSupercedureType) componentType).
            getWatchBoxProperties(this));
    }
}
