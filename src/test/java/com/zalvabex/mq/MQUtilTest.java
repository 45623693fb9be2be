/*
 * Tests MQUtil against a queue manager that runs as a child JVM from the test classpath. It is
 * started before each test unless it is already alive, and stopped once after the class. Queues
 * live in that one process across tests, so each test uses its own queue name and ends with
 * destroy.
 */
package com.zalvabex.mq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.ibm.mq.MQMessage;

/**
 * Runs MQUtil against the stand-in queue manager from stubs/, in a child JVM on port 1416.
 */
public class MQUtilTest
{
	private static Process queueManager;

	@Before
	public void startQueueManager() throws Exception
	{
		// isAlive matters because stopQueueManager leaves a dead process here, which the next
		// start replaces.
		if (queueManager == null || !queueManager.isAlive())
		{
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			queueManager = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"com.ibm.mq.StubQueueManager", "1416").redirectErrorStream(true).start();
			// Wait for the line it prints once it listens.
			new BufferedReader(new InputStreamReader(queueManager.getInputStream())).readLine();
		}
	}

	@AfterClass
	public static void stopQueueManager() throws Exception
	{
		// waitFor makes sure the old process has exited before a test starts a new one on the same
		// port.
		queueManager.destroy();
		queueManager.waitFor();
	}

	private static MQUtil connected() throws Exception
	{
		MQUtil mqUtil = new MQUtil();
		mqUtil.init("localhost", "TEST.CHANNEL", "mqm", "secret");
		return mqUtil;
	}

	/**
	 * Passes when call throws any Exception whose message contains expected, and the message
	 * doubles as assertTrue's failure text.
	 */
	private static void assertRefused(String expected, ThrowingRunnable call)
	{
		String message = assertThrows(Exception.class, call).getMessage();
		assertTrue(message, message.contains(expected));
	}

	@Test
	public void putsAndGetsTextInOrder() throws Exception
	{
		MQUtil mqUtil = connected();
		mqUtil.putMessageInQueue("TEXT.QUEUE", "first");
		mqUtil.putMessageInQueue("TEXT.QUEUE", "第二条消息");
		assertEquals("first", mqUtil.getMessageFromQueue("TEXT.QUEUE"));
		assertEquals("第二条消息", mqUtil.getMessageFromQueue("TEXT.QUEUE"));
		// Both messages have been consumed, so the third get sees an empty queue and returns an
		// empty string.
		assertEquals("", mqUtil.getMessageFromQueue("TEXT.QUEUE"));
		mqUtil.destroy();
	}

	@Test
	public void getsAReadableMQMessageOrNullWhenEmpty() throws Exception
	{
		MQUtil mqUtil = connected();
		mqUtil.putMessageInQueue("MESSAGE.QUEUE", "消息");
		MQMessage message = mqUtil.getMQMessageFromQueue("MESSAGE.QUEUE");
		byte[] body = new byte[message.getMessageLength()];
		message.readFully(body);
		assertEquals("消息", new String(body, "UTF-8"));
		// On an empty queue this form returns null, not an empty string.
		assertNull(mqUtil.getMQMessageFromQueue("MESSAGE.QUEUE"));
		mqUtil.destroy();
	}

	@Test
	public void reconnectsAfterTheQueueManagerComesBack() throws Exception
	{
		MQUtil mqUtil = connected();
		assertTrue(mqUtil.isQmAvailable());
		// Stopping the server drops the connection, so isQmAvailable turns false without any call
		// on mqUtil.
		stopQueueManager();
		assertFalse(mqUtil.isQmAvailable());
		startQueueManager();
		mqUtil.reconnectToQueueManager();
		mqUtil.putMessageInQueue("RECONNECT.QUEUE", "back");
		assertEquals("back", mqUtil.getMessageFromQueue("RECONNECT.QUEUE"));
		mqUtil.destroy();
	}

	@Test
	public void destroyRefusesCallsUntilReconnect() throws Exception
	{
		MQUtil mqUtil = connected();
		mqUtil.destroy();
		assertFalse(mqUtil.isQmAvailable());
		// After destroy, each operation throws with its own method name in the message.
		assertRefused("putMessageInQueue", () -> mqUtil.putMessageInQueue("DESTROY.QUEUE", "x"));
		assertRefused("getMessageFromQueue", () -> mqUtil.getMessageFromQueue("DESTROY.QUEUE"));
		assertRefused("getMQMessageFromQueue", () -> mqUtil.getMQMessageFromQueue("DESTROY.QUEUE"));
		mqUtil.reconnectToQueueManager();
		assertTrue(mqUtil.isQmAvailable());
		assertEquals("", mqUtil.getMessageFromQueue("DESTROY.QUEUE"));
		mqUtil.destroy();
	}

	@Test
	public void initCanBeRetriedAfterAFailedConnect() throws Exception
	{
		stopQueueManager();
		MQUtil mqUtil = new MQUtil();
		// The retry below connects, so a failed init must not count as done, or the second init
		// would be skipped.
		assertThrows(Exception.class, () -> mqUtil.init("localhost", "TEST.CHANNEL", "mqm", "secret"));
		startQueueManager();
		mqUtil.init("localhost", "TEST.CHANNEL", "mqm", "secret");
		// A second init does nothing, so its parameters are not even checked.
		mqUtil.init("", "", "", "");
		assertTrue(mqUtil.isQmAvailable());
		mqUtil.destroy();
	}

	@Test
	public void blankParametersAreRefusedByName() throws Exception
	{
		MQUtil mqUtil = new MQUtil();
		// The blank values are a space, null, empty and a tab, and each refusal names the
		// parameter that is blank.
		assertRefused("MQ服务器的ip地址", () -> mqUtil.init(" ", "TEST.CHANNEL", "mqm", "secret"));
		assertRefused("MQ服务器连接通道名称", () -> mqUtil.init("localhost", null, "mqm", "secret"));
		assertRefused("MQ服务器连接通道用户", () -> mqUtil.init("localhost", "TEST.CHANNEL", "", "secret"));
		assertRefused("MQ服务器连接通道密码", () -> mqUtil.init("localhost", "TEST.CHANNEL", "mqm", "\t"));
		// Connecting first makes the next two refusals come from the blank queue name and the
		// empty content, not from a missing connection.
		mqUtil.init("localhost", "TEST.CHANNEL", "mqm", "secret");
		assertRefused("队列名称", () -> mqUtil.putMessageInQueue(" ", "text"));
		assertRefused("消息内容", () -> mqUtil.putMessageInQueue("BLANK.QUEUE", ""));
		mqUtil.destroy();
	}
}
