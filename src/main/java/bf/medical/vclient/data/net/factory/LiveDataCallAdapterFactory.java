/*
 * Retrofit asks get() about each service method, and only methods declared to return LiveData get
 * an adapter; the LiveData's type argument becomes the type Retrofit converts the body into.
 * adapt() wraps each Call in a LiveData that enqueues it on its first activation. That LiveData
 * then posts either the body or an error object built by error().
 */
package bf.medical.vclient.data.net.factory;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import bf.medical.vclient.data.BaseRes;
import bf.medical.vclient.data.net.ApiCode;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets ApiService methods return LiveData&lt;BaseRes&lt;T&gt;&gt;: the call starts when the LiveData
 * gets its first active observer, and its answer is posted once. A failed call is never posted as
 * null: it comes back as a BaseRes whose errorCode is ApiCode.ERROR, with ThrowableFactory's
 * message.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            // Returning null lets Retrofit try the next registered factory for any other return
            // type.
            return null;
        }
        // For LiveData<BaseRes<User>> this is BaseRes<User>, the type the converter parses the
        // body into.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new LiveDataCallAdapter<>(bodyType);
    }

    private static class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<R>> {

        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<R> adapt(final Call<R> call) {
            return new LiveData<R>() {
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // Only the first activation enqueues. A later onActive, for example after the
                    // observer goes inactive and comes back, returns at once, since a Retrofit
                    // Call can be enqueued only once.
                    if (!started.compareAndSet(false, true)) {
                        return;
                    }
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                // postValue works from whatever thread the callback runs on.
                                postValue(response.body());
                            } else {
                                // A non-2xx status and an empty 2xx body both go here;
                                // HttpException carries the response's status into the message.
                                postValue(error(new retrofit2.HttpException(response)));
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            postValue(error(t));
                        }
                    });
                }
            };
        }

        @SuppressWarnings("unchecked")
        private R error(Throwable t) {
            BaseRes<Object> res = new BaseRes<>();
            res.errorCode = ApiCode.ERROR;
            res.errorMessage = ThrowableFactory.convertThrowableMessage(t);
            return (R) res;
        }
    }
}
