/*
 * Converts an UpdateInvTransOutput into this response type: status, version and message are
 * copied, and the material and error lists are each rebuilt through Material's factory methods.
 */
package com.solrania.model.response;

import android.content.Context;

import com.solrania.proto.UpdateInvTransOutput;

import java.util.ArrayList;

public class GetInventoryResponse {
    public String v;
    public Integer numinv;
    public String cu;
    public String ms;
    public String st;
    public ArrayList<Material> mt;
    public ArrayList<Material> er;

    /**
     * Never sets numinv or cu, so both are null on every object this returns.
     */
    public static GetInventoryResponse getInventoryResponse(Context context,
                                                            UpdateInvTransOutput responseOutput) {
        GetInventoryResponse response = new GetInventoryResponse();
        response.st = responseOutput.st;
        response.v = responseOutput.v;
        response.ms = responseOutput.ms;
        // A null source list leaves response.mt null instead of empty; for example, a list of [a,
        // null, b] yields two materials.
        if (responseOutput.mt != null) {
            ArrayList<Material> materials = new ArrayList<>();
            for (UpdateInvTransOutput.Material material : responseOutput.mt) {
                if (material != null) {
                    materials.add(Material.getMaterial(context, material));
                }
            }
            response.mt = materials;
        }
        // Each error entry becomes a Material through getErrorMaterial and lands in er, kept apart
        // from the successful entries in mt.
        if (responseOutput.er != null) {
            ArrayList<Material> materials = new ArrayList<>();
            for (UpdateInvTransOutput.Error error : responseOutput.er) {
                materials.add(Material.getErrorMaterial(context, error));
            }
            response.er = materials;
        }

        return response;
    }
}
