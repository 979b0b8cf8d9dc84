package com.valnotro.ebook.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.response.ErrorResponse;
import com.valnotro.ebook.download.ProgressBean;
import com.valnotro.ebook.download.ProgressHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on APIManager.BASE_API. Every callback runs on the main thread.
 */
public class HttpManager {

    private static final OkHttpClient client = new OkHttpClient();

    private static APIManager apiEmptyGson;
    private static APIManager apiNullGson;
    private static APIManager apiDownload;

    /**
     * Receives the progress of the next getDownload() call.
     */
    private static ProgressHandler progressHandler;

    /**
     * Retrofit posts callbacks to the main thread by itself only on Dalvik, so they are posted to
     * the app's main-looper handler here.
     */
    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            MyApp.get().getHandler().post(command);
        }
    };

    public interface CallBack<T> {
        void onSuccess(T result);

        void onFailure();
    }

    private static APIManager create(OkHttpClient okHttpClient, Gson gson) {
        return new Retrofit.Builder()
                .baseUrl(APIManager.BASE_API)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainExecutor)
                .build()
                .create(APIManager.class);
    }

    //null字段不序列化
    public static synchronized APIManager getCallGsonEmpty() {
        if (apiEmptyGson == null) {
            apiEmptyGson = create(client, GsonManager.get());
        }
        return apiEmptyGson;
    }

    //null字段也序列化
    public static synchronized APIManager getCallGson() {
        if (apiNullGson == null) {
            apiNullGson = create(client, GsonManager.get().newBuilder().serializeNulls().create());
        }
        return apiNullGson;
    }

    /**
     * Bytes read from a response body are reported to the handler that was set when the
     * response arrived.
     */
    public static synchronized APIManager getDownload() {
        if (apiDownload == null) {
            OkHttpClient downloadClient = client.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    okhttp3.Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), progressHandler))
                            .build();
                }
            }).build();
            apiDownload = create(downloadClient, GsonManager.get());
        }
        return apiDownload;
    }

    public static void setProgressHandler(ProgressHandler handler) {
        progressHandler = handler;
    }

    public static MultipartBody.Part imgFileToMultipartBodyPart(String partName, File file) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }

    public static MultipartBody.Part stringToMultipartBodyPart(String partName, String value) {
        return MultipartBody.Part.createFormData(partName, value);
    }

    public static <T> void enqueue(Activity activity, Call<T> call, CallBack<T> callBack) {
        enqueue(activity, call, callBack, null);
    }

    /**
     * A 2xx response gives its body (possibly null) to onSuccess; a ResponseBody is left open. Any
     * other response toasts the server's message, a failed call toasts "网络连接失败", and then
     * onFailure runs. loading is dismissed first either way, and never shown here. A cancelled call
     * gets neither callback. activity may be null.
     */
    public static <T> void enqueue(Activity activity, Call<T> call, final CallBack<T> callBack,
                                   final ProgressDialog loading) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (loading != null) {
                    loading.dismiss();
                }
                if (response.isSuccessful()) {
                    callBack.onSuccess(response.body());
                } else {
                    ViewManager.toast(getErrorMessage(response));
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // A call cancelled for a newer one ends here; that one's answer takes over.
                if (call.isCanceled()) {
                    return;
                }
                if (loading != null) {
                    loading.dismiss();
                }
                ViewManager.toast("网络连接失败");
                callBack.onFailure();
            }
        });
    }

    //错误信息，body不是ErrorResponse时为"请求失败"
    private static String getErrorMessage(Response<?> response) {
        try {
            ErrorResponse error = GsonManager.get().fromJson(response.errorBody().string(), ErrorResponse.class);
            if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                return error.getMessage();
            }
        } catch (IOException | JsonParseException e) {
            // falls through to the default text
        }
        return "请求失败";
    }

    /**
     * Reports every read of the wrapped body as a ProgressBean; done is sent when the end is
     * read.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressHandler handler;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressHandler handler) {
            this.body = body;
            this.handler = handler;
        }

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
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long bytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        bytesRead += read != -1 ? read : 0;
                        handler.sendMessage(new ProgressBean(bytesRead, contentLength(), read == -1));
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
