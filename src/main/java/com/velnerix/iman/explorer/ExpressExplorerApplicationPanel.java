package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.explorer.common.ExpressExplorerPopupMenu;
import com.velnerix.iman.explorer.common.NavigatorPanel;
import com.velnerix.iman.explorer.common.SearchCriteriaPanel;
import com.velnerix.iman.explorer.common.SearchPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A panel designed to be the uiComponent of an ExpressExplorer application.
 * A query capability is provided.
 */
public class ExpressExplorerApplicationPanel extends ExplorerApplicationPanel
{

    protected ApplicationTaskPaneSection hypermruButton;
    /**
     * Shared by every instance of this panel and never reset; it is set the first time any query
     * panel is shown.
     */
    private static boolean shown = false;
    boolean expressFlag = false;

    /**
    * Create a new ApplicationPanel for the given application and hook
    * the search button of its tool bar to the query panel.
    * @param app     the application
    */
    public ExpressExplorerApplicationPanel(AbstractAIFUIApplication app)
    {
        super(app);
        popupMenu = new ExpressExplorerPopupMenu(app.getDesktop());

        //make a final copy of app (one that can be used
        //by an ActionListeners's internal class)
        final AbstractAIFUIApplication theFinalApp=app;
        final ExpressExplorerApplicationPanel theThis=this;


        ExplorerApplicationToolBar tB =
        (ExplorerApplicationToolBar)app.getApplicationToolBar();

        final JToggleButton searchButton =  tB.getSearchButton();
        final JToggleButton favoriteButton =  tB.getFavoriteButton();
        // The favorite button stays hidden, but its selection state is still checked when the
        // search panel opens.
        favoriteButton.setVisible(false);

        searchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent evt)
            {
                // The search panel is built on the first click only and reused afterwards, so its
                // criteria survive hiding and showing.
                if (queryPanel == null)
                {
                    queryPanel = new SearchPanel(
                    (IMANSession)theFinalApp.getSession(),
                    ExpressExplorerApplicationPanel.this.explorerApp.getDesktop()
                    );
                    queryPanel.setApplicationPanel(theThis);

                    // set left component of split pane
                    splitPane.setLeftComponent(queryPanel);

                    // closing the banner toggles the search button
                    queryPanel.getBanner().setCloseListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent evt)
                        {
                            // Closing the banner goes through the toggle button, so the button
                            // state and panel visibility change together in this listener.
                            searchButton.doClick();
                        }
                    });
                }
                // Runs after the current event has been handled. If both toggles are selected,
                // favorite is clicked off first, so only the search panel is shown.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if (favoriteButton.isSelected() && searchButton.isSelected())
                           favoriteButton.doClick();
                        setQueryPanelVisible(searchButton.isSelected());
                    }
                });
            }
        }
        ); // end of searchButton listener

         reloadLeftNavPanel();


    }
     /**
    * Create a new NavigatorPanel for a new tab.
    */

    public NavigatorPanel createTab(
    Object component,
    String tabName,
    String[] operationIds,
    String[] attrNames,
    boolean reuseMode)
    {

       return super.createTab(component,tabName,operationIds,attrNames,reuseMode);


    }

     /**
    * Put the given queryPanel as the left component of the split pane
    * and the desktop panel as its right component.  If bool is false, then
    * remove the split pane and return to the desktop panel
    * @param bool
    */
    public void setQueryPanelVisible(boolean bool,SearchPanel queryPanel)
    {
	// The parameter shadows the queryPanel field, so the panel shown here need not be the one the
	// search button created.
	if (bool==true)
	{
		// set left component of split pane
		this.splitPane.setLeftComponent(queryPanel);
        this.splitPane.setRightComponent(this.exploreDesktopPanel);
        this.add("Center", splitPane);
        queryPanel.requestionInputFocus();
	}
	else
	{
		this.remove(splitPane);
		this.add("Center",this.exploreDesktopPanel);
	}


	// refresh the desktop layout
        this.explorerApp.getDesktop().doLayout();
        this.explorerApp.getDesktop().validate();
        this.explorerApp.getDesktop().repaint();

        if (bool && !shown) {
            shown = true;
        }
    }
