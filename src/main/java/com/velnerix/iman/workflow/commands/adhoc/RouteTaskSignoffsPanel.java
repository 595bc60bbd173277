package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSignoffOriginType;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/**
 * Signoff panel of a route task: the signoff tree shows, for each adhoc signoff, whether it is to
 * be reviewed, acknowledged or notified, and a click on one of the three columns changes it.
 */
public class RouteTaskSignoffsPanel extends AdhocSignoffsPanel
{
    public RouteTaskSignoffsPanel(Frame parent, IMANComponentTask task)
    {
        super(parent, task);
        final RouteTaskTreeCellRender render = new RouteTaskTreeCellRender();
        signoffTree.setCellRenderer(render);
        ToolTipManager.sharedInstance().registerComponent(signoffTree);
        signoffTree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                Point point = e.getPoint();
                SignoffTreeNode node = signoffTree.getNodeForPoint(point);
                Rectangle bound = signoffTree.getNodeBoundForPoint(point);
                // Only the rows that show the radios (signoffs not from a profile) can change.
                if (node == null || bound == null || node.getSignoff() == null
                        || signoffTree.getNodeSignoffType(node) == IMANSignoffOriginType.PROFILE)
                    return;
                int type = render.getClickedType(bound, point, node.getLevel());
                if (type > 0 && type != node.getType())
                    signoffTree.performChangeSignoffType(node, RouteTaskSignoffsPanel.this.task, type);
            }
        });
    }
}
