/*
 * Builds the Swing panel of a restore dialog: a header, a block of text fields, a list of target
 * components with add, remove and clear controls, and a row of action buttons. The list starts
 * with the dialog's target components, and more can be pasted in from the AIF clipboard as a
 * Vector. Create, Modify and Delete each record their code in buttonClicked and then call the
 * dialog's startRestoreOperation. The dialog can read back that code, the comment text and the
 * listed components, and can toggle between the action buttons and a Stop button. Focus and
 * list-change handlers keep the action buttons' enabled state in step with whether the list holds
 * anything.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Owns all the widgets of the restore dialog and the shared list model. The dialog drives it
 * through the protected setters and getters.
 */
public class RestoreDataPanel extends JPanel {

    protected JButton createButton;

    protected JButton modifyButton;

    protected JButton deleteButton;

    protected JButton cancelButton;

    protected JButton stopButton;  

    private JButton addButton;

    private JButton removeButton;

    private JButton clearButton;

    private ArchiveLibraryButton archiveLibraryButton;

    private JTextArea commentsText;

    /**
     * Backs restoreDataList. It is filled from targets, from the clipboard or by setList, and
     * getListedComponents reads it back.
     */
    private DefaultListModel listModel;

    private JList restoreDataList;

    private RestoreDialog restoreDialog;

    /**
     * Taken from the dialog at construction. The constructor reads targets[0], so the dialog must
     * supply at least one component.
     */
    private InterfaceAIFComponent[] targets;

    private Registry r;

    /**
     * Read only by the Stop button's handler, which does nothing while this is null.
     */
    private RestoreOperation restoreOp;

    private IMANSession session;

    private JPanel dateRequestorPanel;

    private JPanel deviceFilePanel;

    private JPanel buttonPanel;

    public static final int CREATEBUTTONCLICKED = 1;

    public static final int MODIFYBUTTONCLICKED = 2;

    public static final int DELETEBUTTONCLICKED = 3;

    /**
     * Holds 0 when no action has been chosen, or one of the three codes below.
     * initializeButtonClicked resets it to 0.
     */
    protected int buttonClicked = 0;

    /**
     * Reads the targets and the session before building the widgets, because initializePanel uses
     * the session to build the comment document and uses targets to fill the list.
     */
    public RestoreDataPanel(RestoreDialog restoreDialog) {
        super(true);
        this.restoreDialog = restoreDialog;
        targets = restoreDialog.getTargetComponents();
        session = (IMANSession)targets[0].getSession();
        initializePanel();
    }

