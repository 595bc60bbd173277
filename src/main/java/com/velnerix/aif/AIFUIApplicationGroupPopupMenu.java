/*
 * Builds the right-click menu for one application group held by a dispatcher, offering add group,
 * remove this group, rename it, open its properties, and a checkbox for adaptive application
 * display. Each item's listener builds its dialog or runs its action only when the item is chosen,
 * and each dialog is owned by the nearest Frame found above the dispatcher. The checkbox starts
 * from a "customer" cookie value, or from the registry when the cookie lacks the key. When the
 * checkbox changes, the cookie is written and the dispatcher toggle runs as a session operation on
 * the desktop. Both inner dialogs store their OK button in the shared okButton field.
 */
package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * This is the popup menu for the application group object.
 *
 * @see com.velnerix.aif.AIFUIApplicationGroup
 * @see com.velnerix.aif.AIFUIApplicationDispatcher
 */
public class AIFUIApplicationGroupPopupMenu extends iPopupMenu
{
    // private member
    private AIFUIApplicationDispatcher appDispatcher;
    private AIFUIApplicationGroup appGroup;
    /**
     * Set in each inner dialog's constructor, and read by that dialog's Enter and key listeners,
     * so it holds the button of whichever dialog was constructed last.
     */
    private JButton okButton;

    /**
     * Constructor
     */
    public AIFUIApplicationGroupPopupMenu
    (
        AIFUIApplicationDispatcher appDispatcher,
        AIFUIApplicationGroup appGroup
    )
    {
        super();
        this.appDispatcher = appDispatcher;
        this.appGroup      = appGroup;
        // Must follow both assignments, because initialize calls appDispatcher.getNumberOfGroups()
        // while building the items.
        initialize();
    }

