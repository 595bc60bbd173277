/*
 * Builds a panel for editing an appearance set held in an ApprSetTable. The layout has a title
 * with the revision-column buttons on top, the scrolling table in the middle, item-row buttons
 * beneath it, and save and refresh buttons at the bottom. Each button's listener calls a private
 * handler that changes the table, usually after a selection dialog, and then sets the save button
 * from apprSetTable.isTableChanged(). Read-only mode recursively enables or disables every child
 * except labels and scroll panes, so the table itself stays active. Saving asks for confirmation
 * only when rows are queued for deletion, while refreshing always asks.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Appearance Set Maintenance Panel
 *
 */
public class ApprSetPanel extends JPanel
{
    protected JButton saveButton;
    protected JButton refreshButton;
    protected JButton addRevButton;
    protected JButton deleteRevButton;
    protected JButton addItemButton;
    protected JButton deleteItemButton;
    protected ApprSetTable apprSetTable;

    protected boolean modifiable = false;

    protected IMANSession session;
    protected Registry reg;
    protected JFrame parent;

    // current readonly status, assuming the panel is readonly at
    //creation time
    protected boolean readOnlyFlag = true;
    /**
     * Header texts for the two fixed leading table columns, the end item and its view; they are
     * read from the registry in initializePanel and passed to the table's constructor.
     */
    private String[] fixColumns = new String[2];
    /**
     * Results of the most recent item/view and context dialogs; selectItemAndView and
     * selectContext overwrite them on every call, including when the dialog is cancelled.
     */
    private IMANComponentItem selectedItem;
    private IMANComponentBOMView selectedView;
    private IMANComponentRevisionRule selectedContext;
    protected JScrollPane scrollTable;
/**
 * AppearanceSet Panel constructor
 * @param session    The current session.
 */

    public ApprSetPanel( IMANSession session, JFrame parent )
    {
	// Double-buffered panel; this constructor always starts the panel read-only.
	super( true );
	this.session = session;
	this.readOnlyFlag = true;
	this.parent = parent;
	initializePanel();
    }

/**
 * AppearanceSet Panel constructor
 * @param session    The current session.
 * @param readOnly   The readonly status.
 * @param parent     The parent of this panel (used in dialog displays)
 */

    public ApprSetPanel( IMANSession session, Boolean readOnly,
	JFrame parent )
    {
	super( true );
	this.session = session;
	// Unboxing throws NullPointerException if readOnly is null.
	this.readOnlyFlag = readOnly.booleanValue();

	this.parent = parent;
	initializePanel();
    }

