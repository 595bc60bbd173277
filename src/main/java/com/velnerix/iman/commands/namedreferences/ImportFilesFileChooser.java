/*
 * Provides a file chooser for importing a file into a dataset, with an accessory panel for picking
 * a named reference type. The reference names come from the dataset definition's named reference
 * contexts. These are fetched in a queued session operation, and the combo box is then filled on
 * the Swing event thread. Picking a reference sets the read-only Text/Binary combo from that
 * context's file format. It also swaps in an ImportFileFilter built from the reference's file
 * templates. Callers read the results through getType and getReferenceType.
 */
package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NamedReferenceContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ImportFilesFileChooser extends JFileChooser 
{
	/**
	 * Disabled, so it only mirrors the file format of the selected reference and the user cannot
	 * change it.
	 */
	private JComboBox								type;
	protected JComboBox								reference;
	protected IMANComponentDatasetDefinition	dsTypeComponent = null;
	protected Frame									parent = null;
	protected ImportFileFilter						fileFilter;
	/**
	 * Shared by the background load, the item listener and the lookup helpers. It stays null until
	 * a load succeeds, and again after a failed one, so lookups return null.
	 */
	protected NamedReferenceContext[] 			namedRefContexts;
	
	public static final String BINARY_FORMAT	= "Binary";
	public static final String TEXT_FORMAT		= "Text";
	
	public ImportFilesFileChooser()
	{
		super();
	}

	public ImportFilesFileChooser(IMANComponentDatasetDefinition dsTypeComponent, Frame parent)
	{
		// The chooser opens in the directory returned by Utilities.getCookie for the
		// DatasetImport.DIR key.
		super(Utilities.getCookie("filechooser" , "DatasetImport.DIR", true));
		
		this.dsTypeComponent = dsTypeComponent;
		this.parent = parent;
		
		// The accessory panel has to exist before loadRefTypes runs, because the load fills the
		// reference combo that the panel creates.
		setAccessory(buildParameterPanel());
		setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		Registry r = Registry.getRegistry(this);
		this.setDialogTitle(r.getString("importFile.TITLE"));
		this.setApproveButtonText(r.getString("importFileButton"));
		this.setApproveButtonMnemonic(r.getString("importFileButton.MNEMONIC").charAt(0)); //$NON-NLS-1$
		
		// Needs dsTypeComponent to be non-null, because the load takes its session from it.
		loadRefTypes();
	}
	
	private JPanel buildParameterPanel()
	{
		Registry r = Registry.getRegistry(this);
		
		JPanel mainPanel		= new JPanel(new PropertyLayout(5, 10, 10, 10, 10, 10));
		JLabel typeLabel		= new JLabel(r.getString("fileType")); 
		type 						= new JComboBox();
		JLabel referenceLabel= new JLabel(r.getString("reference")); 
		reference				= new JComboBox();
		
		
		//---- initialize the gui
		type.addItem(TEXT_FORMAT);
		type.addItem(BINARY_FORMAT);
		type.setEnabled(false);
		
		// Runs on every item event, whether it deselects or selects, so the filter may be rebuilt
		// twice for one change.
		reference.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent event)
				{			
					String refString = (String) reference.getSelectedItem();
					String fileFormat = getFileFormat(refString);
					// When the contexts are not loaded yet or the name has no context, the format
					// combo and the filter are left as they are.
					if(fileFormat == null)
						return;
					
					//select the proper format type
					if(fileFormat.equalsIgnoreCase(TEXT_FORMAT))
						type.setSelectedItem(TEXT_FORMAT);
					else
						type.setSelectedItem(BINARY_FORMAT);
						
					//now highlight the proper file extensions
					String[] fileTemplates = getFileTemplate(refString);
				
					// Removing the previous filter first keeps a single reference-based filter in
					// the chooser's list instead of one per selection.
					removeChoosableFileFilter(fileFilter);
					// The reference name becomes the filter description, followed by the extension
					// list. A template "*.txt" is stored under the key "txt", so "notes.TXT" is
					// accepted. A template "*" accepts every file.
					fileFilter = new ImportFileFilter(fileTemplates, refString);
					addChoosableFileFilter(fileFilter);
					setFileFilter(fileFilter);
				}
			}
		);
		
		//---- set the layout
		mainPanel.add("1.1.right.top.preferred.preferred", typeLabel);
		mainPanel.add("1.2.left.top.preferred.preferred", type);
		mainPanel.add("2.1.right.top.preferred.preferred", referenceLabel);
		mainPanel.add("2.2.left.top.preferred.preferred", reference);
		mainPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("parameter")));
		return mainPanel;
	}
	
	private void loadRefTypes()
	{
		// Cleared first, so that switching the definition does not mix old names with new ones.
		reference.removeAllItems();
		
		IMANSession session = (IMANSession) dsTypeComponent.getSession();
		session.queueOperation(
			new AbstractAIFOperation(Registry.getRegistry(this).getString("loadingReferenceType"))
			{
				public void executeOperation()
				{
					reference.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						// Runs inside the queued operation rather than in the caller, and the
						// result is handed to the event thread through invokeLater.
						namedRefContexts = dsTypeComponent.getNamedReferenceContexts();
					}
					catch(IMANException e)
					{
						// Reset to null on failure, so that the Runnable below leaves the combo
						// empty and the warning further down is posted.
						namedRefContexts = null;
						MessageBox.post(parent, e);
					}
					
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								if((namedRefContexts != null) && (namedRefContexts.length > 0))
								{
									Vector refNames = new Vector(namedRefContexts.length);
									for(int ii = 0; ii < namedRefContexts.length; ii++)
									{
										String refName = namedRefContexts[ii].getNamedReference();
										// Several contexts may share one reference name, each with
										// its own template. Each name is listed at most once.
										if(!refNames.contains(refName))
										{
											refNames.addElement(namedRefContexts[ii].getNamedReference());
											
											// Only the first context seen for a name decides
											// whether it is shown. A name whose first template is
											// "object" is left out, even if a later context for it
											// has another template.
											if(!namedRefContexts[ii].getFileTemplate().equalsIgnoreCase("object"))
											{
												reference.addItem(refName);
											}
										}
									}
								
									reference.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								
									// When every name was filtered out, the combo stays empty and
									// the format and filter are untouched.
									if(reference.getItemCount() == 0)
										return;
									// The first entry is selected explicitly, and the format and
									// filter are applied here in the same way the listener applies
									// them.
									reference.setSelectedIndex(0);
									String refString = (String) reference.getSelectedItem();								
									String format = getFileFormat(refString);
									if(format.equalsIgnoreCase(TEXT_FORMAT))
										type.setSelectedItem(TEXT_FORMAT);
									else
										type.setSelectedItem(BINARY_FORMAT);
									
									//now highlight the proper file extensions
									String[] fileTemplates = getFileTemplate(refString);
									removeChoosableFileFilter(fileFilter);
									fileFilter = new ImportFileFilter(fileTemplates, refString);
									addChoosableFileFilter(fileFilter);
									setFileFilter(fileFilter);
								}
								else
									reference.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

							}
						}
					);
					// Posted from the operation itself, not the event thread, so the warning can
					// appear before the queued Runnable has run.
					if((namedRefContexts == null) || (namedRefContexts.length == 0))
					{
						Registry r = Registry.getRegistry(this);
						MessageBox.post(parent, r.getString("noRefTypeFound"), r.getString("warning.TITLE"), MessageBox.WARNING);
					}
				}
			}
		);
	}

	/**
	 * Returns the file format of the first context whose name matches exactly and
	 * case-sensitively, or null when nothing matches.
	 */
	protected String getFileFormat(String referenceName)
	{
		if(namedRefContexts == null)
			return null;
			
		for(int ii = 0; ii < namedRefContexts.length; ii++)
		{
			if(namedRefContexts[ii].getNamedReference().equals(referenceName))
			{
				return namedRefContexts[ii].getFileFormat();
			}
		}
		
		return null;
	}
	
	/**
	 * Collects the templates of every context with this exact name, in context order. The result
	 * is an empty array when none match and null before the contexts are loaded.
	 */
	protected String[] getFileTemplate(String referenceName)
	{
		if(namedRefContexts == null)
			return null;
		
		Vector templates = new Vector();	
		for(int ii = 0; ii < namedRefContexts.length; ii++)
		{
			if(namedRefContexts[ii].getNamedReference().equals(referenceName))
			{
				templates.addElement(namedRefContexts[ii].getFileTemplate());
			}
		}
		
		int size = templates.size();
		String[] templateArray = new String[size];
		for(int ii = 0; ii < size; ii++)
		{
			templateArray[ii] = (String) templates.elementAt(ii);
		}
		return templateArray;
	}	
	
	public IMANComponentDatasetDefinition getDatasetDefinition()
	{
		return dsTypeComponent;
	}
	
	public void setDatasetDefinition(IMANComponentDatasetDefinition dsTypeComponent)
	{
		this.dsTypeComponent = dsTypeComponent;
		// Changing the definition reloads the reference list asynchronously, and the old selection
		// is cleared.
		loadRefTypes();
	}
	
	public String getType()
	{
		return (String) type.getSelectedItem();
	}
	
	public String getReferenceType()
	{
		return (String) reference.getSelectedItem();
	}
}