    /**
     * Initialize the menu.
     */
    private void initialize()
    {
        Registry registry = Registry.getRegistry(this);

        // Add a group.
        JMenuItem addGroupItem =
            new JMenuItem(registry.getString("addGroup.TITLE"));
        add(addGroupItem);
        addGroupItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // getFrame may return null when the dispatcher has no Frame ancestor, and the
                // dialog is then created with a null owner.
                Frame frame = getFrame();
                AddGroupDialog addGroupDialog = new AddGroupDialog(frame);
                addGroupDialog.setVisible(true);
            }
        });

        // Remove a group.
        JMenuItem removeGroupItem =
            new JMenuItem(registry.getString("removeGroup.TITLE"));
        add(removeGroupItem);
        removeGroupItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Inside the anonymous listener, this is the listener object, not the menu, so the
                // registry is looked up for the listener.
                Registry registry=Registry.getRegistry(this);
                String title = registry.getString("removeConfirmation.TITLE");
                // The group's display name comes from the registry key formed from its group name
                // plus ".TITLE"; for a group named "mail" the key is "mail.TITLE", and the result
                // sits between the two message parts.
                String question =
                    registry.getString("removeGroupConfirmation.MESSAGE1") +
                    " " +
                    registry.getString(appGroup.getGroupName() + ".TITLE") +
                    " " +
                    registry.getString("removeGroupConfirmation.MESSAGE2");

                int response =
                    ConfirmationDialog.post(title,question);
                // Only a response of YES removes the group. Any other response leaves it in place.
                if (response == ConfirmationDialog.YES)
                    appDispatcher.removeGroup(appGroup);
            }
        });
        // The enabled state is fixed when the menu is built: with one group the item is disabled,
        // so the last remaining group cannot be removed from this menu; with two or more it is
        // enabled.
        if (appDispatcher.getNumberOfGroups() >= 2)
            removeGroupItem.setEnabled(true);
        else
            removeGroupItem.setEnabled(false);

        // Rename a group.
        JMenuItem renameGroupItem =
            new JMenuItem(registry.getString("renameGroup.TITLE"));
        add(renameGroupItem);
        renameGroupItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Frame frame = getFrame();
                RenameGroupDialog renameGroupDialog = new RenameGroupDialog(frame);
                renameGroupDialog.setVisible(true);
            }
        });

        // Separates the add, remove and rename items from the properties item.
        addSeparator();

        // Group properties
        JMenuItem propertiesItem =
             new JMenuItem(registry.getString("properties.TITLE"));
        add(propertiesItem);
        propertiesItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Frame frame = getFrame();
                AIFUIApplicationGroupPropertyDialog dialog =
                    new AIFUIApplicationGroupPropertyDialog(frame,appGroup);
                dialog.setVisible(true);
            }
        });
        
        // Separates the properties item from the display toggle.
        addSeparator();

        // Toggle adaptive application display.
        JCheckBoxMenuItem adaptiveApplicationDisplay = 
            new JCheckBoxMenuItem(registry.getString("adaptiveApplicationDisplay.TITLE"));
        // Starts false, so a cookie key whose value getBooleanTrue rejects leaves the box
        // unchecked; when the key is absent, the registry value is used, and it defaults to true
        // if the registry has none.
        boolean tempBool = false;
	    Cookie navCookie = Cookie.getCookie("customer", true);
	    if (navCookie.isKeyDefined("AdaptiveApplicationDisplay"))
        {
	      if (navCookie.getBooleanTrue("AdaptiveApplicationDisplay", "true"))
            tempBool = true;
	    }
        else
	      tempBool = registry.getBoolean("AdaptiveApplicationDisplay",true);
	    adaptiveApplicationDisplay.setSelected (tempBool);
	    add (adaptiveApplicationDisplay);
	    adaptiveApplicationDisplay.addActionListener(new ActionListener()
        {
	      public void actionPerformed(ActionEvent e)
          {
		    try
            {
		      // The event source is this checkbox, so the cast holds, and its selection already
		      // shows the new state.
		      JCheckBoxMenuItem multivalueSearchMenuItem =
                  (JCheckBoxMenuItem)(e.getSource());
		      Cookie navCookie = Cookie.getCookie("customer", true);
		      if (multivalueSearchMenuItem.isSelected())
                navCookie.setString("AdaptiveApplicationDisplay", "true");
		      else
                navCookie.setString("AdaptiveApplicationDisplay", "false");
		      // The cookie is written and closed before the dispatcher is toggled, so the saved
		      // choice persists even when no desktop is found below.
		      navCookie.close();

		      // Copied to a final local so the anonymous operation can read it when it executes.
		      final boolean turnedOn = multivalueSearchMenuItem.isSelected();

		      Component comp = getFrame();
		      // Only an AIFDesktop frame has a session to run the toggle; for any other frame, or
		      // none, only the cookie changes.
		      if (comp instanceof AIFDesktop)
              {
		        final AIFDesktop desktop = (AIFDesktop)comp;
		        ((AIFDesktop)comp).getCurrentApplication().getSession().performOperation (new AbstractAIFOperation ()
                {
		          public void executeOperation ()
		          { 
		            // The wait cursor stays on the desktop while the dispatcher rebuilds its
		            // display, and the default cursor is restored once the toggle returns.
		            desktop.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		            appDispatcher.toggleAdaptiveApplicationDisplay(turnedOn);
		            desktop.setCursor (Cursor.getDefaultCursor());
		          }
		        });
		      }
		    }
		    catch (Exception ex)
            {
		    }
	      }
	    });
    }

    /**
     * Get the frame that owns the dispatcher component.
     */
    private Frame getFrame()
    {
        // Walks up the parents starting at the dispatcher and returns the first Frame ancestor;
        // the dispatcher itself is never tested. For a dispatcher inside a panel inside a frame,
        // the loop runs twice: first it moves to the panel, then it finds the frame.
        Frame frame = null;
        Component comp = appDispatcher;
        boolean done = false;
        while(!done)
        {
            if (comp.getParent() instanceof Frame)
            {
                frame = (Frame)comp.getParent();
                done = true;
            }
            else
            {
                comp = comp.getParent();
                // Reaching the top of the hierarchy without a Frame ends the loop with frame still
                // null.
                if (comp == null)
                    done = true;
            }
        }

        return frame;
    }

    /**
     * This dialog is for adding a new group to this dispatcher.
     */
    private class AddGroupDialog extends AbstractAIFDialog
    {
        private JTextField titleTextField;

        public AddGroupDialog(Frame frame)
        {
            super(frame,true);
            Registry registry = Registry.getRegistry(this);

            // Set the title for this dialog.
            setTitle(registry.getString("addGroup.TITLE"));

            // Get the container
            getContentPane().setLayout(new VerticalLayout(2, 2, 2, 2, 2));

            // The buttons panel and components
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            // Overwrites the shared outer field, so the listeners below act on this dialog's
            // button.
            okButton = new JButton(registry.getString("ok"));
            okButton.setMnemonic
                (registry.getString("ok.MNEMONIC", "O").charAt(0));
            // Disabled until the key listener sees a non-empty name.
            okButton.setEnabled(false);
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    String groupName = titleTextField.getText();
                    // The name is passed as typed, with no trimming, so text that is only spaces
                    // is accepted.
                    appDispatcher.addGroup(groupName);
                    disposeDialog();
                }
            });
            JButton cancelButton = new JButton(registry.getString("cancel"));
            cancelButton.setMnemonic
                (registry.getString("cancel.MNEMONIC", "C").charAt(0));
            cancelButton.addActionListener(new IC_DisposeActionListener());

            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            // The main panel and field
            JPanel attributesPanel = new JPanel(new PropertyLayout());
            // Paints the field normally, then lets Painter.paintIsRequired draw over it to mark
            // the field as required.
            titleTextField = new JTextField(20)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this,g);

                }
            };
            // doClick fires no action while the button is disabled, so pressing Enter in an empty
            // field adds nothing.
            titleTextField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // the enter key was hit
                    okButton.doClick();
                }
            });
            // The OK state is rechecked on every key release; text set or pasted without a key
            // release does not update it.
            titleTextField.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt)
                {
                    JTextField tf = (JTextField)evt.getSource();
                    String text = tf.getText();
                    if (text.length() > 0)
                        okButton.setEnabled(true);
                    else
                        okButton.setEnabled(false);
                }
            });

            JLabel titleLabel =
                new JLabel(registry.getString("groupName.TITLE"));
            // The PropertyLayout constraints place the label in row 1, column 1 and the field
            // beside it in column 2.
            attributesPanel.add
                ("1.1.right.top", titleLabel);
            attributesPanel.add
                ("1.2", titleTextField);

            // Add the panels to this dialog box.
            getContentPane().add("unbound", attributesPanel);
            getContentPane().add("bottom", buttonPanel);
            // A second "bottom" component, added after the button panel, so the VerticalLayout
            // decides where it sits relative to the buttons.
            getContentPane().add("bottom",new JPopupMenu.Separator());
        }

        /**
         * Packs, validates and centres before showing, so the size comes from the laid-out
         * components; the focus request and selectAll run only after super.setVisible returns.
         */
        public void setVisible(boolean state)
        {
            // Layout and center this window.
            pack();
            validate();
            centerToScreen(1.25,1.0);

            super.setVisible(state);

            titleTextField.requestFocus();
            titleTextField.selectAll();
        }
    }

    /**
     * This dialog is for renaming this group.
     */
    private class RenameGroupDialog extends AbstractAIFDialog
    {
        private JTextField titleTextField;

        public RenameGroupDialog(Frame frame)
        {
            super(frame,true);
            Registry registry = Registry.getRegistry(this);

            // Set the title for this dialog.
            setTitle(registry.getString("renameGroup.TITLE"));

            // Get the container
            getContentPane().setLayout(new VerticalLayout());

            // The buttons panel and components
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            okButton = new JButton(registry.getString("ok"));
            okButton.setMnemonic
                (registry.getString("ok.MNEMONIC", "O").charAt(0));
            // Stays disabled even after the name is prefilled below, because setText fires no key
            // event; the user must release a key first.
            okButton.setEnabled(false);
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    String groupName = titleTextField.getText();
                    // Renames through the group object itself instead of through the dispatcher.
                    appGroup.renameGroup(groupName);
                    disposeDialog();
                }
            });
            JButton cancelButton = new JButton(registry.getString("cancel"));
            cancelButton.setMnemonic
                (registry.getString("cancel.MNEMONIC", "C").charAt(0));
            cancelButton.addActionListener(new IC_DisposeActionListener());

            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            // The main panel and field
            JPanel attributesPanel = new JPanel(new PropertyLayout());
            titleTextField = new JTextField(20)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this,g);

                }
            };
            titleTextField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // the enter key was hit
                    okButton.doClick();
                }
            });
            titleTextField.addKeyListener(new KeyAdapter()
            {
                public void keyReleased(KeyEvent evt)
                {
                    JTextField tf = (JTextField)evt.getSource();
                    String text = tf.getText();
                    if (text.length() > 0)
                        okButton.setEnabled(true);
                    else
                        okButton.setEnabled(false);
                }
            });
            // Prefills the field with the localized title looked up by group name plus ".TITLE",
            // not with the raw group name, so accepting it unchanged renames the group to that
            // title.
            titleTextField.setText
                (registry.getString(appGroup.getGroupName() + ".TITLE"));

            JLabel titleLabel =
                new JLabel(registry.getString("groupName.TITLE"));
            attributesPanel.add
                ("1.1.right.top", titleLabel);
            attributesPanel.add
                ("1.2", titleTextField);

            // Add the panels to this dialog box.
            getContentPane().add("unbound", attributesPanel);
            getContentPane().add("bottom", buttonPanel);
            getContentPane().add("bottom",new JPopupMenu.Separator());
        }

        public void setVisible(boolean state)
        {
            // Layout and center this window.
            pack();
            validate();
            centerToScreen(1.25,1.0);

            // Once the dialog returns, the prefilled title is selected, so typing replaces it
            // completely.
            super.setVisible(state);

            titleTextField.requestFocus();
            titleTextField.selectAll();
        }
    }
}
