/*
 * Downloads a URL, or one byte range of it, and appends the bytes to a temp file on whatever
 * thread runs it. run() builds a fresh HttpGet for each attempt. When downloader.showProgress() is
 * true it adds a Range header from fileStart to fileEnd. It then reads the body in 1024-byte
 * chunks through the inner FileSink, advancing fileStart by each chunk and calling
 * downloader.writeTempFile() after it. The volatile stopped flag is shared with stop() and
 * isStop(), so another thread can end the loop between chunks. With progress enabled, setFileStart
 * and setFileEnd must be called before run, or the task stops at once.
 */
package com.belvatro.android.youyun.api.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 此类将实现真正的文件下载
 * 
 */
public class YouYunFileFetch implements Runnable {
	private String url;
	private long fileStart; // 分段下载的开始点
	private long fileEnd; // 分段结束点
	private String tempFilePath;
	/**
	 * Set by run() and by stop() from any thread; nothing here sets it back to false, so a stopped
	 * fetch cannot be rerun.
	 */
	private volatile boolean stopped = false;
	private YouYunFileDownloader downloader;

	public YouYunFileFetch(String url, String tempPath, YouYunFileDownloader downloader) {
		this.url = url;
		this.tempFilePath = tempPath;
		this.downloader = downloader;
	}

	@Override
	public void run() {
		// With a range expected, a missing or empty range (for example start 500, end 500) ends
		// the task before any request is made.
		if (downloader.showProgress()) {
			// 如果需要显示，则判断起始点与结束点
			if (fileEnd <= 0 || fileStart >= fileEnd) {
				this.stopped = true;
				return;
			}
		}

		// Opened once, before the loop, so a retried request appends to the same file after the
		// bytes already written.
		FileSink fileSink = new FileSink();
		// The loop only repeats when an IOException occurs before a stream is obtained (the third
		// such failure stops it), or when a timeout occurs after a status code was received. A
		// non-success status, a finished read or any other exception sets stopped.
		int failedRequests = 0;
		while (!stopped) {
			InputStream in = null;
			int responseCode = 0;
			try {
				try {
					// "Range"属性用于指定要读取的数据范围
					HttpGet request = new HttpGet(url);
					// A new client is created for every attempt, so retries share no connection
					// state.
					HttpClient client = new DefaultHttpClient();
					if (downloader.showProgress()) {
						// Because fileStart has already advanced past the bytes written, a retry
						// asks only for the rest: start 0 and end 999, after 512 bytes, becomes
						// bytes=512-999.
						request.addHeader("Range", "bytes=" + fileStart + "-"
								+ fileEnd);
					}

					HttpResponse response = client.execute(request);
					responseCode = response.getStatusLine().getStatusCode();
					// These 2xx codes and 207 give a body to read; any other code, such as 404 or
					// 416, stops the task without reading.
					switch (responseCode) {
					case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_CREATED:
					case HttpURLConnection.HTTP_ACCEPTED:
					case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
					case HttpURLConnection.HTTP_NO_CONTENT:
					case HttpURLConnection.HTTP_RESET:
					case HttpURLConnection.HTTP_PARTIAL:
					case HttpStatus.SC_MULTI_STATUS:
						in = response.getEntity().getContent();
						break;
					default:
						this.stopped = true;
					}
				} catch (IOException e) {
					// 请求失败时继续重试，第三次失败时停止
					e.printStackTrace();
					if (++failedRequests >= 3) {
						this.stopped = true;
					}
				}

				// Breaking here still runs the finally block, so an open stream is closed.
				if (this.stopped) {
					break;
				}

				/*
				 * 从InputStream流中读取数据
				 */
				if (in != null) {
					byte[] b = new byte[1024];
					int bytesRead;
					boolean more;
					do {
						bytesRead = in.read(b, 0, b.length);
						if (bytesRead != -1) {
							// FileSink.write returns the length it was given, so fileStart moves
							// by exactly the bytes appended.
							fileStart += fileSink.write(b, 0, bytesRead);
							this.downloader.writeTempFile();
						}
						// With progress, reading stops once fileStart reaches fileEnd; without it,
						// only end of stream or stop() ends the read.
						boolean inRange = this.downloader.showProgress() ? fileStart < fileEnd : true;
						more = !this.stopped && inRange;
					} while (bytesRead > -1 && more);
					// The stream has ended or the range is done, so no further request is made.
					this.stopped = true;
				}
			} catch (SocketTimeoutException e) {
				// A timeout after a status code was recorded leaves stopped false, so the loop
				// requests again from the advanced fileStart.
				if (responseCode == 0) {
					this.stopped = true;
				}
			} catch (IOException e) {
				this.stopped = true;
			} catch (Exception e) {
				this.stopped = true;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {

					}
				}
			}
		}

		// Closed only after the loop, once every attempt has finished.
		fileSink.close();
	}

	public final long getFileStart() {
		return fileStart;
	}

	public final void setFileStart(long fileStart) {
		this.fileStart = fileStart;
	}

	public final long getFileEnd() {
		return fileEnd;
	}

	public final void setFileEnd(long fileEnd) {
		this.fileEnd = fileEnd;
	}

	public final boolean isStop() {
		return stopped;
	}

	/**
	 * The loop checks the flag after each chunk, so at most one more 1024-byte chunk is written
	 * after this call.
	 */
	public final void stop() {
		this.stopped = true;
	}

	final class FileSink {
		private FileOutputStream output = null;

		/**
		 * Append mode keeps any bytes already in the temp file. If the file cannot be opened,
		 * output stays null.
		 */
		public FileSink() {
			try {
				// 定义一个FileOutputStream对象。
				output = new FileOutputStream(tempFilePath, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// 把数据写入本地文件
		public synchronized int write(byte[] b, int offset, int len) throws IOException {
			// 向文件输出流对象中写入数据。
			output.write(b, offset, len);
			// Reports the full len, because FileOutputStream.write either writes all of it or
			// throws.
			return len;
		}

		public void close() {
			try {
				if (output != null) {
					// 关闭输出流
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Nulling output makes a second close() do nothing.
				output = null;
			}
		}
	}
}
