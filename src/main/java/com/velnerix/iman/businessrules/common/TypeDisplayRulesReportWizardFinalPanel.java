/*
 * Final wizard step that shows a summary of the chosen report and, when the user confirms, builds
 * a two-column JTable of type display rules and opens it in a print dialog. The wizard must set
 * the report option and the selected types or accessors before the panel is shown, because
 * addNotify rebuilds the summary from those fields. Option 1 reports on selected type names,
 * option 2 on selected accessors, and any other value reports on every group and role-in-group
 * accessor. The complete report gathers those accessors and hands them to the accessor report, so
 * both share one table layout. ListRender turns accessor components into readable names for the
 * summary list.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.commands.print.PropertyTablePrintDialog;
import com.velnerix.iman.kernel.IMANAccessControlService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;

public class TypeDisplayRulesReportWizardFinalPanel extends AbstractWizardStepPanel implements InterfaceAIFOperationListener {
	
	/**
	 * Confirm button whose listener generates and shows the report; setPanelDisplay and the
	 * operation callbacks toggle it.
	 */
	private JButton yesButton;
	private JRadioButton reportRadioButton = new JRadioButton();
	private JRadioButton htmlReportRadioButton = new JRadioButton();
	/**
	 * Only used to build the "step N" header text in setStep; constructSummaryPanel later replaces
	 * that header for options 0, 1 and 2.
	 */
	private int step;
	private JLabel headerLabel;
	private JLabel titleLabel;
	private JLabel selectLabel;
	private JPanel selectionPanel;
	/**
	 * Selects the report kind: 1 = types, 2 = accessors. The yes button treats every other value
	 * as the complete report, while the summary panel only has text for 0.
	 */
	private short reportOption;
	/**
	 * Accessors for option 2; a null entry stands for the site-wide rule in both the report and
	 * the list renderer.
	 */
	private IMANComponent[] selectedAccessors;
	private String[] selectedTypes;
	private Registry r;
	private JPanel titlePanel;
	/**
	 * When endOperation finds this set, it clears it and leaves the yes and back buttons disabled.
	 */
	private boolean errorFlag = false;
	/**
	 * Filled by the constructor or setIMANSession; getAccessName fetches the dialog's session
	 * lazily if it is still null.
	 */
	private IMANSession imanSession=null;

	public TypeDisplayRulesReportWizardFinalPanel(AbstractWizardPanel wizardPanelIn, IMANSession session) {
		super(wizardPanelIn);
		r = Registry.getRegistry(this);

		imanSession=session;
		titleLabel = new JLabel();
		selectLabel = new JLabel();
		selectionPanel = new JPanel(new VerticalLayout());


		/**
		 * CONFIRM PANEL
		 */
		yesButton = new JButton(r.getString("yes"));
		JLabel questionLabel = new JLabel(r.getString("confirmGenerateReport"));
		JPanel yesButtonPanel = new JPanel(new HorizontalLayout());
		yesButtonPanel.add("left.bind.left.center", questionLabel);
		yesButtonPanel.add("left.nobind.left.center", yesButton);


		// The summary area; constructSummaryPanel clears and refills it, so the labels added here
		// are only the first layout.
		titlePanel = new JPanel(new VerticalLayout( 2,2,2,2, 2));
		titlePanel.add("top.bind.left", titleLabel);
		titlePanel.add("top.bind.left", selectLabel);
		titlePanel.add("top.bind.left", selectionPanel);
		titlePanel.setBorder(new BevelBorder( BevelBorder.LOWERED));

		JPanel threePanelVertical = new JPanel(new VerticalLayout());
		threePanelVertical.add("bottom.bind", yesButtonPanel);
		threePanelVertical.add("unbound.bind", titlePanel);

		// Step Icon graphic over vertical Panel, 
		JLabel threeIconLabel = new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "finish32.ICON", ImageUtilities.TOP));                        
		JPanel threePanel = new JPanel(new HorizontalLayout());
		threePanel.add("left.bind.left.center", 
				threeIconLabel);
		threePanel.add("unbound.bind.center.center", 
				threePanelVertical);


		/**
		 * SETUP PANE
		 */

		setLayout(new VerticalLayout());
		// Starts with an icon only; setStep and constructSummaryPanel supply the text later.
		headerLabel = new JLabel(r.getImageIcon("userButton.ICON"), JLabel.CENTER);
		add("top.nobind.left.top", headerLabel);
		add("top.bind", new Separator());
		add("unbound.bind", threePanel);

		/**
		 * CONFIRM PANEL YES BUTTON ACTION
		 */
		yesButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				IMANSession session = null;
				try {
					// The session comes from the dialog's static accessor rather than the
					// imanSession field.
					session = TypeDisplayRulesReportWizardDialog.getSession();

					session.setStatus( r.getString( "generatingReport" ));

					// Wait cursor covers the report queries; both the success and failure paths
					// put the default cursor back.
					TypeDisplayRulesReportWizardFinalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));

					JTable table = null;
					// Example: reportOption 2 with three selected accessors gives a three-row
					// accessor table; reportOption 0 falls into the complete-report branch.
					if ( reportOption == 1 ) {
						 table =generateTypesBasedReport(selectedTypes);  

					} else if ( reportOption == 2 ) {
						table =generateAccessorBasedReport(selectedAccessors);    
					}
					else {
						table =generateCompleteReport();    
					}
					PropertyTablePrintDialog tablePrintDialog = new PropertyTablePrintDialog(table,
							r.getString( "typeDisplayRules" ) );                   

					// Status and cursor are reset before the print dialog is shown, so they are
					// not left busy while the dialog is open.
					session.setReadyStatus();

					TypeDisplayRulesReportWizardFinalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));

					tablePrintDialog.setVisible( true );

				}
				catch ( Exception exception ) {
					// The session may still be null if getSession itself threw, so the status is
					// reset only when one was obtained.
					if ( session != null ) {
						session.setReadyStatus();
					}
					TypeDisplayRulesReportWizardFinalPanel.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
					exception.printStackTrace();
					MessageBox.post( exception );
				}
			}
		});


	}

	/**
	 * Listener callback at the start of an operation: locks the confirm button and the back, home
	 * and close navigation until endOperation runs.
	 */
	public void startOperation( String s ) {
		yesButton.setEnabled( false );
		this.wizardPanel.getBackButton().setEnabled( false );
		this.wizardPanel.getHomeButton().setEnabled( false );
		this.wizardPanel.getCloseButton().setEnabled( false );

	}

	/**
	 * Home and close are re-enabled in both branches; yes and back come back only when no error
	 * was flagged.
	 */
	public void endOperation() {
		if(errorFlag) {
			reportRadioButton.setEnabled(false);
			htmlReportRadioButton.setEnabled(false);	
			errorFlag = false;
		}
		else {
			yesButton.setEnabled( true );
			reportRadioButton.setEnabled(true);
			htmlReportRadioButton.setEnabled(true);
			wizardPanel.getBackButton().setEnabled( true );	
		}
		this.wizardPanel.getHomeButton().setEnabled( true );

		this.wizardPanel.getCloseButton().setEnabled( true );

	}

	/**
	 * Set Panel Display
	 * 
	 * @param b
	 */

	public void setPanelDisplay( boolean b ) {
		yesButton.setEnabled( b );
	}

	/**
	 * Set Step
	 * 
	 * @param step
	 */

	public void setStep( int step ) {
		// Shows the step number in the header, e.g. step 3 gives the "step" string followed by "
		// 3".
		this.step = step;
		headerLabel.setText( r.getString( "step" ) + " " + this.step );
	}

	/**
	 * Add Notify
	 */

	public void addNotify() {
		// Each time the panel is added to a container the navigation state and the summary are
		// rebuilt, so summary changes made after display only appear on the next addNotify.
		super.addNotify();
		setButtons();
	}

	/**
	 * Set Buttons
	 */

	private void setButtons() {
		// On the last step next and finish stay off, so the confirm button is the only way to
		// produce the report.
		wizardPanel.getNextButton().setEnabled( false );
		wizardPanel.getFinishButton().setEnabled( false );
		wizardPanel.getBackButton().setEnabled( true );
		wizardPanel.getHomeButton().setEnabled( true );
		constructSummaryPanel();

	}

	
	public void setReportOption(short reportOptionIn) {
		reportOption = reportOptionIn;
	}
	

	public short getReportOption() {
		return reportOption;
	}
	

	public void setSelectedAccessors(IMANComponent[] componentsIn) {
		selectedAccessors = componentsIn;
	}
	

	public IMANComponent[] getSelectedAccessors() {
		return selectedAccessors;
	}
	

	public void setSelectedTypes(String[] typesIn) {
		selectedTypes = typesIn;
	}
	

	public String[] getSelectedTypes() {
		return selectedTypes;
	}


	public void setIMANSession(IMANSession session){
		imanSession= session;
	}


	private void constructSummaryPanel() {
		// The title label is always kept; the selection label and list are added back only for the
		// options that have a selection to show.
		titlePanel.removeAll();
		titlePanel.add("top.bind.left", titleLabel);
	
		// Option 0 shows only a title. A value outside 0 to 2 leaves the labels with whatever text
		// they already had.
		if (reportOption == 0){
			titleLabel.setText(r.getString("completeReportTitle"));
			headerLabel.setText(r.getString("typeDisplayReportFinalHeader2"));
			
			
		}else if(reportOption == 1){
			titlePanel.add("top.bind.left", selectLabel);
			titlePanel.add("top.bind.left", selectionPanel);
			
			titleLabel.setText(r.getString("typeBasedReportTitle"));
			headerLabel.setText(r.getString("typeDisplayReportFinalHeader3"));
			selectLabel.setText(r.getString("yourSelection"));
			
			JScrollPane typePanel = new JScrollPane();
			// JList is built straight from the type name array; a null array here would depend on
			// JList's own handling.
			JList orgList = new JList(getSelectedTypes());	
			orgList.setEnabled(false);
			typePanel.getViewport().add(orgList);
			selectionPanel.removeAll();
			selectionPanel.add("unbound.bind", typePanel);
			
			
		}else if(reportOption == 2){
			titlePanel.add("top.bind.left", selectLabel);
			titlePanel.add("top.bind.left", selectionPanel);
			
			headerLabel.setText(r.getString("typeDisplayReportFinalHeader3"));
			titleLabel.setText(r.getString("orgBasedReportTitle"));			
			selectLabel.setText(r.getString("yourSelection"));
			
			JScrollPane orgPanel = new JScrollPane();
			// A fresh model each time; a null accessor array simply leaves the list empty.
			DefaultListModel listModel = new DefaultListModel();
	        listModel.removeAllElements();
	        IMANComponent[] comps = getSelectedAccessors();
	        if (comps != null){
		        for (int i=0; i<comps.length; i++){
		        	listModel.addElement(comps[i]);
		        }
		  	}
	        

	        JList orgList = new JList(listModel);	
	        // The renderer turns each accessor into its display name instead of the component's
	        // default string.
	        orgList.setCellRenderer(new ListRender());
	        orgList.invalidate();
	        orgList.validate();
	        orgList.repaint();
	        
			orgList.setEnabled(false);
			orgPanel.getViewport().add(orgList);
			selectionPanel.removeAll();
			selectionPanel.add("unbound.bind", orgPanel);
			
			
		}
	
		// Children were removed and added, so both panels are revalidated and repainted to show
		// the new layout.
		selectionPanel.revalidate();
		selectionPanel.repaint();		
		titlePanel.revalidate();
		titlePanel.repaint();
		
	}
	
	/**
	 * Builds one row per requested accessor: name in column 0 and the display summary string at
	 * the same index in column 1. A null list gives a null table.
	 */
	private JTable generateAccessorBasedReport ( IMANComponent[] requestedList ) throws Exception {
		if ( requestedList == null ) {
			return null;
		}

		JTable table = null;

		String[] columnNames = new String[2];
		// Accessor column
		columnNames[0] = r.getString("accessor");
		// Shown column
		columnNames[1] = r.getString("shown");


		IMANSession session = TypeDisplayRulesReportWizardDialog.getSession();
		IMANTypeService typeService = session.getTypeService();
		IMANAccessControlService aService = session.getIMANAccessControlService();

		// One service call returns all summaries; the rows below pair them with requestedList by
		// position.
		String[] displaySummary= typeService.getTypeDisplaySummaryForAccessors(requestedList);

		Object[][] displayOptions = new Object[requestedList.length][2];
		String test;

		for (int index=0; index<requestedList.length; index++) {
			test = new String( "" );
			// Name choice: null becomes the site-wide label, a group uses its object_full_name
			// property, and any other accessor uses the name from the access control service.
			if (requestedList[index] == null) {

				test = r.getString("siteWide");

			} else if (requestedList[index] instanceof IMANComponentGroup) {

				test= ((IMANComponentGroup)requestedList[index]).getProperty( "object_full_name" );

			} else if (requestedList[index] != null) {
				test = aService.getAccessorInfo(requestedList[index]).getAccessorName();
			}
			else
				test= "";
			displayOptions[index][0] = test;
			displayOptions[index][1] = displaySummary[index];
		}

		table = new JTable(displayOptions, columnNames) ;

		return table;

	}
	/**
	 * Builds one row per summary returned for the requested type names, pairing each type name and
	 * summary by index; returns null when either the input or the summary is null.
	 */
	private JTable generateTypesBasedReport ( String[] classNameList ) throws Exception {

		if ( classNameList == null ) {
			return null;
		}

		JTable table = null;

		String[] columnNames = new String[2];
		// Type column
		columnNames[0] = r.getString("reportType");
		// Shown to column
		columnNames[1] = r.getString("typesShownTo");

		IMANSession session = TypeDisplayRulesReportWizardDialog.getSession();


		IMANTypeService typeService = session.getTypeService();
		String[] displaySummary= typeService.getTypeDisplaySummaryForTypes(classNameList);
		if (displaySummary==null)
			return null;

		// The row count follows the summary length, not the input length; e.g. 4 types with 4
		// summaries give 4 rows.
		Object[][] displayOptions = new Object[displaySummary.length][2];

		for (int index=0; index<displaySummary.length; index++) {

			displayOptions[index][0] =classNameList[index];
			displayOptions[index][1] = displaySummary[index];

		}

		table = new JTable(displayOptions, columnNames);
		return table;

	}

	/**
	 * Complete report: every accessor of type "Group" followed by every "Role in Group", passed to
	 * the accessor-based report.
	 */
	private JTable generateCompleteReport() throws Exception {
		IMANSession session = TypeDisplayRulesReportWizardDialog.getSession();
		IMANAccessControlService aService = session.getIMANAccessControlService();

		IMANComponent[] groups = aService.getAccessorsByType("Group");
		IMANComponent[] roles = aService.getAccessorsByType("Role in Group");

		Vector vect = new Vector();
		// Null or empty results add nothing; e.g. 3 groups and 5 roles give an 8-element array
		// with the groups in rows 0 to 2.
		if ((groups != null) && (groups.length != 0)) {
			for (int index = 0; index < groups.length; ++index )
				vect.add(groups[index]);

		}		    	    
		if ((roles != null) && (roles.length != 0))
			for (int index = 0; index < roles.length; ++index)
				vect.add(roles[index]);

		IMANComponent[] allAccessors = new IMANComponent[vect.size()];
		for (int index=0; index<vect.size(); index++)
			allAccessors[index]=(IMANComponent)vect.elementAt(index);

		// Never receives null, so the accessor report always builds a table, possibly with no
		// rows.
		return generateAccessorBasedReport(allAccessors);
	}

	/**
	 * Inner class, so it reads the panel's registry and session fields.
	 */
	class ListRender extends DefaultListCellRenderer {
		ImageIcon icon = null; 
		public ListRender() {
			// One icon loaded once per renderer and reused for every group or accessor cell.
			icon = r.getImageIcon("id.ICON");
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) { 
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// A null accessor means the site-wide entry, shown as text with no icon set here.
			if(value==null){
				setText(r.getString("siteWide"));
				return this;
			}
			if (value instanceof IMANComponentGroup) {
				try {
					// If the property lookup throws, the cell falls back to the component's
					// toString.
					setText(((IMANComponentGroup)value).getProperty("object_full_name"));	
					setIcon(icon);

				} catch (Exception e) {setText(value.toString());};
			} 
			else if(value instanceof IMANComponent) {
				// getAccessName can return null, which leaves the cell with null text.
				setText(getAccessName((IMANComponent)value));
				setIcon(icon);
			}			
			else
				setText(value.toString());


			return this; 
		}

		/**
		 * Looks up the accessor name through the access control service; returns null for
		 * components of type AM_named_tag or when the lookup throws.
		 */
		protected String getAccessName (IMANComponent aComp) {
			String accessName=null;

			if (aComp.getType().equalsIgnoreCase("AM_named_tag"))
				return accessName;

			try {
				// Falls back to the dialog's session when none was passed in, and keeps it for
				// later calls.
				if ( imanSession == null ) {
					imanSession = TypeDisplayRulesReportWizardDialog.getSession();
				}

				accessName = imanSession.getIMANAccessControlService().getAccessorInfo(aComp).getAccessorName();

			} catch (Exception e){
				// Errors are only printed, so the renderer still draws a cell, with null text.
				e.printStackTrace();
			}

			return accessName;
		}

	}
	

}
