/*
 * A popup button lets the user pick a revision of the item supplied by an
 * InterfaceRevisionSelectionUser. initPopupWindow builds a panel with a revision-rule combo box,
 * three status toggle buttons, a revision list and a copy button. Each filter choice calls
 * getRevisions, which queues a LoadRevisionOperation on the session; list updates are posted back
 * through SwingUtilities.invokeLater. The volatile currentLoad field marks the newest queued load,
 * so a non-empty result from an older load is dropped. Double-clicking a revision hands it to the
 * parent, and postUp clears the list when the parent's item differs from the last one loaded.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This is a popup button that pops up a revision selection dialog.
 *
 */

public class RevisionSelectionButton extends AbstractPopupButton {

    /**
     * Entry 0 is the all-revisions label added in initPopupWindow, and the later entries are rule
     * components added by loadRevisionRuleComboBox. The listener relies on this: index 0 means
     * ALL, and any other index is cast to IMANComponent.
     */
    private JComboBox revisionRuleComboBox; 
    private JToggleButton releasedButton;
    private JToggleButton inProcessButton;
    private JToggleButton workingButton;
    /**
     * Never shown; selecting it through the button group leaves none of the three visible filters
     * pressed.
     */
    private JToggleButton dummyButton;
    private ButtonGroup buttonGroup;
    private JList revisionListBox;
    /**
     * Stays null until initPopupWindow runs, and postUp uses that null to tell that the popup has
     * not been built.
     */
    private DefaultListModel revListModel = null;
    private JLabel messageText;
    private JButton copyButton;
    private InterfaceRevisionSelectionUser parent;
    private AbstractAIFUIApplication app = null;
    private IMANSession session;
    private Registry registry;
    /**
     * Holds the item whose revisions were last requested; postUp compares it by reference with the
     * parent's current item.
     */
    private IMANComponentItem itemComponent = null;
    /**
     * Holds the load most recently queued by getRevisions; an operation's runnable compares itself
     * with it by reference, so only the newest load fills the list.
     */
    private volatile LoadRevisionOperation currentLoad = null;

    /**
     * These codes pick the branch in LoadRevisionOperation.executeOperation; the toggle buttons
     * send the first three, and CONFIGURED and ALL come only from the combo box.
     */
    private static final short RELEASED = 0;
    private static final short INPROCESS = 1;
    private static final short WORKING = 2;
    private static final short CONFIGURED = 3;
    private static final short ALL = 4;
    private static ImageIcon revIcon;


    /**
     * Creates a new instance of RevisionSelectionButton.
     * @param parent the parent user that has item component selected.
     * @param app the application.
     */
    public RevisionSelectionButton(InterfaceRevisionSelectionUser parent,AbstractAIFUIApplication app) {
        super();
        registry = Registry.getRegistry(this);
        // The session is used both to queue operations and to reach the type service for revision
        // rules.
        this.session = (IMANSession)app.getSession();
        this.app = app;
        this.parent = parent;
        setIcon(registry.getImageIcon("revisionSelection.ICON"));
        setMargin(new Insets(0, 0, 0, 0));
        setToolTipText(registry.getString("revisionSelection.TIP"));
        // revIcon is static, so each new instance replaces the icon that the renderers of all
        // instances draw.
        revIcon = registry.getImageIcon("itemRevison.ICON");
    }

