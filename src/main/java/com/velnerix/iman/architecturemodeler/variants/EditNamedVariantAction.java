/*
 * Checks that the Architecture Modeler is showing a BOM window whose top line's item is an
 * IMANComponentArchitecture, then opens an EditNamedVariantDialog for that window in legacy
 * variants mode. Each run looks up the PSE panel, the current BOM panel and its BOM window again,
 * in that order, because each is reached through the one before. The first check that fails posts
 * an error box and returns without opening anything. Both constructors set the same state from the
 * application.
 */
package com.velnerix.iman.architecturemodeler.variants;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/** This action is used to edit an existing Named Variant Expression
 */
public class EditNamedVariantAction extends AbstractAIFAction
{
    private AIFDesktop desktop;
    private ArchitectureModelerApplication app;
    private IMANSession session;
    /**
     * Set by each run before the dialog is built, and kept after it returns.
     */
    private IMANComponentBOMWindow bomWindow = null;
    /**
     * Set by each run from the PSE panel's current BOM panel; the BOM window is read from this
     * panel.
     */
    private BOMPanel bomPanel = null;
    private VariantsMode vmode;
    protected ArchitectureModelerApplicationPanel appPanel;
    protected Registry reg;

    //Constructors
    public EditNamedVariantAction(ArchitectureModelerApplication app, String title)
    {
        super(app, title);

        this.app = app;
        session = (IMANSession)app.getSession();
        appPanel = (ArchitectureModelerApplicationPanel) this.app.getApplicationPanel();
        // Every getString call on this registry below passes an English fallback text along with
        // its key.
        reg = Registry.getRegistry("com.velnerix.iman." +
        	"architecturemodeler.architecturemodeler");
        desktop = app.getDesktop();
    }

    public EditNamedVariantAction(ArchitectureModelerApplication app,
    	Frame component, String title)
    {
        super(app, component, title);

        this.app = app;
        session = (IMANSession)app.getSession();
        appPanel = (ArchitectureModelerApplicationPanel) this.app.getApplicationPanel();
        reg = Registry.getRegistry("com.velnerix.iman." +
        	"architecturemodeler.architecturemodeler");
        desktop = app.getDesktop();
    }

    //Methods
    public void run()
    {
        // Having only one tab counts the same as having no PSE panel: either way the action
        // reports that no BOM window context exists.
        int tabCount = appPanel.getTabbedPane().getTabCount();
        PSEApplicationPanel pseappPanel = appPanel.getPSEApplicationPanel ();
        if ((pseappPanel == null) || ( tabCount == 1))
        {
        	String msg = reg.getString("noProperContextFound",
            	"No appropriate context found for invoking Named Variant Expression Dialog.\n" +
            	"Please make sure that you are in the context of a BOMWindow.");
            // Each error title joins the application title and this action's title.
            MessageBox.post(desktop, msg,
            	reg.getString("com.velnerix.iman." +
            		"architecturemodeler.ArchitectureModelerApplication.TITLE",
                    "ArchitectureModeler Application") + " : " +
                reg.getString("editNamedVariantExpressionActionLabel.TITLE",
                    "Edit Named Variant Expression Action"), MessageBox.ERROR);
            return;
        }

        bomPanel = pseappPanel.getCurrentBOMPanel();
        if (bomPanel == null)
        {
            String msg = reg.getString("noBOMPanelFound",
                "No BOMPanel Found.\n" +
                "Please make sure that you are in the context of a BOMWindow.");
        	MessageBox.post(
        		desktop,
        		msg,
        		reg.getString("com.velnerix.iman." +
        			"architecturemodeler.ArchitectureModelerApplication.TITLE",
                    "ArchitectureModeler Application") + " : " +
                reg.getString("editNamedVariantExpressionActionLabel.TITLE",
                    "Edit Named Variant Expression Action"),
                MessageBox.ERROR);
            return;
        }
        // A BOM panel can exist without a window, so the window is checked separately before its
        // top line is read.
        bomWindow = bomPanel.getBOMWindow();
        if (bomWindow == null)
        {
        	String msg = reg.getString("noBOMWindowFound",
                "No BOMWindow Found.\n" +
                "Please make sure that you are in the context of a BOMWindow.");
        	MessageBox.post(
        		desktop,
        		msg,
        		reg.getString("com.velnerix.iman." +
        			"architecturemodeler.ArchitectureModelerApplication.TITLE",
                    "ArchitectureModeler Application") + " : " +
                reg.getString("editNamedVariantExpressionActionLabel.TITLE",
                    "Edit Named Variant Expression Action"),
                MessageBox.ERROR);
            return;
        }

        // Any exception while reading the top line or its item is printed and leaves topItem null,
        // so the check below reports it as a missing architecture item.
        IMANComponentItem topItem = null;
        try
        {
            topItem =
				bomWindow.getTopBOMLine().getItem();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // Only an item of the architecture type passes; a plain item at the top of the window is
        // rejected with the same message as a null one.
        boolean topTest = (topItem instanceof
			IMANComponentArchitecture) ? true : false;

        if (topItem == null || !topTest)
        {
            String msg = reg.getString(
                "noTopArchitectureItemFound",
                "No Top Level Architecture Item Found");
            MessageBox.post(desktop, msg,
                reg.getString("com.velnerix.iman." +
                	"architecturemodeler.ArchitectureModelerApplication.TITLE",
                    "ArchitectureModeler Application") + ":" +
                reg.getString("editNamedVariantExpressionActionLabel.TITLE",
                    "Edit Named Variant Expression Action"),
                MessageBox.ERROR);
            return;
        }

        // The dialog is always opened in legacy mode from this action.
        vmode = VariantsMode.LEGACY;

    	if (bomPanel != null && bomWindow != null)
    	{
        	// This constructor passes no named variant expression to the dialog, so the fields are
        	// not filled from a stored expression; the final false is the ewiObject flag.
        	EditNamedVariantDialog nv =
				new EditNamedVariantDialog(app, session, bomPanel, bomWindow,
				vmode, false);

        	nv.run();
    	}
	}//end run()
}//end EditNamedVariantAction
