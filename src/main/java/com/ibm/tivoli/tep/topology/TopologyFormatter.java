package com.ibm.tivoli.tep.topology;

import candle.fw.FW_Utility;

import com.ibm.ps.reuse.text.RuFormatter;

import java.text.SimpleDateFormat;

/**
 * A Formatter for use in topology ToolTips. This class differs from RuFormatter by
 * using the medium date format.
 */
public class TopologyFormatter extends RuFormatter
{
  /**
   * Constructor
   * @param format the format string
   */
  public TopologyFormatter(String format)
  {
    super(format);
    // The medium date style replaces the formatter's default date format.
    getConfigData().formatForDate_ = 
       FW_Utility.getDateFormatter(SimpleDateFormat.MEDIUM);
  }
}
