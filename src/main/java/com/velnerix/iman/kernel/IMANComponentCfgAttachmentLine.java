package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * The <code>IMANComponentCfgAttachmentLine</code> class represents a line in a 
 * configured structure that is connecting two objects using an attachment structure.
 *
 */
public class IMANComponentCfgAttachmentLine extends IMANComponentMECfgLine
{
	/**
	 * Gets default paste relation for this line
	 * @return String
	 */
	public String getDefaultPasteRelation() throws IMANException
	{
		IMANComponent theObject = getRelatedComponent("al_object");
		if(theObject != null)
			return theObject.getDefaultPasteRelation();
		return null;
	}
	
	// IMANComponent method 
	public String getPreferredPasteRelation(InterfaceAIFComponent newComponent) throws IMANException
	{
		if(newComponent instanceof IMANComponent)
		{
			IMANComponent theObject = getRelatedComponent("al_object");
			if(theObject != null)
				return theObject.getPreferredPasteRelation(newComponent);
			return null;
		}
		else
			return getDefaultPasteRelation();
	}
	
	// AIFComponent method 
	public String[] getPreferredPasteRelation(InterfaceAIFComponent[] newComponents) throws IMANException
	{
    	// For a batch paste the relations are decided by the al_object target. Null when the line
    	// has no al_object.
    	IMANComponent theObject = getRelatedComponent("al_object");
    	if(theObject != null)
			return theObject.getPreferredPasteRelation(newComponents);
    	return null;
		
	}
	
