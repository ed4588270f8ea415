package com.solrania.Assets;

/**
 * Body of an asset working-status change (sync 69); assetId names the asset locally and is not
 * read by the server.
 */
public class AssetStatusChangeRequest {
    public String assetId;
    public int status_code;
}
