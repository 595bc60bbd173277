package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.AnalysisPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * This class is used for creating a panel that displays all the possible
 * values for the CAE Item in a tree.
 */
public class CAEItemTypesPanel extends AbstractControlWizardStepPanel
{
    public Frame			parentFrame;
    public IMANSession 	session;

    public JLabel			infoLabel;
    public JPanel			listPanel;
    public JScrollPane typesTreeScrollPane;
    public IMANTreeNode	topNode;
    public IMANTree		typesTree;
    public String			selectedType = null;
	public String 		caeItemType;
    public boolean configItemSelectionEnabled;
    public JCheckBox configurationItem;

    /**
     * These maps are static, so every panel instance shares them. A map is replaced only when its
     * query returns at least one name; otherwise it keeps its earlier contents, or stays null if
     * it was never filled.
     */
    static HashMap modelTypeMap = null, analysisTypeMap = null, geometryTypeMap = null, resultTypeMap = null, structureMapTypeMap = null;
    
    /**
     * This constructor creates an instance of the class and returns the object.
     *
     * @param parentFrame This <CODE>Frame</CODE> specifies the parent frame.
     * @param session This <CODE>IMANSession</CODE> specifies the current
     * active session.
     * @param parent This <CODE>NewCAEItemPanel</CODE> specifies the container
     * panel.
     */
    public CAEItemTypesPanel(Frame parentFrame, IMANSession session,
        NewCAEItemPanel parent)
    {
        super(parent);

        this.parentFrame = parentFrame;
        this.session = session;
        
        // This constructor never shows the configuration item check-box.
        configItemSelectionEnabled = false;
        initPanel();
    }

    /**
     * This constructor creates an instance of the class and returns the object.
     *
     * @param parentFrame This <CODE>Frame</CODE> specifies the parent frame.
     * @param session This <CODE>IMANSession</CODE> specifies the current
     * active session.
     * @param parent This <CODE>NewCAEItemPanel</CODE> specifies the container
     * panel.
     * @param configItemSelectionEnabled This <CODE>boolean</CODE> specifies the visibility of 
     * configuration item check-box in the target panel.
     */
	public CAEItemTypesPanel(Frame parentFrame, IMANSession session,
        NewCAEItemPanel parent, boolean configItemSelectionEnabled)
    {
        super(parent);

        this.parentFrame = parentFrame;
        this.session = session;
        this.configItemSelectionEnabled = configItemSelectionEnabled;
   
        initPanel();
    }
    
    /** 
     * This method is responsible for assembling the UI elements of this panel.
     */    
    public void initPanel()
    {        
		setLayout( new VerticalLayout(5, 2, 2, 2, 2) );
		Registry registry = Registry.getRegistry(this);

		infoLabel = new JLabel( registry.getString("caeItemTypeInfo.LABEL"),
			registry.getImageIcon("info.ICON"), JLabel.LEFT );
		infoLabel.setForeground( Color.blue );
    
		typesTree = new IMANTree();
		topNode = new IMANTreeNode( "CAE Item Types" );
		typesTree.setRoot( topNode );
		DefaultTreeSelectionModel    m = new DefaultTreeSelectionModel();
		// Single selection keeps getItemType and getCAEItemType working on one node.
		m.setSelectionMode( DefaultTreeSelectionModel.SINGLE_TREE_SELECTION );
		typesTree.setSelectionModel( m );
		topNode.setNodeIcon( registry.getImageIcon("treeNode.ICON"));    
		typesTreeScrollPane = new JScrollPane( typesTree );
		typesTreeScrollPane.setPreferredSize( new Dimension(380, 50) );
      
		listPanel = new JPanel( new HorizontalLayout(2, 50, 10, 10, 10) );
		listPanel.add("unbound.bind.left.top", typesTreeScrollPane);

		this.add("top.nobind.left.top", infoLabel);
		this.add("top.bind", new Separator());
		this.add("unbound.bind.left.top", listPanel);

		// configuration item check-box is added in the list of possible components based on the passed 
        // configItemSelectionEnabled param.
        if(configItemSelectionEnabled)
        {
            configurationItem = new JCheckBox(registry.getString("configurationItem.LABEL"));
            configurationItem.setToolTipText(registry.getString("configurationItem.TOOLTIP"));
            this.add("bottom.bind", configurationItem);
        }
        else
            configurationItem = null;

        // The tree is filled once, at construction, so its groups reflect the application that is
        // active at that moment.
        loadItemTypes();               
    }
    
