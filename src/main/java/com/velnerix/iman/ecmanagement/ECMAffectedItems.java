/*
 * Builds a panel that shows a component tree beside an ECMReferencers view, with a toolbar for
 * copying selections and for going back to the starting root. No tree exists until setTree is
 * called; until then the left side is an empty holder panel, and setTree later fills that same
 * panel. Tree selections go through the inner EventHandler to the referencers graph. The copy
 * button gathers the selections from both the graph and the tree into the AIF clipboard. setTree
 * remembers the root it was given so the home button can rebuild the tree from it.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AIFClipboard;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.referencers.ReferencerUINode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The panel registers itself as owner each time it copies to the clipboard, and its lostOwnership
 * callback does nothing.
 */
public class ECMAffectedItems extends JPanel implements ClipboardOwner
{

    //variabili tree
    private JPanel panel_for_IMANTree=null;
    /**
     * setTree replaces this on every call it accepts, and it unregisters the previous instance
     * from the session first.
     */
    private IMANTree IMANTree_North = null;
    /**
     * Stays null until setTree has built a tree; the copy button reads the tree selection only
     * when it is set.
     */
    private IMANTreeNode root_Of_IMANTree = null;
    
    //variabili registry
    private Registry registry;
    
    //variabili primary
    private IMANComponent theHomeRootComp=null;
    /**
     * These are the roots used by the home button. A target, once stored, always wins, because
     * setTree never clears it when later called with a component only.
     */
    private AIFComponentContext theHomeRootTarget=null;

    private AbstractAIFUIApplication theApp;
    /**
     * The constructor never assigns this field; setTree fills it from the application or, when
     * there is no application, from the root component or the target's component.
     */
    private IMANSession session;

    //Variabili referencers
    private ECMReferencers referencers;

    /** Crea un pannello con l'albero a sinistra e i referencers a destra. */
    public ECMAffectedItems(AbstractAIFUIApplication theApp, IMANSession session)
    {
        super(new BorderLayout());
        setMinimumSize(new java.awt.Dimension(0,0));
        this.theApp = theApp;
        registry = Registry.getRegistry(this);
        JPanel thePan = new JPanel(new BorderLayout());
        // The tree panel goes on the left and the referencers view on the right.
        SplitPane theSplit1 = new SplitPane(0);
    
        theSplit1.setMinimumSize(new java.awt.Dimension(0,0));
        theSplit1.setDividerSize(2);
        theSplit1.setDividerLocation(0.3);
        // At this point the left side is just the empty holder; setTree later puts the tree into
        // this same panel instance, so the tree shows up here without the split pane being touched
        // again.
        theSplit1.setLeftComponent(loadLeftPanel());
        
        // The session argument goes only to the referencers view, not to the session field.
        referencers =new ECMReferencers(false,this,this.theApp,session);
        theSplit1.setRightComponent(referencers);
        
        thePan.add(toolBarNorth(), BorderLayout.NORTH);
        thePan.add(theSplit1,BorderLayout.CENTER);
        
        add(thePan,BorderLayout.CENTER);
    }


    //------------------------------------------------------------------
    // Metodo per andare a pescare i Traget contexts Selezionati
    //------------------------------------------------------------------
	public AIFComponentContext[] getTargetContexts()
	{
		// The selection comes from the referencers view, not from the tree.
		return referencers.getTargetContexts();
	}
	
