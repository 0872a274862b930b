/*
 * Caches downloaded ad bodies as <adKey>.ad files in the app's files directory. Both methods reach
 * that directory through AdRequestThread.context, which must be set before either is called.
 */
package com.l.adlib_android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AdFileCache {

	// 最多缓存的广告文件数
	private static final int MAX_FILES = 5;

	// 查找缓存的广告文件<adKey>.ad,没有时返回null
	public static File findFile(String adKey) {
		File file = new File(AdRequestThread.context.getFilesDir(), adKey + ".ad");
		return file.exists() ? file : null;
	}

	// 删除最久未用的广告文件,只留最新的几个,keep除外
	public static void deleteOldFiles(String keep) {
		List<File> files = new ArrayList<File>();
		for (File f : AdRequestThread.context.getFilesDir().listFiles()) {
			if (f.getName().endsWith(".ad") && !f.getName().equals(keep))
				files.add(f);
		}
		// Sorts newest first, by last-modified time in descending order.
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Starting at MAX_FILES - 1 keeps the four newest files other than keep, so five .ad files
		// remain when keep exists. keep must be a full name such as 7.ad, because it is compared
		// with getName(). Example: for 101.ad to 105.ad modified at 1 to 5 s and keep 7.ad, only
		// 101.ad is deleted.
		for (int i = MAX_FILES - 1; i < files.size(); i++)
			files.get(i).delete();
	}
}
