/*
 * Declares an empty package-private class with no members or behaviour.
 */
package candle.fw.pres.dialogs;

class HistConfigAppOverviewPanel {

}
