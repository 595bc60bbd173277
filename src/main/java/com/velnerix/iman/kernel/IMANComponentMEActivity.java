package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.util.log.Debug;

/**
 *	Class to represent Activity instances.
 */
public class IMANComponentMEActivity extends IMANComponentFolder
{
    /**
     * "0, 0" marks a location not yet read. getLocation fetches act_location only while the field
     * holds this value, so a stored "0, 0" is fetched again on every call.
     */
    String location = "0, 0";
    //At present xPosition and yPosition are
    //stored in act_location property as "xPosition, yPostion".
    public void setLocation(String l)
    {
        try
        {
        	// The field is set after the property write. If the write fails, the field keeps
        	// its old value and only a message is printed.
            setStringProperty("act_location", l);
        	location = l;
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::setLocation");
        }
    }

    public String getLocation()
    {
    	try
        {
            if (location.equals("0, 0"))
    		{
    			// If this read fails, the field keeps "0, 0" and the next call tries again.
    			location = getStringProperty("act_location");
    		}
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::getLocation");
        }
        
    	return location;
    }

    /**
     *	Adds an Activity as a predecessor of this Activity.
     */
    public void addPredecessor(IMANComponentMEActivity predComp)
         throws IMANException
    {
        ((IMANComponentMEActivityType)componentType).addPredecessor(this, predComp);
    }
    /**
     *	Removes an Activity as a predecessor of this Activity.
     */
    public void removePredecessor(IMANComponentMEActivity predComp)
         throws IMANException
    {
        ((IMANComponentMEActivityType)componentType).removePredecessor(this, predComp);		
        // Removing a predecessor refreshes "time" for this Activity and its parents' chain;
        // addPredecessor does not.
        refreshComponentProperty("time");
    }
    /**
     *	List the immediate predecessors to this Activity
     */
    public IMANComponentMEActivity[] listPredecessors()
         throws IMANException
    {
        return ((IMANComponentMEActivityType)componentType).listPredecessors(this);
    }
    /**
     *	List All the predecessors to this Activity.
     *  List All the Activity in parent of this Activity.
     */
    public IMANComponentMEActivity[] listAllActivities()
         throws IMANException
    {
        return ((IMANComponentMEActivityType)componentType).listAllActivities(this);
    }
    /**
     *	List the Tool Ids which are currently used by this Activity
     */
    public String[] getToolList() throws IMANException
    {
        return ((IMANComponentMEActivityType)componentType).getToolList(this);
    }
    /**
     *	List the Reference Ids which are used by Tool Ids on the Activity
     */
    public String[] getReferenceToolList(IMANComponentBOMLine line) throws IMANException
    {
        return ((IMANComponentMEActivityType)componentType).getReferenceToolList(this, line);
    }
    /**
     *	Deletes this Activity if it is not the root activity.
     */
    public void delete()  throws IMANException
    {
        // With no parent, the Activity is deleted without being detached. A parent that is not an
        // Activity, such as an operation revision, marks the root, and deletion is refused.
        IMANComponent parent = askParent();
        if ( parent != null )
        {
            if (parent instanceof IMANComponentMEActivity)
            {
                // The Activity is taken out of the parent's contents before it is deleted.
                parent.remove("contents", this);
            }
            else
            {
                String message = getSession().getRegistry().getString("errorDeleteRootActivity");
                throw new IMANException(message);
            }
        }
        super.delete();
    }
    /**
     *	Get the list of the Children to this Component.
     *	The other components come first in reverse order,
     *	followed by the Activities in their original order.
     */
    public AIFComponentContext[] getChildren() throws IMANException
    {
        AIFComponentContext[] childrenComponent = super.getChildren();
        int size = childrenComponent.length;
        // Fewer than two children need no reordering.
        if(size >= 2)
        {
            AIFComponentContext[] newChildArrary = new AIFComponentContext[size];
            int startPos = 0;
            int endPos = size - 1;
            // The loop walks from the back. Other components fill from the front, so they come out
            // reversed. Activities fill from the back, so they keep their order. Example: [A1, X,
            // A2, Y] becomes [Y, X, A1, A2].
            for(int i = size - 1 ; i >= 0 ; i--)
            {
                if( childrenComponent[i].getComponent() instanceof IMANComponentMEActivity )
                {
                    newChildArrary[endPos--] = childrenComponent[i];
                }
                else
                {
                    newChildArrary[startPos++] = childrenComponent[i];
                }
            }
            return newChildArrary;
        }
        return childrenComponent;
    }

