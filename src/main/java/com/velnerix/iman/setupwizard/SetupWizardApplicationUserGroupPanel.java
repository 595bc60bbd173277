package com.velnerix.iman.setupwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This wizard step shows one row per user from the input file, with the person name and an
 * editable group role.
 */
public class SetupWizardApplicationUserGroupPanel extends AbstractWizardStepPanel
{
    private SetupWizardApplicationMainPanel mainPanel;

    private Hashtable userPerson;

    private JCheckBox sameGroup;

    /* Role combo box */
    private JComboBox groupRoleComboBox;

    private Registry r;

    private Vector selectedGroupRoles;

    private Vector prevGroupRoles;

    private Hashtable prevInputFileDetails;

    private int prevFieldMapping[] = new int[12];

    private boolean isFieldMappingChanged;

    private Vector curUserGroupRole;

    /* Table model */
    private DefaultTableModel dataModel;

    /* Table displays the user,person and group */
    private JTable userGroupTable;

    private boolean isAnyErrors=false;

    private File inputFile=null;

    private long prevLastMod=0;

    private String duplicateUserMsg=null;

    /**
     * Constructor
     * 
     * @param mainPanel
     */
    public SetupWizardApplicationUserGroupPanel(SetupWizardApplicationMainPanel mainPanel)
    {
	super(mainPanel);
	this.r=Registry.getRegistry(this);
	this.mainPanel=mainPanel;
	this.userPerson=new Hashtable();
	this.prevInputFileDetails=new Hashtable();
	this.selectedGroupRoles=new Vector();
	this.prevGroupRoles=new Vector();
	this.curUserGroupRole=new Vector();
	this.isFieldMappingChanged=false;
	initializePanel();

    }

    /* Method creates the UI components */
    private void initializePanel()
    {
	// Panels for this class
	JPanel setupPanel=new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
	JPanel contentPanel=new JPanel(new HorizontalLayout(10, 0, 0, 0, 0));
	JPanel additionalPanel=new JPanel(new VerticalLayout(10, 0, 0, 0, 0));
	JPanel additionalPanel1=new JPanel(new VerticalLayout());

	// Fields for this class
	sameGroup=new JCheckBox(r.getString("sameGroup.TITLE"), true);

	// Construct table to display user,person and role details
	constructTable();

	JScrollPane scrollPane=new JScrollPane(userGroupTable);
	scrollPane.setPreferredSize(new Dimension(500, 150));
	additionalPanel1.add("top.bind",scrollPane);

	additionalPanel.add("top.nobind.left.center", sameGroup);

	additionalPanel.add("unbound.nobind.left.center", additionalPanel1);

	ImageIcon propertyImage=r.getOverlayImageIcon("property32.ICON","group.ICON",-1);
	ImageIcon background=r.getImageIcon("stepBackground.ICON");

	contentPanel.add("left.bind.left.center",
		new JLabel(ImageUtilities.overlay(background,propertyImage)));

	contentPanel.add("unbound.nobind.left.center", additionalPanel);

	setupPanel.add("top.nobind.left.top",
		new JLabel(
		    r.getString("setupUserGroupTableHeader"),
		    r.getImageIcon("setupWizard.ICON"),
		    JLabel.CENTER));
	setupPanel.add("top.bind", new Separator());
	setupPanel.add("unbound.nobind.center.center", contentPanel);
	add("left.nobind.left.center", setupPanel);
    }

