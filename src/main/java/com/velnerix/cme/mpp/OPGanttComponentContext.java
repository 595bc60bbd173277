/*
 * Adapts a BOM line of a process or operation revision to the Gantt chart's activity interface.
 * The start, minimum start and duration are computed by static calc methods of the process or
 * operation revision class, chosen by the runtime type of the line's item revision. Name and
 * description are read from the line's item and cached until processComponentEvents receives an
 * event for this same BOM line. The parent context serves as the activity's group. setStartTime
 * writes only operation revisions but always fires the model's table listeners.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.util.gantt.Activity;
import com.velnerix.cme.util.gantt.OPGanttComponent;
import com.velnerix.cme.util.gantt.OPGanttModel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class OPGanttComponentContext 
		extends AIFComponentContext 
		implements OPGanttComponent, InterfaceAIFComponentEventListener 
{
	/**
	 * Returned as the related group; it is null for a top-level activity.
	 */
	private OPGanttComponentContext parent;
	/**
	 * The constructor casts the resource to String, so any other non-null type throws.
	 */
	private String resource;
	private OPGanttModel gModel;
	private boolean isLeaf;

	/**
	 * A fresh flag stays false after a failed read, so the next call retries the property fetch.
	 */
	private boolean cacheIsDescriptionFresh;
	private String cacheDescription;
	private boolean cacheIsIdFresh;
	private String cacheId;

	private IMANComponentBOMLine bomLine;
	private IMANComponentItemRevision itemRev;

	public
		OPGanttComponentContext(OPGanttComponentContext parent, 
								InterfaceAIFComponent bomLine, 
								Object theResource, 
								OPGanttModel gModel, 
								boolean isLeaf)
	{
		// The BOM line becomes the context's component, and the cast below requires it to be an
		// IMANComponentBOMLine.
		super(null,bomLine,null);

		this.parent = parent;
		this.resource = (String)theResource;
		this.gModel = gModel;
		this.isLeaf = isLeaf;
		
		setCacheStale();
		
		try
		{
			this.bomLine = (IMANComponentBOMLine)this.getComponent();
			// If this throws, itemRev stays null. The bar then counts as editable, and the timing
			// getters take their "neither" branch and return 0.0.
			this.itemRev = this.bomLine.getItemRevision();

		}
		catch (IMANException e) 
		{
			MessageBox.post(e);
		}
	}
	
	public boolean
		isLeaf()
	{
		return this.isLeaf;
	}

	public boolean
		isBarEditable()
	{
		//'Process' bars are not editable.
		if ( this.itemRev instanceof IMANComponentMEProcessRevision)
			return false;
		else
			return true;
	}
	public double
		getStartTime()
	{
		try
		{
			if ( itemRev instanceof IMANComponentMEProcessRevision)
				return IMANComponentMEProcessRevision.calcStartTime(bomLine);
			else if ( itemRev instanceof IMANComponentMEOPRevision)
				return IMANComponentMEOPRevision.calcStartTime(bomLine);
			else
			{
				throw new IMANException("bomline is neither a process nor an operation");
			}

		}
		
		catch ( IMANException exc)
		{
			// Any failure yields 0.0. Unlike the other timing getters, this one only prints the
			// trace and shows no message box.
			exc.printStackTrace();
			return 0.0;
		}
	}

	public double
		getParentStartTime()
	{
		// Parent start time is always 0.0, whatever the parent.
		return 0.0;
	}

	public double
		getMinimumStartTime()
	{
		try
		{
			if ( itemRev instanceof IMANComponentMEProcessRevision)
				return IMANComponentMEProcessRevision.calcMinStartTime(bomLine);
			else if ( itemRev instanceof IMANComponentMEOPRevision)
				return IMANComponentMEOPRevision.calcMinStartTime(bomLine);
			else
			{
				throw new IMANException("bomline is neither a process nor an operation");
			}

		}
		
		catch ( IMANException exc)
		{
			MessageBox.post(exc);
			return 0.0;
		}
	}

	public double
		getDuration()
	{
		try
		{
			if ( itemRev instanceof IMANComponentMEProcessRevision)
				return IMANComponentMEProcessRevision.calcDuration(bomLine);
			else if ( itemRev instanceof IMANComponentMEOPRevision)
				return IMANComponentMEOPRevision.calcDuration(bomLine);
			else
			{
				throw new IMANException("bomline is neither a process nor an operation");
			}

		}
		
		catch ( IMANException exc)
		{
			MessageBox.post(exc);
			return 0.0;
		}

	}

	public String
		getID()
	{
		if (cacheIsIdFresh) return cacheId;

		try
		{
			// The ID shown is the item's "object_name" property.
			cacheId = bomLine.getItem().getStringProperty("object_name");
			cacheIsIdFresh = true;
			return cacheId;
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
			cacheIsIdFresh = false;
			return "Unknown";
		}
	}

	public String
		getDescription()
	{
		if (cacheIsDescriptionFresh) return cacheDescription;

		try
		{
			cacheDescription = bomLine.getItem().getStringProperty("object_desc");
			cacheIsDescriptionFresh =  true;
			return cacheDescription;
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
			cacheIsDescriptionFresh = false;
			return "Unknown";
		}
	}

	public String
		getActivityType()
	{
		// Posts an error box on every call and always reports "Unknown".
		MessageBox.post("Get activity type", "Get activity type", MessageBox.ERROR);
		return "Unknown";
	}

	public String
		getResource()
	{
		return resource;
	}

	public Activity
		getRelatedGroup()
	{
		return parent;
	}

	public Activity[]
		getPredecessors()
	{
		// Posts an error box and returns null, not an empty array.
		MessageBox.post("Get predecessors","Get predecessors",MessageBox.ERROR);
		return null;
	}

	public OPGanttModel
		getGanttModel()
	{
		return gModel;
	}

	public void
		setDuration(double duration)
	{
		// Durations are derived from the BOM line, so the requested value is ignored.
		return;
	}

	public void
		setStartTime(double start)
	{
		// Only the operation start time is set, on its root activity.
		if ( itemRev instanceof IMANComponentMEOPRevision)
		{
			try
			{
				((IMANComponentMEActivity)((IMANComponentMEOPRevision)itemRev)
					.getRelatedComponent("root_activity"))
						.setProperty("start_time", String.valueOf(start));
			}
			catch(IMANException e)
			{
				MessageBox.post(e);
			}
			
		}
		gModel.fireTableModelListeners();
	}

	/**
	* Sets all cached data to stale, forcing it to be refreshed.
	*/
	private void
		setCacheStale()
	{
		cacheIsDescriptionFresh = false;
		cacheIsIdFresh = false;
	}
	
	public void
		processComponentEvents(AIFComponentEvent [] events)
	{
		for(int i=0; i<events.length; i++)
		{
			if(events[i].getComponent() instanceof IMANComponentBOMLine)
			{
				IMANComponentBOMLine bomLine = (IMANComponentBOMLine)events[i].getComponent();
				// Compares object identity, so only an event carrying this exact BOM line instance
				// marks the cache stale. The first match ends the scan.
				if((IMANComponentBOMLine)this.getComponent() == bomLine)
				{
					this.setCacheStale();
					break;
				}
			}
		}
	}
}
