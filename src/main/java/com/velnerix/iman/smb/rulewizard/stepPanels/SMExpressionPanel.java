package com.velnerix.iman.smb.rulewizard.stepPanels;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.rulewizard.SMRuleMainPanel;
import com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.Expression;
import com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.Function;
import com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.FunctionTemplateTransferHanlder;
import com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.TargetPanel;
import com.velnerix.iman.smb.rulewizard.util.XSLTFucntionConfigurationManager;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * It creates the UI for the expression builder step panel of the rule wizard.
 * It is used by Rule Wizard Utility.
 */

public class SMExpressionPanel
        extends AbstractControlWizardStepPanel
        implements ListSelectionListener, TreeSelectionListener, Renewable {

    /**
     * The parent frame of this panel. 
     **/
    private Frame parentFrame;

    /**
     * Session object. 
     **/
    private IMANSession session;

    /**
     * Information label at the top of the panel. 
     **/
    private JLabel infoLabel;

    /**
     * Object class label of the panel. 
     **/
    private JLabel classLabel;

    /**
     * The JList to display all the objects of different types.  
     **/
    private JList objectClassList;

    /**
     * The JScrollPane for object class list. 
     **/
    private JScrollPane objectClassListPane;

    /**
     * The JPanel to group the JList for objects and label. 
     **/
    private JPanel objectClassPanel;

    /**
     * The label to display object type List.  
     **/
    private JLabel typeLabel;

    /**
     * The JList to display types of a particular object.  
     **/
    private JList objectTypeList;

    /**
     * The JScrollPane for object type list. 
     **/
    private JScrollPane objectTypeListPane;

    /**
     * The JPanel to group the JList for types and label. 
     **/
    private JPanel objectTypePanel;

    /**
     * The label to display attribute list.  
     **/
    private JLabel attributeLabel;

    /**
     * The JList to display attributes of a particular type.  
     **/
    private JList attributeList;

    /**
     * The JScrollPane for attribute list. 
     **/
    private JScrollPane attributeListPane;

    /**
     * The JPanel to group the JList for attribute and label. 
     **/
    private JPanel attributePanel;

    /**
     * The JTree to display the predefined XSLT functions. 
     **/
    private JTree functionTree;

    /**
     * The JScrollPane for functionTree. 
     **/
    private JScrollPane functionTreePane;

    /**
     * The target panel where the functions and datamodel objects are created and edited. 
     **/
    private TargetPanel editorPanel;

    /**
     * The JScrollPane for editorPanel. 
     **/
    private JScrollPane editorScrollPane;

    /**
     * The JPanel for action buttons. 
     **/
    private JPanel buttonPanel;

    /**
     * The JButton for Re Edit. 
     **/
    private JButton reEditButton;

    /**
     * The 'And' JButton. 
     **/
    private JButton andAddButton;

    /**
     * The 'Or' JButton. 
     **/
    private JButton orAddButton;

    /**
     * The 'Subtract' JButton. 
     **/
    private JButton subractButton;

    /**
     * The 'Clear All' JButton. 
     **/
    private JButton clearAllButton;

    /**
     * The JList to display all the expressions created. 
     **/
    private JList exprList;

    /**
     * The JScrollPane for exprList. 
     **/
    private JScrollPane exprListScrollPane;

    /**
     * The JPanel to group all top panel object. 
     **/
    private JPanel topPanel;

    /**
     * The JPanel to group all center panel object. 
     **/
    private JPanel centerPanel;

    /**
     * The JPanel to group all bottom panel object. 
     **/
    private JPanel bottomPanel;

    /**
     * The top node of the JTree functionTree. 
     **/
    private IMANTreeNode topNode;

    /**
     * The ArrayList to hold all the expressions. 
     **/
    private ArrayList expressionList;

    /**
     * The Registry object for the panel. 
     **/
    private Registry registry;

    /**
     * Constructor for SMExpressionPanel class. 
     * @param registry the Registry instance.
     * @param parentFrame the parent frame of the panel
     * @param session the session object
     * @param controlWizardPanel to get next and back buttons of the controlWizardPanel
     */
    public SMExpressionPanel( Registry registry, Frame parentFrame, IMANSession session,
            SMRuleMainPanel controlWizardPanel ) {
        super( controlWizardPanel );
        this.parentFrame = parentFrame;
        this.session = session;
        this.expressionList = new ArrayList(  );
        this.registry = registry;
        // registry and session must be assigned before this call, because initPanel reads both and
        // buildFunctionTree uses the session. expressionList must exist too, since initPanel reads
        // it for the expression list.
        initPanel(  );
    }

    /**
     * This method builds all the UI of this panel. 
     */
    public void initPanel(  ) {
        infoLabel = new JLabel( registry.getString( "SMExpressionBuilderInfo.LABEL" ),
                registry.getImageIcon( "info.ICON" ), SwingConstants.LEFT );
        infoLabel.setForeground( Color.BLUE );

        /* Instantiate all the UI for the Object ClassList JList */

        classLabel = new JLabel( "Class" );
        objectClassList = new JList(  );
        objectClassList.setName( "ClassList" );
        objectClassList.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        objectClassListPane = new JScrollPane( objectClassList );
        objectClassListPane.setPreferredSize( new Dimension( 50, 100 ) );
        // The listener is added before the data is set. No selection exists yet, so setting the
        // data fires no event.
        objectClassList.addListSelectionListener( this );
        objectClassList.setListData( SMRuleMainPanel.SUPPORTED_CLASS );

        objectClassPanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 0 ) );
        objectClassPanel.add( "top.bind.center.top", classLabel );
        objectClassPanel.add( "top.bind.center.top", objectClassListPane );

        /* Instantiate all the UI for the TypeList JList */

        typeLabel = new JLabel( "Types" );
        objectTypeList = new JList(  );
        objectTypeList.setName( "TypeList" );
        objectTypeList.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        objectTypeListPane = new JScrollPane( objectTypeList );
        objectTypeListPane.setPreferredSize( new Dimension( 50, 100 ) );

        objectTypeList.addListSelectionListener( this );

        objectTypePanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 0 ) );
        objectTypePanel.add( "top.bind.center.top", typeLabel );
        objectTypePanel.add( "top.bind.center.top", objectTypeListPane );

        /* Instantiate all the UI for attribute list */

        attributeLabel = new JLabel( "Attributes" );
        attributeList = new JList(  );
        attributeList.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        attributeListPane = new JScrollPane( attributeList );
        attributeList.setDragEnabled( true );
        // Dragging attributes into the editor works through this handler, together with drag being
        // enabled.
        attributeList.setTransferHandler( new AttributeTransferHanlder(  ) );
        attributeListPane.setPreferredSize( new Dimension( 50, 100 ) );

        attributePanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 0 ) );
        attributePanel.add( "top.bind.center.top", attributeLabel );
        attributePanel.add( "top.bind.center.top", attributeListPane );

        /* Group all the above three lists in one panel */

        topPanel = new JPanel( new HorizontalLayout( 100, 7, 7, 2, 2 ) );
        topPanel.add( "unbound.bind.top.left", objectClassPanel );
        topPanel.add( "unbound.bind.top.left", objectTypePanel );
        topPanel.add( "unbound.bind.top.right", attributePanel );

        /* Instantiate all the UI for the JTree */

        topNode = new IMANTreeNode( "XSLT Fucntions" );
        // The nodes are filled before the JTree is built, so the tree shows them without a
        // structure-change notification.
        buildFunctionTree(  );
        functionTree = new JTree( topNode );
        functionTree.setCellRenderer( new FunctionTreeCellRenderer(  ) );
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel(  );
        selectionModel.setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        functionTree.setSelectionModel( selectionModel );
        functionTree.setDragEnabled( true );
        // Function templates are dragged from the tree into the editor through this handler.
        functionTree.setTransferHandler( new FunctionTemplateTransferHanlder(  ) );
        functionTree.addTreeSelectionListener( this );

        functionTreePane = new JScrollPane( functionTree );
        functionTreePane.setPreferredSize( new Dimension( 100, 300 ) );

        /* Instantiate all the UI for editor(target) panel */

        editorPanel = new TargetPanel( this );
        editorPanel.setBackground( Color.white );
        editorScrollPane = new JScrollPane( editorPanel );

        /* Group the JTree and target panel in one split panel */

        SplitPane splitPane = new SplitPane( SplitPane.HORIZONTAL );
        splitPane.setDividerSize( 2 );
        splitPane.setDividerLocation( 0.24d );

        splitPane.setLeftComponent( functionTreePane );
        splitPane.setRightComponent( editorScrollPane );

        /* Instantiate and group all the buttons */

        buttonPanel = new JPanel( new VerticalLayout( 2, 2, 2, 2, 0 ) );

        andAddButton = new JButton( registry.getImageIcon("And.ICON"));
        andAddButton.setToolTipText(registry.getString("And.TOOLTIP"));
        andAddButton.setName( "And" );
        andAddButton.addActionListener( new AddExpressionActionListener( ) );
        andAddButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        orAddButton = new JButton( registry.getImageIcon("Or.ICON") );
        orAddButton.setToolTipText(registry.getString("Or.TOOLTIP"));
        orAddButton.setName( "Or" );
        orAddButton.addActionListener( new AddExpressionActionListener( ) );
        orAddButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        reEditButton = new JButton( registry.getImageIcon("Edit.ICON") );
        reEditButton.setToolTipText(registry.getString("Edit.TOOLTIP"));
        reEditButton.addActionListener( new ReEditActionListener( ) );
        reEditButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        subractButton = new JButton( registry.getImageIcon("Subract.ICON") );
        subractButton.setToolTipText(registry.getString("Subract.TOOLTIP"));
        subractButton.addActionListener( new RemoveExpressionActionListener( ) );
        subractButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        clearAllButton = new JButton( registry.getImageIcon("ClearAll.ICON") );
        clearAllButton.setToolTipText(registry.getString("ClearAll.TOOLTIP"));
        clearAllButton.addActionListener( new ClearExpressionActionListener( ) );
        clearAllButton.setMargin( new Insets( 0, 0, 0, 0 ) );

        buttonPanel.add( "top.nobind.left.top", andAddButton );
        buttonPanel.add( "top.nobind.left.top", orAddButton );
        buttonPanel.add( "top.nobind.left.top", reEditButton );
        buttonPanel.add( "top.nobind.left.top", subractButton );
        buttonPanel.add( "top.nobind.left.top", clearAllButton );

        /* Instantiate the Expression list */

        exprList = new JList(  );
        exprList.setListData( expressionList.toArray(  ) );

        exprListScrollPane = new JScrollPane( exprList );
        exprListScrollPane.setPreferredSize( new Dimension( 350, 100 ) );
        exprListScrollPane.getViewport(  ).setView( exprList );

        exprList.addListSelectionListener( new ListSelectionListener(  ) {
                public void valueChanged( ListSelectionEvent e ) {
                    JList list = (JList) e.getSource(  );

                    // Re Edit and Subtract act on the selected expression, so they are enabled
                    // only while one is selected.
                    if( list.getSelectedValue(  ) != null ) {
                        reEditButton.setEnabled( true );
                        subractButton.setEnabled( true );
                    } else {
                        reEditButton.setEnabled( false );
                        subractButton.setEnabled( false );
                    }
                }
            } );

        // Nothing is selected at start, so these buttons begin disabled.
        reEditButton.setEnabled( false );
        subractButton.setEnabled( false );

        /* Group all buttons and Expression list to one bottomPanel */

        bottomPanel = new JPanel( new HorizontalLayout( 5, 7, 7, 2, 2 ) );
        bottomPanel.add( "unbound.bind.center.center", exprListScrollPane );
        bottomPanel.add( "right.bind.left.top", buttonPanel );

        /* Group everything to a single panel */

        JPanel panel = new JPanel( new VerticalLayout( 5, 0, 0, 0, 0 ) );

        panel.add( "top.bind.top.left", infoLabel );

        panel.add( "top.bind.top.left", new Separator(  ) );
        panel.add( "top.bind.top.left", topPanel );
        panel.add( "top.bind.top.left", new Separator(  ) );
        panel.add( "unbound", splitPane );
        panel.add( "bottom.bind.bottom.left", new Separator(  ) );
        panel.add( "bottom.bind.bottom.left", bottomPanel );

        /* Make the panel scrollable */

        JScrollPane containerScrollPane = new JScrollPane( panel );

        containerScrollPane.setPreferredSize( new Dimension( 200, 60 ) );

        /* Finally put everything to the main panel */

        setLayout( new VerticalLayout( 5, 7, 7, 2, 2 ) );
        // A Swing component can have only one parent. Adding infoLabel here moves it out of the
        // inner panel it was added to earlier, so it shows only at the top of this panel.
        add( "top.bind.top.left", infoLabel );
        add( "top.bind.top.left", new Separator(  ) );
        add( "unbound.bind.top.left", containerScrollPane );

    }

    /**
     * load the TypeList JList according the the selected class.
     * @param type is the selected type from the Class List
     */
    private void loadTypeList( String type ) {
        /* Load the types to TypeList JList accordingly */

        if( type != null ) {

            /* Get all the types corresponding to this type from getTypeComponent( ) */

            ArrayList typeList = new ArrayList(  );

            try {
                // Any failure is printed and swallowed, which leaves typeList empty.
                String[] typeNames = session.getTypeService(  ).getTypeComponent( type )
                                            .getDisplayableTypeNames( type, true );

                for( int i = 0; i < typeNames.length; i++ ) {
                    typeList.add( typeNames[i] );
                }
            } catch( Exception e ) {
                e.printStackTrace(  );
            }

            // typeList is never null here. If the lookup failed or returned no names, the previous
            // type list stays on screen unchanged.
            if( ( typeList != null ) && ( typeList.size(  ) > 0 ) ) {

                /* First remove the listener, for not to call the Attribute loading method from this */

                ListSelectionListener[] listeners = objectTypeList.getListSelectionListeners(  );

                // Saves every listener, not only this panel, and restores the same array
                // afterward, so the order and count of listeners on the type list stay unchanged.
                for( int i = 0; i < listeners.length; i++ )
                    objectTypeList.removeListSelectionListener( listeners[i] );

                Collections.sort( typeList );
                objectTypeList.setListData( typeList.toArray(  ) );

                /* Then add again the listener */

                for( int i = 0; i < listeners.length; i++ )
                    objectTypeList.addListSelectionListener( listeners[i] );
            }
        }
    }

    /**
     * Build the tree for XSLT Function. 
     */
    private void buildFunctionTree(  ) {
        IMANTreeNode stringNode = new IMANTreeNode( "String" );
        IMANTreeNode numberNode = new IMANTreeNode( "Number" );
        IMANTreeNode booleanNode = new IMANTreeNode( "Boolean" );
        IMANTreeNode nodes[] = { stringNode, numberNode, booleanNode };

        XSLTFucntionConfigurationManager configMgr = XSLTFucntionConfigurationManager.getConfiguration( session );

        String[] groups = { "String", "Number", "Boolean" };

        // nodes and groups are matched by index, so the two arrays must stay the same length and
        // order.
        for( int i = 0; i < groups.length; i++ ) {
            topNode.add( nodes[i] );
            ArrayList templateNames = configMgr.getFunctionTemplate( groups[i] );

            for( int j = 0; j < templateNames.size(  ); j++ ) {
                IMANTreeNode childNode = new IMANTreeNode( templateNames.get( j ) );
                // Templates are leaves. The tree listener relies on this to stop moving the
                // selection.
                childNode.setAllowsChildren( false );
                nodes[i].add( childNode );
            }
        }
    }

    /**
     * Overridden setPanelDisplay(  ) method. 
     */
    public void setPanelDisplay( boolean buttonEnable ) {
        // Step 0 is expected to be the rule types panel. The info text depends on whether the rule
        // type is "REUSE".
        SMRuleTypesPanel prm = (SMRuleTypesPanel)( ( ( SMRuleMainPanel ) controlWizardPanel ).getStepPanel( 0 ) );

        if( prm.getRuleType(  ).equals( "REUSE" ) ) {
            infoLabel.setText( registry.getString( "SMExpressionBuilderInfoReuse.LABEL" ) );
        } else {
            infoLabel.setText( registry.getString( "SMExpressionBuilderInfo.LABEL" ) );
        }

        if( buttonEnable ) {
            setButtons(  );
        }
    }

    /**
     * Overridden getControlName( )  method. 
     */
    public String getControlName(  ) {
        return registry.getString("SMExpressionStep.NAME");
    }

    /**
     * Overridden getToolTip( ) method. 
     */
    public String getToolTip(  ) {
        return registry.getString("SMExpressionStep.TOOLTIP");
    }

    /**
     * Overridden isRequired( ) method. 
     */
    public boolean isRequired(  ) {
        return true;
    }

    /**
     * Check if the next button and the buttons on the stepPanel are active or not depending on Expression list availability 
     * and perform the update accordingly
     */
    private void checkAndUpdateButtons(  ) {
        if( expressionList.size(  ) > 0 ) {
            // With at least one expression, only the first visible step after the expression step
            // is enabled. Later steps stay as they are.
            controlWizardPanel.getNextButton(  ).setEnabled( true );

            for( int i = ( ( SMRuleMainPanel ) controlWizardPanel ).getExpressionStep(  ) + 1;
                    i < ( ( SMRuleMainPanel ) controlWizardPanel ).getTotalStep(  ); i++ ) {
                if( controlWizardPanel.getControlLabel( i ).isVisible(  ) ) {
                    controlWizardPanel.getControlLabel( i ).setEnabled( true );

                    break;
                }
            }
        } else {
            // With no expressions, every visible step after the expression step is disabled, not
            // only the next one.
            controlWizardPanel.getNextButton(  ).setEnabled( false );

            for( int i = ( ( SMRuleMainPanel ) controlWizardPanel ).getExpressionStep(  ) + 1;
                    i < ( ( SMRuleMainPanel ) controlWizardPanel ).getTotalStep(  ); i++ ) {
                if( controlWizardPanel.getControlLabel( i ).isVisible(  ) ) {
                    controlWizardPanel.getControlLabel( i ).setEnabled( false );
                }
            }
        }
    }

    /**
     * Setting the buttons depending on context.
     */
    public void setButtons(  ) {
        controlWizardPanel.getHomeButton(  ).setEnabled( true );
        controlWizardPanel.getBackButton(  ).setEnabled( true );

        checkAndUpdateButtons(  );
    }

    /**
     * The action method for the  JList (Both ClassList & TypeList).
     * @param e The ListSelectionEvent.
     */
    public void valueChanged( ListSelectionEvent e ) {
        JList list;
        Object elem;

        list = (JList) e.getSource(  );

        String listName = list.getName(  );

        // Only the class and type lists are registered with this listener. They are told apart by
        // the names set in initPanel, so those names must stay in step with these strings.
        if( listName.equals( "ClassList" ) ) {
            // Both lists allow a contiguous range, but only the first selected value is used.
            elem = list.getSelectedValue(  );

            loadTypeList( ( String ) elem );

            // Attributes belong to a type, so a new class selection empties them until a type is
            // chosen.
            attributeList.setListData( new Vector(  ) );
        }

        if( listName.equals( "TypeList" ) ) {
            elem = list.getSelectedValue(  );

            // The value is null when the selection is cleared, for example when the list data is
            // replaced.
            if( elem != null ) {
                try {
                    String type = ( String ) elem;

                    IMANPropertyDescriptor[] d = session.getTypeService(  ).getTypeComponent( type )
                                                        .getDisplayablePropertyDescriptors(  );

                    ArrayList propDes = new ArrayList(  );

                    for( int i = 0; i < d.length; i++ ) {
                        propDes.add( d[i] );
                    }

                    // Sorting requires the property descriptors to be mutually comparable, or it
                    // throws ClassCastException.
                    Collections.sort( propDes );
                    attributeList.setListData( propDes.toArray(  ) );
                } catch( IMANException ex ) {
                    ex.printStackTrace(  );
                }
            }
        }
    }

    /**
     * Get the expressions of the expression list as a compact expression.
     */
    public String getExpression(  ) {
        StringBuffer expr = new StringBuffer(  );

        // Expressions are joined in list order with no separator added here. An empty list yields
        // an empty string.
        for( int i = 0; i < expressionList.size(  ); i++ ) {
            expr.append( ( ( Expression ) expressionList.get( i ) ).toString(  ) );
        }

        return expr.toString(  );
    }

    /**
     * The action method for the JTree of the split pane.
     * @param e The TreeSelectionEvent event.
     */
    public void valueChanged( TreeSelectionEvent e ) {
        // Selecting a node that has children moves the selection to its first child, which fires
        // this listener again. It repeats until a node with no children is reached, so drag always
        // starts from a function template. Example: selecting the root selects the "String" group,
        // which then selects the first String template. An empty group stays selected.
        if( functionTree.getLastSelectedPathComponent(  ) != null ) {
            if( ( ( IMANTreeNode ) functionTree.getLastSelectedPathComponent(  ) ).getChildCount(  ) > 0 ) {
                functionTree.setSelectionPath( new TreePath( ( ( IMANTreeNode )
                            ( ( IMANTreeNode ) functionTree.getLastSelectedPathComponent(  ) ).getChildAt( 0 ) ).getPath(  ) ) );
            }
        }
    }

    /**
     * Set the UI of the panel to initial state.
     */
    public void renewUI(  ) {
        // Clearing the class selection fires valueChanged for ClassList with a null value.
        // loadTypeList then does nothing, and the attribute list is emptied.
        objectClassList.clearSelection(  );

        Vector emptyVector = new Vector(  );
        objectTypeList.setListData( emptyVector );

        attributeList.setListData( emptyVector );

        functionTree.clearSelection(  );
        editorPanel.reset(  );

        exprList.setListData( emptyVector );

        // Removing a list's own contents from itself empties it, so this clears every expression.
        expressionList.removeAll( expressionList );

        reEditButton.setEnabled( false );
        subractButton.setEnabled( false );
    }

    /**
     * Handles the Action event on the Add Expression button 
     */
    class AddExpressionActionListener implements ActionListener {
        /**
         * Try to validate the expression in the editor and then add the expression.
         * The form of the expression may be include a connector like 'AND', 'OR'
         * or may be not. It all depends on whether the expression is first or not.
         */
        public void actionPerformed( ActionEvent e ) {
            String connector;

            // Any button not named "And" produces "or". The names set in initPanel are the
            // contract here.
            if( ( ( JButton ) e.getSource(  ) ).getName(  ).equals( "And" ) ) {
                connector = "and";
            } else {
                connector = "or";
            }

            ArrayList list = ( ArrayList ) editorPanel.getPanelModel(  ).getFunctions(  );
            ArrayList rootFunctions = new ArrayList(  );

            /* Validate the composition */

            for( int i = 0; i < list.size(  ); i++ ) {
                Function f = ( Function ) list.get( i );

                if( f.getUpStreamFunction(  ) == null ) {
                    rootFunctions.add( f );
                }
            }

            // The functions in the editor must form exactly one tree, so exactly one has no
            // upstream function. An empty editor (zero roots) fails here too, and so does a set of
            // unconnected functions.
            if( rootFunctions.size(  ) != 1 ) {
                MessageBox.post( parentFrame, registry.getString("moreThanOnePrimaryFucnction.ERROR"),
                    registry.getString("moreThanOnePrimaryFucnction.ERRORTITLE"), MessageBox.ERROR );

                return;
            }

            Function fun = ( Function ) rootFunctions.get( 0 );

            // The root's return type is compared after trimming, so surrounding spaces in the
            // configured type are ignored.
            if( !fun.getReturnType(  ).trim(  ).equals( "Boolean" ) ) {
                MessageBox.post( parentFrame, registry.getString("nonBooleanPrimaryFunction.ERROR"),
                    registry.getString("nonBooleanPrimaryFunction.ERRORTITLE"), MessageBox.ERROR );

                return;
            }

            /* Stop editing on every function before validating */
            for( int i = 0; i < list.size(  ); i++ ) {
                Function f = ( Function ) list.get( i );
                f.stopEditing(  );
            }

            /* Do the Validation at the editor in editorPanel, like all the required fields are filled etc */

            for( int i = 0; i < list.size(  ); i++ ) {
                Function f = ( Function ) list.get( i );

                if( !f.areRequiredFieldsFilled(  ) ) {
                    MessageBox.post( parentFrame, registry.getString("compulsoryFieldEmpty.ERROR"),
                                 registry.getString("compulsoryFieldEmpty.ERRORTITLE"),
                                 MessageBox.ERROR );

                    return;
                }
            }

            for( int i = 0; i < list.size(  ); i++ ) {
                Function f = ( Function ) list.get( i );

                if( !f.areValuesCompatible(  ) ) {
                    MessageBox.post( parentFrame, registry.getString("invalidValue.ERROR"),
                                 registry.getString("invalidValue.ERRORTITLE"),
                                 MessageBox.ERROR );

                    return;
                }
            }

            Expression expression;

            // Only the first expression has no connector. Later ones take "and" or "or" from the
            // button pressed, so the combined text reads first, then connector and next, in list
            // order.
            if( expressionList.isEmpty(  ) ) {
                expression = new Expression( fun );
            } else {
                expression = new Expression( fun, connector );
            }

            /* Set the editor panel to its initial state for further functions */

            editorPanel.reset(  );

            /* Add the Expression to expressionList and set the list */

            expressionList.add( expression );
            exprList.setListData( expressionList.toArray(  ) );

            checkAndUpdateButtons(  );
        }
    }

    /**
     * Handles the ActionEvent on the Re Edit button 
     */
    class ReEditActionListener implements ActionListener {
        /**
         * If any expressions exist in the expressionList, select one and then load it to the editor for re editing.
         */
        public void actionPerformed( ActionEvent e ) {
            ArrayList functionList = ( ArrayList ) editorPanel.getPanelModel(  ).getFunctions(  );

            // Re Edit refuses to run while the editor holds functions, so loading an expression
            // never overwrites unsaved work.
            if( functionList.size(  ) != 0 ) {
                MessageBox.post( parentFrame, registry.getString("editorPanelNotEmpty.ERROR"),
                    registry.getString("editorPanelNotEmpty.ERRORTITLE"), MessageBox.ERROR );

                return;
            }

            int index = exprList.getSelectedIndex(  );

            Expression exp = null;

            if( index != -1 ) {
                // The first expression never carries a connector (see Add). When it is taken out
                // and another follows, the next one becomes first, so its connector is cleared.
                if( index == 0 && expressionList.size(  ) > 1 ) {
                    ( ( Expression ) expressionList.get( 1 ) ).setConnector( null );
                }

                /* Remove the selected expression from the Expression List and set the list accordingly */

                exp = ( Expression ) expressionList.get( index );
                // The expression leaves the list before it is loaded into the editor. It returns
                // only through And/Or, which assign it a connector again.
                expressionList.remove( index );
                exprList.setListData( expressionList.toArray(  ) );

                checkAndUpdateButtons(  );

                /* Load the expression to editor panel */

                editorPanel.edit( exp );
            }
        }
    }

    /**
     * Handles the Action Event on the Clear Expression button. 
     */
    class ClearExpressionActionListener implements ActionListener {
        /**
         * Remove all expressions in the expressionList and reset the expression list and action buttons.
         */
        public void actionPerformed( ActionEvent e ) {
            if( expressionList.size(  ) > 0 ) {
                // Removing the list from itself empties it.
                expressionList.removeAll( expressionList );
                exprList.setListData( expressionList.toArray(  ) );
            }

            checkAndUpdateButtons(  );
        }
    }

    /**
     * Handles the Action Event on the Subract Expression button.
     */
    class RemoveExpressionActionListener implements ActionListener {
        /**
         * Remove the selected expression from the expressionList.
         */
        public void actionPerformed( ActionEvent e ) {
            int index = exprList.getSelectedIndex(  );

            // Same rule as in Re Edit: when the first expression goes and others follow, the new
            // first one loses its connector. The index comes from the selection, and this button
            // is enabled only while something is selected.
            if( index == 0 && expressionList.size(  ) > 1 ) {
                ( ( Expression ) expressionList.get( 1 ) ).setConnector( null );
            }

            expressionList.remove( index );
            exprList.setListData( expressionList.toArray(  ) );

            checkAndUpdateButtons(  );
        }
    }

    /**
     * This class is the cell renderer for the JTree.
     */
    class FunctionTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Constructor.
         */
        public FunctionTreeCellRenderer(  ) {
            super(  );
        }

        /**
         * Set the icons according to the position.
         */
        public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus ) {
            super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );

            // Icons are chosen by node text. The three group names get the group icon, the root
            // keeps the default icon, and everything else gets the function icon. A template named
            // like a group would get the group icon.
            if( !value.toString(  ).equals( "String" ) && !value.toString(  ).equals( "Number" ) &&
                    !value.toString(  ).equals( "Boolean" ) ) {
                if( !value.toString(  ).equals( "XSLT Fucntions" ) ) {
                    setIcon( registry.getImageIcon( "XSLTFunction.ICON" ) );
                }
            } else {
                setIcon( registry.getImageIcon( "XSLTFunctionGroup.ICON" ) );
            }

            return this;
        }
    }
}
