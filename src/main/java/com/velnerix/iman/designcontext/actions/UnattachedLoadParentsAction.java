/*
 * Shows the ancestors of the application's target BOM lines in a PSE tree table. run() queues a
 * session operation that finds a loaded PSEApplication or creates and registers one, caches it in
 * pseApp, and takes the tree table of its current BOM panel. Each target is cast to a BOM line,
 * adopted through the RDV service and made to exist in the tree. For each node found, a
 * ShowAncestorOperation is queued that expands its ancestors while a status message shows.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;

public class UnattachedLoadParentsAction extends AbstractAIFAction  {
	protected PSEApplication pseApp = null;
	protected AbstractAIFUIApplication app = null;
	protected BOMTreeTable treeTable = null;

	public UnattachedLoadParentsAction(AbstractAIFUIApplication app, String name) {
		super(app, app.getDesktop(), name);
		this.app = app;
	}

	public void run() {
		application.getSession().queueOperation(new AbstractAIFOperation() {
			@SuppressWarnings("deprecation")
			public void executeOperation() {
				try {
					// The PSE application is looked up or created only on the first run; later
					// runs reuse the cached one.
					if (pseApp == null) {
						if (app.getDesktop().getApplicationManager().isApplicationLoaded("com.velnerix.iman.pse.PSEApplication")) {
							pseApp = (PSEApplication) app.getDesktop().getApplicationManager().askApplication("com.velnerix.iman.pse.PSEApplication");
						} else {
							pseApp = new PSEApplication(app.getDesktop());
							app.getDesktop().addApplication(pseApp);
						}
					}
					PSEApplicationPanel pp = ((PSEApplicationPanel) pseApp.getApplicationPanel());
					treeTable = pp.getCurrentBOMPanel().getTreeTable();
					InterfaceAIFComponent[] app2Components = app.getTargetComponents();
					IMANComponentBOMLine[] selectedNodes = new IMANComponentBOMLine[app2Components.length];
					for (int i=0; i< app2Components.length; i++) {
						// A target that is not a BOM line throws here and is shown in a message
						// box; targets before it have already been adopted and queued.
						selectedNodes[i] = (IMANComponentBOMLine) app2Components[i];
						((IMANSession)getSession()).getRDVService().adoptBOMLines(new IMANComponentBOMLine[] {selectedNodes[i]});
						BOMLineNode selectNode = treeTable.ensureNodeExists(selectedNodes[i]);
						// Lines the tree cannot place give null and get no ancestor operation.
						if (selectNode != null) {
							startShowAncestorOperation((IMANSession)application.getSession(), selectNode);
						}
					}
				} catch (Exception ex) {
					MessageBox.post(((AbstractAIFUIApplication) application).getDesktop(),ex);
				}
			}
		});
	}

	private void startShowAncestorOperation(IMANSession session, BOMLineNode node) {
		session.queueOperation(new ShowAncestorOperation(session, node));
	}

	private class ShowAncestorOperation extends AbstractAIFOperation {
		private IMANSession session;
		private BOMLineNode node;

		public ShowAncestorOperation(IMANSession session, BOMLineNode node) {
			this.session = session;
			this.node = node;
		}

		public void executeOperation() {
			// Casting app to DesignContextApplication for its registry means this action must
			// belong to that application; the shared treeTable field comes from the latest run.
			session.setStatus(((DesignContextApplication)app).getRegistry().getString("loadingUnattchedBOMLines", "Loading Unattached BOMLines"));
			treeTable.showAncestors(node, false);
			session.setReadyStatus();
		}
	}
}
