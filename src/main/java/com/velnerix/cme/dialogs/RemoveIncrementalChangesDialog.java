/*
 * Shows a dialog listing the incremental change elements of the target component context, each
 * with a check box, and removes the checked ones in a queued operation. The constructor loads four
 * change-type icons into static fields, then initializeDialog builds the panels and calls
 * constructList, which fills listModel with ListElement wrappers that ListCheckCellRenderer draws
 * as check box, text and icon. Mouse presses and the two select buttons flip the wrappers' status
 * flags. OK calls deleteICEs, which gathers the checked elements through getSelectedICEs, queues a
 * RemoveICEsOperation on the session and disposes the dialog; the operation picks its removal call
 * by component type.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentIncrementalChangeElement;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

/**
 * Dialog over one AIFComponentContext: the component, its parent component and a context string
 * all feed both the listing and the removal.
 */
public class RemoveIncrementalChangesDialog extends AbstractAIFDialog
{
    /**
     * The icons are static, so each new dialog's constructor overwrites them for every instance;
     * ListElement copies one of them when a row is built, so they must be loaded before
     * constructList runs.
     */
    private static Icon icAddIcon = null; 
    private static Icon icRemoveIcon = null;
    private static Icon icCreateIcon = null;
    private static Icon icDeleteIcon = null;
    /**
     * Receives the RemoveICEsOperation; removal runs through the session queue, not on the
     * button's thread of control.
     */
    private AbstractAIFSession session = null;
    private JList objectList;
    private DefaultListModel listModel; //listModel contains the objects in objectList
    private JButton okButton;
    private JButton cancelButton;
    private JButton selectAllButton;
    private JButton selectNoneButton;
    private JPanel infoPanel;
    /**
     * Set in initializeDialog from this class's own registry and used for all titles, labels and
     * warning strings; the icons come from a different registry.
     */
    private Registry r;
    /**
     * Taken from the desktop's current application; deleteICEs asks for confirmation only when it
     * is a PSEApplication.
     */
    private AbstractAIFUIApplication app = null;
    private AIFComponentContext targetCtxt = null;
    private RemoveICEsOperation iceOper;

