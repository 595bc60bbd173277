/*
 * Builds the Swing panel of an archive dialog: a list of components to act on, comment fields, and
 * create, modify and delete buttons that hand the work back to the owning ArchiveDialog through
 * startArchiveOperation. The list is filled first from the dialog's target components, then grows
 * from clipboard contents and shrinks by selection or clear. Two alternative information panels
 * share one slot: the value panel with a plain comments area, and the date/requestor panel with
 * read-only date and requestor fields and an editable comments area. Which of the two is visible
 * decides which action buttons validateButtons enables and which text getComments returns.
 */
package com.velnerix.iman.commands.archive;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

public class ArchiveDataPanel extends JPanel {

    protected JButton createButton;
    protected JButton modifyButton;
    protected JButton deleteButton;
    private JButton addButton;
    private JButton removeButton;
    private JButton clearButton;
    private JTextArea commentsText;
    private JTextArea modifiedCommentsText;
    private JTextField dateField;
    private JTextField requestor;

    /**
     * Backing model of archiveDataList. It holds the components themselves, so contains and
     * removeElement match by the components' own equality.
     */
    private DefaultListModel listModel;
    private JList archiveDataList;
    private ArchiveDialog archiveDialog;
    /**
     * Components handed over by the dialog at construction. When null, no session is taken and the
     * create button starts disabled.
     */
    private InterfaceAIFComponent targets[];
    private Registry r;
    private IMANSession session;
    protected Frame parent;

    private JPanel informationPanel;
    private JPanel dateRequestorPanel;
    private JPanel buttonPanel;
    private JPanel valuePanel;
    
    /**
     * Codes stored in buttonClicked; 0 means no button has been recorded since construction or
     * initializeButtonClicked.
     */
    public static final int CREATEBUTTONCLICKED = 1;    
    public static final int MODIFYBUTTONCLICKED = 2;    
    public static final int DELETEBUTTONCLICKED = 3;    
    /**
     * Set by each action button before it calls startArchiveOperation, so getButtonClicked already
     * returns the right code while the operation runs.
     */
    protected int buttonClicked = 0;
    /**
     * Becomes true only on a keystroke typed in modifiedCommentsText; setComments uses setText,
     * which fires no key events, so loading text does not set it.
     */
    boolean modifiedFlag = false;
    /**
     * Lazily filled cache of the Vector class, used to build the clipboard data flavor in
     * addToList.
     */
    static Class vectorClass;

    public ArchiveDataPanel(ArchiveDialog argIArchiveDialog, Frame argFrame) {
        super(true); 
        this.archiveDialog = argIArchiveDialog;
        // The targets must be read before initializePanel, because loadComponents and the create
        // button's initial state both depend on them.
        this.targets = this.archiveDialog.getTargetComponents();
        if (this.targets != null) {
            // The session is taken from the first target only; with null targets it stays null and
            // is still passed to getServerEncodingName below.
            this.session = (IMANSession) this.targets[0].getSession();
        }
        this.parent = argFrame;
        initializePanel();
    }

