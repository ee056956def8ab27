package com.sollario.reader_sdk.component.object.content;

/**
 * A downloaded zip: zipLocation is the content uri of the temporary download, id its download id.
 */
public class ZipContent extends ByteContent {
    /**
     * Holds a content uri string, not a file system path.
     */
    private String zipLocation;

    public String getZipLocation() { return zipLocation; }
    public void setZipLocation(String zipLocation) { this.zipLocation = zipLocation; }
}
