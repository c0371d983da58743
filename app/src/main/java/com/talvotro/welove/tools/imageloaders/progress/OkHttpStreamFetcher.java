/*
 * Downloads an image over HTTP through an OkHttp call factory and gives Glide the response bytes
 * as an InputStream. loadData runs the request synchronously and keeps the call, body and stream
 * in fields. cleanup closes what loadData opened, and cancel can be called from another thread to
 * abort the call in flight.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches an {@link InputStream} using the okhttp library.
 */
public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

  private final Call.Factory client;
  private final GlideUrl url;
  private InputStream stream;
  private ResponseBody responseBody;
  /**
   * Volatile because cancel reads it on a different thread from the one where loadData assigns it.
   */
  private volatile Call call;

  public OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
    this.client = client;
    this.url = url;
  }

  @Override public InputStream loadData(Priority priority) throws Exception {
    Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
    // Every header attached to the GlideUrl is copied onto the request.
    for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
      requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
    }
    Request request = requestBuilder.build();

    call = client.newCall(request);
    Response response = call.execute();
    // Saved before the status check so that cleanup can still close the body when a non-2xx reply
    // throws below.
    responseBody = response.body();
    if (!response.isSuccessful()) {
      throw new IOException("Request failed with code: " + response.code());
    }

    long contentLength = responseBody.contentLength();
    stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
    return stream;
  }

  @Override public void cleanup() {
    try {
      // The stream is closed before the body, and an IOException from closing the stream is
      // ignored so the body still gets closed.
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      // Ignored
    }
    if (responseBody != null) {
      responseBody.close();
    }
  }

  @Override public String getId() {
    return url.getCacheKey();
  }

  @Override public void cancel() {
    // Copied into a local so the null check and the cancel act on the same call even if loadData
    // replaces it meanwhile.
    Call local = call;
    if (local != null) {
      local.cancel();
    }
  }
}
