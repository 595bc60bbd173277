package com.velnerix.iman.find;

import com.velnerix.iman.common.lov.LOVPopupButton;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANQueryClause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.security.InvalidParameterException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * <b>Description:</b>
 * <br>This class is designed to create user and find query interface.
 */
public class QueryFormPanel extends JPanel
{
	//
	// Private data
	//
    private QueryInterface query = null;
    private IMANQueryClause[] clauses = null;
    /**
     * Controls the label text and whether entries without a user entry name are shown.
     */
    private boolean isDisplayDetails = false;
    // vector to store entry labels and fields (text fields or LOV buttons)
    private Vector userEntries = new Vector();
    /**
     * Set while building whenever some clause has an empty user entry name, even if that entry is
     * not shown.
     */
    private boolean hasFixedEntry = false;

   	/**
	 * Default Constructor
	 */
    public QueryFormPanel()
    {
	  super(new GridBagLayout());
    }

	/**
	 * Constructor
	 * @param theQuery QueryInterface IMAN query component
	 */
    public QueryFormPanel(QueryInterface theQuery)
    {
	  super(new GridBagLayout());
      query = theQuery;
      // A null query fails here; the default constructor is the only way to have no query.
      clauses = query.getQueryClauses();
      buildQueryEntries();
    }

    /**
     * Set the display details flag
     * @param theFlag boolean true to display details
     */
    public void setDisplayDetails(boolean theFlag)
    {
      // Only the labels are redone; which entries exist was decided when the entries were built.
      if (isDisplayDetails != theFlag)
	  {
        // switch entry labels to new mode
        isDisplayDetails = theFlag;
        resetUserEntryLabels();
      }
    }

    /**
     * Gets the state of display details flag
     * @return boolean isDisplayDetails
     */
    public boolean getDisplayDetails()
    {
     return isDisplayDetails;
    }

    /**
     * Set the clauses for find query.
     * @param theQuery QueryInterface Query interface with clauses.
     */
    public void setFindQuery(QueryInterface theQuery)
    {
      // Identity comparison: passing the same instance again does not rebuild, even if its clauses
      // changed.
      if(query != theQuery)
      {
        query = theQuery;
        clauses = query.getQueryClauses();
   	    // Old components and entries are dropped before rebuilding so the entries match the rows
   	    // on screen.
   	    removeAll();
   	    userEntries.removeAllElements();
  	    buildQueryEntries();
  	  }
    }

    /**
     * Gets the find query.
     * @return QueryInterface Query interface with clauses
     */
    public QueryInterface getFindQuery()
    {
      return query;
    }

    /**
     * Gets the clauses for user interface.
     * @return IMANQueryClause[] array of query clauses
     */
    public IMANQueryClause[] getQueryClauses()
    {
      return clauses;
    }

    /**
     * Collects the names and values of the filled user entries.
     */
    public void getFilledEntries(Vector theNames, Vector theValues)
    {
	  // Both vectors are required; results are appended to their contents, never cleared first.
	  if(theNames == null || theValues == null)
		throw new InvalidParameterException("name and value vectors should be intialized");
      if(query == null || userEntries.size() == 0)
        return;
      String entryValue = ""; // entry field value
      String userEntryName = ""; // entry name (in case of Display Details)

      Object entryField;
	  for(int i = 0; i < userEntries.size(); ++i)
	  {
	    QueryEntry entry = (QueryEntry)userEntries.elementAt(i);
	    entryField = entry.getEntryField();
		if(entryField instanceof JTextField)
		{
		  entryValue = ((JTextField)entryField).getText();
		}
		else if(entryField instanceof LOVPopupButton)
		{
		  // For a list of values the selected value wins, and the typed text is used only when
		  // nothing is selected.
		  Object value = ((LOVPopupButton)entryField).getValue();
		  if(value != null)
	   		entryValue = value.toString();
		  else
            entryValue = ((LOVPopupButton)entryField).getText();
		}
		// non-empty user entry
		if(entryValue == null || entryValue.length() == 0)
  		  continue;

		userEntryName = entry.getEntryName();
		// skip fixed entries if "Display Details" is ON
		if(!userEntryName.equals("") || !isDisplayDetails)
		{
		  // The trimmed value is stored; a value of only spaces is skipped.
		  entryValue = entryValue.trim();
		  if(entryValue.length() == 0)
      		continue;

          theValues.addElement(entryValue);
		  theNames.addElement(userEntryName);
		}
      }
    }

    /**
     * Gets the number of entry fields.
     * @return int number of query fields
     */
    public int getEntryFieldsNumber()
    {
      if(query == null)
        return(0);
	  return(userEntries.size());
    }

