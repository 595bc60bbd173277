package com.velnerix.iman.classification.common.tree;

import com.velnerix.iman.classification.common.G4MButton;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Search button and popup window for a G4MTree.
 *
 */
public class G4MTreeSearchPopupButton extends AbstractPopupButton
{
    /**
     * Constructor.
     * @param tree 
     */
    public G4MTreeSearchPopupButton( G4MTree tree )
    {
        m_tree = tree;
        // The registry and the classification service are fetched once, here.
        m_registry = m_tree.getTreeUser().getRegistry();
        m_icsService = m_tree.getTreeUser().getClassificationService();

        setSuggestedHorizontalAlignment( 1 );
        setSuggestedVerticalAlignment( 1 );
        setPinPersistent( true );

        {
            setHorizontalTextPosition( SwingConstants.LEFT );
            setHorizontalAlignment( SwingConstants.RIGHT );
            setIcon( m_registry.getImageIcon( "g4mTree.search.ICON" ) );
            setMargin( new Insets( 0, 0, 0, 0 ) );
            setBorder( BorderFactory.createEtchedBorder() );
            setText( "" ); // Label
        }
        setToolTipText( m_registry.getString( "g4mTree.search.TIP" ) );

        // m_list is created inside this panel's constructor. If the constructor throws, the error
        // is printed and rethrown.
        try
        {
            m_searchClassPanel = new G4MTreeSearchClassPanel();
        }
        catch ( Exception e )
        {
            System.out.println( "G4MTreeSearchClassPanel() throws " + e );
            throw new IllegalStateException( "G4MTreeSearchClassPanel() throws " + e, e );
        }
    }

    /**
     * Add panel and set title.
     */
    public void initPopupWindow()
    {
        try
        {
            getPanel().add( m_searchClassPanel );
        }
        catch ( Exception e )
        {
            System.out.println( "G4MTreeSearchClassPanel() throws " + e );
        }

        setPopupTitle( m_registry.getString( "g4mTree.search.TITLE" ) );
    }

    /**
     * Allow next and previous result to jump to in Free Text Search List.
     * @param prev 
     * @param next 
     */
    public void setPageButton( G4MButton prev, G4MButton next )
    {
        m_prevButton = prev;
        m_nextButton = next;
    }

    /**
     * Allow enter text to activate Quick Search in the search list.
     * @param textField 
     */
    public void setQuickSearchTextField( JTextField textField )
    {
        m_quickTextField = textField;
        m_quickTextField.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                String query = m_quickTextField.getText();
                if ( query.length() > 0 )
                {
                    // "id=" searches by attribute -600 ("Class Id" in m_attributeIds) with the
                    // text after the prefix. Any other text searches -607 ("Name").
                    if ( query.startsWith( "id=" ) )
                    {
                        search( "-600 = " + query.substring(3) );
                    }
                    else
                    {
                        search( "-607 = " + query );
                    }
                    Debug.println( "G4M", "G4MTree quickSearch:  found " + m_selectionCount );
                    // read is 1-based, so 1 shows the first hit.
                    if ( m_selectionCount > 0 )
                    {
                        read( 1 );
                    }
                }
            }
        } );
    }


    /**
     * Search free text criteria. Is executed by this class and by SearchClassPanel.
     * @param query
     */
    public void search( String query )
    {
        // Base search flags are 2; admin applications also OR in 0x10.
        int searchFlags = 2;

        if ( m_tree  != null )
        {
            InterfaceG4MTreeUser treeUser = m_tree.getTreeUser();

            // Admin applications search with an extra flag
            if ( treeUser != null && treeUser.isAdminApp() )
            {
                searchFlags |= 0x10;
            }
        }

        String[] searchResult1 = m_icsService.searchHeaderObject( query, searchFlags );

        if ( m_tree != null )
        {
            // With a reduced class list, the result holds at most one hit per listed class. It
            // follows the order of classList, not the order the service returned.
            String[] classList = m_tree.getReducedClassList();
            if ( classList != null )
            {
                List list = new ArrayList();

                list.clear();
                for ( int ii = 0; ii < classList.length; ++ii )
                {
                    for ( int i = 0; i < searchResult1.length; ++i )
                    {
                        //Strip the object Type from the string that the ICS Service returns so we can compare
                        //apples to apples. e.g. 36645;Assembly
                        int index = searchResult1[i].indexOf( ";" );
                        String newClassString =  searchResult1[i].substring(0, index );
                        if ( newClassString.equals( classList[ii] ) )
                        {
                            list.add(searchResult1[i]);
                            break;
                        }
                    }
                }

                searchResult1 = new String[list.size()];
                list.toArray(searchResult1);    
            }
        }

        // 0 means nothing has been read yet, so next() reads entry 1.
        m_currentSelection = 0;
        m_selectionCount = null == searchResult1 ? 0 : searchResult1.length;

        updatePageButton();
        m_list.setListData( searchResult1 );    // display result
    }


    /** Display next result. */
    public void next()
    {
        read( m_currentSelection + 1 );
    }


    /** Display previous result. */
    public void prev()
    {
        read( m_currentSelection - 1 );
    }


    /**
     * Read by search result index.
     * @param index of search result
     */

    public void read( int index )
    {
        Debug.println( "G4M", "G4MTree:   read(" + index + ")" );

        // index is 1-based and valid from 1 to m_selectionCount; anything else is ignored.
        if ( ( index > 0 ) && ( index <= m_selectionCount ) )
        {
            m_currentSelection = index;

            // The list model is 0-based, hence the -1.
            String objString = (String) m_list.getModel().getElementAt( m_currentSelection - 1 );

            //Strip the object Type from the string that the ICS Service returns so we can compare
            //apples to apples. e.g. 36645;Assembly
            int index2 = objString.indexOf( ';' );
            String newObjString =  objString.substring( 0, index2 );

            //Here we expand the tree to the class Path
            m_tree.expandToClass( newObjString, true );

            updatePageButton(); // correct Page button state
        }
    }


    /** Set correct button enabled states. */
    private void updatePageButton()
    {
        // Next onward
        if ( null != m_nextButton )
        {
            // With 3 results at position 1, Next is enabled and Previous disabled. At position 3
            // it is the other way round.
            if ( ( m_selectionCount > 0 ) && ( m_currentSelection < m_selectionCount ) ) 
            {
                m_nextButton.getButton().setEnabled( true );
            }
            else
            {
                m_nextButton.getButton().setEnabled( false );
            }
        }

        // Previous backward
        if ( null != m_prevButton )
        {
            if ( ( m_selectionCount > 0 ) && ( m_currentSelection > 1 ) )
            {
                m_prevButton.getButton().setEnabled( true );
            }
            else
            {
                m_prevButton.getButton().setEnabled( false );
            }
        }
    }


