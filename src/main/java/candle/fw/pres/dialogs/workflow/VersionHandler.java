package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertySet;

import java.util.StringTokenizer;

/**
 * A version of the workflow editor, of a server or of a policy or activity ("06.23.00"): says
 * whether this editor can edit what carries it ({@link #canEdit}) and whether the hub's
 * server supports it ({@link #isSupportedByCMS}). A missing version stands for the first one,
 * which everything handles; versions compare part by part, as numbers.
 */
class VersionHandler implements ObjectToPropertyInterface
{
    private final String version;
    private final int[] parts;

    public VersionHandler(String version)
    {
        // A null version stays null; toString and ObjToProp rely on that.
        this.version = version == null ? null : version.trim();
        // StringTokenizer skips empty parts: "6..1" gives [6, 1].
        StringTokenizer tokens = new StringTokenizer(this.version == null ? "" : this.version, ".");
        parts = new int[tokens.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            String part = tokens.nextToken().trim();
            int end = 0;
            // Only the leading digits of a part count. "06" gives 6, "22b" gives 22, and "x" gives
            // 0.
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            // A digit run beyond int range throws NumberFormatException from the constructor.
            parts[i] = end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
        }
    }

    /** Whether a version was given. */
    public boolean isKnown()
    {
        // This is false for null, "" or dots only.
        return parts.length > 0;
    }

    /** Compares with another version: negative when this one is older. */
    public int compareTo(VersionHandler other)
    {
        // The shorter version is padded with zeros, so "6.22" equals "06.22.00" and "06.21.00" is
        // older than "06.22".
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /** This editor edits what is not newer than itself. */
    public boolean canEdit()
    {
        return compareTo(WorkflowEditorDialog.WFE_VERSION) <= 0;
    }

    /**
     * The hub's server supports what is not newer than itself; while its version is unknown
     * everything counts as supported.
     */
    public boolean isSupportedByCMS()
    {
        VersionHandler cms = WorkflowEditorDialog.CMS_VERSION;
        // When no server version is set yet, every version counts as supported.
        return cms == null || !cms.isKnown() || compareTo(cms) <= 0;
    }

    public String toString()
    {
        return version == null ? "" : version;
    }

    public boolean ObjToProp(PropertySet props, String name)
    {
        // A null version writes nothing but still reports success.
        if (version != null) {
            props.putProperty(name, version);
        }
        return true;
    }

    public void ResetAfterSave()
    {
    }
}
