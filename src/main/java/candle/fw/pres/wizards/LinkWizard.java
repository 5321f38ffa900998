package candle.fw.pres.wizards;

import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * The workspace link wizard: creates, modifies or deletes the links of the workspace shown.
 * Pages by task: create goes task, name, type, target, filters, parameters, summary; modify
 * the same after choosing the link (links page); delete chooses the links and shows the
 * summary. A link without a target has no parameters nor filters. Finish saves the link
 * (LINK/1) or removes the links (LINK/2) and reloads the workspace's links.
 */
public class LinkWizard extends Wizard
{
    static Unit unit;
    static
    {
        unit = new Unit("LinkWizard", "candle.fw.pres.wizards", "1.0");
    }

    private static final Bundle bundle = KfwBundle.getBundle();

    private final WizardPage taskPage = new LinkWizardTaskPage(this);
    private final WizardPage linksPage = new LinkWizardLinksPage(this);
    private final WizardPage namePage = new LinkWizardNamePage(this);
    private final WizardPage typePage = new LinkWizardTypePage(this);
    private final WizardPage targetPage = new LinkWizardTargetPage(this);
    private final WizardPage parametersPage = new LinkWizardParametersPage(this);
    private final WizardPage filtersPage = new LinkWizardFiltersPage(this);
    private final WizardPage summaryPage = new LinkWizardSummaryPage(this);

    /**
     * A wizard on the links of the workspace.
     */
    public LinkWizard(Container parent, Workspace workspace)
    {
        super(parent, true, new LinkWizardModel(workspace));
    }

    private LinkWizardModel model()
    {
        return (LinkWizardModel) getModel();
    }

    /** The pages in order for the task (and whether the link has a target). */
    private WizardPage[] pages()
    {
        LinkWizardModel m = model();
        if (m.getTask() == LinkWizardModel.TASK_DELETE) {
            return new WizardPage[] { taskPage, linksPage, summaryPage };
        }
        // Until a link exists whether it has a target is unknown, so the full list with filters
        // and parameters is offered.
        boolean target = m.getLink() == null || !m.hasNoTarget();
        WizardPage[] create = target
            ? new WizardPage[] { taskPage, namePage, typePage, targetPage, filtersPage, parametersPage, summaryPage }
            : new WizardPage[] { taskPage, namePage, typePage, targetPage, summaryPage };
        if (m.getTask() == LinkWizardModel.TASK_CREATE) {
            return create;
        }
        // Modify is the create list with the links page put after the task page, e.g. task, links,
        // name, type, target, filters, parameters, summary: eight pages for a link with a target.
        WizardPage[] modify = new WizardPage[create.length + 1];
        modify[0] = taskPage;
        modify[1] = linksPage;
        // Copies every create page but the task page, starting at index 2.
        System.arraycopy(create, 1, modify, 2, create.length - 1);
        return modify;
    }

