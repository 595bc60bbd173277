/*
 * Shows the product view (snapshot) datasets of the selected BOM line as thumbnail buttons grouped
 * into tabs, and lets the user apply, create, refresh, rename or delete them in a non-modal
 * dialog. Construction reads the saved flags and geometry from the "ProductViewDialog" cookie,
 * builds the buttons and two popup menus, then a snappyTabbedPane with one tab; closeSignaled
 * writes the same keys back. Each tab holds an InternalPanel that addIcons fills from a
 * ProductViewDatasetHelper, and the helpers are cached per associated line in a static map shared
 * by every instance. The flags useCRFromSession, clearRepositioning and getGeoAsset are written by
 * the radio buttons and check boxes of the main panel and both popups, and read by the operations
 * that pass them to the helper or tree table. putToSleep and wakeUp hide and show the dialog in
 * place of disposing it.
 */
package com.velnerix.iman.psebase.productview;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for its own close signal through closeSignaled, which also unregisters it from the
 * session's component events; the component event handler itself does nothing.
 */
public class ProductViewTabbedDialog extends AbstractAIFDialog 
	implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener {
	/**
	 * Null until jbInit builds it; refreshDialog and getSelectedSnapshotDataset test for null,
	 * while the other operations dereference it directly.
	 */
	snappyTabbedPane tabbedPane = null;
	/**
	 * Pinning the maximum size to the preferred size keeps menuPane's vertical BoxLayout from
	 * stretching this button row, so extra height goes to the tabbed pane instead.
	 */
	JPanel buttonPane1 = new JPanel( new FlowLayout(FlowLayout.CENTER) ) {
		public Dimension getMaximumSize() { return getPreferredSize(); }
	};

	/**
	 * Same pinning as buttonPane1; this row receives OK, Apply and Cancel in createButtons and is
	 * shown only when the registry enables the default buttons.
	 */
	JPanel buttonPane2 = new JPanel( new ButtonLayout() ) {
		public Dimension getMaximumSize() { return getPreferredSize(); }
	};

	/**
	 * Root of the content pane; jbInit replaces this ButtonLayout with a Y-axis BoxLayout before
	 * adding the tabs and button rows.
	 */
	JPanel menuPane = new JPanel( new ButtonLayout() );
	
	/**
	 * Set by putToSleep and cleared by wakeUp; isSleeping reports it.
	 */
	private boolean iAmSleeping = false;
	/**
	 * Passed with clearRepositioning to applySnapshot or loadProductView; starts false and is
	 * restored from the cookie key UseCRFromSession.
	 */
	private boolean useCRFromSession = false;
	/**
	 * Passed to the create and update dataset operations; starts false and is restored from the
	 * cookie key Save3DGeoAsset.
	 */
	private boolean getGeoAsset = false;
	/**
	 * Starts true and is restored from the cookie key ClearPreviousRepositions; passed to every
	 * apply.
	 */
	private boolean clearRepositioning = true;
	/**
	 * True when os.name is present and does not contain "Windows", e.g. "Linux" gives true and
	 * "Windows 10" gives false; a missing property gives false. It only decides whether the
	 * background popup shows the 3D geometry check box.
	 */
	private static boolean unix;
	
	/**
	 * Holds the saved dialog width and height after clamping, not a screen size; getPreferredSize
	 * returns it when set.
	 */
	Dimension lastScreenSize = null;
		
	JButton cancelButton = null;
	JButton applyButton = null;
	JButton okButton = null;
	JButton stopButton = null;
	JButton newTabButton = null;
	JButton deleteTabButton = null;
	JButton insertButton = null;
	JButton refreshButton = null;
	JButton deleteButton = null;
	JButton createButton = null;

	/**
	 * Main-panel radio pair for the CR choice; it is placed on screen only when the registry key
	 * radioButtonsOnMainScreen reads true.
	 */
	JRadioButton useCR = null;
	JRadioButton dontUseCR = null;
	/**
	 * Action commands compared by CRRadioActionListener; any command other than useCRString clears
	 * the flag.
	 */
	String useCRString = "USE";
	String dontUseCRString = "DONT";
	
	/**
	 * One listener instance is shared by the three radio pairs, so any pair updates the same
	 * useCRFromSession field.
	 */
	CRRadioActionListener radioListener = null;
	
	/**
	 * Background popup, shown by PopupListener over the button rows, menuPane and the tab strip.
	 */
	JPopupMenu popup;
	JMenuItem popNewTabButton = null;
	JMenuItem popDeleteTabButton = null;
	JMenuItem popDeleteAllTabButton = null;
	JMenuItem popCreateSnapButton = null;
	JMenuItem popRefreshSnapButton = null;
	JMenuItem popApplySnapButton = null;
	JMenuItem popDeleteSnapButton = null;
	JMenuItem popRenameSnapButton = null;
	JCheckBox popClearRepo = null;
	JCheckBox pop3dGeoAsset = null;
	JRadioButton popUseCR = null;
	JRadioButton popDontUseCR = null;
	
	MouseListener popupListener = null;
	
	/**
	 * Thumbnail popup, shown by myMouseListen when the popup trigger hits a snapshot button.
	 */
	JPopupMenu buttonPopup = null;
	JMenuItem popButtonCreateSnapButton = null;
	JMenuItem popButtonRefreshSnapButton = null;
	JMenuItem popButtonApplySnapButton = null;
	JMenuItem popButtonDeleteSnapButton = null;
	JMenuItem popButtonRenameSnapButton = null;
	JCheckBox popButtonClearRepo = null;
	JCheckBox popButton3DGeoAsset = null;
	JRadioButton popButtonUseCR = null;
	JRadioButton popButtonDontUseCR = null;
	
	private AbstractBOMLineViewerApplication viewerApp = null;
	private IMANSession session = null;
	private AbstractViewableTreeTable vbTreeTable = null;
	private BOMLineViewer bomLineViewer = null;
	Registry registry = null;
	
	/**
	 * Static, so helpers built in one dialog are reused by any later dialog until the first
	 * constructor replaces the map; keys are associated lines.
	 */
	private static HashMap lineHelperMap = null;
	
	static {
		// Evaluated once per class load.
		String os = System.getProperty("os.name");
		unix = ((os != null) && (os.indexOf("Windows") < 0));
	}
		
	/**
	 * Creates the dialog owned by the application's desktop.
	 * @param _viewerApp
	 * @param theBeLayer
	 * @throws Exception
	 */
	public ProductViewTabbedDialog( AbstractBOMLineViewerApplication _viewerApp, BOMLineViewer theBeLayer ) throws Exception {
		// Owned by the application's desktop; false makes the dialog non-modal.
		super( _viewerApp.getDesktop(), false);
		viewerApp = _viewerApp;
		bomLineViewer = theBeLayer;
		// Assumes the application's session is an IMANSession; any other type fails the cast and
		// the constructor.
		session = (IMANSession)viewerApp.getSession();
		registry = Registry.getRegistry( this );
		setTitle( registry.getString("ProductViewDialog.title") );
		// A supplied BOM line viewer takes precedence; otherwise the application's tree table is
		// used, which may be null and is fetched again lazily by the operations.
		if ( bomLineViewer != null ) {
			vbTreeTable = bomLineViewer.getAbsViewableTreeTable();
		} else {
			vbTreeTable = viewerApp.getAbstractViewableTreeTable();
		}
		
		// Discards every cached helper, so helpers are rebuilt and reread datasets for this
		// dialog; the owner-dialog constructor keeps the existing map.
		lineHelperMap = new HashMap();
		
		// Must run after registry and vbTreeTable are set, because it reads registry strings and
		// createTab asks the tree table for the BOM root and selection.
		jbInit( _viewerApp );
	}
	
	/**
	 * Variant owned by another dialog; unlike the desktop constructor it leaves lineHelperMap
	 * untouched.
	 */
	public ProductViewTabbedDialog( Dialog owner, AbstractBOMLineViewerApplication _viewerApp, BOMLineViewer theBeLayer ) 
		throws Exception {
		super( owner, false);
		viewerApp = _viewerApp;
		bomLineViewer = theBeLayer;
		session = (IMANSession)viewerApp.getSession();
		registry = Registry.getRegistry( this );
		setTitle( registry.getString("ProductViewDialog.title") );
		if ( bomLineViewer != null ) {
			vbTreeTable = bomLineViewer.getAbsViewableTreeTable();
		} else {
			vbTreeTable = viewerApp.getAbstractViewableTreeTable();
		}

		jbInit( _viewerApp );
	}

	/**
	 * Actually set up the GUI, restoring the saved settings from the cookie.
	 * 
	 * @throws Exception
	 */
	private void jbInit( AbstractBOMLineViewerApplication _viewerApp ) throws Exception {
		// Stays null unless all six geometry keys are present, in which case the saved bounds are
		// applied to menuPane further down.
		Point p = null;

		// Each flag changes only when its key holds "true" or "false" in any case; any other value
		// leaves the field's default.
		if ( Cookie.exists( "ProductViewDialog", true ) ) {
			Cookie cookie = Cookie.getCookie( "ProductViewDialog", true);
			if ( cookie.isKeyDefined("UseCRFromSession")) {
				String suseCRFromSession = cookie.getString( "UseCRFromSession" );
				if ( suseCRFromSession != null ) {
					if ( suseCRFromSession.equalsIgnoreCase("true")) {
						useCRFromSession = true;
					} else if ( suseCRFromSession.equalsIgnoreCase("false") ) {
						useCRFromSession = false;
					}
				}
			}
			
			if ( cookie.isKeyDefined("ClearPreviousRepositions")) {
				String sclearRepositioning = cookie.getString( "ClearPreviousRepositions" );
				if ( sclearRepositioning != null ) {
					if ( sclearRepositioning.equalsIgnoreCase("true")) {
						clearRepositioning = true;
					} else if ( sclearRepositioning.equalsIgnoreCase("false") ) {
						clearRepositioning = false;
					}
				}
			}

			if ( cookie.isKeyDefined("Save3DGeoAsset")) {
				String sgetGeoAsset = cookie.getString( "Save3DGeoAsset" );
				if ( sgetGeoAsset != null ) {
					if ( sgetGeoAsset.equalsIgnoreCase("true")) {
						getGeoAsset = true;
					} else if ( sgetGeoAsset.equalsIgnoreCase("false") ) {
						getGeoAsset = false;
					}
				}
			}
			
			// Geometry is restored only when all six keys exist; a value that is not an integer
			// makes parseInt throw out of jbInit and therefore out of the constructor.
			if ( cookie.isKeyDefined("DialogXPosition") && 
					cookie.isKeyDefined("DialogYPosition") &&
					cookie.isKeyDefined("DialogWidth") &&
					cookie.isKeyDefined("DialogHeight") &&
					cookie.isKeyDefined("ScreenWidth") &&
					cookie.isKeyDefined("ScreenHeight") ) {
				int screenX = Integer.parseInt( cookie.getString("ScreenWidth") );
				int screenY = Integer.parseInt( cookie.getString("ScreenHeight") );
				int dialogX = Integer.parseInt( cookie.getString("DialogWidth") );
				int dialogY = Integer.parseInt( cookie.getString("DialogHeight") );

				int x = Integer.parseInt( cookie.getString("DialogXPosition") );
				int y = Integer.parseInt( cookie.getString("DialogYPosition") );

				// Clamps against the saved screen, not the current one: a saved width of 2000 on a
				// saved 1920 screen becomes 1820, a height of 1200 on 1080 becomes 1000, and a
				// position beyond the saved screen edge resets to 0.
				if ( dialogX > screenX ) {
					dialogX = screenX - 100;
				}
				if ( dialogY > screenY ) {
					dialogY = screenY - 80;
				}
				if ( x > screenX ) {
					x = 0;
				}
				if ( y > screenY ) {
					y = 0;
				}
				// Stored as the preferred size, so the dialog reopens at its saved size when
				// packed or laid out.
				lastScreenSize = new Dimension( dialogX, dialogY );
				p = new Point( x, y);
			}

			// Closed only on the success path; an exception above skips it.
			cookie.close();
		}
		
		// Must exist before createButtons and the popup builders, which attach it to their radio
		// buttons.
		radioListener = new CRRadioActionListener();
		
		// Buttons and both popups are built before the first tab because createTab calls
		// enableButtons and tabButtonEnables, which dereference these buttons and menu items.
		createButtons();
		popup = createPopupMenu();
		buttonPopup = createButtonPopupMenu();
		
		// A single PopupListener serves every background area, so the background popup behaves the
		// same wherever it is triggered.
		popupListener = new PopupListener();
		buttonPane1.addMouseListener(popupListener);
		buttonPane2.addMouseListener(popupListener);
		menuPane.addMouseListener(popupListener);
	
		// create the first tab
		tabbedPane = new snappyTabbedPane( _viewerApp );
		// Creates a tab for the current tree selection; with no single selected line the
		// associated line is null.
		tabbedPane.createTab();
		tabbedPane.addMouseListener( popupListener );
		
		//add the tab panel and the buttons below it.
		menuPane.setLayout( new BoxLayout( menuPane, BoxLayout.Y_AXIS ) );
		menuPane.add(tabbedPane);
		
		// Each Box.Filler grows between 1 and 6 pixels high, preferring 3, as a gap above a button
		// row.
		Dimension spaceDim = new Dimension( 0, 1 );					// minimum filler size
		Dimension buttonDim = new Dimension( 0, 3 );					// preferred filler size
		Dimension buttonDim2 = new Dimension( 0, 6 );				// maximum filler size
		
		// A row is added only when its registry key reads true, so a missing key hides the row.
		if ( getRegistryBoolean( "ProductViewDialog.useSecondRowOfButtons")) {
			menuPane.add( new Box.Filler( spaceDim, buttonDim, buttonDim2 ) );		// a buffer above button set 1
			menuPane.add( buttonPane1 );
		}
		
		if ( getRegistryBoolean("ProductViewDialog.useDefaultButtons")) {
			menuPane.add( new Box.Filler( spaceDim, buttonDim, buttonDim2 ) );		// a buffer above button set 2
			menuPane.add( buttonPane2 );
		}

		getContentPane().add( menuPane );
		// Caps growth at the screen minus 150 by 100 pixels, e.g. 1920x1080 gives a 1770x980
		// maximum.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenSize.setSize(	screenSize.getWidth() - 150, screenSize.getHeight() - 100);
		menuPane.setMaximumSize( screenSize );
		
		// Applies the restored position and clamped size to menuPane; without saved geometry the
		// layout decides.
		if ( p != null && lastScreenSize != null ) {
			Rectangle r = new Rectangle( p, lastScreenSize );
			menuPane.setBounds( r );
		}
		
		// Paints once synchronously so the first tab shows before the dialog is packed or shown.
		updatePanel();
	}

	/**
	 * The restored size overrides the layout's preferred size; repositionDialog scales whichever
	 * of the two this returns.
	 */
	public Dimension getPreferredSize() {
		if ( lastScreenSize != null ) {
			return lastScreenSize;
		} else {
			return super.getPreferredSize();
		}
	}
	
	/**
	 * paintImmediately repaints the visible areas synchronously instead of queuing a repaint.
	 */
	public void updatePanel() {
		menuPane.paintImmediately( menuPane.getVisibleRect() );
		tabbedPane.paintImmediately( tabbedPane.getVisibleRect() );
	}
	
	/**
	 * Enables or disables the buttons that need a selected BOM line.
	 * 
	 * @param enable
	 */
	public void enableButtonsWhenBomLineElSelected( boolean enable ) {
		newTabButton.setEnabled( enable );
		popNewTabButton.setEnabled( enable );
		createButton.setEnabled( enable );
		popCreateSnapButton.setEnabled( enable );
		popButtonCreateSnapButton.setEnabled( enable );
	}

	/**
	 * The null check skips the call before createButtons has run; the controls listed act on a
	 * selected thumbnail, so they are disabled while a tab has no selection and enabled when one
	 * is picked.
	 */
	public void enableButtons( boolean b ) {
		if ( applyButton != null ) {
			applyButton.setEnabled( b );
			okButton.setEnabled( b );
			refreshButton.setEnabled( b );
			deleteButton.setEnabled( b );
			popApplySnapButton.setEnabled( b );
			popRefreshSnapButton.setEnabled( b );
			popDeleteSnapButton.setEnabled( b );
			popButtonApplySnapButton.setEnabled( b );
			popButtonRefreshSnapButton.setEnabled( b );
			popButtonDeleteSnapButton.setEnabled( b );
			popButtonRenameSnapButton.setEnabled( b );
			popRenameSnapButton.setEnabled( b );
		}
	}
	
	/**
	 * Switched on by createTab and off when tabs are removed, covering the delete-tab and create
	 * controls.
	 */
	public void tabButtonEnables( boolean b ) {
		deleteTabButton.setEnabled( b );
		createButton.setEnabled( b );
		popCreateSnapButton.setEnabled( b );

		popDeleteTabButton.setEnabled( b );
		popDeleteAllTabButton.setEnabled( b );
		
	}
	
	/**
	 * Returns null when there is no tab or the selected tab has no highlighted thumbnail.
	 */
	public IMANComponentDataset getSelectedSnapshotDataset() {
		if (tabbedPane != null ) {
			snappyThumbButton snpBut = tabbedPane.getSelectedButton();
			if ( snpBut != null ) {
				return snpBut.getDataset();
			}
		}
		
		return null;
	}
	
	/**
	 * Rebuilds the selected tab's icons with sorting; a failure is printed and posted in a message
	 * box rather than thrown.
	 */
	public void refreshDialog() {
		if ( tabbedPane != null ) {
			try {
				tabbedPane.refreshIcons( true );
			} catch (Exception regenErr) {
				regenErr.printStackTrace();
				MessageBox.post( regenErr );
			}
		}
	}
	
	/**
	 * Center the dialog on the screen, then move it to the saved position if there is one. 
	 */
	public void centerToScreen() {
		try {
			super.centerToScreen();
			
			if ( Cookie.exists( "ProductViewDialog", true ) ) {
				Cookie cookie = Cookie.getCookie( "ProductViewDialog", true);
				
				if ( cookie.isKeyDefined("DialogXPosition") && 
						cookie.isKeyDefined("DialogYPosition") &&
						cookie.isKeyDefined("DialogWidth") &&
						cookie.isKeyDefined("DialogHeight") &&
						cookie.isKeyDefined("ScreenWidth") &&
						cookie.isKeyDefined("ScreenHeight") ) {
					int screenX = Integer.parseInt( cookie.getString("ScreenWidth") );
					int screenY = Integer.parseInt( cookie.getString("ScreenHeight") );
					int dialogX = Integer.parseInt( cookie.getString("DialogWidth") );
					int dialogY = Integer.parseInt( cookie.getString("DialogHeight") );

					int x = Integer.parseInt( cookie.getString("DialogXPosition") );
					int y = Integer.parseInt( cookie.getString("DialogYPosition") );

					if ( dialogX > screenX ) {
						dialogX = screenX - 100;
					}
					if ( dialogY > screenY ) {
						dialogY = screenY - 80;
					}
					if ( x > screenX ) {
						x = 0;
					}
					if ( y > screenY ) {
						y = 0;
					}
					// repositionDialog scales against this saved screen size, so the dialog keeps
					// its relative place after a resolution change.
					Dimension scrSz = new Dimension( screenX, screenY );
					repositionDialog( new Point( x, y ), scrSz );
				}
				
				cookie.close();
			}
		} catch (Exception eeeeek) {
		}
	}
	
	/**
	 * 
	 * @param p
	 * @param screenSize The size of the screen when the location was set.
	 */
	private void repositionDialog( Point p, Dimension screenSize ) {
		// Scale factors are current over saved screen dimensions; saved at 1920x1080 with position
		// (960,540) and now 1280x720 gives 0.667 and position (640,360), and a 900x600 preferred
		// size becomes 600x400.
		Dimension currScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		try {
			float scaleX = (float)currScreenSize.width / (float)screenSize.width;
			float scaleY = (float)currScreenSize.height / (float)screenSize.height;
		
			//scale the x,y position so that it is the same relative to the current screen size
			int x = (int)((float)(p.x)*scaleX);
			int y = (int)((float)(p.y)*scaleY);
			
			Dimension dsize = getPreferredSize();
			//scale the width and height
			dsize.width =  (int)((float)dsize.width*scaleX);
			dsize.height =  (int)((float)dsize.height*scaleY);
			
			setSize( dsize );
			// The right and bottom insets are added on top of the scaled width and height; any
			// failure leaves the dialog where centerToScreen put it.
			Insets insets = getInsets();
			setBounds(x, y, dsize.width + insets.right, dsize.height + insets.bottom );
		
		} catch (Exception eeeek) {
			// reposition failed
		}
	}
		
	public void processComponentEvents(AIFComponentEvent[] events)
	{	
	}
		
	/**
	 * Called on close; resets the tree table's apply flag so it no longer considers a product view
	 * being applied.
	 */
	public void closeSignaled() {
		// clear the apply product view flag.
		if ( vbTreeTable != null ) {
			vbTreeTable.setIsInApplyProductView( false );
		}
		
		if ( Debug.isOn( "ProductViewDialog" ) ) {
			System.out.println( "ProductViewDialog: Closing Dialog" );
		}
		// save dialog location and size
		try {		
			// Writes the keys that jbInit and centerToScreen read back; booleans are stored as
			// "true" or "false", matching the case-insensitive parsing. Any failure is silently
			// ignored.
			Cookie cookie = Cookie.getCookie( "ProductViewDialog", true);
			cookie.setString( "DialogWidth", Integer.toString( getWidth() ) );
			cookie.setString( "DialogHeight", Integer.toString( getHeight() ) );
			cookie.setString( "DialogXPosition", Integer.toString( getBounds().x ) );
			cookie.setString( "DialogYPosition", Integer.toString( getBounds().y ) );			
			cookie.setString( "ScreenWidth", Integer.toString( Toolkit.getDefaultToolkit().getScreenSize().width ) );
			cookie.setString( "ScreenHeight", Integer.toString( Toolkit.getDefaultToolkit().getScreenSize().height ) );
			cookie.setString( "UseCRFromSession", new Boolean(useCRFromSession).toString() );
			cookie.setString( "ClearPreviousRepositions", new Boolean(clearRepositioning).toString() );
			cookie.setString( "Save3DGeoAsset", new Boolean(getGeoAsset).toString() );
			
			cookie.close();
		} catch (Exception eeeks) {
		}						
		
		// Runs even when saving failed, because the catch above swallows the error.
		session.removeAIFComponentEventListener(this);
	}
	
	//*********************************************************************************************
	// apply the product view of the selected dataset
	//*********************************************************************************************

	private void invokeProductView() {
		try {
			// Get the current associated line, the dataset for the button (could be legacy or interface)
			// depending on the application, then make the dataset helper and call the product view
			// for the particular object.
			snappyThumbButton selectedButton = tabbedPane.getSelectedButton();
			InternalPanel currentPane = tabbedPane.getSelectedInternalPanel();
			
			if (selectedButton == null || currentPane == null)
				return;
			
			IMANComponentDataset selectDataset = selectedButton.getDataset();
			// Uses the top line stored in the tab when it was created, not the current BOM root.
			IMANComponent theEndItem = currentPane.getTopLine();
			IMANComponent currentAssociatedLine = currentPane.getAssociatedLine();
			
			// it is possible that there was no vbTreetable initially. Make sure we have one.
			if (vbTreeTable == null) {
				vbTreeTable = viewerApp.getAbstractViewableTreeTable();
			}

			// get the helper class.
			ProductViewDatasetHelper dataHelper = getOrCreateDatasetHelper(viewerApp, vbTreeTable, 
					currentAssociatedLine, theEndItem);			

			// Legacy snapshots need a BOMTreeTable; with any other tree table the method returns
			// without applying anything.
			if (ProductViewDatasetHelper.isLegacySnapshotDataset(selectDataset)) {
				if (!(vbTreeTable instanceof BOMTreeTable))
					return;
                
				BOMTreeTable bvbTreeTable = (BOMTreeTable)vbTreeTable;

				// we have a legacy snapshot
				bvbTreeTable.applySnapshot(dataHelper.getSessionFile(selectDataset),
						useCRFromSession, clearRepositioning);
				
				// if there is no BOM line viewer yet, take the one of the tree table.
				if ( bomLineViewer == null ) {
					bomLineViewer = (BOMLineViewer)bvbTreeTable.getViewer();
				}

				// set the viewer's current dataset
				if (bomLineViewer != null) {
					// Records the applied dataset as the viewer's current one; done only for
					// legacy snapshots.
					bomLineViewer.setViewerCurrentDataSet( selectDataset );
				}
			} else {
				// we have "new" interface based product view
				dataHelper.loadProductView(selectDataset, useCRFromSession, clearRepositioning);
			}
			repaint();
		} catch (ProductViewException p) {
			MessageBox.post( p.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		} catch (Exception e) {
			Debug.println( e.toString() );
			Debug.printStackTrace( e );
			
			MessageBox.post( e.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		}
	}

	/**
	 * createTab only selects an existing tab when one already carries the selected line's name.
	 */
	protected void createNewTab() {
		
		tabbedPane.createTab();
		updatePanel();
	}
	
	private void deleteTab() {
		tabbedPane.deleteTab();
		updatePanel();
	}

	private void fireStopOperation() {
	}

	/**
	 * Shows the wait cursor and disables the selection-dependent controls while the dataset is
	 * created; the finally block restores both whatever happens.
	 */
	private void createProductView() {
		Cursor oldCursor = getCursor();
		enableButtons(false);
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			IMANComponentDataset newDataset = null;
			// The end item here is the current BOM root, whereas invoke, refresh and delete use
			// the tab's stored top line.
			IMANComponent theEndItem = getEndItem();
			// Without a tab the selected panel is null, the call throws, and the outer catch posts
			// the generic create error.
			IMANComponent currentAssociatedLine = tabbedPane.getSelectedInternalPanel().getAssociatedLine();
			
			// it is possible that there was no vbTreetable initially. Make sure we have one.
			if (vbTreeTable == null) {
				vbTreeTable = viewerApp.getAbstractViewableTreeTable();
			}
			
			// get the helper class.
			ProductViewDatasetHelper dataHelper = getOrCreateDatasetHelper(viewerApp, vbTreeTable, 
					currentAssociatedLine, theEndItem);
			
			try {
				// A null first argument asks the helper to create a new dataset; a null result
				// means nothing was created, so no attachment or refresh follows.
				newDataset = dataHelper.createOrUpdateProductViewDatasetOperation( null, getGeoAsset, theEndItem);
				if ( newDataset != null ) {
					// Attaches the new dataset to the line before the icons are rebuilt without
					// sorting.
					dataHelper.addDatasetToAssociatedLine(newDataset);
					tabbedPane.refreshIcons( false );
				}
			} catch (Exception e) {
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
				MessageBox.post( registry.getString("ProductViewPane.datasetCreateError"), 
						registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );

				// If attaching or refreshing fails after creation, the new dataset is deleted so
				// no detached dataset is left; a failure to delete is only logged.
				try {
					if (newDataset != null) {
						newDataset.delete();
					}
				} catch (Exception e2) {
					Debug.printStackTrace(e2);
				}
			}		
		} catch (Exception e) {
			Debug.printStackTrace(e);
			MessageBox.post( registry.getString("ProductViewPane.datasetCreateError"), 
					registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		} finally {
			setCursor(oldCursor);
			enableButtons(true);
			repaint();
		}
	}
	
	/**
	 * Returns when no thumbnail is selected; a selected thumbnail implies a selected tab, so
	 * selectedPane is not null past that check.
	 */
	private void refreshProductView() {
		try {
			snappyThumbButton selectedButton = tabbedPane.getSelectedButton();
			InternalPanel selectedPane = tabbedPane.getSelectedInternalPanel();			
			if (selectedButton == null) {
				return;
			}

			IMANComponentDataset selectDataset = selectedButton.getDataset();
			IMANComponent theEndItem = selectedPane.getTopLine();
			IMANComponent currentAssociatedLine = selectedPane.getAssociatedLine();
			
			if (vbTreeTable == null) {
				vbTreeTable = viewerApp.getAbstractViewableTreeTable();
			}
			
			ProductViewDatasetHelper dataHelper = getOrCreateDatasetHelper(viewerApp, vbTreeTable, 
					currentAssociatedLine, theEndItem);
			
			// update the product view dataset
			dataHelper.updateProductViewDatasetOperation( selectDataset, getGeoAsset, theEndItem );
			tabbedPane.refreshIcons( false );
		} catch (ProductViewException p) {
			MessageBox.post( p.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		} catch (Exception e) {
			MessageBox.post( e.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		}
	}
	
	/**
	 * Returns the cached viewer when present; otherwise reads it from the tree table without
	 * storing it, and turns any failure, including a failed cast, into a ProductViewException with
	 * the registry message.
	 */
	private BOMLineViewer getBomViewer() throws ProductViewException {
		if (bomLineViewer != null) {
			return bomLineViewer;
		}

		BOMLineViewer blvr = null;
		
		try {
			if (vbTreeTable == null) { 
				vbTreeTable = viewerApp.getAbstractViewableTreeTable();
			}
			blvr = (BOMLineViewer)vbTreeTable.getViewer();
		} catch (Exception e) {
			throw new ProductViewException(registry.getString("ProductViewPane.getBOMViewerError"));
		}
		
		return blvr;
	}

	/**
	 * Deletes the selected snapshot's markup layers and then its dataset; the icons are rebuilt in
	 * the finally block whether or not deletion succeeded.
	 */
	private void deleteSnapShot() {
		try {
			InternalPanel currentPane = tabbedPane.getSelectedInternalPanel();
			IMANComponent currentAssociatedLine = currentPane.getAssociatedLine();
			IMANComponent theEndItem = currentPane.getTopLine();

			snappyThumbButton butt = currentPane.getSelectedButton();
			IMANComponentDataset dataset = null;
			if (butt != null) {
				dataset = butt.getDataset();
			}
			//only delete if we actually have an asset
			if (dataset == null) {
				MessageBox.post( registry.getString("ProductViewPane.noSelectProductViewError"), 
						registry.getString( "ProductViewWarningTitle" ), MessageBox.WARNING );
				return;
			}

			// delete markup
			BOMLineViewer blvr = getBomViewer();
			// The viewer may be null when the tree table has none, in which case markup removal is
			// skipped and the dataset is still deleted.
			if (blvr != null) {
				blvr.deleteSnapshotMarkupLayers(dataset);
			}
			ProductViewDatasetHelper dataHelper = getOrCreateDatasetHelper(viewerApp, vbTreeTable, 
					currentAssociatedLine, theEndItem);
			
			//delete the dataset			
			dataHelper.deleteDataset(dataset);
			
		} catch (Exception eee) {
			eee.printStackTrace();
			MessageBox.post( registry.getString("ProductViewPane.deleteError"), 
					registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
		} finally {
			try {
				tabbedPane.refreshIcons( false );
			} catch (Exception rrrrr) {
				rrrrr.printStackTrace();
			}
		}
	}

	/**
	 * Runs the rename dialog for the selected thumbnail's dataset, rebuilds the icons with sorting
	 * so the new name shows, then renames the matching markup; without a selection nothing
	 * happens.
	 */
	private void renameSnapShot() {
		// get the dataset out of the selected icon.
		snappyThumbButton butt = tabbedPane.getSelectedButton();
		if ( butt != null ) {
			IMANComponentDataset dataset = butt.getDataset();
			try {
				ProductViewRenameDatasetDialog pvrn = 
					new ProductViewRenameDatasetDialog(viewerApp, dataset);
				pvrn.setLocationRelativeTo(this);
				pvrn.run();
				tabbedPane.refreshIcons( true );
				// rename the markup of the dataset in the viewer
				BOMLineViewer blvr = getBomViewer();
				if (blvr != null) {
					blvr.renameSnapshotViewMarkup(dataset);
				}
			} catch (Exception ptvException) {
				MessageBox.post( ptvException.getMessage(), 
						registry.getString("ProductViewErrorTitle"), MessageBox.ERROR );				
			}
		}
	}
	
	/**
	 * Delegates to the tabbed pane, which rebuilds its tabs when the BOM root has changed.
	 */
	public void validateTabs() {
		tabbedPane.validateTabs();
	}
	
	/**
	 * The current end item is the root of the bom.
	 * @return
	 * @throws Exception
	 */
	protected IMANComponent getEndItem() throws Exception {
		// Fetches the tree table lazily because it may not have existed at construction.
		if ( vbTreeTable == null ) {
			vbTreeTable = viewerApp.getAbstractViewableTreeTable();
		}
		return vbTreeTable.getBOMRoot();
	}
	
	//*********************************************************************************************
	// get the associated line from the tree
	//*********************************************************************************************
	protected IMANComponent getAssociatedLine() {
		if ( vbTreeTable == null ) {
			vbTreeTable = viewerApp.getAbstractViewableTreeTable();
		}
		IMANComponent associatedLine = null;
		
		try {
			AbstractViewableNode[] selectedViewableArray = vbTreeTable.getSelectedViewable();
			if ( (selectedViewableArray == null) || (selectedViewableArray.length <= 0) ) {
				throw new ProductViewException( registry.getString("ProductViewPane.noSelectError") );
			} else if ( selectedViewableArray.length > 1 ) {
				throw new ProductViewException( registry.getString("ProductViewPane.tooManySelectError") );
			}

			associatedLine = selectedViewableArray[0].getComponent(); 
		} catch ( Exception e ) {
			Debug.println( e.toString() );
			Debug.printStackTrace( e );
		}
		
		return associatedLine;
	}

	/**
	 * Hides instead of disposing so tabs and settings survive until wakeUp, and clears the tree
	 * table's apply flag as closing does.
	 */
	public void putToSleep() {
		this.setVisible( false );
		iAmSleeping = true;
		if ( vbTreeTable != null ) {
			vbTreeTable.setIsInApplyProductView( false );
		}
	}
	
	/**
	 * Validation runs before showing so tabs built for an earlier BOM root are replaced first.
	 */
	public void wakeUp() {
		// validate the tab panel to make sure we are all in synch
		validateTabs();
		this.setVisible( true );
		iAmSleeping = false;
	}

	public boolean isSleeping() {
		return iAmSleeping;
	}
	
	/**
	 * Builds the background popup; each item calls the same operation as the matching button, and
	 * the menu also holds the tab commands and the three option controls.
	 */
	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		
		// invoke the product view for the button
		//-----------------------------------------------
		popApplySnapButton = new JMenuItem( registry.getString("ProductViewPopup.ApplySnapButton") );
		popApplySnapButton.setToolTipText( registry.getString("ProductViewDialog.applyToolTip") );
		popApplySnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					invokeProductView();
				}
			}
		);
		popupMenu.add( popApplySnapButton );

		popRefreshSnapButton = new JMenuItem( registry.getString("ProductViewPopup.RefreshSnapButton") );
		popRefreshSnapButton.setToolTipText( registry.getString("ProductViewDialog.refreshToolTip"));
		popRefreshSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					refreshProductView();
				}
			}
		);
		popupMenu.add( popRefreshSnapButton );

		popCreateSnapButton = new JMenuItem( registry.getString("ProductViewPopup.CreateSnapButton") );
		popCreateSnapButton.setToolTipText( registry.getString("ProductViewDialog.createToolTip") );
		popCreateSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createProductView();
				}
			}
		);
		popupMenu.add( popCreateSnapButton );
		
		popRenameSnapButton = new JMenuItem( registry.getString("ProductViewPopup.RenameSnapButton") );
		popRenameSnapButton.setToolTipText( registry.getString("ProductViewPopup.renameToolTip"));
		popRenameSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					renameSnapShot();
				}
			}
		);
		popupMenu.add( popRenameSnapButton );

		popDeleteSnapButton = new JMenuItem( registry.getString("ProductViewPopup.DeleteSnapButton") );
		popDeleteSnapButton.setToolTipText( registry.getString("ProductViewDialog.deleteToolTip") );
		popDeleteSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					deleteSnapShot();
				}
			}
		);
		popupMenu.add( popDeleteSnapButton );
		
		// Starts from the current flag; the listener writes every toggle back to
		// clearRepositioning, and PopupListener resynchronizes the box before each show because
		// the other popup can change the flag.
		popClearRepo = new JCheckBox(
			registry.getString("ProductViewDialog.clearRepositioning"), clearRepositioning);
		popClearRepo.setMargin(new Insets(1, 3, 1, 3));
		popClearRepo.setEnabled(true);
		// The null default lets the tooltip be set only when the registry defines the key.
		String clearRepString = 
			registry.getString("ProductViewDialog.clearRepositioningToolTip", null);
		if ( clearRepString != null ) {
			popClearRepo.setToolTipText( clearRepString );
		}
		
		popClearRepo.addItemListener( new ItemListener () {
			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
				if ( state == ItemEvent.SELECTED ) {
					clearRepositioning = true;
				} else {
					clearRepositioning = false;
				}
			}
		});
		
		popupMenu.add( popClearRepo );
		
		popupMenu.addSeparator();
		pop3dGeoAsset = new JCheckBox(registry.getString("ProductViewDialog.add3dGeoAsset"), 
				getGeoAsset);
		pop3dGeoAsset.setMargin(new Insets(1, 3, 1, 3));
		pop3dGeoAsset.setEnabled(true);
		String add3dString = 
			registry.getString("ProductViewDialog.add3dGeoAssetToolTip", null);
		if ( add3dString != null ) {
			pop3dGeoAsset.setToolTipText( add3dString );
		}
		
		pop3dGeoAsset.addItemListener( new ItemListener () {
			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
				if ( state == ItemEvent.SELECTED ) {
					getGeoAsset = true;
				} else {
					getGeoAsset = false;
				}
			}
		});
		
		// The check box is always created so PopupListener can set it, but it is added to this
		// menu only on Windows.
		if (!unix) {
			popupMenu.add( pop3dGeoAsset );
			popupMenu.addSeparator();
		}
		
		//Tab panel: new tab, delete tab
		//------------------------------------------------
		popNewTabButton = new JMenuItem( registry.getString("ProductViewPopup.NewTabButton") );
		popNewTabButton.setToolTipText( registry.getString("ProductViewDialog.newTabToolTip") );
		popNewTabButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createNewTab();
				}
			}
		);
		popupMenu.add( popNewTabButton );
		
		popDeleteTabButton = new JMenuItem( registry.getString("ProductViewPopup.DeleteTabButton") );
		popDeleteTabButton.setToolTipText( registry.getString("ProductViewDialog.deleteTabToolTip") );
		popDeleteTabButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					deleteTab();
				}
			}
		);
		popupMenu.add( popDeleteTabButton );

		popDeleteAllTabButton = new JMenuItem( registry.getString("ProductViewPopup.DeleteAllTabButton") );
		popDeleteAllTabButton.setToolTipText( registry.getString("ProductViewDialog.deleteAllTabToolTip") );
		popDeleteAllTabButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					tabbedPane.deleteAllTabs();
				}
			}
		);
		popupMenu.add( popDeleteAllTabButton );


		popupMenu.addSeparator();	
		// The group keeps the two CR choices exclusive within this popup only; the label comes
		// first, then "don't apply", then "apply".
		ButtonGroup group = new ButtonGroup();
	
		JPanel radioContainer = new JPanel();
		radioContainer.setLayout( new BoxLayout(radioContainer, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel( registry.getString("ProductViewDialog.radioTitle") );
		radioContainer.add(label);
		
		popUseCR = new JRadioButton( registry.getString("ProductViewDialog.radioApplyCR") );
		popUseCR.setActionCommand( useCRString );
        popUseCR.addActionListener( radioListener );
		popUseCR.setToolTipText( registry.getString("ProductViewDialog.radioToolTip" ));
		group.add(popUseCR);
		
		popDontUseCR = new JRadioButton( registry.getString("ProductViewDialog.radioDontApplyCR") );
		popDontUseCR.setActionCommand( dontUseCRString );
        popDontUseCR.addActionListener( radioListener );
		popDontUseCR.setToolTipText( registry.getString("ProductViewDialog.radioToolTip" ));
		radioContainer.add(popDontUseCR);
		radioContainer.add(popUseCR);
		
		group.add(popDontUseCR);
	
		popupMenu.add(radioContainer);
		// Selects the radio button that matches the restored flag.
		setPopupCR();
		
		return popupMenu;
	}
	
	/**
	 * Each radio pair has its own ButtonGroup, so a choice in one popup does not move the others;
	 * this resynchronizes the thumbnail popup from the flag before it is shown.
	 */
	private void setButtonPopupCR() {
		if ( useCRFromSession ) {
			popButtonUseCR.setSelected(true);
		} else {
			popButtonDontUseCR.setSelected(true);
		}
	}
	
	/**
	 * Same resynchronization for the background popup's pair.
	 */
	private void setPopupCR() {
		if ( useCRFromSession ) {
			popUseCR.setSelected(true);
		} else {
			popDontUseCR.setSelected(true);
		}
	}
	
	/**
	 * Builds the thumbnail popup with the snapshot commands and option controls but no tab
	 * commands; unlike the background popup it adds the 3D geometry check box on every platform.
	 */
	private JPopupMenu createButtonPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		
		// invoke the product view for the button
		//-------------------------------------------------------------
		popButtonApplySnapButton = new JMenuItem( registry.getString("ProductViewPopup.ApplySnapButton") );
		popButtonApplySnapButton.setToolTipText( registry.getString("ProductViewDialog.applyToolTip") );
		popButtonApplySnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					invokeProductView();
				}
			}
		);
		popupMenu.add( popButtonApplySnapButton );

		popButtonRefreshSnapButton = new JMenuItem( registry.getString("ProductViewPopup.RefreshSnapButton") );
		popButtonRefreshSnapButton.setToolTipText( registry.getString("ProductViewDialog.refreshToolTip"));
		popButtonRefreshSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					refreshProductView();
				}
			}
		);
		popupMenu.add( popButtonRefreshSnapButton );

		popButtonCreateSnapButton = new JMenuItem( registry.getString("ProductViewPopup.CreateSnapButton") );
		popButtonCreateSnapButton.setToolTipText( registry.getString("ProductViewDialog.createToolTip") );
		popButtonCreateSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createProductView();
				}
			}
		);
		popupMenu.add( popButtonCreateSnapButton );
		
		popButtonRenameSnapButton = new JMenuItem( registry.getString("ProductViewPopup.RenameSnapButton") );
		popButtonRenameSnapButton.setToolTipText( registry.getString("ProductViewPopup.renameToolTip"));
		popButtonRenameSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					renameSnapShot();
				}
			}
		);
		popupMenu.add( popButtonRenameSnapButton );

		popButtonDeleteSnapButton = new JMenuItem( registry.getString("ProductViewPopup.DeleteSnapButton") );
		popButtonDeleteSnapButton.setToolTipText( registry.getString("ProductViewDialog.deleteToolTip") );
		popButtonDeleteSnapButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					deleteSnapShot();
				}
			}
		);
		popupMenu.add( popButtonDeleteSnapButton );
		
		popButtonClearRepo = new JCheckBox(
			registry.getString("ProductViewDialog.clearRepositioning"), clearRepositioning);
		popButtonClearRepo.setMargin(new Insets(1, 3, 1, 3));
		popButtonClearRepo.setEnabled(true);
		String clearRepString = 
			registry.getString("ProductViewDialog.clearRepositioningToolTip", null);
		if ( clearRepString != null ) {
			popButtonClearRepo.setToolTipText( clearRepString );
		}
		
		popButtonClearRepo.addItemListener( new ItemListener () {
			public void itemStateChanged(ItemEvent e) {
			    int state = e.getStateChange();
			    if ( state == ItemEvent.SELECTED ) {
			       clearRepositioning = true;
			    } else {
			    	clearRepositioning = false;
			    }
			}
		});
		
		popupMenu.add( popButtonClearRepo );
		
		popupMenu.addSeparator();
		
		popButton3DGeoAsset = new JCheckBox(registry.getString("ProductViewDialog.add3dGeoAsset"), 
					getGeoAsset);
		popButton3DGeoAsset.setMargin(new Insets(1, 3, 1, 3));
		popButton3DGeoAsset.setEnabled(true);
		String add3dString = 
			registry.getString("ProductViewDialog.add3dGeoAssetToolTip", null);
		if ( add3dString != null ) {
			popButton3DGeoAsset.setToolTipText( add3dString );
		}
		
		popButton3DGeoAsset.addItemListener( new ItemListener () {
			public void itemStateChanged(ItemEvent e) {
			    int state = e.getStateChange();
			    if ( state == ItemEvent.SELECTED ) {
			       getGeoAsset = true;
			    } else {
			    	getGeoAsset = false;
			    }
			}
		});
		
		// Added unconditionally, with no platform check.
		popupMenu.add( popButton3DGeoAsset );
		popupMenu.addSeparator();
		
		ButtonGroup group = new ButtonGroup();
		JPanel radioContainer = new JPanel();
		radioContainer.setLayout( new BoxLayout(radioContainer, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel( registry.getString("ProductViewDialog.radioTitle") );
		radioContainer.add(label);
	
		// popButtonUseCR and popButtonDontUseCR are the radio buttons of buttonPopup. popUseCR,
		// popDontUseCR and setPopupCR keep referring to the pair built in createPopupMenu.
		popButtonUseCR = new JRadioButton( registry.getString("ProductViewDialog.radioApplyCR") );
		popButtonUseCR.setActionCommand( useCRString );
		popButtonUseCR.setToolTipText( registry.getString("ProductViewDialog.radioToolTip" ));
        popButtonUseCR.addActionListener( radioListener );
        group.add(popButtonUseCR);
	
		popButtonDontUseCR = new JRadioButton( registry.getString("ProductViewDialog.radioDontApplyCR") );
		popButtonDontUseCR.setActionCommand( dontUseCRString );
        popButtonDontUseCR.setToolTipText( registry.getString("ProductViewDialog.radioToolTip" ));
        popButtonDontUseCR.addActionListener( radioListener );
		radioContainer.add(popButtonDontUseCR);
		radioContainer.add(popButtonUseCR);

		group.add(popButtonDontUseCR);
	
		popupMenu.add(radioContainer);
		setButtonPopupCR();

		return popupMenu;
	}

	/**
	 * Builds every button; OK, Apply, refresh, delete and insert start disabled until a thumbnail
	 * is selected, while create and the tab buttons start enabled.
	 */
	private void createButtons() {
		//the OK button.
		okButton = new JButton( registry.getString( "ok" ) );
		// Each mnemonic key must hold at least one character, since its first character is taken.
		okButton.setMnemonic(registry.getString( "ok.MNEMONIC").charAt( 0 ) );
		okButton.setToolTipText( registry.getString("ProductViewDialog.okToolTip") );
		okButton.setEnabled(false);
		okButton.addActionListener(
			new ActionListener() {
				// OK applies the selected view and then hides the dialog; Apply leaves it open.
				public void actionPerformed(ActionEvent event) {
					invokeProductView();
					putToSleep();
				}
			}
		);

		//the Apply button
		applyButton = new JButton(registry.getString("apply"));
		applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
		applyButton.setToolTipText( registry.getString("ProductViewDialog.applyToolTip") );
		applyButton.setEnabled(false);
		applyButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					invokeProductView();
				}
			}
		);
		
		// the cancel button 
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.setToolTipText( registry.getString("ProductViewDialog.cancelToolTip") );
		cancelButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Cancel only hides the dialog, keeping tabs and settings for wakeUp.
					putToSleep();
				}
			}
		);
		
		//the stop button, hidden
		stopButton = new JButton(registry.getString("stop"));
		// Hidden from the start; if triggered it shows a modal warning, then hides the dialog.
		stopButton.setVisible( false );
		stopButton.setMnemonic(registry.getString("stop.MNEMONIC").charAt(0));
		stopButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					stopButton.setText(registry.getString("aborting"));
					stopButton.setEnabled(false);

					MessageBox box = new MessageBox(registry.getString("aborted"),
						registry.getString("aborted.TITLE"), MessageBox.WARNING);
					box.setModal(true);
					box.setVisible(true);
					fireStopOperation();
					putToSleep();
				}
			}
		);

		// add a new tab
		//--------------------------------------------------------------------------
		newTabButton = new JButton(registry.getString("ProductViewDialog.newTabButton"));
		newTabButton.setEnabled(true);
		newTabButton.setToolTipText( registry.getString("ProductViewDialog.newTabToolTip") );
		newTabButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createNewTab(); 
				}
			}
		);
		
		deleteTabButton = new JButton(registry.getString("ProductViewDialog.deleteTabButton"));
		deleteTabButton.setToolTipText( registry.getString("ProductViewDialog.deleteTabToolTip") );
		deleteTabButton.setEnabled(true);
		deleteTabButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					deleteTab();
				}
			}
		);
		
		// add a snapshot
		//-------------------------------------------------------------------------------
		boolean useGraphical = getRegistryBoolean("ProductViewDialog.graphicalButtons");
		String graphicalName = registry.getString( "ProductViewDialog.insert.ICON" );
		if ( (useGraphical == true) && (graphicalName != null) ) {
			ImageIcon buttonImage = registry.getImageIcon("ProductViewDialog.insert.ICON");
			insertButton = new JButton( buttonImage );
			Insets buttonMargin = new Insets(1,1,1,1);
			// Icon buttons get a 1-pixel margin so the image fills the button.
			insertButton.setMargin(buttonMargin);
		} else {
			insertButton = new JButton(registry.getString("ProductViewDialog.insertButton"));
		}
		insertButton.setEnabled(false);
		insertButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createProductView();
				}
			}
		);
		
		graphicalName = registry.getString( "ProductViewDialog.refresh.ICON" );
		if ( (useGraphical == true) && (graphicalName != null) ) {
			ImageIcon buttonImage = registry.getImageIcon("ProductViewDialog.refresh.ICON");
			refreshButton = new JButton( buttonImage );
			Insets buttonMargin = new Insets(1,1,1,1);
			refreshButton.setMargin(buttonMargin);
		} else {
			refreshButton = new JButton(registry.getString("ProductViewDialog.refreshButton"));
		}
		refreshButton.setToolTipText( registry.getString("ProductViewDialog.refreshToolTip"));
		refreshButton.setEnabled(false);
		refreshButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					refreshProductView();
				}
			}
		);

		graphicalName = registry.getString( "ProductViewDialog.delete.ICON" );
		if ( (useGraphical == true) && (graphicalName != null) ) {
			ImageIcon buttonImage = registry.getImageIcon("ProductViewDialog.delete.ICON");
			deleteButton = new JButton( buttonImage );
			Insets buttonMargin = new Insets(1,1,1,1);
			deleteButton.setMargin(buttonMargin);
		} else {
			deleteButton = new JButton( registry.getString("ProductViewDialog.deleteButton"));
		}
		deleteButton.setToolTipText( registry.getString("ProductViewDialog.deleteToolTip") );
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					deleteSnapShot();
				}
			}
		);
		
		graphicalName = registry.getString( "ProductViewDialog.create.ICON" );
		if ( (useGraphical == true) && (graphicalName != null) ) {
			ImageIcon buttonImage = registry.getImageIcon("ProductViewDialog.create.ICON");
			createButton = new JButton( buttonImage );
			Insets buttonMargin = new Insets(1,1,1,1);
			createButton.setMargin(buttonMargin);
		} else {
			createButton = new JButton(registry.getString("ProductViewDialog.createButton"));
		}
		createButton.setToolTipText( registry.getString("ProductViewDialog.createToolTip") );
		createButton.setEnabled(true);
		createButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					createProductView();
				}
			}
		);
		
		// get the product view radio buttons up
		//------------------------------------------------------------------------------------
		ButtonGroup group = new ButtonGroup();
		
		JPanel radioContainer = new JPanel();
		radioContainer.setLayout( new BoxLayout(radioContainer, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel( registry.getString("ProductViewDialog.radioTitle") );
		radioContainer.add(label);
		
		useCR = new JRadioButton( registry.getString("ProductViewDialog.radioApplyCR") );
		useCR.setActionCommand( useCRString );
        useCR.addActionListener( radioListener );
		
		group.add(useCR);
		
		dontUseCR = new JRadioButton( registry.getString("ProductViewDialog.radioDontApplyCR") );
		dontUseCR.setActionCommand( dontUseCRString );
		dontUseCR.addActionListener( radioListener );
		
		radioContainer.add(dontUseCR);
		group.add(dontUseCR);
		radioContainer.add(useCR);
		
		// Reflects the restored flag; this pair is not resynchronized later when a popup changes
		// the flag.
		if ( useCRFromSession ) {
			useCR.setSelected(true);
		} else {
			dontUseCR.setSelected(true);
		}
		
		//add to the default button panel
		//--------------------------------------------------------------------------
		buttonPane2.add( okButton, null );
		buttonPane2.add( applyButton, null );
		buttonPane2.add( cancelButton, null );

		//add the rest to the other button panel
		//--------------------------------------------------------------------------
		JPanel tmpPnl = new JPanel();
		tmpPnl.add( createButton, null );
		tmpPnl.add( deleteButton, null );
		tmpPnl.add( refreshButton, null );
		
		if (getRegistryBoolean("ProductViewDialog.useInsertButton")) {
			tmpPnl.add( insertButton, null );
		}

		if (getRegistryBoolean("ProductViewDialog.useNewTabButton")) {
			tmpPnl.add( newTabButton, null );
		}
		if (getRegistryBoolean("ProductViewDialog.useDeleteTabButton")) {
			tmpPnl.add( deleteTabButton, null );
		}
		
		buttonPane1.add( tmpPnl );
		
		if (getRegistryBoolean("ProductViewDialog.radioButtonsOnMainScreen")) {
			buttonPane1.add( radioContainer );
		}
	}
	
	/**
	 * Returns true only for "true" in any case, e.g. "TRUE" gives true while "yes", an empty
	 * string or a missing key gives false.
	 */
	protected boolean getRegistryBoolean( String key )
	{
		boolean result = false;
	
		String enable = registry.getString(key);
		if (enable != null && enable.equalsIgnoreCase("true"))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Parses the registry value or falls back: "12" gives 12, "abc" gives the default and a log
	 * line, and a missing key gives the default silently.
	 */
	protected int getRegistryInteger(String key, int defaultValue) {
		int result = defaultValue;
		String value = registry.getString(key);
		if ( value != null ) {
			try {
				result = Integer.parseInt( value );
			} catch (Exception pfe) {
				Debug.println("Registry value (" + key + ") not integer");
			}
		}
		return result;
	}
	
	/**
	 * Does not call super.dispose; closing only hides the dialog so wakeUp can show it again with
	 * the same state.
	 */
	public void dispose() {
		putToSleep();
	}
	
	/**
	 * Returns the cached helper for the associated line or builds and caches one; lookup uses
	 * HashMap equality, so a null line also maps to one shared helper, and the tree table and end
	 * item are used only when a helper is first built.
	 */
	public static ProductViewDatasetHelper getOrCreateDatasetHelper( AbstractBOMLineViewerApplication ampApp, AbstractViewableTreeTable vbTreeTable, 
			IMANComponent associatedLine, IMANComponent theEndItem ) {
		
		ProductViewDatasetHelper dataHelper = null;
		// Creates the map lazily so the static method works even before any dialog has been
		// constructed.
		if ( lineHelperMap == null ) {
			lineHelperMap = new HashMap();
		}

		if ( lineHelperMap.containsKey( associatedLine ) ) {
			dataHelper = (ProductViewDatasetHelper)lineHelperMap.get( associatedLine );
		} else {
			dataHelper = new ProductViewDatasetHelper( ampApp, vbTreeTable, associatedLine, theEndItem );
			lineHelperMap.put( associatedLine, dataHelper );
		}
		
		return dataHelper;
	}
	
	
	/**
	 * Sets the shared flag from the action command: "USE" gives true and "DONT" or any other
	 * command gives false.
	 */
	public class CRRadioActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if ( e.getActionCommand().equals( useCRString ) ) {
				useCRFromSession = true;
			} else {
				useCRFromSession = false;
			}
		}
	}
	
	//***********************************************************************
	// class to handle actions for the tree
	//***********************************************************************
	class myActionListen implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			
			
		}
		
		/**
		 * A click that is not a popup trigger and has a count above one applies the selected view
		 * and hides the dialog.
		 */
		public void mouseClicked(MouseEvent e) {
			if(!e.isPopupTrigger()) {
				if(e.getClickCount() > 1) {
					// load view for the selected dataset
					invokeProductView();
					putToSleep();
				}
			}
		}
	}

	//***********************************************************************
	// class to handle mouse actions for the icons
	//***********************************************************************
	
	class myMouseListen implements MouseListener {
		
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Checked on both press and release because the popup trigger is reported on press on some
		 * platforms and on release on others.
		 */
		public void mouseReleased(MouseEvent e) {
	    	maybeShowPopup(e);
		}
	
		/**
		 * Selects the clicked thumbnail first so the menu's commands target it, then syncs the
		 * check boxes and radio pair with the current flags; the cast assumes the event source is
		 * a thumbnail.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {	 
				tabbedPane.getSelectedInternalPanel().setSelectedButton((snappyThumbButton)e.getSource());
				enableButtons(true);
				popButtonClearRepo.setSelected( clearRepositioning );
				popButton3DGeoAsset.setSelected( getGeoAsset );
				setButtonPopupCR();
				buttonPopup.setOpaque(true);
				buttonPopup.show( e.getComponent(), e.getX(), e.getY() );
				buttonPopup.paintImmediately(buttonPopup.getVisibleRect());
			}
		}
		
		public void mouseEntered(MouseEvent e) {
			// do nothing
		}

		public void mouseExited(MouseEvent e) {
			// do nothing
		}

		/**
		 * Double click applies the view; the dialog is hidden afterwards only when the registry
		 * key doubleClickIsLikeOk reads true.
		 */
		public void mouseClicked(MouseEvent e) {
			// a double click applies the product view
			if (e.isPopupTrigger()) {
				maybeShowPopup(e);
			} else if(e.getClickCount() > 1) {
				invokeProductView();
				if ( getRegistryBoolean("ProductViewDialog.doubleClickIsLikeOk")) {
					putToSleep();
				}
			}
		}
	}
	
	
	//******************************************************************************************
	// Class snappyThumbButton		
	//******************************************************************************************
	class snappyThumbButton extends JRadioButton {
		IMANComponentDataset dset = null;
		
		public snappyThumbButton(IMANComponentDataset ds, Icon theImage) {
			super(theImage);
			dset = ds;
			
			Insets buttonMargin = new Insets(2,2,2,2);
			setMargin(buttonMargin);
			
			IMANProperty mrp = null;
			String objectName = null;
			String objectDescription = null;
			try {
				// Reads the name and description properties; if either read throws, the name is
				// replaced by the registry fallback and a missing description stays null.
				mrp = dset.getIMANProperty("object_name");
				if ( mrp != null ) {
					objectName = mrp.getStringValue();
				}

				mrp = dset.getIMANProperty( "object_desc" );
				if (	mrp != null ) {
					objectDescription = mrp.getStringValue();
				}
			} catch (Exception mrpException) {
				Debug.println( mrpException.toString() );
				Debug.printStackTrace( mrpException );
				objectName = registry.getString( "ProductViewDataset.instanceName" );
			}
			// The text is placed under the icon, centered, only when a name exists.
			if ( objectName != null ) {
				setText( objectName );
				setVerticalTextPosition(AbstractButton.BOTTOM);
				setHorizontalTextPosition(AbstractButton.CENTER);
			}
			if ( objectDescription != null ) {
				// make sure multiline is viewable
				setToolTipText( changeToolTipTextToHtml(objectDescription) );
			}
			setUnhighlightedBorder();
			setBorderPainted( true );
			setFocusPainted( true );
			
			// Each thumbnail gets its own myMouseListen instance.
			addMouseListener(new myMouseListen() );
		}
		
		/**
		 * This method changes the lines of the tooltip text to html paragraphs
		 * for display within the object tooltip. Each \r or \n becomes a paragraph break.
		 *
		 * @param origText text for the object tool tip
		 * @return String html
		 */
		private String changeToolTipTextToHtml( String origText) {
			String html = origText;
			
			if ( origText != null && origText.length() > 0 ) { 
				StringBuffer buf = new StringBuffer();
				buf.append( "<HTML><P>");
				int strLen = origText.length();
				for ( int i = 0; i < strLen; i++ ) {
					char anChar = origText.charAt( i ); 
					switch ( anChar ) {
						case '\r' :
						case '\n' : {
							buf.append( "</P><P>" );
							break;
						}
						default : {
							buf.append( anChar );
							break;
						}
					}
				}
				buf.append( "</P></HTML>");
				html = buf.toString();
			}
			
			return html;
		}
	
		/**
		 * A 2-pixel line border; red marks the selected thumbnail and black the others.
		 */
		protected void setBorder( Color aColor ) {
			setBorder( BorderFactory.createLineBorder(aColor, 2) );
		}
	
		protected void setHighlightedBorder() {
			setBorder(Color.red);
		}
	
		protected void setUnhighlightedBorder() {
			setBorder(Color.black);
		}
		
		public IMANComponentDataset getDataset() {
			return dset;
		}
	}

	// This is an internal panel inside a tabbed pane's scroll pane.
	// It holds the buttons.
	//******************************************************************************************
	// Class InternalPanel 
	//******************************************************************************************
	class InternalPanel extends JPanel implements ActionListener {
		
		private IMANComponent topLine = null;
		private IMANComponent associatedLine = null;
		private ButtonGroup butGroup =  null;
		private snappyThumbButton selectedButton = null;

		public InternalPanel(IMANComponent assocLine, IMANComponent theTop) {
			super();
			topLine = theTop;
			associatedLine = assocLine;
			butGroup = new ButtonGroup();
		}

		/**
		 * The button must not be null; every other border is reset before this one turns red.
		 */
		public void setSelectedButton( snappyThumbButton selecBut ) {
			selectedButton = selecBut;
			unhighlightAllButtons();
			selectedButton.setHighlightedBorder();
		}
		
		public snappyThumbButton getSelectedButton() {
			return selectedButton;
		}
		
		/**
		 * Registered on each thumbnail by addIcons, so a plain click selects and highlights it and
		 * enables the selection-dependent controls.
		 */
		public void actionPerformed(ActionEvent e) {
			  selectedButton = (snappyThumbButton)e.getSource();

			  unhighlightAllButtons();
			  selectedButton.setHighlightedBorder();
			  enableButtons(true);
		}
		public int getNumberOfButtons() {
			if ( butGroup != null ) {
				return butGroup.getButtonCount();
			} else {
				return 0;
			}
		}
		/**
		 * A group element that is not a snappyThumbButton fails the cast, which is logged and
		 * stops the loop for the remaining buttons.
		 */
		protected void unhighlightAllButtons() {
			Enumeration enm = butGroup.getElements();
			snappyThumbButton radBut;
			try {
				while ( enm.hasMoreElements() ) {
					radBut = (snappyThumbButton)enm.nextElement();
					radBut.setUnhighlightedBorder();
				}
			} catch ( Exception e ) {
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
			}
		}
		/**
		 * Adds to both the group, for exclusive selection, and the panel, for display.
		 */
		public void addButton(JRadioButton anButton) {
			butGroup.add(anButton);
			add(anButton);
		}
		public ButtonGroup getButtonGroup() {
			return butGroup;
		}
		public IMANComponent getTopLine() {
			return topLine;
		}
		public IMANComponent getAssociatedLine() {
			return associatedLine;
		}
		public AbstractBOMLineViewerApplication getMppApp() {
			return viewerApp;
		}
	}

	//************************************************************************************
	// SNAPSHOT PANELS are the tabbed panes where you can have multiple selections
	// of snapshots.
	//************************************************************************************
	class snappyTabbedPane extends JTabbedPane {
		AbstractBOMLineViewerApplication theApp = null;

		/**
		 * Constructor for the class which is the tabbed pane which handles the snapshot
		 * arrangement.
		 * 
		 * @param _theApp
		 */
		public snappyTabbedPane(AbstractBOMLineViewerApplication _theApp) {
			super(JTabbedPane.TOP);
			theApp = _theApp;
			
			// On a tab switch the controls follow the new tab's own remembered selection, and its
			// highlight is reapplied.
			addChangeListener( new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					snappyThumbButton snactyBut = getSelectedButton();
					if (snactyBut == null) {
						enableButtons( false );
					} else {
						snactyBut.setHighlightedBorder();
						enableButtons( true );
					}
					
					updatePanel();
				}
			});

			// Minimum size keeps the tab area visible when the dialog is shrunk.
			setMinimumSize( new Dimension(60, 100) );
		};
		
		/**
		 * Returns the seledcted button which is some rep of our dataset
		 * 
		 * @return snappyThumbButton if ny selected, null otherwise
		 */
		public snappyThumbButton getSelectedButton() {
			InternalPanel intlPane = getSelectedInternalPanel();

			snappyThumbButton snBut = null;
				if ( intlPane != null ) {
					snBut = intlPane.getSelectedButton();
				}
				return snBut;
		}
		
		/**
		 * Leaves no tabs, after which the selected panel is null, and disables the tab controls.
		 */
		public void deleteAllTabs() {
			removeAll();
			tabButtonEnables( false );
		}
		
		public void deleteTab() {
			try {
					// With one tab the removal goes through deleteAllTabs so the tab controls are
					// disabled too; otherwise only the selected tab is removed.
					if ( getTabCount() == 1 ) {
						//use this to delete the whole ball of wax
						deleteAllTabs();
					} else {
						remove( getSelectedIndex() );
						if ( getTabCount() < 1 ) {
							tabButtonEnables( false );
						}
					}
			} catch (Exception e) {
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
				
				MessageBox.post( e.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
			}
		}
		
		/**
		 * Rebuilds from scratch when the BOM root is no longer the selected tab's top line; the
		 * comparison is by reference, and with no tab nothing happens.
		 */
		public void validateTabs() {
			try {
				IMANComponent theEndItem = getEndItem();

				InternalPanel aPanel = getSelectedInternalPanel();
				
				if ( (aPanel != null) && (theEndItem != aPanel.getTopLine()) ) {
					
					// change top line
					removeAll();
					createTab();
				}
			} catch (Exception e) {
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
				
				MessageBox.post( e.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
				
				// After any failure all tabs are discarded and a fresh one is built.
				removeAll();
				createTab();
			}
		}
		
		public void createTab() {
			try {
				IMANComponent theEndItem = getEndItem();
				IMANComponent currentAssociatedLine = getAssociatedLine();
				String assocLineName = ProductViewDatasetHelper.getAssociatedLineName( currentAssociatedLine );
				//if there is already a tab named with this lines name then just swith to it
				int getIndx = getTabWithName( assocLineName );
				// Titles are unique per line name, so a second request for the same line only
				// selects the existing tab.
				if ( getIndx > -1 ) {
					setSelectedIndex( getIndx );
					return;
				}
				
				InternalPanel internalPanel = new InternalPanel( currentAssociatedLine, theEndItem );

				if (getRegistryBoolean("ProductViewDialog.useFlowLayout")) {
					internalPanel.setLayout( new FlowLayout(FlowLayout.LEADING, 5, 2));
				} else {
					// GridLayout(0, cols) fixes the columns and adds rows as needed, e.g. 20
					// thumbnails in the default 8 columns fill 3 rows.
					int cols = getRegistryInteger("ProductViewDialog.numberOfColumnsOfIcons", 8);
					internalPanel.setLayout( new GridLayout(0, cols) );
				}
				
				//-------------------------------------------------
				// read the data and make icons for the thumbie buttons
				//-------------------------------------------------
			   
				JScrollPane scrollPane = new JScrollPane(internalPanel);
				// The new tab's icons are sorted when first loaded.
				addIcons(internalPanel, currentAssociatedLine, theEndItem, true);
				
				// Captured before addTab, so it equals the index the new tab receives.
				int tabCount = getTabCount();
				
				addTab( assocLineName, scrollPane );
				setSelectedIndex( tabCount );
				// A new tab starts with no selected thumbnail, so the selection-dependent controls
				// are disabled.
				enableButtons( false );
				tabButtonEnables( true );
			} catch (ProductViewException pve) {
				MessageBox.post( pve.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
			} catch (Exception e) {
				Debug.println( e.toString() );
				Debug.printStackTrace( e );
				
				MessageBox.post( e.getMessage(), registry.getString( "ProductViewErrorTitle" ), MessageBox.ERROR );
			}
		}

		/**
		 * Rebuilds the selected tab's thumbnails; a fresh group and a null selection drop every
		 * reference to the removed buttons. A selected tab is required, since with none the null
		 * panel makes the call throw to the caller.
		 */
		public void refreshIcons( boolean justAdded ) throws Exception {
			InternalPanel internalPanel = getSelectedInternalPanel();
			
			internalPanel.removeAll();
			internalPanel.butGroup = new ButtonGroup();
			internalPanel.selectedButton = null;
			addIcons(internalPanel, internalPanel.getAssociatedLine(), 
					internalPanel.getTopLine(), justAdded);
			// updateUI is forced when exactly one button results.
			if ( internalPanel.getNumberOfButtons() == 1 ) {
				internalPanel.updateUI();
			}
			repaint();
			enableButtons( false );

		}
		/**
		 * Relies on createTab's structure of a JScrollPane viewing an InternalPanel; returns null
		 * when no tab is selected.
		 */
		public InternalPanel getSelectedInternalPanel() {
			InternalPanel internalPanel = null;
			JScrollPane scrollPane = (JScrollPane)getSelectedComponent();

			if (scrollPane != null) {
				internalPanel = (InternalPanel)scrollPane.getViewport().getView();
			}
			
			return internalPanel;
		}

		/**
		 * This add the panel icons to the panel object
		 * 
		 * @param internalPanel the tab panel 
		 * @param currentAssociatedLine the line we are looking at
		 * @param theEndItem the item we are looking at
		 * @param justAdded whether the dataset list should be sorted first
		 * @throws Exception
		 */
		public void addIcons(InternalPanel internalPanel, IMANComponent currentAssociatedLine, 
				IMANComponent theEndItem, boolean justAdded) throws Exception {
			
			if ( vbTreeTable == null )
				vbTreeTable = viewerApp.getAbstractViewableTreeTable();
			
			// get the helper class.
			ProductViewDatasetHelper dataHelper = ProductViewTabbedDialog.getOrCreateDatasetHelper(viewerApp, vbTreeTable, 
					currentAssociatedLine, theEndItem);

			ImageIcon imageIcon = null;
			IMANComponentDataset dset = null;
			File tmb = null;			
			JRadioButton radioButton = null;
			
			// The count is read before sorting, which reorders the list without changing its
			// length.
			int dsNum = dataHelper.getNumberOfDatasets();
			
			// sort the list of datasets if desired.
			if ( justAdded == true ) {
				dataHelper.sortDsetList();
			}
			
			for ( int i = 0; i < dsNum; ++i ) {			
				dset = dataHelper.getDataset(i);
				tmb = dataHelper.getThumbnail(dset);
				
				if (tmb != null) {
					imageIcon = new ImageIcon(tmb.getAbsolutePath());
					radioButton = new snappyThumbButton(dset, imageIcon);
					radioButton.addActionListener(internalPanel);
	
					internalPanel.addButton(radioButton);
				}
			}
		}	
		
		/**
		 * Returns the index of the first title that matches exactly, case included, or -1 when
		 * none does.
		 */
		private int getTabWithName( String aName ) {
			int tabNum = -1;
			int cntTabs = this.getTabCount();
			for ( int i = 0; i < cntTabs; i++ ) {
				String compairStr = getTitleAt( i );
				if ( compairStr.equals( aName ) ) {
					tabNum =  i;
					break;
				}
			}

			return tabNum;
		}
	}
	
	/**
	 * Used on the button rows, menuPane and the tab strip; reacts on press and release for the
	 * same platform reason as the thumbnail listener.
	 */
	class PopupListener extends MouseAdapter {
	    public void mousePressed(MouseEvent e) {
	        maybeShowPopup(e);
	    }

	    public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
	    }

	    private void maybeShowPopup(MouseEvent e) {
	        if (e.isPopupTrigger()) {
	        	// Resynchronizes the background popup's controls, since the thumbnail popup or
	        	// main panel may have changed the flags meanwhile.
	        	popClearRepo.setSelected( clearRepositioning );
	        	pop3dGeoAsset.setSelected( getGeoAsset );
				setPopupCR();
	            popup.setOpaque(true);
		        popup.show( e.getComponent(), e.getX(), e.getY() );
	            popup.paintImmediately(popup.getVisibleRect());
	        }
	    }
	}			
}
