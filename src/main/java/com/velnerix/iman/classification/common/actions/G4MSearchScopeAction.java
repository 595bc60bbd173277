/*
 * Lets the user pick the classification search scope from a popup menu that opens above the
 * action's button. run hands one shared G4MButtonPopup to Utilities.invokeNow and posts any
 * exception. The menu is built on the first show and reused after that. The first entry sets the
 * context scope to "Hierarchy" and the button icon to "primary"; the second sets "Class" and
 * "secondary", so the icon shows the chosen scope.
 */
package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class G4MSearchScopeAction extends AbstractG4MAction
{
	/**
	 * Each action has one popup helper, so the menu built on the first run is kept for every later
	 * run.
	 */
	G4MButtonPopup m_buttonPopup = new G4MButtonPopup();

	/**
	 * public constructor
	 * 
	 * @param context A reference to the application context.
	 * @param actionName The name of this action.
	 * @param specifier The action specifier.
	 */
	public G4MSearchScopeAction(AbstractG4MContext context, String actionName,
			String specifier)
	{
		super(context, actionName, specifier);
	}

	/**
	 * The helper reads this only inside createPopup, long after construction, so placing it after
	 * the constructor is harmless.
	 */
	private Registry m_reg = Registry
			.getRegistry("com.velnerix.iman.classification.common.common");

	/**
	 * Runs the action: shows the search scope popup.
	 */
	public void run()
	{
		try
		{
			Utilities.invokeNow(m_buttonPopup);
		} catch (Exception e)
		{
			MessageBox.post(e);
		}
	}

	private class G4MButtonPopup implements Runnable, ActionListener
	{
		JPopupMenu m_popupMenu;
		JMenuItem menuItem1;
		JMenuItem menuItem2;

		public G4MButtonPopup()
		{
		}

		public void run()
		{
			showPopup();
		}

		public void actionPerformed(ActionEvent actionEvent)
		{
			Debug.println("G4M", "actionPerformed()..." + actionEvent);
			Debug.printStackTrace();

			// The header entry has no listener, so only the two scope entries arrive here. A
			// failing setSearchScope is swallowed and leaves the icon unchanged.
			if (actionEvent.getSource() == menuItem1)
			{
				try
				{
					m_context.setSearchScope("Hierarchy");
					if (m_source instanceof G4MButton)
						((G4MButton) m_source).setIcon("primary");
				} catch (Exception e)
				{
				}
			} 
			else if (actionEvent.getSource() == menuItem2)
			{
				try
				{
					m_context.setSearchScope("Class");
					if (m_source instanceof G4MButton)
						((G4MButton) m_source).setIcon("secondary");
				} catch (Exception e)
				{
				}
			}
			Debug.println("G4M", "actionPerformed() done.");
		}

		private void showPopup()
		{
			if (m_popupMenu == null)
				createPopup();

			JButton button = (JButton) ((G4MButton) m_source).getButton();
			// A y offset of minus the menu height puts the menu directly above the button;
			// createPopup packs the menu, so the height is known.
			m_popupMenu.show(button, 0, 0 - m_popupMenu.getHeight());
		}

		private void createPopup()
		{
			m_popupMenu = new JPopupMenu();

			String header = m_reg.getString("g4mSearchScopeHeader.NAME", "Search in ...");
			JMenuItem item = new JMenuItem(header);
			Font f = item.getFont();
			// The header is italic and one point smaller, so a 12-point menu font gives 11 points.
			item.setFont(new Font(f.getName(), Font.ITALIC, f.getSize() - 1));
			item.setForeground(SystemColor.activeCaptionText);
			item.setBackground(SystemColor.controlShadow);
			m_popupMenu.add(item);
			m_popupMenu.addSeparator();

			m_popupMenu.addSeparator();

			menuItem1 = new JMenuItem(m_reg.getString("g4mSearchScopeHierarchy.NAME",
					"Hierarchy"), ((G4MButton) m_source).getIcon("primary"));
			m_popupMenu.add(menuItem1);
			menuItem1.addActionListener(this);

			menuItem2 = new JMenuItem(
					m_reg.getString("g4mSearchScopeClass.NAME", "Class"),
					((G4MButton) m_source).getIcon("secondary"));
			m_popupMenu.add(menuItem2);
			menuItem2.addActionListener(this);

			m_popupMenu.pack();
		}
	}
}
