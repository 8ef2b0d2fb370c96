// Stand-in for the social network's request parameters: a(key, value, key, value, ...).
package com.vk.sdk.a;

import java.util.HashMap;

public class d_2 extends HashMap<String, Object> {

    public static d_2 a(Object... keysAndValues) {
        d_2 parameters = new d_2();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            parameters.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return parameters;
    }
}
