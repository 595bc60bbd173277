package com.velnerix.cme.util.gantt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class
Ruller extends JPanel implements TableCellRenderer
{
/**
 * Both intervals are in pixels. The scale is fixed when the ruler is built, so a scale change
 * needs a new Ruller.
 */
int smallInterval, bigInterval, unit;
double maxVal;
double scale;

public Ruller( int smallLen, int bigLen, double scl ){
	this.smallInterval = smallLen;
	this.bigInterval = bigLen;

	setLayout( null );

	scale = scl;
}

// Invoked by Swing to draw components.
// Applications should not invoke paint directly, but should instead use the repaint method to schedule the component for redrawing
public void paint( Graphics g ){
	drawScale( g );
}

public void
drawScale( Graphics g )
{
	int height = getHeight();
	int width  = getWidth();

	int count = 0;   // count to the length of the small interval
	int count2 = 0;  // count to the length of the big interval
	// Integer division gives a font size of half the header height.
	float tmpFloat = height/2 ;
	g.setColor( Color.black );
	Font currentFont = g.getFont();
	Font sFont = currentFont.deriveFont( tmpFloat );
	g.setFont( sFont );

	String val = "";
	String prevVal = "";

	// Starting from pixel 0, there is a short tick every smallInterval px and a taller, labelled
	// tick every bigInterval px. The label is the time at that pixel: x 25 at scale 2 reads 50.
	for ( int x = 0; x <= width; x++ ){

		// draw the small interval bars.
		if ( count == smallInterval ) {
			count = 0;
			g.drawLine( x, height, x, (int) (0.8*height));
		}
		// do larger intervals...
		if ( count2 == bigInterval ) {
			g.drawLine( x, height, x, (int)(0.6 * height) );
			val = Integer.toString( (int) (x * scale) );

			// skip the zero label and labels repeating the previous one.
			if ( !val.equals( "0" ) && !val.equals( prevVal ) ) {
				// determine the indentation for the text.
				int indentation = x - ( (int)( val.length()*tmpFloat/4 ) );

				char[] valChars = val.toCharArray();
				g.drawChars(
				valChars, 0, valChars.length, indentation, (int)( 0.6*height) );

				prevVal = val;
			}

			count2 = 0;
		}

		count++;
		count2++;
	}//for (x)
}

public Component
getTableCellRendererComponent( JTable table,
Object value, boolean isSelected, boolean hasFocus, int row, int column )
{
	// Taking the full header cell size lets the ticks cover the whole bar column.
	Dimension d = table.getCellRect( row, column, true ).getSize();

	setSize( d );
	return this;
}

}