    /**
     * This method provides a list with the item types into the types panel and
     * shows them in a tree.
     */
    public void loadItemTypes()
    {
		String[]	itemTypeValues = null;

		AbstractHolderPanel holderPanel = null;

		// Outside an AIFDesktop no groups are added and the tree holds only the root.
		if (parentFrame instanceof AIFDesktop)
		{
			AbstractAIFUIApplication     app = ((AIFDesktop)parentFrame).getCurrentApplication();

			if (app instanceof CAESEApplication)
			{
				holderPanel = ((CAESEApplication)app).getActivePanel();
			}
			

			// Groups shown per context: the Explorer gets all five; a CAE model panel gets
			// CAEModel; an analysis panel gets CAEResult and CAEAnalysis; the SMB application gets
			// StructureMap. Each group is appended after the existing children, so the order is
			// always Model, Geometry, Result, Analysis, StructureMap.
			if (app instanceof ExplorerApplication ||
				holderPanel instanceof ModelPanel)
			{
				try
				{
					itemTypeValues = IMANUtilities.getDisplayableTypeNames(session, "CAEModel");
				}
				catch (IMANException ex)
				{
					itemTypeValues = new String[0];
					MessageBox.post( Utilities.getParentFrame(this), ex );
				}

				if ( itemTypeValues.length > 0)
					modelTypeMap = new HashMap();
					
				for (int i=0; i<itemTypeValues.length; i++ )
				{
					// Each name is stored as both key and value, so the map works as a set of the
					// displayable type names.
					modelTypeMap.put(itemTypeValues[i],itemTypeValues[i]);			
				}

				IMANTreeNode  node = createNodes("CAEModel", itemTypeValues);
				((DefaultTreeModel)typesTree.getModel()).insertNodeInto(node, topNode, typesTree.getModel().getChildCount(topNode));
			}

			if (app instanceof ExplorerApplication)
			{
				try
				{
					itemTypeValues = IMANUtilities.getDisplayableTypeNames(session, "CAEGeometry");
				}
				catch (IMANException ex)
				{
					itemTypeValues = new String[0];
					MessageBox.post( Utilities.getParentFrame(this), ex );
				}

				if ( itemTypeValues.length > 0)
					geometryTypeMap = new HashMap();
					
				for (int i=0; i<itemTypeValues.length; i++ )
				{
					geometryTypeMap.put(itemTypeValues[i],itemTypeValues[i]);			
				}

				IMANTreeNode  node = createNodes("CAEGeometry", itemTypeValues);
				((DefaultTreeModel)typesTree.getModel()).insertNodeInto(node, topNode, typesTree.getModel().getChildCount(topNode));
			}

			if(app instanceof ExplorerApplication ||
				holderPanel instanceof AnalysisPanel)
			{
				try
				{
					itemTypeValues = IMANUtilities.getDisplayableTypeNames(session, "CAEResult");
				}
				catch (IMANException ex)
				{
					itemTypeValues = new String[0];
					MessageBox.post( Utilities.getParentFrame(this), ex );
				}

				if ( itemTypeValues.length > 0)
					resultTypeMap = new HashMap();
					
				for (int i=0; i<itemTypeValues.length; i++ )
				{
					resultTypeMap.put(itemTypeValues[i],itemTypeValues[i]);			
				}

				IMANTreeNode  node = createNodes("CAEResult", itemTypeValues);
				((DefaultTreeModel)typesTree.getModel()).insertNodeInto(node, topNode, typesTree.getModel().getChildCount(topNode));
			}

			if (app instanceof ExplorerApplication ||
				holderPanel instanceof AnalysisPanel)
			{
				try
				{
					itemTypeValues = IMANUtilities.getDisplayableTypeNames(session, "CAEAnalysis");
				}
				catch (IMANException ex)
				{
					itemTypeValues = new String[0];
					MessageBox.post( Utilities.getParentFrame(this), ex );
				}

				if ( itemTypeValues.length > 0)
					analysisTypeMap = new HashMap();
					
				for (int i=0; i<itemTypeValues.length; i++ )
				{
					analysisTypeMap.put(itemTypeValues[i],itemTypeValues[i]);			
				}

				IMANTreeNode  node = createNodes("CAEAnalysis", itemTypeValues);
				((DefaultTreeModel)typesTree.getModel()).insertNodeInto(node, topNode, typesTree.getModel().getChildCount(topNode));
			}


			if (app instanceof ExplorerApplication|| app instanceof SMBApplication)
			{
				try
				{
					itemTypeValues = IMANUtilities.getDisplayableTypeNames(session, "StructureMap");
				}
				catch (IMANException ex)
				{
					itemTypeValues = new String[0];
					MessageBox.post( Utilities.getParentFrame(this), ex );
				}

				if ( itemTypeValues.length > 0)
					structureMapTypeMap = new HashMap();
					
				for (int i=0; i<itemTypeValues.length; i++ )
				{
					structureMapTypeMap.put(itemTypeValues[i],itemTypeValues[i]);			
				}

				IMANTreeNode  node = createNodes("StructureMap", itemTypeValues);
				((DefaultTreeModel)typesTree.getModel()).insertNodeInto(node, topNode, typesTree.getModel().getChildCount(topNode));
			}

		}

    }

