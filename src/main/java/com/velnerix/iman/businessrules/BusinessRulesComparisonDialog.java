package com.velnerix.iman.businessrules;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.businessrules.comparetree.CompareTree;
import com.velnerix.iman.businessrules.comparetree.ScrollPaneGroup;
import com.velnerix.iman.businessrules.comparetree.XMLCompareTreeFactory;
import com.velnerix.iman.businessrules.comparetree.XmlCompareTreeNode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

/**
 * Class BusinessRulesComparisonDialog is the Dialog box for the comparison of
 * the business rule xml files.
 *
 * @see com.velnerix.aif.AbstractAIFDialog
 */
public class BusinessRulesComparisonDialog extends AbstractAIFDialog implements ActionListener
{
    protected Registry r = Registry.getRegistry(this);
    private XmlCompareTreeNode rootNode;
    private CompareTree mainDisplay;
    private CompareTree spareDisplay;
    private JScrollPane mainPane;
    private JScrollPane sparePane;
    private int actionState;
    public final static int OK_SELECTED = 1;
    public final static int CANCEL_SELECTED = 2;

    protected final static String DISPLAY_NEW_ONLY = "new_only";
    protected final static String DISPLAY_OLD_ONLY = "old_only";
    protected final static String DISPLAY_OLD_NEW = "old_new";
    protected final static String DISPLAY_DELTA = "delta";
    protected final static String DIALOG_OK = "dialogOk";
    protected final static String DIALOG_CANCEL = "dialogCancel";
    protected final static String COMPLETE_COMPARISON = "completeCompare";
    protected final static String MERGE_COMPARISON = "AddMergeCompare";
    protected final static String CHG_MERGE_COMPARISON = "chgMergeCompare";

    /**
     * MAX_INITIAL_SCREEN_WIDTH is the maximum percentage of the screen width
     * that the dialog can be upon initialization.
     */
    public final static double MAX_INITIAL_SCREEN_WIDTH = 0.8;

    /**
     * MAX_INITIAL_SCREEN_HEIGHT is maximum percentage of the screen height
     * that the dialog can be upon initialization.
     */
    public final static double MAX_INITIAL_SCREEN_HEIGHT = 0.6;

    /**
     * The constructor for the class. The dialog is always modal.
     *
     * @param frame  The frame to display this dialog within.
     * @param title  The title for this dialog.
     * @param primaryXmlFile  The original business rule xml file.
     * @param secondaryXmlFile  The new business rule xml file.
     */
    public BusinessRulesComparisonDialog(Frame frame, String title, String primaryXmlFile, String secondaryXmlFile)
    {
        // The dialog is modal, so the show() call at the end of this constructor blocks until OK
        // or Cancel hides the dialog. The caller can read the result as soon as the constructor
        // returns.
        super(frame, title, true);
        XMLCompareTreeFactory factory;
        try
        {
            factory = new XMLCompareTreeFactory(new BusinessModelerComparator(), new BusinessModelerTreeLoader(), primaryXmlFile, secondaryXmlFile);
            rootNode = factory.getRootNode();

        }
        catch (Exception ex)
        {
            // On a load failure no trees are built and rootNode stays null. Callers must check
            // isOkToProceed(), which is false here, before calling the isDo...Compare methods,
            // because those read mainDisplay.
            this.setVisible(false);
            MessageBox.post(r.getString("unableToLoadXmlFiles"),ex.toString(), r.getString("unableToLoadXmlFiles.TITLE"), MessageBox.ERROR);
            actionState = CANCEL_SELECTED;
            return;
        }

        // initialize() must run before pack() so that pack() sizes the dialog from the finished
        // component tree.
        initialize();

        this.pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        int newHeight = this.getHeight();
        int newWidth = this.getWidth();

        // The packed size is clamped to a fraction of the screen. For example, on a 1280x1024
        // screen a packed size of 1400x700 becomes 1024x614: width 1280*0.8, height 1024*0.6 =
        // 614.4 truncated. A smaller packed size is kept as is.
        if (newHeight > screenSize.getHeight() * MAX_INITIAL_SCREEN_HEIGHT)
        {
            newHeight = ((int) (screenSize.getHeight() * MAX_INITIAL_SCREEN_HEIGHT));
        }
        if (newWidth > screenSize.getWidth() * MAX_INITIAL_SCREEN_WIDTH)
        {
            newWidth = ((int) (screenSize.getWidth() * MAX_INITIAL_SCREEN_WIDTH));
        }

        this.setSize(newWidth, newHeight);

        this.show();
    }
    /**
     * isOkToProceed determines if the user clicks on the OK or cancel button on
     * the comparison dialog.
     *
     * @return true if the ok button is hit; false if the cancel button is hit.
     */
    public boolean isOkToProceed()
    {
        // actionState is set only by OK, Cancel or a failed load. If the dialog is closed any
        // other way it stays 0, so this returns false.
        return actionState == OK_SELECTED;
    }
    /**
     * getRootNode returns the root node of the comparison tree.
     *
     * @return the XmlCompareTreeNode.
     */
    public XmlCompareTreeNode getRootNode()
    {
        return rootNode;
    }
    /**
     * isDoCompleteCompare determines if the state is a complete comparison.
     *
     * @return true if the state is a complete comparison;
     * false if another state.
     */
    public boolean isDoCompleteCompare()
    {
        // These states match the arguments actionPerformed passes to setComparisonType.
        // Only mainDisplay's state is consulted.
        return (mainDisplay.getComparisonState() == CompareTree.COMPLETE_COMPARISON);
    }
    /**
     * isDoAddMergeCompare determines if the state is an add merge comparison.
     *
     * @return true if the state is an add merge comparison;
     * false if another state.
     */
    public boolean isDoAddMergeCompare()
    {
        return (mainDisplay.getComparisonState() == CompareTree.ADD_MERGE_COMPARISON);
    }
    /**
     * isDoChgMergeCompare determines if the state is a change merge comparison.
     *
     * @return true if the state is a change merge comparison;
     * false if another state.
     */
    public boolean isDoChgMergeCompare()
    {
        return (mainDisplay.getComparisonState() == CompareTree.CHG_MERGE_COMPARISON);
    }

