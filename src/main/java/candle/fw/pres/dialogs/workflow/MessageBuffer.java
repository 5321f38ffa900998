/*
 * Holds one replaceable message string that starts empty and is read back whole.
 */
package candle.fw.pres.dialogs.workflow;

class MessageBuffer
{
	private String _messageBuffer;
	
	public MessageBuffer()
	{
		_messageBuffer = new String();
	}
	
	public void setMessage(String message)
	{
		_messageBuffer = message;
	}
	
	public String getMessage()
	{
		return _messageBuffer;
	}
}
