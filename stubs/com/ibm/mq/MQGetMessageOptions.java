// Stand-in for IBM MQ's MQGetMessageOptions: the defaults, so a get does not wait.
package com.ibm.mq;

public class MQGetMessageOptions
{
}
