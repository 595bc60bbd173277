/*
 * Builds the toolbar shown along the form panel in single-form view. It has buttons to step
 * through the panel's list of forms, switch to table mode, and save, create or delete forms, plus
 * a "current / total" label and a step-size field. Every handler works only through the shared
 * FormPanel: it changes the panel's current index, step size or flags and then asks the panel to
 * refresh, so navigation state lives in the panel and not here. Which controls appear, and the
 * label text, are fixed at construction from the panel's single-only flag, form count and new-form
 * flag, which is why LoadForm builds a fresh toolbar on each load.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormModeFunctionPanel extends JPanel
{
	private Registry registry;
	private FormPanel theFormPanel;
	/**
	 * Read by the next and previous handlers at click time, so it must be created before any
	 * button can be pressed.
	 */
	private JTextField changeByTextField;

	public FormModeFunctionPanel(FormPanel theFormPanel)
	{
		super(new HorizontalLayout(5, 2, 2, 2, 2));	
		setBackground(Color.lightGray);
		registry = Registry.getRegistry(this);
		this.theFormPanel = theFormPanel;
		setupPanel();
	}

	private void setupPanel()
	{
 		try
		{
			JButton nextButton = new JButton(registry.getImageIcon("nextForm.ICON"));
			nextButton.setBackground(Color.lightGray);
			nextButton.setMargin(new Insets(0,0,0,0));
			nextButton.setToolTipText(registry.getString("nextForm.TIP"));
			nextButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// The step is re-read from the field on every click, so a typed value takes
					// effect even without Enter. Example: index 2, step 3, 10 forms gives target
					// 5, which is accepted; index 5, step 3, 7 forms gives 8, which is past the
					// last index 6, so the index stays at 5 but the display is still refreshed.
					theFormPanel.setCurrentChangeBy(Integer.parseInt(changeByTextField.getText()));
					int targetIndex = theFormPanel.getCurrentFormIndex()
						+ theFormPanel.getCurrentChangeBy();
					if (targetIndex <= theFormPanel.getFormsCount()-1)
					{
						theFormPanel.setCurrentFormIndex(targetIndex);
					}
					theFormPanel.updateDisplay();
				}
			});
			
			JButton prevButton = new JButton(registry.getImageIcon("prevForm.ICON"));
			prevButton.setBackground(Color.lightGray);
			prevButton.setMargin(new Insets(0,0,0,0));
			prevButton.setToolTipText(registry.getString("prevForm.TIP"));
			prevButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// Mirror of the next button: index 1 with step 3 gives -2, which fails the
					// check, so the index is left unchanged.
					theFormPanel.setCurrentChangeBy(Integer.parseInt(changeByTextField.getText()));
					int targetIndex = theFormPanel.getCurrentFormIndex() 
						- theFormPanel.getCurrentChangeBy();
					if (targetIndex >= 0)
					{
						theFormPanel.setCurrentFormIndex(targetIndex);
					}
					theFormPanel.updateDisplay();
				}
			});
			
			JButton firstButton = new JButton(registry.getImageIcon("firstForm.ICON"));
			firstButton.setBackground(Color.lightGray);
			firstButton.setMargin(new Insets(0,0,0,0));
			firstButton.setToolTipText(registry.getString("firstForm.TIP"));
			firstButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					theFormPanel.setCurrentFormIndex(0);
					theFormPanel.updateDisplay();
				}
			});
			
			JButton lastButton = new JButton(registry.getImageIcon("lastForm.ICON"));
			lastButton.setBackground(Color.lightGray);
			lastButton.setMargin(new Insets(0,0,0,0));
			lastButton.setToolTipText(registry.getString("lastForm.TIP"));
			lastButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// With no forms, count minus one would be -1, so the index is pinned to 0
					// instead.
					if (theFormPanel.getFormsCount() > 0)
					{
						theFormPanel.setCurrentFormIndex(theFormPanel.getFormsCount()-1);
					}
					else
					{
						theFormPanel.setCurrentFormIndex(0);
					}
					theFormPanel.updateDisplay();
				}
			});
			
			JButton tableButton = new JButton(registry.getImageIcon("table.ICON"));
			tableButton.setBackground(Color.white);
			tableButton.setMargin(new Insets(0,0,0,0));
			tableButton.setToolTipText(registry.getString("table.TIP"));
			tableButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// removeAll takes this toolbar and the current form view off the panel before
					// the refresh, leaving updateDisplay to rebuild it in table mode.
					theFormPanel.setFormTableMode(true);
					theFormPanel.removeAll();
					theFormPanel.updateDisplay();
				}
			});
			
			JButton saveButton = new JButton(registry.getImageIcon("saveForm.ICON"));
			saveButton.setBackground(Color.lightGray);
			saveButton.setMargin(new Insets(0,0,0,0));
			saveButton.setToolTipText(registry.getString("saveForm.TIP"));
			saveButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// Saves the viewer object the panel holds from its last load, then clears the
					// new-form flag so the next toolbar built shows the full layout again.
					if (theFormPanel.getFormsCount() > 0)
					{
						AbstractIMANForm theForm = theFormPanel.getFormToLoad();
						theForm.saveForm();
						theFormPanel.setIsNewForm(false);	
						theFormPanel.updateDisplay();	
					}
				}
			});
			
			JButton newButton = new JButton(registry.getImageIcon("newForm.ICON"));
			newButton.setBackground(Color.lightGray);
			newButton.setMargin(new Insets(0,0,0,0));
			newButton.setToolTipText(registry.getString("newForm.TIP"));
			newButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					// The flag is raised before createNewForm runs, so whatever is built during or
					// after that call sees the new-form state.
					theFormPanel.setIsNewForm(true);
					theFormPanel.createNewForm(false);
				}
			});

			JButton deleteButton = new JButton(registry.getImageIcon("deleteForm.ICON"));
			deleteButton.setBackground(Color.lightGray);
			deleteButton.setMargin(new Insets(0,0,0,0));
			deleteButton.setToolTipText(registry.getString("deleteForm.TIP"));
			deleteButton.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					if (theFormPanel.getFormsCount() > 0)
					{
						// deleteForms takes an array of indices; here it holds only the current
						// one.
						int [] index = new int [1];
						index[0] = theFormPanel.getCurrentFormIndex();
						theFormPanel.setIsNewForm(false);
						theFormPanel.deleteForms(index);
					}
				}
			});

			JLabel formCountLabel;
			// Shows a 1-based position, so index 2 of 5 forms reads "3 / 5"; with no forms the
			// index is shown unshifted, so an index of 0 reads "0 / 0".
			if (theFormPanel.getFormsCount() == 0)
			{
				formCountLabel = new JLabel(theFormPanel.getCurrentFormIndex() +
					" / " + theFormPanel.getFormsCount());
			}
			else
			{
				formCountLabel = new JLabel((theFormPanel.getCurrentFormIndex()+1) +
					" / " + theFormPanel.getFormsCount());
			}
			formCountLabel.setForeground(Color.blue);
			
			JLabel changeByLabel = new JLabel(" +/-:");	
			changeByLabel.setForeground(Color.blue);
			changeByTextField = new JTextField(3);
			// Seeded from the step stored on the panel, or "0" when there is nothing to step
			// through.
			if (theFormPanel.getFormsCount() == 0)
			{
				changeByTextField.setText("0");
			}
			else
			{
				changeByTextField.setText(String.valueOf(theFormPanel.getCurrentChangeBy()));
			}
			changeByTextField.setForeground(Color.blue);
			// Enter only stores the step on the panel without moving.
			changeByTextField.addActionListener (new ActionListener()
			{
				public void actionPerformed (ActionEvent event)
				{
					theFormPanel.setCurrentChangeBy(
						Integer.parseInt(changeByTextField.getText()));
				}
			});
			
			// Branch order matters: the single-only checks come first, so a single-only panel
			// shows only New (no forms) or only Save (a form exists) and never Delete. An unsaved
			// new form gets Delete and Save; every other case gets the full navigation bar.
			if (theFormPanel.getFormSingleOnly() && theFormPanel.getFormsCount() == 0)
			{
				add("right.nobind", newButton);
			}
			else if (theFormPanel.getFormSingleOnly() && theFormPanel.getFormsCount() > 0)
			{
				add("right.nobind", saveButton);
			}
			else if (theFormPanel.getIsNewForm())
			{
				add("right.nobind", deleteButton);
				add("right.nobind", saveButton);
			}
			else
			{
				add("left.nobind", tableButton);
				// Blank label used as a spacer between the table button and the navigation group.
				add("left.nobind", new JLabel("  "));
				add("left.nobind", firstButton);
				add("left.nobind", prevButton);
				add("left.nobind", formCountLabel);
				add("left.nobind", nextButton);
				add("left.nobind", lastButton);
				add("left.nobind", changeByLabel);
				add("left.nobind", changeByTextField);
				// Right-hand group added in this order: Delete, Save, New.
				add("right.nobind", deleteButton);
				add("right.nobind", saveButton);
				add("right.nobind", newButton);
			}
		}
		catch (Exception e)
		{
			// All add calls come last, so a failure earlier, such as an icon or text lookup,
			// leaves the toolbar empty.
			System.out.println("Exception in formControlPanel!");
		}
	}
}
