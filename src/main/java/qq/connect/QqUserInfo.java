/*
 * Requests the QQ user's simple profile with an asynchronous GET to the "user/get_simple_userinfo"
 * path, passing the caller's listener wrapped in a_3.
 */
package qq.connect;

import qq.connect.auth.QqToken;
import qq.open.util.QqGlobal;
import qq.open.util.QqHttpUtil;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.common.a_2;

/**
 * 获取qq用户信息类
 */
public class QqUserInfo extends a_2 {

    public QqUserInfo(Context context, QqToken qqToken) {
        super(qqToken);
    }

    public void requestUserInfo(com.tencent.tauth.b listener) {
        Bundle bundle = a();
        a_2.a_3 qqListener = new a_2.a_3(listener);
        // The request uses the context held by QqGlobal, not a context passed to the constructor.
        QqHttpUtil.requestAsync(a_4, QqGlobal.getContext(), "user/get_simple_userinfo", bundle, "GET", qqListener);
    }
}
