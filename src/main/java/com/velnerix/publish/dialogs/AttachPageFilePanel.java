/*
 * Lets the user pick where a publishing page's file comes from: a cloned template, a file imported
 * from disk, or (when the view option is shown) the saved current view or a clear choice.
 * initPanel builds the controls and wires listeners that queue session operations calling
 * updateDialogForTemplateID, which hands a found template to the owning dialog through
 * favoriteSelected. The template checkbox and the radio buttons share one ButtonGroup, so at most
 * one source is chosen, and getImportFileName, getTemplate and isPerformable read that choice. The
 * owning dialog brackets its own work with startOperation and endOperation to lock and then reset
 * the controls.
 */
package com.velnerix.publish.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.dialogs.InterfaceUseTemplateDialog;
import com.velnerix.iman.commands.namedreferences.ImportFilesFileChooser;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.publish.PublishingPagePanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class AttachPageFilePanel extends JPanel implements ActionListener
{
	protected Frame parentFrame;
	protected IMANSession session;
	protected InterfaceUseTemplateDialog parent;
	protected AIFDesktop desktop;
    protected Registry reg;
	/**
	 * Null when the five-argument constructor is used; it is passed to PageTemplatePanel during
	 * initPanel, so it must be set before initPanel runs.
	 */
	protected String roleRelation;

	// The dialog's OK button: it gets the key focus once a template is
	// selected, and pressing it closes the template panel.
	protected AbstractButton okButton;

    private JPanel importPanel;
	private JButton importButton;
	private JLabel importLabel;
	private JTextField importTextField;
	/**
	 * Set only after an approved file chooser; until then the getters fall back to "Binary" and
	 * "PAGE".
	 */
	private String importFileType;
	private String importRefType;
    /**
     * Created on the first import and then reused, so later imports keep the chooser's state.
     */
    private ImportFilesFileChooser fc = null;

	PageTemplatePanel useTemplatePanel;
	private JRadioButton useImportButton;
	private JRadioButton useViewButton;
	private JRadioButton useClearButton;

    /**
     * Leaves roleRelation null and never shows the view or clear options.
     */
    public AttachPageFilePanel (Frame pf, IMANSession sess,
    	InterfaceUseTemplateDialog dialog, AbstractButton okBtn,
		AbstractButton cancelBtn)
	{
		super (new VerticalLayout ());
		parentFrame = pf;
		session = sess;
		parent = dialog;
		okButton = okBtn;

		// Doesn't include showViewOption
		initPanel (false, cancelBtn);
	}

    public AttachPageFilePanel (Frame pf, IMANSession sess,
    	InterfaceUseTemplateDialog dialog, boolean showViewOption,
		String relationName, AbstractButton okBtn, AbstractButton cancelBtn)
	{
		super (new VerticalLayout ());
		parentFrame = pf;
		session = sess;
		parent = dialog;
		okButton = okBtn;
		roleRelation = relationName;

		initPanel (showViewOption, cancelBtn);
	}
	
	/**
	 * Both constructors call this last, after parentFrame, session, parent and okButton are set,
	 * because the listeners and the template panel use them.
	 */
	private void initPanel(
			boolean showViewOption,
			AbstractButton cancelBtn)
	{
	 	desktop = session.getCurrentApplication().getDesktop();
    	reg = Registry.getRegistry (this);
		importPanel = new JPanel (new HorizontalLayout());

		useTemplatePanel = new PageTemplatePanel(
					parent, session, desktop, roleRelation);

		// OK and Cancel both reach actionPerformed, which closes the template panel and tells it
		// which button was used.
		cancelBtn.addActionListener(this);
		okButton.addActionListener(this);

		// listen for cloneTemplateCheckBox
 		useTemplatePanel.cloneTemplateCheckBox.addItemListener (
			new ItemListener ()
			{
				// Whenever clone template checkBox may have changed state
				public void itemStateChanged (ItemEvent e)
				{
					// Load the template when the checkBox gets selected
					if (e.getStateChange () == ItemEvent.SELECTED)
					{
						// The template lookup is queued as a session operation instead of running
						// inside the item listener.
						AbstractAIFOperation loadAttr = new AbstractAIFOperation()
						{
							public void executeOperation() throws Exception
							{
								updateDialogForTemplateID ();
							}
						};
						session.queueOperation(loadAttr);
					}	// if
				}	// itemStateChanged

			});	// anonymous ItemListener inner class

		// listen for templateTextField
		useTemplatePanel.getTemplateTextField ().addActionListener (
			new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					// Load the template in the background
					AbstractAIFOperation loadAttr = new AbstractAIFOperation()
					{
						public void executeOperation() throws Exception
						{
							// Only a found template selects the template option and moves focus to
							// OK; those Swing changes go through invokeLater so they run on the
							// event thread.
							if (updateDialogForTemplateID ())
							{
								// Select the template option
				                SwingUtilities.invokeLater (
									new Runnable ()
									{
										public void run ()
										{
								            useTemplatePanel.cloneTemplateCheckBox.setSelected (true);
											okButton.requestFocus ();	// forward key focus to OK button
										}
									});
							}	// if
						}	// executeOperation
					};	// anonymous Operation inner class
					session.queueOperation(loadAttr);
				}	// actionPerformed method
			}	// anonymous AtionListener inner class
		);	// addActionListener

		importLabel = new JLabel (reg.getString("importLabel"));
		importTextField = new JTextField (20);

		importButton = new JButton (
			reg.getImageIcon("importButton.ICON"));
		// Zero insets keep the icon button as small as its icon.
		importButton.setMargin (new Insets(0,0,0,0));
		importButton.setToolTipText (reg.getString("importButton.TIP"));
		importButton.setFocusPainted (true);
		importButton.addActionListener (
			new ActionListener ()
			{
				public void actionPerformed (ActionEvent ae)
				{
					startImportFile ();
				}
			} );

		importPanel.add ("right.nobind.left.center", importButton);
		importPanel.add ("unbound.nobind.left.center", importTextField);

		JPanel filePanel = new JPanel (new PropertyLayout ());
		filePanel.setBorder (new TitledBorder (
			BorderFactory.createEtchedBorder(),
			reg.getString("file")) );

		ButtonGroup group = new ButtonGroup();
		// The checkbox's text is moved to a separate label so it sits in the label column like the
		// other rows, and the checkbox itself is left with no text.
		JLabel useTemplateLabel = new JLabel (
			useTemplatePanel.cloneTemplateCheckBox.getLabel ());
		useTemplatePanel.cloneTemplateCheckBox.setLabel ("");
		// Grouping the template checkbox with the radio buttons makes choosing any one source
		// clear the others.
		group.add (useTemplatePanel.cloneTemplateCheckBox);

		useImportButton = new JRadioButton();
		group.add (useImportButton);

		// With the view option the grid has four rows (view, template, import, clear) and "view"
		// starts selected; without it there are only the template and import rows.
		if (showViewOption)
		{
			JLabel useViewLabel = new JLabel (reg.getString ("useView"));
			useViewButton = new JRadioButton();
			group.add (useViewButton);
			useViewButton.setSelected( true );	// default
			JLabel useClearLabel = new JLabel (reg.getString ("useClear"));
			useClearButton = new JRadioButton();
			group.add (useClearButton);

			filePanel.add ("1.1.right.top.preferred.preferred", useViewLabel);
			filePanel.add ("1.2.center.center.preferred.preferred", useViewButton);

			filePanel.add ("2.1.right.top.preferred.preferred", useTemplateLabel);
			filePanel.add ("2.2.center.center.preferred.preferred", useTemplatePanel.cloneTemplateCheckBox);

			filePanel.add ("3.1.right.top.preferred.preferred", importLabel);
			filePanel.add ("3.2.center.center.preferred.preferred", useImportButton);
			filePanel.add ("3.3.center.center.perferred.preferred", importPanel);

			filePanel.add ("4.1.right.top.preferred.preferred", useClearLabel);
			filePanel.add ("4.2.center.center.preferred.preferred", useClearButton);
		}
		else
		{
			if ( useClearButton != null )
			{
				useClearButton.setSelected (true);
			}

			filePanel.add ("1.1.right.top.preferred.preferred", useTemplateLabel);
			filePanel.add ("1.2.center.center.preferred.preferred", useTemplatePanel.cloneTemplateCheckBox);

			filePanel.add ("2.1.right.top.preferred.preferred", importLabel);
			filePanel.add ("2.2.center.center.preferred.preferred", useImportButton);
			filePanel.add ("2.3.center.center.perferred.preferred", importPanel);
		}

		// Typing a path by hand selects the import option, so getImportFileName will return the
		// typed text.
		importTextField.addKeyListener (
			new KeyAdapter()
			{
				public void keyTyped (KeyEvent e)
				{
					useImportButton.setSelected (true);
				}
			} );

		// This is a second listener on the import button; together with the one above, a click
		// both selects the import option and opens the chooser.
		importButton.addActionListener (
			new ActionListener ()
			{
				public void actionPerformed (ActionEvent ae)
				{
					useImportButton.setSelected (true);
				}
			} );

		// Set the contents of the panel
		add("top.bind", useTemplatePanel);
		add("top.bind", filePanel);
	}

 	/**
 	 * Looks up the "TCPublishingPage" dataset definition; if the lookup throws, the error is shown
 	 * and, since nrc stays null, the missing-reference warning follows and no chooser opens.
 	 */
 	private void startImportFile()
	{
	    IMANComponentDatasetDefinition dsDef = null;
	    NamedReferenceContext [] nrc = null;
	    try
	    {
		    dsDef = ((IMANComponentDatasetDefinitionType)
		    	session.getTypeComponent ("DatasetType")).find("TCPublishingPage");
			nrc = dsDef.getNamedReferenceContexts();
	    }
	    catch (IMANException e)
	    {
	    	MessageBox.post (parentFrame, e);
	    }

		if (nrc == null || nrc.length == 0)
		{
			MessageBox.post (parentFrame,
					reg.getString("noRefTypeFound"),
					reg.getString("noRefTypeFound.TITLE"),
					MessageBox.WARNING);
			return;
		}

		// The definition is compared by reference, so the chooser is updated whenever the lookup
		// returns a different object.
		if ( fc == null )
		{
			fc = new ImportFilesFileChooser (dsDef, parentFrame);
		}
		else if ( dsDef != fc.getDatasetDefinition() )
		{
			// Set the dialog context info ... if it changed from the
			// last time this file chooser as used.
			fc.setDatasetDefinition (dsDef);
		}
    	int returnVal = fc.showDialog(parentFrame, null);
    	if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
        	File importFile = fc.getSelectedFile ();
    		// Type and reference type are stored even when no file was selected.
    		importFileType = fc.getType ();
    		importRefType = fc.getReferenceType ();
    		if (importFile != null)
	    	{
				importTextField.setText(importFile.getAbsolutePath());

				//save parent directory in cookie.
				String parent = importFile.getParent();
				Utilities.setCookie("filechooser", true,
					"DatasetImport.DIR", parent);
    		}
	    	else new MessageBox(parentFrame,
					reg.getString("noImportFileSelection"),
					"",
		    		 reg.getString("warning.TITLE"),
					MessageBox.WARNING, true).setVisible(true);
	    }
	}

	public void startOperation ()
	{
		importButton.setEnabled (false);
		useTemplatePanel.setCloneComponentsEnabled (false);
	}

	/**
	 * Clears the path, so the next import needs a new file, while importFileType and importRefType
	 * keep the last chooser values.
	 */
	public void endOperation ()
	{
		importButton.setEnabled (true);
		importTextField.setText ("");
		useTemplatePanel.setCloneComponentsEnabled (true);
	}

	/**
	 * Returns the raw field text when importing, which can be an empty string; the dialog checks
	 * the length before importing.
	 */
	public String getImportFileName ()
	{
		if (useImportButton != null && useImportButton.isSelected())
		{
			return importTextField.getText();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Import wins over view; with no view button or view not selected it returns null. In view
	 * mode the sheet is saved to disk before the path is returned.
	 */
	public String getImportFileName (
				String name, PublishingPagePanel pagePanel)
	{
		if (useImportButton != null && useImportButton.isSelected())
		{
			return importTextField.getText();
		}
		else if ( useViewButton == null || !useViewButton.isSelected () )
		{
			return null;
		}
		else	// save the current view as a .vsd file
		{
			// This local registry shadows the field; the cache directory comes from
			// "PortalViewer_Cache", falling back to the system temp directory.
			Registry reg = Registry.getRegistry (this);
			String cacheDir = reg.getString (
							"PortalViewer_Cache", System.getProperty ("java.io.tmpdir"));

			// For example "PublishingPageSheet" (19 characters) becomes "PublishingPag", while
			// "newFile" is kept, giving a path such as the temp directory plus "newFile.vsd"; a
			// null name is appended as the text "null".
			if ( name != null && name.length() > 13 )
			{
				name = name.substring (0, 13);	// truncate to 13 characters
			}

			String pageFName = new StringBuffer()
										.append (cacheDir)
										.append (File.separator)
										.append (name)
										.append (".vsd") .toString ();
			String path = new File (pageFName) .getPath ();
			pagePanel.saveSheetToDBFile (path);
			return path;
		}
	}

	public String getImportFileType ()
	{
		if (importFileType == null) return "Binary";
		else return importFileType;
	}

	public String getImportReferenceType ()
	{
		if (importRefType == null) return "PAGE";
		else return importRefType;
	}

    public boolean useTemplateSelected(){
     	return useTemplatePanel.cloneTemplateCheckBox.isSelected();
	}

	public IMANComponentDataset getTemplate(){
		return	useTemplatePanel.getTemplate();
	}

	public boolean isViewBeingSaved ()
	{
		if (useViewButton != null)
		{
			return useViewButton.isSelected();
		}
		else return false;
	}

	/**
	 * An import choice with an empty path is refused; otherwise any selected source (template,
	 * import, clear or view) makes the dialog performable, and having none selected is refused.
	 */
	public boolean isPerformable()
	{
		if (useImportButton.isSelected() && importTextField.getText ().length() < 1)
		{
			return false;
		}
		else
		{
			// Don't enable button if none of the buttons are selected
			return ( useImportButton.isSelected()
				|| useTemplatePanel.cloneTemplateCheckBox.isSelected ()
				|| ( useClearButton != null && useClearButton.isSelected() )
					|| ( useViewButton != null && useViewButton.isSelected() ) );
		}
	}

	/**
	 * Runs for both OK and Cancel; the flag is true only for OK.
	 */
	public void actionPerformed (ActionEvent ae)
	{
		if (useTemplatePanel != null)
		{
			useTemplatePanel.close (ae.getSource () == okButton);
		}
	}

	// Returns: true, means a template was found and passed to the dialog
	//          false, means no template is set
	final boolean updateDialogForTemplateID ()
	{
		// Returns false and leaves the dialog untouched when the template panel has no template.
		IMANComponentDataset newTemplate = useTemplatePanel.getTemplate ();
		if (newTemplate == null)
		{
			return false;
		}

		// AttachPageFileDialog implements favoriteSelected as a no-op, so with that dialog only
		// the returned flag has an effect.
		parent.favoriteSelected (newTemplate);

		return true;

	}	// updateDialogForTemplateID();
}
