/*
 * Rebuilds the form panel for single-form view. It clears the panel and adds a fresh
 * FormModeFunctionPanel at the bottom. When there are forms, it also adds a header row with the
 * form-type icon and name, and a scrolling viewer for the current form. The viewer is created by
 * reflection from the panel's viewer class name, with the current form as its only argument, and
 * stored through setFormToLoad, where the save button later reads it.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LoadForm
{
	private FormPanel theFormPanel;
	private Registry r;

	public LoadForm (FormPanel theFormPanel)
	{
		r = Registry.getRegistry(this);
		this.theFormPanel = theFormPanel;
	}

	public void processing()
	{
		theFormPanel.setFormTableMode(false);
		theFormPanel.removeAll();	
		theFormPanel.add("South", new FormModeFunctionPanel(theFormPanel));
		// With no forms, only the toolbar is shown.
		if (theFormPanel.getFormsCount() == 0)
		{
			theFormPanel.setVisible(true);
			theFormPanel.revalidate();
			theFormPanel.repaint();
			return;
		}

		try
		{
			try
			{
				theFormPanel.getCurrentForm().getAllFormProperties();
			}
			catch (Exception e)
			{}

			// fetch again; a failure this time aborts loading the form
			theFormPanel.getCurrentForm().getAllFormProperties();

			JPanel controlPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));	
			controlPanel.setBackground(Color.white);
			if (theFormPanel.getIsNewForm())
			{
				// The new-form icon appears only while the shown form is an unsaved new one.
				controlPanel.add("left", new JLabel(r.getImageIcon("newForm.ICON"))); 
			}
			controlPanel.add("left", new JLabel("  ")); 
			controlPanel.add("left", new JLabel(r.getImageIcon(theFormPanel.
				getFormType() + ".ICON")));
			String name = "NAME:  ";
			// The name text comes from the current form's string conversion.
			controlPanel.add("left", new JLabel(name + theFormPanel.getCurrentForm()));

			theFormPanel.setFormToLoad((AbstractIMANForm)Instancer.newInstanceEx(
				theFormPanel.getFormViewerClassName(), new Object[] { theFormPanel.getCurrentForm() }));

			JScrollPane sPanel = new JScrollPane(theFormPanel.getFormToLoad());
			theFormPanel.add("North", controlPanel);
			theFormPanel.add("Center", sPanel);	
			theFormPanel.setVisible(true);
			theFormPanel.revalidate();
			theFormPanel.repaint();
		}
		catch (Exception e)
		{
			System.out.println("Exception in LoadFormAction!");	
			// On failure the stored viewer is cleared, and the panel is still refreshed to show
			// whatever was added before the error.
			theFormPanel.setFormToLoad(null);
			theFormPanel.setVisible(true);
			theFormPanel.revalidate();
			theFormPanel.repaint();
		}
	}
}
