package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.DualList;
import com.velnerix.util.Registry;
import com.velnerix.util.ToggleListExtraMarked;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
   A text field and button panel for the Multi-Site Collaboration shared sites.

   The text field shows yes or no depending on whether any sites are shared,
   and is blank while the panel is disabled.
   The button opens a modal dialog with a dual list of available and shared sites.
   Pressing Apply in that dialog copies the selected targets into the shared sites vector.
*/

public class SharedSitesButton extends JPanel
{
    ///////////////////
    // Private Members
    ///////////////////

   private Vector m_availableSites; // never altered by this component.

   private Vector m_sharedSites;
   private JDialog m_dialog;
   private String m_dialogTitle;

   private String m_yesText;
   private String m_noText;
   private String m_selectSitesText;
   private String m_selectSitesTip;
   private String m_showSitesText;
   private String m_showSitesTip;

   private JTextField m_textField;
   private JButton m_button;
   private String m_availableSitesHeading;
   private String m_sharedSitesHeading;
   private DualList m_dualList;
   private JButton m_apply;
   private JButton m_edit;
   private boolean m_editable; //Use this to indicate if we are in edit mode
   private boolean m_isPrivileged;
   private Vector m_windowListeners;
   private boolean m_modified;
   private InterfaceICAdminUI m_icadminUI;
   private boolean m_promoteChanges;

   /**
      @param registry        Used to find the resource bundle strings used for labels.
      @param availableSites  Vector of sites available to be added to sharedSites.
      @param sharedSites     Vector of shared sites, refilled when the user presses "Apply" in the dialog.
    */

   public SharedSitesButton(Registry registry, Vector availableSites, Vector sharedSites, InterfaceICAdminUI _icadminUI, boolean promoteChanges)
   {
      m_icadminUI = _icadminUI;
      m_promoteChanges = promoteChanges;
      Registry aif = Registry.getRegistry("com.velnerix.aif.aif");
         // The leading space pads the yes and no text inside the field.
         m_yesText = " " + aif.getString("yes", "!!!yes");
         m_noText  = " " + aif.getString("no", "!!!no");
         m_showSitesText   = registry.getString("SharedSites.BUTTON_TEXT_SHOW",  "!!!SharedSites.BUTTON_TEXT_SHOW");
         m_selectSitesText = registry.getString("SharedSites.BUTTON_TEXT_SELECT", "!!!SharedSites.BUTTON_TEXT_SELECT");
         m_showSitesTip   = registry.getString("SharedSites.showSites.TIP", "!!!Show the Multi-Site Collaboration sites.");
         m_selectSitesTip = registry.getString("SharedSites.selectSites.TIP", "!!!Select the Multi-Site Collaboration sites.");
      m_textField = new JTextField(m_yesText);
         // Sized to the wider of yes and no plus 5 pixels, so switching between them never resizes
         // the field.
         Dimension dims = new Dimension(Math.max(m_textField.getPreferredSize().width,
                          new JTextField(m_noText).getPreferredSize().width)+5,m_textField.getPreferredSize().height);
         m_textField.setPreferredSize(dims);
         m_textField.setMinimumSize(dims);
         // The field is always disabled; using the normal foreground keeps its text readable.
         m_textField.setDisabledTextColor(m_textField.getForeground());
         m_textField.setEnabled(false);
      m_button = new JButton(m_showSitesText);
         m_textField.setBackground(m_button.getBackground()); // match background color.
         m_button.setPreferredSize(new Dimension(m_button.getPreferredSize().width, dims.height));
         m_button.setMinimumSize(m_button.getPreferredSize());
         m_button.setMargin(m_textField.getInsets()); // make button match textfield insets.
         m_button.setIcon(Registry.getRegistry("com.velnerix.iman.common.common").getImageIcon("LOVPopupButton.ICON"));
         m_button.setHorizontalTextPosition(SwingConstants.LEFT);
         // This logic sets the button to be the larger of the two labels in the available modes (select or show):
         int width = Math.max(m_button.getPreferredSize().width, new JButton(m_selectSitesText).getPreferredSize().width);
         Dimension buttonSize = new Dimension(width, m_button.getPreferredSize().height);
         m_button.setPreferredSize(buttonSize);
         m_button.setMinimumSize(buttonSize);
      add(m_textField);
      add(m_button);

      m_availableSites = availableSites;
      // Kept by reference: Apply refills this same vector in place, so the caller sees the new
      // sites.
      m_sharedSites    = sharedSites;
      m_editable = false;
      m_modified = false;
      if(0 == m_availableSites.size())
      {
         m_button.setEnabled(false);
      }
      // This overridden setEnabled needs m_availableSites already set. Starting disabled also
      // blanks the field and clears m_editable.
      setEnabled(false);

      m_dialogTitle          = registry.getString("SharedSites.DIALOG_TITLE",     "!!!SharedSites.DIALOG_TITLE");
      m_availableSitesHeading = registry.getString("SharedSites.AVAILABLE_SITES", "!!!SharedSites.AVAILABLE_SITES");
      m_sharedSitesHeading    = registry.getString("SharedSites.SHARED_SITES",    "!!!SharedSites.SHARED_SITES");

   	m_button.addActionListener(new ActionListener()
   		{
   			public void actionPerformed(ActionEvent e)
   			{
               // This action does nothing when there are no available sites.
               if(m_availableSites.size() > 0)
               {
                  // The dialog is built on the first click and reused after that.
                  if(null == m_dialog)
                  {
                     initializeDialog();
                  }
                  // Each opening reloads both lists from the vectors, so moves the user never
                  // applied are dropped.
                  m_apply.setEnabled(false);
                  m_modified = false;
                  m_dualList.reset(m_availableSites, m_sharedSites);
                  m_edit.setVisible(!m_editable);	//If we are in edit mode, make it invisible
                  m_dualList.setEditable(m_editable && m_isPrivileged);
                  m_dialog.validate();
                  Utilities.setWindowLocation(m_dialog, m_button); // Move the dialog almost on top of the button
                  // The dialog is modal, so this blocks until it closes. m_modified then shows
                  // whether Apply was pressed during this showing.
                  m_dialog.setVisible(true);
                  if(m_promoteChanges && m_modified)
                  {
                     m_icadminUI.promoteSharedSitesChange();
                  }
               }
   			}
   		});

      m_windowListeners = new Vector();
   }

