/*
 * Event listener with one callback that receives a TreeTableNode.
 */
package com.velnerix.iman.pse.treetable;

import java.util.EventListener;

public
interface ExpansionCompleteListener extends EventListener
{
   void expansionComplete (TreeTableNode node);
}
