/*
 * Stand-in for the maker's runtime library (candle.kjr.panel): the class handler of a panel.
 * Written from the callers in this project.
 */
package candle.kjr.panel;

/**
 * The code behind a {@link CPanel}, named on its layout's "handler" line and made with it.
 * Order of calls: {@link #beforePanelBuilt} (the builder, to register component producers),
 * the components are built, {@link #afterPanelBuilt} (take the named components), then as the
 * dialog goes: {@link #setData} (the data to show), {@link #afterDataLoaded} (once the dialog
 * is laid out), {@link #getData} (write the edits back into the data), {@link #cleanup}.
 * The panel forwards setData, getData and afterDataLoaded to its handler.
 */
public interface CPanelHandler
{
    void beforePanelBuilt(CPanelDialog dialog);

    void afterPanelBuilt();

    void setData(Object data);

    void afterDataLoaded();

    void getData();

    void cleanup();
}
