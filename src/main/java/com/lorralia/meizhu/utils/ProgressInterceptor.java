/*
 * Wraps each response body so that reading it reports progress. A ForwardingSource counts bytes
 * from the original source, and the response is rebuilt around a body that serves that counting
 * source. Events go out on RxBus from whichever thread reads the body.
 */
package com.lorralia.meizhu.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the progress of each response body as it is read: a DownLoadStateBean (total, bytes read so
 * far) posted on RxBus, which ProgressCallBack listens to.
 */
public class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request goes through unchanged; only the response is wrapped.
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        final BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            // Each response gets its own source and its own counter.
            private long mBytesLoaded;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks the end of the body and is not added, but a final event is still posted
                // with the full count.
                if (read != -1) {
                    mBytesLoaded += read;
                }
                // contentLength is -1 when the server sends no length. An event follows every read
                // call, so one download posts many.
                RxBus.getDefault().post(new DownLoadStateBean(body.contentLength(), mBytesLoaded));
                return read;
            }
        });
        // Type and length come from the original body; only reading goes through the counting
        // source.
        return response.newBuilder().body(new ResponseBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return body.contentLength();
            }

            @Override
            public BufferedSource source() {
                return source;
            }
        }).build();
    }
}
