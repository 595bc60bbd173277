/*
 * Represents one search criteria component as a node of a tree table and loads its sub-criteria
 * lazily. Construction calls willExpand, which, only when called on the Swing event dispatch
 * thread, queues a session operation that runs loadChildren. loadChildren reads the sub-criteria
 * of a grouping and hands them to insertNodes through Utilities.invokeNow. insertNodes appends one
 * child node per sub-criterion via the model's createNode, then fires a node update and an
 * expansion-complete event. The childrenLoaded and expanded flags, shared by these methods, keep a
 * node from loading its children twice, and a component that is not a grouping is marked loaded
 * with no children.
 */
package com.velnerix.iman.designcontext.contextobject;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSearchCriteria;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaBoxZone;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaGrouping;
import com.velnerix.iman.kernel.IMANComponentSearchCriteriaPlaneZone;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Utilities;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Tree table  node for the qualified search criteria tree
 *
 */
public class SearchCriteriaTreeTableNode extends TreeTableNode
{
    /**
     * Holds the same model that the constructor also passes to setModel; the loading code reads
     * the model through getModel, not through this field.
     */
    private SearchCriteriaTreeTableModel scTreeTableModel = null;
    private IMANComponentSearchCriteria component = null;
    /**
     * Set only after children are inserted and cleared by willCollapse; together with
     * childrenLoaded it decides whether willExpand queues a load.
     */
    private boolean expanded = false;
    /**
     * Set once loading has finished or failed, including for components that are not groupings;
     * once true, willExpand never queues another load and insertNodes inserts nothing more.
     */
    private boolean childrenLoaded = false;

    public SearchCriteriaTreeTableNode(SearchCriteriaTreeTableModel model,
                                       IMANComponentSearchCriteria component)
    {
        this.component = component;
        setModel(model);
        setSearchCriteriaTreeTableModel(model);
        // The icon is not stored; getIcon works it out again on each call.
        getIcon();
        try
        {
            // Starts loading children at once, but work is queued only when the constructor runs
            // on the event dispatch thread; otherwise the node stays unloaded until willExpand is
            // called again from that thread.
            willExpand();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public void loadChildren()
    {
        try
        {
            //type cast search criteria component to search criteria grouping because
            //the component has children and this method will be invoked on the grouping only.
            IMANComponentSearchCriteriaGrouping criteriaGrouping =
                    (IMANComponentSearchCriteriaGrouping)component;

            // A null result leaves both flags false and fires no expansion-complete event, so a
            // later willExpand will try again.
            final IMANComponent[] childComps = criteriaGrouping.getSubCriteria();
            if (childComps != null)
            {
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        insertNodes(childComps);
                    }
                });
            }
        }
        catch (ClassCastException ex)
        {
            //trap the exception silently.
            childrenLoaded = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed load still reports expansion complete, on the event thread, so listeners
            // waiting on this node are not left pending; the flags stay false, so a later
            // expansion can retry.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    ((SearchCriteriaTreeTableModel)getModel())
                            .fireExpansionComplete(SearchCriteriaTreeTableNode.this);
                }
            });
        }
    }

    private void insertNodes(IMANComponent[] components)
    {
        try
        {
            SearchCriteriaTreeTableModel model = (SearchCriteriaTreeTableModel)getModel();

            // Guards against inserting the same children twice if two loads were queued before
            // either finished; listeners are still told that expansion is complete.
            if (childrenLoaded)
            {
                model.fireExpansionComplete(this);
                return;
            }

            for (int i = 0; i < components.length; i++)
            {
                //create a qualified search criteria tree node and add to the node.
                SearchCriteriaTreeTableNode newChild =
                        model.createNode((IMANComponentSearchCriteria)components[i]);
                // Inserting at getChildCount appends, so children keep the order returned by
                // getSubCriteria; sub-criteria A, B, C end up at indexes 0, 1, 2.
                insert(newChild, getChildCount());
            }

            model.fireNodeUpdated(this);
            childrenLoaded = true;
            expanded = true;
            model.fireExpansionComplete(this);

        }
        catch(Exception ex)
        {
            //trap the exception silently.
            childrenLoaded = true;
        }
    }

    public void willExpand()
    {
        if (!childrenLoaded && !expanded)
        {
            // Called from any other thread this does nothing.
            if (SwingUtilities.isEventDispatchThread())
            {
                component.getSession().queueOperation(
                        new AbstractAIFOperation("Expanding")
                        {
                            public void executeOperation()
                            {
                                loadChildren();
                            }
                        });
            }
        }
    }

    /**
     * Returns the raw property value, except for "operator" in any letter case, whose stored
     * integer becomes display text: box and plane zones use the PSE search token table, all other
     * criteria the general operator table. Any exception, such as a non-numeric or null operator
     * value or a null name, yields null.
     */
    public String getProperty(String name)
    {
        String displayValue = null;
        try
        {
            //get the value of the property from the IMANComponentSearchCriteria
            displayValue = component.getProperty(name);

            if (name.equalsIgnoreCase("operator"))
            {
                //get the display equivalent of the operator value stored on tc.
                int operator = Integer.parseInt(displayValue);
                if ((component instanceof IMANComponentSearchCriteriaBoxZone) ||
                        (component instanceof IMANComponentSearchCriteriaPlaneZone))
                {
                    displayValue = RDVUtilities.getPSESearchTokenString(operator);
                }
                else
                {
                    displayValue = RDVUtilities.getSearchCriteriaOperatorString(operator);
                }
            }
        }
        catch(Exception ex)
        {
            displayValue = null;
        }
        return displayValue;
    }

    /**
     * Leaves childrenLoaded set, so a later willExpand does not reload and the existing child
     * nodes are kept.
     */
    public void willCollapse()
    {
         expanded = false;
    }

    public void setSearchCriteriaTreeTableModel(SearchCriteriaTreeTableModel scTreeTableModel)
    {
        this.scTreeTableModel = scTreeTableModel;
    }

    public SearchCriteriaTreeTableModel getSearchCriteriaTreeTableModel()
    {
        return this.scTreeTableModel;
    }

    public IMANComponentSearchCriteria getComponent()
    {
        return component;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Returns null when no component is set.
     */
    public Icon getIcon()
    {
        if (component != null)
        {
            return IMANTypeRenderer.getTypeIcon(component.getTypeComponent(), component.getType());
        }
        return null;
    }
}
