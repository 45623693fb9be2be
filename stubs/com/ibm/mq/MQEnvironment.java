// Stand-in for IBM MQ's MQEnvironment, written from MQUtil's calls: connection settings only.
package com.ibm.mq;

import java.util.Hashtable;

public class MQEnvironment
{
	public static String hostname = "";
	public static int port;
	public static String channel;
	public static String userID;
	public static String password;
	public static int CCSID;
	@SuppressWarnings("rawtypes")
	public static Hashtable properties = new Hashtable();

	public static void addConnectionPoolToken()
	{
	}
}
