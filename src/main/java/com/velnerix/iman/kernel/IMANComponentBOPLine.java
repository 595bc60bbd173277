package com.velnerix.iman.kernel;

/**
 * Bill-of-process line. Operations that change the structure fire a change event on the owning
 * window so its listeners refresh.
 */
public class IMANComponentBOPLine extends IMANComponentBOMLine
{

    public IMANComponentBOMLine add(IMANComponentAppearanceGroup appGrp,
        boolean lAsStation, String lStationNumber)
            throws IMANException
    {
        // The new line is bound to this line's window, with this line as its parent. The internal cache is then
        // cleared so later reads on this line go to the server.
        final IMANComponentBOMLine outLine = ((IMANComponentBOPLineType)componentType).addAppearanceGroup(this, lAsStation, lStationNumber, appGrp);
        outLine.setRelatedData(window(), this);
        clearInternalCache();
        window().fireComponentChangeEvent();
        return outLine;
    }

    public void createAssemblyTree(boolean lAsWorkArea, boolean lMakeAll, IMANComponentAppearanceGroup loAppGrp)
            throws IMANException
    {
        ((IMANComponentBOPLineType)componentType).createAssemblyTree(this, lAsWorkArea, lMakeAll, loAppGrp);
        window().fireComponentChangeEvent();
    }

    public void updateWorkpiece(boolean lRecursive)
            throws IMANException
    {
        ((IMANComponentBOPLineType)componentType).updateWorkpiece(this, lRecursive);
        window().fireComponentChangeEvent();
    }
    
    /**
     * @param oldSequence old process sequence
     * @throws IMANException when resequencing fails
     * @param newSequence new process sequence 
     */
    public void reSequenceProcess(int oldSequence,int newSequence) throws IMANException{
        ((IMANComponentBOPLineType)componentType).reSequenceProcess(this,oldSequence,newSequence);
        window().fireComponentChangeEvent();
    } 

    /**
     * @return active reference window name
     * @throws IMANException in case when expected reference window name is not found
     */
    public String askActiveRefWindowName() throws IMANException{
    	
    	return ((IMANComponentBOPLineType)componentType).askActiveRefWindowName(this);
    }
    
    /**
     * @param i integer
     * @return name of reference window name
     * @throws IMANException in case when expected reference window name is not found
     */
    public String askRefWindowName(int i) throws IMANException{
    	return ((IMANComponentBOPLineType)componentType).askRefWindowName(this,i);
    }
    /**
     * @return int value of number of reference window
     * @throws IMANException in case when expected reference window count is not found
     */
    public int askNumRefWindows() throws IMANException{
    	 int numrefwindows =0;
    	numrefwindows =((IMANComponentBOPLineType)componentType).askNumRefWindows(this);
    	return numrefwindows;
    }
    /**
     * @param i integer
     * @throws IMANException in case when setting the reference window active does not succeed.
     */
    public void setRefWindowActive(int i) throws IMANException{
    	((IMANComponentBOPLineType)componentType).setRefWindowActive(this,i);
    }
    
    @Override
    public IMANComponent getComponentIdentifierInContext()
    {
        try
        {
            // The first linked appearance node identifies the line when one exists; otherwise the
            // base identifier is used. On IMANException the trace is printed and null is returned,
            // so callers must handle null.
            final IMANComponentMEAppearancePathNode[] aNode = this.askLinkedAppearances(false);
            if (aNode != null && aNode.length != 0) {
                return aNode[0];
            }
            return super.getComponentIdentifierInContext();
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            return null;
         }
    }
    
    /**
     * Errors are printed and swallowed, so callers are not told of a failure. No window event is
     * fired here, unlike the other changing methods.
     */
    public void switchOccGrpViewMode(boolean lShowFlat)
    {
    	try
    	{
    		((IMANComponentBOPLineType)componentType).switchOccGrpViewMode(this,lShowFlat);    		
    	}
    	 catch (IMANException e)
         {
             e.printStackTrace();
         }
    }   
}
