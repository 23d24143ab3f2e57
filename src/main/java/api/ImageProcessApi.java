/*
 * Uploads one local image to the image-processing service and reads the processed image's URL back
 * from the JSON answer. submit blocks the calling thread, so callers must run it off the main
 * thread. The caller parses its text answer into a JSONObject and passes that to getResultUrl.
 * Neither method throws: every failure comes back as an empty string.
 */
package api;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSONObject;
import com.fenvorix.zjz.utils.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The image-processing service. submit posts the image as multipart/form-data (part "image" = the
 * file, parts "keyId" and "keySecret" = the pair from auth.AuthFetcher) to
 * https://imageprocess.example/api/process and returns the JSON answer
 * {"statusCode":200,"body":{"data":{"result":{"imageUrl":...}}}} as text (served here by
 * stubs/server, see the README).
 */
public class ImageProcessApi {
    private static final String PROCESS_URL = "https://imageprocess.example/api/process";
    /**
     * One client is shared by all calls. A read may wait up to 60 seconds before it fails with an
     * IOException, which submit turns into "".
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private ImageProcessApi() {
    }

    /** Blocking; returns the answer text, or "" when the file is missing or the request fails. */
    public static String submit(String imagePath, String keyId, String keySecret) {
        // The check runs before the request is built, so RequestBody.create always gets an
        // existing file. A directory path also returns "".
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
            return "";
        }
        File file = new File(imagePath);
        // The type is picked from the extension alone: "photo.PNG" goes as image/png, while
        // ".jpeg", ".webp" or no extension all go as image/jpeg.
        String type = imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.get(type), file))
                .addFormDataPart("keyId", keyId == null ? "" : keyId)
                .addFormDataPart("keySecret", keySecret == null ? "" : keySecret)
                .build();
        Request request = new Request.Builder().url(ServerUrl.of(PROCESS_URL)).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // OkHttp does not throw on an error status, so a 500 answer comes back as its body
            // text, not as "".
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            return "";
        }
    }

    /** The processed image's URL, body.data.result.imageUrl, for every resType; "" when absent. */
    public static String getResultUrl(JSONObject json, int resType) {
        if (json == null) {
            return "";
        }
        // Each level is checked for null, so a missing "body", "data" or "result" object, or a
        // missing imageUrl, all end in "".
        JSONObject body = json.getJSONObject("body");
        JSONObject data = body == null ? null : body.getJSONObject("data");
        JSONObject result = data == null ? null : data.getJSONObject("result");
        String url = result == null ? null : result.getString("imageUrl");
        return url == null ? "" : url;
    }
}
