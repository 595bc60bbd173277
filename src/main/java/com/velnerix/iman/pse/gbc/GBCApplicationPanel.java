/*
 * Builds a comparison panel that puts a BOM viewer on the right and, on the left, a column of
 * controls above a tab area showing supersedures and effectivity. The dialog's compare mode
 * decides which controls are built. ASSY_TO_ASSY gets add, cancel, move, reshape and all sliders
 * plus two checkboxes. SUPERSEDURE gets add, cancel and all sliders plus view radio buttons and a
 * geometric compare panel. Any other mode gets a single view slider with the radio buttons. All
 * sliders share one listener that dispatches on the slider's name to the parts manager, which only
 * exists after loadPartsOnViewer has run. In ASSY_TO_ASSY mode the revision history is cached as
 * revision pairs that drive the first, previous, next and latest browsing.
 */
package com.velnerix.iman.pse.gbc;

import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.BOMViewerManager;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.ViewerReadyEvent;
import com.velnerix.iman.common.imanviewer.ViewerReadyListenerInterface;
import com.velnerix.iman.effectivity.ViewEndItemEffectPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class GBCApplicationPanel extends JPanel implements ViewerReadyListenerInterface
{
	/**
	 * Supplies labels, tooltips, icons and font settings for this panel.
	 */
	private Registry registry;
	/**
	 * Each slider stays null unless the current compare mode builds it, and its name string is
	 * what SliderListener dispatches on.
	 */
	private JSlider sliderAdds;
	private JSlider sliderCancels;
	private JSlider sliderAll;
	private JSlider sliderView;
	private JSlider sliderMoves;
	private JSlider sliderReshaped;

	/**
	 * Standard, tricolor and distance-map view buttons; they exist only in modes that do not build
	 * the checkboxes.
	 */
	private JRadioButton but1;
	private JRadioButton but2;
	private JRadioButton but3;
	/**
	 * Both checkboxes are built only in ASSY_TO_ASSY mode, so code touching them must check for
	 * null in other modes.
	 */
	private JCheckBox commonButton;

	private JCheckBox suplinksButton;
	
	private GBCApplicationDialog dialogApp;
	/**
	 * Validated font used to paint the revision ids in the revisions strip.
	 */
	private Font font1;
	private SliderListener sliderListener = null;
	/**
	 * Revision labels drawn at the left and right ends of the revisions strip, replaced by
	 * setRevisions.
	 */
	protected String prevId = "";
	protected String nextId = "";
	private IMANViewerPanel imanviewer	= null;
	private BOMViewerManager bomTreeViewPanel = null;
	/**
	 * Built in every mode except ASSY_TO_ASSY.
	 */
	private GeometricCompare geometricCompare = null;
	private SplitPane splitter;
	/**
	 * Vertical split of controls over the tab area; a divider at 1.0 hides the tabs and 0.7 shows
	 * them.
	 */
	private SplitPane controlViewerManagerSplit	= null;
	private JPanel panelRevisions;
	/**
	 * True once partsManager.setGeometricCompare has run, so switching between the tricolor and
	 * distance views does not repeat that call.
	 */
	private boolean geometricCompareMode = false;
	/**
	 * Null until loadPartsOnViewer runs, and every slider and checkbox handler dereferences it.
	 */
	private GBCViewablePartsManager partsManager = null;
	private IMANSession session;
	
	//Cache
	protected Hashtable cachedECs;
	/**
	 * Flat list of pairs: each even index holds a revision and the next odd index holds its
	 * problem or based-on revision.
	 */
	protected IMANComponentItemRevision[] cachedProblems;
	/**
	 * listRevs holds every revision of the item; listProblems holds each problem or based-on
	 * revision once.
	 */
	protected Vector listRevs, listProblems;
	/**
	 * Browsing codes for getNewPairRevisions; any other value falls back to the first pair.
	 */
	public final static int FIRST = 0;
	public final static int PREVIOUS = 1;
	public final static int NEXT = 2;
	public final static int LATEST = 3;
	
	private GBCSuperseduresPanel gbcSuperseduresPanel;
	
	//Effectivity Panel
	protected ViewEndItemEffectPanel effectivityPanel;
	
	//Associated EC Button
	protected JButton ecButton;
	/**
	 * Change shown by the EC button, set by setRevisions and sent to another application when the
	 * button is clicked.
	 */
	private IMANComponentEngineeringChange currentEc;

	public GBCApplicationPanel(GBCApplicationDialog dialogApp)
	{
		super(new BorderLayout());

		registry = Registry.getRegistry(this);
		session = dialogApp.getSession();
		this.dialogApp = dialogApp;
		sliderListener = new SliderListener();

		// Only assembly comparisons browse revision pairs, so in other modes cachedProblems stays
		// null.
		if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			cacheRevisionList();

		initializeUI();
	}
	
	/**
	 * Reuses the panel for another dialog: it refreshes the session and the revision cache but
	 * keeps the controls built for the original compare mode.
	 */
	public void resetGBCApplicationPanel(GBCApplicationDialog dialogApp)
	{
		this.session = dialogApp.getSession();
		this.dialogApp = dialogApp;

		if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			cacheRevisionList();
		
		//Reset TreeTable Viewers
		if(this.bomTreeViewPanel != null)
		{
			AbstractBOMTreeViewPanel viewer = this.bomTreeViewPanel.getViewer();
			
			// Tree tables are rebound only when the viewer already has them enabled.
			if(viewer != null && ((BOMLineViewer)viewer).getJTViewerEnable())
			{
				this.bomTreeViewPanel.setViewerTreeTables(dialogApp.getApplication().getViewableTreeTables(), this.bomTreeViewPanel.getViewer());
			}
		}
	}

	/**
	 * The left side stacks the controls over the tabs, and the right side holds the viewer panel.
	 */
	private void initializeUI()
	{
		imanviewer = new IMANViewerPanel(dialogApp.getApplication(), registry);
		bomTreeViewPanel = new BOMViewerManager(dialogApp.getViewType(), imanviewer, dialogApp.getApplication(), dialogApp.getApplication().getViewableTreeTables(), null, true);

		// Without a viewer no ready event can reach this panel, so the dialog's cursor is restored
		// here.
		if(bomTreeViewPanel != null && bomTreeViewPanel.getViewer() != null)
			bomTreeViewPanel.getViewer().addViewerReadyListenerInterface(this);
		else
		{
			dialogApp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		splitter = new SplitPane(0);
		splitter.setDividerLocation(0.4);

    	controlViewerManagerSplit = new SplitPane(1);
    	// Starts with the tab area hidden; setRevisions lowers the divider when a change is
    	// available.
    	controlViewerManagerSplit.setDividerLocation(1.0);
    	
    	JPanel gbcControls = buildVisualizationControl();

    	controlViewerManagerSplit.setTopComponent(gbcControls);
    	
    	//Tab panel for Supersedure and Effectivity
    	JTabbedPane jTabbedPane = new JTabbedPane(JTabbedPane.TOP);

    	JScrollPane jScrollPane = new JScrollPane();
    	// Scrolls 40 pixels per step in both directions.
    	jScrollPane.getHorizontalScrollBar().setUnitIncrement(40);
    	jScrollPane.getVerticalScrollBar().setUnitIncrement(40);
    	jScrollPane.getViewport().add(crateSupersedurePanel());
    	
    	jTabbedPane.addTab(registry.getString("supersedureTab.NAME"), null, jScrollPane, registry.getString("supersedureTab.TIP", null));

    	jTabbedPane.addTab(registry.getString("effectivityTab.NAME"), null, crateEffectivityPanel(), registry.getString("effectivityTab.TIP", null));
    	
    	controlViewerManagerSplit.setBottomComponent(jTabbedPane);
		
		splitter.setLeftComponent(controlViewerManagerSplit);
		splitter.setRightComponent(bomTreeViewPanel.getViewerPanel());
		add(BorderLayout.CENTER, splitter);
	}

	
	/**
	 * Puts the EC button above the supersedures panel; the button's caption is set later by
	 * setRevisions.
	 */
	private JPanel crateSupersedurePanel()
	{
		gbcSuperseduresPanel = new GBCSuperseduresPanel(session, this);

		JPanel p = new JPanel();
    	p.setLayout(new BorderLayout());
    	
    	JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
    	ecButton = new JButton(registry.getImageIcon("ecRevICON.ICON"));
    	ecButton.setToolTipText(registry.getString("openChange.TIP"));
    	ecButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				// Sends the current change's IR to the ECM viewer application; any exception is
				// only printed.
				try
				{
					//ECMViewerApplication
					dialogApp.getApplication().getDesktop().sendToApplication(currentEc.getIR(), "com.velnerix.iman.ecmanagement.ECMViewerApplication");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
    	
    	jp.add(ecButton);
 
    	p.add(BorderLayout.NORTH, jp);
       	p.add(BorderLayout.SOUTH, gbcSuperseduresPanel);
       	
       	return p;
	}
	
	private JPanel crateEffectivityPanel()
	{
		// Built with a new Frame and no release statuses, and with its buttons hidden so it only
		// displays effectivity.
		effectivityPanel = new ViewEndItemEffectPanel(new Frame(), null, dialogApp.getApplication(), (IMANComponentReleaseStatus[])null, false);
		effectivityPanel.hideButtons();

		return effectivityPanel;
	}
	
	/**
	 * Only item revisions are shown; if setComponent throws, the panel keeps what it showed
	 * before.
	 */
	protected void setEffectivity(IMANComponent component)
	{
		if(component instanceof IMANComponentItemRevision && effectivityPanel != null)
		{
			try
			{
				effectivityPanel.setComponent(component);
				return;
			}
			catch(IMANException e)
			{
			}
		}
	}
	
	/**
	 * Called by the viewer once it is ready; the dialog then carries on with its pending setup.
	 */
	public void fireViewerReady(ViewerReadyEvent vre)
	{
		dialogApp.performAsSoonViewerIsReady();
	}

	public GBCViewablePartsManager getPartsManager()
	{
		return partsManager;
	}

	public AbstractBOMTreeViewPanel getViewer()
	{
		return bomTreeViewPanel.getViewer();
	}

	/**
	 * Takes the font name and size from the registry, defaulting to Arial at 10, and validates it
	 * against the given text or, for null text, a sample string. The font is applied only when
	 * validation returns one, and the result, possibly null, is returned.
	 */
	private Font setValidateFont(JComponent c, String text)
	{
		Font f = null;
	
		if(text != null)
			f = Utilities.validateFont(registry.getString("ControlsPanelFont.NAME", "Arial"), Font.PLAIN, registry.getInt("ControlsPanelFont.SIZE", 10), text);
		else
			f = Utilities.validateFont(registry.getString("ControlsPanelFont.NAME", "Arial"), Font.PLAIN, registry.getInt("ControlsPanelFont.SIZE", 10), "1234567890ABCDEFGHIJKLMNOPQRSTUVXYZ");
				
		if(f != null)
			c.setFont(f);
		
		return f;
	}

	/**
	 * Sliders are laid out one row per label and slider. The checkboxes take the radio buttons'
	 * place only in ASSY_TO_ASSY mode.
	 */
	private JPanel buildVisualizationControl()
	{
		font1 = setValidateFont(new JLabel("1234567890ABCDEFGHIJKLMNOPQRSTUVXYZ"), "1234567890ABCDEFGHIJKLMNOPQRSTUVXYZ");
		JPanel controlPanel = new JPanel(new BorderLayout());
		controlPanel.setBorder(BorderFactory.createEtchedBorder());
	
		JPanel panelSliders = new JPanel(new PropertyLayout(10, 10, 10, 10, 10, 10));
		JPanel controlPanelinner = new JPanel(new BorderLayout());
		controlPanelinner.setBorder(new TitledBorder(LineBorder.createGrayLineBorder()));
		controlPanelinner.add("North", panelRevisions = getPanelRevisions());
	
		JLabel lab1;
		JLabel lab2;
		JLabel lab3;
		JLabel lab4;
		JLabel lab5;

		// Modes other than ASSY_TO_ASSY and SUPERSEDURE show a single view slider that highlights
		// parts.
		if(dialogApp.getCompareMode() != GBCApplicationDialog.ASSY_TO_ASSY && dialogApp.getCompareMode() != GBCApplicationDialog.SUPERSEDURE)
		{
			lab1 = new JLabel(registry.getString("viewSlider.LABEL"));
			setValidateFont(lab1, lab1.getText());

			sliderView = createSlider("sliderView", dialogApp.positionsSet, Color.yellow);
			
			geometricCompare = new GeometricCompare(false, bomTreeViewPanel, dialogApp.getSession(), dialogApp.colorAdd, dialogApp.colorCancel);
			
			panelSliders.add("1.1.right", lab1);
			panelSliders.add("1.2.nobind", sliderView);
			
			JPanel pnl = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
			pnl.add("top", panelSliders);
			pnl.add("top", geometricCompare);
			
			controlPanelinner.add("Center", pnl);
			controlPanel.add("North", createRadioButtonsPanelRegularParts());
			controlPanel.add("Center", controlPanelinner);
		}
		else
		{
			lab1 = new JLabel(registry.getString("addSlider.LABEL"));
			setValidateFont(lab1, lab1.getText());
			lab2 = new JLabel(registry.getString("cancelSlider.LABEL"));
			setValidateFont(lab2, lab2.getText());
			lab3 = new JLabel(registry.getString("allSlider.LABEL"));
			setValidateFont(lab3, lab3.getText());

			sliderAdds = createSlider("sliderAdds", dialogApp.positionsSet, dialogApp.colorAdd);
			sliderCancels = createSlider("sliderCancels", dialogApp.positionsSet, dialogApp.colorCancel);
			sliderAll = createSlider("sliderAll", dialogApp.positionsSet, Color.white);
			
			panelSliders.add("1.1.right", lab1);
			panelSliders.add("1.2.nobind", sliderAdds);
			panelSliders.add("2.1.right", lab2);
			panelSliders.add("2.2.nobind", sliderCancels);

			// Inside this branch, not SUPERSEDURE means ASSY_TO_ASSY, which adds the move and
			// reshape rows and puts the all slider in row 5.
			if(dialogApp.getCompareMode() != GBCApplicationDialog.SUPERSEDURE)
			{
				
				lab4 = new JLabel(registry.getString("moveSlider.LABEL"));
				setValidateFont(lab4, lab4.getText());
				lab5 = new JLabel(registry.getString("reshapeSlider.LABEL"));
				setValidateFont(lab5, lab5.getText());
				
				sliderMoves = createSlider("sliderMoves", dialogApp.positionsSet, dialogApp.colorMoved);
				sliderReshaped = createSlider("sliderReshaped", dialogApp.positionsSet, dialogApp.colorReshaped);
				
				panelSliders.add("3.1.right", lab4);
				panelSliders.add("3.2.nobind", sliderMoves);
				panelSliders.add("4.1.right", lab5);
				panelSliders.add("4.2.nobind", sliderReshaped);
				panelSliders.add("5.1.right", lab3);
				panelSliders.add("5.2.nobind", sliderAll);

				controlPanelinner.add("Center", panelSliders);
	
				controlPanel.add("North", createCheckBoxes());
				controlPanel.add("Center", controlPanelinner);
			}
			else
			{
				// Supersedure mode puts the all slider in row 3 and adds the geometric compare
				// panel below the sliders.
				panelSliders.add("3.1.right", lab3);
				panelSliders.add("3.2.nobind", sliderAll);
				
				geometricCompare = new GeometricCompare(false, bomTreeViewPanel, dialogApp.getSession(), dialogApp.colorAdd, dialogApp.colorCancel);

				JPanel pnl = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
				pnl.add("top", panelSliders);
				pnl.add("top", geometricCompare);
				
				controlPanelinner.add("Center", pnl);
				
				controlPanel.add("North", createRadioButtonsPanelRegularParts());
				controlPanel.add("Center", controlPanelinner);
			}
			
		}

		return controlPanel;
	}

	/**
	 * setValue fires a change event whenever the value differs, so this also drives the parts
	 * manager through SliderListener.
	 */
	public void resetSliderInitialPosition(int position)
	{
		if(sliderAdds != null)
			sliderAdds.setValue(position);
		
		if(sliderCancels != null)
			sliderCancels.setValue(position);
		
		if(sliderAll != null)
			sliderAll.setValue(position);
		
		if(sliderView != null)
			sliderView.setValue(position);
		
		if(sliderMoves != null)
			sliderMoves.setValue(position);
		
		if(sliderReshaped != null)
			sliderReshaped.setValue(position);
	}
	
	
	public void resetUIComponents()
	{
		// The dialog's show_common_parts text counts as checked only when it reads "true",
		// ignoring case.
		if(commonButton != null)
			commonButton.setSelected(dialogApp.show_common_parts.toLowerCase().equals("true") ? true : false);
		if(suplinksButton != null)
			suplinksButton.setSelected(false);
		
		// Selecting the standard button fires its item listener, which restores the standard view
		// if another view was active.
		if(but1 != null)
			but1.setSelected(true);
		if(but2 != null)
			but2.setSelected(false);
		if(but3 != null)
			but3.setSelected(false);
	}

	/**
	 * Every slider runs from 0 to 100 and starts at the given position; its border and thumb take
	 * the category color.
	 */
	private JSlider createSlider(String name, int position, final Color thumbColor)
	{
		JSlider s = new JSlider(JSlider.HORIZONTAL, 0, 100, position);
		s.setPreferredSize(new Dimension(170, 25));
		s.setName(name);
		s.setBorder(BorderFactory.createLineBorder(thumbColor));
		s.addChangeListener(sliderListener);

		s.setUI(new BasicSliderUI(s)
		{
			public void paint(Graphics g, JComponent c)
			{
				// After normal painting, fills a raised 10 by 20 rectangle at the thumb's origin
				// in the slider's color, then restores the previous color.
				super.paint(g, c);
				Color oldColor = c.getBackground();
				Rectangle localRectangle = this.thumbRect;
				g.setColor(thumbColor);
				g.fill3DRect(localRectangle.x, localRectangle.y, 10, 20, true);
				g.setColor(oldColor);
			}
		});

		return s;
	}

	/**
	 * Touches only the sliders built for the mode; any mode other than these three changes
	 * nothing.
	 */
	public void setSlidersStatus(boolean status)
	{
		if(dialogApp.getCompareMode() == GBCApplicationDialog.PART_TO_PART)
		{
			sliderView.setEnabled(status);
		}
		else if(dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE)
		{
			sliderAdds.setEnabled(status);
			sliderCancels.setEnabled(status);
			sliderAll.setEnabled(status);
		}
		else if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
		{
			sliderAdds.setEnabled(status);
			sliderCancels.setEnabled(status);
			sliderMoves.setEnabled(status);
			sliderReshaped.setEnabled(status);
			sliderAll.setEnabled(status);
		}
	}

	/**
	 * Draws prevId flush left at x 1 and nextId right-aligned 3 pixels inside the preferred width.
	 * The baseline is at half the height plus a quarter of the ascent: with height 30 and ascent
	 * 12, y = 15 + 3 = 18. With a 300-pixel left column the width is 285, so a 40-pixel nextId
	 * starts at 285 - 40 - 3 = 242.
	 */
	private JPanel getPanelRevisions()
	{
		JPanel panelRevisions = new JPanel()
		{
			public void paint(Graphics g)
			{
				int ascent;

				if(font1 != null)
					g.setFont(font1);

				FontMetrics fm = g.getFontMetrics();
				int stringWidth = fm.stringWidth(prevId);
				ascent = fm.getAscent();
				g.setColor(Color.black);
				g.drawString(prevId, 1, getHeight() / 2 + ascent / 4);

				stringWidth = fm.stringWidth(nextId);
				ascent = fm.getAscent();
				g.drawString(nextId, getPreferredSize().width - stringWidth - 3, getHeight() / 2 + ascent / 4);
			}

			public Dimension getPreferredSize()
			{
				return new Dimension(getWidthControlPanel(), 30);
			}
		};

		return panelRevisions;
	}

	/**
	 * Follows the current width of the splitter's left side, less 15 pixels.
	 */
	public int getWidthControlPanel()
	{
		return splitter.getLeftComponent().getSize().width - 15;
	}

	private JPanel createCheckBoxes()
	{
		JPanel commonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		commonButton = new JCheckBox(registry.getString("commonparts.LABEL"));
		commonButton.setSelected(dialogApp.show_common_parts.toLowerCase().equals("true") ? true : false);
		commonButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Shows or hides the parts the two assemblies have in common.
				partsManager.processCommons(commonButton.isSelected());
			}
		});
		
		
		suplinksButton = new JCheckBox(registry.getString("suplinks.LABEL"));
		suplinksButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Checked draws links for all loaded supersedures and clears the single selection;
				// unchecked removes every link line.
				if(((JCheckBox)event.getSource()).isSelected())
				{
					partsManager.setCurrentSelectedSup(null);
					partsManager.displayLinksSupersedures(gbcSuperseduresPanel.getLoadedSupersedures());
				}
				else
				{
					partsManager.blankLines();
				}
			}
		});
		
		commonPanel.add("top", commonButton);
		commonPanel.add("top", suplinksButton);

		return commonPanel;
	}
	
	
	/**
	 * Needs the adds and cancels sliders and the links checkbox, so it only works in ASSY_TO_ASSY
	 * mode. No single link is drawn when adds are at 0, cancels are at 100, or all links are
	 * already shown. The supersedure is remembered even when nothing is drawn here.
	 */
	public void createSupLink(IMANComponentSupercedure sup)
	{
		if(sliderAdds.getValue() == 0 || sliderCancels.getValue() == 100 || suplinksButton.isSelected())
			return;
	
		partsManager.setCurrentSelectedSup(sup);
		Vector supersedures = new Vector();
		supersedures.addElement(sup);
		partsManager.displayLinksSupersedures(supersedures);
		
	}
	
	/**
	 * The selection is always cleared, but lines stay while the show-all-links checkbox is
	 * checked.
	 */
	public void deleteSupLinks()
	{
		partsManager.setCurrentSelectedSup(null);
		if(suplinksButton.isSelected())
			return;
		
		partsManager.blankLines();
	}

	private JPanel createRadioButtonsPanelRegularParts()
	{
		JPanel panRadioButtons = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
		ButtonGroup bg = new ButtonGroup();
		but1 = new JRadioButton(registry.getString("stdView.LABEL"));
		but1.setSelected(true);

		// Item listeners also fire on deselection, so each handler acts only when its own button
		// becomes selected.
		but1.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(((JRadioButton)e.getSource()).isSelected())
				{
					// Leaving geometric mode lets the next tricolor or distance choice enter it
					// again; both other views are re-enabled.
					geometricCompareMode = false;
					partsManager.restoreStandardView();
					but2.setEnabled(true);
					but3.setEnabled(true);
				}
			}
		});

		but2 = new JRadioButton(registry.getString("tricolor.LABEL"));
		but2.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(((JRadioButton)e.getSource()).isSelected())
				{
					if(!geometricCompareMode)
					{
						partsManager.setGeometricCompare();
						geometricCompareMode = true;
					}

					geometricCompare.performTricolorMapping();
					// Tricolor and distance mapping each disable the other button, so only the
					// standard view leads from one to the other.
					but3.setEnabled(false);
				}
			}
		});

		but3 = new JRadioButton(registry.getString("distMap.LABEL"));
		but3.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(((JRadioButton)e.getSource()).isSelected())
				{
					if(!geometricCompareMode)
					{
						partsManager.setGeometricCompare();
						geometricCompareMode = true;
					}
					geometricCompare.performDistanceMapping();
					but2.setEnabled(false);
				}
			}
		});

		panRadioButtons.add("top", but1);
		panRadioButtons.add("top", but2);
		panRadioButtons.add("top", but3);
		bg.add(but1);
		bg.add(but2);
		bg.add(but3);

		return panRadioButtons;
	}

	/**
	 * Must run before any slider or checkbox is used, because their handlers all call the parts
	 * manager created here. In assembly mode the current commons checkbox state is applied at
	 * once.
	 */
	public void loadPartsOnViewer()
	{
		partsManager = new GBCViewablePartsManager(dialogApp, this, bomTreeViewPanel.getViewer());

		if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			partsManager.processCommons(commonButton.isSelected());
	}

	/**
	 * Each branch turns off the viewer's auto-draw while the parts manager updates, then restores
	 * the saved state. Adds and cancels also redraw the supersedure links, because the parts they
	 * join may have shown or hidden. Either all links are redrawn or only the remembered one.
	 */
	private void processSliderStateChangedEvent(JSlider source)
	{
		int sliderPosition = source.getValue();
		boolean autoDrawStatus;
		AbstractBOMTreeViewPanel viewer = bomTreeViewPanel.getViewer();

		if(source.getName().equals("sliderAdds"))
		{
			if(dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE || dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			{
				autoDrawStatus = viewer.getAutoDraw();
				viewer.setAutoDraw(false);

				partsManager.processAdds(sliderPosition);
				if(suplinksButton != null)
				{
					partsManager.blankLines();
					
					if(suplinksButton.isSelected())
						partsManager.displayLinksSupersedures(gbcSuperseduresPanel.getLoadedSupersedures());
					else
					{
						if(partsManager.getCurrentSelectedSup() != null)
							createSupLink(partsManager.getCurrentSelectedSup());
					}
				}

				viewer.setAutoDraw(autoDrawStatus);
				viewer.refresh();
			}
		}
		else if(source.getName().equals("sliderCancels"))
		{
			if(dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE || dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			{
				autoDrawStatus = viewer.getAutoDraw();
				viewer.setAutoDraw(false);

				partsManager.processCancels(sliderPosition);
				if(suplinksButton != null)
				{
					partsManager.blankLines();
					if(suplinksButton.isSelected())
						partsManager.displayLinksSupersedures(gbcSuperseduresPanel.getLoadedSupersedures());
					else
					{
						if(partsManager.getCurrentSelectedSup() != null)
							createSupLink(partsManager.getCurrentSelectedSup());
					}
				}

				viewer.setAutoDraw(autoDrawStatus);
				viewer.refresh();
			}
		}
		else if(source.getName().equals("sliderMoves"))
		{
			if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			{
				autoDrawStatus = viewer.getAutoDraw();
				viewer.setAutoDraw(false);
				partsManager.processMoved(sliderPosition);
				viewer.setAutoDraw(autoDrawStatus);
			}
		}
		else if(source.getName().equals("sliderReshaped"))
		{
			if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			{
				autoDrawStatus = viewer.getAutoDraw();
				viewer.setAutoDraw(false);
				partsManager.processReshaped(sliderPosition);
				viewer.setAutoDraw(autoDrawStatus);
			}
		}
		else if(source.getName().equals("sliderAll"))
		{
			// Setting the other sliders fires their own change events, which run nested through
			// this method; auto-draw is saved first, so the original state returns at the end.
			// Moving all to 30 runs processAdds(30) and processCancels(30), plus moves and
			// reshaped in assembly mode.
			autoDrawStatus = viewer.getAutoDraw();
			viewer.setAutoDraw(false);

			sliderAdds.setValue(sliderPosition);
			sliderCancels.setValue(sliderPosition);

			if(dialogApp.getCompareMode() == GBCApplicationDialog.ASSY_TO_ASSY)
			{
				sliderMoves.setValue(sliderPosition);
				sliderReshaped.setValue(sliderPosition);
			}

			viewer.setAutoDraw(autoDrawStatus);
		}
		else if(source.getName().equals("sliderView"))
		{
			// In view-slider mode the position goes straight to part highlighting, with no
			// auto-draw handling.
			partsManager.processHighLightingParts(sliderPosition);
		}
	}

	/**
	 * Updates the two revision labels and repaints the strip. Without a change, or in supersedure
	 * mode, the tab area is hidden and the links checkbox disabled. Otherwise the EC button shows
	 * the change's IR and the tabs open at 0.7.
	 */
	public void setRevisions(String pId, String nId, IMANComponentEngineeringChange ec)
	{
		prevId = pId;
		nextId = nId;
		panelRevisions.repaint();
		
		currentEc = ec;
		
		if(currentEc == null || dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE)
		{
			controlViewerManagerSplit.setDividerLocation(1.0);
			
			if(suplinksButton != null)
				suplinksButton.setEnabled(false);
		}
		else
		{
			try
			{
				// The height is fixed at 18 so the text and icon fit; if reading the IR throws,
				// the button's text is left blank.
				ecButton.setText(currentEc.getIR().toString());
				
				//For text and button icon adjust
				ecButton.setPreferredSize(new Dimension(ecButton.getPreferredSize().width, 18));
			}
			catch(Exception e)
			{
				ecButton.setText("");
			}
			
			if(dialogApp.getCompareResult().getBVRs() != null)
			{
				// Loads root supersedures from the BVR at index 1 and falls back to the one at
				// index 0 when that yields no entries.
				if(gbcSuperseduresPanel.setRootSupersedures(dialogApp.getCompareResult().getBVRs()[1]) <= 0)
					gbcSuperseduresPanel.setRootSupersedures(dialogApp.getCompareResult().getBVRs()[0]);
			}

			controlViewerManagerSplit.setDividerLocation(0.7);
			
			setEffectivity(dialogApp.getCompareResult().getCompareObjects()[1]);
		}

		// Refreshes the split so the new divider position and button text show.
		controlViewerManagerSplit.updateUI();
	}

	public GeometricCompare getGeometricCompare() { return geometricCompare; }

	/**
	 * Turning geometric view on parks the mode's slider at 50 and disables it; off returns it to
	 * 100 and re-enables it. In supersedure mode the all slider passes its value on to adds and
	 * cancels through the listener; other modes are untouched.
	 */
	public void switchGeometricCompareView(boolean status)
	{
		if(dialogApp.getCompareMode() == GBCApplicationDialog.PART_TO_PART)
		{
			if(status)
				sliderView.setValue(50);
			else
				sliderView.setValue(100);
			
			sliderView.setEnabled(!status);
		}
		else if(dialogApp.getCompareMode() == GBCApplicationDialog.SUPERSEDURE)
		{
			if(status)
				sliderAll.setValue(50);
			else
				sliderAll.setValue(100);

			sliderAdds.setEnabled(!status);
			sliderCancels.setEnabled(!status);
			sliderAll.setEnabled(!status);
		}
	}

	public boolean isSuplinksButtonSelected()
	{
		// Reports false when the checkbox was not built, which is the case outside ASSY_TO_ASSY
		// mode.
		return suplinksButton != null ? suplinksButton.isSelected() : false;
	}

	public void setSuplinksButtonSelection(boolean status)
	{
		// Needs the checkbox, so it is only usable in ASSY_TO_ASSY mode.
		suplinksButton.setSelected(status);
	}

	/**
	 * Walks the revision_list of the second compare object's item. Each revision is paired with
	 * the problem of its associated change, or failing that with its based-on revision. A pair is
	 * kept only when the two revision ids differ. An IMANException stops the walk, but
	 * cachedProblems is still built from the pairs gathered so far.
	 */
	private void cacheRevisionList()
	{
		Vector finalListProblems = new Vector();
		cachedECs = new Hashtable();
		listRevs = new Vector();
		listProblems = new Vector();

		try
		{
			IMANComponent[] revs = dialogApp.getCompareResult().getCompareObjects()[1].getItem().getIMANProperty("revision_list").getReferenceValueArray();

			for(int i = 0; i < revs.length; ++i)
			{
				listRevs.addElement(revs[i]);
				String rev = revs[i].getProperty("item_revision_id");
				IMANComponentItemRevision problem = null;
				boolean firstValidation = false;

				//Pair the revision with the problem of its associated change
				IMANComponentEngineeringChange ecRevision = dialogApp.getChangeAssociate(revs[i]);

				if(ecRevision != null)
				{
					cachedECs.put(revs[i], ecRevision);
					problem = (IMANComponentItemRevision)ecRevision.getProblemOfAffected(revs[i]);

					if(problem != null)
					{
						if(!rev.equals(problem.getProperty("item_revision_id")))
						{
							finalListProblems.addElement(revs[i]);
							finalListProblems.addElement(problem);
						}

						if(!listProblems.contains(problem))
							listProblems.addElement(problem);

						firstValidation = true;
					}
				}

				//Otherwise pair the revision with the revision it is based on
				if(firstValidation == false && (revs[i] instanceof IMANComponentItemRevision))
				{
					IMANComponentItemRevision revObj = (IMANComponentItemRevision)revs[i];
					IMANComponentItemRevision basedOn = revObj.basedOn();

					if(basedOn != null)
					{
						if(!rev.equals(basedOn.getProperty("item_revision_id")))
						{
							finalListProblems.addElement(revs[i]);
							finalListProblems.addElement(basedOn);
						}

						if(!listProblems.contains(basedOn))
							listProblems.addElement(basedOn);
					}
				}
			}
		}
		catch(IMANException ive)
		{
			ive.printStackTrace();
		}

		cachedProblems = (IMANComponentItemRevision[])finalListProblems.toArray(new IMANComponentItemRevision[finalListProblems.size()]);

		// The dump runs only when the "gbc" debug channel is on; the last loop steps two entries
		// at a time to print each pair.
		if(Debug.isOn("gbc"))
		{
			Debug.println("----------- listRevs -------------");
			for(int i = 0; i < listRevs.size(); ++i)
				Debug.println("Affected/Revision: " + ((IMANComponentItemRevision)listRevs.elementAt(i)).toString());

			Debug.println("");
			Debug.println("----------- listProblems -------------");

			for(int i = 0; i < listProblems.size(); ++i)
				Debug.println("Problem/Based On: " + ((IMANComponentItemRevision)listProblems.elementAt(i)).toString());

			Debug.println("");
			Debug.println("----------- cachedECs -------------");

			for (Enumeration e = cachedECs.keys() ; e.hasMoreElements();)
			{
				Object key = e.nextElement();
				Object value = cachedECs.get(key);
				Debug.println("Affected/Revision: "+ ((IMANComponentItemRevision)key).toString() + "  --> has EC: "+ ((IMANComponentEngineeringChange)value).toString());
			}

			Debug.println("");
			Debug.println("----------- cachedProblems -------------");
			for(int i = 0; i < cachedProblems.length - 1; i += 2)
				Debug.println("Affected/Revision: " + cachedProblems[i].toString() + "  --> has Problem/Based On: " + cachedProblems[i + 1].toString());

			Debug.println("");
		}
	}


	/**
	 * Matches the displayed pair by revision id: element 1 against an even entry and element 0
	 * against the following odd entry. Then it returns the pair chosen by type in the same order,
	 * or null when nothing matches. With cache B, A, C, B and display {A, B}, the match is at 0,
	 * and NEXT or LATEST give index 2 and return {B, C}.
	 */
	public IMANComponentItemRevision[] getNewPairRevisions(IMANComponentItemRevision[] displayableRevisions, int type) throws IMANException
	{
		IMANComponentItemRevision[] retRevs = null;
		int i = 0;
		int index = 0;
		boolean found = false;

		while(!found && i <= cachedProblems.length - 2)
		{
			String prevRev = displayableRevisions[1].getProperty("item_revision_id");
			String nextRev = displayableRevisions[0].getProperty("item_revision_id");

			String prevCacheRev = cachedProblems[i].getProperty("item_revision_id");
			String nextCacheRev = cachedProblems[i + 1].getProperty("item_revision_id");

			if(prevRev.equals(prevCacheRev) && nextRev.equals(nextCacheRev))
				found = true;

			if(!found)
				i += 2;
		}

		if(found)
		{
			if(type == FIRST )
				index = 0;
			else if(type == PREVIOUS)
				index = i - 2;
			else if(type == NEXT)
				index = i + 2;
			else if(type == LATEST)
				index = cachedProblems.length - 2;

			retRevs = new IMANComponentItemRevision[2];
			retRevs[1] = cachedProblems[index];
			retRevs[0] = cachedProblems[index + 1];
		}

		return retRevs;
	}

	/**
	 * Flags 0 and 1 (first, previous) are set when the match is past the first pair, and flags 2
	 * and 3 (next, latest) when it is before the last. All stay false without a cache or a match.
	 * For a four-entry cache a match at 0 gives false, false, true, true.
	 */
	public boolean[] getValidatationBrowsingButtons(IMANComponentItemRevision[] displayableRevisions) throws IMANException
	{
		boolean[] flags = new boolean[] { false, false, false, false };

		int i = 0;
		boolean found = false;

		if(cachedProblems != null)
		{
			while(!found && i <= cachedProblems.length - 2)
			{
				String prevRev = displayableRevisions[1].getProperty("item_revision_id");
				String nextRev = displayableRevisions[0].getProperty("item_revision_id");

				String prevCacheRev = cachedProblems[i].getProperty("item_revision_id");
				String nextCacheRev = cachedProblems[i + 1].getProperty("item_revision_id");

				if(prevRev.equals(prevCacheRev) && nextRev.equals(nextCacheRev))
					found = true;

				if(!found)
					i += 2;
			}
		}

		if(found)
		{
			flags[0] = i > 0;
			flags[1] = i > 0;
			flags[2] = i < (cachedProblems.length - 2);
			flags[3] = i < (cachedProblems.length - 2);
		}

		return flags;
	}
	
	/**
	 * Link lines are removed before the parts they join are unloaded; without a parts manager
	 * there are no lines to remove.
	 */
	public void cleanUpGBCViewer()
	{
		//Remove the GBC Extensions 
		if(partsManager != null)
			partsManager.blankLines();
		
		//Remove all components loaded in the viewer
		bomTreeViewPanel.getViewer().unloadAllParts();
	}



	/**
	 * One instance serves every slider. The method is synchronized, but the lock is reentrant, so
	 * nested events from the all slider on the same thread still run.
	 */
	private class SliderListener implements ChangeListener
	{
		public synchronized void stateChanged(ChangeEvent ce)
		{
			JSlider source = (JSlider)ce.getSource();
			processSliderStateChangedEvent(source);
		}
	}
}
