/*
 * Shows a modal table that compares a chosen set of properties of a selected BOM or IDC line with
 * its paired line. The constructor finds the pair through the MEAppearancePathNode type, orders
 * the two lines by the returned flag, and only then builds and shows the dialog. initializeDialog
 * reads the property names from two preferences; createPropertyTable fetches and sorts both lines'
 * properties; NewPropertyTable fills the shared propData grid of labels. The table model reads its
 * text from propData, and the renderer colours a row whenever its left and right texts differ, so
 * propData must be filled before the table is drawn.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.CMEBOMCompare;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNodeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class PropertyCompareDialog extends AbstractAIFDialog 
{

    /**
     * Preference read in NewPropertyTable; when its value equals DISPLAY_REAL_PROP_NAME the name
     * column shows internal property names instead of display names.
     */
    public final static String IMAN_DISPLAY_REAL_PROP_NAME = "IMAN_display_real_prop_names";
    public final static String DISPLAY_REAL_PROP_NAME      = "1";

    private JButton okButton;

    private Frame parent = null;
    private IMANSession   session = null;
    private Registry appReg;

    JTable propertyTable = null;
    private myTableModel propModel = null;
    /**
     * Background for rows whose two values differ; yellow unless initializeDialog replaces it with
     * the colour from CMEBOMCompare.
     */
    private Color changeColor  = Color.yellow;

    /**
     * One row per compared property, with column 0 the name label, column 1 the left value and
     * column 2 the right value; filled by NewPropertyTable and read by myTableModel and, through
     * it, by the renderer.
     */
    private JComponent[][] propData = null;

    public PropertyCompareDialog(Frame parent, AbstractAIFApplication application)
    {
        super(parent, true);

        this.parent = parent;

        appReg = Registry.getRegistry(this);
        session = (IMANSession) application.getSession();
        setTitle(appReg.getString("propertyCompare.TITLE"));
        JLabel iconLabel = new JLabel(appReg.getImageIcon("propertyCompare.ICON"), JLabel.CENTER);

        AIFComponentContext [] contexts = application.getTargetContexts();

        InterfaceAIFComponent target      = null;
        IMANComponent      leftComponent  = null;
        IMANComponent      rightComponent = null;

        // With no target contexts, target stays null, the instanceof test below fails and the
        // constructor ends without showing or disposing the dialog.
        if( contexts.length >0)
        {
            target = contexts[0].getComponent();
        }

        if ( target instanceof IMANComponent )
        {
            IMANComponent targetLine = (IMANComponent)target;

            try
            {
                IMANComponent targetObj = null;
                // Only BOM and IDC lines are handled; each supplies its window, which is passed
                // with the line to find the paired line. Any other component type ends the
                // constructor without showing anything.
                if ( targetLine instanceof IMANComponentBOMLine )
                {
                    targetObj = ((IMANComponentBOMLine)targetLine).window();
                }
                else if ( targetLine instanceof IMANComponentIDCLine )
                {
                    targetObj = ((IMANComponentIDCLine)targetLine).window();
                }
                else
                {
                    return ;
                }
                IMANComponentMEAppearancePathNodeType nodeType = 
                    (IMANComponentMEAppearancePathNodeType)session.getTypeComponent("MEAppearancePathNode");
                
                // The returned vector holds the paired line at index 0 and a BooleanHolder at
                // index 1; the flag decides which line goes in the left column.
                Vector leftRightVec = nodeType.getLineFromSourceOrTarget(targetLine, targetObj);
                IMANComponent pairedLine = (IMANComponent)leftRightVec.get(0);

                BooleanHolder isTarget = (BooleanHolder)leftRightVec.get(1);

                // When the flag is set the paired line becomes the left column and the selected
                // line the right; otherwise the selected line is on the left.
                if ( isTarget.value )
                {
                    leftComponent  = pairedLine;
                    rightComponent = targetLine;
                }
                else
                {
                    leftComponent  = targetLine;
                    rightComponent = pairedLine;
                }
            }
            catch ( Exception ex)
            {
                // Both sides are assigned together only after every call succeeds, so any failure
                // leaves both null and leads to the error branch below.
                ex.printStackTrace();
            }

            if ( leftComponent != null && rightComponent != null )
            {
                initializeDialog(iconLabel, leftComponent, rightComponent);

                setVisible(true);
            }
            else
            {
                // The dialog is disposed without ever being shown, and the error is reported
                // against the parent frame.
                disposeDialog();

                String msg = appReg.getString("noSourceOrTarget");
                MessageBox messageBox = new MessageBox( this.parent, msg, null, appReg.getString("error.TITLE"), MessageBox.ERROR, true );
                messageBox.setVisible( true );
            }
        }
    }

     
    /**
     * This method initializes the dialog components
     */
    private void initializeDialog(JLabel iconLabel, IMANComponent leftObj, IMANComponent rightObj)
    {
        JPanel mainPanel = new JPanel( new VerticalLayout(5,2,2,2,2));
        getContentPane().add( mainPanel );

        JPanel buttonPanel = new JPanel( new ButtonLayout() );
        JScrollPane tablePanel = null;
        String [] propertyName = null;
        try
        {
            IMANPreferenceService service =   session.getPreferenceService();
            //get property name from preference variable.

            String []preferenceName0 = service.getStringArray(IMANPreferenceService.IMAN_preference_all, "DefaultAcctabilityCheckProperties");
            String []preferenceName1 = service.getStringArray(IMANPreferenceService.IMAN_preference_all, "AdditionalAcctabilityCheckProperties");

            // Default names come first, then the additional ones: with 3 default and 2 additional
            // names the array has 5 entries, the additional ones at indices 3 and 4. Duplicates
            // are kept.
            propertyName = new String[preferenceName0.length + preferenceName1.length];
            for ( int i=0; i<preferenceName0.length; i++)
            {
                propertyName[i] = preferenceName0[i];
            }
            for ( int i=0; i<preferenceName1.length; i++)
            {
                propertyName[i+preferenceName0.length] = preferenceName1[i];
            }

            changeColor = CMEBOMCompare.getSingleMatchDiffRevColor();
        }
        catch(IMANException e)
        {
            e.printStackTrace();
            MessageBox.post( e );
            // On a preference failure an empty name list is passed on, and changeColor keeps its
            // yellow default.
            propertyName = new String[0];
        }
        tablePanel = new JScrollPane();
        // Each scroll-bar arrow step moves 15 pixels in either direction.
        tablePanel.getVerticalScrollBar().setUnitIncrement(15);
        tablePanel.getHorizontalScrollBar().setUnitIncrement(15);
        

        propertyTable = createPropertyTable(leftObj, rightObj, propertyName);
        
        tablePanel.add(propertyTable );
        // setViewportView is what makes the table the scroll pane's visible view.
        tablePanel.setViewportView(propertyTable );
        
        createStandardButton(buttonPanel);

        mainPanel.add("top.nobind.left" , iconLabel );
        mainPanel.add("top.bind"        , new Separator() );
        
        mainPanel.add("unbound.bind.left.top"    , tablePanel);
        mainPanel.add("bottom.bind.center.top"  , buttonPanel );

        pack();

        centerToScreen();
    }
    
    /**
     * Fires the "iMAN Stop Operation" property change through the dialog's own component listener
     * support, with null old and new values.
     */
    public void fireStopOperation()
    {
        firePropertyChange( "iMAN Stop Operation", null, null );
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {

    }

    /**
     * This method initializes the standard buttons panel
     */
    private void createStandardButton( JPanel buttonPanel )
    {
        okButton = new JButton( appReg.getString("ok") );
        okButton.setMnemonic( appReg.getString("ok.MNEMONIC").charAt(0) );
        okButton.setEnabled( true );
        okButton.addActionListener( new ActionListener()
                {
            public void actionPerformed(ActionEvent event)
            {
            	// The same cleanup runs for the window close button, which is routed to this click
            	// below.
            	if ( propertyTable != null )
            	{
            		propertyTable.removeAll();
            	}
            	propertyTable   =  null;
            	disposeDialog();
            }
        });

        // Closing the window does nothing by itself; the listener below clicks OK so both paths
        // share one exit.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter()
                {
            public void windowClosing(WindowEvent e)
            {
                okButton.doClick();
            }
        });

        buttonPanel.add( okButton );
    }
    
    private JTable createPropertyTable(IMANComponent leftObj, IMANComponent rightObj, String []propertyName )
    {
    	// One property per requested name is fetched from each line, aligned with propertyName by
    	// index before sorting.
    	int nameCount = propertyName.length;
    	IMANProperty[] leftProp  = new IMANProperty[nameCount];
    	IMANProperty[] rightProp = new IMANProperty[nameCount];
    	try
    	{
    		for ( int i=0; i<nameCount; i++)
    		{
    			leftProp[i]  = leftObj.getIMANProperty(propertyName[i]);
    			rightProp[i] = rightObj.getIMANProperty(propertyName[i]);
    		}
    		// Each array is sorted separately by display name, so after sorting row i pairs the
    		// i-th entry of each sorted array rather than the two entries fetched for the same
    		// name.
    		leftProp = sortByName(leftProp);
    		rightProp = sortByName(rightProp);

    		if (leftProp == null)
            { 
                return null;
            }
    		JTable propTable = NewPropertyTable(leftProp, rightProp);
    		
    		// One renderer instance serves all three columns; it reconfigures itself for each cell
    		// it is asked to draw.
    		myColumnRenderer myUpdatedRender = new myColumnRenderer();
    		
    		TableColumn col0 = propTable.getColumnModel().getColumn(0);
    		col0.setCellRenderer(myUpdatedRender);
    	    col0.setHeaderValue(appReg.getString("propertyCompareName"));

    		TableColumn col1 = propTable.getColumnModel().getColumn(1);
    		col1.setCellRenderer(myUpdatedRender);
    		// The left and right column headers show each line's bl_line_name property.
    		col1.setHeaderValue(leftObj.getProperty("bl_line_name"));
    	    
    	    
    	    TableColumn col2 = propTable.getColumnModel().getColumn(2);
    	    col2.setCellRenderer(myUpdatedRender);
    	    col2.setHeaderValue(rightObj.getProperty("bl_line_name"));
    		
    		return propTable;
    	}
    	catch (Exception ex)
    	{
    		// Any failure while fetching properties or building the table is reported and makes this
    		// method return an empty table.
    		ex.printStackTrace();
    		MessageBox messageBox = new MessageBox( this.parent, ex.toString(), null, appReg.getString("error.TITLE"), MessageBox.ERROR, true );
    		messageBox.setVisible( true );
    	}
    	// Reached only through the catch above, giving the dialog an empty table instead of null.
    	return new JTable();
	
    }
    
    private IMANProperty [] sortByName(IMANProperty[] leftPropArray)
    {
    	
		// sort properties alphabetically by display name
    	IMANProperty[] ciProp = leftPropArray;

		// Arrays.sort reorders the given array in place, so the same array object is returned.
		// Display names are compared with String.compareTo, which is case-sensitive: "Zeta" sorts
		// before "alpha".
		Arrays.sort(ciProp,
			new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					IMANProperty p1 = (IMANProperty)o1;
					IMANProperty p2 = (IMANProperty)o2;

					return (p1.getPropertyDisplayName().compareTo(p2.getPropertyDisplayName()));
				}
			});
		
		return ciProp;
    }
    

    private JTable NewPropertyTable(IMANProperty[] leftComponent, IMANProperty[] rightComponent)
    {
        // "0" is kept when the preference cannot be read, which selects display names; the session
        // field is replaced by the session of the first left property's component.
        String propertyDisplay = "0";
        try
        {
            session = (IMANSession) leftComponent[0].getIMANComponent().getSession();
            propertyDisplay = session.getPreferenceService().
                             getString(IMANPreferenceService.IMAN_preference_all,
                                       IMAN_DISPLAY_REAL_PROP_NAME );
        }
        catch(IMANException ie)
        {
        }

       
        int sizeArray= leftComponent.length;
        PropertyRendererComponent[] leftPropRenderer = null;
        PropertyRendererComponent[] rightPropRenderer= null;
        leftPropRenderer = new PropertyRendererComponent[sizeArray];
        rightPropRenderer = new PropertyRendererComponent[sizeArray];
        propData = new JComponent[sizeArray][3];
        
        for ( int i=0; i<sizeArray; i++)
        {
        	String sPropName;
            // Name column gets the internal name when the preference equals "1", otherwise the
            // display name; an empty display name falls back to the internal name.
            if ( propertyDisplay.equals(DISPLAY_REAL_PROP_NAME) )
                sPropName = leftComponent[i].getPropertyName();
            else
                sPropName = leftComponent[i].getPropertyDisplayName();
        	
            leftPropRenderer[i] = new PropertyRendererComponent( leftComponent[i], false, false);
        	rightPropRenderer[i] = new PropertyRendererComponent( rightComponent[i], false, false);
            
            if ( sPropName.length() == 0 )
            	sPropName = leftComponent[i].getPropertyName();
            JComponent jlabel1 = new JLabel(sPropName);
            
           	propData[i][0] = jlabel1;
            JComponent leftPropComp = leftPropRenderer[i].getPropertyRenderer();
            JComponent rightPropComp = rightPropRenderer[i].getPropertyRenderer();
            // A renderer that is a JLabel is stored as is; any other is replaced by a label
            // holding getUIFValue, because the model can only read text from JLabels.
            if ( leftPropComp instanceof JLabel )
            	propData[i][1] = leftPropComp;
            else
            {
            	JLabel jlabel2 = new JLabel(leftComponent[i].getUIFValue());
            	propData[i][1]  = jlabel2;
            }
            if ( rightPropComp instanceof JLabel )
            	propData[i][2] = rightPropComp;
            else
            {
            	JLabel jlabel3 = new JLabel(rightComponent[i].getUIFValue());
            	propData[i][2] = jlabel3;
            }
        }
        // The model holds no data of its own; it reads propData, which is complete at this point.
        JTable propTable = new JTable();
		propModel = new myTableModel();
		propTable.setModel(propModel);
		
		return propTable;
    }
    
    /**
	 * Renders a cell with the change color when the two compared values
	 * of its row differ.
	 */
	private class myColumnRenderer extends DefaultTableCellRenderer
	{
		public myColumnRenderer()
		{
			setHorizontalAlignment( LEFT );
		}

		/**
		 * Returns this renderer, filled with the cell value and highlighted
		 * when the row's values differ.
		 *
		 * @param table  the <code>JTable</code>
		 * @param value  the value to assign to the cell at
		 *					<code>[row, column]</code>
		 * @param isSelected true if cell is selected
		 * @param hasFocus true if cell has focus
		 * @param row  the row of the cell to render
		 * @param column the column of the cell to render
		 * @return this renderer
		 */
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
														boolean hasFocus, int row, int column )
		{
			setText(value.toString());
			// The test always uses columns 1 and 2 of the row, so all three cells of a row share
			// one colour: left "A" and right "B" paint the whole row in changeColor, while equal
			// texts use the table's background.
			Object leftValue = propModel.getValueAt(row, 1);
			Object rightValue = propModel.getValueAt(row, 2);
			
			if (leftValue.toString().equals(rightValue.toString()))
            { 
                setBackground(table.getBackground());
            }
			else
            { 
                setBackground(changeColor);
            }
			
			return this;
			
		}
	}
    
    
    private class myTableModel extends AbstractTableModel 
    {

		public myTableModel()
		{
		}

		/**
		 * Returns the value of the cell at
		 * <code>[row, column]</code>.
		 *
		 * @param row the row index of the cell
		 * @param column the column index of the cell
		 * @return the value of the cell at
		 * 		<code>[row, column]</code>.
		 */
		
		public Object getValueAt(int row, int column)
		{
			String sInfo = "";
			// Any cell that is not a JLabel reads as "", so two such cells would count as equal in
			// the renderer.
			JComponent component = propData[row][column];
			if ( component instanceof JLabel)
	        {
	            sInfo = ((JLabel)component).getText();
	        }

			return sInfo;
		}
		
		public int getColumnCount() 
		{		
			return 3;
		}

		public int getRowCount() 
		{		
			// Row count follows propData, which NewPropertyTable assigns before creating this
			// model.
			return propData.length;
		}

    }
}