    /**
     * Method populates the user,person and role detailed in the table
     */
    private void populateUserGroupTable()
    {
	parseInputFile();
	setGroupRoleComboBox();
	// The parse and the combo refresh must run before this check, because it compares their fresh
	// results with the previous ones. isInputFileChanged also records the file timestamp on its
	// first call, so the call below compares against that recorded value.
	if(isInputFileChanged() || !selectedGroupRoles.containsAll(prevGroupRoles) || isFieldMappingChanged)
	{
	    userGroupTable.clearSelection();
	    // Rows are removed from the end so that the remaining indices do not shift.
	    for(int ii=userGroupTable.getRowCount()-1;ii>=0;ii--)
	    {	
		dataModel.removeRow(ii);
	    }
	    //re-initialize the table model
	    userGroupTable.validate();
	    userGroupTable.repaint();
	    Enumeration valueEnumeration,keyEnumeration;
	    // Hashtable's elements() and keys() enumerate the same table in the same order, so each
	    // value stays paired with its key. Each row gets the user id and the first person field.
	    // The role cell stays empty until it is filled below.
	    for(valueEnumeration=userPerson.elements(), keyEnumeration=userPerson.keys();
	    valueEnumeration!=null && valueEnumeration.hasMoreElements()
	    && keyEnumeration!=null && keyEnumeration.hasMoreElements();)
	    {
		Vector values=new Vector();
		values.add(keyEnumeration.nextElement());
		/* Now add a single record, but need to add only the reference to the vector, 
		 * a reference to a variable will not do.
		 */
		values.add(((Vector)valueEnumeration.nextElement()).elementAt(0));	
		dataModel.addRow((Vector)values.clone());

	    }
	}
	// This branch runs on the first display only. It needs at least one selected role, because
	// firstElement throws on an empty Vector.
	if(prevGroupRoles.isEmpty())
	{
	    //First time set the first role available in the combo to all user contents
	    setGroupRoleforAll((String)selectedGroupRoles.firstElement());
	    for(int ii=0; ii<selectedGroupRoles.size(); ii++)
		prevGroupRoles.add(selectedGroupRoles.get(ii));
	}
	if(isGroupRoleChanged()){
	    prevGroupRoles.clear();
	    for(int ii=0; ii<selectedGroupRoles.size(); ii++)
		prevGroupRoles.add(selectedGroupRoles.get(ii));
	}
	//keep the role value stored in the table when any corresponding field changed
	if(!isInputFileChanged() && !isGroupRoleChanged() && isFieldMappingChanged)
	{
	    for(int ii=0;ii<curUserGroupRole.size(); ii++)
	    {
		String role=(String)curUserGroupRole.elementAt(ii);
		dataModel.setValueAt(role, ii, 2);
	    }
	}
    }

