// Stand-in for the Mob SDK's MobSDK: there is no Mob service to set up, so init does nothing.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
