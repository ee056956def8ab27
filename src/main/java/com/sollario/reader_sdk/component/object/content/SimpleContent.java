/*
 * Generic holder that pairs a payload of type T with strings for its identity and location. It has
 * no logic, so any field may be null until a producer sets it.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * Content fetched for a url: the payload and where it came from or was stored.
 */
public class SimpleContent<T> {
    private T content;
    private String id;
    private String url;
    private String fileName;
    private String contentDir;
    /**
     * Set apart from contentDir and fileName. ByteContent fills it only when both of those are
     * non-null, joining them as a file path.
     */
    private String fullPath;

    public T getContent() { return content; }
    public void setContent(T content) { this.content = content; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getContentDir() { return contentDir; }
    public void setContentDir(String contentDir) { this.contentDir = contentDir; }
    public String getFullPath() { return fullPath; }
    public void setFullPath(String fullPath) { this.fullPath = fullPath; }
}
