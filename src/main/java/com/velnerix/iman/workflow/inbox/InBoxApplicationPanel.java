/*
 * Builds the inbox panel: a tree of the current user's inbox on the left, with a tabbed right side
 * holding a viewer, a property table with an information center, and a referencers panel. The
 * constructor sets up expansion rules, listeners and layout, and initialize then queues a session
 * operation that sets the user's inbox as the tree root. Tree selection, table selection and table
 * clicks all go through the one inner EventHandler. It queues property-table updates on the
 * session and pushes the chosen components to the viewer and referencers panel. The session
 * component-event listeners are tracked by a flag and released through closeSignaled.
 */
package com.velnerix.iman.workflow.inbox;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.ExpansionRule;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.referencers.ReferencersPanel;
import com.velnerix.iman.common.referencers.SelectReferencerNodeEvent;
import com.velnerix.iman.common.referencers.SelectReferencerNodeListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.TablePrinter;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements InterfaceSignalOnClose so that closeSignaled can drop the session listeners, and
 * SelectReferencerNodeListener so that selecting a node in the referencers panel clears the tree
 * selection.
 */
public class InBoxApplicationPanel extends JPanel
 implements InterfaceSignalOnClose, SelectReferencerNodeListener
{

   private IMANTree inBoxTree;
   private IMANViewerPanel viewerPanel;
   private IMANTable propertyTable;
   private IMANInformationCenter infoCenter;
   private ReferencersPanel referencersPanel;
   private SplitPane splitPane;
   private JTextField findInDisplayText;
   private Registry appReg;
   private AbstractAIFUIApplication inBoxApp;

   /**
    * True while the tree, table and viewer are registered as session component-event listeners. It lets
    * attachListeners and detachListeners be called repeatedly without adding or removing twice.
    * Those two methods cover the tree, the table and the viewer panel registered in the
    * constructor.
    */
   private boolean listenerAttached = false;
   private JLabel tableLabelPart1;
   private JLabel tableLabelPart2;

   /**
    * A single instance serves as the tree's selection and mouse listener and as the table's mouse
    * and list-selection listener. Code that must change the tree selection without a reaction
    * removes and re-adds this same instance.
    */
   private EventHandler eventHandler = null;
   /**
    * Package-private, and fetched again from inBoxApp in the constructor, attachListeners and
    * detachListeners, so it holds whatever the application returned most recently.
    */
   IMANSession session = null;

   public InBoxApplicationPanel(AbstractAIFUIApplication inBoxApp)
   {
      super(new BorderLayout());

      Debug.println("Inbox", "Constructing InBoxApplicationPanel ( AbstractAIFUIApplication theApp )");
      this.inBoxApp = inBoxApp;
      appReg = Registry.getRegistry(this);
      eventHandler = new EventHandler();

      inBoxTree = new IMANTree(true, true);
      inBoxTree.setInboxTreeOnly(true);
      inBoxTree.setInboxTreeIcon(appReg.getImageIcon("surrogateTask.ICON"));
      inBoxTree.registerSecondaryIconProperty("release_status_list");
      inBoxTree.registerThirdIconProperty("process_stage_list");
      // Names the properties the tree caches for each node, presumably so it can render labels and
      // flags without fetching each property again.
      inBoxTree.setCachingProperties(new String[] { "object_name","job_name","iconKey","late_flag", "viewed_by_me"});
      inBoxTree.setCachingIMANProperties(new String[] { "due_date" });

      String[] typeNames=null;
      String[] internalNames = null;

      ExpansionRule expansionRule = inBoxTree.getExpansionRule();
      IMANTypeService typeServer = null;

      session = (IMANSession)inBoxApp.getSession();

      try
      {
         typeServer = session.getTypeService();
         // Asks the type service for the internal ids of the "EPMTask" type family, then maps each
         // id to its display name. Those display names key the expansion rules for the tree and
         // the table.
         internalNames = typeServer.getTypeUids("EPMTask");

         typeNames = new String[internalNames.length];

         for(int i=0; i < internalNames.length; i++){
            typeNames[i] = typeServer.getTypeName(internalNames[i]);
         }
      }
      catch(IMANException e) {
          // On a type-service failure the error is shown and no task type expansion rules are
          // added. The tree wiring, table, tabs and layout below are still created.
          new MessageBox(e).setVisible(true);
          // An empty array makes both rule loops below do nothing, so the tree and table get no
          // task-specific expansion.
          typeNames = new String[0];
      }

      // Each task type name gets five relation properties to expand in the tree. The table loop
      // further down uses "TC_WorkContext_Relation" instead of "work_context" for its fifth rule.
      for( int i = 0; i < typeNames.length; i++){
         expansionRule.addRule(typeNames[i],"root_target_attachments");
         expansionRule.addRule(typeNames[i],"root_reference_attachments");
         expansionRule.addRule(typeNames[i],"release_status_attachments");
         expansionRule.addRule(typeNames[i],"project_task_attachments");
         expansionRule.addRule(typeNames[i],"work_context");
      }

      //Add listener to open the component when a tree node holding
      //an IMANComponent is opened
      inBoxTree.addTreeOpenListener(new IMANTreeOpenListener() {
         // The component carried by the open event is passed, together with the desktop, to the
         // session's open command, which runs modelessly. Any failure is posted as a message box
         // on the desktop instead of propagating into the tree.
         public void openTreeNode (IMANTreeOpenEvent evt){
            IMANComponent component = evt.getComponentToOpen();
            try{
               session.getOpenCommand(
                  new Object[] {InBoxApplicationPanel.this.inBoxApp.getDesktop(),component}
                  ).executeModeless();
            }
            catch (Exception e){
                MessageBox.post(InBoxApplicationPanel.this.inBoxApp.getDesktop(),e);
            }
         }
      });

      // Reads the comma-separated registry entry "inbox.OPEN". Each entry becomes an open rule on
      // the tree. If the key is absent the array is null and no rules are added.
      String mmList[] = appReg.getStringArray("inbox.OPEN",",");
      if (mmList!=null){
         for (int i=0; i < mmList.length;i++){
            inBoxTree.addOpenRule(mmList[i]);
         }
      }

      //Add the listener to catch any AIFComponentEvent's
      session = (IMANSession)inBoxApp.getSession();
      // The flag is set only when a session exists. With a null session it stays false, so a later
      // attachListeners call still tries to register.
      if (session != null) {
         session.addAIFComponentEventListener(inBoxTree);
         listenerAttached = true;
      }
      // Tree mouse presses also reach EventHandler.mousePressed, but that method acts only when
      // the source is the property table.
      inBoxTree.addTreeSelectionListener(eventHandler);
      inBoxTree.addMouseListener(eventHandler);

      JScrollPane treeScrollPane = new JScrollPane(inBoxTree);

      viewerPanel =  new IMANViewerPanel((AbstractIMANApplication)inBoxApp);
      //setup property table
      propertyTable = new IMANTable(session, "InBoxColumnShow", "InBoxColumnWidths");
      propertyTable.addMouseListener(eventHandler);

      ExpansionRule expansionRule1 = propertyTable.getExpansionRule();
      for( int i = 0; i < typeNames.length; i++)
      {
         expansionRule1.addRule(typeNames[i],"root_target_attachments");
         expansionRule1.addRule(typeNames[i],"root_reference_attachments");
         expansionRule1.addRule(typeNames[i],"release_status_attachments");
         expansionRule1.addRule(typeNames[i],"project_task_attachments");
         expansionRule1.addRule(typeNames[i],"TC_WorkContext_Relation");
      }

      // The table and viewer are registered here, after the flag was already set for the tree
      // alone. detachListeners removes all three.
      if (session != null) {
         session.addAIFComponentEventListener(propertyTable);
         session.addAIFComponentEventListener(viewerPanel);
      }

      infoCenter = new IMANInformationCenter(inBoxApp);
      referencersPanel = new ReferencersPanel(inBoxApp,false, false, false, false);
      // Connects the referencers panel to processSelectReferencerNode.
      referencersPanel.addSelectReferencerNodeListener(this);

      JPanel findJPanel = new JPanel();
      findJPanel.setLayout(new HorizontalLayout(2));
      findJPanel.setBorder(BorderFactory.createLoweredBevelBorder());

      findInDisplayText = new JTextField(10);
      // Pressing Enter in the field and clicking the button both run the same search with the
      // field's current text.
      findInDisplayText.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt){
            processFindInDisplay(findInDisplayText.getText());
         }//end actionPerformed(java.awt.event.ActionEvent)
      }); //end anonymous class

      JButton findInDisplayButton = new JButton(appReg.getImageIcon("findInDisplay.ICON"));
      findInDisplayButton.setMargin(new Insets(0,0,0,0));
      findInDisplayButton.setFocusPainted(false);
      findInDisplayButton.setToolTipText(appReg.getString("findInDisplay"));
      findInDisplayButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent evt){
            processFindInDisplay(findInDisplayText.getText());
         } //end actionPerformed(java.awt.event.ActionEvent)
      }); //end anonymous class

      // The string constraints go to HorizontalLayout: the button is placed at the right, and the
      // text field takes the remaining width.
      findJPanel.add("right.nobind",findInDisplayButton);
      findJPanel.add("unbound.nobind",findInDisplayText);

      add( "North", inBoxApp.getApplicationHeader() );

      //setup component desktop panes, set contents, and add to the split panes
      splitPane = new SplitPane(SplitPane.HORIZONTAL);

      JPanel treePanel = new JPanel(new BorderLayout());
      // A zero minimum size on both halves lets the divider be dragged all the way to either edge.
      treePanel.setMinimumSize(new Dimension(0,0));
      treePanel.add("South", findJPanel);
      treePanel.add("Center", treeScrollPane );

      //create tab with 3 tabs
      JTabbedPane rightComp = new JTabbedPane(JTabbedPane.TOP);
      rightComp.setMinimumSize(new Dimension(0,0));

      //setup label
      JPanel labelPanel = new JPanel(new HorizontalLayout(15, 5, 2, 2, 2));
      labelPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      tableLabelPart1 = new JLabel(appReg.getString("tableLabel"));
      tableLabelPart2 = new JLabel();
      labelPanel.add("left", tableLabelPart1);
      labelPanel.add("left", tableLabelPart2);

      // The property table supplies its own threshold panel. The information center goes at its
      // south edge and the selection label at its north.
      JPanel propertyPanel = propertyTable.getThreshHoldManagerPanel();
      propertyPanel.add(infoCenter,"South");
      propertyPanel.add("North", labelPanel);

      // Tab order is browse (viewer), properties (table panel), then referencers. A missing
      // tooltip key gives null, which means no tooltip.
      rightComp.addTab( appReg.getString("browseTab"),
                           appReg.getImageIcon("browseTab.ICON"),
                           viewerPanel, appReg.getString("browseTab.TIP",null));
      rightComp.addTab( appReg.getString("propertiesTab"),
                           appReg.getImageIcon("propertiesTab.ICON"),
                           propertyPanel, appReg.getString("propertiesTab.TIP",null));
      rightComp.addTab( appReg.getString("referencersTab"),
                           appReg.getImageIcon("referencersTab.ICON"),
                           referencersPanel, appReg.getString("referencersTab.TIP",null));

      splitPane.setLeftComponent(treePanel);
      splitPane.setRightComponent(rightComp);
      splitPane.setDividerSize(2);

      add( "Center",  splitPane);
      // The table's list-selection listener is added last, once every panel it updates exists.
      propertyTable.getSelectionModel().addListSelectionListener(eventHandler);
   }

   /**
    * Called when the application closes. It only releases the session listeners. The referencer
    * listener is released separately by close.
    */
   public void closeSignaled()    {
       detachListeners();
   }

   /**
    * The flag check keeps repeated calls from registering the same listener twice. Each component
    * is null-checked before registering. The flag becomes true even when the session is null, in
    * which case nothing was registered.
    */
   protected void attachListeners() {
      if(!listenerAttached) {
         session = (IMANSession)inBoxApp.getSession();
         if (session != null) {
            if (inBoxTree != null) {
               session.addAIFComponentEventListener(inBoxTree);
            }
            if (propertyTable != null) {
               session.addAIFComponentEventListener(propertyTable);
            }
            if (viewerPanel != null) {
               session.addAIFComponentEventListener(viewerPanel);
            }
         }
         listenerAttached = true;
      }
   }

   /**
    * Mirrors attachListeners. It removes the tree, table and viewer from the session only if the
    * flag says they are attached, then clears the flag whatever the session turned out to be.
    */
   protected void detachListeners() {
      if( listenerAttached) {
         session = (IMANSession)inBoxApp.getSession();
         if (session != null) {
            if (inBoxTree != null) {
               session.removeAIFComponentEventListener(inBoxTree);
            }
            if (propertyTable != null) {
               session.removeAIFComponentEventListener(propertyTable);
            }
            if (viewerPanel != null) {
               session.removeAIFComponentEventListener(viewerPanel);
            }

         }
         listenerAttached = false;
      }
   }

   /**
    * Unhooks only the referencers panel listener. Session listeners stay registered until
    * detachListeners runs.
    */
   public void close() {
      referencersPanel.removeSelectReferencerNodeListener(this);
   }


   public void refresh()
   {
      inBoxTree.refresh();
   }

   /**
    * getSelectionPaths returns null when nothing is selected, so with no selection neither expand
    * nor expandBelow does anything.
    */
   public void expand()
   {
      TreePath[] searchPath = inBoxTree.getSelectionPaths();
      if( searchPath != null )
      {
         inBoxTree.expand( searchPath );
      }
   }


   public void expandBelow()
   {
      TreePath[] searchPath = inBoxTree.getSelectionPaths();
      if( searchPath != null )
      {
         inBoxTree.expandBelow( searchPath );
      }
   }

   public void initializeDisplay()
   {
      // Passes a fraction rather than a pixel count, giving the tree a quarter of the split.
      splitPane.setDividerLocation(.25);
   }

   /**
    * Marks the session ready, then queues the inbox loading as a named operation, so the fetch of
    * the user and the inbox runs through the session queue rather than in this call. Failures are
    * traced only when the "inbox" debug channel is on, but they are always shown in a message box.
    */
   public void initialize()
   {
      session.setReadyStatus();

      session.queueOperation(
         new AbstractAIFOperation( appReg.getString("openInBoxOperationString")) //$NON-NLS-1$
         {
            public void executeOperation()
            {
               IMANComponentUser user = null;

               try
               {
                  user = session.getUser();
                  createInboxTree( user );
                  inBoxTree.revalidate();
                  inBoxTree.repaint();
               }
               catch( IMANException e)
               {
                   if (Debug.isOn("inbox"))
                   {
                        Debug.println("Caught exception in initialize()");
                        Debug.printStackTrace(e);
                   }
                   new MessageBox(e).setVisible(true);
               }
            }
         }
      );
   }

   /**
    * Gets the target component.
    * @return The target component.
    */
   public IMANComponent getTargetComponent()
   {
      IMANComponent targetComp = null;
      AIFComponentContext[] targetContext = getTargetContexts();

      if (targetContext != null && targetContext.length > 0)
      {
         for(int i = 0; i < targetContext.length; i++)
         {
            if(targetContext[i].getComponent() instanceof IMANComponent)
            {
               targetComp = (IMANComponent) targetContext[i].getComponent();
               break;
            }
         }
      }

      return targetComp;
   }

   /**
    * Gets an array of targeted AIFComponentContext objects.
    * @return An array of targeted AIFComponentContext objects.
    */
   public AIFComponentContext[] getTargetContexts()
   {
      Debug.println("inbox", "Calling InboxApplicationPanel.getTargetContexts()");
      AIFComponentContext[] targetContexts = null;
      AIFComponentContext[] selectedComps = null;

      //When the referencers panel is showing, a tree selection takes
      //precedence over the referencers panel's own targets.
      if(referencersPanel.isVisible()){
         targetContexts =  referencersPanel.getTargetContexts();
         selectedComps = inBoxTree.getSelectedContexts();
         if( selectedComps != null && targetContexts != null){
            targetContexts = selectedComps;
         }
      }

      if ((targetContexts == null)  && (propertyTable.isVisible() ) )
      {
         targetContexts = propertyTable.getSelectedContextObjects();
      }
      if (targetContexts == null && viewerPanel.isVisible())
      {
         targetContexts = viewerPanel.getTargetContexts();
      }
      if( targetContexts == null || targetContexts.length < 1)
      {
         targetContexts = inBoxTree.getSelectedContexts();
      }
      return targetContexts;
   }

   /**
    * findNode locates the first matching node. A collapsed parent is expanded so the match can be
    * shown, then the full path from the model root is scrolled into view and selected. Selecting
    * it fires the tree listener, which refreshes the table and viewer. With no match, a modal
    * information box appears instead.
    */
   private void processFindInDisplay( String expression )
   {
      TreeNode target = inBoxTree.findNode( expression );
      if( target != null )
      {
         // The cast assumes the tree's model is a DefaultTreeModel, which getPathToRoot needs.
         DefaultTreeModel tModel = (DefaultTreeModel)inBoxTree.getModel();
         AIFTreeNode parentNode = (AIFTreeNode)target.getParent();

         if( parentNode != null )
         {
             TreePath tp = parentNode.getTreePath();
             if( inBoxTree.isCollapsed( tp ) )
             {
                inBoxTree.expandPath( tp );
             }
         }
         // Determine target path
         TreeNode[] path = tModel.getPathToRoot( target );
         TreePath tPath = new TreePath( path );

         inBoxTree.scrollPathToVisible( tPath );
         inBoxTree.setSelectionPath( tPath );
      }
      else
      {
         String title = appReg.getString("findInDisplay.NodeNotFound.TITLE");
         String msg = appReg.getString("findInDisplay.NodeNotFound.MESSAGE");
         MessageBox mb = new MessageBox( msg, title, MessageBox.INFORMATION );
         mb.setModal(true);
         mb.setVisible(true);
      }
   }

   /**
    * Sets the user's inbox as the tree root. If that fails the error is shown and the method
    * returns before touching any listener.
    */
   private void createInboxTree(IMANComponentUser user)
   {
      Debug.println("inbox", "Calling InboxApplicationPanel.createInboxTree( IMANComponentUser user)");

      try
      {
         inBoxTree.setRoot(user.getUserInBox());
      }
      catch( com.velnerix.iman.kernel.IMANException vcErrors)
      {
         new MessageBox(vcErrors).setVisible(true);
         return;
      }

      // The selection listener is removed while the expansion is scheduled and added back right
      // after. invokeLater always defers its runnable, so the expansion itself runs later, with
      // the listener attached again.
      if (eventHandler != null)
      {
         inBoxTree.removeTreeSelectionListener(eventHandler);
      }

      SwingUtilities.invokeLater(
         new Runnable() 
         {
            public void run()
            {
               IMANTreeNode node1 = null;

               //Expand the second child of the root only down to two levels,
               //instead of expanding the whole tree.
               if (inBoxTree.getRootNode().getChildCount() >= 2)
               {
                  node1 = (IMANTreeNode) inBoxTree.getRootNode().getChildAt(1);
               }
               if (node1 != null)
               {
                  inBoxTree.expandToLevel(node1, 2);
               }
            }
         }
      );

      if (eventHandler != null)
      {
         inBoxTree.addTreeSelectionListener(eventHandler);
      }
   }

   /**
    * Runs only while the referencers tab is visible and the event's node is selected. The tree
    * selection is then cleared with the handler detached, so the viewer and table are not reset by
    * a tree event.
    */
   public void processSelectReferencerNode(SelectReferencerNodeEvent e)
   {
      if( referencersPanel.isVisible() && e.getNode().isSelected() )
      {
         inBoxTree.removeTreeSelectionListener(eventHandler);
         inBoxTree.clearSelection();
         inBoxTree.addTreeSelectionListener(eventHandler);
      }
   }

   /**
    * With the referencers tab visible, that panel prints itself. Otherwise the property table is
    * printed, either through the "printCommand" created from the shared actions registry with the
    * owner and table, or directly by TablePrinter when no dialog is wanted.
    */
   public void print(boolean want_dialog, Frame owner)
   {
      if( referencersPanel.isVisible() )
      {
         referencersPanel.print(want_dialog,owner);
      }
      else
      {
         if (want_dialog)
         {
            // Uses the registry named by this package path rather than the application's own
            // registry, since printCommand is looked up there.
            Registry reg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");
            
            ((AbstractAIFCommand)reg.newInstanceFor("printCommand",
                  new Object[]{owner,propertyTable})).executeModeless();
         }
         else
         {
            TablePrinter.print(propertyTable);
         }
      }
   }

   /**
    * Routes tree selection, table selection and table mouse events to the property table, viewer,
    * referencers panel and information center.
    */
   private class EventHandler extends MouseAdapter implements TreeSelectionListener, ListSelectionListener{

      /**
       * Method valueChanged for a Tree Select type Event
       *
       */
      public void valueChanged(TreeSelectionEvent e){
         Debug.println("inbox", "Calling InboxApplicationPanel inner class EventHandler.valueChanged(TreeSelectionEvent selectEvent)");
         try
         {
            final AIFComponentContext[] contexts = inBoxTree.getSelectedContexts();

            if( inBoxTree.getSelectionCount() >= 0)
            {
               //queue up the property table update
               session.queueOperation(
                  new AbstractAIFOperation()
                  {
                     // With two or more contexts the table gets one row per context under the
                     // generic label, and the information center is cleared. With exactly one, the
                     // label shows that component's name and icon, the table is rooted at that
                     // context, and the information center shows the component. With none, or
                     // null, everything is reset. For example, three selected tasks give a
                     // three-row table and an empty information center.
                     public void executeOperation() throws java.lang.Exception
                     {
                        if( contexts != null && contexts.length >= 2)
                        {
                           tableLabelPart1.setText(appReg.getString("tableLabel"));
                           tableLabelPart2.setText("");
                           tableLabelPart2.setIcon(null);
                           propertyTable.clearRoot();
                           propertyTable.addRows( contexts );
                           infoCenter.setComponent(null);
                        }
                        else if( contexts != null && contexts.length == 1 )
                        {
                           tableLabelPart1.setText(appReg.getString("tableLabelOneSelection"));
                           tableLabelPart2.setText(contexts[0].getComponent().toString());
                           tableLabelPart2.setIcon(IMANTypeRenderer.getIcon(contexts[0].getComponent(),false));
                           
                           propertyTable.setRoot(contexts[0]);
                           infoCenter.setComponent((IMANComponent)contexts[0].getComponent());
                        }
                        else
                        {
                           tableLabelPart1.setText(appReg.getString("tableLabel"));
                           tableLabelPart2.setText("");
                           tableLabelPart2.setIcon(null);
                           propertyTable.clearRoot();
                        }
                     }
                  }
               );
               //end queue up propertyTable operation.

               if( contexts != null && contexts.length >= 1)
               {
                  if( contexts.length == 1 )
                  {
                     // A single component is shown only when it is non-null and already loaded.
                     // Otherwise both panels are cleared.
                     IMANComponent component = (IMANComponent)contexts[0].getComponent();
                     if( component != null && component.isLoaded() )
                     {
                        viewerPanel.setComponent( component );
                        referencersPanel.setComponent( component );
                     }
                     else
                     {
                        viewerPanel.setComponent( null );
                        referencersPanel.setComponent( null );
                     }
                  }
                  //there is more than one selection
                  else
                  {
                     // For several selections the viewer receives every component, while the
                     // referencers panel receives only the first. Its cast assumes that component
                     // is an IMANComponent.
                     InterfaceAIFComponent comps[] = new InterfaceAIFComponent[contexts.length];
                     for( int i = 0; i < contexts.length; i++ )
                     {
                        comps[i] = contexts[i].getComponent();
                     }
                     viewerPanel.setComponents( comps );
                     referencersPanel.setComponent( (IMANComponent)comps[0] );
                  }
               }
               else
               {
                  viewerPanel.setComponent( null );
                  referencersPanel.setComponent( null );
               }
            }
         }
         catch(Exception etValueChanged)
         {
            if (Debug.isOn("inbox"))
            {
               Debug.println("Caught exception in private class EventHandler.valueChanged()");
               Debug.printStackTrace(etValueChanged);
            }
         }
      }
      
      /**
       * Method valueChanged for a Property Table type Event
       *
       */
      public void valueChanged(ListSelectionEvent e){
         Debug.println("inbox", "Calling InboxApplicationPanel inner class EventHandler.valueChanged(ListSelectionEvent selectEvent)");

         if( !e.getValueIsAdjusting() )   {
            InterfaceAIFComponent[] targets = propertyTable.getSelectedComponents();
            try
            {
               IMANComponent focusTarget = null;
               InterfaceAIFComponent compList[] = null;

               // A table selection takes priority: the first row becomes the referencers focus,
               // all rows go to the viewer, and the tree selection is cleared with the listener
               // detached so the tree does not also drive the viewer.
               if( targets != null && targets.length >= 1 )
               {
                  focusTarget = (IMANComponent) targets[0];

                  compList = targets;

                  //Clear out the tree selection so you don't end up with
                  //the tree and the property table driving the viewer panel
                  //at the same time.
                  inBoxTree.removeTreeSelectionListener(eventHandler);
                  inBoxTree.clearSelection();
                  inBoxTree.addTreeSelectionListener(eventHandler);
               }
               else // no items selected in the propertyTable
               {
                  //Get the contexts selected in the tree
                  AIFComponentContext[] treeTargets = inBoxTree.getSelectedContexts();

                  if( treeTargets != null && treeTargets.length >= 1 )
                  {
                     focusTarget = (IMANComponent) treeTargets[0].getComponent();
                  }

                  if( treeTargets != null )
                  {
                     compList = new InterfaceAIFComponent[treeTargets.length];
                     for( int i = 0; i < treeTargets.length; i++ )
                     {
                        compList[i] = treeTargets[i].getComponent();
                     }
                  }
               }

               // One component goes to setComponent, and any other count, including zero, goes to
               // setComponents. The viewer is cleared only when there is no list at all.
               if( compList != null  )
               {
                  if( compList.length == 1 )
                  {
                     viewerPanel.setComponent( compList[0] );
                  }
                  else
                  {
                     viewerPanel.setComponents( compList );
                  }
               }
               else
               {
                  viewerPanel.setComponent( null );
               }
               referencersPanel.setComponent( focusTarget );
            }
            catch(Exception eTable)  {
               if (Debug.isOn("inbox"))
               {
                  Debug.println("Caught exception in private class EventHandler.valueChanged()");
                  Debug.printStackTrace(eTable);
               }
            }
         } // !e.getValueIsAdjusting()
      } // end of valueChanged(ListSelectionEvent e)


      /**
       * Synchronized on the handler, so two presses are never processed at once. Presses on the
       * tree fall through unhandled, because both branches require the table as the source.
       */
      public synchronized void mousePressed(MouseEvent e) {

         try {
         // Only clicks on the property table are handled here.
         int clicks = e.getClickCount();
         // A single click shows the first selected row in the information center. With nothing
         // selected (null) it falls back to getTargetComponent, which follows the precedence in
         // getTargetContexts.
         if( clicks == 1 && e.getSource() == propertyTable) {
            InterfaceAIFComponent[] targets = propertyTable.getSelectedComponents();
            if( targets == null )
            {
                //Fall back to the current target when nothing is selected
                infoCenter.setComponent( getTargetComponent() );
                return;
            }else {
               IMANComponent target = (IMANComponent)targets[0];
               infoCenter.setComponent(target);
               if( target != null ) {
                  if (Debug.isOn("inbox"))
                     Debug.println("Single clicking propertyTable, selected component key " + target.getKey() +
                                   ", name [" + target.toString() + "], type [" + target.getType() + "]");
               }
               return;
            }
         } else if (clicks >= 2 && e.getSource() == propertyTable) {
            InterfaceAIFComponent[] targets = propertyTable.getSelectedComponents();
            if( targets == null )
            {
                //Fall back to the current target when nothing is selected
                infoCenter.setComponent( getTargetComponent() );
                return;
            }else {
               IMANComponent target = (IMANComponent)targets[0];
               if( Debug.isOn("inbox") && target != null ) {
                  Debug.println("Double clicking propertyTable, selected component key " + target.getKey() +
                                ", name [" + target.toString() + "], type [" + target.getType() + "]");
               }
               // rowAtPoint and columnAtPoint return -1 outside any cell, so a double click past
               // the last row opens nothing. Inside a cell, the component is opened only when that
               // cell is not editable, so double-clicking an editable cell is left to editing.
               Point pt = e.getPoint();

               int row = propertyTable.rowAtPoint(pt);
               int col = propertyTable.columnAtPoint(pt);

               if( row >= 0 && col >= 0)
               {
                  boolean editable = propertyTable.isCellEditable(row,col);
                  if(!editable)
                  {
                     try {
                        session.getOpenCommand(new Object[]{ inBoxApp.getDesktop(), target}).executeModeless();
                     }
                     catch (Exception ex) {
                        MessageBox.post(inBoxApp.getDesktop(), ex);
                     }
                  }
               }

               // Set after the open attempt, so the information center shows the double-clicked
               // component even if opening failed.
               infoCenter.setComponent(target);

            }
            return;
         }//end if group
         }catch(Exception etmousePressed){
            if (Debug.isOn("inbox"))
            {
               Debug.println("Caught exception in private class EventHandler.mousePressed()");
               Debug.printStackTrace(etmousePressed);
            }
         }
      } //end of mousePressed(MouseEvent e)
      
   }// end class EventHandler

}
