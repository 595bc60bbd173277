package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.NavigationControl;
import com.velnerix.cme.mpp.InterfaceRootComponentEventListener;
import com.velnerix.cme.mpp.RootComponentEvent;
import com.velnerix.iman.classification.common.G4MConstants;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * The MRM Application Panel contains an MRMMainPanel.
 */
public class MRMApplicationPanel
  extends AbstractCMEApplicationPanel
  implements InterfaceRootComponentEventListener
{
  /** The application instance. */
  private MRMApplication application;

  /** The root controller instance. */
  private MRMRootComponentController rootController;

  /** The main panel. */
  private MRMMainPanel mainPane;

  //
  // Support for expanding the data panel
  //
  /** The area above the main panel where the expanded pane information is displayed. */
  private JPanel topPanel;

  /** True if the data pane is expanded. */
  private boolean dataPanelExpanded;

  /** True if the tree pane is expanded. */
  private boolean treePanelExpanded;

  /** The component that is expanded. */
  private JComponent expandedComp;

  /** The JLabel that displays data pane information. */
  private JLabel expandedLabel;

  /** The panel that holds buttons. */
  private JPanel buttonPanel;

  /** The info center. */
  private IMANInformationCenter infoCenter;

  /** The Most Recently Used (MRU) button. */
  private MRUButton mruButton;

  /** The navigation control. */
  private NavigationControl navigationControl;

  static Border MyBorder = BorderFactory.createBevelBorder(
      BevelBorder.RAISED,
      Color.darkGray,
      Color.gray);

  static CompoundBorder anotherBorder =
    BorderFactory.createCompoundBorder(MyBorder, MyBorder);

  /**
   * Separator placed between the component name and its classification subclass in the
   * expanded-data label; read from a preference in the constructor, and "/" when unset or on
   * failure.
   */
  private String m_IDRevSep ;

  private IMANPreferenceService prefService;

  /**
   * Create the MRM application panel for the MRM application.
   *
   * @param application The MRM application.
   */
  public MRMApplicationPanel(AbstractAIFUIApplication application)
  {
    super(application);
    Debug.println("MRM", "MRMApplicationPanel -constructor-");
    try 
    {
    	prefService = ((IMANSession)application.getSession()).getPreferenceService();
        // Fallback is "/", so the label reads e.g. "...100-Drill / Twist Drills" unless the
        // preference overrides it.
        m_IDRevSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/");    
    }catch (IMANException imanException) 
    {
        // A failed preference read must not stop panel construction; the default separator is used
        // instead.
        m_IDRevSep = "/";
    }

    // Any application other than MRMApplication fails here with a ClassCastException, although the
    // session was already used above.
    this.application = (MRMApplication) application;
    topPanel = null;
    treePanelExpanded = false;
    dataPanelExpanded = false;
    expandedComp = null;
    expandedLabel = new JLabel();

    //
    // Panel for the MRU button, info center and navigation control
    //
    buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

    //
    // Create top panel holding the expanded pane label
    //
    topPanel = new JPanel(new BorderLayout());

    // The label sits at the bottom of the north strip and stays empty until a pane is expanded.
    topPanel.add("South", expandedLabel);
    add("North", topPanel);
  }

  /**
   * Creates the main panel, the root controller and the button panel.
   */
  public void initPanel()
  {
    Debug.println("MRM", "MRMApplicationPanel initPanel");
    // The main panel must exist before the root controller so it can be registered as its
    // listener.
    mainPane = new MRMMainPanel(application);
    add("Center", mainPane);
    rootController = new MRMRootComponentController(application);
    rootController.addItemListener(mainPane);
    // From here on expandedComp is the component in the Center slot; both expand/restore methods
    // remove it first.
    expandedComp = mainPane;

    infoCenter = new IMANInformationCenter(application);
    infoCenter.setBorder( BorderFactory.createEmptyBorder());
    // The info center stays empty until setActiveComponent finds a selected component.
    infoCenter.setComponent( null);

    mruButton = new MRUButton(application);
    mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);
    buttonPanel.add("left", mruButton);
    buttonPanel.add("right", infoCenter);
    navigationControl = new NavigationControl(application.getRootContext());
    buttonPanel.add("left", navigationControl);
    add("South",  buttonPanel);

    // Both the main panel and this panel follow root changes; close() removes both.
    rootController.addItemListener(this);

    // set the mainPanel m_resourceRootLabel text to default text
    mainPane.setRootResourceLabelText("");

    // set the text of the tool tip
    application.getApplicationHeader()
            .setSecondaryToolTip(application.getRegistry().getString(
                  "ResourceRoot.TOOLTIP",
                  "!!!Root Resource: Resource ID-Item Name / Class Name"));
  }

  /**
   * Returns the root component.
   *
   * @param rootUID The uid of the root to be returned.
   */
  public AIFComponentContext getRoot(String rootUID)
  {
    return new AIFComponentContext(
          null,
          rootController.getRoot(rootUID),
          rootUID);
  }

  /**
   * Returns true if the data pane is expanded.
   *
   * @return boolean
   */
  public boolean isDataPaneExpanded()
  {
    return dataPanelExpanded;
  }

  /**
   * Returns true if the tree pane is expanded.
   *
   * @return boolean
   */
  public boolean isTreePaneExpanded()
  {
    return treePanelExpanded;
  }

  /**
   * Expand or restore the data pane.  If the data panel is currently expanded, it will be restored.
   */
  public void expandOrRestoreDataPane()
  {
    Debug.println("MRM", "MRMApplicationPanel expandOrRestoreDataPane");
    //
    // Remove the current displayed component
    //
    if (expandedComp != null)
      remove(expandedComp);

    if (dataPanelExpanded)
    {
      //
      // Restore the data component
      //
      mainPane.restoreDataComponent();

      //
      // Add it to the panel
      //
      add("Center",  mainPane);
      setBackground( Color.white);

      //
      // Set the flag that the data panel is restored
      //
      dataPanelExpanded = false;

      expandedComp = mainPane;

      //
      // Do this explicitly to make sure the panel is redrawn
      //
      validate();
      repaint();

      // Also clears the label text; the flag was already reset above.
      setDataPanelExpanded(false);
    }
    else
    {
      //
      // Restore expanded state of tree also
      //
      if (treePanelExpanded)
      {
        mainPane.restoreTreeComponent();
        setTreePanelExpanded(false);
      }

      //
      // Save the current pane divider location so we can restore it.
      //
      mainPane.saveDividerLocation();

      //
      // Remove the mainPane and re-add an active panel if it exists
      //
      remove(mainPane);
      // Set before fetching the data component because the label is built from mainPane's current
      // selection.
      setDataPanelExpanded(true);
      expandedComp = mainPane.getDataPane().preProcessAndGetVisibleDataComponent();

      // With no visible data component the Center stays empty and only the label shows.
      if (expandedComp != null)
      {
        add("Center",  expandedComp);
        // The active panel inside the expanded component becomes the selected one, so the info
        // center and target contexts follow it.
        setExpandedCompAsSelectedComp(recursivelyFindActivePanelController(expandedComp));
      }

      //
      // Do this explicitly to make sure the panel is redrawn
      //
      validate();
      repaint();
    }
  }

  /**
   * Expand or restore the tree pane.  If the tree panel is currently expanded,
   * it will be restored.
   */
  public void expandOrRestoreTreePane()
  {
    Debug.println("MRM", "MRMApplicationPanel expandOrRestoreTreePane");
    //
    // Remove the current displayed component
    //
    if (expandedComp != null)
      remove(expandedComp);

    if (treePanelExpanded)
    {
      //
      // Restore the tree component
      //
      mainPane.restoreTreeComponent();

      //
      // Add it to the panel
      //
      add("Center",  mainPane);

      //
      // Set the flag that the tree panel is restored
      //
      treePanelExpanded = false;

      expandedComp = mainPane;

      //
      // Do this explicitly to make sure the panel is redrawn
      //
      validate();
      repaint();

      setTreePanelExpanded(false);
    }
    else
    {
      //
      // Restore expanded state of data also
      //
      if (dataPanelExpanded)
      {
        mainPane.restoreDataComponent();
        setDataPanelExpanded(false);
      }

      //
      // Save the current pane divider location so we can restore it.
      //
      mainPane.saveDividerLocation();

      //
      // Remove the mainPane and re-add an active panel if it exists
      //
      remove(mainPane);
      setTreePanelExpanded(true);
      // expandedComp must match what goes into the Center so the next toggle removes the right
      // component.
      expandedComp = mainPane.getTreePane();
      add("Center",  mainPane.getTreePane());

      //
      // Do this explicitly to make sure the panel is redrawn
      //
      validate();
      repaint();
    }
  }

  /**
   * Close the panel: save the MRU entries, detach the listeners and close the main panel.
   */
  public boolean close()
  {
    // mainPane is not null-checked, so close() relies on initPanel() having run; it always returns
    // true.
    super.close();
    if (mruButton != null)
    {
      mruButton.saveMRUEntries();
    }
    if (rootController != null)
    {
      rootController.removeItemListener(mainPane);
      rootController.removeItemListener(this);
    }
    mainPane.closePanel();
    return true;
 }

  /**
   * Setter method for active component.<br>
   * Then getTargetContexts is called to get its contexts,<br>
   * and getComponent is called for that context to get the<br>
   * component for the information center<br><br>
   */
  protected void setActiveComponent(InterfaceCMEActivePanel comp)
  {
    Debug.println("MRM", "MRMApplicationPanel setActiveComponent");
    super.setActiveComponent(comp);

    // Update the info in the information center
    comp = getSelectedComponent();
    if (comp != null)
    {
      AIFComponentContext[] targets = comp.getTargetContexts();

      if ((targets != null) && (targets.length > 0))
      {
        // Only the first target is shown; with no targets or a non-IMAN first target the info
        // center keeps its previous component.
        InterfaceAIFComponent activeComp = targets[0].getComponent();

        if (activeComp instanceof IMANComponent)
        {
          infoCenter.setComponent((IMANComponent)activeComp);
        }
      }

      // Called even when targets is null or empty.
      updateButtonPanelForSelectedComponent(targets);
    }
  }

  /**
   * Update the button panel.
   *
   * @param targets  The target component contexts.
   */
  private void updateButtonPanelForSelectedComponent(AIFComponentContext[] targets)
  {
    Debug.println("MRM", "MRMApplicationPanel updateButtonPanelForSelectedComponent");
  }

  /**
   * Set the data pane expanded indicator.  This method changes the data pane textural label
   * that appears at the top of the application panel.
   *
   * @param expanded True if the data pane is expanded; false if restored.
   */
  private void setDataPanelExpanded(boolean expanded)
  {
    Debug.println("MRM", "MRMApplicationPanel setDataPanelExpanded");
    if (expanded)
    {
      String msg =
               application.getRegistry().getString("DataPanelExpanded.LABEL");
      InterfaceAIFComponent[] comps = mainPane.getSelected();
      IMANComponent selectedComp = null;
      if (comps != null && comps.length > 0)
        selectedComp = (IMANComponent)comps[0];
      try
      {
        if (selectedComp != null)
        {
          if (selectedComp instanceof IMANComponentBOMLine)
          {
            selectedComp = ((IMANComponentBOMLine)selectedComp).getItemRevision();
          }
          String subclass = selectedComp.getProperty("ics_subclass_name");
          // An empty subclass is shown with the registry's not-classified name instead.
          if (subclass.length() == 0)
            subclass = application.getRegistry().getString("notClassified.NAME");
          // Example: prefix + "100-Drill" + " / " + "Twist Drills". On an exception above, msg
          // stays the bare registry prefix.
          msg += selectedComp.toString() + " " + m_IDRevSep + " " + subclass;
        }
      }
      catch (Exception e)
      {
        MessageBox.post( e);
      }
      expandedLabel.setText(msg);
    }
    else
    {
      expandedLabel.setText(null);
    }

    dataPanelExpanded = expanded;
    // Invalidate and repaint so the label resizes for the new text.
    expandedLabel.invalidate();
    expandedLabel.repaint();
  }

  /**
   * Set the tree pane expanded indicator.  This method changes the tree pane textural label
   * that appears at the top of the application panel.
   *
   * @param expanded True if the tree pane is expanded; false if restored.
   */
  private void setTreePanelExpanded(boolean expanded)
  {
    Debug.println("MRM", "MRMApplicationPanel setTreePanelExpanded");
    if (expanded)
    {
      String msg =
               application.getRegistry().getString("expandedReource.NAME");
      expandedLabel.setText(msg);
    }
    else
    {
      expandedLabel.setText(null);
    }

    treePanelExpanded = expanded;
    expandedLabel.invalidate();
    expandedLabel.repaint();
  }

  /**
   * Open the specified component.
   *
   * @param component The component to be opened.
   */
  public void open(InterfaceAIFComponent component)
  {
    Debug.println("MRM", "MRMApplicationPanel open...");
    // Only items, item revisions, BOM lines, BOM views and BOM view revisions can be opened;
    // anything else gets a message naming its type.
    if ( !(component instanceof IMANComponentItem) &&
         !(component instanceof IMANComponentItemRevision) &&
         !(component instanceof IMANComponentBOMLine) &&
         !(component instanceof IMANComponentBOMView) &&
         !(component instanceof IMANComponentBOMViewRevision))
    {
      String stype = component.getType();

      MessageBox.post(application.getRegistry().getString("unsupportedType1","Component type \"") + stype +
         application.getRegistry().getString("unsupportedType2","\"\nis not supported in the Resource Manager!"),
         application.getRegistry().getString("unsupportedType.TITLE","Unsupported Component Type"),MessageBox.ERROR);
      return;
    }
    // Opening is refused while the root context is in edit or new mode.
    if (application.getRootContext().getMode() == G4MConstants.MODE_EDIT ||
        application.getRootContext().getMode() == G4MConstants.MODE_NEW )
    {
      MessageBox.post(application.getRegistry().getString("g4mOpenDialog.MESSAGE"),
                      "Resource Manager Open",MessageBox.ERROR);
      return;
    }

    else
    {
      try
      {
        InterfaceAIFComponent root = component;

        // if the component is a BOMLine, open the root
        if (component instanceof IMANComponentBOMLine)
          root = ((IMANComponentBOMLine)component).getItem();

        // else if the component is a BOMView, open the parent item
        else if (component instanceof IMANComponentBOMView)
        {
          root = ((IMANComponent)component).getRelatedComponent("parent_item");
          // For views the parent item replaces the component, so it is both opened and used as
          // root.
          component = root;
        }

        // else if the component is a BOMViewRev get the parent item
        else if (component instanceof IMANComponentBOMViewRevision)
        {
          root = ((IMANComponentBOMView)(((IMANComponent)component)
                  .getRelatedComponent("bom_view"))).getRelatedComponent("parent_item");
          component = root;
        }

        IMANClassificationService classService =
                        application.getRootContext().getClassificationService();
        // An empty uid marks the component as unclassified and leads to the default-root branch.
        String componentICOUid = "";

        try
        {
          // now get the classification uid of the component
          componentICOUid = classService.getClassificationObjectUid(root);

          // if component is an item, and its ico uid is not valid, try to get the latest revision for the
          // classification.
          if (root instanceof IMANComponentItem)
          {
            // An unclassified item falls back to the classification of its latest revision.
            if (componentICOUid.equals(""))
            {
              IMANComponentItemRevision rev = ((IMANComponentItem)root).getLatestItemRevision();
              componentICOUid = classService.getClassificationObjectUid(rev);
            }
          }
        }
        catch (Exception e)
        {
          // the get of the ICO uid failed.  Keep going, something is better than nothing.
        }
       ICSApplicationObject appObject =
                                application.getRootContext().getICSApplicationObject();
       // some searching has been done, see if this thing is already open in the ICS tree
       // so that we can open it instead of running a new search
       if (appObject.getCursorCount() > 0  && componentICOUid != null && componentICOUid.length() > 0)
       {
         ICSSearchResult[]  currentResults = appObject.getSearchResult();

         boolean foundIt = false;

         Debug.println("MRM", "Check if the opened object is already in the root context:");

         for ( int resultIndex = 0; resultIndex < currentResults.length; ++resultIndex)
         {
           String testUid = currentResults[resultIndex].getIcoUid();

           if (componentICOUid.equals( testUid) )
           {
             // read() is 1-based: the result at array index 0 is read as 1.
             application.getRootContext().read( resultIndex + 1 ) ;

             foundIt = true;

             break;
           }
         }
         if (!foundIt)
         {
           application.getRootContext().openComponent( component, true);

           // After opening, the first result is read.
           application.getRootContext().read( 1);
         }
       }

       else if (componentICOUid != null && componentICOUid.length() > 0)
       {
         application.getRootContext().openComponent(component, true);

         application.getRootContext().read( 1);
       }

       // the selected component is not classified so just set the default root
       else if ( mainPane != null)
       {
         // The unclassified path clears the classification context and sets the root directly;
         // nothing happens if initPanel has not run.
         application.getRootContext().clear();

         mainPane.setRoot(root, null, true);
         mainPane.setRootResourceLabelText(null, (IMANComponent) root);
       }

        // Reached only when no exception occurred; early returns above leave the ID unchanged.
        navigationControl.setID("");
      }
      catch (Exception e)
      {
        MessageBox.post( e);
      }
    }
  }

  /**
   * Add a root component event listener.
   *
   * @param listener The root compnent event listener.
   */
  public void addRootComponentEventListener(
                                       InterfaceRootComponentEventListener listener)
  {
    rootController.addItemListener(listener);
  }

  /**
   * Remove a root compnent event listener.
   *
   * @param listener The root compnent event listener.
   */
  public void removeRootComponentEventListener(
                                       InterfaceRootComponentEventListener listener)
  {
    rootController.removeItemListener(listener);
  }

  /**
   * Set the root component.
   *
   * @param rootComponent The new root component.
   * @param rootUID The UID of the new root.
   */
  public void setRoot(IMANComponent rootComponent, String rootUID)
  {
    Debug.println("MRM", "MRMApplicationPanel setRoot ...");
    rootController.setRoot(rootComponent, rootUID);
  }

  /**
   * Insert the MRU component into the MRU button.
   *
   * @param component The component to be inserted into the MRU button.
   */
  public void insertMRUComponent(IMANComponent component)
  {
    Debug.println("MRM", "MRMApplicationPanel insertMRUComponent ...");
    mruButton.insertMRUComponent(component);
    mruButton.saveMRUEntries();
  }

  /**
   * Update the root and selected resource labels for the new active root component.
   *
   * @param event The root component event.
   */
  public void rootComponentChanged(RootComponentEvent event)
  {
    Debug.println("MRM", "MRMApplicationPanel rootComponentChanged ...");
    try
    {
      IMANComponent activeRootComp = (IMANComponent)
                                     (event.getNewSelection().getComponent());


      // A new selection without a component leaves the labels unchanged; a missing selection or
      // non-IMAN component ends in the catch.
      if(activeRootComp != null)
      {

      // if this is a classified ID, and a search has been done the ICO object uid may not be the same as the
      // selected one.
      IMANComponent actualClassifiedComp = application.getRootContext().getClassificationService().getActualClassifiedComponent(activeRootComp);

      MRMMainPanel theMainPane = ((MRMApplicationPanel)
                 application.getApplicationPanel()).getMainPanel();

      if (actualClassifiedComp != null)
      {
        // Refreshed before the labels are rebuilt so they show current property values.
        actualClassifiedComp.refresh();

        theMainPane.setRootResourceLabelText(application.getRootContext().getICSApplicationObject(), null);
        theMainPane.setSelectedResourceLabelText(application.getRootContext().getICSApplicationObject(), null);
      }
      else  // the selected component is not classified so just set the default root
      {
        // Unclassified roots take their labels from the browsing table's root revision; a table
        // other than BOMTreeTable fails here and is reported below.
        IMANComponentItemRevision root = ((BOMTreeTable)(getMainPanel().getBrowsingTable())).getRoot().getItemRevision();

        theMainPane.setRootResourceLabelText(null, root);
        theMainPane.setSelectedResourceLabelText(null, root);
      }
      }
    }
    catch (Exception e)
    {
      MessageBox.post(e);
    }
  }

  /**
   * Getter method for mainPane.
   *
   * @return Returns the MRMMainPanel instance.
   */
  public MRMMainPanel getMainPanel()
  {
    return mainPane;
  }

  /**
   * Setter method for the mainPane
   * @param mainpane
   */
  public void setMainPanel(MRMMainPanel mainpane)
  {
    this.mainPane = mainpane;
  }

  /**
   * Getter method for navigationControl.
   *
   * @return Returns the navigation control.
   */
  public NavigationControl getNavigationControl()
  {
    return navigationControl;
  }

  /**
   * Set the enabled state of components in the MRU button.
   *
   * @param enabled The enabled state.  True means to enable the
   * components in the MRU button; False means disable.
   */
  public void setMRUButton(boolean enabled)
  {
    if (mruButton != null)
    {
      mruButton.setEnabled(enabled);
    }
  }

  /**
   * Getter method for rootController.
   *
   * @return Returns the root controller instance.
   */
  public MRMRootComponentController getRootComponentController()
  {
    return rootController;
  }

  /**
   * Get the active table of Browser.
   *
   * @return Returns the active table of Browser.
   */
  public JTable getBrowsingTable()
  {
    JTable activeBrowsingTable = null;

    InterfaceCMEActivePanel activePanel = getSelectedComponent();

    // check if the active component is an instance of InterfaceCMEBrowsingPanel
    if (activePanel instanceof InterfaceCMEBrowsingPanel)
    {
      activeBrowsingTable = ((InterfaceCMEBrowsingPanel)activePanel)
                            .getBrowsingTable();
    }

    return activeBrowsingTable;
  }

  /**
   * Get the index of tab of the active table of Browser.
   *
   * @return Returns the index of the selected component.
   */
  public int getIndexActiveBOMTreeTable()
  {
      // Index of the selected component, whether or not it is a BOM tree table.
      return getIndexSelectedComponent();
  }

  /**
   * Get the target contexts from the active component.
   *
   * @return Returns the array of target contexts if
   * it is pointing to a host component; null otherwise
   */
  public AIFComponentContext[] getTargetContexts()
  {
    // Null when nothing is selected or the selection has no component to listen to.
    if ((getSelectedComponent() != null) &&
        (getSelectedComponent().getComponentToListenTo() != null))
    {
      return getSelectedComponent().getTargetContexts();
    }

    return null;
  }

  /**
   * Get the active InterfaceCMEBOMTreePanel from the selected component in pane pool.
   *
   * @return Returns the active InterfaceCMEBOMTreePanel if
   * the selected component in pane pool is InterfaceCMEBOMTreePanel; null otherwise
   */
  public InterfaceCMEBOMTreePanel getInterfaceCMEBOMTreePanel()
  {
    InterfaceCMEBOMTreePanel interfaceCMEBOMTreePanel = null;

    InterfaceCMEActivePanel activePanel = getSelectedComponent();

    if (activePanel instanceof InterfaceCMEBOMTreePanel)
    {
      interfaceCMEBOMTreePanel = (InterfaceCMEBOMTreePanel)activePanel;
    }

    return interfaceCMEBOMTreePanel;
  }
}