    private void initializePanel() {

        // Every label, icon, tooltip and mnemonic below is looked up by key in this registry, so
        // it must be set before anything else is built.
        r = Registry.getRegistry(this);

        JLabel headerlabel = new JLabel(r.getImageIcon("archive.ICON"), javax.swing.SwingConstants.LEFT);
        buttonPanel = new JPanel(new ButtonLayout(1, 1, 5));
        buttonPanel.setEnabled(true);
        buttonPanel.setVisible(true);
        createButton = new javax.swing.JButton(r.getString("create"), r.getImageIcon("create.ICON"));
        createButton.setToolTipText(r.getString("create.TIP"));
        // The mnemonic is the first character of the registry string, so an empty string there
        // would make charAt throw.
        createButton.setMnemonic(r.getString("create.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The code is recorded even when the list is empty and no operation starts.
                buttonClicked = CREATEBUTTONCLICKED;
                if (listModel.size() != 0) {
                    archiveDialog.startArchiveOperation();
                } else {
                    MessageBox msgBox = new MessageBox(r.getString("noSelectionToArchive"), r.getString("error.TITLE"), MessageBox.ERROR);
                    msgBox.setModal(true);                   
                    msgBox.setVisible(true);
                }
                // Refreshes the buttons after the operation, since the dialog may have switched
                // panels or changed the list meanwhile.
                validateButtons();
            }
        
        });
        modifyButton = new javax.swing.JButton(r.getString("modify"), r.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(r.getString("modify.TIP"));
        modifyButton.setMnemonic(r.getString("modify.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        // Modify and delete start disabled; they are enabled only once the date/requestor panel is
        // showing and the list has entries.
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonClicked = MODIFYBUTTONCLICKED; 
                if (listModel.size() != 0) {
                    archiveDialog.startArchiveOperation();
                } else {
                    MessageBox msgBox = new MessageBox(r.getString("noSelection"), r.getString("error.TITLE"), MessageBox.ERROR);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
                // Reset after the operation has been started, so the next edit of the comments
                // must be typed again to count as modified.
                modifiedFlag = false;                
            }
        
        });
        deleteButton = new javax.swing.JButton(r.getString("delete"), r.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(r.getString("delete.TIP"));
        deleteButton.setMnemonic(r.getString("delete.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonClicked = DELETEBUTTONCLICKED; 
                if (listModel.size() > 0) {
                    PendingArchiveRequestTree tree = archiveDialog.getArchiveRequestTree();
                    TreePath selectionPath = tree.getSelectionPath();
                    // A path of length 1 is only the tree root, so nothing is deleted unless a
                    // node below it is selected.
                    if (selectionPath != null && selectionPath.getPathCount() > 1) {
                        IMANTreeNode selectednode = (IMANTreeNode) selectionPath.getLastPathComponent();
                        int choice = ConfirmationDialog.post((JFrame) parent,
								r.getString("delete.TITLE"),
								r.getString("delete.MSG") + " " + selectednode.toString());
                        if (choice == ConfirmationDialog.YES) {
                            archiveDialog.startArchiveOperation();
                            // The list is emptied only when the user confirms; on No nothing
                            // changes, though buttonClicked already holds the delete code.
                            listModel.removeAllElements();
                        }
                    }
                } else {
                    MessageBox msgBox = new MessageBox(r.getString("noSelection"), r.getString("error.TITLE"), MessageBox.ERROR);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                }
            }
        
        });
        if (this.targets == null) {
            createButton.setEnabled(false);
        }
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);

        valuePanel = new JPanel(new PropertyLayout());
        dateRequestorPanel = new JPanel(new PropertyLayout());
        informationPanel = new JPanel(new VerticalLayout());
        
        // Each text area gets its own FilterDocument built with the same arguments; sharing one
        // document would make both areas show the same text.
        FilterDocument document = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        commentsText = new JTextArea(document, "", 3, 31);
        commentsText.setLineWrap(true);
        commentsText.setWrapStyleWord(true);

        FilterDocument d1 = new FilterDocument(240, IMANSession.getServerEncodingName(session));
        modifiedCommentsText = new JTextArea(d1, "", 3, 31);
        modifiedCommentsText.setLineWrap(true);
        modifiedCommentsText.setWrapStyleWord(true);
        // Only this second comments area is watched for edits, since only modified comments need
        // to be detected.
        modifiedCommentsText.addKeyListener(new KeyAdapter() {

            public void keyTyped(KeyEvent ke) {
                modifiedFlag = true;
            }
        });
        
        JScrollPane sp = new JScrollPane(commentsText);
        JScrollPane sp1 = new JScrollPane(modifiedCommentsText);

        JLabel lbl = new JLabel(r.getString("date"));
        // The date and requestor fields and their labels are disabled, so they show values set
        // through setDate and setRequestor but cannot be edited.
        lbl.setEnabled(false);
        dateField = new JTextField(10);
        dateField.setEnabled(false);
        JLabel lblRequestor = new JLabel(r.getString("requestor"));
        lblRequestor.setEnabled(false);
        requestor = new JTextField(10);
        requestor.setEnabled(false);
        JLabel c = new JLabel(r.getString("comments"));
        
        // Each label and its field share the same leading number in the constraint string, which
        // keeps them on one row of the property layout.
        dateRequestorPanel.add("1.1.right.top.preferred.preferred", lbl);
        dateRequestorPanel.add("1.2.center.center.preferred.preferred", dateField);
        dateRequestorPanel.add("2.1.right.top.preferred.preferred", lblRequestor);
        dateRequestorPanel.add("2.2.center.center.preferred.preferred", requestor);
        dateRequestorPanel.add("3.1.right.top.preferred.preferred", c);
        dateRequestorPanel.add("3.2.center.center.preferred.preferred", sp1);
        dateRequestorPanel.setEnabled(false);
        // The date/requestor panel starts hidden, so the panel opens in create mode with only the
        // value panel showing.
        dateRequestorPanel.setVisible(false);
        
