package com.braletor.engine_common.listener;

public interface ILoaderLister {
    void onSuccess();

    void onFail();
}
