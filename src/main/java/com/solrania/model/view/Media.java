package com.solrania.model.view;

/**
 * A photo taken on this device and waiting to be uploaded: the file it was saved to and the id of
 * the store or user it belongs to. It travels to the image screen and, as JSON, in the upload
 * request's payload.
 */
public class Media {
    public String filePath;
    public String domainKey;
}
