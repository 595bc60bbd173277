/*
 * Places a vertical bar graph and a horizontal chart side by side, both reading the same model,
 * and repaints the whole panel whenever that model fires a change. setModel moves this panel's
 * listener from the old model to the new one and passes the new model to both views. Because of
 * that, the views must be constructed before setModel is called.
 */
package com.velnerix.util.performance;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 *  Simple Monitor View Panel
 */

public class MonitorPanel extends JPanel implements ChangeListener {
    
    protected MonitorModel model;
    protected MonitorVerticalBarGraph graph;
    protected MonitorHorizontalBarChart chart;
    
    public MonitorPanel() {
	this(new DefaultMonitorModel());
    }
    
    public MonitorPanel(MonitorModel newModel) {
	
	setLayout(new BorderLayout(8,8));
	
	add("West", graph = new MonitorVerticalBarGraph());
	add("Center", chart = new MonitorHorizontalBarChart());
	
	setModel(newModel);
    }
    
    public MonitorModel getModel() {
	return model;
    }
    
    protected void setModel(MonitorModel newModel) {
	
	if( model != null ) {
	    model.removeChangeListener(this);
	}
	model = newModel;
	model.addChangeListener(this);
	graph.setModel(newModel);
	chart.setModel(newModel);
    }
    
    public void addDataPoint(double newValue) {
	model.addDataPoint(newValue);
    }
    
    public void stateChanged(ChangeEvent e) {
	repaint();
    }
    
    
}