        valuePanel.add("1.1.right.top.preferred.preferred", new JLabel(r.getString("comments")));
        valuePanel.add("1.2.center.center.preferred.preferred", sp);
        valuePanel.setEnabled(true);
        valuePanel.setVisible(true); 

        informationPanel.add("unbound.nobind.center.top", valuePanel);
        // Both panels are added to the slot, but only one is visible at a time; setValuePanel and
        // setDateRequestorPanel switch between them.
        informationPanel.add("unbound.nobind.center.top", dateRequestorPanel);

        JPanel panel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        addButton = new JButton(r.getImageIcon("add.ICON"));
        addButton.setToolTipText(r.getString("add.TIP"));              
        addButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                
                addToList();
                validateButtons();
            }
        
        });
        removeButton = new JButton(r.getImageIcon("remove.ICON"));
        removeButton.setToolTipText(r.getString("remove.TIP"));
        removeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                
                removeFromList();
                // The plain comments are cleared after any removal attempt, even when the warning
                // about an empty list or selection was shown.
                commentsText.setText("");
                validateButtons();
            }
        
        });
        clearButton = new JButton(r.getImageIcon("clear.ICON"));
        clearButton.setToolTipText(r.getString("clear.TIP"));
        clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        clearButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                listModel.removeAllElements();
                // Only the fields of the panel currently visible are cleared; the other panel
                // keeps its values.
                if (valuePanel.isVisible()) {
                    commentsText.setText("");
                } else if (dateRequestorPanel.isVisible()) {
                    dateField.setText("");
                    requestor.setText("");
                    modifiedCommentsText.setText("");
                }
                PendingArchiveRequestTree tree = archiveDialog.getArchiveRequestTree();
                if (tree != null) {
                    tree.clearSelection();
                }
                // All three action buttons are disabled directly, without validateButtons, because
                // the list is now empty.
                createButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        
        });
        panel.add("left", addButton);
        panel.add("left", removeButton);
        panel.add("left", clearButton);
        
        // The model is created after the button listeners are registered; that works because the
        // listeners read it only when clicked.
        listModel = new DefaultListModel();
        archiveDataList = new JList(listModel);
        archiveDataList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent lse) {
                validateButtons();
            }
        
        });
        // Rechecking on both focus gain and loss keeps the buttons in step with the list after
        // changes made elsewhere, such as by the dialog.
        archiveDataList.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                validateButtons();
            }

            public void focusLost(FocusEvent e) {
                validateButtons();
            }
        
        });
        archiveDataList.setVisibleRowCount(10);
        archiveDataList.setCellRenderer(new ArchiveCellRenderer());
        // Must run after listModel exists, since it adds the initial targets straight to the
        // model.
        loadComponents();
        
        JPanel listPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        listPanel.setBorder(new TitledBorder(r.getString("targets")));
        listPanel.add("unbound", new JScrollPane(archiveDataList));
        listPanel.add("bottom", panel);

        setLayout(new VerticalLayout(5, 5, 5, 10, 10));
        add("top", headerlabel);
        add("top", new Separator());
        add("bottom", buttonPanel);
        add("bottom", new Separator());
        add("top", informationPanel);
        add("top", new Separator());
        add("unbound", listPanel);
    }

    /**
     * Removes the selected components from the list, warning when the list or the selection is
     * empty.
     */
    private void removeFromList() {
        if (listModel.isEmpty()) {
            MessageBox msgBox = new MessageBox(r.getString("noSelectionError"), r.getString("error.TITLE"), MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        } else {
            // The selected values are taken as a snapshot before removing, so removing one does
            // not shift which items the loop removes next.
            Object listItems[] = archiveDataList.getSelectedValues();
            if (listItems.length == 0) {
                MessageBox msgBox = new MessageBox(r.getString("noSelectionError"), r.getString("error.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            } else {
                for (int i = 0; i < listItems.length; i++) {
                    // removeElement drops only the first equal element, so each selected entry
                    // removes exactly one list entry.
                    listModel.removeElement(listItems[i]);
                    archiveDataList.repaint();
                    archiveDataList.validate();
                }
            }
        }
    }

    /**
     * Adds components from the application clipboard to the list, skipping ones that already carry
     * an archive date.
     */
    private void addToList() {

        Transferable contents = AIFPortal.getClipboard().getContents(this.archiveDialog);
        Vector ifcComps = new Vector(); 
        try {

            // Any failure here, including a null clipboard content, is caught and shown as an
            // empty-clipboard warning; ifcComps then stays the empty Vector and the method returns
            // below.
            ifcComps = (Vector) contents.getTransferData(new DataFlavor(vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass, "AIF Vector"));
        } catch (Exception e) {
            MessageBox msgBox = new MessageBox(r.getString("emptyClipboard"), r.getString("error.TITLE"), MessageBox.WARNING);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
        if ((ifcComps == null) || (ifcComps.size() <= 0)) {
            return;
        }
        for (int i = 0; i < ifcComps.size(); i++) {

            IMANComponent comp[] = new IMANComponent[ifcComps.size()];
            comp[i] = (IMANComponent) ifcComps.elementAt(i);
            // On the first component already in the list, the method warns and stops; components
            // before it stay added and those after it are not looked at.
            if (listModel.contains(comp[i])) {
                MessageBox msgBox = new MessageBox(r.getString("objectAlreadyPresent"), r.getString("error.TITLE"), MessageBox.WARNING);
                msgBox.setModal(true);
                msgBox.setVisible(true);
                return;
            }
            IMANComponent targets = comp[i];
            try {

                // A non-empty archive_date property marks the component as already archived; it is
                // rejected with an error but the loop goes on with the next one.
                if (targets.getProperty("archive_date").length() > 0) {
                    MessageBox msgBox = new MessageBox(r.getString("objectAlreadyArchived"), r.getString("error.TITLE"), MessageBox.ERROR);
                    msgBox.setModal(true);
                    msgBox.setVisible(true);
                } else {

                    listModel.addElement(comp[i]);
                    archiveDataList.repaint();
                    archiveDataList.validate();
                }
            } catch (IMANException e) {
                MessageBox msgBox = new MessageBox(e);
                msgBox.setModal(true);
                msgBox.setVisible(true);
            }
        }
    }

    /**
     * Seeds the list with every target component in the dialog's order, without the duplicate or
     * archive checks of addToList.
     */
    private void loadComponents() {

        if (this.targets != null) {
            for (int i = 0; i < this.targets.length; i++) {

                listModel.addElement(this.targets[i]);
            }
        }
    }

    /**
     * Enables the action buttons that match the visible panel: with entries and the date/requestor
     * panel showing, modify and delete; with entries and the value panel showing, create only. An
     * empty list disables all three; when neither panel is visible the buttons keep their state.
     */
    private void validateButtons() {

        if (listModel.getSize() <= 0) {

            createButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (listModel.getSize() > 0) {
            if (dateRequestorPanel.isVisible()) {

                createButton.setEnabled(false);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
            } else if (valuePanel.isVisible()) {

                createButton.setEnabled(true);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }
        validate();
    }

    /**
     * Unlike the boolean overload, this uses a bind constraint and does not change either panel's
     * visibility flag; it only replaces the slot's content.
     */
    protected void setDateRequestorPanel() {
        informationPanel.removeAll();
        informationPanel.add("unbound.bind.center.top", dateRequestorPanel);
        informationPanel.repaint();
        informationPanel.validate();
    }

    protected void setModifyButton(boolean enabled) {
        modifyButton.setEnabled(enabled);
    }

    protected void setModifiedFlag(boolean modified) {
        modifiedFlag = modified;
    }

    protected void setCreateButton(boolean enabled) {
        createButton.setEnabled(enabled);
    }

    protected void setDeleteButton(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    /**
     * Returns the text of the comments area on the visible panel, or null when neither panel is
     * visible.
     */
    protected java.lang.String getComments() {
        String strTemp = null;

        if (isValuePanelVisible()) {
            strTemp = commentsText.getText();
        } else if (isDateRequestorPanelVisible()) {
            strTemp = modifiedCommentsText.getText();
        }
        return (strTemp);
    }

    protected int getButtonClicked() {
        return buttonClicked;
    }

    protected JList getArchiveDataList() {
        return archiveDataList;
    }

    /**
     * Enables the buttons for the visible panel without checking the list size, unlike
     * validateButtons.
     */
    protected void setAllVisible() {
        if (valuePanel.isVisible()) {
            createButton.setEnabled(true);
        } else if (dateRequestorPanel.isVisible()) {
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
        validate();
    }

    protected void setAllInVisible() {
        createButton.setEnabled(false);
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        validate();
    }

    /**
     * Showing the date/requestor panel replaces the slot's content and hides the value panel;
     * hiding it does not bring the value panel back.
     */
    protected void setDateRequestorPanel(boolean visible) {
        if (visible) {
            informationPanel.removeAll();
            informationPanel.add("unbound.nobind.center.top", dateRequestorPanel);
            dateRequestorPanel.setVisible(visible);
            valuePanel.setEnabled(false);
            valuePanel.setVisible(false);
        } else {
            dateRequestorPanel.setVisible(visible);
        }
    }

    protected void setDate(java.lang.String dateString) {
        dateField.setText(dateString);
    }

    protected void setRequestor(java.lang.String requestorName) {
        requestor.setText(requestorName);
    }

    /**
     * Mirror of setDateRequestorPanel(boolean): showing the value panel hides the date/requestor
     * panel, while hiding it leaves the slot empty.
     */
    protected void setValuePanel(boolean visible) {
        if (visible) {
            informationPanel.removeAll();
            informationPanel.add("unbound.nobind.center.top", valuePanel);
            valuePanel.setVisible(visible);
            dateRequestorPanel.setEnabled(false);
            dateRequestorPanel.setVisible(false);
        } else {
            valuePanel.setVisible(visible);
        }
    }

    /**
     * Appends every element of comps to the list in order, with no duplicate or archive checks.
     */
    protected void displayInList(java.util.Vector comps) {
        int j = comps.size();
        for (int i = 0; i < j; i++) {
            listModel.addElement(comps.elementAt(i));
        }
        archiveDataList.repaint();
        archiveDataList.validate();
    }

    protected boolean getModifiedFlag() {
        return modifiedFlag;
    }

    protected void initializeButtonClicked() {
        buttonClicked = 0;
    }

    protected void clearList() {
        listModel.removeAllElements();
        archiveDataList.repaint();
        archiveDataList.validate();
    }

    protected void setComments(String commentsText) {
        modifiedCommentsText.setText(commentsText);
    }

    protected boolean isValuePanelVisible() {
        return valuePanel.isVisible();
    }

    protected boolean isDateRequestorPanelVisible() {
        return dateRequestorPanel.isVisible();
    }
    
    /**
     * Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError so
     * callers need no checked exception handling.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

   /**
    * Renders each list entry as its text plus the component's type icon, painting its own
    * selection highlight behind the text only.
    */
   private class ArchiveCellRenderer extends JLabel implements ListCellRenderer {

       /**
        * Carries the selection state from getListCellRendererComponent to the paint call that
        * follows it for the same cell.
        */
       private boolean selected;
        
       private ArchiveCellRenderer() {        
           super();
       }
       
       public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
           setText(value.toString());
           // The cast means every list entry must be an IMANComponent; anything else added through
           // displayInList would fail here when painted.
           setIcon(IMANTypeRenderer.getIcon((IMANComponent) value, false));
           selected = isSelected;
           return this;
       }

       /**
        * For a selected cell, fills the highlight before the label paints itself, starting to the
        * right of the icon. With a 16-pixel icon and a gap of 4, x is 16 + 3 = 19 and the width is
        * getWidth() - 16.
        */
       public void paint(Graphics g) {

           // Stays -1 when there is no icon or no text, so the fill then starts just left of the
           // cell edge.
           int x = -1;
           if (selected) {

               SystemColor t = SystemColor.activeCaptionText;
               SystemColor b = SystemColor.activeCaption;
               setForeground(t);
               g.setColor(b);
               if (getIcon() != null && getText() != null) {
                   x = getIcon().getIconWidth() + Math.max(0, getIconTextGap() - 1);
               }
               int width = getWidth();
               if (getIcon() != null) {
                   width -= getIcon().getIconWidth();
               }
               g.fillRect(x, 0, width, getHeight());
           } else {
               setForeground(UIManager.getColor("List.textForeground"));
           }
           // Painted last so the icon and text are drawn over the filled highlight.
           super.paint(g);
       }
  }
}
