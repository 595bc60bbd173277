/*
 * Builds a search panel that finds Item objects whose name and item id match the text typed into
 * two labelled fields. The constructor fixes the search class and attribute list, then builds the
 * query panel. The Find button, or Enter in any field, copies the field texts into searchStrings
 * and queues a QueryOperation on the session. That operation runs executeQuery, which calls the
 * class service with the class, attributes and strings, drops manufacturing process, operation,
 * workarea, activity and engineering change objects, and passes the rest to setFoundComponents.
 * searchAttributes, searchStrings and nameTexts are kept index-aligned.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selection panel that searches Items by name and id.
 */
public class CMEOpenProductPanel extends AbstractGenericSelectionPanel
{

	private IMANTextService textService = null;
	private String searchClass;
	private String[] searchAttributes;
	private String[] searchStrings;
    /**
     * Number of search attributes; performQuery reads this many text fields, so it must not exceed
     * nameTexts.length.
     */
    private int nAttr = 0;
    private IMANSession theSession;
    private JTextField[] nameTexts;
    private JButton findButton = null;
    private JLabel[] nameLabels;
	private Registry reg;
	
	public CMEOpenProductPanel(IMANSession session)
	{
		super(session);
		try {
			theSession = session;
			reg = Registry.getRegistry(this);
			// The order here fixes both the row order of the fields and the order of values in
			// searchStrings: row 1 is object_name and row 2 is item_id.
			searchAttributes = new String[2];
			searchAttributes[0] = "object_name";
			searchAttributes[1] = "item_id";
			nAttr = searchAttributes.length;
			searchStrings = new String[nAttr];
			searchClass = "Item";
		} catch (Exception e)
		{}

		// Runs after the attribute setup above because buildQueryPanel sizes its labels and fields
		// from searchAttributes.
		setQueryPanel(buildQueryPanel());
		super.initializePanel();
	}
	
	public JPanel buildQueryPanel()
    {
		registry = Registry.getRegistry("com.velnerix.iman.common.openbyname.openbyname");

        if (null == textService)
		{
			try {
				textService = session.getTextService();
			} catch (IMANException e) {
				MessageBox.post(e);
			}
		}

		JPanel panel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

        String local_searchClass;
        if (searchAttributes == null) {
            searchAttributes = new String[] {"Name"};
        }

        // Prefix for text-service keys; for example "Item." plus "object_name" gives
        // "Item.object_name".
        local_searchClass = new StringBuffer().append(searchClass).append(".").toString();

        nameLabels = new JLabel[searchAttributes.length];

        for(int counter = 0; counter < searchAttributes.length; counter++) {
            String label;
            try {
                // Any failure, including a null textService left by a failed lookup above, falls
                // back to the raw attribute name as the label.
                label = textService.getTextValue(local_searchClass + searchAttributes[counter]);
            } catch (Exception e) {
                label = searchAttributes[counter];
            }
            nameLabels[counter] = new JLabel(label);
        }

        findButton = new JButton(registry.getString("openByName.find"), registry.getImageIcon("findInDisplay.ICON"));
        findButton.setMargin(new Insets(0, 2, 0, 2));

        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                performQuery();
            }
        });

        nameTexts = new JTextField[nameLabels.length];

        for(int counter = 0; counter < nameLabels.length; counter++) {
            nameTexts[counter] = new JTextField(15);
            nameTexts[counter].addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                        performQuery();
                    }
                }
            });
        }

        // PropertyLayout constraints read row.column.alignment, so each label goes in column 1 and
        // its field in column 2 of its own row.
        JPanel lowerPanel = new JPanel(new PropertyLayout( ));
        for(int counter = 0; counter < nameLabels.length; counter++) {
            String row = Integer.toString(counter + 1);

            lowerPanel.add(row + ".1.left", nameLabels[counter]);
            lowerPanel.add(row + ".2.left", nameTexts[counter]);
        }
        // Puts the button in column 3 of the last row; with two attributes the constraint is
        // "2.3.left", beside the item id field.
        lowerPanel.add(Integer.toString(nameLabels.length) + ".3.left", findButton);

        panel.add("top", lowerPanel);

        // Assumes at least one attribute; the constructor always supplies two.
        nameTexts[0].requestFocus();

        return panel;
    }

    public void setQueryPanelEnabled(boolean bEnabled)
    {
        setNameTextFieldEnabled(bEnabled);
        findButton.setEnabled(bEnabled);
    }
	
	public void setNameTextFieldEnabled(boolean bEnabled)
    {
        for(int counter = 0; counter < nameTexts.length; counter++)
            nameTexts[counter].setEditable(bEnabled);
    }

	public IMANSession getSession()
    {
		return theSession;
    }

	private void performQuery()
    {
        // Snapshots the field texts before queuing, so the queued operation searches with what was
        // typed when Find or Enter fired.
        for(int index = 0; index < nAttr; index++) {
            String value = nameTexts[index].getText();
            searchStrings[index] = value;
        }

        QueryOperation operation = new QueryOperation(reg.getString("genericSelectionQueryOp"));
        session.queueOperation(operation);
    }
	
	public void executeQuery()
	{
        beforeExecuteQuery();
        IMANComponent components[] = null;

		//Retrieve components
		try 
		{
			// afterExecuteQuery below still runs when this throws, since the catch only posts the
			// error.
			components = session.getClassService().findByClassMulti(searchClass,searchAttributes, searchStrings);
			filterAndSetComponents(components, searchClass);
		}
		catch (IMANException e)
		{
			MessageBox.post(e);
		}

        afterExecuteQuery();
	}
	
	/**
	 * filter the components returned
	 * 
	 * @param components
	 */
	private void filterAndSetComponents(IMANComponent[] components, String className)
	{
		Vector filteredComponents;
		filteredComponents = new Vector();
		if (components != null)
		{
			for (int i = 0; i < components.length; i++)
			{
				// For any other search class nothing is added, so the result is set to null.
				if (searchClass.equals("Item")) 
				{
					if (!(components[i] instanceof IMANComponentMEProcess) 
					&& !(components[i] instanceof IMANComponentMEOP) 
					&& !(components[i] instanceof IMANComponentMEWorkarea) 
					&& !(components[i] instanceof IMANComponentMEProcessRevision) 
					&& !(components[i] instanceof IMANComponentMEOP) 
					&& !(components[i] instanceof IMANComponentMEWorkareaRevision) 
					&& !(components[i] instanceof IMANComponentMEActivity)
					&& !components[i].getType().equals("EngChange")
					&& !components[i].getType().equals("EngChange Revision"))					
					{
						filteredComponents.add(components[i]);
					}
				}
			}
			
			// An empty filtered list is reported as null rather than as an empty array, the same
			// as when the search itself returned null.
			if (filteredComponents.size() > 0)
			{
				IMANComponent[] filteredStrings = new IMANComponent[filteredComponents.size()];
				filteredComponents.toArray(filteredStrings);
				setFoundComponents(filteredStrings);
			}
			else
				// null out list
				setFoundComponents(null);
		}
		else
			// pass null array
			setFoundComponents(components);
	}	

    /**
     * Runs the search as a queued session operation and clears the session status line once
     * executeQuery returns.
     */
    private class QueryOperation extends AbstractAIFOperation
    {
        public QueryOperation(String a_operationDescription)
        {
            super(a_operationDescription);
        }

        public void executeOperation()
        {
            executeQuery();
            getSession().setStatus(null);
        }

    } // End Class QueryOperation

}