    /**
     * init function: initializes the pop up window.
     */
    public void initPopupWindow() {
        // Every widget field used by getRevisions, postUp, the renderer and the operations is
        // assigned here, so this must run before any of them.
        JPanel content = new JPanel(true);
        content.setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        JLabel revRuleLabel = new JLabel(registry.getString("revisionRuleFilter") +
        "   ");
        revisionRuleComboBox = new JComboBox();
        revisionRuleComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JComboBox source = (JComboBox)e.getSource();
                    // For example, picking the third entry queries with the second loaded rule and
                    // type CONFIGURED.
                    if(source.getSelectedIndex() != 0){
                        getRevisions(CONFIGURED, (IMANComponent)source.getSelectedItem());
                    }
                    else{
                        getRevisions(ALL, null);
                    }
                    // After a rule-based query, the hidden button takes the group selection, so no
                    // status filter looks applied.
                    dummyButton.setSelected(true);
                }
            });

        releasedButton = new JToggleButton(registry.getImageIcon("released.ICON"));
        releasedButton.setMargin(new Insets(0, 0, 0, 0));
        releasedButton.setFocusPainted(false);
        releasedButton.setToolTipText(registry.getString("releasedFilter.TIP"));
        releasedButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A query is queued only while this button ends up selected.
                    if(releasedButton.isSelected()){
                        getRevisions(RELEASED, null);
                    }
                }
            });

        inProcessButton = new JToggleButton(registry.getImageIcon("inProcess.ICON"));
        inProcessButton.setMargin(new Insets(0, 0, 0, 0));
        inProcessButton.setFocusPainted(false);
        inProcessButton.setToolTipText(registry.getString("inProcessFilter.TIP"));
        inProcessButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(inProcessButton.isSelected()){
                        getRevisions(INPROCESS, null);
                    }
                }
            });

        workingButton = new JToggleButton(registry.getImageIcon("working.ICON"));
        workingButton.setMargin(new Insets(0, 0, 0, 0));
        workingButton.setFocusPainted(false);
        workingButton.setToolTipText(registry.getString("workingFilter.TIP"));
        workingButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(workingButton.isSelected()){
                        getRevisions(WORKING, null);
                    }
                }
            });

        dummyButton = new JToggleButton();
        dummyButton.setVisible(false);

        // Grouping makes the four toggles mutually exclusive, so at most one filter shows as
        // pressed.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(releasedButton);
        buttonGroup.add(inProcessButton);
        buttonGroup.add(workingButton);
        buttonGroup.add(dummyButton);

        buttonPanel.add("left", revRuleLabel);
        buttonPanel.add("unbound.bind", revisionRuleComboBox);
        buttonPanel.add("right", workingButton);
        buttonPanel.add("right", inProcessButton);
        buttonPanel.add("right", releasedButton);

        revListModel = new DefaultListModel();
        revisionListBox = new JList(revListModel);
        revisionListBox.setCellRenderer(new RevisionListCellRenderer());
        revisionListBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only a double click on a selected row reaches the parent. The cast holds because
                // LoadRevisionOperation adds only IMANComponentItemRevision entries to the model.
                if(e.getClickCount() == 2){
                    if(revisionListBox.getSelectedValue() != null){
                        IMANComponentItemRevision comp = (IMANComponentItemRevision)revisionListBox.
                                                getSelectedValue();
                        parent.revisionSelected(comp);
                        postDown();
                    }
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(revisionListBox);

        JPanel messagePanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        messageText = new JLabel(registry.getString("selectToLoad"));
        messageText.setBorder(BorderFactory.createLoweredBevelBorder());
        copyButton = new JButton(registry.getImageIcon("copyButton.ICON"));
        copyButton.setMargin(new Insets(0, 0, 0, 0));
        copyButton.setFocusPainted(false);
        copyButton.setToolTipText(registry.getString("copyButton.TIP"));
        copyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Every selected row is collected, so several revisions can be copied in one
                    // command; with no selection nothing happens.
                    Object[] objs = revisionListBox.getSelectedValues();
                    InterfaceAIFComponent[] irevs = null;
                    if(objs != null && objs.length > 0){
                        irevs = new InterfaceAIFComponent[objs.length];
                        for(int i = 0; i < objs.length; i++){
                            irevs[i] = (InterfaceAIFComponent)objs[i];
                        }
                        // The command object is built from the registry key "copyCommand" with the
                        // array as its single argument. Any exception, from creation or execution,
                        // goes to a message box instead of propagating.
                        try{
                            ((AbstractAIFCommand)registry.newInstanceFor("copyCommand", 
                                                            new Object[]{irevs})).executeModal();
                        }catch(Exception exc){
                            MessageBox.post(app.getDesktop(), exc);
                        }
                    }
                }
            });

        messagePanel.add("right", copyButton);
        messagePanel.add("unbound", messageText);

        content.add("top", buttonPanel);
        content.add("top", new Separator());
        content.add("unbound", scrollPane);
        content.add("bottom", messagePanel);
        content.add("bottom", new Separator());

        JPanel panel = getPanel();
        setPopupTitle(registry.getString("revisionSelection.TITLE"), true, true);
        panel.add("Center", content);
        // The label is added before the rules load, which keeps it at index 0 where the combo
        // listener expects it.
        revisionRuleComboBox.addItem(registry.getString("allRevisions"));
        loadRevisionRuleComboBox();
        panel.setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Called right after the buttons clicked and before
     * the pop up window is displayed, this overrides the method in
     * super class
     */
    public void postUp() {
        super.postUp();
        // A null model means the popup widgets are not built yet, so there is nothing to reset.
        if(revListModel == null){
            return;
        }
        IMANComponentItem curItem = parent.getRevisionSelectionItem();
        if(curItem != null){
            // This is a reference comparison. A different item empties the old list and moves the
            // combo back to the all-revisions entry, while a null item from the parent leaves the
            // list unchanged.
            if(curItem != itemComponent){
                revListModel.removeAllElements();
                revisionRuleComboBox.setSelectedIndex(0);
            }
        }
    }

    /**
     * Get revision list based on different  condition.
     * @param type specifies which type of revision list to get.
     * @param revRule used only when type is CONFIGURED, specifies
     * which rule to use
     */
    private void getRevisions(short type, IMANComponent revRule) {
        // The item is read fresh from the parent on every call rather than taken from
        // itemComponent.
        IMANComponentItem selectedItem = parent.getRevisionSelectionItem();
        // With no item, only the message changes; the list and currentLoad keep their state.
        if(selectedItem == null){
            setMessageText(registry.getString("itemNotValid"));
            return;
        }
        // Recording the item here lets postUp notice when the parent later switches items.
        itemComponent = selectedItem;
        // The list is emptied at once, and the queued operation fills it later.
        revListModel.removeAllElements();
        // currentLoad is set before queueing, so an earlier load that finishes afterwards sees it
        // no longer matches and discards its revisions.
        currentLoad = new LoadRevisionOperation(registry.getString("loadingRevisions"),
                                                selectedItem, type, revRule);
        session.queueOperation(currentLoad);
    }

    /**
     * Get revision rule list objects. Load the revision rules that are aviable
     * in the system when poping up the window for the first time.
     */
    private void loadRevisionRuleComboBox() {
        // Called once from initPopupWindow. The anonymous operation asks the type service for the
        // RevisionRule type component and takes its extent as the list of rules.
        session.queueOperation(new AbstractAIFOperation(registry.getString("loadingRevRule")) {
                private IMANComponent[] revRules = null;
                public void executeOperation() {
                    revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try{
                        revRules = session.getTypeService().getTypeComponent("RevisionRule").extent();
                    }catch(IMANException exc){
                        MessageBox.post(app.getDesktop(), exc);
                    }
                    if(revRules == null){
                        revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                    // The combo entries are added inside invokeLater, on the Swing event thread,
                    // and the default cursor is restored after the last one.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            int length = revRules.length;
                            for(int i = 0; i < length; i++){
                                revisionRuleComboBox.addItem(revRules[i]);
                            }
                            revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });
                }
            });
    }

    /**
     * Sets the message text with given text.
     * @param text the text to be set.
     */
    private void setMessageText(String text) {
        // Validating and repainting the label makes the new count or warning show without waiting
        // for other layout changes.
        messageText.setText(text);
        messageText.validate();
        messageText.repaint();
    }


    /**
     * a private inner class for revision list cell render.
     */
    private class RevisionListCellRenderer extends DefaultListCellRenderer {

        /**
         * Constructs a renderer of revision list.
         */
        public RevisionListCellRenderer() {}

        /**
         * Returns the component used for drawing the cell. This method is
         * used to configure the renderer appropriately before drawing.
         * @param list the JList we're painting.
         * @param value the value returned by list.getModel().getElementAt(index).
         * @param index the cells index
         * @param isSelected true if the specified cell is currently selected.
         * @param cellHasFocus true if the cell has the focus. 
         * @return the component used for drawing the cell.
         */
        public Component getListCellRendererComponent(JList list, Object
            value, int index,boolean isSelected, boolean cellHasFocus) {
            // The superclass sets the text from the value's string form and applies the selection
            // colours; only the icon is replaced, with the same icon for every row.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setIcon(revIcon);
            return this;
        }
    }

    /**
     * a private inner class for loading revision operation.
     */
    private class LoadRevisionOperation extends AbstractAIFOperation {

        /**
         * The query parameters are fixed at construction, so later clicks or item changes do not
         * alter a load already queued.
         */
        private short type;
        private IMANComponent revRule;
        private IMANComponentItem item;
        /**
         * Stays null when a lookup returns nothing or when a configured lookup has no rule or no
         * match.
         */
        IMANComponentItemRevision[] revisions;

        /**
         * Constructs LoadRevisionOperation operation with various parameters.
         * @param description the description of this operation
         * @param item the selected item component
         * @param type the type of revision list to be look up
         * @param revRule the revision rule used for looking up revisions
         */
        public LoadRevisionOperation(String description, IMANComponentItem item,
            short type, IMANComponent revRule) {
            super(description);
            this.type = type;
            this.revRule = revRule;
            this.item = item;
            revisions = null;
        }

        /**
         * Executes the revision list look up operation
         */
        public void executeOperation() {
            // The wait cursor is shown during the lookup, and each exit path below restores the
            // default cursor.
            revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try{
                switch(type){
                case RELEASED:
                    revisions = item.getReleasedItemRevisions();
                    break;
                case INPROCESS:
                    revisions = item.getInProcessItemRevisions();
                    break;
                case WORKING:
                    revisions = item.getWorkingItemRevisions();
                    break;
                // CONFIGURED yields at most one revision, the one the rule configures for the
                // item; a null rule or no match leaves revisions null, which is reported as zero
                // found.
                case CONFIGURED:
                    if(revRule != null){
                        IMANComponentItemRevision rev = item.getConfiguredItemRevision(revRule);
                        if(rev != null){
                            revisions = new IMANComponentItemRevision[1];
                            revisions[0] = rev;
                        }
                    }
                    break;
                case ALL:
                    // ALL reads the item's "revision_list" reference property and casts each entry
                    // to a revision; for example, three references give a three-element array.
                    IMANComponent[] revs = item.getIMANProperty("revision_list").getReferenceValueArray();
                    if(revs != null){
                        revisions = new IMANComponentItemRevision[revs.length];
                        for(int i = 0; i < revs.length; i++){
                            revisions[i] = (IMANComponentItemRevision)revs[i];
                        }
                    }
                }
            }catch(IMANException exc){
                // Any IMANException is shown to the user, the count is set to zero and the run
                // ends, leaving the list empty.
                MessageBox.post(app.getDesktop(), exc);
                setMessageText("0 " + registry.getString("numberFound"));
                revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            // An empty or missing result is reported as zero found. The list stays as getRevisions
            // left it, cleared.
            if(revisions == null || revisions.length == 0){
                setMessageText("0 " + registry.getString("numberFound"));
                revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // This stale check keeps only the newest request's results. For example, if
                    // Released and then Working are clicked quickly and the released load finishes
                    // second, it finds currentLoad pointing at the working load and returns
                    // without touching the list.
                    if(currentLoad != LoadRevisionOperation.this){
                        return;
                    }
                    // The message shows the count in front of the registry text; five revisions
                    // give "5 " followed by that text, and the rows are appended in array order.
                    int count = revisions.length;
                    setMessageText(count + " " + registry.getString("numberFound"));
                    for(int i = 0; i < count; i++){
                        revListModel.addElement(revisions[i]);
                    }
                    revisionListBox.validate();
                    revisionListBox.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            });
        }
    }
}