    /**
     *	Get the list of the valid Children to this Component.
     *	The other components come before the Activities.
     *	@param bomWindow If not null, its revision rule is used.
     */
    public AIFComponentContext[] getValidChildren(IMANComponentBOMWindow bomWindow) throws IMANException
    {
    	IMANComponentRevisionRule revRule = null;
    	if (bomWindow != null)
    	{
    		// With a null window, a null revision rule is passed on.
    		revRule = (IMANComponentRevisionRule)bomWindow.getIMANProperty("revision_rule").getReferenceValue();
    	}
        return getValidChildren(revRule);
    }
    /**
     *	Get the list of the valid Children to this Component.
     *	The other components come first, followed by the Activities,
     *	each group in reverse order.
     */
    public AIFComponentContext[] getValidChildren(IMANComponent revRule) throws IMANException
    {
    	AIFComponentContext[] childrenComponent = super.getValidChildren(revRule);
        int size = childrenComponent.length;
        if(size >= 2)
        {
            AIFComponentContext[] newChildArrary = new AIFComponentContext[size];
            int nowSize = 0;
            // This first pass counts the other components so the Activities can start right after
            // them.
            for(int i = size - 1 ; i >= 0 ; i--)
            {
                if( !(childrenComponent[i].getComponent() instanceof IMANComponentMEActivity) )
                {
                    nowSize++;
                }
            }
            int startPos = 0;
            // Both groups come out reversed. Example: [A1, X, A2, Y] becomes [Y, X, A2, A1].
            for(int i = size - 1 ; i >= 0 ; i--)
            {
                if( childrenComponent[i].getComponent() instanceof IMANComponentMEActivity )
                {
                    newChildArrary[nowSize++] = childrenComponent[i];
                }
                else
                {
                    newChildArrary[startPos++] = childrenComponent[i];
                }
            }
            return newChildArrary;
        }
        return childrenComponent;
    }
    /**
     *	Clears the cached time properties and fires a property change event.
     */
    public void fireMEActivityPropertyChangeEvent(String propName)
    {
        // The derived time values are cleared before the event so that listeners read fresh
        // values.
        clearCache("calc_start_time");
        clearCache("calc_time");
        clearCache("min_start_time");
        firePropertyChangeEvent(propName);
    }

    /**
     *	Fires a component change event for this Activity.
     */
    public void fireMEActivityChangeEvent()
    {
        fireComponentChangeEvent();
    }

    /**
     *	Returns the parent Activity or operation revision of this Activity, or null.
     */
    public IMANComponent askParent()
    {
        try
        {
            // A referencing Activity counts as the parent only if its children contain this one.
            // Any referencing operation revision is returned at once. On an exception null is
            // returned, which delete treats as having no parent.
            AIFComponentContext parentContexts[] = whereReferenced();
            IMANComponent parentResult = null;
            for(int i = 0; i < parentContexts.length; i++ )
            {
                parentResult = (IMANComponent)parentContexts[i].getComponent();
                if( parentResult instanceof IMANComponentMEActivity )
                {
                    AIFComponentContext contents[] = parentResult.getChildren();
                    for( int j = 0; j < contents.length; j++ )
                    {
                        if ( contents[j].getComponent() == this )
                        {
                            return parentResult;
                        }
                    }
                }
                else if( parentResult instanceof IMANComponentMEOPRevision )
                {
                    return parentResult;
                }
            }
            return null;
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::askParent");
        }
        return null;
    }
    /**
     *	List the immediate successors to this Activity
     */
    public IMANComponentMEActivity[] listSuccessors()
         throws IMANException
    {
        return ((IMANComponentMEActivityType)componentType).listSuccessors(this);
    }

    /**
     *	Adds a tool usage to an Activity.
     */
    public void addTool(String operation, IMANComponentBOMLine activity,
                        IMANComponentBOMLine tool)  throws IMANException
    {
        ((IMANComponentMEActivityType)componentType).addTool(this, operation, activity, tool);
    }

    /**
     *	Remove a tool usage from an Activity.
     */
    public void removeTool(String toolId)  throws IMANException
    {
        ((IMANComponentMEActivityType)componentType).removeTool(this, toolId);
    }

