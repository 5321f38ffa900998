package candle.fw.pres.adapters.topo;

import candle.fw.iloglicensing.JViewsLicenseManager;

import com.ibm.ps.tv.api.cmd.TvAllDocumentation;

// this is really just a wrapper for TvAllDocumentation
public class TopologyDocumentation
{
  /**
  * Main method.
  */
  public static void main(String[] args)
  {
    // Registers the application before the wrapped entry point runs.
    JViewsLicenseManager.RegisterApplication();
    TvAllDocumentation.main(args);
  }
}
