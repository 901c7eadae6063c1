package com.talritra.appstore.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 上传的文件：文件名、文件流或字节、表单参数名和内容类型
 */
public class FormFile {
    private String filname;
    private File file;
    private InputStream inStream;
    private byte[] data;
    private String parameterName;
    private String contentType;

    public FormFile(String filname, File file, String parameterName, String contentType) {
        this.filname = filname;
        this.file = file;
        this.parameterName = parameterName;
        this.contentType = contentType;
        try {
            this.inStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getFilname() {
        return filname;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInStream() {
        return inStream;
    }

    public byte[] getData() {
        return data;
    }

    public String getContentType() {
        return contentType;
    }
}