    /* Method parses the inputfile contents for displaying in the table */
    private void parseInputFile()
    {
	try
	{
	    String displayStr="";
	    String errTitle=null;
	    String errMsg=null;
	    int msgType=3;
	    SetupWizardApplicationInputFilePanel inputPanel=(SetupWizardApplicationInputFilePanel)
	    mainPanel.getPanel((short) 1);

	    inputFile=inputPanel.getInputFile();
	    String delimiter=inputPanel.getDelimiter();
	    String secDelimiter=inputPanel.getSecDelimiter();
	    SetupWizardApplicationInputFileMappingPanel fieldMappingPanel=(SetupWizardApplicationInputFileMappingPanel)mainPanel.getPanel((short) 2);
	    int selectedFields[]=fieldMappingPanel.getSelectedFieldsArray();    

	    //Clear the hash table
	    isFieldMappingChanged=false;
	    userPerson.clear();
	    duplicateUserMsg=null;

	    // prevFieldMapping starts as twelve zeros, so the first parse counts as a mapping change
	    // unless every selected field is 0.
	    if(!Arrays.equals(selectedFields, prevFieldMapping))
	    {
		prevFieldMapping=selectedFields.clone();
		isFieldMappingChanged=true;
	    }

	    BufferedReader bufReader=null;
	    try
	    {
		FileReader ifReader=new FileReader(inputFile);
		bufReader=new BufferedReader(ifReader);
		String commentFlag=r.getString("commentFlag");
		String line;
		int rowCount=0;
		isAnyErrors=false;
		while((line=bufReader.readLine())!=null)
		{
		    // Blank and comment lines are counted too, so reported line numbers match the physical
		    // lines of the file.
		    rowCount++;

		    // Ignore blank lines and lines that begin with commentFlag
		    if (line.trim().length()<=0 || line.startsWith(commentFlag)){
			continue;
		    }

		    Object singleDimension[]=null;
		    Vector tempVector=new Vector();
		    Vector values=new Vector();
		    // Delimiters are returned as tokens so that empty fields can be detected. Two
		    // delimiters in a row add an empty value, and so does a leading delimiter, because
		    // prevToken starts as the delimiter. A trailing delimiter adds nothing. For example,
		    // with ',' the line "a,,b" gives "a", "", "b".
		    StringTokenizer token=new StringTokenizer(line,delimiter,true);
		    String prevToken=delimiter;

		    while(token.hasMoreTokens())
		    {
			String currToken=token.nextToken();
			if (prevToken.equals(delimiter) && prevToken.equals(currToken))
			{
			    values.add("");
			}
			else if (!currToken.equals(delimiter))
			{   
			    // The secondary delimiter splits each field further, but only when it is non-empty
			    // and differs from the main delimiter. For example, with ',' and ' ', the line
			    // "u1,John Smith" gives "u1", "John", "Smith", and every later field number shifts
			    // by one.
			    if(delimiter.equals(secDelimiter) || secDelimiter.length()==0) 
			    {
				// This token is not a delimiter. It is a value or null
				values.add(currToken.trim());
			    }                    
			    else
			    {
				// Split the token keeping secDelimiter
				StringTokenizer token1=new StringTokenizer(currToken,secDelimiter,true);
				String prevToken1=secDelimiter;
				while(token1.hasMoreTokens())
				{
				    String currToken1=token1.nextToken();
				    /* If two secDelimiter are next to each other, we assume a value
					 * for the person to be null
				     */
				    if (prevToken1.equals(secDelimiter) && prevToken1.equals(currToken1))
				    {
					values.add("");
				    }
				    else if (!currToken1.equals(secDelimiter))
				    {
					// This token is not a delimiter. It is a value or null
					values.add(currToken1.trim());
				    }
				    prevToken1=currToken1;
				}
			    }
			}
			prevToken=currToken;
		    }                
		    //validate the contents in the input file
		    int index=selectedFields[0]-1;
		    int fieldlength=values.size()-1;
		    if(index>fieldlength){
			String errorText=r.getString("invalidUserMapping");
			String title=r.getString("setupMessage");
			MessageBox.post(errorText,title,MessageBox.ERROR);        
			// Parsing stops here. userPerson keeps only the lines read so far, and any errors
			// gathered earlier are not shown.
			isAnyErrors=true;
			return;
		    }
		    String uid=(String)values.elementAt(index);         
		    int count=uid.length();
		    // A user id must be 1 to 32 characters long. Bad lines are still added to the table,
		    // and isAnyErrors keeps Next and Finish disabled.
		    if(count==0 || count>32){
			isAnyErrors=true;
			errMsg=r.getString("invalidInputFileContents");
			errTitle=r.getString("setupMessage");
			msgType=3;
			displayStr=displayStr+r.getString("fileLine")+" "+rowCount+" ";
			displayStr=displayStr+r.getString("fileField")+" "+index+" ";
			displayStr=displayStr+r.getString("invalidUserIdMsg")+" "+32+"\n";
		    }
		    // Do Validation of values. Subject to various checks
		    Vector personvec=null;
		    for(int ii=1;ii<selectedFields.length;ii++)
		    {
			//Subject to various checks
			index=selectedFields[ii]-1;
			if(ii==1)
			{
			    if(index>fieldlength)
			    {  
				String errorText=r.getString("missingField");
				errorText+=" \""+r.getString("personName")+"\" ";
				errorText+=" "+r.getString("lineInformation")+" "+rowCount;
				MessageBox.post(r.getString("invalidPersonMapping"),errorText,r.getString("setupMessage"),MessageBox.ERROR);
				if(isAnyErrors)
				    MessageBox.post(errMsg,displayStr,errTitle,msgType);
				//Finally display the duplicate entry message
				if(duplicateUserMsg!=null)
				{
				    String duplicateText=r.getString("duplicateUserEntries");
				    String title2=r.getString("setupMessage");
				    MessageBox.post(duplicateText,duplicateUserMsg,title2,MessageBox.ERROR);        
				}
				isAnyErrors=true;
				return;
			    }
			    String person=(String)values.elementAt(index);
			    int count1=((String)values.elementAt(index)).length();
			    if(count1==0 || count1>32)
			    {		     
				isAnyErrors=true;
				errMsg=r.getString("invalidInputFileContents");
				errTitle=r.getString("setupMessage");
				msgType=3;
				displayStr=displayStr+r.getString("fileLine")+" "+rowCount+" ";
				displayStr=displayStr+r.getString("fileField")+" "+index+" ";
				displayStr=displayStr+r.getString("invalidPersonNameMsg")+" "+32+"\n";
			    }

			}

			// Add the values for a particular user
			if(index<0)
			{
			    //If the column is blank add a empty string
			    tempVector.add("");
			}
			else if(index>fieldlength)
			{    
			    if(ii==1)
			    {
				String errorText=r.getString("invalidPersonMapping");
				String title=r.getString("setupMessage");
				MessageBox.post(errorText,title,MessageBox.ERROR);
				return;
			    }
			    else
			    {
				tempVector.add("");
			    }
			}
			else // Format is valid to get a value for this. 
			{
			    tempVector.add(values.elementAt(index));
			}
		    }
		    // For a duplicate user id the first line wins, and each later occurrence is only
		    // appended to duplicateUserMsg.
		    if(!userPerson.containsKey(uid))
		    {
			userPerson.put(uid,tempVector);
		    }
		    else
		    {
			if(this.duplicateUserMsg==null)
			{
			    duplicateUserMsg=new String();
			}
			duplicateUserMsg=duplicateUserMsg+r.getString("duplicateUserFound");
			duplicateUserMsg=duplicateUserMsg+" \""+uid+"\" ";
			duplicateUserMsg=duplicateUserMsg+r.getString("lineInformation")+" "+rowCount+"\n";
		    }
		}	
		if(isAnyErrors)
		    MessageBox.post(errMsg,displayStr,errTitle,msgType); 
		//Finally display the duplicate entry message
		if(duplicateUserMsg!=null)
		{
		    String errorText=r.getString("duplicateUserEntries");
		    String title1=r.getString("setupMessage");
		    MessageBox.post(errorText,duplicateUserMsg,title1,MessageBox.ERROR);        
		}
		bufReader.close();
	    }
	    catch (Exception e)
	    {
		System.out.println(e);
		MessageBox.post(e);
	    }
	    finally
	    {
		try
		{
		    if(bufReader!=null)
			bufReader.close();
		}
		catch (IOException ioe)
		{
		    System.out.println(ioe);
		}
	    }
	}
	finally
	{
	}
    }

