/*
 * One static list, shared by the whole process, holds AdData in arrival order; callers can only
 * append and read its size.
 */
package com.l.adlib_android;

import java.util.LinkedList;

public final class AdQueue {

	// 缓存队列
	private static LinkedList queue = new LinkedList();

	public static int getLength() {
		return queue.size();
	}

	public static void enqueue(AdData adData) {
		queue.addLast(adData);
	}
}
