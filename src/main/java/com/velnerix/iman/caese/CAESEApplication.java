/*
 * Builds an editor around a license-checked application panel, toolbar and menu bar, and routes
 * the host framework's requests to whichever holder panel is active. The constructor checks the
 * module license once and stores the result in a flag, which `initialize` and `open` then consult
 * before any content is opened. Selection, tree-table, BOM-window, expand, print, save and close
 * requests are passed to the application panel or its active panel. For expand and cut, the active
 * data sub-panel is checked first, and a sub-panel with its own selection takes precedence. Many
 * framework hooks are empty or return null or false.
 */
package com.velnerix.iman.caese;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.caese.dataPanel.CAEAnalysisBOMPanel;
import com.velnerix.iman.caese.dataPanel.CAEAttachmentsSubPanel;
import com.velnerix.iman.caese.dataPanel.CAECompositePanel;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Editor application whose panel, toolbar and menu bar come from the superclass and are cast to
 * this editor's own types.
 */
public class CAESEApplication extends AbstractBOMLineViewerApplication
{
	private CAESEApplicationPanel appPanel;
	private CAESEAppToolBar toolbar;
	private CAESEAppMenuBar menubar;
    private CAESEMenuBarToolBarController menubarToolbarController;
	/**
	 * Starts true and is cleared only in the constructor when the license check fails; every later
	 * `open` reads it.
	 */
	private boolean isLicenseAvailable = true;
	/**
	 *  Constructor
	 */
	public CAESEApplication(AIFDesktop desktop) throws Exception
	{
		super(desktop);

		Registry reg = Registry.getRegistry(this);
        // The three casts assume the superclass built this editor's own panel, toolbar and menu
        // bar; any other type throws ClassCastException here.
        appPanel = (CAESEApplicationPanel) this.getApplicationPanel();
		toolbar = (CAESEAppToolBar) this.getApplicationToolBar();

		menubar = (CAESEAppMenuBar) this.getApplicationMenuBar();

		// The Tools menu, the controller and the panel initialisation all depend on the license,
		// so without it the controller stays null and the panel is never initialised.
		if(getApplicationLicense("cae_struct_editor"))
		{
            JMenu toolsMenu = new JMenu(reg.getString("toolsMenu.NAME"));
            toolsMenu.setMnemonic(reg.getChar("toolsMenu.MNEMONIC", 'T'));
            toolsMenu.setActionCommand("toolsMenu");
            // Index 3 places the Tools menu after the first three menus already on the bar.
            menubar.add(toolsMenu,3);
            menubarToolbarController = new CAESEMenuBarToolBarController(this, menubar, toolbar);
            appPanel.initAppPanel();
		}
		else
		{
			isLicenseAvailable = false;
			displayNoLicenseMessage();
		}
	}

    /**
     * Package-private accessor; it returns null when the license check failed, because the
     * controller is then never created.
     */
    CAESEMenuBarToolBarController getMenuBarToolBarController()
    {
        return menubarToolbarController;
    }

	/**
	 *  Initialize the application, opening the given argument.
	 */
	public void initialize(final InterfaceAIFComponent target)
	{
		// A null target or a missing license leaves the application empty without a message, since
		// the message was already shown by the constructor.
		if(target != null && isLicenseAvailable)
		{
            open(target);
		}

	}

	/**
	 *  Opens a closed application.
	 */
	public boolean open(final InterfaceAIFComponent target)
	{
		// Unlike `initialize`, a direct open without a license shows the no-license message again
		// each time and reports failure.
		if(!isLicenseAvailable)
		{
			displayNoLicenseMessage();
			return false;
		}

		return  appPanel.open(target);
	}


    public AbstractViewableTreeTable getAbstractViewableTreeTable()
    {
        AbstractViewableTreeTable avt = null;

        // Returns null when the active panel's tree table is not an `AbstractViewableTreeTable`,
        // so callers must handle a null result.
        JTreeTable jtt = appPanel.getActivePanel().getTreeTable();
        if(jtt instanceof AbstractViewableTreeTable)
        {
            avt = (AbstractViewableTreeTable)jtt;
        }

        return avt;
    }

