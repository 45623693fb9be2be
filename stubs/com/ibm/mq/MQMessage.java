// Stand-in for IBM MQ's MQMessage: a message body with a read position.
package com.ibm.mq;

import java.io.EOFException;

public class MQMessage
{
	public int characterSet;
	byte[] body = new byte[0];
	private int position;

	public void write(byte[] bytes)
	{
		byte[] longer = java.util.Arrays.copyOf(body, body.length + bytes.length);
		System.arraycopy(bytes, 0, longer, body.length, bytes.length);
		body = longer;
		position = body.length;
	}

	public void readFully(byte[] bytes) throws EOFException
	{
		if (position + bytes.length > body.length)
		{
			throw new EOFException("MQMessage: read past the end of the body");
		}
		System.arraycopy(body, position, bytes, 0, bytes.length);
		position += bytes.length;
	}

	public int getMessageLength()
	{
		return body.length;
	}

	/**
	 * This seek has no range check, whereas IBM MQ's seek throws EOFException for a position
	 * outside the message.
	 */
	public void seek(int offset)
	{
		position = offset;
	}
}
