/*
 * Supplies the fixed "Tree" layout choice, which has no settings, keeps an empty properties set
 * and builds a TreeLayoutAlgorithm when asked.
 */
package com.velnerix.cme.mpp.pertchart.layout;

import java.util.Properties;

public class TreeLayoutController implements LayoutController
{
    private Properties properties = new Properties();
    
    public TreeLayoutController()
    {
        
    }
    
    public String toString()
    {
        return "Tree";
    }

    public boolean isConfigurable() {
        return false;
    }

    public void configure() {
        
    }

    public Properties getConfiguration() {
        return this.properties;
    }

    public LayoutAlgorithm getLayoutAlgorithm() {
        // Each call returns a new algorithm, so no layout state carries over between runs.
        return new TreeLayoutAlgorithm();
    }
}
