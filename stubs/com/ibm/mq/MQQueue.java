// Stand-in for IBM MQ's MQQueue: put, get and depth of one named queue on StubQueueManager.
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.IOException;

public class MQQueue
{
	private final MQQueueManager queueManager;
	private final String name;
	private boolean open = true;

	MQQueue(MQQueueManager queueManager, String name)
	{
		this.queueManager = queueManager;
		this.name = name;
	}

	public void put(MQMessage message, MQPutMessageOptions options) throws IOException
	{
		queueManager.send('P', name, message.body).readInt();
	}

	/** Takes the oldest message; throws on an empty queue, since default options do not wait. */
	public void get(MQMessage message, MQGetMessageOptions options) throws IOException
	{
		DataInputStream in = queueManager.send('G', name, new byte[0]);
		if (in.readInt() == 0)
		{
			throw new IOException("MQRC_NO_MSG_AVAILABLE: queue " + name + " is empty");
		}
		message.body = new byte[in.readInt()];
		in.readFully(message.body);
		message.seek(0);
	}

	public int getCurrentDepth() throws IOException
	{
		return queueManager.send('D', name, new byte[0]).readInt();
	}

	public boolean isOpen()
	{
		return open;
	}

	public void close()
	{
		open = false;
	}
}
