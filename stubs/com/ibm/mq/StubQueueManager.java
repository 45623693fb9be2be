// Stand-in for an IBM MQ queue manager: named FIFO queues in memory, created on first use, served
// over TCP to the stand-in MQQueueManager, one thread per connection.
// Start: java -cp target/classes com.ibm.mq.StubQueueManager [port, default 1416]
package com.ibm.mq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class StubQueueManager
{
	private static final Map<String, Deque<byte[]>> queues = new HashMap<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1416;
		ServerSocket server = new ServerSocket(port);
		System.out.println("Stand-in queue manager listening on port " + port);
		while (true)
		{
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	/** Answers each request with the queue's depth before it; a get that finds a message adds it. */
	private static void serve(Socket socket)
	{
		try (socket)
		{
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true)
			{
				char operation = in.readChar();
				String name = in.readUTF();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				byte[] message = null;
				int depth;
				synchronized (queues)
				{
					Deque<byte[]> queue = queues.computeIfAbsent(name, key -> new ArrayDeque<>());
					depth = queue.size();
					if (operation == 'P')
					{
						queue.addLast(body);
					}
					else if (operation == 'G')
					{
						message = queue.pollFirst();
					}
				}
				out.writeInt(depth);
				if (message != null)
				{
					out.writeInt(message.length);
					out.write(message);
				}
				out.flush();
			}
		}
		catch (IOException e)
		{
			// The client went away.
		}
	}
}
