/*
 * Wraps an activity component in a context that also serves it as a Gantt activity, reading
 * scheduling and naming properties from the component and caching each value behind its own
 * freshness flag. Start times are stored relative to the parent, so getStartTime sums them up the
 * parent chain, and the parent and minimum start times are built on that sum. The setters write
 * the component, clear the affected flags and tell the Gantt model to fire its listeners, while
 * processComponentEvents clears every flag when an event names this component. A failed property
 * read is posted to a message box and returns a fallback value, leaving the cache stale.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.cme.util.gantt.Activity;
import com.velnerix.cme.util.gantt.ActivityGanttModel;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements an AIFComponenetContext to also carry Activity information
 */
public class ActivityComponentContext
	extends AIFComponentContext
	implements
		Activity,
		InterfaceAIFComponentEventListener
{
	//--- CLASS PRIVATE VARIABLES
	private ActivityComponentContext parent;
	/**
	 * Set from the constructor's resource argument by a cast to String, so any other non-null type
	 * throws ClassCastException at construction.
	 */
	private String resource;
	private ActivityGanttModel gModel;
	private boolean isLeaf;

	/**
	 * Each cacheIs...Fresh flag guards the value declared after it; while a flag is false, the
	 * matching getter reads the component again.
	 */
	private boolean cacheIsStartTimeFresh;
	private double cacheStartTime;
	private boolean cacheIsDurationFresh;
	private double cacheDuration;
	private boolean cacheIsMinimumStartTimeFresh;
	private double cacheMinimumStartTime;
	private boolean cacheIsParentStartTimeFresh;
	private double cacheParentStartTime;
	private boolean cacheIsDescriptionFresh;
	private String cacheDescription;
	private boolean cacheIsTypeFresh;
	private String cacheType;
	private boolean cacheIsIdFresh;
	private String cacheId;

//-----------------------------------------------------------------------------
//--- CONSTRUCTORS
//-----------------------------------------------------------------------------
	public ActivityComponentContext(
		ActivityComponentContext parent,
		InterfaceAIFComponent component,
		Object resource,
		ActivityGanttModel gModel,
		boolean isLeaf
		)
	{
		// The superclass receives null as its first argument; the parent context is kept only in
		// this.parent, which the start-time methods walk.
		super(null, component, resource);

		this.parent = parent;
		this.resource = (String)resource;
		this.gModel = gModel;
		this.isLeaf = isLeaf;
		// All flags start false, so the first call to each getter reads the component.
		setCacheStale();
	}

	/**
	 * Is this item a leaf in a tree?
	 */
	public boolean isLeaf()
	{
		return(this.isLeaf);
	}

	//--------------------------------------------------------------------------
	//--- ACTIVITY implementation
	//--------------------------------------------------------------------------
	/**
	 * Get the Activities's start time
	 */
	public double getStartTime()
	{
		ActivityComponentContext thisComp = this;
		IMANComponentMEActivity activity;

		if(cacheIsStartTimeFresh)
			return cacheStartTime;

		// Reset before the loop because the sum accumulates in the cached field itself. Example:
		// calc_start_time 5 here, 10 on the parent and 2 on the root gives 17.
		cacheStartTime = 0;
		try
		{
			// walk up this tree adding up the relative start times
			while(thisComp != null)
			{
				activity = (IMANComponentMEActivity)thisComp.getComponent();
				cacheStartTime += activity.getDoubleProperty("calc_start_time");
				thisComp = thisComp.parent;
			}
			cacheIsStartTimeFresh = true;
		}
		catch (IMANException exception)
		{
			MessageBox.post(exception);
			// The flag stays false, so a partial sum left by a failure part-way up the chain is
			// recomputed on the next call.
			cacheIsStartTimeFresh = false;
			return 0.0;
		}
		return cacheStartTime;
	}

	/**
	 * Get the Activities's parent start time
	 * @return parent start time
	 */
	public double getParentStartTime()
	{
		if(cacheIsParentStartTimeFresh)
			return cacheParentStartTime;

		// the top node has no parent
		if(parent == null)
			return 0.0;

		// The parent's absolute start is cached here until a flag reset, for instance the one
		// setStartTime applies across the Gantt model.
		cacheParentStartTime = parent.getStartTime();
		cacheIsParentStartTimeFresh = true;
		return cacheParentStartTime;
	}

	public double getMinimumStartTime()
	{
		if(cacheIsMinimumStartTimeFresh)
			return cacheMinimumStartTime;

		cacheMinimumStartTime = 0.0;
		try
		{
			// min_start_time is relative to the parent, so the parent's absolute start is added.
			// Example: 3 with a parent starting at 17 gives 20.
			cacheMinimumStartTime = ((IMANComponentMEActivity
					)this.getComponent()).getDoubleProperty("min_start_time");
			if (parent!=null)
			{
				cacheMinimumStartTime += parent.getStartTime();
			}
			cacheIsMinimumStartTimeFresh = true;
			return cacheMinimumStartTime;
		}
		catch(IMANException e)
		{
			MessageBox.post(e);
			cacheIsMinimumStartTimeFresh = false;
			return 0.0;
		}
	}

	/**
	 * Get the Activities's duration
	 * @return activity duration
	 */
	public double getDuration()
	{
		IMANComponentMEActivity activity;

		activity = (IMANComponentMEActivity)this.getComponent();

		if(cacheIsDurationFresh)
			return cacheDuration;
		try
		{
			cacheDuration = activity.getDoubleProperty("calc_time");
			cacheIsDurationFresh = true;
		}
		catch (IMANException exception)
		{
			MessageBox.post(exception);
			cacheIsDurationFresh = false;
			return 0.0;
		}
		return cacheDuration;
	}

	/**
	 * Get the Activity's  ID
	 * @return activity name
	 */
	public String getID()
	{
		IMANComponentMEActivity activity;

		activity = (IMANComponentMEActivity)this.getComponent();

		if(cacheIsIdFresh)
			return cacheId;
		try
		{
			cacheId = activity.getStringProperty("object_name");
			cacheIsIdFresh = true;
		}
		catch (IMANException exception)
		{
			MessageBox.post(exception);
			cacheIsIdFresh = false;
			// On failure "Unknown" is returned and nothing is cached; the ID and type getters
			// follow the same pattern.
			return "Unknown";
		}
		return cacheId;
	}

	/**
	 * Get an Activity's  description
	 * @return activity description
	 */
	public String getDescription()
	{
		IMANComponentMEActivity activity;
		activity = (IMANComponentMEActivity)this.getComponent();

		if(cacheIsDescriptionFresh)
			return cacheDescription;
		try
		{
			cacheDescription = activity.getStringProperty("long_description");
			cacheIsDescriptionFresh = true;
		}
		catch (IMANException exception)
		{
			MessageBox.post(exception);
			cacheIsDescriptionFresh = false;
			return "Unknown";
		}
		return cacheDescription;
	}

	/**
	 * Get an Activity's type
	 * @return activity type
	 */
	public String getActivityType()
	{
		IMANComponentMEActivity activity;
		activity = (IMANComponentMEActivity)this.getComponent();

		if(cacheIsTypeFresh)
			return cacheType;
		try
		{
			cacheType = activity.getStringProperty("object_type");
			cacheIsTypeFresh = true;
		}
		catch (IMANException exception)
		{
			MessageBox.post(exception);
			cacheIsTypeFresh = false;
			return "Unknown";
		}
		return cacheType;
	}

	/**
	 * Get the Activity's  resource
	 * @return activity resoruce
	 */
	public String getResource()
	{
		return this.resource;
	}

	public Activity getRelatedGroup()
	{
		// Null for the top node and for contexts built by getPredecessors.
		return (Activity)parent;
	}

	public Activity[] getPredecessors()
	{
		ActivityComponentContext thisComp = this;
		Vector predecessorActivities;
		IMANComponentMEActivity activity;
		IMANComponentMEActivity[] preds;

		predecessorActivities = new Vector(64);
		activity = (IMANComponentMEActivity)thisComp.getComponent();
		try
		{
			preds = activity.listPredecessors();
			boolean isLeaf;
			Object[] children;

			for(int i=0;i< preds.length; i++)
			{
				isLeaf = true;

				// A predecessor counts as a leaf unless at least one child context holds an
				// activity; children of other types leave it a leaf.
				if(preds[i].getChildrenCount() > 0)
				{
					children = preds[i].getChildren();
					for(int j=0;j<children.length;j++)
					{
						if(((AIFComponentContext)children[j]).getComponent() instanceof IMANComponentMEActivity )
						{
							isLeaf = false;
							break;
						}
					}
				}

				// These contexts have no parent or Gantt model, so their getStartTime is just
				// their own calc_start_time and getParentStartTime returns 0.
				predecessorActivities.add(
					new ActivityComponentContext(
						null,
						preds[i],
						null,
						null,
						isLeaf));
			}
			return((Activity[])predecessorActivities.toArray(new Activity[predecessorActivities.size()]));
		}
		catch(IMANException exception)
		{
			MessageBox.post(exception);
			// A failure returns null rather than an empty array.
			return null;
		}
	}

	public ActivityGanttModel getGanttModel()
	{
		return(gModel);
	}

	public void setDuration(double duration)
	{
		IMANComponentMEActivity activity;
		activity = (IMANComponentMEActivity)this.getComponent();
		try
		{
			// Writes "time" while getDuration reads "calc_time"; clearing the flag makes the next
			// getDuration read the component again.
			activity.setProperty("time", String.valueOf(duration));
			cacheIsDurationFresh = false;
			gModel.fireTableModelListeners();
		}
		catch(IMANException exception)
		{
			MessageBox.post(exception);
		}
	}

	public void setStartTime(double startTime)
	{
		IMANComponentMEActivity activity = (IMANComponentMEActivity)this.getComponent();
		// Converts the absolute time to one relative to the parent. Example: with the parent at
		// 17, a new start of 25 stores 8.
		double relativeStartTime = startTime - getParentStartTime();
		try
		{
			activity.setProperty("start_time", String.valueOf(relativeStartTime));
			cacheIsStartTimeFresh = false;
			// Children's absolute times depend on this one, so the start, parent-start and
			// minimum-start flags are cleared on every model element, each cast to
			// ActivityComponentContext; the other cached values are left as they are.
			Enumeration enumeration = gModel.elements();
			while(enumeration.hasMoreElements())
			{
				ActivityComponentContext context = (ActivityComponentContext)enumeration.nextElement();
				context.cacheIsStartTimeFresh = false;
				context.cacheIsParentStartTimeFresh = false;
				context.cacheIsMinimumStartTimeFresh = false;
			}
			gModel.fireTableModelListeners();
		}
		catch(IMANException exception)
		{
			MessageBox.post(exception);
		}
	}

	/**
	 * Mark the cache as stale
	 */
	private void setCacheStale()
	{
		cacheIsStartTimeFresh = false;
		cacheIsDurationFresh = false;
		cacheIsMinimumStartTimeFresh = false;
		cacheIsParentStartTimeFresh = false;
		cacheIsDescriptionFresh = false;
		cacheIsTypeFresh = false;
		cacheIsIdFresh = false;
	}

    /**
	 * Sets caches of component info to be stale
     */
    public void processComponentEvents( AIFComponentEvent[] events )
   	{
   		IMANComponentMEActivity eventComp;
   		IMANComponentMEActivity thisComp;
   		for(int i=0;i<events.length;i++)
	   	{
		   	if(events[i].getComponent() instanceof IMANComponentMEActivity)
		   	{
			   	eventComp = (IMANComponentMEActivity)events[i].getComponent();
			   	thisComp = (IMANComponentMEActivity)this.getComponent();

			   	// Components are compared by identity; the first match clears all flags and
			   	// returns, so the remaining events are not examined.
			   	if(thisComp == eventComp)
			   	{
				   	this.setCacheStale();
				   	return;
			   	}
            }
   		}
	}
}