    public AbstractViewableTreeTable[] getViewableTreeTables()
    {
        return null;
    }

    public void resetRootBOMWindows(IMANComponentItemRevision[] revisions, GBCApplicationDialog gbcDialog)
            throws Exception
    {
    }

    public InterfaceConfigurable getCurrentConfigurable() {
        return appPanel.getCurrentConfigurable();
    }

    public void setSelectionState(boolean selectionState)
    {
        return;
    }

    public EffectivityChangeControl getEffectivityChangeControl() {
        return null;
    }

	public IMANComponentBOMWindow getBOMWindow()
	{
        // Only BOM-line viewer panels own a BOM window; other active panels yield null.
        if( appPanel.getActivePanel() instanceof AbstractBOMLineViewerApplicationPanel)
        {
            return ((AbstractBOMLineViewerApplicationPanel)appPanel.getActivePanel()).getBOMWindow();
        }
        else
        {
            return null;
        }

	}

	public void pasteGraphics()
	{
	}


    public Component getPanelComponent()
	{
        return appPanel.getActivePanel();
    }

	public GBCResultInterface getBOMCompareResult() {
		return null;
	}

    public boolean isICContextSet() {
		return false;
	}


	public BOMTreeTable getViewableTreeTable()
	{
        // The active panel's tree table must be a `BOMTreeTable`, otherwise this cast throws
        // ClassCastException.
        return (BOMTreeTable)this.getActivePanel().getTreeTable();
	}

	public AbstractBOMTreeViewPanel getAbstractViewer()
	{
		return null;
	}

	public void clearSelection()
	{
	}

    public void performAction(String command)
    {
        // Commands are compared exactly, so a null command throws NullPointerException;
        // unrecognised commands fall through to the superclass.
        if(command.equals("selectBelowAll"))
        {
            AbstractHolderPanel panel = this.getActivePanel();
            if(panel instanceof ModelPanel)
            {
                ((ModelPanel)panel).selectBelowAll();
            }
        }
        else if(command.equals("selectBelowLeaf"))
        {
            AbstractHolderPanel panel = this.getActivePanel();
            if(panel instanceof ModelPanel)
            {
                ((ModelPanel)panel).selectBelowLeaf();
            }
        }
        else if(command.equals("saveAction"))
        {
            saveBOM();
        }
        else if(command.equals("cutAction"))
        {
            AbstractHolderPanel holderPanel = getActivePanel();
            if(holderPanel instanceof ModelPanel)
            {
                // The attachments check applies only when the data panel is shown and exists;
                // otherwise the ordinary cut is passed up.
                if(holderPanel.getDataPanelStatus() && holderPanel.getDataPanel() != null)
                {
                    AbstractDataPanelSubPanel activePanel = holderPanel.getDataPanel().getActiveDataSubPanel();
                    // in-scope attachments are cut for real instead of the default cut
                    if(activePanel instanceof CAEAttachmentsSubPanel && ((CAEAttachmentsSubPanel)activePanel).isInScope())
                    {
                        super.performAction("realCutAction");
                    }
                    else
                    {
                        super.performAction(command);
                    }
                }
                else
                {
                    super.performAction(command);
                }
            }
            else if(holderPanel instanceof AnalysisPanel)
            {
                // Every cut in an analysis panel becomes a real cut; active panels that are
                // neither model nor analysis panels ignore the cut command entirely.
                super.performAction("realCutAction");
            }
        }
        else
        {
            super.performAction(command);
        }

    }

	public AbstractHolderPanel getActivePanel()
	{
		return appPanel.getActivePanel();
	}

	public InterfaceAIFComponent[] getTargetComponents()
	{
        // An empty selection is turned into null, so callers see null both for no selection and
        // for a null array.
        InterfaceAIFComponent[] target = this.getActivePanel().getSelected();
        if(target != null && target.length == 0)
        {
            return null;
        }
        else
        {
            return target;
        }
	}


    public AIFComponentContext[] getTargetContexts()
	{
        return appPanel.getTargetContexts();


	}






