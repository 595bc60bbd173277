/*
 * Draws the newest sample as a level meter made of horizontal line pairs over a black background,
 * split by a black center stripe.
 */
package com.velnerix.util.performance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class MonitorVerticalBarGraph extends JPanel {
    
    protected MonitorModel model;
    protected Color dark, lite;
    
    public MonitorVerticalBarGraph() {
	
	dark =  new Color(33,177,179);
	lite =  new Color(211,241,241);
	
	setPreferredSize(new Dimension(50, 100));
    }
    
    public void setModel(MonitorModel model) {
	this.model = model;
    }
    
    public void paintComponent(Graphics g) {
	
	int w = getSize().width;
	int h = getSize().height;
	
	// draw background
	g.setColor(Color.black);
	g.fillRect(0,0, w,h);
	
	// draw bars up to the latest value
	int length = model.getDataPointCount();
	// With h 100 and a sample of 0.4, baseLine is 60, so the lines below y 60 use the lite color.
	// On an empty DefaultMonitorModel, index -1 reads 0, which gives baseLine h.
	int baseLine = (int)(h-(h*model.getDataPoint(length-1)));
	
	// Each 3-pixel step draws two lines and leaves a one-pixel gap.
	for( int i=h; i > 0; i-=3) {
	    g.setColor((i > baseLine)? lite : dark);
	    g.drawLine(0, i+1, w, i+1);
	    g.drawLine(0, i+2, w, i+2);
	}
	
	// draw center line
    
	g.setColor(Color.black);
	g.fillRect(w/2-1, 0, 3, h);
	
    }
}
