/*
 * Shows the alternates of one selected BOM line in a popup table and lets the user prefer one,
 * remove some, or start adding new ones. okToPostUp checks that the application has exactly one
 * BOM line as its target, stores it in bomLine, and reads its alternates into the alternates
 * array. initPopupWindow builds the table and the three buttons, and repaintList fills the table
 * from that stored array. Preferring closes the popup. Removing asks about related alternates,
 * cuts the chosen lines, and then reads and redraws the list. repaintList needs initPopupWindow to
 * have created imanTable and the buttons, and needs bomLine to be set before alternates can be
 * read.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 *  A popup button that lists the alternates of the selected BOM line and lets
 *  the user prefer, remove or add alternates.
 */
public class ListAlternatesButton extends AbstractPopupButton
{

    private IMANTable      imanTable;
    private JButton        preferButton;
    private JButton        removeButton;
    private JButton        addButton;
    private Registry       registry;
    private AbstractAIFUIApplication    app;
    /**
     * The single target line accepted by okToPostUp; its occurrence is also the one whose related
     * alternates removeRelatedAlternate deletes.
     */
    private IMANComponentBOMLine        bomLine;
    /**
     * Cached result of bomLine.listAlternates(); if a later read fails, the previous array stays
     * and is shown again.
     */
    private IMANComponentBOMLine[] alternates;
    /**
     * Separate registry handle used only by showAdd to create the add command through
     * newInstanceFor.
     */
    final Registry comdReg = Registry.getRegistry( this );

    /**
     *  ListAlternatesButton constructor
     *  @param app  Application object
     */
    public ListAlternatesButton( AbstractAIFUIApplication app )
    {
        super();

        // Rejected here because every later step reads app, for targets, the session, the desktop
        // or the add command.
        if( app == null )
        {
            throw new IllegalArgumentException(
                    "ERROR: ListAlternatesButton() does not accept null arguments" );
        }

        this.registry = Registry.getRegistry( this );

        this.app = app;
        // The icon and tooltip come from registry keys looked up through this class's registry.
        setIcon( registry.getImageIcon ("listAlternates.ICON"));
        setToolTipText( registry.getString( "listAlternates.TIP" ));
        setMargin( new Insets( 0, 0, 0, 0 ));
        setFocusPainted( false );
        setSuggestedVerticalAlignment( SwingConstants.TOP );
    }

    /**
     * Returns false after posting an error for no target, a null first target, more than one
     * target, or a target that is not a BOM line; only a single BOM line goes on to read its
     * alternates.
     */
    public boolean okToPostUp()
    {
        AIFComponentContext[] comps = app.getTargetContexts();
        if( comps == null || comps.length < 1 || comps[0] == null )
        {
            MessageBox.post( registry.getString( "noObjectsSelected" ),
                "Error", MessageBox.ERROR );
            return false;
        }

        if( comps.length > 1 )
        {
            MessageBox.post( registry.getString( "tooManyObjects" ),
                "Error", MessageBox.ERROR );
            return false;
        }
        try
        {
            // A target that is not a BOM line throws ClassCastException here, which the catch
            // below turns into the notABOMLine message.
            bomLine = (IMANComponentBOMLine)comps[0].getComponent();
            if ( bomLine == null )
            {
                MessageBox.post( registry.getString( "noObjectsSelected" ),
                    "Error", MessageBox.ERROR );
                return false;
            }
        }
        catch( ClassCastException e )
        {
            MessageBox.post( registry.getString( "notABOMLine" ),
                "Error", MessageBox.ERROR );
            return false;
        }

        // Whether the popup may open depends on the alternates being read; a failure shows a modal
        // message and returns false.
        return getAlternates();
    }

