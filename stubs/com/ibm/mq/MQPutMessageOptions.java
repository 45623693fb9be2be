// Stand-in for IBM MQ's MQPutMessageOptions: the defaults.
package com.ibm.mq;

public class MQPutMessageOptions
{
}
