/*
 * Holds one CustomDns under the key "normal" and turns the whole object into a JSON string with
 * Gson, or builds one back from such a string.
 */
package com.solvivex.pornblocker.model;

import com.google.gson.Gson;

public class BlockModes {
    private CustomDns normal;

    public CustomDns getNormal() {
        return normal;
    }

    public void setNormal(CustomDns normal) {
        this.normal = normal;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static BlockModes toObject(String json) {
        return new Gson().fromJson(json, BlockModes.class);
    }
}
