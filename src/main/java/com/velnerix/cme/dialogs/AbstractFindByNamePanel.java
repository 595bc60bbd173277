/*
 * Base panel for finding items by the values of several attributes. The attribute list and class
 * name come from the registry when the panel is built, with one labelled text field per attribute;
 * the Find button or Enter in any field copies the texts and queues a query on the session. The
 * query runs through the operation queue, keeps only the results the subclass's legitComponent
 * accepts, and hands them to the inherited selection panel.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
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
 * generic process selection panel. 
 */
public abstract class AbstractFindByNamePanel extends AbstractGenericSelectionPanel {

	private IMANSession theSession;
	private Registry reg;
	private IMANTextService textService = null;
	
	private String findIconString;
	
	private String searchClass;
	/**
	 * searchAttr and searchString are parallel arrays of length nAttr: value i is matched against
	 * attribute i.
	 */
	private String searchAttr [];
	private String searchString [];
	
	/**
	 * Number of search attributes; it sizes every per-attribute array and is set once in the
	 * constructor.
	 */
	int nAttr;
	
	private JTextField nameText[];
	private JLabel nameLabel[];

	private JButton findButton = null;
   
    public AbstractFindByNamePanel(IMANSession session)
   	{
   		super (session);
  
   		try{
		    theSession = session;
		    reg = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
		    
		    // get info on the attributes to search on
		    searchAttr = reg.getStringArray("Process.SEARCHATTR", ",");
		    // A missing or empty Process.SEARCHATTR entry falls back to object_name and item_id,
		    // giving nAttr of 2.
		    if (searchAttr == null || searchAttr.length == 0)
		    		searchAttr = new String[] {"object_name", "item_id"};		    
		    nAttr = searchAttr.length;
		    searchString = new String[nAttr];
		    // searchClass defaults to MEProcess and is used only to prefix the text-service keys
		    // for the labels.
		    searchClass = reg.getString("ProcessOpen.CLASS", "MEProcess");
		    
		    findIconString = reg.getString("openByName.find");
   		}catch (Exception ex){
   			// A registry failure is posted and construction stops, as the panel cannot be built
   			// without it.
   			MessageBox.post(ex);
   			throw new RuntimeException(ex);
   		}

   		// initialize panel
   		setQueryPanel(buildQueryPanel());
   		// The query panel is set first, then the inherited initialization runs.
   		super.initializePanel();
	}
	
	/**
	 * allows legitimate components to be recognised
	 * @param component
	 * return boolean
	 */
	public abstract boolean legitComponent (IMANComponent component);
	

