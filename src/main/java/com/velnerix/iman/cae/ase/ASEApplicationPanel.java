/*
 * Provides the CAE application panel by passing the PSE application to the PSE panel, adding
 * nothing.
 */
package com.velnerix.iman.cae.ase;

import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;

/**
 *
 * Creates PSE application panel.
 *
 */
public class ASEApplicationPanel extends PSEApplicationPanel
{
   public ASEApplicationPanel(PSEApplication pseapp)
 {
     super(pseapp);
   }
}