    /**
     * Builds every child widget, wires the listeners, and places everything with the
     * VerticalLayout "top", "bottom" and "unbound" constraints. Labels, icons, tooltips and
     * mnemonics all come from the registry resolved for this class.
     */
    private void initializePanel() {
        r = Registry.getRegistry(this);

        JLabel headerLabel = new JLabel(r.getImageIcon("restore.ICON"),
                SwingConstants.LEFT);

        buttonPanel = new JPanel(new ButtonLayout(1, 1, 5));
       
        //The "Create" button

        createButton = new JButton(r.getString("create"), r
                .getImageIcon("create.ICON"));
        createButton.setToolTipText(r.getString("create.TIP"));
        // Only the first character of the registry mnemonic string is used, so an empty string
        // would throw here.
        createButton.setMnemonic(r.getString("create.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The code is stored before the dialog is told to start, so startRestoreOperation
                // can read which action was chosen through getButtonClicked.
                buttonClicked = CREATEBUTTONCLICKED;
                if(targets != null) {
                    restoreDialog.startRestoreOperation();
                }
                else {
                    // Shows a modal error when there are no targets and leaves the chosen-action
                    // code set.
                    MessageBox mb = new MessageBox(r.getString("noSelection"), 
                            r.getString("error.TITLE"), MessageBox.ERROR);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        });

      //The "Modify" button

        modifyButton = new JButton(r.getString("modify"), r
                .getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(r.getString("modify.TIP"));
        modifyButton.setMnemonic(r.getString("modify.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        // Modify and Delete start disabled. The list's focus handler never enables them, so only
        // setModifyButton and setDeleteButton turn them on.
        modifyButton.setEnabled(false);
        
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonClicked = MODIFYBUTTONCLICKED;
                if(targets != null) {
                    restoreDialog.startRestoreOperation();
                }
                else {
                    MessageBox mb = new MessageBox(r.getString("noSelection"), 
                            r.getString("error.TITLE"), MessageBox.ERROR);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        });

      //The "Delete" button

        deleteButton = new JButton(r.getString("delete"), r
                .getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(r.getString("delete.TIP"));
        deleteButton.setMnemonic(r.getString("delete.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                buttonClicked = DELETEBUTTONCLICKED;
                if(targets != null) {
                    restoreDialog.startRestoreOperation();
                }
                else {
                    MessageBox mb = new MessageBox(r.getString("noSelection"), 
                            r.getString("error.TITLE"), MessageBox.ERROR);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        });

        //The "Cancel" button
        
        cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setToolTipText(r.getString("cancel.TIP"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Hides the dialog and then releases its native resources. Nothing else in the
                // panel is reset.
                restoreDialog.setVisible(false);
                restoreDialog.dispose();
            }
        });

        //The "Stop" button
        
        stopButton = new JButton(r.getString("stop"));
        stopButton.setToolTipText(r.getString("stop.TIP"));
        stopButton.setMnemonic(r.getString("stop.MNEMONIC").charAt(0));

        // Hidden until setAllInVisible swaps it in for the action buttons during an operation.
        stopButton.setVisible(false);

        stopButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // Stop only raises the abort flag on the running operation. Whether and when the
                // work halts is left to that operation.
                if (restoreOp == null) return;
                restoreOp.setAbortRequested(true);
            }
        });
        
        //Adding buttons to the button Panel
        
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(stopButton);
        
        
        deviceFilePanel = new JPanel(new PropertyLayout());
        JPanel topPanel = new JPanel(new VerticalLayout());
        FilterDocument filterDoc = new FilterDocument(240, IMANSession
                .getServerEncodingName(session));

        // Both comment areas are built on the same filterDoc instance, so they share one text
        // model. Text typed in either shows in both, and getComments returns it whichever panel is
        // visible.
        commentsText = new JTextArea(filterDoc, "", 3, 30);
        commentsText.setLineWrap(true);
        commentsText.setWrapStyleWord(true);
        JScrollPane commentsScrollPane = new JScrollPane(commentsText);
        JLabel labLabel = new JLabel(r.getString("label"));
        // The label, device and file name fields are editable, but nothing in this class reads
        // them. Their captions are shown disabled.
        labLabel.setEnabled(false);
        JTextField labelField = new JTextField(15);
        JLabel labDevice = new JLabel(r.getString("logicalDevice"));
        labDevice.setEnabled(false);
        JTextField logicalDeviceField = new JTextField(15);
        JLabel filenameLabel = new JLabel(r.getString("fileName"));
        filenameLabel.setEnabled(false);
        JTextField fileNameField = new JTextField(15);

        deviceFilePanel.add("1.1.right.top.preferred.preferred", labLabel);
        deviceFilePanel.add("1.2.center.center.preferred.preferred",
                labelField);
        deviceFilePanel.add("2.1.right.top.preferred.preferred", labDevice);
        deviceFilePanel.add("2.2.center.center.preferred.preferred",
                logicalDeviceField);
        deviceFilePanel.add("3.1.right.top.preferred.preferred", filenameLabel);
        deviceFilePanel.add("3.2.center.center.preferred.preferred",
                fileNameField);
        deviceFilePanel.add("4.1.right.top.preferred.preferred", new JLabel(r
                .getString("comments")));

        deviceFilePanel.add("4.2.center.center.preferred.preferred",
                commentsScrollPane);
        deviceFilePanel.validate();
        deviceFilePanel.setVisible(true);


        dateRequestorPanel = new JPanel(new PropertyLayout());

        JLabel dateLabel = new JLabel(r.getString("date"));
        dateLabel.setEnabled(false);
        JTextField dateField = new JTextField(10);
        dateField.setText("1999-06-02");

        JLabel requestorLabel = new JLabel(r.getString("requestor"));
        requestorLabel.setEnabled(false);
        JTextField requestorField = new JTextField(10);
        requestorField.setText("infodba (infodba)");

        dateRequestorPanel.add("1.1.right.top.preferred.preferred", dateLabel);
        dateRequestorPanel.add("1.2.center.center.preferred.preferred",
                dateField);
        dateRequestorPanel.add("2.1.right.top.preferred.preferred",
                requestorLabel);
        dateRequestorPanel.add("2.2.center.center.preferred.preferred",
                requestorField);
        dateRequestorPanel.add("3.1.right.top.preferred.preferred", new JLabel(r
                .getString("comments")));
        dateRequestorPanel.add("3.2.center.center.preferred.preferred",
                new JScrollPane(new JTextArea(filterDoc, null, 3, 30)));
        // Starts hidden, so the device/file block is the one shown at first. The dialog swaps the
        // two with setDeviceFilePanel and setDateRequestorPanel.
        dateRequestorPanel.setVisible(false);

        topPanel.add("unbound.bind.center.top", deviceFilePanel);
        topPanel.add("unbound.bind.center.top", dateRequestorPanel);

        //Panel with the add, remove and clear buttons and the archive/library button
                
        JPanel buttonsAndOtherInfoPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));

