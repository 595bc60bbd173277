/*
 * Shows the BOM lines found by appearance searches in a table and lets the user display, copy or
 * select them in the viewer's tree table. addSearchResultRetriever queues each retriever that
 * reports matches and loads a first group of lines. showNextLines then takes lines from the
 * retrievers front to back, skipping any line already recorded in loadedLines, and the navigation
 * buttons load the next group or everything left. Once rows exist, a search context is captured
 * (appearance root key, revision rule date and unit), and updateSearchPanelSessionCompatibility
 * compares it with the viewer's current one. Button and label updates are posted to the Swing
 * event thread, while display work runs as queued session operations.
 */
package com.velnerix.iman.pse.search;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.common.imanviewer.ViewerSelectionModel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens to its own table model so the header labels follow every row change, and to the close
 * signal so the table stops receiving session component events.
 */
public class PSESearchResultPanel extends JPanel implements
                                                TableModelListener,
                                                InterfaceSignalOnClose
{

    private AbstractBOMLineViewerApplication viewerApp;
    private IMANSession session;
    private Registry registry;

    private JLabel resultHeaderLabel;
    /**
     * Number of lines fetched by one "show next" step.
     */
    private int bomLineGroupNumber;
    private JButton displayButton;
    private JButton displayInNewWindowButton;
    private JButton copyButton;
    private JButton selectAllButton;

    private JButton showAllButton;
    private JButton showNextButton;
    private JLabel shownLinesLabel;

    private PSESearchResultTable resultTable;
    private PSESearchResultTablePopup resultTablePopup;

    //list of all instances of IMANComponentBOMLine loaded in table up to now
    private HashSet loadedLines = new HashSet();
    //vector of result retrievers of issued search operations
    private Vector searchResultRetrievers = new Vector();

    //session and context for search
    private PSESearchContextHelper searchContext;
    /**
     * True only while a captured search context equals the viewer's current one. Together with a
     * non-empty selection, it gates the display, new-window and copy buttons.
     */
    private boolean isResultSessionCampatible = false;

    /**
     * Height of the table viewport in pixels; the width is taken from the viewer's tree table.
     */
    private final  int defaultDialogHeight = 130;
    /**
     * Registry from which the copy and properties commands are created by key, both for the
     * buttons and for the popup menu.
     */
    final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

    public PSESearchResultPanel(AbstractBOMLineViewerApplication viewerApp) {
        super(new BorderLayout());

        this.viewerApp = viewerApp;
        this.session = (IMANSession) this.viewerApp.getSession();
        this.registry = Registry.getRegistry(this);

        // Example: an absent entry gives 5, and a configured 0 or 1 is raised to 2, so a step
        // always asks for at least two lines.
        bomLineGroupNumber = registry.getInt(
                                "appearanceSearch.bomLineGroupNumber",5);
        if (bomLineGroupNumber<2) bomLineGroupNumber=2;

        // Both panels are built before the table because the table's constructor already calls
        // updateButtons, whose posted runnable uses these buttons and labels.
        JPanel searchButtonPanel = createSearchButtonPanel();
        JPanel navigationPanel=createResultNavigationPanel();

        //init result table
        resultTable=new PSESearchResultTable(session,"PSESearchColumnsShownPref","PSESearchShownColumnWidthsPref");

        resultTable.setPreferredScrollableViewportSize(new Dimension(viewerApp.getViewableTreeTable().getWidth(),defaultDialogHeight));
        resultTable.getModel().addTableModelListener(this);

        //register table to session to receive updates on components
        session.addAIFComponentEventListener(resultTable);
        //add a listener to unregister table from session
        //when it changes parent
        resultTable.addHierarchyListener(new HierarchyListener()
        {
               public void hierarchyChanged(HierarchyEvent e)
               {
                   // Only parent changes matter. When the changed component's parent no longer
                   // matches the reported parent, it has been removed, and the table is
                   // unregistered from the session.
                   if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
                   {
                       //table removed from parent
                       if (e.getChanged().getParent()!=e.getChangedParent())
                       {
                           session.removeAIFComponentEventListener(resultTable);
                       }
                   }
               }
        });
        JScrollPane scrollPane=new JScrollPane(resultTable);

        resultHeaderLabel=new JLabel();

        JPanel southPanel= new JPanel(new BorderLayout());
        southPanel.add(navigationPanel, BorderLayout.CENTER);
        southPanel.add(searchButtonPanel, BorderLayout.SOUTH);

        add(resultHeaderLabel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(southPanel, BorderLayout.SOUTH);

        // With no rows, no selection and no retrievers yet, every action and navigation button
        // starts disabled.
        updateButtons();

    }

    public void  addSearchResultRetriever(
            final PSESearchResultRetriever srr) throws Exception
    {

        // A retriever is kept only if it reports at least one match. showNextLines still runs, so
        // an empty retriever just refreshes the buttons.
        if (srr.askNumberOfAllMatches()>0)
        {
            searchResultRetrievers.add(srr);
        }
        //load the first group of lines directly
        showNextLines();
        // The context is captured only when none exists and rows are present, so retrievers added
        // later keep the first search's context. The same step marks the results compatible.
        session.queueOperationLater(new AbstractAIFOperation(){
            public void executeOperation() {
                if ((PSESearchResultPanel.this.searchContext==null)
                        && (PSESearchResultPanel.this.resultTable.getRowCount()>0))
                {
                   PSESearchResultPanel.this.searchContext=getCurrentSearchContext();
                   PSESearchResultPanel.this.isResultSessionCampatible=true;
                }
                updateButtons();

            }
        });
    }

    public void closeSignaled()
    {
        // Same unregistration as the hierarchy listener, covering a close that does not change the
        // table's parent.
        session.removeAIFComponentEventListener(resultTable);
    }

    public void clearTable()
    {
        // Clearing loadedLines and the retrievers lets a later search show lines seen before. The
        // captured searchContext and the buttons are left as they are.
        resultTable.clear();
        loadedLines.clear();
        searchResultRetrievers.clear();
    }

    public void clearSelectedLines()
    {
        InterfaceAIFComponent[] iac=resultTable.getSelectedComponents();
        // Removed lines stay in loadedLines, so later loads skip them instead of adding them
        // again. Buttons are refreshed only when something was removed.
        if ((iac!=null) && (iac.length>0))
        {
            for (int i=0;i<iac.length;i++)
            {
                resultTable.remove(iac[i]);
            }
            updateButtons();
        }
    }

    /**
     * Fills up to bomLinesToRetrieve lines from the head retriever, moving to the next once the
     * head is exhausted, then adds all rows in one pass. Example: a request for 5 returns 3 lines,
     * 1 already loaded, so 2 are kept; if that retriever has none left, it is dropped and the next
     * one is asked for 3.
     */
    private void showNextLines(int bomLinesToRetrieve) throws Exception
    {
        int totalRetrieved=0;
        // Each retriever is asked for at most the number still missing, and totalRetrieved grows
        // only for new lines.
        IMANComponent[] toShowcomps=new IMANComponent[bomLinesToRetrieve];
        //execute sequential scan
        //collecting the BOM lines first and adding them to the table at once
        while ((totalRetrieved<bomLinesToRetrieve) && (searchResultRetrievers.size()>0))
        {
           PSESearchResultRetriever currentRetriever=
               (PSESearchResultRetriever) searchResultRetrievers.get(0);
           IMANComponentBOMLine[]  mlines=
               currentRetriever.askNextBOMLines(bomLinesToRetrieve-totalRetrieved);
           // An empty or null answer drops the retriever. Without this, a retriever returning
           // nothing while still reporting remaining matches would be asked forever.
           if (mlines!=null && mlines.length!=0)
           {
               for (int i=0;i<mlines.length;i++)
               {
                   if (!loadedLines.contains(mlines[i]))
                   {
                       loadedLines.add(mlines[i]);
                       toShowcomps[totalRetrieved++]=mlines[i];
                   }
               }
               // If every returned line was a duplicate, nothing was counted. The retriever stays
               // while it reports remaining matches and is asked again.
               if (currentRetriever.askNumberOfRemainingMatches()==0)
               {
                   searchResultRetrievers.remove(0);
               }
           }
           else
           {
               searchResultRetrievers.remove(0);
           }
        }
        //and now add to table
        for (int i=0;i<totalRetrieved;i++)
        {
            resultTable.addRow(toShowcomps[i]);
        }
        updateButtons();
    }

    private void showNextLines() throws Exception
    {
        showNextLines(bomLineGroupNumber);
    }

    private void showAllLines() throws Exception
    {
        // Requests the sum of all remaining counts. Duplicates can leave fewer new rows than
        // requested, and with nothing remaining the loop does not run and only the buttons
        // refresh.
        showNextLines(askRemainingLinesNumber());
    }

    private int askRemainingLinesNumber()
    {
        // Counts are summed per retriever with no check for overlap between retrievers. The same
        // sum drives the header total and the navigation buttons.
        int toRet=0;
        for (int i=0;i<searchResultRetrievers.size();i++)
        {
            PSESearchResultRetriever currentRetriever=
               (PSESearchResultRetriever) searchResultRetrievers.get(i);
            toRet+=
            currentRetriever.askNumberOfRemainingMatches();
        }
        return toRet;
    }

    /**
     * @return true if the preference has no values or cannot be read
     */
    protected boolean isKeyPreferenceEmpty(
            final String preferenceKey)
    {
        try
        {
            String[] preferenceValue =
                    session.getPreferenceService().getStringArray(
                            IMANPreferenceService.IMAN_preference_all,
                            preferenceKey);
            // A preference that cannot be read is printed and treated as empty, as is one with
            // zero values.
            return ((preferenceValue==null) ||
                    (preferenceValue.length<=0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * When table changes we have to reset info labels
     */
    public void tableChanged(TableModelEvent tme)
    {
        // Any model change, including row removal from component events, schedules a header
        // refresh on the event thread.
        resetHeaderTextLabel();
    }

     /**
     * get the appearance search top line title plus the revision rule name
     *@return empty String if the table is empty or top line or revision rule are missing
     */
    public String askSearchResultAppearanaceRootTitle() throws IMANException
    {
        //calculate the title
        String toRet="";
        // Uses the BOM window of the first row. Example: a top line titled "A" under rule "R"
        // gives "A - R"; an empty table, a missing top line or a missing rule gives "".
        if (resultTable.getRowCount()>0)
        {
            Date revRuleDate=null;
            String revRuleUnit="",revRuleProgram="",revRuleIntent="";
            IMANComponentBOMLine bomLine=(IMANComponentBOMLine) resultTable.getRowComponent(0);
            IMANComponentBOMWindow bomWindow=bomLine.window();
            IMANComponentBOMLine topBOMLine=bomWindow.getTopBOMLine();
            IMANComponentRevisionRule revRule=
                (IMANComponentRevisionRule) bomWindow.getReferenceProperty("revision_rule");
            if ((topBOMLine!=null) && (revRule!=null))
            {
               toRet=
                   new StringBuffer().append(topBOMLine.getProperty("bl_formatted_title")).
                       append(" - ").append(revRule.toString()).toString();
            }
        }
        return toRet;
    }

    public void updateSearchPanelSessionCompatibility()
    {
        // Without a captured context the results are never compatible. Otherwise the viewer's
        // context is read fresh and compared, then the buttons are refreshed.
        if (searchContext==null)
        {
            isResultSessionCampatible=false;
        }
        else
        {
            // equals needs non-null appearance root keys on both sides, so a viewer window without
            // an appearance root never matches.
            isResultSessionCampatible=searchContext.equals(getCurrentSearchContext());
        }
        updateButtons();
    }

    public boolean isSearchPanelSessionCompatible()
    {
        return isResultSessionCampatible;
    }

    /**
     * Set strings to info labels by asking the viewer application
     */
    private void resetHeaderTextLabel()
    {
        // Runs on the event thread. Example: 5 rows with 7 matches still remaining produce the
        // registry texts with "5" and "12". An empty table clears both labels, and errors are
        // posted in a message box.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    String dateUnitText="";
                    String headerText="";
                    if (resultTable.getRowCount()>0)
                    {
                        IMANComponentBOMLine bomLine=(IMANComponentBOMLine) resultTable.getRowComponent(0);
                        IMANComponentBOMWindow bomWindow=bomLine.window();
                        IMANComponentRevisionRule revRule=
                            (IMANComponentRevisionRule) bomWindow.getReferenceProperty("revision_rule");
                        dateUnitText=viewerApp.askRevisionRuleDateUnitIntentString(revRule);
                        headerText=
                            new StringBuffer().append(registry.getString("Loaded")).
                                append(" ").append(resultTable.getRowCount()).
                                append(" ").append(registry.getString("of")).
                                append(" ").append(askRemainingLinesNumber()+resultTable.getRowCount()).
                                append(" ").append(registry.getString("BOM_Line_found")).
                            toString();
                    }
                    resultHeaderLabel.setText(dateUnitText);
                    shownLinesLabel.setText(headerText);
                }
                catch (Exception e)
                {
                    MessageBox.post(e);
                }
            }
        });
    }

    /**
     * create a panel to load further result lines
     */
    private JPanel createResultNavigationPanel()
    {
        // Grid columns put showNext at x=0 and showAll at x=1. The label at x=2 takes all extra
        // width through weightx 1.0 and a 7-pixel left inset.
        JPanel toRet=new JPanel(new GridBagLayout());
        showAllButton=new JButton();
        showNextButton=new JButton();
        shownLinesLabel=new JLabel();

        showAllButton.setIcon(registry.getImageIcon("appearanceSearch.showAll.ICON"));
        showAllButton.setToolTipText(registry.getString("appearanceSearch.showAll.TIP"));
        showAllButton.setMargin(new Insets(0,0,0,0));
        showAllButton.setFocusPainted(false);
        // Loads every remaining match at once; errors go to a message box instead of escaping the
        // listener.
        showAllButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae) {
                try
                {
                    showAllLines();
                }catch (Exception e){
                    MessageBox.post(e);
                }
            }
        });
        showNextButton.setIcon(registry.getImageIcon("appearanceSearch.showNext.ICON"));
        showNextButton.setToolTipText(registry.getString("appearanceSearch.showNext.TIP"));
        showNextButton.setMargin(new Insets(0,0,0,0));
        showNextButton.setFocusPainted(false);
        showNextButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae) {
                try
                {
                    showNextLines();
                }catch (Exception e){
                    MessageBox.post(e);
                }
            }
        });

        // gridx 1 places this button after the next button, although it is added first.
        toRet.add(showAllButton,
            //component, gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor
            //fill, insets, padx, pady
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        toRet.add(showNextButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        toRet.add(shownLinesLabel,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 7, 0, 0), 0, 0));

        return toRet;
    }


     /**
     * create a button panel to act on selection
     */
    private JPanel createSearchButtonPanel()
    {
        JPanel toRet=new JPanel(new FlowLayout());
        displayButton=new JButton();
        displayInNewWindowButton=new JButton();
        copyButton=new JButton();
        selectAllButton=new JButton();

        // Buttons are disabled before the display starts. displayLines re-enables them from its
        // finally block once the queued operation ends.
        displayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableButtons(false);
                displayLines(resultTable.getSelectedComponents());
            }
        });
        displayInNewWindowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableButtons(false);
                displayLinesInNewWindow(resultTable.getSelectedComponents());
            }
        });
        // The selected table components are handed to the registry's copy command, which runs
        // modeless.
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((AbstractAIFCommand)comdReg.
                    newInstanceFor("copyCommand",new Object[] {resultTable.getSelectedComponents()})).
                    executeModeless();
            }
        });
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selects rows 0 through the last row through the selection model, which also
                // triggers the button update listener.
                resultTable.getSelectionModel().setSelectionInterval(0,resultTable.getRowCount()-1);
            }
        });

        displayButton.setText(registry.getString("Display"));
        displayInNewWindowButton.setText(registry.getString("Display_in_New"));
        copyButton.setText(registry.getString("Copy"));
        selectAllButton.setText(registry.getString("Select_All"));

        toRet.add(displayButton);
        toRet.add(displayInNewWindowButton);
        toRet.add(copyButton);
        toRet.add(selectAllButton);

        return toRet;
    }

    private void displayLinesInNewWindow(final InterfaceAIFComponent[] resultLines)
    {
        // Reopens the tree table's root and toggles the tab when a BOM line viewer exists.
        // displayLines is then called directly and again from an operation queued on the session,
        // and each call queues its own display operation.
        BOMLineViewer bomv=((BOMLineViewer) viewerApp.getAbstractViewer());
        viewerApp.open(viewerApp.getViewableTreeTable().getRoot());
        if (bomv!=null)
        {
            viewerApp.performAction("tabToggle");
        }
        displayLines(resultLines);
        session.queueOperation(new AbstractAIFOperation()
        {
            public void executeOperation()
            {
                displayLines(resultLines);
            }
        });
    }

     /**
     * Display selected search result for current viewer
     * by requesting selection mode and expanding all the path for each line
     */
    private void displayLines(final InterfaceAIFComponent[] resultLines)
    {
        // Runs as a named session operation. Inside one selection group, each line is expanded in
        // the tree table, the old selection is cleared, and the collected nodes are added. An
        // abort request stops the loop, but nodes found so far are still selected.
        session.queueOperationLater(new
            AbstractAIFOperation(registry.getString("Visualizing_PSE_Search_Results_msg"))
        {
            public void executeOperation()
            {
                ViewerSelectionModel vsm =
                        viewerApp.getViewableTreeTable().getViewerSelectionModel();
                // A set, so a node reached by several result lines is selected once.
                HashSet bomLineNodes=new HashSet();
                try
                {
                    vsm.startGroup();
                    for (int i=0;i<resultLines.length;i++)
                    {
                        viewBOMLine((IMANComponentBOMLine) resultLines[i],bomLineNodes);
                        if (isAbortRequested()) break;
                    }
                    //add all expanded nodes to selection model
                    vsm.clearSelection();
                    for (Iterator j=bomLineNodes.iterator();j.hasNext();)
                    {
                        vsm.add((Viewable)j.next());
                    }
                }
                catch (Exception e)
                {
                        MessageBox.post(this.getCurrentDesktop(),e);
                }
                finally
                {
                    // The group is closed and the buttons re-enabled even when an exception was
                    // posted.
                    vsm.endGroup();
                    SwingUtilities.invokeLater (new Runnable()
                    {
                        public void run()
                        {
                            enableButtons(true);

                        }
                    });
                }
            }
        });
    }

    /**
     * Expands the tree table to the given line and collects its node
     */
    private void viewBOMLine(IMANComponentBOMLine bomLine,HashSet lastSelections) throws Exception
    {
          // Maps the search line into the tree table's own BOM window and makes its node path
          // exist. A null node is skipped. The node is scrolled into view only if the viewer is
          // showing. IMANException is posted and swallowed so later lines still run; other
          // exceptions end the loop in displayLines.
          BOMTreeTable root= viewerApp.getViewableTreeTable();
          try
          {
              BOMLineNode toAdd=
                  root.ensureNodeExists(root.getBOMWindow().mapBOMLine(bomLine));
              if (toAdd!=null)
              {
                  lastSelections.add(toAdd);
                  BOMLineViewer bomv=((BOMLineViewer) viewerApp.getAbstractViewer());
                  if ((bomv!=null) && (bomv.isShowing()))
                  {
                      bomv.setVisible(toAdd,true);
                  }
              }
          }
          catch (IMANException ime)
          {
            MessageBox.post(
                (Window) this.getTopLevelAncestor(),ime);
          }
    }

    /**
     * Direct toggle used around display runs. It is called on the event thread, either from button
     * listeners or from the runnable posted in displayLines.
     */
    private void enableButtons(boolean setTo)
    {
        displayButton.setEnabled(setTo);
        copyButton.setEnabled(setTo);
        selectAllButton.setEnabled(setTo);
    }

    /**
     * Enable or disable buttons according to
     * table selection and validity of context
     */
    private void updateButtons(final boolean selection)
    {
        // The action buttons need both a selection and compatible results, while the navigation
        // buttons need remaining matches. Select-all is not changed here.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                displayButton.setEnabled(
                    selection && isResultSessionCampatible);
                displayInNewWindowButton.setEnabled(
                    selection && isResultSessionCampatible);
                copyButton.setEnabled(
                    selection && isResultSessionCampatible);
                boolean setNavTo=(askRemainingLinesNumber()>0);
                showAllButton.setEnabled(setNavTo);
                showNextButton.setEnabled(setNavTo);
            }
        });
    }


    private void updateButtons()
    {
        // Uses the table's current selected row count.
        updateButtons(resultTable.getSelectedRowCount()!=0);
    }

    /* for reader convenience */
    public boolean isSelectionEmpty()
    {
        return resultTable.isSelectionEmpty();
    }

    public boolean isResultTableEmpty()
    {
        return (resultTable.getRowCount()==0);
    }

    /* create a PSESearchContext object to store
     * info */
    private PSESearchContextHelper getCurrentSearchContext()
    {
        // Reads the appearance root key from the viewer's BOM window, and the rule date and unit
        // from the current configurable's revision rule. A missing window or rule leaves the
        // defaults null and -1. An IMANException resets all three, and a null root key never
        // equals another context.
        Object appearanceRootKey=null;
        java.util.Date dateRuleDate=null;
        int dateRuleUnit=-1;
        try
        {
            //get the window and the revision rule
            BOMTreeTable treeTable = viewerApp.getViewableTreeTable();
            IMANComponentBOMWindow bomWindow = treeTable.getBOMWindow();
            IMANComponentRevisionRule rule =
                        viewerApp.getCurrentConfigurable().getRevisionRule();

           if (bomWindow!=null)
           {
               IMANComponent appearanceRoot=
                   bomWindow.getIMANProperty("appearance_root").getReferenceValue();
               if (appearanceRoot!=null)
               {
                   appearanceRootKey=appearanceRoot.getKey();
               }
           }
           if (rule!=null)
           {
               dateRuleDate=rule.getDateProperty("rule_date");
               dateRuleUnit=rule.getIntProperty("rule_unit");
           }
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            appearanceRootKey=null;
            dateRuleDate=null;
            dateRuleUnit=-1;
        }
        return new PSESearchContextHelper(dateRuleDate,
                    dateRuleUnit,appearanceRootKey);
    }


    /*-----------------------------------------------------------
     ----------------------  INNER CLASSES ----------------------
     -----------------------------------------------------------*/

   /**
     * Table for search result
     */
    private class PSESearchResultTable extends IMANTable
    {

        public PSESearchResultTable(IMANSession session,
                String genTablePrefName,String widthTablePrefName)
        {
            // Column preference names are passed in. The selection listener keeps the action
            // buttons in step with each selection change.
            super(session,genTablePrefName,widthTablePrefName,"BOMLine",false);

            //keep buttons in sync with the table selection
            this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateButtons(getSelectedRowCount()!=0);
                }
            });
            //since new table is created button must be enabled
            //according to selection in table
            updateButtons(getSelectedRowCount()!=0);
        }

        public boolean isSelectionEmpty()
        {
            return this.getSelectionModel().isSelectionEmpty();
        }


        /**
         * The popup is created once and reused with the new components. It is shown only when at
         * least one component was clicked.
         */
        protected void postPopupMenu(Component source, Point loc,
                AIFComponentContext[] components)
        {
            if (components != null && components.length > 0)
            {
                if (resultTablePopup== null)
                {
                    resultTablePopup= new PSESearchResultTablePopup();
                }
                resultTablePopup.setComponents(components);
                resultTablePopup.show(source,loc.x,loc.y);
            }
        }

        /**
         * Processes AIFComponentEvent events and removes the panel
         * from its parent once the table has become empty
         */
        public void processComponentEvents(AIFComponentEvent[] evts)
        {

            // Comparing counts removes the panel only when these events emptied a table that had
            // rows. Removing the panel from its parent then lets the table's hierarchy listener
            // unregister it.
            int old=getRowCount();
            super.processComponentEvents(evts);
            /* the events emptied the table,
             * so the whole result panel is removed */
            if ((getRowCount()!=old) && (getRowCount()==0))
            {
                    PSESearchResultPanel.this.getParent().
                        remove(PSESearchResultPanel.this);
            }
        }

        /**
         * Loads column state informations from Session Preferences
         */
        public void loadColumnPreferenceValue(IMANSession session,
                String genTablePrefName,String widthTablePrefName)
        {
            // Fills the inherited unTyped array with the general PSE column preference names,
            // passes it to tablePrefs as the no-type default, and then runs the base load with the
            // given names.
            unTyped[0] = "PSEColumnsShownPref";
            unTyped[1] = "PSEShownColumnWidthsPref";
            tablePrefs.setNoTypeDefault(unTyped);
            super.loadColumnPreferenceValue(session,genTablePrefName,widthTablePrefName, null);
        }
    }

   /**
     * Popup for PSESearchResultTable
     */
    private class PSESearchResultTablePopup extends AbstractIMANComponentPopupMenu
    {

        private ImageIcon bomlineIcon;
        private JMenuItem copyMenuItem,
                          displayMenuItem,
                          propertiesMenuItem;



        /**
         * Menu items are created by key through this popup's own registry. Display and properties
         * receive components converted from the contexts, and properties also receives the
         * desktop. Copy receives the contexts themselves.
         */
        public PSESearchResultTablePopup()
        {
            //registry of this popup
            Registry registry = Registry.getRegistry(this);
            if (bomlineIcon == null)
            {
                bomlineIcon = registry.getImageIcon("browseTab.ICON");
            }

            //add the actions
            displayMenuItem = addMenuItem(this, "displayAction");
            displayMenuItem.setIcon(bomlineIcon);
            displayMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    displayLines(componentContextsToComponents(getComponentContexts()));
                }
            });

            copyMenuItem = addMenuItem(this, "copyAction");
            // Ctrl+C triggers the same copy command as the menu item.
            copyMenuItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
            copyMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((AbstractAIFCommand)comdReg.newInstanceFor(
                            "copyCommand", new Object[] {getComponentContexts()})).executeModeless();
                }
            });

            addSeparator();

            //send to menu
            add(constructSendToMenuItem());

            addSeparator();

            propertiesMenuItem = addMenuItem(this, "propertiesAction");
            propertiesMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((AbstractAIFCommand)comdReg.newInstanceFor("propertiesCommand", new Object[] {
                            componentContextsToComponents(getComponentContexts()), getAIFDesktop()})).
                            executeModeless();
                }
            });
        }

        private IMANComponent[] componentContextsToComponents(AIFComponentContext[] contexts)
        {
            // Returns null for null or empty input; otherwise each context's component is cast to
            // IMANComponent in order.
            if(contexts != null && contexts.length>0)
            {
                IMANComponent[] components = new IMANComponent[contexts.length];
                for(int i=0; i<contexts.length; i++)
                {
                    components[i] = (IMANComponent) contexts[i].getComponent();
                }
                return components;
            }
            return null;
        }
    }//end of inner popup class

   /**
     * An helper class to compare search context
     */
    private static class PSESearchContextHelper
    {
        /**
         * Null date, unit -1 and null key mean "not known", as produced by getCurrentSearchContext
         * on failure.
         */
        private java.util.Date searchDate=null;
        private int searchUnitNo=-1;
        private Object searchAppearanceRootKey=null;

        public PSESearchContextHelper(
                java.util.Date searchDate,
                int searchUnitNo,
                Object searchAppearanceRootKey)
        {
            this.searchDate=searchDate;
            this.searchUnitNo=searchUnitNo;
            this.searchAppearanceRootKey=searchAppearanceRootKey;
        }

        /**
         * Equal only when both root keys are non-null and equal, both dates are null or both are
         * equal, and the units match. Example: same key, both dates null, units -1 and -1 gives
         * true; a date on one side only gives false.
         */
        public boolean equals(Object o)
        {
            //assume false;
            boolean toRet=false;
            if (o instanceof PSESearchContextHelper)
            {
                PSESearchContextHelper psc=(PSESearchContextHelper) o;
                toRet=
                    (
                     (searchAppearanceRootKey!=null) && (psc.searchAppearanceRootKey!=null) &&
                      (searchAppearanceRootKey.equals(psc.searchAppearanceRootKey)) &&
                     (
                        ((searchDate==null) && (psc.searchDate==null)) ||
                      ((searchDate!=null) && (psc.searchDate!=null)) &&
                      (
                         (searchDate.equals(psc.searchDate))
                      )
                     ) &&
                     (searchUnitNo==psc.searchUnitNo)
                    );

            }
            return toRet;
        }

    }
}
