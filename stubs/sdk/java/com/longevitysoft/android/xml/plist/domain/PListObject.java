// Stand-in for the Android plist parser's PListObject: a node of a parsed plist. Dictionaries are
// Dict; every other value is a bare PListObject, as the app only reads dictionary keys.
package com.longevitysoft.android.xml.plist.domain;

public class PListObject {
}
