/*
 * Shows a popup holding an EditPffPanel for viewing and editing a PFF, sized to half the desktop's
 * width and 80% of its height. The setPff methods always store the PFF and name in the button, but
 * pass them to the panel only once initPopupWindow has built it. postUp pins the window and sends
 * the stored PFF again. When the popup closes, the ad-hoc button is enabled only if the panel has
 * clauses, and its tooltip then lists each comma-separated clause on its own line.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.kernel.IMANComponentPff;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditPffPopupButton extends AbstractPopupButton {

    protected IMANComponentPff thePff;
    protected String      suggestedName = null;
    protected IMANSession session;
    protected Registry    registry;
    protected Registry    localRegistry;
    private   AIFDesktop   desktop;

    protected EditPffPanel   editPffPanel;
    protected JButton        adHocButton;


    public EditPffPopupButton(AIFDesktop desk, IMANSession session) {
        this.desktop = desk;
        this.session = session;
        localRegistry = Registry.getRegistry(this);
        setText(localRegistry.getString("edit.TITLE"));
    }


    public void initPopupWindow() {
        registry = Registry.getRegistry("com.velnerix.iman.querybuilder.querybuilder");
        JPanel mainPanel = getPanel();

        Dimension size = desktop.getPreferredSize();
        size = desktop.getSize(); // getSize() should return window size.

        Dimension dim = new Dimension();
        // Example: a 1000 by 800 desktop gives a 500 by 640 panel; the casts truncate any
        // fraction.
        dim.setSize( (int) (0.5 * size.getWidth()), (int) (0.8 * size.getHeight()));
        mainPanel.setPreferredSize(dim);
        mainPanel.setSize(dim);

        setPopupTitle(getText()); // sets defaults in PopupWindow configurator
        mainPanel.validate();
        mainPanel.repaint();

        // Build panel used to display/edit the PFF
        //
        editPffPanel = new EditPffPanel(desktop, session, registry);

        mainPanel.setPreferredSize(dim);
        mainPanel.setSize(dim);
        mainPanel.add(editPffPanel, BorderLayout.CENTER);
        // A suggested name takes precedence and is sent even when thePff is null; EditPffPanel
        // only repopulates for a non-null PFF that differs from its current one.
        if (suggestedName != null) {
            editPffPanel.setPff(thePff, suggestedName);
        } else if (thePff != null) {
            editPffPanel.setPff(thePff);
        }
        mainPanel.validate();
        mainPanel.repaint();
    }


    /**
        Called as soon as the window is created and is getting up.
    */
   public void postUp() {
        super.postUp();
        setPinnedUp(true);
        // Because EditPffPanel ignores a PFF it already holds, this resend after initPopupWindow
        // does not populate the builder twice.
        editPffPanel.setPff(thePff);
   }


    public void setPff(IMANComponentPff pffToEdit)
    {
        thePff = pffToEdit;
        // Before initPopupWindow the panel is null, so the PFF is only kept until the panel is
        // built.
        if (editPffPanel != null) {
               editPffPanel.setPff(thePff);
        }
    }

    public void setPff(IMANComponentPff pffToEdit, String pffSuggestedName)
    {
        thePff = pffToEdit;
        suggestedName = pffSuggestedName;
        if (editPffPanel != null) {
            // The panel gets the name together with the PFF; thePff also stays stored in the button.
            editPffPanel.setPff(thePff, pffSuggestedName);
        }
    }

    public void setSuggestedName(String pffSuggestedName)
    {
        suggestedName = pffSuggestedName;
    }


	//
	// Allow ad-hoc execute button to be set
	//
	public void setAdHoc( JButton theAdHocButton )
	{
		adHocButton =  theAdHocButton;
	}


    /**
     * Gives an empty string until the panel exists.
     */
    public String getClauses() {
        if (editPffPanel!=null) {
            return editPffPanel.getClauses();
        }
        return "";
    }


	public void beforePopupWindowGoesDown()
	{
		// adjust the AdHoc button from here...
		if (editPffPanel != null && adHocButton != null) {
			if (editPffPanel.getClauses().length() >0) {
				adHocButton.setEnabled( true );
				String cs = editPffPanel.getClauses();
				StringTokenizer st = new StringTokenizer(cs,",");
				// countTokens sizes the array to match the loop below. Example: "a,b" gives two
				// clauses, and the tooltip text becomes the registry message followed by "a \n"
				// and "b \n".
				int nl = st.countTokens();
				String[] clauses = new String[nl];
				int cnt = 0;
				while (st.hasMoreElements()) {
					clauses[cnt] = st.nextToken();
					cnt++;
				}

				String strng = localRegistry.getString("PFF.willexecute");
				for (int i=0;i<nl;i++) strng += (clauses[i] + " \n");
				strng = Utilities.getToolTipHTML(strng,2);
				adHocButton.setToolTipText(strng);
			}
			else {
				// With no clauses there is nothing to run, so ad-hoc execution is disabled.
				adHocButton.setEnabled( false );
			}
		}
	}
}
