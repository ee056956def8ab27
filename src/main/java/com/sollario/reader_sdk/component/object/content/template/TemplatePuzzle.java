/*
 * Plain holder for one puzzle: an id, a display name, the URL of its content and the type that
 * names its player. It has no behaviour, and each field stays null until it is set.
 */
package com.sollario.reader_sdk.component.object.content.template;

/**
 * A puzzle on a page: puzzleType names the puzzle player, url its content.
 */
public class TemplatePuzzle {
    private String id;
    private String displayName;
    private String url;
    private String puzzleType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPuzzleType() { return puzzleType; }
    public void setPuzzleType(String puzzleType) { this.puzzleType = puzzleType; }
}