    /**
     * This method is responsible for getting the string value of the item
     * type.
     *
     * @return String This <CODE>String</CODE> is the item type.
     */
    public String getItemType()
    {
		// Selecting a node that has children moves the selection to its first child and returns
		// that name. Selecting the root therefore selects and returns the first group. A group
		// with no children counts as a leaf, so its own name is returned.
		if ( typesTree.getSelectedNode() != null )
        {
			if (typesTree.getSelectedNode().getChildCount() == 0)
			{
            selectedType = typesTree.getSelectedNode().toString();
            return selectedType;
        }
            else
            {
				typesTree.setSelectedNode((IMANTreeNode)typesTree.getSelectedNode().getChildAt(0));
				selectedType = typesTree.getSelectedNode().toString();
				return selectedType;
	   }
        }
		else
        {
            return null;
        }
    }

    /**
     * This method is responsible for getting the CAE item type, which is the
     * parent node of the selected type.
     *
     * @return String This <CODE>String</CODE> is the CAE item type.
     */
    public String getCAEItemType()
    {
		// This is the parent of a selected leaf. It is null when nothing is selected or the
		// selected node has children or no parent. Because getItemType may move the selection,
		// calling it first can change this result.
		caeItemType = null;
		if ( typesTree.getSelectedNode() != null)
		{
			if (typesTree.getSelectedNode().getChildCount() == 0 && typesTree.getSelectedNode().getParent() != null)
			caeItemType = typesTree.getSelectedNode().getParent().toString();
		}
		return caeItemType;
    }
    
    /**
     * This method sets the active buttons when the control wizard panel
     * is displayed.
     */
    public void addNotify()
    {
		super.addNotify();
        setButtons();    
    }

    /**
     * This method disables the back and the home buttons.
     */
    public void setButtons()
    {
        // Back and Home are disabled while this step is shown, so the user can leave it only by
        // choosing a type and pressing Next.
        controlWizardPanel.getBackButton().setEnabled(false);
        controlWizardPanel.getHomeButton().setEnabled(false);      
    }

    /**
     * This method checks whether the next button must be enabled or disabled.
     * It returns <CODE>true</CODE> or <CODE>false</CODE> accordingly.
     *
     * @return boolean This <CODE>boolean</CODE> determines if the next button
     * must be disabled or enabled.
     */
    public boolean isPerformable()
    {
        // Next needs both a selected type and the wizard's panelLoaded flag. Note that getItemType
        // can move the selection as a side effect of this check.
        boolean  panelLoaded = ((NewCAEItemPanel)controlWizardPanel).panelLoaded;
        
        if ( ( getItemType() != null ) && ( panelLoaded ) )
        {
            if ( controlWizardPanel.step ==
                ( ( NewCAEItemPanel ) controlWizardPanel ).getItemTypeStep() )
            {
                controlWizardPanel.getNextButton().setEnabled(true);
            }
            
            return true;
        }
        else
        {
            if ( controlWizardPanel.step == 
                 ( ( NewCAEItemPanel ) controlWizardPanel ).getItemTypeStep() )
            {
                controlWizardPanel.getNextButton().setEnabled(false);
            }                                 
            
            return false;
        }
    }

    /**
     * This method sets the boolean value to check if the step must be manually
     * skipped.
     *
     * @return boolean This <CODE>boolean</CODE> specifies whether the step is 
     * required. In this case the returned value is always <CODE>true</CODE>.
     */
    public boolean isRequired()
    {
		// Always true, so the wizard can never skip the type selection step.
		return true;
    }

  public void setPanelDisplay(boolean value)
  {
  }
  
  public String getControlName()
  {
	  return Registry.getRegistry( this ).getString("caeItemTypeStep.NAME");
  }

  public String getToolTip()
  {
	  return Registry.getRegistry( this ).getString("caeItemTypeStep.TOOLTIP");      
  }

    /**
     * This method constructs the root and children nodes for JTree.
     *
     * @param   type    This <CODE>String</CODE> receives the name of root node.
     * @param   children This <CODE>String</CODE><CODE>[]</CODE> receives the
     *                  name of children nodes to a root node.
     */
    public IMANTreeNode createNodes(String type, String[] children)
	{
	   IMANTreeNode node = new IMANTreeNode(type);

	   for (int j=0; j<children.length; j++)
	   {
		   // Only children whose name equals the group type, ignoring case, become leaves. For
		   // type "CAEModel" with children {"caemodel", "MyModel"}, only "caemodel" is added. The
		   // group node is returned even if no child matches.
		   if (children[j].equalsIgnoreCase(type))
		   {
			   IMANTreeNode    child = new IMANTreeNode(children[j]);
			   node.add(child);
			   // Leaves reject children, so a selected leaf always has a child count of 0, which
			   // getItemType relies on.
			   child.setAllowsChildren(false);
		   }
	   }

	   return node;
  }
}
