/*
 * A popup button that lists the alternates of the one selected BOM line and lets the user prefer
 * one, cut some, or start adding more. okToPostUp checks the selection, stores the BOM line and
 * fetches its alternates into fields that later table refreshes read. initPopupWindow builds the
 * table and buttons, and asPopupWindowComesUp refills the table from the stored array. Prefer and
 * add close the popup when done, while remove refetches and redraws in place.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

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

public class ListAlternatesButton extends AbstractPopupButton 
{
	/**
	 * Table of the alternate BOM lines; rows map back to components through getRowComponent and
	 * getSelectedComponents.
	 */
	private IMANTable imanTable;
	private JButton preferButton, removeButton, addButton;
	private AbstractAIFUIApplication app;
	private Registry registry;
	/**
	 * The BOM line chosen in okToPostUp; listAlternates, showAdd and the refetch after a remove
	 * all work on it.
	 */
	private IMANComponentBOMLine bomLine;
	/**
	 * Alternates last fetched from bomLine; repaintList shows exactly this array, so it stays
	 * stale until getAlternates runs again.
	 */
	private IMANComponentBOMLine[] alternates;
	
	public ListAlternatesButton(AbstractAIFUIApplication app)
	{
		super();
		// A null application is refused at once because every later step reads targets, session,
		// registry and desktop from it.
		if (app == null)
			throw new IllegalArgumentException("ERROR: ListAlternatesButton() does not accept null arguments");
		registry = Registry.getRegistry(this);
		this.app = app;
        setLightWeightPopupEnabled(false);
		setIcon(registry.getImageIcon("listAlternates.ICON"));
		setToolTipText(registry.getString("listAlternates.TIP"));
		setMargin( new Insets(0, 0, 0, 0) );
		setFocusPainted(false);
        setSuggestedVerticalAlignment(SwingConstants.TOP);
	}
	
    /**
     * Determines whether or not to post up the popup window.
     *
     * @return  <code>true</code>  if the popup window needs to be posted
     *          <code>false</code> if the popup window should not be posted
     */
    public boolean okToPostUp() {
        AIFComponentContext[] targets = app.getTargetContexts();
		
		// Exactly one non-null target is required: none posts noObjectsSelected, two or more post
		// tooManyObjects, and in both cases the popup stays closed.
		if ( targets == null || targets.length < 1 || targets[0] == null ) 
		{
			MessageBox.post(registry.getString("noObjectsSelected"), "Error" , MessageBox.ERROR);
			return false;
		}
		else if (targets.length > 1) 
		{
			MessageBox.post(registry.getString("tooManyObjects"), "Error" , MessageBox.ERROR);
			return false;
		}
		
		try
		{
			// The cast is the type check: a target that is not a BOM line throws
			// ClassCastException, which is reported as notABOMLine.
			bomLine = (IMANComponentBOMLine) targets[0].getComponent();
			if (bomLine == null)
			{
				MessageBox.post(registry.getString("noObjectsSelected"), "Error" , MessageBox.ERROR);
				return false;
			}
		}
		catch (ClassCastException cce)
		{
			MessageBox.post(registry.getString("notABOMLine"), "Error" , MessageBox.ERROR);
			return false;
		}
		
		// The popup opens only if the alternates could be fetched, so the table never shows data
		// for a line whose query failed.
		return getAlternates();
    }
	
    /**
     * Sets up the default UI for the popup window.
     */
    public void initPopupWindow() 
    {
        JPanel contentPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        JPanel topPanel = new JPanel(new HorizontalLayout());
        JPanel buttonPanel = new JPanel(new HorizontalLayout());
        
        // Column names come from the registry as a comma-separated list; without that entry the
        // table shows only the formatted title of each line.
        String[] columns = registry.getStringArray("listAlternates.columnsShown", ",");
        if (columns == null)
        	columns = new String[]{"BOMLine.bl_formatted_title"};
        imanTable = new IMANTable( (IMANSession)app.getSession(), columns );
        
        String[] widths = registry.getStringArray("listAlternates.columnWidths", ",");
        if (widths != null)
        	imanTable.setColumnWidths(widths);
        
        imanTable.setPreferredScrollableViewportSize(new Dimension(320, 200));
        // Button enablement tracks the selection after each release: with one row selected both
        // Prefer and Remove are enabled, with three only Remove, with none neither. A double click
        // prefers the clicked row and closes the popup. The listener refers to buttons created
        // further down, which works because it only runs after this method has returned.
        imanTable.addMouseListener( new MouseAdapter()
        {
        	public void mouseReleased(MouseEvent e)
        	{
        		int rows = imanTable.getSelectedRowCount();
        		
        		preferButton.setEnabled(rows==1);
        		removeButton.setEnabled(rows>0);
        		
        		if (e.getClickCount() == 2)
        			preferSelectedAlternateThenDismiss();
        	}
        } );
        
        JScrollPane jScrollPane = new JScrollPane(imanTable);
		jScrollPane.setPreferredSize(new Dimension(295, 125));
		
        preferButton = new JButton( registry.getString("listAlternates.preferButton.LABEL") );
        preferButton.setMargin(new Insets(0, 0, 0, 0));
        preferButton.setFocusPainted(false);
        preferButton.setToolTipText( registry.getString("listAlternates.preferButton.TIP") );
        preferButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
            	preferSelectedAlternateThenDismiss();
            }
        });
        buttonPanel.add("left.nobind", preferButton);
        
        removeButton = new JButton( registry.getString("listAlternates.removeButton.LABEL") );
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton.setFocusPainted(false);
        removeButton.setToolTipText( registry.getString("listAlternates.removeButton.TIP") );
        removeButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
            	removeSelectedAlternates();
            }
        });
        buttonPanel.add("left.nobind", removeButton);
        
        addButton = new JButton( registry.getString("listAlternates.addButton.LABEL") );
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setFocusPainted(false);
        addButton.setToolTipText( registry.getString("listAlternates.addButton.TIP") );
        addButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent actionEvent) 
            {
            	showAdd();
            }
        });
        buttonPanel.add("left.nobind", addButton);
        
        contentPanel.add("top", topPanel);
        contentPanel.add("top", new Separator());
        contentPanel.add("unbound.bind", jScrollPane);
        contentPanel.add("bottom", buttonPanel);
        contentPanel.add("bottom", new Separator());
        contentPanel.validate();
        
        getPanel().add("Center", contentPanel);
        setPopupTitle( registry.getString("listAlternates.TITLE") );
    }
    
	/**
	 * When popup comes up, refresh the list of alternates.
	 */
	public void asPopupWindowComesUp()
	{
		repaintList();
	}

	private void repaintList()
	{
		// Clearing first keeps rows from piling up across refreshes; this method needs
		// initPopupWindow to have built the table and both buttons.
		imanTable.removeAllRows();
        
        try
        {
            imanTable.addRows(alternates);
        }
        catch (Exception e )
        {
            MessageBox mb = new MessageBox(app.getDesktop(), e);
			mb.setModal(true);
			mb.setVisible(true);
        }
        
        // The table has just been refilled with no selection, so both selection-dependent buttons
        // start disabled.
        preferButton.setEnabled(false);
        removeButton.setEnabled(false);
	}
	
	private boolean getAlternates()
	{
		try
        {
            // On failure the error is shown in a modal box and false is returned; alternates keeps
            // its previous value.
            alternates = bomLine.listAlternates();
            return true;
        }
        catch (Exception e )
        {
            MessageBox mb = new MessageBox(app.getDesktop(), e);
			mb.setModal(true);
			mb.setVisible(true);
			return false;
        }
	}
	
	private void preferSelectedAlternateThenDismiss()
	{
		int rows = imanTable.getSelectedRowCount();
        
        // Preferring needs exactly one row; the same checks guard the double-click path, which can
        // fire while several rows are selected.
        if (rows < 1)
        {
            MessageBox.post( registry.getString("noObjectsSelected"), "Error", MessageBox.ERROR);
            return;
        }
        
        if (rows > 1)
        {
            MessageBox.post( registry.getString("tooManyObjects"), "Error", MessageBox.ERROR);
            return;
        }
		
        int selectedIndex = imanTable.getSelectedRow();
        IMANComponentBOMLine alt = (IMANComponentBOMLine)imanTable.getRowComponent(selectedIndex);
		
		if (alt != null)
        {        	
            try
            {
				alt.preferAlternate();
			}
			catch (IMANException ie)
			{
				MessageBox.post(app.getDesktop(), ie);
			}
			// The popup closes after the attempt whether or not preferAlternate threw.
			postDown();
		}
        else
        {
            MessageBox.post(registry.getString("noObjectsSelected"), "Error", MessageBox.ERROR);
        }
	}
	
	private void removeSelectedAlternates()
	{
		int rows = imanTable.getSelectedRowCount();
        
        if (rows < 1)
        {
            MessageBox.post( registry.getString("noObjectsSelected"), "Error", MessageBox.ERROR);
            return;
        }
        
		InterfaceAIFComponent[] alts = imanTable.getSelectedComponents();
		
        // alts is indexed up to the selected row count, so each selected component is cut in turn;
        // a failure on one is reported and the loop goes on with the rest.
        for (int i = 0; i < rows; i++)
        {
            IMANComponentBOMLine comp = (IMANComponentBOMLine)alts[i];
         
            if (comp != null)
            {
                try 
                {
					comp.cut();
                } 
                catch (IMANException ie) 
                {
                	MessageBox.post(app.getDesktop(), ie);
                }
            }
            else
            {
                MessageBox.post(registry.getString("noObjectsSelected"), "Error", MessageBox.ERROR);
            }
        }
        
        // Cutting changes the line's alternates, so they are fetched again and the table redrawn
        // while the popup stays open.
        update();
	}
	
	private void update()
	{
		getAlternates();
		repaintList();
	}
	
	private void showAdd() 
	{
        // The add command is built by the application's registry from the key addCommand, with the
        // current BOM line, the application and Boolean.TRUE as constructor arguments, then run
        // modeless before the popup is closed.
        AbstractAIFCommand add_comm = 
        	(AbstractAIFCommand)(app.getRegistry().newInstanceFor(
        	"addCommand", new Object[]{bomLine,app,Boolean.TRUE}));

        // local prompt
        add_comm.executeModeless();
        postDown();
	}
}
