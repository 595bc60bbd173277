package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentRuleHandler;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANHandlerType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.common.condition.ConditionFlowLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public abstract class AbstractFlowView extends JPanel {

    // default size for the flow panel...
    public static final Dimension DEFAULT_FLOW_PANEL_SIZE = new Dimension(400, 200);

    // margin used when growing the panel...
    public static final int GROW_MARGIN = 200;

    // some static constants that define states for the node
    public static final int NODE_NOT_UPDATED = 0;
    public static final int NODE_UPDATED = 1;
    public static final int NODE_CUT = 2;
    protected Hashtable nodeStore = new Hashtable();
    private static final String ADD_NEW_TASK_REG_KEY = "addNewTaskMessage";
    private static final String INVALID_COMPONENT_TYPE_MSG_REG_KEY = "invalidComponentType.MESSAGE";
    protected IMANSession session;
    private AIFComponentContext parentContextCmp;
    private IMANComponent parentComponent;

    protected AbstractProcessApplicationPanel taskViewManager;
    private FlowLine currentHiliteLine;
    private IMANComponentTaskTemplateType taskDefTypeCmp;
    protected AbstractAIFUIPopupMenu popupMenu;
    private ConditionFlowLine cond = null;
    private Registry registry;

    // double buffering...
    private Image offScreenImage;
    private Dimension offScreenImageSize;
    private java.awt.Graphics offScreenGraphics;

    public AbstractProcessApplicationPanel getTaskViewManager() {
        return taskViewManager;
    }

    /**
     * Returns a clone of the hashtable that holds the
     * already set AbstractFlowNode objects for the given
     * root...
     */
    public Hashtable getNodeStore() {
        // Hashtable.clone is shallow: callers may add or remove keys freely, but the flow node
        // objects are the same instances the view uses.
        return (Hashtable) nodeStore.clone();
    }

    protected abstract AIFComponentContext[] getChildContextComponents()
            throws IMANException;

    protected abstract AbstractFlowNode createFlowNode(
            AIFComponentContext childContextCmp);

    protected abstract void setPopupMenu();

    /**
     * Iterates over the child context components of the root
     * that we last cached the data for and refreshes the
     * data from the ( in-memory ) data master.
     */
    private void refreshNodeStore()
            throws IMANException {

        // A root that is neither a template nor a task leaves the definition null, and that null
        // is still added to the batch list below.
        IMANComponent parent = (IMANComponent) parentContextCmp.getComponent();
        IMANComponentTaskTemplate taskDefinitionCmp = null;

        if (parent instanceof IMANComponentTaskTemplate) {
            taskDefinitionCmp = (IMANComponentTaskTemplate) parent;
        } else if (parent instanceof IMANComponentTask) {
            taskDefinitionCmp = ((IMANComponentTask) parent).getTaskDefinition();
        }

        AIFComponentContext[] contextComponents = null;

        contextComponents = getChildContextComponents();

        int length = 0;

        if (contextComponents != null) {
            length = contextComponents.length;
        }

        // BATCH LOAD OF PROPERTIES COMBINING ALL OBJECTS AT ONE...

        IMANComponent[] comps = null;

        // Batch loading only pre-fetches properties; any failure here, including a child that is
        // not a task, is swallowed and the nodes below still load their data themselves.
        try {

            ArrayList al = new ArrayList();

            // extract comps from the context array...
            for (int i = 0; i < length; i++) {
                IMANComponentTask task =
                        (IMANComponentTask) contextComponents[i].getComponent();
                IMANComponentTaskTemplate taskDef = task.getTaskDefinition();
                al.add(taskDef);
            }

            // add parent task def also...
            al.add(taskDefinitionCmp);

            // The list always holds at least the parent's entry, so the array is never empty; with
            // three children it holds four entries.
            comps = (IMANComponent[]) al.toArray(new IMANComponent[al.size()]);

            // refresh the properties of the task definition and tasks via batch service...

            if (comps != null && comps.length > 0) {

                String[] stringPropNames =
                        {
                                "object_name",
                                "complete_node_location",
                                "icon_key",
                                "location1",
                                "has_subtask_template"
                        };

                String[] refPropNames =
                        {
                                "predecessors"
                        };

                IMANComponentType.getPropertiesSet(comps, stringPropNames);
                IMANComponentType.getIMANPropertiesSet(comps, refPropNames);
            }

        } catch (Exception eo) {
            // batch loading is only an optimization; failures are ignored
        }

        // A new table replaces the old one rather than clearing it, so clones already handed out
        // by getNodeStore keep their old contents.
        nodeStore = new Hashtable();

        // add a start flow node object into store...
        AbstractFlowNode fn =
                new StartFlowNode(parentContextCmp, this);

        // Start and complete nodes are keyed by node name, while task nodes are keyed by their
        // task definition key; lookups must use the matching kind of key.
        nodeStore.put(
                fn.getNodeName(),
                fn);

        // The condition helper is reused across refreshes; clearing its tables keeps its caches in
        // step with the rebuilt store.
        if (cond == null) {
            cond = new ConditionFlowLine();
        } else {
            cond.clearTables();
        }
        if (cond.isConditionTask(fn)) {
            cond.cacheTask(fn);
        }

        // add a complete flow node object into store...
        fn = new CompleteFlowNode(
                parentContextCmp,
                this);

        nodeStore.put(fn.getNodeName(),
                fn);

        if (cond.isConditionTask(fn)) {
            cond.cacheTask(fn);
        }

        // if length is 0 then we are done as no
        // child components to set...
        if (length != 0) {

            for (int i = 0; i < length; i++) {

                // Children whose string form is empty get no flow node.
                if (contextComponents[i].getComponent().toString().
                        equalsIgnoreCase("")) {
                    continue;
                }

                fn = createFlowNode(contextComponents[i]);

                // Keyed by the task definition key, not the task key, which is why refreshFlowNode
                // maps a task to its definition before looking it up.
                nodeStore.put(fn.getTaskDefinitionComponent().getKey(), fn);

                // cache the node if necessary...
                if (cond.isConditionTask(fn)) {
                    cond.cacheTask(fn);
                }
            }

            // Lines are refreshed only when there are children; a root with none shows start and
            // complete with no lines refreshed.
            refreshAllFlowLines();
        }
    }


    /**
     * Iterates over the abstract flow node objects in the
     * nodestore and asks those that are allowed to refresh
     * ( re-draw ) their flowlines.
     */
    public void refreshFlowLines() {

        Enumeration enumeration = nodeStore.keys();

        // do not try to refresh lines if hashtable is not populated...
        if (enumeration == null) {
            return;
        }

        Object key = null;
        AbstractFlowNode fn = null;
        boolean allowed = false;

        try {
            while (enumeration.hasMoreElements()) {
                key = enumeration.nextElement();
                fn = (AbstractFlowNode) nodeStore.get(key);
                // A failure on any node stops the loop; nodes after it keep their old lines and
                // the error is shown once.
                allowed = allowRefreshFlowLines(fn);
                if (allowed) {
                    fn.refreshFlowLines();
                }
            }
        } catch (IMANException ie) {

            if (Debug.isOn("exception,taskdefinition")) {
                Debug.printStackTrace(ie);
            }

            new MessageBox(ie).setVisible(true);
        }
    }


    /**
     * Iterates over the abstract flow node objects in the
     * nodestore and asks them to refresh( re-draw ) their
     * flowlines.
     */
    protected void refreshAllFlowLines() {

        Enumeration enumeration = nodeStore.keys();

        // do not try to refresh lines if hashtable is not populated...
        if (enumeration == null) {
            return;
        }

        Object key = null;
        AbstractFlowNode fn = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);

            fn.refreshFlowLines();
        }
    }

    /**
     * Tells calling processes if refresh of flow lines allowed
     * on given flow node...start flow nodes are never refreshed,
     * complete flow nodes always, and task definition flow nodes
     * only if they have flow lines or a check-completion rule
     * handler with arguments...
     *
     * @param fn -- TYPE: AbstractFlowNode
     * @return boolean
     * @throws IMANException
     */
    private boolean allowRefreshFlowLines(AbstractFlowNode fn)
            throws IMANException {

        // Start nodes are never refreshed, complete nodes always; a task node is refreshed only if
        // it has lines or a check-completion rule handler with at least one argument.
        boolean allowed = true;

        if (fn instanceof StartFlowNode) {
            return false;
        }

        if (fn instanceof CompleteFlowNode) {
            return true;
        }

        boolean fnallowed = false;
        boolean ghallowed = false;

        // check if node has flowlines...
        Vector lines = fn.getFlowLines();

        if (lines != null) {

            int size = lines.size();

            if (size > 0) {
                fnallowed = true;
            }

        }

        // check if node has a check-completion rule handler
        IMANComponentTaskTemplate taskDefn = fn.getTaskDefinitionComponent();

        String[] args = null;

        IMANComponent handler = taskDefn.getHandler(
                IMANHandlerType.RULE,
                2,
                "check-completion");

        if (handler != null) {
            IMANComponentRuleHandler irh =
                    (IMANComponentRuleHandler) handler;

            args = irh.getArguments();

            if (args != null && args.length > 0) {
                ghallowed = true;
            }
        }


        if (fnallowed || ghallowed) {
            allowed = true;
        } else {
            allowed = false;
        }

        return allowed;
    }


    /**
     * This is the response of adding a new task definition
     * flow node on the flow panel on any location...we will
     * add a sub-task to the parent task definition and
     * create a new flow node ( and cache its reference ) at
     * the given point on the panel...
     */
    private void processAddFlowNodeRequest(Point point) {

        if (getMode() == AbstractProcessApplicationPanel.BROWSE_MODE) {
            return; // do nothing if process is in read only mode...
        }


        try {

            IMANComponentTaskTemplate taskDef =
                    taskViewManager.getNewTaskTemplate();
            if (taskDef == null) {
                return; // cancelled...
            }

            if (taskDefTypeCmp == null) {
                taskDefTypeCmp =
                        (IMANComponentTaskTemplateType)
                        session.getTypeComponent("EPMTaskTemplate");
            }

            if (taskDefTypeCmp == null) {
                return;
            }

            // The root must be a task template here; the new subtask is named from the chosen
            // template's name.
            String subtaskTemplateName =
                    ((IMANComponentTaskTemplate) parentComponent).
                    generateNewSubtaskName(taskDef.getName());

            // clear the cache before adding sub-task...this is important...
            parentComponent.clearCache("subtask_template");


            final IMANComponentTaskTemplate theTaskDef =
                    (IMANComponentTaskTemplate)
                    taskDefTypeCmp.create(
                            (IMANComponentTaskTemplate) parentComponent,
                            subtaskTemplateName,
                            "",
                            taskDef);

            if (theTaskDef == null) {
                return;
            }

            // make a context component for the subtask template task definition
            AIFComponentContext context =
                    new AIFComponentContext(
                            parentComponent,
                            theTaskDef,
                            "subtask_template");

            // make a flow node for the above context component
            final AbstractFlowNode theFlowNode =
                    new TaskDefinitionFlowNode(context, this);


            // The node is stored before it is added to the panel, so store lookups can see it
            // while the Swing add is still pending.
            nodeStore.put(
                    theFlowNode.getTaskDefinitionComponent().getKey(),
                    theFlowNode);

            // cache the node if necessary...

            if (cond == null) {
                cond = new ConditionFlowLine();
            }

            if (cond.isConditionTask(theFlowNode)) {
                cond.cacheTask(theFlowNode);
            }


            // set the flownodes location to given point...
            Point p = new Point(
                    (point.x - theFlowNode.getWidth() / 2),
                    (point.y - theFlowNode.getHeight() / 2));

            if (p.x < 0) {
                p.x = 0;
            }

            if (p.y < 0) {
                p.y = 0;
            }


            // The location is set on both the stored template and the on-screen node so the two
            // agree.
            theTaskDef.setLocation(p);

            theFlowNode.setLocation(p);

            // On the Swing thread the node is added, the predecessors the copy was created with
            // are removed, and it becomes the only selected node.
            Runnable runnable =
                    new Runnable() {
                        public void run() {

                            try {
                                add(theFlowNode);

                                // get the predecessors the new task
                                // definition was created with...
                                IMANComponentTaskTemplate[] pres =
                                        theTaskDef.getPredecessors();

                                // first remove 'em...
                                if (pres != null && pres.length > 0) {
                                    theTaskDef.removePredecessors(pres);
                                }

                                // set the node selected...de-select others...
                                deSelect();
                                theFlowNode.setSelected(true);

                            } catch (IMANException ex) {
                                if (Debug.isOn("exception,taskdefinition")) {
                                    Debug.printStackTrace(ex);
                                }
                                new MessageBox(ex).setVisible(true);
                            }
                        }
                    };

            // UI changes must first happen on swing thread...
            SwingUtilities.invokeLater(runnable);
        } catch (IMANException ie) {
            if (Debug.isOn("exception,taskdefinition")) {
                Debug.printStackTrace(ie);
            }
            new MessageBox(ie).setVisible(true);
        }
    }



    public boolean removeFlowNode(IMANComponent cmp)
            throws IMANException {

        if (cmp == null) {
            return false;
        }

        boolean removed = false;

        Object key = cmp.getKey();

        AbstractFlowNode delNode = (AbstractFlowNode) nodeStore.get(key);


        if (delNode != null) {

            if (cond == null) {
                cond = new ConditionFlowLine();
            }

            // remove the task from the cached lists...

            if (cond.isTaskCached(delNode)) {
                // A node is removed from at most one of the two condition caches; a task found in
                // the task cache skips the successor path check.
                cond.removeCachedTask(delNode);
            } else if (cond.isSuccessorPathCached(delNode)) {
                cond.removeCachedSuccessorPaths(delNode);
            }

            Runnable runnable =
                    new Runnable() {
                        public void run() {
                            remove(delNode);
                        }
                    };

            // all swing specific ui changes must happen on swing
            // thread...
            SwingUtilities.invokeLater(runnable);

            // The store entry is removed at once while removal from the panel waits on the Swing
            // thread, so the store can lack a node that is still on screen briefly.
            nodeStore.remove(key);

            removed = true;

        } else if (cmp.equals(parentComponent)) {
            setRoot(null);
            removed = true;
        }

        return removed;
    }


    /**
     * This method adds flow nodes to the canvas for any
     * contect component that does not have a flow node
     * attached to it in the flow view.
     */
    public boolean addFlowNodes()
            throws IMANException {

        boolean bAdded = false;

        AIFComponentContext[] contextComponents = null;

        contextComponents = getChildContextComponents();

        int length = 0;

        if (contextComponents != null) {
            length = contextComponents.length;
        }

        if (length == 0) {
            return bAdded;
        }

        Object key = null;
        AIFComponentContext childContextCmp = null;
        IMANComponent taskCmp = null;
        AbstractFlowNode fn = null;

        for (int i = 0; i < length; i++) {

            fn = null;
            childContextCmp = contextComponents[i];

            taskCmp = (IMANComponent) childContextCmp.getComponent();

            key = null;

            if (taskCmp instanceof IMANComponentTask) {
                key = ((IMANComponentTask) taskCmp).getTaskDefinition().getKey();
            } else if (taskCmp != null) {
                key = taskCmp.getKey();
            }

            if (key != null) {
                fn = (AbstractFlowNode) nodeStore.get(key);
            }

            // Only children with no stored node get one; existing nodes are left as they are, and
            // a child with a null component always gets a new node.
            if (fn == null) {

                final AbstractFlowNode theFlowNode =
                        createFlowNode(contextComponents[i]);

                nodeStore.put(
                        theFlowNode.getTaskDefinitionComponent().getKey(),
                        theFlowNode);

                // cache the node if necessary...

                if (cond == null) {
                    cond = new ConditionFlowLine();
                }

                if (cond.isConditionTask(theFlowNode)) {
                    cond.cacheTask(theFlowNode);
                }

                // add the flow node as comp to the dash canvas...

                Runnable runnable =
                        new Runnable() {
                            public void run() {
                                add(theFlowNode);
                                // Each added node is selected without de-selecting the others, so
                                // several new nodes can end up selected together.
                                theFlowNode.setSelected(true);
                            }
                        };

                // all swing specific ui changes must happen on swing
                // thread...
                SwingUtilities.invokeLater(runnable);

                bAdded = true;
            }
        }

        // True if at least one node was queued for adding.
        return bAdded;
    }


    /**
     * Some other process has asked that the given component
     * be refreshed in the flow panel. We simply receive
     * the component, then determine which node represents
     * it and ask that node to refresh itself...
     */
    public int refreshFlowNode(IMANComponent cmp)
            throws IMANException {

        int status = NODE_NOT_UPDATED;

        if (cmp == null) {
            return status;
        }

        AbstractFlowNode fn = null;

        Object key = null;

        // Runtime tasks are mapped to their task definition key because that is the key nodes are
        // stored under.
        if (cmp instanceof IMANComponentTask) {
            IMANComponentTaskTemplate taskDef =
                    ((IMANComponentTask) cmp).getTaskDefinition();
            key = taskDef.getKey();
        } else {
            key = cmp.getKey();
        }

        fn = (AbstractFlowNode) nodeStore.get(key);
        if (fn != null) {
            final AbstractFlowNode theFlowNode = fn;

            // all swing specific ui changes must happen on swing
            // thread...

            Runnable runnable =
                    new Runnable() {
                        public void run() {
                            theFlowNode.refresh();
                        }
                    };

            SwingUtilities.invokeLater(runnable);

            // Reports that a refresh was queued on the Swing thread, not that it has finished.
            status = NODE_UPDATED;
        } else {

            // A change to the root itself affects only the complete node's incoming lines, so only
            // those are redrawn.
            if (cmp.equals(parentComponent)) {

                // the complete flow node should refresh its flow lines...

                String key1 =
                        registry.getString("completeNode.NAME", null);
                // The lookup finds the complete node only when its node name equals this registry
                // entry, since start and complete nodes are stored under their names.
                CompleteFlowNode fn1 = (CompleteFlowNode) this.nodeStore.get(key1);

                if (fn1 != null) {
                    final CompleteFlowNode theFlowNode = fn1;

                    Runnable runnable =
                            new Runnable() {
                                public void run() {
                                    theFlowNode.refreshFlowLines();
                                }
                            };
                    SwingUtilities.invokeLater(runnable);

                    status = NODE_UPDATED;
                }

            }
        }

        return status;
    }


    public Dimension getMinimumSize() {
        return new Dimension(100, 200);
    }

    /**
     * With the null layout the preferred size is the current size, so resizing the panel with
     * setSize is what an enclosing scroll pane sees.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    public int getMode() {
        return taskViewManager.getMode();
    }

    public IMANComponent getParentComponent() {
        return parentComponent;
    }

    public AIFComponentContext getRoot() {
        return parentContextCmp;
    }

    /**
     * Sets the root object for this task definition flow 
     * canvas as well as populating it with the appropriate
     * TaskDefinitionFlowNode objects and FlowLine objects...
     */
    public void setRoot(AIFComponentContext compContext)
            throws IMANException {

        if (compContext != null) {
            // Passing the very same context instance is a no-op; an equal but different instance
            // still rebuilds the view.
            if (parentContextCmp == compContext) {
                return;
            }
        }

        setVisible(false);
        removeAll();

        // reset the size...
        setSize(0, 0);
        // The root is cleared before initialize, so if initialize throws the view stays hidden
        // with no nodes.
        parentContextCmp = null;
        parentComponent = null;

        nodeStore.clear();
        // A null context leaves the panel empty and invisible.
        if (compContext != null) {
            initialize(compContext);
            setVisible(true);
        }
    }

    /**
     * Initializes the flow panel based on the data passed in.
     * The data should either be a task definition refernce or
     * a task ( runtime ) reference...any other data will cause
     * a problem...
     */
    private void initialize(AIFComponentContext rootContextCmp)
            throws IMANException {

        if (rootContextCmp == null) {
            return;
        }


        // make sure the component thats passed in
        // stands for a task definition or task...
        // any other component throws an exception...
        IMANComponent rootCmp = (IMANComponent) rootContextCmp.getComponent();

        // Only tasks and task templates can be roots; anything else throws with the registry
        // message.
        if (!(rootCmp instanceof IMANComponentTask
                || rootCmp instanceof IMANComponentTaskTemplate)) {
            String msg = registry.getString(INVALID_COMPONENT_TYPE_MSG_REG_KEY);
            throw new IMANException(msg);
        }


        // if we reach here we have task definition or task...
        this.parentContextCmp = rootContextCmp;
        this.parentComponent = rootCmp;

        // cache the session object...
        this.session = (IMANSession) parentComponent.getSession();



        // set the size initially...
        this.setSize(DEFAULT_FLOW_PANEL_SIZE);
        refreshNodeStore();


        Enumeration enumeration = nodeStore.keys();

        // also return  if hashtable not populated
        if (enumeration == null) {
            return;
        }

        // iterate over and add the flow node objects as components
        Object key = null;
        AbstractFlowNode fn = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);
            this.add(fn);

            // there is only start node then we select
            // that as default selection...
            if ((fn instanceof StartFlowNode) && (nodeStore.size() == 2)) {
                fn.setSelected(true);
            }
        }
    }

    /**
     * Instructs all AbstractFlowNode objects cached in
     * nodestore to draw the flow lines.
     */
    private void drawFlowLines(java.awt.Graphics g) {

        if (parentContextCmp == null) {
            return;
        }

        Enumeration enumeration = nodeStore.keys();

        // also return  if hashtable not populated
        if (enumeration == null) {
            return;
        }

        // iterate over and let each flow node draw its lines
        Object key = null;
        AbstractFlowNode fn = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);
            fn.drawFlowLines(g);
        }
    }

    /**
     * The previous Graphics is disposed before the new one is taken from the fresh image; the old
     * image is simply dropped.
     */
    private void initBuffer() {
        Dimension d = getSize();
        offScreenImage = createImage(d.width, d.height);
        offScreenImageSize = d;
        if (offScreenGraphics != null) {
            offScreenGraphics.dispose();
        }
        offScreenGraphics = offScreenImage.getGraphics();
    }

    private void paintLines3(java.awt.Graphics g) {
        g.drawImage(offScreenImage, 0, 0, this);
    }

    /**
     * Runs before super.paintChildren so the buffered lines are drawn first and the child nodes
     * paint over them; swapping the two calls would hide the nodes under the lines.
     */
    public void paintChildren(java.awt.Graphics g) {
        paintLines3(g);
        super.paintChildren(g);
    }

    /**
     * Order matters: the buffer is cleared and the lines drawn into it here, and super.paint then
     * calls paintChildren, which copies the buffer to the screen beneath the nodes.
     */
    public void paint(java.awt.Graphics g) {
        Dimension d = getSize();

        // The buffer is rebuilt on first paint and whenever the panel size differs from the size
        // it was made for, so the cleared area always matches the visible panel.
        if (offScreenImage == null) {
            initBuffer();
        } else if (d.width != offScreenImageSize.width ||
                d.height != offScreenImageSize.height) {
            initBuffer();
        }

        java.awt.Color c = offScreenGraphics.getColor();
        offScreenGraphics.setColor(getBackground());
        // Clears the whole buffer with the panel background every time, so lines from a moved or
        // removed node do not linger.
        offScreenGraphics.fillRect(0, 0, d.width, d.height);
        offScreenGraphics.setColor(c);

        // calling this method now draws lines in the off
        // screen buffer...
        drawFlowLines(offScreenGraphics);

        /* our call to the paint children method will then
        actually print the buffer on the screen...*/
        super.paint(g);
    }

    /**
     * Returns the FlowLine object that resides on the point
     * specified.
     *
     * @return FlowLine The flowline or null if no lines on point
     */
    public FlowLine getFlowLineAtLocation(int x, int y) {


        AbstractFlowNode fn = null;
        FlowLine fl = null;

        Enumeration enumeration = nodeStore.keys();

        // also return  if hashtable not populated
        if (enumeration == null) {
            return fl;
        }

        // iterate over and return the first flow line
        // found on the point.
        Object key = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);
            // Lines are searched in table order, which is unspecified; where lines overlap, which
            // one is returned is not fixed.
            fl = fn.getLineAt(x, y);

            if (fl != null) {
                break;
            }
        }

        return fl;
    }

    /**
     * Instructs each AbstractFlowNode object in the nodestore
     * to de-select itself...
     */
    public void deSelect() {


        AbstractFlowNode fn = null;
        FlowLine fl = null;
        boolean bLineDeSelected = false;

        Enumeration enumeration = nodeStore.keys();

        // also return  if hashtable not populated
        if (enumeration == null) {
            return;
        }

        // iterate over and make sure we issue a deselect
        // for any components that are selected...
        Object key = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);

            // issue the de-select commands...
            if (fn.getSelected()) {
                fn.setSelected(false);
            }

            // only the first selected line found is de-selected...
            if (!bLineDeSelected) {
                fl = fn.getSelectedLine();

                if (fl != null) {
                    fl.setSelected(false);
                    bLineDeSelected = true;
                }
            }
        }
    }

    /**
     * Retruns the AbstractProcessNode objects that are
     * currently in selected state.
     */
    public AbstractFlowNode[] getSelectedFlowNodes() {

        AbstractFlowNode selnode = null;
        AbstractFlowNode retValue[] = null;

        if (parentContextCmp == null) {
            return retValue;
        }

        Enumeration enumeration = nodeStore.keys();

        if (enumeration == null || nodeStore.size() < 1) {
            return retValue;
        }

        Vector sel = new Vector(nodeStore.size());

        Object key = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();

            selnode = (AbstractFlowNode) nodeStore.get(key);

            if (selnode.getSelected()) {

                // start and complete flow node objects
                // are not returned...
                if ((selnode instanceof StartFlowNode) ||
                        (selnode instanceof CompleteFlowNode)) {
                    continue;
                }

                sel.addElement(selnode);
            }
        }

        sel.trimToSize();

        int count = sel.size();

        retValue = new AbstractFlowNode[count];

        if (count > 0) {
            sel.copyInto(retValue);
        }

        return retValue;
    }


    /**
     * Sets the specified node in the flow view as
     * selected and the rest as unselected...
     */
    public void setSelectedFlowNode(AbstractFlowNode node) {
        deSelect();
        node.setSelected(true);
        taskViewManager.confirmNodeSelectionChanged();
    }


    /**
     * Returns an array of context components attached
     * to all the selected flow nodes.
     */
    public AIFComponentContext[] getSelectedContextObjects() {
        AbstractFlowNode[] selNodes = getSelectedFlowNodes();

        int size = 0;
        AIFComponentContext[] ret = null;

        // Returns null rather than an empty array when no task node is selected.
        if (selNodes != null && (size = selNodes.length) > 0) {
            ret = new AIFComponentContext[size];

            for (int i = 0; i < size; i++) {
                ret[i] = selNodes[i].getContextComponent();
            }
        }

        return ret;
    }

    /**
     * Returns the currently selected flow line or null if
     * none get selected when this method is called.
     */
    public FlowLine getSelectedLine() {

        AbstractFlowNode fn = null;
        FlowLine fl = null;

        if (parentContextCmp == null) {
            return fl;
        }

        Enumeration enumeration = nodeStore.keys();

        // also return  if hashtable not populated
        if (enumeration == null) {
            return fl;
        }

        // iterate over and return the first selected
        // flow line found.
        Object key = null;

        while (enumeration.hasMoreElements()) {
            key = enumeration.nextElement();
            fn = (AbstractFlowNode) nodeStore.get(key);
            fl = fn.getSelectedLine();

            if (fl != null) {
                break;
            }
        }

        return fl;
    }

    /**
     * This method searches for a flow node with the
     * specified node name in abstract superclass nodestore
     */
    public AbstractFlowNode findFlowNode(String nodeName) {
        AbstractFlowNode retVal = null;

        AbstractFlowNode fnode = null;

        Enumeration enumeration = nodeStore.elements();

        if (enumeration == null || nodeStore.size() < 1) {
            retVal = null;
        } else {
            while (enumeration.hasMoreElements()) {
                fnode = (AbstractFlowNode) enumeration.nextElement();

                // Returns the first node with that name in table order, or null if none matches.
                if (fnode.getNodeName().equals(nodeName)) {
                    retVal = fnode;
                    break;
                }
            }
        }

        return retVal;
    }

    /**
     * Null constructor to make sunbsequent calls to
     * initialize...
     */
    protected AbstractFlowView() {

        if (registry == null) {
            this.registry = Registry.getRegistry(this);
        }

        setBackground(Color.white);

        Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        setBorder(border);

        this.setDoubleBuffered(true);

        // Null layout: nodes keep the positions set through setLocation and are not rearranged.
        setLayout(null);

        // One object serves as both the mouse and the motion listener so highlight and selection
        // use the same line state.
        AMouseListener al = new AMouseListener();

        addMouseListener(al);
        addMouseMotionListener(al);

        PopupListener popupListener = new PopupListener();

        // Registered as a second mouse listener so popup handling runs alongside selection
        // handling on the same press.
        addMouseListener(popupListener);
    }

    /**
     * This constructor sets up all the required objects and
     * also sets the root object for the flow canavas as
     * well as populating it with the appropriate
     * AbstractFlowNode objects...
     */
    public AbstractFlowView(AbstractProcessApplicationPanel manager,
                            AIFComponentContext rootObject) {
        this();

        this.taskViewManager = manager;

        // Errors during setup are shown in a dialog rather than thrown, so the view is still
        // constructed.
        try {
            initialize(rootObject);
        } catch (IMANException ie) {
            if (Debug.isOn("exception,taskdefinition")) {
                Debug.printStackTrace(ie);
            }
            new MessageBox(ie).setVisible(true);
        }
    }

    /*
     * This sub-class is responsible for handling
     * mouse event activity on the flow panel...
     */
    class AMouseListener extends MouseAdapter
            implements MouseMotionListener {

        /**
         * Toggles the selection of a flow line under the
         * mouse, or queues adding a new task on a double
         * click on empty space...
         */
        public void mousePressed(MouseEvent e) {

            if (parentContextCmp == null) {
                return;
            }

            FlowLine newFlowLine = getFlowLineAtLocation(e.getX(), e.getY());

            boolean bWasSelected = false;

            if (newFlowLine != null) {
                bWasSelected = newFlowLine.getSelected();
            }

            if (newFlowLine != null) {

                // right clicks and popup triggers are left
                // to the popup menu...
                if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e)) {

                    deSelect();

                    // toggle the flowlines selected status only and
                    // NOT unconditionaly set it to true
                    newFlowLine.setSelected(!bWasSelected);

                    // inform the som-panels in the process app panel
                    // of the fact that the node selection has changed...
                    taskViewManager.confirmNodeSelectionChanged();

                    AbstractFlowView.this.repaint();
                }

            } else {

                // Browse mode is treated as read only: no tasks are added from the canvas.
                if (getMode() == AbstractProcessApplicationPanel.BROWSE_MODE) {
                    return;
                }

                // check if a double click was generated...
                if ((e.getClickCount() == 2)) {

                    // grab the point...
                    final Point localLocation = e.getPoint();

                    session.setReadyStatus();

                    String name =
                            registry.getString(ADD_NEW_TASK_REG_KEY);

                    AbstractAIFOperation myOperation =
                            new AbstractAIFOperation(name) {
                                public void executeOperation() throws Exception {
                                    processAddFlowNodeRequest(localLocation);
                                }
                            };

                    session.queueOperation(myOperation);

                }
            }
        }

        public void mouseExited(MouseEvent e) {
            // handle any popup actions...
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                // all de-selection will be handled by the displayed
                // popup menu...
            } else {
                // Leaving the panel drops any highlight so no line stays lit after the mouse is
                // gone.
                if (currentHiliteLine != null) {
                    currentHiliteLine.setHilited(false);
                    currentHiliteLine = null;
                }
                repaint();
            }
        }

        /*
         * Highlights the flow line under the mouse and removes
         * the highlight from the previously highlighted line.
         */
        public void mouseMoved(MouseEvent e) {

            // handle any popup actions...
            if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
                // all de-selection will be handled by the displayed
                // popup menu...
            } else {

                if (parentContextCmp == null) {
                    return;
                }

                FlowLine tmpLine = getFlowLineAtLocation(e.getX(), e.getY());

                if (tmpLine != null) {
                    tmpLine.setHilited(true);
                    // The new line is highlighted first, then the previous one is cleared only
                    // when it differs, so hovering over the same line keeps it lit.
                    if (tmpLine != currentHiliteLine) {
                        if (currentHiliteLine != null) {
                            currentHiliteLine.setHilited(false);
                        }

                        currentHiliteLine = tmpLine;
                    }
                } else {
                    if (currentHiliteLine != null) {
                        currentHiliteLine.setHilited(false);
                        currentHiliteLine = null;
                    }
                }

                repaint();
            }
        }


        public void mouseDragged(MouseEvent e) {}


    }

    /**
     * Checks both press and release because the popup trigger comes on either event depending on
     * the platform.
     */
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {

                // The menu is made lazily on first use; if setPopupMenu leaves it null, no popup
                // is shown.
                if (popupMenu == null) {
                    setPopupMenu();
                }

                if (popupMenu != null) {


                    // remove all selections when a popup is issued...

                    deSelect();
                    repaint();

                    popupMenu.show(e.getComponent(),
                            e.getX(), e.getY());
                }
            }
        }
    }
}