	/**
	 * Clear user entry fields
	 */
	 public void clearUserEntryFields()
	 {
	   if(query == null)
	     return;
	   for(int i = 0; i < userEntries.size(); i++)
	   {
	     Object field = ((QueryEntry)userEntries.elementAt(i)).getEntryField();
		 if(field instanceof JTextField)
		   ((JTextField)field).setText(null);
         else if(field instanceof LOVPopupButton)
		   ((LOVPopupButton)field).clear();
	   }
	 }
     /**
     * Builds the query entries from clauses.
     * An entry without a user entry name is a fixed entry.
     */
    private void buildQueryEntries()
    {
	  hasFixedEntry = false;
	  // No clauses leaves the panel empty with hasFixedEntry false.
	  if(clauses == null || clauses.length == 0)
		return;

	  // controls the dynamic layout
	  GridBagConstraints labelGBC = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
		  		GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 20, 0, 0), 0, 0);
	  GridBagConstraints fieldGBC = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
	  		GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
			new Insets(4, 30, 0, 10), 0, 0);

      for (int i = 0; i < clauses.length; i++)
      {
        IMANQueryClause clause = clauses[i];
        // a clause without a user entry name is marked as fixed.
        // If "Display Details" is OFF, don't add this clause to the layout.
        String fieldName = clause.getUserEntryName();
 	    // getUserEntryName must not return null here.
 	    if(fieldName.length() == 0)
	    {
		  hasFixedEntry = true;
          if(!isDisplayDetails)
            continue;
	    }

        JLabel label = new JLabel("");
        // The grid row follows the clause index even when earlier clauses were skipped.
        labelGBC.gridy = i;
        fieldGBC.gridy = i;
        add(label, labelGBC);

        JComponent entryField;
		IMANComponentListOfValues lov = clause.getLOV();
		// LOV popup button (LOV query)
		if(lov != null)
 		{
          LOVPopupButton guiLOV = new LOVPopupButton(lov, null);
		  entryField = guiLOV; // entry field as an object
	 	  String defaultValue = clause.getDefaultValue();
		  if(defaultValue.length() != 0)
		    guiLOV.setDefaultValue(defaultValue);
		  add(guiLOV, fieldGBC);
		}
        else // not LOV query
		{
	  	  JTextField textField = new JTextField(25);
	      entryField = textField; // entry field as an object
	   	  String defaultValue = clause.getDefaultValue();
	   	  if(defaultValue.length() != 0)
	   	  {
	    	textField.setText(defaultValue);
	        // With details on, the default of an unnamed clause is shown but cannot be edited.
	        if(fieldName.equals("") && isDisplayDetails)
		  	  textField.setEnabled(false);
		  }
		  // remove the Enter key binding from the text field
          textField.getInputMap().remove(
 			KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	 	  add(textField, fieldGBC);
        }
        // add entry to vector
        userEntries.addElement(new QueryEntry(label, fieldName, entryField));
      } // for
	  // display labels either userEntryLabel or "operand clause operator"
	  resetUserEntryLabels();
    }

    /**
     * Set filled entries to form fields.
     * @return void
     */
    public void setFilledEntries(String[] theNames, String[] theValues)
    {
	  // Fields are cleared first, so fields whose name is not given end up empty. theValues must
	  // be at least as long as theNames, and when a name repeats, the last value wins.
	  clearUserEntryFields();
	  // for each field
	  for(int i = 0; i < userEntries.size(); i++)
	  {
	    QueryEntry entry = (QueryEntry)userEntries.elementAt(i);
		String fieldName = entry.getEntryName();
		// for each name-value
		for(int j = 0; j < theNames.length; j++)
		{
		  if(fieldName.equals(theNames[j]))
		  {
   	        Object field = entry.getEntryField();
			if(field instanceof JTextField)
              ((JTextField)field).setText(theValues[j]);
		    else if(field instanceof LOVPopupButton)
              ((LOVPopupButton)field).setText(theValues[j]);
          }
	    }
	  }
    }

	/**
	 * True if query has fixed entry(ies)
	 */
	public boolean queryHasFixedEntry()
	{
	  return hasFixedEntry;
	}

    /**
     * Resets the query user entry labels either to userEntryName or
     * clause attributeName.
	 */
    private void resetUserEntryLabels()
    {
      String fieldName = "";
      int c = 0; // index of the clause of the current entry
	  for(int i = 0; i < userEntries.size(); ++i, ++c)
	  {
	    QueryEntry entry = (QueryEntry)userEntries.elementAt(i);
		JLabel userEntryLabel = entry.getEntryLabel();
		String userEntryName = entry.getEntryName();

		// A named entry passes over the unnamed clauses that were skipped while building.
		while(userEntryName.length() != 0 && clauses[c].getUserEntryName().length() == 0)
		  c++;
		IMANQueryClause clause = clauses[c];
  	    if(isDisplayDetails)
	    { // Display list clause
		  // show logical operator - attribute name - math operator
          userEntryLabel.setText(
			new StringBuffer().append(clause.getLogicalOperator())
						   .append(" ")
						   .append(clause.getAttributeName())
						   .append(" ")
						   .append(clause.getMathOperator())
						   .toString());
        }
        else // list as a normal query input
	    {
		  // label with the user entry name
		  fieldName = userEntryName;
          // A user entry name "Name" gives the label "Name:".
          userEntryLabel.setText(
			new StringBuffer().append(fieldName).append(":").toString());
	    }
      }
    }

	/**
	 * QueryEntry is intended to keep a user query entry
	 * labels and fields
	 */
	private static class QueryEntry
	{
	  // entry label (either userEntryName or clause attribute name)
	  private JLabel userEntryLabel;
	  // user entry name, empty string if entry is not user-labeled
	  private String userEntryName;
	  // entry field as an object
	  private Object userEntryField;

	  QueryEntry(JLabel label, String entryName, Object entryField)
	  {
       userEntryLabel = label;
	   userEntryName = entryName;
	   userEntryField = entryField;
      }

	  public JLabel getEntryLabel()
	  {
  	    return userEntryLabel;
      }
	  public String getEntryName()
	  {
		return userEntryName;
	  }
	  public Object getEntryField()
	  {
 	    return userEntryField;
	  }
	}
}
