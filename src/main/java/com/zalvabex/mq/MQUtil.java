/*
 * Wraps an IBM MQ client connection to one fixed queue manager. init sets the static MQEnvironment
 * fields and connects; putMessageInQueue and the two get methods then open the named queue per
 * call, do one put or get, and close it in finally. initFlg gates those three through checkStatus,
 * and destroy clears it and disconnects. reconnectToQueueManager probes with isQmAvailable and
 * rebuilds the manager from the environment values init left behind, so init must run first.
 */
package com.zalvabex.mq;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;

/**   
 * @ClassName:   MQUtil   
 * @Description: MQ工具（使用场景:先调init进行初始化，然后调用putMessageInQueue/getMessageFromQueue完成与MQ的消息交互，后调用destroy释放此实例）
 */
public class MQUtil {
	
	/**
	 * Null until init connects and again after destroy; the put and get methods rely only on
	 * initFlg before using it.
	 */
	private MQQueueManager qManager;
	/**     
	 * @Fields MQ_MANAGER_NAME : MQ服务器manager名称     
	 */
	private static String MQ_MANAGER_NAME = "HN_DATAINTEGRATOR_QM";
	/**     
	 * @Fields initFlg : 是否初始化标识（一般用于做并发互斥使用）     
	 */
	private boolean initFlg = false;
	
	/**  
	 * @Description: 初始化（一般初始化操作用到的参数为公用，较为合理的做法可以是：调用前检查是否初始化，没有在初始化）
	 * @param hostname	MQ服务器的ip地址
	 * @param channel	MQ服务器连接通道名称
	 * @param userID	MQ服务器连接通道用户
	 * @param password	MQ服务器连接通道密码
	 * @throws Exception   
	 */
	public synchronized void init(String hostname, String channel, String userID, String password) throws Exception
	{
		// Repeat calls are ignored, even with different arguments, until destroy resets the flag.
		if (!initFlg)
		{
			checkNull(hostname, "MQ服务器的ip地址");
			checkNull(channel, "MQ服务器连接通道名称");
			checkNull(userID, "MQ服务器连接通道用户");
			checkNull(password, "MQ服务器连接通道密码");
			// These static fields are process-wide, so they also feed the manager that
			// reconnectToQueueManager creates; port is fixed at 1416 and CCSID at 1208.
			MQEnvironment.hostname = hostname;
			MQEnvironment.port = 1416;
			MQEnvironment.channel = channel;
			MQEnvironment.userID = userID;
			MQEnvironment.CCSID = 1208;
			MQEnvironment.password = password;
			MQEnvironment.properties.put("transport",
				"MQSeries");
			MQEnvironment.addConnectionPoolToken();
			qManager = new MQQueueManager(MQ_MANAGER_NAME);
			// Set only after the constructor succeeds, so a failed connection leaves init callable
			// again.
			initFlg = true;
		}
	}
	
	/**
	 * 
	 * @Description: MQ服务器连接断开时重连
	 */
	public synchronized void reconnectToQueueManager() {
		// When qManager is null, the probe's exception yields false, so a reconnect is still
		// attempted.
		if (!"".equals(MQEnvironment.hostname) && !isQmAvailable()) {
			// destroy clears the flag first, so if the new connection fails, the swallowed
			// exception leaves put and get failing in checkStatus.
			destroy();
			try {
				qManager = new MQQueueManager(MQ_MANAGER_NAME);
				initFlg = true;
			} catch (Exception ex) {
			}
		}
	}
	
