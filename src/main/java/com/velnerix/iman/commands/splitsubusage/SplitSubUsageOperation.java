package com.velnerix.iman.commands.splitsubusage;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentLOUProxy;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Splits the target subusage by the given expression, refreshes the parent, and warns when the
 * parent's subusage count did not change.
 */
public class SplitSubUsageOperation extends AbstractAIFOperation {

    private AIFComponentContext target = null;
    private IMANSession session = null;
    private Frame frame = null;
    private String splittingExpression;
    private boolean useEqualityLiteralsOnlyFlag;
    private boolean applyNewConditionsThatDoNotResultInSplitFlag;

    /**
     * Constructor. 
     * @param frame The parent frame for messages.
     * @param target The target TC context component on which to perform the operation.
     * @param splittingExpression The expression used to split the sub usage.
     * @param useEqualityLiteralsOnlyFlag Whether only equality literals are used.
     * @param applyNewConditionsThatDoNotResultInSplitFlag Whether new conditions that do not result in a split are applied.
     */
    public SplitSubUsageOperation(Frame frame, AIFComponentContext target,
            String splittingExpression,
            boolean useEqualityLiteralsOnlyFlag,
            boolean applyNewConditionsThatDoNotResultInSplitFlag) {
        this.frame = frame;
        this.target = target;
        // The session comes from the target component, so the context must already resolve to a
        // component when this is constructed.
        this.session = (IMANSession) this.target.getComponent().getSession();
        this.splittingExpression = splittingExpression;        
        this.useEqualityLiteralsOnlyFlag = useEqualityLiteralsOnlyFlag;
        this.applyNewConditionsThatDoNotResultInSplitFlag = applyNewConditionsThatDoNotResultInSplitFlag;
    }

    /**
     * Executes the operation
     */
    @Override
    public void executeOperation() throws Exception {
        Registry appReg = Registry.getRegistry(this);
        session.setStatus(appReg.getString("splitSubUsage.STATUS"));
        
        // Abort is checked only once, before the server call; after the split starts it is not
        // consulted.
        if (abortRequested) {
            session.setStatus(appReg.getString("abort"));
            return;
        }
        int subUsagesCountBefore = 0;
        // The parent is the one that gets refreshed; the cast assumes it is an IMANComponent.
        IMANComponent result = (IMANComponent) target.getParentComponent();

        // If the parent is a LOU proxy, remember its subusage count so we can tell
        // afterwards whether anything was actually split.
        if (result instanceof IMANComponentLOUProxy) {
            IMANComponentLOUProxy louProxyAsParent = (IMANComponentLOUProxy) result;
            subUsagesCountBefore = louProxyAsParent.getNumberOfSubusages();
        }
        try {
            TcPartBOMService.splitSubUsage(session, (IMANComponent) target.getComponent(),
                splittingExpression, useEqualityLiteralsOnlyFlag, applyNewConditionsThatDoNotResultInSplitFlag);           
        } catch (Exception e) {
            // Status is reset before rethrowing so a failed split does not leave the busy status
            // showing.
            session.setReadyStatus();
            throw e;
        }
        // The parent is refreshed and its child-count listeners notified before its count is read
        // again.
        result.refresh();
        result.fireChildCountChange("");
        // An unchanged subusage count means the split produced only one subusage.
        if (result instanceof IMANComponentLOUProxy) {
            IMANComponentLOUProxy louProxyAsParent = (IMANComponentLOUProxy) result;
            int subUsagesCountAfter = louProxyAsParent.getNumberOfSubusages();
            // Equal counts, for example 3 before and 3 after, show the one-subusage message. The
            // box is modal, so the ready status is set only after it is dismissed.
            if (subUsagesCountAfter == subUsagesCountBefore) {
                 MessageBox mbs = new MessageBox(frame, appReg.getString("oneSubUsageResult.MSG"),
                    appReg.getString("splitSubUsage.TITLE"), MessageBox.INFORMATION);
                mbs.setModal(true);
                mbs.setVisible(true);
            }
        }
        session.setReadyStatus();
    }
}
