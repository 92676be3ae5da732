package com.daltario.launcher.rss.util;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * Decompress (unzip) GZIP responses.
 *
 */
public class UnzippingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Every response passes through unzip before it reaches the caller.
        return unzip(chain.proceed(chain.request()));
    }

    private Response unzip(final Response response) {
        // A response without a body is returned as it is.
        if (response.body() == null) {
            return response;
        }

        // check if we have gzip response
        final String encoding = response.headers().get("Content-Encoding");

        // we have gzip
        if (encoding != null && encoding.equals("gzip")) {
            // Only an exact, case-sensitive "gzip" encoding is unwrapped. Any other encoding
            // passes through unchanged.
            // The inflated length is known only once the body is read.
            final long contentLength = -1L;
            // GzipSource inflates while the new body is read, so corrupt data fails on reading
            // rather than here.
            final GzipSource responseBody = new GzipSource(response.body().source());
            final Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding").removeAll("Content-Length").build();

            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.header("Content-Type"), contentLength, Okio.buffer(responseBody)))
                    .build();
        } else {
            return response;
        }
    }

}
