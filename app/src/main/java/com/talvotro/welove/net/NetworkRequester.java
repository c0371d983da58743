package com.talvotro.welove.net;

import com.talvotro.welove.api.ApiHost;
import com.talvotro.welove.api.BaseSend;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's requests to the backend (see {@link ApiHost}) with OkHttp: the parameters go as
 * a form (POST) or as the query (GET), a file upload as a multipart form, and the answer is the JSON
 * text.
 */
public class NetworkRequester {

    private static OkHttpClient client;

    /** The app's one HTTP client. */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Sends the request and waits for the answer (not on the main thread). post: form POST, else
     * GET. Returns the answer's text, or "" when the server could not be reached.
     */
    public static String request(boolean post, String path, BaseSend send) {
        try (Response response = newCall(post, path, send.toParams()).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        } catch (IOException e) {
            return "";
        }
    }

    /** A call of the API path with the parameters, to execute or enqueue. */
    public static Call newCall(boolean post, String path, Map<String, String> params) {
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(ApiHost.url(path)).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(ApiHost.url(path)).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(url.build()).get();
        }
        return client().newCall(builder.build());
    }

    /**
     * A multipart POST of the API path: the parameters as form fields and the file as the part
     * fileField (its type taken from the file name's extension).
     */
    public static Call newUploadCall(String path, Map<String, String> params, String fileField, File file) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue());
        }
        form.addFormDataPart(fileField, file.getName(), RequestBody.create(MediaType.parse(imageType(file)), file));
        Request request = new Request.Builder().url(ApiHost.url(path)).post(form.build()).build();
        return client().newCall(request);
    }

    private static String imageType(File file) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
