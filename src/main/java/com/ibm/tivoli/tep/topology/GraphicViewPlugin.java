package com.ibm.tivoli.tep.topology;

/**
 * The plugin of the infrastructure topology's graphic view, named in the application
 * properties ("plugin.topology") with the id of its view as parameter; the viewer makes it
 * by its class name.
 */
public class GraphicViewPlugin
{
    public GraphicViewPlugin()
    {
    }
}
