// Stand-in for the Android plist parser's PListXMLHandler: holds what PListXMLParser parsed.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {

    private PList plist;

    /** null until a parse has succeeded. */
    public PList getPlist() {
        return plist;
    }

    void setPlist(PList plist) {
        this.plist = plist;
    }
}