	/**  
	 * @Description: 添加MQ消息到指定队列
	 * @param queueName	目标队列名称
	 * @param messageContent	添加到队列中的消息内容（utf-8）
	 * @throws Exception
	 */
	public void putMessageInQueue(String queueName, String messageContent) throws Exception
	{
		checkStatus("putMessageInQueue");
		checkNull(queueName, "队列名称");
		checkNull(messageContent, "消息内容");
		// MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT
		int openOptions = 17;
		MQQueue inputQueue = qManager.accessQueue(queueName, openOptions);
		try
		{
			MQMessage inputMessage = new MQMessage();
			inputMessage.characterSet = 1208;
			// The body is the UTF-8 bytes, with characterSet 1208 set to match.
			inputMessage.write(messageContent.getBytes("UTF-8"));
			MQPutMessageOptions pmo = new MQPutMessageOptions();
			inputQueue.put(inputMessage,pmo);
			// On success the queue is already closed, so the isOpen check in finally only closes
			// it after a failure.
			inputQueue.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if(inputQueue.isOpen())
				{
					inputQueue.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**  
	 * @Description: 从指定MQ队列中获取一条消息
	 * @param queueName	目标队列名称
	 * @return
	 * @throws Exception
	 */
	public String getMessageFromQueue(String queueName) throws Exception
	{
		checkStatus("getMessageFromQueue");
		checkNull(queueName, "队列名称");
		// MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT | MQOO_INQUIRE
		int openOptions = 49;
		MQQueue outputQueue = qManager.accessQueue(queueName, openOptions);
		try
		{
			// An empty queue returns "" without a get, which callers cannot tell apart from a
			// message with an empty body.
			if(outputQueue.getCurrentDepth() <= 0)
			{
				return "";
			}
			MQMessage retrievedMessage = new MQMessage();
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			outputQueue.get(retrievedMessage, gmo);
			// The buffer is sized to the whole message, so readFully takes the full body, decoded
			// as UTF-8 whatever characterSet it carries.
			byte[] mebyte = new byte[retrievedMessage.getMessageLength()];
			retrievedMessage.readFully(mebyte);
			outputQueue.close();
			return new String(mebyte, "UTF-8");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if(outputQueue.isOpen())
				{
					outputQueue.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	
	/**  
	 * @Description: 从指定MQ队列中获取一条消息
	 * @param queueName	目标队列名称
	 * @return
	 * @throws Exception
	 */
	public MQMessage getMQMessageFromQueue(String queueName) throws Exception
	{
		checkStatus("getMQMessageFromQueue");
		checkNull(queueName, "队列名称");
		// MQOO_INPUT_AS_Q_DEF | MQOO_OUTPUT | MQOO_INQUIRE
		int openOptions = 49;
		MQQueue outputQueue = qManager.accessQueue(queueName, openOptions);
		try
		{
			if(outputQueue.getCurrentDepth() <= 0)
			{
				// Null here means the queue had depth 0.
				return null;
			}
			MQMessage retrievedMessage = new MQMessage();
			MQGetMessageOptions gmo = new MQGetMessageOptions();
			outputQueue.get(retrievedMessage, gmo);
			byte[] mebyte = new byte[retrievedMessage.getMessageLength()];
			retrievedMessage.readFully(mebyte);
			// Rewind, so the caller reads the body from its start.
			retrievedMessage.seek(0);
			// finally closes the queue after this return; the caller reads the content already
			// held in the message.
			return retrievedMessage;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if(outputQueue.isOpen())
				{
					outputQueue.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	

	/**  
	 * @Description: 用完此类完毕后，进行销毁
	 */
	public void destroy()
	{
		try {
			// Cleared before disconnecting, so even if disconnect throws, later put and get calls
			// fail the status check.
			initFlg = false;
			if (qManager != null)
			{
				qManager.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Nulled in every case, so a later init or reconnect builds a fresh manager.
			qManager=null;
		}
	}
	
	/**  
	 * @Description:MQ服务器连接状态下检测,true:已连接;false:未连接
	 */
	public boolean isQmAvailable() {
		MQQueue mqQueue=null;
		try {
			// MQOO_INPUT_SHARED | MQOO_OUTPUT | MQOO_INQUIRE | MQOO_FAIL_IF_QUIESCING
			int openOptions = 8242;
			mqQueue = qManager.accessQueue("QM.DEADQ", openOptions);
			return true;
		} catch (Exception e) {
			return false;
		}finally
		{
			try
			{
				if(mqQueue!=null)
				{
					// Close errors are ignored so they cannot change the probe result.
					mqQueue.close();
				}
			} catch (Exception e)
			{
			}
		}
	}
	
	/**  
	 * @Description: 各公有方法中需要进行初始化状态检测（防止在未初始化的情况下使用公有方法）
	 * @throws Exception   
	 */
	private void checkStatus(String methodName) throws Exception
	{
		if (!initFlg)
		{
			throw new  Exception("错误，您在调用" + methodName + "方法之前，需要调用过init方法进行初始化！");
		}
	}
	
	/*
	 * 公用参数检测-单个
	 */
	private void checkNull(String paramValue, String paramName) throws Exception
	{
		// Whitespace-only values count as empty, so "  " throws just like null.
		if (paramValue == null || "".equals(paramValue.trim()))
		{
			throw new  Exception("错误！‘" + paramName + "’不能为空！");
		}
	}
}
