/*
 * Contract for the sample store the monitor views read: an indexed sequence of double values with
 * a settable maximum count, and change listeners that are told of updates.
 */
package com.velnerix.util.performance;

import javax.swing.event.ChangeListener;

/**
 *
 *  Basic Monitor Model
 */

public interface MonitorModel {
    
        
    public int getDataPointCount();
    
    public void setMaximumCount(int newMaximum);
    
    public void addDataPoint(double newValue);
    
    public double getDataPoint(int index);
    
    public void addChangeListener(ChangeListener newListener);
    
    public void removeChangeListener(ChangeListener listener);
    
}
