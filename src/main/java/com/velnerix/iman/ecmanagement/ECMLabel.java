/*
 * Creates a label whose font and color come from a style code: bold Dialog at 16 black, 14 blue,
 * 12 red or 14 red, and the unnamed code 4 for bold 12 black.
 */
package com.velnerix.iman.ecmanagement;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ECMLabel extends JLabel 
{
 static final int BOLD_16_BLACK = 0;
 static final int BOLD_14_BLUE = 1;
 static final int BOLD_12_RED = 2;
 static final int BOLD_14_RED = 3;
 
 public ECMLabel (String text,int tipoScritta)
 {
 	super(text);
 	// Any other code leaves the label's default font and color.
 	switch(tipoScritta)
 	{
 	 case BOLD_16_BLACK:
 	 	setFont(new Font("Dialog",Font.BOLD,16));
 	 	setForeground(Color.black);
 	 	break;
 	 	
 	 case BOLD_14_BLUE:
		setFont(new Font("Dialog",Font.BOLD,14));
		setForeground(Color.blue);
		break;
		
 	 case BOLD_12_RED:
		setFont(new Font("Dialog",Font.BOLD,12));
		setForeground(Color.red);
		break;
		
 	 case BOLD_14_RED:
		setFont(new Font("Dialog",Font.BOLD,14));
		setForeground(Color.red);
		break;
		
		 case 4:
			setFont(new Font("Dialog",Font.BOLD,12));		
			setForeground(Color.black);
	 	 
 	}
 }
 
}
