/*
 * Prepares a file download, runs it on a second thread and reports progress by polling it. For a
 * resumable download it queries the remote size, loads saved progress and restarts from byte 0
 * when the saved end no longer matches. For a fresh download it deletes the existing file instead.
 * It then starts the fetch, sends message 0 to the handler every second until the fetch reports
 * stopped, and sends one final message.
 */
package com.belvatro.android.youyun.api.util;

class FileFetchTask implements Runnable {
	final YouYunFileDownloader.DownloadHandler handler;
	final YouYunFileDownloader downloader;

	
	FileFetchTask(YouYunFileDownloader downloader,
			YouYunFileDownloader.DownloadHandler handler) {
		this.handler = handler;
		this.downloader = downloader;
	}
	
	@Override
	public void run() {
		downloader.fetch = new YouYunFileFetch(downloader.fileUrl, downloader.savePath,
				downloader);
		long fileSize = -1;
		if (downloader.resumable) {// 断点下载
			fileSize = downloader.fetchFileSize();
			// A size of zero or less means the remote size could not be found, so the handler gets
			// a single message 0 and no fetch thread is started.
			if (fileSize <= 0) {
				// 提示没有检测到目标文件大小
				handler.sendEmptyMessage(0);
				return;
			}
		} else {// 全新下载
			downloader.deleteFile();// 删除在目录生成的文件
		}
		System.out.println("t1: fetch.getFileStart()="
				+ downloader.fetch.getFileStart()
				+ " fetch.getFileEnd()="
				+ downloader.fetch.getFileEnd());
		if (downloader.resumable) {// 断点下载
			downloader.readProgress();
			// 检测数据，如果被修改，则重新下载
			if (downloader.fetch.getFileEnd() != fileSize) {
				// 删除
				downloader.deleteFile();
				// With a saved end of 500 against a remote size of 800, the file is deleted and
				// the range becomes 0 to 800, so the whole file is fetched again.
				downloader.fetch.setFileStart(0);
				downloader.fetch.setFileEnd(fileSize);
			}
		}
		System.out.println("t2: fetch.getFileStart()="
				+ downloader.fetch.getFileStart()
				+ " fetch.getFileEnd()="
				+ downloader.fetch.getFileEnd());
		// 启动另外一个线程完成下载
		new Thread(downloader.fetch).start();
		// The loop below stops only when the fetch itself reports stop, not on this flag.
		handler.stopped = false;
		while (!downloader.fetch.isStop()) {
			// 定时刷新
			System.out.println("fetch.getFileStart()=" + downloader.fetch.getFileStart()
					+ " fetch.getFileEnd()=" + downloader.fetch.getFileEnd());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
		// Because this send follows the loop, the handler always gets one update after the fetch
		// has stopped, even when it stopped before the first one-second tick.
		handler.sendEmptyMessage(0);
	}

}
