package com.britetro.snaptv.fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks the update server whether a version newer than this app's exists. */
class UpdateRequest extends StringRequest {

    UpdateRequest(UserSettingsFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Volley sends these as the form body for POST and PUT requests, but not for GET. The version
     * sent is fixed in this code rather than read from the build.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("version", "3.3");
        return params;
    }
}
