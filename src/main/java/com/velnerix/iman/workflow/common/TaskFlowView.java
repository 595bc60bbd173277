package com.velnerix.iman.workflow.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplicationPanel;
import com.velnerix.util.Registry;

import java.util.ArrayList;

public class TaskFlowView extends AbstractFlowView
{
    // define a default class constructor.
    protected TaskFlowView()
    {
    }

    /**
     * Define a constructor that takes the process viewer panel
     * and the root context
     */
    public TaskFlowView (ProcessViewerApplicationPanel model, AIFComponentContext rootContext)
    {
        super(model, rootContext);
    }

	/**
	 * Get the child contexts for a parent task.
	 */
	 protected AIFComponentContext [] getChildContextComponents()
            throws IMANException
	{
		IMANComponentTask task = (IMANComponentTask) getParentComponent();
		AIFComponentContext [] childContexts = null;
		if ( task != null )
		{
			childContexts = task.getRelated(new String[]{"child_tasks"});
			//
			// If the children could be retrieved, cache all of the values
			//
			if (childContexts != null )
			{
				int n = childContexts.length;
				ArrayList components = new ArrayList();
				for (int i=0; i<n; i++)
				{
					IMANComponent comp = (IMANComponent) childContexts[i].getComponent();
					comp.clearCache();
					components.add( childContexts[i].getComponent());
				}

				components.add(task);

				String tovalueproperty = task.getToStringProperty();

				//
				// Fetch the standard and IMAN properties of the children
				// and the parent task in bulk.
				//
				String [] stProperties =
				{
					"process_stage_list",
					"release_status_list",
					tovalueproperty,
					"object_name",
					"job_name",
					"iconKey",
					"late_flag",
					"viewed_by_me",
					"task_type",
					"object_desc"
				};
				String[] imanProperties =
				{
					"due_date",
					"active_surrogate",
					"state",
					"responsible_party",
					"signoff_quorum",
					"secure_task",
					"task_definition"
				};
                IMANComponent[] taskArray =
					(IMANComponent[]) components.toArray(new IMANComponent[components.size()]);

				if (taskArray != null && taskArray.length > 0)
				{
					IMANComponentType.getPropertiesSet( taskArray, stProperties);
					IMANComponentType.getIMANPropertiesSet( taskArray, imanProperties );
				}
			}
		}
		return childContexts;
	}

	/**
	 * Convert a context into a flow node.  Only task components
	 * get a node; for anything else null is returned.
	 */

	protected AbstractFlowNode createFlowNode (AIFComponentContext rootContext)
	{
		AbstractFlowNode rootNode = null;
		InterfaceAIFComponent comp = rootContext.getComponent();
		if ( comp instanceof IMANComponentTask )
		{
			rootNode = new TaskFlowNode(rootContext, this );
		}
		return rootNode;
	}

	/**
	 * Adds no flow nodes and always returns false.
	 */

	public boolean addFlowNodes () throws IMANException
	{
		return false;
	}

	/**
	 * There are no flow lines to refresh, so this does nothing.
	 */

	public void refreshFlowLines ()
	{

	}
	/**
	 * Construct the popup menu for this view.
	 */

	protected void setPopupMenu()
	{
		popupMenu = new TaskFlowViewPopupMenu(
			this,
			Registry.getRegistry("com.velnerix.iman.workflow.processviewer.processviewer"));
	}
}