    //------------------------------------------------------------------
    // Metodo attivazione tool Bar al Top
    //------------------------------------------------------------------
    public JPanel toolBarNorth()
    {
        JPanel pane= new JPanel();
    	pane.setLayout(new HorizontalLayout(5, 2, 2, 2, 2));
        pane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        // Creazione Bottone Copy
      JButton copy = new JButton(registry.getImageIcon("copy.ICON")); // Copia negli appunti
      copy.setToolTipText(registry.getString("copy.TIP"));
      copy.setMargin(new Insets(0,0,0,0));
      copy.setPreferredSize(new Dimension(25,25));
      copy.addActionListener(new ActionListener() 
                                        {
                                        	public void actionPerformed(ActionEvent e) 
                                        		{
                                        		Object temp = null;
                        				        AIFClipboard clipboard;
                        				        AIFComponentContext taps[] = null;
                        						// This holds the distinct components to copy, while
                        						// quantita counts selected items, so the two can
                        						// differ.
                        						Vector componentes = new Vector();
                        						int quantita=0;
                        						clipboard = AIFPortal.getClipboard();
                        						
                        						//Recupero selezione su tabella referencers
                        						Vector nodiselected = referencers.getSelectedNodes_On_GraphPanel();
                        						// Graph nodes are counted even when their component
                        						// is already collected; for example, two nodes of
                        						// the same component add 2 to quantita but only one
                        						// entry.
                        						if (nodiselected !=null && nodiselected.size()>0)
                        							{ quantita=quantita+nodiselected.size();
                        							 for(int j=0; j < nodiselected.size(); j++) 
                        								{
                        								 IMANComponent component = ((ReferencerUINode)nodiselected.elementAt(j)).getIMANComponent();
                         								if(!componentes.contains(component))
                         									componentes.addElement(component);                               								 
                         								}
                        							}
                        						//Recupero selezione su Albero
                        						if (root_Of_IMANTree!=null)
                        						  {
                        						try 
                        							{
                        							// If reading the tree selection fails, a warning is
                        							// shown and taps stays null, so only the graph
                        							// selection is copied.
                        							taps = IMANTree_North.getSelectedContexts();
                        							}
													catch (Exception exception)
								                       {
															MessageBox msgbox = new MessageBox(exception.toString(),registry.getString("warn.TITLE"),MessageBox.WARNING);
														    msgbox.setVisible(true);
														    msgbox.setModal(true);
								                        }	
                        							  											
                        						if (taps !=null && taps.length>0)
                        							{ quantita=quantita+taps.length;
                        							 for(int i=0; i < taps.length; i++) 
                        								{
                        								  IMANComponent component = (IMANComponent)(taps[i]).getComponent();
                        								  // The component at the root of the referencers graph
                        								  // is not copied from the tree and is taken off the
                        								  // count; for example, one graph node plus a tree
                        								  // selection of that root and one other component
                        								  // gives quantita = 1 + 2 - 1 = 2.
                        								  if (!component.equals(referencers.getRootGraphPanel().getIMANComponent()))
                        								  {
                        								  if(!componentes.contains(component))
                        									  componentes.addElement(component);
                        								  }
                        								  else
                        								  {quantita--;}
                        							      										 							
                        								}
                        							}
                        					      }
                        						// When no component was collected, nothing is placed
                        						// on the clipboard and no message is shown.
                        						if (componentes.size()>0)
                        							{ // per segnalare numero oggetti copiati
                        							MessageBox tempMessageBox = new MessageBox(quantita+" "+registry.getString("copied.MESSAGE"),registry.getString("info.TITLE"),
                                                        MessageBox.INFORMATION);
                        							tempMessageBox.setVisible(true);
													tempMessageBox.setModal(true);
                    								clipboard.setContents(new AIFTransferable(componentes), ECMAffectedItems.this);
                        							}
                                           }});
      
    
      // Creazione Bottone Home Root
      JButton homeroot = new JButton(registry.getImageIcon("homeRoot.ICON")); // Ritorno al componente radice
      homeroot.setToolTipText(registry.getString("HOME_COMPONENT.TIP"));
      homeroot.setMargin(new Insets(0,0,0,0));
      homeroot.setPreferredSize(new Dimension(25,25));
      homeroot.addActionListener(new ActionListener() 
                                        {
                                        	public void actionPerformed(ActionEvent e) 
                                        		{
                        				     // The remembered target is preferred, then the
                        				     // remembered component; with neither set,
                        				     // setTree(null, null) leaves the current tree in
                        				     // place.
                        				     if (theHomeRootTarget!=null)
                        				       setTree (theHomeRootTarget,null);
                        				     else
                        				       setTree (null,theHomeRootComp);  
                        						  											
                        						 // The graph is reset again here, although setTree
                        						 // has already reset it at its start.
                        						 referencers.resetGraphPanel();
                                        		}
                                           });
      
      
      
   // Disposizione bottoni sulla barra
       pane.add("left.nobind", homeroot);
       pane.add("left.nobind", copy);
       
       
       return pane;
    }

