// Stand-in for IBM MQ's MQQueueManager: a TCP client of StubQueueManager at
// MQEnvironment.hostname:MQEnvironment.port. The queue manager name, channel, user and password
// are carried but not checked.
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class MQQueueManager
{
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;

	public MQQueueManager(String queueManagerName) throws IOException
	{
		socket = new Socket(MQEnvironment.hostname, MQEnvironment.port);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Opens a queue with a round trip to the server, so it fails once the server is gone. */
	public MQQueue accessQueue(String queueName, int openOptions) throws IOException
	{
		MQQueue queue = new MQQueue(this, queueName);
		queue.getCurrentDepth();
		return queue;
	}

	public void disconnect() throws IOException
	{
		socket.close();
	}

	/** Sends one request; the caller reads the reply from the stream returned. */
	DataInputStream send(char operation, String queueName, byte[] body) throws IOException
	{
		out.writeChar(operation);
		out.writeUTF(queueName);
		out.writeInt(body.length);
		out.write(body);
		out.flush();
		return in;
	}
}
