/*
 * The setters must be called before start(). A progress output turns on resumable,
 * position-tracking downloads and receives every report. The fetch thread and DownloadHandler
 * share the fetch object, whose start and end positions drive both the percent shown and the
 * success test. writeTempFile and readProgress persist those two positions between downloads of
 * the same path.
 */
package com.belvatro.android.youyun.api.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载：FileFetchTask在后台线程中启动YouYunFileFetch，DownloadHandler在调用线程上报告进度与结果。
 * 显示进度时按Range分段下载，已下载位置记录在"保存路径.tmp"中，再次下载同一文件时从该位置继续。
 */
public class YouYunFileDownloader {

    static final String TAG = YouYunFileDownloader.class.getSimpleName();

    String fileUrl;
    String savePath;
    boolean resumable;
    YouYunFileFetch fetch;
    DownloadHandler handler;
    IDownloadProgress progressOutput;

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setProgressOutput(IDownloadProgress progressOutput) {
        this.progressOutput = progressOutput;
    }

    /**
     * 开始下载（须在有Looper的线程上调用，结果回到该线程）
     */
    public void start() {
        // Decided once per start, from whether a progress output is set at that moment.
        resumable = showProgress();
        // Each start makes a new handler, so the stopped flag from a previous download does not
        // carry over.
        handler = new DownloadHandler();
        new Thread(new FileFetchTask(this, handler)).start();
    }

    final boolean showProgress() {
        return progressOutput != null;
    }

    /**
     * 目标文件大小，取不到时返回-1
     */
    final long fetchFileSize() {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpHead(fileUrl));
            Header length = response.getFirstHeader("Content-Length");
            // Only a 200 answer with a Content-Length counts. A malformed length throws, is
            // logged, and also gives -1.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && length != null) {
                return Long.parseLong(length.getValue().trim());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return -1;
    }

    private File progressFile() {
        // For example, a save path of a.apk keeps its progress in a.apk.tmp.
        return new File(savePath + ".tmp");
    }

    /**
     * 记录已下载位置
     */
    final void writeTempFile() {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(progressFile()));
            // Exactly two longs are written, start then end (16 bytes), and readProgress must read
            // them in the same order.
            out.writeLong(fetch.getFileStart());
            out.writeLong(fetch.getFileEnd());
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * 读取上次下载到的位置
     */
    final void readProgress() {
        try {
            // Without a progress file the fetch positions are left as they were, so the download
            // starts from them.
            if (progressFile().exists()) {
                DataInputStream in = new DataInputStream(new FileInputStream(progressFile()));
                fetch.setFileStart(in.readLong());
                fetch.setFileEnd(in.readLong());
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }

    final void deleteFile() {
        new File(savePath).delete();
        progressFile().delete();
    }

    /**
     * 下载进度与结果
     */
    public interface IDownloadProgress {
        void downloadProgress(int percent);

        void downloadSuccess();

        void downloadFailure();
    }

    final class DownloadHandler extends Handler {
        /**
         * Latches after the first final report, so later messages produce no second success or
         * failure.
         */
        boolean stopped = false;

        @Override
        public void handleMessage(Message msg) {
            if (stopped || progressOutput == null) {
                return;
            }
            // 显示进度即断点下载，大小未知说明没有检测到目标文件大小
            boolean noSize = fetch.getFileEnd() <= 0;
            if (!noSize) {
                // Computed in long before the cast: 50000 of 200000 bytes gives 25.
                progressOutput.downloadProgress((int) (fetch.getFileStart() * 100 / fetch.getFileEnd()));
            }
            if (noSize || fetch.isStop()) {
                stopped = true;
                // Success needs a known size and start reaching end. The progress file is then
                // deleted, so the next download of this path starts from zero. A stop short of the
                // end reports failure and leaves the progress file in place.
                if (!noSize && fetch.getFileStart() >= fetch.getFileEnd()) {
                    progressFile().delete();
                    progressOutput.downloadSuccess();
                } else {
                    progressOutput.downloadFailure();
                }
            }
        }
    }
}
