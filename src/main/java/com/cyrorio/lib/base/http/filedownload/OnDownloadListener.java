package com.cyrorio.lib.base.http.filedownload;

/**
 * Every callback carries the url, so one listener can tell several downloads apart.
 */
public interface OnDownloadListener {
    /**
     * 开始下载
     */
    public void onStartDownload(String url);


    /**
     * @param savePath 文件保存路径
     */
    public void onDownloadComplate(String url, String savePath);

    /**
     * @param reason 失败原因
     */
    public void onDownloadFail(String url, String reason, boolean needCallback);


    /**
     * @param url               文件的下载地址
     * @param downloadedSize    已下载的字节数
     * @param fileTotalSize     文件的字节总数
     */
    public void onProgressUpdate(String url, long downloadedSize, long fileTotalSize);
}