    private void initializePanel()
    {
	JLabel labelTxt;
	JPanel buttonPanel;
	JPanel rowButtonPanel;
	Insets insets = new Insets( 5, 5, 5, 5 );
	GridBagConstraints c;

	// The registry looked up for this panel supplies every label, tooltip, icon and message used
	// below, so it must be set before anything else in this method.
	reg = Registry.getRegistry( this );

	GridBagLayout gridbag = new GridBagLayout();
	// One constraints object is reused for every cell: it starts at cell (0,0), anchored west with
	// no fill, and later steps change gridy, anchor, weights and fill before each add.
	c = new GridBagConstraints(
	    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    GridBagConstraints.NONE,
	    insets, 0, 0 );
	setLayout( gridbag );

	fixColumns[0] = reg.getString( "ApprSet.EndItem" );

	fixColumns[1] = reg.getString( "ApprSet.View" );
	// actual table
	apprSetTable = new ApprSetTable( session,
	    parent,
	    this,
	    fixColumns );
	// Button panel for adding and deleting revision-rule columns; addContext passes the chosen
	// rule to apprSetTable.addColumn.
	buttonPanel = new JPanel( new ButtonLayout( 1, 3, 10 ) );
	addRevButton = new JButton( reg.getString( "ApprRevAdd.TEXT" ),
	    reg.getImageIcon( "ApprAdd.ICON" ) );

	addRevButton.setToolTipText( reg.getString( "ApprRevAdd.TIP" ) );
	addRevButton.setMargin( insets );

	deleteRevButton = new JButton( reg.getString( "ApprRevDelete.TEXT" ),
	    reg.getImageIcon( "ApprDelete.ICON" ) );

	deleteRevButton.setToolTipText( reg.getString( "ApprRevDelete.TIP" ) );
	deleteRevButton.setMargin( insets );
	// The edit buttons start disabled here, but setPanelAsReadOnly at the end of initializePanel
	// overrides these states.
	deleteRevButton.setEnabled( false );
	deleteRevButton.addActionListener(
	    new ActionListener()
	{
	    public void actionPerformed( ActionEvent event )
	    {
		removeColumn();
	    }
}
	);
	buttonPanel.add( addRevButton );
	buttonPanel.add( deleteRevButton );
	buttonPanel.setMaximumSize( new Dimension( 100, 50 ) );

	// rows
	rowButtonPanel = new JPanel( new ButtonLayout( 1, 3, 10 ) );

	addItemButton = new JButton( reg.getString( "ApprItemAdd.TEXT" ),
	    reg.getImageIcon( "ApprAdd.ICON" ) );
	addItemButton.setToolTipText( reg.getString( "ApprItemAdd.TIP" ) );
	addItemButton.setMargin( insets );
	addItemButton.setEnabled( false );
	addItemButton.addActionListener(
	    new ActionListener()
		{
		    public void actionPerformed( ActionEvent event )
		    {
			addItem();
		    }
		}
		);

	addRevButton.setEnabled( false );
	addRevButton.addActionListener( new ActionListener()
	{

	    public void actionPerformed( ActionEvent event )
	    {
		addContext();
	    }
	}
	);
	deleteItemButton = new JButton(
	    reg.getString( "ApprItemDelete.TEXT" ),
	    reg.getImageIcon( "ApprDelete.ICON" ) );
	deleteItemButton.setToolTipText( reg.getString( "ApprItemDelete.TIP" ) );

	deleteItemButton.setMargin( insets );
	deleteItemButton.setEnabled( false );

	deleteItemButton.addActionListener(
	    new ActionListener()
	{
	    public void actionPerformed( ActionEvent event )
	    {
		removeRow();
	    }
}
	);
	rowButtonPanel.add( addItemButton );
	rowButtonPanel.add( deleteItemButton );

	rowButtonPanel.setMaximumSize( new Dimension( 100, 50 ) );
	labelTxt = new JLabel( reg.getString( "ApprSet.TITLE" ) );
	gridbag.setConstraints( labelTxt, c );
	add( labelTxt );

	// The column button panel goes into the same cell (0,0) as the title; anchoring it east puts
	// it at the opposite edge from the west-anchored label.
	c.anchor = GridBagConstraints.EAST;
	gridbag.setConstraints( buttonPanel, c );
	add( buttonPanel );

	scrollTable = new JScrollPane( apprSetTable );

	scrollTable.setMinimumSize( new Dimension( 200, 250 ) );
	scrollTable.setPreferredSize( new Dimension( 200, 250 ) );
	// Every horizontal scroll-bar change is forwarded to the table's hScrollMoved.
	scrollTable.getHorizontalScrollBar().addAdjustmentListener(
	    new AdjustmentListener()
	{
	    public void adjustmentValueChanged( AdjustmentEvent e )
	    {
		apprSetTable.hScrollMoved( e );
	    }
}
	);

	// Row 1 takes all extra space in both directions, so resizing the panel grows only the table.
	c.gridy = 1;
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	gridbag.setConstraints( scrollTable, c );
	add( scrollTable );

	// Row 2 resets weights and fill so the item buttons keep their natural size on the left.
	c.gridy = 2;
	c.weightx = 0.0;
	c.weighty = 0.0;
	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.NONE;
	gridbag.setConstraints( rowButtonPanel, c );
	add( rowButtonPanel );

	// The variable is reused for a new panel with the default ButtonLayout, which holds save and
	// refresh at gridy 3.
	buttonPanel = new JPanel( new ButtonLayout() );

	saveButton = new JButton( reg.getString( "ApprSetSave.TEXT" ),
	    reg.getImageIcon( "ApprSave.ICON" ) );
	saveButton.setToolTipText( reg.getString( "ApprSetSave.TIP" ) );
	saveButton.setMargin( insets );
	saveButton.setEnabled( false );
	saveButton.addActionListener(
	    new ActionListener()
	{
	    public void actionPerformed( ActionEvent event )
	    {
		saveAction();
	    }
}
	);

	refreshButton = new JButton( reg.getString( "ApprSetRefresh.TEXT" ),
	    reg.getImageIcon( "ApprRefresh.ICON" ) );
	refreshButton.setToolTipText( reg.getString( "ApprSetRefresh.TIP" ) );
	refreshButton.setMargin( insets );
	// In read-only mode the call at the end of initializePanel disables this as well;
	// setReadOnlyFlag(false) turns it back on.
	refreshButton.setEnabled( true );
	refreshButton.addActionListener(
	    new ActionListener()
	{
	    public void actionPerformed( ActionEvent event )
	    {
		refreshAction();
	    }
}
	);

	buttonPanel.add( saveButton );
	buttonPanel.add( refreshButton );

	buttonPanel.setMaximumSize( new Dimension( 100, 50 ) );
	c.gridy = 3;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints( buttonPanel, c );
	add( buttonPanel );

	// Runs last so it overrides the enabled states set above: read-only disables every button, and
	// editable enables every button, including save and both delete buttons.
	setPanelAsReadOnly( this, readOnlyFlag );
    }

/**
 * Set the readonly status of this panel.
 * This method will set all components on the panel to
 * readonly or edit based on the current status.
 *
 * @param readOnlyFlag    The new status.
 */

