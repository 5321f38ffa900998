package candle.fw.model;

/** <p>
 * This class represents a job calendar definition object.</p>
 *
 */
public class CalendarDefinition 
{
   private String id;
   private String lstdate;
   private String lstusrprf;
   private String type;
   private String data;
   private String name;
   private String text;
   private String info;


  /**
   * These constants are fixed values that this class exposes, and no code shown uses them.
   */
  public static final String AUTOSTART = "*YES";
  public static final String LOCFLAG = " ";
  public static final String LSTRELEASE = " ";
  public static final String QIBCLASSID = "5652";
  public static final String CRON = "CRON";

  /**
   * Constructor for class CalendarDefinition with an empty id.
   */
  public CalendarDefinition()
  {
    // The default constructor gives an empty id, and every other field starts out empty as well.
    this("");
  }

  /**
   * Constructor for class CalendarDefinition.
   * @param id      the job calendar interface identifier
   */
  public CalendarDefinition(String id)
  {
    //simple constructor when only id is known
    if (id == null)
      throw new NullPointerException();
    // The one-argument constructor sets every field other than id to an empty string, never to
    // null.
    this.id = id;
    this.lstdate = "";
    this.lstusrprf = "";
    this.type = "";
    this.data = "";
    this.name = "";
    this.text = "";
    this.info = "";
  }

  /**
   * Constructor for class CalendarDefinition.
   * @param id      the job calendar interface identifier
   * @param lstdate        the last update on date
   * @param lstusrprf        the user profile of the last update
   * @param type        the type
   * @param data        the data
   * @param name        the name
   * @param text        the text for the calendar
   * @param info        the info text
   */
  public CalendarDefinition(String id, String lstdate, String lstusrprf, String type,
    String data, String name, String text, String info)
  {
    // Only id is null-checked here, so the other fields may hold null.
    if (id == null)
      throw new NullPointerException();
    this.id = id;
    this.lstdate = lstdate;
    this.lstusrprf = lstusrprf;
    this.type = type;
    this.data = data;
    this.name = name;
    this.text = text;
    this.info = info;
  }

  /**
   * Method to set the id attribute.
   * @param id the id to be set
   */
  public void setId(String id)
  {
    // Unlike the constructors, setId accepts null.
    this.id = id;
  }

  /**
   * Method to get the id attribute.
   * @return String the value of id
   */
  public String getId()
  {
    return id;
  }

  /**
   * Method to set the lstdate attribute.
   * @param lstdate the lstdate to be set
   */
  public void setLastUpdate(String lstdate)
  {
    this.lstdate = lstdate;
  }

  /**
   * Method to get the LastUpdate attribute.
   * @return String the value of LastUpdate
   */
  public String getLastUpdate()
  {
    return lstdate;
  }

  /**
   * Method to set the lstusrprf attribute.
   * @param lstusrprf the lstusrprf to be set
   */
  public void setLastUserUpdate(String lstusrprf)
  {
    this.lstusrprf = lstusrprf;
  }

  /**
   * Method to get the LastUserUpdate attribute.
   * @return String the value of LastUserUpdate
   */
  public String getLastUserUpdate()
  {
    return lstusrprf;
  }

  /**
   * Method to set the type attribute.
   * @param type the type to be set
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Method to get the type attribute.
   * @return String the value of type
   */
  public String getType()
  {
    return type;
  }

  /**
   * Method to set the data attribute.
   * @param data the data to be set
   */
  public void setData(String data)
  {
    this.data = data;
  }

  /**
   * Method to get the data attribute.
   * @return String the value of data
   */
  public String getData()
  {
    return data;
  }

  /**
   * Method to set the name attribute.
   * @param name the name to be set
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Method to get the name attribute.
   * @return String the value of name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Method to set the text attribute.
   * @param text the text to be set
   */
  public void setDescription(String text)
  {
    this.text = text;
  }

  /**
   * Method to get the text attribute.
   * @return String the value of text
   */
  public String getDescription()
  {
    return text;
  }

  /**
   * Method to set the info attribute.
   * @param info the info to be set
   */
  public void setInfo(String info)
  {
    this.info = info;
  }

  /**
   * Method to get the info attribute.
   * @return String the value of info
   */
  public String getInfo()
  {
    return info;
  }
  
  /**
   * Method toString.
   * @return String a string representation of the calendar definition
   */
  @Override
  public String toString()
  {
    // A null field is written as "null" in the output.
    StringBuffer buffer = new StringBuffer();
    buffer.append("id=");
    buffer.append(id);
    buffer.append(", lstdate=");
    buffer.append(lstdate);
    buffer.append(", lstusrprf=");
    buffer.append(lstusrprf);
    buffer.append(", type=");
    buffer.append(type);
    buffer.append(", data=");
    buffer.append(data);
    buffer.append(", name=");
    buffer.append(name);
    buffer.append(", text=");
    buffer.append(text);
    buffer.append(", info=");
    buffer.append(info);
    return buffer.toString();
  }
  
}