/**
* Returns the <code>SplitPane</code> of this panel
*
* @return <code>SplitPane</code>
*/
public SplitPane getSplitPane()
{
    return this.splitPane;
}

    public void open(InterfaceAIFComponent target)
    {
	super.open(target);
  	if (target instanceof IMANComponent)
      	{

      	       // save the opened components
    		this.saveOpenedComponents();

    		// The "HistorySection" section must be a TCApplicationHistory, or the cast below
    		// throws ClassCastException. The opened target is removed from the history before the
    		// navigation pane is reloaded.
    		hypermruButton = explorerApp.getDesktop()
            .getApplicationDispatcher()
            .getDesktopNavigationPane()
            .getCurrentTaskPane().getSection("HistorySection");
            ((TCApplicationHistory)hypermruButton).removeHistoryItem(target,session);
            reloadLeftNavPanel();
        }
    }

    public void reloadLeftNavPanel()
    {

        explorerApp.getDesktop().getApplicationDispatcher()
        .reload(session, this.explorerApp);
    }

     /**
     * Modifies the preference service so that the entry/key MySearches
     * reflects the user's search for advanced search or master data search
     * made from the Navigator and MetaPanel of the Explorer
     * */
    public void saveSearchAdvancededComponents(String searchName)
    {
         String preferenceName = null;
         // Existing MySearches entries are copied first and kept unchanged. The new entry is only
         // appended, so duplicate names are not checked.
         Vector Values = new Vector();
         int tabCount = explorerTabPane.getTabCount();
         String[] attrnames = null;
         String[] attrValues = null;



         try
         {
            // These lines fetch any existing saved search(s) in MySearches
            // in the preference database and save them in Values vector
            // which remain unchanged and become part of the new setValues
             preferenceName = "MySearches";
             IMANPreferenceService prefService= session.getPreferenceService();
             String[] values = prefService.getStringArray(
                                    IMANPreferenceService.IMAN_preference_user, preferenceName);
             // if there is any value, get them in the vector
             if (values != null && values.length > 0)
             {
                 for (int i = 0; i < values.length; i++)
                 {
                     Values.addElement(values[i]);
                 }
             }// end-if there is any value, get them in the vector
             // The new entry is appended to the Values vector and set to
             // the preferenceService database; the newest tab is the last one
             NavigatorPanel aNavigatorPanel = null;

             // Assumes the newest tab is the last one. With no tabs, index -1 throws, and the
             // catch below reports it in a message box.
             Component aTabComponent = explorerTabPane.getComponentAt(tabCount-1);
             if (aTabComponent instanceof NavigatorPanel)
             {

                  aNavigatorPanel = (NavigatorPanel) aTabComponent;

                  aNavigatorPanel.saveToCookie();
                  Object[] results = aNavigatorPanel.getSaveAdvancedPreferenceSavingInfo(searchName);
                  if (results != null)
                  {
                      String[] prefData = (String[]) results[0];
                      attrnames = (String[]) results[1];
                      attrValues = (String[]) results[2];
                      StringBuffer sbTmp = null;
                      // Builds "name=value" pairs joined by "~". For example, names {Name, Type}
                      // with values {A*, Item} give "Name=A*~Type=Item".
                      for (int n=0; n<attrnames.length;n++)
                      {
                          if (n==0)
                          {
                              sbTmp = new StringBuffer().append(attrnames[n]).append("=").append(attrValues[n]);
                          }
                          else
                          {
                              sbTmp = sbTmp.append("~").append(attrnames[n]).append("=").append(attrValues[n]);
                          }
                      }

                      // The entry has the form prefData[0]:Search:prefData[1]:0000:pairs. Because
                      // ':' separates fields, a value containing ':' cannot be told apart from a
                      // separator.
                      Values.add(new StringBuffer().append(prefData[0])
                                         .append(":").append("Search").
                                                 append(":").append(prefData[1]).
                                                 append(":").append("0000").
                                                 append(":").append(sbTmp).toString());

        // Values is set to the database, for key name "MySearches"
         prefService.setStringArray(IMANPreferenceService.IMAN_preference_user,preferenceName,
                               (String[])Values.toArray(new String[Values.size()]));
                  }
             }// End: if (aTabComponent instanceof NavigatorPanel)
         }
         catch (Exception e4)
         {
            String title2 = appReg.getString("errorSavingTabPrefs.TITLE");
            MessageBox.post(Utilities.getParentFrame(exploreDesktopPanel),
                            e4,
                            title2);
         }
    }// End of method saveSearchAdvancededComponents


    public void setSearchPanel(SearchPanel aSearchPanel)
    {
        queryPanel = aSearchPanel;
    }

    public SearchPanel getSearchPanel()
    {
        return queryPanel;
    }

    /**
     * Queues a search with the given criteria that opens the results in a new tab
     */
    public void openSearch(final SearchCriteriaPanel criteriaPanel) {
       // Null or empty criteria queue nothing and only post a message.
       if ( criteriaPanel != null && !criteriaPanel.isEmpty() ) {
          session.queueOperation(new AbstractAIFOperation() {
              public void executeOperation() {
                 // Show search status
                 session.setStatus(appReg.getString("performSearch"));
                 createTab(criteriaPanel,
                           null,
                           null,
                           null,
                           true);
                 session.setReadyStatus();
                 saveOpenedComponents();
              }
          });
          // Called right after queueing, not from inside the queued operation.
          reloadLeftNavPanel();
       } else {
          MessageBox.post(explorerApp.getDesktop(),
                          appReg.getString("emptyCriteria"),
                          appReg.getString("search.TITLE"),
                          MessageBox.ERROR);
       }
    }

    public void saveOpenItemComponents()
    {
        saveOpenedComponents();
         reloadLeftNavPanel();
    }
    /**
     * Only the first property-change event in the array is handled. Each tab showing that
     * component is renamed to its toString(), except query objects.
     */
    public void processComponentEvents(AIFComponentEvent[] aifComponentEvents)
    {
        NavigatorPanel temp;

        int tabCount = explorerTabPane.getTabCount();

        for (int i = 0;i<aifComponentEvents.length;i++)
        {
            InterfaceAIFComponent theChangedComponent = aifComponentEvents[i].getComponent();
            if (aifComponentEvents[i] instanceof AIFComponentPropertyChangeEvent)
            {
                for (int c = 0;c<tabCount;c++)
                {
                    // Every tab must be a NavigatorPanel, or this cast throws ClassCastException.
                    temp = (NavigatorPanel)explorerTabPane.getComponentAt(c);
                    if (temp != null)
                    {
                        if ((temp.getComponentToOpen()==theChangedComponent) &&
                            !(theChangedComponent instanceof IMANComponentQuery))
                        {
                            temp.setName(theChangedComponent.toString());
                        }
                    }
                }
                // Stops at the first property-change event, so later events in the same array are
                // ignored.
                break;
            }
        }//end for
    }

}