        addButton = new JButton(r.getImageIcon("add.ICON"));
        addButton.setToolTipText(r.getString("add.TIP"));
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addToList();
            }
        });

        removeButton = new JButton(r.getImageIcon("remove.ICON"));
        removeButton.setToolTipText(r.getString("remove.TIP"));
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // Once the last entry is gone, all four action buttons, including Cancel, are
                // disabled.
                removeFromList();

                if (listModel.getSize() == 0) {
                    createButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }
            }
        });

        clearButton = new JButton(r.getImageIcon("clear.ICON"));
        clearButton.setToolTipText(r.getString("clear.TIP"));
        clearButton.setMargin(new Insets(0, 0, 0, 0));
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // removeAllElements always leaves the size at 0, so this branch always runs and
                // disables all four action buttons.
                listModel.removeAllElements();
                if (listModel.getSize() == 0) {
                    createButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }
            }
        });

        buttonsAndOtherInfoPanel.add("left", addButton);
        buttonsAndOtherInfoPanel.add("left", removeButton);
        buttonsAndOtherInfoPanel.add("left", clearButton);
        // The archive/library control is built from the same targets array that seeds the list, so
        // later list edits do not reach it.
        archiveLibraryButton = new ArchiveLibraryButton(targets, null);
        buttonsAndOtherInfoPanel.add("right", archiveLibraryButton);

        //List of restore targets
        
        JPanel carePanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        listModel = new DefaultListModel();
        restoreDataList = new JList(listModel);

        restoreDataList.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent evt) {
                // With a non-empty list, only Create and Cancel are enabled. With an empty list,
                // every action is disabled, Cancel included.
                if (listModel.getSize() != 0) {
                    createButton.setEnabled(true);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    cancelButton.setEnabled(true);
                }
                else {
                    createButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }
            }

            // When focus leaves the list for anything other than an action button, every action
            // except Cancel is disabled.
            public void focusLost(FocusEvent evt) {
                Component opposite = evt.getOppositeComponent();
                // Leaves the buttons untouched when focus moves to an action button, so the click
                // that moved focus there still finds the button enabled.
                if (opposite == createButton || opposite == modifyButton
                        || opposite == deleteButton) {
                    return;
                }
                createButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
                cancelButton.setEnabled(true);
            }
        });

        // Must run after listModel exists and before the renderer is set. The list then opens
        // showing the dialog's targets.
        loadComponents();

        restoreDataList.setVisibleRowCount(5);

        // The renderer is handed this panel, though it only stores the reference.
        restoreDataList.setCellRenderer(new RestoreCellRenderer(this));

        carePanel.setBorder(new TitledBorder(r.getString("targets")));
        carePanel.add("unbound", new JScrollPane(restoreDataList));
        carePanel.add("bottom", buttonsAndOtherInfoPanel);
       
        setLayout(new VerticalLayout(2, 5, 5, 2, 2));
        add("top", headerLabel);
        add("top", new Separator());
        add("bottom", buttonPanel);
        add("bottom", new Separator());
        add("top", topPanel);
        add("top", new Separator());
        add("unbound", carePanel);
    }

    /**
     * Removes every selected entry from the model. An empty list or an empty selection gets a
     * modal warning instead, and nothing changes.
     */
    private void removeFromList() {
        
        if (listModel.isEmpty()) {
            MessageBox mb = new MessageBox(r.getString("noSelectionError"), r
                    .getString("error.TITLE"), MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
        }
        else {
            Object[] listSelectedValues = restoreDataList.getSelectedValues();
            if (listSelectedValues.length == 0) {
                MessageBox mb = new MessageBox(r.getString("noSelectionError"), r
                        .getString("error.TITLE"), MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
            }
            else {
                for (int i = 0; i < listSelectedValues.length; i++) {
                    // removeElement drops the first entry equal to the selected value, so with
                    // duplicate entries only one is removed per selected value.
                    listModel.removeElement(listSelectedValues[i]);
                    restoreDataList.repaint();
                    restoreDataList.validate();
                }
            }
        }
    }

    /**
     * Pastes the AIF clipboard contents, read as a java.util.Vector of components, into the list
     * in clipboard order. Any failure to read them, including empty clipboard contents, shows a
     * warning and leaves vectorList empty, so nothing is added.
     */
    private void addToList() {
        Transferable data = AIFPortal.getClipboard().getContents(this.restoreDialog);
        java.util.Vector vectorList = new java.util.Vector();
        try {
            // The flavor's representation class is the cached Vector class, resolved through
            // classForName the first time it is needed.
            vectorList = (Vector) data.getTransferData((new DataFlavor(
                    (vectorClass == null ? (vectorClass = classForName("java.util.Vector")) : vectorClass),
                    "AIF Vector")));
        } catch (Exception e) {
            MessageBox mb = new MessageBox(r.getString("emptyClipboard"), r
                    .getString("error.TITLE"), MessageBox.WARNING);
            mb.setModal(true);
            mb.setVisible(true);
        }
        for (int ii = 0; ii < vectorList.size(); ++ii) {
            IMANComponent[] compFromClipboard = new IMANComponent[vectorList.size()];
            // Each clipboard element is cast to IMANComponent, so an element of any other type
            // throws ClassCastException out of this method.
            compFromClipboard[ii] = (IMANComponent) vectorList.elementAt(ii);
            if (!listModel.contains(compFromClipboard[ii])) {
                listModel.addElement(compFromClipboard[ii]);
                restoreDataList.repaint();
                restoreDataList.validate();
            }
            else {
                MessageBox mb = new MessageBox(r
                        .getString("objectAlreadyPresent"), r
                        .getString("error.TITLE"),
                        MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
                // Stops at the first duplicate. For example, with clipboard [A, B, C] and B
                // already listed, A is added, a warning is shown, and C is never reached.
                break;
            }
        }
    }

    /**
     * The four setters change only the enabled state, not visibility, despite the parameter name.
     */
    protected void setModifyButton(boolean visibility) {
        modifyButton.setEnabled(visibility);

    }

    protected void setCreateButton(boolean visibility) {
        createButton.setEnabled(visibility);
    }

    protected void setDeleteButton(boolean visibility) {
        deleteButton.setEnabled(visibility);
    }

    protected void setCancelButton(boolean visibility) {
        cancelButton.setEnabled(visibility);
    }

    protected String getComments() {
        return commentsText.getText();
    }


   protected int getButtonClicked() {
       return buttonClicked;
   }

    /**
     * Restores the normal button row after an operation: the action buttons and Cancel are shown,
     * and Stop is hidden. validate re-lays out the panel for the changed set of visible buttons.
     */
    protected void setAllVisible() {
        createButton.setVisible(true);
        modifyButton.setVisible(true);
        deleteButton.setVisible(true);
        stopButton.setVisible(false);
        cancelButton.setVisible(true);
        validate();
    }

    /**
     * Switches the row to Stop only while an operation runs. Focus goes to Stop so it can be
     * triggered from the keyboard right away.
     */
    protected void setAllInVisible() {
        createButton.setVisible(false);
        modifyButton.setVisible(false);
        deleteButton.setVisible(false);
        stopButton.setVisible(true);
        stopButton.requestFocus();
        cancelButton.setVisible(false);
        validate();
    }

    protected void setDateRequestorPanel(boolean visibility) {
        dateRequestorPanel.setVisible(visibility);
    }

    protected void setDeviceFilePanel(boolean visibility) {
        deviceFilePanel.setVisible(visibility);
    }

    protected void initializeButtonClicked(){
        buttonClicked = 0;
    }

    protected JList getRestoreDataList(){
        return restoreDataList;
    }
    
    /**
     * Replaces the whole list with one node. Clearing first ensures the list afterwards holds
     * exactly newTarget.
     */
    protected void setList(AIFTreeNode newTarget) {
       
        listModel.clear();
        listModel.addElement(newTarget);
        restoreDataList.repaint();
        restoreDataList.validate();
    }

    /**
     * Copies the model into a new array in list order, casting each element. An empty list gives
     * an array of length 0.
     */
    protected InterfaceAIFComponent[] getListedComponents() {
        int compCount = listModel.size();
        InterfaceAIFComponent[] list = new InterfaceAIFComponent[compCount];
        for (int i = 0; i < compCount; i++) {
            list[i] = (InterfaceAIFComponent) listModel.getElementAt(i);
        }
        return list;
    }


    
    /**
     * Appends the targets to the model without checking for duplicates, so calling it again lists
     * each target twice.
     */
    protected void loadComponents() {
        
        if (targets != null)
            for (int i = 0; i < targets.length; i++) {
                listModel.addElement(targets[i]);
            }
    }
    
    protected JList getList() {
        return restoreDataList;
    }

    /**
     * Draws each entry as its toString text plus the component icon from IMANTypeRenderer. It
     * paints its own selection band so that the icon is left outside the highlight.
     */
    private static class RestoreCellRenderer extends JLabel implements
            ListCellRenderer {
  
  
        private boolean selected;

        private final RestoreDataPanel owner;
        
        private RestoreCellRenderer(RestoreDataPanel owner) {
            this.owner = owner;
        }
          
          /**
           * Returns this single shared label for every cell after loading its text, icon and
           * selection state. The value must be an IMANComponent for the icon lookup's cast to
           * succeed.
           */
          public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                this.setText(value.toString());
                Icon objIcon = IMANTypeRenderer.getIcon((IMANComponent)value, false);
                
                this.setIcon(objIcon);
                // Kept for paint, which runs after this call and decides the colours from it.
                this.selected = isSelected;
                return this;
            }
            public void paint(Graphics g) {

                // Stays -1 unless both an icon and text are present. The band then starts one
                // pixel left of the cell.
                int offset = -1;

                if (this.selected) {
                    Color bg = SystemColor.activeCaptionText;
                    Color fg = SystemColor.activeCaption;

                    this.setForeground(bg);
                    g.setColor(fg);

                    if (this.getIcon() != null && this.getText() != null) {
                        // For example, a 16-pixel icon with a gap of 4 gives offset 16 + 3 = 19,
                        // so the band starts just right of the icon.
                        offset = this.getIcon().getIconWidth()
                                + Math.max(0, this.getIconTextGap() - 1);
                    }

                    int width = this.getWidth();
                    if (this.getIcon() != null) {
                        // For a 100-pixel cell with that 16-pixel icon, the band is 84 wide,
                        // filled from x = 19.
                        width -= this.getIcon().getIconWidth();
                    }

                    g.fillRect(offset, 0, width, this.getHeight());
                }
                else {
                    // Unselected cells reset the foreground, because the same label was given the
                    // selected colour on an earlier paint.
                    Color fg = UIManager.getColor("List.textForeground");
                    this.setForeground(fg);
                }
                // The label's own text and icon are drawn last, on top of the band.
                super.paint(g);
            }        
    }
    
    // Cached Vector class, resolved on first use
    static Class vectorClass;

    /**
     * Looks up a class by name. A ClassNotFoundException is rethrown as NoClassDefFoundError, an
     * unchecked Error, so callers such as addToList need not declare it.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}} 
}
