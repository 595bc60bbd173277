/*
 * Lays out a left-aligned flow of fixed sample entries, each a panel with an "img" button above a
 * class-name label.
 */
package com.velnerix.iman.classification.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class G4MGraphicBrowser extends AbstractG4MPanel {

	/**
	 * The constructor is package-private, so only classes in this package can create the browser.
	 */
	G4MGraphicBrowser(AbstractG4MContext context) {
		super(context);
		
		setLayout(new FlowLayout(FlowLayout.LEFT));

		add(new BrowserEntry("Class 123"));
		add(new BrowserEntry("Class abc"));

		add(new BrowserEntry("Class 456"));
		add(new BrowserEntry("Class def"));

		add(new BrowserEntry("Class 789"));
		add(new BrowserEntry("Class ghi"));

		add(new BrowserEntry("Class 101"));
	}


	private class  BrowserEntry extends JPanel {

		BrowserEntry(String className) {
			super(new BorderLayout());
			
			JButton img = new JButton("img");
			img.setSize(400, 400);
			add(img, BorderLayout.NORTH);
			add(new JLabel(className), BorderLayout.SOUTH);
		}
	}
}
