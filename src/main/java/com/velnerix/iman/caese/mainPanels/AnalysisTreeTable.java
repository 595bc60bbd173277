/*
 * An attachment tree table for the analysis panel with its own defaults for column preferences,
 * plus a way to turn selected attachment lines into contexts. Each context pairs a line's
 * underlying component with the underlying component of its parent line.
 */
package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentLineNode;
import com.velnerix.cme.common.AttachmentTreeTableModel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.treetable.TreeTableNode;

/**
 * An extension of AttachmentsTreeTable used by the analysis panel.
 *
 */
public class AnalysisTreeTable extends AttachmentsTreeTable
{
/**
 * Class object for AttachmentLineNode, loaded on the first call to getSelectedContext and reused
 * afterwards.
 */
static Class attachmentLineNodeClass;

	/**
	 * Create an AnalysisTreeTable.
	 * @param session The session to use.
	 */
	public AnalysisTreeTable(IMANSession session)
	{
		super(session);
	}
	
	
	
	/**
	 * Overridden to load the column preferences of the analysis editor.
	 * 
	 */
	protected void loadColumnPreferenceValue(String prefNameKey, String prefWidthKey)
	{
		try
		{
			IMANPreferenceService prefService = this.session.getPreferenceService();
			
			// Null keys fall back to the analysis editor's preference names,
			// "AnalysisEditorColumnsShownPref" and "AnalysisEditorShownColumnWidthsPref".
			if (prefNameKey == null )
			{
				this.prefNameKey = "AnalysisEditorColumnsShownPref";
			}                
			else                
			{
				this.prefNameKey = prefNameKey;
			}
			
			if (prefWidthKey == null )
			{
				this.prefWidthKey = "AnalysisEditorShownColumnWidthsPref";
			}                
			else
			{
				this.prefWidthKey = prefWidthKey;
			}
			
			// Column names and widths are read from the same preference scope, then used by
			// addColumns and by the model's display setup; a failure is only printed.
			storedColumns = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefNameKey);
			storedColumnWidths = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, this.prefWidthKey);

			addColumns(storedColumns, storedColumnWidths);   
			((AttachmentTreeTableModel)this.getTreeTableModel()).initCustomDisplayProperties(reg, storedColumns);
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Get the contexts of the attachment lines that are selected in the tree.
	 * @return An array of selected contexts
	 */
	public AIFComponentContext[] getSelectedContext()
	{

		// Only selected nodes of the AttachmentLineNode class are returned, so the casts below
		// hold.
		TreeTableNode tNodes[] = this.getSelectedNodes(AnalysisTreeTable.attachmentLineNodeClass!= null ? AnalysisTreeTable.attachmentLineNodeClass : (AnalysisTreeTable.attachmentLineNodeClass = AnalysisTreeTable.loadClass("com.velnerix.cme.common.AttachmentLineNode")));
		AIFComponentContext[] contexts = new AIFComponentContext[tNodes.length];
		try
		{
			for (int i = 0; i < tNodes.length; i++)
			{
				IMANComponent Context = ((AttachmentLineNode)tNodes[i]).getAttachmentLine().getUnderlyingComponent();
				IMANComponentCfgAttachmentLine contextLine = (IMANComponentCfgAttachmentLine)((AttachmentLineNode)tNodes[i]).getAttachmentLine().parent();
				IMANComponent Instance = null;
				// The root line has no parent, so its context has a null first element.
				if (contextLine != null)
				{
					Instance = contextLine.getUnderlyingComponent(); 	
				}

				contexts[i] = new AIFComponentContext(Instance,Context,(String)null);
			}
		}
		catch (Exception e)
		{
			// If one line throws, the remaining slots stay null and the partly filled array is
			// still returned.
			e.printStackTrace();
		}
		return  contexts;
	}
	
	static Class loadClass(String className)
{
    try
{
    return (Class.forName(className));
}
    catch(ClassNotFoundException ex)
{
    // Turns the checked exception into an Error with the original as its cause, so callers need
    // not catch it.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
}
}

}