	public void setDialogEditable(boolean editable)
	{
		m_editable = editable;
		// The privilege is read again on every call. Select text appears only when the panel is
		// both editable and privileged.
		m_isPrivileged = m_icadminUI.getICSAdminObject().isPrivileged(16);
		m_button.setText((m_editable && m_isPrivileged) ? m_selectSitesText : m_showSitesText);
		m_button.setToolTipText((m_editable && m_isPrivileged) ? m_selectSitesTip : m_showSitesTip);
	}

   public void setCorrectSensitivity(int sen)
   {
		// Codes 1 and 2 are read-only, 4 falls through to share 8's editable handling, and any
		// other code changes nothing.
		switch(sen)
		{
		  //	Case "Creating new" classfication object		
		  case 1:
       	   m_editable = false;
				m_button.setEnabled(false);
				m_button.setText(m_showSitesText);
				m_button.setToolTipText(m_showSitesTip);
       	   m_textField.setText("");
            break ;

		  //	Case "Viewing" classfication object				
		  case 2:
				m_editable = false;
				if (m_availableSites.size() > 0)
					m_button.setEnabled(true);	
				else 
					m_button.setEnabled(false);
				m_button.setText(m_showSitesText);
				m_button.setToolTipText(m_showSitesTip);
       	   m_textField.setText((0 == m_sharedSites.size()) ? m_noText : m_yesText);				
				break;
				
			 //	Case "Assigning classification to new" dataset
			 case 4:
				
			 //	Case "Modifying existing" dataset
			 case 8:
				setDialogEditable(true);
				if (m_availableSites.size() > 0)
					m_button.setEnabled(true);
				else
					m_button.setEnabled(false);		
				
				m_textField.setText((0 == m_sharedSites.size()) ? m_noText : m_yesText);				
				break;
				
         default: break;
  		}
   } 
   
   /**
    * Does not call the JPanel version. It only drives the button and the field text, and sets
    * m_editable, which also decides whether the dialog can be edited.
    */
   public void setEnabled(boolean val)
   {
      if(m_availableSites.size()>0)
      {
         m_button.setEnabled(val);
      }
      else
      {
         m_button.setEnabled(false);
      }
      m_editable = val;
      if(m_editable)
      {
         setText();
      }
      else
      {
         m_textField.setText("");
      }
   }

   public void setText()
   {
      m_textField.setText((0 == m_sharedSites.size()) ? m_noText : m_yesText);
   }

