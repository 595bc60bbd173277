/*
 * A toolbar button whose popup shows the ECM viewer's legend as a table read from the registry.
 * The constructor sets the icon, the tooltip and an empty main panel. initPopupWindow then fills
 * that panel with column names split on "|", a row count, and cells whose keys start with
 * "ecmlegend_", and adds a Close button. The constructor must run first, since initPopupWindow
 * depends on the registry and mainPanel it creates.
 */
package com.velnerix.iman.ecmanagement.common;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is the implementation of the popup legend used in ECM Viewer Application
 */
public class ECMIconColorLegendPopUp extends AbstractPopupButton
{
    /**
     * Constructor
     */
    public ECMIconColorLegendPopUp( IMANSession session ) {
        // Kept only to be handed to the legend PropertyTable.
        this.session = session;
        registry = Registry.getRegistry( this );
        setIcon( registry.getImageIcon("ECMIconColorLegendPopUp.ICON") );
        setMargin( new Insets(0,0,0,0) );
        setToolTipText( registry.getString("ECMIconColorLegendPopUp.TIP") );
        // Created empty here and filled only when initPopupWindow runs.
        mainPanel = new JPanel( new BorderLayout() );
    }

    /**
     * Initializes the popup window
     */
    public void initPopupWindow() {

        JPanel panel = getPanel();
        setPopupTitle( registry.getString("ECMIconColorLegendPopUp.TITLE") );
        //get column names
        columnNames = PropertyTable.getColumnNames( registry.getString( "ecmlegend.columns" ), "|" );
        // A missing row-count key yields 0 rows.
        int rownum = registry.getInt( "ecmlegend.rownumber",0 );
        legendTable = new PropertyTable( columnNames, rownum, registry, session );
        // Cell values are looked up in the registry under keys beginning with this prefix.
        legendTable.populateCells( "ecmlegend_" );
        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().setView( legendTable );
        mainPanel.add("Center", scroll);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener( new ActionListener() {
            //close button operations
            public void actionPerformed( ActionEvent ae ) {
                // Closing goes through the inherited postDown.
                postDown();
            }
        });
        JPanel buttonpanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        buttonpanel.add( closeButton );
        mainPanel.add("South", buttonpanel);
        // The preferred size is fixed; a table larger than 400 by 200 scrolls inside the scroll
        // pane.
        panel.setPreferredSize( new Dimension( 400, 200 ) );
        panel.add("Center", mainPanel );
    }

    private String columnNames[];
    private Registry registry;
    private PropertyTable legendTable;
    private IMANSession session;
    private JPanel mainPanel;
}
