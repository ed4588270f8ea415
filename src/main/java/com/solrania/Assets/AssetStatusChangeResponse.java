package com.solrania.Assets;

/**
 * The server's answer to a working-status change; a message means it was applied.
 */
public class AssetStatusChangeResponse {
    public String message;
}