    /**
     *	Refresh the parent Activities of this Activity.
     *
     *  For each parent Activity up the tree this
     *  1. Refreshes the given property of the parent component.
     *	2. Refreshes properties of the parent's successors for "time" and "pred_list".
     */
    public void refreshParentProperties(String propName)
    {
        try
        {
            IMANComponent parent = askParent();
            if ( parent instanceof IMANComponentMEActivity )
            {
                IMANComponentMEActivity parentActivity = (IMANComponentMEActivity) parent;
                // The recursion climbs to the top first, so ancestors are refreshed before nearer
                // parents. It ends only because the parent chain ends.
                parentActivity.refreshParentProperties(propName);
                if( propName.compareTo("time") == 0
                    || propName.compareTo("pred_list") == 0)
                {
                    parentActivity.refreshSuccessorProperties(propName);
                }
                parentActivity.refreshComponentProperty(propName);
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::updateParentPropertyEvent");
        }
    }

    /**
     *	Refresh the given property on all successors of this Activity, recursively.
     */
    public void refreshSuccessorProperties(String propName)
    {
        try
        {
            IMANComponentMEActivity[] successorComps = listSuccessors();
            for(int i = 0; i < successorComps.length; i++ )
            {
                // The recursion follows successor links and ends only if they form no cycle. A
                // successor reached by two paths is refreshed twice.
                successorComps[i].refreshSuccessorProperties(propName);
                successorComps[i].refreshComponentProperty(propName);
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::refreshSuccessorProperties");
        }
    }

    /**
     *	Refresh the given property of this Activity only.
     */
    public void refreshComponentProperty(String propName)
    {
        try
        {
            fireMEActivityPropertyChangeEvent(propName);
        }
        catch(Exception e)
        {
            System.out.println("Exception in IMANComponentMEActivity::refreshComponentNode");
        }
    }

    public AIFComponentContext pasteOperation(AIFComponentContext context) throws IMANException
    {
        IMANComponentMEActivity thisCompMPPAct = null;
        IMANComponent targetMPP = null;
        IMANComponent sourceMPP = null;
        sourceMPP = (IMANComponent)context.getComponent();
        targetMPP = (IMANComponent)context.getParentComponent();
        String relationName = (String)context.getContext();
        // The single-target check runs only when debugging is on. Otherwise a parent that is not
        // an Activity fails in the cast below.
        if (Debug.isOn()                    )
        {
                if (targetMPP != this)
                {
                        throw new IMANException("Attempt to paste objects to multiple targets");
                }
        }
        thisCompMPPAct = addToActivity((IMANComponentMEActivity) targetMPP, relationName, sourceMPP);
                // Now that the component has been added
                // we can finish the paste operation
        sourceMPP.processPendingCut();
        // With no Activity child after the add, the context keeps its original component.
        if (thisCompMPPAct != null)
        {
             context.setComponent(thisCompMPPAct);
        }
        return context;
    }
    
    public Object pasteOperation(AIFComponentContext[] context) throws IMANException
    {

        for (int i =0; i <context.length; i++)
        {
            IMANComponentMEActivity thisCompMPPAct = null;
            IMANComponent targetMPP = null;
            IMANComponent sourceMPP = null;
            sourceMPP = (IMANComponent)context[i].getComponent();
            targetMPP = (IMANComponent)context[i].getParentComponent();
            String relationName = (String)context[i].getContext();
            if (Debug.isOn()                    )
            {
                    if (targetMPP != this)
                    {
                            throw new IMANException("Attempt to paste objects to multiple targets");
                    }
            }
            thisCompMPPAct = addToActivity((IMANComponentMEActivity) targetMPP, relationName, sourceMPP);
                    // Now that the component has been added
                    // we can finish the paste operation
            sourceMPP.processPendingCut();
            // As in the single-context paste, the component is replaced only when the result is
            // not null.
            if (thisCompMPPAct != null)
            {
                context[i].setComponent(thisCompMPPAct);
            }
        }

        return context;
    }    
    

    private IMANComponentMEActivity addToActivity(IMANComponentMEActivity thisComponent, String relation, IMANComponent component) throws IMANException
    {
            IMANComponentMEActivity preAddActivity = null;
            //If the component which added to this activity is Activity,  get last activity in this activity as
            //the predecessor for added Activity.
            if( component  instanceof IMANComponentMEActivity )
            {
                // The last Activity before the add becomes the predecessor of the pasted one, so
                // successive pastes form a chain.
                preAddActivity = getLastChildActivity(thisComponent);
            }
            thisComponent.add(relation, component);
            // This takes the last Activity in the original child order after the add.
            IMANComponentMEActivity  currActivity = getLastChildActivity(thisComponent);

            if (preAddActivity != null)
            {
                currActivity.addPredecessor(preAddActivity);
            }
            return currActivity;
    }

    private IMANComponentMEActivity getLastChildActivity(IMANComponentMEActivity theAct)
    throws IMANException
    {
        IMANComponentBOMWindow bomWindow = null;
        AbstractAIFSession session = theAct.getSession();
        // The "Process" window of the main BOM is used only inside MPPApplication. Elsewhere no
        // revision rule applies.
        if( session != null && session.getCurrentApplication() instanceof MPPApplication )
        {
            bomWindow = ((MPPApplication)session.getCurrentApplication()).getMainBOMWindow("Process");
        }
        
        AIFComponentContext contents[] = theAct.getValidChildren(bomWindow);
        IMANComponentMEActivity lastChild = null;
        if(contents != null)
        {
            // getValidChildren returns the Activities reversed, so the first one found is the last child.
            for (int i=0; i<contents.length; i++)
            {
                InterfaceAIFComponent child = contents[i].getComponent();
                if (child instanceof IMANComponentMEActivity)
                {
                    lastChild = (IMANComponentMEActivity) child;
                    break;
                }
            }
        }
        return lastChild;
    }
}
