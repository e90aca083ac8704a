// Stand-in for the update service SDK (Pgyer SDK, not served by Maven Central). It asks the update
// server at the URL of the system property "pgyer.update.url" (default: a server on this machine)
// for the version it offers, a JSON object {"buildVersion": name, "buildVersionNo": code,
// "downloadURL": url}, and compares it with the app's versionCode/versionName.
package com.lantevan.pgyersdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lantevan.pgyersdk.callback.CheckoutCallBack;
import com.lantevan.pgyersdk.model.CheckSoftModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PgyerSDKManager {
    public static final String URL_PROPERTY = "pgyer.update.url";
    private static final String DEFAULT_URL = "http://127.0.0.1:8080/app/check";

    private static Context context;
    private static final OkHttpClient client = new OkHttpClient();

    public static class Init {
        private Context context;

        public Init setContext(Context context) {
            this.context = context;
            return this;
        }

        public void start() {
            PgyerSDKManager.context = context;
        }
    }

    public static void checkVersionUpdate(final CheckoutCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(System.getProperty(URL_PROPERTY, DEFAULT_URL)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    CheckSoftModel model = new Gson().fromJson(response.body().string(), CheckSoftModel.class);
                    PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    boolean newer = model.getBuildVersionNo() != app.versionCode
                            ? model.getBuildVersionNo() > app.versionCode
                            : compareNames(model.getBuildVersion(), app.versionName) > 0;
                    main.post(() -> {
                        if (newer) callBack.onNewVersionExist(model);
                        else callBack.onNonentityVersionExist(model.getBuildVersion());
                    });
                } catch (Exception e) {
                    main.post(() -> callBack.onFail(String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    // Compares dotted version names part by part as numbers ("1.10.0" > "1.9.2").
    private static int compareNames(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
