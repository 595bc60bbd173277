package com.velnerix.iman.ecmanagement.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Header strip drawn across the top of a dialog: a vertical gradient with an optional logo and a
 * title.
 */
public class GradientDialogBar extends JPanel{ 


private ImageIcon logoIcon;

private String title;

private Color   textColor;

/**
 * 
 * @param title Displayed title.
 * @param logo The image icon.
 * @param textCol The color of the title.
 */
public GradientDialogBar(String title, ImageIcon logo, Color textCol){
    this.title = title;
	this.textColor = textCol;
	this.logoIcon = logo;
}


 // Fixed preferred size of the bar
 public Dimension getPreferredSize() {
 	Dimension dim = new Dimension(0, 0);
	dim.width = 25;
 	dim.height = 25;
	 return dim;
    }
    
    
 /**
  * Paint the gradient and the title.
  */  
 public void paint(Graphics g){	
	// The gradient is painted after the default painting, so it covers the panel background.
	super.paint(g);
	Color color1 =  Color.darkGray ;
	Color color2 =  Color.white ;
				  
	Graphics2D g2d = (Graphics2D)g;
	// vertical gradient from the top to the bottom edge
	Dimension size = getSize();	
	GradientPaint gradient = new GradientPaint( size.width / 2, 0, color1, size.width / 2, size.height - 1, color2);
	g2d.setPaint(gradient);
	g2d.fillRect(0,0,size.width,size.height);

	
	// Draw the icon at the upper left
	int logoX = 0;
	int logoY = 0;
	if (logoIcon != null){
	    logoX = 5;
		logoY = 1;
		g2d.drawImage(logoIcon.getImage(), logoX,logoY, this);
	}
	
	// Draw the text
	int titleX = logoX + 5;
	if (logoIcon != null)
		titleX += logoIcon.getIconWidth();
	// Centres the 14-point text vertically with the baseline below it; a height of 25 gives
	// (25-14)/2+14 = 19.
	int titleY = ((size.height - 14) / 2) + 14;
	g2d.setColor(textColor);
	g2d.setFont(new Font("Tahoma", Font.BOLD, 14));
	// The title must not be null, since drawString rejects a null string.
	g2d.drawString(title,titleX,titleY);
}

}
