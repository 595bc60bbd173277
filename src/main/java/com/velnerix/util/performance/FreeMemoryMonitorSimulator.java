/*
 * On each timer action event, reads the runtime's free memory as a fraction of its total heap and
 * appends it to the model, so the values lie between 0 and 1.
 */
package com.velnerix.util.performance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Free Monitor Demo, shows data model update at timer events.
 */

public class FreeMemoryMonitorSimulator implements ActionListener {
    
    protected MonitorModel model;
    protected Runtime runtime;
    
    
    public FreeMemoryMonitorSimulator(MonitorModel model, PerformanceMonitor parent) {
	this.model = model;
	runtime = parent.getRuntimeData();
    }
    
    public void actionPerformed(ActionEvent evt) {
	
	double freePercent = (double)runtime.freeMemory()/runtime.totalMemory();
	
	model.addDataPoint(freePercent);
    }
}