    public void initPopupWindow()
    {
        JPanel  pnl = new JPanel( new VerticalLayout( 2, 2, 2, 2, 2 ));
        JPanel  pnlRadios = new JPanel( new HorizontalLayout( ));
        JPanel  pnlButtons = new JPanel( new HorizontalLayout( ));

        // First create the table.
        String[] colNames = registry.getStringArray( "listAlternates.columnsShown", "," );
        // With no column list in the registry, the table falls back to a single formatted-title
        // column.
        if ( colNames == null )
        {
            colNames = new String[1];
            colNames[0] = "BOMLine.bl_formatted_title";
        }
        imanTable = new IMANTable(( IMANSession )app.getSession(), colNames );

        String[] colWidth = registry.getStringArray( "listAlternates.columnWidths", "," );
        if ( colWidth != null )
        {
            imanTable.setColumnWidths( colWidth );
        }

        imanTable.setPreferredScrollableViewportSize( new Dimension( 320, 200 ));
        // After each mouse release the button states follow the selection: prefer needs exactly
        // one row and remove needs at least one. A double click prefers the row under the current
        // selection and closes the popup.
        imanTable.addMouseListener( new MouseAdapter(){
            public void mouseReleased( MouseEvent event )
            {
                int selectedRowCount = imanTable.getSelectedRowCount( );
                preferButton.setEnabled( selectedRowCount == 1 );
                removeButton.setEnabled( selectedRowCount > 0 );

                if ( event.getClickCount() == 2)
                {
                    preferSelectedAlternateThenDismiss();
                }
            } } );

        // Put the table inside a scroller.
        JScrollPane scroller = new JScrollPane( imanTable );
        scroller.setPreferredSize( new Dimension( 295, 125 ));

        // Now add the bottom set of buttons.
        preferButton = new JButton(
            registry.getString( "listAlternates.preferButton.LABEL" ));
        preferButton.setMargin( new Insets( 0, 0, 0, 0 ));
        preferButton.setFocusPainted( false );
        preferButton.setToolTipText(
            registry.getString( "listAlternates.preferButton.TIP" ));
        preferButton.addActionListener( new ActionListener()  {
            public void actionPerformed( ActionEvent e )
            {
                preferSelectedAlternateThenDismiss();
            } } );
        pnlButtons.add( "left.nobind", preferButton );

        removeButton = new JButton(
            registry.getString( "listAlternates.removeButton.LABEL" ));
        removeButton.setMargin( new Insets( 0, 0, 0, 0 ));
        removeButton.setFocusPainted( false );
        removeButton.setToolTipText(
            registry.getString( "listAlternates.removeButton.TIP" ));
        removeButton.addActionListener( new ActionListener()  {
            public void actionPerformed( ActionEvent e )
            {
                removeSelectedAlternates();
            } } );
        pnlButtons.add( "left.nobind", removeButton);

        addButton = new JButton(
            registry.getString( "listAlternates.addButton.LABEL" ));
        addButton.setMargin( new Insets( 0, 0, 0, 0 ));
        addButton.setFocusPainted( false );
        addButton.setToolTipText(
            registry.getString( "listAlternates.addButton.TIP" ));
        addButton.addActionListener( new ActionListener()  {
            public void actionPerformed( ActionEvent e )
            {
                showAdd();
            } } );
        pnlButtons.add( "left.nobind", addButton);

        // Now build up the whole content pane.
        pnl.add( "top", pnlRadios );
        pnl.add( "top", new Separator());
        pnl.add( "unbound.bind", scroller );
        pnl.add( "bottom", pnlButtons );
        pnl.add( "bottom", new Separator());
        pnl.validate();

        // The built panel goes into the centre of the popup's own panel; the title is also read
        // from the registry.
        getPanel().add( BorderLayout.CENTER, pnl );
        setPopupTitle( registry.getString( "listAlternates.TITLE" ));
    }

    public void asPopupWindowComesUp()
    {
        // Refills the table from the cached array without reading the alternates again; update is
        // the path that rereads them.
        repaintList();
    }

    /**
     *  Clears the IMANTable of results then fills it with the
     *  given alternates.
     */
    private void repaintList()
    {
        // The rows are cleared first so that a refill does not append to the rows of the last
        // showing.
        imanTable.removeAllRows();
        try
        {
            imanTable.addRows( alternates );
        }
        catch( Exception e )
        {
            MessageBox mb = new MessageBox( app.getDesktop(), e );
            mb.setModal( true );
            mb.setVisible( true );
        }

        // Both buttons start disabled because no row is selected after a refill; the mouse
        // listener enables them again.
        preferButton.setEnabled( false );
        removeButton.setEnabled( false );
    }

    /**
     *  Reads the alternates of the selected BOM line.
     *  @return false if they could not be listed
     */
    private boolean getAlternates()
    {
        try
        {
            alternates = bomLine.listAlternates();
            return true;
        }
        catch( Exception e )
        {
            MessageBox mb = new MessageBox( app.getDesktop(), e );
            mb.setModal( true );
            mb.setVisible( true );
            return false;
        }
    }

    /**
     *  Prefers the single selected alternate, then closes the popup.
     */
    private void preferSelectedAlternateThenDismiss()
    {
        // The count is checked here because both the prefer button and a double click reach this
        // method, and either can occur with zero or several rows selected.
        int selectedRowCount = imanTable.getSelectedRowCount();
        if ( selectedRowCount < 1 )
        {
            MessageBox.post( registry.getString( "noObjectsSelected" ), "Error", MessageBox.ERROR );
        }
        else if ( selectedRowCount > 1 )
        {
            MessageBox.post( registry.getString( "tooManyObjects" ),
                "Error", MessageBox.ERROR );
        }
        else
        {
            int selectedCompIndex = imanTable.getSelectedRow();
            IMANComponentBOMLine comp = ( IMANComponentBOMLine )imanTable.getRowComponent( selectedCompIndex );
            if ( comp != null )
            {
                try
                {
                    // Any related alternates are only reported in an information box; the prefer
                    // below still runs after the box.
                    RelatedAlternateComp[] lst = comp.getRelatedAlternates();
                    if (( lst != null ) && ( lst.length > 0 ) )
                    {
                        StringBuffer alternatesText = new StringBuffer();
                        for( int ii = 0; ii < lst.length; ii++ )
                        {
                            alternatesText.append( lst[ii].toDisplayString());
                            alternatesText.append( "\n" );
                        }
                        String msg = registry.getString( "listRelatedAlts.MESSAGE" ) + "\n"
                                   + alternatesText.toString();
                        String txt = registry.getString( "hasRelatedAlts.TITLE");
                        MessageBox.post( msg, txt, MessageBox.INFORMATION );
                    }

                    // The preference is applied to the alternate line itself; an IMANException is
                    // shown and the popup still closes.
                    comp.preferAlternate();
                }
                catch( IMANException e )
                {
                    MessageBox.post( app.getDesktop(), e );
                }
                // Reached whenever a non-null row component exists, so the popup closes whether or
                // not the prefer succeeded.
                postDown();
            }
            else
            {
                MessageBox.post( registry.getString( "noObjectsSelected" ), "Error", MessageBox.ERROR );
            }
        }
    }

