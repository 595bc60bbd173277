/*
 * Draws the model's samples as a line trace over a cached grid image, with the newest sample at
 * the right edge. Each sample is read as a fraction of the panel height, so 1.0 plots at the top
 * and 0 at the bottom.
 */
package com.velnerix.util.performance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class MonitorHorizontalBarChart extends JPanel {
    
    protected MonitorModel model;
    protected BufferedImage grid;
    protected Color dark, lite;
    
    
    public MonitorHorizontalBarChart() {
	
	dark = new Color(113,114,44);
	lite = Color.red;
	
	setPreferredSize(new Dimension(350, 100));
    }
    
    public void setModel(MonitorModel model) {
	
	this.model = model;
    }
    
   
    public void paintComponent(Graphics g) {
	
	int w = getSize().width;
	int h = getSize().height;
	
	// The same spacing is used for horizontal and vertical lines, so the grid cells are square.
	double spacing = h / 10.0;           //divide into 10 sections
	// The grid image is rebuilt only when the panel size changes.
	if(     grid == null ||
		grid.getWidth() != w ||
		grid.getHeight() != h ) {
	    
	    // create dark grid lines
	    grid = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    Graphics bg = grid.getGraphics();
	    bg.setColor(dark);
	    for( double i=0; i < h; i+=spacing ) {
		bg.drawLine(0, (int)i, w, (int)i);
	    }
	    for( double i=0; i < w; i+=spacing ) {
		bg.drawLine((int)i, 0, (int)i, h);
	    }
	}
	// draw grid
	g.drawImage(grid, 0, 0, this);
	// draw lite lines
	g.setColor(lite);
	
	int length = model.getDataPointCount();
	int start;
	for( int i=0; i < length -1 ; i++) {
	    
	    // Sample i lands at x = w - length + i; with w 350 and 500 samples, the first 150 samples
	    // fall left of the panel and are clipped.
	    start = w - length + i;
	    g.drawLine(     start, 
			    (int)(h-(h*model.getDataPoint(i))),
			    start + 1, 
			    (int)(h-(h*model.getDataPoint(i+1))) );
	}
    }
}
