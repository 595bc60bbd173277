/*
 * A Swing panel for choosing a page template dataset, shown inside a template dialog. The user can
 * type a name, search by name, pick from the classification dialog or click a favorite, and each
 * pick goes to the owning dialog through favoriteSelected. The inner text field holds the chosen
 * dataset. When getTemplate is called it turns typed text into a dataset with a query and caches
 * the result. Server work such as queries and preference reads and writes is queued as session
 * operations, and the resulting widget updates are handed back through SwingUtilities.invokeLater.
 * Preference keys carry the optional context key: the most recently used template is saved by
 * close(true) and reloaded when the field is built, and the default empty page template is stored
 * the same way.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.FavoriteObjects;
import com.velnerix.cme.common.FavoritesPallet;
import com.velnerix.cme.dialogs.InterfaceUseTemplateDialog;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.common.InterfaceG4MInClassDialogListener;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Listens to the shared classification dialog for selections and window events, so it can detach
 * from that dialog once a pick is made or the dialog closes.
 */
public class PageTemplatePanel 
extends JPanel 
implements InterfaceG4MInClassDialogListener, WindowListener
{
	/**
	 * Receives favoriteSelected for every pick, whether it comes from the pallet, the
	 * classification dialog or the find-by-name dialog.
	 */
	protected InterfaceUseTemplateDialog parentDialog;
	/**
	 * Static and overwritten by each constructor, so all instances use the session of the most
	 * recently built panel.
	 */
	protected static IMANSession session;	
	protected AIFDesktop desktop = null;
	/**
	 * Suffix for the preference keys; when null the default and favorites keys are used
	 * unsuffixed, and the MRU template is neither read nor written.
	 */
	String contextKey;
	private Registry reg;
	/**
	 * Selected on every pick; it is enabled only while the name field holds text.
	 */
	public JRadioButton cloneTemplateCheckBox;
	private FavoritesPallet pallet;
	/**
	 * Holds the chosen dataset and its display text; getTemplate delegates to it.
	 */
	private TemplateNameTextField templateName;
	private JLabel templateNameLabel;
	private JButton findByNameButton;
	/**
	 * Static and created by the first FindByNameDialog, then reused; each dialog adds itself as
	 * listener and removes itself again.
	 */
	static OpenByNamePanel selectionPanel;
	private JButton findByInclassButton;
	MarginatedVerticalLayout favoritesLayout;
	JPanel favoritesPanel;

	private JButton addToFavesButton;
	/**
	 * Assigned near the end of the constructor, after the add-to-favorites listener is attached;
	 * that listener reads it only at click time.
	 */
	FavoriteObjects favoriteObjects = null;
	private JButton useAsDefaultButton;

	// Static because all instances of this panel access the same dialog
	static G4MInClassDialog inClassDialog = null;
	
	/**
	 * Base key for the default empty page UID; getDefaultEmptyPagePreferenceKey appends the
	 * context key.
	 */
	public static final String DEFAULT_EMPTY_PAGE_PREF_KEY = "TCPublishingDefaultEmptyPageTemplate";
	
	/**
	 * Base key handed to FavoriteObjects, with the context key appended by
	 * getFavoritesPreferenceKey.
	 */
	public static final String TEMPLATE_PREF_KEY = "Templates.TCPublishingPageTemplate";

	public PageTemplatePanel(InterfaceUseTemplateDialog parent, IMANSession itsSession, AIFDesktop desktop, String key)
	{
		super(new VerticalLayout());
		
		// These must be assigned before the name field is built below, because its constructor
		// reads session and contextKey to load the MRU template.
		parentDialog = parent;
		session = itsSession;
		this.desktop = desktop;
		contextKey = key;
		
		// The registry supplies every label, tooltip, icon and message string used here.
		reg = Registry.getRegistry(this);
		
		cloneTemplateCheckBox = new JRadioButton(reg.getString("pageTemplates.useTemplate.TITLE"));
		cloneTemplateCheckBox.setToolTipText(reg.getString("pageTemplates.useTemplate.TIP"));
		 
		setBorder(new TitledBorder(
			BorderFactory.createEtchedBorder(), 
			reg.getString("templates.borderTitle")));

		favoritesPanel = new JPanel();
		favoritesLayout = new MarginatedVerticalLayout();
		favoritesPanel.setLayout(favoritesLayout);
		add("center", favoritesPanel);
		
		// contains a text field and select by name / by inclass buttons		
		templateName = new TemplateNameTextField(15);
		// This row holds the label, the name field and four buttons; its preferred width later
		// sets the pallet's lead width.
		JPanel templateNameSelectionPanel = new JPanel(new HorizontalLayout());
		templateNameLabel = new JLabel(reg.getString("pageTemplates.name"));
		templateNameSelectionPanel.add("left", templateNameLabel);
		templateNameSelectionPanel.add("left", templateName);		

		// button to find a page template by name
		findByNameButton = new JButton(reg.getImageIcon("openByName.ICON"));
        findByNameButton.setToolTipText(reg.getString("pageTemplates.findByName.TIP"));
		templateNameSelectionPanel.add("left", findByNameButton);		
		// Opens FindByNameDialog inside a modeless operation.
		findByNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new FindByNameOperation().executeModeless();
			}
		});		

		// button to find a page template through the classification dialog
		findByInclassButton = new JButton(reg.getImageIcon("ClassTreeButton.ICON"));
        findByInclassButton.setToolTipText(reg.getString("pageTemplates.inClassFind.TIP"));
		templateNameSelectionPanel.add("left", findByInclassButton);		
		findByInclassButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				AbstractAIFUIApplication app  = PageTemplatePanel.this.desktop.getCurrentApplication();
		        
		     	// The classification dialog is built once, made modal and shared by all panels
		     	// through the static field.
		     	if( inClassDialog == null )
		     	{
		     		inClassDialog = new G4MInClassDialog(app);
		     		inClassDialog.setModal(true);
		     	}
		     	
		     	G4MInClassDialog gui = inClassDialog;
		     	
		     	// This panel registers on every click and is removed again on selection or when
		     	// the window closes, so a later opening from another panel does not notify this
		     	// one.
		     	gui.addG4MInClassDialogListener(PageTemplatePanel.this);
		     	gui.addWindowListener(PageTemplatePanel.this);
		     	
		     	// The dialog is modal, so show blocks until it is dismissed.
		     	gui.show();
			}
		});	

		// button to set a particular file as the user's default page template		
		useAsDefaultButton = new JButton(reg.getString("pageTemplates.useAsDefault.TITLE"));
		useAsDefaultButton.setToolTipText(reg.getString("pageTemplates.useAsDefault.TIP") + " " + reg.getString("pageTemplates.useAsDefault.unknown"));
		templateNameSelectionPanel.add("right", useAsDefaultButton);		
		useAsDefaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				try
				{
					// Queued on the session because getTemplate may run a server query and post
					// messages.
					AbstractAIFOperation op = new AbstractAIFOperation()
					{
						
						public void executeOperation() throws Exception
						{
							// A null template still reaches setDefaultEmptyFilePreference, which
							// then stores an empty UID and clears the default.
							IMANComponentDataset template = getTemplate();
							
							// a template that already has a page asset context cannot be the default empty page
							if(	template != null )
							{
								// A dataset already related through
								// IMAN_PublishingPageAssetContext is refused with an error, and
								// the preference is left unchanged.
								AIFComponentContext[] relatives = template.getRelated("IMAN_PublishingPageAssetContext");
								
								if( relatives != null && relatives.length > 0)
								{
									MessageBox.post(	reg.getString("pageTemplates.badDefaultPage.MSG"), 
														reg.getString("pageTemplates.badDefaultPage.TITLE"), 
														MessageBox.ERROR);
									return;
								}
							}
							
							setDefaultEmptyFilePreference(template);
						}
					};
				
					session.queueOperation(op);
				}
				finally{
				}
			}				
		});

		
		// button to add selected files as Favorites		
		udpateDefaultEmptyFileTooltip();
		addToFavesButton = new JButton(reg.getString("templates.addToFaves.TITLE"));
		addToFavesButton.setToolTipText(reg.getString("templates.addToFaves.TIP"));
		templateNameSelectionPanel.add("right", addToFavesButton);
		addToFavesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				AbstractAIFOperation op = new AbstractAIFOperation()
				{
					
					public void executeOperation() throws Exception
					{
						// getTemplate resolves typed text when no dataset is cached; a null result
						// means the lookup failed and has already reported the error.
						final IMANComponentDataset template = getTemplate();
				
						if(template == null) 
						{
							return;
						}
						
						// Passed to the event thread because favoriteObjects also feeds the pallet
						// shown on screen.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								favoriteObjects.addFave(template );
							}
						});  // invokeLater()
					}
				}; 
			
				session.queueOperation(op);						
			}
		});                

		
		// contains all the buttons below		
		favoritesPanel.add("bottom", templateNameSelectionPanel);

		// create favorites selection panel	
		favoriteObjects = new FavoriteObjects(itsSession, getFavoritesPreferenceKey());
		// lead with the width of the row of buttons below
		int leadWidth = templateNameSelectionPanel.getPreferredSize().width;
		
		// The lead width matches the button row, so the pallet lines up with it.
		pallet =  new FavoritesPallet(favoriteObjects, leadWidth);
		pallet.addSelectionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// The event source is the clicked component; anything that is not a dataset is
				// ignored.
				IMANComponent comp = (IMANComponent) event.getSource();				
				if(comp instanceof IMANComponentDataset)
				{
					templateName.setComponent(comp);
					cloneTemplateCheckBox.setSelected(true);
					parentDialog.favoriteSelected(comp);				
				}
			}
		});
				
		favoritesPanel.add("top", pallet);
		// Add-to-favorites and the radio button become enabled here only if the MRU template has
		// already filled the field.
		setCloneComponentsEnabled(true);
	}	// PageTemplatePanel()
	

	
	/**
	 * With saveMRU true the current template is written as the most recently used one for this
	 * context.
	 */
	public void close(boolean saveMRU)
	{
		pallet.close();
		if (saveMRU) setMRUTemplateComponent();
	}


	/**
	 * A null array is ignored and the listeners stay attached; otherwise only the first context is
	 * used.
	 */
	public void inClassDialogInstanceSelected(AIFComponentContext[] compCtxts, G4MInClassDialog inClassDialog1)
	{
		if( compCtxts == null )
	        return;

		// Detaches from the shared dialog before updating, even if the selection turns out not to
		// be a dataset.
		removeInClassDialogListeners();

        InterfaceAIFComponent selectedObject =  compCtxts[0].getComponent();
        
        if(selectedObject != null && selectedObject instanceof IMANComponentDataset)
        {
        	IMANComponentDataset comp = (IMANComponentDataset) selectedObject;

			templateName.setComponent(comp);
			setCloneComponentsEnabled(true);
			cloneTemplateCheckBox.setSelected(true);
			parentDialog.favoriteSelected(comp);				
        }		
	}

	
	
	/**
	 * Both closing and closed detach this panel, so it is removed however the dialog goes away.
	 */
	public void windowClosing(WindowEvent e)
	{
		removeInClassDialogListeners();
	}


	public void windowClosed(WindowEvent e)
	{
		removeInClassDialogListeners();
	}

	
	public void windowOpened(WindowEvent e) {}	
	public void windowIconified(WindowEvent e) {}	
	public void windowDeiconified(WindowEvent e) {}	
	public void windowActivated(WindowEvent e) {}	
	public void windowDeactivated(WindowEvent e) {}
	
	
	/**
	 * Reads the static dialog, which is set the first time the classification button is pressed.
	 */
	private void removeInClassDialogListeners()
	{
		G4MInClassDialog gui = inClassDialog;		     	
		gui.removeG4MInClassDialogListener(PageTemplatePanel.this);
		gui.removeWindowListener(PageTemplatePanel.this);
	}
	
	
	/**
	 * Example: with enabled true and an empty field, the radio button and add-to-favorites are
	 * disabled while use-as-default stays enabled, so an empty template can still be stored as the
	 * default.
	 */
	public void setCloneComponentsEnabled(boolean enabled)
	{
		templateName.setEnabled(enabled);
		templateNameLabel.setEnabled(enabled);
		findByInclassButton.setEnabled(enabled);
		findByNameButton.setEnabled(enabled);

		boolean hasText = enabled && templateName.getText().length() > 0;		
		
		cloneTemplateCheckBox.setEnabled(hasText);
		addToFavesButton.setEnabled(hasText);
		useAsDefaultButton.setEnabled(enabled);
	}

	
	//////////////////////////////////////////////////////////////////////////////////////////
	////						Most Recently Used Template                                ////
	//////////////////////////////////////////////////////////////////////////////////////////

	private void setMRUTemplateComponent()
	{
		// On the session's operation thread the write runs at once, so it is finished before close
		// returns; from any other thread it is queued.
		SetMRUOperation op = new SetMRUOperation(session);
		if (session.isOperationThread(Thread.currentThread()))
		{
			try
			{
				op.executeOperation();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
		else
		{
			session.queueOperation(op);
		}
	}
	
	
	/**
	 * Reads the user preference "MRUTemplateID." plus the context key and turns the stored UID
	 * into a component; a null context key, no preference service or an IMANException gives null.
	 */
	private IMANComponentDataset getMRUTemplateComponent()
	{
		String uidString = "";
		IMANPreferenceService preferenceService;
		try
		{
			preferenceService = session.getPreferenceService();

			if (contextKey == null || preferenceService == null) return null;
			uidString = preferenceService.getString(
										IMANPreferenceService.IMAN_preference_user, 
										"MRUTemplateID." + contextKey);

			return (IMANComponentDataset)  session.stringToComponent(uidString);
		}
		catch (IMANException e)
		{
			return null;
		}
	}
	
	
	/**
	 * May trigger the name query and error messages in TemplateNameTextField.getComponent.
	 */
	public IMANComponentDataset getTemplate()
	{
		return templateName.getComponent();
	}
	
	
	/**
	 * Only the last ";" is cut, so "a;b;001" gives "a;b".
	 */
	private String getDatasetNameNoVersion(String fullName)
	{
		int delimiterIndex = fullName.lastIndexOf(";");
		
		// foo;001  -> foo 
		if( delimiterIndex < 0 )
			return fullName;
		
		return fullName.substring(0, delimiterIndex);
	}
	
	
	public JTextField getTemplateTextField()
	{
		return templateName;
	}
	


	/**
	 * selectedDataset caches the resolved dataset; textInvalid marks text whose search already
	 * failed, so that search is not repeated.
	 */
	private class TemplateNameTextField extends JTextField
	{
		
		private IMANComponentDataset selectedDataset;
		private boolean textInvalid;
		
		public TemplateNameTextField(int columns)
		{
			super(columns);
			// setComponent ignores null, so without an MRU template the field starts empty.
			setComponent(getMRUTemplateComponent());

			addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					// When the text already has 32 or more characters it is cut to 31 and a beep
					// sounds; e.g. 40 characters become the first 31.
					final int MAX_TEXT_LENGTH = 32;
					JTextField tf = (JTextField)e.getSource();
					// if text is too long, truncate to MAX_TEXT_LENGTH-1
					String text = tf.getText();
					if(text.length() >= MAX_TEXT_LENGTH)
					{
						tf.setText(text.substring(0, MAX_TEXT_LENGTH-1));
						Toolkit.getDefaultToolkit().beep();
					}
					
					// mark as needing validation on next getComponent() call
					textInvalid = false;
				}

				// Every key release, editing or not, drops the cached dataset so the next
				// getComponent searches again.
				public void keyReleased(KeyEvent e)
				{
					
					JTextField tf = (JTextField)e.getSource();

					// if text is empty, disable CloneTemplateButton and AddToFavoritesButton
					final boolean enabled = tf.getText().length() > 0;
					
					cloneTemplateCheckBox.setEnabled(enabled);
					addToFavesButton.setEnabled(enabled);

					// clear dataset until contents validated
					selectedDataset = null;
				}
				
				}); // addKeyListener()
		} // TemplateNameTextField()
		
				
		/**
		 * Non-datasets, including null, are ignored and leave the text and selection as they were.
		 * The text becomes object_string, which is exactly what getComponent compares against
		 * later.
		 */
		public void setComponent(IMANComponent component) 
		{
			if(!(component instanceof IMANComponentDataset))
			{
				return;
			}
	
			try
			{
				// The dataset is assigned before the property read, so if that read throws the
				// selection changes but the text does not.
				selectedDataset = (IMANComponentDataset) component;
				setText(component.getStringProperty("object_string"));
			}
			catch (IMANException e)
			{
				e.printStackTrace();
				MessageBox.post(e);
			}		
		} // setComponent()
		
		
		/**
		 * Return the selected component. If the contents have been invalidated then recalculate the selected component
		 * from their textual representation. If this cannot be accomplished, return null and report an error
		 */
		public IMANComponentDataset getComponent()
		{
			// If the selectedDataset is non-null, it is very likely that the text contents corresponds, so return it.
			if(selectedDataset != null)
			{
				return selectedDataset;
			}
			// bail if we already did this, didn't find it and posted an error the last time
			if(textInvalid)
			{
				return null;
			}
			// assume this will fall through the search to the point where we mark as again so we are not called
			// in a loop from a bad recovery
			textInvalid = true; 

			// templateName is this same field instance, reached through the outer class.
			String templateText = templateName.getText();
					
			if(templateText == null || templateText.length() == 0)
			{
				return null;
			}

			
			try
			{
				// Use the "General..." query to search by type and name. It is run with the name as entered and,
				// if it carries a ";" version suffix, also with the base portion, eg: foo;001 and foo.
				// Of all results only the one whose object_string matches the entered text exactly is taken.
				IMANComponentQueryType iman_queryType = (IMANComponentQueryType)session.getTypeComponent("ImanQuery");                    
				// If the query is missing, the error is posted and textInvalid stays true, so
				// later calls return null without posting it again.
				IMANComponentQuery itsPendingQuery = (IMANComponentQuery) iman_queryType.find("General...");
				if(itsPendingQuery == null)
				{
					MessageBox.post(reg.getString("noQuery.MESSAGE"), reg.getString("noQuery.TITLE") + " General...", MessageBox.ERROR);
					return null;
				}
								
				IMANTextService textService = session.getTextService();
			
				// Entry names are the localized labels for object_type and object_name, matched by
				// position with var_array.
				String[] ent_array =
				{
					textService.getTextValue("object_type"),
					textService.getTextValue("object_name")
				};

				// start by looking for the full name that was entered
				String[] var_array =
				{
					"TCPublishingPage",
					templateText
				};

				// execute the query, obtaining search results
                IMANComponent [] foundComps = itsPendingQuery.getExecuteResultsList( 
                                                ent_array,
                                                var_array).toIMANComponentArray();

                // if full name is not the same as base name, perform another search
                IMANComponent [] baseNameFoundComps = null;
                // The array is reused and only its name slot is replaced; e.g. "foo;001" is
                // searched for first, then "foo".
                if(!getDatasetNameNoVersion(templateText).equals(templateText))
                {
					var_array[1] = getDatasetNameNoVersion(templateText) ;

					// perform the base name query
	                baseNameFoundComps = itsPendingQuery.getExecuteResultsList( 
	                                                ent_array,
	                                                var_array).toIMANComponentArray();
                }
                
                // merge the fully qualified and base name results together
                Vector<InterfaceAIFComponent> vecFoundComps = new Vector<InterfaceAIFComponent>();
                // Null slots in either result array are skipped while merging.
                if (foundComps != null) for (int i = 0; i < foundComps.length; ++i)
                	if (foundComps[i] != null) vecFoundComps.add(foundComps[i]);
                if (baseNameFoundComps != null) for (int i = 0; i < baseNameFoundComps.length; ++i)
                	if (baseNameFoundComps[i] != null) vecFoundComps.add(baseNameFoundComps[i]);
                
				// count the results matching the entered text
				int foundCount = 0;
				IMANComponentDataset foundDataset = null;
                if(vecFoundComps != null)
                {
                    for (int ii = 0; ii < vecFoundComps.size(); ii++) 
                    {
                    	InterfaceAIFComponent comp = vecFoundComps.elementAt(ii);	
                    	IMANComponentDataset dataset = (IMANComponentDataset) comp;
                    	
						// If reading one result's property fails, that error is posted and the
						// loop goes on with the remaining results.
						try
						{
							// checking object string to be sure we get exactly the one the user typed in
							if(dataset.getStringProperty("object_string").equals(templateText))
							{
								foundDataset = dataset;
								foundCount++;
							}
						}
						catch (IMANException e)
						{
							e.printStackTrace();
							MessageBox.post(e);
						}
                    }                    
                }

                // if we've got only one result, assume it to be good. if we have 0 or multiple tell the user 
                // about it
                if(foundCount == 1)
				{
					// Exactly one match is cached and clears textInvalid. Zero matches, or two
					// datasets with the same object_string, post the bad-name error and leave
					// textInvalid true.
					selectedDataset = foundDataset;
					textInvalid = false;
				}
				else
				{
					MessageBox.post(
							reg.getString("templates.addToFavesError.badName") + " " + 
								templateText, 
							reg.getString("templates.addToFavesError.TITLE"), 
							MessageBox.ERROR);
				}
				
			} // try / catch
			catch(IMANException except)
			{
				// After a query exception textInvalid stays true, so later calls return null until
				// the text changes.
				MessageBox.post(except);
			}
	
			// may still be null if the search failed
			return selectedDataset;
			
		} // getComponent()
		
		/**
		 * Programmatic text clears textInvalid so a new search is allowed; it does not clear
		 * selectedDataset.
		 */
		public void setText(String string)
		{
			super.setText(string);
			textInvalid = false;
		}
		
	} // inner class TemplateNameTextField



	/**
	 * Stores the UID of the current template as a user preference keyed by the context key.
	 */
	private class SetMRUOperation extends AbstractAIFOperation
	{
		
		public SetMRUOperation(IMANSession session)
		{
			setSession(session);
		}
		
		public void executeOperation() throws Exception
		{
			IMANComponent template = getTemplate();
			
			if(template == null)
				return;
	
			String uidString = template.getUid();
			IMANPreferenceService preferenceService;
			// Set the MRU template if we have a valid UID & a context key.
			try
			{
				preferenceService = session.getPreferenceService();
				
				// Nothing is written for an empty UID, a null context key or a missing preference
				// service.
				if(uidString != null && uidString.length() > 0 && contextKey != null
					&&  preferenceService != null)
				{
					preferenceService.setString(
												IMANPreferenceService.IMAN_preference_user, 
												"MRUTemplateID." + contextKey, 
												uidString);
				}
			}
			catch (IMANException e)
			{
				MessageBox.post(
					reg.getString("templates.mruSaveError.MSG"), 
					e,
					reg.getString("templates.mruSaveError.TITLE"), 
					MessageBox.ERROR);
			}
		}
	} // SetMRUOperation
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	////								Misc   												  ////
	//////////////////////////////////////////////////////////////////////////////////////////

	
	private class MarginatedVerticalLayout extends VerticalLayout
	{
		/**
		 * Top and bottom margins equal the vertical gap and the sides get half of it, using
		 * integer division; e.g. a gap of 5 gives side margins of 2.
		 */
		public MarginatedVerticalLayout()
		{
			int gap = getVerticalGap();
			setTopMargin(gap);
			setBottomMargin(gap);
			gap /= 2;
			setLeftMargin(gap);
			setRightMargin(gap);
		}
	}
	
	
	/**
	 * Modal, because of the true argument, and registered as listener on the shared selection
	 * panel.
	 */
	private class FindByNameDialog extends AbstractAIFDialog implements SelectComponentListener
	{
		public FindByNameDialog(AIFDesktop desktop, IMANSession session, Registry reg)
		{
			super(desktop, reg.getString("pageTemplates.findByName.TITLE"), true);
			if (selectionPanel == null)
			{
				selectionPanel = new OpenByNamePanel(session, "TCPublishingPage");		
			}
			selectionPanel.addSelectComponentListener(this);	
			
			getContentPane().add(selectionPanel);
			pack();
			
			centerToScreen();
		}


		/**
		 * A non-dataset selection leaves the dialog open and still listening.
		 */
		public void processSelectComponent(SelectComponentEvent event)
		{
			IMANComponent selected = (IMANComponent) event.getComponent();
			
			// Process if it is a dataset
			if(selected instanceof IMANComponentDataset)
			{
				if(selected instanceof IMANComponentDataset)
				{					
					templateName.setComponent(selected);
					setCloneComponentsEnabled(true);
					cloneTemplateCheckBox.setSelected(true);
					parentDialog.favoriteSelected(selected);				
				}

				// Detaches from the shared panel before closing, so the panel does not keep
				// calling a disposed dialog.
				selectionPanel.removeSelectComponentListener(this);
				setVisible(false);
				dispose();
			}
		}
	}

	
	class FindByNameOperation extends AbstractAIFOperation
	{
		/**
		 * show blocks while the modal dialog is up; the removal afterwards also covers a dialog
		 * closed without any selection.
		 */
		public void executeOperation()
		{
			FindByNameDialog dialog = new FindByNameDialog(desktop, session, reg);
			dialog.show();
			selectionPanel.removeSelectComponentListener(dialog);
		}
	}

	
	/////////////////////////////////////////////////////////////////////////////////
	
	private void setDefaultEmptyFilePreference(final IMANComponentDataset template)
	{
		// If the preference service cannot be obtained, an error is posted and nothing is written.
		IMANPreferenceService preferenceService = null;
		try
		{
			preferenceService = session.getPreferenceService();
		}
		catch (IMANException exception1)
		{
			MessageBox.post(reg.getString("noPreferenceService.MESSAGE"), exception1,  reg.getString("noPreferenceService.TITLE"), MessageBox.ERROR);
			return;
		}
		try
		{
			// A null template stores an empty UID, and the tooltip then shows the "empty" text.
			String dsUid = "";
			if (template != null) dsUid = template.getUid();
			preferenceService.setString( IMANPreferenceService.IMAN_preference_user, 
										getDefaultEmptyPagePreferenceKey(),
										dsUid);
			updateDefaultEmptyFileTooltip(template);
		}
		catch (IMANException exception)
		{
			MessageBox.post(	reg.getString("defaultEmptyPagePrefError.MSG"), 
								exception,  
								reg.getString("defaultEmptyPagePrefError.TITLE"), 
								MessageBox.ERROR);
		}
	}
	

	// use the preference to update the display string on the button
	private void udpateDefaultEmptyFileTooltip()
	{
		// Reads with IMAN_preference_all scope, while setDefaultEmptyFilePreference writes with
		// user scope.
		AbstractAIFOperation op = new AbstractAIFOperation()
		{
			public void executeOperation() throws Exception
			{
				IMANComponentDataset dataset = null;
				
				IMANPreferenceService preferenceService = null;
				try
				{
					preferenceService = session.getPreferenceService();
				}
				catch (IMANException exception1)
				{
					MessageBox.post(reg.getString("noPreferenceService.MESSAGE"), exception1,  
								reg.getString("noPreferenceService.TITLE"), MessageBox.ERROR);
					return;
				}
					
				try
				{
					String uidString = preferenceService.getString(
							IMANPreferenceService.IMAN_preference_all, 
							getDefaultEmptyPagePreferenceKey());
					// A null or empty UID leaves dataset null, so the tooltip shows the "empty"
					// text.
					if (uidString != null && uidString.length() > 0)
					{
						IMANComponent sessComp = (IMANComponent) session.stringToComponent(uidString);
						// If the UID resolves to something other than a dataset, an error is
						// posted and the tooltip is left unchanged.
						if (!(sessComp instanceof IMANComponentDataset))
						{
							MessageBox.post(
									reg.getString("cannotFindReferencedDataset.ERROR"), 
									reg.getString("cannotFindReferencedDataset.TITLE"), 
									MessageBox.ERROR);	
							return;
						}
						dataset = (IMANComponentDataset)sessComp;
					}
				}
				catch (IMANException exception)
				{
					// After a read error the code falls through with a null dataset, so the
					// tooltip shows the "empty" text.
					MessageBox.post(	reg.getString("defaultEmptyPagePrefError.MSG"), 
										exception,  
										reg.getString("defaultEmptyPagePrefError.TITLE"), 
										MessageBox.ERROR);
				}
				
				final IMANComponentDataset template = dataset;
				updateDefaultEmptyFileTooltip(template);
			}
		};
		session.queueOperation(op);
	}


	
	/**
	 * The name is taken with toString on the calling thread; only the tooltip change is deferred
	 * to the event thread.
	 */
	private void updateDefaultEmptyFileTooltip(final IMANComponentDataset template)
	{
		final String datasetName = template == null ? null: template.toString();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				String tip = reg.getString("pageTemplates.useAsDefault.TIP") + " ";
				if (datasetName == null)
				{
					tip += reg.getString("pageTemplates.useAsDefault.empty");
					useAsDefaultButton.setToolTipText(tip);
				}
				else useAsDefaultButton.setToolTipText(tip + datasetName);
			}
		});
	}

	
	/**
	 * Example: with context key "X" the key is DEFAULT_EMPTY_PAGE_PREF_KEY followed by ".X"; with
	 * a null key the constant is used alone.
	 */
	private String getDefaultEmptyPagePreferenceKey()
	{
		String key = DEFAULT_EMPTY_PAGE_PREF_KEY;
		
		if(contextKey != null)
		{
			key += "." + contextKey;
		}
		return key;
	}
	
	
	/**
	 * Built the same way as the default-page key, so each context keeps its own favorites.
	 */
	private String getFavoritesPreferenceKey()
	{
		String key = TEMPLATE_PREF_KEY;
		
		if(contextKey != null)
		{
			key += "." + contextKey;
		}
		return key;
	}

	
}
