/*
 * Keeps the most recent samples in a fixed-size circular array and notifies change listeners after
 * each reset or append. addDataPoint writes at offset and advances it, wrapping to zero, while
 * length grows until it reaches the capacity. Once the buffer is full, getDataPoint maps a logical
 * index to a physical slot, so index 0 is always the oldest sample.
 */
package com.velnerix.util.performance;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Default implementation of a Monitor Model.
 * It stores a few fixed points in a simple ring buffer.
 */

public class DefaultMonitorModel implements MonitorModel {
    
    protected ArrayList monitorListeners = new ArrayList();
    protected double[] ringBuffer;
    protected int maximum, offset, length;
    
    
    public DefaultMonitorModel() {
	this(500);
    }

    public DefaultMonitorModel(int maximumCount) {
	setMaximumCount(maximumCount);
    }

    public int getDataPointCount() {
	return length;
    }

    /**
     * reset with fixed size
     */
   
    public void setMaximumCount(int maximum) {
	
	this.maximum = maximum;
	// Resizing discards every stored sample, and listeners are told the model is now empty.
	ringBuffer = new double[maximum];
	offset = 0;
	length = 0;
	fireChangeEvent();
    }

    public void addDataPoint(double value) {
	
	ringBuffer[offset] = value;
	offset++;
	// With maximum 3, offset returns to 0 after the third write, so the fourth write overwrites
	// the oldest value.
	if( offset >= maximum ) {
	    offset = 0;
	}
	if( length < maximum ) {
	    length++;
	}
	fireChangeEvent();
    }

    public double getDataPoint(int index) throws ArrayIndexOutOfBoundsException {
	
	// Before the buffer fills, samples sit in slots 0 to length-1 in order and need no mapping;
	// once full, offset marks the oldest slot, e.g. maximum 3 and offset 1 map index 0 to slot 1.
	if( length == maximum ) {
	    index = (offset + index) % maximum;
	}
	// A negative index, such as length-1 on an empty model, returns 0 instead of throwing.
	if( index >= 0 ) {
	    return ringBuffer[index];
	} else {
	    return 0;
	}
    }

    public void addChangeListener(ChangeListener listener) {
	monitorListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
	monitorListeners.remove(listener);
    }

    protected void fireChangeEvent() {
	// Iterating over a copy lets a listener add or remove listeners during notification without
	// disturbing the loop.
	ArrayList list = (ArrayList)monitorListeners.clone();
	ChangeEvent event = new ChangeEvent(this);

	for( int i=0; i < list.size(); i++) {
	    ((ChangeListener)list.get(i)).stateChanged(event);
	}
    }
}
