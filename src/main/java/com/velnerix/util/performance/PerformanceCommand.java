package com.velnerix.util.performance;

import com.velnerix.aif.AbstractAIFCommand;

import java.awt.Frame;

/**
 *	Command to monitor application memory usage.
 *
 */

public class PerformanceCommand extends AbstractAIFCommand {
	
    
	public PerformanceCommand(Frame parent) {
	
		// The constructor shows the dialog itself, so no reference needs to be kept.
		new PerformanceMonitor(parent);
	}
}
