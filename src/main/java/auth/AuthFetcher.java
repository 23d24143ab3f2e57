/*
 * Fetches the image-processing key pairs for one provider from the app server without blocking the
 * caller. fetch builds the query URL and enqueues a GET on a shared client. The callback runs
 * exactly once per call, from either onFailure or onResponse. The response text is first unwrapped
 * by ResponseDecoder, then parsed by Gson into the BaseBean envelope, whose data list is passed
 * on.
 */
package auth;

import com.fenvorix.zjz.api_tool.get_token.AuthBean;
import com.fenvorix.zjz.bean.BaseBean;
import com.fenvorix.zjz.utils.ResponseDecoder;
import com.fenvorix.zjz.utils.ServerUrl;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the app server for the key pairs of an image-processing provider (GET .../auth/u/keys?provider=,
 * Base64 envelope as utils.ResponseDecoder reads it; served here by stubs/server). The callback
 * runs on OkHttp's worker thread, never the main thread, with the pairs, or with an empty list when
 * the request, the decode or the server fails.
 */
public class AuthFetcher {
    private static final String KEYS_URL = "http://app.example/appManage/app/auth/u/keys";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface KeysCallback {
        void onResult(List<AuthBean> list);
    }

    private AuthFetcher() {
    }

    public static void fetch(String provider, KeysCallback callback) {
        // addQueryParameter percent-encodes the provider value.
        HttpUrl url = HttpUrl.get(ServerUrl.of(KEYS_URL)).newBuilder()
                .addQueryParameter("provider", provider)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(new ArrayList<>());
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<AuthBean> keys = new ArrayList<>();
                // The try-with-resources closes the response on every path, which releases its
                // connection.
                try (Response r = response) {
                    String json = ResponseDecoder.decode(r.body().string());
                    BaseBean<List<AuthBean>> bean = new Gson().fromJson(json,
                            new TypeToken<BaseBean<List<AuthBean>>>() {}.getType());
                    // All four checks must pass. An envelope with success true but statusCode 0,
                    // or with null data, leaves the list empty.
                    if (bean != null && bean.isSuccess() && bean.getStatusCode() == 1 && bean.getData() != null) {
                        keys.addAll(bean.getData());
                    }
                } catch (IOException | JsonParseException e) {
                    // A read or parse failure is reported the same way as a refusal from the
                    // server: as an empty list.
                    keys.clear();
                }
                // This call sits outside the try, so the callback still runs once after a caught
                // exception.
                callback.onResult(keys);
            }
        });
    }
}