	/**
	 * Builds one label and text field per attribute, stacked vertically, with the Find button to
	 * their right.
	 */
	public JPanel buildQueryPanel()
	{
		// textService (if needed)
		if (textService == null){
			try {
				// The text service is fetched once; if that fails it stays null and every label
				// uses the fallback below.
				textService = session.getTextService();
			} catch (IMANException ex) {
				MessageBox.post(ex);
			}
		}
		
		// get display texts for the search attributes
		String classPrefix = searchClass + ".";
		String searchAttrText[] = new String[nAttr];
		for (int i=0; i<nAttr; i++){
			try {
				// Labels are looked up as class.attribute, e.g. MEProcess.object_name; any
				// failure, a null text service included, leaves the raw attribute name, e.g.
				// object_name.
				searchAttrText[i] = textService.getTextValue(classPrefix+searchAttr[i]);
			} catch (Exception ex) {
				searchAttrText[i] = searchAttr[i];
			}
		}	

		// setup (fixed) "Find" button
		findButton = new JButton(findIconString, reg.getImageIcon("findInDisplay.ICON"));
		findButton.setMargin(new Insets(0,2,0,2));
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				   performQuery();
			}
		});

		// text entry box and label, and place within Vertical Panel
		nameText = new JTextField[nAttr];
		nameLabel = new JLabel[nAttr];
		for (int i=0; i<nAttr; i++){
			nameText[i] = new JTextField(15);
			// Releasing Enter in any field runs the same query as the Find button.
			nameText[i].addKeyListener (new KeyAdapter() {
			    @Override
				public void keyReleased(KeyEvent event) {
			    		if (event.getKeyCode() == KeyEvent.VK_ENTER){
			    			performQuery();
			    		}
			    }
			});
		} //next attribute
		JPanel searchPanel = new JPanel( new FlowLayout() );
		JPanel textPanel = new JPanel( new VerticalLayout() );
		for (int i=0; i<nAttr; i++){
			JPanel innerPanel = new JPanel( new HorizontalLayout() );
			nameLabel[i] = new JLabel(searchAttrText[i]);
			innerPanel.add("left",nameLabel[i]);
			innerPanel.add("right",nameText[i]);
			// Row i gets the constraint i.1.left, e.g. 0.1.left and then 1.1.left for two
			// attributes.
			textPanel.add(Integer.toString(i)+".1"+".left",innerPanel);
		} // next {i}
		searchPanel.add(textPanel);

		// complete the search panel (vertical, not resizable)
		JPanel panel = new JPanel( new VerticalLayout(2,0,0,0,0) );
		panel.add("bottom.nobind.left.bottom", searchPanel);
		
		// complete the entire panel
		JPanel componentPanel = new JPanel( new HorizontalLayout(2,0,0,0,0) );
		componentPanel.add("left.nobind",panel);
		componentPanel.add("right.nobind",findButton);		
		return componentPanel;
	}
	
	/**
	 * allows the panel to be disabled
	 * @param b
	 */
	public void setQueryPanelEnabled(boolean b) {
		// Needs the arrays and button from buildQueryPanel, which the constructor always builds
		// first.
		for (int i=0; i<nAttr; i++){
			nameLabel[i].setEnabled(b);
			nameText[i].setEnabled(b);
		}
		findButton.setEnabled(b);
	}

	public IMANSession getSession(){
		return theSession;
	}
		
	/*
	 * The following methods handle operations
	 */
	private void performQuery() {
		// set search strings
		for (int i=0; i < nAttr; i++){
			// Texts are copied in field order so each value lines up with its attribute in
			// searchAttr; an empty field passes an empty string.
			searchString[i] = nameText[i].getText();
		}
		QueryOperation queryOperation = new QueryOperation(reg.getString("genericSelectionQueryOp"));
		// The search runs later as a queued session operation, not inside the event handler.
		session.queueOperation(queryOperation);
	}

	/**
	 * beforeExecuteQuery and afterExecuteQuery bracket the search; a failing search is posted and
	 * afterExecuteQuery still runs. The Item class is searched with all attribute and value pairs
	 * at once.
	 */
	public void executeQuery() { 
		beforeExecuteQuery();
		try {
			IMANComponent[] comps = session.getClassService().findByClassMulti(
										"Item",
										searchAttr,
										searchString);
			Vector filteredComponents = filteredComponents(comps);
			displayResults(filteredComponents);
		} catch (IMANException ex) {
			MessageBox.post(ex);
		}
		afterExecuteQuery();
	}

	/**
	 * No matches gives null rather than an empty array; three accepted components give a
	 * three-element array in search order.
	 */
	private void displayResults(Vector components) {
		int nComps = components.size(); 
		if (nComps > 0){
			IMANComponent objs[] = new IMANComponent[nComps];
			components.toArray(objs);
			setFoundComponents(objs);
		} else {
			setFoundComponents(null);
		}
	}

	/**
	 * A null result gives an empty Vector; four found with one rejected by legitComponent leaves
	 * three.
	 */
	private Vector filteredComponents(IMANComponent[] components) {
		Vector returnComponents = new Vector();
		if (components != null){
			for (int i = 0; i < components.length; i++) {
				if (legitComponent(components[i])){
					returnComponents.add(components[i]);
				}
			}
		}
		return returnComponents;
	}

    
    /**
     * Runs the query on the session's operation queue, then clears the status text by passing
     * null.
     */
    private class QueryOperation extends AbstractAIFOperation {
        public QueryOperation(String description) {
            super(description);
        }
        
        @Override
		public void executeOperation() {
            executeQuery();
            getSession().setStatus(null);
	    }
    }

	 
}
