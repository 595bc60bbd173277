package com.velnerix.iman.common.imanviewer.multiselectionviewer;

import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.CellLayout;
import com.velnerix.util.HorizontalLayout;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *  The MultiSelectionViewer class shows a visualization view for
 *  each of several components, arranged in a grid of cells.
 */
public class MultiSelectionViewer extends JPanel
{

    /**
     *  Viewer Panel.
     */
    protected IMANViewerPanel viewPanel = null;
    
    /**
     *  Components.
     */
    protected IMANComponent[] components = null;
    
    /**
     *  Cell panel.
     */
    protected JPanel cellPanel = null;
    
    /**
     *  Cells.
     */
    protected Vector cells = null;

    /**
     *  Ctor.
     * 
     *  @param viewingPanel
     *  @param topLevelComponents
     */
    public MultiSelectionViewer( IMANViewerPanel viewingPanel,
            IMANComponent[] topLevelComponents)
    {
        // Call the super class.
        super( new HorizontalLayout ( 0, 0, 0, 0, 0));
        this.viewPanel = viewingPanel;
        this.components = topLevelComponents;

        initializePanel();
    }

    /**
     *  Get the view panel.
     *
     *  @return the view panel.
     */
    public IMANViewerPanel getViewerPanel()
    {
        return this.viewPanel;
    }

   /**
    *  Initializes the panel.
    */
    private void initializePanel()
    {
        // The grid is built once here and again on every resize. A resize replaces every cell
        // panel with new ones sized to the current viewPanel.
        createCellPanels();
        addCellPanels();
        addComponentListener( new ComponentAdapter()
        {
            public void componentResized( ComponentEvent event)
            {
                removeAll();
                createCellPanels();
                addCellPanels();
            }
        });
    }

    /**
     *  Get the cell panel.
     *
     *  @return the cell panel.
     */
    public JPanel getCellPanel()
    {
        return cellPanel;
    }

    /**
     *  Shows the given cell alone in place of the cell grid.
     *
     *  @param panel
     */
    public void maximize( IMANCellPanel panel)
    {
        remove( getCellPanel());
        // The single cell takes the whole viewer size. Adding it to this viewer moves it out of
        // the grid panel.
        panel.setPreferredSize( viewPanel.getPreferredSize());

        add( "unbound.bind", panel);

        validate();
        repaint();
    }

    /**
     *  Restores the grid of cells.
     *
     *  @param panel
     */
    public void minimize( IMANCellPanel panel)
    { 
        // addCellPanels puts every cell back into the grid, including the one shown alone, and
        // re-adds the grid to this viewer.
        getCellPanel().removeAll();
        addCellPanels();

        validate();
        repaint();
    }

    /**
     *  Gets the number of cells.
     *
     *  @return the number of cells.
     */
    public int getCellCount()
    {
        int cellCount = 0;

        if ( cells.size() > 0)
        {
            cellCount = cells.size();
        }

        return cellCount;
    }

    /**
     *  Get the cells.
     *
     *  @return  The cells represented as IMANCellPanels.
     */
    public IMANCellPanel[] getCells()
    {
        // Returns null, not an empty array, when there are no cells.
        IMANCellPanel[] iCells = null;

        if (getCellCount() > 0)
        {
            iCells = new IMANCellPanel[cells.size()];

            Enumeration cellEnum = cells.elements();
            int index = 0;
            while (cellEnum.hasMoreElements())
            {
                iCells[index] = (IMANCellPanel) cellEnum.nextElement();

                index = index+1;
            }
        }

        return iCells;
    }

    private void createCellPanels()
    {
        if (cells != null && cells.size() > 0)
        {
            cells.removeAllElements();
        }
        else
        {
            cells = new Vector();
        }

        // components must hold at least one entry. With none, row becomes 0 and the integer
        // division for oneRowHeight throws ArithmeticException.
        int count = components.length;

        // The grid has about sqrt(count) rows, and columns are count/rows rounded, plus one if
        // that leaves too few slots. For 5: 2 rows, 2.5 rounds to 3 columns. For 7: 3 rows, 2.33
        // rounds to 2, and 3×2 < 7 so 3 columns.
        double sRoot = Math.round( Math.sqrt( count));
        double sLine = Math.round( count/sRoot);

        if( sRoot*sLine < count)
        {
            sLine = sLine+1;
        }
   
        int row = (int)sRoot;
        int line = (int)sLine;                

        int gpHeight = viewPanel.getHeight();
        int gpWidth = viewPanel.getWidth();
        // Integer division, then 5 pixels off each cell: 600 high with 2 rows gives 295. Before
        // viewPanel is laid out its size is 0 and cells get -5.
        int oneRowHeight = Math.round( gpHeight / row ) - 5;
        int oneLineWidth = Math.round( gpWidth / line ) - 5;
        IMANCellPanel panel = null;

        IMANComponent newComp;
        for ( int i = 0; components != null && i < components.length; i++)
        {
            //  Create a new cell panel that will hold the
            //  component.  This panel will be used for displaying
            //  the visualization view of the component and for
            //  maximizing the view.
            panel = new IMANCellPanel( this, viewPanel, oneLineWidth,
                    oneRowHeight);
            
            //  Set the component used for the viewer.
            newComp = components[i];
            panel.setComponent ( newComp);
            
            //  Add the panel to our list of cells.
            cells.addElement( panel);
        }
    }    

    private void addCellPanels()
    {
        // Repeats the shape calculation of createCellPanels. The two must agree so the cells fill
        // exactly the computed columns.
        int count = components.length;
        double sRoot = Math.round( Math.sqrt( count));
        double sLine = Math.round( count/sRoot);

        if( sRoot*sLine < count)
        {
            sLine = sLine+1;
        }

        int line = (int)sLine;   

        if (cellPanel == null)
        {
            cellPanel = new JPanel();
            cellPanel.setLayout( new CellLayout( 0, 0, 0, 0, 0, 0));
            cellPanel.setPreferredSize( viewPanel.getPreferredSize());
        }
        else
        {
            cellPanel.removeAll();
        }

        //  Place the cells row by row, starting a new row after
        //  the computed number of columns.
        int row = 1;
        int col = 1;

        Enumeration cellEnum = cells.elements();
        IMANCellPanel cell = null;
        while( cellEnum.hasMoreElements())
        {
            cell = ( IMANCellPanel)cellEnum.nextElement();
            // Constraints are 1-based row.column, filled left to right and wrapped after line
            // columns.
            cellPanel.add( row + "." + col + ".left.top", cell);

            col = col+1;

            if (col > line)
            {
                col = 1;
                row = row+1;                
            }
        }
  
        // Adding an existing child again moves it, so repeated calls keep a single grid panel in
        // this viewer.
        add( "unbound.bind", cellPanel);
    }
}