	protected void initializeDialog()
	{
		// Initialize the dialog
		m_dialog = new JDialog(getFrame(), m_dialogTitle);

      // Listeners added before the dialog existed are attached here.
      if(m_windowListeners.size() > 0)
      {
         for(int i = 0; i < m_windowListeners.size(); i++)
         {
            m_dialog.addWindowListener((WindowListener)m_windowListeners.elementAt(i));
         }
      }

		m_dialog.setModal(true);						// Make the dialog modal
		m_dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); // Remember to dispose the resources occupied by this dialog after it closes
		Container contentPane = m_dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		m_dualList = new DualList(m_availableSitesHeading, m_sharedSitesHeading) {
			protected void setToggleList() {
				// The dual list uses a ToggleListExtraMarked as its toggle list.
				m_toggleList = new ToggleListExtraMarked();
			}
		};
		contentPane.add(m_dualList, BorderLayout.NORTH);
		JPanel p = new JPanel();
      Registry aif = Registry.getRegistry("com.velnerix.aif.aif");
		m_apply = new JButton(aif.getString("apply"));
		JButton close = new JButton(aif.getString("close" ));

		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_dialog.dispose();
			}
		});

		m_apply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
            // Clears and refills the caller's vector in place instead of replacing it, then marks
            // the panel modified so a promote can follow once the dialog closes.
            m_sharedSites.removeAllElements();
            m_dualList.addTargets(m_sharedSites);
            m_apply.setEnabled(false);
            m_modified = true;
            m_icadminUI.checkShared();
            setText();
			}
		});

      m_dualList.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            // Any change in the lists enables Apply, but only when the panel is editable and
            // privileged.
            m_apply.setEnabled(m_editable && m_isPrivileged);
         }
      });

		// Get the edit icon and tip from the sub-context registry
		ImageIcon icon = null;
		String toolTip = "";
		AbstractICAdminSubContext ctx = m_icadminUI.getSubContext();
		if (null != ctx)
		{
			Registry registry = ctx.getRegistry();
			if (null != registry)
			{
				icon = registry.getImageIcon("g4mEdit.ICON");
				toolTip=registry.getString("g4mEdit.TIP", "!!!g4mEdit.TIP");
			}
		}

		// The edit button switches the admin object into edit mode.
		m_edit = new JButton(icon);
		m_edit.setToolTipText(toolTip);
		m_edit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstrcatICSAdminObject icsAdminObject = m_icadminUI.getICSAdminObject();
				if (null != icsAdminObject)
				{
					AbstractICAdminSubContext ctx = m_icadminUI.getSubContext();
					if (null != ctx)
					{
						try
						{
							// If edit() throws, the mode is left as it was and the dialog stays
							// read-only.
							icsAdminObject.edit();
							ctx.setMode(4);
                     // Passes the current m_editable value, so this re-reads the privilege and
                     // relabels the button without setting edit mode.
                     setDialogEditable(m_editable);
						   m_edit.setVisible(!m_editable);	//If we are in edit mode, make it invisible
                     m_dualList.setEditable(m_editable && m_isPrivileged);
						}
						catch (IMANException ime) {}
					}
				}
			}
		});

      // Set button sizes
      Dimension buttonSize = new Dimension(Math.max(m_apply.getPreferredSize().width,
                                                    close.getPreferredSize().width),
                                           m_apply.getPreferredSize().height);
      Dimension editSize = m_edit.getPreferredSize();
      m_apply.setPreferredSize(buttonSize);
      close.setPreferredSize(buttonSize);
      // make the edit button square at the buttonSize.height:
      editSize.width = editSize.height = buttonSize.height;
      m_edit.setPreferredSize(editSize);

		p.add(m_edit);
		p.add(m_apply);
		p.add(close);
		contentPane.add(p, BorderLayout.SOUTH);
		m_dialog.pack();
	}

	public Frame getFrame()
	{
		Component c = getParent();
		// This panel must be inside a Frame; otherwise the walk ends at a null parent.
		while (!(c instanceof Frame))
		{
			c = c.getParent();
		}

		return (Frame)c;
	}

   protected void addWindowListener(WindowListener windowListener)
   {
      // Before the dialog exists, listeners are queued for initializeDialog; after that they are
      // attached directly.
      if(null == m_dialog)
      {
         m_windowListeners.addElement(windowListener);
      }
      else
      {
         m_dialog.addWindowListener(windowListener);
      }
   }

   public JDialog getDialog()
   {
      return(m_dialog);
   }

   public boolean isModified()
   {
      return(m_modified);
   }

   public void resetLists()
   {
      // Needs the dialog to have been opened once, since m_dualList is only created with it.
      m_dualList.reset(m_availableSites, m_sharedSites);
      m_dualList.invalidate();
      if(null != m_dialog)
      {
         m_dialog.repaint();
      }
   }
}