    public void setReadOnlyFlag( boolean readOnlyFlag )
    {
	// only take action if the status has be changed
	if ( this.readOnlyFlag != readOnlyFlag )
	{
	    this.readOnlyFlag = readOnlyFlag;
	    // All children are enabled or disabled first, and the lines below then narrow the editable
	    // state.
	    setPanelAsReadOnly( this, this.readOnlyFlag );

	    // adjust save buttons accordingly
	    if ( !this.readOnlyFlag )
	    {
		// leave the refresh as always enabled
		saveButton.setEnabled( apprSetTable.isTableChanged() );
		refreshButton.setEnabled( true );

		// The add buttons stay enabled from setPanelAsReadOnly, but both delete buttons are
		// switched off again. Switching to read-only needs no adjustment, because every button is
		// already disabled.
		deleteRevButton.setEnabled( false );
		deleteItemButton.setEnabled( false );
	    }
	}
    }

/**
 * Returns whether this panel is readonly or editable.
 * @return boolean - true - readonly false - editable.
 */

    public boolean getReadOnlyFlag()
    {
	return readOnlyFlag;
    }

    /**
     * Walks the component tree depth-first. Labels and scroll panes are skipped together with
     * everything inside them, which keeps the table in scrollTable enabled in both modes. Every
     * other component, and everything below it, gets setEnabled(!readOnly).
     */
    private void setPanelAsReadOnly( Container con, boolean readOnly )
    {
	Component[] comps;
	comps = con.getComponents();
	if ( comps == null )
	{
	    return;
	}

	for ( int i = 0; i < comps.length; i++ )
	{
	    if ( comps[i] instanceof JLabel || comps[i] instanceof JScrollPane )
	    {
		continue;
	    }

	    // Swing components such as JButton and JPanel are Containers, so they take this branch;
	    // only AWT components that are not Containers reach the else.
	    if ( comps[i] instanceof Container )
	    {
		comps[i].setEnabled( !readOnly );
		setPanelAsReadOnly( (Container) comps[i], readOnly );
	    }
	    else
	    {
		comps[i].setEnabled( !readOnly );
	    }
	}
    }

