/*
 * Holds an attachment's file name and url as Gson reads them.
 */
package com.garbezo.cch.training.bean;

/**
 * attachById 返回的附件：文件名与地址
 */
public class FileTypeBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
