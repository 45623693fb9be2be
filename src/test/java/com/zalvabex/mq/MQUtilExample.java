/*
 * Walks MQUtil through one session: two puts, one read as text and one as a raw MQMessage, a read
 * of the empty queue, a blank queue name, then destroy and reconnect.
 */
package com.zalvabex.mq;

import com.ibm.mq.MQMessage;

/**
 * @ClassName:   MQUtilExample
 * @Description: A caller's use of MQUtil against a queue manager on localhost:1416 (the stand-in in stubs/)
 */
public class MQUtilExample
{
	public static void main(String[] args) throws Exception
	{
		MQUtil mqUtil = new MQUtil();
		mqUtil.init("localhost", "EXAMPLE.CHANNEL", "mqm", "secret");
		mqUtil.putMessageInQueue("EXAMPLE.QUEUE", "hello");
		mqUtil.putMessageInQueue("EXAMPLE.QUEUE", "你好，世界");
		System.out.println("getMessageFromQueue: " + mqUtil.getMessageFromQueue("EXAMPLE.QUEUE"));
		MQMessage message = mqUtil.getMQMessageFromQueue("EXAMPLE.QUEUE");
		// Messages come out oldest first, so this is the second put, and a buffer of
		// getMessageLength bytes takes its whole body.
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		System.out.println("getMQMessageFromQueue: " + new String(body, "UTF-8"));
		// Prints empty quotes, because an empty queue gives an empty string.
		System.out.println("empty queue: \"" + mqUtil.getMessageFromQueue("EXAMPLE.QUEUE") + "\"");
		try
		{
			mqUtil.getMessageFromQueue(" ");
		}
		catch (Exception e)
		{
			System.out.println("blank queue name: " + e.getMessage());
		}
		mqUtil.destroy();
		System.out.println("after destroy, isQmAvailable: " + mqUtil.isQmAvailable());
		mqUtil.reconnectToQueueManager();
		System.out.println("after reconnectToQueueManager, isQmAvailable: " + mqUtil.isQmAvailable());
		mqUtil.destroy();
	}
}
