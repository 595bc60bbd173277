/*
 * Builds the wizard step where the user picks a PSConnection type. initPanel lays out an info
 * label, a separator and a single-selection list, then calls loadItemTypes to fill the list from
 * the session's displayable PSConnection type names. loadItemTypes drops "EngChange" and posts a
 * warning when nothing is left. isPerformable reports whether a type is selected and, only while
 * the wizard is on its item-type step, sets the wizard's Next button to match. initPanel must run
 * before loadItemTypes or isPerformable, because it creates the list model and list box they use.
 */
package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class NewPSConnectionTypesPanel extends ItemTypePanel
{
    public NewPSConnectionTypesPanel(Frame frame, IMANSession session, NewPSConnectionPanel biPanel)
    {
        super( frame, session, biPanel );
    }

    public void initPanel() 
    {    
        setLayout( new VerticalLayout( 5, 2, 2, 2, 2 ) );    
            
        Registry registry = Registry.getRegistry( this );
        infoLabel = new JLabel( registry.getString( "connectionTypeInfo.LABEL" ),
                                registry.getImageIcon( "info.ICON" ), 
                                                JLabel.LEFT );   
        infoLabel.setForeground( Color.BLUE );
        
        typeListModel = new DefaultListModel<>();
        typeListBox  = new JList<>( typeListModel );
        // Each cell keeps the text and selection colours that super sets, then swaps in the icon
        // for its type name under PSConnection. setEnabled(true) draws every row as enabled even
        // when the list itself is disabled.
        typeListBox.setCellRenderer( new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent( JList  list, 
                                                               Object value, 
                                                               int    index,
                                                               boolean isSelected,
                                                               boolean cellHasFocus)
                {
                    super.getListCellRendererComponent( list, value, index, 
                                                        isSelected, cellHasFocus );
                    // The cast holds because loadItemTypes adds only type-name strings to the
                    // model.
                    setIcon( IMANTypeRenderer.getTypeIcon( (String)value, "PSConnection" ) );
                    setEnabled( true );
                    return this;
                }
            } );
        // Single selection means the step only ever has one chosen type to judge in isPerformable.
        typeListBox.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
       
        typeListScrollPane = new JScrollPane( typeListBox );
        typeListScrollPane.setPreferredSize(new Dimension(380,50));
       
        listPanel = new JPanel( new HorizontalLayout( 2, 50, 10, 10, 10 ) );
        listPanel.add( "unbound.bind.left.top", typeListScrollPane );
        
        add("top.nobind.left.top", infoLabel);
        add("top.bind", new Separator());
        add("unbound.bind.left.top", listPanel );
        
        // Called last because it fills typeListModel and refreshes typeListBox, both created
        // above.
        loadItemTypes();
    }
    
    public void loadItemTypes()
    {        
        // Stays null when the lookup throws; the loop condition then skips filling, and the
        // empty-list warning below follows.
        String[] typeNames = null;
        try 
        {
            typeNames = IMANUtilities.getDisplayableTypeNames( session, "PSConnection" );
        }
        catch ( IMANException e )
        {
            // The error is shown but the method goes on, so the user also sees the warning that no
            // types are available.
            MessageBox.post( Utilities.getParentFrame( this ), e );
        }

        for (int i=0; (typeNames != null) && (i<typeNames.length); i++ ) 
        {
            // "EngChange" is left out even when the session reports it as displayable.
            if ( !typeNames[i].equals( "EngChange" ) )
            {
                typeListModel.addElement(typeNames[i]);
            }
        }
        
        // Empty either because the lookup failed or because every returned name was excluded. For
        // example, a lookup returning only {"EngChange"} leaves size 0, and the warning pattern is
        // formatted with "PSConnection" as its argument.
        if ( typeListModel.getSize() == 0 )
        {
            Object[] args = { "PSConnection" };
            Registry registry = Registry.getRegistry( "com.velnerix.iman.common.common" );
            String message = MessageFormat.format( registry.getString( "noDisplayableResourceTypes" ), args );
            MessageBox.post(  Utilities.getParentFrame( this ), 
                              message, 
                              registry.getString( "warning.TITLE" ), 
                              MessageBox.WARNING );
        }
        
        // Forces layout and redraw of the list once all names are in the model.
        typeListBox.revalidate();
        typeListBox.repaint();
            
    }
    
   
    public boolean isPerformable()
    {
        // Must have a selection
        if (getSelectedType() != null)
        {
            // The Next button is changed only when the wizard's current step is the item-type
            // step, so a call made while another step is showing leaves that step's button alone.
            if ( controlWizardPanel.step == ((NewPSConnectionPanel)controlWizardPanel).getItemTypeStep())
            {
                controlWizardPanel.getNextButton().setEnabled( true );
            }
            return true;
        }
        else
        {
            if ( controlWizardPanel.step == ((NewPSConnectionPanel)controlWizardPanel).getItemTypeStep())
            {
                controlWizardPanel.getNextButton().setEnabled( false );
            }
            return false;
        }
    }
}