//  INNER CLASS

    /**
     * Basic Search Class panel. User can enter free search text.
     */
    private class G4MTreeSearchClassPanel extends JPanel implements ActionListener
    {
        /**
         * Constructs 'Search for single Class' panel.
         * @throws IMANException
         */
        G4MTreeSearchClassPanel() throws IMANException
        {
            super( new BorderLayout() );

            add( BorderLayout.NORTH, createSearchPanel() );

            m_list = new JList();

            m_list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

            //Allow double clicking to select and navigate to references
            MouseAdapter clickNode2Listener = new MouseAdapter()
            {
                public void mouseClicked( MouseEvent mouseEvent )
                {
                    if ( mouseEvent.getClickCount() == 2 )
                    {
                        // locationToIndex is 0-based and returns -1 for an empty list. read
                        // expects 1-based.
                        int index = m_list.locationToIndex( mouseEvent.getPoint() );
                        if ( index > -1 )
                        {
                            read( index + 1 );
                        }
                    }
                }
            };
            m_list.addMouseListener( clickNode2Listener );

            add( BorderLayout.CENTER, new JScrollPane( m_list ) );

            m_messageArea = new JLabel( "MessageArea" );

            add( BorderLayout.SOUTH, m_messageArea );
        }

        private JPanel createSearchPanel() throws IMANException
        {
            //Create text field components.
            m_searchTextField = new JTextField( 20 );
            m_searchTextField.addActionListener( this );

            // The combo box index selects the entry at the same index in m_attributeIds, so the
            // two arrays must stay the same length and in the same order.
            m_comboBox = new JComboBox( m_attributes );

            //Create some buttons
            m_searchDoButton = new G4MButton(
                    m_registry, "g4mTree.search.DoButton", true, this );

            JPanel panel = new JPanel();
            //Create a layout manager.
            panel.setLayout( new HorizontalLayout( 2, 4, 4, 4, 4 ) );

            //Add components to the panel.
            panel.add( "left.nobind", m_comboBox );
            panel.add( "unbound.nobind", m_searchTextField );
            panel.add( "right.nobind", m_searchDoButton.getButton() );

            return panel;
        }

        public void actionPerformed( ActionEvent e )
        {

            //Search now.
            String search = m_searchTextField.getText();

            if ( search.length() > 0 )
            {
                int index = m_comboBox.getSelectedIndex();
                // For example, "Name" with text abc searches "-607 = abc".
                search( "" + m_attributeIds[index] + " = " + search );
            }
        }

        private JTextField m_searchTextField;
        private JComboBox  m_comboBox;
        private G4MButton  m_searchDoButton;

        String[]
                      m_attributes   = { "Class Id", "Name", "Attribute Id", "Attribute Name" };

        // Attribute ids matching m_attributes
        int[]
                      m_attributeIds = { -600,
                                         -607,
                                         8,
                                         3 };

    }

    //  PRIVATE DATA

    private G4MTree       m_tree          = null;
    private Registry      m_registry      = null;
    private IMANClassificationService m_icsService    = null;

    private G4MTreeSearchClassPanel m_searchClassPanel;

    private JTextField    m_quickTextField;
    private G4MButton     m_prevButton;               // previous. Usually set to correct button by setPageButton().
    private G4MButton     m_nextButton;               // next. Usually set to correct button by setPageButton().

    private JLabel        m_messageArea;              //Message area
    private JList         m_list;

    private int           m_currentSelection;         // pos in the search result list
    private int           m_selectionCount;           // amount of search results

}