    /**
     * Method to update the Group Role Combo
     */
    private void setGroupRoleComboBox()
    {
        SetupWizardApplicationGroupRolePanel groupRolePanel=(SetupWizardApplicationGroupRolePanel)mainPanel.getPanel((short) 3);
        Object roles[]=groupRolePanel.getSelectedGroupRoles();            
        selectedGroupRoles.clear();
        for(int ii=0;ii<roles.length;ii++){
            selectedGroupRoles.add(roles[ii]);
        }

        // The combo is refilled only when the role set changed, so an unchanged set keeps its
        // items.
        if(isGroupRoleChanged())
        {
            groupRoleComboBox.removeAllItems();
            selectedGroupRoles.clear();
            for(int ii=0;ii<roles.length;ii++)
            {
                selectedGroupRoles.add(roles[ii]);
                groupRoleComboBox.addItem(roles[ii]);
            }
        }
    }

    /**
     * Method to compare the previous input file contents
     * 
     */
    private boolean isInputFileChanged()
    {
        boolean isChanged=false;

        // This has a side effect. The first call stores the file timestamp and reports a change.
        long lastModified=inputFile.lastModified();
        //check for first time entry 
        if(prevLastMod==0){
            prevLastMod=lastModified;
            return true;
        }
        if(prevLastMod!=lastModified){
            prevLastMod=lastModified;
            return true;
        }

        if(!(userPerson.equals(prevInputFileDetails))){
            isChanged=true;
            prevInputFileDetails=userPerson;
        }
        return isChanged;
    }    

