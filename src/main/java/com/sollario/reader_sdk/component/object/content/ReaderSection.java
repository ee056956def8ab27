package com.sollario.reader_sdk.component.object.content;

/**
 * A named section of an edition starting at startPage (1-based); target is the page to open.
 */
public class ReaderSection {
    private String id;
    private String name;
    /**
     * Pages count from 1, so the first page is 1. An unset value reads as 0.
     */
    private int startPage;
    private String target;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStartPage() { return startPage; }
    public void setStartPage(int startPage) { this.startPage = startPage; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
}