    //------------------------------------
    // Serve per il taggliaGIncolla
    //------------------------------------
    public void lostOwnership(Clipboard clipboard, Transferable transferable){}
    
    //------------------------------------
    // Reset pannelli
    //------------------------------------
    public void resetPanels()
    {
    	// This empties only the holder panel; the tree object and root_Of_IMANTree are kept. The
    	// constructor's call to loadLeftPanel guarantees the panel exists.
    	if (panel_for_IMANTree.getComponentCount()>0)
    		  {panel_for_IMANTree.removeAll();}
     // The graph is reset only when the referencers view holds any components.
     if (referencers.numbComponent()>0)
     {
      referencers.resetGraphPanel();
     }
    	
    }
    
    //------------------------------------------------------------------
    //Metodo attivazione visualizzazione Panel di sinistra
    //------------------------------------------------------------------
    public JPanel loadLeftPanel()
    {
    	// l'albero viene caricato dentro setTree
    	
    	if (panel_for_IMANTree==null)
    		{panel_for_IMANTree = new JPanel(new BorderLayout());}
        // Every call returns the same panel, which is created on the first call.
        return panel_for_IMANTree;
    }
    
  //------------------------------------------------------------------
    //Metodo per costruire l'albero nel Panel di sinistra
    //------------------------------------------------------------------
    public void setTree (AIFComponentContext theTarget,IMANComponent theHomeRootComp1)
    {
    	 // The graph is reset even when the arguments below are rejected.
    	 referencers.resetGraphPanel();
    	 // A tree is built only for an Item or ItemRevision component, or for a target with no
    	 // component; any other component type leaves the current tree unchanged. When both
    	 // arguments are given, the target becomes the root and the component is used only to find
    	 // a session.
    	 if (theHomeRootComp1 instanceof IMANComponentItemRevision  
    		 || theHomeRootComp1 instanceof IMANComponentItem
    		 || (theHomeRootComp1==null && theTarget!=null) )
    	 {	     
             // The replaced tree is unregistered so the session stops sending it component events.
             if (IMANTree_North!=null && session!=null)
               {session.removeAIFComponentEventListener(IMANTree_North);}
             IMANTree_North =  new IMANTree(); 
             EventHandler eh = new EventHandler();
             // With no application, as in ECMDialogAffectedItems, the new tree is not registered
             // with the session for events.
             if (theApp!=null)
               {
       		   this.session =(IMANSession)theApp.getSession();
       		   if (session!=null)
       		     {
       			 session.addAIFComponentEventListener(IMANTree_North);
       		     }
               }
             AffectedItemsExpansionRule rules = new AffectedItemsExpansionRule();
             
             IMANComponent [] theViews=null;
             try
               {
            	 // As a fallback, the session is taken from the root component if one is given,
            	 // otherwise from the target's component.
            	 if (this.session==null)
            	    {this.session =(theHomeRootComp1!=null ? theHomeRootComp1 : (IMANComponent)theTarget.getComponent()).getIMANSession();} 
            	 // If the PSViewType lookup fails, a warning is shown, theViews stays null and the
            	 // tree gets no expansion rules.
            	 IMANComponentViewTypeType theViewType = (IMANComponentViewTypeType)this.session.getTypeComponent("PSViewType");
                 theViews = theViewType.extent();
               } catch (IMANException exception)
	              {
	              MessageBox msgbox = new MessageBox(exception.toString(),registry.getString("warn.TITLE"),MessageBox.WARNING);
	              msgbox.setVisible(true);
	              msgbox.setModal(true);
	              }
             
             if (theViews!=null)
             {
            	 for(int i=0;i<theViews.length;i++)
            	 {
            		 // One ItemRevision expansion rule is added for each view type, using the
            		 // view's toString as its second argument.
            		 rules.addRule("ItemRevision",theViews[i].toString());
            	 }
             	
             }
             IMANTree_North.addTreeSelectionListener(eh);
             IMANTree_North.addMouseListener(eh);
             IMANTree_North.setExpansionRule(rules);
           if (theTarget!=null)
           {
	           IMANTree_North.setRoot(theTarget);
	           // Only the home field matching the branch taken is updated; the other keeps its
	           // earlier value.
	           theHomeRootTarget=theTarget;
           }
           else
           {   
	           IMANTreeNode tempTreeNode = new IMANTreeNode(theHomeRootComp1);
	           IMANTree_North.setRoot(tempTreeNode);
	           theHomeRootComp=theHomeRootComp1;
           }
           // The root node is read back from the tree in both branches, so the copy button and the
           // expansion below treat both kinds of root the same way.
           root_Of_IMANTree=(IMANTreeNode) IMANTree_North.getRootNode();
           
           TreePath List[] = new TreePath[1];
           List[0]=root_Of_IMANTree.getTreePath();
           IMANTree_North.expand(List[0]);
           
           try
             {
             if (panel_for_IMANTree==null)
     	       {panel_for_IMANTree = new JPanel(new BorderLayout());}
             // Emptying the panel first leaves only the new tree's scroll pane in it, instead of
             // stacking it on the old one.
             panel_for_IMANTree.removeAll();
             panel_for_IMANTree.add(new JScrollPane(IMANTree_North), BorderLayout.CENTER);
             // updateUI refreshes the panel so the rebuilt tree becomes visible.
             panel_for_IMANTree.updateUI();
             }
           catch (Exception e)
           {
   		        MessageBox tempMsgBox = new MessageBox(registry.getString("error.MESSAGE") + e.getMessage(), registry.getString("error.TITLE"),MessageBox.ERROR);
   		        tempMsgBox.setModal(true);
   		        tempMsgBox.setVisible(true); 
	       }
    	 }
    }
    