    /**
     * Method to compares the previous group role values
     */
    private boolean isGroupRoleChanged()
    {
        // A change means the sizes differ or a previous role is missing. The order of the roles is
        // ignored.
        boolean isChanged=false;

        if(selectedGroupRoles.size()!=prevGroupRoles.size())
            isChanged=true; 

        if(!selectedGroupRoles.containsAll(prevGroupRoles))
            isChanged=true; 

        return isChanged;
    }

    /**
     * Method to create the table model and setup the table
     */
    private void constructTable()
    {		
	final int NUM_COLUMNS=3;
	Vector columnNames= new Vector();	

	//Create the column names
	for (int ii=0; ii<NUM_COLUMNS; ii++) {
	    columnNames.addElement(" ");
	}

	dataModel = new DefaultTableModel(columnNames, 0) {

	    // The row is replaced in place and the whole table is refreshed. DefaultTableModel pads
	    // every added row to three columns, so index 2 exists even in two-value rows.
	    public void setValueAt(Object value, int row, int column) {
		Vector rowVector = dataVector.elementAt(row);
		rowVector.removeElementAt(column);
		rowVector.insertElementAt(value, column);
		fireTableDataChanged();
	    }
	};

	userGroupTable = new JTable( dataModel ) {

	    //Remember the last queried row and column
	    int editingRowNow=-1;
	    int editingColumnNow=-1;

	    //Only the group role column is editable
	    public boolean isCellEditable(int rowIndex, int colIndex){
		// The last queried cell is recorded here, so editingStopped can find the cell that was
		// just edited.
		editingRowNow=rowIndex;
		editingColumnNow=colIndex;
		if( colIndex == userGroupTable.convertColumnIndexToView(2) ) {
		    return true;
		}
		return false;
	    }

	    //Apply the editor changes
	    public void editingStopped(ChangeEvent e)
	    {		
		super.editingStopped(e);
		//convert the column index as their might be column re-arrangement
		int roleColumn=userGroupTable.convertColumnIndexToView(2);
		if(editingRowNow!=-1){
		    if(editingColumnNow==roleColumn)
		    {
			String value=(String)((DefaultCellEditor)userGroupTable.getCellEditor( editingRowNow,editingColumnNow)).getCellEditorValue();
			// When the same-group box is ticked, one edit sets the same role on every row.
			if (sameGroup.isSelected())
			{
			    setGroupRoleforAll(value);
			}
		    }
		}
	    }
	};

	//Use a customized renderer to render the header buttons.
	JComponentCellRenderer jcr=new JComponentCellRenderer();
	// The JComponent class is looked up once and cached, then used as the key for this renderer.
	userGroupTable.setDefaultRenderer( jComponentClass == null ? (jComponentClass = loadClass("javax.swing.JComponent")): jComponentClass, jcr);

	userGroupTable.setPreferredScrollableViewportSize(new Dimension(300, 150));
	userGroupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

	/* Construct the role combo box */
	setGroupColumn();
	setHeaders();
	setToolTips();
	setColumnWidth();
    }

