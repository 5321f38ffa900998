/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): a maker of a custom component.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

import javax.swing.JComponent;

/**
 * Makes the components of a type a layout names that is no class: a handler registers one
 * in beforePanelBuilt with {@link CPanelDialog#add(CPanelComponentProducer, String)}, and each
 * layout line of that type ({@link #name}) is built by {@link #build}.
 */
public abstract class CPanelComponentProducer
{
    /** The component type this producer makes (as written in layouts). */
    protected String name;

    /**
     * Makes the component of a layout line.
     *
     * @param node     the layout line
     * @param dialog   the builder
     * @param editable true while the panel is edited in a designer (false when run)
     * @param panel    the panel being built
     */
    public abstract JComponent build(CPanelTreeNode node, CPanelDialog dialog, boolean editable, CPanel panel);
}
