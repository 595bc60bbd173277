package com.velnerix.util.performance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class UsedMemoryMonitorSimulator implements ActionListener {
    
    /**
     * At the 100 ms timer this keeps about the last 10 seconds of samples.
     */
    private final int maxSize = 100;
    protected MonitorModel model;
    protected Runtime runtime;
    private PerformanceMonitor parent;
    protected ArrayList usedMemeoryList;
    private double totalMemory;
    
    
    public UsedMemoryMonitorSimulator(MonitorModel model, PerformanceMonitor parent) {
	
	this.model = model;
	this.parent = parent;
	runtime = parent.getRuntimeData();
	this.usedMemeoryList = new ArrayList(maxSize);
    }
    
    /**
     * Each tick records used MB, refreshes the status bar, then adds the used fraction of the
     * current heap.
     */
    public void actionPerformed(ActionEvent evt) {
	
	double free = runtime.freeMemory();
	totalMemory = runtime.totalMemory();
	double used = totalMemory - free;
	// Used memory in MB. For example, 48 MB total minus 16 MB free is 33554432 bytes, or 32.0.
	addValue(new Double(used/PerformanceMonitor.megaBytes));
	parent.setStatusBar(getAverageMemoryUsed());
	double usedPercent = used/totalMemory;
	
	model.addDataPoint(usedPercent);
    }
    
    private void addValue(Double newValue)  {
	
	// When full, the oldest sample is dropped and the others shift left, so the list keeps arrival
	// order.
	if(usedMemeoryList.size() == maxSize) {
	    // shift entries left, dropping the oldest
	    for(int i = 1; i < maxSize; i++) {
		usedMemeoryList.set(i-1, usedMemeoryList.get(i));
	    }
	    usedMemeoryList.set(maxSize-1, newValue);
	} else usedMemeoryList.add(newValue);
    }
    
    /**
     * Returns the current heap size used by the Java VM application.
     * This heap size is the currently allocated space for the heap. Its initial value
     * is dependent on the minimum heap size determined by the VM. The heap size increases according
     * to the memory needed by the application.
     * @return the current heap size.
     */
    
    public double getHeap() {
	// Rounded to whole MB, this reflects totalMemory from the latest tick and is 0 before any
	// tick.
	return Math.round((totalMemory / PerformanceMonitor.megaBytes));
    }
    
    public double getAverageMemoryUsed() {
	if(usedMemeoryList == null)  {
	    return 0d;
	}
	double avg = 0d;
	int size = usedMemeoryList.size();
	for(int i = 0; i < size; i++) {
	    avg += ((Double)this.usedMemeoryList.get(i)).doubleValue();
	}
	// The mean over retained samples, rounded to whole MB. It is reached only after addValue, so
	// size is at least 1.
	return (Math.round(avg / size));
    }
}
