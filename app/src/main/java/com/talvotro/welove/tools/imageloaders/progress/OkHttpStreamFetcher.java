package com.talvotro.welove.tools.imageloaders.progress;

import c.aa;
import c.ac;
import c.ad;
import c.e_2;

import com.bumptech.glide.h.b_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.a.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetches an {@link InputStream} using the okhttp library.
 */
public class OkHttpStreamFetcher implements c_2<InputStream> {

  private final e_2.a_2 client;
  private final com.bumptech.glide.load.model.c_2 url;
  private InputStream stream;
  private ad responseBody;
  /**
   * Volatile because cancel() may run on a different thread than loadData(), which assigns this
   * field.
   */
  private volatile e_2 call;

  public OkHttpStreamFetcher(e_2.a_2 client, com.bumptech.glide.load.model.c_2 url) {
    this.client = client;
    this.url = url;
  }

  @Override public InputStream loadData(h_2 priority) throws Exception {
    aa.a_2 requestBuilder = new aa.a_2().a(url.b());
    for (Map.Entry<String, String> headerEntry : url.c().entrySet()) {
      requestBuilder.b(headerEntry.getKey(), headerEntry.getValue());
    }
    aa request = requestBuilder.a();

    call = client.a(request);
    ac response = call.a();
    // The body is stored before the status check, so cleanup() can still close it when the request
    // fails.
    responseBody = response.h();
    if (!response.d()) {
      throw new IOException("Request failed with code: " + response.c());
    }

    long contentLength = responseBody.contentLength();
    stream = b_2.a(responseBody.byteStream(), contentLength);
    return stream;
  }

  /**
   * Closes the wrapped stream first and then the body. An IOException from the stream is dropped
   * so that the body is still closed.
   */
  @Override public void cleanup() {
    try {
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
    return url.d();
  }

  @Override public void cancel() {
    // Read the field once into a local so the null check and the call use the same value.
    e_2 local = call;
    if (local != null) {
      local.b();
    }
  }
}
