/*
 * Arranges a container's children row by row into a grid of equal cells, whose size is the space
 * inside the insets divided by the row and column counts. A child whose preferred size does not
 * fit one cell spans several cells, and wraps to the next row when the span would pass the last
 * column. The size methods estimate the grid from the children's average preferred size. Only the
 * row and column counts are kept as state.
 */
package com.velnerix.iman.form.gdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class CellGridLayout implements LayoutManager,Serializable{
	private int rows = 5;
	private int cols = 5;
	
	public CellGridLayout() {
	}
		
	public CellGridLayout(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
	}
	
	public void removeLayoutComponent(Component c) {}
	public void addLayoutComponent(String name, Component c) {}
		
	/**
	 * The result is the average preferred width times cols and the average preferred height times
	 * rows, plus insets; for example, widths 40 and 60 with 5 columns give 50 * 5 = 250.
	 */
	public Dimension minimumLayoutSize(Container container) {
		Insets insets = container.getInsets();
		if (container.getComponentCount() < 1) {
			return new Dimension(insets.left + insets.right, insets.top + insets.bottom);
		} else {
			int w = Integer.MAX_VALUE;
			int h = Integer.MAX_VALUE;
			int W = 0;
			int H = 0;
			int W2 = 0;
			int H2 = 0;
			int count = container.getComponentCount();
			for (int i = 0 ; i < count ; i++) {
				Dimension d = container.getComponent(i).getPreferredSize();
				if(d.width < w) w = d.width;
				if(d.height < h) h = d.height;
				if(d.width > W) W = d.width;
				if(d.height > H) H = d.height;
				W2 += d.width;
				H2 += d.height;
			}
			if(w >= Integer.MAX_VALUE) w = 0;
			if(h >= Integer.MAX_VALUE) h = 0;
			int W_avg = W2 / count;
			int H_avg = H2 / count;
			int w2 = W_avg * cols;
			int h2 = H_avg * rows;
			return new Dimension(
				insets.left + insets.right + w2,
				insets.top + insets.bottom + h2
			);
		}
	}
		
	public Dimension preferredLayoutSize(Container container) {
		return minimumLayoutSize(container);
	}
		
	public void layoutContainer(Container container) {
		Insets insets = container.getInsets();
		int count = container.getComponentCount();
		Dimension d = container.getSize();
		// For a 500-pixel-wide container with no insets and 5 columns, each cell is 100 pixels
		// wide.
		int cw = (d.width - (insets.left + insets.right)) / cols;
		int ch = (d.height - (insets.top + insets.bottom)) / rows;
		// No room for a cell yet; layout runs again once the container is sized.
		if (cw <= 0 || ch <= 0) return;
		int index = 0;
		int y = insets.top;
		for (int r = 0 ; r < rows ; r++) {
			int col = 0;
			int x = insets.left;
			while (col < cols && index < count) {
				Component component = container.getComponent(index++);
				Dimension pref = component.getPreferredSize();
				int w = cw;
				int h = ch;
				if (pref.width <= w && pref.height <= h){
					component.setBounds(x, y, w, h);
				} else {
					// span extra cells when the remainder is more than a small fraction of a cell
					int num_w = (pref.width / cw);
					// A leftover of more than 1/32 of a cell adds one more cell: a width of 230
					// with cw 100 gives 2, and 30 * 32 > 100 makes it 3.
					if(((pref.width % cw)*32) > cw) ++num_w;
					// When the span does not fit the columns left, placement moves to the start of
					// the next row.
					if ((col + num_w) > cols) {
						col = 0;
						x = insets.left;
						++r;
						y += ch;
					}
					w = cw * num_w;
					int num_h = (pref.height / ch);
					// Height uses a coarser 1/8 threshold, so small overflows do not add a row.
					if(((pref.height % ch)*8) > ch) ++num_h;
					h = ch * num_h;
					component.setBounds(x, y, w, h);
					// This skips the extra spanned cells; the shared increment below adds the last
					// one.
					col += num_w - 1;
					x += cw * (num_w - 1);
				}
				++col;
				x += cw;
			}
			if (index >= count) break;
			y += ch;
		}
	}

	public String toString() {
	  return getClass().getName() + "[rows=" + rows + ",cols=" + cols + "]"; 
	}

}