    private void setGroupColumn()
    {
	groupRoleComboBox=new JComboBox();
	// Every combo selection revalidates the rows. This includes the selection made when the first
	// item is added during a refill.
	groupRoleComboBox.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		validateEntries();
	    }
	});
	//Set the list cell size of the combo
	DefaultListCellRenderer  dlcr  = new DefaultListCellRenderer();
	dlcr.setPreferredSize(new Dimension( 15, 15 ));
	groupRoleComboBox.setRenderer(dlcr);
	groupRoleComboBox.setMaximumRowCount(3);
	// As the editor JComboBox is a bit different when rendered, we must use a custom 
	// renderer.
	// Specify a custom renderer for the Group Role column
	DefaultTableCellRenderer groupRolereRenderer=new DefaultTableCellRenderer();
	groupRolereRenderer.setToolTipText(r.getString("combo.TIP"));

	// Create the custom editor for the Group Role column.
	DefaultCellEditor groupRoleEditor=null;

	// Set up the renderer and editor for the group role cells.
	int groupRoleColumn=2;
	TableColumn groupRole=userGroupTable.getColumnModel().getColumn(groupRoleColumn);
	groupRole.setCellRenderer(groupRolereRenderer);

	groupRoleEditor=new DefaultCellEditor(groupRoleComboBox);
	// A double click is needed to start editing a role.
	groupRoleEditor.setClickCountToStart(2);
	groupRole.setCellEditor(groupRoleEditor);
    }

    /**
     * Method to intialize the Table headers 
     */
    private void setHeaders()
    {
	//Set the iconic values for the headers.
	int numColumns=userGroupTable.getColumnCount();
	// This expects exactly three columns, matching NUM_COLUMNS in constructTable.
	JButton[] headerValue=new JButton[numColumns];

	headerValue[0]=new JButton(r.getImageIcon("User.ICON"));
	headerValue[1]=new JButton(r.getImageIcon("Person.ICON"));
	headerValue[2]=new JButton(r.getImageIcon("GroupMember.ICON"));
	for (int ii=0; ii<numColumns; ii++)
	{

	    TableColumn column = userGroupTable.getColumnModel().getColumn(ii);
	    column.setHeaderRenderer(new JComponentCellRenderer());
	    column.setHeaderValue(headerValue[ii]);
	}
	userGroupTable.getTableHeader().validate();
    }

    /**
     * Method to ToolTips for the table header column 
     */
    private void setToolTips()
    {
	String[] tip=new String[3];
	tip[0]=r.getString("userId.TIP");
	tip[1]=r.getString("person.TIP");
	tip[2]=r.getString("groupRole.TIP");
	// Replacing the header keeps the header renderers, because they are stored on the TableColumns
	// set up earlier.
	ToolTipHeader header=new ToolTipHeader(userGroupTable.getColumnModel());
	header.setToolTipStrings(tip);
	userGroupTable.setTableHeader(header);                
    }

    /**
     * Method to set the columns weigthage
     */
    private void setColumnWidth()
    {
	DefaultTableColumnModel colModel=(DefaultTableColumnModel)userGroupTable.getColumnModel();       

	Font headerFont=userGroupTable.getFont();
	FontMetrics metrics=userGroupTable.getFontMetrics(headerFont);
	// The column unit is the average of a wide and a narrow glyph. For example, 'W'=11 and 'a'=7
	// give 9, so the widths are 108, 144 and 216 pixels.
	int width=(metrics.charWidth('W')+metrics.charWidth('a'))/2;
	final int NUM_COLUMNS=colModel.getColumnCount();
	int numChars[]=new int[NUM_COLUMNS];
	//Set the weightage for each column
	numChars[0]=12;//USER ID
	numChars[1]=16;//PERSON NAME
	numChars[2]=24;//ROLE

	for(int kk=0; kk<NUM_COLUMNS; kk++)
	    colModel.getColumn(kk).setPreferredWidth(numChars[kk]*width);        
    }

    /**
     * Method sets the group role column for all rows
     */
    private void setGroupRoleforAll(String roleValue)
    {
        for(int ii=0;ii<dataModel.getRowCount();ii++)
        {
            dataModel.setValueAt(roleValue,ii,2);
        }
    }

    /**
     * Method to get the contents of the table
     */
    public Vector getTableContents()
    {
	// Each entry holds the user id, that user's parsed field Vector from userPerson, and the
	// chosen role.
	Vector totalContents=new Vector();
	Vector additionalDetails=null;
	Vector contents=dataModel.getDataVector();

	int firstColumn=0;
	int thirdColumn=2;

	for(int ii=0;ii<contents.size();ii++)
	{
	    additionalDetails=new Vector();
	    String userID=(String)((Vector)contents.elementAt(ii)).elementAt(firstColumn);
	    Vector usrdetails=(Vector)userPerson.get(userID);
	    String role=(String)((Vector)contents.elementAt(ii)).elementAt(thirdColumn);
	    additionalDetails.add(userID);
	    additionalDetails.add(usrdetails);
	    additionalDetails.add(role);
	    totalContents.add(additionalDetails);
	}
	return totalContents;
    }

    /**
     * Method called when this is set to visible
     */
    public void setPanelDisplay(boolean isVisible)
    {
	if(isVisible)
	{
	    populateUserGroupTable();
	}
	else
	{
	    // The role column is saved on hide, so a later field-mapping change can restore it.
	    curUserGroupRole.clear();
	    int groupRoleIndex=userGroupTable.convertColumnIndexToView(2);
	    for(int jj=0;jj<userGroupTable.getRowCount();jj++)
	    {
		curUserGroupRole.add(userGroupTable.getValueAt(jj,groupRoleIndex));
	    }
	}
    }

    /*  Method to set home,back and finish buttons */
    private void setButtons()
    {
	wizardPanel.getHomeButton().setEnabled(true);
	wizardPanel.getBackButton().setEnabled(true);		
	wizardPanel.getFinishButton().setEnabled(true);
    }

    /*  Method called to perform validations */
    protected void validateEntries()
    {
	boolean status=true;

	//convert the column index as their might be column re-arrangement
	int roleColumn=userGroupTable.convertColumnIndexToView(2);

	// Next and Finish are enabled only when there are no parse errors and every row holds one of
	// the selected roles. An empty role cell fails this check.
	for(int ii=0;ii<userGroupTable.getRowCount();ii++)
	{
	    String role=(String)userGroupTable.getValueAt(ii,roleColumn);
	    if(!selectedGroupRoles.contains(role)){
		status=false;
		break;
	    }
	}
	if(isAnyErrors || !status)
	{
	    wizardPanel.getNextButton().setEnabled(false);
	    wizardPanel.getFinishButton().setEnabled(false);
	    return;
	}
	else
	{
	    wizardPanel.getNextButton().setEnabled(true);
	    wizardPanel.getFinishButton().setEnabled(true);
	}
    }

    public void addNotify()
    {
	super.addNotify();
	setButtons();
    }

    /**
     * Cached JComponent class used as the default renderer key
     */
    static Class jComponentClass;

    /**
     * CELL RENDERER
     */
    class JComponentCellRenderer extends DefaultTableCellRenderer implements
    TableCellRenderer
    {
	public Component getTableCellRendererComponent(JTable usrGrpTable,Object value,boolean isSelected, boolean hasFocus, int row, int column)
	{    
	    if(isSelected)
	    {
		setForeground(usrGrpTable.getSelectionForeground());
		setBackground(usrGrpTable.getSelectionBackground());
		setOpaque(true);
	    }
	    else
	    {
		setForeground(usrGrpTable.getForeground());
		setBackground(usrGrpTable.getBackground());
	    }
	    // The value itself is the component to draw, so this renderer is only for values that are
	    // JComponents, such as the header buttons.
	    return (JComponent)value;
	}
    }

    class ToolTipHeader extends JTableHeader 
    {
	String[] toolTips;

	public ToolTipHeader(TableColumnModel model) {
	    super(model);
	}

	public String getToolTipText(MouseEvent e)
	{
	    //Map the event's x-coordinate to a column index.
	    java.awt.Point p=e.getPoint();
	    int index=columnAtPoint(p);

	    //Convert the view index to the model index.
	    int realIndex=getTable().convertColumnIndexToModel(index);

	    //Process the event and return the tool tip for the column.
	    String tipText;
	    try  
	    {
		// A missing tip array or an out-of-range column, such as -1 outside any column, gives an
		// empty tip. The default header tip is then used instead.
		tipText=toolTips[realIndex];
	    }
	    catch (NullPointerException | ArrayIndexOutOfBoundsException ex) 
	    {
		tipText="";
	    }

	    if (tipText.length()<1)
		tipText=super.getToolTipText(e);

	    return tipText;
	}

	public void setToolTipStrings(String[] strs) 
	{
	    toolTips=strs;
	}

    }
    static Class  loadClass(String name)
    {
	try
	{
	    return Class.forName(name);
	}
	catch(ClassNotFoundException cnfe)
	{
	    // The checked exception is rethrown as an Error, keeping the cause.
	    throw(NoClassDefFoundError)(new NoClassDefFoundError().initCause(cnfe));
	}
    }
}
