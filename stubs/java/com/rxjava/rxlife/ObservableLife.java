// Stand-in for the RxLife library (not served): an Observable delivered on the main thread and disposed when its owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ObservableLife<T> {

    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public void subscribe(Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            Disposable d;
            final LifecycleEventObserver life = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    d.dispose();
                    lifecycle.removeObserver(this.life);
                }
            };

            @Override
            public void onSubscribe(Disposable disposable) {
                d = disposable;
                observer.onSubscribe(disposable);
                // Lifecycle 只能在主线程添加观察者
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (d.isDisposed()) return;
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) d.dispose();
                    else lifecycle.addObserver(life);
                });
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                lifecycle.removeObserver(life);
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                lifecycle.removeObserver(life);
                observer.onComplete();
            }
        });
    }
}
