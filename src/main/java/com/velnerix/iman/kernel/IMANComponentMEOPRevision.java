package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;

public class IMANComponentMEOPRevision extends IMANComponentItemRevision {

    public IMANComponentMEOPRevision() {
    }

    /**
     * Creates a BOM window with the default revision rule and this revision as its top line.
     * Returns null if the window cannot be created.
     */
    public IMANComponentBOMWindow getSetupWindow()
    {
		try 
		{
			IMANComponentBOMWindowType wndTyp  = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");
			IMANComponentBOMWindow wnd = wndTyp.create(((IMANComponentRevisionRuleType)session.getTypeComponent("RevisionRule")).getDefaultRule());
    
			wnd.setWindowTopLine(null, this, null, null);
			
			return wnd;
		}
        catch (IMANException e)
        {
            e.printStackTrace();
            return null;
        }
    }
	/**
	 * Calculates the earliest start time of the given line, i.e. the latest end time
	 * of its predecessor processes and operations.
	 */
	public static double calcMinStartTime(IMANComponentBOMLine opLine)
	throws IMANException
	{
		double etime       = 0.0 ;
		double earliest_start       = 0.0 ;
	    
		//Get predecessor of this line
		try
		{
			// Without this check a predecessor loop would recurse without end, because
			// calculateOperationTime calls back into this method for each operation predecessor.
			if(opLine.getLogicalProperty("bl_me_has_loop_predecessor"))
			{
				throw new IMANException("This Line has loop predecessor");
			}
			
			AIFComponentContext [] preds = opLine.getRelated("bl_predecessor_lines");

			// With no predecessors the result is 0.0. For example, predecessors ending at 4+3=7
			// and at 10 give 10.
			for(int i=0;i<preds.length;i++)
			{
				etime = 0.0;
				IMANComponentBOMLine pred = (IMANComponentBOMLine)preds[i].getComponent();
				IMANComponentItemRevision predRev = pred.getItemRevision();

				if(predRev instanceof IMANComponentMEProcessRevision)
				{
					//Process Quick calc
					etime = IMANComponentMEProcessRevision.calcStartTime(pred) + IMANComponentMEProcessRevision.calcDuration(pred);
				}
				else if(predRev instanceof IMANComponentMEOPRevision)
				{
					//Operation: end time is start time plus duration
					double [] vals = new double[3];
					IMANComponentMEOPRevision.calculateOperationTime(pred, vals);
					// vals[0] is already raised to the predecessor's own earliest start, so this
					// is its effective end time.
					etime = vals[0] + vals[1];
				}
				else
				{
					throw new IMANException("predecessor is not a process or operation");
				}
				if ( earliest_start < etime ) 
				{
					earliest_start = etime;
				}

			}

			return earliest_start;


		}
		catch(IMANException ime)
		{
			throw new IMANException(ime);
		}
	}

	/**
	 * Fills vals with the start time, the duration and the earliest start time of the given Operation.
	 */
	public static void calculateOperationTime(IMANComponentBOMLine opLine, double [] vals)
	throws IMANException
	{
		double stime       = 0.0 ;
		double dur         = 0.0 ;
		double earliest_start ;

		try
		{
			//Attached Activity
			IMANComponentMEOPRevision opRev = (IMANComponentMEOPRevision)opLine.getItemRevision();
			IMANComponentMEActivity act = (IMANComponentMEActivity)opRev.getRelatedComponent("root_activity");

			stime = act.getDoubleProperty("calc_start_time");
			dur = act.getDoubleProperty("calc_time");
			// Recurses back through the predecessor chain. For example, a stored start of 4 with
			// an earliest start of 10 gives a start of 10.
			earliest_start = calcMinStartTime(opLine);

			if(stime < earliest_start)
			{
				stime = earliest_start;
			}
		}
		catch(IMANException ime)
		{
			throw new IMANException(ime);
		}

		vals[0] = stime;
		vals[1] = dur;
		vals[2] = earliest_start;
	}

	public static double calcStartTime(IMANComponentBOMLine opLine)
	throws IMANException
	{
		double stime       = 0.0 ;
		double dur         = 0.0 ;

		try
		{
			//Attached Activity
			IMANComponentMEOPRevision opRev = (IMANComponentMEOPRevision)opLine.getItemRevision();
			IMANComponentMEActivity act = (IMANComponentMEActivity)opRev.getRelatedComponent("root_activity");

			stime = act.getDoubleProperty("calc_start_time");	
			double earliest_start = calcMinStartTime(opLine);

			if(stime < earliest_start)
			{
				stime = earliest_start;
			}
			return stime;

		}
		catch(IMANException ime)
		{
			throw new IMANException(ime);
		}
	}
	/**
	 * Returns 0.0 instead of throwing when the activity or its property cannot be read.
	 */
	public static double calcDuration(IMANComponentBOMLine opLine)
	{
		double dur         = 0.0 ;

		try
		{
			//Attached Activity
			IMANComponentMEOPRevision opRev = (IMANComponentMEOPRevision)opLine.getItemRevision();
			IMANComponentMEActivity act = (IMANComponentMEActivity)opRev.getRelatedComponent("root_activity");
			dur = act.getDoubleProperty("calc_time");	
			return dur;
		}
		catch(IMANException ime)
		{
			return 0.0;
		}
	}

}
