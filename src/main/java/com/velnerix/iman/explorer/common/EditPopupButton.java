/*
 * Shows a popup holding an EditQueryPanel for editing a query, with its preferred size set from
 * the desktop. setQuery stores the query and name in the button and passes them on only after
 * initPopupWindow has created the panel. postUp pins the window and hands the panel the stored
 * query together with the suggested name. Nothing is done when the popup closes.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class EditPopupButton extends AbstractPopupButton {

    protected IMANComponentQuery query;
    protected String      suggestedName = null;
    protected IMANSession session;
    protected Registry    registry;
    protected Registry    localRegistry;
    private   AIFDesktop   desktop;

    protected EditQueryPanel   editQueryPanel;


    public EditPopupButton(AIFDesktop desk, IMANSession session) {
        this.desktop = desk;
        this.session = session;
        localRegistry = Registry.getRegistry(this);
        setText(localRegistry.getString("edit.TITLE"));
    }


    public void initPopupWindow() {
        registry = Registry.getRegistry("com.velnerix.iman.querybuilder.querybuilder");
        JPanel mainPanel = getPanel();

        // Build panel used to display/edit query
        //
        editQueryPanel = new EditQueryPanel(desktop, session, registry);

        mainPanel.add(editQueryPanel, BorderLayout.CENTER);

        setPopupTitle(getText()); // sets defaults in PopupWindow configurator

        // Control the size of this popup window...
        //
        // Control size using the parent's size
        Dimension size = desktop.getSize(); // getSize() should return window size.
        Dimension dim = new Dimension();
        // Example: a 1000 by 800 desktop gives a preferred size of 700 by 640; only the preferred
        // size is set here.
        dim.setSize( (int) (0.7 * size.getWidth()), (int) (0.8 * size.getHeight()));
        mainPanel.setPreferredSize(dim);

    }

    /**
        Called as soon as the window is created and is getting up.
    */
   public void postUp() {
        super.postUp();
        setPinnedUp(true);
        // The two-argument form is always used here, so the stored suggestedName is passed even
        // when it is null. EditQueryPanel repopulates on every call and keeps the query type
        // fixed.
        editQueryPanel.setQuery(query, suggestedName);
   }


    public void setQuery(IMANComponentQuery queryToEdit)
    {
        query = queryToEdit;
        // Before initPopupWindow the panel is null, so the query waits for postUp.
        if (editQueryPanel != null) {
               editQueryPanel.setQuery(query);
        }
    }

    public void setQuery(IMANComponentQuery queryToEdit, String querySuggestedName)
    {
        query = queryToEdit;
        suggestedName = querySuggestedName;
        if (editQueryPanel != null) {
               editQueryPanel.setQuery(query, suggestedName);
        }
    }

    public void setSuggestedName(String querySuggestedName)
    {
        // Only stored; it reaches the panel at the next postUp.
        suggestedName = querySuggestedName;
    }



	public void beforePopupWindowGoesDown()
	{
	}
}