	public void expandBelow()
	{
        // A data sub-panel handles the expansion only if it is shown and has a selection; in every
        // other case, including an empty sub-panel selection, the main application panel expands
        // instead.
        if(this.getActivePanel().getDataPanelStatus() && this.getActivePanel().getDataPanel() != null)
        {
            AbstractDataPanelSubPanel activePanel = this.getActivePanel().getDataPanel().getActiveDataSubPanel();
            // Composite and analysis-BOM sub-panels are the only ones that expand themselves; any
            // other active sub-panel falls back to the application panel.
            if(activePanel instanceof CAECompositePanel && ((CAECompositePanel)activePanel).getSelected().length != 0)
            {
                ((CAECompositePanel)activePanel).expandBelow();
            }
            else if(activePanel instanceof CAEAnalysisBOMPanel )
            {
                if(((CAEAnalysisBOMPanel)activePanel).getSelected().length != 0)
                    ((CAEAnalysisBOMPanel)activePanel).expandBelow();
                else
                    appPanel.expandBelow();
            }
            else
            {
                appPanel.expandBelow();
            }
        }
        else
        {
            appPanel.expandBelow();
        }
	}

	public void expand()
	{
        // Same precedence as `expandBelow`: a visible data sub-panel with a selection wins,
        // otherwise the application panel expands.
        if(this.getActivePanel().getDataPanelStatus() && this.getActivePanel().getDataPanel() != null)
        {
            AbstractDataPanelSubPanel activePanel = this.getActivePanel().getDataPanel().getActiveDataSubPanel();
            if(activePanel instanceof CAECompositePanel && ((CAECompositePanel)activePanel).getSelected().length != 0)
            {
                ((CAECompositePanel)activePanel).expand();
            }
            else if(activePanel instanceof CAEAnalysisBOMPanel)
            {
                if(((CAEAnalysisBOMPanel)activePanel).getSelected().length != 0)
                    ((CAEAnalysisBOMPanel)activePanel).expand();
                else
                    appPanel.expand();
            }
            else
            {
                appPanel.expand();
            }
        }
        else
        {
            appPanel.expand();
        }
    }

    public boolean isPrintSupported()
	{
        return true;
    }

	public void print(boolean isSelectedPrint)
	{
        appPanel.print(isSelectedPrint, getDesktop());
	}

	public void refreshBOM()
	{
        appPanel.refreshBOM();
	}

	public void clearContext()
	{
        appPanel.clearContext();
	}

	public boolean close() throws Exception
	{
        // If the panel refuses to close, the superclass close is never reached, and the
        // application stays open.
        if(!appPanel.close())
        {
            return false;
        }

        return super.close();
	}

	public void saveBOM()
	{
		try
		{
            // Save failures are shown to the user in a message box instead of being thrown, so
            // `performAction("saveAction")` never fails on an `IMANException`.
            appPanel.saveBOM();
		}
		catch(IMANException ex)
		{
			MessageBox.post(ex);
		}
	}



    /**
     *  Does the session's FlexLMService check out the given module?
     */
     protected boolean getApplicationLicense(String module)
     {
     	try
     	{
     		// Any exception from the license service counts as no license, just like a refused
     		// check.
     		if(!((IMANSession)getSession()).getFlexLMService().checkModule(module))
     			return false;
     	}
     	catch(IMANException ex)
     	{
     		// The failure is only logged when debugging is on; either way the method returns
     		// false.
     		if(Debug.isOn())
     		{
     			Debug.consoleOff();
     			Debug.println("------ Unable to get license : " + module + " ------");
     			Debug.consoleOn();
     		}
     		return false;
     	}
     	return true;
     }

	private void displayNoLicenseMessage()
	{
		// The message title and text are read from this application's registry under the noLicense
		// keys.
		Registry reg = Registry.getRegistry(this);

		MessageBox.post(getDesktop(),
							reg.getString("noLicense.MESSAGE"),
							reg.getString("noLicense.TITLE"),
							MessageBox.ERROR);
	}

}
