/*
 * Builds the result navigator panel for a CAE search dialog from the current search criteria and
 * hands it back to the dialog. searchAction checks the criteria, calls createQueryResults, stores
 * the new panel in navPanel and then asks the owning CAESearchDialogPanel to refresh.
 * createQueryResults picks a constructor by the current desktop application and the runtime type
 * of the criteria, then names the panel and opens its component. The parent frame must be an
 * AIFDesktop, since createQueryResults casts it to one.
 */
package com.velnerix.iman.caese.search;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JFrame;

public class CAESearchPanelAdapter extends SearchPanel
{

    /**
     * The frame is cast to JFrame for the superclass and also kept as parentFrame; the flags and
     * string array pass to SearchPanel unchanged.
     */
    public CAESearchPanelAdapter(IMANSession session, Frame f,
            boolean flag, boolean flag1, boolean flag2, String as[],
            CAESearchDialogPanel searchPanel)
    {
        super(session, (JFrame) f, flag, flag1, flag2, as);
        parentFrame = f;
        this.searchPanel = searchPanel;
    }

    public void searchAction()
    {
        // An absent or empty criteria panel ends the search with no new panel and no dialog
        // refresh.
        if (this.criteriaPanel == null
                || this.criteriaPanel.isEmpty())
            return;
        // The result is null when no panel could be built; the dialog then keeps the previous one.
        CAENavigatorPanelAdapter results = createQueryResults();
        if (results == null)
            return;
        // navPanel is assigned before updateNavPanel runs, so the dialog is notified only once the
        // new panel is stored.
        navPanel = results;
        searchPanel.updateNavPanel();
    }

    
    public CAENavigatorPanelAdapter createQueryResults()
    {
        SearchCriteriaPanel searchCriteriaPanel = criteriaPanel;
        String label = null;
        String component[] = null;
        String q[] = null;
        boolean build = true;
        CAENavigatorPanelAdapter navigatorPanel = null;
        AIFDesktop desktop = (AIFDesktop) parentFrame;
        AbstractAIFUIApplication app = desktop.getCurrentApplication();
        // CAE and SMB applications open results in a new ExplorerApplication on the same desktop
        // instead of the current application. A failure there is shown to the user and leaves the
        // panel null.
        if ((app instanceof CAESEApplication) || (app instanceof SMBApplication))
        {
            try
            {
                navigatorPanel = new CAENavigatorPanelAdapter(
                        new ExplorerApplication(desktop),
                        searchCriteriaPanel, searchPanel.getSelectionType());
                
            } catch (Exception e) {
                e.printStackTrace();
                MessageBox.post(parentFrame, e);
            }
            
        }
        else if (searchCriteriaPanel instanceof SearchCriteriaPanel)
            navigatorPanel = new CAENavigatorPanelAdapter(app,
                    ((searchCriteriaPanel)), searchPanel.getSelectionType());
        else if ((Object) searchCriteriaPanel instanceof IMANComponentQuery)
            navigatorPanel = new CAENavigatorPanelAdapter(app,
                    ((IMANComponent) (Object) searchCriteriaPanel), component, q, searchPanel.getSelectionType());
        else if ((Object) searchCriteriaPanel instanceof IMANComponentGDELine)
        {
            // For a line, the panel opens the object related through "bl_line_object"; if that
            // lookup throws, the line itself is opened instead.
            IMANComponent component1 = null;
            try
            {
                component1 = ((IMANComponentGDELine) (Object) searchCriteriaPanel).getRelatedComponent("bl_line_object");
            }
            catch (Exception e)
            {
                component1 = (IMANComponent) (Object) searchCriteriaPanel;
            }
            navigatorPanel = new CAENavigatorPanelAdapter(app, component1, searchPanel.getSelectionType());
        } else if ((Object) searchCriteriaPanel instanceof IMANComponent)
        {
            // A panel is built unless the session is in restricted mode and the component's type
            // is "User_Inbox"; in that case null is returned and the dialog keeps its old panel.
            if (!app.getAIFPortal().getAuthenticator().isRestrictedMode() || !((IMANComponent) (Object) searchCriteriaPanel).getType().equals("User_Inbox"))
            {

                navigatorPanel = new CAENavigatorPanelAdapter(app, (IMANComponent) (Object) searchCriteriaPanel, searchPanel.getSelectionType());
            }
        }
        
        if (navigatorPanel != null)
        {
            // label is still null here, so this block runs for every panel: a query component
            // leaves the name null, no component gives an empty name, and any other component is
            // named by its toString.
            if (label == null || label.length() <= 0
                    && navigatorPanel.getComponentToOpen() != null)
            {
                IMANComponent c = navigatorPanel.getComponentToOpen();
                if (c instanceof IMANComponentQuery)
                    build = true;
                else if (c == null) {
                    label = "";
                } else {
                    label = navigatorPanel.getComponentToOpen().toString();
                }
            }
            navigatorPanel.setName(label);
            // The component is opened only after the name is set.
            navigatorPanel.openComponent();
        }
        return navigatorPanel;
    }

    public Frame parentFrame;
    public CAENavigatorPanelAdapter navPanel;
    public CAESearchDialogPanel searchPanel;
}
