/*
 * A right-click menu for the Explorer's tabbed navigator views. It adds a "save my search" entry
 * and overrides the superclass close, close-all, move, rename and save actions. Closing records
 * the closed tab's component or saved query in the desktop task pane's history section, then
 * reloads the application. Every action that changes tabs then asks the Explorer application panel
 * to save its open items. The Explorer panel is found through `getExplorerApplicationPanel`, which
 * depends on `desktop` having been set from an `AIFDesktop` frame in the constructor. The `app`
 * and `appPanel` fields are overwritten by most methods, so each holds the most recent lookup.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ExpressExplorerPopupMenu extends ExplorerPopupMenu
{
    /**
     * Menu entry added ahead of the inherited items; it opens the save-search dialog for the
     * current tab.
     */
    protected JMenuItem mySaveSearch = null;
    protected ExpressExplorerApplicationPanel appPanel;
     private AIFDesktop desktop;
    private AbstractAIFUIApplication app=null;
    
     /**
      * Filled with the task pane's "HistorySection" each time a close runs; it is then cast to
      * `TCApplicationHistory`.
      */
     protected ApplicationTaskPaneSection hypermruButton;
    /**
     * Filled with the task pane's "OpenItemsSection" by `closeAllOpenItems`; it is cast to
     * `TCApplicationOpenItems` to read and clear the open-item list.
     */
    protected ApplicationTaskPaneSection openItem;
    
         public ExpressExplorerPopupMenu()
    {
        this(null);
    }
    
    /**
     * The frame is kept only when it is an `AIFDesktop`, so with the no-argument constructor
     * `desktop` stays null.
     */
    public ExpressExplorerPopupMenu(Frame fr)
    {
        mySaveSearch = new JMenuItem(r.getString("mySaveSearch"), r.getImageIcon("searchfolder.ICON"));
        mySaveSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                // call save my search action
                saveMySearchAction();
            }
        });
        add(mySaveSearch);
        addSeparator();
        // `desktop` is needed later by the save dialog and by `getExplorerApplicationPanel`.
        if (fr instanceof AIFDesktop)
        {
            desktop = (AIFDesktop) fr;
        }
    }
    /**
     * get the app manager panel and get the openitems components , move the component
     * to MRU tab
     */
   
    public void closeOpenItem(Component comp)
    {
        try
        {
            NavigatorPanel sp =
                (NavigatorPanel)comp;
             // Only a tab that holds a component to open produces a history entry; otherwise
             // nothing is recorded.
             if ( sp.getComponentToOpen()!= null)
             {

          // A saved query is recorded by its preference text, not by the component, so it is
          // looked up in the user's preferences.
          if(sp.getComponentToOpen() instanceof IMANComponentQuery)
            {
              
           appPanel = getExplorerApplicationPanel();
              
                   NavigatorPanel theSearchPanel = (NavigatorPanel)comp;
                   
                  IMANSession session= theSearchPanel.getSession();
                   app=theSearchPanel.getApplication();
                   String userId = session.getUser().getUserId();
                   // The preference name is the user id plus "_query_", so user "jdoe" reads
                   // "jdoe_query_".
                   String pref= userId + "_query_";
                   // The position of this tab in the Explorer panel's tab pane picks which
                   // preference line belongs to it; tab 2 uses lines[2].
                   int tabIndex=appPanel.getTabPane().indexOfTab(tab);
                       String[] lines =  session.getPreferenceService().getStringArray ( IMANPreferenceService.IMAN_preference_user, pref );
                      
                      hypermruButton =
                      app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane().getSection("HistorySection");
                        ((TCApplicationHistory)hypermruButton).insertMRUComponent(lines[tabIndex]);
                
            }else if(!(sp.getComponentToOpen() instanceof IMANComponentQuery))
            {

                
                IMANComponent comp1=sp.getComponentToOpen();
                if ( comp1!= null)
                {
                 app=sp.getApplication();
                  hypermruButton =  app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane().getSection("HistorySection");
                     ((TCApplicationHistory)hypermruButton).insertMRUComponent(comp1, "Explorer");
                }
            }
             }
          }
        catch(Exception ex)
        {
          ex.printStackTrace();
           
        }
    }
    /**
     * move all the open items to the MRU tab and reload the application
     */
    
    protected void closeAllOpenItems()
    {
    	try{
        // The panel of the `tab` field supplies the application, whose current task pane holds
        // both sections.
        NavigatorPanel sp = (NavigatorPanel)iTabbedPane.getTabComponent(tab);
        app = sp.getApplication();
       ApplicationTaskPane  currentPane=  app.getDesktop().getApplicationDispatcher().getDesktopNavigationPane().getCurrentTaskPane();
       hypermruButton = currentPane.getSection("HistorySection");
       openItem=     currentPane.getSection("OpenItemsSection");
       Vector vector =((TCApplicationOpenItems)openItem).getOpenItemList();
        // Each open item is copied into history in list order before the list is cleared, so none
        // is lost by `removeAllOpenItems`.
        if(vector!=null &&  vector.size()>0 )
         {
         for(int i=0;i<vector.size();i++)
         {
          IMANComponent comp1=(IMANComponent)  vector.elementAt(i);
           ((TCApplicationHistory)hypermruButton).insertMRUComponent(comp1, "Explorer");
         }            
          
         }
         ((TCApplicationOpenItems)openItem).removeAllOpenItems();
         app =sp.getApplication();
         // Reloading through the dispatcher makes the task pane show the emptied open-items list
         // and the new history entries.
         sp.getApplication().getDesktop().getApplicationDispatcher().reload(sp.getSession(), app);
    	}catch(Exception ex)
    	{
    	  ex.printStackTrace();
    	}
    }
    
    protected void closeAction()
    {
        // The close runs later on the Swing event thread, after the menu's own event has finished.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                 Component comp = iTabbedPane.getTabComponent(tab);
                 NavigatorPanel sp = null;
                 // The history entry is written first, while the panel still holds its component;
                 // `closeSignaled` and removal come after.
                 closeOpenItem(comp);
                if (comp instanceof NavigatorPanel)
                {
                     sp = (NavigatorPanel)comp;
                    sp.closeSignaled();
                }
                tabPane.remove(tab);
                // following code will get the TCApplication panel and save items
                 appPanel = getExplorerApplicationPanel();
                 appPanel.saveOpenItemComponents();
                 sp = (NavigatorPanel)comp;
                  app =sp.getApplication();
                 // The reload uses the closed panel's session and application, which are still
                 // reachable through `sp`.
                 sp.getApplication().getDesktop().getApplicationDispatcher().reload(sp.getSession(), app);
            }
        });
    }

    protected void closeAllAction()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The count is read once; the tabs stay in place during the loop because
                // `removeAllViews` runs only after it.
                int i, count = tabPane.getTabCount();
                for (i=0; i<count; i++)
                {
                    NavigatorPanel comp = (NavigatorPanel)tabPane.getComponentAt(i);
                    comp.closeSignaled();
                }
                tabPane.removeAllViews();
                //close all will put all the tabs open items to the MRU tab
                closeAllOpenItems();
            }
        });
    }

    protected void saveMySearchAction()
    {try
    {
    	
        NavigatorPanel nvPanel = (NavigatorPanel)tab.getPanel();
        // Parented on `desktop`, so the dialog has no owner frame when the menu was built without
        // an `AIFDesktop`.
        final ExpressSearchSaveDialog saveDialog = new ExpressSearchSaveDialog(desktop, "saveSeacrh", true);
       appPanel = getExplorerApplicationPanel();
        // The tab panel's text is the suggested name.
        saveDialog.getSaveTextField().setText(nvPanel.toString());
       
        saveDialog.getOkButton().addActionListener(new ActionListener() 
       {
            public void actionPerformed(ActionEvent ev) 
            {
            	// The dialog stays open when `validOkAction` rejects the input, so the user can
            	// correct the name.
            	if(saveDialog.validOkAction())
            	{
                try {//get the search name            	    
                		String searchName = saveDialog.getSaveTextField().getText();                		
                		// The search is stored under the typed name first; the tab is then renamed
                		// to match, and the open items are saved under it.
                		appPanel.saveSearchAdvancededComponents(searchName);
                		NavigatorPanel nvPanel = (NavigatorPanel)tab.getPanel();
                		nvPanel.setName(searchName);
                		//Save all open items under that search
                		appPanel.saveOpenItemComponents();
                    saveDialog.dispose();
                } 
                catch (Exception ex) 
                {
                    ex.printStackTrace();
                }
            	}
            }
        });
        // Fixed size of 150 by 100 at screen position 400,400, not centred.
        saveDialog.setSize(new Dimension(150,100));
        saveDialog.setLocation(400, 400);
        saveDialog.setVisible(true);
    }catch(Exception e)
    {
      e.printStackTrace();
    }
    }

    /**
     * Moving tab to the left
     */
    protected void moveLeftAction()
    {
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run()
            {
              // Each move action follows the same steps: reorder, save open items so the stored
              // order matches the tabs, then validate and repaint.
              tabPane.moveLeft(tab);
              appPanel = getExplorerApplicationPanel();
              appPanel.saveOpenItemComponents();
               tabPane.validate();
               tabPane.repaint();               
            }
        });
    }

    /**
     * Move tab to the right
     */
    protected void moveRightAction()
    {
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run()
            {
                tabPane.moveRight(tab);                  
                appPanel = getExplorerApplicationPanel();
                appPanel.saveOpenItemComponents();
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    /**
     * Move tab to the first postion
     */
    protected void moveFirstAction()
    {
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run()
            {
                tabPane.moveFirst(tab); 
                appPanel = getExplorerApplicationPanel();
                 appPanel.saveOpenItemComponents();
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    /**
     *  Moving tab to the last position
     */
    protected void moveLastAction()
    {
        SwingUtilities.invokeLater (new Runnable()
        {
            public void run()
            {
                tabPane.moveLast(tab);
                appPanel = getExplorerApplicationPanel();
                 appPanel.saveOpenItemComponents();
                tabPane.validate();
                tabPane.repaint();
            }
        });
    }

    protected void renameAction()
    {
        // The panel is read on a new thread, and the modal dialog is then handed to the Swing
        // event thread through `invokeLater`.
        Thread t = new Thread()
        {
            public void run()
            {
                NavigatorPanel sp = (NavigatorPanel)tab.getPanel();
                SwingUtilities.invokeLater(new NewNameDialog(parent, sp));
            }
        };
        t.start();
    }

    /**
     *  Dialog for get the new name of the tab
     */
    
    protected class NewNameDialog extends AbstractAIFDialog
    {
        /**
         * Set only by the OK button, so it tells a confirmed rename from a cancelled one.
         */
        protected boolean bOk = false;
        protected JTextField inputField = null;
        protected NavigatorPanel panel;

        public NewNameDialog(Frame parent, final NavigatorPanel panel)
        {
            super(parent, true);
            this.panel = panel;
            setTitle(r.getString("rename")+" "+ panel.toString());
            JPanel p = new JPanel(new VerticalLayout(10,10,10,10,10));
            getContentPane().add(p);
            JButton okButton = new JButton(r.getString("ok"));
            okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
            IMANSession session = panel.getSession();
            //get the App
            app = panel.getApplication(); 
                       
            // The name before editing, captured here because `panel.setName` replaces it before
            // `renameSearch` needs the old value.
            final String savedComponent = panel.toString();
            
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    bOk = true;
                    panel.setName(getInput());
                    appPanel = getExplorerApplicationPanel();
                     appPanel.saveOpenItemComponents();

                    // A fresh search tree on the panel's session and application performs the
                    // rename of the stored search from the old name to the typed one.
                    ExpressSearchTree ft = new ExpressSearchTree(session, app, false);
                    // rename the saved search from its old name to the new one
                    ft.renameSearch(getInput(), savedComponent);
                                      
                    setVisible(false);
                    dispose();
                }
            });
            inputField = new JTextField(panel.toString(), 15);
            // Pressing Enter in the field acts as clicking OK.
            inputField.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    okButton.doClick();
                }
            });
            JButton cancelButton = new JButton(r.getString("cancel"));
            cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
            cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    setVisible(false);
                    dispose();
                }
            });

            JPanel btnPanel = new JPanel(new ButtonLayout());
            btnPanel.add(okButton);
            btnPanel.add(cancelButton);

            p.add("unbound.bind.center.center", inputField);
            p.add("bottom.bind", btnPanel);

            pack();
            centerToScreen();

            // Ensure the text panel has the focus
            inputField.requestFocus();
        }

        /**
         * Each time the dialog is shown, the field is reset to the panel's current name, replacing
         * any earlier typing.
         */
        public void setVisible(boolean b)
        {
            super.setVisible(b);
            if (b)
            {
                // set the name for the panel
                inputField.setText(panel.toString());
            }
        }

        /**
         * Reports `bOk`, which is true only after OK has been pressed.
         */
        public boolean isValid()
        {
            return bOk;
        }

        public String getInput()
        {
            return inputField.getText();
        }
    }
 
	    /**
	     * Returns the Explorer application's panel, starting that application if it is not the
	     * current one. When the current application's class name matches, it is asked for
	     * directly. Otherwise it is posted first, then asked for. The result is stored in both
	     * `app` and `appPanel`.
	     */
	    private ExpressExplorerApplicationPanel getExplorerApplicationPanel ()
	    {
	                      
    		final String className = "com.velnerix.iman.explorer.ExplorerApplication";
    		
    		AIFUIApplicationManager tm = desktop.getApplicationManager();
    		
    		if ((desktop.getCurrentApplication() != null)
    				&& desktop.getCurrentApplication().getClass().getName().equals(className)) {
    			app = tm.askApplication(className);
    		} else {
    			desktop.postApplication(className);
    			app = tm.askApplication(className);
    		}
    		
    	appPanel =(ExpressExplorerApplicationPanel) app.getApplicationPanel();               
        return appPanel;
        
	    }
	     
    	   
 
}
