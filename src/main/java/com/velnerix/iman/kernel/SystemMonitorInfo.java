package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.SM_metric_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;

/**
 * Class representing the System Monitor information
 */
public class SystemMonitorInfo
{
	//
	// C type: unsigned
    //This is just a holder for the handle as the JAVA methods
    //do not need the handle they only need the Metrics and subTypes.
	private int SMHandle;

	//
	// C type: int
	private int SMInfosize;

	//
	// C type: int
	private int SMMetriccount;

	//
	// C type: int
	private int[] SMMetrictypes;

	//
	// C type: struct SM_metric_u[10]
	private SM_metric_u[] SMMetricvalues;

	//
	// C type: stringValue_u
	private stringValue_u SMString32;

	/**
	 * Leaves every field at 0 or null.
	 */
	public SystemMonitorInfo()
	{
	}

	/**
	 * Arrays are kept by reference. Metriccount is not checked against the array lengths. When the
	 * journal is active, the inputs are logged before assignment and the built object after.
	 */
	public SystemMonitorInfo(int Handle, int Infosize, int Metriccount,
        int[] Metrictypes, SM_metric_u[] Metricvalues, stringValue_u String32)
	{
		if (Journal.assertActive())
        {
			Journal.startMethod("SystemMonitorInfo.SystemMonitorInfo");
			Journal.parameterIn(Handle);
			Journal.parameterIn(Infosize);
			Journal.parameterIn(Metriccount);
			Journal.parameterArrayIn(Metrictypes);
			Journal.parameterArrayIn(Metricvalues);
			Journal.parameterIn(String32);
			Journal.endParameter();
		}

		SMHandle = Handle;

		SMInfosize = Infosize;
		SMMetriccount = Metriccount;
		SMMetrictypes = Metrictypes;
		SMMetricvalues = Metricvalues;
		SMString32 = String32;

		if (Journal.assertActive())
        {
			Journal.returnValue("Created SystemMonitorInfo", this);
			Journal.endMethod();
		}
        
	}

	public int getHandle()
	{
		return SMHandle;
	}

	public int getInfosize()
	{
		return SMInfosize;
	}

	public int getMetriccount()
	{
		return SMMetriccount;
	}

	public int[] getMetrictypes()
	{
		return SMMetrictypes;
	}

	public SM_metric_u[] getMetricvalues()
	{
		return SMMetricvalues;
	}

	public stringValue_u getString32()
	{
		return SMString32;
	}
    
}
