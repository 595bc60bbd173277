/*
 * Lays out the header used by IMAN applications, with a hyperlink on the left that shows the
 * session description. Clicking that link queues an operation on the session; the operation asks
 * the registry for a "userSettingCommand", built from the desktop and the session, and runs it
 * modeless. A second link is built and styled the same way, and its listener asks for the same
 * command. For a PSEApplication, the header drops its icon and replaces its popup button with the
 * one from the PSE application panel. The styling methods do nothing while their link is null.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFUIApplicationHeader;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Universal Application Header for all IMAN Applications
 */

public class IMANApplicationHeader extends AIFUIApplicationHeader {
    private AbstractIMANApplication app = null;
    private HyperLink userSettingLink = null;
    private HyperLink displayRulesLink = null;

    /**
     * The app is stored before the links are built, because the session description and the
     * listeners both read from it.
     */
    public IMANApplicationHeader(AbstractIMANApplication anApp) {
        super(anApp);
        app = anApp;

        //create the user setting link
        userSettingLink = new HyperLink(app.getSession().getDescription());
        userSettingLink.setForeground(Color.WHITE);
        // The white color set just above is replaced here by the active caption text color.
        setUserSettingLinkFC();

        //create an action listener
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The command is built inside a queued session operation, not directly in the
                // click handler.
                app.getSession().queueOperation(new AbstractAIFOperation() {
                    public void executeOperation() {
                        //get the user setting command from the registry
                        Registry registry = Registry.getRegistry(this);
                        // The desktop comes first and the session second; this is the argument
                        // array passed with the "userSettingCommand" key.
                        Object args[] = new Object[2];
                        args[0] = app.getDesktop();
                        args[1] = app.getSession();
                        AbstractAIFCommand uscCommand = (AbstractAIFCommand)
                                registry.newInstanceFor("userSettingCommand",args);
                        if (uscCommand != null) uscCommand.executeModeless();
                    }
                });
            }
        };

        userSettingLink.addActionListener(listener);

        //display rules link
        displayRulesLink = new HyperLink("CustomerA/CustomerB/CustomerC");
        setDisplayRulesLinkFC();

        //create an action listener
        listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                app.getSession().queueOperation(new AbstractAIFOperation() {
                    public void executeOperation() {
                        //get the user setting command from the registry
                        Registry registry = Registry.getRegistry(this);
                        Object args[] = new Object[2];
                        args[0] = app.getDesktop();
                        args[1] = app.getSession();
                        AbstractAIFCommand uscCommand = (AbstractAIFCommand)
                                registry.newInstanceFor("userSettingCommand",args);
                        if (uscCommand != null) uscCommand.executeModeless();
                    }
                });
            }
        };

        displayRulesLink.addActionListener(listener);

        add("left", userSettingLink);

        // replacePopUp casts the application panel to PSEApplicationPanel, so this path needs the
        // PSE application to supply that panel type.
        if (app instanceof PSEApplication) {
            removeIcon();
            replacePopUp();
        }


    }

    /**
     * Replaces the AIFApplicationPopup with the PSEPopupButton for the PSEApplication.
     *
     */
    public void replacePopUp() {
        // Only the first AbstractPopupButton found is removed before the PSE button is added on
        // the right.
        Component cmps[] = getComponents();
        if ( cmps != null ) {
            for ( int i = 0; i < cmps.length; i++ ) {
                if ( cmps[i] instanceof AbstractPopupButton ) {
                    remove(cmps[i]);
                    break;
                }
            }
        }
        add("right",((PSEApplicationPanel)app.getApplicationPanel()).getPSEPopupButton());
    }

    /**
     * Sets the font and color
     *
     */
    public void setDisplayRulesLinkFC() {
        if ( displayRulesLink != null ) {
            displayRulesLink.setForeground(Color.white);
            displayRulesLink.setUnderLine(false);
            // The size comes from a fresh HyperLink's default font, not the link's current one, so
            // repeated calls do not keep shrinking it. A default of 12 gives 11 every time.
            Font lnkFont = (new HyperLink("")).getFont();
            displayRulesLink.setFont(new Font(lnkFont.getName(), Font.ITALIC, (lnkFont.getSize() - 1)));
            displayRulesLink.setForeground(SystemColor.activeCaptionText);
        }
    }

    /**
     * Sets the font and color
     *
     */
    public void setUserSettingLinkFC() {
        if ( userSettingLink != null ) {
            // updateUI runs first so the look-and-feel reset does not overwrite the colors and
            // font set after it.
            updateUI();
            userSettingLink.setForeground(Color.white);
            userSettingLink.setUnderLine(false);
            Font lnkFont = (new HyperLink("")).getFont();
            userSettingLink.setFont(new Font(lnkFont.getName(), Font.PLAIN, (lnkFont.getSize() - 1)));
            userSettingLink.setForeground(SystemColor.activeCaptionText);
        }
    }

    /**
     * Only the text changes; the font and colors set in setUserSettingLinkFC stay in place.
     */
    public void setUserSettingLink(String name) {
        userSettingLink.setText(name);
    }
}
