// Stand-in for the analytics service's UMConfigure (com.umeng.commonsdk); a stand-in that does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