    public RemoveIncrementalChangesDialog( Frame   parentFrame, 
                                           AbstractAIFSession session,
                                           AIFComponentContext targetCtxt)
    {
        super( parentFrame, true );
        this.session = session;
        this.targetCtxt = targetCtxt;
        // The parent frame must be an AIFDesktop, otherwise this cast throws ClassCastException.
        app = (((AIFDesktop)parentFrame).getCurrentApplication());
        // This local registry shadows the field r and is used only for the four icons.
        Registry r = Registry.getRegistry("com.velnerix.cme.common.common");
        icAddIcon = r.getImageIcon("incrementalChangeAdd.ICON"); 
        icRemoveIcon = r.getImageIcon("incrementalChangeRemove.ICON");
        icCreateIcon = r.getImageIcon("incrementalChangeCreate.ICON");
        icDeleteIcon = r.getImageIcon("incrementalChangeDelete.ICON");
        // Called last because constructList, reached from here, builds ListElements that read the
        // icons just loaded.
        initializeDialog();
    }

    
    private void initializeDialog()
    {
        r = Registry.getRegistry( this );
        setTitle( r.getString("RemoveIncrementalChanges.TITLE") );
        JPanel mainPanel = new JPanel( new VerticalLayout(5, 2, 2, 2, 2) );
        getContentPane().add(mainPanel);
        
        infoPanel = new JPanel( new HorizontalLayout(10, 10, 2, 5, 0) );
        JPanel buttonPanel = new JPanel( new ButtonLayout() );
    
        listModel = new DefaultListModel();
        objectList = new JList(listModel);
        
        objectList.setCellRenderer( new ListCheckCellRenderer() );
        JScrollPane scrollPane = new JScrollPane( objectList );
        
        // Must follow creation of listModel and objectList, since constructList clears and fills
        // the one and redraws the other.
        constructList();
        // A press toggles the row returned by getSelectedValue; with single selection that is one
        // row, and nothing happens when no row is selected. The status lives in the ListElement,
        // not in the model, so no model event fires and the list is revalidated and repainted by
        // hand.
        objectList.addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent e )
            {
                ListElement listElement = (ListElement)objectList.getSelectedValue();
                if ( listElement != null )
                {
                    listElement.setStauts( !listElement.getStatus() );
                    objectList.validate();
                    objectList.repaint();
                }
            }
        } );
        objectList.getSelectionModel().setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
        
        selectAllButton = new JButton( r.getString("selectAll") );
        // Only the first character of the registry string is used as the mnemonic.
        selectAllButton.setMnemonic(r.getString("selectAll.MNEMONIC").charAt(0));
        selectAllButton.setToolTipText(r.getString("selectAll.TIP"));
        selectAllButton.addActionListener( new ActionListener()
        {   public void actionPerformed( ActionEvent e )
            { setSelection(true); } });
        selectNoneButton = new JButton( r.getString("selectNone") );
        selectNoneButton.setMnemonic(r.getString("selectNone.MNEMONIC").charAt(0));
        selectNoneButton.setToolTipText(r.getString("selectNone.TIP"));
        selectNoneButton.addActionListener( new ActionListener()
        {   public void actionPerformed( ActionEvent e )
            { setSelection(false); } });
        JPanel selectPanel = new JPanel( new VerticalLayout() );
        selectPanel.add( "top.bind", selectAllButton );
        selectPanel.add( "top.bind", selectNoneButton );

        
        infoPanel.setBorder( new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("RemoveIncrementalChanges.DESC")) );
        infoPanel.add("right.nobind.center.top", selectPanel);
        infoPanel.add("unbound.bind",  scrollPane );
        
        
        okButton = new JButton( r.getString("ok"));
        okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener( new ActionListener()
        {   public void actionPerformed( ActionEvent e ) { deleteICEs(); }
        });
        
        cancelButton = new JButton( r.getString("cancel") );
        cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener( new IC_DisposeActionListener() );
        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );
    
        // The header shows the target component with its type icon and its string form.
        IMANComponent comp = (IMANComponent)targetCtxt.getComponent();
        ImageIcon icon = IMANTypeRenderer.getIcon(comp, false);
        JLabel compLabel = new JLabel( icon );
        compLabel.setText( comp.toString() );
        // Constraint strings such as "top.bind" and "unbound.bind" place each part; the info panel
        // is added last as the unbound area that takes the remaining space between header and
        // buttons.
        mainPanel.add( "top.nobind.left", compLabel );
        mainPanel.add( "top.bind", new Separator() );
        
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator() );
        
        mainPanel.add( "unbound.bind.center.top",  infoPanel );
        
        pack();
        centerToScreen( 1.4, 1.0, 0.4, 0.4);
    }

    public void run()
    {
        setVisible( true );
    }

    /**
     * Checks or unchecks every element in the list.
     */    
    public void setSelection( boolean selectAll )
    {
        // Sets every wrapper to the same status, then repaints once at the end for the same reason
        // as the mouse listener.
        for ( int i=0; i<listModel.getSize(); i++ )
        {
            ListElement listElement = (ListElement)listModel.getElementAt(i);
            listElement.setStauts( selectAll );
        }
        objectList.validate();
        objectList.repaint();
    }

    private void constructList()
    {
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        listModel.removeAllElements();
        IMANComponent comp = (IMANComponent)targetCtxt.getComponent();
        IMANComponent parentComp = (IMANComponent)targetCtxt.getParentComponent();
        String ctxt = (String)targetCtxt.getContext();
        IMANComponentIncrementalChangeElement ices[] = null;
        try
        {
            // BOM lines read their elements from the "bl_ices_of_occ" relation; any other
            // component asks getIncrementalChanges with the parent component and the context,
            // which is cast to String.
            if ( comp instanceof IMANComponentBOMLine )
            {
                AIFComponentContext thisIces[] = ((IMANComponentBOMLine)comp).getRelated("bl_ices_of_occ");
                for( int i=0; i<thisIces.length; i++ )
                    listModel.addElement( new ListElement((IMANComponentIncrementalChangeElement)thisIces[i].getComponent()) );
            }
            else
            {
                ices = comp.getIncrementalChanges(parentComp, ctxt);
                for( int i=0; i<ices.length; i++ )
                    listModel.addElement( new ListElement(ices[i]) );
            }
        }
        catch ( IMANException e )
        {
            MessageBox messageBox = new MessageBox( e );
            messageBox.setVisible( true );
        }
        objectList.validate();
        objectList.repaint();
    }
    
    /**
     * Two passes: collect the checked elements in model order, then copy them into a typed array.
     * With nothing checked the result is an empty array, which deleteICEs still passes to the
     * operation.
     */
    private IMANComponentIncrementalChangeElement[] getSelectedICEs()
    {
        Vector ices = new Vector();
        for ( int i=0; i<listModel.getSize(); i++ )
        {
            ListElement listElement = (ListElement)listModel.getElementAt(i);
            if ( listElement.getStatus() )
                ices.addElement(listElement.getLineComponent());
        }

        IMANComponentIncrementalChangeElement selectedICEs[] = new IMANComponentIncrementalChangeElement[ices.size()];
        for( int i=0; i<ices.size(); i++ )
            selectedICEs[i] = (IMANComponentIncrementalChangeElement)ices.elementAt(i);
        return selectedICEs;
    }

    private void deleteICEs()
    {
        // Only in PSEApplication is the user asked to confirm; a NO answer returns and leaves the
        // dialog open.
        if( ( app instanceof PSEApplication ) && 
            ( ConfirmationDialog.post(r.getString("removeChangesWarning.TITLE"), 
                                      r.getString("removeChangesWarning.MSG")) == ConfirmationDialog.NO) )
            return;

        // The selection is read at OK time; the dialog is disposed right after queueing, without
        // waiting for the operation to finish or fail.
        iceOper = new RemoveICEsOperation(app,
                                          targetCtxt,
                                          getSelectedICEs() );
        session.queueOperation( iceOper );
        disposeDialog();
    }

    /**
     * Wraps one incremental change element with its display text, icon and check status; status
     * starts false, so every row opens unchecked.
     */
    private class ListElement
    {
        private IMANComponentIncrementalChangeElement comp;
        private String value;
        private boolean status = false;
        private Icon compIcon;
        public ListElement( IMANComponentIncrementalChangeElement comp )
        {
            this.comp = comp;
            try
            {
                // The text is set before the property read, so if getIntProperty throws the row
                // keeps its text, the exception is dropped and the icon stays null; a change type
                // outside 1 to 4 also leaves it null.
                value = comp.toString();
                // change_type: 1 added, 2 removed, 3 created, 4 deleted
                int changeType = comp.getIntProperty("change_type");
                if ( changeType ==  1  )
                    compIcon = icAddIcon;
                else if ( changeType ==  2  )
                    compIcon = icRemoveIcon;
                else if ( changeType ==  3 )
                    compIcon = icCreateIcon;
                else if ( changeType ==  4  )
                    compIcon = icDeleteIcon;
            }
            catch( IMANException e ) {}
        }

        public String getText()
        {
            return value;
        }

        public Icon getIcon()
        {
            return compIcon;
        }

        public boolean getStatus()
        {
            return status;
        }

        public void setStauts( boolean status )
        {
            this.status = status;
        }

        public IMANComponentIncrementalChangeElement getLineComponent() { return comp; }
    }
    
    /**
     * Queued operation that removes the given elements from the component in compContext,
     * reporting failure through a message box, successFlag and a rethrown exception.
     */
    private class RemoveICEsOperation extends AbstractAIFOperation
    {
        private AIFComponentContext compContext;
        private boolean successFlag = true;
        private IMANComponentIncrementalChangeElement ices[];
    
        public RemoveICEsOperation( AbstractAIFUIApplication app,
                                    AIFComponentContext      compContext,
                                    IMANComponentIncrementalChangeElement ices[] )
        {
            this.compContext = compContext;
            this.ices = ices;
        }
    
        /**
         * BOM lines remove the elements and refresh their window; configuration attachment lines
         * remove them without a refresh; any other component uses the call that takes parent and
         * context, then is cast to IMANComponentMECfgLine to refresh its window.
         */
        public void executeOperation() throws IMANException
        {
            try
            {
                IMANComponent parentComp = (IMANComponent)compContext.getParentComponent();
                IMANComponent comp = (IMANComponent)compContext.getComponent();
                String ctxt = (String)compContext.getContext();
                if ( comp instanceof IMANComponentBOMLine )
                {
                    ((IMANComponentBOMLine)comp).removeIncrementalChanges( ices );
                    ( (IMANComponentBOMLine)comp ).window().refresh();
                }
                else if ( comp instanceof IMANComponentCfgAttachmentLine )
                    ((IMANComponentCfgAttachmentLine)comp).removeIncrementalChanges( ices );
                else
                {
                    comp.removeIncrementalChanges( parentComp, ctxt, ices );
                    ( (IMANComponentMECfgLine)comp ).window().refresh();
                }
            }
            catch ( IMANException e )
            {
                // The error is shown before successFlag is decided and the exception is rethrown
                // in every case, so callers of executeOperation still see the failure.
                MessageBox messageBox = new MessageBox( e );
                messageBox.setVisible( true );
                messageBox.setModal( true );
                int codes[] = e.getErrorCodes();
                // Null error codes count as code 0, which sets successFlag to false; only a first
                // code equal to 33086 keeps it true.
                int code = codes == null ? 0 : codes[0];
    
                if ( code ==  33086 )
                    successFlag = true;
                else
                    successFlag = false;
    
                throw e;
            }
        }
    
        /**
         * True unless executeOperation failed with a first error code other than 33086.
         */
        public boolean getSuccessFlag() { return successFlag; }
    }

    /**
     * One panel with a check box and label, reused for every row; each call resets colours and
     * contents, so nothing carries over from the previous row drawn.
     */
    private class ListCheckCellRenderer extends JPanel implements ListCellRenderer 
    {
        private JLabel label = new JLabel();
        private JCheckBox check = new JCheckBox();

        public ListCheckCellRenderer()
        {
            setLayout( new HorizontalLayout() );
            add( "left", check );
            add( "left", label );
            setOpaque( true );
        }

        public Component getListCellRendererComponent( JList list, 
                                                       Object value, 
                                                       int index, 
                                                       boolean isSelected, 
                                                       boolean cellHasFocus )
        {
            // The panel, label and check box all take the selection colours or the plain list
            // colours, so a highlighted row is coloured evenly.
            if ( isSelected )
            {
                setBackground( list.getSelectionBackground() );
                setForeground( list.getSelectionForeground() );
                label.setBackground( list.getSelectionBackground() );
                label.setForeground( list.getSelectionForeground() );
                check.setBackground( list.getSelectionBackground() );
            }
            else
            {
                setBackground( list.getBackground() );
                setForeground( list.getForeground() );
                label.setBackground( list.getBackground() );
                label.setForeground( list.getForeground() );
                check.setBackground( list.getBackground() );
            }

            // The cast holds because constructList adds only ListElement objects to listModel.
            ListElement listElement = (ListElement)value;  // value from listModel
            check.setSelected( listElement.getStatus() );
            label.setText( listElement.getText() );
            label.setIcon( listElement.getIcon() );

            return this;
        }
    }
}
