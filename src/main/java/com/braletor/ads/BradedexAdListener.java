/*
 * Callbacks for an ad's load, show, close, click and completion outcomes, each handed a map of
 * Object keys to Object values.
 */
package com.braletor.ads;

import java.util.Map;

public interface BradedexAdListener {
    void loadSuccess(Map<Object, Object> result);

    void loadFail(Map<Object, Object> result);

    void showSuccess(Map<Object, Object> result);

    void showFail(Map<Object, Object> result);

    void adClosed(Map<Object, Object> result);

    void adClicked(Map<Object, Object> result);

    void showComplete(Map<Object, Object> result);
}
