package com.velnerix.iman.caese.mainPanels;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.ActiveBOMTreeTable;
import com.velnerix.iman.caese.common.CAEPanelEvent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMTreeTableWindowChangeListener;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class AbstractBOMLineViewerApplicationPanel extends AbstractHolderPanel implements InterfaceBOMTreeTableWindowChangeListener {
	
	protected BOMTreeTable bomTreeTable;
	
	protected IMANComponentBOMWindowType imanComponentBOMWindowType;
	
	protected IMANComponentBOMWindow imanComponentBOMWindow;
	
	protected AVBrowser theBrowser;	
	
	protected IMANComponentItemRevision itemRevOpen = null;
	
	protected IMANComponentVariantRule variantRule;
	
	protected IMANComponentVariantRule originalVariantRule;
	
	private Color defaultSelectionBackground;
	
	private Color defaultSelectionForeground;
	
	/**
	 * Creates a new instance of AbstractBOMLineViewerApplicationPanel
	 */
	public AbstractBOMLineViewerApplicationPanel(String panelTitle, 
			AbstractIMANApplication theApp) {
		super(panelTitle, theApp);
	}
	
	protected abstract void closeBOMWindow();
	
	public IMANComponentBOMWindow getBOMWindow() {
		return imanComponentBOMWindow;
	}
	
	public InterfaceAIFComponent[] getSelected() {
		return theBrowser.getSelectedViewableLines();
	}
		
	public void expandBelow() {
		Vector vPanes = theBrowser.getViews();
		
		// AVBrowserAdapter reads the first view unconditionally, so an empty view list must not be
		// passed on.
		if (vPanes.size() > 0)
			((AVBrowserAdapter)theBrowser).expandBelow(vPanes);
	}
	
	public void expand() {
		Vector vPanes = theBrowser.getViews();
		
		if (vPanes.size() > 0)
			((AVBrowserAdapter)theBrowser).expand(vPanes);
	}
	
	public void refresh()
	{
		try {
			((AVBrowserAdapter)theBrowser).refreshBOM();
		} catch (IMANException ie)
		{
			MessageBox.post(ie);
		}
	}
	
	public void enablePanel(boolean quack)
	{
		if (quack)
		{
			currentTree.setSelectionBackground(defaultSelectionBackground);
			currentTree.setSelectionForeground(defaultSelectionForeground);
		}
		else
		{
			currentTree.setSelectionBackground(SystemColor.control);
			currentTree.setSelectionForeground(SystemColor.inactiveCaption);
		}
		
		if (currentTree instanceof ActiveBOMTreeTable)
			((ActiveBOMTreeTable)currentTree).setTreeSelectionStatus(quack);
		
		repaint();
	}
	
	public InterfaceAIFComponent getRoot()
	{
		return theBrowser.getBaseBOMTreeTable().getRoot();
	}
	
	protected abstract void openBOMWindow(InterfaceAIFComponent root_comp);
		
	/**
	 * Runs inside the AbstractHolderPanel constructor, before this class's field initializers. A
	 * field with an explicit initializer, such as itemRevOpen = null, is reset after this returns.
	 */
	protected void initializeTreeTable()
	{
		this.theBrowser = createBrowser();
		
		imanComponentBOMWindow = theBrowser.getBaseBOMWindow();
		
		treeTablePanel = new JPanel(new BorderLayout());
		treeTablePanel.add(theBrowser, "Center");
		
		theBrowser.addBaseView();
		
		setTreeTable(theBrowser.getSelectedTreeTable());
		
		// Saved here so enablePanel(true) can restore them after the panel was greyed out.
		defaultSelectionBackground = currentTree.getSelectionBackground();
		defaultSelectionForeground = currentTree.getSelectionForeground();
		
		try {
			// If either call throws, variantRule or originalVariantRule may stay null.
			variantRule = imanComponentBOMWindow.askVariantRule();
			originalVariantRule = variantRule.copy();
		} catch(IMANException ie)
		{
			ie.printStackTrace();
		}
	}
	
	/**
	 * Can be overridden to create user specific browser.Important if user
	 * specific BOM Table is used.
	 */
	protected AVBrowser createBrowser() {
		return new AVBrowserAdapter(theApp, 1, this);
	}
	
	protected abstract void initializeBOM();
	
	protected IMANComponentRevisionRule getDefaultRevRule(IMANSession session)
	throws IMANException
	{
		IMANComponentRevisionRuleType currRevType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
		return currRevType.getDefaultRule();
	}
	
	private void generatePanelRootEvent()
	{
		this.fireEvent(new CAEPanelEvent(this,"Root Changed"));
	}
	
	/**
	 * This routine sets the root for the this particular Panel class.
	 * Child classes over writers this method to set root according
	 * to their logic The specific steps include morphing the given component to 
	 * particular type and firing a root changed event
	 * 
	 *  @param rootComponentToSet The component to morph
	 */
	public IMANComponent setRoot(IMANComponent rootComponentToSet)
	{
		try {
			IMANComponent root = (IMANComponent) 
			(morphComponent(rootComponentToSet)).getComponent();
			// rootComponent keeps the argument as given, not the morphed component. A null context
			// from morphComponent, for example no configured revision, raises an exception here,
			// which is reported, and null is returned.
			rootComponent = rootComponentToSet;
			
			if (root instanceof IMANComponentItemRevision)
			{
				IMANComponentItemRevision root_cir = (IMANComponentItemRevision)root;
			}
			else // we have done the morph earlier
			{
				IMANComponentItemRevision root_cir = itemRevOpen;
			}
			
			// some components may rely on a current root for its 
			// toolbar states Create an event
			generatePanelRootEvent();
			
			return root;
		} catch (Exception m) {
			MessageBox.post(m);
			return null;
		}
	}
	
	/**
	 * Takes the component and morphs it to Item,ItemRevision
	 * depending upon whether it is Item or ItemRevision and wraps
	 * it in a context.
	 */
	private AIFComponentContext morphComponent(InterfaceAIFComponent currComp)
	throws Exception
	{
		// comp goes into the returned context. component only decides itemRevOpen, and for BOM
		// views and BOM view revisions the two differ.
		InterfaceAIFComponent comp = null;        // Store the component
		InterfaceAIFComponent component = null;    // Switch component variable
		
		if (currComp instanceof IMANComponentBOMLine) // BOM Line 
		{
			IMANComponentBOMLine bomline = (IMANComponentBOMLine) currComp;        // cast to BOM Line component
			component = bomline.getItemRevision();
			// The component that needs to be set in the context is the item revision 
			comp = component;
		}
		else if (currComp instanceof IMANComponentBOMView) // BOM View 
		{
			IMANComponentBOMView bv = (IMANComponentBOMView) currComp;        // cast to BOM View component
			try {
				// component becomes the parent item, which is resolved below through the revision
				// rule. If the lookup fails, the error is shown, component stays null and
				// itemRevOpen is left unchanged.
				component = bv.getRelatedComponent("parent_item");
				// The component that needs to be set in the context is the bomview 
				comp = currComp;
			} catch(Exception ie)
			{
				MessageBox.post(ie);
			}
		}
		else if (currComp instanceof IMANComponentBOMViewRevision) // BOM View Revision
		{
			comp = currComp;
			// A temporary window under the default revision rule is opened only to find the item
			// revision. It is closed before the method continues.
			IMANComponentBOMWindowType bomWdwTyp = (IMANComponentBOMWindowType) ((IMANSession) theApp.getSession()).getTypeComponent("BOMWindow");
			IMANComponentBOMWindow bomWdw = null;
			IMANComponentRevisionRuleType revRuleTypComp = (IMANComponentRevisionRuleType) ((IMANSession) theApp.getSession()).getTypeComponent("RevisionRule");
			IMANComponentRevisionRule revRuleComp = revRuleTypComp.getDefaultRule();
			bomWdw = bomWdwTyp.create(revRuleComp);
			try {
				IMANComponentBOMLine bomViewLine = 
					bomWdw.setWindowTopLine(null,null,null,(IMANComponentBOMViewRevision)currComp);
				component = bomViewLine.getItemRevision();
			} finally {
				bomWdw.close();
			}
		}
		else                                    // Item or ItemRevision
		{
			component = currComp; 
			comp = component;
		}
		
		if (component instanceof IMANComponentItem)    // For ItemType
		{
			// The BOMLine corresponding to the BOMWindow is used to 
			// figure out the last selected revisionRule
			IMANComponentRevisionRule revisionRule = null;
			// If an exception occurs in this block before revisionRule is read, the latest
			// revision is used below. If it occurs after, it is passed on to the caller.
			IMANComponentBOMWindow bomWindow = theBrowser.getBaseBOMWindow();
			if (bomWindow != null)
			{
				try {
					revisionRule = (IMANComponentRevisionRule) 
					bomWindow.getReferenceProperty("revision_rule");
					component = ((IMANComponentItem) component).getConfiguredItemRevision(revisionRule);
					if (component == null)
					{
						MessageBox.post(theApp.getDesktop(),
								theApp.getRegistry().getString("noConfigured.MESSAGE"),
								theApp.getRegistry().getString("noConfigured.TITLE"),
								MessageBox.WARNING);
						// Returning null makes setRoot report an error and return null.
						return null;
					}
					else
						itemRevOpen = (IMANComponentItemRevision) component;
				} catch(Exception exp) {
					if (revisionRule != null)
						throw exp;
				}
			}
			
			// Also taken when there is no base BOM window.
			if ( revisionRule==null )
			{
				// if still no rev rule, use latest item revision
				itemRevOpen = ((IMANComponentItem) component).getLatestItemRevision();
			}
		}
		else if (component instanceof IMANComponentItemRevision)
		{    
			itemRevOpen = (IMANComponentItemRevision) component;
		}
		
		// Set in the context the component
		return new AIFComponentContext(null, comp, panelTitle);
	}
	
	public InterfaceConfigurable getCurrentConfigurable() {
		Vector vViews = theBrowser.getViews();
		
		// Only the first view is used; this throws if the browser has no views.
		return (AVBrowser.ViewPane)vViews.get(0);
	}
	
}
