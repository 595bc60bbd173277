package com.velnerix.iman.eintegrator.eintom;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.eintegrator.eintom.dialogs.SQLDialog;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.ExternalDsMetaData;
import com.velnerix.iman.kernel.ExternalDsQueryResultSet;
import com.velnerix.iman.kernel.ExternalDsStatement;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Main panel: a data source tree on one side, and on the other a tabbed area for form mapping and
 * item mapping. Buttons move tree selections into the form mapping table. The tree and the mapping
 * tables are built from the session and registry fields, so those must be set before the build
 * methods run.
 */
public class eIntegratorApplicationPanel extends JPanel
       implements PropertyChangeListener, InterfaceAIFComponentEventListener
{
    private IMANSession session = null;
    private Registry registry = null;

    private DataSourceTree dataSourceTree = null;
    private JPanel buildDataSourceTreePanel( IMANSession session, Registry registry )
    {
        JPanel mainPanel = new JPanel( new BorderLayout() );        
        mainPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                               registry.getString( "dataSourceTree.LABEL",
                                               "Data Sources" ) ) );        
        dataSourceTree = new DataSourceTree( this.session, registry )
        {
            public void notifyDoubleClick( DefaultMutableTreeNode node, int treePathCount )
            {
                if ( validLicense ) insertFormMapTable( node, treePathCount );
            }
            // A null data source clears both the connection and the metadata together. The add
            // button is re-evaluated only for real tree selection events.
            public void notifySelection(EintDataSource eds, boolean treeSelectionEvent)
            {
                if ( validLicense )
                {
                    if( treeSelectionEvent )
                    toTheRightBtn.setEnabled( activateToTheRightAction() );                                                                                        
                }                
                if( eds != null )
                {
                    currentConnection = eds.getCurrentonnection();
                    currentMetaData = eds.getMetaData();
                }
                else
                {
                    currentConnection = null;
                    currentMetaData = null;
                }
                // The menu item offers Disconnect while a connection exists and Connect otherwise.
                if( currentConnection != null )
                   dsConnectMenuItem.setText( eIntegratorApplicationPanel.this.registry.getString( "dataSourceDisconnectAction.NAME" ) );
                else
                   dsConnectMenuItem.setText( eIntegratorApplicationPanel.this.registry.getString( "dataSourceConnectAction.NAME") ); 
                validateSaveButtons();
            }
        };
        JScrollPane scrollPane = new JScrollPane( dataSourceTree );
        mainPanel.add( BorderLayout.CENTER, scrollPane );                     
        return mainPanel;      
    }

    private JButton toTheRightBtn;
    private JPanel buildToRightButtonPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new ButtonLayout( 2 ) );            
        toTheRightBtn = createButton(registry.getImageIcon( "addButton.ICON"),registry.getString( "addButton.TIP" ) );
        toTheRightBtn.setEnabled( false );
        toTheRightBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
               toTheRightAction();
            }
        });        
        panel.add( toTheRightBtn );
        deleteBtn = createButton( registry.getImageIcon( "deleteButton.ICON"), registry.getString("deleteButton.TIP") );
        deleteBtn.setEnabled( false );
        deleteBtn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {
                // Removing rows can change what is saveable, so the save buttons are revalidated
                // afterwards.
                formMapTable.processRemoveRequest();
                validateSaveButtons();
            }
        });
        panel.add( deleteBtn );        
        return panel;    
    }
    private JButton deleteBtn;
    
    /**
     * Each selected path is inserted on its own. An exception on one path is posted and the
     * remaining paths are still inserted.
     */
    private void toTheRightAction()
    {
        TreePath[] selections = dataSourceTree.getSelectionPaths();
        if( selections != null )
        {
           for( int i = 0;  i < selections.length;  i++ )
           {
               try
               {
                   DefaultMutableTreeNode node = 
                           (DefaultMutableTreeNode) (selections[i].getLastPathComponent());
                   insertFormMapTable( node, selections[i].getPathCount() );
               }
               catch(Exception ex)
               {
                   MessageBox.post( desktop, ex );
               }
           }
        }    
    }
    /**
     * The add button is valid only with a license and a non-empty selection in which every path is
     * at least 3 deep (table or column level). An exception on one path marks the result invalid
     * but does not stop the loop, so further paths may post more errors.
     */
    private boolean activateToTheRightAction()
    {
        if( !validLicense ) return false;
        boolean valid = true;
        TreePath[] selections = dataSourceTree.getSelectionPaths();
        if( selections != null )
        {
           for( int i = 0;  i < selections.length;  i++ )
           {
               try
               {
                   if( selections[i].getPathCount() < 3 )
                   {
                       valid = false;
                       break;
                   }
               }
               catch(Exception ex)
               {
                   MessageBox.post( desktop, ex );
                   valid = false;
               }
           }
        }
        else 
        { 
            valid = false; 
        }
        return valid;
    }    
    
    /**
     * Paths of depth 3 point at a table node and depth 4 at a column node; any other depth leaves
     * glyphs null and nothing is inserted. For a table, one icon is taken per child column, so the
     * icon vector from the data source must hold at least getChildCount() entries. A table with no
     * children inserts nothing.
     */
    private void insertFormMapTable( DefaultMutableTreeNode selectedNode, int treePathCount )
    {
        EintDataSource eds = null;
        String tableName = null;
        ImageIcon[] glyphs = null;
        if( treePathCount == 3 )
        {
            int childNum = selectedNode.getChildCount();
            if( childNum > 0 )
            {
                // add user selected table columns
                DefaultMutableTreeNode dsNode = 
                        (DefaultMutableTreeNode) selectedNode.getParent();                
                eds =  (EintDataSource) dsNode.getUserObject();
                tableName = (String) selectedNode.getUserObject();
                glyphs = new ImageIcon[childNum];
                Vector icons = eds.getTableColumnImageIcons( tableName );
                for( int i = 0; i < childNum; i++ )
                     glyphs[i] = (ImageIcon) icons.elementAt( i );
            }            
        }
        else if( treePathCount == 4 )
        {
            // add user selected a single column form a table            
            DefaultMutableTreeNode parentNode = 
                    (DefaultMutableTreeNode) selectedNode.getParent();
            tableName = (String) parentNode.getUserObject();
            DefaultMutableTreeNode dsNode = 
                    (DefaultMutableTreeNode) parentNode.getParent();
            eds =  (EintDataSource) dsNode.getUserObject();
            glyphs = new ImageIcon[1];
            // A column's position under its table node is also its index into the table's column
            // icon vector.
            glyphs[0] = (ImageIcon) eds.getTableColumnImageIcons( tableName ).elementAt( parentNode.getIndex( selectedNode ) );
        }        
        if( glyphs != null )
        {
            // While the item tab is active nothing is inserted, but the save buttons are still
            // revalidated.
            if( formMappingIsActive )
            {
                Vector dsVector = formMapTable.getSelectedDataSources();
                if( dsVector.size() > 0 )
                {
                    // only allow adding items from a single data source
                    if( !((EintDataSource) dsVector.elementAt( 0 )).isDataSource( eds.getDataSourceName() ) )
                    {
                        String msg = registry.getString( "multipleDataSources.MSG" );
                        String title = registry.getString( "multipleDataSourcesErrorDialog.TITLE", 
                                                           "Adding Mutiple Data Sources" );
                        // format and post the error message up
                        MessageBox.post( desktop, msg, title, 3 );
                        return;
                    }
                }
                formMapTable.insertColumns( eds, tableName, glyphs );
            }
            validateSaveButtons();
        }
    }
    
    private JButton upButton;
    private JButton downButton;
    private JButton checkMappingButton;
    private JCheckBox updateOnSaveCB;
    /**
     * Without a license, tree double-clicks and the add button do nothing. The check button, radio
     * buttons and checkbox take this value once, when the mapping panel is built.
     */
    private boolean validLicense = false;

    private JPanel mappingPanel ;
    /**
     * True matches the Form tab, which is added first and selected when the tab pane is shown.
     */
    private boolean formMappingIsActive = true;  // by default, we start with form mapping panel
    private formMappingTable formMapTable = null;
    private itemMappingTable itemMapTable = null;
    private JPanel buildObjectAttrMappingPanel( IMANSession session, Registry registry )
    {
        formMapTable = new formMappingTable( this.session, this.registry)
        {
            public void notifySelection( boolean data )
            {
            }
        };
        
        JScrollPane scrollPane = new JScrollPane( formMapTable );
        // Up button
        upButton = createButton( registry.getImageIcon( "upButton.ICON"), 
                                 registry.getString( "upButton.TIP") );
        upButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               formMapTable.processMoveRequest( true );
           }
        });
        // Down button
        downButton = createButton( registry.getImageIcon( "downButton.ICON"), 
                                   registry.getString( "downButton.TIP") );
        downButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               formMapTable.processMoveRequest( false );
           }
        });
        upButton.setEnabled( false );
        downButton.setEnabled( false );
        // Mapping check button
        checkMappingButton = createButton( registry.getImageIcon( "mappingCheckButton.ICON"), 
                                          registry.getString( "mappingCheckButton.TIP") );
        checkMappingButton.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
               Vector problemVector = new Vector();
               int mapStatus = checkMapping( problemVector );
               // When checkMapping reports status 8, 16 or 32 it returns exactly that value. This
               // handler then stops without showing a dialog.
               if( ((mapStatus & 0x8) > 0) || ((mapStatus & 0x10) > 0) || ((mapStatus & 0x20) > 0) )
               {
                   // stop here when checkMapping reports one of these statuses
                   return;
               }
               // The result is empty when the mapping is fine. Otherwise it holds a headline and
               // details, and the details may be null when the only problem is a missing join
               // clause.
               String[] msgStrings = getWarningMsgs( mapStatus, problemVector );
               if( msgStrings.length > 0 )
               {
                   String title = eIntegratorApplicationPanel.this.registry.getString( "mappingWarningDialog.TITLE", 
                                                      "Mapping Problems Found" );
                   // format and post the warning message up
                   MessageBox.post( desktop, msgStrings[0], msgStrings[1], title, 2 );                                                                     
               }
               else
               {
                   // inform mapping Ok
                   String title = eIntegratorApplicationPanel.this.registry.getString( "mappingOkDialog.TITLE", 
                                                      "Object Mapping OK" );
                   String msg = eIntegratorApplicationPanel.this.registry.getString( "mappingOk.MSG" );
                   MessageBox.post( desktop, msg, title, 1 );                                                                     
               }                              
           }
        });
        // The enabled state is fixed from validLicense at build time and is not updated afterwards
        // here.
        checkMappingButton.setEnabled( validLicense );
        // put attribute manipulation buttons in a panel
        JPanel buttonPanel = new JPanel( new VerticalLayout( 2, 2, 2, 22, 2 ) );
        buttonPanel.add( "top", downButton );
        buttonPanel.add( "top", upButton );
        buttonPanel.add( "bottom", checkMappingButton );                                
        JPanel formPanel = new JPanel( new BorderLayout() );
        formPanel.add( BorderLayout.CENTER, scrollPane );
        formPanel.add( BorderLayout.EAST, buttonPanel );
        // radio buttons
        String prompt = this.registry.getString("persistentButton.TITLE", "Persistent Object" );
        persistentRB = new JRadioButton( prompt, true );
        persistentRB.setToolTipText(registry.getString("persistentButton.TIP" ));
        prompt = this.registry.getString("runtimeButton.TITLE", "Proxy Object" );
        runtimeRB = new JRadioButton( prompt, false );
        runtimeRB.setToolTipText(registry.getString("runtimeButton.TIP" ));
        ButtonGroup group = new ButtonGroup();
        group.add( persistentRB );
        group.add( runtimeRB );
        // at the moment, they don't do anything
        persistentRB.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
              JRadioButton rb = (JRadioButton) evt.getSource();
              rb.setSelected( true );  
           }            
        });        
        runtimeRB.addActionListener( new ActionListener()
        {
           public void actionPerformed( ActionEvent evt )
           {
              JRadioButton rb = (JRadioButton) evt.getSource();
              rb.setSelected( true );  
           }            
        });
        JPanel radioPanel = new JPanel( new BorderLayout() );
        radioPanel.add( BorderLayout.CENTER, persistentRB );
        radioPanel.add( BorderLayout.EAST, runtimeRB );
        // update on Save checkBox
        prompt = this.registry.getString("updateOnSaveOption.TITLE", "Update on Save" );
        updateOnSaveCB = new JCheckBox( prompt, false );
        updateOnSaveCB.setToolTipText(registry.getString("updateOnSaveOption.TIP" ) );
        persistentRB.setEnabled( validLicense );
        runtimeRB.setEnabled( validLicense );
        updateOnSaveCB.setEnabled( validLicense );
        // add a line to divide between radio options and update on save option
        JPanel lPanel = new JPanel( new BorderLayout() )
        {
           // Paints an etched vertical divider down the centre of the panel: a shadow column at
           // the midpoint and a highlight column one pixel to its right, each capped with a short
           // horizontal stroke.
           public void paint( Graphics g )
           {
               super.paint( g );
               Dimension size = getSize();
               int middlePosition = size.width/2;
               g.setColor( SystemColor.controlShadow );
               g.drawLine( middlePosition, 0, middlePosition + 1, 0 );
               g.drawLine( middlePosition, 0, middlePosition, size.height - 1 );
               g.setColor( SystemColor.controlLtHighlight );
               g.drawLine( middlePosition + 1, 0, middlePosition + 1, size.height - 1 );
               g.drawLine( middlePosition, size.height - 1, middlePosition + 1, size.height - 1 );
           }
        };
        // Only the width of 2 matters here; as the CENTER component of a BorderLayout, the panel
        // is stretched to the row height.
        lPanel.setPreferredSize( new Dimension( 2, 2 ) );
        JPanel optionPanel = new JPanel( new BorderLayout() );
        optionPanel.add( BorderLayout.WEST, radioPanel );    
        optionPanel.add( BorderLayout.CENTER, lPanel );  
        optionPanel.add( BorderLayout.EAST, updateOnSaveCB );
        formPanel.add( BorderLayout.SOUTH, optionPanel );
        // add a tab pane for item mapping
        itemMapTable = new itemMappingTable( this.session, this.registry );
        scrollPane = new JScrollPane( itemMapTable );
        JPanel itemPanel = new JPanel( new BorderLayout() );
        itemPanel.add( BorderLayout.CENTER, scrollPane );
        // Finally, add all to a tab pane
        JTabbedPane tp = new JTabbedPane( JTabbedPane.TOP );
        tp.addTab( this.registry.getString( "formTab.TITLE", "Form" ), 
                   this.registry.getImageIcon( "formTab.ICON" ), 
                   formPanel,
                   this.registry.getString( "formTab.TIP" ) );
        tp.addTab( this.registry.getString( "itemTab.TITLE", "Item" ), 
                   this.registry.getImageIcon( "itemTab.ICON" ), 
                   itemPanel,
                   this.registry.getString( "itemTab.TIP" ) );
        // listen to tab change events
        tp.addChangeListener( new ChangeListener()
        {
            // The tab indices follow the addTab order above: 0 is Form and 1 is Item. The table
            // being left stops editing so its pending cell value is committed before the switch.
            public void stateChanged( ChangeEvent event )
            {
                JTabbedPane tabPane = (JTabbedPane)event.getSource();
                int tabIndex = tabPane.getSelectedIndex();
                if( tabIndex == 0 )
                {
                   // switch to formMappingTable                   
                   formMappingIsActive = true;
                   // stop itemMappingTable edit
                   itemMapTable.stopEditing();
                   toTheRightBtn.setEnabled( activateToTheRightAction() );
                   deleteBtn.setEnabled( formMapTable.getSelectedRowCount() > 0 );
                }
                else if( tabIndex == 1 )
                {
                   // switch to itemMappingTable
                   // stop formMappingTable edit
                   formMapTable.stopEditing();                   
                   formMappingIsActive = false;
                   // The item table is given the form table's current data sources and tables so
                   // both tabs work on the same selection.
                   itemMapTable.setSelectedTables( formMapTable.getSelectedDataSources(),
                                                   formMapTable.getSelectedTables() );
                   // disable formMappingTable buttons
                   toTheRightBtn.setEnabled( false );
                   deleteBtn.setEnabled( false );
                }                
            }
        });
        mappingPanel = new JPanel( new BorderLayout() );      
        mappingPanel.setBorder( new TitledBorder( BorderFactory.createEtchedBorder(), 
                                            registry.getString( "mappingPanel.LABEL", 
                                            "Mapping For " ) ) );        
               
        mappingPanel.add( BorderLayout.CENTER, tp );
        return mappingPanel;
    }

    /**
     * Returns true only when more than one table is selected and either no SQL has been saved or
     * the saved SQL has no join clauses. With zero or one table it is always false.
     */
    private boolean checkMissingJoinClause()
     {
        Vector tableVector = formMapTable.getSelectedTables();
        if(  tableVector.size() > 1 )
        {
            // join clauses are needed only for multiple tables
            if( savedSQL == null )
            {
                // user hasn't saved his SQL yet, flag a warning
                // that possible join clauses are missing
                return true;
            }
            else
            {
                // user has saved SQL query statement, check
                // to see whether join clauses are missing
                Vector joinClauseVector = new Vector();
                Vector joinOnClauseVector = new Vector();
                SQLDialog.extractJoinClauses( savedSQL, joinClauseVector, joinOnClauseVector );
                if( joinClauseVector.size() <= 0 )
                {
                    // join clauses don't exist, flag a warning
                    // that join clauses are missing
                    return true;
                }                
            }            
        }
        return false;
     }
     
    /**
     * A status of 1 is treated as no mapping problems, and then only the join-clause check can
     * produce a message. For any other status two strings are returned: a headline built from bits
     * 2 and 4 joined by line separators, and numbered details. Two problems "a" and "b" give "(1)
     * a", a line separator, then "(2) b".
     */
    private String[] getWarningMsgs( int mappingStatus, Vector problemVector )
    {
        if( mappingStatus != 1 )
        {
            String warningHeadline = "";
            if( (mappingStatus & 2) > 0 )
            {
                // duplicated mapping was found                    
                 warningHeadline = warningHeadline +  
                                        registry.getString( "duplicatedMapping.MSG",
                                        "An external column is mapped to multiple properties" );
            }
            if( (mappingStatus & 4) > 0 )
            {
                // incompatible type length was found                    
                 if( warningHeadline.length() == 0 )
                     warningHeadline = warningHeadline +  
                                            registry.getString( "typeLengthIncompatible.MSG",
                                            "The length of an external column type is incompatible with the length of the mapped property" );
                 else
                    warningHeadline = warningHeadline +  
                                        System.getProperty("line.separator") +
                                        registry.getString( "typeLengthIncompatible.MSG",
                                        "The length of an external column type is incompatible with the length of the mapped property" );
            }
            
            String warningDetails = "";
            int size = problemVector.size();
            for( int i = 0; i < size; i++ )
            {
                String msg = "(" +  Integer.toString( i + 1 ) + ") " + 
                             (String) problemVector.elementAt( i );
                if( i > 0 )
                    warningDetails = warningDetails + System.getProperty("line.separator") + msg;
                else
                    warningDetails = warningDetails + msg;                    
            }
            String[] strings = { warningHeadline, warningDetails };
            if( checkMissingJoinClause() )
                strings[0] = strings[0] + System.getProperty("line.separator") + 
                                          registry.getString( "missingJoinClauses.MSG" );
            return strings;                                    
        }
        else
        {
            if( checkMissingJoinClause() )
            {
                // The details entry is null here, unlike the other path, which returns a string.
                String[] strings = { registry.getString( "missingJoinClauses.MSG" ), null };
                return strings;
            }
        }
        // An empty array is what makes the caller show the mapping OK dialog.
        return new String[0];    
    }

    private JRadioButton persistentRB;
    private JRadioButton runtimeRB;

    /**
     * A zero margin lets the icon fill the button, and the focus rectangle is not painted over it.
     */
    private JButton createButton(ImageIcon icon, String tooltip)
    {
        JButton button = new JButton( icon );
        button.setMargin( new Insets(0, 0, 0, 0) );
        button.setFocusPainted( false );
        button.setEnabled( true );
        button.setToolTipText(tooltip);
        return button;
    }    

    /**
     * The result set is closed before its statement. Each field is nulled only after its close
     * succeeds, so if closing the result set throws, the statement is left open and both fields
     * stay set. The SQLException is swallowed.
     */
    private void clearQueryConnection()
    {
        try
        { 
            // close the result set and the statement
            if( queryRs != null)
            {
              queryRs.close();
              queryRs = null;               
            }
            if( stmt != null )
            {
              stmt.close();
              stmt = null; 
            }
        }
        catch( SQLException ex )
        {
            // catch potential SQLException - no need to post an error message rightaway.
        } 
    }

    private ExternalDsConnection currentConnection = null;
    private ExternalDsMetaData currentMetaData = null;
    private String processedSQL = null;
    private String savedSQL = null;
    private ExternalDsQueryResultSet queryRs = null;
    private ExternalDsStatement stmt = null;
    private boolean loadAllRows = false;
    AIFDesktop desktop = null;
    private JMenuItem dsConnectMenuItem = null;
    /**
     * Resets loadAllRows before running the query, so each new SQL starts without the load-all
     * setting.
     */
    public void processSQL( String newSQL )
    {
        processedSQL = newSQL;
        loadAllRows = false;
        queryOperation( newSQL );
        validateSaveButtons();
     }

    /**
     * Regenerates the SQL from the form table and keeps everything from the first "WHERE" in the
     * saved SQL, matched case-insensitively. Example: generated "SELECT A FROM T" with saved
     * "select a from t where a > 1" gives "SELECT A FROM T where a > 1". The tail keeps its
     * original case. If the generated SQL is empty, no SQL has been saved, or WHERE is not found
     * after position 0, the generated SQL is returned as is.
     */
    public String getSavedSQL()
    {
        String sql = formMapTable.generateSQL();
        if( (sql.length() > 0) && (savedSQL != null) )
        {
            String whereClaseToken = "WHERE";
            String afterWhereClause = "";
            int whereClausePos = savedSQL.toUpperCase().indexOf( whereClaseToken );
            if( whereClausePos > 0 )
            {
                afterWhereClause = savedSQL.substring( whereClausePos );
                StringBuffer sB = new StringBuffer();
                sB.append( sql ).append( " " ).append( afterWhereClause );
                return sB.toString();
            }
        }
        return sql;
    }

    /**
     * The saved SQL feeds both getSavedSQL and the join-clause check.
     */
    public void saveSQL( String newSQL )
    {
        savedSQL = newSQL;
    }
    
    /**  Check mapping status
     *   Problem descriptions are added to problemVector.
     *
     *    Return:  8, 16 or 32 when the form or item mapping check reports that bit,
     *          otherwise the combined status of both checks, with bit 2 set
     *          when an item mapping duplicates a form mapping.
     */
    private int checkMapping( Vector problemVector )
    {
        // The active table stops editing first so a value still in an editor is part of the check.
        // Both tables add their problems to the same vector.
        int status;
        if( formMappingIsActive )
            formMapTable.stopEditing();
        else
            itemMapTable.stopEditing();
        status = formMapTable.checkMapping( problemVector ) | 
                 itemMapTable.checkMapping( problemVector ) ;
        // The three checks run in a fixed order: when several of these bits are set, 8 wins over
        // 16 and 16 over 32. All other bits are dropped in that case.
        if( (status & 8) > 0 )
            return 8;
        if( (status & 0x10) > 0 )
            return 16;
        if( (status & 0x20) > 0 )
            return 32;                         

        String [] str = itemMapTable.getItemIdMapping();
        // A null mapping means that item property is unmapped and is not checked. Any growth of
        // the problem vector during the check is counted as a duplicated mapping (bit 2).
        if( str != null )
        {
            int size = problemVector.size();
            // problems added by this check mark a duplicated mapping
            formMapTable.checkMapping( 0, -1, "ItemId", 
                                       str[0], str[1], str[2], problemVector );
            if( size < problemVector.size() )
            {
                // added problem found
                status = status | 2;
            }                                   
        }
        
        str = itemMapTable.getItemRevMapping();
        if( str != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "Revision", 
                                       str[0], str[1], str[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;
        }
        
        str = itemMapTable.getItemNameMapping();
        if( str != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "ItemName", 
                                       str[0], str[1], str[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;    
        }

        str = itemMapTable.getItemDescMapping();
        if( str != null )
        {
            int size = problemVector.size();
            formMapTable.checkMapping( 0, -1, "Description", 
                                       str[0], str[1], str[2], problemVector );
            if( size < problemVector.size() )
                status = status | 2;    
        }
        return status;
    }

    /**
     * Fills tableNames and columnIcons in parallel from the form table's data sources and tables.
     * This relies on the two selection vectors having the same length and order. A table without
     * column icons still adds its name but no icons, so the vectors fall out of step and false is
     * returned. For example, tables A and B with icons missing for B give names [A, B], icons
     * [iconsA] and false.
     */
    public boolean getSelectedTables( Vector tableNames, Vector columnIcons )
    {
        boolean iconSizeCorrect = true;
        Vector eintDSVector = formMapTable.getSelectedDataSources();
        Vector tableVector = formMapTable.getSelectedTables();    
        int size = eintDSVector.size();
        if( size > 0 )
        {
            for( int j = 0; j < size; j ++)
            {
               EintDataSource eds = (EintDataSource) eintDSVector.elementAt( j );
               String tableName = (String)  tableVector.elementAt(j);            
               tableNames.addElement( tableName );
               if( eds.getTableColumnImageIcons( tableName ) != null )
                   columnIcons.addElement( eds.getTableColumnImageIcons( tableName ) );               
               else iconSizeCorrect = false;
            }
        }
        return iconSizeCorrect;
    }

}