    private void removeColumn()
    {
	// getSelectedColumn returns -1 when nothing is selected, and the table's removeColumn receives
	// that value unchanged.
	int selectedColumnModel =
	    apprSetTable.getSelectedColumn();

	apprSetTable.removeColumn( selectedColumnModel );
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    private void removeRow()
    {
	int selectedRow = apprSetTable.getSelectedRow();

	apprSetTable.removeRow( selectedRow );
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    private void addItem()
    {
	// A cancelled dialog leaves the table untouched, but selectedItem and selectedView have still
	// been overwritten.
	if ( !selectItemAndView() )
	{
	    return;
	}
	apprSetTable.addRow( selectedItem, selectedView );
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    private void addContext()
    {
	if ( !selectContext() )
	{
	    return;
	}
	apprSetTable.addColumn( selectedContext );
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    private void saveAction()
    {
	// delete required?
	if ( apprSetTable.dataModel.deletedRows.size() > 0 )
	{
	    int yn = ConfirmationDialog.post(
		parent,
		reg.getString( "ApprSetSave.TITLE" ),
		reg.getString( "ApprSetSave.WARN" ), "confirmSave", false );

	    // Only a YES result goes ahead. Any other result leaves the table unsaved, but the
	    // save button is still re-evaluated below.
	    if ( yn == ConfirmationDialog.YES )
	    {
		apprSetTable.save();
	    }
	}
	else
	{
	    apprSetTable.save();
	}
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    private void refreshAction()
    {

	// lose data?
	int again = ConfirmationDialog.post(
	    parent,
	    reg.getString( "ApprSetRefresh.TITLE" ),
	    reg.getString( "ApprSetRefresh.WARN" ), false );
	if ( again == ConfirmationDialog.YES )
	{
	    refreshPanel();
	}

	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

    /**
     * Shows the item/view dialog and reads its selections right after show() returns, so the
     * values mean anything only if show() blocks until the dialog closes. The dialog's OK flag
     * becomes the return value.
     */
    private boolean selectItemAndView()
    {
	ItemViewDialog itemViewDialog = new ItemViewDialog( parent );

	itemViewDialog.doLayout();
	itemViewDialog.pack();
	UIUtilities.centerToScreen( itemViewDialog );
	itemViewDialog.show();

	selectedItem = itemViewDialog.selectedItem;
	selectedView = itemViewDialog.selectedView;
	return itemViewDialog.OK;
    }

    private boolean selectContext()
    {
	// The dialog receives the table's current columns along with the owner frame.
	ContextDialog contextDialog = new ContextDialog(
	    parent,
	    apprSetTable.dataModel.columns );

	contextDialog.doLayout();
	contextDialog.pack();
	UIUtilities.centerToScreen( contextDialog );
	contextDialog.show();

	selectedContext = contextDialog.selectedRule;
	return contextDialog.OK;
    }

    /**
     * Asks for confirmation when the table data is dirty.
     *
     * @return boolean - true - if the data is dirty and the user confirmed, false otherwise.
     */
    protected boolean confirmSave()
    {
	// An unchanged table returns false without showing a dialog, and yn then stays -1.
	boolean doClose = false;
	int yn = -1;

	if ( apprSetTable.isTableChanged() )
	{
	    yn = ConfirmationDialog.post(
		parent,
		reg.getString( "ApprSetClose.TITLE" ),
		reg.getString( "ApprSetClose.WARN" ), false );
	    if ( yn == ConfirmationDialog.YES )
	    {
		doClose = true;
	    }
	}

	return doClose;
    }

    /**
     * Saves the set data to the database.
     */
    public void savePanel()
    {
	// Saves directly, with no confirmation even when rows are queued for deletion, unlike
	// saveAction.
	apprSetTable.save();
    }

    /**
     * Refreshes the panel
     */
    public void refreshPanel()
    {
	// After reloading, both delete buttons are off and the save button reflects whatever the table
	// still reports as changed.
	apprSetTable.refresh();
	deleteRevButton.setEnabled( false );
	deleteItemButton.setEnabled( false );
	saveButton.setEnabled( apprSetTable.isTableChanged() );
    }

}
