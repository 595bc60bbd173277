/*
 * Builds a Swing panel for one request object: a header with its name and icon, a two-column grid
 * of its request type, state, state message, status, status message and update type, and below
 * that an HTML pane loaded from its first meta file. The constructor stores the object and
 * resolves the registry before calling the initializer, which reads both. The initializer reads
 * each property from the object, turns the integer codes into display strings through switch
 * statements, and places caption/value label pairs in grid rows numbered by a counter. Building
 * the info pane also fills the reqs field.
 */
package com.velnerix.iman.commands.open;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponentRequestObject;
import com.velnerix.iman.kernel.IMANComponentRequestObjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class OpenRequestObjectPanel extends JPanel
{
	// #########################################################################
	// ##                     Member Variables                               ###
	// #########################################################################
	private IMANComponentRequestObject requestObject = null;
	/**
	 * Resolved for this class in the constructor; it supplies every caption string and the export
	 * directory key, so it must be set before any layout work.
	 */
	private Registry                   registry      = null; 
	
	/**
	 * Meta file descriptors fetched by getRequestInfoPane; only the first entry is displayed, and
	 * the field stays null if that fetch throws.
	 */
	IMANComponentRequestObjectType.RequestObjectFile[]
		reqs;
	// #########################################################################
	// ##                     Constructor                                    ###
	// #########################################################################

	/**
	 * gets the IMAN Component to display Operational props for.
	 **/
	public OpenRequestObjectPanel( IMANComponentRequestObject comp ) throws Exception
	{
		requestObject = comp;
		registry      = Registry.getRegistry( this );

		// Runs after both fields are assigned, because the initializer dereferences the registry
		// and reads requestObject.
		initializeOpenRequestObjectPanel();
	}

	// #########################################################################
	// ##                     Initialization                                 ###
	// #########################################################################
	public JPanel initializeOpenRequestObjectPanel() throws Exception
	{
		// Content is added to this panel itself and the method returns this; with a null
		// requestObject the panel gets only its layout and border.
		setLayout( new VerticalLayout() );
		setBorder( new BevelBorder( BevelBorder.LOWERED ) );

		JPanel propsPanel = new JPanel( new VerticalLayout() );
		propsPanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );

		if ( requestObject != null )
		{
			JPanel labelPanel = new JPanel(  new HorizontalLayout() );

			JLabel headerLabel = new JLabel( requestObject.toString(),
				IMANTypeRenderer.getIcon( requestObject, false ), JLabel.LEFT );

			labelPanel.add( "left.bind.left.left", headerLabel );

			// RequestObject information.
			JEditorPane requestInfoPane = this.getRequestInfoPane( requestObject );

			// Each grid row holds a caption in column 1 and its value in column 2, and the row
			// number comes from the counter i.
			JPanel componentPanel = new JPanel( new PropertyLayout( 5, 5, 2, 2, 2, 2 ) );

			int i = 1;
			JLabel label;

			label =  new JLabel( registry.getString( "RequestObjectViewer.ReqType" ) );
			// With i = 1 this yields the key "1.1.left.top.preferred.preferred", placing the
			// caption in row 1, column 1; the value key below differs only in ".2".
			String propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label );

			// If the read throws, the trace is printed and reqType stays 0, so the row then shows
			// the publish string.
			int reqType = 0;
			try
			{
				reqType = requestObject.getIntProperty( "request_type" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			// Any code other than 0 or 1 leaves this empty, so the value label shows blank text.
			String requestTypeStr = "";
			
			switch ( reqType )
			{
			case
				0: // publish
				
				requestTypeStr = IMANComponentRequestObjectType.Request_type_publish_str;
				break;
				
			case 
				1: // sync
				
				requestTypeStr = IMANComponentRequestObjectType.Request_type_sync_str;
				break;
			}
				
			JLabel label1;
			label1 =  new JLabel( requestTypeStr );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label1 );
			
			// Advancing i after each pair moves to the next row; without it, the next pair would
			// get the same keys as this one.
			i++;

			JLabel label2 = new JLabel( registry.getString( "RequestObjectViewer.ReqState" ) );
			
			// As with the request type, a failed read leaves 0, which maps to the "new" state
			// string.
			int reqState = 0;
			try
			{
				reqState = requestObject.getIntProperty( "state" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			String requestStateStr = "";
			
			// Codes outside 0 to 4 fall through every case and leave an empty value label.
			switch ( reqState )
			{
			case 
				0: // new
				
				requestStateStr =  IMANComponentRequestObjectType.Request_state_new_str;
				break;
				
			case
				1: // processing
				
				requestStateStr = IMANComponentRequestObjectType.Request_state_processing_str;
				break;
				
			case 
				2: // pending
				
				requestStateStr = IMANComponentRequestObjectType.Request_state_pending_str;
				break;
				
			case
				3: // communicating
				
				requestStateStr = IMANComponentRequestObjectType.Request_state_communicating_str;
				break;
				
			case
				4: // completed
				
				requestStateStr = IMANComponentRequestObjectType.Request_state_completed_str;
				break;
			}
			
			JLabel label3 = new JLabel( requestStateStr );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label2 );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label3 );
			
			i++;
			
			JLabel label9 = new JLabel( registry.getString( "RequestObjectViewer.ReqStateMsg" ) );

			// If the read throws, this stays null and the label below is built with null text.
			String reqStateMsg = null;
			try
			{
				reqStateMsg = requestObject.getStringProperty( "state_msg" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			JLabel label10 = new JLabel( reqStateMsg );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label9 );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label10 );
			
			i++;
			
			JLabel label5 = new JLabel( registry.getString( "RequestObjectViewer.ReqStatus" ) );
			
			int reqStatus = 0;
			try
			{
				reqStatus = requestObject.getIntProperty( "status" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			String requestStatusStr = "";

			// Codes outside 0 to 3 leave the status value blank; a failed read leaves 0, which
			// maps to normal.
			switch ( reqStatus )
			{
			case 
				0: // normal

				requestStatusStr = IMANComponentRequestObjectType.Request_status_normal_str;
				break;
				
			case 
				1: // warning
				
				requestStatusStr = IMANComponentRequestObjectType.Request_status_warning_str;
				break;
				
			case
				2: // severe
				
				requestStatusStr = IMANComponentRequestObjectType.Request_status_severe_str;
				break;
				
			case
				3: // abort
				
				requestStatusStr = IMANComponentRequestObjectType.Request_status_abort_str;
				break;
			}

			JLabel label6 = new JLabel( requestStatusStr );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label5 );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label6 );
			
			i++;
			
			JLabel label7 = new JLabel( registry.getString( "RequestObjectViewer.ReqStatusMsg" ) );

			String reqStatusMsg = null;
			try
			{
				reqStatusMsg = requestObject.getStringProperty( "status_msg" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			JLabel label8 = new JLabel( reqStatusMsg );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label7 );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label8 );
			
			i++;

			JLabel label11 = new JLabel( registry.getString( "RequestObjectViewer.ReqUpdate" ) );

			// A failed read leaves 0, which maps to the full update string; codes other than 0 or
			// 1 show blank.
			int updType = 0;
			try
			{
				updType = requestObject.getIntProperty( "update_type" );
			}
			catch ( IMANException ex )
			{
				ex.printStackTrace();
			}
			String updStr = "";
			switch ( updType)
			{
			case
				0: // full
				
				updStr = IMANComponentRequestObjectType.Request_update_full_str; 
				break;
				
			case
				1: // delta
				
				updStr = IMANComponentRequestObjectType.Request_update_delta_str;
				break;
			}
			
			JLabel label12 = new JLabel( updStr );

			propName = new StringBuffer( String.valueOf( i ) ).append( ".1.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label11 );
			
			propName = new StringBuffer( String.valueOf( i ) ).append( ".2.left.top.preferred.preferred" ).toString();
			componentPanel.add( propName, label12 );
			
			i++;
			
			// The grid, a separator and the info pane are stacked in that order inside the
			// properties panel.
			propsPanel.add("top.bind.left.top", componentPanel);
			propsPanel.add("top.bind.center.top", new Separator());
			propsPanel.add("bottom.bind.center.top", requestInfoPane);

			// Only the properties panel scrolls; the header row is added to this panel separately,
			// so it stays above the scroll area.
			JScrollPane scrollPane = new JScrollPane( propsPanel);
			// Moves 10 pixels per arrow click or wheel step instead of the scroll bar's default
			// unit.
			scrollPane.getVerticalScrollBar().setUnitIncrement(10);
			scrollPane.getHorizontalScrollBar().setUnitIncrement(10);

			// Added before the scroll pane so the vertical layout places the header on top.
			add("top.bind.left.center", labelPanel );
			add("unbound.bind.center.top", scrollPane );
		}
		return this;
	}

	/**
	 ****************************************************************************
	 * Creates a read-only HTML pane showing the first meta file of the
	 * given RequestObject.
	 *
	 * @return    JEditorPane 	-- pane containing RequestObject information
	 **/
	private JEditorPane getRequestInfoPane( IMANComponentRequestObject reqObj )
	{
		// Built before any loading is attempted, so a pane is returned even when nothing can be
		// shown.
		JEditorPane requestInfoPane = new JEditorPane();

		// HTML content type and read-only mode are set before the page loads, so the meta file
		// renders as a non-editable document.
		requestInfoPane.setContentType( "text/html" );
		requestInfoPane.setEditable( false );

		try
		{
			// The export directory comes from the registry key IMANExportDir and is passed to the
			// object to locate its meta files.
			reqs = reqObj.getMetaFileFiles(
				registry.getString( "IMANExportDir" ) );
			// A null or empty result skips loading and leaves the pane blank.
			if ( reqs != null && reqs.length > 0 )
			{
				// The first descriptor's meta file is turned into a URL for setPage, which loads
				// it into the pane.
				requestInfoPane.setPage( reqs[0].metaFile.toURL() );
			}
		}
		catch( Exception e )
		{
			// Any failure here (registry lookup, meta file fetch or page load) is shown in a
			// message box, and the possibly empty pane is still returned, so panel construction
			// goes on.
			MessageBox.post( e );
			e.printStackTrace();
		}
		return requestInfoPane;
	}
}
