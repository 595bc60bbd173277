/*
 * Serves as the criteria step of a NewReportPanel wizard, showing search-criteria fields for a
 * query in a scroll pane. Until setCriteria is called, criteriaPanel is null, the scroll view is
 * empty, and the clear and advanced actions do nothing. setCriteria builds a SearchCriteriaPanel
 * from the query, gives the query to the option button, attaches the Explorer panel found at
 * construction and shows it. isPerformable reports whether criteria are filled and, only while the
 * wizard sits on this step, keeps Next enabled just when they are. setPanelDisplay swaps the
 * criteria panel in and out of the scroll view.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.explorer.common.OptionPopupButton;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CriteriaSelectionPanel extends AbstractControlWizardStepPanel
{
    private IMANSession session = null;
    private JLabel infoLabel;
    private JScrollPane criteriaScroll;
    private HyperLink advancedLabel;
    private ExplorerApplicationPanel explorerPanel;
    private JButton clearButton;
    private OptionPopupButton optionButton;
    private AIFDesktop desktop;

    /**
     * Null until setCriteria runs, and replaced by a new panel on each call; every action here
     * checks it first.
     */
    protected SearchCriteriaPanel criteriaPanel;
    protected boolean modifyFlag;

    /** 
     * Constructor. 
    **/
    public CriteriaSelectionPanel(Frame parentFrame, IMANSession session, NewReportPanel controlWizardPanel)
    {
        super(controlWizardPanel);
        // The Explorer application is looked up through the parent frame only when that frame is
        // an AIFDesktop.
        if (parentFrame instanceof AIFDesktop)
            desktop = (AIFDesktop)parentFrame;
        this.session = session;
        // The Explorer is requested by its class name from the desktop's application manager; with
        // no desktop, expApp stays null.
        ExplorerApplication expApp = desktop == null ? null : (ExplorerApplication)desktop.getApplicationManager().askApplication("com.velnerix.iman.explorer.ExplorerApplication");
        // This Explorer panel is attached to every criteria panel built in setCriteria. With no
        // Explorer loaded (the report asked from another application) there is none, and the
        // criteria panel's lists of open Explorer tabs stay empty.
        if (expApp != null)
            explorerPanel = (ExplorerApplicationPanel)expApp.getApplicationPanel();
        initPanel();
    }
    
    /** 
     * Initialize the panel
    **/
    public void initPanel()
    {        
        this.setLayout(new VerticalLayout(5, 2, 2, 2, 2));
        
        Registry r = Registry.getRegistry(this);
        infoLabel = new JLabel(r.getString("criteriaSelectionInfo.LABEL"), r.getImageIcon("info.ICON"), JLabel.LEFT);
        infoLabel.setForeground(Color.blue);
        criteriaScroll = new JScrollPane();
        // The view starts empty and is filled by setCriteria or setPanelDisplay(true).
        criteriaScroll.setViewportView(null);
        this.add("top.nobind.left.top", infoLabel);
        this.add("top.bind", new Separator());
        this.add("unbound.bind.left.top", criteriaScroll);
        
        // Add advanced stuff
        advancedLabel = new HyperLink(r.getString("advancedQuery.LABEL", "Advanced..."));
        advancedLabel.setEnabled(true);
        advancedLabel.setUnderLine(false);
        
        advancedLabel.addActionListener(
            new ActionListener()
            {
                // Before setCriteria has run there is no criteria panel, so a click does nothing.
                public void actionPerformed(ActionEvent event)
                {
                    // Make sure criteria panel has been set
                    if(criteriaPanel != null)
                    {
                        criteriaPanel.showICSClassQueryDialog(null);
                    }
                }
            }
        );    

        // Put a clear button
        JPanel southPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
        clearButton = new JButton(r.getImageIcon("clearButton.ICON"));
        clearButton.setToolTipText(r.getString("clearButton.TIP"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    if (criteriaPanel != null)
                    {
                        criteriaPanel.clear();
                    }
                }
            }
        );

        // The button gets only the session here; setCriteria hands it the query later.
        optionButton = new OptionPopupButton(session);
        optionButton.setIcon(r.getImageIcon("optionButton.ICON"));
        optionButton.setText("");
        optionButton.setMargin(new Insets(0, 0, 0, 0));
        optionButton.setFocusPainted(false);
        optionButton.setToolTipText(r.getString("optionButton.TIP"));

        southPanel.add("left.nobind", clearButton);
        southPanel.add("left.bobind", optionButton);
        southPanel.add("right.nobind", advancedLabel);
        this.add("bottom.bind", southPanel);
    }

    /**
     * Runs when the panel is added to a displayable container, so the wizard's Back and Home
     * buttons are re-enabled each time this step is shown.
     */
    public void addNotify()
    {
        super.addNotify();

        setButtons();
    }

    /**
     * Next is left alone here; isPerformable decides it from the criteria.
     */
    public void setButtons()
    {
        controlWizardPanel.getBackButton().setEnabled(true);         
        controlWizardPanel.getHomeButton().setEnabled(true);        
    }

    /**
     * Determines if this panel is performable and returns the performable status.
     
     * @return <b>true</b> if this panel is performable, <b>false</b> otherwise
     */
    public boolean isPerformable()
    {
        boolean criteriaFilled;

        if (criteriaPanel != null)
        {
            // The Next button is touched only while the wizard's current step is this criteria
            // step, so calls made from other steps leave their Next state as it is.
            if (controlWizardPanel.step == ((NewReportPanel)controlWizardPanel).getCriteriaSelectionStep())
            {
                // Enabling first and then disabling on empty criteria leaves Next enabled just
                // when some criterion is filled: empty fields give false and a disabled Next, one
                // filled field gives true and an enabled Next.
                controlWizardPanel.getNextButton().setEnabled(true);
                if (criteriaPanel.isEmpty())
                    controlWizardPanel.getNextButton().setEnabled(false);
            }
            if (criteriaPanel.isEmpty())
            {
                criteriaFilled = false;
            }
            else
            { 
                criteriaFilled =  true;
            }                
        }
        else
        {
            // With no query chosen yet there is nothing to fill, so Next is disabled at this step
            // and the step reports unfilled.
            if (controlWizardPanel.step == ((NewReportPanel)controlWizardPanel).getCriteriaSelectionStep())
                controlWizardPanel.getNextButton().setEnabled(false);
            criteriaFilled =  false;
        }
        
        return criteriaFilled;
    }

    /**
     * Determines if the input is required.
     
     * @return <b>true</b>
     */
    public boolean isRequired()
    {
        return true;
    }

    public void setPanelDisplay(boolean visible)
    {
        if ( !visible)
        {
            // Hiding only clears the view; criteriaPanel and its entered values are kept for when
            // the step is shown again.
            criteriaScroll.setViewportView(null);
        }
        else if (visible)
        {
            // If setCriteria has not run, criteriaPanel is null and the view stays empty.
            criteriaScroll.setViewportView(criteriaPanel);
        }
    }

    /**
     * Gets the control name.
     
     * @return the control name
     */
    public String getControlName()
    {
        return Registry.getRegistry(this).getString("criteriaSelectionStep.NAME");
    }

    /**
     * Gets the tool tip.
     
     * @return the tool tip
     */
    public String getToolTip()
    {
        return Registry.getRegistry(this).getString("criteriaSelectionStep.TOOLTIP");
    }
        
    protected void setCriteria(IMANComponentQuery query)
    {
        // A fresh panel is built for every query, so values typed for an earlier query are
        // dropped.
        criteriaPanel = new SearchCriteriaPanel(query);
        
        ActionListener actionListener = new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                    }
                };
        criteriaPanel.setButtonListener(actionListener);
        optionButton.setQuery(query);

        if (criteriaPanel == null)
        {
            criteriaScroll.setViewportView(null);
        }
        else
        {
            criteriaPanel.setExpAppPanel(explorerPanel);
            criteriaScroll.setViewportView(criteriaPanel);
        }
    }
    
    /**
     * Returns null until setCriteria has run.
     */
    protected SearchCriteriaPanel getCriteriaPanel()
    {
        return criteriaPanel;
    }
    
}
