/*
 * Builds a modal dialog for managing restore requests: a tree of pending requests and a list of
 * target objects on the left of a split pane, and a data panel on the right. Objects enter the
 * list from the portal clipboard, from archive media picked in a media table-of-contents dialog,
 * or from the obj_list references of a TransferPending node selected in the tree. Create, Modify
 * and Delete store a button code in buttonClicked and call startRestoreOperation, which queues a
 * RulesBasedRestoreOperation on the session with the selected request, the comments and the list.
 * The dialog listens to that operation: startOperation disables the three action buttons, and
 * endOperation re-enables them, clears the code and detaches the dialog.
 */
package com.velnerix.iman.commands.rulesbasedrestore;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.archiverestore.MediaTOCDialog;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.ArchiveFileDetails;
import com.velnerix.iman.kernel.IMANArchiveRestoreService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own operation listener, so each queued restore operation reports its start and end
 * back to this dialog.
 */
public class RulesBasedRestoreDialog extends AbstractAIFDialog
    implements InterfaceAIFOperationListener {

  /**
   * Single-selection tree of pending requests; its selection decides which request Modify and
   * Delete act on and which buttons validateButtons enables.
   */
  private RestorePendingRequestTree parTree;
  private RulesBasedRestoreDataPanel restoreDataPanel;
  private Frame parent;
  private IMANSession session;
  private Registry appReg;
  private RulesBasedRestoreOperation restoreOp;
  /**
   * Receives the vector returned by getAllChildren, which is the same object as children.
   */
  private Vector childrenToBeAdded;
  /**
   * Shared accumulator that getAllChildren appends to; the tree handler empties it before each
   * fill, so it holds only the current request's objects.
   */
  private Vector children; 
  private JPanel leftButtonPanel;
  private SplitPane mainSplitPane;
  private JScrollPane scrollPane;
  
  /**
   * Backing model of restoreDataList, holding the objects to restore; the clipboard and media
   * paths refuse duplicates when adding.
   */
  protected DefaultListModel listModel;
  protected JButton createButton;
  protected JButton modifyButton;
  protected JButton deleteButton;
  protected JButton browseButton;

  private JButton removeButton;
  protected JButton addButton;
  private JButton clearButton;

  /**
   * Codes stored in buttonClicked and passed to the operation as its action type; 0 means no
   * action is pending.
   */
  private static final int CREATEBUTTONCLICKED = 1;
  private static final int MODIFYBUTTONCLICKED = 2;
  private static final int DELETEBUTTONCLICKED = 3;  

  protected int buttonClicked = 0;
  /**
   * True while the selected request has unsaved edits, set through setModifiedFlag; the tree
   * selection handler asks before discarding them.
   */
  protected boolean modifiedFlag = false;
  protected JList restoreDataList;
  protected JButton closeButton;
  
  private JPanel bottomButtonPanel; 
  /**
   * Set to the last BOM line met while the Create handler checks archive dates.
   */
  private IMANComponentBOMLine bomLineComp = null;

  /**
   * The registry is loaded before initializeDialog because every label, icon, tip and mnemonic is
   * read from it.
   */
  public RulesBasedRestoreDialog(Frame parent, IMANSession session) {
    //modal dialog
    super(parent, true);
    this.parent = parent;
    this.session = session;
    children = new Vector();
    appReg = Registry.getRegistry(this);
    initializeDialog();
  }

  /**
   * Sizes and centers the dialog, then shows it; since the dialog is modal, setVisible blocks
   * until it closes.
   */
  public void run() {
    centerToScreen(1.4, 1.2, 0.8, 0.9);
    pack();
    validate();
    setVisible(true);
  }

  private void initializeDialog() {
    //
    // Button Panel
    //
    leftButtonPanel = new JPanel(new ButtonLayout(1, 1, 5));
    leftButtonPanel.setEnabled(true);
    leftButtonPanel.setVisible(true);
    //
    // Create button
    //
    createButton = new JButton(appReg.getString("create"),
        appReg.getImageIcon("create.ICON"));
    createButton.setToolTipText(appReg.getString("create.TIP"));
    createButton.setMnemonic(appReg.getString("create.MNEMONIC").charAt(0));
    createButton.setMargin(new Insets(0, 0, 0, 0));
    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        // Stays false only if every list entry has a non-empty archive date and no lookup throws.
        boolean matDetailNotPresent = false;
        buttonClicked = CREATEBUTTONCLICKED;
        
        if (listModel.size() != 0) {

        	try {
        		for(int i = 0; i < listModel.size(); i++) {
        			IMANComponent tmpComp = (IMANComponent)listModel.get(i);
        			
        			// A BOM line is checked through its item revision, so the archive date is read
        			// from the revision.
        			if ( tmpComp instanceof IMANComponentBOMLine ){
        				bomLineComp = (IMANComponentBOMLine)tmpComp;
        				tmpComp = bomLineComp.getItemRevision();
        			}

        			String strArchDate = tmpComp.getProperty("archive_date");
        			
        			// Each unarchived object gets its own modal error, and the loop goes on to
        			// check the remaining entries.
        			if (strArchDate.length() == 0) {
        				
        				matDetailNotPresent = true;
        				
        				MessageBox msgBox = new MessageBox(tmpComp.toString()+appReg.getString("objectNotArchived.MESSAGE")
        						, appReg.getString("objectNotArchived.TITLE"), MessageBox.ERROR);
        				msgBox.setModal(true);
        				msgBox.setVisible(true);
        			}
        		}
        	}
        	catch (IMANException e){
        		// An exception ends the scan at that object and blocks the restore, the same as a
        		// missing date.
        		matDetailNotPresent = true;
        		MessageBox.post(parent, e);
        	}
        	
        	// The restore starts only when every listed object was checked and none lacked an archive date.
        	if(matDetailNotPresent == false)
        		startRestoreOperation();
        } 
        else { 
          MessageBox msgBox = new MessageBox(appReg.getString("noSelectionToRestore"),
              appReg.getString("error.TITLE"), MessageBox.ERROR);
              msgBox.setModal(true);
              msgBox.setVisible(true);
        }

        // Runs whether or not the restore was queued or rejected, so button states follow the
        // current selection.
        validateButtons();
      }
    });
    //
    // Modify button
    //
    modifyButton = new JButton(appReg.getString("modify"),appReg.getImageIcon("modify.ICON"));
    modifyButton.setToolTipText(appReg.getString("modify.TIP"));
    modifyButton.setMnemonic(appReg.getString("modify.MNEMONIC").charAt(0));
    modifyButton.setMargin(new Insets(0, 0, 0, 0));
    modifyButton.setEnabled(false);
    modifyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {

        buttonClicked = MODIFYBUTTONCLICKED;
        //
        // Now we have to submit operation to modify the restore request node
        //
        if (listModel.size() != 0) {
          startRestoreOperation();
        } 
        else {
          MessageBox msgBox = new MessageBox(appReg.getString("noSelection"),
              appReg.getString("error.TITLE"), MessageBox.ERROR);
              msgBox.setModal(true);
              msgBox.setVisible(true);
        }
        // The modified flag is reset after a Modify press that queues the modify, not after one
        // rejected because the list is empty.
        if (listModel.size() != 0)
          modifiedFlag = false;
      }
    });
    //
    // Delete button
    //
    deleteButton = new JButton(appReg.getString("delete"),appReg.getImageIcon("delete.ICON"));
    deleteButton.setToolTipText(appReg.getString("delete.TIP"));
    deleteButton.setMnemonic(appReg.getString("delete.MNEMONIC").charAt(0));
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    deleteButton.setEnabled(false);
    deleteButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {

        buttonClicked = DELETEBUTTONCLICKED;
        // Delete needs a request node below the root: a null path or the root alone (path count 1)
        // is rejected.
        TreePath path = getRestoreRequestTree().getSelectionPath();
        if (path == null || path.getPathCount() <= 1) {
          MessageBox msgBox = new MessageBox(
              appReg.getString("noSelection"),
              appReg.getString("error.TITLE"), MessageBox.ERROR);
          msgBox.setModal(true);
          msgBox.setVisible(true);
        } else {
          IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
          int result = ConfirmationDialog.post((JFrame) parent,
                                               appReg.getString("delete.TITLE"),
              appReg.getString("delete.MSG") + " "
              + node.toString());
          // Only a confirmed delete queues the operation; the target list is emptied right after
          // queueing.
          if (result == ConfirmationDialog.YES) {
            startRestoreOperation();
            listModel.removeAllElements();
          }
        }
      }
    });
    leftButtonPanel.add(createButton);
    leftButtonPanel.add(modifyButton);
    leftButtonPanel.add(deleteButton);
    //
    // Main Panel
    //
    setTitle(appReg.getString("command.TITLE"));
    mainSplitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);
    mainSplitPane.setDividerSize(2);
    mainSplitPane.setDividerLocation(0.4);
    //
    // Tree
    //
    parTree = new RestorePendingRequestTree(session);
    RestorePendingRequestTreeEventHandler pendingRestoreRequestTreeEventHandler = new RestorePendingRequestTreeEventHandler();
    parTree.addTreeSelectionListener(pendingRestoreRequestTreeEventHandler);
    // Single selection ensures getSelectionPath names exactly one request for
    // startRestoreOperation and Delete.
    parTree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION);
    //
    // Panel for Add, Remove, Clear, Browse buttons
    //
    JPanel topPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 2));
    addButton = new JButton(appReg.getImageIcon("add.ICON"));
    addButton.setToolTipText(appReg.getString("add.TIP"));
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addToList();
      }
    });
    removeButton = new JButton(appReg.getImageIcon("remove.ICON"));
    removeButton.setToolTipText(appReg.getString("remove.TIP"));
    removeButton.setMargin(new Insets(0, 0, 0, 0));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        removeFromList();
        validateButtons();
      }
    });
    clearButton = new JButton(appReg.getImageIcon("clear.ICON"));
    clearButton.setToolTipText(appReg.getString("clear.TIP"));
    clearButton.setMargin(new Insets(0, 0, 0, 0));
    clearButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        // The date, requestor and comment fields are reset only when the date/requestor panel is
        // showing.
        listModel.removeAllElements();
        if (restoreDataPanel.isDateRequestorPanelVisible()) {
          restoreDataPanel.dateField.setText("");
          restoreDataPanel.requestor.setText("");
          restoreDataPanel.commentsText.setText("");
        }
        RestorePendingRequestTree tree = getRestoreRequestTree();
        // If a request was selected, clearing fires the tree handler, which may prompt about
        // unsaved edits.
        if (tree != null) tree.clearSelection();
        
        // Set last, so Clear always leaves only Create enabled whichever panel is visible.
        createButton.setEnabled(true);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
      }
    });

    browseButton = new JButton(appReg.getImageIcon("browse.ICON"));
    browseButton.setToolTipText(appReg.getString("browseButton.TIP"));
    browseButton.setMargin(new Insets(0, 0, 0, 0));
    browseButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
    	  launchMediaTOCDialog();
      }
    });
    
    topPanel.add("left", addButton);
    topPanel.add("left", removeButton);
    topPanel.add("left", clearButton);
    topPanel.add("right", browseButton);
    //
    // List for storing Objects added to list
    //
    listModel = new DefaultListModel();
    restoreDataList = new JList(listModel);
    // Both selection and focus changes recompute the action buttons.
    restoreDataList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {

        validateButtons();
      }
    });

    restoreDataList.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent evt) {

        validateButtons();
      }

      public void focusLost(FocusEvent evt) {

        validateButtons();
      }
    });

    restoreDataList.setVisibleRowCount(10);
    // Draws each entry with its type icon and a highlight of its own, see RestoreCellRenderer.
    restoreDataList.setCellRenderer(new RestoreCellRenderer());

    JPanel fileListPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
    fileListPanel.setBorder(new TitledBorder(appReg.getString("targets")));
    fileListPanel.add("unbound", new JScrollPane(restoreDataList));
    fileListPanel.add("bottom", topPanel);
    //
    // Button panel
    //
    bottomButtonPanel = new JPanel(new ButtonLayout());
    bottomButtonPanel.setEnabled(true);
    bottomButtonPanel.setVisible(true);
    closeButton = new JButton(appReg.getString("close"));
    closeButton.setToolTipText(appReg.getString("close.TIP"));
    closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
    closeButton.addActionListener(new IC_DisposeActionListener());
    bottomButtonPanel.add(closeButton);
    //
    // Now create the RulesBasedRestoreDataPanel instance and add it to the
    // mainSplitPane on the right side.
    //
    restoreDataPanel = new RulesBasedRestoreDataPanel(this, parent, this.session);
    mainSplitPane.setRightComponent(restoreDataPanel);
    //
    // Create the left component for the mainSplitPane and add the button panel
    // and the scrollPane to it.
    //
    JPanel leftPanel = new JPanel(new VerticalLayout());
    scrollPane = new JScrollPane(parTree);
    leftPanel.add("top.bind", fileListPanel);
    leftPanel.add("top", new Separator());
    leftPanel.add("unbound", scrollPane);
    leftPanel.add("bottom", new Separator());
    leftPanel.add("bottom.bind", leftButtonPanel);
    mainSplitPane.setLeftComponent(leftPanel);
    //
    // The content Pane
    //
    JPanel mainPanel = new JPanel(new VerticalLayout(5, 5, 5, 10, 10));
    getContentPane().add(mainPanel);
    mainPanel.add("top.nobind.left", new JLabel(appReg.getImageIcon("restore.ICON"), JLabel.CENTER));
    mainPanel.add("top.bind", new Separator());
    mainPanel.add("unbound.bind.left", mainSplitPane);
    mainPanel.add("bottom.bind", bottomButtonPanel);
    mainPanel.add("bottom.bind", new Separator());
  }
  /**
   * This method submits the restore operation for the button pressed.
   */
  protected void startRestoreOperation() {

    // Stays null when nothing or only the root is selected, as for a Create on a fresh list.
    IMANComponent componentToSelect = null;
    if (!parTree.isSelectionEmpty()) {
      TreePath path = parTree.getSelectionPath();
      if (path != null && path.getPathCount() > 1) {
        //
        // Get the selected restore request node
        //
        IMANTreeNode node = (IMANTreeNode) path.getLastPathComponent();
        //
        // Get the component from the node
        //
        componentToSelect = (IMANComponent)node.getContextComponent().getComponent();
      }
    }

    // The code set by the button handler decides whether the operation creates, modifies or
    // deletes.
    int actionType = getButtonClicked();
    restoreOp = new RulesBasedRestoreOperation(session, 
                                          componentToSelect,
                                          restoreDataPanel.getComments(), 
                                          actionType, 
                                          getRestoreDataList());
    // The listener is registered before queueing so startOperation and endOperation reach this
    // dialog; a failure to queue is shown in a modal box.
    try {
      restoreOp.addOperationListener(this);
      session.queueOperation(restoreOp);
    } catch (Exception e) {
      MessageBox mb = new MessageBox(e);
      mb.setModal(true);
      mb.setVisible(true);
    }

    // The information message appears right after queueing, without waiting for the operation,
    // whenever the second filter button of the data panel is not selected.
    if (actionType == CREATEBUTTONCLICKED) {
      if (!(restoreDataPanel.filterButtons[1].isSelected())) {
        MessageBox msgBox = new MessageBox(appReg.getString("remoteObjects"),
            appReg.getString("information.TITLE"), MessageBox.INFORMATION);
            msgBox.setModal(true);
            msgBox.setVisible(true);
      }
    }
  }

  /**
   * This method gathers all the children for a selected restore request node
   * and returns them.
   */
  protected Vector getAllChildren(AIFTreeNode node) {

    int i;
    IMANComponent component = (IMANComponent) node.getComponent();
    try {
      //
      // Objects referenced by the "obj_list" property
      //
      IMANProperty property = component.getIMANProperty("obj_list");
      // Each reference in obj_list becomes one child, in the order the property returns them.
      IMANComponent[] refs = property.getReferenceValueArray();
      for (i = 0; i < refs.length; i++)
        children.addElement(refs[i]);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return children;
  }

  /**
   * This method returns the restore request tree
   */
  protected RestorePendingRequestTree getRestoreRequestTree() {
    return parTree;
  }

  /**
   * This method enables or disables the buttons depending upon the selection
   * in the tree and the visible panel of the RestoreDataPanel
   */
  protected void validateButtons() {

    if (restoreDataPanel.isDateRequestorPanelVisible()) {
      if (parTree.isSelectionEmpty()) {
        setCreateButton(true);
        setModifyButton(false);
        setDeleteButton(false);
      } else {
        if (parTree.getSelectionModel().getSelectionPath().getPathCount() > 1) {
          setCreateButton(false);
          setModifyButton(true);
          setDeleteButton(true);
        }
      }
    } else if (restoreDataPanel.isQueryPanelVisible()) {
      RestorePendingRequestTree tree = parTree;
      // If a selection existed, clearSelection fires the tree handler, which finds the selection
      // empty and calls this method again; that pass has nothing left to clear.
      if (tree != null)
        tree.clearSelection();
      setCreateButton(true);
      setModifyButton(false);
      setDeleteButton(false);
    }
    restoreDataPanel.repaint();
    restoreDataPanel.validate();
  }

  /**
   * This method enables or disables the Modify button
   */
  protected void setModifyButton(boolean state) {

    modifyButton.setEnabled(state);
  }

  /**
   * This method sets the modifiedFlag to true or false depending upon the
   * state being true or false.
   */
  protected void setModifiedFlag(boolean state) {

    modifiedFlag = state;
  }

  /**
   * This method enables or disables the Create button
   */
  protected void setCreateButton(boolean state) {

    createButton.setEnabled(state);
  }

  /**
   * This method returns the button clicked
   */
  protected int getButtonClicked() {

    return buttonClicked;
  }

  /**
   * This method returns the restore data list
   */
  protected JList getRestoreDataList() {

    return restoreDataList;
  }

  /**
   * This method enables the Modify and Delete buttons when the date/requestor
   * panel is visible
   */
  protected void setAllVisible() {

    if (restoreDataPanel.isDateRequestorPanelVisible()) {
      modifyButton.setEnabled(true);
      deleteButton.setEnabled(true);
    }
    validate();
  }

  /**
   * This method put a vector of objects in the list
   */
  protected void displayInList(Vector objects) {

    int i;
    int noOfObjects = objects.size();
    for (i = 0; i < noOfObjects; i++)
      listModel.addElement(objects.elementAt(i));
    restoreDataList.repaint();
    restoreDataList.validate();
  }

  /**
   * This method returns the flag indicating that whether the current selected
   * restore request node has been modified or not
   */
  protected boolean getModifiedFlag() {

    return modifiedFlag;
  }

  /**
   * This method resets the button which was clicked
   */
  protected void initializeButtonClicked() {

    buttonClicked = 0;
  }

  /**
   * This method clears the list of all elements
   */
  protected void clearList() {

    listModel.removeAllElements();
    restoreDataList.repaint();
    this.validate();
  }

  /**
   * This method disables all buttons
   */
  protected void setAllInVisible() {

    createButton.setEnabled(false);
    modifyButton.setEnabled(false);
    deleteButton.setEnabled(false);
    this.validate();
  }

  /**
   * This method enables or disables the Delete button
   */
  protected void setDeleteButton(boolean state) {

    deleteButton.setEnabled(state);
  }

  /**
   * Called when the operation starts
   */
  public void startOperation(String action) {
    // The action string is not used; only the button states change.
    setAllInVisible();
  }

  /**
   * Called when the operation ends
   */
  public void endOperation() {

    setAllVisible();
    // Resetting buttonClicked to 0 means each later action must set its own code before queueing.
    initializeButtonClicked();
    restoreOp.removeOperationListener(this);
  }

  /**
   * Inner class to render list items.
   */
  private class RestoreCellRenderer extends JLabel implements ListCellRenderer {
    private boolean selected;

    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus) {
      // Entries are shown by toString, so every list entry must be non-null.
      setText(value.toString());
      setIcon(IMANTypeRenderer.getIcon(value, false));
      this.selected = isSelected;
      return this;
    }

    public void paint(Graphics g) {
      // Stays -1 when there is no icon or no text, so the fill then starts one pixel left of the
      // cell.
      int selectionStartX = -1;
      if (selected) {
        Color foregroundColor = SystemColor.activeCaptionText;
        Color backgroundColor = SystemColor.activeCaption;
        setForeground(foregroundColor);
        g.setColor(backgroundColor);
        // With a 16-pixel icon and an icon-text gap of 4 the fill starts at 16 + 3 = 19, leaving
        // the icon unhighlighted; a gap of 0 gives 16 + 0 = 16.
        if (getIcon() != null && getText() != null)
          selectionStartX = getIcon().getIconWidth()
              + Math.max(0, (getIconTextGap() - 1));
        // For a 200-pixel-wide cell with that 16-pixel icon, the width passed to fillRect is 200 -
        // 16 = 184.
        int selectionEndX = getWidth();
        if (getIcon() != null)
          selectionEndX -= getIcon().getIconWidth();
        g.fillRect(selectionStartX, 0, selectionEndX, getHeight());
      } else
        setForeground(UIManager.getColor("List.textForeground"));
      super.paint(g);
    }
  }

  private class RestorePendingRequestTreeEventHandler implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {

      // The new lead path is kept aside so the handler can restore the old one if the user keeps
      // the edits.
      TreePath leadPath = e.getPath();
      TreePath oldPath = e.getOldLeadSelectionPath();
      // Swing fires valueChanged synchronously for clearSelection and setSelectionPath, so the
      // flag is cleared before them to keep those nested events from prompting again.
      if (getModifiedFlag()) {
        int result = ConfirmationDialog.post(appReg.getString("error.TITLE"),
            appReg.getString("dataModified"));
        // Yes discards the edits: the new path stays selected and the comments are emptied before
        // the panel is reloaded below.
        if (result == ConfirmationDialog.YES) {
          setModifiedFlag(false);
          parTree.clearSelection();
          leadPath = e.getPath();
          parTree.setSelectionPath(leadPath);
          restoreDataPanel.setComments("");
        } else {
          // Otherwise the old lead path is selected again and the flag is set back to true so the
          // edits stay pending; the return skips reloading the panel.
          setModifiedFlag(false);
          leadPath = oldPath;
          parTree.clearSelection();
          parTree.setSelectionPath(leadPath);
          setModifiedFlag(true);
          return;
        }
      }
      // An empty selection, for example after Clear, only recomputes the buttons.
      if (parTree.getSelectionModel().isSelectionEmpty())
        validateButtons();
      else {
        IMANComponent select = null;
        String[] requiredObjectProps;
        String[] objectPropValues = null;
        String type;

        DefaultMutableTreeNode lastNodeSelected = (DefaultMutableTreeNode) leadPath
            .getLastPathComponent();
        // Level 0 is the root, which switches to the query panel; deeper nodes are requests.
        if (lastNodeSelected.getLevel() > 0) {
          // The order matters: values 0, 1 and 2 of the result feed the date, requestor and
          // comments.
          requiredObjectProps = new String[] { "creation_date", // 0
              "owning_user", // 1
              "comments" // 2
          };
          IMANTreeNode node = (IMANTreeNode) lastNodeSelected;
          select = (IMANComponent) node.getComponent();
          type = select.getType();
          // The list and comments are cleared before the type test, so a node that is not
          // TransferPending leaves both empty.
          clearList();
          restoreDataPanel.setComments("");
          if (type.equals("TransferPending")) {
            try {
              objectPropValues = select.getProperties(requiredObjectProps);
            } catch (IMANException ex) {
              MessageBox messageBox = new MessageBox(ex);
              messageBox.setModal(true);
              messageBox.setVisible(true);
              return;
            }
            restoreDataPanel.setDate(objectPropValues[0]);
            restoreDataPanel.setRequestor(objectPropValues[1]);
            restoreDataPanel.setComments(objectPropValues[2]);
            restoreDataPanel.setDateRequestorPanel(true);
            // children must be emptied before getAllChildren, which only appends to it.
            children.removeAllElements();
            childrenToBeAdded = new Vector();
            childrenToBeAdded = getAllChildren(node);
            displayInList(childrenToBeAdded);
            // Here, we can make visible the delete or the modify buttons.
            validateButtons();
          }
        }
        else {
          clearList();
          restoreDataPanel.setQueryPanel(true);
          validateButtons();
        }
        scrollPane.validate();
        scrollPane.repaint();
      }
      // Re-sets and repaints the right component so the panel switch made above becomes visible.
      mainSplitPane.setRightComponent(restoreDataPanel);
      mainSplitPane.validate();
      mainSplitPane.repaint();
    }
  }
  
  /**
   * Shows a warning when the list is empty or nothing is selected; otherwise each selected value
   * is removed from the model by equality.
   */
  private void removeFromList() {
	  
	if (listModel.isEmpty()) {
		MessageBox msgBox = new MessageBox(appReg.getString("noSelectionError"),
				appReg.getString("error.TITLE"), MessageBox.WARNING);
		msgBox.setModal(true);
		msgBox.setVisible(true);
	}
	else {
		Object[] objectsToBeRemoved = restoreDataList.getSelectedValues();
		if (objectsToBeRemoved.length == 0) {
			MessageBox msgBox = new MessageBox(appReg.getString("noSelectionError"),
					appReg.getString("error.TITLE"), MessageBox.WARNING);
			msgBox.setModal(true);
			msgBox.setVisible(true);			
		}
		else {
			for (int i = 0; i < objectsToBeRemoved.length; i++) {
				listModel.removeElement(objectsToBeRemoved[i]);
				restoreDataList.repaint();
				restoreDataList.validate();
			}
		}
	}
  }
  
  /**
   * Class for the clipboard flavor, looked up through classForName on first use and cached
   * afterwards.
   */
  private static Class vectorClass;

  /**
   * Reads the portal clipboard as a Vector of components in the "AIF Vector" flavor. If the read
   * fails, a warning is shown and the empty vector leaves the loop with nothing to do. Each
   * element already in the model (by equals) gets its own warning and is skipped; the others are
   * appended in clipboard order. An element that is not an IMANComponent throws
   * ClassCastException.
   */
  private void addToList() {
    Clipboard clipboard = AIFPortal.getClipboard();
    Transferable contents = clipboard.getContents(this);
    Vector objectsToBeAdded = new Vector();
    try {
      objectsToBeAdded = (Vector) contents.getTransferData(
          new DataFlavor(
              (vectorClass == null)?(vectorClass = RulesBasedRestoreDialog.classForName("java.util.Vector")):vectorClass,
              "AIF Vector"));
    } catch (Exception e) {
      MessageBox msgBox = new MessageBox(
          appReg.getString("emptyClipboard"),
          appReg.getString("error.TITLE"),
          MessageBox.WARNING);
          msgBox.setModal(true);
          msgBox.setVisible(true);
    }
    for (int j = 0; j < objectsToBeAdded.size(); j++) {
      IMANComponent[] objectsToBeAdded1 = new IMANComponent[objectsToBeAdded
          .size()];
      objectsToBeAdded1[j] = (IMANComponent) objectsToBeAdded.elementAt(j);
      IMANComponent comp = objectsToBeAdded1[j];
      if (listModel.contains(comp)) {
        MessageBox msgBox = new MessageBox(comp.toString()+appReg.getString("objectAlreadyPresent")
            , appReg.getString("error.TITLE"), MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
      } else listModel.addElement(objectsToBeAdded1[j]);
      restoreDataList.repaint();
      restoreDataList.validate();
    }
  }
  
  /**
   * The OK listener adds the objects recorded for the chosen media file, warning about and
   * skipping any already listed. It returns silently when no file is chosen, the session has no
   * archive-restore service, or the file has no details.
   */
  private void launchMediaTOCDialog() {
		MediaTOCDialog dlg = new MediaTOCDialog(parent, session);
		dlg.setOkActionListener(new ActionListener () {
			public void actionPerformed( ActionEvent evt ) {
				String strMediaName = dlg.getSelectedFileName();

				if ( strMediaName == null ) return ;
				
				try {
					IMANArchiveRestoreService oArchRestService = session.getArchiveRestoreService();
					if ( oArchRestService == null ) return ;
					ArchiveFileDetails oArchFileDetail = oArchRestService.getArchiveFileDetails ( strMediaName );
					if ( oArchFileDetail == null ) return ;
					// Objects are appended in the order the archive file details return them.
					IMANComponent[] arrComp = oArchFileDetail.getObjects();
					for (int j = 0; j < arrComp.length ; j++) {
						IMANComponent compToBeAdded = arrComp[j];
						
						if (listModel.contains(compToBeAdded)) {
							MessageBox msgBox = new MessageBox(compToBeAdded.toString()+appReg.getString("objectAlreadyPresent")
									, appReg.getString("error.TITLE"), MessageBox.WARNING);
							msgBox.setModal(true);
							msgBox.setVisible(true);
						} else listModel.addElement(compToBeAdded);
					}
				}
				catch ( IMANException e ) {
					// A failed lookup is posted against the parent frame; objects added before the
					// failure remain in the list.
					MessageBox.post ( parent, e );
				}
			      
				restoreDataList.repaint();
				restoreDataList.validate();
		      }
			}
		);
		
		// The listener above runs only when the user confirms a file with OK.
		dlg.setVisible(true);
	}  
  
  
  /**
   * Loads a class by name.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }  
  
}
