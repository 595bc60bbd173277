/*
 * Builds the right-click menu for design-context filter tabs. It reuses the inherited explorer
 * popup items and adds save, save-as, close, close-all, rename, compare and print entries. The
 * constructor creates the items, and manipulateMenu then fixes their order. validateMenus enables
 * each item from the current tab's position and panel, and it refills the compare submenu. Every
 * action reads the inherited tab and tabPane fields and casts the tab's panel to
 * FilterConfigurationPanel, so those fields must point at the clicked tab before an action fires.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.designcontext.contextobject.SaveAsRDVStructureContextObjectAction;
import com.velnerix.iman.designcontext.contextobject.SaveRDVStructureContextObjectAction;
import com.velnerix.iman.explorer.common.ExplorerPopupMenu;
import com.velnerix.iman.explorer.common.QueryCompareReport;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.TextPrinter;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.tabbedpane.Tab;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Popup menu for the tabs of the design context filter panels.
 */
public class DesignContextPopupMenu extends ExplorerPopupMenu
{

	protected JMenuItem saveContextObject = null;
	protected JMenuItem saveContextObjectAs = null;
	protected Registry registry;


  //*************************************************************************************
  //  MEMBER VARIABLES
  //*************************************************************************************
	IMANSession session;
  //*************************************************************************************
  //  CONSTRUCTOR
  //*************************************************************************************
	public DesignContextPopupMenu(Frame parent, IMANSession session){
    super(parent);
    this.parent = parent;
    this.session = session;
    // This registry serves the save items, the rename dialog and the compare error text, while the
    // inherited r supplies the close labels and the popup header.
    registry = Registry.getRegistry(this);
    saveContextObject = new JMenuItem(registry.getString("saveContextObject"), registry.getImageIcon("save.ICON"));
    saveContextObject.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          saveContextObjectAction();
        }
    });
    
    
    saveContextObjectAs = new JMenuItem(registry.getString("saveContextObjectAs"), registry.getImageIcon("saveAs.ICON"));
    saveContextObjectAs.addActionListener(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
          saveContextObjectAsAction();
        }
    });
    
    
    
    // The close item is rebuilt here so that its listener starts a new thread; closeAction then
    // posts the actual tab removal back onto the event thread.
    close = new JMenuItem(r.getString("close"), r.getImageIcon("close.ICON"));
    close.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)
      {
        (new Thread(
          new Runnable()
          {
            public void run()
            {
              closeAction();
            };
          })).start();
      }
    });

    closeAll = new JMenuItem(r.getString("closeAll"), r.getImageIcon("closeAll.ICON"));
    closeAll.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        (new Thread(
          new Runnable(){
            public void run(){
              closeAllAction();
            };
          })).start();
      }
    });
    // This must run last, because manipulateMenu adds every item created above and would add nulls
    // if it ran earlier.
    manipulateMenu();
  }
  //*************************************************************************************
  //  IMPLEMENTATION
  //*************************************************************************************

  protected void manipulateMenu()
  {
    // Clearing first discards any layout the superclass built, so the order below is the only one
    // shown.
    removeAll();
    addPopupHeader(r.getString("designcontext.POPUP_TITLE"));
    add(close);
    add(closeAll);
    addSeparator();
    add(rename);
    addSeparator();
    add(compareToMenu);
    add(moveMenu);

    addSeparator();
    add(saveContextObject);
    add(saveContextObjectAs);
    
    addSeparator();
    add(printSearch);
    addSeparator();
  }

  protected void saveContextObjectAction(){
    // The save action is built from the panel's app and run directly on the calling thread, which
    // is the event thread when a menu click triggers it.
    FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();
    SaveRDVStructureContextObjectAction action = 
      new SaveRDVStructureContextObjectAction(panel.app, registry.getString("saveStructureContextObjectTitle") );
    action.run();
  }
  protected void saveContextObjectAsAction(){
    FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();
    SaveAsRDVStructureContextObjectAction action = 
      new SaveAsRDVStructureContextObjectAction(panel.app, registry.getString("saveAsStructureContextObjectTitle") );
    action.run();
  }

  /**
   * Prints the target components of the current panel, one per line.
   */
  protected void printSearchAction()
  {
    FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();
    InterfaceAIFComponent targets[] = panel.app.getTargetComponents();
    Vector printData = new Vector();
    
        for(int i = 0; i < targets.length; i++)
        {
          printData.add(targets[i]);
        }   
    
    // printData is never null here, so only the size test matters; with no targets nothing is
    // printed.
    if(printData != null && printData.size() > 0)
    {
      String printable = "";
      int sizePrintData = printData.size();
      for(int i = 0; i < sizePrintData; i++){
        // Entries are joined by newlines with none before the first, so targets A, B, C give
        // "A\nB\nC", using each component's toString.
        printable += (i==0 ? "" : "\n") + printData.elementAt(i);
      }
      TextPrinter.print(printable, panel.toString());
    }
  }
  



  protected void renameAction()
  {
    (new Thread(){
      public void run()
      {
        // The dialog is constructed on the new thread and then handed to invokeLater as a
        // Runnable, so its run happens on the event thread.
        SwingUtilities.invokeLater( new NewNameDialog(parent, tab) );
      };
    }).start();
  }
  /**
   * Shows a report comparing the background BOM lines of two tabs.
   *
   * @param destTab
   * @param src
   */
  protected void compareToAction(Tab destTab, Tab src)
  {
    try{
      // Each list is fetched twice, once to size the array and once to fill it; the result is cast
      // back to the BOM line array type.
      IMANComponentBOMLine[] dest = 
      (IMANComponentBOMLine[])((FilterConfigurationPanel)destTab.getPanel()).getBackGroundBOMLines().toArray(new IMANComponentBOMLine[((FilterConfigurationPanel)destTab.getPanel()).getBackGroundBOMLines().size()]);
      IMANComponentBOMLine[] source = 
      (IMANComponentBOMLine[])((FilterConfigurationPanel)src.getPanel()).getBackGroundBOMLines().toArray(new IMANComponentBOMLine[((FilterConfigurationPanel)src.getPanel()).getBackGroundBOMLines().size()]); 
      new QueryCompareReport (parent, dest, source, destTab.getText(), src.getText(), destTab.getIcon(), src.getIcon());
      
    } catch (final Exception e){
      e.printStackTrace();
      // The error box is posted through invokeLater because this method runs inside a queued
      // session operation, which may not be on the event thread.
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          JOptionPane.showMessageDialog(parent, e.toString(), registry.getString("comparing"), JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }

  protected void validateMenus()
  {
    // All the enablement below depends on this position of the clicked tab.
    int index = tabPane.indexOfTab(tab);

    moveLeft.setEnabled(index != 0);
    moveFirst.setEnabled(index != 0);
    close.setEnabled(tabPane.getTabCount() > 0);
    closeAll.setEnabled(tabPane.getTabCount() > 0);

	 // bMove is false only for the last tab. With three tabs, index 2 disables right and last,
	 // index 0 disables left and first, and a single tab disables the whole move menu.
	 boolean bMove = (index != tabPane.getTabCount()-1);
	 moveRight.setEnabled(bMove);
	 moveLast.setEnabled(bMove);
	 moveMenu.setEnabled(index != 0 || bMove);

	 FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();

	 // The save, print and rename items need the panel, but the close items depend only on the tab
	 // count.
	 saveContextObject.setEnabled(panel!=null);
	 saveContextObjectAs.setEnabled(panel!=null);
	 printSearch.setEnabled(panel!=null);
    rename.setEnabled(panel != null);

	 // The submenu is rebuilt on each validation so that its entries follow tabs added, closed or
	 // renamed since the last popup.
	 compareToMenu.removeAll();
    for(int i = 0, n = tabPane.getTabCount(); i < n; i++)
    {
      Component c = tabPane.getComponentAt(i);
      if(c instanceof FilterConfigurationPanel){

			FilterConfigurationPanel expPane = (FilterConfigurationPanel)c;

        // This identity check leaves out the clicked tab, so a tab is never offered for comparison
        // with itself.
        if(expPane != panel){

          compareToMenu.add(new CompareMenuItem(tabPane.getTabAt(i)));
        }
      }
    }

	 // The submenu stays disabled when no other filter tab exists.
	 compareToMenu.setEnabled(compareToMenu.getMenuComponentCount() > 0);
  }

	protected void closeAction(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// The count is read before removal; if it was 1, the last tab has just gone, so
				// the panel switches back to its context configuration view.
				int tabCount = tabPane.getTabCount();
				FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();
				tabPane.remove(tab);
				// The parent's tabCount is decremented by hand to keep it equal to the tabs
				// actually shown.
				FilterTabbedPanel t = (FilterTabbedPanel) tabPane.getParent();
				t.tabCount--;
				if(tabCount == 1){
					panel.showContextConfigurationPanel();
				}
			}
		});
	}
	protected void closeAllAction(){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				FilterConfigurationPanel panel = (FilterConfigurationPanel)tab.getPanel();
				int tabCount = tabPane.getTabCount();
				// The loop removes from the end down to index 1 and so always keeps the first tab,
				// not the clicked one. With four tabs it removes indices 3, 2 and 1 and decrements
				// the counter three times.
				if(tabCount > 1){
					for(int i = tabCount; i > 1; i--){
						tabPane.removeTabAt(i-1); 
						FilterTabbedPanel t = panel.filterTabbedPanel;
						t.tabCount--;
					}
				}
			}
		});
	}
  protected class NewNameDialog extends AbstractAIFDialog{

    /**
     * This flag is set when OK is pressed, whatever was typed, and isValid reports it.
     */
    protected boolean bOk = false;

    protected JTextField inputField = null;
    
    protected Tab tab;
    /**
     * Dialog asking for a new title of the given tab.
     *
     * @param f
     * @param tab
     */
    public NewNameDialog(Frame f, Tab tab){
      super(f, true);
		this.tab = tab;
      setTitle(registry.getString("Rename") + " " + tab.getText());
      JPanel top = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
      getContentPane().add(top);

      JButton okButton = new JButton(registry.getString("ok"));
      okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
      okButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          bOk = true;
			 // Empty input leaves the old title in place, but the dialog still closes.
			 if(getInput() != null &&
				 getInput().length() > 0){
				 // The position is looked up at click time, so the rename still hits the right tab
				 // if tabs moved while the dialog was open.
				 tabPane.setTitleAt(tabPane.indexOfTab(NewNameDialog.this.tab), getInput());
			 }
          disposeDialog();
        }
      });

      inputField = new JTextField(tab.getText(), 15);
      inputField.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ignore){
          // Pressing Enter in the field acts like clicking OK.
          okButton.doClick();
        }
      });

      JButton cancelButton = new JButton(registry.getString("cancel"));
      cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
      cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

      JPanel buttons = new JPanel(new ButtonLayout());
      buttons.add(okButton);
      buttons.add(cancelButton);

      top.add("unbound.bind.center.center", inputField);
      top.add("bottom.bind", buttons);

      pack();
      centerToScreen();
      inputField.requestFocus();
    }

    public void setVisible(boolean visible)
    {
      super.setVisible(visible);
      if(visible)
      {
        // The field is refilled on every show, so reopening the dialog starts from the tab's
        // current title rather than from earlier text.
        inputField.setText(tab.getText());
      }
    }

    public boolean isValid(){
      return bOk;
    }

    public String getInput(){
      return inputField.getText();
    }
  }
    protected class CompareMenuItem extends JMenuItem{
    /**
     * This is the tab chosen from the submenu; it becomes the source side of the comparison.
     */
    Tab newTab;
    public CompareMenuItem(Tab t)
    {
      super(t.getText(), t.getIcon());
      newTab = t;
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e){
          AbstractAIFOperation op = new AbstractAIFOperation(registry.getString("comparing")){
            public void executeOperation(){
              // The clicked tab is passed as the destination. It is read from the outer field when
              // the operation executes, not when the item was built.
              compareToAction(tab, newTab);
            }
          };
          // The comparison is queued on the session instead of running in the listener, which
          // keeps the event thread free while BOM lines are gathered.
          session.queueOperation(op);
				
        }
      });
    }
    
  }

}