    /**
     * initialize initializes this class.
     */
    private void initialize()
    {
        Container container = this.getContentPane();

        container.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        // With a fixed column and RELATIVE rows, the three areas stack top to bottom in the order
        // they are added.
        constraints.gridx = 1;
        constraints.gridy = GridBagConstraints.RELATIVE;

        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;

        // Only the tree area gets weight, so it takes all extra space when the dialog is resized.
        // The button rows keep their preferred size.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;

        // The tree area must be created first. createActionControlArea() calls doClick(), which
        // runs actionPerformed against mainPane, mainDisplay and the other tree fields set here.
        container.add(createActionArea(), constraints);

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTH;

        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        container.add(createActionControlArea(), constraints);

        // GridBagLayout copies the constraints on add, so this padding applies only to the
        // OK/Cancel row added below.
        constraints.ipady = 10;

        container.add(createDialogControlArea(), constraints);
    }
    /**
     * createActionArea creates the panes the diff tree is to go in.
     *
     * @return the JPanel object for the pane.
     */
    private JPanel createActionArea()
    {
        JPanel mainPanel = new JPanel(new HorizontalLayout());
        // Both trees share the same root node. Each is synchronised with the other in both
        // directions.
        mainDisplay = new CompareTree(rootNode);
        spareDisplay = new CompareTree(rootNode);

        mainDisplay.syncronizeWithCompareTree(spareDisplay);
        spareDisplay.syncronizeWithCompareTree(mainDisplay);

        mainDisplay.setCellRenderer(new BusinessModelerTreeRenderer());
        spareDisplay.setCellRenderer(new BusinessModelerTreeRenderer());

        // Both panes always show a vertical scrollbar. This gives the two viewports the same width
        // whether or not their content overflows.
        mainPane = new JScrollPane(mainDisplay, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainPane.setBorder(BorderFactory.createLineBorder(Color.black));

        sparePane = new JScrollPane(spareDisplay, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sparePane.setBorder(BorderFactory.createLineBorder(Color.black));

        // Both scroll panes are registered in one ScrollPaneGroup.
        ScrollPaneGroup spg = new ScrollPaneGroup();
        spg.add(mainPane);
        spg.add(sparePane);

        mainPanel.add("unbound", mainPane);
        mainPanel.add("unbound", sparePane);
        return (mainPanel);
    }
    /**
     * createActionControlArea creates the display buttons above the panes.
     *
     * @return the JPanel object for the panel containing the buttons.
     */
    private JPanel createActionControlArea()
    {
        JPanel mainPanel = new JPanel(new VerticalLayout());

        JPanel displayPanel = new JPanel(new HorizontalLayout(5, 1, 1, 1, 1));
        displayPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        JRadioButton oldAndNewButton = new JRadioButton(r.getString("displayOldNew"));
        JRadioButton deltaButton = new JRadioButton(r.getString("displayAsDelta"));
        JRadioButton oldButton = new JRadioButton(r.getString("displayOriginal"));
        JRadioButton newButton = new JRadioButton(r.getString("displayNew"));

        // The four display modes are in one ButtonGroup, so exactly one is selected at a time.
        displayPanel.add(oldAndNewButton, "top.nobind.center.center");
        displayPanel.add(deltaButton, "top.nobind.center.center");
        displayPanel.add(oldButton, "top.nobind.center.center");
        displayPanel.add(newButton, "top.nobind.center.center");
        ButtonGroup b = new ButtonGroup();
        b.add(oldAndNewButton);
        b.add(deltaButton);
        b.add(oldButton);
        b.add(newButton);

        oldAndNewButton.addActionListener(this);
        deltaButton.addActionListener(this);
        oldButton.addActionListener(this);
        newButton.addActionListener(this);

        oldAndNewButton.setActionCommand(DISPLAY_OLD_NEW);
        deltaButton.setActionCommand(DISPLAY_DELTA);
        oldButton.setActionCommand(DISPLAY_OLD_ONLY);
        newButton.setActionCommand(DISPLAY_NEW_ONLY);

        JPanel comparePanel = new JPanel(new HorizontalLayout(5, 1, 1, 1, 1));
        comparePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        JRadioButton mergeCompareButton = new JRadioButton(r.getString("doMergeCompare"));
        JRadioButton diffMergeCompareButton = new JRadioButton(r.getString("doChgMergeCompare"));

        comparePanel.add("top.nobind.center.center", mergeCompareButton);
        comparePanel.add("top.nobind.center.center", diffMergeCompareButton);

        ButtonGroup state = new ButtonGroup();
        state.add(mergeCompareButton);
        state.add(diffMergeCompareButton);

        mergeCompareButton.addActionListener(this);
        diffMergeCompareButton.addActionListener(this);

        mergeCompareButton.setActionCommand(MERGE_COMPARISON);
        diffMergeCompareButton.setActionCommand(CHG_MERGE_COMPARISON);

        mainPanel.add("unbound", displayPanel);
        mainPanel.add("unbound", comparePanel);

        // These clicks pick the initial selections and fire actionPerformed. They start the dialog
        // in old/new display with comparison type 2. They depend on the trees and panes already
        // existing.
        oldAndNewButton.doClick();
        mergeCompareButton.doClick();
        return (mainPanel);
    }
    /**
     * createDialogControlArea creates the ok and cancel buttons at the bottom
     * of the dialog.
     *
     * @return the JPanel object for the panel containing the buttons.
     */
    private JPanel createDialogControlArea()
    {
        JPanel dialogPanel = new JPanel(new ButtonLayout());
        JButton okButton = new JButton(r.getString("ok"));
        // charAt(0) requires the mnemonic resource strings to be non-empty. An empty string throws
        // StringIndexOutOfBoundsException.
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        JButton cancelButton = new JButton(r.getString("cancel"));
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));

        okButton.setActionCommand(DIALOG_OK);
        cancelButton.setActionCommand(DIALOG_CANCEL);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        dialogPanel.add(okButton);
        dialogPanel.add(cancelButton);
        return (dialogPanel);
    }
    /**
     * actionPerformed is used to listen for the events for the corresponding
     * buttons.
     *
     * @param ae  The action event.
     */
    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getActionCommand().equals(MERGE_COMPARISON))
        {

            // The type is reset only when the state actually changes, and only on trees that
            // report themselves visible. The current state is taken from mainDisplay alone.
            if (mainDisplay.getComparisonState() != CompareTree.ADD_MERGE_COMPARISON)
            {
                if (mainDisplay.isVisible())
                {
                    mainDisplay.setComparisonType(CompareTree.ADD_MERGE_COMPARISON);
                }
                if (spareDisplay.isVisible())
                {
                    spareDisplay.setComparisonType(CompareTree.ADD_MERGE_COMPARISON);
                }
            }

        }
        else if (ae.getActionCommand().equals(CHG_MERGE_COMPARISON))
        {
            if (mainDisplay.getComparisonState() != CompareTree.CHG_MERGE_COMPARISON)
            {
                if (mainDisplay.isVisible())
                {
                    mainDisplay.setComparisonType(CompareTree.CHG_MERGE_COMPARISON);
                }
                if (spareDisplay.isVisible())
                {
                    spareDisplay.setComparisonType(CompareTree.CHG_MERGE_COMPARISON);
                }
            }

        }
        else if (ae.getActionCommand().equals(DISPLAY_NEW_ONLY))
        {
            // Single-tree modes hide the spare pane and set the mode on mainDisplay only.
            // spareDisplay keeps whatever display type it last had.
            mainPane.setVisible(true);
            sparePane.setVisible(false);
            mainDisplay.setDisplayType(CompareTree.DISPLAY_NEW);
        }
        else if (ae.getActionCommand().equals(DISPLAY_OLD_ONLY))
        {
            mainPane.setVisible(true);
            sparePane.setVisible(false);

            mainDisplay.setDisplayType(CompareTree.DISPLAY_ORIGINAL);
        }
        else if (ae.getActionCommand().equals(DISPLAY_OLD_NEW))
        {
            // Old/new is the only mode that shows both panes, with DISPLAY_NEWALIGN on the spare
            // tree and DISPLAY_ORIGALIGN on the main tree.
            mainPane.setVisible(true);
            sparePane.setVisible(true);
            spareDisplay.setDisplayType(CompareTree.DISPLAY_NEWALIGN);
            mainDisplay.setDisplayType(CompareTree.DISPLAY_ORIGALIGN);
        }
        else if (ae.getActionCommand().equals(DISPLAY_DELTA))
        {
            mainPane.setVisible(true);
            sparePane.setVisible(false);
            mainDisplay.setDisplayType(CompareTree.DISPLAY_DELTA);
        }
        else if (ae.getActionCommand().equals(DIALOG_CANCEL))
        {
            // Hiding the dialog releases the modal show() in the constructor. The state must be
            // recorded before that happens.
            actionState = CANCEL_SELECTED;
            this.setVisible(false);
        }
        else if (ae.getActionCommand().equals(DIALOG_OK))
        {
            actionState = OK_SELECTED;
            this.setVisible(false);
        }

    }
}