    /**
     *  Remove the selected alternates shown in the IMANTable.  It allows removing
     *  more than one at a time.
     */
    private void removeSelectedAlternates()
    {
        int selectedRowCount = imanTable.getSelectedRowCount();
        if ( selectedRowCount < 1 )
        {
            MessageBox.post( registry.getString( "noObjectsSelected" ), "Error", MessageBox.ERROR );
            // get out
            return;
        }

        // The loop runs up to selectedRowCount over this array, so it expects one component for
        // each selected row.
        InterfaceAIFComponent[] comp = imanTable.getSelectedComponents( );
        for( int ii = 0; ii < selectedRowCount; ii++ )
        {
            IMANComponentBOMLine og = ( IMANComponentBOMLine )comp[ii];
            if ( og != null )
            {
                try
                {
                    RelatedAlternateComp[] lst = og.getRelatedAlternates();
                    if (( lst != null ) && ( lst.length > 0 ) )
                    {
                        StringBuffer alternatesText = new StringBuffer();
                        for( int jj = 0; jj < lst.length; jj++ )
                        {
                            alternatesText.append( lst[jj].toDisplayString());
                            alternatesText.append( "\n" );
                        }
                        String msg = registry.getString( "cutRelatedAlts.MESSAGE" ) + "\n"
                                   + alternatesText.toString();
                        String txt = registry.getString( "hasRelatedAlts.TITLE");
                        // Nothing happens to this line unless the user answers YES; a NO leaves
                        // both the line and its related alternates in place.
                        int confirm = ConfirmationDialog.post( app.getDesktop(), txt, msg);
                        if ( confirm == ConfirmationDialog.YES )
                        {
                            // The related alternate is removed before the cut. If that removal
                            // fails, it throws IllegalStateException, the cut is skipped and the
                            // loop moves on to the next line.
                            removeRelatedAlternate( og );
                            og.cut();
                        }
                    }
                    else
                    {
                        og.cut();
                    }
                }
                catch( IMANException e )
                {
                    MessageBox.post( app.getDesktop(), e );
                }
                catch( IllegalStateException e )
                {
                    MessageBox mb = new MessageBox( app.getDesktop(), e );
                    mb.setModal( true );
                    mb.setVisible( true );
                }
            }
            else
            {
                MessageBox.post( registry.getString( "noObjectsSelected" ), "Error", MessageBox.ERROR );
            }
        }
        // Runs once after all selected lines are handled, so the list is reread and redrawn once
        // even when several lines were cut.
        update();
    }

    // Removes the related alternate of the given alternate line's item on the selected BOM line's
    // occurrence.
    private void removeRelatedAlternate( IMANComponentBOMLine bomLine )
    {
        RelatedAlternateComp altComp;
        try {
            altComp = new RelatedAlternateComp(
            this.bomLine.getIMANProperty("bl_occurrence").getReferenceValue(),
            bomLine.getIMANProperty("bl_item").getReferenceValue(),
                bomLine, this.bomLine );
                RelatedAlternateComp[] rep = new RelatedAlternateComp[1];
                rep[0] = altComp;

                IMANComponentBOMLineType bomTemp = (IMANComponentBOMLineType)((IMANSession)app.getSession()).getTypeComponent( "BOMLine" );
                bomTemp.removeRelatedAlternates( rep );
        }
        catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a missing property, is wrapped as IllegalStateException,
                // which removeSelectedAlternates catches and shows in a modal box.
                throw new IllegalStateException( e );
            }
    }

    private void update()
    {
        // The boolean result is ignored. If rereading fails, a message is shown and repaintList
        // redraws the older array.
        getAlternates();
        repaintList();
    }

    /**
     *  Launches the "add" command for this BOM line, then closes the popup.
     */
    private void showAdd()
    {
        ((AbstractAIFCommand) comdReg.newInstanceFor( "addCommand",
            new Object[] { bomLine, ( PSEApplication )app, Boolean.TRUE } )).executeModeless();

        // The add command is created from the addCommand registry entry with the BOM line, the app
        // cast to PSEApplication (so app must be one) and TRUE. It runs modeless, so the popup
        // closes without waiting for it.
        postDown();
    }

}
