/*
 * Fetches one ad on its own thread and reports the outcome to the shared static handler as a
 * message code: 200 when an ad was queued or enough are already queued, 300 on any failure, 400
 * with a default page. The static handler, config and context fields must be set before the thread
 * starts, because run reads them without checks. A head request carries settings, timer parameters
 * and the last stored position. The parsed head then picks a body from the local file cache or the
 * server. The parsed body is added to AdQueue with its head.
 */
package com.l.adlib_android;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class AdRequestThread extends Thread {
	private static String tag = "requestfreshad";

	// 广告刷新handler
	public static Handler handler = null;
	/**
	 * Supplies the timer parameters read at the start of each fetch; at least three entries are
	 * read.
	 */
	public static AdConfig config = null;
	public static boolean running;
	public static Context context = null;

	public void run() {

		Util.logDebug(tag, "run() aqueue.length" + AdQueue.getLength());

		try {
			// Network work only happens while fewer than three ads are queued; otherwise the run
			// just reports 200.
			if (AdQueue.getLength() < 3) {
				Util.logDebug(tag, "run() -- "	+ "aqueue.getLength() < aqueue.LENGTH");

				Util.logDebug(tag, "requestAdFromServer() -- ");

				AdHead adHead = null;

				Util.logDebug(tag, "requestAdFromServer() -- "
						+ "requestHead...");

				// 获取参数
				Util.logDebug(tag, "getParamters()");
				double[] paramters = config.getParameters();

				// 请求广告数据头
				AdRequest vo = new AdRequest();
				vo.channelId = AdSettings.channelId;
				vo.appKey = AppInfo.appKey;
				vo.deviceId = AdSettings.deviceId;
				vo.requestType = 0;
				// 添加广告分页版号
				vo.pageVersion = AdSettings.pageVersion;
				// 添加广告分页大小 BIG、SMALL
				vo.pageSize = AdSettings.pageSize;
				vo.sdkVersion = AdSettings.sdkVersion;
				// 添加自定义包名字段
				vo.packageName = AdSettings.packageName;
				// 添加参数定时器
				vo.timerA = (byte) paramters[0];// A;
				vo.timerTh = paramters[1];// Th;
				vo.timerTs = paramters[2];// Ts;
				// 添加请求标志位
				vo.lastPosition = Integer.parseInt(Util
						.getPreference(	context,
								"lastposition"));

				// lastPosition comes from the preference written after the previous good body. A
				// missing or non-numeric value makes parseInt throw, and the outer catch turns
				// that into a 300.
				InputStream requestHead = Http
						.post("http://show.lsense.cn/AdShowService.asmx/GetAd2",Util.toRequestParams(vo));

				// requestBody stays empty on every path that gets no body, which sends the run to
				// the 300 branch below.
				String requestBody = "";
				InputStream result = null;

				if (requestHead == null) {
					Util.logInfo(tag, "requestAdFromServer() -- "
							+ "Enqueue requestHead...null");

				} else {
					Util.logInfo(tag, "requestAdFromServer() -- "
							+ "Enqueue requestHead success !!");

					// 解析获取广告ID
					adHead = AdParser.parseHead(Util
							.readStream(requestHead));

					// Every negative id is reported. -2 sends its default page as 400 and ends the
					// run with no other message. Any other negative id drops the head, so the body
					// stays empty and 300 follows.
					if (adHead != null && adHead.getAdId() < 0) {
						Util.logWarn(tag,
								"requestAdFromServer() -- " + "adHead.getAdId():"
										+ adHead.getAdId());
						Util.reportAdId(adHead.getAdId());

						// 添加FB结果广告默认页
						if (adHead.getAdId() == -2) {
							// 获取FB Def
							Message m = new Message();
							m.what = 400;
							m.obj = adHead.getDefaultPage();
							sendMessage(m);

							return;
						} else {
							adHead = null;
						}

					}

					// 已经获取正确广告ID并且从指定广告请求频次上获取广告
					if (adHead != null) {
						adHead.setBodyUrl(Util
								.decode(adHead.getBodyUrl()));

						// 重置数据头部储存的广告
						adHead.setStoredAd("");
						// On a cache hit, the body is read from that file and its modification
						// time is set to now. On a miss, the body is downloaded.
						File logFile = AdFileCache
								.findFile(String.valueOf(adHead.getAdKey()));
						if (logFile != null) {
							// 从广告S文件中获取广告
							requestBody = Util
									.readFile(context,logFile.getName());
							logFile.setLastModified(System.currentTimeMillis());
							Util.logDebug(tag, "requestAdFromServer() -- "
									+ " ad from log file..."
									+ adHead.getAdId());
						} else {
							// 从服务器直接获取广告
							result = Http
									.get(adHead.getBodyUrl().trim());

							if (result != null) {
								requestBody = Util.readStream(result);

								// 页面访问次数不再累加
								if (adHead.getPvCount() >= 100) {
								}

								// The body is stored as the ad key plus ".ad", for example key 57
								// gives "57.ad". AdFileCache.deleteOldFiles is called with that
								// name before the write.
								String adName = adHead.getAdKey() + ".ad";

								// 删除不需要的S文件
								AdFileCache.deleteOldFiles(adName);

								Util.writeFile(context,adName, requestBody);

								Util.logDebug(tag, "requestAdFromServer() -- "
										+ " ad from server..."
										+ adHead.getAdId());
							} else {
								Util.logDebug(tag, "requestAdFromServer() -- "
										+ " requestBody...null");
							}
						}
					}

				}

				// 在获取到广告实体内容体之后再发送最新的广告数据
				if (!requestBody.trim().equals("")) {
					Util.logDebug(tag, "requestAdFromServer() -- "
							+ " adBodyStr is not null !");

					Util.setPreference(	context, "lastposition",
							String.valueOf(adHead.getPosition()));

					// Def广告，队列中已有广告时直接通知成功
					if (adHead.getAdType().equalsIgnoreCase("def") && AdQueue.getLength() > 0) {
						Message m = handler
								.obtainMessage(200);
						sendMessage(m);

						Util.reportAdId(adHead.getAdId());

					} else {
						// 1解析广告body实体，返回被包装的广告内容是List<abody>
						List bodyList = AdParser.parseBody(requestBody);

						if (bodyList != null) {
							// 2解析结果成功之后放进缓存队列中
							String log = "requestAdFromServer() -- " + " Enqueue...";
							// 添加AdHead对象和广告body对象集合到缓存队列中
							
							AdData adData = new AdData(
									adHead, bodyList);
							// The ad is enqueued before the 200 message is sent, so the queue
							// length already counts it.
							AdQueue.enqueue(adData);

							Util.logDebug(tag, log + adHead.getAdId()
									+ ".." + AdQueue.getLength());

							Message m = handler
									.obtainMessage(200);
							sendMessage(m);

							Util.reportAdId(adHead.getAdId());

						} else {
							Util.logInfo(	tag,"requestAdFromServer() -- "+ " the request is failed!!");

							Message m = handler
									.obtainMessage(300);
							sendMessage(m);
						}
					}
				} else {
					Util.logInfo(	tag,"requestAdFromServer() -- "
											+ " the adBodyStr is null ! the request is failed");

					Message m = handler.obtainMessage(300);
					sendMessage(m);
				}

			} else {
				Util.logDebug(tag, "run() -- "
						+ "this will send success message");

				Message m = handler.obtainMessage(200);
				sendMessage(m);
			}

		} catch (Exception e) {
			Message m = handler.obtainMessage(300);
			sendMessage(m);
		}
	}
	/**
	 * 发送消息，并记录log
	 * 
	 * @param m
	 */
	private static void sendMessage(Message m) {
		// Logs the code and posts the message on the shared handler; Message objects built with
		// new get their target from this send.
		Util.logDebug(	tag,"sendMessage(int what) -- " + "the what is:" + m.what);
		handler.sendMessage(m);
	}

}
