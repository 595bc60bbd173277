package com.velnerix.iman.common.amrule;

import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.util.InterfaceSignalOnClose;

import javax.swing.JTree;

/**
 * The basic AMRule Tree object.
 */
public abstract class AbstractAMRuleTree
    extends JTree
    implements InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{ 

}