    private int indexOfCurrent(WizardPage[] pages)
    {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == getCurrentPage()) {
                return i;
            }
        }
        // A current page the list no longer holds, as after the task is changed, counts as the
        // first, so Next leads to the second page.
        return 0;
    }

    protected WizardPage getInitialPage()
    {
        return taskPage;
    }

    protected WizardPage getNextPage()
    {
        WizardPage[] pages = pages();
        // Next stays on the last page rather than running past it; Back likewise stays on the
        // first.
        return pages[Math.min(indexOfCurrent(pages) + 1, pages.length - 1)];
    }

    protected WizardPage getBackPage()
    {
        WizardPage[] pages = pages();
        return pages[Math.max(indexOfCurrent(pages) - 1, 0)];
    }

    /** Back from the second page on, Next up to the summary, Finish on the summary. */
    protected void updateButtonStates()
    {
        WizardPage[] pages = pages();
        int at = indexOfCurrent(pages);
        backButton.setEnabled(at > 0);
        nextButton.setEnabled(at < pages.length - 1);
        finishButton.setEnabled(at == pages.length - 1);
        // Enter presses Finish on the summary and Next elsewhere.
        getRootPane().setDefaultButton(at == pages.length - 1 ? finishButton : nextButton);
    }

    /**
     * Saves the link the wizard built or changed, or removes the chosen links, then reloads
     * the workspace's links; a failure is reported to the user.
     */
    protected void commit()
    {
        Function f = unit.entry(entryOf.Public, "commit()");
        LinkWizardModel m = model();
        Workspace ws = m.getWorkspace();
        PBased def = ws.getNavigator().getCurrentWorkspaceDef();
        String view = (String) def.getProperty("-1021");
        // A view property starting with "-" is replaced by the "-2002" property in the request
        // key.
        if (view.startsWith("-")) {
            view = (String) def.getProperty("-2002");
        }
        String wsId = (String) def.getProperty("-1020");
        try {
            if (m.getTask() == LinkWizardModel.TASK_DELETE) {
                PBased[] links = m.getSelectedLinks();
                // Links are removed one request at a time; a failure stops the rest, leaves those
                // already removed gone and skips the reload.
                for (int i = 0; i < links.length; i++) {
                    RequestFactory.makeRequest("LINK", 2, view + "~" + wsId, links[i].getProperty("-2079")).execute();
                }
            }
            else {
                // A new link has no id yet ("" asks the server for one).
                Object linkObjectId = m.getTask() == LinkWizardModel.TASK_MODIFY
                    ? m.getSelectedLinks()[0].getProperty("-2079") : "";
                PBasedRequest request = RequestFactory.makeRequest("LINK", 1, view + "~" + wsId, linkObjectId);
                request.setObject(linkRecord(m, view, wsId));
                request.execute();
            }
            // Reached only when every request succeeded.
            ws.reloadLinks();
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Error)) {
                f.print("Link not saved: " + e);
            }
            JOptionPane.showMessageDialog(this, e.getMessage(), bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
        }
        f.exit();
    }

    /** The record the server keeps of the wizard's link, as the workspace copies links. */
    static SerializablePropertySet linkRecord(LinkWizardModel m, String view, String wsId)
    {
        // The model's link object itself is changed and stored in the record.
        Link link = m.getLink();
        link.setName(m.getName());
        link.setDescription(m.getDescription());
        link.putProperty("SYMBOL_ASSIGNS", m.getSymbolAssigns());
        link.putProperty("PROPERTY_ASSIGNS", m.getPropertyAssigns());
        // Filter assignments go only onto a target that can take properties, and never for a link
        // without a target.
        if (!m.hasNoTarget() && link.getTargetId() instanceof MutablePBased) {
            ((MutablePBased) link.getTargetId()).putProperty("FILTER_ASSIGNS", m.getFilterAssigns());
        }
        SerializablePropertySet record = new SerializablePropertySet();
        // A modified link keeps all its other stored properties; the fields set below then
        // overwrite their own.
        if (m.getTask() == LinkWizardModel.TASK_MODIFY) {
            for (Enumeration e = m.getSelectedLinks()[0].propertyElements(); e.hasMoreElements();) {
                PropertyElement pe = (PropertyElement) e.nextElement();
                record.putProperty(pe.getName(), pe.getValue());
            }
            // This property is not carried over from the old record.
            record.removeProperty("-2081");
        }
        record.putProperty("-2051", link);
        record.putProperty("-2078", m.getName());
        record.putProperty("-2072", m.getDescription());
        record.putProperty("-2077", m.checkAffinityVersion() ? "Y" : "N");
        record.putProperty("-2070", view);
        record.putProperty("-2071", wsId);
        boolean admin = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
        // "Y" only when the user has the workspace admin permission and candle mode is on.
        record.putProperty("-2076", admin && CNPGlobalAppContext.isCandleModeEnabled() ? "Y" : "N");
        return record;
    }

    /**
     * Evaluates the expression in the properties of the context and shows its value, or why
     * it has none.
     *
     * @param parent     the component the message is shown over
     * @param expression the expression
     * @param pool       the properties it is evaluated in
     */
    public static void popupExpressionValue(Component parent, String expression, PropertyContextPool pool)
    {
        Function f = unit.entry(entryOf.Public, "popupExpressionValue(Component,String,PropertyContextPool)");
        try {
            Object value = pool.evaluate(expression);
            // A null value is shown as "null".
            JOptionPane.showMessageDialog(parent, bundle.getString("KFWlw_0035", expression, String.valueOf(value)),
                bundle.getString("KFWlw_0036"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e) {
            if (f.isTracing(classOf.Detail)) {
                f.print("Expression " + expression + " not evaluated: " + e);
            }
            // An exception without a message is shown as "null".
            JOptionPane.showMessageDialog(parent, bundle.getString("KFWlw_0037", expression, String.valueOf(e.getMessage())),
                bundle.getString("KFWlw_0036"), JOptionPane.ERROR_MESSAGE);
        }
        f.exit();
    }
}
