/*
 * Draws the start node of a task template's flow diagram. It is highlighted as already active and
 * placed at the location stored on the template. The node takes no predecessors or flow lines of
 * its own, so those methods do nothing or return null. Its successors are computed from the
 * template's subtask definitions. When the node moves, modifyComponentLocation writes the new
 * position back to the template.
 */
package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.awt.Point;
import java.util.Vector;

public class StartFlowNode extends AbstractFlowNode
{
    /** Key name in registry for default start node icon and name
     */
    public static final String START_NODE_REG_KEY = "startNode";
    
    /** Key name in registry for default start node icon and name for
     * sub task templates
     */
    public static final String SUBTASK_START_NODE_REG_KEY = "subtaskStartNode";    
        
    /**
     * Fallback position, used whenever the template has no stored start location or the stored one
     * has a negative coordinate.
     */
    private static final Point DEFAULT_LOCATION = new Point(4,100);
    
    /** Overrides setPopupMenu in parent class.
     * Does nothing as no menu assigned to start flow node.
     */
    protected void setPopupMenu()
    {
    }

    /** Overrides initialize in parent class.
     */
    protected void initialize()
    {
        super.initialize();
        try
        {           
            detailPanel.setBackground(ACTIVATED_COLOR);
            imagePanel.setBackground(ACTIVATED_COLOR);
            IMANComponentTaskTemplate taskTemplate =
                getTaskDefinitionComponent();
            // A template with no parent is a top-level process and gets the plain start icon; a
            // nested template gets the subtask start icon.
            if (taskTemplate.getParent() == null)
            { 
                setButtonImage(START_NODE_REG_KEY + ".ICON");
            }
            else
            {
                setButtonImage(SUBTASK_START_NODE_REG_KEY +
                               ".ICON");
            }
            setHasChildrenImage(false);
            // The same name key serves both top-level and subtask start nodes; the null default
            // leaves the name unset if the key is missing.
            setNodeName(registry.getString(START_NODE_REG_KEY + ".NAME",
                                           null));            
            Point location = taskTemplate.getStartNodeLocation();
            // The whole default replaces the stored point rather than clamping each coordinate, so
            // a stored (-1, 30) becomes (4, 100).
            if ((location == null) || (location.x < 0) || (location.y < 0))
            {
                location = DEFAULT_LOCATION;
            }
            setLocation(location);
        }
        catch(IMANException iex)
        {
            // A template failure is reported to the user and stops the rest of setup, so the icon,
            // name or location may remain unset.
            MessageBox messageBox = new MessageBox(iex);
            messageBox.setVisible(true);
        }
    }
        
    /** Does nothing.
     * 
     */
    public void delete()
    {
       
    }
    
    public IMANComponentTaskTemplate[] getPredecessorComponents()
    {
        // Null rather than an empty array; the start node never has predecessors.
        return null;
    }

    protected void addPredecessor(AbstractFlowNode node)
    {
    }

    protected void removePredecessor(AbstractFlowNode node)
    {
    }
    
    /**
     * The successors are the subtasks that nothing else precedes. For subtasks A (no
     * predecessors), B (preceded by A) and C (empty list), the result is [A, C].
     */
    protected IMANComponentTaskTemplate[] getSuccessorComponents()
        throws IMANException
    {
        IMANComponentTaskTemplate[] successors = null;
        Vector successorsVector = null;
        IMANComponentTaskTemplate taskTemplate = getTaskDefinitionComponent();
        IMANComponentTaskTemplate[] templates = taskTemplate.getSubtaskDefinitions();
        if ((templates != null) && (templates.length > 0))
        {
            int countNodes = templates.length;
            successorsVector = new Vector(countNodes);
            for (int index = 0; index < countNodes; index++)
            {
                IMANComponentTaskTemplate successor = null;
                IMANComponentTaskTemplate[] predecessors =
                    templates[index].getPredecessors();
                if ((predecessors == null) || (predecessors.length == 0))
                {
                    successor = templates[index];
                    successorsVector.addElement(successor);
                }
            }
        }
        // The vector stays null when the template has no subtask definitions, so both that case
        // and the no-entry-subtask case return null, never an empty array.
        if ((successorsVector != null) && (successorsVector.size() > 0))
        {
            successorsVector.trimToSize();
            successors = new IMANComponentTaskTemplate[successorsVector.size()];
            successorsVector.copyInto(successors);
        }
        return successors;
    }

    public Vector getFlowLines()
    {
        return null;
    }

    public Vector refreshFlowLines()
    {
        return null;
    }
    
    public void addFlowLine(AbstractFlowNode node)
    {

    }    
    

    public void removeFlowLine(AbstractFlowNode node)
    {

    }    
    
    protected void modifyComponentLocation()
        throws IMANException
    {
        // Each coordinate is clamped separately before saving, so (-5, 40) is stored as (0, 40),
        // and a negative location is never written.
        Point newLocation = getLocation();
        if (newLocation.x < 0)
        {
            newLocation.x = 0;
        }
        if (newLocation.y < 0)
        {
            newLocation.y = 0;
        }
        IMANComponentTaskTemplate taskTemplate = getTaskDefinitionComponent();
        taskTemplate.setStartNodeLocation(newLocation);
    }
    
    /** Overrides default constructor to make it not public.
     * Does nothing.
     */
    protected StartFlowNode()
    {
        super();
    }
    
    /** Overrides constructor in parent class.
     * @param componentContext The IMANComponent/AIFComponentContext 
     * combination associatd with this flow node.
     * @param flowView The AbstractFlowView to display this flow node in.
     */
    public StartFlowNode(AIFComponentContext componentContext,
                         AbstractFlowView flowView)
    {
        super(componentContext, flowView);
    }
}
