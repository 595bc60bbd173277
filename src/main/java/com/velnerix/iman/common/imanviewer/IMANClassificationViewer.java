/*
 * Shows classification data for components chosen in the surrounding viewer. A single
 * IMANComponentICO is handled by setComponent, which queues DisplayPropertiesPanelOperation; that
 * operation builds a title bar, a scrolled G4MForm of classification properties and an apply bar.
 * Multi-selections that are not all folders are filtered to IMANComponents and queued to
 * DisplayCellPanelOperation, which lays them out in a near-square grid of watermark cells. Both
 * operations do their building when the session runs them, then hand this panel to the viewer
 * through setViewPanel. checkForSave runs on its own and prompts to save pending edits held by
 * propertyPanelRenderer.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.commands.properties.PropertiesOperation;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentICO;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.CellLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class IMANClassificationViewer extends AbstractViewPanel
{
	/**
	 * Looked up once in the constructor; it supplies operation titles, the apply label, the status
	 * text and the watermark text and font.
	 */
	private Registry m_registry;
	/**
	 * Taken from the owning panel's application at construction; every operation this class
	 * creates is queued on it.
	 */
	private AbstractAIFSession m_session = null;
	/**
	 * Replaced by each getPropertiesPanel call that receives a non-null component.
	 */
	G4MForm m_g4mForm;
	private PropertyPanelRenderer propertyPanelRenderer = null;
	
	/**
	 * Watermark text and font are shared fields written by getEmptyImagePanel and read by each
	 * watermark panel's paint, so every panel paints with the values from the latest call.
	 */
	private String noImageString = null;
	private Font noImageStringFont = null;


	
	/**
	 *	This method initializes an IMANClassificationViewer.
	 *  @param	panel An IMANViewerPanel object.
	 */
	public IMANClassificationViewer( IMANViewerPanel panel )
	{
		super( panel );

		setLayout( new BorderLayout() );

		m_registry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
		m_session = panel.getApplication().getSession();
	}
	

	
	/**
	 *	This method displays an IMANComponent.
	 *  @param	object The Object that the viewer displays.
	 */
	public void setComponent( Object object )
	{
		Debug.println("ICO", "IMANClassificationViewer.setComponent()");
		// Only IMANComponentICO objects get a properties display; any other object, including
		// null, switches the viewer to its no-registered-viewer state.
		if ( object instanceof IMANComponentICO )
		{
			IMANComponent component = (IMANComponent) object;

			// Queue a DisplayPropertiesPanelOperation to go download view data.
			
			com.velnerix.iman.common.imanviewer.IMANClassificationViewer.DisplayPropertiesPanelOperation operation =
			new com.velnerix.iman.common.imanviewer.IMANClassificationViewer.DisplayPropertiesPanelOperation(component);
			
			// Nothing is built here; the panels are assembled when the session runs the queued
			// operation.
			m_session.queueOperation(operation);
		}
		else
			getViewer().setNoRegisteredViewer();
	}



	/**
	 *	This method displays an array of IMANComponents.
	 *  @param	objects An array of objects that the viewer displays.
	 */
	public void setComponents( Object[] objects )
	{
		Debug.println("ICO", "IMANClassificationViewer.setComponents()");
		// A one-element selection, or one made only of folders, goes to setComponent, and only the
		// first object is passed on; a folder is not an IMANComponentICO, so it ends in the
		// no-registered-viewer state.
		if ( objects.length == 1 || allFolders(objects) )
		{
			setComponent( objects[0] );			
		}
		else
		{
			// Entries that are not IMANComponents are dropped from the grid.
			Vector vector = new Vector();
			for ( int i=0; i<objects.length; i++ )
			{
				if ( objects[i] instanceof IMANComponent )
					vector.addElement( objects[i] );
			}

			// Stays null when no entry qualifies, and DisplayCellPanelOperation then shows the
			// no-registered-viewer state.
			IMANComponent[] components = null;
			if ( vector.size() > 0 )
				components = (IMANComponent[]) vector.toArray( new IMANComponent[ vector.size() ]);

			// Queue a DisplayCellPanelOperation to go download view data.
			
			com.velnerix.iman.common.imanviewer.IMANClassificationViewer.DisplayCellPanelOperation operation =
			new com.velnerix.iman.common.imanviewer.IMANClassificationViewer.DisplayCellPanelOperation(components);
			
			m_session.queueOperation(operation);
		}
	}



	/**
	 * This method returns a Panel that displays the Title area.
	 * @return JPanel containing Title information.
	 */
	private JPanel getTitlePanel( IMANComponent component )
	{
		JPanel panel = new JPanel( new HorizontalLayout() );
			panel.setBorder( BorderFactory.createCompoundBorder(
	                     BorderFactory.createEtchedBorder(),
	                     BorderFactory.createEmptyBorder(4, 4, 4, 4)));

	    // The label uses the component's toString text next to its type icon from
	    // IMANTypeRenderer.
	    String labelText = component.toString();

		panel.add( "left.nobind.center.center", new JLabel( labelText, 
			com.velnerix.iman.common.IMANTypeRenderer.getIcon( component, false ),
			JLabel.LEFT ) );

		return panel;
	}

	

	/**
	 * This method returns a Panel that contains the Properties Panel.
	 * @return JComponent containing the Properties Panel.
	 */
	private JComponent getPropertiesPanel( IMANComponentICO componentICO)
	{
		// Given null, no new form is built, and the returned scroll pane wraps whatever form
		// m_g4mForm already holds.
		if( componentICO != null )
		{
			m_g4mForm = new G4MForm((IMANSession)m_session,
									Registry.getRegistry( "com.velnerix.iman.classification.common.common" ), 
		                            "IMANClassificationViewer",
		                            2);
		                            
			// setView and setProperties sit in separate try blocks, so a failure while laying out
			// the descriptors is logged and the property values are still applied.
			try
			{
				m_g4mForm.setView("", componentICO.getICSPropertyDescriptors(), 2);			
			}
			catch ( Exception e )
			{
				System.out.println("IMANClassificationViewer.getPropertiesPanel() Exception in calling G4MForm.setView() " + e);	
				Debug.printStackTrace( e );
			}
			
			try
			{
				m_g4mForm.setProperties(componentICO.getICSProperties());
			}
			catch ( Exception e )
			{
				System.out.println("IMANClassificationViewer.getPropertiesPanel() Exception in calling G4MForm.setProperties() " + e);	
				Debug.printStackTrace( e );
			}
		}
		
		// A new JScrollPane is always returned, so the null check in
		// DisplayPropertiesPanelOperation always passes.
		return new JScrollPane( m_g4mForm );
	}




	/**
	 * This method returns a Panel that contains the Cell Panel.
	 * @param components the components to display in the cells
	 * @return JPanel containing Cell Panel.
	 */
	private JPanel getCellPanel( IMANComponent[] components )
	{
		System.out.println("IMANClassificationViewer.getCellPanel()");
		JPanel panel = null;
		
		int numComponents = components.length;

		// Use a roughly square grid of cells with enough cells to hold
		// all components.
		
		double rows = (double) Math.round( Math.sqrt( numComponents ) );
		// Columns are the count divided by the rounded square root, also rounded; for 7 components
		// rows = round(2.65) = 3 and cols = round(2.33) = 2.
		double cols = (double) Math.round( numComponents / rows );
		
		// Continuing the example, 3 × 2 = 6 < 7, so cols becomes 3 and the grid is 3 × 3; for 5
		// components rows = 2 and cols = round(2.5) = 3 already suffice.
		if ( ( rows * cols ) < numComponents )  // Check rounding error
			cols = cols + 1;               // Ensure we have enough cells.
	
	
	    // panelWidth and panelHeight are the height and width 
		// of the space available in the viewer (more or less).
		
		int panelHeight = getViewer().getHeight();
		int panelWidth  = getViewer().getWidth();
		
		int cellLayoutRows    = (int)rows;
		int cellLayoutCols    = (int)cols;
		// Both divisions are integer divisions, so Math.round has nothing to round; a 600-high,
		// 400-wide viewer with a 3 × 3 grid gives cells 200 high and 133 wide.
		int cellLayoutHeight  = Math.round( panelHeight / cellLayoutRows );
		int cellLayoutWidth   = Math.round( panelWidth / cellLayoutCols );
		
		
		panel = new JPanel( new CellLayout( 0, 0, 0, 0, 0, 0) );
			
		// Positions are 1-based and go into the constraint string as "row.col.left.top".
		int cellRow = 1;
		int cellCol = 1;

		for ( int i = 0; i < components.length; i++ )
		{
			JPanel cell = new JPanel( new VerticalLayout() );
				cell.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
				cell.setPreferredSize( new Dimension( cellLayoutWidth, cellLayoutHeight) );
		
			cell.add( "unbound.bind.center.center", getPanelForComponent( components[i] ) );
			
			JLabel lbl = new JLabel( components[i].toString(), 
							   		 IMANTypeRenderer.getIcon( components[i], false ),
							   		 JLabel.LEFT );
							   		 
			// The caption uses a bold version of this panel's own font at the same size.
			lbl.setFont( new Font(this.getFont().getName(),Font.BOLD, this.getFont().getSize()) );
							    
			cell.add( "top.bind.center.center", lbl );
			
			cell.add( "top.bind",  new Separator() );
	
			panel.add( cellRow + "." + cellCol + ".left.top", cell );
	
			// Cells fill left to right and wrap after cellLayoutCols; with 3 columns the fourth
			// component lands at 2.1.
			cellCol++;
			if ( cellCol > cellLayoutCols )
			{
				cellCol = 1;
				cellRow++;
			}
		}	

		return panel;
	}



    private JPanel getEmptyImagePanel()
    {
    	// Text and font are reread from the registry on every call, overwriting the shared fields.
    	noImageString = m_registry.getString("noImage","No-Image");
       	noImageStringFont = Utilities.validateFont(
												    m_registry.getString("NoImageStringFont.NAME", "TimesRoman"),
												    Font.BOLD,
												    m_registry.getInt("NoImageStringFont.SIZE", 28),
												    noImageString
												  );
	    return new JPanel( new VerticalLayout() )
	    {
            // Override paint() to draw a faded, rotated watermark
		    // across this panel.
            public void paint( Graphics graphics )
            {
   	            super.paint( graphics );
   	            Graphics2D g2 = (Graphics2D) graphics;
   	            
 		        // When the font is null, the graphics' current font is used.
 		        if ( noImageStringFont != null )
 		            g2.setFont( noImageStringFont );
   	            
   	            Font  font = g2.getFont();
   	            Dimension size = getSize();
   	            // The origin moves to the panel's centre, then rotates by -0.78 radians (about -45
   	            // degrees), so the text runs diagonally, rising from left to right.
   	            AffineTransform tx = AffineTransform.getTranslateInstance(size.getWidth()/2.0,size.getHeight()/2.0);
   	            tx.rotate(-0.78);

   	            LineMetrics fm = font.getLineMetrics( noImageString, g2.getFontRenderContext() );
   	            Rectangle2D bounds = font.getStringBounds( noImageString, g2.getFontRenderContext() );
   	            g2.transform( tx );
   	            // Alpha 0.08 draws the text at 8% opacity as a faint watermark over the panel's
   	            // background, border and children painted by super.paint.
   	            g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.08f));
		   	    // x is minus half the string width, which centres the text on the rotated origin;
		   	    // y moves the baseline down by 30% of the line height less its descent.
		   	    float x = (float) (-bounds.getWidth() / 2);
		   	    float y = (float) ((fm.getHeight() - fm.getDescent()) * .3);
		   	    g2.drawString( noImageString, x, y );
            }
        };
    }




	private JPanel getPanelForComponent( IMANComponent component )
	{
		JPanel panel = null;
		System.out.println("IMANClassificationViewer.getPanelForComponent()");
		
		try
		{
			// Any exception while building the watermark panel turns into a null result.
			panel = getEmptyImagePanel();
		}
		catch ( Exception e )
		{
			panel = null;
		}
				
		return panel;
	}




	/**
	 * Determines if all the components in an array are folders.
	 * @return boolean;
	 */
	private boolean allFolders( Object[] components)
	{
		// An empty array yields true; an entry that is not an IMANComponentFolder must be an
		// IMANComponent, because the cast runs on it before its type is compared with
		// "PseudoFolder".
		boolean all = true;
		
		for (int i=0; i<components.length; i++)
		{
			if ( ! ( components[i] instanceof IMANComponentFolder ) &&
			     ! ( ((IMANComponent) components[i]).getType().equals("PseudoFolder") ) )
			{
				all = false;
				break;
			}
		}
		
		return all;
	}



	/**
	 * Finds the first property renderer that holds an edited value and asks once whether to save;
	 * a yes writes the values through propertyPanelRenderer. Any exception is shown in a message
	 * box.
	 */
	public void checkForSave( Object newTarget )
	{
		Registry imanViewerRegistry = Registry.getRegistry("com.velnerix.iman.common.imanviewer.imanviewer");
		try
		{
			if ( propertyPanelRenderer != null )
			{
			    PropertyRendererComponent[] rendererComponents = propertyPanelRenderer.getPropertyRendererArray();
			 	
				// The null check is part of the loop condition, so a null renderer array ends the
				// loop before any element is read.
				for ( int i = 0; ( ( rendererComponents != null ) && ( i < rendererComponents.length ) ); i++ )
				{
					if ( rendererComponents[i].getEditableValue( true ) != null )
					{
					    
					    JComponent component = rendererComponents[i].getPropertyRenderer();
					    // Renderers whose component class name ends in "ReferenceLink" are
					    // skipped, even when they hold an edited value.
					    if ( ( component != null ) &&
					         ( component.getClass().toString().endsWith("ReferenceLink") ) )
					        continue;
					
						if (ConfirmationDialog.post( (JFrame) Utilities.getCurrentFrame(), 
							imanViewerRegistry.getString("saveChanges.TITLE"),
							imanViewerRegistry.getString("saveChanges.TEXT")) == ConfirmationDialog.YES)
						{
							propertyPanelRenderer.setPropertiesValues();
						}
						
						// Stops after the first prompt, so at most one dialog appears whatever the
						// answer.
						break;
					}
				}
			}
		}
		catch ( Exception e )
		{
			MessageBox.post( e );
		}
	}

	
	
	
	private class DisplayPropertiesPanelOperation extends AbstractAIFOperation
	{
		private IMANComponent component;


		public DisplayPropertiesPanelOperation( IMANComponent component )
		{
			// The registry's downloadingViewData string becomes the operation's title.
			super( m_registry.getString("downloadingViewData") );

			this.component       = component;
		}

		public void executeOperation()
		{
			
			if ( component != null )
			{
				// The loading display stays up while the title, form and apply bar are built.
				getViewer().setLoadingDisplay();

				/* Form Title Component */

				JPanel titlePanel = getTitlePanel( component );

				/* Form Properties Panel. */

				JComponent propertiesPanelObject = getPropertiesPanel( (IMANComponentICO)component );

				if ( propertiesPanelObject != null )
				{
					// Clicking apply queues a PropertiesOperation on the session, which receives
					// propertyPanelRenderer and the savingProperties message. The button is
					// created disabled.
					JButton applyButton = new JButton( m_registry.getString("apply"));
						applyButton.addActionListener(new ActionListener()
						{
							public void actionPerformed( ActionEvent event )
							{
								String message = m_registry.getString( "savingProperties" );
								PropertiesOperation operation = new PropertiesOperation(
												                    m_session,
													            	propertyPanelRenderer,
								 		                         	message );
								m_session.queueOperation( operation );
							}
						});
						applyButton.setEnabled( false );

					// The glue on both sides of the button centres it in the bar.
					Box vert = Box.createHorizontalBox();
					
						vert.setBorder( BorderFactory.createCompoundBorder(
					                      BorderFactory.createEtchedBorder(),
					                      BorderFactory.createEmptyBorder(2, 2, 2, 2)));
				    	
				    	vert.add( Box.createHorizontalGlue() );					    
						vert.add( applyButton );
						vert.add( Box.createHorizontalGlue() );
					
					// Earlier content is cleared before the three regions are added, so the panel
					// never shows old and new views together.
					removeAll();

					add( "North", titlePanel );
					add( "Center", propertiesPanelObject );
					add( "South", vert );
					
				}
				
				// The panel is handed to the viewer even when no new content was added.
				getViewer().setViewPanel(IMANClassificationViewer.this);		
			}
		}
	}









	private class DisplayCellPanelOperation extends AbstractAIFOperation
	{
		private IMANComponent[] components;


		public DisplayCellPanelOperation( IMANComponent[] components )
		{
			this.components = components;
		}

		public void executeOperation()
		{
			// While compare mode is on, this run only turns compare mode off and displays nothing.
			if ( getViewer().getCompareEnabled() )
			{
				getViewer().setCompareEnabled( false );
				return;
			}

			if ( components != null )
			{
				// The status text goes on the first component's session and is cleared on the same
				// session after the grid is built.
				components[0].getSession().setStatus( m_registry.getString("downloadingViewData") );
				
				getViewer().setLoadingDisplay();
				
				JPanel cellPanel = getCellPanel( components );
				
				// The previous content is removed before the scrolled grid is added.
				IMANClassificationViewer.this.removeAll();
				if ( cellPanel != null )
					IMANClassificationViewer.this.add( "Center", new JScrollPane( cellPanel ) );

				components[0].getSession().setStatus( null );
				
				getViewer().setViewPanel( IMANClassificationViewer.this );
				
			}
			else
				getViewer().setNoRegisteredViewer();
		}
	}
}