	/**
	 * This method deletes a configured line underneath this configured line. 
	 * 
	 *  Context indicates a run-time (unmastered) association to the line. 
	 * 
	 * @param theChildComponent The configured line or item that corresponds to 
	 * the objects behind the line.
	 * @param selectedRelation The required Teamcenter relationship from the 
	 * parent component to the child object.
	 */
	public void deleteChild(IMANComponent theChildComponent, String selectedRelation) 
			throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCfgAttachmentLine.deleteChild");
			Journal.parameterIn(theChildComponent);
			Journal.parameterIn(selectedRelation);
			Journal.endParameter();
		}
		// cfgLine is the line that will be deleted. underlyingComponent is the object the delete
		// event is fired for.
		IMANComponentCfgAttachmentLine cfgLine = null;
		IMANComponent underlyingComponent;
		
		// If theChildComponent is a line then simply use it
		if(theChildComponent instanceof IMANComponentCfgAttachmentLine)
		{
			cfgLine = (IMANComponentCfgAttachmentLine)theChildComponent;
			underlyingComponent = cfgLine.getUnderlyingComponent();
		}
		else
		{
			/* Ok we are receiving some subclass of an IMANComponent. We need to look in the currently contained 
			 * lines to find the one that represents this underlying component
			 */
			IMANComponent[]children = getRelatedComponents("me_cl_child_lines");
			for(int index=0; index < children.length; index++)
			{
				IMANComponentCfgAttachmentLine currLine = (IMANComponentCfgAttachmentLine)children[index];
				// Matching is by reference identity, so theChildComponent must be the very
				// instance the line's al_object resolves to. Among lines for that object, only the
				// one whose al_context equals selectedRelation is taken.
				if(currLine.getUnderlyingComponent() == theChildComponent)
				{
					if(currLine.getProperty("al_context").equals(selectedRelation))
					{
						cfgLine = currLine;
						break;
					}
				}
			}
			// With no line for this object and relation, the method throws before anything is
			// deleted on the server.
			if(cfgLine == null)
				throw new IMANException(Registry.getRegistry(this).getString("errorCannotFindLine") + " " + theChildComponent.toString());
			underlyingComponent = theChildComponent;
		}
		// Now delete the associated line
		IMANComponentCfgAttachmentLineType ICCALT = (IMANComponentCfgAttachmentLineType) componentType;
		// The server delete runs first. The change and delete events below fire only if it returns
		// without an exception.
		ICCALT.deleteChild(this, cfgLine);
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		// Notify user that some property in window has changed (enable/disable, etc)
		window().fireComponentChangeEvent();
		// The delete event names the underlying object, not the line, and goes through that
		// object's own component manager.
		underlyingComponent.getComponentManager().fireAIFComponentDeleteEvent(underlyingComponent);
	}

	/**
	 * This function is used to obtain the underlying component from this component type, 
	 * which is the object referenced by the al_object property.
	 */
	public IMANComponent getUnderlyingComponent() throws IMANException
	{
		return getIMANProperty("al_object").getReferenceValue();
	}

	  /**
	   * Return quantity of this attachment line. We always return null.
	   *
	   */
	public Object getComponentQuantity()
	{
	    return(null);
	}
	
	/**
	 * Places a defined change (child) on this line.
	 * @return The new attachment line
	 */
	public IMANComponent change()
			throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCfgAttachmentLine.change");
			Journal.endParameter();
		}
		IMANComponent ans = null;
		
		// The underlying object of this line changes, so its cached value must be cleared.
		IMANComponentCfgAttachmentLineType icclt = (IMANComponentCfgAttachmentLineType)componentType;
		ans = icclt.change(this);
		// Cleared after the server change, so the next read of al_object fetches the new object.
		clearCache("al_object");
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		// Tell everybody that something may have changed
		window().fireComponentChangeEvent();
		return ans;
	}
	
	/**
	 * Records a new change on this line.
	 * @param newChild The new object for this line.
	 */
	public void recordChange(IMANComponent newChild) throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCfgAttachmentLine.recordChange");
			Journal.parameterIn(newChild);
			Journal.endParameter();
		}
		IMANComponentCfgAttachmentLineType icclt = (IMANComponentCfgAttachmentLineType) componentType;
		icclt.recordChange(this, newChild);
		// The line's object is now the new child, as after change.
		clearCache("al_object");
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		// Tell everybody that something may have changed
		window().fireComponentChangeEvent();
	}
	
	/**
	 * Returns the attachment line where the current user entered change. Note this is does NOT
	 * mean that the current line has changes. 
	 * @return Dictates the previous line
	 */
	public IMANComponent previousEditByCurrentIc() throws IMANException
	{
		if(Journal.assertActive())
		{
			Journal.startMethod("IMANComponentCfgAttachmentLine.previousEditByCurrentIc");
			Journal.endParameter();
		}
		IMANComponent ans = null;
		
		IMANComponentCfgAttachmentLineType icclt = (IMANComponentCfgAttachmentLineType)componentType;
		ans = icclt.previousEditByCurrentIc(this);
		if(Journal.assertActive())
		{
			Journal.endMethod();
		}
		
		// Tell everybody that something may have changed
		window().fireComponentChangeEvent();
		return ans;
	}

	/**
	 * Target occurrence sub-types appear in the viewing context, rather
	 * than the relation.
	 *
	 */
  public String getSubType()
      throws IMANException 
  {
      String context = getProperty("al_context"); 
      // An empty al_context means there is no viewing context, so the inherited subtype is used.
      if (context.equals("")) 
     { 
  	  return super.getSubType(); 
     }    else     {        
  	           return context; 
             } 
      
  }
  
	/**
	 * Pastes one component under this line, with the relation taken from the reference's context.
	 */
	public AIFComponentContext pasteOperation(AIFComponentContext componentReference) 
        throws IMANException 
    { 

      IMANComponent sourceComponent = (IMANComponent)componentReference.getComponent();

      IMANComponent parentComponent = (IMANComponent)componentReference.getParentComponent();

      String relation = (String) componentReference.getContext();

      // The single-target check runs only when debugging is on. Otherwise the child is added to
      // this line whatever parent the reference reports.
      if (Debug.isOn() && parentComponent != this)
      {
        throw new IMANException(
            "Attempt to paste objects to multiple targets");
      }

      IMANComponent child;

      // A BOM line source is pasted as its item, not as the line itself.
      if (sourceComponent instanceof IMANComponentBOMLine)

        child = ((IMANComponentBOMLine) sourceComponent).getItem();

      else

        child = sourceComponent;

      add(relation, child);
      
      // The source's pending cut is processed only after add succeeds, so a failed add leaves the
      // cut pending.
      sourceComponent.processPendingCut();

      return componentReference;
    }

  public Object pasteOperation(AIFComponentContext[] componentReferences)      throws IMANException   {     

      // Every child is added with the first reference's relation, so the array must hold at least
      // one element. Mixed parents or relations are rejected only when debugging is on.
      String relation = (String) componentReferences[0].getContext();

      for (int i = 0; i < componentReferences.length; i++)       
      {         
        IMANComponent sourceComponent = 
            (IMANComponent) componentReferences[i].getComponent();       

        IMANComponent parentComponent = 
            (IMANComponent) componentReferences[i].getParentComponent();    

        String relation_i = (String) componentReferences[i].getContext();       

        if (Debug.isOn() && parentComponent != this)         
        {           
          throw new IMANException(
              "Attempt to paste objects to multiple targets");         
        }         

        if (Debug.isOn() && (relation != null) && !relation.equals(relation_i))         
        {           
          throw new IMANException(
              "Attempt to paste objects via multiple relations");         
        }         

        IMANComponent child;          

        if(sourceComponent instanceof IMANComponentBOMLine)

          child = ((IMANComponentBOMLine) sourceComponent).getItem();        

        else

          child = sourceComponent;
        
        add(relation, child);
        
        // Each cut is processed right after its own add. If a later add fails, the earlier pastes
        // and cuts stay done.
        sourceComponent.processPendingCut();
        
      }        

      return componentReferences;      
  }
}
