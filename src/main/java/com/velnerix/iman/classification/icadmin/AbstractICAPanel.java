/*
 * Keeps the application passed at construction in a protected field, for subclasses of this plain
 * panel.
 */
package com.velnerix.iman.classification.icadmin;

import com.velnerix.iman.classification.common.AbstractG4MApplication;

import javax.swing.JPanel;

public class AbstractICAPanel extends JPanel
{
    protected AbstractG4MApplication   m_app;


    public AbstractICAPanel( AbstractG4MApplication app )
    {
        super();
        m_app = app;
    }
}
