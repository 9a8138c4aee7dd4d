// Stand-in for the Android plist parser's Dict: a plist <dict>, its entries in file order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.Map;

public class Dict extends PListObject {

    private final Map<String, PListObject> configMap;

    public Dict(Map<String, PListObject> configMap) {
        this.configMap = configMap;
    }

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }
}
