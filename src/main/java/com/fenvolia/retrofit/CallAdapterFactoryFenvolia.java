/*
 * Decorates the adapters of Retrofit's RxJava 2 factory: Retrofit calls get() for each service
 * method, the stock factory builds the adapter, and the wrapper's adapt() adds error mapping and
 * an optional main-thread hop to the stream it returns. The client args and the service's
 * RetrofitFenvolia annotation, read afresh on each use, decide both the error handling mode and
 * the handler class. On an error the handler always runs first, and only afterwards is the error
 * body tried as a result.
 */
package com.fenvolia.retrofit;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.ErrorHandling;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapter of the Retrofit clients. Calls run on the IO scheduler; every failure
 * becomes a RetrofitException and goes through the service's ErrorHandler. With
 * ErrorHandling.ReturnAsNext an HTTP error whose body converts to the call's type is delivered as
 * a result instead of an error. With ClientArgs.onNextInUIThread() results arrive on the main
 * thread.
 */
public class CallAdapterFactoryFenvolia extends CallAdapter.Factory {
    /**
     * Created with the IO scheduler, so each adapted call is subscribed on that scheduler without
     * any subscribeOn here.
     */
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
    private final ClientArgs<?> clientArgs;

    private CallAdapterFactoryFenvolia(ClientArgs<?> clientArgs) {
        this.clientArgs = clientArgs;
    }

    public static CallAdapterFactoryFenvolia create(ClientArgs<?> clientArgs) {
        return new CallAdapterFactoryFenvolia(clientArgs);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        // A null return tells Retrofit this factory can't adapt the return type, so Retrofit moves
        // on to the next registered factory.
        if (wrapped == null) return null;
        return new RxCallAdapterWrapper<>(wrapped, retrofit, annotations);
    }

    private RetrofitFenvolia getServiceAnnotation() {
        return Util.getAnnotation(clientArgs.getServiceClass(), RetrofitFenvolia.class);
    }

    /**
     * The args' own setting wins; args without one use the service annotation's.
     */
    private ErrorHandling getErrorHandling() {
        RetrofitFenvolia annotation = getServiceAnnotation();
        // hasDefaultErrorHandling means the args kept their default, so the annotation's mode
        // replaces it when an annotation is present.
        if (clientArgs.hasDefaultErrorHandling() && annotation != null) return annotation.ErrorHandling();
        return clientArgs.getErrorHandling();
    }

    private ErrorHandler getErrorHandler() {
        RetrofitFenvolia annotation = getServiceAnnotation();
        if (annotation == null) return new ErrorHandler();
        try {
            // A fresh handler is built for each error; newInstance needs a reachable no-argument
            // constructor, and any failure surfaces as IllegalStateException naming the class.
            return annotation.ErrorHandler().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can't create error handler " + annotation.ErrorHandler().getName(), e);
        }
    }

    private final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;
        private final Retrofit retrofit;
        private final Annotation[] annotations;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(CallAdapter<?, ?> wrapped, Retrofit retrofit, Annotation[] annotations) {
            // The stock factory returns wildcard types, so the unchecked cast lets adapt() hand
            // the Call<R> straight through.
            this.wrapped = (CallAdapter<R, ?>) wrapped;
            this.retrofit = retrofit;
            this.annotations = annotations;
        }

        @Override
        public Type responseType() {
            // The body type the stock adapter resolved, e.g. User for Single<User>; asNext
            // converts error bodies to this same type.
            return wrapped.responseType();
        }

        private RetrofitException handle(Throwable throwable) {
            RetrofitException exception = RetrofitException.from(throwable);
            // Every failure reaches the handler, including the ones asNext later turns into
            // results.
            getErrorHandler().handleError(exception);
            return exception;
        }

        /**
         * The error body converted to the call's type, or null when there is none or it doesn't
         * convert.
         */
        private Object asNext(RetrofitException exception) {
            if (getErrorHandling() != ErrorHandling.ReturnAsNext) return null;
            Response<?> response = exception.getResponse();
            // An exception with no response or no error body stays an error.
            if (response == null || response.errorBody() == null) return null;
            try {
                Converter<ResponseBody, Object> converter = retrofit.responseBodyConverter(responseType(), annotations);
                // Example: Single<User> with ReturnAsNext and a 400 whose body parses as User
                // emits that User through onSuccess; if parsing throws, null keeps the original
                // error.
                return converter.convert(response.errorBody());
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public Object adapt(Call<R> call) {
            Object result = wrapped.adapt(call);
            boolean onMain = clientArgs.onNextInUIThread();
            if (result instanceof Single) {
                // onErrorResumeNext swaps the failed source for a one-item Single or an error;
                // null can't be passed to Single.just, hence the null check.
                Single single = ((Single) result).onErrorResumeNext(throwable -> {
                    RetrofitException exception = handle((Throwable) throwable);
                    Object next = asNext(exception);
                    return next != null ? Single.just(next) : Single.error(exception);
                });
                // observeOn comes after the error mapping, so results, converted error bodies and
                // errors alike reach subscribers on the main thread.
                return onMain ? single.observeOn(AndroidSchedulers.mainThread()) : single;
            }
            if (result instanceof Observable) {
                // The cast to Function picks the overload that takes a function rather than a
                // fallback Observable.
                Observable observable = ((Observable) result).onErrorResumeNext((io.reactivex.functions.Function) throwable -> {
                    RetrofitException exception = handle((Throwable) throwable);
                    Object next = asNext(exception);
                    return next != null ? Observable.just(next) : Observable.error(exception);
                });
                return onMain ? observable.observeOn(AndroidSchedulers.mainThread()) : observable;
            }
            if (result instanceof Maybe) {
                Maybe maybe = ((Maybe) result).onErrorResumeNext((io.reactivex.functions.Function) throwable -> {
                    RetrofitException exception = handle((Throwable) throwable);
                    Object next = asNext(exception);
                    return next != null ? Maybe.just(next) : Maybe.error(exception);
                });
                return onMain ? maybe.observeOn(AndroidSchedulers.mainThread()) : maybe;
            }
            if (result instanceof Flowable) {
                Flowable flowable = ((Flowable) result).onErrorResumeNext((io.reactivex.functions.Function) throwable -> {
                    RetrofitException exception = handle((Throwable) throwable);
                    Object next = asNext(exception);
                    return next != null ? Flowable.just(next) : Flowable.error(exception);
                });
                return onMain ? flowable.observeOn(AndroidSchedulers.mainThread()) : flowable;
            }
            if (result instanceof Completable) {
                // A Completable has no value to emit, so ReturnAsNext doesn't apply and each error
                // is only handled and mapped.
                Completable completable = ((Completable) result).onErrorResumeNext(throwable -> Completable.error(handle(throwable)));
                return onMain ? completable.observeOn(AndroidSchedulers.mainThread()) : completable;
            }
            // Any other adapted object is returned as is, with no error mapping or thread switch.
            return result;
        }
    }
}
