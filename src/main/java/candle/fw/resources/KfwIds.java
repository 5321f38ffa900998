package candle.fw.resources;

/**
 * Marks the client's classes that read the framework's resources (KfwBundle, KfwImageBundle and
 * the message bundle) by their string ids. The ids are the keys of those bundles.
 */
public interface KfwIds
{
}