  //------------------------------------------------------------------
    //classe EventHandler, per la pressione del mouse su un nodo dell'albero
    //------------------------------------------------------------------
   class EventHandler extends MouseAdapter
                      implements TreeSelectionListener
    {

    
    public void valueChanged(TreeSelectionEvent treeselectionevent)
   	{
   		
    	AIFComponentContext[] contexts=null;
    	 try
           {
               // Each selection change shows the selected contexts in the referencers graph; if
               // the selection cannot be read, the exception is swallowed and the graph is left as
               // it was.
               contexts = IMANTree_North.getSelectedContexts();
               referencers.displayGraphPanel(contexts);
           }

        catch(Exception exception)
            {
        	return;
        	}
           	
 
    }
    
    /**
     * Only single clicks on this tree pass the checks below; any exception is shown in a message
     * box.
     */
    public synchronized void mousePressed(MouseEvent event)
   	{
        try
        {   
            // Solo il click singolo viene considerato
            if (event.getClickCount() != 1)
              return;
            // Se il target del mio evento non e' quello del mio albero
            Object target = event.getSource();
            if(target != IMANTree_North)
              return;
            
            TreePath treePath = IMANTree_North.getSelectionPath();
            if(treePath == null)
                return;
           
            }
     catch(Exception exception)
         {
          new MessageBox(exception).setVisible(true);
         }
   	  }
    
   }//fine classe EventHandler
    
	
	
} //fine classe
