package com.velnerix.iman.classification.common;

import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class {@code TransferOwnershipButton} encapsulates the GUI elements and functionality
 * for displaying owning site information and transferring and removing ownership.
 * <p>
 * This button operates on the single selected ICSAdminObject.
 */
public class TransferOwnershipButton extends JPanel
{
    /**
     * The admin UI supplies the single selected object that both buttons act on, and it is told to
     * refresh or drop that object after a change.
     */
    protected InterfaceICAdminUI m_icadminUserInterface;

    /**
     * The frame of the owning application or session.
     */
    protected Frame m_ownerFrame = null;

    /**
     * The text field in the panel portion.
     */
    protected JTextField m_textField;

    /**
     * The claim ownership button.
     */
    protected JButton m_button;

    /**
     * The remove button.
     */
    protected JButton m_removeButton;

    /**
     * Text string displayed in the text field when the selected object is at this site.
     */
    protected String m_currentSiteText;

    /**
     * Text string displayed in the text field when the selected object is at an unknown site.
     */
    protected String m_unknownSiteText;

    /**
     * The registry containing the button text, tip and message text.
     */
    protected Registry m_registry;

    /**
     * Constructs the panel with the owning site field and the claim and remove buttons.
     */
    public TransferOwnershipButton(final Registry                    registry,
                                               InterfaceICAdminUI icadminUserInterface)
    {
        m_registry = registry;
        m_button        = new JButton(registry.getString("TransferOwnership.BUTTON_TEXT",
                                                         "!!!TransferOwnership.BUTTON_TEXT"));
        // The placeholder only sets the width: the preferred size taken next is measured for 19
        // wide characters. The field is pinned to that size at the end of the constructor, so
        // later site names never resize the panel.
        m_textField = new JTextField("HHHHHHHHHHHHHHHHHHH");
        final Dimension textFieldPreferredSize = m_textField.getPreferredSize();

        // The field is disabled so it cannot be edited. Keeping its foreground as the disabled
        // colour keeps the site name readable, and the button background makes it read as a label.
        m_textField.setDisabledTextColor(m_textField.getForeground());
        m_textField.setEnabled(false);
        m_textField.setBackground(m_button.getBackground());
        // The leading space pads the text inside the field. setTextAndButtons shows these strings
        // unchanged.
        m_currentSiteText = " " + registry.getString("TransferOwnership.CURRENT_SITE_TEXT",
                                                     "!!!TransferOwnership.CURRENT_SITE_TEXT");
        m_unknownSiteText = " " + registry.getString("TransferOwnership.UNKNOWN_SITE_TEXT",
                                                     "!!!TransferOwnership.UNKNOWN_SITE_TEXT");
        m_icadminUserInterface = icadminUserInterface;

        // The button takes the text field's height so all three parts line up in one row. Its
        // minimum equals its preferred size so the layout cannot shrink it.
        m_button.setPreferredSize(new Dimension(m_button.getPreferredSize().width, textFieldPreferredSize.height));
                                           // fix the button height
        m_button.setMinimumSize(m_button.getPreferredSize());
        // Using the field's insets as the margin keeps the button text aligned with the field
        // text.
        m_button.setMargin(m_textField.getInsets());
        m_button.setToolTipText(registry.getString("TransferOwnership.BUTTON_TIP",
                                                   "!!!Claim Multi-Site Collaboration ownership."));
        m_button.addActionListener(new ActionListener()
        {
            /**
             * Asks for confirmation and then transfers ownership of the selected object
             * to the local site.
             *
             * @param event The button pressed event.
             */
            @Override
            public void actionPerformed(final ActionEvent event)
            {
                // The dialog's parent is the nearest Frame ancestor of the button, or null if
                // there is none. The Frame class is looked up once and cached in frameClass. Only
                // a YES answer transfers ownership.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SwingUtilities.getAncestorOfClass(TransferOwnershipButton.frameClass == null ? (TransferOwnershipButton.frameClass = TransferOwnershipButton.classForName("java.awt.Frame")) : TransferOwnershipButton.frameClass, m_button), m_registry.getString("TransferOwnership.CONFIRM_MESSAGE"), m_button.getText(), JOptionPane.YES_NO_OPTION))
                {
                    try
                    {
                        m_icadminUserInterface.getICSAdminObject().transferOwnership();
                        // The refresh runs only after a transfer that did not throw. On failure
                        // the error is posted and the display is left as it was.
                        m_icadminUserInterface.update();
                    }
                    catch (final IMANException e)
                    {
                        // The owner frame is found on first need, once the panel sits inside a
                        // window hierarchy.
                        if (null == m_ownerFrame)
                        {
                            initializeOwnerframe();
                        
                        }

                        MessageBox.post(m_ownerFrame, e.toString(),
                                        m_button.getText(), MessageBox.ERROR);
                    }
                }
            }
        });

        m_removeButton = new JButton(registry.getString("icaRemoveRemote.BUTTON_TEXT",
                                                        "!!!icaRemoveRemote.BUTTON_TEXT"));
        m_removeButton.setPreferredSize(new Dimension(m_removeButton.getPreferredSize().width,
                                                      textFieldPreferredSize.height));
                                           // fix the button height
        m_removeButton.setMinimumSize(m_removeButton.getPreferredSize());
        m_removeButton.setMargin(m_textField.getInsets());
        m_removeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent event)
            {
                removeRemote();
            }
        });
        
        add(m_textField);
        add(m_button);
        add(m_removeButton);
        setEnabled(false);

        // Pins the field to the size measured from the placeholder, not to whatever text it holds
        // later.
        m_textField.setMinimumSize(textFieldPreferredSize);
        m_textField.setPreferredSize(textFieldPreferredSize);

    }

    /**
     * Returns the cached owner frame, searching for it on the first call.
     */
    Frame getOwnerFrame()
    {
        if (null == m_ownerFrame)
        {   
            initializeOwnerframe();
        
        }

        return m_ownerFrame;
    }

    /**
     * Remove the remote ICS object.
     */
    protected void removeRemote()
    {
        final AbstrcatICSAdminObject icsAdminObject = m_icadminUserInterface.getICSAdminObject();

        // The check comes before any prompt, so no confirmation is shown when removal is not
        // possible. The admin UI supplies the explanation instead.
        if (icsAdminObject.canRemove())
        {
            try
            {
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(getOwnerFrame(), m_registry.getString("icaRemoveRemoteConfirm.MESSAGE"), m_registry.getString("icaRemoveRemote.TITLE"), JOptionPane.YES_NO_OPTION))
                {
                    icsAdminObject.removeRemote();
                    // The object is dropped from the UI only after removeRemote returned without
                    // throwing.
                    m_icadminUserInterface.removeDeletedObject();
                }
            }
            catch (final IMANException e)
            {
                MessageBox.post(getOwnerFrame(), e, true);
            }
        }
        else
        {
            MessageBox.post(getOwnerFrame(),
                            m_icadminUserInterface.getRemoveImpossibleMessage(),
                            m_registry.getString("icaRemoveRemote.TITLE"),
                            MessageBox.ERROR);
        }
    }

    /**
     * Enables or disables the parts of the composite button according to the supplied
     * sensitivity.
     *
     * @param sensitivity 1 disables the panel, 2 updates the text and buttons from the
     * selected object, 4 disables the buttons, 8 shows the current site text and disables
     * the buttons; other values are ignored.
     */
    public void setCorrectSensitivity(final int sensitivity)
    {
        // Only the exact values 1, 2, 4 and 8 act. Combined values such as 3 or 12 fall to default
        // and change nothing.
        switch (sensitivity)
        {
            case 1:
            {
                setEnabled(false);
                break;
            }
 
            case 2:
            {
                setTextAndButtons();
                break;
            }
 
            case 4:
            {
                m_button.setEnabled(false);
                m_removeButton.setEnabled(false);
                break;
            }

            case 8:
            {
                m_textField.setText(m_currentSiteText);
                m_button.setEnabled(false);
                m_removeButton.setEnabled(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Disables the Claim and Remove buttons.
     * Sets the text to "".
     */
    public void disable()
    {
        // This overrides the deprecated Component.disable(), which Component.setEnabled(false)
        // calls. So setEnabled(false), used in the constructor and for sensitivity 1, disables
        // both buttons and clears the text.
        m_button.setEnabled(false);
        m_removeButton.setEnabled(false);
        m_textField.setText("");
    }

    /**
     * Sets the text to the owning site name, to the current site text (with a leading space)
     * if the object is at this site, or to the unknown site text (with a leading space) if
     * no owning site is known.
     * Enables the Claim and Remove buttons only for objects not owned by this site, according
     * to the object's privileges.
     */
    protected void setTextAndButtons()
    {
        AbstrcatICSAdminObject icsAdminObject = m_icadminUserInterface.getICSAdminObject();

        boolean isRemote = true;
        boolean canRemove = true;
        boolean canClaim = true;
        String owningSite = icsAdminObject.getOwningSite();

        // An empty owning site is shown as unknown. No privilege check is made, so both buttons
        // stay enabled.
        if (0 == owningSite.length())
        {
            owningSite = m_unknownSiteText;
        }
        else
        {
            try
            {
                // A name equal to the current session's site means the object is owned here, and
                // both buttons are disabled. If the lookup throws, the object is still treated as
                // remote.
                if (owningSite.equals(m_icadminUserInterface.getICSAdminObject().
                                      getSession().getCurrentSite().getSiteInfo().getSiteName()))
                {
                    owningSite = m_currentSiteText;
                    isRemote = false;
                }
            }
            catch (final Exception e)
            {
            }

            if (isRemote)
            {
                // Claim and remove are checked against separate privilege values, so either button
                // can be enabled alone.
                canClaim = icsAdminObject.isPrivileged(32);
                canRemove = icsAdminObject.isPrivileged(4);
            }
        }

        m_textField.setText(owningSite);
        m_button.setEnabled(isRemote && canClaim);
        m_removeButton.setEnabled(isRemote && canRemove);
    }

    /**
     * Precondition: the panel must have a Frame ancestor, because the walk stops only when it
     * reaches one.
     */
    protected void initializeOwnerframe()
    {
        Component ancestor = getParent();

        while (!(ancestor instanceof Frame))
        {
            ancestor = ancestor.getParent();
        
        }
        
        m_ownerFrame = (Frame) ancestor;
    }

    /**
     * Cached {@code java.awt.Frame} class used for the ancestor lookup.
     */
    static Class frameClass;
    /**
     * Loads a class by name. A ClassNotFoundException is wrapped in a NoClassDefFoundError with
     * the cause kept, then passed on unchanged through rethrow.
     */
    static Class classForName(final String className)
    {       
        try
        {
            try
            {
                return Class.forName(className);
            }
            catch (final ClassNotFoundException e)
            {
                throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
            
            }
        }
        catch (final Throwable e)
        {
            throw rethrow(e);
        }
    }
    /**
     * The cast to T is erased, so any Throwable, checked or not, leaves without a throws clause.
     * The RuntimeException return type lets callers write "throw rethrow(e)"; the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T
    {
        throw (T)t;
    }
}
